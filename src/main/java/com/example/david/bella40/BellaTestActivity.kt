/*
 * A test screen that switches on, one by one, face tracking through the camera preview, a face
 * control layout, voice recognition and speech, a Unity fragment and an API config service, then
 * shows what each reports in text labels. Each switch listener calls an init method. That method
 * creates the component and attaches one of the delegate objects held in the fields below. The
 * delegates write their results to labels through runOnUiThread, so the updates reach the UI
 * thread whichever thread calls them. The buttons move through Unity models or start voice
 * actions, and first check that the component exists. Turning a switch off releases only the voice
 * component; the other switches just show a message.
 */
package com.example.david.bella40

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.arcsoft.sdk_demo.FaceControlFrameLayout
import com.arcsoft.sdk_demo.FaceControlInterface
import com.arcsoft.sdk_demo.FaceUtil
import com.example.david.bella40.firebase.ApiService
import com.example.david.bella40.tool.CameraPreview
import com.example.david.bella40.tool.FirebaseSerive
import com.example.david.bella40.tool.xfyun
import com.example.david.bella40.unity.UnityFragment
import com.caldalix.dlib.DlibMouthStatusDelegate

import org.json.JSONObject

class BellaTestActivity : AppCompatActivity(),View.OnClickListener {
    var mCameraPreview : CameraPreview ? =null
    var mFaceControlFrameLayout : FaceControlFrameLayout ? = null
    internal var mUnityFT :  UnityFragment ? =null
    var mApiService : ApiService ? = null
    var mTextMsg : TextView ? =null
    var mDlibMsg : TextView ? =null
    var mDlibStatusMsg : TextView ? =null
    var mDlibCountMsg : TextView ? =null
    var mEyeMsg : TextView ? =null
    var mFaceCountMsg : TextView ? =null
    var mFaceAreaMsg : TextView ? = null
    var mXfyun : xfyun ? =null
    var mRecButton : Button ? = null

    /**
     * The order of these constants sets the model index, and the constant's name is the string
     * sent to Unity with setCurrentModel, so renaming one changes what Unity receives.
     */
    enum class BellaModel{
        bella,
        bella_iii_lunar,
        bella_ecl,
        bella_post,
        ksi,
        bella_iii_DBF
    }

    /**
     * This counter is never reset or bounded, so it can go negative. The model index is derived
     * from it with %, and showModel handles the negative case.
     */
    var mBellaModelCount : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FaceUtil.getInstance(this)
        setContentView(R.layout.activity_bella_test)
        var dlibSW = findViewById<Switch>(R.id.dlibswitch)
        var xfyunSW = findViewById<Switch>(R.id.xfyunswitch)
        var unitySW = findViewById<Switch>(R.id.unityswitch)
        var faceSW = findViewById<Switch>(R.id.faceswitch)
        var apiServiceSW = findViewById<Switch>(R.id.apiserviceswitch)
        var unitynextButton = findViewById<Button>(R.id.nextUnitybutton)
        var unitylastButton = findViewById<Button>(R.id.lastUnitybutton)
        var spkButton = findViewById<Button>(R.id.spkbutton)

