/*
 * Holds a single subject string behind a getter and setter.
 */
package nc.com.moder;

public class Posts {
	private String subject;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
