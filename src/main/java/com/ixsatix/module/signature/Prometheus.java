/*
 * Loads the JNIEncrypt native library to back two native signing methods, and computes an HMAC in
 * Java with the standard Mac API. All three methods are static synchronized, so calls are
 * serialized on the class.
 */
package com.ixsatix.module.signature;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Prometheus {
    static {
        // Runs once when the class is first used; without it, calls to the native methods fail
        // with UnsatisfiedLinkError.
        System.loadLibrary("JNIEncrypt");
    }

    @Deprecated
    public native static synchronized int promise(Object thiz);

    public native static synchronized byte[] createSignature(Object thiz, String zipHash, String appSecret, String path, String host, String timestamp, String nonce);

    public static synchronized byte[] hamcsha1(byte[] data, byte[] key, String hmacName) {
        byte[] result = null;
        try {
            // The bytes passed as data become the MAC key, and the bytes passed as key are the
            // message that is hashed.
            SecretKeySpec signingKey = new SecretKeySpec(data, hmacName);
            Mac mac = Mac.getInstance(hmacName);
            mac.init(signingKey);
            result = mac.doFinal(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Null when the algorithm name is unknown or the key is rejected; both cases are only
        // logged.
        return result;
    }
}
