/*
 * Parcelable snapshot of the Wi-Fi and mobile NetworkInfo.State values, passed between the
 * network-change receiver, service and handler.
 */
package com.tencent.transfer.background.networkchange;

import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class NetworkChangeObject implements Parcelable {

    public NetworkInfo.State wifiState;
    public NetworkInfo.State mobileState;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each state is written as its enum ordinal, with -1 for null. The Parcel constructor
        // reads the two ints back in the same order, Wi-Fi first.
        dest.writeInt(this.wifiState == null ? -1 : this.wifiState.ordinal());
        dest.writeInt(this.mobileState == null ? -1 : this.mobileState.ordinal());
    }

    public NetworkChangeObject() {
    }

    protected NetworkChangeObject(Parcel in) {
        int tmpWifiState = in.readInt();
        this.wifiState = tmpWifiState == -1 ? null : NetworkInfo.State.values()[tmpWifiState];
        int tmpMobileState = in.readInt();
        this.mobileState = tmpMobileState == -1 ? null : NetworkInfo.State.values()[tmpMobileState];
    }

    public static final Parcelable.Creator<NetworkChangeObject> CREATOR = new NetworkChangeObjectCreator();
}
