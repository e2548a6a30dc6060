/*
 * Single callback with no arguments, signalling a background button event.
 */
package com.example.david.bella40.Interface;

public interface UnityFragmentInterface {
    public void UnityFragmentInterfaceBackgroundBtnEvt();
}
