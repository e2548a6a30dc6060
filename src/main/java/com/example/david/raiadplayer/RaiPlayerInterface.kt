/*
 * Callbacks that RaiAdView raises for playback state, errors and touch-button taps, plus ExoPlayer
 * state constants exposed as default properties for implementers.
 */
package com.example.david.raiadplayer

import com.google.android.exoplayer2.Player

interface RaiPlayerInterface {
    fun PlayerStatus(status: Int)
    fun PlayerError(error: String)
    fun PlayerTouchEvt()
    val STATE_IDLE: Int
        get() = Player.STATE_IDLE

    val STATE_BUFFERING: Int
        get() = Player.STATE_BUFFERING

    val STATE_READY: Int
        get() = Player.STATE_READY

    val STATE_ENDED: Int
        get() = Player.STATE_ENDED
}


// 1 STATE_IDLE
// 2 STATE_BUFFERING
// 3 STATE_READY
// 4 STATE_ENDED
