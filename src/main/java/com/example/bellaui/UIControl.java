package com.example.bellaui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The answer panel at the bottom: Bella's subtitle and a bar of how far she has spoken. Call on
 * the UI thread.
 */
public class UIControl extends FrameLayout {

    LinearLayout mAnsLayout;
    TextView mTxt;
    ProgressBar mSeekbar;

    public UIControl(Context context) {
        super(context);
        init();
    }

    public UIControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UIControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mAnsLayout = new LinearLayout(getContext());
        mAnsLayout.setOrientation(LinearLayout.VERTICAL);
        mAnsLayout.setBackgroundColor(0xCC202040);
        mAnsLayout.setPadding(24, 16, 24, 16);

        mTxt = new TextView(getContext());
        mTxt.setTextColor(Color.WHITE);
        mTxt.setTextSize(24);
        mAnsLayout.addView(mTxt);

        mSeekbar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mSeekbar.setMax(100);
        mAnsLayout.addView(mSeekbar);

        // Hidden until the first subtitle.
        mAnsLayout.setVisibility(GONE);
        addView(mAnsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Shows the panel with a new subtitle; the bar starts over.
     */
    public void TxtRun(String text) {
        mTxt.setText(text);
        mSeekbar.setProgress(0);
        mAnsLayout.setVisibility(VISIBLE);
    }

    /**
     * How far the speech is, 0..100; more fills the bar.
     */
    public void Txtseekbar(int progress) {
        mSeekbar.setProgress(progress);
    }

    public void AnsLayout(boolean show) {
        mAnsLayout.setVisibility(show ? VISIBLE : GONE);
    }
}
