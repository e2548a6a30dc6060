package com.bigkoo.alertview;

/**
 * Stand-in for the AlertView library's dismiss callback (the library isn't served): told the
 * AlertView once it is gone, after a button or when cancelled.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
