/*
 * Custom frame view that inflates its own layout into itself, then lets the caller toggle that
 * layout's visibility and swap the bitmap in its image. Every constructor runs the same inflation,
 * so both child references are set before any public method can be called.
 */
package com.example.raimediaplayer.ControlView;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.raimediaplayer.R;

public class BellaViewControl extends FrameLayout {

    FrameLayout Layout_Bella;
    ImageView Img_Bella;

    public BellaViewControl(@NonNull Context context) {
        super(context);
        init();
    }

    public BellaViewControl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BellaViewControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.bellaview, this);
        Layout_Bella=findViewById(R.id.layout_bella);
        Img_Bella=findViewById(R.id.img_Bella);
    }

    /**
     * INVISIBLE keeps the layout's space reserved, so surrounding views do not shift when it is
     * hidden and shown again.
     */
    public void HideBella(){
        Layout_Bella.setVisibility(INVISIBLE);

    }
    public void ShowBella(){
        Layout_Bella.setVisibility(VISIBLE);
    }
    public void BtnIcon(Bitmap bitmap){
        Img_Bella.setImageBitmap(bitmap);

    }



}
