/*
 * Holder for one news item as eight string fields: id, title, navinfo, dateLine, source, pic,
 * weburl and comments. Each setter stores its argument unchanged and each getter returns it, so
 * numeric values such as comments stay text, and a field never set reads as null.
 */
package nc.com.moder;

public class News {
	private String id;
	private String title;
	private String navinfo;
	private String dateLine;
	private String source;
	private String pic;
	private String weburl;
	private String comments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNavinfo() {
		return navinfo;
	}

	public void setNavinfo(String navinfo) {
		this.navinfo = navinfo;
	}

	public String getDateLine() {
		return dateLine;
	}

	public void setDateLine(String dateLine) {
		this.dateLine = dateLine;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
