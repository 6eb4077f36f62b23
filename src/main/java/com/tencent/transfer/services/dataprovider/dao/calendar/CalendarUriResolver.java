/*
 * Finds a usable content URI for calendar events. resolveCalendarUri probes the given URI with a
 * query. Only when that query yields no cursor does it look up an installed provider guarded by
 * the calendar read permission and rebuild the URI on that provider's authority, keeping only the
 * last path segment.
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public class CalendarUriResolver {
	final private String readCalendarPermission = "android.permission.READ_CALENDAR";
	private Context context = null;
	private ContentResolver resolver = null;

	public CalendarUriResolver(Context context, ContentResolver resolver) {
		this.context = context;
		this.resolver = resolver;
	}
	
	public Uri resolveCalendarUri(Uri uri) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (null == cursor) {
			String authority = findCalendarProviderAuthority();
			if (null != authority) {
				String newUriString  = "content://" + authority + "/" + uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
				uri = Uri.parse(newUriString);
			}
		} else {
			cursor.close();
		}
		return uri;
	}
	
	public String findCalendarProviderAuthority() {
		List<PackageInfo> piList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (piList != null) {
			for (PackageInfo info : piList) {
				ProviderInfo[] providerInfos = info.providers;
				if (providerInfos != null) {
					for (ProviderInfo pInfo : providerInfos) {
						// The first match in package-list order wins; a provider qualifies when
						// READ_CALENDAR guards either its read side or its write side.
						if (readCalendarPermission.equals(pInfo.readPermission) || readCalendarPermission.equals(pInfo.writePermission)) {
							return pInfo.authority;
						}
					}
				}
			}
		}
		return null;
	}
}
