/*
 * Downloads one URL to a local file over HttpURLConnection and reports to registered
 * DownloadTaskInterFace listeners. downloadUrl runs in the calling thread, streaming 4096-byte
 * chunks and sending progress percentages. It finishes with an error message or with DownLoadDone.
 * Another thread can call stop(), which sets a volatile flag that the read loop checks.
 * downloadUrl returns null on success, "stop" when stopped, and error text otherwise.
 */
package com.example.david.raidownloadfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadTask{

    private ArrayList<DownloadTaskInterFace> delegateList;
    /**
     * New delegates are inserted at the front, so removeInterFace removes a delegate only when it
     * is the most recently added one and otherwise does nothing.
     */
    public void addInterFace(DownloadTaskInterFace delegate){
        delegateList.add(0, delegate);
    }
    public void removeInterFace(DownloadTaskInterFace delegate){
        if (delegateList.size()>0){
            if (delegateList.get(0)==delegate)
                delegateList.remove(0);
        }
    }

    volatile boolean mStop = false;
    Object mTag;

    public DownloadTask() {
        delegateList = new ArrayList<DownloadTaskInterFace>();
        mStop = false;
    }

    /**
     * Sets the flag, then sleeps 100 ms so the loop has a chance to see it; it does not wait for
     * the loop to exit.
     */
    public void stop(){
        mStop = true;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void haveFile(String url,String filePath,Object tag){
        for (int i = 0; i<delegateList.size();i++)
            delegateList.get(i).DownLoadHaveFile(filePath, url,tag);
    }

    public void DownLoadEnd(){
        for (int i = 0; i<delegateList.size();i++)
            delegateList.get(i).DownLoadEnd();
    }

    public String downloadUrl(String url,String filePath,Object tag) {
        mStop = false;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        mTag = tag;
        // Any existing file at filePath is removed before connecting, so the earlier copy is gone
        // even if this download then fails.
        File f = new File(filePath);
        if(f.exists()){
            f.delete();
        }

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                String s = "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
                for (int i = 0; i<delegateList.size();i++)
                    delegateList.get(i).DownLoadError(s);

                return s;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(filePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop when requested
                if(mStop)
                    return "stop";


                total += count;
                // publishing the progress....

                if (fileLength > 0) // only if total length is known
                    for (int i = 0; i<delegateList.size();i++)
                        delegateList.get(i).DownLoadIng(filePath,(int) (total * 100 / fileLength));

                output.write(data, 0, count);
            }
        } catch (Exception e) {
            for (int i = 0; i<delegateList.size();i++)
                delegateList.get(i).DownLoadError(e.toString());

            return e.toString();

        } finally {
            // A close failure returns its error text from the finally block, replacing any earlier
            // return value; the connection is still disconnected and DownLoadDone is skipped.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException closeError) {
                if (connection != null)
                    connection.disconnect();
                for (int i = 0; i<delegateList.size();i++)
                    delegateList.get(i).DownLoadError(closeError.toString());
                return closeError.toString();
            }

            if (connection != null)
                connection.disconnect();
        }
        // Reached only when no earlier return fired; the tag passed is the one given to this call.
        for (int i = 0; i<delegateList.size();i++)
            delegateList.get(i).DownLoadDone(filePath,url,mTag);
        return null;
    }
}
