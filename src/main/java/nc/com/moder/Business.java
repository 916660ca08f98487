/*
 * Data holder for one business entry: item id, subject, subject image, comments and flag, all
 * strings kept exactly as set, with no parsing or validation; unset fields read as null.
 */
package nc.com.moder;

public class Business {
	private String itemid;
	private String subject;
	private String subjectimage;
	private String comments;
	private String flag;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubjectimage() {
		return subjectimage;
	}

	public void setSubjectimage(String subjectimage) {
		this.subjectimage = subjectimage;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
