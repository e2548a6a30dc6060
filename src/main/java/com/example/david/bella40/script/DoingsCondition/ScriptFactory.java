/*
 * Keeps a queue of script steps and runs them one at a time from the head. Public methods build a
 * step from the shared views, status and services, then append it or insert it at the front. A
 * worker thread started by StartDoingsCondition checks the head every 20 ms, runs it on a new
 * thread while it is open, and removes closed steps from the front. StartDoingsCondition must come
 * before any method that touches the queue, because the list is created there.
 */
package com.example.david.bella40.script.DoingsCondition;

import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import com.telreno.weblibrary.WebViewCotroller;
import com.example.david.bella40.BellaActivity;
import com.example.david.bella40.Interface.BellaEvt;
import com.example.david.bella40.Interface.DoingsConditionGuessAgeInterface;
import com.example.david.bella40.Interface.DoingsConditionInterface;
import com.example.david.bella40.Interface.UIFragmentInterface;
import com.example.david.bella40.firebase.ApiService;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.script.Director;
import com.example.david.bella40.script.RaiQAListData;
import com.example.david.bella40.script.RaiScriptData;
import com.example.david.bella40.setting.SettingFragment;
import com.example.david.bella40.tool.CameraPreview;
import com.example.david.bella40.tool.xfyun;
import com.example.david.bella40.unity.UnityFragment;
import com.example.david.raiadplayer.RaiAdView;
import com.example.david.raidownloadfile.RaiDownLoadManager;
import com.example.raimediaplayer.raimediaplayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.rai.nordelia.raiselectcard.SelectCardView;

/**
 * 劇本執行工廠
 *
 */
public class ScriptFactory implements DoingsConditionInterface {

    RaiScriptData mSrc;
    /**
     * -1 means no script tag; ClearDoingsCondition resets it to that value.
     */
    Long mRaiScriptTag = -1L;
    Long mIatTag = -1L;
    List<DoingsCondition> mDoingsConditionArray;
    BellaStatus mStatus;
    UIFragmentInterface mUIFragmentInterface;
    UnityFragment mUnityFt;
    ApiService mApiService;
    CameraPreview mCameraPreview;
    Director mDirector;
    BellaActivity mBellaAct;
    DoingsConditionCarouselMedia mAdplayitem;
    RaiAdView mRview;
    RaiAdView mQaRview;
    RaiDownLoadManager mRaiDownLoadManager;
    ImageView mRaiDownLoadManagerbg;
    WebViewCotroller mWebview;
    Button mGameBtn;
    SelectCardView mSelectCardView;
    /**
     * The worker reads this after each 20 ms sleep; it is set through setExit.
     */
    boolean mExit = false;
    public ScriptFactory(RaiScriptData src,
                         BellaStatus bellaStatus,
                         ApiService apiService,
                         CameraPreview cameraPreview,
                         UIFragmentInterface uiFragmentInterface,
                         Director director,
                         BellaActivity bellaAct,
                         UnityFragment unityFt,
                         RaiAdView rview,
                         RaiAdView qarview,
                         RaiDownLoadManager dm,
                         ImageView raiDownLoadManagerbg,
                         WebViewCotroller webview,
                         Button gameBtn,
                         SelectCardView selectCardView){
        mSelectCardView = selectCardView;
        mQaRview = qarview;
        mRview = rview;
        mRaiDownLoadManager = dm;
        mUnityFt= unityFt;
        mSrc = src;
        mStatus = bellaStatus;
        mApiService = apiService;
        mCameraPreview = cameraPreview;
        mUIFragmentInterface = uiFragmentInterface;
        mDirector = director;
        mBellaAct = bellaAct;
        mRaiDownLoadManagerbg = raiDownLoadManagerbg;
        mWebview = webview;
        mGameBtn = gameBtn;

            // One speech engine is shared by every speaking, listening, media and age step built
            // here, and setExit releases it.
            mXfyun = new xfyun(mBellaAct);
    }

