/*
 * Binds a list of CardListItem rows to two-card row views for a ListView, in list mode or card
 * mode as chosen by the public mListMode flag. getView inflates the layout for the current mode
 * and caches its views in a ViewHolder. It then sets titles and backgrounds, and loads images
 * through Picasso. A tap on a title or an image reports that card's title text to the
 * SelectCardInterface callback.
 */
package me.rai.nordelia.raiselectcard;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectCardAdapter extends BaseAdapter {

    /**
     * Caches the row's looked-up views; it is stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView titleL, titleR;
        ConstraintLayout clayoutL, clayoutR;
        ImageView imageL, imageR;
    }

    private LayoutInflater mInflater;
    private ArrayList<CardListItem> mList;
    /**
     * True selects the list cell layout with fixed backgrounds; false selects the card cell layout
     * with backgrounds alternating by row. Changing it changes the view type reported for every
     * row.
     */
    public boolean mListMode = true;
    /**
     * Receives tapped titles; it must be set before any row is clicked, since both listeners call
     * it directly.
     */
    SelectCardInterface mSelectCardInterface;

    public void setSelectCardInterface(SelectCardInterface sci) {
        mSelectCardInterface = sci;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show once
     * notifyDataSetChanged is called.
     */
    public SelectCardAdapter(ArrayList list, LayoutInflater inflater) {
        mList = list;
        mInflater = inflater;
    }

    public void setData(ArrayList list) {
        mList = list;
    }

    /**
     * Handles taps on the left title or image: an image carries its paired TextView as its tag, so
     * either way the left title text is reported.
     */
    View.OnClickListener leftTouchEvt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv;
            if (v instanceof TextView) {
                tv = (TextView) v;
            } else {
                tv = (TextView) v.getTag();
            }
            mSelectCardInterface.touchEvt(tv.getText().toString());
        }
    };

    /**
     * Same as the left handler, for the right card's title or image.
     */
    View.OnClickListener rightTouchEvt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv;
            if (v instanceof TextView) {
                tv = (TextView) v;
            } else {
                tv = (TextView) v.getTag();
            }
            mSelectCardInterface.touchEvt(tv.getText().toString());
        }
    };

    /**
     * Keyed on mode rather than position, so ListView never hands a row inflated for the other
     * mode back to getView as a recycled view.
     */
    @Override
    public int getItemViewType(int pos) {
        return mListMode ? 0 : 1;     //-0: select item view -1: select card view
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Uses the position itself as the id.
        return pos;
    }

    public View getView(int pos, View v, ViewGroup parent) {
        CardListItem item = mList.get(pos);
        ViewHolder holder;
        // A fresh row is built only when there is no recycled view; listeners and tags are set
        // once here and reused across later bindings.
        if (v == null) {
            holder = new ViewHolder();
            if (mListMode)
                v = mInflater.inflate(R.layout.select_list_cell, null);
            else
                v = mInflater.inflate(R.layout.select_card_cell, null);

            holder.titleL = v.findViewById(R.id.textL);
            holder.titleR = v.findViewById(R.id.textR);
            holder.clayoutL = v.findViewById(R.id.constraintLayoutL);
            holder.clayoutR = v.findViewById(R.id.constraintLayoutR);
            holder.imageL = v.findViewById(R.id.imageViewL);
            holder.imageR = v.findViewById(R.id.imageViewR);
            holder.titleL.setOnClickListener(leftTouchEvt);
            holder.titleR.setOnClickListener(rightTouchEvt);
            holder.imageL.setOnClickListener(leftTouchEvt);
            holder.imageR.setOnClickListener(rightTouchEvt);
            // Lets the image click handlers find the title text of the same card.
            holder.imageL.setTag(holder.titleL);
            holder.imageR.setTag(holder.titleR);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // In card mode backgrounds alternate by row: row 0 gets a on the left and b on the right,
        // row 1 gets b then a, and row 2 gets a then b again.
        int bgL, bgR;
        if (mListMode) {
            bgL = R.drawable.card_bg_a;
            bgR = R.drawable.card_bg_b;
        } else if (pos % 2 == 0) {
            bgL = R.drawable.card_bg_a;
            bgR = R.drawable.card_bg_b;
        } else {
            bgL = R.drawable.card_bg_b;
            bgR = R.drawable.card_bg_a;
        }

        holder.titleL.setText(item.titleL);
        holder.titleR.setText(item.titleR);

        // An empty right title hides the whole right card, leaving a single-card row; VISIBLE must
        // be restored because the row may be a recycled one.
        if (item.titleR.equals("")) {
            holder.clayoutR.setVisibility(View.GONE);
        } else {
            holder.clayoutR.setVisibility(View.VISIBLE);
        }
        // Cancelling a pending load and clearing the drawable removes any image of an earlier
        // binding of this cell.
        if (item.urlL.equals("")) {
            Picasso.with(mInflater.getContext()).cancelRequest(holder.imageL);
            holder.imageL.setBackgroundResource(bgL);
            holder.imageL.setImageDrawable(null);
            holder.titleL.setVisibility(View.VISIBLE);
        } else {
            // With a URL the image takes over the card. The clear background shows under the
            // Picasso load, the placeholder shows while it loads, the mode background shows on
            // error, and the title is hidden.
            holder.imageL.setBackgroundResource(R.drawable.card_bg_clear);
            Picasso.with(mInflater.getContext()).load(item.urlL).fit().centerInside().placeholder(R.drawable.card_bg).error(bgL).into(holder.imageL);
            holder.titleL.setVisibility(View.GONE);
        }
        if (item.urlR != null) {
            if (item.urlR.equals("")) {
                Picasso.with(mInflater.getContext()).cancelRequest(holder.imageR);
                holder.imageR.setImageDrawable(null);
                holder.imageR.setBackgroundResource(bgR);
                holder.titleR.setVisibility(View.VISIBLE);
            } else {
                holder.imageR.setBackgroundResource(R.drawable.card_bg_clear);
                Picasso.with(mInflater.getContext()).load(item.urlR).fit().centerInside().placeholder(R.drawable.card_bg).error(bgR).into(holder.imageR);
                holder.titleR.setVisibility(View.GONE);
            }
        }

        // On the last row in list mode, a card titled with the literal 離開 gets the exit
        // background, replacing the one set above; the right card is checked first, so only it
        // changes when both match.
        if (pos == mList.size() - 1 && mListMode) {
            if (item.titleR.equals("離開")) {
                holder.imageR.setBackgroundResource(R.drawable.card_bg_exit);
            } else if (item.titleL.equals("離開")) {
                holder.imageL.setBackgroundResource(R.drawable.card_bg_exit);
            }
        }
        return v;
    }
}
