/*
 * Holder for one list entry with six strings: author, navinfo, source, dateLine, attachment and
 * pic. Setters store values unchanged with no checks, and fields never set read as null.
 */
package nc.com.moder;

public class RoadShareList {
	private String author;
	private String navinfo;
	private String source;
	private String dateLine;
	private String attachment;
	private String pic;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getNavinfo() {
		return navinfo;
	}

	public void setNavinfo(String navinfo) {
		this.navinfo = navinfo;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDateLine() {
		return dateLine;
	}

	public void setDateLine(String dateLine) {
		this.dateLine = dateLine;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
