/*
 * Stand-in for the plug vendor's network SDK (a device, which is not served by any registry):
 * it plays the plugs on the phone's network, with each plug's state kept in memory. Every reply
 * is computed from that state. Energy counts as peak_energy: low_energy stays 0, since nothing
 * tells the plug the low-price hours.
 */
package cn.com.broadlink.blnetwork;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * The SDK entry point: requestDispatch takes a JSON request ("api_id", "command" and its fields)
 * and answers a JSON object with "code" (0 ok) and "msg", plus the command's own fields.
 * <p>
 * Codes: 0 ok; -1 a request it cannot read (bad JSON, unknown api_id, missing or bad field,
 * empty ssid); -3 no plug with that mac; -100 the plug is offline (no answer).
 * <p>
 * The plug keeps Asia/Shanghai time: days, weeks (Sunday first, week 1 holds 1 January), months
 * and years of the energy commands are counted in that zone. A week_index counts the weeks of the
 * year the current week belongs to, as Calendar's WEEK_OF_YEAR does with those rules: in the last
 * days of December the current week may be week 1, the week of the next 1 January.
 */
public class BLNetwork {
	private static final int CODE_OK = 0;
	private static final int CODE_BAD_REQUEST = -1;
	private static final int CODE_NO_DEVICE = -3;
	private static final int CODE_OFFLINE = -100;

	private static final TimeZone PLUG_ZONE = TimeZone.getTimeZone("Asia/Shanghai");
	private static final long FIVE_MINUTES = 5 * 60 * 1000L;
	private static final int SAMPLES_24H = 288;
	private static final String DEFAULT_NAME = "智能插座";

	private static BLNetwork instance;

	/** Every plug known, by mac, in the order they joined. */
	private final Map<String, Plug> plugs = new LinkedHashMap<String, Plug>();
	private final Random random = new Random();
	private int nextId = 1;

	/** One plug and what it remembers. */
	private static class Plug {
		String mac;
		String type;
		String name;// as the SDK gives it: URL-encoded UTF-8
		int lock;
		int password;
		int id;
		int subDevice;
		String key;
		boolean remote;// reached through the cloud, not on the phone's network
		boolean online = true;
		double load;// watts drawn while on
		/** Switchings, oldest first; before the first one the plug was off. */
		List<Switching> switchings = new ArrayList<Switching>();
		JsonArray periodicTask = new JsonArray();
		JsonArray timerTask = new JsonArray();
		int standbyEnable;
		int standbyPower;
	}

	private static class Switching {
		long time;
		boolean on;

		Switching(long time, boolean on) {
			this.time = time;
			this.on = on;
		}
	}

	private BLNetwork() {
	}

	/** The one instance. */
	public static synchronized BLNetwork getInstanceBLNetwork(Context context) {
		if (instance == null) {
			instance = new BLNetwork();
		}
		return instance;
	}

	/** Runs one request and returns its JSON reply. */
	public synchronized String requestDispatch(String json) {
		JsonObject in;
		int apiId;
		try {
			in = new JsonParser().parse(json).getAsJsonObject();
			apiId = in.get("api_id").getAsInt();
		} catch (RuntimeException e) {
			return reply(CODE_BAD_REQUEST, "bad request").toString();
		}
		try {
			return dispatch(apiId, in).toString();
		} catch (RuntimeException e) {
			// a field missing or of the wrong kind
			return reply(CODE_BAD_REQUEST, "bad request").toString();
		}
	}

	private JsonObject dispatch(int apiId, JsonObject in) {
		switch (apiId) {
		case 10000:
			return easyConfig(in);
		case 11:
			return probeList();
		case 12:
			return deviceAdd(in);
		case 16:
			return deviceState(in);
		default:
			break;
		}
		if (!isPlugCommand(apiId)) {
			return reply(CODE_BAD_REQUEST, "unknown api_id " + apiId);
		}
		Plug plug = plugs.get(in.get("mac").getAsString());
		if (plug == null) {
			return reply(CODE_NO_DEVICE, "device not found");
		}
		if (!plug.online) {
			return reply(CODE_OFFLINE, "device offline");
		}
		long now = System.currentTimeMillis();
		switch (apiId) {
		case 13:
			return deviceUpdate(plug, in);
		case 71:
			return refresh(plug, now);
		case 72:
			return control(plug, in, now);
		case 73:
			return task(plug, in);
		case 74:
			return currentPower(plug, now);
		case 75:
			return power24(plug, now);
		case 76:
			return weekPower(plug, in, now);
		case 77:
			return monthPower(plug, in, now);
		case 78:
			return yearPower(plug, in, now);
		case 79:
			return getStandbyPower(plug);
		default:
			return setStandbyPower(plug, in);
		}
	}

