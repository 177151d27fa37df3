/*
 * A device energy screen that fetches power and consumption figures for one plug and draws them as
 * charts across four tabs: the last 24 hours, a week, a month and a year. onCreate builds the
 * galleries for choosing a week, month or year, then starts four worker threads, each of which
 * sends one JSON request through BLNetwork.requestDispatch. Threads that get a "0" code post a
 * Message to the main-thread handler, keyed by its what value. The handler fills the summary text
 * views and redraws the matching ChartView and ChartViewY pair. Gallery selections change the
 * shared index fields and restart only the fetch for that tab.
 */
package com.bravato.slwifi.ui.operate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.adapter.GalleryAdapter;
import com.bravato.slwifi.biz.JsonParserFactory;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.model.Energy;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.AbStrUtil;
import com.bravato.slwifi.util.ScreenUtil;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.view.RoundProgressBar;
import com.bravato.slwifi.view.draw.ChartView;
import com.bravato.slwifi.view.draw.ChartViewY;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

@SuppressLint("NewApi")
public class PowerActivity extends BaseWidgetActivity {
	private Context context;
	private Gallery weekGallery,monthGallery,yearGallery;
	private ImageView ivHour,ivWeek,ivMonth,ivYear;
	private LinearLayout lilyWeekPowerChart,lilyWeekPowerChartY,
	lilyMonthPowerChart,lilyMonthPowerChartY,
	lilyYearPowerChart,lilyYearPowerChartY,
	lily24PowerChart,lily24PowerChartY;
	private RelativeLayout rlly24Power,rllyWeekPower,rllyMonthPower,rllyYearPower;
	private GalleryAdapter weekAdapter,monthAdapter,yearAdapter;
	/**
	 * Each array holds the values shown in its gallery, built once in onCreate: week numbers from
	 * 1, month numbers from 1, and years from 2013.
	 */
	private int[] weekArray,monthArray,yearArray;
	/**
	 * Day-name string resources in Sunday-first order; setWeekChartView labels week bar i with
	 * week[i].
	 */
	private int[] week={R.string.sunday,R.string.monday,R.string.tuesday,R.string.wednesday,R.string.thursday,R.string.friday,R.string.saturday};
	/**
	 * Replaced in onCreate by the DeviceInfo passed under the "message" extra; its MAC is sent
	 * with every request.
	 */
	private DeviceInfo info=new DeviceInfo();
	private int[] ivPic=new int[]{R.id.ivHour,R.id.ivWeek,R.id.ivMonth,R.id.ivYear};
	/**
	 * Arrow icons under the four tab buttons, in the same hour, week, month, year order as the tab
	 * numbers 1 to 4 used by setImageView.
	 */
	private int[] ivArrowUp=new int[]{R.id.ivArrowUpHour,R.id.ivArrowUpWeek,R.id.ivArrowUpMonth,R.id.ivArrowUpYear};
	private BLNetwork mBlNetwork;
	/**
	 * Each list is replaced on a worker thread by the parsed response, then read on the main
	 * thread once the matching message arrives.
	 */
	private ArrayList<Energy> weekPowerList=new ArrayList<Energy>();
	private ArrayList<Energy> monthPowerList=new ArrayList<Energy>();
	private ArrayList<Energy> yearPowerList=new ArrayList<Energy>();
	/**
	 * Each old*Index holds the last index fetched, so a gallery callback for the same item does
	 * not start a second request; *_index is the 1-based index the next request sends.
	 */
	private int oldWeekIndex=0;
	private int week_index=0;
	private int oldMonthIndex=0;
	private int month_index=0;
	private int oldYearIndex=0;
	private int year_index=0;
	/**
	 * Year sent by getYearPower; it starts as the current year and follows the year gallery
	 * selection.
	 */
	private int year;
	/**
	 * Instantaneous power read from "current_power" in the 24-hour response; shown with two
	 * decimals and a "W" suffix.
	 */
	private double currentPower;
	private String power24Text;
	/**
	 * One slot per half hour: each slot is the mean of six raw readings from the 24-hour response.
	 */
	private double powerArray[]=new double[48];
	/**
	 * Only ever raised in get24PowerView, so it holds the highest half-hour mean seen since the
	 * activity was created, and it sets the top of the 24-hour Y axis.
	 */
	private double maxPower24=0.0;
	/**
	 * The order here matters: initView must find the galleries before getWeek, getMonth and
	 * getYear attach adapters to them, and those methods set the index fields that the fetch
	 * threads read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power);
		context=this;
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		info=(DeviceInfo) getIntent().getSerializableExtra("message");
		// Finds all views, sizes them to the screen and attaches the listeners.
		initView();
		getWeek();
		getMonth();
		getYear();
		
		//开启四个线程分别获取24小时、每周、每月、每年的能量
		Thread thread = new Thread(runnable);
		// Each of the four threads blocks on its own network request, so the four charts fill in
		// independently and in any order.
		thread.start();
		Thread threadWeek = new Thread(runnableWeek);
		threadWeek.start();
		Thread threadMonth = new Thread(runnableMonth);
		threadMonth.start();
		Thread threadYear = new Thread(runnableYear);
		threadYear.start();

		// These are assigned after the threads start, but handler messages run on this same main
		// thread, so none can be handled until onCreate returns and the views exist.
		view=new ChartView(context);
		viewY=new ChartViewY(context);
		viewWeek=new ChartView(context);
		viewWeekY=new ChartViewY(context);
		viewMonth=new ChartView(context);
		viewMonthY=new ChartViewY(context);
		viewYear=new ChartView(context);
		viewYearY=new ChartViewY(context);
				
	}
	
	/**
	 * Fills the week gallery with the week numbers from 1 to the current week of the year, and
	 * starts with the current week as the one to fetch. For example, in week 10 the gallery shows
	 * 1 to 10 and week_index is 10.
	 */
	private void getWeek(){
		Calendar c = Calendar.getInstance();
        Date date=new Date();//取时间
        c.setTime(date);
		// WEEK_OF_YEAR depends on the default locale's first day of week and minimal days rules.
		week_index=c.get(Calendar.WEEK_OF_YEAR);
		oldWeekIndex=week_index;
		weekArray=new int[week_index];
		for (int i=0;i<weekArray.length;i++){
			weekArray[i]=i+1;
		}
		weekAdapter=new GalleryAdapter(context,weekArray,1);
		weekGallery.setAdapter(weekAdapter);		
	}
	
