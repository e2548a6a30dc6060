/*
 * A composite FrameLayout that plays a list of video and image items one after another and keeps a
 * local copy of each file after its first download. The caller sets the activity and the delegate,
 * then hands in a list. Timed mode starts playing at once, while QA mode stores the list and waits
 * for AnimationEnd. nextPlay picks the next item. videoCtrl or imgCrtl look up its local file name
 * in the data.txt JSON index (or use the MD5 of its URL), download the file when it is missing and
 * then show it. The end of each item arrives as MedPlayerMode(VideoEnd), which moves the counter
 * on and calls nextPlay again. Work moves between the UI thread (via mAct.runOnUiThread) and
 * background threads, which share the counters, bitmaps and the mClose flag.
 */
package com.example.raimediaplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.raimediaplayer.ControlView.BellaViewControl;
import com.example.raimediaplayer.ControlView.CircleProgress;
import com.example.raimediaplayer.ControlView.RaiExoPlayerView;
import com.example.raimediaplayer.ControlView.RaiMedPlayerInterface;
import com.example.raimediaplayer.ControlView.TVOffAnimation;
import com.example.raimediaplayer.ControlView.TVOnAnimation;
import com.example.raimediaplayer.ControlView.TVOnInterface;
import com.example.raimediaplayer.ControlView.TagView;
import com.example.raimediaplayer.VideoBuffer.FileUtils;
import com.example.raimediaplayer.VideoBuffer.FileUtilsInterface;
import com.example.raimediaplayer.VideoBuffer.UrlDownloadFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RaiMedPlayerInterface so the embedded RaiExoPlayerView can report events here,
 * FileUtilsInterface to receive download progress, and TVOnInterface to learn when the TV-on
 * animation ends.
 */
public class RaiMediaPlayer extends FrameLayout implements RaiMedPlayerInterface, View.OnClickListener ,FileUtilsInterface,TVOnInterface {
    /**
     * Every state event and button click is passed to this object directly, so it must be set
     * before playback or clicks begin.
     */
    public RaiMediaPlayerInterface delegate;


    private CircleProgress mCircleProgress;
    private TagView tagView;
    private BellaViewControl bellaViewControl;
    Button btn;
    ConstraintLayout Bottom_layout;
    Button Btn_view;
    TextView Txt_loading;
    ImageView ImgTV;
    Activity mAct;
    FileUtils mFileUtils=new FileUtils();
    UrlDownloadFile urlDownloadFile;

    /**
     * mId of the item nextPlay last took; it is sent with every delegate event.
     */
    String mID;
    /**
     * Consecutive download failures of the current item, reset to 0 by VideoStart and after the
     * failure limit is reached.
     */
    private int mRetryCount=0;
    //影片
    RaiExoPlayerView mRaiexoPlayerView;
    ArrayList<raimediaplayItem> raimediaplayItemArrayList;
    int count=0;
    //計時
    int Timecount=-1;
    /**
     * Timed-mode list. Timecount indexes it, and Timebmp holds the decoded image for its current
     * image item.
     */
    ArrayList<raimediaplayItem> TimeArraylist;
    Bitmap Timebmp;
    //問答
    public boolean mCountmode;
    ArrayList<raimediaplayItem> QaArraylist;
    Bitmap QAmap;
    /**
     * Index of the next QA item; nextPlay increments it as soon as it takes an item.
     */
    int QAcount=0;
    int totaltime;
    CirclePgBar mCbar;
    /**
     * Stop flag read by nextPlay, the download threads and the image timer. Hide and setClose set
     * it, and StrUrlByraimediaplayItem clears it.
     */
    boolean mClose=false;
    /**
     * Last download percentage shown, used to drop repeated progress callbacks.
     */
    int mLastProgress=0;

    /**
     * Full path of the video file being loaded. nextPlay clears it, so it stays empty for image
     * items.
     */
    String mfilepath;


