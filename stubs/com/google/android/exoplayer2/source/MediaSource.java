package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for ExoPlayer's MediaSource: media the stand-in player can open. */
public interface MediaSource {
    InputStream open() throws IOException;
}
