/*
 * Turns the player's export callbacks into a Flow of progress fractions. VideoEngine calls the
 * notify methods, which forward to the listener installed by the currently collected export flow.
 * Collecting the flow starts the export. When the flow closes or is cancelled, the listener is
 * cleared and the player is stopped and activated.
 */
package com.ixsatix.video.engine.exporter

import com.ixsatix.xplayer.XPlayer
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class ExporterImpl(private val player: XPlayer) : Exporter {

    /**
     * Set only while an export flow is being collected; the notify methods are no-ops when it is
     * null.
     */
    private var listener: ExportListener? = null

    @ExperimentalCoroutinesApi
    override fun export(path: String, width: Int, height: Int, fps: Int): Flow<Float> {
        return callbackFlow {

            listener = object : ExportListener {

                override fun onExportFailed() {
                    // Closing with a Throwable makes the collector receive this exception instead
                    // of completing normally.
                    close(Throwable("export failed"))
                }

                override fun onExportFinished() {
                    // Emits a final 1 before normal completion. trySend does not suspend, and a
                    // failed send is dropped.
                    trySend(1F)
                    close()
                }

                // Progress is the exported time as a fraction of the total time.
                override fun onExportTimeChanged(current: Long, total: Long) {
                    // For example, current 2500 and total 10000 give 0.25. A total of 0 gives NaN
                    // or Infinity through float division.
                    trySend(current.toFloat() / total.toFloat())
                }

            }

            player.startExport(path, width, height, fps)

            // Runs on failure, finish or collector cancellation. The listener is cleared first so
            // late events are ignored, then stopExport and activate are called.
            awaitClose {
                listener = null

                player.stopExport()
                player.activate()
            }
        }
    }

    fun notifyExportFailed() {
        listener?.onExportFailed()
    }

    fun notifyExportFinished() {
        listener?.onExportFinished()
    }

    fun notifyExportTimeChanged(current: Long, total: Long) {
        listener?.onExportTimeChanged(current, total)
    }

    /**
     * Callbacks that the export flow installs in listener; each maps one player export event onto
     * the flow.
     */
    interface ExportListener {

        fun onExportFailed()

        fun onExportFinished()

        fun onExportTimeChanged(current: Long, total: Long)
    }


}