    Bitmap bmp=null;
    private String jsonUrl;
    private String jsonName;
    /**
     * Raw contents of data.txt from the last successful ReadTxt. chName and chUrl hold the
     * matching index entry, or "" when no entry was found.
     */
    private String readData="";
    private String chName="";
    private String chUrl="";
    public RaiMediaPlayer(@NonNull Context context) {
        super(context);
        init();

    }
    public RaiMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RaiMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Must be called before any playback, because most UI work is posted through
     * mAct.runOnUiThread and the exo player is set up with this activity.
     */
    public void setActivity(Activity act){
        mAct=act;
        mRaiexoPlayerView.initExoPlayer(mAct);
    }

    /**
     * Inflates the layout into this view and wires the child views. This view is registered as
     * delegate of both the downloader and the exo player view, so their callbacks land in
     * FileUtilsInterfaceIng and MedPlayerMode.
     */
    private void init(){
        inflate(getContext(), R.layout.raimediaplayer,this);
        urlDownloadFile=new UrlDownloadFile();
        urlDownloadFile.setDelegate(this);
        mCircleProgress=findViewById(R.id.circle_progress);
        tagView=findViewById(R.id.tagview);
        bellaViewControl=findViewById(R.id.Bella_view);
        btn=findViewById(R.id.button);
        mRaiexoPlayerView=findViewById(R.id.raiexoplayerview);
        mRaiexoPlayerView.delegate=this;
        Bottom_layout=findViewById(R.id.layout_bottom);
        Btn_view=findViewById(R.id.btn_view);
        Btn_view.setOnClickListener(this);
        Txt_loading=findViewById(R.id.txt_loading);
        ImgTV=findViewById(R.id.imageView2);
        mCbar=findViewById(R.id.dwcbar);
        btn.setOnClickListener(this);
        ShowBottomLayout();
    }
    /**
     * Makes the TV image visible and registers this view as the animation's TVOnInterface
     * delegate.
     */
    public void TVon(){
        ImgTVshow(true);
        TVOnAnimation tvOnAnimation = new TVOnAnimation();
        tvOnAnimation.delegate=this;
        ImgTV.startAnimation(tvOnAnimation);
    }
    public void TVoff(){
        ImgTV.startAnimation(new TVOffAnimation());
    }
    public void ImgTVshow(boolean show){
        if (show)
            ImgTV.setVisibility(VISIBLE);
        else
            ImgTV.setVisibility(INVISIBLE);
    }
    public void BellaIcon(Bitmap bmp){
        bellaViewControl.BtnIcon(bmp);
    }
    public void HideBella(){
        bellaViewControl.HideBella();
    }
    public void ShowBella(){
        bellaViewControl.ShowBella();
    }
    /**
     * Does nothing while mAct is null. Showing the bottom layout disables Btn_view, and
     * HideBottomLayout enables it again, so that button only works while the layout is hidden.
     */
    public void ShowBottomLayout(){
        if (mAct==null)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bottom_layout.setVisibility(View.VISIBLE);
                ShowBella();
                Btn_view.setEnabled(false);
            }
        });
    }
    public void HideBottomLayout(){
        if (mAct==null)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bottom_layout.setVisibility(View.INVISIBLE);
                HideBella();
                Btn_view.setEnabled(true);
            }
        });
    }
    /**
     * true resets the loading text and the circle bar to 0 and shows the bar; false hides both.
     * mLastProgress is reset so a new download's percentages are not dropped as repeats.
     */
    public void Showloading(Boolean mode){
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mode) {
                    Txt_loading.setText("下載中...");
                    setCbarProgress(0);
                    cbarShow(true);
                    mLastProgress=0;
                }
                else{
                    Txt_loading.setVisibility(GONE);
                    cbarShow(false);
                }
            }
        });

    }
    /**
     * Returns 0 before any timed list is set, -1 once the index has run past the list, and the
     * current index otherwise. For example, with 3 items and Timecount 3 it returns -1.
     */
    public int getTimecount(){
        if (TimeArraylist!=null){
            if (Timecount>=TimeArraylist.size())
                return -1;
            else
              return Timecount;
        }
        return 0;
    }
    public boolean getVideo(){
        return mRaiexoPlayerView.getVideoStatus();
    }
    //重設播放數據
    public void StrUrlByraimediaplayItem(ArrayList<raimediaplayItem> items, boolean countmode,boolean Presever){
        // Timed mode replaces the list and starts at once. With Presever true the current index is
        // kept so playback resumes there; otherwise it restarts at 0. QA mode only stores the list
        // and resets QAcount, and playback waits for AnimationEnd.
        mClose=false;
        mCountmode=countmode;
        if (!mCountmode){
            TimeArraylist =new ArrayList<>();
            if (!Presever)
              Timecount=0;
            TimeArraylist =items;
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Stop();
                    tagView.DotcountSize(TimeArraylist.size());
                    // nextPlay runs on a new thread because imgCrtl downloads synchronously and
                    // must not block the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            nextPlay();
                        }
                    }).start();
                }
            });
        }else{
            QaArraylist =new ArrayList<>();
            QAcount=0;
            QaArraylist =items;
        }
    }
    //動畫結束後呼叫
    @Override
    public void AnimationEnd() {
        // Hides the TV image, resets the player and the dots for the QA list, then starts the
        // first QA item off the UI thread.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImgTVshow(false);
                Stop();
                if (QaArraylist !=null){
                    tagView.DotcountSize(QaArraylist.size());
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        nextPlay();
                    }
                }).start();

            }
        });
    }
    public void setClose(boolean mode){
          mClose=mode;
    }
    /**
     * Runs on a background thread: a starter thread, a download thread or the image timer thread.
     * It does nothing once mClose is set.
     */
    private void nextPlay(){
    mfilepath="";
    if (mClose)
        return;
    if (!mCountmode){
        if (Timecount <TimeArraylist.size()){
            // Timecount is already below the size here, so the modulo leaves the index unchanged.
            raimediaplayItem item= TimeArraylist.get(Timecount %TimeArraylist.size());
            mID=item.mId;
            if (item.getType()==raimediaplayItem.ModeVideo){
                videoCtrl(item);

            }else {
                imgCrtl(item);
            }
         }else {
            // -1 marks the timed list as finished; case VideoEnd checks for it to report VideoAllEnd.
            Timecount =-1;
            mAct.runOnUiThread(new Runnable() {
            @Override
             public void run() {
                    mRaiexoPlayerView.FinishVideo();
             }
            });
         }
      }else {
          // Taking the item with QAcount++ means the counter already points past it during
          // playback. reTryPlay steps it back by one to retry the same item.
          if (QaArraylist.size()>QAcount){
            raimediaplayItem item= QaArraylist.get(QAcount++);
                if (item.getType()==raimediaplayItem.ModeVideo){
                    videoCtrl(item);
                }else {
                    imgCrtl(item);
                }
           }else {
                // When the QA list is exhausted, the VideoAllEnd handling clears the list and
                // resets QAcount before the view is finished.
                MedPlayerMode(VideoAllEnd);
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRaiexoPlayerView.FinishVideo();
                    }
                });
           }
        }
    }
    //載入圖片
    private void imgCrtl(raimediaplayItem raimediaplayItem) {
        // Recycles only the bitmap that belongs to the current mode, so the other mode's image
        // stays usable.
        if (!mCountmode){
            if (Timebmp!=null)
                Timebmp.recycle();
        }else {
            if (QAmap!=null)
                QAmap.recycle();
        }
        // ReadTxt sets chUrl and chName from the index entry whose Url matches. With no match, the
        // MD5 of the URL becomes the file name and a new entry is appended to data.txt.
        String str=raimediaplayItem.getUrl();
        ReadTxt(str);
        String filname;
        if (chUrl=="" && chName=="") {
             filname = MD5(str);
            try {
                JSONputTest(str,filname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            str=chUrl;
            filname=chName;
        }
        // Images are cached as <name>.jpg in the Test folder. A file that already exists is
        // decoded and shown without any download.
        ImgfileExist=mFileUtils.isFileExist("Test/"+filname+".jpg");
        if (ImgfileExist){
            if (mClose)
                return;
            String ImgPath= mFileUtils.getSDPATH()+"Test/"+filname+".jpg";
            if(!mCountmode)
               Timebmp= BitmapFactory.decodeFile(ImgPath);
            else
                QAmap= BitmapFactory.decodeFile(ImgPath);
            Imgplayer(raimediaplayItem);
        }else{
            // The image download runs synchronously on the current background thread. A result of
            // 0 is handled as success, and 1 or -1 goes through the failure and retry path.
            MedPlayerMode(Videodownloading);
            Showloading(true);
            int result = urlDownloadFile.DownloadFile(str, filname,false);
            Log.d("ContentValues", "strurl: " + result);
            if (mClose)
                return;
            if (result == 0) {
                Showloading(false);
                ImgfileExist=true;
                String ImgPath= mFileUtils.getSDPATH()+"Test/"+filname+".jpg";
                if(!mCountmode)
                     Timebmp= BitmapFactory.decodeFile(ImgPath);
                else
                     QAmap= BitmapFactory.decodeFile(ImgPath);
                Imgplayer(raimediaplayItem);
            } else if (result == 1 || result==-1) {
                ImgfileExist=false;
                MedPlayerMode(VideodownloadFail);
            }
        }
    }
    //播放圖片
    private void Imgplayer(raimediaplayItem raimediaplayItem){
        // Runs on the UI thread. It shows the bitmap, starts the progress ring for getSec()
        // seconds (5 seconds gives 5000 ms), and starts a timer thread that ends the item.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MedPlayerMode(VideoStart);
                mRaiexoPlayerView.setVisibility(VISIBLE);
                if (!mCountmode){
                    mRaiexoPlayerView.showImage(Timebmp);
                }
                else{
                    ImgTVshow(false);
                    mRaiexoPlayerView.showImage(QAmap);
                }
                MedPlayerTotaltime(raimediaplayItem.getSec()*1000);
                imgPlaying=true;
                timecountThread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int timecount=0;
                        // One tick per second, counted only while imgPlaying is true. Setting it
                        // false therefore holds the count, and mClose ends the loop early.
                        while (timecount<raimediaplayItem.getSec()){
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                                if (imgPlaying)
                                    timecount++;
                                Log.d("playertimecount", "run: " + timecount);
                                if (mClose)
                                    break;
                        }
                        // The timer thread clears its own reference before reporting VideoEnd, so
                        // Hide finds nothing left to interrupt.
                        imgPlaying=false;
                        if (timecountThread!=null){
                            timecountThread.interrupt();
                            timecountThread=null;
                         }
                      // VideoEnd is reported from this timer thread. The next item therefore
                      // starts on this thread, and with mClose set the VideoEnd handling returns
                      // before calling nextPlay.
                      MedPlayerMode(VideoEnd);
                    }
                });
                timecountThread.start();
            }
        });
    }
    /**
     * Read and written by the UI thread, the timer thread and Hide.
     */
    public boolean imgPlaying=true;
    /**
     * Starts as an unstarted placeholder and is replaced by each Imgplayer call.
     */
    Thread timecountThread=new Thread();
    public boolean getVideofileExist(){
        return VideofileExist;
    }
    public boolean getImgfileExist(){
        return ImgfileExist;
    }
    //載入影片
    public boolean VideofileExist=false;
    public boolean ImgfileExist=false;
    /**
     * A missing video is downloaded as "<name>TMP" and renamed to the final name only when the
     * result is 0. That way isFileExist never finds a half-written file under the final name.
     * mfilepath is set before the download so the VideodownloadFail case can delete it.
     */
    private void videoCtrl(raimediaplayItem raimediaplayItem) {
        VideofileExist=false;
        String str=raimediaplayItem.getUrl();
        ReadTxt(str);
        String filname;
        if (chUrl=="" && chName=="") {
            filname = MD5(str);
            try {
                JSONputTest(str,filname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            str=chUrl;
            filname=chName;
        }

        // Videos are cached as <name>.mp4 in the Test folder.
        VideofileExist=mFileUtils.isFileExist("Test/"+filname+".mp4");
        mfilepath=mFileUtils.getSDPATH()+"Test/"+filname+".mp4";
        if (VideofileExist) {
            if (mClose)
                return;
            playVedio(filname);
        } else {
            Showloading(true);
            String finalFilename = filname;
            String finalUrl = str;
            // Unlike the image path, a video download runs on its own thread. finalFilename and
            // finalUrl are copies that the anonymous class can capture.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String TMPpath=finalFilename+"TMP";
                    MedPlayerMode(Videodownloading);
                    int result = urlDownloadFile.DownloadFile(finalUrl, TMPpath,true);
                    // -2 is forwarded as Videodownloadcalcel and gets no retry.
                    if (result==-2){
                        MedPlayerMode(Videodownloadcalcel) ;
                        return;
                    }else {
                        if (mClose)
                            return;
                       if (result == 0&& !mClose) {
                              try {
                                  // The renamed file now has the name that later isFileExist
                                  // checks will look for.
                                  if(GoRenameFile(TMPpath,finalFilename)){
                                      if (mClose)
                                          return;
                                      VideofileExist=true;
                                      Showloading(false);
                                      // mClose is checked again after the rename because Hide may
                                      // have run while the file was being copied.
                                      playVedio(finalFilename);
                                  }else {
                                      showToast("檔案複製異常");
                                  }
                              } catch (IOException e) {
                                  e.printStackTrace();
                              }
                        } else if (result == 1 || result==-1) {
                          MedPlayerMode(VideodownloadFail);
                        }
                     }
                }
            }).start();
        }
    }

    //播放 Video
    private void playVedio(String FileName) {
        // Nothing is played while this view is not VISIBLE.
        if (getVisibility()!=View.VISIBLE)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCountmode)
                    ImgTVshow(false);
                mRaiexoPlayerView.setVisibility(View.VISIBLE);
                mRaiexoPlayerView.setPlayer(FileName);
            }
        });

    }
    private static final String TAG = "vediodebug";
    /**
     * In timed mode Timecount has not moved yet, so nextPlay takes the same item again. In QA mode
     * QAcount is stepped back for the same effect.
     */
    private void reTryPlay() {
        Log.d(TAG, "retry");
            if (mCountmode)
                QAcount--;
        nextPlay();
    }

    /**
     * Returns 32 lowercase hex characters, two for each of the 16 digest bytes, or "" if the MD5
     * digest cannot be obtained.
     */
    public static String MD5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char is cast to a byte, so only its low 8 bits enter the digest.
        char[] ca = s.toCharArray();
        byte[] ba = new byte[ca.length];
        for (int i = 0; i < ca.length; i++)
            ba[i] = (byte) ca[i];
        byte[] ma = digest.digest(ba);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ma.length; i++) {
            int b = ma[i] & 0xFF;
            // Pads single-digit bytes. For example, b = 10 is below 0x10, so "0" is appended and
            // then "a", giving "0a".
            if (b<0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));

        }
        return sb.toString();

    }
    JSONArray jsonArray;
    // Folder of data.txt; a setting may point it elsewhere (e.g. a test folder).
    String mDataDir = System.getProperty("bella.internal_sd", "/storage/emulated/0/") + "Test";
    /**
     * Rebuilds the index from the last readData plus one {Url, Name} entry and rewrites the whole
     * file. It throws JSONException if readData is not a valid JSON array.
     */
    private void JSONputTest(String url,String name) throws JSONException {
        if (readData!="")
              jsonArray=new JSONArray(readData);
         else
             jsonArray=new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Url",url);
        jsonObject.put("Name",name);
        jsonArray.put(jsonObject);
        CheckWrite(jsonArray);
    }
    /**
     * Skipped when external storage is reported as removed. Any I/O error is swallowed, so the
     * index may stay unchanged without any sign.
     */
    private void CheckWrite(JSONArray jsonArray) {
        try {
            boolean sdCardRemoved = Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
            if (sdCardRemoved) {
                return;
            } else {//如果有外部儲存空間的話
                File sdDir = new File(mDataDir);//資料夾路徑
                if (!sdDir.exists()) {
                    sdDir.mkdirs();//立即建立資料夾
                }
                // FileWriter without append replaces the file, which is why the caller passes the
                // full array each time.
                FileWriter fw = new FileWriter(mDataDir + "/data" + ".txt");//建立FileWriter物件
                BufferedWriter bw = new BufferedWriter(fw);//將BufferedWeiter與FileWrite物件做連結(緩衝)
                bw.write(String.valueOf(jsonArray));//寫入檔案
                bw.newLine();
                bw.close();//關閉
                fw.close();//關閉
            }
        } catch (Exception e) {
        }
    }
    /**
     * Concatenates all lines without separators. A missing file or read error is only logged, and
     * in that case readData, chName and chUrl are not updated.
     */
    private void ReadTxt(String strurl) {
        try {
            FileReader fr = new FileReader(mDataDir + "/data" + ".txt");
            BufferedReader br = new BufferedReader(fr);
            readData = "";
            String line = br.readLine();
            while (line != null) {
                readData += line;
                line = br.readLine();
            }
            br.close();
            ReadJSONArray(readData,strurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Resets both matches first so a URL absent from the index yields "". A parse error stops the
     * scan and leaves whatever was set before it.
     */
    private void ReadJSONArray(String json,String strurl){
        chName="";
        chUrl="";
        try {
            JSONArray jsonarr = new JSONArray(json);
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsonObject = jsonarr.getJSONObject(i);
                jsonName = jsonObject.getString("Name");//對應到Json格式中的name
                jsonUrl = jsonObject.getString("Url");
                if (jsonUrl.equals(strurl)){
                    chName=jsonName;
                    chUrl=jsonUrl;
                     // Moving i past the end stops the loop at the first matching entry.
                     i=jsonarr.length()+1;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Both names get the Test folder prefix and the .mp4 suffix. It returns false only if an
     * exception is thrown while building the paths or renaming; otherwise it deletes whatever
     * remains at the old path and returns true.
     */
    public boolean GoRenameFile(String oldName,String newName) throws IOException {
        File oldfile;
        try {
            String oldFileName = mFileUtils.getSDPATH()+"Test/"+oldName + ".mp4";
            String newFileName = mFileUtils.getSDPATH()+"Test/"+newName+ ".mp4";
             oldfile = new File(oldFileName);
             File newfile = new File(newFileName);
            oldfile.renameTo(newfile);
        } catch (Exception e) {
            return false;
        }
       oldfile.delete();
        return  true;
    }
    /**
     * Central state handler. The exo player view and this class's own download and timer code call
     * it, and it passes each state on to the delegate with mID.
     */
    @Override
    public void MedPlayerMode(int mode) {
        switch (mode){
            case Videodownloadfinish:
                delegate.RaiMedPlayerMode(RaiMediaPlayerInterface.Videodownloadfinish,mID);
                break;
            case Videodownload:
                delegate.RaiMedPlayerMode(RaiMediaPlayerInterface.Videodownload,mID);
                break;
            case Videodownloading:
                delegate.RaiMedPlayerMode(RaiMediaPlayerInterface.Videodownloading,mID);
                break;
            case VideoStart:
                // A successful start clears the failure count, so the three retries apply to each
                // item separately.
                mRetryCount=0;
                delegate.RaiMedPlayerMode(RaiMediaPlayerInterface.VideoStart,mID);
                break;
            // The next item is started synchronously, possibly through a whole image download,
            // before the delegate hears VideoEnd for this one.
            case VideoEnd:
                // Advances the dot indicator on the UI thread, in step with the counter change
                // below.
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tagView.next();
                    }
                });
                // QAcount already moved on when nextPlay took the item.
                if (!mCountmode)
                    Timecount++;
                if (mClose)
                    return;
                // For a timed list of 3 with Timecount 2: the counter becomes 3, nextPlay sets it
                // to -1, and the delegate then gets VideoEnd followed by VedioAllEnd.
                nextPlay();
                delegate.RaiMedPlayerMode(RaiMediaPlayerInterface.VideoEnd,mID);
                if (!mCountmode&&Timecount ==-1){
                    if (!mCountmode)
                      delegate.RaiMedPlayerMode(RaiMediaPlayerInterface.VedioAllEnd,mID);
                }
                break;
            // In QA mode the list is emptied and the counter reset, so the dot indicator is
            // redrawn with size 0.
            case VideoAllEnd:
                Showloading(false);
                if (!mCountmode)
                    delegate.RaiMedPlayerMode(RaiMediaPlayerInterface.VedioAllEnd,mID);
                else {
                    QaArraylist.clear();
                    QAcount=0;
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tagView.DotcountSize(QaArraylist.size());
                        }
                    });
                }
                delegate.RaiMedPlayerMode(RaiMediaPlayerInterface.VedioAllEnd,mID);
                break;
            // The count allows three retries. The fourth consecutive failure shows a toast and
            // skips the item through VideoEnd. Only a video leaves a partial file path in mfilepath
            // to delete.
            case VideodownloadFail:
                delegate.RaiMedPlayerMode(RaiMediaPlayerInterface.VideodownloadFail,mID);
                // With mRetryCount at 0, 1 and 2 a retry follows, raising it to 1, 2 and 3. At 3
                // the item is given up.
                if (mRetryCount<3){
                    mRetryCount++;
                    showToast("下載失敗重試");
                    if (!mfilepath.equals("")){
                    File file= new File(mfilepath);
                    file.delete();
                   }
                    reTryPlay();
                 }else{
                     showToast("無法播放");
                    mRetryCount=0;
                    MedPlayerMode(VideoEnd);
                }
                break;
           }
       }
    /**
     * Values of 0 or less are ignored, so the ring keeps its previous timer.
     */
    @Override
    public  void MedPlayerTotaltime(int totaltime) {
       if (totaltime >0){
       this.totaltime=totaltime;
       mCircleProgress.setTimer(this.totaltime);
       mCircleProgress.startTimer();
      }
    }
    /**
     * Stops the video and resets the progress ring to 0 out of 100.
     */
    public  void Stop() {
        mRaiexoPlayerView.stop();
        mCircleProgress.stopProgress();
        mCircleProgress.setMax(100);
        mCircleProgress.setProgressWithAnimation(0);
    }
    /**
     * Pauses the image count, interrupts its sleep and sets mClose. Loops and threads that check
     * mClose then stop without moving to the next item.
     */
    public  void Hide() {
        imgPlaying=false;
        if (timecountThread!=null){
            timecountThread.interrupt();
            timecountThread=null;
        }
        mClose=true;
    }
    public void setPlayerMode(int mode){
        mRaiexoPlayerView.setPlayerMode(mode);
    }
    /**
     * Also closes the downloader.
     */
    public void PlayerClear(){
        Stop();
        urlDownloadFile.close();
        mRaiexoPlayerView.FinishVideo();
    }
    public void PlayerPause(){
        mRaiexoPlayerView.pausePlayer();
    }
    public void PlayerPlay(){
        mRaiexoPlayerView.startPlayer();
    }
    /**
     * Btn_view reports 1 and the other button reports 0 to the delegate.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_view) {
            delegate.RaiQAbtnListener(1);
        } else if (id == R.id.button) {
            delegate.RaiQAbtnListener(0);
        }
    }
    /**
     * Download progress callback. Repeated percentages are dropped before posting, so 42, 42, 43
     * produces two UI updates.
     */
    @Override
    public void FileUtilsInterfaceIng(int progress) {
        if (mLastProgress==progress)
            return;
        mLastProgress=progress;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    Txt_loading.setText("下載中..." + progress + "%");

                setCbarProgress(progress);
            }
        });
    }
    /**
     * Posts to the UI thread, so it can be called from the download and timer threads.
     */
    void showToast(String meg){
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), meg, Toast.LENGTH_SHORT).show();
            }
        });

    }
    void  setCbarProgress(int progress){
        mCbar.setProgress(progress);
    }
    /**
     * Hidden uses GONE, so the bar takes no layout space.
     */
    void cbarShow(boolean show){
        if (show)
             mCbar.setVisibility(View.VISIBLE);
         else
            mCbar.setVisibility(View.GONE);
    }

}
