/*
 * Plain holder for one row of list data. Its id, cid, title, pic and isrec strings are each stored
 * and read through a getter and setter with no checks.
 */
package com.miretix.adapter;

public class LifeData {
	private String id;
	private String cid;
	private String title;
	private String pic;
	private String isrec;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getIsrec() {
		return isrec;
	}

	public void setIsrec(String isrec) {
		this.isrec = isrec;
	}
}
