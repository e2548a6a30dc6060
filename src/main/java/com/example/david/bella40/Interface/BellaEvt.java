/*
 * Callback contract that passes an action type string with one OfficialDataItem.
 */
package com.example.david.bella40.Interface;

import com.example.david.bella40.firebase.OfficialDataItem;

public interface BellaEvt {
    public void BellaActionEvt(String type, OfficialDataItem data);
}
