package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer's DefaultExtractorsFactory: the stand-in player parses no container. */
public class DefaultExtractorsFactory {
}
