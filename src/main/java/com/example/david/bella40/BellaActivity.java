/*
 * Drives a screen built around an animated model. It attaches a Unity fragment, a UI fragment and
 * a settings fragment, feeds camera face data into BellaStatus, and routes questions and UI
 * commands through ScriptFactory, which queues and runs the active conditions such as speaking,
 * listening, guessing age and scripts. Several java.util.Timer tasks run on their own threads: eye
 * easing every 60 ms, background motion every 15 s, a banner and carousel refresh every 5 s, and,
 * in the lite package only, a skin check every second. Answers from ApiService, Director,
 * RaiScriptData or the dialog-flow script pass through runApiServiceAction into bellaAction, which
 * logs, speaks, plays a motion, starts media and runs task codes. onCreate must call loadScript
 * before it builds ScriptFactory, every pause finishes the activity, and onDestroy cancels the
 * timers.
 */
package com.example.david.bella40;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.Utils;
import com.telreno.weblibrary.WebViewCotroller;
import com.arcsoft.sdk_demo.FaceUtil;
import com.fenririo.wakelibrary.WakeUpInterface;
import com.fenririo.wakelibrary.WakeUpMain;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.crashlytics.android.Crashlytics;
import com.example.david.bella40.Interface.BellaEvt;
import com.example.david.bella40.Interface.BellaFragmentInterface;
import com.example.david.bella40.Interface.BugLogInterface;
import com.example.david.bella40.Interface.CameraStatus;
import com.example.david.bella40.Interface.ComparisonInterface;
import com.example.david.bella40.Interface.DoingsConditionGuessAgeInterface;
import com.example.david.bella40.Interface.RaiScriptInterface;
import com.example.david.bella40.Interface.UIFragmentInterface;
import com.example.david.bella40.Interface.UnityFragmentInterface;
import com.example.david.bella40.firebase.ApiService;
import com.example.david.bella40.firebase.ApiServiceMultimedia;
import com.example.david.bella40.firebase.OfficialData;
import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.firebase.ScriptApiService;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.script.Director;
import com.example.david.bella40.script.DoingsCondition.DoingsCondition;
import com.example.david.bella40.script.DoingsCondition.DoingsConditionIat;
import com.example.david.bella40.script.DoingsCondition.ScriptFactory;
import com.example.david.bella40.script.LogEvt.LogEvt;
import com.example.david.bella40.script.RaiDalogFlowScript;
import com.example.david.bella40.script.RaiScriptData;
import com.example.david.bella40.setting.SettingFragment;
import com.example.david.bella40.tool.BugLog;
import com.example.david.bella40.tool.CameraPreview;
import com.example.david.bella40.tool.EclifeLog;
import com.example.david.bella40.tool.FirebaseSerive;
import com.example.david.bella40.tool.LiteLog;
import com.example.david.bella40.tool.RaiFirebaseAnalytics;
import com.example.david.bella40.tool.TestTool.RaiPing;
import com.example.david.bella40.uifg.UIFragment;
import com.example.david.bella40.unity.UnityFragment;
import com.example.david.bella40.userData.LoveLV;
import com.example.david.raiadplayer.RaiAdView;
import com.example.david.raidownloadfile.RaiDownLoadManager;
import com.example.raiadbanner.RaiAdBannerData;
import com.example.raimediaplayer.raimediaplayItem;
import com.caldalix.dlib.DlibMouthStatusDelegate;

import io.fabric.sdk.android.Fabric;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.rai.nordelia.bellaprice.ListItemData;
import me.rai.nordelia.bellaprice.PriceUIView;
import me.rai.nordelia.bellaprice.PriceUIViewDelegate;
import me.rai.nordelia.raiselectcard.SelectCardInterface;
import me.rai.nordelia.raiselectcard.SelectCardView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives config callbacks from ApiService through FirebaseSerive, answers through
 * RaiScriptInterface, fragment commands through BellaFragmentInterface and terminal commands
 * through BugLogInterface. Most fields are package-private and are read and written from timer
 * threads, worker threads and the UI thread alike.
 */
public class BellaActivity extends SlideEvtActivity implements FirebaseSerive, RaiScriptInterface,BellaFragmentInterface, BugLogInterface {

    /**
     * Set when the purchase dialog's confirm button is pressed, read and cleared by
     * showOverDismissEvt to open the follow-up alert once.
     */
    boolean showError = false;
    /**
     * Two multimedia services share one id but differ in list kind: this one serves the marquee
     * (banner) list, the next one the carousel list, and medioUpdateCount picks between them by
     * banner type.
     */
    private ApiServiceMultimedia mApiServiceMultimedia;
    private ApiServiceMultimedia mApiServiceMovieMultimedia;
    CameraPreview mCameraPreview;
    UIFragment mUIFT;
    SettingFragment mSettingFT;
    UnityFragment mUnityFT;
    /**
     * Carousel items built by updateBanner; it is rebuilt only when the fetched list's size
     * differs from its own, and haveBanner reports whether it holds anything.
     */
    ArrayList<Object> videoListQueue =  new ArrayList<Object>();

    UIFragmentInterface mUIFragmentInterface;
    ApiService mApiService;
    RaiDalogFlowScript mRaiDalogFlowScript;
    ScriptApiService mScriptApiService;
    RaiScriptData mSrc;
    Director mDirector;
    ScriptFactory mScriptFactory;
    WakeUpMain mWakeUpMain;

    static {
        // Runs once when the class is initialized, so a missing native library throws
        // UnsatisfiedLinkError before any instance or onCreate exists.
        System.loadLibrary("native-lib");
    }

    /**
     * Flips on the first Unity message of any content; after that the check below is skipped for
     * all later messages.
     */
    boolean mUnityStart = false;

    /**
     * Device variant for rk30sdk boards: only "press down" is handled, and not while the price
     * panel is open. It refreshes the presence timer and starts listening unless an Iat condition
     * is already queued, closing idle mode first.
     */
    private void rk30sdkOnUnityMessage(String message) {
        if (message.equals("press down") && !mPriceUIViewIsShow) {
            mBellaStatus.resetHavePeopleTime();
            if(!mScriptFactory.HaveConditionByEvenName("Iat")){
                ClearConditionEvt();
                mScriptFactory.StartIat();
            }
        }

    }

    /**
     * Press-and-hold variant: "press down" starts listening as on rk30sdk, though the price panel
     * is not checked here, and "press up" asks the running Iat condition to end.
     */
    private void liteOnUnityMessage(String message){

        if (message.equals("press down")) {
            mBellaStatus.resetHavePeopleTime();
            if(!mScriptFactory.HaveConditionByEvenName("Iat")){
                ClearConditionEvt();
                mScriptFactory.StartIat();
            }
        }else if(message.equals("press up")){
            DoingsCondition mDoingsConditionEvtItem = mScriptFactory.getDoingsConditionEvtItem();
            // The release flags the condition only when Iat is the condition currently running;
            // releasing while another condition runs does nothing.
            if(mDoingsConditionEvtItem!=null && mDoingsConditionEvtItem.EvtName().equals("Iat")){
                Log.d("Command","call close");
                ((DoingsConditionIat) mDoingsConditionEvtItem).callClase = true;
            }
        }
    }

    /**
     * Entry point for text messages from Unity; the board name decides which handler interprets
     * the touch events.
     */
    public void OnUnityMessage(String message) {
        Log.d("Command",message);

        if (android.os.Build.BOARD.equals("rk30sdk")) {
            rk30sdkOnUnityMessage(message);
        }else{
            liteOnUnityMessage(message);
        }

        if (mUnityStart == false) {
            mUnityStart = true;
            if (message.equals("0")) {
                Log.d("OnUnityMessage", "bella start");
            }
        }
    }

    /**
     * The integer-and-string overload only logs what it receives.
     */
    public void OnUnityMessage(int i, String str) {
        Log.d("OnUnityMessage", "i"+i+ " str"+ str);
    }

