package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's Timeline: only named in listener signatures, never made. */
public final class Timeline {
}
