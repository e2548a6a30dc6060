/*
 * Hosts a Unity player view inside an Android fragment and forwards commands to named Unity
 * objects as string messages. onCreateView creates the player and embeds its view. The lifecycle
 * callbacks pass start, pause, resume, focus, low-memory and quit on to the player.
 * UnitySendMessage maps a command name plus string arguments onto one private sender. The model
 * name in mModel is shared state: "setCurrentModel" must set it before the dispatcher forwards any
 * other command, and model commands go to whatever object it names.
 */
package com.example.david.bella40.unity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.david.bella40.Interface.UnityFragmentInterface;
import com.example.david.bella40.R;
import com.unity3d.player.UnityPlayer;

public class UnityFragment extends Fragment implements UnityFragmentInferface {


    public UnityFragment() {
        // Required empty public constructor
    }

    ViewGroup mview;
    protected UnityPlayer mUnityPlayer;
    View playerView;
    UnityFragmentInterface delegate;
    /**
     * Unity object that model commands are addressed to; while it is null or empty,
     * UnitySendMessage forwards nothing but "setCurrentModel".
     */
    String mModel ;
    /**
     * Unity object that background commands target; setCurrentBG replaces this default.
     */
    String mBGModel="livingRoom";
    ConstraintLayout constraintLayout;
    /**
     * Both sets are cloned from the layout right after inflation, so each holds the constraints as
     * inflated.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    ImageView mMakeView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.unity_layout, container, false);
        // The player exists from here on; the lifecycle callbacks below either null-check it or
        // wait for it.
        mUnityPlayer = new UnityPlayer(getActivity());
        mview = layout;
        playerView = mUnityPlayer.getView();
        FrameLayout playerFrame = layout.findViewById(R.id.unityplayer);
        playerFrame.addView(playerView);
        mMakeView = layout.findViewById(R.id.makeImage);
        // The overlay image stays above the player for 5000 ms, then is set to GONE; if the
        // fragment has no activity by then, it is left as is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hide the placeholder image after 5 seconds
                if(getActivity()==null)return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMakeView.setVisibility(View.GONE);
                    }
                });

            }
        }, 5000);

        constraintLayout = mview.findViewById(R.id.unity_constraint_layout) ;
        resetConstraintSet.clone(constraintLayout);
        applyConstraintSet.clone(constraintLayout);
        return layout;
    }
    public void setUnityFragmentInterface(UnityFragmentInterface target)
    {
        delegate =target;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the player on a worker thread, polling every 100 ms until mUnityPlayer is
        // non-null; an interruption is only logged and polling continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mUnityPlayer==null)
                {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mUnityPlayer.start();
            }
        }).start();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mUnityPlayer!=null)mUnityPlayer.lowMemory();
    }

    /**
     * This is not a Fragment callback, so the host activity must call it; the focus change is
     * relayed after the same 100 ms wait as onStart.
     */
    public void onWindowFocusChanged(final boolean hasFocus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mUnityPlayer==null)
                {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mUnityPlayer.windowFocusChanged(hasFocus);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume also waits on a worker thread, so the fragment may have been paused again before
        // the player is touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mUnityPlayer==null)
                {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A pause that came first keeps the player paused.
                if(isResumed()) mUnityPlayer.resume();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Quit runs before super.onDestroy(); if the player was never created, nothing is sent.
        if(mUnityPlayer!=null)mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike resume, pause is sent at once on the calling thread.
        if(mUnityPlayer!=null)mUnityPlayer.pause();
    }
    /*API CALLS*/
    public void setBGModelScale(String x,String y)
    {
        // Scale is sent as two separate messages to the current background object, X first, then
        // Y.
        UnityPlayer.UnitySendMessage(mBGModel, "setModelScaleX", x);
        UnityPlayer.UnitySendMessage(mBGModel, "setModelScaleY", y);
    }
    /**
     * A direct call has no mModel check; a call through UnitySendMessage still needs a model set.
     */
    public void setBGMotion(String motionId){

        Log.d("setBGMotion",motionId+ " mBGModel:"+mBGModel);
        UnityPlayer.UnitySendMessage(mBGModel, "setBGMotion", motionId);
    }
    /**
     * Stores the new name so later setBGMotion and setBGModelScale calls address it, then tells
     * the BGCamera object to switch.
     */
    public void setCurrentBG(String BGModel)
    {
        mBGModel = BGModel;
        UnityPlayer.UnitySendMessage( "BGCamera", "setCurrentBG", BGModel);
    }
    /**
     * Raw passthrough to Main Camera that skips the dispatcher and its mModel check.
     */
    public void sendMsg(String msg)
    {
        UnityPlayer.UnitySendMessage("Main Camera", "onAndroidMsg", msg);
    }

    /**
     * Several Mic Camera settings share the Unity method setWaveHidden and are told apart by a
     * "key,value" payload, e.g. status "1" is sent as "setMicImgStatus,1".
     */
    private void setMicImgStatus(String status) {
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden","setMicImgStatus,"+status);
    }

    private void setWaveSpeed(String speed) {
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden","waveSpeed,"+speed);
    }

    private void setBackgroundBlack(String value) {
        UnityPlayer.UnitySendMessage("BlurCamera", "setBackgroundBlack",value);
    }

    private void setBlackAlpha(String value) {
        UnityPlayer.UnitySendMessage("BlurCamera", "setBlackAlpha",value);
    }

    private void setWaveHidden(String value) {
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden","waveHidden,"+value);
    }
    /**
     * For two package names the given coordinates are replaced with 0.35 and -0.80, sent as
     * "wavePosition,0.35,-0.80"; getContext() must be non-null here.
     */
    private void setSoundPosition(String x,String y) {
        if(getContext().getPackageName().equals("com.example.david.bella40.eclife") || getContext().getPackageName().equals("com.example.david.bella40.eclifelieutenant")){
            x="0.35";
            y="-0.80";
        }
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden","wavePosition,"+x+","+y);
    }

    private void setScreenBlur(String value) {
        UnityPlayer.UnitySendMessage("BlurCamera", "setScreenBlur",value);
    }

    private void setWaveAlpha(String value) {
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden","waveAlpha,"+value);
    }
    private void setWaveDegree(String value) {
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveDegree",value);
    }
    private void setSoundDegree(String value) {
        UnityPlayer.UnitySendMessage("Mic Camera", "setSoundDegree",value);
    }
    /**
     * This is the only type UnitySendMessage accepts while mModel is unset, so it must run before
     * any other command.
     */
    private void setCurrentModel(String model)
    {
        mModel = model;
        UnityPlayer.UnitySendMessage( "Main Camera", "setCurrentModel", model);
    }
    /**
     * Position goes to the object named by mModel, as two messages, X then Y.
     */
    private void setModelPosition(String x,String y){
        UnityPlayer.UnitySendMessage(mModel, "setModelPositionX", x);
        UnityPlayer.UnitySendMessage(mModel, "setModelPositionY", y);
    }
    private void setModelScale(String x,String y){
        UnityPlayer.UnitySendMessage(mModel, "setModelScaleX", x);
        UnityPlayer.UnitySendMessage(mModel, "setModelScaleY", y);
    }
    private void setBackgroundImg(String path)
    {
        UnityPlayer.UnitySendMessage( "backgroundCamera", "setBackgroundImg", path);
    }
    /**
     * Blocks the calling thread for about 200 ms, or about 1200 ms when the id is 11 or more, so a
     * call on the main thread stalls the UI for that long. motionId must parse as an int.
     * Otherwise NumberFormatException is thrown after all three motion messages have already been
     * sent.
     */
    private void setModelMotion(String motionId){

        Log.d("setModelMotion",""+motionId);
        // Motion "0" is sent first, then the requested id twice, each 100 ms after the previous
        // message.
        UnityPlayer.UnitySendMessage(mModel, "setModelMotion", "0");
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(mModel, "setModelMotion", motionId);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(mModel, "setModelMotion", motionId);
        // Ids of 11 and up also trigger playKnockSound with the same id, e.g. "12" sends motion 12
        // and then the knock sound about one second later.
        if(Integer.parseInt(motionId)>=11) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            playKnockSound(motionId);
        }
    }
    void playKnockSound(String motionId)
    {
        UnityPlayer.UnitySendMessage(mModel, "playKnockSound", motionId);
    }
    /**
     * Unlike setModelEyeX and setModelLookXY, this public method has no mModel check of its own.
     */
    public void setMouthController(String value)
    {
        UnityPlayer.UnitySendMessage(mModel, "setMouthController", value);
    }

