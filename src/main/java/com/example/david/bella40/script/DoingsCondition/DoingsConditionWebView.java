/*
 * Runs one queued step that opens a web page on the shared web view and keeps it open until the
 * page asks to close. Doings sets the mode status, loads the address on the UI thread and swaps
 * the web view with the game button. The callback registered in the constructor reverses those
 * settings when the page sends Close, and marks the step closed.
 */
package com.example.david.bella40.script.DoingsCondition;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.telreno.weblibrary.WebViewCotroller;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.tool.CameraPreview;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a page in the shared web view for as long as it stays open. While open, the mode status is
 * MODEL_VIDEO_PLAYING_OR_WEBVIEW, which makes DoingsGreet wait. The page closes it by sending the
 * action "Close".
 */
public class DoingsConditionWebView extends DoingsCondition {

    String mLoadUrl = "";
    WebViewCotroller mWebViewCotroller;
    CameraPreview mCameraPreview;
    Activity mAct;
    BellaStatus mBellaStatus;
    Button mGameBtn;

    public DoingsConditionWebView(Activity activity, String loadUrl, WebViewCotroller webViewCotroller, BellaStatus bellaStatus, CameraPreview cameraPreview, Button gameBtn){
        mLoadUrl = loadUrl;
        mWebViewCotroller = webViewCotroller;
        mCameraPreview = cameraPreview;
        mAct = activity;
        // The callback already exists here because field initializers run before the constructor
        // body. It goes to the controller that ScriptFactory passes to every web view step.
        mWebViewCotroller.setWebCallBack(mWebviewCBEvt);
        mBellaStatus = bellaStatus;
        mGameBtn = gameBtn;
    }

    public boolean Doings() {
        if(super.Doings()){
            return false;
        }
        // The mode is set before the page loads, so a greeting that reaches its wait loop after
        // this point blocks until Close.
        mBellaStatus.SetModeStatus(BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW);
        loadUrl(mLoadUrl);
        // This value stays in effect while the page is open, and the Close handler sets it back to
        // 100.
        mCameraPreview.setDefFramTime(2000);
        return true;
    }

    private void loadUrl(final String url){
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewCotroller.loadUrl(url);
                // This code is already on the UI thread, so runOnUiThread inside setVisibility
                // runs at once instead of posting. The page therefore shows right after loading
                // starts.
                setVisibility(View.VISIBLE);
            }
        });
    }

    void setVisibility(final int value){
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewCotroller.setVisibility(value);
                // The game button always takes the opposite state: hidden while the web view
                // shows, and shown once the web view is GONE.
                if(value == View.GONE){
                    mGameBtn.setVisibility(View.VISIBLE);
                }else{
                    mGameBtn.setVisibility(View.GONE);
                }

            }
        });
    }

    WebViewCotroller.WebStatusCallback mWebviewCBEvt = new WebViewCotroller.WebStatusCallback() {
        @Override
        public void WebStatusCallback(@NotNull String status, @Nullable String url, int errorCode, @NotNull String description) {
            Log.d("","");
        }

        @Override
        public void WebShouldDo(@NotNull String doing) {
            // Every action except "Close" is ignored. Closing undoes the settings made in Doings,
            // so MODEL_IDLE lets waiting greetings continue.
            if(doing.equals("Close")){
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                        // ScriptFactory's worker drops a closed step from the head of its queue,
                        // and that lets the next step run.
                        mClose=true;
                        mBellaStatus.SetModeStatus(BellaStatus.MODEL_IDLE);
                        mCameraPreview.setDefFramTime(100);
                    }
                });
            }
        }
    };

}
