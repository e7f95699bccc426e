/*
 * Hosts the video template editor. On creation it sets the painting strategy and image-edit
 * config, leaves fullscreen on newer Android, registers for EventBus events, loads the media
 * player, stores the routing "from" value in the shared EditViewModel, and mounts one
 * TemplateFragment tagged with its class simple name. Most later calls are forwarded to that
 * fragment by looking it up under the same tag, so they do nothing when it is absent. These
 * include transition callbacks, activity results, payment events, element replacement and
 * sub-fragment display. Login and logout clear cached CMS data and refresh user and watermark
 * state. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.ixsatix.video.clip.template

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.android.sls.apm.ApmInfoProvider
import com.ixsatix.android.sls.apm.edit.ApmEditInfo
import com.ixsatix.foundations.framework.manager.WindSharedInfoManager
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.locale.LocaleManager
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.module.common.event.account.LoginEvent
import com.ixsatix.module.common.event.account.LogoutEvent
import com.ixsatix.module.common.event.other.MessageEvent
import com.ixsatix.module.common.event.pay.PayNoticeEvent
import com.ixsatix.module.common.event.pay.PayResultEvent
import com.ixsatix.module.common.event.pay.PayStatusEvent
import com.ixsatix.module.common.event.pay.PayUpdateEvent
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDataManager
import com.ixsatix.module.ttxs.imageedit.launch.ImageEditConfigInit
import com.ixsatix.painter.core.strategy.PainterStrategyManager
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.apm.VideoEditSetupApm
import com.ixsatix.video.clip.apm.VideoEditInfo
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.OpenVideoEditManager
import com.ixsatix.video.clip.base.VideoPainterStrategy
import com.ixsatix.video.clip.base.capability.CapabilityActivity
import com.ixsatix.video.clip.base.capability.DialogCapabilityImpl
import com.ixsatix.video.clip.edit.coat.cover.CoverCoat
import com.ixsatix.video.clip.edit.repository.CmsMemCache
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.databinding.ActivityTemplateBinding
import com.ixsatix.xfoundation.XMediaLoader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TemplateActivity : AppCompatActivity(R.layout.activity_template), BaseVideoNavigationFragment.TransitionListener, ApmInfoProvider,
    CapabilityActivity by DialogCapabilityImpl() {

    companion object

    /**
     * Activity-scoped view model shared with the hosted fragments; it is also handed to the
     * painter strategy and to the APM info.
     */
    val viewModel by viewModels<EditViewModel>()
    /**
     * Binds the view already inflated from the layout passed to the AppCompatActivity constructor
     * instead of inflating a second copy.
     */
    private val binding: ActivityTemplateBinding by viewBinding(CreateMethod.BIND)

    init {
        // Runs when the instance is constructed, so the recorded start time comes before onCreate
        // and all setup work.
        VideoEditSetupApm.setStartTime()
    }

    /**
     * Order matters: the painter strategy, event registration and the "from" value are all set up
     * before the fragment transaction is committed.
     */
    private fun initData() {
        initPainterAndImageEdit()

        initSystemUiAndEvents()

        val extraParam = getRoutingParameters()
        // Null is stored when there is no routing map, no "from" key, or a value that is not a
        // String.
        viewModel.setFrom(extraParam?.get("from") as? String)

        // 添加 Template Fragment至 Activity
        showTemplateFragment()

    }

    private fun createApmInfo(): ApmEditInfo {
        // A new info object is built on every request, so APM reads the view model's state at that
        // moment.
        return VideoEditInfo(viewModel)
    }

    private fun findTemplateFragment() =
        supportFragmentManager.findFragmentByTag(TemplateFragment::class.simpleName) as? TemplateFragment

    private fun initPainterAndImageEdit() {
        // 初始化海报的编辑策略
        PainterStrategyManager.getInstance().setStrategy(VideoPainterStrategy(viewModel))
        ImageEditConfigInit.init(listOf(13))
    }

    /**
     * 初始化系统UI和事件
     */
    private fun initSystemUiAndEvents() {

        // The test is strictly greater than O, so API 26 keeps its current flags, and only API 27
        // and above switch to a black, non-fullscreen status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            // 退出全屏并设置黑色状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.statusBarColor = Color.BLACK
        }

        // 初始化事件分发
        EventBus.getDefault().register(this)

        // 初始化播放器
        XMediaLoader.load(
            IxsatixApplication.getApplication(),
            XMediaLoader.Module.All,
            XMediaLoader.Scope.Library
        )
    }


    private fun showTemplateFragment() {
        // Runs on every onCreate, including recreation, so a restored fragment in the container is
        // replaced by a new instance. Zero animation ids mean no transition, and state-loss
        // commits are allowed.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(0, 0)
            .replace(
                R.id.fragmentContainer,
                TemplateFragment.newInstance(),
                TemplateFragment::class.simpleName
            )
            .commitAllowingStateLoss()
    }

    /**
     * Shared by the login-success and logout handlers so both paths clear the CMS cache and
     * recheck rights the same way.
     */
    private fun refreshAfterLogin() {
        // 清除缓存 CMS 数据
        CmsMemCache.getInstance().clear3()
        viewModel.refreshUserInfo()
        viewModel.checkRightsViewModel.launchCheckIsShowMark()
    }

    override fun onEnterStart(fragment: Fragment) {
        // Only EDIT mode forwards the transition; the coroutine is tied to the activity lifecycle
        // and is cancelled with it.
        when (viewModel.businessMode) {
            BusinessMode.EDIT -> {
                lifecycleScope.launch {
                    findTemplateFragment()?.onEnterAnimationStart(fragment)
                }
            }
            else -> {
            }
        }
    }

    fun getRoutingParameters(): MutableMap<String, Any>? {
        // Returns null when the extra is missing or is not a SerializableMapData; otherwise it
        // returns that object's mutable map.
        val serializableMapData = intent.getSerializableExtra("KEY_ROUTING_PARAMETER")
        val serializableMap = serializableMapData as? OpenVideoEditManager.SerializableMapData
        return serializableMap?.map
    }

    override fun attachBaseContext(newBase: Context?) {
        // The locale-wrapped context is applied before any resources are loaded, so strings follow
        // the app's chosen locale.
        val context = LocaleManager.getInstance().wrapContext(newBase)
        super.attachBaseContext(context)
    }

    suspend fun saveCoverHistory() {
        // Runs on the main thread under a loading dialog. A default cover is captured only when no
        // cover type is set and the history is empty.
        withContext(Dispatchers.Main) {
            showLoadingDialog(R.string.mark_saving, this@TemplateActivity)
            // 保存本地默认的封面
            var coverPath: String? = null
            if (viewModel.coverCoat.coverType == CoverCoat.CoverType.NULL && viewModel.historyViewModel.isEmpty()) {
                viewModel.playerViewModel.seekTo(0)
                coverPath = kotlin.runCatching {
                    // The 200 ms pause lets the seek to position 0 settle before a frame is
                    // captured from the display rect.
                    delay(200)
                    val cover = viewModel.playerViewModel.captureFrame(viewModel.canvasState.displayRect)
                    withContext(Dispatchers.IO) {
                        // The file name carries the current millisecond time, so repeated saves
                        // don't overwrite each other; the JPEG is written at quality 90 off the
                        // main thread.
                        val file = File(Config.materialsDir, "default_cover_${System.currentTimeMillis()}.jpg")
                        FileUtils.saveBitmap(cover, file.absolutePath, 90)
                        file.absolutePath
                    }
                }.onFailure { it.printStackTrace() }.getOrNull()
            }
            // Always adds a history entry, with a null path when capture was skipped or failed.
            viewModel.historyViewModel.addCoverHistory(path = coverPath, needClick = false)
            dismissLoadingDialog()
        }
    }


    /**
     * 展示普通的fragment
     */
    fun showCommonSubFragment(
        fragment: Fragment,
        modeEnter: EditViewModel.EditMode?,
        modeExit: EditViewModel.EditMode = viewModel.editMode,
        launchAction: ((fragmentManager: FragmentManager, containerId: Int) -> Unit)? = null,
        defaultAnim: Boolean = false
    ) {
        // The modeExit default is read from the view model at call time; nothing is shown if the
        // template fragment is missing.
        findTemplateFragment()?.showCommonSubFragment(
            fragment,
            modeEnter,
            modeExit,
            launchAction = launchAction,
            defaultAnim = defaultAnim
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    // 替换元素
    fun notifyElementReplaced() {
        val templateFragment = findTemplateFragment()
        // No-op when the template fragment is not attached.
        templateFragment?.onElementReplace()
    }

    override fun editInfoForApm(): ApmEditInfo {
        return createApmInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results reach the fragment only in EDIT mode; other modes just get the default handling
        // from super.
        when (viewModel.businessMode) {
            BusinessMode.EDIT -> {
                findTemplateFragment()?.onActivityResult(requestCode, resultCode, data)
            }
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        Logger.log("TemplateActivity","[onBackPressed]")
        // Playback is paused before the default back handling, which may finish the activity.
        viewModel.playerViewModel.pauseAt()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in initSystemUiAndEvents so the destroyed activity no
        // longer receives events.
        EventBus.getDefault().unregister(this)
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        throw NullPointerException()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginEvent) {
        // Only the "login_success" message triggers a refresh; other login messages are ignored.
        // Watermark data is refreshed before the shared refresh.
        if ("login_success" == event.msg) {
            ImageMarkDataManager.getInstance().refresh()
            refreshAfterLogin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LogoutEvent) {
        // Every logout refreshes, regardless of the event's contents.
        refreshAfterLogin()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PayResultEvent) {
        // Payment results go to the fragment's onEvent, while status, update and notice events go
        // to its onEventMainThread overloads.
        findTemplateFragment()?.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PayStatusEvent) {
        findTemplateFragment()?.onEventMainThread(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PayUpdateEvent) {
        findTemplateFragment()?.onEventMainThread(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PayNoticeEvent) {
        findTemplateFragment()?.onEventMainThread(event)
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the activity leaves the foreground.
        viewModel.playerViewModel.pauseAt()
    }

    override fun onResume() {
        super.onResume()
        // Records this editor as the current page each time it returns to the foreground.
        WindSharedInfoManager.getInstance().setCurrentPage("视频剪辑编辑器")
    }

    override fun onExitStart(fragment: Fragment) {
        // Mirrors onEnterStart: only EDIT mode forwards the exit transition to the template
        // fragment.
        when (viewModel.businessMode) {
            BusinessMode.EDIT -> {
                lifecycleScope.launch {
                    findTemplateFragment()?.onExitAnimationStart(fragment)
                }
            }
            else -> {
            }
        }
    }

}
