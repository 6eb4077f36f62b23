/*
 * Collects file paths reported during a music scan into the provider it was built with. For a
 * message whose what is 12, it creates musicProvider.musicFiles on first use and appends each
 * string from the message's String[] obj. Messages with any other what are ignored, and
 * isAvailable reports false.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.os.Message;

import com.tencent.transfer.tool.MessageHandler;

import java.util.ArrayList;

class MusicScanHandler implements MessageHandler {
    final MusicListProvider musicProvider;
    
    MusicScanHandler(MusicListProvider prv){
        musicProvider = prv;
    }
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 12:
        {
            if(musicProvider.musicFiles == null)
            musicProvider.musicFiles = new ArrayList();
            
            // A null obj still leaves an empty list in place, so after any message with code 12
            // the provider sees a list rather than null.
            if(msg.obj != null){
                // obj must be a String[] here; any other type throws ClassCastException.
                for(String path:(String[])msg.obj){
                    musicProvider.musicFiles.add(path);
                }
            }
        }
            break;
        default:
             break;           
        }
    }
}
