/*
 * Wraps native encrypt and decrypt routines behind two static methods. A static initializer loads
 * the native library when the class is first used, and each call then passes the data and a key
 * fetched from native code to the matching native routine.
 */
package com.tencent.tccsync;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.wscl.util.NativeLibLoader;

public class TccTeaEncryptDecrypt {
    static{
        NativeLibLoader.loadNativeLibrary(SyncTag.getTag(), AppContextHolder.appContext);
    }

    public static byte[] encrypt(byte[] data){
        byte[] key = null;
        // The key is requested from native code anew on every call, and nothing is cached on the
        // Java side.
        key = getXXTccTeaEncryptDecryptKey();
        byte[] retv = tccXXTeaEncrypt(data, key);
        return retv;
    }

    public static byte[] decrypt(byte[] data){
        byte[] key = null;
        key = getXXTccTeaEncryptDecryptKey();
        byte[] retv = tccXXTeaDecrypt(data, key);
        return retv;
    }

    public static native byte[] getXXTccTeaEncryptDecryptKey();
    public static native byte[] tccXXTeaEncrypt(byte[] plain, byte[] key);
    public static native byte[] tccXXTeaDecrypt(byte[] cipher, byte[] key);
}
