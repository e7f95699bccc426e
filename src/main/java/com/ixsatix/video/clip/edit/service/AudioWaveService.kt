/*
 * Fetches per-time loudness (dB) values for an audio file through one shared MusicPlayer and hands
 * them to a progress callback. Each call releases the earlier player and creates a new one, so
 * waveView always belongs to the latest load. The launched job first waits for loadAudioDb. If
 * that fails or returns nothing, it makes a second pass with loadAudioData, which reports dB
 * values one at a time. Cancelling the returned Job releases the player.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.video.clip.music.view.MusicPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object AudioWaveService {

    /**
     * Only loadWaveData replaces this, and each call replaces it with a new player.
     */
    var waveView: MusicPlayer? = null
        private set

    fun loadWaveData(path: String, scope: CoroutineScope, progress: ((MutableList<Pair<Long, Int>>) -> Unit)?): Job {
        waveView?.release()
        val player = MusicPlayer()
        waveView = player

        return scope.launch {
            // First try the cached dB data; fall back to decoding the audio when it is empty
            suspendCancellableCoroutine<MutableList<Pair<Long, Int>>> { cont ->
                waveView?.loadAudioDb(path, object : MusicPlayer.AudioDbListener {
                    override fun onFailed() {
                        // isActive belongs to the launched job, so callbacks that arrive after
                        // cancellation never resume the continuation.
                        if (!isActive) return
                        // A failure becomes an empty list, which the apply block handles the same
                        // way as missing data.
                        cont.resume(mutableListOf())
                    }

                    override fun onSuccess(audioDbData: MutableList<Pair<Long, Int>>) {
                        if (!isActive) return
                        cont.resume(audioDbData)
                    }
                })
                cont.invokeOnCancellation {
                    player.release()
                }
            }.apply {
                if (!isActive) return@launch
                if (isEmpty()) {

                    if (!isActive) return@launch
                    suspendCancellableCoroutine<Unit> {
                        waveView?.loadAudioData(path, object : MusicPlayer.AudioDataListener {
                            override fun onStart() {

                            }

                            override fun onComplete() {
                                if (!isActive) return
                                it.resume(Unit)
                            }

                            override fun onAudioData(list: MutableList<Short>?, time: Long) {

                            }

                            override fun onDbData(time: Long, db: Int) {
                                if (!isActive) return
                                // Each value is posted on the main dispatcher as a one-element
                                // list, so the caller must append the values rather than replace
                                // what it has.
                                scope.launch(Dispatchers.Main) {
                                    progress?.invoke(mutableListOf(Pair(time, db)))
                                }
                            }
                        })
                        it.invokeOnCancellation {
                            player.release()
                        }
                    }
                } else {
                    // The whole list arrives in one call, on the dispatcher of the scope that
                    // launched the job.
                    progress?.invoke(this)
                }
            }
        }
    }
}
