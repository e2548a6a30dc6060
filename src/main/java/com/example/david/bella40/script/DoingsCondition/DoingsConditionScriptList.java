/*
 * Shows a sorted list of script titles as two-column selection cards, with an optional exit card,
 * and switches the QA layout and the Unity screen effects to match. Doings sorts mList in place
 * with ScriptListComparator, builds the cards in reloadCard and marks itself closed at once,
 * without waiting for a card to be picked. mListCmd maps a title to its image URL; a title missing
 * from it gets "".
 */
package com.example.david.bella40.script.DoingsCondition;

import android.app.Activity;

import com.example.bellaui.RaiQAListViewData;
import com.example.david.bella40.Interface.UIFragmentInterface;
import com.example.david.bella40.tool.ScriptListComparator;
import com.example.david.bella40.unity.UnityFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.rai.nordelia.raiselectcard.CardListItem;
import me.rai.nordelia.raiselectcard.SelectCardView;

public class DoingsConditionScriptList extends DoingsCondition {

    /**
     * Maps a title to its card image URL.
     */
    HashMap<String,String> mListCmd;
    ArrayList<String> mList;
    SelectCardView mSelectCardView;
    Activity mAct;
    /**
     * Adds the "離開" card and turns on the QA layout and screen effects for the matching package.
     */
    boolean mExit;
    String mQ;
    UIFragmentInterface mUIFragmentInterface;
    UnityFragment mUnityFT;

    public DoingsConditionScriptList(UnityFragment unityFragment , UIFragmentInterface uiFragmentInterface,
                                     Activity act , SelectCardView selectCardView, ArrayList<String> list , HashMap<String,String> listcmd , String q , boolean exit)
    {
        mListCmd = listcmd;
        mExit = exit;
        mSelectCardView = selectCardView;
        mAct = act;
        mEvtName = "DoingsConditionScriptList";
        mAnnotation = "ScriptListAnnotation" + exit;
        mList = list;
        mQ = q;
        mUIFragmentInterface = uiFragmentInterface;
        mUnityFT = unityFragment;
    }

    @Override
    public boolean Doings() {
        if(super.Doings())
        {
            return false;
        }
        ScriptListComparator scriptListComparator = new ScriptListComparator();
        Collections.sort(mList, scriptListComparator);
        reloadCard(mList);
        mClose = true;
        return true;
    }

    /**
     * Titles at even indexes fill the left slot and a card is added at each odd index; for
     * example, [A,B,C] with mExit gives cards (A,B) and (C,"離開"), and without it (A,B) and (C,"").
     */
    private void reloadCard(ArrayList<String> list)
    {
        ArrayList<CardListItem> cardListItems = new ArrayList<CardListItem>();
        String leftTitle="";
        String leftImageUrl="";
        String rightTitle="";
        String rightImageUrl="";
        for(int i=0;i<list.size();i++)
        {
            if(i%2==0)
            {
                leftTitle = list.get(i);
                // The image is reset to "" when there is no mapping, so the previous card's URL is
                // not carried over.
                if(mListCmd.get(leftTitle)!=null)
                {
                    leftImageUrl = mListCmd.get(leftTitle);
                }
                else
                {
                    leftImageUrl="";
                }
            }
            else
            {
                rightTitle = list.get(i);
                if(mListCmd.get(rightTitle)!=null)
                {
                    rightImageUrl = mListCmd.get(rightTitle);
                }
                else
                {
                    rightImageUrl="";
                }
                CardListItem cardListItem = new CardListItem(leftTitle , rightTitle);
                cardListItem.setImageUrl(leftImageUrl,rightImageUrl);
                cardListItems.add(cardListItem);
            }
        }
        // An odd count leaves a last left title without a card; an even count with mExit adds a
        // separate "離開" card with no images.
        if(list.size()%2!=0)
        {
            CardListItem cardListItem;
            if(mExit)
            {
                cardListItem = new CardListItem(leftTitle , "離開");
            }
            else
            {
                cardListItem = new CardListItem(leftTitle , "");
            }
            cardListItem.setImageUrl(leftImageUrl,"");
            cardListItems.add(cardListItem);
        }
        else if(mExit)
        {
            CardListItem cardListItem = new CardListItem("離開" , "");
            cardListItems.add(cardListItem);
        }
        // Data is set on the calling thread; only the change notification is posted to the UI
        // thread.
        mSelectCardView.setData(cardListItems , mExit);
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSelectCardView.notifyDataSetChanged();
            }
        });

        // The QA layout is filled only when mExit is set and the package name matches; each title
        // is listed under "劇本", and the Unity scene gets black alpha 1 and blur 5, which the else
        // branch resets to 0.
        if(mExit &&
           mAct.getPackageName().equals("rai.mobile.studio.bella40.bellarailite")) {
            mUIFragmentInterface.UIFragmentQALayout(true);
            List<RaiQAListViewData> raiQAListViewDataList = new ArrayList<>();
            for(int i=0;i<list.size();i++) {
                RaiQAListViewData raiQAListViewData = new RaiQAListViewData("劇本", list.get(i), "");
                raiQAListViewDataList.add(raiQAListViewData);
            }
            mUIFragmentInterface.UIFragmentQALayoutData("可以回答" , raiQAListViewDataList);

            mUnityFT.UnitySendMessage("setBlackAlpha", "1");
            mUnityFT.UnitySendMessage("setScreenBlur", "5");
        }
        else
        {
            mUIFragmentInterface.UIFragmentQALayout(false);

            mUnityFT.UnitySendMessage("setBlackAlpha", "0");
            mUnityFT.UnitySendMessage("setScreenBlur", "0");
        }
    }
}
