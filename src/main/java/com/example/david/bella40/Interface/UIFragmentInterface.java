/*
 * Callback contract for driving a UI fragment from outside: string view commands, progress updates
 * with text, visibility switches for its answer and QA layouts, and data pushes such as QA list
 * rows and banner maps.
 */
package com.example.david.bella40.Interface;

import com.example.bellaui.RaiQAListViewData;

import java.util.HashMap;
import java.util.List;

public interface UIFragmentInterface {
    public void UIFragmentInterfaceViewCommand(String command);
    public void UIFragmentSpkProgress(int progress, String text);
    public void UIFragmentAnsLayout(boolean show);

    public void UIFragmentQALayout(boolean show);
    public void UIFragmentQALayoutData(String title, List<RaiQAListViewData> data);
    public void UIFragmentHavePeople();

    public void UIFragmentUpdataBanner(List<HashMap> banner);
}
