/*
 * Builds the font lists for the text editor's font picker from the fonts cached in
 * HlgFontsManager, loading them first when the cache is empty. For the "all" view it reclassifies
 * each font by font_type, adds a current-use entry and the recently used fonts fetched from the
 * server, sorts them into sections and hands the list to a callback.
 * setupDataWithStickyItemDecoration feeds that list into a TextFontItemAdapter and builds sticky
 * headers from runs of equal font_type, so the sort must come before the headers are built. Other
 * helpers filter by language or paid status and record font use on the server.
 */
package com.ixsatix.module.ttxs.imageedit.text.font

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import base.business.app.common.core.api.record.PainterSizeService
import base.business.app.common.core.license.font.LicenseHelper
import com.ixsatix.module.imagepicker.util.PermissionHelper
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.HttpClientProvider
import com.ixsatix.foundations.framework.network.RxManager
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.manager.HlgFontsManager
import com.evrinia.daydaytobusiness.modle.FontResource
import com.ixsatix.module.ttxs.imageedit.bean.record.RecentBodyBean
import com.ixsatix.module.ttxs.imageedit.text.edit.TextLicenseDialog
import com.ixsatix.module.ttxs.imageedit.util.FontNameUtil
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.StickyItemDecoration
import com.ixsatix.module.ttxs.photoedit.R
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

object TextFontAdapterHelper {