    Timer mDebugTimer;
    boolean mDebugMode = false;
    SelectCardView mSelectCardView;
    String mTypeStr = "";
    BellaStatus mBellaStatus = new BellaStatus();
    RaiPing mPing = new RaiPing();
    /**
     * Scheduled by startDebugMode every 100 ms after a 5 s delay; it runs on the timer thread and
     * pushes people count, age, sex, presence and love-level figures into the settings fragment.
     */
    private TimerTask debugTimerEvt = new TimerTask() {

        @Override
        public void run() {
            if (mSettingFT != null) {
                mSettingFT.setPeopleCount(mPeopleCount);
                mSettingFT.setBellaStatusText(mBellaStatus.mAge, mBellaStatus.mSex);
                // The log text combines the presence count with the total, today's and level
                // values from LoveLV, joined by line breaks.
                mSettingFT.setLog(mBellaStatus.havePeopleCount()+"\nLove:"+ LoveLV.getInstance().getLoveLV()+"\r\n"+"love today:"+LoveLV.getInstance().getLoveLVToDay() + "\r\n"+"loveLV:"+LoveLV.getInstance().getLV() );
                mScriptFactory.SetListToDebug(mSettingFT);
            }
        }
    };

    Timer mBGTimer;
    /**
     * Sends a random background motion 0 to 4: Math.random()*9.0 truncates to 0..8 and %5 folds
     * that, so 7.3 becomes 7 and then 2; values 0 to 3 each come up twice as often as 4.
     */
    public TimerTask bgTimerEvt = new TimerTask() {
        @Override
        public void run() {

            Log.d("bgtimerevt","run");
            mUnityFT.UnitySendMessage("setBGMotion", ""+((int)(Math.random()*9.0)%5));
        }
    };


    Timer mEyeMove;

    /**
     * Runs every second in the lite package once a skin has been applied, which leaves mNowSkin
     * non-empty. It applies the skin liteStatus suggests only when that differs from both the
     * current skin and the last one it chose itself, so a skin picked by hand is not overridden
     * again by the same suggestion.
     */
    public TimerTask liteEvt = new TimerTask() {
        @Override
        public void run() {
            if(!mBellaStatus.mNowSkin.equals("") ){
                String skin = mBellaStatus.liteStatus();
                if(!mBellaStatus.mNowSkin.equals(skin) && !lastAutoSelectskin.equals(skin)){
                    setBellaSkin(skin);
                    lastAutoSelectskin = skin;
                }
            }
        }
    };

    Timer mLiteTimer;
    
