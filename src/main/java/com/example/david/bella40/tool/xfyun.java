/*
 * Wraps speech input and output around one Context. A VoiceRecorder runs from construction and
 * feeds its audio to a bound SpeechService; interim and final transcripts and per-chunk volume
 * levels go out through the xfyunInterface delegate. Speech output takes one of two paths: the
 * iFlytek synthesizer for text, or a MediaPlayer for a URL, which plays a cached file under the
 * external "mp3" directory when one exists. Both paths report status codes and percent progress to
 * the same delegate and share the Speaking flag. The owner sets delegate after construction and
 * calls release when done.
 */
package com.example.david.bella40.tool;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.example.googlespeech.SpeechService;
import com.example.googlespeech.VoiceRecorder;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class xfyun {



   /**
    * Status codes as sent by this class: IatStatus gets 2 when listening is enabled and 1 when it
    * stops. TTSStatus gets 0 when synthesis fails to start, 2 when output begins, 3 once progress
    * passes 95 percent and 1 on completion. IatVolume's debug flag is true only for the random
    * timer values.
    */
   public interface xfyunInterface{


       void IatStatus(int status);

       void TTSStatus(int status);

       void Reconizer(String ResultText);
       void Reconizering(String ResultText);

       void IatVolume(String VolumeString,boolean debug);

       void TTsprogress(int progress,String text);
   }

   public xfyunInterface delegate;






    Timer mMediaplayertimer;

    /**
     * Text handed to TTsprogress with every progress update, so it travels alongside playback.
     */
    public String mShowMsgT;
    public String mMsgT;

    MediaPlayer mediaPlayer;



    boolean mediaPlayerLock = false;

    /**
     * Set by the start methods and cleared on completion, on failure to start, at 95 percent
     * progress or by stopSpeaking; read through IsSpeaking.
     */
    boolean Speaking = false;           // speaking status

    /**
     * Latest interim transcript, held so stopIatAndSendFinal can deliver it as final when
     * listening stops before the service finalizes.
     */
    String mSpeechRecognizedText = "";      // speaking part of the reconized text

    Context mCon;


    DownloadFile dwFile = new DownloadFile();

    /**
     * Passed to startRecognizing at each voice start; setPhrasesList stores the caller's list
     * itself, so later edits to it are seen too.
     */
    private ArrayList<String> mPhrasesList  = new ArrayList<String>();//語音辨識的詞表


    public void setPhrasesList(ArrayList<String> arr)
    {
        mPhrasesList = arr;
    }

    public ArrayList<String> getPhrasesList() {

        return mPhrasesList;
    }

    private SpeechRecognizer mXfyunIat;
    private SpeechSynthesizer mTts;
    private VoiceRecorder mVoiceRecorder ;

    private SpeechService mSpeechService;   //google speech




    String TAG = "xfun";


    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };
    private InitListener mTtsInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
        }
    };
    /**
     * Order matters here: the utility is created before initVoice builds the recognizer and
     * synthesizer. The recorder starts before the service is bound, so audio heard before
     * onServiceConnected runs is dropped by the null checks in mVoiceCallback.
     */
    public xfyun(Context con){
        mCon = con;
        SpeechUtility.createUtility(mCon, "appid=" + "YOUR_APP_ID");
        Setting.setShowLog(false);
        initVoice();                //初始化xfyun


        startVoiceRecorder();

        final Intent intent = new Intent(mCon,SpeechService.class);
        mCon.bindService(intent,mServiceConnection,Context.BIND_AUTO_CREATE);


        mUpdateVoiceTimer = new Timer();
        // After a 5 s delay the random volume task fires every 50 ms until release cancels the
        // timer.
        mUpdateVoiceTimer.schedule(updateReadomIatVolume, 5000, 50);
    }
    Timer mUpdateVoiceTimer;

    /**
     * Undoes what the constructor started: the recorder stops, the speech service is unbound
     * and the volume timer is cancelled. The owner calls it when it goes away.
     */
    public void release() {
        mUpdateVoiceTimer.cancel();
        stopVoiceRecorder();
        mCon.unbindService(mServiceConnection);
        mSpeechService = null;
    }
    TimerTask updateReadomIatVolume = new TimerTask() {
        @Override
        public void run() {
            // Sends 16 comma-separated random values in -14..15 (15 minus 0..29), flagged with
            // debug set to true.
            Random rand = new Random();

            StringBuilder sb = new StringBuilder();
            for(int i = 0 ;i < 16 ; i++){
                sb.append(15 - rand.nextInt(30));
                if(i!=15)
                    sb.append(",");
            }
           if(delegate!=null)
               delegate.IatVolume(sb.toString(),true);

        }
    };


    private final VoiceRecorder.Callback mVoiceCallback = new VoiceRecorder.Callback() {

        @Override
        public void onVoiceStart() {
            if (mSpeechService != null) {
                mSpeechService.startRecognizing(mVoiceRecorder.getSampleRate(),getPhrasesList());
            }
        }

        @Override
        public void onVoiceam(byte[] data, int size) {
            if (mSpeechService != null) {
                StringBuilder sb = new StringBuilder();

                // split the buffer into 98 segments and compute a level for each
                double[] values = new double[98];
                // Segment length is kept even, so each segment holds whole 16-bit samples. For
                // 3200 bytes: 1600 samples / 98 = 16 samples, or 32 bytes per segment. The 64
                // bytes past 98*32 = 3136 are left out, and the size argument is not used.
                byte[]  segment = new byte[ ((data.length/2)/values.length)*2 ];
                for(int i = 0 ; i < values.length ; i++){
                    int idx = 0;
                    for(int x = segment.length * i ; x < segment.length * i + segment.length ; x = x +1){
                        segment[idx] = data[x];
                        idx++;
                    }


                        // Each level is the negated distance from 10 of the rescaled volume, so it
                        // is never positive: a raw 28 becomes (28-8)/40*60 = 30, then -20.
                        values[i] = Math.abs(10-  changeVoice(doublecalculateVolume(segment)))*-1   ;
                }
                for(int i = 0 ; i < values.length ; i++){
                    sb.append(values[i]);
                    if( i != values.length -1 )
                        sb.append(",");
                }

               if(delegate!=null)
                   delegate.IatVolume(sb.toString(),false);
            }
        }
        // Linear rescale in which 8 maps to 0 and 48 maps to 60; inputs outside that range are not
        // clamped.
        double changeVoice( double srcVoiceValue){
            double  Max = 60;//最大音量
            double  TrueMax = 40;
            double  TrueMin = 8;
            double  changvolume = (srcVoiceValue-TrueMin) / TrueMax;
            return Max* changvolume;

        }

        @Override
        public void onVoice(byte[] data, int size) {
            // Audio is streamed only between onVoiceStart and onVoiceEnd, and only once the
            // service is bound.
            if (mSpeechService != null) {

                mSpeechService.recognize( data ,size);


            }
        }

        @Override
        public void onVoiceEnd() {
            // Finishing the service side and reporting status 1 happen together, so the delegate
            // sees listening end whenever the recorder detects the end of speech.
            if (mSpeechService != null) {
                mSpeechService.finishRecognizing();
            }
            if(delegate!=null)
                delegate.IatStatus(1);
        }

    };



    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {

            // Until this runs, or after a disconnect, mSpeechService is null and every recorder
            // callback ignores its audio.
            mSpeechService = SpeechService.from(binder);
            mSpeechService.addListener(mSpeechServiceListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSpeechService = null;
        }

    };
    private final SpeechService.Listener mSpeechServiceListener =
            new SpeechService.Listener() {
                @Override
                public void onSpeechRecognized(final String text, final boolean isFinal) {

                    // Interim and final text both overwrite the held transcript first.
                    mSpeechRecognizedText = text;

                    // A final result ends the utterance: it is delivered, the recorder is
                    // dismissed, and the held text is cleared so stopIatAndSendFinal won't send it
                    // a second time.
                    if(isFinal) {
                        if(delegate!=null)
                            delegate.Reconizer(text);
                        mVoiceRecorder.dismiss();
                        mSpeechRecognizedText = "";
                    }else
                    {
                        if(delegate!=null)
                            delegate.Reconizering(text);
                    }

                }
            };


    private void initVoice(){

        initxfyunTTS();
    }
    public void  setfyunTTS(String voiceName){
        // An empty value leaves the setting from setTtsParam unchanged; the same holds for speed
        // and pitch below.
        if(mTts!=null && !voiceName.equals(""))
          mTts.setParameter("voice_name", voiceName);
    }
    public void setfyunSPEED(String speed){
    if(mTts!=null && !speed.equals(""))
        mTts.setParameter("speed", speed);
    }
    public void setfyunPitch(String pitch){
        if(mTts!=null && !pitch.equals(""))
            mTts.setParameter("pitch", pitch);
    }

    private void initxfyunTTS() {
        // The recognizer is created but not used elsewhere in this class; recognition goes through
        // SpeechService.
        mXfyunIat = SpeechRecognizer.createRecognizer(mCon, mInitListener);

        mTts = SpeechSynthesizer.createSynthesizer(mCon, mTtsInitListener);
        // Creation is tried a second time after a one-second pause before the failure is shown.
        if(mTts == null)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // retry once before giving up
            mTts = SpeechSynthesizer.createSynthesizer(mCon, mTtsInitListener);
           if(mTts==null) {
            ((Activity)mCon).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(mCon,"\u8a9e\u97f3\u521d\u59cb\u5316\u5931\u6557",Toast.LENGTH_LONG).show();
                }
            });
            return;
           }
        }
        setTtsParam();

    }
    /**
     * Defaults applied once at creation; the setfyun methods override voice, speed and pitch
     * afterwards.
     */
    private void setTtsParam() {

        mTts.setParameter("params", null);

        mTts.setParameter("engine_type", "cloud");

       mTts.setParameter("voice_name", "aisxlin");
       mTts.setParameter("speed", "90");
       mTts.setParameter("pitch",  "60");
       mTts.setParameter("volume", "100");
       mTts.setParameter("stream_type", "3");

        mTts.setParameter("request_audio_focus", "true");

        mTts.setParameter("audio_format", "wav");
    }

    public void StartIat(){
        if(mVoiceRecorder!=null)
        {
            if(delegate!=null){
                delegate.IatStatus(2);
            }
            // Listening reopens by clearing the recorder's stop flag; the recorder itself has been
            // running since construction.
            mVoiceRecorder.mStop = false;
        }

    }


    public boolean IsListeningIat(){
        // True while the recorder holds a heard-voice time other than Long.MAX_VALUE or its stop
        // flag is clear.
        return mVoiceRecorder.mLastVoiceHeardMillis!=Long.MAX_VALUE || mVoiceRecorder.mStop == false;
    }
    public String getdebugStates(){
        return  "long:" + ((mVoiceRecorder.mLastVoiceHeardMillis!=Long.MAX_VALUE) ?"true": "false")
                +"  mstop:"+ (mVoiceRecorder.mStop?"true":"false") ;
    }

    public void stopIatAndSendFinal(){



        // Sends any held interim text as the final result before stopping, so speech cut off
        // mid-utterance is not lost.
        if(!mSpeechRecognizedText.equals(""))    {
            if(delegate!=null)
                delegate.Reconizer(mSpeechRecognizedText);
            mSpeechRecognizedText = "";
        }
        if(delegate!=null)
            delegate.IatStatus(1);
        mVoiceRecorder.setStop();
    }

    public void stopIat(){

        if(delegate!=null)
            delegate.IatStatus(1);
        mVoiceRecorder.setStop();

    }

    public void startSpeaking(String msg ,String ShowMsg){
        Speaking = true;
        mShowMsgT = ShowMsg;
        mMsgT = msg;
        xfyunLipSynch(msg);

    }

    /**
     * msg is the audio URL and ShowMsg the text. Playback uses the cached file when dwFile's name
     * for the URL exists in the "mp3" directory, and otherwise streams the URL while a download
     * runs. Progress 0 goes out at once, and the timer reports the rest.
     */
    public void startSpeakingByUrl(String msg ,String ShowMsg){


        mShowMsgT = ShowMsg;
        mMsgT = ShowMsg  ;
        Speaking = true;

         File file_path = mCon.getExternalFilesDir("mp3");
        dwFile.setPath(file_path.toString());

        File pathFileName = new File(file_path,dwFile.getFielName(msg));

        if(DownloadFile.fileIsExists(pathFileName)) {
            playFile(pathFileName.toString());

        }   else{
            downAndPlay(msg);

        }
        if(delegate!=null)
            delegate.TTsprogress(0,mShowMsgT);
        startMediaPlayTimer();
    }
    private  void startMediaPlayTimer(){
        // Any earlier progress timer is cancelled so only one reports at a time.
        if(mMediaplayertimer!=null)
        {
            mMediaplayertimer.cancel();
            mMediaplayertimer = null;
        }

        mMediaplayertimer = new Timer();
        TimerTask updateSubUIText = new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own timer once the player is gone or stopped, so it only
                // runs during playback.
                if(mediaPlayer != null && mediaIsPlaying()) {
                    int max = mediaPlayer.getDuration();
                    float pos = mediaPlayer.getCurrentPosition();
                    // Percent of duration: 9,600 ms into 10,000 gives 96, which is above 95, so
                    // status 3 fires and Speaking clears before onCompletion reports 1. Status 3
                    // repeats on each 50 ms tick past that point.
                    float preSec = pos / max * 100;
                    if(delegate!=null)
                        delegate.TTsprogress((int)preSec,mShowMsgT);

                    if(preSec > 95) {
                        if(delegate!=null)
                            delegate.TTSStatus(3);
                        Speaking = false;
                    }
                }else
                {
                    mMediaplayertimer.cancel();
                }

            }
        };
        mMediaplayertimer.schedule(updateSubUIText, 500, 50);
    }








    /**
     * The download and the stream run at the same time: the thread fetches the file for later
     * calls while MediaPlayer.create prepares the URL directly.
     */
    private  void downAndPlay(final String url) {
        Log.d("mediaPlayer:", url);

        mediaPlayerLock = true;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                dwFile.doInBackground(url);
            }
        });
        t.start();


        if(mediaIsPlaying())
        {
            mediaPlayer.stop();
            mediaPlayer = null;
        }

        Uri uri = Uri.parse(url);

        mediaPlayer = MediaPlayer.create(mCon, uri);
        // create returns null when the source cannot be prepared; Speaking is cleared so callers
        // don't wait on playback that never starts.
        if(mediaPlayer == null) {
            Log.d("mediaPlayerError:",url);
            Speaking = false;
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                // Completion reports status 1, releases the player and stops the progress timer.
                if(delegate!=null)
                    delegate.TTSStatus(1);
                Speaking = false;
                mediaPlayer.release();
                if(mMediaplayertimer!=null)
                {
                    mMediaplayertimer.cancel();
                    mMediaplayertimer  =null;
                }
            }
        });
        if(delegate!=null)
            delegate.TTSStatus(2);
        mediaPlayer.start();
        mediaPlayerLock = false;
    }



    private  void playFile(final String filename) {
        mediaPlayerLock = true;

        // Unlike downAndPlay, the old player is also released here before being replaced.
        if(mediaIsPlaying())
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Uri uri = Uri.parse(filename);
        mediaPlayer = MediaPlayer.create(mCon, uri);
        // A cached file that cannot be prepared (partial or corrupt) is handled as in downAndPlay.
        if(mediaPlayer == null) {
            Log.d("mediaPlayerError:",filename);
            Speaking = false;
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(delegate!=null)
                    delegate.TTSStatus(1);
                Speaking = false;
                mediaPlayer.release();
                if(mMediaplayertimer!=null)
                {
                    mMediaplayertimer.cancel();
                    mMediaplayertimer  =null;
                }
            }
        });
        if(delegate!=null)
            delegate.TTSStatus(2);
        mediaPlayer.start();
        mediaPlayerLock = false;
    }

    /**
     * isPlaying can throw IllegalStateException, for example after onCompletion has released the
     * player while the field still refers to it; that case reads as not playing.
     */
    boolean mediaIsPlaying() {
        boolean playing =false;
        try {
            if(mediaPlayer!=null){
                playing =  mediaPlayer.isPlaying() && mediaPlayer != null;
            }
        } catch (IllegalStateException e) {

        }
        return playing;
    }
    /**
     * Stops both output paths, since either the player or the synthesizer could be active.
     */
    public  void stopSpeaking() {
        Log.d("condition", "call stop");
        mediaPlayerLock = false;
        try {
            if(mediaIsPlaying()) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {

        }

        Speaking = false;
        xfyunStopTalk();
    }









    public synchronized boolean IsSpeaking(){
        return Speaking;
    }





    public void xfyunLipSynch(String text){

        // New text is ignored while the synthesizer is already speaking. A nonzero return code,
        // or no synthesizer at all, means it failed to start: nothing is spoken, and it is
        // reported as status 0.
        if (mTts == null || !mTts.isSpeaking() ) {
            if(mTts == null || mTts.startSpeaking(text, mTtsListener)!=0){
                Speaking = false;
                if(delegate!=null)
                    delegate.TTSStatus(0);
            }

        }
    }

    public void xfyunStopTalk(){
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }






    /**
     * Mirrors the MediaPlayer path: 2 on begin, progress with 3 past 95 percent, and 1 on
     * completion.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            if(delegate!=null)
                delegate.TTSStatus(2);


        }

        @Override
        public void onSpeakPaused() {
            Log.d("debugtts","onSpeakPaused");

        }

        @Override
        public void onSpeakResumed() {
            Log.d("debugtts","onSpeakResumed");

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

            if(delegate!=null)
                delegate.TTsprogress(percent,mShowMsgT);

            // Speaking clears at 95 percent, before onCompleted, so IsSpeaking turns false near
            // the end of the utterance.
            if(percent >= 95)
            {
                if(delegate!=null)
                    delegate.TTSStatus(3);
                Speaking = false;

            }
        }

        @Override
        public void onCompleted(SpeechError error) {

            // Reports 1 whether or not error is set.
            if(delegate!=null)
                delegate.TTSStatus(1);
            Speaking = false;

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 开始录音
     */
    private void startVoiceRecorder() {
        // An existing recorder is stopped before being replaced, so two never capture at once.
        if (mVoiceRecorder != null) {
            mVoiceRecorder.stop();
        }
        mVoiceRecorder = new VoiceRecorder(mVoiceCallback);
        mVoiceRecorder.start();
    }

    /**
     * 停止录音
     */
    private void stopVoiceRecorder() {
        if (mVoiceRecorder != null) {
            mVoiceRecorder.stop();
            mVoiceRecorder = null;
        }
    }




    /**
     * Appends the delimiter after each item, then trims one character, which matches a
     * one-character delimiter: {"a","b"} with "," gives "a,b". An empty array makes the end index
     * -1, which substring rejects with an exception.
     */
    private static String convertStringArrayToString(String[] strArr, String delimiter) {

        StringBuilder sb = new StringBuilder();

        for (String str : strArr)
            sb.append(str).append(delimiter);
        return sb.substring(0, sb.length() - 1);

    }


    /**
     * Decodes with the platform default charset; null passes through as null.
     */
    public static String byteArrayToStr(byte[] byteArray) {

        if (byteArray == null) {
            return null;
        }

        return new String(byteArray);
    }


    /**
     * Reads little-endian 16-bit samples. Values at or above 0x8000 are negative and become 0xffff
     * - temp, so -1 (0xFFFF) gives 0. Dividing the sum by the byte count and then by 2 yields a
     * quarter of the per-sample mean: 16 samples of magnitude 400 give 6400/32/2 = 100. The result
     * is 10*log10(1+100), about 20.
     */
    private double doublecalculateVolume(byte[] audioData) {
        double sumVolume = 0.0;
        double avgVolume = 0.0;
        double volume = 0.0;

        for (int i = 0; i < audioData.length; i += 2) {
            int v1 = audioData[i] & 0xFF;
            int v2 = audioData[i + 1] & 0xFF;
            int temp = v1 + (v2 << 8);// 小端
            if (temp >= 0x8000) {
                temp = 0xffff - temp;
            }
            sumVolume += Math.abs(temp);
        }

        avgVolume = sumVolume / audioData.length / 2;
        volume = Math.log10(1 + avgVolume) * 10;
        return volume;
    }

}
