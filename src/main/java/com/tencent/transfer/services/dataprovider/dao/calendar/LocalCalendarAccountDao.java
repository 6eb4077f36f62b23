/*
 * Finds the target calendar id by matching column names at run time instead of using fixed
 * constants, and creates a local PC Sync calendar when the table is empty. load() scans the column
 * names for the account name, account type and access level columns, then walks the rows to choose
 * an id. createAccount() repeats the column scan to fill whichever optional columns exist.
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.tencent.wscl.util.Logger;

/**
 * 按列名匹配读取日历账户表
 */
public class LocalCalendarAccountDao extends CalendarDaoBase {

	/** 日历账户Uri定义 */
	static {
        if (Build.VERSION.SDK_INT >= 8) {
            calendarUri = Uri.parse("content://com.android.calendar/calendars");
        } else {
            calendarUri = Uri.parse("content://calendar/calendars");
        }
    }

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public LocalCalendarAccountDao( Context context ){

		super( context );
		
        // Writes the resolved Uri back to the static field shared with CalendarAccountDaoV4.
        calendarUri = new CalendarUriResolver( context , contentResolver).resolveCalendarUri( calendarUri );
	}

	/**
	 * 预加载所有账户
	 */
	@Override
	public void load(){
		
		ids.clear();
		ready = false;
		
		Cursor cursor = contentResolver.query(calendarUri, null, null,
				null, "_id");
		// With no cursor, loading ends with no id but ready true.
		if( cursor == null ){
			ready = true;
			return;
		}
		String[] columns = cursor.getColumnNames();
		String account_name = "account_name";
		String account_type = "account_type";
		String access_level = "";
		int matched = 0;
		// Any column containing "account" but not "account_type" becomes the name column, so a
		// later match overwrites an earlier one. Only name and type matches count toward the stop
		// at three.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].contains("account")
					&& !columns[i].contains("account_type")) {
				account_name = columns[i];
				matched++;
			} else if (columns[i].contains("account_type")) {
				account_type = columns[i];
				matched++;
			} else if (columns[i].contains("access_level")) {
				access_level = columns[i];
			}
			if (matched >= 3) {
				break;
			}
		}
		
		if( cursor.moveToFirst() ){

			int localId = -1;
			// The local type is the literal LOCAL, which is the value createAccount writes.
			String localAccountType = "LOCAL";
			
			// 遇到非本地账户的日历直接选用，否则选可管理的本地日历
			while (!cursor.isAfterLast()) {

				int id = cursor.getInt( cursor.getColumnIndex("_id") );
				String accountType = cursor.getString( cursor.getColumnIndex( account_type ) );
				int accessLevel = cursor.getInt( cursor.getColumnIndex( access_level ) );
				
				// The first non-LOCAL calendar is chosen at once and ends the loop without
				// advancing the cursor.
				if( !accountType.equals( localAccountType ) ){
				
					ids.add(id);
					break;
				} else {

					if( localId == -1 ){
						
						localId = id;
					}
					
					// Only access levels 700 and 800 replace the first LOCAL id; when several rows
					// have them, the last one wins.
					if( accessLevel == 700 || accessLevel == 800 ){

						localId = id;
					}
					
					cursor.moveToNext();
				}
			}
			
			// With no non-local calendar, localId is used. It is the first LOCAL id if no LOCAL row
			// had level 700 or 800.
			if( ids.size() == 0 ){
				
				ids.add( localId );
			}
			
			cursor.close();
		} else {
			
			cursor.close();
			
			// An empty table creates the PC Sync calendar with the account column names found
			// above, or the defaults account_name and account_type.
			createAccount(account_name, account_type);
		}
		
		ready = true;
	}
	
	/**
	 * 创建一个日历账户
	 */
	public void createAccount( String account_name , String account_type ){

		ContentValues contentValues = new ContentValues();

		// This second query is used only for its column names; its rows are not read.
		Cursor cursor = contentResolver.query(calendarUri, null, null, null, null);
		String local_name = null;
		String displayName = null;
		String synce_events = null;
		String location = null;
		String ownerAccount = null;
		String access_level = null;
		if(cursor != null){
			String[] all_columns = cursor.getColumnNames();
			for (int i = 0; i < all_columns.length; i++) {
				String column_name = all_columns[i];
				// The exact "name" column, or any other column containing "name" that is neither
				// account_name nor a display column, becomes the calendar name column.
				if (column_name.equals("name")
						|| (column_name.contains("name")
								&& !column_name.contains("account_name") && !column_name
									.contains("display"))) {
					local_name = column_name;
				} else if (column_name.contains("displayName")) {
					displayName = column_name;
				} else if (column_name.contains("sync_event")) {
					synce_events = column_name;
				} else if (column_name.contains("timezone")) {
					location = column_name;
				} else if (column_name.contains("ownerAccount")) {
					ownerAccount = column_name;
				}else if(column_name.contains("access_level")){
					access_level = column_name;
				}
			}
			if (local_name != null) {
				contentValues.put(local_name, "PC Sync");
			}
			if (displayName != null) {
				contentValues.put(displayName, "PC Sync");
			}
			if (synce_events != null) {
				contentValues.put(synce_events, 1);
			}
			if (ownerAccount != null) {
				contentValues.put(ownerAccount, "PC Sync");
			}
			if (location != null) {
				contentValues.put(location, "Asia/Shanghai");
			}
			if (access_level != null) {
				// 700 is one of the two levels load() prefers among LOCAL calendars.
				contentValues.put(access_level, 700);
			}
			cursor.close();
		}
		// The account columns are set even when the column scan did not run, so the insert always
		// carries the account name and type.
		Uri createAccountUri = buildUri(calendarUri,
				account_name, "PC Sync", account_type, "LOCAL");

		contentValues.put(account_name, "PC Sync");
		contentValues.put(account_type, "LOCAL");

		Uri uri = contentResolver.insert(createAccountUri, contentValues);
		if (null != uri) {
			Long id = ContentUris.parseId(uri);
			Logger.i("syscalendaraccount", "新插入的id=" + id);
			ids.add(Integer.parseInt(id.toString()));
		}
	}
	/**
	 * 以同步适配器身份构建带账户参数的Uri
	 */
	protected Uri buildUri(Uri uri, String account_name, String name , String account_type, String type) {
		
		// Unlike CalendarAccountDaoV4, the query parameter names here are the passed column names,
		// not fixed contract names.
		return uri.buildUpon().appendQueryParameter("caller_is_syncadapter",
						"true").appendQueryParameter(account_name, name)
				.appendQueryParameter(account_type, type).build();
	}
}
