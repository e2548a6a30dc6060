/*
 * Checks whether the network works by first asking ConnectivityManager for an active, connected
 * network and then running the system ping binary against a fixed address. It also shows long
 * toasts on the UI thread. showToast and isConnected both use the Activity stored by
 * onbtnPingClicked, so that call must come first.
 */
package com.example.david.bella40.tool.TestTool;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class RaiPing
{
    String TAG = "ping";

    /**
     * Null until onbtnPingClicked runs.
     */
    Activity mAct;

    public RaiPing()
    {

    }

    public void onbtnPingClicked(Activity act)
    {
        mAct = act;
    }

    public void showToast( final String msg)
    {
        // runOnUiThread lets this be called from a background thread.
        mAct.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    //偵測有無網路
    private boolean isConnected()
    {
        ConnectivityManager connManager = (ConnectivityManager) mAct.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // With no active or connected network it returns false at once, without running ping.
        if (info == null || !info.isConnected())
        {
            Log.d(TAG, "網路 不通");
            return false;
        }
        else
        {
            if (info.isAvailable())
            {
                // 網路已經開啟
                try
                {
                    Log.d(TAG, "info is available");
                    // Stderr is merged into stdout, so error text lands in the same result string.
                    ProcessBuilder ps = new ProcessBuilder("/system/bin/ping", "-c 4", "168.95.1.1").redirectErrorStream(true);
                    Process pr;
                    boolean status = false;
                    pr = ps.start();
                    try
                    {
                        String result = "";
                        // 取得命令結果的輸出流
                        InputStream is = pr.getInputStream();
                        // 取得命令的輸出流
                        OutputStream os = pr.getOutputStream();
                        // 讀取輸出流
                        InputStreamReader isr = new InputStreamReader(is, "utf-8");
                        Log.d(TAG, "read instream");
                        int read = 0;
                        // Reads one byte at a time, each appended as a char, until ping closes its
                        // output; this blocks until ping ends.
                        while ((read = is.read()) != -1)
                        {
                            result = result + (char)read;
                        }
                        os.close();
                        is.close();
                        isr.close();
                        // Ping prints "ttl" only on reply lines, so one reply is enough for true,
                        // while four lost packets leave false.
                        if (result.indexOf("ttl") >= 0)
                        {
                            status = true;
                        }
                    }
                    catch (Exception e) { }
                    finally
                    {
                        // Runs even when reading throws, so the process is always ended.
                        pr.destroy();
                    }
                    return status;
                }
                catch (Exception e) { }
            }
            else
            {
                return false;
            }
        }
        // Reached when starting the process throws.
        return false;
    }
}
