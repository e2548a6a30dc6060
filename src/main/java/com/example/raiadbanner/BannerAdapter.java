/*
 * Supplies pages to the banner ViewPager, turning a finite list of RaiAdBannerData into an endless
 * run of pages. getCount reports Integer.MAX_VALUE, and instantiateItem and setPrimaryItem reduce
 * each page position modulo the list size, so page p shows item p % size; with three items, page 7
 * shows item 1. Each page inflates an image cell that shows the item's bitmap at once and, when a
 * URL is set, loads the image over it with Picasso. The item is stored as the image view's tag so
 * the click handler can read it back, and mShowId is public state that RaiAdBanner reads after
 * each automatic advance.
 */
package com.example.raiadbanner;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 广告轮播适配器
 */
public class BannerAdapter extends PagerAdapter {

    /**
     * Empty until the pager first sets a primary item, then replaced on every page change.
     */
    public String mShowId = "";
    private Context context;
    private List<RaiAdBannerData> mList;
    private LayoutInflater inflater;
    public RaiAdBanner.OnUpdateListener mOnUpdateListener;
    /**
     * The listener is captured here, so a listener set on the banner after this adapter is built
     * does not reach its click handling.
     */
    public BannerAdapter(Context context, List<RaiAdBannerData> list, RaiAdBanner.OnUpdateListener onUpdateListener) {
        this.mList = list;
        this.context = context;
        this.mOnUpdateListener = onUpdateListener;
    }

    public int getListSize() {
        if(mList == null)
            return 0;
        else
            return mList.size();
    }

    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE pages so the banner can keep scrolling in both directions, or
        // none for an empty list. instantiateItem maps each page back onto the real list.
        return getListSize() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public float getPageWidth(int position) {
        return (1.0f);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo keeps any huge page position inside the list; for an empty list getCount
        // reports no pages, so the pager asks for none.
        final RaiAdBannerData adapterData = mList.get(position % mList.size());
        String urlFile = adapterData.getImageUrl();

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the container below and returned as
        // the page key.
        View imageLayout = inflater.inflate(R.layout.cell_pager_image, container, false);
        ImageView image = imageLayout.findViewById(R.id.imageView);
        image.setImageBitmap(adapterData.getBitmap());
        image.setTag(adapterData);

        // An empty URL keeps the bitmap set above; otherwise Picasso shows the placeholder while
        // loading and the error drawable on failure, scaling the result to fit inside the view.
        if(!urlFile.equals("")) {
            Picasso.with(context)
                    .load(urlFile)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.icon_tip)
                    .error(R.drawable.loading)
                    .into(image);
        }


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaiAdBannerData tag = (RaiAdBannerData)v.getTag();
                // Clicks reach the listener, if one is set, only for items with a non-empty question.
                if(tag.mQa!=null && !tag.mQa.equals("") && mOnUpdateListener != null) {
                    mOnUpdateListener.onClick(tag);
                }
            }
        });
        container.addView(imageLayout);
        // The inflated root is both the added view and the page key, which isViewFromObject
        // compares by identity.
        return imageLayout;
    }

    // Holds the ID of the page shown, which the banner timer reports.
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mShowId = mList.get(position % mList.size()).mID;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is cast to ConstraintLayout, so the cell layout's root must be that type.
        container.removeView((ConstraintLayout) object);
    }
}
