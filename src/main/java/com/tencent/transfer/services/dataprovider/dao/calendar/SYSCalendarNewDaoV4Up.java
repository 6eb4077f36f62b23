/*
 * Reads and writes calendar events through CalendarContract's events table, as a concrete DAO
 * under SYSCalendarNewDao for newer API levels. The constructor starts from
 * CalendarContract.Events.CONTENT_URI and lets CalendarUriResolver swap in another provider
 * authority when that URI yields no cursor. Queries select rows with deleted = 0 and retry with
 * visible = 1 when the first query throws or returns null; digests, id lists, counts and batch
 * reads are built from those cursors. getContentValues maps imported property records to event
 * columns, with duration taking precedence over end time.
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.util.CalendarTimeUtil;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.common.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class SYSCalendarNewDaoV4Up extends SYSCalendarNewDao {

    protected SYSCalendarNewDaoV4Up(Context _context) {
        super(_context);
        calanderEventURI = CalendarContract.Events.CONTENT_URI;
        // calanderEventURI is static, since a static block in the sibling DAO assigns it. The
        // resolved URI is therefore shared by every instance of either DAO.
        calanderEventURI = new CalendarUriResolver(_context, this.mContentResolver).resolveCalendarUri(calanderEventURI);
    }

	@Override
	public List getKeyFieldsMd5() {
		List<String> arrMD5 = new ArrayList<String>();
		Cursor mCursor = null;
		
		Logger.v("SYSCalendarNewDao", "getKeyFieldsMd5 enter");
		
        try {  
            // Digest input is start, duration and title. The start is formatted by
            // CalendarTimeUtil before hashing, so the hash follows that text form rather than the
            // raw millisecond value.
            String[] mProjection = new String[]{CalendarContract.Events.DTSTART, CalendarContract.Events.DURATION, CalendarContract.Events.TITLE};							
            mCursor = getNormalCursor(mProjection, null, null, null);   
            // With no cursor or no rows, the empty list is returned.
            if (mCursor != null && mCursor.moveToFirst()) {
                String strMD5 = null;
                
				int nCol_Index_dtstart = mCursor.getColumnIndex(CalendarContract.Events.DTSTART);			
				int nCol_Index_duration = mCursor.getColumnIndex(CalendarContract.Events.DURATION);
				int nCol_Index_title = mCursor.getColumnIndex(CalendarContract.Events.TITLE);
				
				long nDtstart = 0;				
				String strDuration = null;
				String strTitle = null;
				StringBuilder sbTmp = new StringBuilder();
        			
                do{
				    sbTmp.delete(0, sbTmp.length());
				    
					nDtstart = mCursor.getLong(nCol_Index_dtstart);					
					strDuration = mCursor.getString(nCol_Index_duration);					
					strTitle = mCursor.getString(nCol_Index_title);
					
					sbTmp.append(CalendarTimeUtil.formatTime(nDtstart));
					sbTmp.append(strDuration);
					sbTmp.append(strTitle);
					
					// The UTF-8 bytes of the concatenation are hashed to hex. A null digest is
					// skipped rather than added, and an exception ends the loop while keeping the
					// digests gathered so far.
					strMD5 = Md5Util.md5HexOfBytes(sbTmp.toString().getBytes("UTF-8"));
					
					if(null != strMD5)
					    arrMD5.add(strMD5);
                }while(mCursor.moveToNext());
            }	
        } catch (IllegalArgumentException e) {
            Logger.e("SYSCalendarNewDao", "getKeyFieldsMd5  IllegalArgumentException  " + e.getMessage());
        } catch (Throwable t) {
            Logger.e("SYSCalendarNewDao", "getKeyFieldsMd5 Throwable " + t.getMessage());
        } finally {
            if(mCursor!=null) {
                mCursor.close();
            }
        }
        
		return arrMD5;
	}
	
	@Override
	public List getAllEntityId(List arrSet, boolean bQueryByNum) {
		List<String> arrIds = new ArrayList<String>();
		Cursor mCursor = null;
		
		Logger.v("SYSCalendarNewDao", "getAllEntityId enter");
		
        try {  
            String[] mProjection = new String[]{"_id"};							
            mCursor = getNormalCursor(mProjection, null, null, null);   
            if (null != mCursor) {
				// Column 0 is _id because it is the only projected column; each row's id is added
				// as its decimal string.
				for(int nCursorIndex = 0; nCursorIndex < mCursor.getCount(); nCursorIndex++) {
					mCursor.moveToPosition(nCursorIndex);				
					arrIds.add(String.valueOf(mCursor.getLong(0)));
				}
            }
        } catch (IllegalArgumentException e) {
            Logger.e("SYSCalendarNewDao", "getAllEntityId  IllegalArgumentException  " + e.getMessage());
        } catch (Throwable t) {
            Logger.e("SYSCalendarNewDao", "getAllEntityId Throwable " + t.getMessage());
        } finally {
            if(mCursor!=null) {
                mCursor.close();
            }
        }

        Logger.v("SYSCalendarNewDao", "getAllEntityId leave size = " + arrIds.size());
        
		return arrIds;
	}

	@Override
	public DataSet[] queryBatch(String[] arrIds) {
		List<DataSet> batchResult = null;
		DataSet[] array = null;

		Cursor dataCursor = null;
		String sortOrder = "_id";
		// The reminder store is loaded first, so doReadCalendars always works with a loaded
		// mCalendarReminder.
		if(!mCalendarReminder.isReady()){
			mCalendarReminder.load();	
		} 
		try {
			dataCursor = queryData(sortOrder, arrIds);
			batchResult = doReadCalendars(dataCursor, mCalendarReminder);

		} catch (Throwable t) {
			Logger.e("SYSCalendarNewDao", "query batch t=" + t.toString());
		} finally {
			if (null != dataCursor) {
				dataCursor.close();
			}
		}
		
		// A failure in queryData or doReadCalendars leaves batchResult null, and null is returned.
		if (batchResult != null) {
			array = (DataSet[]) batchResult.toArray(new DataSet[0]);
		}
		
		return array;
	}
	
	@Override
    protected Cursor queryData(String sortOrder, String[] arrIds) {        
		Cursor cursor = null;
		// A null id filter gives the plain selection "deleted=?"; otherwise it becomes "<filter>
		// and deleted=?", both bound to "0".
		String idSelection = getSelectionStrings("_id", arrIds);
		String strSelection = idSelection == null ? "" : idSelection + " and ";
        try {            
            cursor = mContentResolver.query(calanderEventURI, null, strSelection + "deleted" + "=?", new String[] {"0"}, sortOrder);
        } catch (Exception e) {   
			Logger.e("SYSCalendarNewDao", "queryData()" + e.getCause());			
		}

        if(null == cursor){ // fall back to the visible column
            try {
                // The retry keeps the same id filter but tests visible=? bound to "1", and runs
                // only when the first query threw or returned null.
                cursor = mContentResolver.query(calanderEventURI, null, strSelection + "visible" + "=?", new String[] {"1"}, sortOrder);
            } catch (Exception e) {
                Logger.e("SYSCalendarNewDao", "queryData()" + e.getCause());            
    		}   
        }
        
        return cursor;
    }

	@Override
	public int queryNumber() {
		int nNum = 0;
		Cursor mCursor = null;
		
		try {
			String[] mProjection = new String[]{"_id"};		
			mCursor = getNormalCursor(mProjection, null, null, null);
			
			// Any thrown error or null cursor leaves the count at 0.
			if(null != mCursor)            
				nNum = mCursor.getCount();
			else
				Logger.e("SYSCalendarNewDao", "queryNumber(), cursor == null");
		} catch (Throwable t) {
			Logger.e("SYSCalendarNewDao", "queryNumber Throwable=" + t.toString());
		} finally {
			if (null != mCursor) {
				mCursor.close();
			}
		}
				
		return nNum;
	}

	@Override
    protected void mapColumnIndex(Cursor cursor) {

        // columnIndexMapped turns true only when all twelve columns are found, so a cursor missing
        // any of them causes a fresh lookup on the next call.
        if (!columnIndexMapped) {
			
			index_id = cursor.getColumnIndex("_id");
			index_title = cursor.getColumnIndex("title");
			index_event_location = cursor.getColumnIndex("eventLocation");
			index_desc = cursor.getColumnIndex("description");
			index_event_status = cursor.getColumnIndex("eventStatus");
			index_dtstart = cursor.getColumnIndex("dtstart");
			index_dtend = cursor.getColumnIndex("dtend");
			index_eventtimezone = cursor.getColumnIndex("eventTimezone");
			index_duration = cursor.getColumnIndex("duration");
			index_allday = cursor.getColumnIndex("allDay");
			index_hasalarm = cursor.getColumnIndex("hasAlarm");
			index_rrule = cursor.getColumnIndex("rrule");

			if (	index_id >= 0 && index_title >= 0 && index_event_location >= 0
					&& index_desc >= 0 && index_event_status >= 0 && index_dtstart >= 0
					&& index_dtend >= 0 && index_eventtimezone >= 0
					&& index_duration >= 0 && index_allday >= 0 && index_hasalarm >= 0
					&& index_rrule >= 0) {
                columnIndexMapped = true;
            }

        }
    }

    @Override
	protected ContentValues getContentValues(DataSet calendar,StringBuilder reminders) {
        ContentValues calValues = null;
        // Returns null when calendar is null or cannot be rewound; otherwise every record is
        // visited from the start.
        if (calendar != null && calendar.rewind()) {
            calValues = new ContentValues();

            String duration = "";
            String rrule = "";
            // 0 marks "no DTEND seen", so a DTEND that parses to 0 is treated as absent.
            long dtend = 0;
            while (!calendar.isAtEnd()) {
              DataRecord curRecord = calendar.getCurrent();
              if (curRecord == null) {
                calendar.next();
                continue;
              }
              // Part 0 of a record is the property name and part 2 its value. Records lacking a
              // value are skipped, so empty properties never overwrite columns.
              String strValue = curRecord.getPart(2);
              if (strValue == null || strValue.length() == 0) {
            	calendar.next();
                continue;
              }
              
              String strKey = curRecord.getPart(0);
              
              // A repeated property overwrites the earlier column value, except X-ALARM, whose
              // values are appended to reminders.
              if (strKey.equals("SUMMARY")) {                  
                calValues.put("title", strValue);				
              } else if (strKey.equals("DESCRIPTION")) {				
				calValues.put("description", strValue);				
              } else if (strKey.equals("X-ALLDAYEVENT")) {
				calValues.put("allDay", strValue);				
              } else if (strKey.equals("DTSTART")) {
                String dtstartValue = strValue;                
                // DTSTART is written as parsed, with no rounding to a whole day.
                calValues.put("dtstart", CalendarTimeUtil.parseTime(dtstartValue));				
              } else if (strKey.equals("DTEND")) {
                String dtendValue = strValue;                
                dtend = CalendarTimeUtil.parseTime(dtendValue);				
              } else if (strKey.equals("DURATION")) {
                duration = strValue;				
              } else if (strKey.equals("LOCATION")) {
				calValues.put("eventLocation", strValue);				
              } else if (strKey.equals("STATUS")) {
                String statusValue = strValue;
                calValues.put("eventStatus", CalendarValueConverter.parseStatus(statusValue));                
              } else if (strKey.equals("X-TIMEZONE")) {
                String tzValue = strValue;				
                calValues.put("eventTimezone", CalendarValueConverter.parseTzid(tzValue));				
              } else if (strKey.equals("X-ALARM")) {         		  
                reminders.append(strValue);
              } else if (strKey.equals("RRULE")) {         		  
               rrule = strValue;
              } 
              
              calendar.next();
            }

            // Without DURATION, dtend is written only if a DTEND was parsed. With DURATION, dtend
            // is not written and rrule is added when present, so an RRULE without a DURATION is
            // not stored.
            if ("".equals(duration)) {
                if (dtend != 0) {
                    calValues.put("dtend", dtend);			  
                }
            } else { 
                calValues.put("duration", duration);			
                if(!"".equals(rrule)) {
                    calValues.put("rrule", rrule);
                }
            }

            // hasAlarm is 1 when reminders holds any text after the loop, including text the
            // caller supplied.
            if(reminders != null && reminders.toString().length() > 0) {
               calValues.put("hasAlarm", 1);
            } else {
               calValues.put("hasAlarm", 0);
            }

            List accIds = null;
            // The account list is loaded on first need, and the event is placed in the first
            // account id; with no accounts, calendar_id is left unset.
            if(!mCalendarAcc.isReady()){
                mCalendarAcc.load();
            } 
            accIds = mCalendarAcc.getIds();
            if(accIds.size()>0) {
                calValues.put("calendar_id", (Integer) accIds.get(0));
            }
        }
        return calValues;
    }

	@Override
	protected Cursor getNormalCursor(String[] Projection, String Selection,	String[] SelectionArgs, String SortOrder) {
		String strSelection = null;
		String[] arrArgs = null;
		 
		Cursor cursor = null;
		
        // only the default selection and arguments are used
        if (TextUtils.isEmpty(Selection)) {     
            // The deleted filter is the first attempt. A thrown exception or null cursor moves on
            // to the visible filter below with the same projection and sort order.
            strSelection = "deleted=?";            
        }
        if (null == SelectionArgs) {            
            arrArgs = new String[] { "0" };            
        }    
        try {       
            cursor = mContentResolver.query(calanderEventURI, Projection, strSelection, arrArgs, SortOrder);
			
        } catch (Exception e) {
			if(cursor != null)
				cursor.close();
			
			cursor = null;			
		}      
		try {        
            if (null == cursor) { // fall back to the visible column
				String strVisibility = "visible" + "=?";
				arrArgs = new String[] { "1" };
				cursor = mContentResolver.query(calanderEventURI, Projection, strVisibility, arrArgs, SortOrder);
			}
		} catch (Exception e) {
            if(cursor != null)
				cursor.close();
			
			cursor = null;
        }        
        
		// Returns null when both attempts fail.
		return cursor;
	}
}
