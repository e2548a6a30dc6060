package com.example.david.bella40.tool;

/**
 * One candidate of SaveRomanData: the stored text and how well it matched, 0..1.
 */
public class SaveRomanListData {

    String mText;
    Double mRank;

    public SaveRomanListData(String text, Double rank) {
        mText = text;
        mRank = rank;
    }

    public String getText() {
        return mText;
    }

    public Double getRank() {
        return mRank;
    }
}