    /**
     * Clones every valid font named in fontNames into a current-use group and sets the type of
     * every font not already marked 4 to 3, 0 or 1. It then sorts by type, puts a default entry
     * first when any used name is invalid, and puts the clones in front with type 2. Last, it
     * drops every entry whose credit is not zero, including entries inserted here.
     */
    private fun refreshFontList(
        textFonts: MutableList<FontResource>,
        fontNames: List<String>
    ) {
        val authed = ArrayList<FontResource>()
        var hasAuthedHistory = false
        textFonts.forEach {
            if (fontNames.contains(it.font_name) && FontNameUtil.isValid(it.font_name)) {
                // The contains check uses FontResource equality, so a font that appears twice in
                // the list gets cloned only once.
                if (!authed.contains(it)) {
                    val font = it.clone()
                    authed.add(font)
                }
                // The flag is set for every match, even when the clone was skipped as a duplicate.
                hasAuthedHistory = true
            }
            // Fonts already marked as recent (4) keep their type; return@forEach skips to the next
            // font rather than leaving the function.
            if (it.font_type == 4) return@forEach
            when {
                it.isAuthorizedNoCommercial() -> it.font_type = 3
                it.isFreeFont() -> it.font_type = 0   // 免费
                else -> it.font_type = 1
            }
        }
        // Ranks are 2→0, 4→1, 0→2, 1→3 and everything else, 3 included, →4, so types [1, 0, 3, 4]
        // become [4, 0, 1, 3]. sortWith is stable, so fonts of equal rank keep their order.
        if (textFonts.size > 1) {
            // 排序：当前使用、历史使用、免费、收费，其余在后
            textFonts.sortWith(compareBy<FontResource> {
                when (it.font_type) {
                    0 -> 2
                    1 -> 3
                    2 -> 0
                    4 -> 1
                    else -> 4
                }
            })
        }
        // Only whether an invalid name exists matters here; the name itself is not used.
        val firstInvalidName = fontNames.firstOrNull {
            !FontNameUtil.isValid(it)
        }
        if (firstInvalidName != null) {
            val font = FontResource().apply {
                this.alias = FontNameUtil.getDefaultFontName()
                this.font_name = alias
                this.credit = 0
                this.font_type = 2
            }
            textFonts.add(0, font)
        }
        if (hasAuthedHistory) {
            authed.forEach {
                it.font_type = 2
                // Each insert at index 0 pushes earlier ones back, so the clones end up in reverse
                // order, ahead of any default entry.
                textFonts.add(0, it)
            }
        }
        // Because this pass runs last, it also filters out inserted clones whose credit is not
        // zero. The default entry has credit 0, so it stays.
        val iterator = textFonts.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().credit != 0) {
                iterator.remove()
            }
        }
    }

    /**
     * Cuts the sorted list into runs of equal font_type and adds one header per run. For types [2,
     * 2, 0, 0, 1] with filterType 2 it makes headers (0,2), (2,4) and (4,4): every header except
     * the last ends on the first index of the next run. An empty list still gets one header (0,0)
     * titled for filterType.
     */
    private fun buildStickyDecoration(
        textFonts: List<FontResource>,
        recyclerView: RecyclerView,
        forceBorder: Boolean = false,
        filterType: Int = 2
    ): StickyItemDecoration {
        val decoration = StickyItemDecoration()
        var currType = filterType
        var startIndex = 0
        var endIndex = 0
        textFonts.forEachIndexed { index, fontResource ->
            if (fontResource.font_type != currType) {
                val holder = StickyHeaderHolder(recyclerView, startIndex, ++endIndex, forceBorder).apply {
                    this.headerText.setText(getFontTitleRes(currType))
                    this.iconView.visibility = getVisibilityForType(currType)
                }
                decoration.addHeader(holder)
                currType = fontResource.font_type
                startIndex = index
            }
            endIndex = index
        }
        val holder = StickyHeaderHolder(recyclerView, startIndex, endIndex, forceBorder).apply {
            this.headerText.setText(getFontTitleRes(currType))
            this.iconView.visibility = getVisibilityForType(currType)
        }
        decoration.addHeader(holder)
        return decoration
    }

    /**
     * Runs in a coroutine: it prepends up to five recent fonts as type-4 clones, sorts the list in
     * place and only then calls deliver. The callback therefore always runs after this method has
     * returned.
     */
    private fun deliverSorted(textFonts: MutableList<FontResource>, deliver: (MutableList<FontResource>) -> Unit) {
        CoroutineExt.launch {
            val recentFonts = getFontRecentUsed(textFonts, 5)
            textFonts.addAll(0, recentFonts)
            if (textFonts.size > 1) {
                // 排序：当前使用、历史使用、免费、收费、授权，其余在后
                textFonts.sortWith(compareBy<FontResource> {
                    when (it.font_type) {
                        0 -> 2
                        1 -> 3
                        2 -> 0
                        3 -> 4
                        4 -> 1
                        else -> 5
                    }
                })
            }
            deliver(textFonts)
        }
    }

    private fun removeAllDecoration(recyclerView: RecyclerView) {
        // The count is read once, and removing at index 0 each time works because the remaining
        // decorations shift down after every removal.
        repeat(recyclerView.itemDecorationCount) {
            recyclerView.removeItemDecorationAt(0)
        }
    }

    /**
     * Adds a type-2 entry at the front unless the list already starts with one. Its font_name is
     * the first valid used name, or the default font name when none is valid, and its alias is the
     * label passed in.
     */
    private fun addDefaultFont(
        textFonts: MutableList<FontResource>,
        fontNames: List<String>,
        defaultFontName: String
    ) {
        if (textFonts.isEmpty() || textFonts[0].font_type != 2) {
            val font = FontResource().apply {
                this.font_name = fontNames.firstOrNull {
                    FontNameUtil.isValid(it)
                } ?: FontNameUtil.getDefaultFontName()
                this.alias = defaultFontName
                this.credit = 0
                this.font_type = 2
            }
            textFonts.add(0, font)
        }
    }

    @JvmStatic
    fun setupDataWithStickyItemDecoration(
        currentUseFontName: String?,
        usedFontNames: List<String>,
        adapter: TextFontItemAdapter,
        recyclerView: RecyclerView,
        filterType: Int
    ) {
        // Only the "all" filter (0) goes through the current-use, recent and sorting steps; other
        // filters get the raw font list.
        val already = filterType == 0
        getSortedFontResources(
            already, usedFontNames, recyclerView.context.getString(R.string.mark_default_font)
        ) { fontResources ->
            val tempList = filterFontsByType(filterType, fontResources)
            // newFilterType is the font_type expected for the first section, such as current use
            // (2) for all, or paid (1) for the non-free filter.
            val newFilterType = when (filterType) {
                0 -> 2
                3 -> 1
                else -> 0
            }
            // Old decorations are removed so headers from an earlier call do not stack on the new
            // ones.
            removeAllDecoration(recyclerView)
            adapter.selectedPositions.clear()
            // Every index whose name matches is selected, because the same font can appear in both
            // the current-use and the recent sections.
            tempList.forEachIndexed { index, resource ->
                if (resource.font_name == currentUseFontName) {
                    adapter.selectedPositions.add(index)
                }
            }
            val position = if (currentUseFontName == null) -1 else tempList.indexOfFirst {
                it.font_name == currentUseFontName
            }
            adapter.handleItemClick(if (position < 0) -1 else position)
            adapter.setData(tempList)
            recyclerView.addItemDecoration(buildStickyDecoration(tempList, recyclerView, filterType = newFilterType))
        }
    }

    @JvmStatic
    fun showLicenseDialog(fontId: Long, fragmentManager: FragmentManager) {
        // The dialog opens only when the font is licensed and a details URL exists; otherwise
        // nothing happens.
        if (LicenseHelper.isLicensed(fontId)) {
            LicenseHelper.getDetailsUrl(fontId)?.let {
                TextLicenseDialog.newInstance().setDetailsUrl(it).show(fragmentManager)
            }
        }
    }

    @JvmStatic
    fun getSortedFontResources(
        isAllTextType: Boolean,
        usedFontNames: List<String>,
        usedFontEmptyName: String,
        block: (MutableList<FontResource>) -> Unit,
    ) {
        val list = HlgFontsManager.getInstance().fontList
        if (!list.isNullOrEmpty()) {
            val fontList = ArrayList<FontResource>()
            // Copying into a new list means inserts, removals and sorting never touch the
            // manager's list. The FontResource objects are still shared, so font_type changes made
            // by refreshFontList affect them.
            fontList.addAll(list)
            if (!isAllTextType) {
                block(fontList)
            } else {
                refreshFontList(fontList, usedFontNames)
                addDefaultFont(fontList, usedFontNames, usedFontEmptyName)
                deliverSorted(fontList, block)
            }
        } else {
            HlgFontsManager.getInstance().loadFonts(object : HlgFontsManager.LoadCallback {
                override fun onError(e: ApiException) {
                    // On a load error, only the "all" view gets a callback, holding just the
                    // default entry and any recent fonts; for other views block is never called.
                    if (isAllTextType) {
                        val fontList = ArrayList<FontResource>()
                        addDefaultFont(fontList, usedFontNames, usedFontEmptyName)
                        deliverSorted(fontList, block)
                    }
                }

                override fun onSuccess(data: List<FontResource>) {
                    val fontList = ArrayList<FontResource>()
                    fontList.addAll(data)
                    if (!isAllTextType) {
                        block(fontList)
                    } else {
                        refreshFontList(fontList, usedFontNames)
                        addDefaultFont(fontList, usedFontNames, usedFontEmptyName)
                        deliverSorted(fontList, block)
                    }
                }
            })
        }
    }

    /**
     * Type 0 returns originList itself rather than a copy. Types 1 and 2 keep Chinese and English
     * fonts, type 3 keeps non-free fonts, and an unknown type or a null list gives an empty list.
     */
    fun filterFontsByType(type: Int, originList: List<FontResource>?): List<FontResource> {
        var textList: List<FontResource> = ArrayList()
        originList?.let {
            textList = when (type) {
                0 -> originList
                1 -> originList.filter {
                    "zh" == it.lang
                }.toMutableList()
                2 -> originList.filter {
                    "en" == it.lang
                }.toMutableList()
                3 -> originList.filter {
                    !it.isFreeFont()
                }.toMutableList()
                else -> textList
            }
        }
        return textList
    }

    //获取历史使用的字体
    internal suspend fun getFontRecentUsed(
        all: List<FontResource>, limit: Int
    ): List<FontResource> = CoroutineExt.withIOContext {
        try {
            val rxManager = RxManager()
            val arrList = ArrayList<FontResource>()
            rxManager.request(HttpClientProvider.getHttpClient(), PainterSizeService::class.java)
                .getRecentUsed("font", PermissionHelper.getUserId(), 0).execute()?.data
                ?.forEach { recent ->
                    all.filter {
                        // Current-use entries (2) are left out so a font is not cloned from its
                        // current-use copy.
                        it.font_type != 2
                    }.forEach { font ->
                        if (font.font_id == recent.sourceId.toLong()) {
                            val fontResource = font.clone().apply {
                                this.font_type = 4
                            }
                            arrList.add(fontResource)
                        }
                    }
                }
            if (arrList.size > limit) arrList.subList(0, limit) else arrList
        } catch (ex: Exception) {
            Logger.error("FontHistoryApiDataSource#getFontHistory", ex)
            ArrayList()
        }
    }

    suspend fun saveFontRecentUsed(
        sourceId: String, title: String, sourceFrom: Int
    ) = CoroutineExt.withIOContext {
        try {
            val rxManager = RxManager()
            rxManager.request(HttpClientProvider.getHttpClient(), PainterSizeService::class.java)
                .saveRecentUsed(
                    RecentBodyBean(
                        sourceId, sourceFrom, "font", PermissionHelper.getUserId(), title
                    )
                ).execute()
        } catch (ex: Exception) {
            Logger.error("FontHistoryApiDataSource#saveFontHistory", ex)
        }
    }

    /**
     * Gives the full list plus Chinese, English and non-free sublists. When loading fails, the
     * callback gets null and three empty lists.
     */
    fun getTextFontListWithFilter(
        block: (
            textFonts: MutableList<FontResource>?,
            zhList: List<FontResource>,
            enList: List<FontResource>,
            nonFreeList: List<FontResource>,
        ) -> Unit
    ) {
        val list = HlgFontsManager.getInstance().fontList
        if (!list.isNullOrEmpty()) {
            val fontList = ArrayList<FontResource>()
            fontList.addAll(list)
            fetchFilteredFonts(fontList, block)
        } else {
            HlgFontsManager.getInstance().loadFonts(object : HlgFontsManager.LoadCallback {
                override fun onError(e: ApiException) {
                    fetchFilteredFonts(null, block)
                }

                override fun onSuccess(data: List<FontResource>) {
                    val fontList = ArrayList<FontResource>()
                    fontList.addAll(data)
                    fetchFilteredFonts(fontList, block)
                }
            })
        }
    }

    @StringRes
    private fun getFontTitleRes(fontType: Int): Int {
        // Type 3 and any unknown type both get the authorized title.
        return when (fontType) {
            0 -> R.string.mark_text_font_family_free
            1 -> R.string.mark_text_font_family_pay
            2 -> R.string.mark_text_font_family_current_use
            4 -> R.string.mark_text_font_family_history_use
            else -> R.string.mark_text_font_family_authorized
        }
    }

    /**
     * Only the paid section shows the header icon.
     */
    private fun getVisibilityForType(fontType: Int): Int {
        return when (fontType) {
            1 -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun fetchFilteredFonts(
        textFonts: MutableList<FontResource>?,
        deliver: (MutableList<FontResource>?, List<FontResource>, List<FontResource>, List<FontResource>) -> Unit
    ) {
        // The three filters run concurrently on IO, and deliver runs only after all three have
        // finished. The list is handed on unchanged, or as null.
        CoroutineExt.launch {
            val asyncZhList = async(Dispatchers.IO) {
                filterFontsByType(1, textFonts)
            }
            val asyncEnList = async(Dispatchers.IO) {
                filterFontsByType(2, textFonts)
            }
            val asyncNonFreeList = async(Dispatchers.IO) {
                filterFontsByType(3, textFonts)
            }
            deliver(textFonts, asyncZhList.await(), asyncEnList.await(), asyncNonFreeList.await())
        }
    }

    /**
     * Inflates its header view as soon as it is created, using parent for layout parameters
     * without attaching to it. The view is later handed to StickyItemDecoration together with the
     * run's start and end positions.
     */
    class StickyHeaderHolder(
        private val parent: ViewGroup,
        private var startPosition: Int,
        private var endPosition: Int,
        private val forceBorder: Boolean
    ) : StickyItemDecoration.StickyHeader {
        private val rootView: View =
            LayoutInflater.from(parent.context).inflate(getLayoutRes(), parent, false)
        val headerText: TextView = rootView.findViewById(R.id.header_text)
        val iconView: ImageView = rootView.findViewById(R.id.iv_icon)

        /**
         * This is called while rootView is being initialised, which works because forceBorder is a
         * constructor property and is already set.
         */
        fun getLayoutRes(): Int {
            return if (forceBorder) {
                R.layout.item_element_property_text_font_header_pad
            } else {
                R.layout.item_element_property_text_font_header
            }
        }

        override fun getView(): View {
            return rootView
        }

        override fun getStartPosition(): Int {
            return startPosition
        }

        override fun getEndPosition(): Int {
            return endPosition
        }
    }
}