        mCameraPreview = findViewById(R.id.cam_preview)
        mTextMsg = findViewById(R.id.textMsg)
        mEyeMsg = findViewById(R.id.eyeMsg)
        mFaceCountMsg = findViewById(R.id.faceCount)
        mFaceAreaMsg = findViewById(R.id.facearea)
        mDlibMsg = findViewById(R.id.dlibMessage)
        mDlibStatusMsg = findViewById(R.id.dlibStatusMessage)
        mDlibCountMsg = findViewById(R.id.dlibCountMessage)
        faceSW.setOnCheckedChangeListener(faceSWEvt)
        xfyunSW.setOnCheckedChangeListener(xfyunSWEvt)
        unitySW.setOnCheckedChangeListener(unitySWEvt)
        dlibSW.setOnCheckedChangeListener(dlibSWEvt)
        apiServiceSW.setOnCheckedChangeListener(apiSWEvt)
        unitynextButton.setOnClickListener(this)
        unitylastButton.setOnClickListener(this)
        spkButton.setOnClickListener(this)
        mRecButton = findViewById(R.id.recbutton)
        mRecButton!!.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.nextUnitybutton -> {
                // With six models, a count of 5 becomes 6 here, and 6 % 6 = 0 selects bella.
                // sendMsg still runs when Unity is off because it is null-safe.
                mBellaModelCount ++
                showModel(mBellaModelCount%BellaModel.values().size)
                sendMsg("next")
            }
            R.id.lastUnitybutton -> {
                // From 0 the count becomes -1. In Kotlin -1 % 6 is -1, because the sign follows
                // the dividend, so showModel adds 6 and selects index 5, bella_iii_DBF.
                mBellaModelCount --
                showModel(mBellaModelCount%BellaModel.values().size)
                sendMsg("last")
            }
            R.id.recbutton -> {
                // Recognition starts only after the voice switch has created mXfyun. The button
                // label is restored when the final result arrives in Reconizer.
                if(mXfyun != null){
                    showMsg("收音")
                    runOnUiThread {
                        mRecButton!!.setText("收音中")
                    }
                    mXfyun!!.StartIat()
                }else{
                    showMsg("語音上未初始化")
                }
            }
            R.id.spkbutton -> {
                if(mXfyun != null){
                    showMsg("發音")
                    mXfyun!!.startSpeaking("黑化黑灰化肥灰會揮發發灰黑諱為黑灰花會回飛；灰化灰黑化肥會揮發發黑灰為諱飛花回化為灰。","黑化黑灰化肥灰會揮發發灰黑諱為黑灰花會回飛；灰化灰黑化肥會揮發發黑灰為諱飛花回化為灰。")
                }else{
                    showMsg("語音上未初始化")
                }
            }
        }
    }
    /**
     * Expects a value between -size+1 and size-1, which is what % of the model count yields.
     * Adding size once maps the negative values into range.
     */
    fun showModel(selectCount : Int){
        if(mUnityFT == null){
            showMsg("unity尚未初始化")
            return
        }
        // wrap negative counts back into the model range
        val count = if(selectCount < 0) selectCount + BellaModel.values().size else selectCount
        showMsg("顯示${BellaModel.values()[count] .name}")
        mUnityFT!!.UnitySendMessage("setCurrentModel",BellaModel.values()[count].name)
    }
    fun sendMsg(msg : String){
        mUnityFT?.sendMsg(msg)
    }
    private fun transFragment(containerViewId: Int, fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(containerViewId, fragment)
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, at the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss()
    }
    /**
     * Called from the background thread in dlibSWEvt, so the preview setup runs off the main
     * thread.
     */
    fun initDlib(){
        mCameraPreview!!.init(this)
        mCameraPreview!!.setMouthDelegate(dlibEvt)
    }
    fun initFace(){
        mFaceControlFrameLayout = findViewById(R.id.face_frameLayout)
        mFaceControlFrameLayout!!.initFaceControl(this)
        mFaceControlFrameLayout!!.mInterface = faceInterface
    }
    /**
     * The fragment is added by a transaction. A separate thread then sleeps 300 ms before it
     * reports window focus and sends "init" to the new fragment.
     */
    fun initUnity(){
        mUnityFT = UnityFragment()
        transFragment(R.id.unity_fragment, mUnityFT!!)
        Thread(Runnable {
            Thread.sleep(300)
            if(mUnityFT != null) {
                mUnityFT!!.onWindowFocusChanged(true)
            }
            sendMsg("init")
        }).start()
    }
    /**
     * The index is ignored; only the string is shown as a long toast.
     */
    fun OnUnityMessage(index : Int,str : String){
        Toast.makeText(this,str,Toast.LENGTH_LONG).show()
    }
    fun initXfyun(){
        mXfyun = xfyun(this)
        mXfyun!!.delegate = xfyuninterface
    }
    /**
     * Used only when the voice switch is turned off. It relies on initXfyun having set mXfyun and
     * throws if it is null. After release the field is cleared, so the buttons report that voice
     * is not ready.
     */
    fun deinitXfyun(){
        mXfyun!!.release()
        mXfyun!!.delegate = null
        mXfyun = null
    }
    fun deinitUnity(){
    }

    /**
     * Every status update goes through here. Posting to the UI thread lets the background startup
     * threads and the delegates call it.
     */
    fun showMsg(str : String){
        runOnUiThread {
            mTextMsg!!.setText(str)
        }
    }
    var xfyuninterface = object : xfyun.xfyunInterface{
        override fun TTsprogress(progress: Int, text: String?) {
        }
        // Handles the final recognition result: shows the text, restores the button label and
        // stops recognition. A null result is ignored.
        override fun Reconizer(msg: String?) {
            msg?.let {
                showMsg(msg)
                runOnUiThread {
                    mRecButton!!.setText("收音")
                }
                mXfyun!!.stopIat()
            }
        }

        // Partial results only update the message; recognition keeps running.
        override fun Reconizering(msg: String?) {
            msg?.let {
                showMsg(msg)
            }
        }

        override fun TTSStatus(status: Int) {

        }
        override fun IatVolume(volume: String, flag: Boolean) {

        }
        override fun IatStatus(status: Int) {
            Log.d("IatStatus",status.toString())
        }
    }
    /**
     * Each face callback updates its own label on the UI thread, so the calls may come from any
     * thread.
     */
    var faceInterface = object : FaceControlInterface{
        override fun FaceControlEyeFocus(x: Float, y: Float) {
            runOnUiThread {
                mEyeMsg!!.setText("eye:$x   ,$y")
            }
        }

        override fun FaceControlFaceCount(count: Int) {
            runOnUiThread {
                mFaceCountMsg!!.setText("count:$count")
            }
        }

        override fun FaceControlFaceArea(faceArea: Float) {
            runOnUiThread {
                mFaceAreaMsg!!.setText("FaceArea:$faceArea")
            }
        }

    }
    /**
     * Receives age and sex, face count and eye position from the camera preview and shows them in
     * the dlib labels. The face area callback is left empty.
     */
    var dlibEvt =  object : DlibMouthStatusDelegate{
        override fun DlibMouthStatusDelegateElgenface(sex: String?,age: Int) {
            runOnUiThread {
                mDlibMsg!!.setText("age:$age   sex:$sex")
            }
        }
        override fun DlibMouthStatusDelegateFace(count: Int) {
            runOnUiThread {
                mDlibCountMsg!!.setText("COunt:$count")
            }
        }
        override fun DlibEyesStatusDelegateStatus(x: Float, y: Float) {
            runOnUiThread {
                mDlibStatusMsg!!.setText("x:$x   y:$y")
            }
        }
        override fun DlibFaceArea(faceArea: Float) {

        }

    }
    /**
     * Each time the switch is turned on it creates a new voice component with its delegate, and
     * each time it is turned off it releases that component and clears it.
     */
    var xfyunSWEvt = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if(isChecked){
            initXfyun()
            showMsg("初始化語音")
        }else{
            deinitXfyun()
            showMsg("釋放語音")
        }
    }
    var dlibSWEvt = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if(isChecked){
            // isInit skips the startup when the preview has already finished initializing.
            // Otherwise the startup runs on a new thread with progress messages.
            if(mCameraPreview!!.isInit){
                showMsg("dlib已啟動")
            }else{
                Thread(Runnable {
                    showMsg("dlib啟動中")
                    initDlib()
                    showMsg("dlib啟動完成")
                }).start()
            }
        }else{
            deinitUnity()
            showMsg("尚無關閉功能")
        }
    }
    /**
     * The layout is looked up and initialized only while mFaceControlFrameLayout is null, so later
     * toggles only report that the camera is running.
     */
    var faceSWEvt = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if(isChecked){
                if(mFaceControlFrameLayout == null) {
                    initFace()
                }else{
                    showMsg("鏡頭已啟動")
                }
        }else{
            showMsg("尚無關閉功能")
        }
    }
    var unitySWEvt = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if(isChecked){
            if(mUnityFT == null) {
                initUnity()
                showMsg("初始化unity")
            }else{
                showMsg("unity已啟動")
            }
        }else{
            deinitUnity()
            showMsg("尚無關閉功能")
        }
    }
    /**
     * isChecked is not read. The first toggle in either direction creates the service and requests
     * its config, and later toggles only show a message.
     */
    var apiSWEvt = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if(mApiService == null) {
            mApiService = ApiService(this)
            mApiService!!.mInterface = apiserviceDelegate
            mApiService!!.getConfig("YOUR_USER_UID")
            showMsg("初始化API")
        }else{
            showMsg("暫無此功能")
        }
    }
    var apiserviceDelegate = object : FirebaseSerive{
        // Called with the config that getConfig requested; the object itself is not used, only a
        // completion message is shown.
        override fun ServiceGetConfig(obj: JSONObject?) {
            showMsg("API初始化完成")
        }

        override fun ServiceTaskCode(code: String?, msg: String?, dataAction: Int) {
        }

        override fun ServiceDebugConfig(obj: JSONObject?) {
            TODO("not implemented")
        }
    }
}