	/**
	 * Fills the month gallery with months 1 to the current month. Calendar.MONTH is zero-based, so
	 * March gives 2, which becomes 3 and the gallery shows 1, 2, 3.
	 */
	private void getMonth(){
		Calendar c = Calendar.getInstance();
        Date date=new Date();//取时间
        c.setTime(date);
		month_index=c.get(Calendar.MONTH)+1;
		oldMonthIndex=month_index;
		monthArray=new int[month_index];
		for (int i=0;i<monthArray.length;i++){
			monthArray[i]=i+1;
		}
		monthAdapter=new GalleryAdapter(context,monthArray,2);
		monthGallery.setAdapter(monthAdapter);
	}
	
	/**
	 * Fills the year gallery with every year from 2013 to the current year and starts on the
	 * current one.
	 */
	private void getYear(){
		Calendar c = Calendar.getInstance();
        Date date=new Date();//取时间
        c.setTime(date);
        year=c.get(Calendar.YEAR);
        // This is the count of years from 2013 inclusive and is also the 1-based position of the
        // current year. For example, 2016 gives 4 and the array {2013, 2014, 2015, 2016}.
        year_index=year-2013+1;
        oldYearIndex=year_index;
        yearArray=new int[year_index];
		for (int i=0;i<yearArray.length;i++){
			yearArray[i]=i+2013;
		}
		yearAdapter=new GalleryAdapter(context,yearArray,3);
		yearGallery.setAdapter(yearAdapter);
	}
	
