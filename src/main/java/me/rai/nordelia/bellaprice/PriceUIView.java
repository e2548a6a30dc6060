/*
 * Panel with three category buttons, a close button, a buy button and a row of item cells; it
 * reports each action to a PriceUIViewDelegate as an event code plus payload. initView builds one
 * PriceView per skin entry, once. Tapping a cell or calling setBySkinName selects it. Selecting
 * highlights the cell, stores it in oldview, shows or hides the buy button by whether the item has
 * a price, and sends the item's ListItemData. The buy button then sends oldview's data.
 */
package me.rai.nordelia.bellaprice;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PriceUIView extends ConstraintLayout {
    PriceUIViewDelegate delegate;
    ImageButton clothesbtn,homebtn,accessoriesbtn;
    HorizontalScrollView mScrollView;
    AnimationButton inapBtn;
    Context context;
    private LinearLayout ll_check_box;
    PriceView oldview;
    /**
     * Tracks whether inapBtn is in its wide state; it starts true, so the first selection of a
     * priceless item runs closeBtn.
     */
    boolean btnShow = true;
    public PriceUIView(Context context) {
        super(context);
        init(context);
    }

    public PriceUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PriceUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setDelegate(PriceUIViewDelegate delegate) {
        this.delegate = delegate;
    }

    void init(Context context){
        this.context = context;
        View mainView = View.inflate(context, R.layout.price_ui_view, this);
        clothesbtn = mainView.findViewById(R.id.clothesbtn);
        homebtn = mainView.findViewById(R.id.homebtn);
        ImageButton closebtn = mainView.findViewById(R.id.closebtn);
        accessoriesbtn = mainView.findViewById(R.id.accessoriesbtn);
        mScrollView = mainView.findViewById(R.id.scroll_view);
        ll_check_box = mainView.findViewById(R.id.ll_check_box);
        inapBtn = mainView.findViewById(R.id.button);
        inapBtn.setOnClickListener(btnEvt);

        clothesbtn.setOnClickListener(mainMenuClickEvt);
        homebtn.setOnClickListener(mainMenuClickEvt);
        accessoriesbtn.setOnClickListener(mainMenuClickEvt);

        // This replaces btnEvt, since a view keeps one click listener. The purchase event reads
        // oldview, so a tap before any item is selected does nothing.
        inapBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oldview == null) return;
                // The payload is the ListItemData stored as the selected cell's tag.
                delegate.PriceUIViewEvt(PriceUIViewDelegate.PriceUIViewDelegateSetDataBtnEvt, oldview.getTag());
            }
        });
        closebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.PriceUIViewEvt(PriceUIViewDelegate.PriceUIViewDelegateCloseBtnEvt, null);
            }
        });

    }

    /**
     * Parallel to price: entry i of each fills cell i, so price must be at least as long. An empty
     * name makes a cell that taps ignore; an empty price hides its price text and the buy button.
     */
    String[] skin = {"bella_homewear", "bella", "bella_bikini",""
    };
    String[] price = {"","","30",""};
    ArrayList<PriceView> mPriceViewList = new ArrayList<>();
    boolean haveView = false;
    public void initView(){
        // The guard keeps repeated calls, such as one per setBySkinName, from adding a second set
        // of cells.
        if (haveView == false) {
            haveView = true;
            for ( int i = 0 ; i < skin.length ; i++) {
                String iskin = skin[i] ;
                String iprice = price[i] ;



                PriceView view ;
                if (i< 3) {
                     view = addNewItem(new ListItemData(iskin, i+"", iprice));
                }else{
                    view = addNewItem(new ListItemData(iskin, i+"",iprice));
                }
                mPriceViewList.add(view);
            }

        }
    }

    public void setBySkinName(String name){
        initView();
        // Every cell is cleared first, so when no name matches nothing stays highlighted, though
        // oldview still holds the last selected cell.
        for ( int i = 0 ; i < mPriceViewList.size() ; i++){
            mPriceViewList.get(i).setSelect(false);
        }
        for ( int i = 0 ; i < mPriceViewList.size() ; i++){
            PriceView view = mPriceViewList.get(i);
            ListItemData data = (ListItemData) view.getTag();
            // Unlike a tap, this path skips the empty-name and fast-click checks, so
            // setBySkinName("") selects the fourth cell.
            if (data.name.equals(name)){
                setItem(view);
            }
        }
    }

//    button event
    private void selectItem(View view){
        ListItemData data = (ListItemData) view.getTag();
        if (data.name.equals("")) return;
        // Selection happens only when Utils.isFastClick() returns true; otherwise the tap is
        // dropped and the old selection stays.
        if (Utils.isFastClick()) {
            if (oldview!=null)
                oldview.setSelect(false);

            setItem(view);
        }

    }
    private void setItem(View view){
        oldview = (PriceView) view;
        oldview.setSelect(true);
        ListItemData data = (ListItemData) view.getTag();
        // e.g. "bella" has price "", so selecting it closes the buy button; "bella_bikini" has
        // "30" and opens it.
        if (data.price.equals("")){
            AnimatorBtn(false);

        }else{
            AnimatorBtn(true);
        }

        // Unlike the other events this one checks for a missing delegate, so setBySkinName can run
        // before setDelegate.
        if (delegate != null)
            delegate.PriceUIViewEvt(PriceUIViewDelegate.PriceUIViewDelegateListItemDataBtnEvt, oldview.getTag());
    }

    private PriceView addNewItem(ListItemData data) {
        PriceView view = new PriceView(context);
        view.setData(data);
        view.setOnClickListener(clickEvt);
        // Cells are squares as tall as the row's measured height, which stays 0 until the row is
        // measured.
        int size = ll_check_box.getMeasuredHeight();
        LinearLayout.LayoutParams btnParms = new LinearLayout.LayoutParams(size, size);
        view.setLayoutParams(btnParms);
        ll_check_box.addView(view);
        return view;
    }

    private void AnimatorBtn(boolean buy){
        // Skips the animation when the button is already in the wanted state, so selecting two
        // priced items in turn animates only once.
        if (btnShow == buy) return;
        if (buy){
            inapBtn.showBtn();
            btnShow = true;
        }else {
            inapBtn.closeBtn();
            btnShow = false;
        }
    }


    //    主按鈕，全部按鈕
    OnClickListener mainMenuClickEvt = new OnClickListener() {
        @Override
        public void onClick(View view) {
            delegate.PriceUIViewEvt(PriceUIViewDelegate.PriceUIViewDelegateMainBtnEvt, view.getTag());
        }
    };
    //    選項按鈕
    OnClickListener clickEvt = new OnClickListener() {
        @Override
        public void onClick(View view) {
            selectItem(view);
        }
    };
    //    交易按鈕
    OnClickListener btnEvt = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (btnShow){
                inapBtn.closeBtn();
                btnShow = false;
            }else {
                inapBtn.showBtn();
                btnShow = true;
            }
        }
    };

}
