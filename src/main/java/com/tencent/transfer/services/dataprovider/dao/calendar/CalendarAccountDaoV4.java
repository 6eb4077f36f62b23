/*
 * Chooses the calendar id that events are written to, using the CalendarContract column names, and
 * creates a local PC Sync calendar when the provider has no calendars. The constructor sets the
 * shared calendar Uri, load() queries it and stores the chosen id in ids, and isReady() then
 * reports true.
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * 通过CalendarContract访问日历账户
 */
public class CalendarAccountDaoV4 extends CalendarDaoBase{
	
	private final String tag = "SYSCalendarAccountDaoV4Up";
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public CalendarAccountDaoV4( Context context ){

		super( context );
		
		calendarUri = CalendarContract.Calendars.CONTENT_URI;
		
		// Writes the resolved Uri to the static field in CalendarDaoBase, so it replaces the Uri
		// for every account DAO constructed before this one.
		calendarUri = new CalendarUriResolver( context , contentResolver).resolveCalendarUri( calendarUri );
	}

	/**
	 * 预加载所有账户
	 */
	public void load(){
		
		// Empties the old ids and clears ready before querying, so isReady() reports false while
		// the list is rebuilt.
		ids.clear();
		ready = false;
		
		Cursor cursor = contentResolver.query(calendarUri, new String[]{
				CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME,
				CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL}, null,
				null, "_id");
		// With no cursor, loading ends with ids empty but ready true.
		if( cursor == null ){
			
			ready = true;
			return;
		}
		if( cursor.moveToFirst() ){

			// -1 means no local calendar has been seen yet.
			int localId = -1;
			String localAccountType = CalendarContract.ACCOUNT_TYPE_LOCAL;
			int id = 0;
			String accountType = null;
			String accountName = null;
			int accessLevel = 0;
			
			// 遇到非本地账户的日历直接选用，否则选可管理的本地日历
			while (!cursor.isAfterLast()) {

				// Read the current row
				id = cursor.getInt( 0 );
				accountType = cursor.getString( 2 );
				accountName = cursor.getString( 1 );
				accessLevel = cursor.getInt( 3 );
				
				// The first calendar with a non-local account type is chosen and ends the scan;
				// e.g. rows 1 LOCAL and 2 with another type give ids [2].
				if( !accountType.equals( localAccountType ) ){
				
					ids.add(id);
					break;
				} else {

					if( localId == -1 ){
						
						localId = id;
					}
					
					// A local calendar with owner or root access replaces the earlier choice, so
					// the last such row wins; without one the first local id stays.
					if( accessLevel == CalendarContract.Calendars.CAL_ACCESS_OWNER 
							|| accessLevel == CalendarContract.Calendars.CAL_ACCESS_ROOT ){

						localId = id;
					}
					
					cursor.moveToNext();
				}
			}
			
			// The local choice is stored only when no non-local calendar was found.
			if( ids.size() == 0 ){
				
				ids.add( localId );
			}
			
			cursor.close();
		} else {
			
			cursor.close();
			// An empty table creates a new calendar; the contract column names are passed as the
			// ContentValues keys.
			createAccount( CalendarContract.Calendars.ACCOUNT_NAME , CalendarContract.Calendars.ACCOUNT_TYPE);
		}
		
		ready = true;
	}

	/**
	 * 创建一个日历账户
	 */
	public void createAccount( String account_name , String account_type ){
		
		ContentValues contentValues = new ContentValues();
		// Marks the insert as coming from a sync adapter, since the calendar provider accepts new
		// calendars only from such callers.
		Uri createAccountUri = buildUri(calendarUri,
				CalendarContract.Calendars.ACCOUNT_NAME, "PC Sync", CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");

		contentValues.put(account_name, "PC Sync");
		contentValues.put(account_type, "LOCAL");
		contentValues.put(CalendarContract.Calendars.NAME, "PC Sync");
		contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, "PC Sync");
		contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		contentValues.put(CalendarContract.Calendars.CALENDAR_LOCATION, "Asia/Shanghai");
		contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "PC Sync");
		Uri uri = contentResolver.insert(createAccountUri, contentValues);

		if (null != uri) {
			// The new row id is the last path segment of the returned Uri, narrowed to int to
			// match the ids read in load().
			Long id = ContentUris.parseId(uri);
			ids.add(Integer.parseInt(id.toString()));
		}
	}
	/**
	 * 以同步适配器身份构建带账户参数的Uri，参数名固定为account_name和account_type
	 */
	protected Uri buildUri(Uri uri, String account_name, String name , String account_type, String type) {
		
		return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
				  "true").appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, type).build();
	}
}
