/*
 * Shows download progress in an inflated layout and works through a list of DownloadData one item
 * at a time, saving each file under the SD path in a folder named after the app package.
 * startDownLoad hands out the first item, and each done, error or have-file callback from
 * DownloadTask calls nextDownLoad for the next. The queue position, the running flag and the
 * worker thread are shared between the caller's thread and download threads under the object's
 * lock. Files are fetched to a temporary name and renamed when done, with RaiUrlFileNameCache
 * supplying the names.
 */
package com.example.david.raidownloadfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The view must be built with an Activity context, because progress and message updates cast
 * mContext to Activity to reach the UI thread.
 */
public class RaiDownLoadManager extends FrameLayout {
    Context mContext;

    ProgressBar mPbar;
    TextView mMessageText;
    RaiUrlFileNameCache mRaiUrlFileNameCache;

    /**
     * Set by startDownLoad, and cleared by stopDownLoad and by the DownLoadEnd callback.
     */
    boolean mIsDownLoad=false;
    /**
     * Index of the next item in downloadList. It is bumped before each item starts, so the message
     * shows 1 / 3 while the first of three items runs.
     */
    int mDownloadCount=0;
    // The thread whose callbacks move the queue on; a stopped or restarted queue's old worker is
    // no longer it, so its late callback can't advance the new queue.
    Thread mWorker;
    /**
     * Held by reference, not copied, so later changes the caller makes to the list reach the
     * queue.
     */
    private ArrayList<DownloadData> downloadList = new ArrayList<DownloadData>() ;
    String DIR = "bella/";

    DownloadTask mDownloadTask = new DownloadTask();
    FileUtils mFileUtils = new FileUtils();