	/** Commands that talk to one plug, which must be known and online. */
	private static boolean isPlugCommand(int apiId) {
		return apiId == 13 || (apiId >= 71 && apiId <= 80);
	}

	// ---- network commands

	/** 10000: the plug on the given Wi-Fi joins the phone's network. */
	private JsonObject easyConfig(JsonObject in) {
		String ssid = text(in, "ssid");
		if (ssid == null || ssid.length() == 0) {
			return reply(CODE_BAD_REQUEST, "ssid is empty");
		}
		Plug plug = new Plug();
		plug.mac = newMac();
		plug.type = "SP2";
		plug.name = encode(DEFAULT_NAME);
		plug.lock = 0;
		plug.password = random.nextInt(Integer.MAX_VALUE);
		plug.id = nextId++;
		plug.subDevice = 0;
		plug.key = newKey();
		plug.remote = false;
		plugs.put(plug.mac, plug);
		JsonObject out = reply(CODE_OK, "success");
		out.addProperty("mac", plug.mac);
		return out;
	}

	/** 11: every plug known, as DeviceInfo objects. */
	private JsonObject probeList() {
		long now = System.currentTimeMillis();
		JsonArray list = new JsonArray();
		for (Plug plug : plugs.values()) {
			JsonObject device = new JsonObject();
			device.addProperty("mac", plug.mac);
			device.addProperty("type", plug.type);
			device.addProperty("name", plug.name);
			device.addProperty("lock", plug.lock);
			device.addProperty("password", plug.password);
			device.addProperty("id", plug.id);
			device.addProperty("sub_device", plug.subDevice);
			device.addProperty("key", plug.key);
			device.addProperty("status", isOn(plug, now) ? "1" : "0");
			device.addProperty("online", !plug.online ? "0" : (plug.remote ? "2" : "1"));
			list.add(device);
		}
		JsonObject out = reply(CODE_OK, "success");
		out.add("list", list);
		return out;
	}

	/** 12: a plug the phone already knows; a mac new to the network joins as a remote plug. */
	private JsonObject deviceAdd(JsonObject in) {
		String mac = in.get("mac").getAsString();
		if (!plugs.containsKey(mac)) {
			Plug plug = new Plug();
			plug.mac = mac;
			plug.type = text(in, "type");
			plug.name = text(in, "name");
			plug.lock = number(in, "lock");
			plug.password = number(in, "password");
			plug.id = number(in, "id");
			plug.subDevice = number(in, "subdevice");
			plug.key = text(in, "key");
			plug.remote = true;
			plugs.put(mac, plug);
		}
		return reply(CODE_OK, "success");
	}

	/** 16: how the plug is reached. */
	private JsonObject deviceState(JsonObject in) {
		Plug plug = plugs.get(in.get("mac").getAsString());
		String status;
		if (plug == null || !plug.online) {
			status = "OFFLINE";
		} else {
			status = plug.remote ? "REMOTE" : "LOCAL";
		}
		JsonObject out = reply(CODE_OK, "success");
		out.addProperty("status", status);
		return out;
	}

	/** 13: new name and lock; a field sent as null keeps the old value. */
	private JsonObject deviceUpdate(Plug plug, JsonObject in) {
		if (has(in, "name")) {
			plug.name = in.get("name").getAsString();
		}
		if (has(in, "lock")) {
			plug.lock = in.get("lock").getAsInt();
		}
		return reply(CODE_OK, "success");
	}

	// ---- plug commands

	/** 71: name, lock, on/off and the stored tasks. */
	private JsonObject refresh(Plug plug, long now) {
		JsonObject out = reply(CODE_OK, "success");
		out.addProperty("name", plug.name);
		out.addProperty("lock", plug.lock);
		out.addProperty("status", isOn(plug, now) ? 1 : 0);
		out.add("periodic_task", plug.periodicTask.deepCopy());
		out.add("timer_task", plug.timerTask.deepCopy());
		return out;
	}

	/** 72: switch on (1) or off (0) now. */
	private JsonObject control(Plug plug, JsonObject in, long now) {
		int status = in.get("status").getAsInt();
		if (status != 0 && status != 1) {
			return reply(CODE_BAD_REQUEST, "bad status");
		}
		boolean on = status == 1;
		if (isOn(plug, now) != on) {
			addSwitching(plug, new Switching(now, on));
		}
		return reply(CODE_OK, "success");
	}