    //region 劇本


    /**
     * 使用劇本
     * @param ketWords 劇本輸入
     * @return Long tag
     */
    public Long DoingsConditionRaiScript(String ketWords){
        // The current time in milliseconds serves as the tag. It is handed to the step and
        // returned so the caller can tell this request apart.
        Long tag = System.currentTimeMillis();
        DoingsConditionRaiScript dcrs = new DoingsConditionRaiScript(mSrc,ketWords,mStatus,tag);
        mDoingsConditionArray.add(dcrs);
        return tag;
    }

    public boolean HaveScript(){
        return mDirector.haveScript();
    }

    //endregion

    //region qa
    public void ShowQa(boolean reSp){
        // Unlike ShowDirector, the choices come straight from ApiService rather than from the
        // director's question list.
        ArrayList<String> data = mApiService.getQuestionListNoType();
        HashMap<String,String> commend = mApiService.getQuestionCommendList();
        DoingsConditionScriptList dcsl = new DoingsConditionScriptList(
                                                mUnityFt,
                                                mUIFragmentInterface,
                                                mBellaAct,
                                                mSelectCardView,
                                                data,
                                                commend,
                                                mDirector.getQ(),
                                                false);

        // The list is never queued. With reSp it runs at once on the caller's thread; without it,
        // nothing more is done with the built object.
        if(reSp)
            dcsl.Doings();
    }
    public void ShowDirector(boolean reSp){
        List<RaiQAListData> dirData = mDirector.getQList();
        ArrayList<String> data = new ArrayList<>();
        HashMap<String,String> commend = mApiService.getQuestionCommendList();
        // Only the text of each director question is kept, in the director's order; for example,
        // two entries give a two-item list.
        for (int i = 0; i< dirData.size(); i++){
            data.add(dirData.get(i).getText());
        }
        // The last argument is true here and false in ShowQa, which is the only difference in how
        // the two lists are built.
        DoingsConditionScriptList dcsl = new DoingsConditionScriptList(
                    mUnityFt,
                    mUIFragmentInterface,
                    mBellaAct,
                    mSelectCardView,
                    data,
                    commend,
                    mDirector.getQ(),
                    true);
        if(reSp)
            dcsl.Doings();
    }

    //region xfyun 讯飞语音
    xfyun mXfyun;

    public void Speak(String text, boolean reSp,BellaEvt evt, String showStr){
        DoingsConditionSpeaking dcspeaking = new DoingsConditionSpeaking(mStatus,text,mXfyun,true,reSp,evt,showStr,mUnityFt,mBellaAct,mUIFragmentInterface);
        dcspeaking.delegate = this;
        mDoingsConditionArray.add(dcspeaking);
        // This overload queues the speech step before showing the list, while the voiceUrl
        // overload below shows the list first.
        if(mDirector.haveScript()){
            ShowDirector(true);
        }else{
            ShowQa(true);
        }
    }
    public void Speak(String text, String voiceUrl, boolean reSp, BellaEvt evt){
        if(mDirector.haveScript()){
            ShowDirector(true);
        }else{
            ShowQa(true);
        }
        // The list is shown on this thread before the speech step is queued, so it appears before
        // the step can start.
        DoingsConditionSpeaking dcspeaking = new DoingsConditionSpeaking(mStatus,text, voiceUrl,mXfyun,true,reSp,evt,mUnityFt,mBellaAct,mUIFragmentInterface);
        dcspeaking.delegate = this;
        mDoingsConditionArray.add(dcspeaking);
    }
    public void StartIat(){
        ArrayList<String> phrasesList = mApiService.getQuestionList();
        // Question phrases go to the engine before the listening step is queued, so they are in
        // place when it runs.
        mXfyun.setPhrasesList(phrasesList);
        DoingsConditionIat dciat = new DoingsConditionIat(mStatus,mXfyun,mUnityFt,mBellaAct,mUIFragmentInterface,this);
        mDoingsConditionArray.add(dciat);

    }

