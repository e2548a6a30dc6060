package com.example.david.bella40.tool;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the first URL into the directory set with setPath, which must be called before
 * execute. The result is null, or the error when the download failed; its partial file is then
 * removed.
 */
public class DownloadFile extends AsyncTask<String, Integer, String> {
    public void setPath(String savePath) {
        this.savePath = savePath;
    }

    String savePath;

    @Override
    public String doInBackground(String... sUrl) {
        try { /* 開啟與網路的連線 */
            URL url = new URL( sUrl[0] );
            URLConnection conection = url.openConnection();
            conection.connect();
            int lenghtOfFile = conection.getContentLength(); /* 取得檔案大小 */
            InputStream input = new BufferedInputStream( url.openStream() );
            /* 建立檔案 */
            String fileName = getFielName(sUrl[0]);
            OutputStream output = new FileOutputStream(savePath + "/" + fileName );
            byte data[] = new byte[1024];
            long total = 0;
            int count = 0;
            while ( ( count = input.read( data )) != -1 ) { /* long型態的轉換，否則在檔案大於2GB會造成錯誤*/
                total += count;
                // total is a long, so total * 100 cannot overflow int before the division.
                // Example: 512 of 1024 bytes gives 50.
                // A server that gives no size (-1) gets no progress.
                if (lenghtOfFile > 0)
                    publishProgress( (int)(total * 100 / lenghtOfFile ) );
                output.write( data, 0, count );
            }
            output.flush(); // 將檔案輸入
            output.close(); // 關閉檔案
            input.close(); // 關閉輸入流
        } catch( Exception e ) {
            Log.d( "error:", ""+e.toString() );
            new File(savePath, getFielName(sUrl[0])).delete();
            return e.toString();
        }
        return null;
    }

    public static boolean fileIsExists(File file) {
        try {
            if (!file.exists()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public String getFielName(String url) {
        url = url.replace("\\", "");
        url = url.replace(":", "");
        url = url.replace("%", "");
        url = url.replace("/", "");
        url = url.replace("-", "");
        url = url.replace("?", "");
        url = url.replace("=", "");
        url = url + ".mp3";

        return url;
    }

}
