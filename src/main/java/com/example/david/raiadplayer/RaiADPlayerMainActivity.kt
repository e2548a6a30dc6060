/*
 * Test screen that drives two RaiAdView players from six buttons. The upper view can stream a
 * remote MP4 and be paused or resumed, and both views can play files from an mp4 folder under
 * external storage. The upper player's release depends on the platform level: on M and below it
 * happens in onPause, above M in onStop. The lower player is released in onDestroy.
 */
package com.example.david.raiadplayer

import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.google.android.exoplayer2.util.Util

class RaiADPlayerMainActivity : AppCompatActivity() {

    var mRaiadview: RaiAdView? = null
    var mRaiadviewUnder: RaiAdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rai_adplayer_main)
        // The casts throw if the layout's views with these ids are not RaiAdView instances.
        mRaiadview = findViewById(R.id.raiadview) as RaiAdView
        mRaiadviewUnder = findViewById(R.id.raiadview_under) as RaiAdView
        val button = findViewById<Button>(R.id.button)
        button.setOnClickListener { mRaiadview!!.playUrl("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4") }

        val button2 = findViewById<Button>(R.id.button2)
        button2.setOnClickListener { mRaiadview!!.pausePlayer() }

        val button3 = findViewById<Button>(R.id.button3)
        button3.setOnClickListener { mRaiadview!!.continuePlayer() }

        val button4 = findViewById<Button>(R.id.button4)
        button4.setOnClickListener {
            // Buttons 4 and 5 play the same file, 1.mp4, in the upper and lower views
            // respectively.
            val videopath = Environment.getExternalStorageDirectory().toString() + "/mp4/1.mp4"
            mRaiadview!!.playUrl(videopath)
        }
        val button5 = findViewById<Button>(R.id.button5)
        button5.setOnClickListener {
            val videopath = Environment.getExternalStorageDirectory().toString() + "/mp4/1.mp4"
            mRaiadviewUnder!!.playUrl(videopath)
        }
        val button6 = findViewById<Button>(R.id.button6)
        button6.setOnClickListener {
            // The lower view can be switched between 1.mp4 and 8.mp4 by buttons 5 and 6.
            val videopath = Environment.getExternalStorageDirectory().toString() + "/mp4/8.mp4"
            mRaiadviewUnder!!.playUrl(videopath)
        }
    }
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > android.os.Build.VERSION_CODES.M) {
        }
    }

    override  fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= android.os.Build.VERSION_CODES.M) {
        }
    }

    override  fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            // Before API 24 an activity is not kept visible while paused, so the player can be
            // released as soon as it pauses.
            mRaiadview!!.releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > android.os.Build.VERSION_CODES.M) {
            // From API 24 a paused activity can stay visible in multi-window mode, so release
            // waits until it is no longer shown.
            mRaiadview!!.releasePlayer()
        }
    }

    /**
     * Nothing starts the lower view's video again on return, so it and its timer are released
     * only when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRaiadviewUnder!!.releasePlayer()
    }
}
