/*
 * Turns a download URL and type into a file name, and stores finished names in the app's private
 * SharedPreferences, keyed by the URL followed by the type. getInstance hands out one shared
 * instance. The temporary-name helpers let the downloader tell a partial file from a finished one
 * by a fixed suffix.
 */
package com.example.david.raidownloadfile;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

public class RaiUrlFileNameCache {
    Context mContext;
    String mSavePath="";
    String mFileName="RaiUrlFileNameCache";
    static final String TMPFILE = "_raitmpfile";

    private static RaiUrlFileNameCache instance = null;

    public RaiUrlFileNameCache(Context c){
        mContext = c;
    }

    /**
     * Keeps the context passed on the first call and ignores the contexts of later calls.
     */
    public static RaiUrlFileNameCache getInstance(Context c) {
        if (instance == null)
            instance = new RaiUrlFileNameCache(c);
        return instance;
    }


    public String setFileNameByUrl(String Url,String type){

        String filename = getFielName(Url,type);
        SharedPreferences prefs = mContext.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Url+type , filename);
        edit.commit();
        return filename;
    }

    public String getFileNameByUrl(String Url,String type){

        SharedPreferences prefs =  mContext.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        String filename = prefs.getString(Url+type, "");
        // The fallback computes the same name that setFileNameByUrl would store, so the result
        // does not depend on whether the entry exists.
        if(filename.equals("")) filename = getFielName(Url,type);
        return filename;

    }

    public boolean checkIsFileNameTmp(String Name){
        return Name.endsWith(TMPFILE);
    }

    public String removeFielNameTmp(String Name){
        String str="";
        if(checkIsFileNameTmp(Name)){
            // Cuts the 11 characters of TMPFILE, so a.mp3_raitmpfile gives a.mp3. A name without
            // the suffix gives an empty string.
            str = Name.substring(0,Name.length()-11);
        }
        return str;
    }

    public String getFielNameTmp(String Url,String type){
        return getFielName(Url,type) + TMPFILE;
    }


    public String getFielName(String Url,String type){
        String filename = Url;
        filename = filename.replace("\\","");
        filename = filename.replace(":","");
        filename = filename.replace("%","");
        filename = filename.replace("/","");
        filename = filename.replace("-","");
        filename = filename.replace("?","");
        filename = filename.replace("=","");

        // Names over 150 characters become a 32-character hex digest before the type is appended.
        if(filename.length()>150) filename = MD5(filename);

        return filename + "." + type;
    }

    public String MD5(String strSrc){
        MessageDigest md5 = null;
        try{
            md5 = MessageDigest.getInstance("MD5");
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
        char[] chars = strSrc.toCharArray();
        byte[] bytes = new byte[chars.length];
        // Each char is cut to its low 8 bits, so characters above 255 lose their high byte before
        // hashing.
        for(int i=0;i<chars.length;i++){
            bytes[i] = (byte)chars[i];
        }
        byte[] md5Bytes = md5.digest(bytes);
        StringBuffer hexValue = new StringBuffer();
        for( int i = 0; i < md5Bytes.length; i++){
            int val = md5Bytes[i]&0xff;
            if(val < 16) hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

}
