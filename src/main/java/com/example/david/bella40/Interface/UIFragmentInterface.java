package com.example.david.bella40.Interface;

import com.example.bellaui.RaiQAListViewData;

import java.util.HashMap;
import java.util.List;

/**
 * Commands the UI fragment: speech progress, the answer and QA layouts, people detection and
 * banner updates.
 */
public interface UIFragmentInterface {
    public void UIFragmentInterfaceViewCommand(String command);
    public void UIFragmentSpkProgress(int type, String stringData);
    public void UIFragmentAnsLayout(boolean bl);

    public void UIFragmentQALayout(boolean bl);
    public void UIFragmentQALayoutData(String cmd, List<RaiQAListViewData> data);
    public void UIFragmentHavePeople();

    public void UIFragmentUpdataBanner(List<HashMap> banner);
}
