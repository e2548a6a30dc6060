/*
 * Hosts a WebViewCotroller from its layout, gives it a callback that logs WebShouldDo messages and
 * ignores status events, and starts loading a fixed page only when the init button is tapped.
 */
package com.telreno.weblibrary

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button

class WebMainActivity : AppCompatActivity() {

    var WebStatusCallbackEvt: WebViewCotroller.WebStatusCallback = object : WebViewCotroller.WebStatusCallback {
        override fun WebShouldDo(doing: String) {
            Log.d("=====", doing)
        }

        override fun WebStatusCallback(status: String, url: String?, errorCode: Int, description: String) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_main)

        // The callback is set right after inflation, before any page can load, because the
        // controller dereferences it with !! on every page event.
        findViewById<WebViewCotroller>(R.id.view_web).webCallBack = WebStatusCallbackEvt

        val btnInitWeb = findViewById<Button>(R.id.btn_initWeb)
        btnInitWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var mWebView = findViewById<WebViewCotroller>(R.id.view_web)
                // loadUrl also shows the controller's close button and installs its back-key
                // handling.
                mWebView!!.loadUrl("https://www.jianshu.com/p/ac175caf20d0")
            } })


        val _btn = findViewById<android.widget.Button>(R.id.button)
        _btn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
            }
        })
    }
}
