/*
 * The search screen's wiring: the search box, the cancel and clear buttons, and the switch between
 * the start page (hot words, records, related words) and the result page. Searched words are kept
 * as records, newest first.
 */
package com.pelvivia.search.ui.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsatix.cache.getListObjValue
import com.ixsatix.cache.putValue
import com.pelvivia.search.R
import com.pelvivia.search.ui.FocoSearchActivity
import com.pelvivia.search.ui.fragment.SearchHomeFragment

/**
 * Cache key of the saved word list, read and written by the record functions below.
 */
private const val SEARCH_RECORDS_KEY = "search_records"
/**
 * Saving keeps the newest 10 words and drops the older ones.
 */
private const val MAX_SEARCH_RECORDS = 10

/**
 * The hint shows the hot words, which an empty search box searches later; the clear button starts
 * hidden while the box is empty.
 */
fun initViews(activity: FocoSearchActivity) {
    activity.binding.etContent.hint = activity.hotWords
    activity.binding.btnEmpty.isVisible = false
    activity.showFragment(activity.homeFragment)
}

fun bindListeners(activity: FocoSearchActivity) {
    val binding = activity.binding
    binding.btnCancel.setOnClickListener { activity.finishAfterTransition() }
    // Clearing the text fires doAfterTextChanged, which hides this button again.
    binding.btnEmpty.setOnClickListener { binding.etContent.setText("") }
    binding.etContent.doAfterTextChanged { editable ->
        val text = editable?.toString()?.trim().orEmpty()
        // Text of only whitespace counts as empty.
        binding.btnEmpty.isVisible = text.isNotEmpty()
        // Text set by searchKeyword keeps the result page; typing goes back to the start page.
        if (activity.isSearchStarted && text == activity.resultFragment.searchContent) return@doAfterTextChanged
        // Typed text leaves search mode: the no-result notice is cleared and the start page gets
        // the text that decides whether related words show.
        activity.isSearchStarted = false
        activity.homeFragment.isNotData = false
        activity.homeFragment.searchContent = text
        activity.showFragment(activity.homeFragment)
    }
    // Only the keyboard's search action is handled; other actions return false so their default
    // handling runs.
    binding.etContent.setOnEditorActionListener { view, actionId, _ ->
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
        // An empty box searches the hot word shown as hint.
        val word = view.text.toString().trim().ifEmpty { activity.hotWords.trim() }
        // When both the box and the hint are empty nothing is searched, though the action is still
        // consumed.
        if (word.isNotEmpty()) searchKeyword(activity, word, 0)
        true
    }
}

/**
 * Searches [word]; [searchType] is 0 for the search box, 1 a related word, 2 a record, 3 a hot word.
 */
fun searchKeyword(activity: FocoSearchActivity, word: String, searchType: Int) {
    // The flag and searchContent are set before setText, so the text listener sees a started
    // search with matching text and keeps the result page.
    activity.isSearchStarted = true
    activity.resultFragment.searchContent = word
    activity.resultFragment.source = searchType.toString()
    activity.binding.etContent.setText(word)
    activity.binding.etContent.setSelection(word.length)
    // The record is saved and the start page's records reloaded before switching, so they are
    // current when the user comes back.
    saveSearchRecord(word)
    FragmentVisibilityTracker.loadRecords(activity.homeFragment)
    activity.showFragment(activity.resultFragment)
}

/**
 * Nothing was found: the start page comes back with its no-result notice.
 */
fun showResultPage(activity: FocoSearchActivity) {
    // With the flag cleared, the next text change is taken as fresh input by the text listener.
    activity.isSearchStarted = false
    activity.homeFragment.isNotData = true
    activity.showFragment(activity.homeFragment)
    // refreshViews runs after showFragment and does nothing while the fragment has no view.
    FragmentVisibilityTracker.refreshViews(activity.homeFragment)
}

fun onActivityStart(activity: FocoSearchActivity) {
    // The box is focused only on the start page, not during a search.
    if (activity.isSearchStarted) return
    activity.binding.etContent.requestFocus()
}

fun onActivityFinish(activity: FocoSearchActivity) {
    // Hides the keyboard using the search box's window token.
    val im = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    im.hideSoftInputFromWindow(activity.binding.etContent.windowToken, 0)
}

/**
 * A null cache read gives an empty list.
 */
fun loadSearchRecords(): List<String> =
    SEARCH_RECORDS_KEY.getListObjValue(String::class.java) ?: emptyList()

fun saveSearchRecord(word: String) {
    // The word goes first and any older copy is dropped, then 10 are kept: e.g. [b, a, c] plus a
    // gives [a, b, c]. Matching is exact, so "Cat" and "cat" are both kept.
    val records = (listOf(word) + loadSearchRecords().filter { it != word }).take(MAX_SEARCH_RECORDS)
    SEARCH_RECORDS_KEY.putValue(records)
}

fun clearSearchRecords() {
    // An empty list is stored rather than the key being removed, so later loads return empty.
    SEARCH_RECORDS_KEY.putValue(emptyList<String>())
}

/**
 * The start page's lists: related words while a word is typed, else the records and hot words.
 */
object FragmentVisibilityTracker {

    /**
     * Sets up the start page: the related-word list, and the record list whose adapter is the
     * hot-word adapter with a header holding the recent records, the popular title and the
     * no-result notice.
     */
    fun initViews(fragment: SearchHomeFragment) {
        val binding = fragment.binding
        binding.rvRelation.layoutManager = LinearLayoutManager(fragment.requireContext())
        binding.rvRelation.adapter = fragment.mRelationAdapter
        binding.rvRecord.layoutManager = LinearLayoutManager(fragment.requireContext())
        binding.rvRecord.adapter = fragment.mHotWordAdapter
        val header = fragment.mHeaderView
        // The header parts are looked up after the header is added; any that are missing stay
        // null, and refreshViews reaches them through ?.
        fragment.mHotWordAdapter.addHeaderView(header)
        fragment.mHotWordTitleView = header.findViewById(R.id.tv_popular)
        fragment.mSearchRecordView = header.findViewById(R.id.cl_search_record)
        fragment.mNotDataView = header.findViewById(R.id.tv_not_data)
        header.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_recent)?.apply {
            layoutManager = LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = fragment.mRecordAdapter
        }
        // Delete clears the stored records and reloads them, so the record section hides.
        header.findViewById<View>(R.id.btn_delete)?.setOnClickListener {
            clearSearchRecords()
            loadRecords(fragment)
        }
        loadRecords(fragment)
    }

    /**
     * Skipped while the fragment has no view.
     */
    fun loadRecords(fragment: SearchHomeFragment) {
        if (fragment.view == null) return
        fragment.mRecordAdapter.setNewData(loadSearchRecords().toMutableList())
        refreshViews(fragment)
    }

    fun refreshViews(fragment: SearchHomeFragment) {
        if (fragment.view == null) return
        // Related words show only when text is typed, the no-result notice is off and at least one
        // suggestion exists; otherwise the record and hot-word list shows.
        val showRelation = fragment.searchContent.isNotEmpty() && !fragment.isNotData &&
            fragment.mRelationAdapter.data.isNotEmpty()
        fragment.binding.rvRelation.isVisible = showRelation
        fragment.binding.rvRecord.isVisible = !showRelation
        // Each header part hides when its list is empty; the notice follows isNotData.
        fragment.mSearchRecordView?.isVisible = fragment.mRecordAdapter.data.isNotEmpty()
        fragment.mNotDataView?.isVisible = fragment.isNotData
        fragment.mHotWordTitleView?.isVisible = fragment.mHotWordAdapter.data.isNotEmpty()
    }
}
