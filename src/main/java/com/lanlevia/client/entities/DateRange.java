/*
 * Mutable start and end dates of a span; the setters never compare them, and both start null.
 */
package com.lanlevia.client.entities;

import java.util.Date;

public class DateRange {

	private Date Start;
	private Date End;
	
	public Date getEnd() {
		return End;
	}
	public Date getStart() {
		return Start;
	}
	public void setEnd(Date end) {
		End = end;
	}
	public void setStart(Date start) {
		Start = start;
	}
}
