package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the AlertView library's alert (the library isn't served): a dialog with the title,
 * the message and a row of buttons (cancel, then destructive, then others). A button tells the
 * OnItemClickListener its position (see OnItemClickListener), then the dialog closes and the
 * OnDismissListener is told.
 */
public class AlertView {
    static final int CANCELPOSITION = -1;

    /**
     * This stub has only Alert and never reads the style argument. The library also has an
     * ActionSheet style, which shows the buttons as a sheet from the bottom of the screen.
     */
    public enum Style {
        Alert
    }

    private final AlertDialog mDialog;
    private final OnItemClickListener mOnItemClickListener;
    private OnDismissListener mOnDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        List<String> buttons = new ArrayList<>();
        if (destructive != null) {
            buttons.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            buttons.addAll(Arrays.asList(others));
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (cancel != null) {
            row.addView(button(context, cancel, CANCELPOSITION), weight());
        }
        for (int i = 0; i < buttons.size(); i++) {
            row.addView(button(context, buttons.get(i), i), weight());
        }
        mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setView(row).create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    private Button button(Context context, String text, final int position) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(AlertView.this, position);
                }
                mDialog.dismiss();
            }
        });
        return button;
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }
}
