/*
 * One playlist entry: a URL, an optional id, a media kind that maps to a file extension, a time in
 * seconds and a play mode.
 */
package com.example.raimediaplayer;

public class raimediaplayItem {

    private String mUrl;
    public String mId = "";
    int mModeplay;
    /**
     * Only the URL-only constructor keeps these defaults: video kind, 3 seconds, empty id and play
     * mode 0, which equals ModeTime.
     */
    int mMode = ModeVideo;
    private int mSec = 3;

    public final static int ModeVideo= 0;
    public final static int ModeImage= 1;
    public final static int ModePPT= 2;

    /**
     * These values go with the showQA argument stored in mModeplay, not with mMode; ModeQA equals
     * ModeImage numerically, so compare each against the right field.
     */
    public final static int ModeQA= 1;
    public final static int ModeTime= 0;


    public raimediaplayItem( String Url ){
        this.mUrl=Url;

    }

    public raimediaplayItem(String Url, int Mode, int sec, int showQA ){
        this.mUrl=Url;
        this.mMode=Mode;
        this.mSec=sec;
        this.mModeplay=showQA;
    }

    public raimediaplayItem(String id ,String Url, int Mode, int sec, int showQA){
        this.mId=id;
        this.mUrl=Url;
        this.mMode=Mode;
        this.mSec=sec;
        this.mModeplay=showQA;
    }



    public int getSec (){
        return  mSec;
    }

    public int getType(){
        return mMode;
    }

    public String getTypeStr() {

        // Any kind other than the three known ones returns an empty string.
        String re ="";
        if (mMode==ModeImage){
         re="jpg";
        }
        else if (mMode==ModeVideo){
            re="mp4";
        }
        else if (mMode==ModePPT){
            re="pptx";
        }

        return re;
    }



    public String getId() {
        return mId;
    }

    public String getUrl(){
        return mUrl;
    }

    public int getmModeplay() {
        return mModeplay;
    }
}
