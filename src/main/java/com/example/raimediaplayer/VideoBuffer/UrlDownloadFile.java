/*
 * Entry point for downloads. It lifts the thread's network restriction and saves into Test/ under
 * the FileUtils base folder, adding .mp4 or .jpg to the name. It passes HttpDownloader's status
 * code back.
 */
package com.example.raimediaplayer.VideoBuffer;

import android.os.Build;
import android.os.StrictMode;

public class UrlDownloadFile {

    HttpDownloader mHttpDownloader = new HttpDownloader();

    public void close(){
        if (mHttpDownloader != null) mHttpDownloader.close();
    }
    public boolean isClose(){

        return mHttpDownloader.isClose();
    }
    public void setDelegate(FileUtilsInterface delegate){
        mHttpDownloader.delegate = delegate;
    }

    public int DownloadFile( String url, String fileName,Boolean isVideo){
        //允許在目前的執行緒上存取網路
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        int result;
        // e.g. DownloadFile(url, "clip", true) writes Test/clip.mp4; false would write
        // Test/clip.jpg.
        if (isVideo)
            result = mHttpDownloader.downFile(url, "Test/",fileName + ".mp4");
        else
            result = mHttpDownloader.downFile(url, "Test/",fileName + ".jpg");


        System.out.println(result);
        return result;
    }
}
