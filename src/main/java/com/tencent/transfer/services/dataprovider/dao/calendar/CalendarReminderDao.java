/*
 * Reads and writes event reminders in the calendar provider's reminders table using literal column
 * names. load() fills the inherited map from event id to text such as "10M:ALERT,30M:EMAIL", and
 * insertReminders() parses that text back into one row per entry. Both directions convert values
 * through CalendarValueConverter.
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.wscl.util.Logger;

import java.util.Map;

/**
 * 按固定列名访问日历提醒表
 */
public class CalendarReminderDao extends CalendarReminderDaoBase {

	static {
        // Runs once when the class loads; the constructor then passes this Uri through
        // CalendarUriResolver.
        if (Build.VERSION.SDK_INT >= 8) {
            remindersUri = Uri.parse("content://com.android.calendar/reminders");
        } else {
            remindersUri = Uri.parse("content://calendar/reminders");
        }
    }

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public CalendarReminderDao( Context context ) {
		super( context );
		
		// Replaces the static Uri, which is shared with CalendarReminderDaoV4.
		remindersUri = new CalendarUriResolver( context , contentResolver).resolveCalendarUri( remindersUri );
	}

	/**
	 * 插入提醒
	 * @param eventId
	 * @param reminders
	 */
	public void insertReminders( long eventId , String reminders ){
		
		// Inserts nothing for an event id of zero or less, or for null or empty text.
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
				
				// Skips empty pieces, e.g. the middle one in "10M:ALERT,,30M:SMS".
				if( TextUtils.isEmpty( r ) ){
					continue;
				}
				
				mm = r.split(":");
				// Skips entries without a colon; parts after the second colon are ignored.
				if( null == mm || mm.length < 2 ){
					continue;
				}
				
				minutesStr = mm[0];
				methodStr = mm[1];
				
				if( TextUtils.isEmpty( minutesStr ) || TextUtils.isEmpty( methodStr ) ){
					continue;
				}
				
				values = new ContentValues();
				// E.g. "10M:ALERT" becomes minutes "10" and method "1", because ALERT falls to
				// parseMethod's default.
				minutesStr = CalendarValueConverter.parseMinutes( minutesStr );
				methodStr = CalendarValueConverter.parseMethod( methodStr );
				
				values.put( "event_id" , eventId );
				values.put( "minutes" , minutesStr );
				values.put( "method" , methodStr );
				// Each entry is inserted separately; a null result is only left unlogged, and
				// later entries are still inserted.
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
	@Override
	public void load() {
		
		ready = false;
		
		reminders.clear();
		
		Cursor remindersCursor = null;
		try{
			remindersCursor = contentResolver.query( remindersUri , new String[]{ "event_id",
					"minutes", "method" }, null, null, "event_id" );
			
			// Any failure in the query or the read is caught and logged. load still ends with
			// ready true and keeps whatever reminders were read.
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
		
		// An empty cursor leaves the map unchanged.
		boolean haveNext = cursor.moveToFirst();
		int eventId = 0;
		int minutes = 0;
		int method = 0;
		boolean hasRecord = false;
		StringBuilder reminderSb = null;
		
		String eventIdStr = "event_id";
		String minutesStr = "minutes";
		String methodStr = "method";
		
		int eventIdColumnIndex = cursor.getColumnIndex( eventIdStr );
		int minutesColumnIndex = cursor.getColumnIndex( minutesStr );
		int methodColumnIndex = cursor.getColumnIndex( methodStr );
		
		while( haveNext ){
			
			eventId = cursor.getInt( eventIdColumnIndex );
			minutes = cursor.getInt( minutesColumnIndex );
			method = cursor.getInt( methodColumnIndex );
			hasRecord = true;
			
			// Rows for the same event append to one builder with a comma; e.g. rows (5,10,1) and
			// (5,30,2) give "10M:ALERT,30M:EMAIL".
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
			
			// Only a new builder is put into the map; an existing one was already updated in
			// place.
			if( !hasRecord ){
				
				reminders.put( eventId , reminderSb );
			}
			
			haveNext = cursor.moveToNext();
		}
	}
}
