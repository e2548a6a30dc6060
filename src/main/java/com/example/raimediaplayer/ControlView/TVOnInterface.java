/*
 * Callback that TVOnAnimation invokes once its animation has ended.
 */
package com.example.raimediaplayer.ControlView;

public interface TVOnInterface {


    void  AnimationEnd();

}
