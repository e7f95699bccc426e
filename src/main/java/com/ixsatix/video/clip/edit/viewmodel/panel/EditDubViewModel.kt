/*
 * Keeps the fixed catalogue of dub voices, plays a short sample of a chosen voice, and passes text
 * synthesis through to DubService. Each entry in items carries its display name, the type code
 * sent to synthesize, two icons and one sample clip per language. play picks the Chinese or
 * English clip from the device language, which is read once and then cached. The service is built
 * only on the first synthesize call. release frees the player left by the last play.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.service.DubService

class EditDubViewModel(
    val context: Context
) {

    /**
     * One selectable voice. type is the code handed to synthesize, icon and selectedIcon are the
     * normal and selected images, and zhVoice and enVoice are the sample clips for each language.
     */
    data class Item(
        @StringRes val name: Int,
        val type: Int,
        @DrawableRes val icon: Int,
        @DrawableRes val selectedIcon: Int,
        @RawRes val zhVoice: Int,
        @RawRes val enVoice: Int,
    )

    /**
     * List order is display order. The type codes are neither sequential nor sorted, so an item's
     * position says nothing about its code. Some items share the same pair of icons.
     */
    val items = listOf(
        Item(
            R.string.video_dub_common_woman, 1002,
            R.drawable.ic_dub_common_woman_nor,
            R.drawable.ic_dub_common_woman_sel,
            R.raw.video_common_woman, R.raw.video_en_common_woman
        ),
        Item(
            R.string.video_dub_emotion_woman, 5,
            R.drawable.ic_dub_emotion_woman_nor,
            R.drawable.ic_dub_emotion_woman_sel,
            R.raw.video_emotion_woman, R.raw.video_en_emotion_woman
        ),
        Item(
            R.string.video_dub_emotion_woman2, 1001,
            R.drawable.ic_dub_emotion_woman_nor,
            R.drawable.ic_dub_emotion_woman_sel,
            R.raw.video_emotion_woman2, R.raw.video_en_emotion_woman2
        ),
        Item(
            R.string.video_dub_emotion_man, 6,
            R.drawable.ic_dub_affine_woman_nor,
            R.drawable.ic_dub_affine_woman_sel,
            R.raw.video_emotion_man, R.raw.video_en_emotion_man
        ),
        Item(
            R.string.video_dub_emotion_man2, 1000,
            R.drawable.ic_dub_affine_woman_nor,
            R.drawable.ic_dub_affine_woman_sel,
            R.raw.video_emotion_man2, R.raw.video_en_emotion_man2
        ),
        Item(
            R.string.video_dub_affine_woman, 0,
            R.drawable.ic_dub_english_woman_nor,
            R.drawable.ic_dub_english_woman_sel,
            R.raw.video_affine_woman, R.raw.video_en_affine_woman
        ),
        Item(
            R.string.video_dub_affine_man, 1,
            R.drawable.ic_dub_affine_man_nor,
            R.drawable.ic_dub_affine_man_sel,
            R.raw.video_affine_man, R.raw.video_en_affine_man
        ),
        Item(
            R.string.video_dub_warmth_woman, 4,
            R.drawable.ic_dub_emotion_woman2_nor,
            R.drawable.ic_dub_emotion_woman2_sel,
            R.raw.video_warmth_woman, R.raw.video_en_warmth_woman
        ),
        Item(
            R.string.video_dub_old_man, 2,
            R.drawable.ic_dub_emotion_man2_nor,
            R.drawable.ic_dub_emotion_man2_sel,
            R.raw.video_old_man, R.raw.video_en_old_man
        ),
        Item(
            R.string.video_dub_service_woman, 1003,
            R.drawable.ic_dub_service_woman_nor,
            R.drawable.ic_dub_service_woman_sel,
            R.raw.video_service_woman, R.raw.video_en_service_woman
        ),
        Item(
            R.string.video_dub_english_woman, 1051,
            R.drawable.ic_dub_warmth_woman_nor,
            R.drawable.ic_dub_warmth_woman_sel,
            R.raw.video_english_woman, R.raw.video_en_english_woman
        ),
        Item(
            R.string.video_dub_english_man, 1050,
            R.drawable.ic_dub_emotion_man_nor,
            R.drawable.ic_dub_emotion_man_sel,
            R.raw.video_english_man, R.raw.video_en_english_man
        ),
    )

    /**
     * The lazy delegate computes this once, on first use. A language change later in the process
     * is not seen. Any language code starting with "zh" chooses the Chinese sample.
     */
    private  val isZhLazy by lazy {
        context.resources.configuration.locale.language.startsWith("zh")
    }


    /**
     * Kept as a Lazy object rather than a delegate and read through getDubService, so one
     * DubService is created on the first synthesize call and then reused.
     */
    private val dubServiceLazy = lazy {
        DubService()
    }

    /**
     * The caller's coroutine suspends until DubService returns. type is passed on unchanged and
     * normally comes from an Item's type.
     */
    suspend fun synthesize(content: String, type: Int) = getDubService().synthesize(content, type)

    private fun getDubService(): DubService {
        return dubServiceLazy.value
    }

    private fun isZh() = isZhLazy

    /**
     * Holds the player from the most recent play. It is null before the first call or when
     * MediaPlayer.create could not prepare the clip.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * MediaPlayer.create returns null if the raw resource cannot be prepared. In that case start
     * is skipped and the field is set to null. With a "zh" locale, zhVoice is played; with any
     * other locale, enVoice.
     */
    fun play(item: Item) {
        mediaPlayer = MediaPlayer.create(
            context,
            if (isZh()) item.zhVoice else item.enVoice
        )?.also {
            it.start()
        }
    }

    /**
     * Frees the player from the last play. The field still holds the reference afterwards.
     */
    fun release() {
        mediaPlayer?.release()
    }
}
