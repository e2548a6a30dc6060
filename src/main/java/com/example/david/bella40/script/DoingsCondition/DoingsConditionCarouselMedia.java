/*
 * Plays a list of images and videos in a carousel view, first downloading any file that is not on
 * disk. Doings() shows the player and then either starts playback or starts the download. It then
 * blocks in waitng() while the shared mode status stays MODEL_VIDEO_PLAYING_OR_WEBVIEW. Playback
 * moves on through nextPlay(), which runs on the UI thread after a download ends, an item ends or
 * the player reports an error, and it sets MODEL_IDLE after the last item. A touch pauses through
 * PausePlayer(), which also sets MODEL_IDLE, and rePlayer() clears the running and closed flags so
 * the same object can run again.
 */
package com.example.david.bella40.script.DoingsCondition;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.david.bella40.BellaActivity;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.raiadplayer.RaiAdView;
import com.example.david.raiadplayer.RaiPlayerInterface;
import com.example.david.raidownloadfile.DownloadData;
import com.example.david.raidownloadfile.DownloadTaskInterFace;
import com.example.david.raidownloadfile.RaiDownLoadManager;
import com.example.raimediaplayer.raimediaplayItem;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class DoingsConditionCarouselMedia extends DoingsCondition {
    /**
     * Elements are cast to raimediaplayItem when used, so any other element type throws
     * ClassCastException.
     */
    ArrayList<Object> mList;
    int mTime;
    BellaStatus mBellaStatus;
    BellaActivity mBellaAct;
    RaiAdView mRview;
    Button mGameBtn;
    /**
     * Index of the next item to play, which nextPlay() post-increments, so PlayerStatus reads
     * mListCount - 1 as the item that just ended. rePlayer() does not reset it.
     */
    int mListCount =0;
    RaiDownLoadManager mRaiDownLoadManager;
    /**
     * Doings() appends missing files to this list on each run that is not a resume, and this class
     * never removes them.
     */
    ArrayList<DownloadData> mDownloadList = new ArrayList<DownloadData>();
    ImageView mRaiDownLoadManagerbg;
    public boolean pause = false;
    boolean mUploadCount = false;
    /**
     * While false, waitng() polls the mode status, and when true it returns after a single tick.
     */
    boolean mSpkMode = false;
    boolean mFirst = false;

    public DoingsConditionCarouselMedia(ArrayList<Object> list, int time, boolean isFirst, BellaStatus bellaStatus, BellaActivity bellaAct, RaiAdView rview, RaiDownLoadManager raiDownLoadManager,ImageView raiDownLoadManagerbg, Button gameBtn) {
        super();
        mEvtName = "DoingsConditionCarouselMedia";
        mAnnotation = "閒置輪播";
        mList = list;
        mTime = time;
        mFirst = isFirst;
        mBellaStatus = bellaStatus;
        mBellaAct = bellaAct;
        mRview =rview;
        mRaiDownLoadManager = raiDownLoadManager;
        mRaiDownLoadManagerbg = raiDownLoadManagerbg;
        mGameBtn = gameBtn;
    }


    /**
     * Compares element by element by reference, so equal but distinct items count as different,
     * and a list of another size returns false at once.
     */
    public boolean checkList(ArrayList<Object> list){
        if(list.size() == mList.size()){
            for (int  i = 0 ; i < list.size() ; i++ ){
                if(mList.get(i) != list.get(i)){
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Lets Doings() pass the base check again, and if pause is set the next run continues the
     * paused player instead of rebuilding the download list.
     */
    public  void rePlayer(){
        this.runing = false;
        this.mClose = false;
    }


    public void setUploadCount(Boolean isCount){
        this.mUploadCount = isCount;
    }



    @Override
    public boolean Doings() {
        if(super.Doings()){
            return false;
        }
        // Listeners are attached before any download starts so DownLoadEnd is not missed.
        // MODEL_VIDEO_PLAYING_OR_WEBVIEW marks the carousel as active, and waitng() blocks on it.
        playerVisibility(View.VISIBLE);
        mRaiDownLoadManager.addInterFace(fileDownloadTaskInterFace);
        mBellaStatus.SetModeStatus(BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW);
        mRview.setRaiPlayerInterface(raiPlayerInterfaceEvt);
        // After a pause the list and position are kept, so playback resumes without any download
        // check.
        if(pause){
            pause = false;
            mRview.continuePlayer();
        }else {
            // Only items whose file is missing are queued; with none missing, playback starts at
            // once, otherwise DownLoadEnd starts it later.
            for (int i = 0; i < mList.size(); i++) {
                raimediaplayItem obj = (raimediaplayItem) mList.get(i);
                DownloadData data = new DownloadData(obj.getUrl(), obj.getTypeStr());
                if (checkPath(data) == false) {
                    mDownloadList.add(data);
                }
            }
            if (mDownloadList.size() == 0) {
                Log.d("CarouselMedia", "play");
                downLoadViewVisibility(View.GONE);
                nextPlay();
            } else {
                Log.d("CarouselMedia", "down");
                downLoadViewVisibility(View.VISIBLE);
                mRaiDownLoadManager.setDownLoadList(mDownloadList);
                mRaiDownLoadManager.startDownLoad();
            }
        }

        // Blocks this thread until status leaves MODEL_VIDEO_PLAYING_OR_WEBVIEW (pause or end of
        // list), the tick budget runs out, or Close() is called. Cleanup then hides the player and
        // detaches the listener.
        waitng();
        playerVisibility(View.GONE);
        mRaiDownLoadManager.removeInterFace(fileDownloadTaskInterFace);
        mClose = true;
        mBellaStatus.resetPlayerHavePeopleTime();
        return true;
    }


    /**
     * The first tick always runs before the status is polled. With the defaults the wait ends
     * after 36000 ticks of 100 ms, about an hour.
     */
    private void waitng() {
        runSleep();
        if (mSpkMode == false) {
            while (mBellaStatus.GetModeStatus().intValue() == BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW) {
                if (runSleep() == false) {
                    return;
                }
            }//判斷是否結束
        }
    }


    /**
     * Only DownLoadEnd acts, by hiding the download view and starting the first item, while errors
     * and progress are only logged.
     */
    DownloadTaskInterFace fileDownloadTaskInterFace = new DownloadTaskInterFace() {
        @Override
        public void DownLoadEnd() {
            downLoadViewVisibility(View.GONE);
            nextPlay();
            Log.d("CarouselMedia", "end");
        }

        @Override
        public void DownLoadIng(String name, int progress) {
            Log.d("CarouselMedia", "downing" + progress);
        }

        @Override
        public void DownLoadError(String name) {
            Log.d("CarouselMedia", "err"+name);
        }


        @Override
        public void DownLoadDone(String name, String url, Object obj) {

        }

        @Override
        public void DownLoadHaveFile(String name, String url, Object obj) {

        }


    };

    /**
     * Keeps the game button, and the banner if there is one, opposite to the player: showing the
     * player hides both, and hiding it shows both. Views are changed on the UI thread as Android
     * requires.
     */
    private void playerVisibility(final int visibility) {
        mBellaAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(visibility == View.VISIBLE){
                    mGameBtn.setVisibility(View.GONE);
                }else{
                    mGameBtn.setVisibility(View.VISIBLE);
                }
                mRview.setVisibility(visibility);
                if(mBellaAct.haveBanner()) {
                    if (visibility == View.GONE) {
                        mBellaAct.showBanner();
                    } else {
                        mBellaAct.goneBanner();
                    }
                }
            }
        });
    }

    private void downLoadViewVisibility(final int visibility) {
        mBellaAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRaiDownLoadManager.setVisibility(visibility);
                mRaiDownLoadManagerbg.setVisibility(visibility);
            }
        });
    }

    /**
     * Ignored while downloading. MODEL_IDLE ends the wait in Doings(), and pause makes the next
     * Doings() continue instead of restarting.
     */
    public void PausePlayer(){
        if(mRaiDownLoadManager.isDownLoad() == true){
            return;
        }
        mRview.pausePlayer();
        pause = true;
        mBellaStatus.SetModeStatus(BellaStatus.MODEL_IDLE);
    }

    public boolean isPause(){
        return pause;
    }

    RaiPlayerInterface raiPlayerInterfaceEvt= new RaiPlayerInterface() {

        @Override
        public void PlayerStatus(int code) {
            // Each finished item moves the carousel on, and because mListCount already points past
            // that item, mListCount - 1 is its index.
            if(code == getSTATE_ENDED()){
                raimediaplayItem obj =  (raimediaplayItem) mList.get(mListCount - 1);
                if(mUploadCount == true) {
                    mBellaAct.medioUpdateCount("admedia",obj.getId());
                }
                nextPlay();
            }
        }

        @Override
        public void PlayerError(@NotNull String mag) {
            // An error skips to the next item rather than stopping the carousel.
            nextPlay();
        }


        @Override
        public void PlayerTouchEvt() {
            PausePlayer();
        }

        // ExoPlayer's state codes are given to the player, and PlayerStatus compares against them.
        @Override
        public int getSTATE_IDLE() {
            return Player.STATE_IDLE;
        }

        @Override
        public int getSTATE_BUFFERING() {
            return Player.STATE_BUFFERING;
        }

        @Override
        public int getSTATE_READY() {
            return Player.STATE_READY;
        }

        @Override
        public int getSTATE_ENDED() {
            return Player.STATE_ENDED;
        }

    };


    /**
     * Returns true only when the manager gives a path that is not empty and does not end in a
     * slash, and a file exists there. Any other path counts as missing.
     */
    private boolean checkPath(DownloadData data){
        String path = mRaiDownLoadManager.getPath(data);
        if(path.equals("") || path.endsWith("/")){
            return false;
        }else{
            File f = new File(path);
            return f.exists();
        }
    }

    /**
     * Runs on the UI thread and does nothing while paused. Past the last item it sets MODEL_IDLE,
     * which releases waitng().
     */
    private  void nextPlay(){
        this.mBellaAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(pause == true){
                    return;
                }
                // With three items, calls one to three play indices 0, 1 and 2, and the fourth
                // sets MODEL_IDLE and clears the view.
                if(mList.size() > mListCount) {
                    raimediaplayItem obj = (raimediaplayItem) mList.get(mListCount++);
                    DownloadData data = new DownloadData(obj.getUrl(), obj.getTypeStr());
                    String path =mRaiDownLoadManager.getPath(data);
                    // The type string decides the player: "jpg" is shown as an image for mTime,
                    // and any other type goes to the video player.
                    if(data.getType().equals("jpg")){
                        mRview.playImageUrl(path, mTime);
                    }else{
                        mRview.playUrl(path);//叫用play就會開始播放的方法
                    }
                }else {
                    mBellaStatus.SetModeStatus(BellaStatus.MODEL_IDLE);
                    mRview.clearPlayView();
                }
            }
        });
    }
}
