/*
 * Mutable holder for one banner entry: BannerAdapter shows mBitmap at once, loads mImageUrl over
 * it when non-empty, and reports clicks only when mQa is non-empty.
 */
package com.example.raiadbanner;

import android.graphics.Bitmap;

public class RaiAdBannerData {

    String mUrl = "";
    /**
     * Empty by default, which BannerAdapter treats as no image to load.
     */
    String mImageUrl = "";
    Bitmap mBitmap;

    String mID = "";

    /**
     * Stays null unless setQa is called; null or empty turns off click reporting for this item.
     */
    public String mQa;
    String test = "https://firebasestorage.googleapis.com/v0/b/sample-app.appspot.com/o/image%2Fsample_image.jpg?alt=media&token=YOUR_TOKEN";

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getImageUrl(){
        return mImageUrl;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setQa(String qa) {
        mQa = qa;
    }

    public String getQa() {
        return mQa;
    }

    public String getId(){
        return mID;
    }

    public void setId(String id){
        this.mID = id;
    }

    public Object tag;
}
