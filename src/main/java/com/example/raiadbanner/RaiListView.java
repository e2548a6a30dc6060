/*
 * A FrameLayout wrapping a ListView of RaiListViewData rows with single selection. Tapping a row
 * records its position as the adapter's select, redraws so that row takes the select colour, then
 * passes the position and its data to the delegate if one is set. setAdapter must run before any
 * tap, since the click handler reads mAdapter.
 */
package com.example.raiadbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

public class RaiListView extends FrameLayout{

    ListView mListView;

    private RaiListViewAdapter mAdapter;
    /**
     * Public so callers assign it directly; while it is null, taps only change the highlight.
     */
    public RaiListViewInterface delegate;

    public RaiListView(Context context) {
        super(context);
        init();

    }

    public RaiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public RaiListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.rai_list_view, this);
        mListView = findViewById(R.id.dataListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int select, long id) {
                // Setting select before notifyDataSetChanged makes the redraw colour only the
                // tapped row.
                mAdapter.select = select;
                mAdapter.notifyDataSetChanged();

                if(delegate != null){
                    delegate.RaiListViewInterfaceItemClickListener(select, mAdapter.mListData.get(select));
                }

            }
        });

    }

    /**
     * A new adapter starts with select at -1, so this also clears any highlight.
     */
    public void setAdapter(Context context,List<RaiListViewData> data){
        mAdapter = new RaiListViewAdapter(context,data);
        mListView.setAdapter(mAdapter);
    }
}
