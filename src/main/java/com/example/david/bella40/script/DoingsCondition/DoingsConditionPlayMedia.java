/*
 * Plays a list of media items in the RaiAdView, first downloading any item whose file is not
 * already on disk, and blocks the calling thread until playback ends. Doings shows the player,
 * registers the download and player callbacks and queues the missing files. If nothing is missing
 * it starts the first item at once; otherwise DownLoadEnd starts it. Each ended or failed item
 * calls nextPlay, which moves on to the next item on the UI thread and sets MODEL_IDLE after the
 * last one. The waiting thread and the callbacks share mListCount and the mode status in
 * mBellaStatus.
 */
package com.example.david.bella40.script.DoingsCondition;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.david.bella40.BellaActivity;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.tool.xfyun;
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

public class DoingsConditionPlayMedia extends DoingsCondition {

    /**
     * Items are cast to raimediaplayItem both when checking files and when playing, so every
     * element must be one.
     */
    ArrayList<Object> mList;
    /**
     * Used twice: as the display time passed to playImageUrl for "jpg" items, and as the number of
     * 1 ms sleeps after the wait ends.
     */
    int                mTime;
    /**
     * Index of the next item to play; it only grows, through nextPlay.
     */
    int                mListCount=0;
    BellaStatus        mBellaStatus;
    BellaActivity mBellaAct;
    RaiAdView        mRview;
    RaiDownLoadManager mRaiDownLoadManager;
    ImageView mRaiDownLoadManagerbg;
    ArrayList<DownloadData> mDownloadList = new ArrayList<>();
    Button mGameBtn;
    xfyun mXfyun;
    /**
     * When true, each item that reaches STATE_ENDED reports its id through medioUpdateCount.
     */
    boolean mUploadCount=false;
    /**
     * When true, waitng waits for speech to stop instead of waiting on the mode status.
     */
    boolean mSpkMode=false;

    public DoingsConditionPlayMedia(ArrayList<Object> list , int time , BellaStatus bellaStatus,
                                    BellaActivity bellaActivity,RaiAdView rview , RaiDownLoadManager raiDownLoadManager,
                                    ImageView RaiDownLoadManagerbg,xfyun xfyun,Button gameBtn)
    {
        mEvtName = "DoingsConditionPlayMedia";
        mAnnotation = "影片播放";
        mList = list;
        mTime = time;
        mBellaStatus = bellaStatus;
        sleepTimer = 2000;
        mBellaAct = bellaActivity;
        mRview = rview;
        mRaiDownLoadManager = raiDownLoadManager;
        mRaiDownLoadManagerbg = RaiDownLoadManagerbg;
        mXfyun = xfyun;
        mGameBtn = gameBtn;
    }

    public void setUploadCount(Boolean b)
    {
        mUploadCount=b;
    }