	/** 73: the whole task list, kept as sent. */
	private JsonObject task(Plug plug, JsonObject in) {
		plug.periodicTask = has(in, "periodic_task") ? in.get("periodic_task").getAsJsonArray().deepCopy()
				: new JsonArray();
		plug.timerTask = has(in, "timer_task") ? in.get("timer_task").getAsJsonArray().deepCopy()
				: new JsonArray();
		return reply(CODE_OK, "success");
	}

	/** 74: watts drawn now. */
	private JsonObject currentPower(Plug plug, long now) {
		JsonObject out = reply(CODE_OK, "success");
		out.addProperty("current_power", isOn(plug, now) ? plug.load : 0.0);
		return out;
	}

	/** 75: watts now and the average watts of each five minutes of the last 24 hours, oldest first. */
	private JsonObject power24(Plug plug, long now) {
		JsonArray samples = new JsonArray();
		for (int i = 0; i < SAMPLES_24H; i++) {
			long from = now - (SAMPLES_24H - i) * FIVE_MINUTES;
			long on = onMillis(plug, from, from + FIVE_MINUTES, now);
			samples.add(plug.load * on / FIVE_MINUTES);
		}
		JsonObject out = reply(CODE_OK, "success");
		out.addProperty("current_power", isOn(plug, now) ? plug.load : 0.0);
		out.add("24hour_power", samples);
		return out;
	}

	/**
	 * 76: the 7 days, Sunday first, of week week_index (1 = the week of 1 January) of the year the
	 * current week belongs to.
	 */
	private JsonObject weekPower(Plug plug, JsonObject in, long now) {
		int weekIndex = in.get("week_index").getAsInt();
		if (weekIndex < 1) {
			return reply(CODE_BAD_REQUEST, "bad week_index");
		}
		Calendar start = plugCalendar();
		start.setTimeInMillis(now);
		int year = start.getWeekYear();
		start.clear();
		start.set(year, Calendar.JANUARY, 1);
		start.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
		start.add(Calendar.DAY_OF_MONTH, 7 * (weekIndex - 1));
		JsonObject out = reply(CODE_OK, "success");
		out.add("week_energy", energies(plug, start, Calendar.DAY_OF_MONTH, 7, now));
		return out;
	}

	/** 77: each day of month month_index (1 = January) of year. */
	private JsonObject monthPower(Plug plug, JsonObject in, long now) {
		int year = in.get("year").getAsInt();
		int monthIndex = in.get("month_index").getAsInt();
		if (monthIndex < 1 || monthIndex > 12) {
			return reply(CODE_BAD_REQUEST, "bad month_index");
		}
		Calendar start = plugCalendar();
		start.clear();
		start.set(year, monthIndex - 1, 1);
		int days = start.getActualMaximum(Calendar.DAY_OF_MONTH);
		JsonObject out = reply(CODE_OK, "success");
		out.add("month_energy", energies(plug, start, Calendar.DAY_OF_MONTH, days, now));
		return out;
	}

	/** 78: each month of year, January first. */
	private JsonObject yearPower(Plug plug, JsonObject in, long now) {
		int year = in.get("year").getAsInt();
		Calendar start = plugCalendar();
		start.clear();
		start.set(year, Calendar.JANUARY, 1);
		JsonObject out = reply(CODE_OK, "success");
		out.add("year_energy", energies(plug, start, Calendar.MONTH, 12, now));
		return out;
	}

	/** 79: the auto power save setting. */
	private JsonObject getStandbyPower(Plug plug) {
		JsonObject out = reply(CODE_OK, "success");
		out.addProperty("enable", plug.standbyEnable);
		out.addProperty("standby_power", plug.standbyPower);
		return out;
	}

	/** 80: stores the auto power save setting. */
	private JsonObject setStandbyPower(Plug plug, JsonObject in) {
		int enable = in.get("enable").getAsInt();
		int standbyPower = in.get("standby_power").getAsInt();
		plug.standbyEnable = enable;
		plug.standbyPower = standbyPower;
		return reply(CODE_OK, "success");
	}

	// ---- readings

