/*
 * One banner entry as received from a data source, built either from explicit fields or from a
 * map. RaiAdBanner.setData copies its ID, question and image URL into RaiAdBannerData, and the
 * count and time fields are only stored.
 */
package com.example.raiadbanner;

import java.util.HashMap;

public class bannerItem {

    private String mEffecCount;
    private String mEndTime;
    private String mStarttime;
    private String mShowCount;
    private String mImage;
    public String mQuestion;
    public String mID;

    /**
     * mQuestion and tag stay null with this constructor.
     */
    public bannerItem(String showId,String effecCount, String starttime, String endTime, String showCount, String image) {

        mEffecCount = effecCount;
        mEndTime = endTime ;
        mStarttime = starttime;
        mShowCount = showCount;
        mImage = image;
        mID = showId;
    }

    /**
     * Compares image, question and ID; all three must be non-null on this item.
     */
    public boolean equel(bannerItem item) {
        if (mImage.equals(item.mImage) && mQuestion.equals(item.mQuestion) && mID.equals(item.mID)) {
            return true;
        }

        return false;
    }


    /**
     * Reads "id", "qa question" and the "url" inside the nested "resource" map, and keeps the
     * whole map in tag; the map must hold a resource map, and the other fields stay null.
     */
    public bannerItem(HashMap map) {

        mID = (String) map.get("id");
        mQuestion = (String) map.get("qa question");
        tag = map;

        mID = (String)map.get("id");
        HashMap resource = (HashMap) map.get("resource");
        mImage = (String)resource.get("url");
    }

    public String getImage() {
        return mImage;
    }
    public Object tag;

}
