/*
 * One selectable item cell inflated from price_cell. setData fills its image and price text and
 * stores the ListItemData as the view's tag, which PriceUIView reads back on taps. setSelect
 * toggles the highlight background.
 */
package me.rai.nordelia.bellaprice;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PriceView extends ConstraintLayout {

    View bg_view;
    ImageView imageView;
    TextView textView;
    public PriceView(Context context) {
        super(context);
        init(context);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context){
        View mainView = View.inflate(context, R.layout.price_cell, this);
        imageView = mainView.findViewById(R.id.imageView);
        textView = mainView.findViewById(R.id.priceText);
        bg_view = mainView.findViewById(R.id.bg_view);
    }

    public void setSelect(boolean isSelect) {
        if (isSelect){
            bg_view.setBackgroundResource(R.drawable.price_bg_sty);
        }else{
            bg_view.setBackground(null);
        }

    }


    public void setData(ListItemData data) {
        // PriceUIView casts getTag() back to ListItemData, so this must run before the cell is
        // tapped or searched.
        setTag(data);
        // e.g. price "30" shows "$30"; an empty price hides the text, which is still set to "$".
        if (data.price.equals("")){
            textView.setVisibility(GONE);
        }else{
            textView.setVisibility(VISIBLE);
        }
        textView.setText("$" + data.price);
        // This default applies when image matches no case; "2" also maps here, so any value other
        // than "0", "1" or "3" shows img3.
        int image = R.drawable.img3;
        switch (data.image){
            case "0":
                image = R.drawable.img1;
                break;
            case "1":
                image = R.drawable.img2;
                break;
            case "2":
                image = R.drawable.img3;
                break;
            case "3":
                image = R.drawable.img4;
                break;
        }
        imageView.setImageResource(image);
    }
}
