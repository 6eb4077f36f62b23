/*
 * Reads and writes reminders with the same logic as the literal-column DAO, but the Uri and column
 * names come from CalendarContract. load() builds a map from event id to text like "15M:ALERT",
 * and insertReminders() splits such text into one provider row per entry.
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.tencent.wscl.util.Logger;

import java.util.Map;

/**
 * 通过CalendarContract访问日历提醒表
 */
public class CalendarReminderDaoV4 extends CalendarReminderDaoBase {

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public CalendarReminderDaoV4( Context context ) {
		super( context );
		
		remindersUri = CalendarContract.Reminders.CONTENT_URI;
		
		// Stores the resolved contract Uri in the static field, replacing any Uri set by
		// CalendarReminderDao.
		remindersUri = new CalendarUriResolver( context , contentResolver).resolveCalendarUri( remindersUri );
	}

	/**
	 * 插入提醒
	 * @param eventId
	 * @param reminders
	 */
	public void insertReminders( long eventId , String reminders ){
		
		// Returns without inserting for an event id of zero or less, or for null or empty text.
		if( eventId <= 0 || TextUtils.isEmpty( reminders ) ){
			return;
		}
		
		String minutesStr = null;
		String methodStr = null;
		String[] mm = null;
		ContentValues values = null;
		Uri result = null;
		
		String[] reminderArray = reminders.split( "," );
		if( null != reminderArray && reminderArray.length > 0 ){

			for( String r : reminderArray ){
				
				if( TextUtils.isEmpty( r ) ){
					continue;
				}
				
				mm = r.split(":");
				// A piece needs both minutes and a method around a colon; e.g. "30M" alone is
				// skipped.
				if( null == mm || mm.length < 2 ){
					continue;
				}
				
				minutesStr = mm[0];
				methodStr = mm[1];
				
				if( TextUtils.isEmpty( minutesStr ) || TextUtils.isEmpty( methodStr ) ){
					continue;
				}
				
				// E.g. "30M:EMAIL" gives minutes "30" and method "2"; an unknown method name gives
				// "1".
				minutesStr = CalendarValueConverter.parseMinutes( minutesStr );
				methodStr = CalendarValueConverter.parseMethod( methodStr );
				
				values = new ContentValues();
				
				values.put( CalendarContract.Reminders.EVENT_ID , eventId );
				values.put( CalendarContract.Reminders.MINUTES , minutesStr );
				values.put( CalendarContract.Reminders.METHOD , methodStr );
				// Rows are inserted one at a time, so an exception partway leaves the earlier
				// reminders stored.
				result = contentResolver.insert( remindersUri , values );
				
				if( null != result ){

					Logger.v("SYSCalendarReminder", "insertReminders ok");
				}
			}
		}
	}

	/**
	 * 预加载
	 */
	public void load() {
		
		// Clears ready and empties the map first, so no entries from an earlier load remain.
		ready = false;
		
		reminders.clear();
		
		Cursor remindersCursor = null;
		try{
			remindersCursor = contentResolver.query( remindersUri , new String[]{ CalendarContract.Reminders.EVENT_ID,
					CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD }, null, null, CalendarContract.Reminders.EVENT_ID );
			
			// Errors from the query or the read are only logged; ready is still set true
			// afterwards, and the cursor is closed in finally.
			readReminders( remindersCursor , reminders );
		} catch( Throwable e ){

			Logger.e("SYSCalendarReminder", "prepare Throwable=" + e.toString());
		} finally {
			
			if( null != remindersCursor ){
				
				remindersCursor.close();
			}
		}

		ready = true;
	}

	/**
	 * 读取提醒
	 * @param cursor 提醒游标
	 * @param reminders 提醒集合
	 */
	protected void readReminders( Cursor cursor, Map reminders ){
		
		boolean haveNext = cursor.moveToFirst();
		int eventId = 0;
		int minutes = 0;
		int method = 0;
		boolean hasRecord = false;
		StringBuilder reminderSb = null;
		
		String eventIdStr = CalendarContract.Reminders.EVENT_ID;
		String minutesStr = CalendarContract.Reminders.MINUTES;
		String methodStr = CalendarContract.Reminders.METHOD;
		
		int eventIdColumnIndex = cursor.getColumnIndex( eventIdStr );
		int minutesColumnIndex = cursor.getColumnIndex( minutesStr );
		int methodColumnIndex = cursor.getColumnIndex( methodStr );
		
		while( haveNext ){
			
			eventId = cursor.getInt( eventIdColumnIndex );
			minutes = cursor.getInt( minutesColumnIndex );
			method = cursor.getInt( methodColumnIndex );
			hasRecord = true;
			
			// An event that already has a builder gets a comma and then the new entry; e.g. rows
			// (7,15,1) and (7,60,4) give "15M:ALERT,60M:AUDIO".
			reminderSb = (StringBuilder) reminders.get(eventId);
			if( null == reminderSb ){

				hasRecord = false;
				reminderSb = new StringBuilder();
			}
			
			if( reminderSb.length() > 0 ){
				
				reminderSb.append(",");
			}
			
			reminderSb.append( CalendarValueConverter.formatMinutes( minutes ) );
			reminderSb.append(":");
			reminderSb.append( CalendarValueConverter.formatMethod( method ) );
			
			// A new builder is put into the map once; later rows for that event change it in
			// place.
			if( !hasRecord ){
				
				reminders.put( eventId , reminderSb );
			}
			
			haveNext = cursor.moveToNext();
		}
	}
}
