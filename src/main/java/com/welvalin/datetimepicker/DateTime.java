package com.welvalin.datetimepicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A picked date and time, written as "<date> @ HH:mm" in 24-hour time: the form that the pages
 * split into the date and the minutes since midnight.
 */
public class DateTime {

	private final Date date;

	public DateTime(Date date) {
		this.date = date;
	}

	public String getDateString() {
		return new SimpleDateFormat("dd MMM yyyy '@' HH:mm", Locale.US).format(date);
	}
}
