/*
 * Shows a full-screen overlay menu over a blurred backdrop, with four creation tools: photo,
 * daily, video and collage. Each tool's icon and label fly in from a position the caller supplies
 * and fly back there on close. Before showing, the caller must set locations, topHeight and
 * toolsLayout; with toolsLayout null, all setup, animation and listeners are skipped and dismiss
 * closes at once. initViews resizes the items and, after layout, fills iconViews and starts the
 * lazily built enter animator sets. dismiss runs the matching out sets and closes 270 ms later,
 * while setWindowLayoutParam stretches the window under the system bars.
 */
package com.pelvivia.pelvivia.ui.create.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.pelvivia.pelvivia.R
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.foundations.uikit.dialog.BaseDialogFragment
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.g

/**
 * Tools menu of the create page.
 */
class ToolsMenuDialog : BaseDialogFragment() {
    /**
     * One array per tool, in the order photo, daily, video, collage; index 0 is the target x and
     * index 1 the target y. Index 3 of the third entry serves as a fallback bottom edge. The size
     * must not exceed 4, because iconViews holds only four icons followed by four labels.
     */
    lateinit var locations: Array<FloatArray>
    /**
     * Any target y at or above this line (ty <= topHeight) is replaced by a y derived from the
     * third entry's bottom edge.
     */
    var topHeight = 0
    var toolsLayout: View? = null

    /**
     * Ensures the cutout mode is applied only once per dialog instance.
     */
    private var mIsFitsNotch = false