	/**
	 * Looks up the tab icons, chart containers, tab panels and galleries, sizes them from the
	 * screen dimensions and attaches the click and selection listeners.
	 */
	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.energy);
		backActivity(findViewById(R.id.rllyBack));
		ivHour=(ImageView)findViewById(R.id.ivHour);
		ivWeek=(ImageView)findViewById(R.id.ivWeek);
		ivMonth=(ImageView)findViewById(R.id.ivMonth);
		ivYear=(ImageView)findViewById(R.id.ivYear);
		// Each tab icon is a square three sixteenths of the screen width; a 1080 px wide screen
		// gives 202 px.
		int width=ScreenUtil.getScreenWidth(context);
		ScreenUtil.setWidthHeightNumber(ivHour, width*3/16, width*3/16);
		ScreenUtil.setWidthHeightNumber(ivWeek, width*3/16, width*3/16);
		ScreenUtil.setWidthHeightNumber(ivMonth, width*3/16, width*3/16);
		ScreenUtil.setWidthHeightNumber(ivYear, width*3/16, width*3/16);
		lily24PowerChart=(LinearLayout)findViewById(R.id.linearlayout);
		lily24PowerChartY=(LinearLayout)findViewById(R.id.linearlayoutY);
		lilyWeekPowerChart=(LinearLayout)findViewById(R.id.lilyWeekPowerChart);
		lilyWeekPowerChartY=(LinearLayout)findViewById(R.id.lilyWeekPowerChartY);
		lilyMonthPowerChart=(LinearLayout)findViewById(R.id.lilyMonthPowerChart);
		lilyMonthPowerChartY=(LinearLayout)findViewById(R.id.lilyMonthPowerChartY);
		lilyYearPowerChart=(LinearLayout)findViewById(R.id.lilyYearPowerChart);
		lilyYearPowerChartY=(LinearLayout)findViewById(R.id.lilyYearPowerChartY);
		// Every chart container, and its Y-axis strip, gets 20/55 of the screen height in integer
		// pixels; a 1920 px screen gives 698 px.
		int height=ScreenUtil.getScreenHeight(context);
		ScreenUtil.setHeightNumber(lily24PowerChart, height*20/55);
		ScreenUtil.setHeightNumber(lily24PowerChartY, height*20/55);
		ScreenUtil.setHeightNumber(lilyWeekPowerChart, height*20/55);
		ScreenUtil.setHeightNumber(lilyWeekPowerChartY, height*20/55);
		ScreenUtil.setHeightNumber(lilyMonthPowerChart, height*20/55);
		ScreenUtil.setHeightNumber(lilyMonthPowerChartY, height*20/55);
		ScreenUtil.setHeightNumber(lilyYearPowerChart, height*20/55);
	    ScreenUtil.setHeightNumber(lilyYearPowerChartY, height*20/55);
		rlly24Power=(RelativeLayout)findViewById(R.id.rlly24Power);
		rllyWeekPower=(RelativeLayout)findViewById(R.id.rllyWeekPower);
		rllyMonthPower=(RelativeLayout)findViewById(R.id.rllyMonthPower);
		rllyYearPower=(RelativeLayout)findViewById(R.id.rllyYearPower);
		weekGallery=(Gallery)findViewById(R.id.galleryWeek);
		weekGallery.setOnItemSelectedListener(weekSelectedListener);
		// With this off, a fling only reports the item it settles on, so a quick swipe starts one
		// fetch rather than one per item passed.
		weekGallery.setCallbackDuringFling(false);
		monthGallery=(Gallery)findViewById(R.id.galleryMonth);
		monthGallery.setOnItemSelectedListener(monthSelectedListener);
		monthGallery.setCallbackDuringFling(false);
		yearGallery=(Gallery)findViewById(R.id.galleryYear);
		yearGallery.setOnItemSelectedListener(yearSelectedListener);
		yearGallery.setCallbackDuringFling(false);
		
		ivHour.setOnClickListener(new MyOnClickListener());
		ivWeek.setOnClickListener(new MyOnClickListener());	
		ivMonth.setOnClickListener(new MyOnClickListener());
		ivYear.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * Switches the visible tab for the tapped icon. For the week, month and year tabs it also
	 * refreshes the cost and energy unit labels and scrolls the chart to its right end.
	 */
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivHour:
				setImageView(1);
				break;
			case R.id.ivWeek:
				setImageView(2);
				// The unit labels are re-read on every tab tap, so a unit saved elsewhere shows up
				// the next time the tab is opened.
				setPayUnitTextView((TextView) findViewById(R.id.tvWeekPay));
				setPayUnitDuTextView((TextView)findViewById(R.id.tvWeekAllelectricPay));
				// The scroll is queued on the handler rather than run here, so it runs after this
				// click has made the panel visible.
				handler.post(new Runnable() {
	                @Override
	                public void run() {
	                	((HorizontalScrollView) findViewById(R.id.hsvWeekPower)).fullScroll(View.FOCUS_RIGHT);
	                }
	                });
				break;
			case R.id.ivMonth:
				setImageView(3);
				setPayUnitTextView((TextView) findViewById(R.id.tvMonthPay));
				setPayUnitDuTextView((TextView)findViewById(R.id.tvMonthAllelectricPay));
				handler.post(new Runnable() {
	                @Override
	                public void run() {
	                	((HorizontalScrollView) findViewById(R.id.hsvMonthPower)).fullScroll(View.FOCUS_RIGHT);
	                }
	                });
				break;
			case R.id.ivYear:
				setImageView(4);
				setPayUnitTextView((TextView) findViewById(R.id.tvYearPay));
				setPayUnitDuTextView((TextView)findViewById(R.id.tvYearAllelectricPay));
				handler.post(new Runnable() {
	                @Override
	                public void run() {
	                	((HorizontalScrollView) findViewById(R.id.hsvYearPower)).fullScroll(View.FOCUS_RIGHT);
	                }
	                });
				break;
			default:
				break;
			}
		}		
	}
	
	/**
	 * Reads the stored unit text and puts its money part into the power_pay_other format. With a
	 * value of "A/B" the label uses "A"; with no slash it uses the whole value. An empty value
	 * leaves the label unchanged.
	 */
	private void setPayUnitTextView(TextView tv){
		/**
		 * 设置除了24小时耗电量的耗电费用单位
		 */
		String payUnit=SharedPreferenceUtil.getSharedPreferences(context, "electricity", "unit1");
		if(!payUnit.equals("")){
		String payFormat = getResources().getString(R.string.power_pay_other);
		if(payUnit.contains("/")){
			String otherString[]=payUnit.split("/");
			tv.setText(String.format(payFormat, otherString[0]));
		}else{
			tv.setText(String.format(payFormat, payUnit));
		}
		}
	}

	/**
	 * Puts the energy part of the same stored unit into the power_allelectric_other format. With
	 * "A/B" the label uses "B"; with no slash it falls back to the plain power_allelectric text.
	 * An empty value leaves the label unchanged.
	 */
	private void setPayUnitDuTextView(TextView tv){
		/**
		 * 设置除了24小时耗电量的总耗电量单位
		 */
		String payUnit=SharedPreferenceUtil.getSharedPreferences(context, "electricity", "unit1");
		if(!payUnit.equals("")){
		if(payUnit.contains("/")){
			String energyFormat = getResources().getString(R.string.power_allelectric_other);
			String otherString[]=payUnit.split("/");
			tv.setText(String.format(energyFormat, otherString[1]));
		}else{
			tv.setText(getText(R.string.power_allelectric));
		}
		}
		
	}
	
	/**
	 * Tab numbers are 1 for hours, 2 for week, 3 for month and 4 for year. The chosen icon gets
	 * its pressed image and its panel becomes VISIBLE, while the other three panels go GONE.
	 */
	private void setImageView(int i){
		if(i==1){
			ivHour.setBackgroundResource(R.drawable.ic_energy_today_press);
		    ivWeek.setBackgroundResource(R.drawable.ic_energy_weeks_nor);
		    ivMonth.setBackgroundResource(R.drawable.ic_energy_month_nor);
		    ivYear.setBackgroundResource(R.drawable.ic_energy_year_nor);
		    rlly24Power.setVisibility(View.VISIBLE);
		    rllyWeekPower.setVisibility(View.GONE);
		    rllyMonthPower.setVisibility(View.GONE);
		    rllyYearPower.setVisibility(View.GONE);
		}else if(i==2){
			ivHour.setBackgroundResource(R.drawable.ic_energy_today_nor);
		    ivWeek.setBackgroundResource(R.drawable.ic_energy_weeks_press);
		    ivMonth.setBackgroundResource(R.drawable.ic_energy_month_nor);
		    ivYear.setBackgroundResource(R.drawable.ic_energy_year_nor);
		    rlly24Power.setVisibility(View.GONE);
		    rllyWeekPower.setVisibility(View.VISIBLE);
		    rllyMonthPower.setVisibility(View.GONE);
		    rllyYearPower.setVisibility(View.GONE);
		}else if(i==3){
			ivHour.setBackgroundResource(R.drawable.ic_energy_today_nor);
		    ivWeek.setBackgroundResource(R.drawable.ic_energy_weeks_nor);
		    ivMonth.setBackgroundResource(R.drawable.ic_energy_month_press);
		    ivYear.setBackgroundResource(R.drawable.ic_energy_year_nor);
		    rlly24Power.setVisibility(View.GONE);
		    rllyWeekPower.setVisibility(View.GONE);
		    rllyMonthPower.setVisibility(View.VISIBLE);
		    rllyYearPower.setVisibility(View.GONE);
		}else if(i==4){
			ivHour.setBackgroundResource(R.drawable.ic_energy_today_nor);
		    ivWeek.setBackgroundResource(R.drawable.ic_energy_weeks_nor);
		    ivMonth.setBackgroundResource(R.drawable.ic_energy_month_nor);
		    ivYear.setBackgroundResource(R.drawable.ic_energy_year_press);
		    rlly24Power.setVisibility(View.GONE);
		    rllyWeekPower.setVisibility(View.GONE);
		    rllyMonthPower.setVisibility(View.GONE);
		    rllyYearPower.setVisibility(View.VISIBLE);
		}
		// Index j of ivArrowUp belongs to tab j+1. Other arrows are made INVISIBLE rather than
		// GONE, so they keep their space and the layout does not shift.
		for(int j=0;j<ivArrowUp.length;j++){
			if(j+1==i){
				((ImageView)findViewById(ivArrowUp[j])).setVisibility(View.VISIBLE);
			}else{
				((ImageView)findViewById(ivArrowUp[j])).setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the background is set again when the user returns to this
		// screen.
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}
	
	/**
	 * 获取当前功率的线程
	 */
	Runnable runnable = new Runnable() {  
		  
	    @Override  
	    public void run() {  
	    	getRealTimePower();
	    }  
	};
	
	/**
	 * 获取周功率的线程
	 */
	Runnable runnableWeek = new Runnable() {  
		  
	    @Override  
	    public void run() {  
	    	getWeekPower();
	    }  
	};
	
	/**
	 * 获取月功率的线程
	 */
	Runnable runnableMonth = new Runnable() {  
		  
	    @Override  
	    public void run() {  
	    	getMonthPower();
	    }  
	};
	
	/**
	 * 获取年功率的线程
	 */
	Runnable runnableYear = new Runnable() {  
		  
	    @Override  
	    public void run() {  
	    	getYearPower();
	    }  
	};
	
	/**
	 * 获取24小时实时功率
	 */
	private void getRealTimePower() {
		// Runs on a worker thread. A "0" code posts message 1 carrying the raw response so that
		// parsing and drawing run on the main thread; any other code posts nothing and the 24-hour
		// tab keeps its current content.
		JsonObject in=new JsonObject();
		in.addProperty("api_id", 75);
		in.addProperty("command", "sp2_24_power");
		in.addProperty("mac", info.getMac());
		String string=in.toString();
		String probeOut=mBlNetwork.requestDispatch(string);
		String code=JsonParserFactory.jsonParserCode(probeOut);
		if(code.equals("0")){
			Message message=new Message();
			message.what=1;
			message.obj=probeOut;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 获取每周功率
	 */
	private void getWeekPower() {
		JsonObject in=new JsonObject();
		in.addProperty("api_id", 76);
		in.addProperty("command", "sp2_week_power");
		in.addProperty("mac", info.getMac());
		// Reads the shared week_index at send time, so a newer gallery selection made before this
		// line is the one requested.
		in.addProperty("week_index", week_index);
		String string=in.toString();
		String probeOut=mBlNetwork.requestDispatch(string);
		String code=JsonParserFactory.jsonParserCode(probeOut);
		Message message=new Message();
		if(code.equals("0")){
			// The list is parsed and assigned here on the worker thread; the handler reads the
			// field when message 2 arrives. A failing code posts nothing.
			weekPowerList=JsonParserFactory.jsonParserWeekPowerList(probeOut);
			message.what=2;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 获取月功率
	 */
	private void getMonthPower() {
		// The year comes from the current date in this local variable, not from the year field, so
		// month requests always ask for the current year.
		Calendar c = Calendar.getInstance();
        Date date=new Date();//取时间
        c.setTime(date);
        int year=c.get(Calendar.YEAR);
        
		JsonObject in=new JsonObject();
		in.addProperty("api_id", 77);
		in.addProperty("command", "sp2_month_power");
		in.addProperty("mac", info.getMac());
		in.addProperty("year", year);
		in.addProperty("month_index", month_index);
		String string=in.toString();
		String probeOut=mBlNetwork.requestDispatch(string);
		String code=JsonParserFactory.jsonParserCode(probeOut);
		Message message=new Message();
		if(code.equals("0")){
			monthPowerList=JsonParserFactory.jsonParserMonthPowerList(probeOut);
			message.what=3;
			handler.sendMessage(message);
		}		
	}
	
	/**
	 * 获取年功率
	 */
	private void getYearPower() {
		JsonObject in=new JsonObject();
		in.addProperty("api_id", 78);
		in.addProperty("command", "sp2_year_power");
		in.addProperty("mac", info.getMac());
		in.addProperty("year", year);
		String string=in.toString();
		String probeOut=mBlNetwork.requestDispatch(string);
		String code=JsonParserFactory.jsonParserCode(probeOut);
		Message message=new Message();
		// Unlike the week and month fetches, a failing code still posts a message (7), so the year
		// gallery selection is restored to year_index.
		if(code.equals("0")){
			yearPowerList=JsonParserFactory.jsonParserYearPowerList(probeOut);
			message.what=4;
		}else{
			message.what=7;
		}
		handler.sendMessage(message);		
	}
	
	/**
	 * 解析24小时功率json返回值
	 * @param probeOut
	 */
	private void get24PowerView(String probeOut){
		// Parses the 24-hour response on the main thread. It takes the instantaneous power and
		// averages each run of six readings into powerArray, raising maxPower24 when a block mean
		// is higher.
		JsonParser parse=new JsonParser();
		JsonObject out=parse.parse(probeOut).getAsJsonObject();
		currentPower=out.get("current_power").getAsDouble();
		JsonArray outOther=out.get("24hour_power").getAsJsonArray();
		power24Text=outOther.toString();
		// The JSON array text is stripped of its brackets and split on commas, so "[1.0,2.0]"
		// becomes the two strings "1.0" and "2.0".
		power24Text=power24Text.substring(1, power24Text.length()-1);
		String resultArray[]=power24Text.split(",");
		double sixAllNumber=0.0;
		int j=0;
		for (int i=0;i<resultArray.length;i++){
			sixAllNumber=sixAllNumber+Double.valueOf(resultArray[i]);
			// A block closes after every sixth reading: readings 0 to 5 average into powerArray[0]
			// and 6 to 11 into powerArray[1]. Any trailing readings after the last full block are
			// summed but never stored.
			if((i+1)%6==0){
				powerArray[j]=sixAllNumber/6;
				if(maxPower24<powerArray[j]){
					maxPower24=powerArray[j];
				}
				sixAllNumber=0.0;
				j++;
			}
		}
	}
	
	/**
	 * 画24小时功率图
	 */
	private void set24ChartView(){
		// Builds 48 half-hour X labels that end at the current time rounded down to a half hour,
		// with Y ticks at 0, a quarter, a half, three quarters and all of maxPower24.
		long time=new Date().getTime();
	    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	    String sd=sdf.format(time);
	    // This rounds the current time down to a half-hour mark before labelling. 14:47:20 becomes
	    // 14:30:00, 14:30:15 becomes 14:30:00 and 14:12:05 becomes 14:00:00. Leftover milliseconds
	    // are hidden by the "HH:mm" format.
	    if(Integer.parseInt(sd.split(":")[0])>=30){
	    	time=time-(Integer.parseInt(sd.split(":")[0])-30)*60*1000-Integer.parseInt(sd.split(":")[1])*1000;
	    }else{
	    	time=time-Integer.parseInt(sd.split(":")[0])*60*1000-Integer.parseInt(sd.split(":")[1])*1000;
	    }
		String x24[]=new String[48];
		// Labels fill from the right, stepping back 30 minutes each time. With a rounded time of
		// 14:30, x24[47] is "14:30", x24[46] is "14:00" and x24[0] is "15:00" on the previous day,
		// 23.5 hours earlier.
		for(int i=x24.length-1;i>=0;i--){
			SimpleDateFormat sdff = new SimpleDateFormat("HH:mm");
		    x24[i]=sdff.format(time);
			time=time-30*60*1000;		
		}
		String y24[]=new String[5];
		String data24[]=new String[powerArray.length];
		double max24=maxPower24;
		y24[0]="0.0";
		// Middle ticks are evenly spaced quarters of the maximum. A maximum of 8.0 gives "0.0",
		// "2.0", "4.0", "6.0", "8.0"; a maximum of 0 gives five zero ticks.
		for(int j=1;j<y24.length-1;j++){
			y24[j]=String.valueOf(max24/4*j);
		}
		y24[4]=String.valueOf(max24);
		for(int i=0;i<data24.length;i++){
		    data24[i]=String.valueOf(powerArray[i]);
		}
		setView(view, lily24PowerChart, x24, y24, data24, false);
		handler.post(new Runnable() {
            @Override
            public void run() {
            	((HorizontalScrollView) findViewById(R.id.hsv)).fullScroll(View.FOCUS_RIGHT);
            }
            });
		setViewY(viewY, lily24PowerChartY, x24, y24, data24, false);	
	}
	
	/**
	 * 画周耗电量图形
	 */
	private void setWeekChartView(){
		// Each bar is the sum of low and peak energy for one list entry. The arrays are sized to
		// the list, so an empty list draws an empty chart with all-zero Y ticks.
		String xweek[]=new String[weekPowerList.size()];
		String yweek[]=new String[5];
		String dataweek[]=new String[weekPowerList.size()];
		double maxWeek=0.0;
		for(int i=0;i<weekPowerList.size();i++){
			double all=weekPowerList.get(i).getLow_energy()+weekPowerList.get(i).getPeak_energy();
			// Labels come from the day-name array by list position, so entry 0 is labelled Sunday.
			xweek[i]=context.getText(week[i]).toString();
			dataweek[i]=String.valueOf(all);
			if(all>maxWeek){
				maxWeek=all;
			}
		}
		yweek[0]="0.0";
		for(int j=1;j<yweek.length-1;j++){
			yweek[j]=String.valueOf(maxWeek/4*j);
		}
		yweek[4]=String.valueOf(maxWeek);
		
		setView(viewWeek, lilyWeekPowerChart, xweek, yweek, dataweek, true);
		handler.post(new Runnable() {
            @Override
            public void run() {
            	((HorizontalScrollView) findViewById(R.id.hsvWeekPower)).fullScroll(View.FOCUS_RIGHT);
            }
            });
		setViewY(viewWeekY, lilyWeekPowerChartY, xweek, yweek, dataweek, true);		
	}
	
	/**
	 * 画月耗电量图形
	 */
	private void setMonthChartView(){
		String xmonth[]=new String[monthPowerList.size()];
		String ymonth[]=new String[5];
		String datamonth[]=new String[monthPowerList.size()];
		double maxMonth=0.0;
		for(int i=0;i<monthPowerList.size();i++){
			double all=monthPowerList.get(i).getLow_energy()+monthPowerList.get(i).getPeak_energy();
			// Month bars are labelled by their 1-based position in the list.
			xmonth[i]=String.valueOf(i+1);
			datamonth[i]=String.valueOf(all);
			if(all>maxMonth){
				maxMonth=all;
			}
		}
		ymonth[0]="0.0";
		for(int j=1;j<ymonth.length-1;j++){
			ymonth[j]=String.valueOf(maxMonth/4*j);
		}
		ymonth[4]=String.valueOf(maxMonth);
		
		setView(viewMonth, lilyMonthPowerChart, xmonth, ymonth, datamonth, true);
		handler.post(new Runnable() {
            @Override
            public void run() {
            	((HorizontalScrollView) findViewById(R.id.hsvMonthPower)).fullScroll(View.FOCUS_RIGHT);
            }
            });
		setViewY(viewMonthY, lilyMonthPowerChartY, xmonth, ymonth, datamonth, true);		
	}
	
	/**
	 * 画年耗电量图形
	 */
	private void setYearChartView(){
		String xYear[]=new String[yearPowerList.size()];
		String yYear[]=new String[5];
		String dataYear[]=new String[yearPowerList.size()];
		double maxYear=0.0;
		for(int i=0;i<yearPowerList.size();i++){
			double all=yearPowerList.get(i).getLow_energy()+yearPowerList.get(i).getPeak_energy();
			xYear[i]=String.valueOf(i+1);
			dataYear[i]=String.valueOf(all);
			if(all>maxYear){
				maxYear=all;
			}
		}
		// The year axis shows whole numbers by truncating each tick. A maximum of 10 gives 0, 2,
		// 5, 7, 10, because 2.5 and 7.5 are cut down to 2 and 7.
		yYear[0]="0";
		for(int j=1;j<yYear.length-1;j++){
			yYear[j]=String.valueOf((int) (maxYear/4*j));
		}
		yYear[4]=String.valueOf((int) maxYear);
		
		setView(viewYear, lilyYearPowerChart, xYear, yYear, dataYear, true);
		handler.post(new Runnable() {
            @Override
            public void run() {
            	((HorizontalScrollView) findViewById(R.id.hsvYearPower)).fullScroll(View.FOCUS_RIGHT);
            }
            });
		setViewY(viewYearY, lilyYearPowerChartY, xYear, yYear, dataYear, true);		
	}
	

	/**
	 * gallery选中项处理事件
	 */
	AdapterView.OnItemSelectedListener weekSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	// The highlight moves at once, but a request is only sent when the 1-based index
        	// differs from the last one fetched, which stops repeat callbacks for the same item.
        	weekAdapter.setSelectItem(position);
        	weekGallery.setSelection(position);
        	week_index=position+1;
        	// oldWeekIndex is updated right after the thread starts, so a second selection of the
        	// same week before the reply arrives does not send another request.
        	if(week_index!=oldWeekIndex){
	            Thread thread = new Thread(runnableWeek);  
	            thread.start();
	            oldWeekIndex=week_index;
            }
            
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
	};
	
	AdapterView.OnItemSelectedListener monthSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	monthAdapter.setSelectItem(position);
        	monthGallery.setSelection(position);
        	month_index=position+1;
        	if(month_index!=oldMonthIndex){
	            Thread thread = new Thread(runnableMonth);  
	            thread.start();
	            oldMonthIndex=month_index;
            }
            
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
	};
	
	AdapterView.OnItemSelectedListener yearSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	yearAdapter.setSelectItem(position);
        	yearGallery.setSelection(position);
        	year_index=position+1;
        	if(year_index!=oldYearIndex){
        		// The year field must be set before the thread starts, because getYearPower reads
        		// it when building the request.
        		year=yearArray[position];
	            Thread thread = new Thread(runnableYear);  
	            thread.start();
	            oldYearIndex=year_index;
            }
            
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
	};
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views.
	 * Codes 1 to 4 are the results for the hour, week, month and year tabs; 7 is a failed year
	 * fetch.
	 */
	private Handler handler = new Handler() {  
        @SuppressWarnings("static-access")
		@Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {
            case 1:
            	// The response is parsed before the text view is set, because get24PowerView is
            	// what updates currentPower.
            	get24PowerView(msg.obj.toString());
            	((TextView)findViewById(R.id.tvRealPower)).setText(String.valueOf(AbStrUtil.getTwoDecimal(currentPower))+"W");
            	set24ChartView();
				break;
            case 2:
            	// The gallery is re-pointed at the index that was just fetched, so it matches the
            	// data shown even if the user scrolled during the request.
            	weekAdapter.setSelectItem(week_index-1);
            	weekGallery.setSelection(week_index-1);
            	((TextView)findViewById(R.id.tvWeekPowerWorkTime)).setText(AbStrUtil.transformTime(weekPowerList,context));
                ((TextView)findViewById(R.id.tvWeekAllElectic)).setText(AbStrUtil.getAllElectic(weekPowerList));
                ((TextView)findViewById(R.id.tvWeekPowerPay)).setText(AbStrUtil.getAllElecticMoney(weekPowerList,context));
                ((TextView)findViewById(R.id.tvWeekStandbyElectic)).setText(AbStrUtil.getStandbyEnergy(weekPowerList,context));
                ((RoundProgressBar)findViewById(R.id.weekProgressBar)).setProgress(AbStrUtil.getPowerPercentage(weekPowerList));
                setWeekChartView();
				break;
            case 3:
            	monthAdapter.setSelectItem(month_index-1);
            	monthGallery.setSelection(month_index-1);
            	((TextView)findViewById(R.id.tvMonthPowerWorkTime)).setText(AbStrUtil.transformTime(monthPowerList,context));
                ((TextView)findViewById(R.id.tvMonthAllElectic)).setText(AbStrUtil.getAllElectic(monthPowerList));
                ((TextView)findViewById(R.id.tvMonthPowerPay)).setText(AbStrUtil.getAllElecticMoney(monthPowerList,context));
                ((TextView)findViewById(R.id.tvMonthStandbyElectic)).setText(AbStrUtil.getStandbyEnergy(monthPowerList,context));
                ((RoundProgressBar)findViewById(R.id.monthProgressBar)).setProgress(AbStrUtil.getPowerPercentage(monthPowerList));
                setMonthChartView();
				break;
            case 4:
            	yearAdapter.setSelectItem(year_index-1);
            	yearGallery.setSelection(year_index-1);
            	((TextView)findViewById(R.id.tvYearPowerWorkTime)).setText(AbStrUtil.transformTime(yearPowerList,context));
                ((TextView)findViewById(R.id.tvYearAllElectic)).setText(AbStrUtil.getAllElectic(yearPowerList));
                ((TextView)findViewById(R.id.tvYearPowerPay)).setText(AbStrUtil.getAllElecticMoney(yearPowerList,context));
                ((TextView)findViewById(R.id.tvYearStandbyElectic)).setText(AbStrUtil.getStandbyEnergy(yearPowerList,context));
                ((RoundProgressBar)findViewById(R.id.yearProgressBar)).setProgress(AbStrUtil.getPowerPercentage(yearPowerList));
                setYearChartView();
				break;
            // On a failed year fetch the chart and labels keep their earlier content; only the
            // gallery returns to year_index.
            case 7:
            	yearAdapter.setSelectItem(year_index-1);
            	yearGallery.setSelection(year_index-1);
				break;
            default:  
                break;  
            }  
        }  
    };
    
    private ChartView view,viewWeek,viewMonth,viewYear;
	private ChartViewY viewY,viewWeekY,viewMonthY,viewYearY;
	private static final int SERIES_NR = 1;
	private XYMultipleSeriesDataset dataset1;
	private TimeSeries series1;
	private long addX;
	private int addY=-1;

	/**
	 * Hands the axis labels and values to a reused chart view, then makes it the only child of its
	 * container. Removing all children first also detaches this same view from an earlier draw,
	 * since addView throws on a view that already has a parent.
	 */
	private void setView(ChartView view,LinearLayout linearLayout,String x[],String y[],String data[],boolean isInteger){
		view.SetInfo(x,y,data,getWindowManager().getDefaultDisplay(),getResources().getInteger(R.integer.table_position),getResources().getInteger(R.integer.table_heigt),isInteger);
		view.invalidate();
		linearLayout.removeAllViews();
		linearLayout.addView(view);
	}
	/**
	 * Same as setView, but for the separate Y-axis strip drawn beside each scrolling chart.
	 */
	private void setViewY(ChartViewY view,LinearLayout linearLayout,String x[],String y[],String data[],boolean isInteger){
		view.SetInfo(x,y,data,getWindowManager().getDefaultDisplay(),getResources().getInteger(R.integer.table_position),getResources().getInteger(R.integer.table_heigt),isInteger);
		view.invalidate();
		linearLayout.removeAllViews();
		linearLayout.addView(view);
	}

}
