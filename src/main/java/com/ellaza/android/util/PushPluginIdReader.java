/*
 * Reads a numeric push id from a file in the external storage root and keeps it in a static cache.
 * getPushId calls readPushIdFile, which takes the file's first line, Base64-decodes it and
 * decrypts it with AES. The key is the MD5 digest of a fixed name, fitted to 16 bytes. getPushId
 * then parses the resulting text as a long. Each helper returns null or an empty string on failure
 * instead of throwing, so any failure reaches the caller as 0.
 */
package com.ellaza.android.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PushPluginIdReader {
    private static final String pushPluginName = "com.ixintui.push.plugin";
    private static final String cachedPushId = "com.ixintui.push.tk";
    
    private static long cachedId = 0;
    
    public static long getPushId(){
        // 0 means both "not loaded yet" and "failed", so after a missing file or bad content every
        // call reads the file again.
        if(cachedId != 0){
            return cachedId;
        }
        String idStr = readPushIdFile();
        if(!TextUtils.isEmpty(idStr)){
            try{
                cachedId = Long.parseLong(idStr);
            }catch (Exception e) {
                // Text that is not a valid long, such as "12a", leaves the cache at 0.
                cachedId = 0;
            }
        }
        return cachedId;
    }
    
    private static String readPushIdFile(){
        String result = null;
        BufferedReader reader = null;
        try{
            // Returns null when external storage is not mounted; getPushId treats null like empty
            // text and returns 0.
            if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                return result;
            }
            File file = new File(Environment.getExternalStorageDirectory(),cachedPushId);
            if(!file.exists()){
                return result;
            }
            FileInputStream is = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(is));
            // Only the first line is used; an empty file gives null, which decryptBase64 turns
            // into an empty string.
            String tt = reader.readLine();
            result = decryptBase64(getPluginKey(), tt);
        }catch (Exception e) {
            return result;
        }finally{
            // Closing the reader also closes the wrapped FileInputStream; errors while closing are
            // ignored.
            try {
                if(reader != null){
                    reader.close();
                }
            } catch (Exception e2) {
            }
        }
        return result;
    }
    
    
    private static byte[] getPluginKey(){
        // An MD5 digest is 16 bytes, so padKey copies it whole and the result is a 128-bit AES
        // key.
        return md5(PushPluginIdReader.pushPluginName.getBytes());
    }

    private static byte[] md5(byte[] data){
        byte[] result = null;
        try{
            // Returns null if MD5 is unavailable, and aesDecrypt then returns null because the key
            // is null.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            result = md.digest();
        }catch (Exception e) {
        }
        return result;
    }
    
    private static String decryptBase64(byte[] key, String data){
        String result = "";
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try{ 
            // These flags accept input that has no trailing = padding and no line breaks.
            byte[] data2 = Base64.decode(data, Base64.NO_PADDING | Base64.NO_WRAP); 
            if(data2 != null && data2.length != 0){
                byte[] aesResult = aesDecrypt(key, data2);
                if(aesResult != null && aesResult.length != 0){
                    result = new String(aesResult,"UTF-8");
                }
            }
        }catch (Exception e) {
            
        }
        return result;
    }
    
    @SuppressLint("GetInstance") 
    private static byte[] aesDecrypt(byte[] key, byte[] data) throws Exception{
        byte[] result = null;
        if(key == null || data == null || key.length == 0 || data.length == 0){
            return result;
        }
        try{
            SecretKeySpec k = new SecretKeySpec(padKey(key), "AES");
            // No mode or padding is named here, so the provider's default transformation for AES
            // is used.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, k);
            result = cipher.doFinal(data);
        }catch (Exception e) {
        }
        return result;
    }
    
    private static byte[] padKey(byte[] key){
        // Keys shorter than 16 bytes are zero-filled at the end and longer ones are cut to 16. For
        // example, a 10-byte key gives 10 key bytes followed by 6 zeros.
        byte[] aesKey = new byte[16];
        System.arraycopy(key, 0, aesKey, 0, Math.min(key.length,aesKey.length ) ); 
        return aesKey;
    }
}
