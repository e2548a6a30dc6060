package com.example.bellaui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * QA list Adapter: each row is a TextView holding the question text, and a tap on it goes to the
 * listener given to setTouchEvt with that TextView.
 */
public class RaiQAListViewAdapter extends BaseAdapter {
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    List<RaiQAListViewData> mListData;
    View.OnClickListener mTouchEvt;

    public RaiQAListViewAdapter(Context context, List<RaiQAListViewData> data) {
        mContext = context;
        mListData = data;
    }

    public void setTouchEvt(View.OnClickListener touchEvt) {
        mTouchEvt = touchEvt;
    }

    /**
     * May be called from any thread; the list is swapped and redrawn on the UI thread.
     */
    public void setList(final List<RaiQAListViewData> data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListData = data;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView text = (TextView) view;
        if (text == null) {
            text = new TextView(mContext);
            text.setTextSize(22);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            text.setPadding(20, 16, 20, 16);
        }
        // The row text is the question itself: the listener sends it on as the script.
        text.setText(((RaiQAListViewData) getItem(i)).getText());
        text.setOnClickListener(mTouchEvt);
        return text;
    }
}