    @Override
    public boolean Doings() {
        // When super.Doings() returns true, this returns false without showing the player or
        // registering any callback.
        if(super.Doings())
        {
            return false;
        }
        playerVisibility(View.VISIBLE);
        // Registered before any download starts so that DownLoadEnd reaches this instance and
        // starts playback.
        mRaiDownLoadManager.addInterFace(fileDownloadTaskInterFace);
        // MODEL_VIDEO_PLAYING_OR_WEBVIEW marks playback in progress. waitng() loops while it
        // stays set, and nextPlay() past the last item or a touch sets MODEL_IDLE to end the wait.
        mBellaStatus.SetModeStatus(BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW);
        // Set before the first nextPlay so that ended and error events from the first item already
        // advance the list.
        mRview.setRaiPlayerInterface(raiPlayerInterfaceEvt);
        // Only items without a local file are queued; for example, with 3 items of which 1 is
        // cached, mDownloadList gets 2 entries.
        for (int i = 0; i < mList.size(); i++) {
            raimediaplayItem tmpitem = (raimediaplayItem) mList.get(i);
            DownloadData downloadData = new DownloadData(tmpitem.getUrl(), tmpitem.getTypeStr());
            if (!checkPath(downloadData)) {
                mDownloadList.add(downloadData);
            }
        }
        // With nothing to fetch, the download view is hidden and the first item plays now;
        // otherwise the first item waits for DownLoadEnd.
        if(mDownloadList.size()==0)
        {
            downLoadViewVisibility(View.GONE);
            nextPlay();
        }
        else
        {
            downLoadViewVisibility(View.VISIBLE);
            mRaiDownLoadManager.setDownLoadList(mDownloadList);
            mRaiDownLoadManager.startDownLoad();
        }
        // Returns once playback has left MODEL_VIDEO_PLAYING_OR_WEBVIEW (or speech has stopped in
        // speak mode), or when runSleep returns false.
        waitng();
        if (!mClose) {
            // Extra hold after the wait, about one ms per unit of mTime (5000 gives at least five
            // seconds), cut short as soon as mClose is set.
            for (int i = 0; i < mTime; i++) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mClose) {
                    break;
                }
            }
        }
        // Teardown runs after either wait path: the player is hidden and released, and the
        // download callback is removed so that a later DownLoadEnd cannot call nextPlay on this
        // finished condition.
        playerVisibility(View.GONE);
        mRview.releasePlayer();
        mRaiDownLoadManager.removeInterFace(fileDownloadTaskInterFace);
        mClose=true;
        if(mXfyun.IsSpeaking())
        {
            mXfyun.stopSpeaking();
        }
        return true;
    }

    private void waitng()
    {
        // The result of this first sleep is ignored, so the loop below is always reached.
        runSleep();
        if(!mSpkMode)
        {
            while (mBellaStatus.GetModeStatus() == BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW) {
                if (!runSleep()) {
                    return;
                }
            }
        }
        else
        {
            while (mXfyun.IsSpeaking()) {
                if (!runSleep()) {
                    return;
                }
            }
        }
    }

    /**
     * The game button and the banner (when the activity has one) are always set opposite to the
     * player: showing the player hides them, and hiding it restores them.
     */
    private void playerVisibility(final int visibility) {
        // Posted to the UI thread because Doings calls this from its own worker thread.
        mBellaAct.runOnUiThread(new Runnable() {
            public void run() {
                if(visibility==View.GONE) {
                    mGameBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    mGameBtn.setVisibility(View.GONE);
                }
                mRview.setVisibility(visibility);
                if(mBellaAct.haveBanner())
                {
                    if(visibility==View.GONE)
                    {
                        mBellaAct.showBanner();
                    }
                    else
                    {
                        mBellaAct.goneBanner();
                    }
                }
            }
        });
    }

    /**
     * Shows or hides the download manager view and its background image together, on the UI
     * thread.
     */
    private void downLoadViewVisibility(final int visibility)
    {
        mBellaAct.runOnUiThread(new Runnable() {
            public void run() {
                mRaiDownLoadManager.setVisibility(visibility);
                mRaiDownLoadManagerbg.setVisibility(visibility);
            }
        });
    }

    /**
     * mListCount is advanced after reading, so mListCount-1 is the item just started. Past the
     * last item, MODEL_IDLE ends waitng() and the play view is cleared.
     */
    private void nextPlay()
    {
            // Runs on the UI thread, so mListCount is read and advanced there, while PlayerStatus
            // reads it as mListCount-1.
            mBellaAct.runOnUiThread(new Runnable() {
            public void run() {
                if (mList.size() > mListCount) {
                    raimediaplayItem tmpitem = (raimediaplayItem) mList.get(mListCount++);
                    DownloadData downloadData = new DownloadData(tmpitem.getUrl(), tmpitem.getTypeStr());
                    // The same getPath lookup used by checkPath, so a downloaded item resolves to
                    // the file that was fetched.
                    String path = mRaiDownLoadManager.getPath(downloadData);

                    // Only the type "jpg" is shown as a still image for mTime; any other type goes
                    // to playUrl.
                    if (downloadData.getType().equals("jpg")) {

                        mRview.playImageUrl(path, mTime);
                    } else {
                        mRview.playUrl(path);
                    }
                } else {
                    mBellaStatus.SetModeStatus(BellaStatus.MODEL_IDLE);
                    mRview.clearPlayView();
                }
            }
        });
    }

    /**
     * Returns true only when getPath gives a non-empty path that does not end in "/" and a file
     * exists there; an empty or directory-like path counts as missing, so that item is queued for
     * download.
     */
    private boolean checkPath(DownloadData downloadData)
    {
        boolean exists=false;
        String path = mRaiDownLoadManager.getPath(downloadData);
        if(!path.equals("") && !path.endsWith("/"))
        {
            File file = new File(path) ;
            exists = file.exists();
        }
        return exists;
    }

    /**
     * Supplies ExoPlayer's Player state constants to RaiAdView so that the status codes it reports
     * can be compared with them here.
     */
    RaiPlayerInterface raiPlayerInterfaceEvt = new RaiPlayerInterface()
    {
        @Override
        public int getSTATE_BUFFERING() {
            return Player.STATE_BUFFERING;
        }

        @Override
        public int getSTATE_IDLE() {
            return Player.STATE_IDLE;
        }

        @Override
        public int getSTATE_READY() {
            return Player.STATE_READY;
        }

        @Override
        public int getSTATE_ENDED() {
            return Player.STATE_ENDED;
        }

        @Override
        public void PlayerStatus(int status) {
            // Only STATE_ENDED advances the list; mListCount-1 is the item that just finished,
            // because nextPlay has already incremented the index.
            if(status==getSTATE_ENDED())
            {
                raimediaplayItem tmpitem = (raimediaplayItem) mList.get(mListCount-1);
                if(mUploadCount) {
                    mBellaAct.medioUpdateCount("admedia" , tmpitem.getId());
                }
                nextPlay();
            }
        }

        @Override
        public void PlayerError(@NotNull String s) {
            // A playback error skips to the next item, so one bad file does not stall the list.
            nextPlay();
        }

        @Override
        public void PlayerTouchEvt() {
            // Touch is ignored while a download runs. Otherwise playback pauses and MODEL_IDLE
            // ends the wait in Doings.
            if(!mRaiDownLoadManager.isDownLoad()) {
                mRview.pausePlayer();
                mBellaStatus.SetModeStatus(BellaStatus.MODEL_IDLE);
            }
        }

    };

    /**
     * Only DownLoadEnd affects playback; the other callbacks just log or do nothing.
     */
    DownloadTaskInterFace fileDownloadTaskInterFace = new DownloadTaskInterFace()
    {
        @Override
        public void DownLoadEnd() {
            // After all queued files are fetched, the download view is hidden and the first item
            // starts.
            downLoadViewVisibility(View.GONE);
            nextPlay();
            Log.d("CarouselMedia" , "end");
        }

        @Override
        public void DownLoadError(String downloadUrl) {
            // A failed download is only logged; playback still waits for DownLoadEnd.
            Log.d("CarouselMedia" , "err"+downloadUrl);
        }

        @Override
        public void DownLoadIng(String downloadUrl, int progress) {
            Log.d("CarouselMedia" , "downing"+progress);
        }

        @Override
        public void DownLoadDone(String fileUrl, String filePath , Object item) {
        }

        @Override
        public void DownLoadHaveFile(String fileUrl, String filePath, Object item) {

        }
    };

}
