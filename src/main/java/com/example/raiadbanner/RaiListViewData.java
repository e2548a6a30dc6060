/*
 * One row of the question list: a type index, a short type label and the row text, with sample
 * values by default and fixed colours for the selected and unselected backgrounds.
 */
package com.example.raiadbanner;

public class RaiListViewData {

    private int type = 0;
    private String typeText = "郵務";
    private String text = "大宗快遞的折扣";

    int [] mCollorArr = {0xFFE08D4D,0xFF45A497,0xFFFF4E5E};
    public RaiListViewData() {
    }

    public RaiListViewData(int type,String typeText,String text){
        this.type = type;
        this.typeText = typeText;
        this.text = text;
    }

    public String getTypeText() {
        return typeText;
    }

    int getTypeColor(){
        // The type wraps around the three colours, so type 4 gives index 1; type must not be
        // negative, because Java's % keeps the sign.
        return mCollorArr[type % mCollorArr.length];
    }
    public String getText() {
        return text;
    }

    int getSelectColor(){
        return 0xFFCCE3E3;
    }
    int getUnSelectColor(){
        return 0xffffffff;
    }
}
