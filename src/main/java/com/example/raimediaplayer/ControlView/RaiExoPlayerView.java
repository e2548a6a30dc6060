/*
 * Custom frame view that plays local mp4 files through ExoPlayer and can cover the video with a
 * still image. initExoPlayer must run first: it builds the player, binds it to the inflated player
 * view and creates the data source factory that setPlayer uses, and the other playback methods
 * rely on that player. A listener on the player turns state changes and errors into mode codes and
 * a total duration sent to the delegate. Detaching the view from its window releases the player.
 */
package com.example.raimediaplayer.ControlView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.raimediaplayer.R;
import com.example.raimediaplayer.VideoBuffer.FileUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class RaiExoPlayerView extends FrameLayout {

    SimpleExoPlayerView playerView;
    SimpleExoPlayer mPlayer;
    ImageView mImage;
    FileUtils mFileUtils = new FileUtils();
    DefaultDataSourceFactory dataSourceFactory;
    MediaSource mediaSource;
    /**
     * Set true on buffering and back to false when playback ends, so getVideoStatus reports
     * whether a clip is in progress.
     */
    boolean mVideoStatus=false;

    /**
     * The player listener calls this directly, so it has to be set before the player starts
     * reporting states or errors.
     */
    public RaiMedPlayerInterface delegate; //Exoplayer 狀態到主介面

    public RaiExoPlayerView(@NonNull Context context) {
        super(context);
        init();
    }

    public RaiExoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RaiExoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.rai_exo_player_view, this);
        // The overlay image starts hidden; the player view itself is looked up later, in
        // initExoPlayer.
        mImage=findViewById(R.id.imageView);
        mImage.setVisibility(GONE);
    }

    public void initExoPlayer(Context mContext){
        mImage.setVisibility(GONE);
        // Any earlier player is released before the new one is created, so calling this again
        // frees the previous decoders instead of keeping two players.
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(mContext),
                new DefaultTrackSelector(),
                new DefaultLoadControl());
        playerView=findViewById(R.id.raiplayerView);
        playerView.setPlayer(mPlayer);

        // One factory is kept and reused by every media source that setPlayer builds.
        dataSourceFactory =
                new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "exoPlayerTest"));


        // With play-when-ready already on, playback starts as soon as setPlayer prepares a source
        // and enough is buffered.
        mPlayer.setPlayWhenReady(true);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                //playWhenReady：表示是否準備完畢並且可以進行播放，true可以播放，false暫停播放
                //playbackState：播放的四種狀態
                //BUFFERING 目前不能執行播放，正處於緩衝中
                //IDLE 播放器處於停止狀態
                //READY   播放器可以立即從當前位置執行播放
                //ENDED 播放結束
                Log.d("onPlayerStateChanged", "playWhenReady:"+ playWhenReady +"playbackState:"+playbackState);

                // This callback also fires when only play-when-ready changes, so pausing and
                // resuming while ready sends the total time again; likewise every rebuffering pass
                // sends VideoStart again.
                switch (playbackState){
                    case Player.STATE_READY:
                        delegate.MedPlayerTotaltime(getPlayerTime());
                        break;
                    case Player.STATE_BUFFERING:
                        mVideoStatus=true;
                        setPlayerMode(RaiMedPlayerInterface.VideoStart);
                        break;
                    case Player.STATE_IDLE:
                        break;
                    // The in-progress flag is cleared before the delegate is told, so a delegate
                    // that checks getVideoStatus here sees false.
                    case Player.STATE_ENDED:
                        mVideoStatus =false;
                        setPlayerMode(RaiMedPlayerInterface.VideoEnd);
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d("vediodebug", "error");
                // The error type only changes what is logged; every error ends with
                // VideodownloadFail sent to the delegate.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        Log.e("onPlayerError", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_RENDERER:
                        Log.e("onPlayerError", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Log.e("onPlayerError", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                        break;
                }
                delegate.MedPlayerMode(RaiMedPlayerInterface.VideodownloadFail);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    // Leaving the window (its screen is destroyed) releases the player and its decoders.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null)
            mPlayer.release();
    }

    public void setPlayer(String fileName){

        // The image is hidden and the player view made visible again, undoing showImage and
        // FinishVideo before the new clip loads.
        mImage.setVisibility(GONE);
        playerView.setVisibility(VISIBLE);
            // For example, name "a1" plays <SD path>Test/a1.mp4; if that file is missing, the
            // failure arrives through onPlayerError.
            String filePath=mFileUtils.getSDPATH()+"Test/"+fileName+".mp4";
            Uri mVideoURL=Uri.fromFile(new File(filePath));
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // Passing null for the handler and listener means load errors surface only through
            // onPlayerError.
            mediaSource = new ExtractorMediaSource(mVideoURL, dataSourceFactory, extractorsFactory, null, null);
        mPlayer.prepare(mediaSource);
    }


    public void stop(){
        mImage.setVisibility(GONE);
        mPlayer.stop();
    }

    /**
     * Unlike stop, this also hides the player view, keeping its space; setPlayer shows it again.
     */
    public void FinishVideo(){
        Log.d("vediodebug", "影片播放結束");

        mPlayer.stop();
        playerView.setVisibility(INVISIBLE);
    }

    public void setPlayerMode(int Mode){
        delegate.MedPlayerMode(Mode);
    }


    /**
     * Only the overlay changes; the player keeps its state, so a clip still playing goes on under
     * the image.
     */
    public void showImage(Bitmap bitmap){
        Log.d("vediodebug", "圖片播放");
        mImage.setVisibility(VISIBLE);
        mImage.setImageBitmap(bitmap);
    }

    /**
     * Returns the duration in milliseconds while the log shows seconds: a 12,345 ms position and
     * 95,000 ms duration log "12  end95" and return 95000.
     */
    public int getPlayerTime(){
        Log.d("getPlayerTime",""+mPlayer.getCurrentPosition()/1000+"  end"+mPlayer.getDuration()/1000);
        return (int)mPlayer.getDuration();
    }

    public void pausePlayer(){
        // Pausing only clears play-when-ready, so the loaded source and position stay and
        // startPlayer resumes from the same point.
        mPlayer.setPlayWhenReady(false);
        mPlayer.getPlaybackState();
    }
    public void startPlayer(){
        mPlayer.setPlayWhenReady(true);
        mPlayer.getPlaybackState();
    }

    public boolean getVideoStatus(){
        return mVideoStatus;
    }

}