    public void setModelEyeX(String value)
    {
        // An unset or empty model name ends the call without sending anything.
        if(mModel==null||mModel.equals(""))return;
        UnityPlayer.UnitySendMessage(mModel, "setModelEyeX", value);
    }
    public void setModelLookXY(String valueX,String valueY)
    {
        if(mModel==null||mModel.equals(""))return;
        UnityPlayer.UnitySendMessage(mModel, "setModelLookX", valueX);
        UnityPlayer.UnitySendMessage(mModel, "setModelLookY", valueY);
    }
    public void ShowMic(boolean show)
    {
        // Goes through the dispatcher, so nothing is sent until a model is set; hiding also sends
        // mic status "1".
        if(show)UnitySendMessage("WaveHidden","1");
        else {
            UnitySendMessage("WaveHidden","0");
            UnitySendMessage("setMicImgStatus","1");
        }
    }
    public void ShowTouchMeSpk(boolean show)
    {
        // Three record-button settings change together: showing sends 1, 1 and 8 for recordHidden,
        // setMicImgStatus and recordBtnScale, and hiding sends 0 for each.
        if(show){
            UnitySendMessage("recordHidden","1");
            UnitySendMessage("setMicImgStatus","1");
            UnitySendMessage("recordBtnScale","8");
        }

        else {
            UnitySendMessage("recordHidden","0");
            UnitySendMessage("setMicImgStatus","0");
            UnitySendMessage("recordBtnScale","0");
        }
    }

