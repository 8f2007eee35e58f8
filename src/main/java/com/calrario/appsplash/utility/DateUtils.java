/*
 * Formats dates for display: getDateDifference turns a past instant into a relative phrase in
 * minutes, hours or days, and falls back to an absolute date once thirty or more days have passed.
 */
package com.calrario.appsplash.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateUtils {
	/**
	 * Date format for functions that use {@link SimpleDateFormat}.
	 */
	public static final String DATE_FORMAT = "MM/dd/yyyy";
	/**
	 * Same month-first date pattern with a 24-hour clock time appended.
	 */
	public static final String DATE_TIME_FORMAT = "MM/dd/yyyy HH:mm";

	/**
	 * Converts a date to a human-friendly textual representation.
	 * @param then
	 * @return a human-friendly textual representation of {@code then}
	 */
	public static String getDateDifference(Date then) {		
		DateTime now = new DateTime();
		DateTime thenDate = new DateTime(then,DateTimeZone.UTC);
		thenDate = thenDate.withZone(DateTimeZone.getDefault());
		long now_long = now.getMillis();
		// Moving the zone keeps the instant, so this equals the millisecond value of then.
		long then_long = thenDate.getMillis();		
		
		long diff = now_long - then_long;
		// Integer division truncates. For example, 119,999 ms gives 1 minute, which reads "just
		// now", and 90 minutes gives diffHours 1, which reads "1 hour ago".
		long diffMinutes = diff / (60 * 1000);
		long diffHours = diff / (60 * 60 * 1000);		
		long diffDays = diff / (24 * 60 * 60 * 1000);
		
		String date = "";
		
		if (diffMinutes < 60) {
			if (diffMinutes < 2) {
				date = "just now";
			} else {
				date = "" + diffMinutes + " minutes ago";
			}
		} else if (diffHours < 24) {
			if (diffHours == 1) {
				date = "" + diffHours + " hour ago";
			} else {
				date = "" + diffHours + " hours ago";
			}
		} else if (diffDays < 30) {
			if (diffDays == 1) {
				date = "" + diffDays + " day ago";
			} else {
				date = "" + diffDays + " days ago";
			}
		} else {
			// Used from 30 days on. It gives a two-digit day, a short English month name and a
			// four-digit year, in the default time zone.
			SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy",
					Locale.US);

			date = format.format(then);
		}
		
		return date;
	}
}
