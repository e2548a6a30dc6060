package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's TrackSelectionArray: only named in listener signatures, never made. */
public final class TrackSelectionArray {
}
