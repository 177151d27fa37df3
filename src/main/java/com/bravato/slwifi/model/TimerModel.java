/*
 * Serializable holder for one timer entry: an on flag and time, an off flag and time, and an index
 * number. Being Serializable lets it be put into an Intent or Bundle extra. The times stay
 * unparsed strings and the flags stay ints.
 */
package com.bravato.slwifi.model;

import java.io.Serializable;

public class TimerModel implements Serializable
{
	/**
	 * No range is enforced on the flags; a setter stores whatever int it is given.
	 */
	private int on_enable;// 开定时器标记
	private String on_time;// 开定时器时间
	private int off_enable;// 关定时器标记
	private String off_time;// 关定时器时间
	private int number;//闹钟是前端第几个参数
	public int getOn_enable()
	{
		return on_enable;
	}
	public void setOn_enable(int on_enable)
	{
		this.on_enable = on_enable;
	}
	public String getOn_time()
	{
		return on_time;
	}
	public void setOn_time(String on_time)
	{
		this.on_time = on_time;
	}
	public int getOff_enable()
	{
		return off_enable;
	}
	public void setOff_enable(int off_enable)
	{
		this.off_enable = off_enable;
	}
	public String getOff_time()
	{
		return off_time;
	}
	public void setOff_time(String off_time)
	{
		this.off_time = off_time;
	}
	public int getNumber()
	{
		return number;
	}
	public void setNumber(int number)
	{
		this.number = number;
	}
	
	
	
}
