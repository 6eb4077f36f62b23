/*
 * Background side of the network-change app: it receives each snapshot posted by
 * NetworkChangeService and forwards it to the client only when it differs from the last one
 * forwarded. The first snapshot is always forwarded. Later ones are dropped when both the Wi-Fi
 * and the mobile state equal those in lastObject. Forwarded snapshots go out with arg1 = 0, inside
 * a Bundle under the key "NETWORKINFO".
 */
package com.tencent.transfer.background.networkchange;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

public class NetworkChangeHandler extends BackgroundServer{

    /**
     * Last snapshot sent to the client. It is null until the first message and is replaced only
     * when a change is forwarded.
     */
    private NetworkChangeObject lastObject;

    /**
     * A null on either side counts as different, so a snapshot carrying a null state is never
     * dropped as a duplicate.
     */
    private boolean isSameState(NetworkInfo.State s1,NetworkInfo.State s2){
        if(s1 == null || s2 == null){
            return false;
        }else{
            if(s1 == s2){
                return true;
            }else{
                return false;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if(null == msg || msg.what != 8200) {
            return;
        }

        switch (msg.arg1){
            // arg1 = 1 is the value NetworkChangeService.notifyNetworkChanged sends.
            case 1:{
                NetworkChangeObject object = null;
                try {
                    object = (NetworkChangeObject)msg.obj;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A missing payload, or one that is not a NetworkChangeObject, is ignored and
                // leaves lastObject unchanged.
                if(object == null){
                    return;
                }
                boolean bMobileState=false;
                boolean bWifiState=false;

                if(lastObject!=null){
                    bMobileState = isSameState(lastObject.mobileState,object.mobileState);
                    bWifiState = isSameState(lastObject.wifiState,object.wifiState);
                    // Example: the last snapshot was Wi-Fi CONNECTED and mobile DISCONNECTED, and
                    // the new one is Wi-Fi CONNECTED and mobile CONNECTED. That gives bWifiState
                    // true and bMobileState false, so the new snapshot is forwarded.
                    if(bMobileState && bWifiState){//和上一个状态相同，不做处理
                        return;
                    }else{
                        lastObject=object;

                        Message msg2 = Message.obtain();
                        msg2.arg1 = 0;
                        Bundle bundle = new Bundle();
                        // The class loader lets the receiving side unparcel the
                        // NetworkChangeObject from the Bundle.
                        bundle.setClassLoader(NetworkChangeObject.class.getClassLoader());
                        bundle.putParcelable("NETWORKINFO",lastObject);
                        msg2.setData(bundle);

                        sendMessageToClient(msg2);
                    }

                    }else{
                    //第一次通知
                    lastObject=object;

                    Message msg2 = Message.obtain();
                    msg2.arg1 = 0;
                    Bundle bundle = new Bundle();
                    bundle.setClassLoader(NetworkChangeObject.class.getClassLoader());
                    bundle.putParcelable("NETWORKINFO",lastObject);
                    msg2.setData(bundle);

                    sendMessageToClient(msg2);
                }
            }

            default:
                break;
        }
    }
}
