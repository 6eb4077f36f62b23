// Stand-in for com.tencent.qqpim.sdk.appcontext.AppContextHolder of the maker's other SDK: holds
// the application Context that BackgroundServiceLogic.initForSdk sets.
package com.tencent.qqpim.sdk.appcontext;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;
}
