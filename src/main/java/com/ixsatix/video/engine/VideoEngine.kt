/*
 * Wraps a single XPlayer and gives out element, player and exporter objects bound to it. Elements
 * created here are kept in a map keyed by the caller's uuid. That map is shared with the lazily
 * built PlayerImpl. The player's event callback is set in init and routes export events to the
 * ExporterImpl and playback events to the PlayerImpl. All routed events except onRender are handed
 * to ThreadUtils.runOnMainThread before reaching them.
 */
package com.ixsatix.video.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.video.engine.element.Element
import com.ixsatix.video.engine.element.ImageElement
import com.ixsatix.video.engine.element.ImageElementImpl
import com.ixsatix.video.engine.element.Material
import com.ixsatix.video.engine.element.MaterialImpl
import com.ixsatix.video.engine.element.Track
import com.ixsatix.video.engine.element.TrackImpl
import com.ixsatix.video.engine.element.Transition
import com.ixsatix.video.engine.element.TransitionImpl
import com.ixsatix.video.engine.element.Video
import com.ixsatix.video.engine.element.VideoImpl
import com.ixsatix.video.engine.exporter.Exporter
import com.ixsatix.video.engine.exporter.ExporterImpl
import com.ixsatix.video.engine.player.Player
import com.ixsatix.video.engine.player.PlayerImpl
import com.ixsatix.xplayer.XMEViewRenderTarget
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.callback.XPlayerEventCallback
import com.ixsatix.xplayer.callback.XPlayerPerformBatchUpdatesCallback

class VideoEngine(context: Context) {

    /**
     * Keyed by the uuid passed to the create methods; entries leave only through removeElement.
     */
    private val elements = mutableMapOf<String, Element>()

    private val player = XPlayer(context, false)

    /**
     * Built on first use, through getPlayer, setPlaybackRate or any playback callback, and
     * constructed with this same elements map.
     */
    private val playerLazy = lazy { PlayerImpl(player, elements) }

    /**
     * If an export event arrives before getExporter was ever called, this still builds an
     * ExporterImpl, whose notify calls do nothing because no listener is set.
     */
    private val exporterLazy = lazy { ExporterImpl(player) }


    /**
     * Each handler logs, then forwards to the matching method on the lazily created player or
     * exporter.
     */
    private val eventCallback = object : XPlayerEventCallback {

        override fun onExportFailed() {
            Logger.debug("VideoEngine", "onExportFailed")
            ThreadUtils.runOnMainThread { getExporterImpl().notifyExportFailed() }
        }

        override fun onExportFinished() {
            Logger.debug("VideoEngine", "onExportFinished")
            ThreadUtils.runOnMainThread { getExporterImpl().notifyExportFinished() }
        }

        override fun onExportTimeChanged(current: Long, total: Long) {
            Logger.debug("VideoEngine", "onExportTimeChanged")
            ThreadUtils.runOnMainThread { getExporterImpl().notifyExportTimeChanged(current, total) }
        }

        override fun onPaused() {
            Logger.debug("VideoEngine", "onPaused")
            ThreadUtils.runOnMainThread { getPlayerImpl().onPaused() }
        }

        override fun onPlayFinished() {
            Logger.debug("VideoEngine", "onPlayFinished")
            ThreadUtils.runOnMainThread { getPlayerImpl().onPlayFinished() }
        }

        override fun onPlayTimeChanged(current: Long, total: Long) {
            Logger.debug("VideoEngine", "onPlayTimeChanged")
            ThreadUtils.runOnMainThread { getPlayerImpl().onPlayTimeChanged(current, total) }
        }

        // Rendering is forwarded on the calling thread, not posted.
        override fun onRender(startTime: Long, endTime: Long, forced: Boolean) {
            Logger.debug("VideoEngine", "onRender")
            getPlayerImpl().onRender(startTime, endTime, forced)
        }

        override fun onStarted() {
            Logger.debug("VideoEngine", "onStarted")
            ThreadUtils.runOnMainThread { getPlayerImpl().onStarted() }
        }

        override fun onStopped() {
            Logger.debug("VideoEngine", "onStopped")
            ThreadUtils.runOnMainThread { getPlayerImpl().onStopped() }
        }
    }

    init {
        // Registered once, so every later player event goes through eventCallback for the engine's
        // lifetime.
        player.setEventCallback(eventCallback)
    }

    companion object

    fun createVideo(uuid: String, path: String): Video {
        // The element is stored before being returned. Reusing a uuid overwrites the previous map
        // entry.
        return VideoImpl(player, path).also { elements[uuid] = it }
    }

    fun createImage(uuid: String, bitmap: Bitmap): ImageElement {
        return ImageElementImpl(player, bitmap).also { elements[uuid] = it }
    }

    fun createTrack(uuid: String, type: Int): Track {
        return TrackImpl(player, type).also { elements[uuid] = it }
    }

    fun createMaterial(uuid: String, path: String): Material {
        return MaterialImpl(player, path).also { elements[uuid] = it }
    }

    fun createTransition(uuid: String): Transition {
        return TransitionImpl(player).also { elements[uuid] = it }
    }

    fun removeElement(uuid: String) {
        // An unknown uuid makes remove return null, so release is skipped.
        elements.remove(uuid)?.release()
    }

    /**
     * Returns the live mutable map typed as read-only, so later create and remove calls show
     * through it.
     */
    fun getElements(): Map<String, Element> = elements

    fun getExporter(): Exporter = getExporterImpl()

    fun getPlayer(): Player = getPlayerImpl()

    fun performBatchUpdates(runnable: Runnable?, rect: Rect?, callback: XPlayerPerformBatchUpdatesCallback?) {
        player.performBatchUpdates(runnable, rect, callback)
    }

    fun release() {
        // Calls release only on the XPlayer; the elements map and the lazy player and exporter are
        // left as they are.
        player.release()
    }

    private var viewRenderTarget: XMEViewRenderTarget? = null

    fun setViewRenderTarget(target: XMEViewRenderTarget?) {
        // The comparison uses equals, so passing the current target again, including null twice,
        // makes no call to the player.
        if (viewRenderTarget != target) {
            viewRenderTarget = target
            player.setViewTarget(target)
        }
    }

    fun setViewSize(width: Float, height: Float) {
        player.setViewSize(width, height)
    }

    fun setPlaybackRate(rate: Float) {
        // Forces the PlayerImpl to be built if it does not exist yet.
        getPlayerImpl().setPlaybackRate(rate)
    }

    private fun getPlayerImpl() = playerLazy.value

    private fun getExporterImpl() = exporterLazy.value
}
