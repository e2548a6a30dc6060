/*
 * Callback that RaiListView fires with the tapped row's position and data, after the row is
 * highlighted.
 */
package com.example.raiadbanner;

public interface RaiListViewInterface {
    public void RaiListViewInterfaceItemClickListener(int position,RaiListViewData data);
}