    /**
     * Runs every 60 ms after 8 s. With nobody present and a stable status it sleeps 500 ms and
     * picks a random gaze target; since one Timer thread runs its task serially, that sleep
     * stretches the tick and random targets come at most about every 560 ms.
     */
    public TimerTask moveEyeEvt = new TimerTask() {
        @Override
        public void run() {
            DecimalFormat df = new DecimalFormat("#.##");
            if(!mBellaStatus.havePeople() && mBellaStatus.isStable() ){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mBellaStatus.setEyeRandomXY();
            }
            // Any queued condition refreshes the idle time in BellaStatus on every tick.
            if(mScriptFactory.getDoingsConditionArraySize() > 0){
                mBellaStatus.setCallReadomeIdelTime();
            }

            // Ease the current eye position a tenth of the way toward the target
            if(mBellaStatus.mEyexf != mBellaStatus.mNowEyexf || mBellaStatus.mEyeyf != mBellaStatus.mNowEyeyf){
                if(mBellaStatus.mEyexf != mBellaStatus.mNowEyexf){
                    // Each tick closes a tenth of the remaining gap: target 1.0 from 0.0 gives
                    // 0.1, then 0.19, then 0.271.
                    mBellaStatus.mNowEyexf += (mBellaStatus.mEyexf - mBellaStatus.mNowEyexf)/10f;
                }

                if(mBellaStatus.mEyeyf != mBellaStatus.mNowEyeyf) {
                    mBellaStatus.mNowEyeyf += (mBellaStatus.mEyeyf - mBellaStatus.mNowEyeyf) / 10f;
                }
                // "#.##" keeps at most two decimals, so 0.271 is sent as "0.27"; both look
                // coordinates go in one message.
                mUnityFT.UnitySendMessage("setModelLookXY", df.format(mBellaStatus.mNowEyexf) , df.format(mBellaStatus.mNowEyeyf));
                // The eye X message carries the target, not the eased value, scaled down by 30, so
                // a target of 15 is sent as "0.5".
                mUnityFT.UnitySendMessage("setModelEyeX", df.format(mBellaStatus.mEyexf / 30));
            }

        }
    };
    /**
     * Created with the activity, so it posts to the thread that built it; reStartBella uses it to
     * delay finish by 10 s.
     */
    Handler mRestartHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crashlytics is attached only once per process, because the activity is finished and
        // started again while the process lives on.
        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
        }

        // These singletons take the activity as context here before anything else calls their
        // no-argument getInstance.
        LoveLV.getInstance(this);
        LiteLog.getInstance(this);
        RaiFirebaseAnalytics.getInstance().initData(BellaActivity.this);

        setContentView(R.layout.activity_bella);
        EclifeLog.getInstance(this);

        WebViewCotroller mRaiWebView = findViewById(R.id.raiwebview);
        RaiAdView mRaiBannerView = findViewById(R.id.raiadview);
        RaiAdView mRaiQAAdView = findViewById(R.id.raiqaadview);

        mGameBtn = findViewById(R.id.gameBtn);
        ImageView downloadManagerBg = findViewById(R.id.bellaraidownloadmanagerbg);
        RaiDownLoadManager mRaiDownLoadManager = findViewById(R.id.bellaraidownloadmanager);
        mCameraPreview = findViewById(R.id.cam_preview);

        // The Unity fragment exists before the settings fragment so it can be handed to it as both
        // mUnityFT and mUnityFTDelegate.
        mUnityFT = new UnityFragment();

        mSelectCardView = findViewById(R.id.SelectCardView);
        mSelectCardView.setSelectCardInterface(mSelectCardInterfaceEvt);
        mUnityFT.setUnityFragmentInterface(UnityFragmentInterfaceEvt);


        mSettingFT = new SettingFragment();
        mSettingFT.mUnityFT = mUnityFT;
        mSettingFT.mBellaActivity = this;
        mUIFT = new UIFragment();

        mBellaStatus.resetPlayerHavePeopleTime();
        mSettingFT.mUnityFTDelegate = mUnityFT;
        // transFragment commits without waiting, so the fragments attach after onCreate returns.
        transFragment(R.id.unity_fragment, mUnityFT);
        transFragment(R.id.ui_fragment, mUIFT);
        transFragment(R.id.setting_fragment, mSettingFT);

        // ApiService reports back to this activity through ServiceGetConfig, ServiceDebugConfig
        // and ServiceTaskCode.
        mApiService = new ApiService(this);
        mApiService.mInterface = this;
        mUIFT.mBellaInterface = this;
        mUIFragmentInterface = mUIFT;

        RaiFirebaseAnalytics.getInstance().SelectContentEvt("BELLADATA","UUID","YOUR_FIREBASE_UID");

        LogEvt.getInstance().mUUID = "YOUR_FIREBASE_UID";
        mApiServiceMultimedia = new ApiServiceMultimedia("YOUR_FIREBASE_UID","marquee");
        mApiServiceMovieMultimedia = new ApiServiceMultimedia("YOUR_FIREBASE_UID","carousel");
        // The answer arrives later in ServiceGetConfig; until then getConfig stays false and
        // FindPeople ignores faces.
        mApiService.getConfig("YOUR_FIREBASE_UID");
        mApiService.setPackageName(getPackageName());
        mApiService.debugConfig();

        mScriptApiService = new ScriptApiService("YOUR_FIREBASE_UID");
        // loadScript must run first: it builds mSrc and mDirector, which ScriptFactory takes as
        // arguments below.
        loadScript();
        mScriptFactory = new ScriptFactory(mSrc,
                                           mBellaStatus,
                                           mApiService,
                                           mCameraPreview,
                                           mUIFragmentInterface,
                                           mDirector,
                                           this,
                                           mUnityFT,
                                           mRaiBannerView,
                                           mRaiQAAdView,
                                           mRaiDownLoadManager,
                                           downloadManagerBg,
                                            mRaiWebView,
                mGameBtn,
                mSelectCardView);

        mScriptFactory.StartDoingsCondition();

        FaceUtil.getInstance(this);
        BugLog mBugLog = BugLog.getInstance(this);
        // Commands read by BugLog come back through BugLogInterfaceCMD, and it reports through
        // mApiService.
        mBugLog.listenTerminal();
        mBugLog.setDelegate(this , mApiService);

        // Camera delegates are registered before the timers start, so face callbacks may arrive
        // before the first timer tick.
        startCameraPreview();
        startTimerEvt();
        mWakeUpMain = new WakeUpMain(this, wakeUpInterface);
        mWakeUpMain.start();

        // The game button acts only when Utils.isFastClick() returns true.
        mGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick()) {
                    // On boards other than rk30sdk a paused camera is restarted so an age can be
                    // estimated for the game.
                    if(mCameraPreview.isPause()) {
                        if(!android.os.Build.BOARD.equals("rk30sdk")){
                            mCameraPreview.runCamera();
                        }
                    }
                    mScriptFactory.ClearDoingsCondition(true);
                    // Clears conditions and speaks a fixed phrase; when that speech reports back
                    // it clears again and starts GuessAge unless one is already queued, with
                    // gameEnd as the finish callback.
                    mScriptFactory.Speak("讓我猜猜", true, new BellaEvt() {
                        @Override
                        public void BellaActionEvt(String question, OfficialDataItem item) {
                            mScriptFactory.ClearDoingsCondition(true);
                            if(!mScriptFactory.HaveConditionByEvenName("GuessAge")){
                                mScriptFactory.GuessAge(gameEnd);
                            }
                        }
                    } , "讓我猜猜");
                }
            }
        });

        // PriceUIViewGone both marks the panel hidden and slides it 2000 px to the left, which
        // sets its start position.
        mPriceUIView = findViewById(R.id.priceuiview);
        PriceUIViewGone();
        mPriceUIView.setDelegate(priceUIViewEvt);


        Button mDebugBtn=  findViewById(R.id.debugBtn);
        mDebugBtn.setVisibility(View.GONE);
        mDebugBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Closes the current condition only when it is idle mode; any other running condition is left
     * alone.
     */
    private void ClearConditionEvt() {
        DoingsCondition mDoingsConditionEvtItem = mScriptFactory.getDoingsConditionEvtItem();
        if(mDoingsConditionEvtItem!=null && mDoingsConditionEvtItem.EvtName().equals("DoingsConditionIdelMode")){
            Log.d("DlibMouthStatus","stop DoingsConditionIdelMode");
            mDoingsConditionEvtItem.Close();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    Timer mUserMsgTimer;
    Timer mUpdateBannerTimer;
    Button mGameBtn;

    /**
     * Every 5 s after a 5 s delay, on its timer thread: refreshes banners on a new thread, runs a
     * ping, and shows the QA list when no script is loaded.
     */
    public TimerTask updataBanner = new TimerTask() {
        @Override
        public void run() {
            updateBanner();
            mPing.onbtnPingClicked(BellaActivity.this);
            if(!mScriptFactory.HaveScript()){
                mScriptFactory.ShowQa(true);
            }
        }
    };

    /**
     * mUserMsgTimer acts as the started flag, so a second call schedules nothing twice.
     */
    private void startTimerEvt(){
        if(mUserMsgTimer==null){
            mUserMsgTimer  = new Timer();
            mUpdateBannerTimer = new Timer();
            mEyeMove = new Timer();
            mBGTimer = new Timer();
            // Background motion starts after 10 s and repeats every 15 s; banners every 5 s after
            // 5 s; eye easing every 60 ms after 8 s.
            mBGTimer.schedule(bgTimerEvt, 10000 ,15000);
            mUpdateBannerTimer.schedule(updataBanner,5000,5000);
            mEyeMove.schedule(moveEyeEvt, 8000 ,60);

            Log.d("PackageName",getPackageName());
            // Only the lite package gets the skin timer, and it hides the card selector.
            if(getPackageName().equals("rai.mobile.studio.bella40.bellarailite")){
                mLiteTimer = new Timer();
                mLiteTimer.schedule(liteEvt, 6000 ,1000);
                mSelectCardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only when the preview exists and is not open: init first, then the face and mouth,
     * camera status and face comparison delegates.
     */
    private void startCameraPreview() {
        if (mCameraPreview != null && !mCameraPreview.isOpen()) {
            mCameraPreview.init(this);
            mCameraPreview.setMouthDelegate(dlibInterface);
            mCameraPreview.setCameraStatusDelegate(cameraStatusEvt);
            mCameraPreview.setComparisonInterface(comparisonInterface);


        }
    }

    /**
     * Only a true argument changes anything: it clones the current constraints, sets the settings
     * fragment's top margin to 0 and applies them back to the layout.
     */
    private void switchDebugView(boolean debugMode) {

        if (debugMode) {
            ConstraintLayout cl = findViewById(R.id.bellaly);
            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(cl);
            if (debugMode) {
                constraints.setMargin(R.id.setting_fragment, ConstraintSet.TOP, 0);
            } else {
                constraints.setMargin(R.id.setting_fragment, ConstraintSet.TOP, 9999);
            }
            constraints.applyTo(cl);
        }
    }


    /**
     * Callbacks from CameraPreview carrying face count, eye position and age and sex estimates.
     */
    DlibMouthStatusDelegate dlibInterface = new DlibMouthStatusDelegate() {

        public void DlibMouthStatusDelegateFace(int faceCount) {
            FindPeople(faceCount);
        }

        @Override
        public void DlibEyesStatusDelegateStatus(float x, float y) {
            // Each eye sample also refreshes the mode status text in the settings fragment.
            mBellaStatus.setEyeData(x,y);
            mSettingFT.SetStatus(mBellaStatus.GetModeStatusString(mBellaStatus.GetModeStatus()));
        }

        @Override
        public void DlibFaceArea(float area) {
        }

        // An age of 0 means no estimate: age and sex are cleared only once nobody counts as
        // present, so a brief miss keeps the last estimate; any other age overwrites both.
        @Override
        public void DlibMouthStatusDelegateElgenface(String sex, int age) {
            if(age==0){
                if(!mBellaStatus.havePeople()){
                    mBellaStatus.mAge = 0;
                    mBellaStatus.mSex = "";
                }
            }else {
                mBellaStatus.mAge = age;
                mBellaStatus.mSex = sex;
            }
        }

    };

    /**
     * A true comparison result is treated like a new face and goes through isNewPeople.
     */
    ComparisonInterface comparisonInterface =new ComparisonInterface() {
        @Override
        public void ComparisonResult(boolean result) {
            if(result){
                isNewPeople();
            }
        }
    };

    /**
     * Passed as the end callback to each Speak call in bellaAction and runCmd.
     */
    BellaEvt spkEndEvt = new BellaEvt() {
        @Override
        public void BellaActionEvt(String type, OfficialDataItem data) {
            if(mBellaStatus.havePeople()){
                mScriptFactory.getDoingsConditionArraySize();
            }
        }
    };

    CameraStatus cameraStatusEvt = new CameraStatus(){


        @Override
        public void CameraStatus(int status) {
            // Camera status is acted on only on rk30sdk. An error speaks and restarts, open shows
            // a toast, and an init error restarts; other values are ignored.
            if (android.os.Build.BOARD.equals("rk30sdk")) {
                Log.d("CameraStatus",""+status);
                switch (status){
                    case CameraStatusError:
                        // The spoken notice is given only by the first failure; later failures
                        // just toast through reStartBella.
                        if(!mRestart){
                            mScriptFactory.Speak("相機失效，十秒後重啟",false,null,"相機失效，十秒後重啟");
                        }
                        reStartBella("相機失效，十秒後重啟");
                        break;
                    case CameraStatusOpen:
                        showToast("相機啟動成功");
                        break;
                    case CameraStatusInitError:
                        reStartBella("相機初始化失敗，十秒後重啟");
                        break;
                }
            }

        }

        // The first call sets mRestart, toasts, logs the message under MainActivity's class name
        // and schedules finish in 10 s; later calls only toast. mRestart starts false in each new
        // instance.
        private void reStartBella(String message) {
            if(!mRestart) {
                mRestart = true;
                showToast(message);
                EclifeLog.getInstance().BellaErrorLog(message,MainActivity.class.toString());

                // Close the activity ten seconds later so it can be started again
                mRestartHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });


                    }
                }, 10000);
            }else{
                showToast("重啟中:"+message);
            }
        }


    };

    /**
     * A tap on the background is ignored while someone is present; otherwise it closes idle mode
     * if that is running.
     */
    UnityFragmentInterface UnityFragmentInterfaceEvt = new UnityFragmentInterface() {
        @Override
        public void UnityFragmentInterfaceBackgroundBtnEvt() {
            if(mBellaStatus.havePeople()){
                return;
            }
            ClearConditionEvt();

        }
    };

    /**
     * Every wake-up status is toasted; one specific status adds a second toast with a prompt.
     */
    WakeUpInterface wakeUpInterface = (msg, type, result) -> {
        showToast(msg);
        if(msg.equals("喚醒執行中")){
            showToast("請說『你好貝拉』");
        }
    };

    /**
     * Builds the dialog-flow script, the script data and the director, then registers the director
     * and ApiService as sources in that order; the dialog-flow script is added later by
     * ServiceGetConfig or a task code.
     */
    public void loadScript(){
        mRaiDalogFlowScript = new RaiDalogFlowScript();
        mSrc = new RaiScriptData();
        mDirector = new Director(this,mScriptApiService,mApiService);
        mSrc.mInterface = this;
        mSrc.loadScript(mDirector);
        mSrc.loadScript(mApiService);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // setExit makes a running updateBanner skip its marquee update through IsExit.
        mScriptFactory.setExit(true);
        mApiService.removeAll();
        if(mEyeMove!=null){
            mEyeMove.cancel();
        }

        if (mUpdateBannerTimer != null) {
            mUpdateBannerTimer.cancel();
        }

        if(mDebugTimer!=null){
            mDebugTimer.cancel();
        }

        // The activity finishes on every pause, so a relaunch would leave these sending too.
        if(mBGTimer!=null){
            mBGTimer.cancel();
        }

        // mLiteTimer exists only in the lite package, hence the null check like the others.
        if(mLiteTimer!=null){
            mLiteTimer.cancel();
        }
    }

    /**
     * replace drops any fragment already in the container; commitAllowingStateLoss still commits
     * if state was already saved.
     */
    private void transFragment(int layoutID, Fragment usedFt) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(layoutID, usedFt);
        mFragmentTransaction.commitAllowingStateLoss();
    }


    String mWaitingIdentification="false";

    /**
     * Forwards focus changes to the Unity fragment. If it were null, a thread polls every 5 ms
     * until it is set, waits another second and then reports focus as true whatever hasFocus was.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityFT != null) {
            mUnityFT.onWindowFocusChanged(hasFocus);
        } else {
            Thread w = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        while (mUnityFT == null) {
                            Thread.sleep(5);
                        }
                        if (mUnityFT != null) {
                            Thread.sleep(1000);
                            mUnityFT.onWindowFocusChanged(true);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            w.start();


        }

    }

    /**
     * False until the first ServiceGetConfig finishes its UI step; FindPeople drops all face
     * counts until then.
     */
    boolean getConfig = false;

    /**
     * Called by ApiService when config arrives. The dialog-flow script is removed before loading
     * so it is registered at most once. A non-numeric carousel waiting time throws
     * NumberFormatException out of this method.
     */
    @Override
    public void ServiceGetConfig(JSONObject config) throws JSONException {
        mWaitingIdentification = mApiService.getWaitingIdentification();
        mScriptFactory.reSteTTS();
        String mCarouselWaitingTime = mApiService.getCarouselWaitingTime();

        if(mApiService.isDalogFlow()!=null && mApiService.isDalogFlow().equals("true")){
            mSrc.removeScript(mRaiDalogFlowScript);
            mSrc.loadScript(mRaiDalogFlowScript);
        }else{
            mSrc.removeScript(mRaiDalogFlowScript);
        }

        if(mCarouselWaitingTime!=null && !mCarouselWaitingTime.equals("")) {
            mBellaStatus.setPlayerDefPeopleSec(Integer.parseInt(mCarouselWaitingTime));
        }
        // A worker thread applies the skin and a fixed batch of Unity settings, then moves to the
        // UI thread to open face handling once through mConfig and show the QA list.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                setBellaSkin(mApiService.getSkinName());
                mUnityFT.UnitySendMessage("setScreenBlur", "0");
                mUnityFT.UnitySendMessage("setBackgroundBlack", "false");
                mUnityFT.UnitySendMessage("setBlackAlpha", "0");
                mUnityFT.UnitySendMessage("setMicImgStatus", "false");
                mUnityFT.UnitySendMessage("setWaveSpeed", "16");
                mUnityFT.UnitySendMessage("WaveHidden", "0");
                mUnityFT.UnitySendMessage("setSoundPosition", "0.89", "-0.51");
                mUnityFT.UnitySendMessage("recordBtnScale", "8");
                mUnityFT.UnitySendMessage("recordScale", "0.3");
                mUnityFT.UnitySendMessage("recordBtnAlpha", "0");
                mUnityFT.UnitySendMessage("showFps", "0");

                BellaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mApiService.GetQATypeList().size();
                        // mConfig makes this a one-shot: only the first config load sets
                        // getConfig, later loads only show the QA list again.
                        if(mConfig){
                            mConfig = false;
                            getConfig = true;
                        }
                        mScriptFactory.ShowQa(true);
                    }
                });

            }
        });
        t.start();
        Thread updateConfig = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        updateConfig.start();
    }

    /**
     * One-shot guard for ServiceGetConfig; true until the first config has been applied.
     */
    boolean mConfig = true;

    /**
     * Last skin chosen by liteEvt, kept so the same suggestion is not applied twice in a row.
     */
    String lastAutoSelectskin = "bella";

    /**
     * The two known skin names choose a background scene and its scale; any name is sent as the
     * model. The background image is sent only when its URL changed since the last call, cached in
     * mBackgroundImg. Empty position or scale values fall back to fixed defaults, then mNowSkin is
     * recorded and a random motion plays.
     */
    private void setBellaSkin(final  String skinname) {
        if(skinname.equals("bella_homewear")){
            mUnityFT.UnitySendMessage("setCurrentBG", "livingRoom");
            mUnityFT.UnitySendMessage("setBGModelScale", "1.33", "1.47");
        }else if(skinname.equals("bella")){
            mUnityFT.UnitySendMessage("setCurrentBG", "office");
            mUnityFT.UnitySendMessage("setBGModelScale", "1.33", "1.47");
        }
        mUnityFT.UnitySendMessage("setCurrentModel", skinname);
        if(!mBackgroundImg.equals(mApiService.getBgURL())){
            mBackgroundImg = mApiService.getBgURL();
            mUnityFT.UnitySendMessage("setBackgroundImg", mApiService.getBgURL());
        }

        String positionX = mApiService.getModelPositionX();
        String positionY = mApiService.getModelPositionY();
        String scale = mApiService.getModelScale();
        if(positionX.equals("")){ positionX = "-0.225";}
        if(positionY.equals("")){ positionY = "-0.05";}
        if(scale.equals("")){ scale = "0.82";}

        mUnityFT.UnitySendMessage("setModelPosition", positionX,positionY);
        mUnityFT.UnitySendMessage("setModelScale", scale,scale);
        mBellaStatus.mNowSkin = skinname;
        // Math.random()*10 truncated gives a motion from 0 to 9.
        runMotion((int)(Math.random()*10));
    }

    /**
     * Optional debug keys map onto Unity messages one by one; sound position and wave hiding are
     * sent every time.
     */
    @Override
    public void ServiceDebugConfig(JSONObject obj) throws JSONException {
        if (obj.has("setRecordHidden")) {
            mUnityFT.UnitySendMessage("recordHidden", obj.getString("setRecordHidden"));
        }
        if (obj.has("setRecordBtnAlpha")) {
            mUnityFT.UnitySendMessage("recordBtnAlpha", obj.getString("setRecordBtnAlpha"));
        }

        mUnityFT.UnitySendMessage("setSoundPosition", "0.89", "-0.51");
        mUnityFT.UnitySendMessage("WaveHidden", "1");
    }

    public void runMotion(int motion) {
        mUnityFT.UnitySendMessage("setModelMotion", "" + motion);
    }


    /**
     * Callable from timer and worker threads; the toast itself is always shown on the UI thread.
     */
    void showToast(final String str){
        BellaActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BellaActivity.this,str , Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void ServiceTaskCode(String code, String msg, int dataAction) {

    }

    @Override
    public void RaiScriptInterfaceData(String q, OfficialDataItem item, String source, Long tag) {
        // Answers whose tag differs from the current RaiScript tag are dropped, so only the request
        // set by the latest setRaiScriptTag can act.
        if(mScriptFactory.getRaiScriptTag()!=tag){
            return;
        }
        runApiServiceAction(q, item, source);
    }

    @Override
    public void RaiScriptInterfaceDatas(String q, ArrayList<OfficialData> datas, String source, Long tag) {
        if(mScriptFactory.getRaiScriptTag()!=tag){
            return;
        }
    }

    private void runApiServiceAction(String q, OfficialDataItem item, String source){
        // RaiScriptData reports a question no script answered under its own name.
        if(source.equals(ApiService.class.getName()) || source.equals(RaiScriptData.class.getName())){

            // A null item becomes an empty item carrying the question so the achievement checks
            // below can run.
            if(item==null){
                item = new OfficialDataItem(0);
                item.question = q;
            }

            // Achievement from 0 up to noans, or from noans up to haveAns, speaks the no-answer
            // item instead; with noans 30 and haveAns 60, 45 gives no answer, while 75 or a
            // negative value speaks the item. A value equal to noans matches the first test.
            if(item.getAchievement() >=0 && item.getAchievement() <= item.noans){
                Log.d("mscoredebug","不動作++++++++++++");
                bellaAction(q, mApiService.getNoAnswer(), "NoAnswer");
            }else if(item.getAchievement()  >=  item.noans && item.getAchievement() <= item.haveAns){
                bellaAction(q, mApiService.getNoAnswer(), "NoAnswer");
            }else{
                bellaAction(q, item, source);
            }

        }else if(source.equals(Director.class.getName())){
            // Director items must be non-null; a null one is dropped without any action.
            if(item==null){
                return;
            }

            // In MODEL_LISTEN with Iat as the current condition, listening is closed before the
            // director's item is acted on.
            DoingsCondition mDoingsConditionEvtItem = mScriptFactory.getDoingsConditionEvtItem();
            if(mBellaStatus.GetModeStatus()==BellaStatus.MODEL_LISTEN && mDoingsConditionEvtItem!=null && mDoingsConditionEvtItem.EvtName().equals("Iat")){
                mDoingsConditionEvtItem.Close();
            }

            bellaAction(q,item,source);

        }else if(source.equals(RaiDalogFlowScript.class.getName())){
            // Dialog-flow items go straight through; bellaAction swaps in the no-answer item when
            // their answer is empty.
            bellaAction(q,item,source);
        }

    }

    /**
     * Background URL last sent to Unity; setBellaSkin compares against it to avoid resending.
     */
    String mBackgroundImg = "";

    /**
     * Logs the action to both logs with people count, age and sex, then stores a category, loads
     * any linked scenario, speaks or shows a list, plays a motion, starts media and runs the task
     * code, in that order.
     */
    public void bellaAction(String q, OfficialDataItem action, String source) {


        EclifeLog.getInstance().bellaActionLog(q, action , source , mPeopleCount ,  mBellaStatus.mAge , mBellaStatus.mSex);
        LiteLog.getInstance().bellaActionLog(q, action , source , mPeopleCount ,  mBellaStatus.mAge , mBellaStatus.mSex);
        mBellaStatus.resetPlayerHavePeopleTime();
        String type = mApiService.GetQAJsonObjectType(action == null ? null : action.question);

        // mTypeStr keeps the category unless it is the fixed uncategorized label, which stores an
        // empty string.
        if(!type.equals("未分類")){
            mTypeStr = type;
        }else{
            mTypeStr = "";
        }

        HashMap<String, Object> hashMap = null;
        // scenarioKey wins over subscenario; either loads that scenario into the director with the
        // answer as its question. Both fields are read without null checks.
        if(action!=null && !action.scenarioKey.equals("")){
            hashMap = mScriptApiService.getScenario(action.scenarioKey);
            mDirector.setScript(hashMap);
            mDirector.setQ(action.answer);
        }else if(action!=null && !action.subscenario.equals("")) {
            hashMap = mScriptApiService.getScenario(action.subscenario);
            mDirector.setScript(hashMap);
            mDirector.setQ(action.answer);
        }

        // Loading is set before speaking, so the speech and later status commands take over from
        // it.
        setModelStatus(BellaStatus.MODEL_LOADING);

        // The category above was looked up before this substitution, so for a null action it comes
        // from a null question.
        if(action==null){
            action = mApiService.getNoAnswer();
        }else if(source.equals(RaiDalogFlowScript.class.getName()) && action.answer.equals("")){
            action = mApiService.getNoAnswer();
        }

        String pronunciation = action.answer;

        // A non-empty pronunciation is what gets spoken; action.answer is still passed alongside it.
        if(action.pronunciation!=null && !action.pronunciation.equals("")){
            pronunciation = action.pronunciation;
        }

        if (action.voiceUrl.equals("")) {
            // Both ASCII and full-width spaces are stripped only to test for blank text; the
            // untrimmed pronunciation is what is spoken. Blank text shows the director when a
            // script is loaded, otherwise the QA list.
            String ans = pronunciation.replaceAll(" ", "").replaceAll("　", "");
            if (!ans.equals("")) {
                mScriptFactory.Speak(pronunciation, !action.IsSynchronizeImageMode(), spkEndEvt, action.answer);
            } else {
                if(mScriptFactory.HaveScript()){
                    mScriptFactory.ShowDirector(true);
                }else {
                    mScriptFactory.ShowQa(true);
                }
            }
        } else {
            // With a voice URL, image resources pass the sync-image setting as the flag; all other
            // resource types pass true.
            if(action.getResourceType()!=null && action.getResourceType().equals("image")){
                mScriptFactory.Speak(action.answer,action.voiceUrl,!action.IsSynchronizeImageMode(),spkEndEvt);
            }else{
                mScriptFactory.Speak(action.answer,action.voiceUrl,true,spkEndEvt);
            }
        }

        // Non-null questions are saved through saveUnOfficalQuestion, including those answered by
        // the no-answer item.
        if(q!=null) {
            mApiService.saveUnOfficalQuestion(q);
        }

        // An empty expression falls back to expressionNumber; otherwise it is parsed, and a
        // non-numeric one throws NumberFormatException out of bellaAction.
        if(action.expression.equals("")){
            runMotion(action.expressionNumber);
        }else{
            runMotion(Integer.parseInt(action.getExpression()));
        }

        // ppt resources start no media here. Video and image use the same media types updateBanner
        // gives carousel items.
        if(action.getResourceType()!=null && !action.getResourceType().equals("ppt")) {
            // Video passes 10 and image 30 as the duration argument, each in QA mode;
            // getResourceType is known non-null here.
            if (action.getResourceType().equals("video")) {
                mScriptFactory.callUIFragmentMediaEvt(action.getResourceUrl(), raimediaplayItem.ModeVideo, 10, raimediaplayItem.ModeQA, false);
            } else if (action.getResourceType().equals("image")) {
                mScriptFactory.callUIFragmentMediaEvt(action.getResourceUrl(), raimediaplayItem.ModeImage, 30, raimediaplayItem.ModeQA, false);
            }
        }

        runCmd(action);
    }

    /**
     * Each check is independent, so one task code can trigger several; "myId", "debugMode" and the
     * dialog-flow codes need an exact match, the others only containment. Any exception, such as a
     * null task code or a bad number, is logged and skips the checks after it.
     */
    private void runCmd(OfficialDataItem item) {
        try {
            if (item.taskCode.equals("myId")) {
                mScriptFactory.Speak(EclifeLog.getInstance().getSN(), true, spkEndEvt, item.answer);
            }

            if (item.taskCode.equals("debugMode")) {
                startDebugMode();
            }

            // With "openWeb:page,Love:3" the web value is "page"; an empty value opens nothing.
            if (item.taskCode.contains("openWeb:")) {
                String webUrl = getCmdData(item.taskCode,"openWeb:");
                if(webUrl!=null && !webUrl.equals("")){
                    mScriptFactory.openWebView(webUrl);
                }
            }

            if (item.taskCode.contains("GuessAge")) {
                mScriptFactory.GuessAge(gameEnd);
            }

            if(item.taskCode.equals("openDialogFlow")){
                mSrc.removeScript(mRaiDalogFlowScript);
                mSrc.loadScript(mRaiDalogFlowScript);
            }

            if(item.taskCode.equals("closeDialogFlow")){
                mSrc.removeScript(mRaiDalogFlowScript);
            }


            // The love level is applied only in love mode; a missing or non-numeric level is
            // caught by the catch below.
            if(item.taskCode.contains("Love:")){
                if(LoveLV.getInstance().isLoveMode()){
                    String level = getCmdData(item.taskCode,"Love:");
                    LoveLV.getInstance().setLoveLV(Integer.parseInt(level));
                }
            }


        }catch (Exception e){
            Log.d("runCmd",e.toString());
        }
    }

    /**
     * Called when GuessAge ends: hides the answer layout and restarts listening only outside
     * button mode; mButtonMode starts true, so by default listening is not restarted.
     */
    DoingsConditionGuessAgeInterface gameEnd = new DoingsConditionGuessAgeInterface() {
        @Override
        public void DoingsConditionGuessAgeInterfaceGameEnd() {

            mUIFragmentInterface.UIFragmentAnsLayout(false);
            if(!mButtonMode){
                mScriptFactory.StartIat();
            }

        }
    };
    boolean mButtonMode = true;


    // Value after the key, up to the next comma
    String getCmdData(String cmd, String key) {
        // For example, cmd "Love:5,openWeb:abc" with key "Love:" returns "5". The key is used as a
        // regex by split. If the key is absent, or only commas follow it,
        // ArrayIndexOutOfBoundsException is thrown.
        return cmd.split(key)[1].split(",")[0];
    }

    /**
     * Status is stored in BellaStatus; getModelStatus reads it back for the banner logic.
     */
    public void setModelStatus(int status) {
        mBellaStatus.SetModeStatus(status);
    }

    /**
     * Last face count from the camera, logged alongside actions, banners and media.
     */
    int mPeopleCount = 0;

    @Override
    public void BellaFragmentInterfaceCommand(String cmd, Object obj, String sender) {
        Log.d("Command",cmd);
        runEvt(cmd, obj);
    }

    /**
     * String switch; an unknown command does nothing, and a null command throws
     * NullPointerException. A "return" inside a case leaves the whole method.
     */
    private void runEvt(String cmd, Object obj) {
        switch (cmd) {
            case "UIShowList": {
                // Only a non-empty ArrayList is logged; its elements are cast to String without
                // checks.
                if (obj instanceof ArrayList) {
                    ArrayList<String> l = (ArrayList<String>) obj;
                    if (l.size() > 0) {
                        EclifeLog.getInstance().showqa(l, mPeopleCount, mBellaStatus.mAge, mBellaStatus.mSex);
                    }
                }
            }
                break;
            case "LIST_BACK_TO_HOME": {

                // Clears conditions twice, 10 ms apart, on the calling thread, then clears the
                // category and refreshes presence.
                if (Utils.isFastClick()) {
                    mScriptFactory.ClearDoingsCondition(true);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mScriptFactory.ClearDoingsCondition(true);
                    mTypeStr = "";
                    mBellaStatus.resetHavePeopleTime();
                }
            }
                break;
            case "LIST_QA":
            {

                // Starts a RaiScript for the given question and stores its tag, so
                // RaiScriptInterfaceData accepts answers only for this request.
                if (Utils.isFastClick()) {
                    mScriptFactory.ClearDoingsCondition(false);
                    mScriptFactory.setRaiScriptTag(mScriptFactory.DoingsConditionRaiScript((String) obj));
                    mBellaStatus.resetHavePeopleTime();

                }

            }
                break;
            case "LIST_Script": {


                // Unlike LIST_QA, this case is not gated by isFastClick and is ignored while a
                // RaiScript condition exists.
                if(mScriptFactory.HaveConditionByEvenName("RaiScript")){
                    return;
                }

                mScriptFactory.ClearDoingsCondition(false);
                mScriptFactory.setRaiScriptTag(mScriptFactory.DoingsConditionRaiScript((String) obj));
                mBellaStatus.resetHavePeopleTime();
            }
                break;
            case "LIST_SIMILARQA":
            {
                // Clears with true, then sets the mouth controller to "0" before refreshing
                // presence.
                mScriptFactory.ClearDoingsCondition(true);
                mUnityFT.setMouthController("0");
                mBellaStatus.resetHavePeopleTime();
            }
                break;
            case "banner": {



                if(Utils.isFastClick()) {
                    // A null payload only refreshes presence; a non-null one is ignored while a
                    // RaiScript runs, otherwise it clears with true and starts a RaiScript.
                    if (obj != null) {
                        if(mScriptFactory.HaveConditionByEvenName("RaiScript")){
                            return;
                        }
                        mScriptFactory.ClearDoingsCondition(true);
                        mScriptFactory.setRaiScriptTag(mScriptFactory.DoingsConditionRaiScript((String) obj));
                    }
                    mBellaStatus.resetHavePeopleTime();
                }
            }
                break;
            case "bannertouchUpdate": {
                // The payload must be a RaiAdBannerData; its id and QA text are logged as a touch.
                RaiAdBannerData banner = (RaiAdBannerData)obj;
                medioUpdateTouch(banner.getId(), banner.mQa);
                break;
            }
            case "setBellaStatus":
                // The payload must be a String; the last two recognised values change nothing.
                if(((String)obj).equals("MODEL_IDLE")){
                    mBellaStatus.resetPlayerHavePeopleTime();
                    // The answer layout is hidden only when a person is present.
                    setModelStatus(BellaStatus.MODEL_IDLE);
                    if(mBellaStatus.havePeople()){
                        mUIFragmentInterface.UIFragmentAnsLayout(false);
                    }
                }else if(((String)obj).equals("MODEL_VIDEO_PLAYING_OR_WEBVIEW")){
                    setModelStatus(BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW);
                }else if(((String)obj).equals("MODEL_VIDEO_PLAYCANCEL")){
                }else if(((String)obj).equals("START_RECOGNIZE")){
                }
                break;
        }
    }

    @Override
    public void BellaFragmentInterfaceCommand(String command, String sender, Object... args) {
        // Maps the command to a code first; only "onUpdate" maps to 0 and anything else leaves -1,
        // which the second switch ignores. Fewer than two args throws
        // ArrayIndexOutOfBoundsException.
        final String updateCommand = "onUpdate";
        int result = -1;
        switch (command) {
            case updateCommand:
                result = 0;
                break;
        }

        switch (result) {
            case 0:
                // "onUpdate" expects args[0] as the banner type and args[1] as the key. "banner"
                // selects the marquee and anything else the carousel. A null key is skipped.
                String bannerType = (String) args[0];
                String key = (String) args[1];
                if (key != null) {
                    medioUpdateCount(bannerType, key);
                }
                break;

        }
    }

    /**
     * True only when the carousel queue holds at least one item.
     */
    public boolean haveBanner() {
        if(videoListQueue==null || videoListQueue.size()==0){
            return false;
        }
        return true;
    }

    public void showBanner() {
        mUIFragmentInterface.UIFragmentInterfaceViewCommand("SHOWBANNER");
    }

    public void goneBanner() {
        mUIFragmentInterface.UIFragmentInterfaceViewCommand("GONEBANNER");
    }

    /**
     * Starts a new thread on every 5 s tick, so the marquee and carousel fetches run off both the
     * timer and UI threads.
     */
    private void updateBanner() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // While MODEL_VIDEO_PLAYING_OR_WEBVIEW is set, marquee and carousel are skipped,
                // and both people times are reset on every 5 s tick.
                if(getModelStatus()==BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW) {
                    mBellaStatus.resetPlayerHavePeopleTime();
                    mBellaStatus.resetHavePeopleTime();
                    return;
                }

                // A null marquee list, meaning no URL is configured, hides the banner; otherwise
                // the banner is updated unless the activity is exiting.
                List<HashMap> localList = loadMarquee();
                if(localList==null){
                    mUIFragmentInterface.UIFragmentInterfaceViewCommand("GONEBANNER");
                }else if(!mScriptFactory.IsExit()){
                    mUIFragmentInterface.UIFragmentUpdataBanner(localList);
                }

                // The carousel is refreshed only when BellaStatus reports its waiting time has
                // passed; the timer is then reset so the next refresh waits again.
                if (mBellaStatus.checkPlayerDefPeopleSec()) {
                    mBellaStatus.resetPlayerHavePeopleTime();
                    localList = loadCarouse();
                    // Rebuild the carousel queue only when the item count changed
                    if (localList != null && videoListQueue.size() != localList.size()) {
                        videoListQueue = new ArrayList<Object>();
                        for (HashMap obj : localList) {
                            if (obj != null && obj instanceof HashMap) {
                                String type = (String) obj.get("type");
                                raimediaplayItem item;
                                // Carousel media types: image, ppt, and video for any other type.
                                if (type.equals("image")) {
                                    item = new raimediaplayItem((String) obj.get("id"), (String) obj.get("url"), raimediaplayItem.ModeImage, 3 ,raimediaplayItem.ModeTime);
                                } else if (type.equals("ppt")) {
                                    item = new raimediaplayItem((String) obj.get("id"), (String) obj.get("url"), raimediaplayItem.ModePPT, 3,  raimediaplayItem.ModeTime);
                                } else {
                                    item = new raimediaplayItem((String) obj.get("id"), (String) obj.get("url"), raimediaplayItem.ModeVideo, 3,  raimediaplayItem.ModeTime);
                                }
                                videoListQueue.add(item);
                            }
                        }
                        // A rebuilt queue is sent with false as its last argument and an unchanged
                        // one with true; a fetched list with the same count as the queue reuses
                        // the queue built earlier.
                        if (videoListQueue.size() > 0) {
                            mScriptFactory.callUIFragmentCarouselMediaEvt(videoListQueue, 10, true , false);
                        }
                    } else {
                        if (videoListQueue.size() > 0) {
                            mScriptFactory.callUIFragmentCarouselMediaEvt(videoListQueue, 10, true , true);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null when no marquee URL is set; otherwise the list comes from getList, which also
     * receives the status object.
     */
    public List<HashMap> loadMarquee() {
        List<HashMap> localList;
        String listUrl = mApiService.getMarquee();
        if(listUrl!=null && !listUrl.equals(""))
            localList = mApiServiceMultimedia.getList(listUrl,mBellaStatus);
        else
            localList = null;
        return localList;
    }

    public int getModelStatus() {
        return mBellaStatus.GetModeStatus();
    }


    /**
     * Same as loadMarquee for the carousel URL, fetched with getListNoData and no status.
     */
    public List<HashMap> loadCarouse() {
        List<HashMap> localList;
        String listUrl = mApiService.getCarousel();
        if(listUrl!=null && !listUrl.equals(""))
            localList = mApiServiceMovieMultimedia.getListNoData(listUrl);
        else
            localList = null;
        return localList;
    }


    /**
     * Logs a banner touch with the current people count, age and sex.
     */
    public void medioUpdateTouch(String id, String qa) {
        EclifeLog.getInstance().bannertouch(id, mPeopleCount, mBellaStatus.mAge, mBellaStatus.mSex, qa);
    }

    public void medioUpdateCount(String bannertype, String key) {
        ApiServiceMultimedia mApiServiceMulti ;
        String listUrl;
        if (bannertype.equals("banner")) {
            // Banner counts are not recorded while MODEL_VIDEO_PLAYING_OR_WEBVIEW is set; media
            // counts always are.
            if(getModelStatus()==BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW) {
                return;
            }
            EclifeLog.getInstance().banner(key, mPeopleCount, mBellaStatus.mAge, mBellaStatus.mSex);
            listUrl = mApiService.getMarquee();
            mApiServiceMulti = mApiServiceMultimedia;
        } else  {
            EclifeLog.getInstance().media(key, mPeopleCount, mBellaStatus.mAge, mBellaStatus.mSex);
            listUrl = mApiService.getCarousel();
            mApiServiceMulti = mApiServiceMovieMultimedia;
        }

        // Counts change only with a configured URL and when checkCondition passes: effectcount
        // always gains 1, showcount gains 1 only while someone is present.
        if (listUrl != null && !listUrl.equals("")) {
            if(mApiServiceMulti.checkCondition(listUrl)){
                mApiServiceMulti.updateCount(listUrl, "effectcount", 1, key);
                if(mBellaStatus.havePeople()){
                    mApiServiceMulti.updateCount(listUrl, "showcount", 1, key);
                }
            }
        }

    }


    /**
     * Ignored until config is applied. A face with no age estimate yet ends background face
     * detection when conditions are queued and none is face detection, then goes through
     * isNewPeople. Zero faces resets age, clears the director's script and logs an end event once
     * BellaStatus no longer reports a person.
     */
    private void FindPeople(int faceCount) {
        if(!getConfig){
            return;
        }
        mPeopleCount = faceCount;
        if (faceCount > 0) {
            if(mBellaStatus.mAge ==0 && !mScriptFactory.HaveConditionByEvenName("DoingsConditionFaceDetect")) {
                if(mScriptFactory.getDoingsConditionArraySize()>0) {
                    mScriptFactory.FaceDetectbackgroundEnd();
                }
            }
            isNewPeople();
        } else {
            if(!mBellaStatus.havePeople()){
                mBellaStatus.mAge = 0;
                mDirector.ClearScript();
                RaiFirebaseAnalytics.getInstance().SelectContentEvt("status","End");
            }
        }
    }

    /**
     * The greeting runs only on the change from nobody to somebody, after idle mode is closed;
     * each call refreshes both presence timers, so repeated faces keep the person counted as
     * present.
     */
    private void isNewPeople() {
        if (!mBellaStatus.havePeople()) {
            ClearConditionEvt();
            RaiFirebaseAnalytics.getInstance().SelectContentEvt("status","Start");

            mScriptFactory.Greet(new BellaEvt() {
                @Override
                public void BellaActionEvt(String question, OfficialDataItem item) {
                    // Greetings enter bellaAction directly with the source "Greet", bypassing
                    // runApiServiceAction.
                    bellaAction(question, item, "Greet");
                }
            });
        }
        mBellaStatus.resetHavePeopleTime();
        mBellaStatus.resetPlayerHavePeopleTime();
    }

    /**
     * Set by the first camera failure so later failures only toast instead of scheduling more
     * restarts.
     */
    boolean mRestart = false;

    /**
     * The flag and the timer are set on the UI thread; the view switch then brings the settings
     * fragment into view and the debug task starts after 5 s.
     */
    private void startDebugMode() {
        if (mDebugMode) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDebugMode = true;
                mDebugTimer = new Timer();
                mDebugTimer.schedule(debugTimerEvt, 5000, 100);
                switchDebugView(mDebugMode);
            }
        });

    }

    @Override
    public void BugLogInterfaceCMD(String cmd, Object obj) {
        // Same steps as LIST_QA without the fast-click gate; cmd is not read and obj must be a
        // String question.
        mScriptFactory.ClearDoingsCondition(false);
        mScriptFactory.setRaiScriptTag(mScriptFactory.DoingsConditionRaiScript((String) obj));
    }

    // The back key is consumed; all other keys are left unhandled
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            return true;
        }
        return false;
    }

    /**
     * Log data and the end time are flushed, purchase data is uploaded only when any exists, and
     * the activity finishes, so leaving the screen always ends it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LiteLog.getInstance().updateLogData();
        LiteLog.getInstance().UpDateEndTime();
        if(LiteLog.getInstance().GetPurchaseDataCount()>0){
            LiteLog.getInstance().UpDateUserPurchaseData();
        }
        finish();
    }

    @Override
    public void touchEvt() {
        super.touchEvt();
        DoingsCondition mDoingsConditionEvtItem = mScriptFactory.getDoingsConditionEvtItem();
        if(mDoingsConditionEvtItem!=null && mDoingsConditionEvtItem.EvtName().equals("SpeakingEvt")){
            mDoingsConditionEvtItem.Close();
        }
    }

    /**
     * Price panel and its visibility flag; rk30sdk press handling checks the flag, and
     * moveRightEvt uses it to avoid reopening.
     */
    PriceUIView mPriceUIView;
    boolean mPriceUIViewIsShow = false;

    /**
     * A right swipe opens the price panel on boards other than rk30sdk, only when it is closed.
     */
    @Override
    public void moveRightEvt() {
        super.moveRightEvt();
        if(!android.os.Build.BOARD.equals("rk30sdk")){
            if(!mPriceUIViewIsShow) {
                PriceUIViewVisible();
            }
        }
    }

    /**
     * Puts back the skin recorded when the panel opened. With skin A on opening, previewing B and
     * then closing reapplies A, whereas selecting a free B first updates mVisibleSkinName to B and
     * keeps it. It then slides the panel 2000 px left over 500 ms and uploads purchase data.
     */
    private void PriceUIViewGone(){
        mPriceUIViewIsShow = false;
        if(!mVisibleSkinName.equals(mBellaStatus.mNowSkin)){
            setBellaSkin(mVisibleSkinName);
        }
        if(LiteLog.getInstance().GetPurchaseDataCount()>0){
            LiteLog.getInstance().SetPurchaseData(mVisibleSkinName, "exit");
        }
        ObjectAnimator mobjectAnimator = ObjectAnimator.ofFloat(mPriceUIView, "translationX", -2000f);
        mobjectAnimator.setDuration(500);
        mobjectAnimator.start();
        LiteLog.getInstance().UpDateUserPurchaseData();
    }

    /**
     * Records the skin worn on opening so PriceUIViewGone can restore it, slides the panel back to
     * x 0 over 500 ms, and starts a new purchase log with an enter entry.
     */
    private void PriceUIViewVisible(){
        mPriceUIViewIsShow = true;
        mVisibleSkinName = mBellaStatus.mNowSkin;
        SetPriceUIViewNowSkin();
        ObjectAnimator mobjectAnimator = ObjectAnimator.ofFloat(mPriceUIView, "translationX", 0);
        mobjectAnimator.setDuration(500);
        mobjectAnimator.start();
        LiteLog.getInstance().ClosePurchaseData();
        LiteLog.getInstance().SetPurchaseData(mVisibleSkinName, "enter");
    }

    private void SetPriceUIViewNowSkin(){
        mPriceUIView.setBySkinName(mBellaStatus.mNowSkin);
    }

    /**
     * While a script runs, one fixed label clears conditions and shows the QA list; any other
     * text, or any text without a script, is handled as a LIST_QA question.
     */
    SelectCardInterface mSelectCardInterfaceEvt = new SelectCardInterface() {
        @Override
        public void touchEvt(String str) {
            Log.d("touchEvt", str);
            if(mScriptFactory.HaveScript()){
                if(str.equals("離開")){
                    mScriptFactory.ClearDoingsCondition(true);
                    mScriptFactory.ShowQa(true);
                    return;
                }
            }
            runEvt("LIST_QA", str);
        }
    };

    String mVisibleSkinName = "";
    /**
     * Type 3 closes the panel, type 2 selects an item, and type 1 previews one by applying its
     * skin at once.
     */
    PriceUIViewDelegate priceUIViewEvt = new PriceUIViewDelegate() {
        @Override
        public void PriceUIViewEvt(int type, Object item) {
            Log.d("PriceUIViewEvt",""+type);

            if(type==3){
                PriceUIViewGone();
            }else if(type == 2){
                ListItemData data = (ListItemData) item;
                // An empty price counts as free: the current skin is kept as the one to restore
                // and the panel closes. Priced items open a confirmation dialog handled by
                // showOverevt and showOverDismissEvt.
                if(data.price.equals("")){
                    mVisibleSkinName = mBellaStatus.mNowSkin;
                    LiteLog.getInstance().SetPurchaseData(mVisibleSkinName,"selected");
                    PriceUIViewGone();
                }else{
                    String a = "花費$"+data.price+"購買此服飾";
                    String[] item1 = {"取消","確定"};
                    new AlertView("確定購買", a, null,item1,
                            null,BellaActivity.this,
                            AlertView.Style.Alert, showOverevt).setOnDismissListener(showOverDismissEvt).show();
                }
            }else if(type==1) {
                ListItemData data = (ListItemData) item;
                Log.d("PriceUIViewEvt","skin:"+data.name);
                LiteLog.getInstance().SetPurchaseData(data.name,"choose");
                setBellaSkin(data.name);

            }
        }
    };

    /**
     * Runs on each dialog dismissal but shows the follow-up alert only after a confirm press set
     * showError.
     */
    OnDismissListener showOverDismissEvt = new OnDismissListener() {
        @Override
        public void onDismiss(Object o) {
            if(showError){
                showError = false;
                String[] item1 = {"確定"};
                new AlertView("糟糕了",
                        "這件衣服目前缺貨中\n已請店家盡快送來\n請再等等喔!", null,item1,
                        null,BellaActivity.this,
                        AlertView.Style.Alert,null).show();
            }
        }
    };

    /**
     * Position 0, the first of the two buttons, logs purchaseCancel and toasts; any other position
     * logs purchaseOk and sets showError for the dismiss listener.
     */
    OnItemClickListener showOverevt = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o,int position) {
            if(position==0){
                LiteLog.getInstance().SetPurchaseData(mVisibleSkinName,"purchaseCancel");
                Toast.makeText(BellaActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }else{
                showError = true;
                LiteLog.getInstance().SetPurchaseData(mVisibleSkinName,"purchaseOk");
            }
        }
    };
}
