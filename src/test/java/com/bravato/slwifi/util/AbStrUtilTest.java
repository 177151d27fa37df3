package com.bravato.slwifi.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bravato.slwifi.model.Energy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbStrUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static Energy energy(double peak, double low, int onTime, double standby) {
		Energy energy = new Energy();
		energy.setPeak_energy(peak);
		energy.setLow_energy(low);
		energy.setOn_time(onTime);
		energy.setStandby_energy(standby);
		return energy;
	}

	@Test
	public void totalsAddEveryRecord() {
		List<Energy> list = Arrays.asList(energy(1.234, 0.5, 100, 0.2), energy(0.266, 1.0, 25, 0.05),
				energy(0, 0, 0, 0));
		assertEquals("2h5min", AbStrUtil.transformTime(list, context));
		assertEquals("3.0", AbStrUtil.getAllElectic(list));
		assertEquals("0.25kWh", AbStrUtil.getStandbyEnergy(list, context));
		assertEquals(8, AbStrUtil.getPowerPercentage(list));
		assertEquals(0, AbStrUtil.getPowerPercentage(Collections.singletonList(energy(0, 0, 0, 0.3))));
	}

	@Test
	public void costTakesPeakAndLowEnergyEachAtItsPrice() {
		List<Energy> list = Arrays.asList(energy(1.5, 0.5, 0, 0), energy(0.5, 0.5, 0, 0));
		// nothing saved: the default prices 0.60 and 0.30
		assertEquals("1.5", AbStrUtil.getAllElecticMoney(list, context));
		SharedPreferenceUtil.setSharedPreferences(context, "electricity", "peak", "0.8");
		SharedPreferenceUtil.setSharedPreferences(context, "electricity", "low", "0.25");
		assertEquals("1.85", AbStrUtil.getAllElecticMoney(list, context));
	}
}