	/**
	 * Energy of count periods, each one field unit long, from start on: peak_energy kWh = load x
	 * hours on, on_time = minutes on (whole), low_energy 0. standby_energy is that energy when
	 * standby auto-save is enabled and the load is at or under its standby power; the plug keeps
	 * no history of the setting, so the current one counts for every period.
	 */
	private JsonArray energies(Plug plug, Calendar start, int field, int count, long now) {
		JsonArray list = new JsonArray();
		Calendar period = (Calendar) start.clone();
		for (int i = 0; i < count; i++) {
			long from = period.getTimeInMillis();
			period.add(field, 1);
			long on = onMillis(plug, from, period.getTimeInMillis(), now);
			JsonObject energy = new JsonObject();
			double kWh = plug.load * on / 3600000000.0;
			energy.addProperty("peak_energy", kWh);
			energy.addProperty("low_energy", 0.0);
			energy.addProperty("on_time", (int) (on / 60000));
			boolean standby = plug.standbyEnable == 1 && plug.load <= plug.standbyPower;
			energy.addProperty("standby_energy", standby ? kWh : 0.0);
			list.add(energy);
		}
		return list;
	}

	/** Milliseconds the plug was on within [from, to), counting nothing after now. */
	private static long onMillis(Plug plug, long from, long to, long now) {
		to = Math.min(to, now);
		long total = 0;
		List<Switching> list = plug.switchings;
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).on) {
				continue;
			}
			long start = Math.max(list.get(i).time, from);
			long end = Math.min(i + 1 < list.size() ? list.get(i + 1).time : now, to);
			if (end > start) {
				total += end - start;
			}
		}
		return total;
	}

	/** Whether the plug is on at time t: its last switching at or before t; off before any. */
	private static boolean isOn(Plug plug, long t) {
		boolean on = false;
		for (Switching s : plug.switchings) {
			if (s.time > t) {
				break;
			}
			on = s.on;
		}
		return on;
	}

	/** Keeps the switchings in time order; a switching at the same time as others goes after them. */
	private static void addSwitching(Plug plug, Switching switching) {
		int i = plug.switchings.size();
		while (i > 0 && plug.switchings.get(i - 1).time > switching.time) {
			i--;
		}
		plug.switchings.add(i, switching);
	}

	// ---- helpers

	private static JsonObject reply(int code, String msg) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("msg", msg);
		return out;
	}

	private static boolean has(JsonObject in, String key) {
		return in.has(key) && !in.get(key).isJsonNull();
	}

	private static String text(JsonObject in, String key) {
		return has(in, key) ? in.get(key).getAsString() : null;
	}

	private static int number(JsonObject in, String key) {
		return has(in, key) ? in.get(key).getAsInt() : 0;
	}

	private static Calendar plugCalendar() {
		Calendar calendar = Calendar.getInstance(PLUG_ZONE, Locale.US);
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar.setMinimalDaysInFirstWeek(1);
		return calendar;
	}

	private static String encode(String name) {
		try {
			return URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A mac of the vendor's range, not yet used. */
	private String newMac() {
		String mac;
		do {
			mac = String.format(Locale.US, "b4:43:0d:%02x:%02x:%02x", random.nextInt(256),
					random.nextInt(256), random.nextInt(256));
		} while (plugs.containsKey(mac));
		return mac;
	}

	private String newKey() {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			key.append(String.format(Locale.US, "%02x", random.nextInt(256)));
		}
		return key.toString();
	}

	private Plug plug(String mac) {
		Plug plug = plugs.get(mac);
		if (plug == null) {
			throw new IllegalArgumentException("no plug " + mac);
		}
		return plug;
	}

	// ---- the stand-in's test controls (not part of the vendor's SDK)

	/** Test control: the watts the plug draws while on (0 until set). Throws for an unknown mac. */
	public synchronized void setLoad(String mac, double watts) {
		plug(mac).load = watts;
	}

	/**
	 * Test control: the plug was switched on or off at timeMillis (past times allowed, e.g. on at
	 * t1 and off at t2). Throws for an unknown mac.
	 */
	public synchronized void recordSwitch(String mac, boolean on, long timeMillis) {
		addSwitching(plug(mac), new Switching(timeMillis, on));
	}

	/**
	 * Test control: takes the plug off the network or back. Offline, device_state says OFFLINE,
	 * probe_list gives online "0", and every plug command answers code -100. Throws for an
	 * unknown mac.
	 */
	public synchronized void setOnline(String mac, boolean online) {
		plug(mac).online = online;
	}

	/** Test control: forgets every plug. */
	public synchronized void reset() {
		plugs.clear();
		nextId = 1;
	}
}
