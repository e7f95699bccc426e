/*
 * Search screen that holds a home fragment and a result fragment in one container and swaps them
 * with showFragment. launch packs the hot words and source into extras and opens the screen with a
 * shared-element transition. initView reads those extras back before it hands setup to initViews
 * and bindListeners. Every touch hides the soft keyboard, and each resume sends a page-visit
 * analytics event.
 */
package com.pelvivia.search.ui

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.pelvivia.search.R
import com.pelvivia.search.databinding.ActivityFocoSearchBinding
import com.pelvivia.search.ui.ext.bindListeners
import com.pelvivia.search.ui.ext.initViews
import com.pelvivia.search.ui.ext.onActivityFinish
import com.pelvivia.search.ui.ext.onActivityStart
import com.pelvivia.search.ui.ext.searchKeyword
import com.pelvivia.search.ui.ext.showResultPage
import com.pelvivia.search.ui.fragment.SearchHomeFragment
import com.pelvivia.search.ui.fragment.SearchResultFragment
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.base.listener.OnFragmentHideListener

class FocoSearchActivity : FocoViewBindingActivity<ActivityFocoSearchBinding>() {

    var hotWords: String = ""
        private set
    var from: String = ""
        private set
    var isSearchStarted = false
    /**
     * Created on first access; a tapped hot word and its position are passed to searchKeyword.
     */
    val homeFragment: SearchHomeFragment by lazy {
        SearchHomeFragment().apply {
            unitHotWordSearch = { it, pos -> searchKeyword(this@FocoSearchActivity, it, pos) }
        }
    }
    /**
     * The lazy block copies from only once, so this fragment must first be touched after initView
     * has read the extras, or it keeps the empty string.
     */
    val resultFragment: SearchResultFragment by lazy {
        SearchResultFragment().apply {
            unitNotDataCallback = { showResultPage(this@FocoSearchActivity) }
            from = this@FocoSearchActivity.from
        }
    }

    override fun onContentReady() {
        intent?.extras?.apply {
            hotWords = this.getString("hot_words", "")
            from = this.getString("from", "")
        }
        initViews(this)
        bindListeners(this)
    }

    /**
     * 切换Fragment
     * @param fragment
     */
    fun showFragment(fragment: Fragment) {
        // Everything not already hidden is hidden in the same transaction as the switch, so only
        // the target ends up visible in the container.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        //隐藏当前的Fragment
        supportFragmentManager.fragments
            .filter { !it.isHidden }
            .forEach { fragment ->
                fragmentTransaction.hide(fragment)
                // A target that was already visible is hidden here with true and then shown again
                // below with false.
                if (fragment is OnFragmentHideListener) {
                    fragment.onFragmentHide(true)
                }
            }
        if (!supportFragmentManager.fragments.contains(fragment)) {
            // Flushes queued transactions so isAdded also sees an add still pending from an
            // earlier call, since adding a fragment twice throws IllegalStateException.
            supportFragmentManager.executePendingTransactions()
            if (fragment.isAdded) return
            fragmentTransaction.add(
                R.id.fl_content,
                fragment,
                fragment.javaClass.simpleName
            )
        } else {
            //显示需要切换的Fragment
            fragmentTransaction.show(fragment)
        }
        if (fragment is OnFragmentHideListener) {
            fragment.onFragmentHide(false)
        }
        // Commits synchronously, so the switch is in place on return, and does not throw after the
        // state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    /**
     * 隐藏键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs on every touch before normal dispatch, so the touch still reaches its view; a null
        // decor view skips hiding the keyboard.
        val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window.peekDecorView()
        if (null != v && im.isActive) {
            im.hideSoftInputFromWindow(v.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun finishAfterTransition() {
        onActivityFinish(this)
        super.finishAfterTransition()
    }

    override fun onStart() {
        onActivityStart(this)
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including returns from other screens, with the search label as
        // source.
        GdDataWrapper.newWrapper().eventName("page_visit").eventId(29003).fill("source", "搜索")
            .result().track()
    }

    companion object FocoSearchLauncher {
        fun launch(
            activity: Activity,
            frameView: View,
            iconView: View,
            hotWords: String = "",
            from: String = ""
        ) {
            val intent =  Intent(activity, FocoSearchActivity::class.java)
            // The transition names must match those on the frame and icon views in the search
            // layout for them to animate between screens.
            val activityOptions: ActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                activity, Pair.create(frameView, "share_search_frame"),
                Pair.create(iconView, "share_search_icon")
            )
            val extras = Bundle()
            extras.putString("hot_words", hotWords)
            extras.putString("from", from)
            intent.putExtras(extras)
            activity.startActivity(intent, activityOptions.toBundle())
        }
    }
}
