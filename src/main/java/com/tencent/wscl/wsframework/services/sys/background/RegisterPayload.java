/*
 * Carried in obj of the registration message: the app id and the Messenger the service should
 * reply to.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.os.Messenger;

public class RegisterPayload {
    public int appId;
    public Messenger clientMessenger;
}
