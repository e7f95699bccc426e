/*
 * Facade over one XPlayer: it creates the engine with itself as event callback, registers clips
 * under caller ids in a SparseArray, adds a watermark overlay at construction, and forwards
 * playback controls. Playback events are posted to the main thread for playbackListener, while
 * export events go straight to a listener that export() installs for the life of one Observable
 * subscription.
 */
package com.ixsatix.video.clip.edit.base.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.util.SparseArray
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AppType
import com.ixsatix.video.clip.base.AppTypeDetector
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.XPlayerViewTarget
import com.ixsatix.xplayer.callback.XPlayerEventCallback
import io.reactivex.Observable

/**
 * 操控[XPlayer]
 */
class Player(context: Context) : XPlayerEventCallback {
    /**
     * Declared before watermark, so it is already built when the watermark initializer passes it
     * on; property initializers run in declaration order.
     */
    private val player = XPlayer(context, false).apply { setEventCallback(this@Player) }
    /**
     * Keyed by clip id; an add* call with an id already present replaces the map entry without
     * calling remove() on the earlier clip.
     */
    private val clips = SparseArray<BaseClip>()

    enum class NailPosition {
        Start,
        End
    }

    /**
     * Picks the artwork, viewport and the two trailing dp values by app type; the overlay is not
     * stored in clips, so removeClip cannot reach it.
     */
    private val watermark = when (AppTypeDetector.getAppType()) {
        AppType.FocoVideo, AppType.PelviVia -> {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_watermark_foco)
            val viewport = Rect(0, 0, dpToPixels(310), dpToPixels(594))
            BitmapOverlayElement(Element.generateId(), bitmap, RectF(viewport), dpToPixels(22), dpToPixels(14), player)
        }
        else -> {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_watermark_ixsatix)
            val viewport = Rect(0, 0, dpToPixels(194), dpToPixels(344))
            BitmapOverlayElement(Element.generateId(), bitmap, RectF(viewport), dpToPixels(8), dpToPixels(8), player)
        }
    }

    var playbackListener: PlaybackListener? = null
    private var exportListener: ExportListener? = null
    private var viewTarget: XPlayerViewTarget? = null

    /**
     * Export callbacks are forwarded on the calling thread, unlike the playback ones below.
     */
    override fun onExportFailed() {
        exportListener?.onFailed()
    }

    override fun onExportFinished() {
        exportListener?.onFinished()
    }

    override fun onExportTimeChanged(current: Long, total: Long) {
        exportListener?.onProgress(current, total)
    }

    override fun onPaused() {

    }

    override fun onPlayFinished() {
        // Posted to the main thread so listeners can touch UI; the listener is read when the
        // posted block runs, not when the event arrives.
        ThreadUtils.runOnMainThread { playbackListener?.onFinished() }
    }

    override fun onPlayTimeChanged(current: Long, total: Long) {
        ThreadUtils.runOnMainThread { playbackListener?.onTimeChanged(current, total) }
    }

    override fun onStarted() {

    }

    override fun onStopped() {

    }

    private interface ExportListener {
        fun onProgress(current: Long, total: Long)

        fun onFinished()

        fun onFailed()
    }

    interface PlaybackListener {
        fun onTimeChanged(current: Long, total: Long)

        fun onFinished()
    }

    fun play() {
        player.start()
    }

    fun pause() {
        player.pause()
    }

    fun stop(purge: Boolean) {
        player.stop(purge)
    }

    fun seekTo(ms: Long) {
        player.seekTo(ms)
    }

    fun release() {
        player.release()
    }

    fun addImage(id: Int, bitmap: Bitmap): ImageClip {
        val clip = ImageClip(id, bitmap, player)
        clips.put(id, clip)
        return clip
    }

    fun addColor(id: Int): ColorClip {
        val clip = ColorClip(id, player)
        clips.put(id, clip)
        return clip
    }

    fun addVideo(id: Int, path: String): VideoClip {
        val clip = VideoClip(id, path, player)
        clips.put(id, clip)
        return clip
    }

    fun getClip(id: Int): BaseClip? {
        return clips[id]
    }

    fun addFileClip(id: Int, path: String): MediaClipElement {
        val clip = MediaClipElement(id, path, player)
        clips.put(id, clip)
        return clip
    }

    fun addAudio(id: Int, path: String): AudioClip {
        val clip = AudioClip(id, path, player)
        clips.put(id, clip)
        return clip
    }

    fun getDuration(): Long {
        return player.getDuration()
    }

    /**
     * Removes the map entry before unregistering from the engine; an unknown id does nothing.
     */
    fun removeClip(id: Int) {
        clips[id]?.let {
            clips.remove(id)
            it.remove()
        }
    }

    fun setViewTarget(viewTarget: XPlayerViewTarget?) {
        this.viewTarget = viewTarget
        player.setViewTarget(viewTarget)
    }

    fun isPlaying() = player.isStarted()

    fun setVolume(volume: Float) {
        player.setVolume(volume)
    }

    fun export(path: String, width: Int, height: Int, bitRate: Int): Observable<Float> {
        // Each subscription starts an export and replaces exportListener, so only the latest
        // subscriber receives engine events.
        return Observable.create { emitter ->
            player.startExport(path, width, height, bitRate)
            exportListener = object : ExportListener {
                private var progress = 0f

                override fun onProgress(current: Long, total: Long) {
                    val v = if (total == 0L) {
                        0f
                    } else {
                        current.toFloat() / total
                    }
                    // Emits only on a rise of more than 0.005: with total 10000, current 40 gives
                    // 0.004 and is dropped, current 60 gives 0.006 and is sent. A total of 0
                    // yields 0, which is never emitted.
                    if (v - progress > 0.005 && v <= 1f) {
                        progress = v
                        emitter.onNext(progress)
                    }
                }

                override fun onFinished() {
                    // Cleared before emitting, so the cancellable, which runs when the emitter is
                    // disposed after completion or error, does not stop the export.
                    exportListener = null
                    emitter.onNext(1f)
                    emitter.onComplete()
                }

                override fun onFailed() {
                    exportListener = null
                    emitter.onError(Throwable("export failed"))
                }
            }
            // A non-null listener means disposal happened mid-export, so the export is stopped and
            // the player activated again.
            emitter.setCancellable {
                if (exportListener != null) {
                    player.stopExport()
                    player.activate()
                }
            }
        }
    }

    fun getWatermark() = watermark

    fun capture(viewport: Rect): Bitmap {
        return player.readPixels(viewport)
    }
}
