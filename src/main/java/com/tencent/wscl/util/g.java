/*
 * Returns Build.MANUFACTURER; DeviceInfo reaches this class by reflection only above API level 4.
 */
package com.tencent.wscl.util;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(9)
public final class g
{
	/**
	 * 返回设备厂商
	 * 
	 * @return
	 */
	public String getManufacturer()
	{
		return Build.MANUFACTURER;
	}
}
