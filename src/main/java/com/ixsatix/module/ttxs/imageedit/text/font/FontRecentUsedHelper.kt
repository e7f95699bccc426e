/*
 * Records which fonts were newly applied to a set of text elements. The constructor snapshots
 * every font id found in the initial text models. `saveFontRecentUsed` then collects the font ids
 * of the current models and keeps those missing from the snapshot. It looks each one up in
 * `HlgFontsManager`'s font list and saves the matches as recently used inside a launched
 * coroutine.
 */
package com.ixsatix.module.ttxs.imageedit.text.font

import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.module.common.manager.HlgFontsManager
import com.evrinia.daydaytobusiness.modle.FontResource
import com.ixsatix.module.ttxs.imageedit.util.TextFontIdExtractor
import com.ixsatix.painter.editor.model.TextElementModel

class FontRecentUsedHelper(private val textElementModels: List<TextElementModel>) {

    // 此处缓存保存的为当前文本集合中的所有字体ID，在新的字体被应用时再对该缓存和现已使用的字体集合做比较以对比出
    // 新增的字体
    private val recentFontIds = mutableSetOf<Long>()

    /**
     * The snapshot is filled only here, so every later call compares against the fonts present at
     * construction time.
     */
    init {
        textElementModels.forEach { textModel ->
            recentFontIds.addAll(TextFontIdExtractor.extractFontIds(textModel))
        }
    }

    /**
     * For example, a snapshot of {1, 2} and current ids {2, 3} give new ids {3}. Sets drop
     * duplicate ids across elements.
     */
    fun saveFontRecentUsed(models: List<TextElementModel>) {
        val currentFontIds = mutableSetOf<Long>()
        models.forEach { textModel ->
            currentFontIds.addAll(TextFontIdExtractor.extractFontIds(textModel))
        }
        val newFontIds: MutableSet<Long> = mutableSetOf()
        currentFontIds.forEach {
            if (!recentFontIds.contains(it)) {
                newFontIds.add(it)
            }
        }

        val newUsedFontResources = arrayListOf<FontResource>()
        val fontsManager = HlgFontsManager.getInstance()
        val allFonts = fontsManager.allFonts

        newFontIds.forEach { fontId ->
            // 找到对应的字体详情信息
            val resource =
                allFonts.firstOrNull { it.font_id == fontId } ?: return@forEach
            // allFonts字体集中可能没有该项，所以会出现为null的情况
            newUsedFontResources.add(resource)
        }
        // The resource list is fully built before launch, so the coroutine only reads a finished
        // list.
        CoroutineExt.launch {
            newUsedFontResources.forEach { resource ->
                TextFontAdapterHelper.saveFontRecentUsed(
                    resource.font_id.toString(),
                    resource.alias,
                    1
                )
            }
        }
    }
}
