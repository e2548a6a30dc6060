/*
 * Plays either a video stream through ExoPlayer or a local image shown for a set number of
 * seconds, inside one inflated layout, and reports progress to a RaiPlayerInterface delegate.
 * playUrl and playImageUrl both call releasePlayer first, so a new request tears down the previous
 * player and image timer. imageMode decides whether pausePlayer and continuePlayer act on the
 * image or on the player. Image changes are posted to the UI thread through the host Activity,
 * while the image timer's callbacks, including their delegate calls, run on the Timer's own
 * thread.
 */
package com.example.david.raiadplayer

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.util.Timer
import java.util.TimerTask

open class RaiAdView : FrameLayout {
    private var player: SimpleExoPlayer? = null
    /**
     * Tracks the intended playWhenReady value: pausePlayer sets it false, continuePlayer and
     * playUrl set it true.
     */
    private var shouldAutoPlay: Boolean = false
    private var trackSelector: DefaultTrackSelector? = null
    private var useController:Boolean = false
    private var hostContext: Context? = null
    private var delegate: RaiPlayerInterface? = null

    private var imageView: ImageView? = null
    /**
     * True after playImageUrl and false after playUrl; it selects the branch taken in pausePlayer
     * and continuePlayer.
     */
    private var imageMode:Boolean=false


    /**
     * A cancelled Timer cannot schedule again, so each reschedule cancels this one and assigns a
     * fresh non-daemon Timer.
     */
    private var timer = Timer("close image", false)

    init {
        this.init(context)
    }

    /**
     * Only state changes and errors reach the delegate; playbackState is one of the Player.STATE_*
     * values, for example 4 when playback ends.
     */
    var playerEvt: Player.EventListener = object : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}

        override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}

        override fun onLoadingChanged(isLoading: Boolean) {}

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            log("onPlayerStateChanged" + playbackState)
            if (delegate != null) {
                delegate!!.PlayerStatus(playbackState)
            }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {}

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

        override fun onPlayerError(error: ExoPlaybackException?) {
            log("onPlayerError")
            if (delegate != null && error != null) {
                delegate!!.PlayerError(error.toString())
            }
        }

        override fun onPositionDiscontinuity(reason: Int) {}

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
        override fun onSeekProcessed() {}
    }

    constructor(context: Context) : super(context, null)


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    // The init block above already inflates the layout for every constructor.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)



    /**
     * Every later image or stop call casts hostContext to Activity, so the view must be created
     * with an Activity context or those calls throw ClassCastException.
     */
    fun init(context : Context){
        hostContext = context
        LayoutInflater.from(context).inflate(R.layout.raiadview,this,true)
        imageView = this.findViewById<ImageView>(R.id.adviewimageView)
        val touchBtn = this.findViewById<Button>(R.id.touchBtn)
        touchBtn.setOnClickListener() {
            if (delegate != null) {
                delegate!!.PlayerTouchEvt()
            }
        }

    }


    fun setRaiPlayerInterface(delegate: RaiPlayerInterface) {
        this.delegate = delegate
    }


    /**
     * Steps: hide the image, release any previous player, build a fresh player and attach it to
     * the view, then prepare the source so playback starts once it is ready.
     */
    fun playUrl(url: String) {
        imageMode=false
        imageviewVisibility(View.GONE)
        releasePlayer()
        shouldAutoPlay = true
        val bandwidthMeter = DefaultBandwidthMeter()
        val extractorsFactory = DefaultExtractorsFactory()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "mediaPlayerSample"), bandwidthMeter)


        // The two null event arguments mean the media source reports no events of its own; errors
        // arrive only through playerEvt.
        val mediaSource = ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, 5, null, null, null, 1)

        var playerView = this.findViewById<SimpleExoPlayerView>(R.id.player_view)
        playerView?.requestFocus()
        // useController is read only here, so setUseController must be called before playUrl to
        // take effect.
        playerView!!.setUseController(useController)
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        // A new player and track selector are created on every call; releasePlayer above has
        // already released the old player.
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector!!)
        player!!.addListener(playerEvt)
        playerView!!.player = player
        player!!.playWhenReady = shouldAutoPlay
        player!!.prepare(mediaSource)

    }


    /**
     * The image stays for sec seconds; for example, sec = 5 schedules the close task 5000 ms
     * later, which hides the image and reports STATE_ENDED to the delegate.
     */
    fun playImageUrl(imagePath:String, sec:Int) {
        imageMode=true
        // releasePlayer posts a reset to the default image, and imageViewSetPath is posted after
        // it, so the new bitmap is applied last.
        releasePlayer()
        imageviewVisibility(View.VISIBLE)
        imageViewSetPath(imagePath)
        timer.cancel()
        timer = Timer("close image", false)

        timer.schedule(object : TimerTask() {
            override fun run() {
                imageviewVisibility(View.GONE)
                if (delegate != null) {
                    delegate!!.PlayerStatus(Player.STATE_ENDED)
                }
            }
        }, sec.toLong() * 1000)
    }


    /**
     * timer is never null, so every call resets the image to the default drawable and cancels the
     * pending close task before any player teardown.
     */
    fun releasePlayer() {

        if (timer != null) {
            imageviewClear()
            timer.cancel()
        }
        if (player != null) {
            clearPlayView()
            player!!.release()
            shouldAutoPlay = player!!.playWhenReady
            player = null
        }
    }

    /**
     * In image mode only the image is hidden; the close timer keeps running.
     */
    fun pausePlayer() {
        if (imageMode) {
            imageviewVisibility(View.GONE)
            return
        }
        if (player != null) {
            player!!.playWhenReady = false
            shouldAutoPlay = false
        }
    }

    /**
     * Resuming an image does not restore the remaining time: it always shows the image for 2000 ms
     * more, so an image started with sec = 10 and resumed after 3 s still ends 2 s after this
     * call.
     */
    fun continuePlayer() {

        if (imageMode) {
            imageviewVisibility(View.VISIBLE)
            timer.cancel()
            timer = Timer("close image", false)
            timer.schedule(object : TimerTask() {
                override fun run() {
                    imageviewVisibility(View.GONE)
                    if (delegate != null) {
                        delegate!!.PlayerStatus(Player.STATE_ENDED)
                    }
                }
            }, 2000L)
            return
        }
        if (player != null) {
            player!!.playWhenReady = true
            shouldAutoPlay = true
        }
    }

    fun setUseController(useController:Boolean) {
        this.useController = useController
    }


    fun clearPlayView(){

        if (player != null) {
            // The stop runs later on the UI thread; releasePlayer sets player to null right after
            // calling this, and the catch handles the block finding it already null.
            val activity = hostContext as Activity
            activity.runOnUiThread(Runnable {
                try {
                    player!!.stop(true)
                } catch (e: NullPointerException) {
                    println("error:KotlinNullPointerException")
                }

            })

        }

    }


    fun log(message: String) {
        Log.d("EventListener", message)
    }


    fun imageviewClear(){
        val activity = hostContext as Activity
        activity.runOnUiThread {
            imageView!!.setImageResource(R.drawable.backimage)
        }
    }

    fun imageviewVisibility(state:Int){
        val activity = hostContext as Activity
        activity.runOnUiThread {
            imageView!!.visibility=state
        }
    }

    fun imageViewSetPath(path:String){
        val activity = hostContext as Activity
        activity.runOnUiThread {
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, which
            // leaves the view with no bitmap.
            imageView!!.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }



}
