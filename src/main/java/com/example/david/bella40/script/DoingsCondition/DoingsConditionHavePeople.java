/*
 * Triggers the UI's have-people reaction once and then closes.
 */
package com.example.david.bella40.script.DoingsCondition;

import com.example.david.bella40.Interface.UIFragmentInterface;

public class DoingsConditionHavePeople extends DoingsCondition {

    UIFragmentInterface mUIFragmentInterface;

    public DoingsConditionHavePeople(UIFragmentInterface _uiFragmentInterface){
        mUIFragmentInterface = _uiFragmentInterface;
        mAnnotation = "have people";
    }

    @Override
    public boolean Doings() {
        if(super.Doings()){
            return false;
        }

        // Called on the caller's thread; the condition closes right after, so each instance acts
        // once.
        mUIFragmentInterface.UIFragmentHavePeople();
        mClose = true;
        return true;
    }

}
