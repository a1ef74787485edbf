/*
 * Holds one logged event, with a type, a problem id and three message strings, stamped with the
 * time it was created and written out as a single tab-separated line.
 */
package dravezo.plato.logging;

import java.util.Date;

public class Event {

	private Date eventTime = new Date();
	private String eventType;
	private int problemid;
	private String message1, message2, message3;
	
	public Event(String type, int problemid, String message1, String message2, String message3) {
		this.eventType = type;
		this.problemid = problemid;
		this.message1 = message1;
		this.message2 = message2;
		this.message3 = message3;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Fields are joined in a fixed order with a tab between each, and a null message prints as
		// the text null.
		sb.append(eventTime).append("\t").append(eventType).append("\t").append(problemid).append("\t").append(message1).append("\t").append(message2).append("\t").append(message3);
		return sb.toString();
	}
}