    //endregion

    //region 偵測
    public void FaceDetect(){
        DoingsConditionFaceDetect dcfd = new DoingsConditionFaceDetect(mStatus,mCameraPreview);
        dcfd.delegate = this;
        mDoingsConditionArray.add(dcfd);
    }
    public void FaceDetectbackgroundEnd(){
        DoingsConditionFaceDetect dcfd = new DoingsConditionFaceDetect(mStatus,mCameraPreview,true);
        dcfd.delegate = this;
        mDoingsConditionArray.add(dcfd);
        // Besides queuing the step at the end, this variant also runs Doings straight away on the
        // caller's thread.
        dcfd.Doings();
    }

    public void FaceDetectbackground(){
        DoingsConditionFaceDetect dcfd = new DoingsConditionFaceDetect(mStatus,mCameraPreview,true);
        dcfd.delegate = this;
        // Index 0 puts the step ahead of whatever is at the head, including a step already
        // running, and the worker starts this one on its next pass.
        mDoingsConditionArray.add(0,dcfd);
    }

    public void FaceDetectFirst(){
        DoingsConditionFaceDetect dcfd = new DoingsConditionFaceDetect(mStatus,mCameraPreview);
        dcfd.delegate = this;
        mDoingsConditionArray.add(0,dcfd);
    }
    public void Greet(BellaEvt evt){
        DoingsGreet dg = new DoingsGreet(mApiService,mStatus,evt);
        mDoingsConditionArray.add(dg);
    }
    public void HavePeople(){
        DoingsConditionHavePeople dchp = new DoingsConditionHavePeople(mUIFragmentInterface);
        // This step also goes ahead of the head, like FaceDetectFirst.
        mDoingsConditionArray.add(0,dchp);
    }
    //endregion

    //region player
    public void callUIFragmentCarouselMediaEvt(ArrayList<Object> list, int time, boolean uploadCount, boolean replay){
        if(mUIFragmentInterface == null)
            return;
        // An existing player is reused only when checkList accepts the new list and the player is
        // paused. In that case the time, replay and uploadCount from this call are not applied.
        if(mAdplayitem != null) {
            if (mAdplayitem.checkList(list) && mAdplayitem.isPause()) {
                mAdplayitem.rePlayer();
            }else{
                mAdplayitem = new DoingsConditionCarouselMedia(list,time,replay,mStatus,mBellaAct,mRview,mRaiDownLoadManager,mRaiDownLoadManagerbg,mGameBtn);
                mAdplayitem.setUploadCount(uploadCount);
            }
        }else{
            mAdplayitem = new DoingsConditionCarouselMedia(list,time,replay,mStatus,mBellaAct,mRview,mRaiDownLoadManager,mRaiDownLoadManagerbg,mGameBtn);
            mAdplayitem.setUploadCount(uploadCount);
        }
        // Whether reused or new, the player is appended to the queue and kept in mAdplayitem for
        // BackgroundPlayerPause.
        mDoingsConditionArray.add(mAdplayitem);
    }

    public void BackgroundPlayerPause(){
        // Before any carousel call there is no player, so pausing does nothing.
        if(mAdplayitem == null)
            return;
        mAdplayitem.PausePlayer();
    }
    public void callReadomIdel(){
        DoingsConditionIdelMode dcim = new DoingsConditionIdelMode(mUnityFt,this,mBellaAct);
        mDoingsConditionArray.add(dcim);
    }

