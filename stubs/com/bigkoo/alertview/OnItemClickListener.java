package com.bigkoo.alertview;

/**
 * Stand-in for the AlertView library's button callback (the library isn't served): told the
 * AlertView and the position of the button pressed (the destructive buttons, then the others,
 * from 0; the cancel button is -1).
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
