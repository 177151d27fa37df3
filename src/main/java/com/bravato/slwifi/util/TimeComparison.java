/*
 * Converts between the phone's and the plug's wall times through DateTool's formatters, and turns
 * millisecond spans into countdown text. TimeDifference gives the span to a plug time, timeForm
 * renders such a span, and newTime and newTimeZqxrw rewrite phone times for the plug. Each method
 * catches a parse failure itself and returns 0 or "" instead.
 */
package com.bravato.slwifi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Countdowns and the times sent to the plug. The plug keeps Asia/Shanghai wall time; the phone
 * shows its default zone.
 */
public class TimeComparison {

	/**
	 * Milliseconds from now until the plug time "yyyy-MM-dd HH:mm:ss" (negative once it has
	 * passed, 0 when the text does not parse).
	 */
	public static long TimeDifference(String time) {
		SimpleDateFormat plug = DateTool.plugFormat(DateTool.DATE_TIME);
		try {
			// A plug time one minute ahead of now gives about 60000.
			return plug.parse(time).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Milliseconds as "HH:mm:ss", seconds rounded down and hours not wrapped at 24: 3723999 gives
	 * "01:02:03".
	 */
	public static String timeForm(long millis) {
		// Hours are seconds / 3600 with no % 24, so 90000000 ms gives "25:00:00".
		long seconds = millis / 1000;
		return twoDigits(seconds / 3600) + ":" + twoDigits(seconds / 60 % 60) + ":"
				+ twoDigits(seconds % 60);
	}

	private static String twoDigits(long n) {
		// Pads only one-digit numbers: 7 gives "07", and 123 stays "123".
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/**
	 * The value AntiGrayActivity spreads its timers over, as ReviseAntiGrayActivity computes it
	 * inline: the phone-zone "yyyy-MM-dd HH:mm:ss" is rewritten as Asia/Shanghai wall time and
	 * that text is parsed in the phone's zone, so formatting the result in the phone's zone gives
	 * the plug's wall time back. 0 when the text does not parse.
	 */
	public static long newTime(String time) {
		String plugTime = DateTool.string2TimezoneDefault(time, DateTool.PLUG_ZONE);
		try {
			return new SimpleDateFormat(DateTool.DATE_TIME).parse(plugTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * A phone-zone "HH:mm" taken as today on the phone, written as the plug's
	 * "yyyy-MM-dd HH:mm:ss" for the same moment. On a phone set to UTC, "10:00" gives
	 * today's date and "18:00:00". Callers keep the part after the space. "" when the text does not
	 * parse.
	 */
	public static String newTimeZqxrw(String time) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		try {
			// The pattern has no seconds field, so the plug text comes out with seconds "00".
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " " + time);
			SimpleDateFormat plug = DateTool.plugFormat(DateTool.DATE_TIME);
			return plug.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
}
