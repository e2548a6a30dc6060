package com.example.david.raiadplayer

interface RaiPlayerInterface {
    fun PlayerStatus(status: Int)
    fun PlayerError(error: String)
    fun PlayerTouchEvt()
    /**
     * These defaults match ExoPlayer's Player.STATE_* values, which PlayerStatus receives.
     */
    val STATE_IDLE: Int
        get() = 1

    val STATE_BUFFERING: Int
        get() = 2

    val STATE_READY: Int
        get() = 3

    val STATE_ENDED: Int
        get() = 4
}


// 1 STATE_IDLE
// 2 STATE_BUFFERING
// 3 STATE_READY
// 4 STATE_ENDED
