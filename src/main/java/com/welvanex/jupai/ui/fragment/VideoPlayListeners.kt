package com.welvanex.jupai.ui.fragment

import android.media.MediaPlayer

import com.welvanex.jupai.util.LogUtil

/**
 * Listeners of the square's VideoView (see NewSquareFragment.play). The player stays in its
 * container until the user closes it.
 */
object PlayPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        LogUtil.i("video prepared, duration ${mp.duration}")
    }
}

object PlayCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        LogUtil.i("video completed")
    }
}

// Returns true: the error is logged and VideoView shows no error dialog.
object PlayErrorListener : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        LogUtil.e("video error what=$what extra=$extra")
        return true
    }
}

object PlayInfoListener : MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        LogUtil.i("video info what=$what extra=$extra")
        return false
    }
}
