/*
 * A generic Parcelable creator for NetworkChangeObject. createFromParcel defers to the class's
 * Parcel constructor, which must read values in the order writeToParcel wrote them. newArray
 * allocates a typed array whose slots start as null.
 */
package com.tencent.transfer.background.networkchange;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a NetworkChangeObject from the parcel its writeToParcel wrote.
 */
final class NetworkChangeObjectCreator implements Parcelable.Creator<NetworkChangeObject> {

    @Override
    public NetworkChangeObject createFromParcel(Parcel source) {
        return new NetworkChangeObject(source);
    }

    @Override
    public NetworkChangeObject[] newArray(int size) {
        return new NetworkChangeObject[size];
    }
}
