/*
 * Collects file paths reported during a picture scan into the PictureListProvider it was built
 * with. For a message whose what is 10, it creates pictureFiles on first use and appends each
 * string from the message's String[] obj. Messages with any other what are ignored, and
 * isAvailable reports false.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.os.Message;

import com.tencent.transfer.tool.MessageHandler;

import java.util.ArrayList;

class PictureScanHandler implements MessageHandler {
    final PictureListProvider pictureProvider;
    
    PictureScanHandler(PictureListProvider prv){
        pictureProvider = prv;
    }
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 10:
        {
            // The list is created even when obj is null, so any code 10 message leaves a non-null
            // list for getAllEntityId.
            if(pictureProvider.pictureFiles == null)
            pictureProvider.pictureFiles = new ArrayList();
            
            if(msg.obj != null){
                // obj must be a String[]; any other type throws ClassCastException.
                for(String path:(String[])msg.obj){
                    pictureProvider.pictureFiles.add(path);
                }
            }
        }
            break;
        default:
            break;   
        }
    }
}
