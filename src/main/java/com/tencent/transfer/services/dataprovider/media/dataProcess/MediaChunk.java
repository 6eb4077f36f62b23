/*
 * Holds one media item's path, bytes and ready flag, bound to the provider that owns it.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

class MediaChunk {
    public String path;
    public byte[] data;
    public boolean ready;
    final MediaProvider provider;
    
    MediaChunk(MediaProvider prv){
        provider = prv;
    }
}