    public void callKnockGlass(Boolean isExpression){
        // This is the same step type as callReadomIdel, with isExpression passed as an extra
        // argument.
        DoingsConditionIdelMode dcim = new DoingsConditionIdelMode(mUnityFt,this,mBellaAct,isExpression);
        mDoingsConditionArray.add(dcim);
    }
    public void callUIFragmentMediaEvt(String mediaSource,int contentType, int sec, int showQA, boolean uploadCount){
        // Without a UI fragment interface, nothing is queued.
        if(mUIFragmentInterface == null)
            return;
        ArrayList<Object> list = new ArrayList<>();
        // A single media item is wrapped in a list. This player uses mQaRview where the carousel
        // uses mRview.
        list.add(new raimediaplayItem(mediaSource,contentType,sec,showQA));
        DoingsConditionPlayMedia mediaItem = new DoingsConditionPlayMedia(
                list,
                sec,
                mStatus,
                mBellaAct,
                mQaRview,
                mRaiDownLoadManager,
                mRaiDownLoadManagerbg,
                mXfyun,
                mGameBtn);
        mediaItem.setUploadCount(uploadCount);
        mDoingsConditionArray.add(mediaItem);

    }

    public void SetListToDebug(SettingFragment fragment){
        fragment.setListData(getConditionName());
    }

    public void GuessAge(DoingsConditionGuessAgeInterface evt){
        DoingsConditionGuessAge dcga = new DoingsConditionGuessAge(mXfyun,
                                                                    mUnityFt,
                                                                    mStatus,
                                                                    mBellaAct,
                                                                    evt,
                                                                    mUIFragmentInterface);
        mDoingsConditionArray.add(dcga);
    }

    public void openWebView(String loadUrl){
        DoingsConditionWebView dcgw =
                new DoingsConditionWebView(mBellaAct,loadUrl,mWebview,mStatus,mCameraPreview,mGameBtn);
        mDoingsConditionArray.add(dcgw);
    }

    //endregion

    private ArrayList<String> getConditionName(){
        ArrayList<String> data = new ArrayList<>();
        // A synchronizedList locks on the list itself, so this block keeps the worker from
        // removing items during the loop.
        synchronized (mDoingsConditionArray) {
            for (int i = 0; i < mDoingsConditionArray.size(); i++) {
                String s = "";
                // A step that throws NullPointerException here is left out of the result, and the
                // loop goes on.
                try {
                    if(mDoingsConditionArray.get(i).isRuning())
                        s = " runing";
                    // This check comes after the running check, so a step that is both running and
                    // closed shows as closed. For annotation A, the entry reads "A  close" with
                    // two spaces.
                    if(mDoingsConditionArray.get(i).isClose())
                        s = " close";
                    data.add(mDoingsConditionArray.get(i).Annotation() + " " + s);
                } catch (NullPointerException e) {

                }
            }
        }
        return data;
    }

    public Long getRaiScriptTag() {
        return mRaiScriptTag;
    }

    public void setRaiScriptTag(Long raiScriptTag) {
        mRaiScriptTag = raiScriptTag;
    }

    public void ClearDoingsCondition(boolean resetScript){
        // The tag is reset even when resetScript is false.
        mRaiScriptTag = -1L;
        if(resetScript)
            mDirector.ClearScript();
        synchronized (mDoingsConditionArray) {
            try {
                for (int i = 0; i < mDoingsConditionArray.size(); i++) {
                    // Steps are only marked closed here, and the worker removes them from the head
                    // later. The try covers the whole loop, so a NullPointerException stops the
                    // closing of the remaining steps.
                    mDoingsConditionArray.get(i).Close();
                }
            }catch (NullPointerException e){
                Log.e("error", e.toString());
            }
        }
    }

    public void StartDoingsCondition(){
        // A new list is made on each call, and the worker started next reads this field.
        mDoingsConditionArray = Collections.synchronizedList(new ArrayList<DoingsCondition>());
        DoingsConditionEvt();
    }
    public DoingsCondition getDoingsConditionEvtItem(){
        try {
            // The catch covers the worker emptying the list between the size check and get.
            if(mDoingsConditionArray.size() > 0)
                return mDoingsConditionArray.get(0);
            else
                return null;
        }catch (IndexOutOfBoundsException e){
            return null;
        }
    }

