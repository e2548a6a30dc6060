/*
 * Compound view that inflates a ListView into itself and drives it through a SelectCardAdapter.
 * Every constructor runs init, so the adapter exists before setSelectCardInterface or setData
 * delegate to it. setData swaps in a new list and mode, checkData tells whether a list has the
 * same titles as the current one, and notifyDataSetChanged redraws the rows.
 */
package me.rai.nordelia.raiselectcard;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class SelectCardView extends ConstraintLayout {
    /**
     * Last list passed to setData, the same object the adapter holds.
     */
    ArrayList<CardListItem> mList;
    SelectCardAdapter mListAdapter;
    ListView mListView;
    Context mContext;

    public void setSelectCardInterface(SelectCardInterface sci) {
        mListAdapter.setSelectCardInterface(sci);
    }

    public SelectCardView(Context context) {
        super(context);
        init(context);
    }

    public SelectCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        mContext = context;
        View.inflate(context, R.layout.select_card_view, this);
        mListView = findViewById(R.id.listview);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts with an empty list so the ListView has an adapter and shows no rows before
        // setData.
        ArrayList<CardListItem> list = new ArrayList<CardListItem>();
        mListAdapter = new SelectCardAdapter(list, inflater);
        mListView.setAdapter(mListAdapter);
    }

    // true if the given list has the same titles as the current data
    public boolean checkData(ArrayList<CardListItem> list) {
        if (mList == null) return false;   // no data yet

        // Compares titles pairwise in order and ignores URLs: two lists whose titles match but
        // whose image URLs differ count as the same.
        if (list.size() == mList.size()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).titleL.equals(mList.get(i).titleL) && list.get(i).titleR.equals(mList.get(i).titleR)) {
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public void setData(ArrayList<CardListItem> list, boolean listMode) {
        mList = list;
        mListAdapter.mListMode = listMode;
        mListAdapter.setData(list);
    }

    public void notifyDataSetChanged() {
        mListAdapter.notifyDataSetChanged();
    }

}
