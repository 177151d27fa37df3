/*
 * Sums a list of Energy records into the texts of the power screen: running time, total energy,
 * cost, standby energy and the standby share. Each method walks the whole list once, and an empty
 * list gives zeros. Prices come from the "electricity" preferences, with string-resource defaults,
 * and every decimal passes through getTwoDecimal.
 */
package com.bravato.slwifi.util;

import android.content.Context;

import com.bravato.slwifi.model.Energy;
import com.bravato.slwifi.plug.other.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Totals of the energy records shown by PowerActivity (a week, a month or a year of Energy).
 */
public class AbStrUtil {

	/**
	 * The total on_time (minutes) as hours and minutes with the R.string.h and R.string.min units:
	 * 125 minutes gives "2h5min" when h is "h" and min is "min".
	 */
	public static String transformTime(List<Energy> list, Context context) {
		// The sum is a long. minutes / 60 gives the whole hours, and minutes % 60 keeps the
		// remainder.
		long minutes = 0;
		for (Energy energy : list) {
			minutes += energy.getOn_time();
		}
		return (minutes / 60) + context.getString(R.string.h) + (minutes % 60)
				+ context.getString(R.string.min);
	}

	/** The total peak plus low energy, rounded to two decimals: 1.234 and 0.5 give "1.73". */
	public static String getAllElectic(List<Energy> list) {
		double total = 0;
		for (Energy energy : list) {
			total += energy.getPeak_energy() + energy.getLow_energy();
		}
		return String.valueOf(getTwoDecimal(total));
	}

	/**
	 * The cost: peak energy at the "electricity"/"peak" price plus low energy at the "low"
	 * price, each defaulting to R.string.dian_price_peak / dian_price_Low when unset, rounded to
	 * two decimals. 2 kWh peak and 1 kWh low at 0.60 and 0.30 give "1.5".
	 */
	public static String getAllElecticMoney(List<Energy> list, Context context) {
		double peakPrice = price(context, "peak", R.string.dian_price_peak);
		double lowPrice = price(context, "low", R.string.dian_price_Low);
		double money = 0;
		for (Energy energy : list) {
			money += energy.getPeak_energy() * peakPrice + energy.getLow_energy() * lowPrice;
		}
		return String.valueOf(getTwoDecimal(money));
	}

	private static double price(Context context, String key, int defaultResId) {
		String saved = SharedPreferenceUtil.getSharedPreferences(context, "electricity", key);
		// An unset price falls back to the resource text before parsing.
		if (saved.equals("")) {
			saved = context.getString(defaultResId);
		}
		// trim lets a stored " 0.6 " still parse.
		return Double.parseDouble(saved.trim());
	}

	/**
	 * The total standby energy, two decimals, followed by the R.string.degree_nuit unit: 0.25
	 * gives "0.25kWh" when degree_nuit is "kWh".
	 */
	public static String getStandbyEnergy(List<Energy> list, Context context) {
		double total = 0;
		for (Energy energy : list) {
			total += energy.getStandby_energy();
		}
		return getTwoDecimal(total) + context.getString(R.string.degree_nuit);
	}

	/**
	 * The standby energy as a share of the energy used (peak plus low), in whole percent
	 * rounded half up and at most 100; 0 when no energy was used. 1 of 4 kWh gives 25.
	 */
	public static int getPowerPercentage(List<Energy> list) {
		double total = 0;
		double standby = 0;
		for (Energy energy : list) {
			total += energy.getPeak_energy() + energy.getLow_energy();
			standby += energy.getStandby_energy();
		}
		// Guards the division, so a list with standby energy but no energy used still gives 0.
		if (total <= 0) {
			return 0;
		}
		// Math.round rounds half up and returns a long, so the value is capped first and then
		// cast: 1 of 8 kWh is 12.5 and gives 13.
		return (int) Math.min(100, Math.round(standby * 100 / total));
	}

	/** The value rounded half up to two decimals: 12.345 gives 12.35. */
	public static double getTwoDecimal(double value) {
		// BigDecimal.valueOf goes through Double.toString, so 12.345 is rounded as the decimal it
		// prints as, not as its slightly smaller binary value.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