    public int getDoingsConditionArraySize(){
        return mDoingsConditionArray.size();
    }
    void DoingsConditionEvt(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every exception is swallowed, so the loop ends only through IsExit.
                while (true) {
                    try {
                        if (mDoingsConditionArray.size() > 0) {
                            DoingsCondition item = mDoingsConditionArray.get(0);
                            // Each pass while the head is open calls RunDoingsCondition again, and
                            // the running check inside it decides whether Doings starts.
                            if (item != null && !item.isClose()) {
                                RunDoingsCondition(item);
                            }
                            // Removal stops at the first open step, so closed steps behind it stay
                            // until they reach the front.
                            synchronized (mDoingsConditionArray) {
                                try {
                                    // drop closed conditions from the head of the queue
                                    for (; mDoingsConditionArray.size()>0&& mDoingsConditionArray.get(0).isClose();mDoingsConditionArray.remove(0));
                                } catch (NullPointerException e) {
                                    Log.d("error",e.toString());
                                }
                            }
                        }
                        Thread.sleep(20);
                        if(IsExit())
                            return;
                    }catch (Exception e){

                    }
                }
            }
        }).start();
    }

    void RunDoingsCondition(final DoingsCondition item){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Doings runs on its own thread, so a blocking step, such as a greeting waiting on
                // the web view, does not stall the worker.
                if (!item.isRuning()) {
                    try{
                        item.Doings();
                    }catch (NullPointerException e){
                        // A NullPointerException from the step also releases the hand text lock on
                        // the script data if it was held. Other exceptions end this thread.
                        if(mSrc.isHandTextLock()){
                            mSrc.setHandTextLock(false);
                        }
                        Log.e("RunDoingsCondition","NullPointerException");
                    }
                }
            }
        }).start();
    }

    /**
     * Setting true stops the worker within about one 20 ms pass and releases the speech engine.
     * Items still queued are not closed.
     */
    public void setExit(boolean exit) {
        mExit = exit;
        if (exit) {
            mXfyun.release();
        }
    }

    public boolean IsExit() {
        return mExit;
    }


    public boolean HaveConditionByEvenName(String evName){
        synchronized (mDoingsConditionArray) {
            try {
                for (int i = 0; i < mDoingsConditionArray.size(); i++) {
                    // Null entries and entries without a name are skipped, and a match anywhere in
                    // the queue counts.
                    if (mDoingsConditionArray.get(i) == null || mDoingsConditionArray.get(i).mEvtName == null) {
                        continue;
                    } else if (mDoingsConditionArray.get(i).mEvtName.equals(evName)) {
                        return true;
                    }
                }
            }catch (NullPointerException e){
                return false;
            }
        }
        return false;
    }

    public boolean HaveCondition(){
        try {
            if (mDoingsConditionArray == null) {
                return false;
            }
            if (mDoingsConditionArray.size() == 0) {
                return false;
            }
            // Only the head is examined. For example, a queue holding just one step named
            // DoingsConditionPlayMedia returns false, but that step plus any other returns true.
            if (mDoingsConditionArray.get(0).mEvtName == null) {
                return false;
            }
            if (mDoingsConditionArray.size() == 1 && mDoingsConditionArray.get(0).mEvtName.equals("DoingsConditionPlayMedia")) {
                return false;
            }
            return true;
        }catch (NullPointerException e){
            return false;
        }
    }

    /**
     * This is empty, so messages from steps that use this factory as their delegate are ignored.
     */
    @Override
    public void DoingsConditionInterfaceMessage(String EvtName, String Message) {

    }

    public void reSteTTS() {
        // Voice name, speed and pitch are read again from ApiService, and only speech started
        // afterwards uses them.
        mXfyun.setfyunTTS(mApiService.getVoiceName());
        mXfyun.setfyunSPEED(mApiService.getVoiceSpeed());
        mXfyun.setfyunPitch(mApiService.getVoicePitch());
    }
}