    @Override
    public void UnitySendMessage(String type, String... other) {
        // Every type except setCurrentModel is dropped while mModel is null or empty, and every
        // type is dropped before the player exists.
        if(!type.equals("setCurrentModel"))if(mModel==null||mModel.equals(""))return;
        if(mUnityPlayer==null)return;
        // Arguments are read by position, so a two-value type given one argument throws
        // ArrayIndexOutOfBoundsException; unknown types match no case and send nothing.
        switch (type){
            case "setWaveSpeed":setWaveSpeed(other[0]);break;
            case "setMicImgStatus":setMicImgStatus(other[0]);break;
            case "setBlackAlpha":setBlackAlpha(other[0]);break;
            case "setBackgroundBlack":setBackgroundBlack(other[0]);break;
            case "setWaveAlpha":setWaveAlpha(other[0]);break;
            case "setSoundDegree":setSoundDegree(other[0]);break;
            case "setWaveDegree":setWaveDegree(other[0]);break;
            case "setScreenBlur":setScreenBlur(other[0]);break;
            case "setSoundPosition":setSoundPosition(other[0],other[1]);break;
            case "WaveHidden":setWaveHidden(other[0]);break;
            case "setCurrentModel":setCurrentModel(other[0]);break;
            case "setModelPosition":setModelPosition(other[0],other[1]);break;
            case "setModelScale":setModelScale(other[0],other[1]);break;
            case "setBackgroundImg":setBackgroundImg(other[0]);break;
            case "setModelMotion":setModelMotion(other[0]);break;
            case "setMouthController":setMouthController(other[0]);break;
            case "setModelLookXY":setModelLookXY(other[0],other[1]);break;
            case "setModelEyeX":setModelEyeX(other[0]);break;
            case "playKnockSound":playKnockSound(other[0]);break;
            case "showFps":showFps(other[0]);break;
            case "recordHidden":setRecordHidden(other[0]);break;
            case "setMicScale":setMicScale(other[0],other[1]);break;
            case "recordScale":setRecordScale(other[0]);break;
            case "recordBtnScale":setRecordBtnScale(other[0]);break;
            case "recordBtnAlpha":setRecordBtnAlpha(other[0]);break;
            case "setBGMotion":setBGMotion(other[0]);break;
            case "setBGModelScale":setBGModelScale(other[0],other[1]);break;
            case "setCurrentBG":setCurrentBG(other[0]);break;
        }
    }
    private void hideFragment(Fragment fragment)
    {
        // A null fragment is ignored; getActivity() must be non-null.
        if(fragment!=null)
            getActivity().getSupportFragmentManager().beginTransaction().hide(fragment);
    }
    private void showFragment(Fragment fragment)
    {
        if(fragment!=null)
            getActivity().getSupportFragmentManager().beginTransaction().show(fragment);
    }

    private void setMicScale(String x,String y)
    {
        // Both values go in one payload, e.g. x "1" and y "2" give "micScale,1,2".
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden", "micScale," + x + "," + y);
    }

    private void showFps(String value)
    {
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden", "showFps,"+value);
    }
    private void setRecordHidden(String value) {
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden","recordHidden,"+value);
    }
    private void setRecordScale(String scale) {
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden","recordScale,"+scale);
    }
    private void setRecordBtnScale(String scale) {
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden","recordBtnScale,"+scale);
    }
    private void setRecordBtnAlpha(String alpha) {
        // Logs the alpha, then sends it as "recordBtnAlpha,value".
        Log.d("setRecordBtnAlpha",""+alpha);
        UnityPlayer.UnitySendMessage("Mic Camera", "setWaveHidden","recordBtnAlpha,"+alpha);
    }
}
