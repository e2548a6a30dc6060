/*
 * Adapts a list of RaiListViewData to rows of the question list, recycling row views through a
 * ViewHolder kept in each view's tag. Each row shows the item's text after a leading space, on a
 * background chosen by whether its position equals select, which RaiListView sets on tap. select
 * starts at -1, so no row starts highlighted.
 */
package com.example.raiadbanner;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 問答列表 Adapter
 * @mListData  問答資料(見 RaiListViewData)
 */
public class RaiListViewAdapter extends BaseAdapter {
    private LayoutInflater myInflater;
    /**
     * The empty default is replaced by the constructor's list, which may be null; getCount then
     * reports zero.
     */
    List<RaiListViewData> mListData = new ArrayList<>();

    public  int select = -1;
    public RaiListViewAdapter(Context context, List<RaiListViewData> data) {
        myInflater = LayoutInflater.from(context);

        this.mListData = data;
    }

    @Override
    public int getCount() {
        if(mListData == null)
            return 0;
        else
            return mListData.size();
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Gives the first position holding that same object, which equals i unless the list holds
        // one object more than once.
        return mListData.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            // Inflated without a parent, so layout parameters on the layout's root are not
            // applied.
            view = myInflater.inflate(R.layout.qa_list_item, null);
            // findViewById's result is typed from the constructor parameter, so R.id.subTitle must
            // be a TextView.
            holder = new ViewHolder(view.findViewById(R.id.subTitle));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RaiListViewData data = (RaiListViewData) getItem(i);

        // Split the type text into lines of two characters each
        String subTitle = "";
        // idx counts characters since the last break, and the check on j stops a trailing newline;
        // "ABCDE" becomes "AB\nCD\nE", and "ABCD" becomes "AB\nCD".
        int idx = 0;
        for(int j = 0; j < data.getTypeText().length() ; j++){
            idx++;
            subTitle += data.getTypeText().charAt(j);

            if(idx == 2){
                if(j < data.getTypeText().length() -1 ) {
                    subTitle += '\n';
                    idx = 0;
                }
            }

        }
        holder.text.setText(" " + data.getText());
        // The tapped row shows the select colour; the others, recycled rows too, the unselect one.
        view.setBackgroundColor(i == select ? data.getSelectColor() : data.getUnSelectColor());

        return view;
    }

    private class ViewHolder {
            public TextView text;
        public ViewHolder(TextView text) {
            this.text = text;

            // Sets the text size to 25 on devices whose board name equals that string; other
            // devices keep the layout's size.
            if(Build.BOARD.equals("rk30sdk")){
                this.text.setTextSize(25);
            }

        }

    }


}
