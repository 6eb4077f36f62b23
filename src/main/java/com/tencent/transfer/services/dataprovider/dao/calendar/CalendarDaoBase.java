/*
 * Shared state for the calendar account DAOs: a subclass sets the calendar Uri and fills ids in
 * load(), then callers read getIds() and isReady().
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarDaoBase {

	/**
	 * 内容解析器
	 */
	protected ContentResolver contentResolver = null;

	/**
	 * 日历URI
	 */
	protected static Uri calendarUri = null;

	/**
	 * 日历ID列表
	 */
	protected List ids = new ArrayList();

	/**
	 * 准备就绪
	 */
	protected boolean ready = false;

	public CalendarDaoBase( Context context ) {
		contentResolver = context.getContentResolver();
	}
	
	/**
	 * 预加载
	 */
	public abstract void load();
	
	public List getIds(){

		return ids;
	}
	
	public boolean isReady(){
		
		return ready;
	}
}
