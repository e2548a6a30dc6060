package me.rai.nordelia.bellaprice;

/**
 * One item of the price panel: skin name, image key ("0" to "3") and price ("" when free).
 */
public class ListItemData {
    public String name;
    public String image;
    public String price;

    public ListItemData(String name, String image, String price) {
        this.name = name;
        this.image = image;
        this.price = price;
    }
}
