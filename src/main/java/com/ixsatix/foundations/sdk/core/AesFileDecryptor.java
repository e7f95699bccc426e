/*
 * Reads a whole file into memory and decrypts it with AES in CBC mode with PKCS5 padding,
 * returning the plaintext as a String in the platform default charset. decryptFile calls readFile,
 * copies the key bytes into a 32-byte buffer, and passes that buffer and the class IV to
 * aesDecrypt. Decryption failures are printed and turn into a null result rather than an
 * exception.
 */
package com.ixsatix.foundations.sdk.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesFileDecryptor {
    public static final byte[] iv = {};

    public static String decryptFile(String filePath) {
        String decryptedString = null;
        byte[] data = readFile(filePath);
        byte[] key = "".getBytes();
        // The key buffer is always 32 bytes, so SecretKeySpec receives a 256-bit key. The copy
        // loop runs outside the try, so a key longer than 32 bytes would throw
        // ArrayIndexOutOfBoundsException to the caller.
        byte[] re = new byte[32];
        for (int i = 0; i < key.length; i++) {
            re[i] = key[i];
        }
        try {
            byte[] decryptedData = aesDecrypt(data, re, iv);
            // new String without a charset decodes with the platform default.
            decryptedString = new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedString;
    }

    // AES解密
    public static final byte[] aesDecrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        // The key length (16, 24 or 32 bytes) selects AES-128, AES-192 or AES-256. A wrong key,
        // corrupt data or bad padding makes init or doFinal throw.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    // 根据文件读取二进制数据
    public static byte[] readFile(String filename) {
        byte[] result = null;
        try {
            File file = new File(filename);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int len;
            byte[] buf = new byte[1024];
            // Copies the file in 1024-byte chunks until read returns -1.
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            fis.close();
            bos.close();
            result = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null when the file is missing or a read fails; the exception is only printed.
        return result;
    }
}
