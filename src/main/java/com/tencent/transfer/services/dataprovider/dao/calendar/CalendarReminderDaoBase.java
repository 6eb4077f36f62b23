/*
 * Holds the reminder map shared by the reminder DAOs: a subclass's load() fills it from the
 * provider, and getReminders() reads it by event id.
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public abstract class CalendarReminderDaoBase {

	/** 内容解析器*/
	protected ContentResolver contentResolver = null;
	
	/** 日历提醒表*/
	protected Map reminders = new HashMap();
	
	/**
	 * Static, so both reminder DAOs share one Uri and the last one constructed sets it.
	 */
	protected static Uri remindersUri = null;
	
	/** 准备就绪*/
	protected boolean ready = false;
	
	public CalendarReminderDaoBase( Context context ) {
		contentResolver = context.getContentResolver();
	}
	
	/**
	 * 插入提醒
	 * @param eventId
	 * @param reminderText 逗号分隔的“分钟数:提醒方式”列表
	 */
	public abstract void insertReminders( long eventId , String reminderText );
	
	/**
	 * 获取提醒
	 * @param eventId
	 * @return 提醒文本，没有时返回null
	 */
	public String getReminders( int eventId ){
		
		// Map keys are Integer event ids, so the int argument autoboxes to match them.
		StringBuilder sb = (StringBuilder) reminders.get( eventId );
		if( null != sb ){
			return sb.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * 预加载提醒
	 */
	public abstract void load();
	
	/**
	 * 是否准备好
	 * @return true--就绪，false--未就绪
	 */
	public boolean isReady(){
		
		return ready;
	}
}