    /**
     * Lazy, so it captures the views assigned in initViews; it must not be touched before
     * initViews has run. The title drops in from 80 px above and the close button rises from 80 px
     * below, while every view fades in.
     */
    private val titleEnterAnims by lazy {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(closeBgView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(closeMatrixView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(titleView, "translationY", -80f, 0f),
            ObjectAnimator.ofFloat(closeView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(closeView, "translationY", 80f, 0f)
        )
        set.interpolator = LinearOutSlowInInterpolator()
        set.duration = 250
        set
    }

    /**
     * Exact reverse of the enter set with the same 250 ms, which the 270 ms delay in dismiss
     * outlasts.
     */
    private val titleOutAnims by lazy {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(bgView, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(closeBgView, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(closeMatrixView, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(titleView, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(titleView, "translationY", 0f, -80f),
            ObjectAnimator.ofFloat(closeView, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(closeView, "translationY", 0f, 80f)
        )
        set.interpolator = LinearOutSlowInInterpolator()
        set.duration = 250
        set
    }

    /**
     * Built on its first start, so the offsets come from the icons' on-screen rects at that moment
     * and are reused by any later start.
     */
    private val toolsEnterAnims by lazy {
        val set = AnimatorSet()
        set.playTogether(getToolsAnimsArray(true))
        set.interpolator = LinearOutSlowInInterpolator()
        set.duration = 250
        set
    }

    /**
     * Built on the first dismiss, from wherever the icons sit on screen at that time.
     */
    private val toolsOutAnims by lazy {
        val set = AnimatorSet()
        set.playTogether(getToolsAnimsArray(false))
        set.interpolator = LinearOutSlowInInterpolator()
        set.duration = 250
        set
    }

    private val toolsTextEnterAnims by lazy {
        val set = AnimatorSet()
        set.playTogether(getToolsTestAnimsArray(true))
        set.interpolator = LinearOutSlowInInterpolator()
        set.duration = 250
        set
    }

    private val toolsTextOutAnims by lazy {
        val set = AnimatorSet()
        set.playTogether(getToolsTestAnimsArray(false))
        set.interpolator = LinearOutSlowInInterpolator()
        set.duration = 250
        set
    }

    /**
     * For each tool, reads the icon's current top-left on screen and computes the offset to its
     * supplied location. Opening then animates from that point at 0.55714 scale back to rest, and
     * closing reverses it. Example at density 3: rect.left 100, tx 300, offsetX 48 px gives xValue
     * 300 - 100 - 48 = 152.
     */
    private fun getToolsAnimsArray(isOpen: Boolean): List<Animator> {
        val animatorList: MutableList<Animator> = ArrayList()
        for (i in locations.indices) {
            val view = iconViews[i]
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            if (isOpen) {
                ("" + i + " -->> " + locations[i][0] + " : " + locations[i][1] + " : " + locations[i][2] + " : " + locations[i][3]) + " : " + adaptPx(39f).toInt() + " && " + rect.left.toFloat() + " : " + rect.top.toFloat()
            }
            val offsetX = adaptPx(16f)
            val offsetY = adaptPx(11f)
            val cx = rect.left.toFloat()
            val cy = rect.top.toFloat()
            val tx = locations[i][0]
            var ty = locations[i][1]
            // Targets hidden under the top area are moved relative to the third item's bottom edge
            if (ty <= topHeight) {
                // The top-row items (i < 2) sit 83 dp above that edge, the others 39 dp. Example
                // at density 3 with locations[2][3] = 1200: 1200 - 249 = 951 for i < 2, and 1200 -
                // 117 = 1083 otherwise.
                ty = if (i < 2) locations[2][3] - adaptPx(83f)
                else locations[2][3] - adaptPx(39f)
            }
            val xValue = tx - cx - offsetX
            // Always a non-negative distance that is negated below, so the start point always lies
            // above the resting position. Example: ty 500, cy 900 gives 900 - 500 + 48 = 448, so
            // translationY runs from -448.
            val yValue = if (ty > cy) ty - cy + offsetY else cy - ty + offsetX
            if (isOpen) {
                animatorList.add(ObjectAnimator.ofFloat(view, "translationX", xValue, 0f))
                animatorList.add(ObjectAnimator.ofFloat(view, "translationY", -yValue, 0f))
                animatorList.add(ObjectAnimator.ofFloat(view, "scaleX", 0.55714f, 1f))
                animatorList.add(ObjectAnimator.ofFloat(view, "scaleY", 0.55714f, 1f))
            } else {
                animatorList.add(ObjectAnimator.ofFloat(view, "translationX", 0f, xValue))
                animatorList.add(ObjectAnimator.ofFloat(view, "translationY", 0f, -yValue))
                animatorList.add(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.55714f))
                animatorList.add(ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.55714f))
            }
        }
        return animatorList
    }

    /**
     * Same path as the icons, but for the labels and without the dp offsets. Labels grow from
     * scale 0 while fading in; on close they shrink and fade only to 0.10.
     */
    private fun getToolsTestAnimsArray(isOpen: Boolean): List<Animator> {
        val animatorList: MutableList<Animator> = ArrayList()
        for (i in locations.indices) {
            // Labels follow the icons in iconViews, so tool i's label sits at locations.size + i,
            // that is 4 to 7 for four tools.
            val view = iconViews[locations.size + i]
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            val cx = rect.left.toFloat()
            val cy = rect.top.toFloat()
            val tx = locations[i][0]
            var ty = locations[i][1]
            if (ty <= topHeight) {
                ty = if (i < 2) locations[2][3] - adaptPx(83f)
                else locations[2][3] - adaptPx(39f)
            }
            val xValue = tx - cx
            val yValue = if (ty > cy) ty - cy else cy - ty
            if (isOpen) {
                animatorList.add(ObjectAnimator.ofFloat(view, "translationX", xValue, 0f))
                animatorList.add(ObjectAnimator.ofFloat(view, "translationY", -yValue, 0f))
                animatorList.add(ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1f))
                animatorList.add(ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1f))
                animatorList.add(ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1f))
            } else {
                animatorList.add(ObjectAnimator.ofFloat(view, "translationX", 0f, xValue))
                animatorList.add(ObjectAnimator.ofFloat(view, "translationY", 0f, -yValue))
                animatorList.add(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.10f))
                animatorList.add(ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.10f))
                animatorList.add(ObjectAnimator.ofFloat(view, "alpha", 1f, 0.10f))
            }
        }
        return animatorList
    }

    private lateinit var bgView: BlurView
    private lateinit var closeBgView: View
    private lateinit var closeMatrixView: View
    private lateinit var titleView: View
    private lateinit var closeView: View

    /**
     * Filled once in the block posted by initViews: indices 0 to 3 are icons and 4 to 7 are
     * labels, in the same tool order as locations.
     */
    private val iconViews: ArrayList<View> = ArrayList()

    /**
     * Points the BlurView at the activity's tab_layout group, clears each frame with the decor
     * view's background and blurs at radius 25 under a fully transparent overlay. Any exception is
     * printed and swallowed, so showing the dialog continues.
     */
    private fun layoutBlur(view: View) {
        try {
            val activity = scanForActivity(view.context)
            activity?.window?.decorView?.run {
                bgView.let { blurView ->
                    val group = activity.findViewById<View>(R.id.tab_layout) as ViewGroup?
                    blurView.setupWith(group)
                        .setFrameClearDrawable(this.background)
                        .setBlurAlgorithm(g(this@ToolsMenuDialog.context))
                        .setBlurRadius(25f) // Set blur radius
                        .setOverlayColor(Color.argb(0, 0, 0, 0))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "layoutBlur: $Unit"
        }
    }

    /**
     * Follows baseContext through nested ContextWrappers until it reaches an Activity. It returns
     * null for a null context or one that is neither kind.
     */
    private fun scanForActivity(context: Context?): Activity? {
        when (context) {
            null -> return null
            is Activity -> {
                return context
            }
            is ContextWrapper -> {
                return scanForActivity(context.baseContext)
            }
        }
        return null
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_create_tools
    }

    override fun getPanelViewId(): Int {
        return R.id.tools_menu_root
    }

    /**
     * Sets fixed sizes and margins on the title, close button, and the four icons and labels,
     * giving a two-by-two grid. The left and top margins place daily and collage in the second
     * column and video and collage in the second row.
     */
    override fun initViews(rootView: View) {
        toolsLayout?.also {
            bgView = rootView.findViewById(R.id.bg_blur)
            closeBgView = rootView.findViewById(R.id.v_close)
            closeMatrixView = rootView.findViewById(R.id.v_close_matrix)
            titleView = rootView.findViewById(R.id.tv_title)
            closeView = rootView.findViewById(R.id.btn_close)
            layoutBlur(it)
            titleView.setUIViewMargins(bottomDp = 82f)
            closeView.setUIViewMargins(topDp = 100f)
            closeView.setUIViewSize(50f, 50f)
            rootView.findViewById<View>(R.id.iv_photo)?.setUIViewSize(
                70f, 70f
            )
            rootView.findViewById<View>(R.id.tv_photo)?.setUIViewMargins(topDp = 14.0f)

            rootView.findViewById<View>(R.id.iv_daily).apply {
                setUIViewSize(70f, 70f)
                setUIViewMargins(leftDp = 44.0f)
            }
            rootView.findViewById<View>(R.id.tv_daily)?.setUIViewMargins(topDp = 14.0f)

            rootView.findViewById<View>(R.id.iv_video).apply {
                setUIViewSize(70f, 70f)
                setUIViewMargins(topDp = 29.0f)
            }
            rootView.findViewById<View>(R.id.tv_video)?.setUIViewMargins(topDp = 14.0f)

            rootView.findViewById<View>(R.id.iv_collage).apply {
                setUIViewSize(70f, 70f)
                setUIViewMargins(leftDp = 44.0f, topDp = 29.0f)
            }
            rootView.findViewById<View>(R.id.tv_collage)?.setUIViewMargins(topDp = 14.0f)

            // Posted so it runs after layout; getGlobalVisibleRect in the animator builders needs
            // measured, placed views. The first start of each lazy set is what builds it.
            rootView.post {
                iconViews.add(0, rootView.findViewById(R.id.iv_photo))
                iconViews.add(1, rootView.findViewById(R.id.iv_daily))
                iconViews.add(2, rootView.findViewById(R.id.iv_video))
                iconViews.add(3, rootView.findViewById(R.id.iv_collage))
                iconViews.add(4, rootView.findViewById(R.id.tv_photo))
                iconViews.add(5, rootView.findViewById(R.id.tv_daily))
                iconViews.add(6, rootView.findViewById(R.id.tv_video))
                iconViews.add(7, rootView.findViewById(R.id.tv_collage))
                titleEnterAnims.start()
                toolsEnterAnims.start()
                toolsTextEnterAnims.start()
            }
        }
    }

    /**
     * Relies on closeView having been assigned in initViews under the same toolsLayout check;
     * otherwise the lateinit access throws.
     */
    override fun initListener(rootView: View) {
        toolsLayout?.also {
            rootView.findViewById<View>(R.id.iv_photo)?.setOnClickListener(this)
            rootView.findViewById<View>(R.id.iv_daily)?.setOnClickListener(this)
            rootView.findViewById<View>(R.id.iv_video)?.setOnClickListener(this)
            rootView.findViewById<View>(R.id.iv_collage)?.setOnClickListener(this)
            rootView.findViewById<View>(R.id.v_close)?.setOnClickListener(this)
            closeView.setOnClickListener(this)
        }
    }

    /**
     * Every click ends in dismiss, including the close button and the v_close view. A tool click
     * first opens its route, tagged with a from parameter.
     */
    override fun onClick(view: View) {

        when(view.id){
            R.id.iv_photo ->{
                FlutterRouter.openPage(context,
                    "/mark?from=Create-Photo")
            }
            R.id.iv_daily ->{
                FlutterRouter.openPage(context,
                    "/dayToSign?from=Create-Daily")
            }
            R.id.iv_video ->{
                FlutterRouter.openPage(context,
                    "/video/clip?from=Create-Video")
            }
            R.id.iv_collage ->{
                FlutterRouter.openPage(context,
                    "/jigsaw/template?from=Create-Collage")
            }
        }

        dismiss()
    }

    override fun initDatas() {

    }

    /**
     * Plays the three out sets together, then calls the base dismiss after 270 ms, 20 ms past
     * their duration, only if isDialogFragmentShowing reports true. Without toolsLayout there is
     * nothing to animate, so the base dismiss runs straight away.
     */
    override fun dismiss() {
        toolsLayout?.also {
            try {
                toolsOutAnims.start()
                toolsTextOutAnims.start()
                titleOutAnims.start()
                titleView.postDelayed({
                    if (isDialogFragmentShowing()) {
                        super.dismiss()
                    }
                }, 270)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } ?: super.dismiss()
    }

    /**
     * Sends exit requests through the animated dismiss as well.
     */
    override fun onExitDialog() {
        dismiss()
    }

    /**
     * Fills the whole screen with no dimming behind the dialog, so only the BlurView shades the
     * content beneath.
     */
    override fun setWindowLayoutParam(window: Window) {
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.CENTER
        params.dimAmount = 0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!mIsFitsNotch) {
                params.layoutInDisplayCutoutMode =
                    1 // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                mIsFitsNotch = true
            }
        }
        window.attributes = params
        // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 取消设置透明导航栏,使 ContentView 内容不再覆盖导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Lays content out behind the status and navigation bars, hides the status bar and asks
        // for dark bar icons.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        // 设置状态栏颜色为透明
        window.statusBarColor = Color.TRANSPARENT
        // From API 30 the insets controller also hides both bars; a swipe shows them only
        // transiently.
        if (Build.VERSION.SDK_INT >= 30) {
            window.decorView.windowInsetsController?.run {
                hide(WindowInsets.Type.navigationBars())
                hide(WindowInsets.Type.statusBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        // Turns off fitsSystemWindows on the content's first child and reapplies insets, so that
        // no padding is kept for the hidden bars.
        val contentView = window.findViewById<ViewGroup>(android.R.id.content)
        val rootViewGroup = contentView.getChildAt(0)
        if (rootViewGroup != null) {
            ViewCompat.setFitsSystemWindows(rootViewGroup, false)
            ViewCompat.requestApplyInsets(rootViewGroup)
        }
    }

}
