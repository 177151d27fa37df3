/*
 * Converts between the plug's clock and the phone's by parsing text in one zone and formatting the
 * same instant in another. Every method builds its SimpleDateFormat objects on each call, so no
 * format is shared between calls or threads. On a parse failure each method prints the stack trace
 * and returns its input unchanged, so callers always get text back.
 */
package com.bravato.slwifi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts times between the plug's clock and the phone's. The plug keeps Asia/Shanghai wall
 * time; the screens show the phone's default zone (TimeZone.getDefault()).
 */
public class DateTool {

	/** The zone of the plug's clock. */
	static final String PLUG_ZONE = "Asia/Shanghai";

	static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** A format of pattern on the plug's clock. */
	static SimpleDateFormat plugFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone(PLUG_ZONE));
		return format;
	}

	/**
	 * A plug "yyyy-MM-dd HH:mm:ss" as the phone's wall time, in the same form. On a phone set to
	 * UTC, "2024-05-01 08:00:00" gives "2024-05-01 00:00:00". Text that does not parse comes back
	 * unchanged.
	 */
	public static String newTimeString(String time) {
		SimpleDateFormat plug = plugFormat(DATE_TIME);
		try {
			Date date = plug.parse(time);
			// A format with no zone set uses the phone's default zone, so the same instant is
			// shown as phone wall time.
			return new SimpleDateFormat(DATE_TIME).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
	}

	/**
	 * A plug "HH:mm:ss" (taken as today on the plug's clock) as the phone's "HH:mm". On a phone
	 * set to UTC, "08:30:00" gives "00:30". Text that does not parse comes back unchanged.
	 */
	public static String newTimeStringOfTime(String time) {
		// Parsing stops after the minutes, so "HH:mm" is read as well; the seconds never change
		// the minute shown.
		SimpleDateFormat plug = plugFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat plugDay = plugFormat("yyyy-MM-dd");
		try {
			// Today is taken on the plug's clock and only HH:mm is printed, so the date is
			// dropped. On a UTC phone, "06:00:00" gives "22:00", which is the previous day there.
			Date date = plug.parse(plugDay.format(new Date()) + " " + time);
			return new SimpleDateFormat("HH:mm").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
	}

	/** The same conversion as newTimeStringOfTime, used by the timer list rows. */
	public static String newTimeStringOfTimeOther(String time) {
		return newTimeStringOfTime(time);
	}

	/**
	 * A phone-zone "yyyy-MM-dd HH:mm:ss" written as the same moment in zoneId. With the phone set
	 * to UTC, ("2024-05-01 00:00:00", "Asia/Shanghai") gives "2024-05-01 08:00:00". Text that
	 * does not parse comes back unchanged.
	 */
	public static String string2TimezoneDefault(String time, String zoneId) {
		try {
			// Parsed in the phone's default zone, then printed in zoneId.
			Date date = new SimpleDateFormat(DATE_TIME).parse(time);
			SimpleDateFormat target = new SimpleDateFormat(DATE_TIME);
			target.setTimeZone(TimeZone.getTimeZone(zoneId));
			return target.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
	}
}
