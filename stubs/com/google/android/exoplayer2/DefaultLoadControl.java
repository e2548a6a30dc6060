package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's DefaultLoadControl: the stand-in player has no buffer to control. */
public class DefaultLoadControl {
}
