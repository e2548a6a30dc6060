/*
 * Launch screen that gathers the needed downloads, checks for a newer app version, then either
 * installs an update or opens BellaActivity. onCreate queues the face-landmark data file into
 * mDownloadList, and also the helper APK on rooted devices that lack the auto-update helper, then
 * asks RaiBellaCheckVersion for a URL list. Its callbacks lead through a permission request to
 * checkVersion, which starts the download manager or goes straight to installing or StartBella.
 * The manager's DownLoadEnd callback then retries, installs or starts the app. A timer polls the
 * intro banner and shows the name-entry page on its last image; that page's button saves the name
 * and calls StartBella.
 */
package com.example.david.bella40;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.example.david.bella40.Interface.RaiBellaCheckVersionInterface;
import com.example.david.bella40.tool.RaiBellaCheckVersion;
import com.example.david.bella40.tool.RaiInstallApk;
import com.example.david.bella40.tool.SystemManager;
import com.example.david.bella40.tool.TestTool.RaiPing;
import com.example.david.raidownloadfile.DownloadData;
import com.example.david.raidownloadfile.DownloadTaskInterFace;
import com.example.david.raidownloadfile.FileUtils;
import com.example.david.raidownloadfile.RaiDownLoadManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ocnyang.pagetransformerhelp.BannerItemBean;
import com.ocnyang.pagetransformerhelp.BannerViewPager;
import com.ocnyang.pagetransformerhelp.ImageLoaderInterface;
import com.ocnyang.pagetransformerhelp.transformer.ParallaxTransformer;
import com.caldalix.dlib.Constants;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements RaiBellaCheckVersionInterface {

    //載入 native 函式庫
    static {
        // Runs once when the class is first loaded, before any instance exists, so the native
        // library is in memory before anything in this activity runs.
        System.loadLibrary("native-lib");
    }

    private RaiBellaCheckVersion mRaiBellaCheckVersion;
    RaiDownLoadManager mRaiDownLoadManager;
    ConstraintLayout mUserNamePage;
    TextView mUsernameText;
    BannerViewPager mBannerViewPager;
    /**
     * Gates the stale-file cleanup in StartBella and the board-specific media queueing; nothing in
     * this class clears it.
     */
    boolean mRunStartDownload = true;
    /**
     * Set by checkVersion only when a newer APK URL was queued; after downloads it decides between
     * installing that APK and calling StartBella.
     */
    boolean mHaveUpdate = false;
    /**
     * Local paths that the download manager assigns to the helper APK, the update APK and the
     * landmark data; each stays empty unless its download was queued.
     */
    String mAutoInstallPath  = "";
    String mUpdateApkPath = "";
    String mDlibPath = "";
    /**
     * mErrorCount counts DownLoadError calls in the current round and is reset by startDown;
     * mRetryCount is never reset, so at most three retries happen over the activity's life.
     */
    int mErrorCount = 0;
    int mRetryCount = 0;
    /**
     * Drives checkShowEvt; cancelled in onDestroy.
     */
    Timer mCheckShow = new Timer();
    /**
     * Every file wanted in this run, which is also the keep-list for StartBella's cleanup of the
     * download folder.
     */
    ArrayList<DownloadData> mDownloadList = new ArrayList<>();
    RaiPing pingTool = new RaiPing();
    Timer mUpdatePing;

    RaiInstallApk installApk = new RaiInstallApk(this);
    //權限
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * Requested together under RC_HANDLE_CAMERA_PERM; checkSelfPermission treats them as granted
     * only when all three are.
     */
    private String[] permissions = new String[]{
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView versionName = findViewById(R.id.versiontext);

        //輸入使用者名稱遮罩
        mUserNamePage = findViewById(R.id.usernamePage);
        mUsernameText = findViewById(R.id.userNameText);

        //pagetransformer 起始動畫
        List<BannerItemBean> list=new ArrayList<>();
        int scrWidth, scrHeight;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        scrWidth = dm.widthPixels;
        scrHeight = dm.heightPixels;
        Log.d("pixels", "w:"+scrWidth+" h:"+scrHeight);

        //依螢幕比例選擇橫式或直式圖片
        int imgs[];
        // Example: 1080x1920 gives 0.5625, so the tall images are used; 1920x1080 gives about
        // 1.78, so the wide ones are.
        int wideImages = (float)scrWidth/(float)scrHeight > 0.6 ? 1 : 0;
        if(wideImages == 1) {
            imgs = new int[]{R.drawable.p1w, R.drawable.p2w, R.drawable.p3w, R.drawable.p4w};
        } else {
            imgs = new int[]{R.drawable.p1h, R.drawable.p2h, R.drawable.p3h, R.drawable.p4h};
        }

        // Exactly four pages; checkShowEvt's modulo-4 test relies on this count to find the last
        // page.
        for(int i=0;i<4;++i) {
            list.add(new BannerItemBean(imgs[i], ""));
        }

        mBannerViewPager = findViewById(R.id.bannerViewPager);
        mBannerViewPager.setData(list, new ImageLoaderInterface<ImageView>() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView ) {
                // BannerItemBean was built with a drawable resource id, so the path object is cast
                // back to int here.
                imageView.setImageResource((int)path);
            }
        }).setPageTransformer(new ParallaxTransformer()).setAutoPlay(false)
            .setOnBannerItemClickListener(new BannerViewPager.OnBannerItemClickListener() {
                @Override
                public void OnClickLister(View view, int position) {

                }
            }).setHaveTitle(false);

        Button usernameBtn =  findViewById(R.id.usernamePageBtn);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "MBitmapRound.otf");
        versionName.setTypeface(custom_font);
        try {
            // On NameNotFoundException the text keeps whatever the layout set.
            versionName.setText(this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        mRaiDownLoadManager = findViewById(R.id.raidownloadmanager);
        // Registered before any download starts, so DownLoadError and DownLoadEnd reach this
        // activity.
        mRaiDownLoadManager.addInterFace(fileDownloadTaskInterFace);

        FirebaseAnalytics.getInstance(this);
        // The guard stops Crashlytics from being set up a second time when the activity is created
        // again in the same process.
        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
        }

        //bella版本偵測物件
        mRaiBellaCheckVersion = new RaiBellaCheckVersion(this);
        // The callback target is set before getListUrlData, so the response has somewhere to go.
        mRaiBellaCheckVersion.mInterface = this;

        // The landmark data is queued only when the model file is missing; StartBella later copies
        // it from mDlibPath into the model path.
        if(!checkDataFile()) {
            //put dlib data path in
            DownloadData dlibData = new DownloadData("https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/system%2Fshape_predictor_68_face_landmarks.dat?alt=media&token=YOUR_TOKEN", "dat");
            mDownloadList.add(dlibData);
            mDlibPath = mRaiDownLoadManager.getPath(dlibData);
        }

        // Rooted and helper missing: the helper APK is queued, and DownLoadEnd installs it through
        // root after a clean round.
        if(CheckRoot() && !CheckAutoInstallApk() ) {
            //put update apk path in
            DownloadData updateApkData = new DownloadData("https://downloads.example/files/autoupdate.apk", "apk");
            mDownloadList.add(updateApkData);
            mAutoInstallPath = mRaiDownLoadManager.getPath(updateApkData);
        }

        // Starts the chain; the URL list comes back in RaiBellaCheckVersionUpdateUrl.
        mRaiBellaCheckVersion.getListUrlData();
        //btn click事件
        usernameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows an error dialog and saves nothing.
                if(mUsernameText.getText().toString().equals("")) {
                    new AlertDialog.Builder(MainActivity.this)
                        .setTitle("錯誤")
                        .setMessage("名稱不能為空白")
                        .setPositiveButton("確定", null)
                        .show();
                } else {
                    //儲存使用者名稱
                    BellaUserData bellaUserData = new BellaUserData(MainActivity.this);
                    bellaUserData.setUserName(mUsernameText.getText().toString());
                    StartBella();
                }
            }
        });

        //檢查輸入名字頁面
        mCheckShow.schedule(checkShowEvt, 100, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops checkShowEvt from touching views after the activity is gone.
        mCheckShow.cancel();
    }


    //權限
    private boolean checkPermission() {
        // If any permission is missing, all three are requested and false is returned; the flow
        // continues later in onRequestPermissionsResult.
        if (!checkSelfPermission(permissions)) {
            ActivityCompat.requestPermissions(MainActivity.this, permissions, RC_HANDLE_CAMERA_PERM);
            return false;
        }
        return true;
    }

    //檢查是否已取得全部權限
    private boolean checkSelfPermission(String... permissions) {
        // ANDs every check together, so an empty argument list yields true.
        boolean result = true;
        for (String permission : permissions)
            result &= ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RC_HANDLE_CAMERA_PERM:
                // Only the first result, the camera, decides. Granted continues the version check
                // on the UI thread; denied shows a dialog whose button finishes the activity.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckBellaVersion();
                        }
                    });
                } else {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    };
                    new AlertDialog.Builder(this)
                            .setTitle("無法取得相機權限")
                            .setMessage("將無法使用部分功能")
                            .setPositiveButton("確定", listener)
                            .show();
                }
                // Handled codes return here; other codes fall through to super.
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    //交給自動更新程式安裝
    private boolean installByRaiAutoUpdate(String path) {
        // Sends the APK path, this class name and the package name to whatever activity answers
        // the rai.install.apk action, then finishes this activity. It returns false only when
        // nothing resolves the intent, letting apkInstall fall back to installApk.
        try {
            String className = MainActivity.class.getName();
            Intent intent = new Intent();
            String packgeName = this.getPackageName();
            intent.setAction("rai.install.apk");
            intent.putExtra("path", path);
            intent.putExtra("className", className);
            intent.putExtra("packgeName", packgeName);
            MainActivity.this.startActivity(intent);

            MainActivity.this.finish();
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    //網路安裝
    public void installApk(Context activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        //chmod
        try {
            String command = "chmod";
            String permission = "777";
            String path = file.toString();
            String[] cmdline={command,permission,path};
            ProcessBuilder processBuilder = new ProcessBuilder(cmdline);
            // The chmod process is started but not waited on; an IOException is only logged.
            processBuilder.start();
        } catch (IOException e) {
            Log.d("", ""+e.toString());
        }

        // From Android N on, file URIs may not leave the app, so a FileProvider content URI with a
        // read grant is used; older versions take a plain file URI with NEW_TASK.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity, "rai.mobile.studio.bella40.bellarailite.provider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    //檢查是否已有dlib資料
    boolean checkDataFile() {
        String dlibPath = Constants.getFaceShapeModelPath();

        File dlibFile =  new File(dlibPath);
        // True only when the model file exists at the path that Constants gives.
        if(dlibFile.exists()) {
            return true;
        } else{
            return false;
        }
    }

    //確認是否有root權限
    private boolean CheckRoot() {
        // Delegates to SystemManager.RootCommand with this app's own APK path.
        if(SystemManager.RootCommand(this.getPackageCodePath())) {
           return true;
        }
        return false;
    }

    private boolean CheckAutoInstallApk() {
        // Returns false only on a rooted device where no activity of the helper package resolves;
        // without root it returns true, so callers testing CheckRoot() && !CheckAutoInstallApk()
        // act only when rooted and the helper is missing.
        if(SystemManager.RootCommand(this.getPackageCodePath())) {
            Intent intent = new Intent().setPackage("com.example.david.raibellaautoupdate");
            PackageManager pm = this.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);

            //check
            if(activities == null || activities.size() < 1) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    private void CheckBellaVersion() {
        //check version thread
        mRaiBellaCheckVersion.getAndroidVersion();
    }

    private void StartBella() {
        //刪除多餘檔案
        if(mRunStartDownload) {
            ArrayList<File> oldFiles = mRaiDownLoadManager.listf();
            ArrayList<String> delFiles = new ArrayList<String>();

            // Deletes each file the manager lists whose path matches no queued download's path;
            // skipped when either list is empty, so an empty download list never wipes the folder.
            if(mDownloadList.size() > 0 && oldFiles.size() > 0) {
                //check have new file
                for(int fileCount = 0; fileCount < oldFiles.size(); fileCount++) {
                    boolean needDel = true;
                    String path = oldFiles.get(fileCount).getPath();
                    for(int listCount = 0; listCount < mDownloadList.size(); listCount++) {
                        DownloadData downloadData = mDownloadList.get(listCount);
                        String downloadPath = mRaiDownLoadManager.getPath(downloadData);
                        if(downloadPath.equals(path)) {
                            needDel = false;
                            break;
                        }
                    }
                    if(needDel) delFiles.add(path);
                }
                //del
                FileUtils fileUtils = new FileUtils();
                for(int delCount = 0; delCount < delFiles.size(); delCount++) {
                    fileUtils.delFile(delFiles.get(delCount));
                }
            }
        }

        // If the model is still missing, the downloaded copy is moved into place; on a copy
        // failure the trace is printed and the delete is skipped.
        if(!checkDataFile()) {
            FileUtils fileUtils = new FileUtils();
            try {
                fileUtils.CopyFile(mDlibPath, Constants.getFaceShapeModelPath());
                fileUtils.delFile(mDlibPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BellaUserData bellaUserData = new BellaUserData(MainActivity.this);
                String usernameFromData = bellaUserData.getUserName();
                // Example: on any board other than rk30sdk with no saved name, the banner is shown
                // and the timer later reveals the name page; otherwise BellaActivity starts.
                if(!Build.BOARD.equals("rk30sdk") && usernameFromData.equals("")) {
                    mBannerViewPager.setVisibility(View.VISIBLE);
                } else {
                    Intent loginOK = new Intent(MainActivity.this, BellaActivity.class);
                    startActivity(loginOK);
                }
            }
        });
    }

    //檢查是否要輸入名稱
    public TimerTask checkShowEvt = new TimerTask() {
        @Override
        public void run() {
            // Page index modulo 4 equal to 3 is the last image. The visibility is read on the
            // timer thread, and a change is posted to the UI thread only when the state differs.
            if(mBannerViewPager.mViewPager.getCurrentItem() % 4 == 3) {
                if(mUserNamePage.getVisibility() == View.GONE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUserNamePage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else {
                if(mUserNamePage.getVisibility() == View.VISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUserNamePage.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    };

    public TimerTask updataPingEvt = new TimerTask() {
        @Override
        public void run() {
            pingTool.onbtnPingClicked(MainActivity.this);
        }
    };

    //確認網路更新
    @Override
    public void RaiBellaCheckVersionInterfaceData(String result, JSONObject data) {
        // Runs after the request from CheckBellaVersion completes; checkVersion reads the stored
        // values from mRaiBellaCheckVersion rather than these arguments.
        checkVersion();
    }


    @Override
    public void RaiBellaCheckVersionUpdateUrl(ArrayList<String> urlList) {

        // On rk30sdk boards, URLs containing MP4 are queued as mp4 and those containing JPG or PNG
        // as jpg, using a case-insensitive substring test; others are only logged.
        if(mRunStartDownload) {
            //find need download file
            if(Build.BOARD.equals("rk30sdk")) {
                //download mp4 and images
                for (int count = 0; count < urlList.size(); count++) {
                    String checkFileName = urlList.get(count);
                    if (checkFileName.toUpperCase().indexOf("MP4") != -1) {
                        //put mp4 path in
                        DownloadData mp4Data = new DownloadData(checkFileName, "mp4");
                        mDownloadList.add(mp4Data);
                    } else if (checkFileName.toUpperCase().indexOf("JPG") != -1 || checkFileName.toUpperCase().indexOf("PNG") != -1) {
                        //put image path in
                        DownloadData imageData = new DownloadData(checkFileName, "jpg");
                        mDownloadList.add(imageData);
                    } else {
                        Log.d("otherFile", urlList.get(count));
                    }
                }
            }
        }

        //權限
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(checkPermission())
                    CheckBellaVersion();
            }
        }).start();
    }


    private void checkVersion() {
        String oldVersionText = mRaiBellaCheckVersion.getNowVersion();
        String newVersionText = mRaiBellaCheckVersion.getSystemVersion();

        // An empty string means that version was not obtained, so no comparison or update happens.
        if(!oldVersionText.equals("") && !newVersionText.equals(""))
        //沒拿到版本時會等於 ""
        {
            //逐段比較版本號, 每段取開頭的數字
            String[] oldParts = oldVersionText.split("\\."), newParts = newVersionText.split("\\.");
            int compare = 0;
            // Stops at the first unequal part; missing parts count as 0. Example: "1.10.2" against
            // "1.9" gives 1=1, then 10>9, so compare is 1. "1.0" against "1" ends at 0.
            for(int i = 0; compare == 0 && i < Math.max(oldParts.length, newParts.length); i++) {
                // Keeps only the leading digits of a part: "3-beta" becomes "3", and "rc1" becomes
                // "", which counts as 0.
                String oldPart = i < oldParts.length ? oldParts[i].replaceAll("\\D.*", "") : "";
                String newPart = i < newParts.length ? newParts[i].replaceAll("\\D.*", "") : "";
                compare = Long.compare(oldPart.isEmpty() ? 0 : Long.parseLong(oldPart), newPart.isEmpty() ? 0 : Long.parseLong(newPart));
            }
            //update
            if(compare > 0) {
                String fileUrl = mRaiBellaCheckVersion.getNewVersionUrl();

                if(!fileUrl.equals("")) {
                    mHaveUpdate = true;
                    //put update apk path in
                    DownloadData updateApkData = new DownloadData(fileUrl, "apk");
                    mDownloadList.add(updateApkData);
                    mUpdateApkPath = mRaiDownLoadManager.getPath(updateApkData);
                }
            }
        }

        // Downloads take priority; install or StartBella then follows from DownLoadEnd.
        if(mDownloadList.size() > 0) {
            startDown();
        } else if(mHaveUpdate) {
            apkInstall(mUpdateApkPath);
        }
        else {
            StartBella();
        }
    }

    private void apkInstall(String path) {
        //auto install
        boolean isAutoUpdate = installByRaiAutoUpdate(path);

        if(!isAutoUpdate) {
            installApk(this, new File(path));
        }
    }

    private void startDown() {
        // Each round starts with no errors, so DownLoadEnd judges only this round's failures.
        mErrorCount = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRaiDownLoadManager.setVisibility(View.VISIBLE);
            }
        });

        // The manager narrows the list to files still needed; mDownloadList stays whole for the
        // cleanup in StartBella.
        ArrayList<DownloadData> needDownLoadList = mRaiDownLoadManager.checkDownLoadList(mDownloadList);

        mRaiDownLoadManager.setDownLoadList(needDownLoadList);
        mRaiDownLoadManager.startDownLoad();
    }

    //更新下載物件
    DownloadTaskInterFace fileDownloadTaskInterFace = new DownloadTaskInterFace() {
        @Override
        //狀態
        public void DownLoadHaveFile(String fileName, String filePath, Object o) {}

        @Override
        public void DownLoadIng(String fileName, int progress) {

        }

        @Override
        public void DownLoadDone(String fileName, String filePath, Object o) {

        }

        @Override
        public void DownLoadEnd() {
            Log.d("","");
            // Example: failing rounds 1 to 3 each toast and retry after 3000 ms; a fourth failing
            // round toasts "下載失敗" and calls StartBella without installing anything.
            if(mErrorCount != 0 && mRetryCount < 3) {
                //重新下載: 3 秒後, 最多 3 次
                mRetryCount += 1;
                showToast("下載失敗，重新下載");
                mRaiDownLoadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDown();
                    }
                }, 3000);
                for(int i=0; i<mDownloadList.size(); i++) {
                    Log.d("download", "redown:" + mDownloadList.get(i).getUrl());
                }
            } else if(mErrorCount != 0) {
                //仍下載失敗: 不安裝, 照常啟動
                showToast("下載失敗");
                StartBella();
            } else {
                // On a clean round, the helper APK is installed through root when needed, then the
                // update is installed or the app starts.
                if(CheckRoot() && !CheckAutoInstallApk() ) {
                    installApk.installUseRoot(mAutoInstallPath);
                }

                if(mHaveUpdate) {
                    apkInstall(mUpdateApkPath);
                } else {
                    StartBella();
                }
            }
        }

        @Override
        public void DownLoadError(String fileName) {
            // Counted per round; DownLoadEnd reads the total.
            mErrorCount += 1;
            Log.d("download", "file error:"+fileName);
        }
    };

    private void showToast(String message) {
        // Posted to the UI thread, so callers on any thread may use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, message,Toast.LENGTH_LONG).show();
            }
        });
    }

}