    public RaiDownLoadManager(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RaiDownLoadManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RaiDownLoadManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @SuppressLint("NewApi")
    public RaiDownLoadManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    void init() {
        inflate(getContext(),R.layout.rai_download_manager, this);
        // For a package com.example.app, DIR becomes bella/com/example/app/, a path relative to
        // the SD path.
        DIR = DIR + getContext().getPackageName().replace(".", "/") + "/";
        mFileUtils.mkdir(mFileUtils.getSDPATH() + DIR);

        Button btnTest = findViewById(R.id.rai_library_button);
        mPbar=findViewById(R.id.progressBar);
        AVLoadingIndicatorView loadingView = findViewById(R.id.avi);
        mMessageText = findViewById(R.id.messageText);
        loadingView.show();

        mRaiUrlFileNameCache = RaiUrlFileNameCache.getInstance(mContext);

        // Registers the manager's own listener, which moves the queue on after each finished,
        // failed or already present item.
        mDownloadTask.addInterFace(fileDownloadTaskInterFace);

        btnTest.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v)
            {


                Log.d("RaiDownLoadManager","raidownloadlibrarybutton onClick");

            }

        });
    }

    public void addInterFace(DownloadTaskInterFace face){
        mDownloadTask.addInterFace(face);
    }

    public void removeInterFace(DownloadTaskInterFace face) {
        mDownloadTask.removeInterFace(face);
    }

    public ArrayList<File> listf(){
        ArrayList<File> FileList = new ArrayList<File>();
        mFileUtils.listf(mFileUtils.getSDPATH() + DIR,FileList);
        return FileList;
    }

    public ArrayList<DownloadData> checkDownLoadList(ArrayList<DownloadData> downLoadList){

        String url ,type ,fileName;
        ArrayList<DownloadData> checkDownloadList = new ArrayList<DownloadData>();
        // Returns the items whose final file is not yet in the download folder and leaves the
        // input list unchanged. The message it sets shows the running queue's progress, not this
        // check's.
        for(int i=0;i<downLoadList.size();i++){
            url = downLoadList.get(i).getUrl();
            type = downLoadList.get(i).getType();

            fileName = mRaiUrlFileNameCache.getFileNameByUrl(url,type);
            setMessageText(mDownloadCount  +"  /  "  + downloadList.size());
            // 是否存在快取
            if(!mFileUtils.isFileExist(DIR + fileName)){
                checkDownloadList.add(downLoadList.get(i));
            }
        }
        return checkDownloadList;
    }

    /**
     * A running queue is stopped before the lists are swapped, so callbacks from the old worker
     * cannot index into the new list.
     */
    public void setDownLoadList(ArrayList<DownloadData> downLoadList){

        if(isDownLoad()){
            stopDownLoad();
        }

        downloadList = downLoadList;

    }


    /**
     * Restarts from the first item even if a queue is running. On an empty list it tells
     * DownloadTask the run has ended and returns false.
     */
    public synchronized boolean startDownLoad(){

        if(isDownLoad()){
            stopDownLoad();
        }
        if(downloadList.size()>0){
            mIsDownLoad=true;
            mDownloadCount=0;
            // The calling thread becomes the worker, so a have-file callback made on this same
            // thread passes nextDownLoad's check. A download thread replaces it in downFile.
            mWorker=Thread.currentThread();
            DownloadData data=downloadList.get(mDownloadCount++);
            downFile(data);
            return true;
        }else{
            mDownloadTask.DownLoadEnd();
        }
        return false;
    }

    /**
     * Called from the done, error and have-file callbacks, so items run one after another. A
     * failed item does not stop the queue. Calls from any thread but the queue's worker are
     * ignored.
     */
    private synchronized void nextDownLoad(){

        if(Thread.currentThread()!=mWorker)
            return;
        // With three items, mDownloadCount is 3 once the third is handed out, so the next accepted
        // callback shows the finished message and ends the run.
        if(downloadList.size()>mDownloadCount) {
            DownloadData data=downloadList.get(mDownloadCount++);
            downFile(data);

        }else{
            setMessageText("下載完畢");
            mDownloadTask.DownLoadEnd();
        }

    }

    /**
     * Clearing mWorker turns later callbacks from the stopped download thread into no-ops in
     * nextDownLoad.
     */
    public synchronized void stopDownLoad(){
        mWorker=null;
        mDownloadTask.stop();
        mIsDownLoad=false;
    }

    public boolean isDownLoad(){
        return mIsDownLoad;
    }

    public String getPath(DownloadData data){
        String  url = data.getUrl();
        String type =data.getType();
        String fileName = mRaiUrlFileNameCache.getFileNameByUrl(url,type);
        return  mFileUtils.getSDPATH() + DIR + fileName;

    }


    DownloadTaskInterFace fileDownloadTaskInterFace = new DownloadTaskInterFace() {


        @Override
        public void DownLoadEnd() {
            mIsDownLoad=false;
        }

        @Override
        public void DownLoadDone(final String path, String url,Object type){

            // The path relative to the SD root is tested for the temporary suffix. NewName is the
            // full path with that suffix cut, or empty when the suffix is absent, which skips the
            // rename.
            String tempPath = path.replace(mFileUtils.getSDPATH(),"");

            String NewName = mRaiUrlFileNameCache.removeFielNameTmp(path);
            if(mRaiUrlFileNameCache.checkIsFileNameTmp(tempPath) && !NewName.equals("")){
                try{
                    // The URL and type are recorded in the name cache only after a successful
                    // rename. A failed rename or an IOException still lets the queue go on.
                    if(mFileUtils.RenameFile(path,NewName)){
                        mFileUtils.delFile(path);
                        mRaiUrlFileNameCache.setFileNameByUrl(url,(String)type);
                    }

                }catch(IOException e){
                    e.printStackTrace();
                }

            }

            nextDownLoad();

        }

        @Override
        public void DownLoadError(String Msg) {
            nextDownLoad();
        }
        // The progress bar is updated through runOnUiThread, since downloadUrl runs on the worker
        // thread.
        @Override
        public void DownLoadIng(final String path, final int progress) {

            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    mPbar.setProgress(progress);
                }
            });

        }

        @Override
        public void DownLoadHaveFile(String path,String url, Object type){
            nextDownLoad();
        }
    };

    private void downFile(DownloadData downloadData) {

        final String  url = downloadData.getUrl();
        final String type =downloadData.getType();
        String fileName = mRaiUrlFileNameCache.getFileNameByUrl(url,type);
        setMessageText(mDownloadCount  +"  /  "  + downloadList.size());
        // 是否存在快取
        boolean bExist = mFileUtils.isFileExist(DIR + fileName);

        final String path = mFileUtils.getSDPATH() + DIR + mRaiUrlFileNameCache.getFielNameTmp(url,type);
        // An item is skipped as already present only when its cached name is non-empty and the
        // file exists. Otherwise it is fetched to the temporary name on a new thread.
        if(!fileName.equals("") && bExist){

            mDownloadTask.haveFile(url,path,type);

        }else {

            // The new thread becomes mWorker before it starts, so callbacks made on it are the
            // ones nextDownLoad accepts next.
            mWorker=new Thread(new Runnable() {
                public void run() {
                    mPbar.setVisibility(View.VISIBLE);
                    mDownloadTask.downloadUrl(url, path,type);
                }
            });
            mWorker.start();
        }
    }

    /**
     * Posts the text to the UI thread, so download threads can call it too.
     */
    void setMessageText(final String msg){
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                mMessageText.setText(msg);
            }
        });
    }
}
