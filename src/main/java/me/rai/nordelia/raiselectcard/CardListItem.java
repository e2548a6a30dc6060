/*
 * Plain holder for one row's left and right titles plus optional image URLs; empty strings mean no
 * text or no image.
 */
package me.rai.nordelia.raiselectcard;

public class CardListItem {
    public String titleL = "";
    public String titleR = "";
    String urlL = "", urlR = "";

    public CardListItem(String titleL, String titleR) {
        this.titleL = titleL;
        this.titleR = titleR;
    }

    public void setImageUrl(String urlL, String urlR) {
        this.urlL = urlL;
        this.urlR = urlR;
    }
}
