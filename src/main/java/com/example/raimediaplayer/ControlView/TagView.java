/*
 * Shows a row of dots from tag_layout, one drawn with tag_on and the rest with tag_off.
 * DotcountSize clears the row, builds that many dots and lights the first. Each next call moves
 * the lit dot one step right, wrapping to the start. DotcountSize must run before next, because
 * the dot array is created only there.
 */
package com.example.raimediaplayer.ControlView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.raimediaplayer.R;

public class TagView extends FrameLayout {

    private ImageView[] tag;
    private int dotcount;
    /**
     * Counts next calls since the last DotcountSize; only its remainder by the dot count matters.
     */
    private int tagcount=0;
    private LinearLayout ll_tag;
    public TagView(@NonNull Context context) {
        super(context);
        init();
    }

    public TagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        //记得使用View要把View内容载入到自己宣告的View里，要不然是看不到View内容的
        inflate(getContext(),R.layout.tag_layout,this);
        ll_tag = findViewById(R.id.ll_tag);
    }

    public void DotcountSize(int size) {
        this.dotcount=size;
        tagcount =0;
        // Clearing the old dots first keeps a second call from appending a second row.
        ll_tag.removeAllViews();
        creatTag();
    }
    //設定小點
    protected void creatTag() {
        tag = new ImageView[dotcount];
        for (int i = 0; i < tag.length; i++) {
            tag[i] = new ImageView(getContext());

            if (i == 0) {
                tag[i].setBackgroundResource(R.drawable.tag_on);
            } else {
                tag[i].setBackgroundResource(R.drawable.tag_off);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 0, 0, 0);
            tag[i].setLayoutParams(layoutParams);
            ll_tag.addView(tag[i]);


        }
    }

    public void next() {
        tagcount++;
//                記得資料重置
        for (int i = 0; i < tag.length; i++) {
            tag[i].setBackgroundResource(R.drawable.tag_off);
        }
        // With 0 dots the modulo below would divide by zero, so then no dot is lit.
        if (tag.length != 0) {
            // With 3 dots, the third call makes tagcount 3 and 3 % 3 = 0, relighting the first
            // dot.
            tag[tagcount % tag.length].setBackgroundResource(R.drawable.tag_on);
        }
    }

}
