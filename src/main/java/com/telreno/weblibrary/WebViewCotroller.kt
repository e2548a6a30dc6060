/*
 * Wraps a WebView and a close button, inflated from a layout, into one view that reports page
 * events to a WebStatusCallback and can close itself. The custom WebViewClient loads each link in
 * place, reports it as Loading and checks it for a close trigger whose delay comes from the URL.
 * Both that trigger and the close button go through one shared Timer, which blanks the page, hides
 * the button and sends "Close" through WebShouldDo.
 */
package com.telreno.weblibrary

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

open class WebViewCotroller : FrameLayout {
    private var mContext: Context? = null
    /**
     * Must be assigned before any page loads, since every WebViewClient event and the close timer
     * call it with !!.
     */
    open var webCallBack: WebStatusCallback? = null
    /**
     * Holds at most one pending close: setWebTimer cancels the previous one before scheduling, and
     * onDetachedFromWindow cancels it.
     */
    private var mTimer: Timer? = null


    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // Runs for each of the three constructors, so every way of creating the view inflates and
        // configures it.
        init(context)
    }


    private fun init(context: Context) {

        this.mContext = context
        // Attaching to this FrameLayout makes web_main and web_close children of the view, so the
        // findViewById calls in settingWebView and below depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.view_web, this, true)
        settingWebView()

        val _webclose = findViewById<ImageButton>(R.id.web_close)
        _webclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                closeWeb()
            }
        })

    }

    private fun settingWebView() {
        val wvClient = object : WebViewClient() {
            // The page is loaded in this view and true is returned, so WebView does not load it a
            // second time; both forms check for a close trigger and send "Loading".
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                WebActionCondition(url)
                webCallBack!!.WebStatusCallback("Loading", url)
                return true
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return shouldOverrideUrlLoading(view, request.url.toString())
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                webCallBack!!.WebStatusCallback("Start", url)
                super.onPageStarted(view, url, favicon)

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                webCallBack!!.WebStatusCallback("Finish", url)
                super.onPageFinished(view, url)
            }


            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                val errorMessage = (description
                        + " errorCode: " + errorCode
                        + " failURL: " + failingUrl
                        + " description: " + description)
                println(errorMessage)

                // Only this report fills in errorCode and description; Loading, Start and Finish
                // leave the interface defaults.
                webCallBack!!.WebStatusCallback("ReceivedError", failingUrl, errorCode, description)
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {

                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view,
                        error.errorCode, error.description.toString(),
                        request.url.toString())
            }
        }

        val _webview = findViewById<WebView>(R.id.web_main)
        _webview.webViewClient = wvClient

        val settings = findViewById<WebView>(R.id.web_main).settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
    }

    // URLs containing "close" schedule the page to be closed
    private fun WebActionCondition(url: String) {

        // The match is case-sensitive and can be anywhere in the URL, host or path included; a URL
        // with "close" but no valid delay schedules nothing, because getUrlControlTime returns -1.
        if (url.indexOf("close") != -1) {

            val time = getUrlControlTime(url)
            if (time >= 0) {
                setWebTimer(time)
            }

        }
    }

    fun loadUrl(urlPath: String){

        var _webview = findViewById<WebView>(R.id.web_main)
        _webview.loadUrl(urlPath)

        var _webclose = findViewById<ImageButton>(R.id.web_close)
        _webclose.visibility = View.VISIBLE

        var _web_main = findViewById<WebView>(R.id.web_main)
        // The key listener goes on the WebView itself, which is why OnKeyEvent can cast its view
        // to WebView.
        _web_main.setOnKeyListener(OnKeyEvent)
    }

    // Reads the seconds after "bellaWebviewSec=" and returns them in milliseconds,
    // or -1 when the value is missing or not a valid number of seconds
    private fun getUrlControlTime(urlPath: String): Long {

        val _bellaWebviewSec = "bellaWebviewSec="
        val paramIndex = urlPath.indexOf(_bellaWebviewSec)
        if (paramIndex == -1) {
            return -1
        }
        val start_index = paramIndex
                .plus(_bellaWebviewSec.length)

        // Everything up to the end of the URL is taken, so "close?bellaWebviewSec=5" gives 5, but
        // "bellaWebviewSec=5&a=1" fails to parse and yields -1.
        val _text = urlPath.substring(start_index, urlPath.length)

        val seconds = _text.toLongOrNull()
        // The upper bound keeps times(1000) from overflowing a Long.
        if (seconds == null || seconds < 0 || seconds > Long.MAX_VALUE / 1000) {
            return -1
        }

        var _gettime = seconds.times(1000)
        println("time: $_gettime")

        return _gettime
    }

    interface WebStatusCallback {
        fun WebStatusCallback(status: String, url: String? = "", errorCode: Int = 200, description: String = "")
        fun WebShouldDo(doing: String)
    }

    /**
     * Supplies the "Close" label that the close timer passes to WebShouldDo; inside this class the
     * name refers to this nested class, not to the interface method.
     */
    private class WebShouldDo {
        companion object {
            fun isClose():String{
                return "Close"
            }

        }

    }


    private fun closeWeb(){

        // A zero delay makes the shared timer blank the page and send "Close" at once, replacing
        // any delay a close URL set; the button is hidden here at once, before the timer task
        // runs.
        setWebTimer(0)

        var _webclose = findViewById<ImageButton>(R.id.web_close)
        _webclose.visibility = View.GONE
    }



    private val OnKeyEvent = object: View.OnKeyListener{
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

            // Back is consumed only on key-down and only while there is history; otherwise false
            // lets the activity handle Back, for example to leave the screen.
            if(event!!.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode
                    && (v as WebView).canGoBack()){
                v.goBack()
                return true
            }

            return false
        }
    }

    // The view goes with its screen, so a close still pending is dropped and the timer's thread ends.
    override fun onDetachedFromWindow() {
        mTimer?.cancel()
        super.onDetachedFromWindow()
    }

    private fun setWebTimer(time: Long){
        if(mTimer != null){
            // Cancelling first means a newer close replaces a pending one: a 5000 ms close
            // followed by closeWeb fires only once, immediately.
            mTimer!!.cancel()
        }

        mTimer = Timer()
        mTimer!!.schedule(object : TimerTask(){
            override fun run() {

                // The TimerTask runs on the timer's thread; uiThread posts the view changes to the
                // main thread, while WebShouldDo is called from the doAsync background thread.
                doAsync {
                    uiThread {

                        var _webView = findViewById<WebView>(R.id.web_main)
                        _webView.loadUrl("about:blank")

                        var _webClose = findViewById<ImageButton>(R.id.web_close)
                        _webClose.visibility = View.GONE
                    }

                    webCallBack!!.WebShouldDo(WebShouldDo.isClose())
                }

            }
        },time)
    }
}
