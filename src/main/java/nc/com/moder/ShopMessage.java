/*
 * Holder for a message with title, message and dateline strings; values are stored as given, and
 * unset ones read as null.
 */
package nc.com.moder;

public class ShopMessage {
	private String title;
	private String message;
	private String dateline;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
