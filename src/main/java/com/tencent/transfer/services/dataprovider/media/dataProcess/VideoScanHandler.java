/*
 * Collects file paths reported during a video scan into the VideoListProvider it was built with.
 * For a message whose what is 11, it creates videoFiles on first use and appends each string from
 * the message's String[] obj. Messages with any other what are ignored, and isAvailable reports
 * false.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.os.Message;

import com.tencent.transfer.tool.MessageHandler;

import java.util.ArrayList;

class VideoScanHandler implements MessageHandler {
    final VideoListProvider videoProvider;
    
    VideoScanHandler(VideoListProvider prv){
        videoProvider = prv;
    }
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 11:
        {
            // The list is created even when obj is null, so any code 11 message leaves a non-null
            // list for getAllEntityId.
            if(videoProvider.videoFiles == null)
            videoProvider.videoFiles = new ArrayList();
            
            if(msg.obj != null){
                // obj must be a String[]; any other type throws ClassCastException.
                for(String path:(String[])msg.obj){
                    videoProvider.videoFiles.add(path);
                }
            }
        }
            break;
        default:  
            break;   
        }
    }
}
