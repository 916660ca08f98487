/*
 * Holder for one discussion row with author, dateline, message and pic strings, stored and
 * returned unchanged by plain getters and setters.
 */
package nc.com.moder;

public class FilmDisListData {
	private String author;
	private String dateline;
	private String message;
	private String pic;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
