/*
 * Lets the user replace the media of the template element selected in the editor, using a
 * video-only picker in a bottom sheet and, when there are several frames, a batch switch with a
 * frame timeline. onViewCreated binds the selected coat to the view model, configures the picker,
 * registers the camera contract and swaps the painter's gesture interceptor. Picks from the album
 * or camera go through replaceFramePath into the frames adapter and the view model.
 * completeReplace either closes the panel at once or starts compression behind a delayed progress
 * dialog, and LiveData observers close the panel on completion or drop the dialog on error.
 * onDestroyView restores the interceptor and releases the replace state.
 */
package com.ixsatix.video.clip.template.view.panel.replace

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.permissions.AppSettingsDialog
import com.ixsatix.foundations.framework.permissions.EasyPermissions
import com.ixsatix.foundations.framework.permissions.PermissionTips
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.picker.behavior.PickerBottomBehavior
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView
import com.ixsatix.module.xsbcamera.XSBCameraActivity
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.view.AnimationRender
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.CenterInitPositionLLM
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.video.VideoElementCoat
import com.ixsatix.video.clip.edit.vibrate
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.clip.template.viewmodel.TemplateReplaceViewModel
import com.ixsatix.video.databinding.FragmentTemplateReplaceBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import media.picker.core.select.state.SelectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToLong

class TemplateReplaceFragment : BaseVideoNavigationFragment<TemplateReplaceViewModel,
        FragmentTemplateReplaceBinding>(R.layout.fragment_template_replace), EasyPermissions.PermissionCallbacks{

    private val takePhotoContract by lazy(LazyThreadSafetyMode.NONE) { TakePhotoContract() }

    /**
     * Counts a path as user material when the template is a user template, when the path already
     * has a replacement, or when the template's own materials do not contain it. For example, an
     * unreplaced template material in a non-user template gives false. The adapter uses it, and
     * doCompleteAnalytics reuses it.
     */
    private val isUserMaterialBlock: (String) -> Boolean = {
        viewModel.editViewModel.isUserTemplate()
            || viewModel.hasReplacement(it)
            || !viewModel.editViewModel.getTemplateMaterials().containsPath(it)
    }
    val framesAdapter = ReplaceFramesAdapter(isUserMaterialBlock)
    private var behavior: PickerBottomBehavior<RelativeLayout>? = null
    /**
     * Stays 0 until the post block in onViewCreated measures the view, and is then used as the
     * scroll bound in onMediaSelected.
     */
    private var maxHeight: Int = 0 //底部组件最大高度
    /**
     * The batch row is scrolled by this amount to hide or reveal the frame list, and it matches
     * the 70dp gap between the two preview margins in initBulkEntry.
     */
    private val scrollDistance = DensityUtils.dp(70) //批量替换滑动距离
    private val pickerCallback = PickerCallback()
    /**
     * Keeps the painter's previous interceptor so that onDestroyView can put it back.
     */
    private var gestureInterceptor: AnimationRender? = null
    /**
     * Runs 0→1 to slide the frame row out and is reversed to slide it back in. The listeners are
     * attached only once, on first access.
     */
    private val animator: ValueAnimator by lazy(LazyThreadSafetyMode.NONE) {
        ValueAnimator.ofFloat(0f, 1f).also {
            initAnimation(it)
        }
    }
    /**
     * Null until onViewCreated registers the contract, so startCameraActivity does nothing before
     * that.
     */
    private var registerForActivityResult : ActivityResultLauncher<String?>?= null
    /**
     * 压缩进度dialog
     */
    @Volatile
    private var compressDialog: LoadingDialog? = null
    /**
     * The compression job, kept so that cancelling the dialog can stop it.
     */
    private var compressJob : Job? = null
    /**
     * The delayed job that shows the progress dialog, kept so that an error can stop it.
     */
    private var showDialogJob : Job? = null
    /**
     * Set when compression starts, and read by replaceLog to report the elapsed time.
     */
    private var startTime : Long= 0L

    /**
     * Analytics run before commitCurrentCoat, so the count reflects the frames as they stood when
     * the user finished.
     */
    private fun completeReplace() {
        //数据统计
        doCompleteAnalytics()

        viewModel.commitCurrentCoat()
        //未进行替换
        if(viewModel.hasNoReplacements()){
            //重置播放器
            viewModel.resetPlayer()
            PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateReplaceFragment)
            return
        }
        startTime = System.currentTimeMillis()
        // The dialog appears only if compression is still running 200ms after resume, so short
        // compressions never flash it. startCompress below is called while this coroutine waits.
        showDialogJob = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.Main){
                delay(200L)
            }
            if(viewModel.completionLiveData.value == true) return@launchWhenResumed
            showCompressDialog()
        }
        // Kept so that the dialog's cancel listener can cancel the running compression.
        compressJob = viewModel.startCompress()
    }

    /**
     * Back is treated as confirming the replacement, not as discarding it.
     */
    override fun onBackPressed() {
        completeReplace()
    }

    /**
     * Builds the view model around the activity-scoped EditViewModel so that it shares editor
     * state. The unchecked cast assumes only TemplateReplaceViewModel is requested.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                val editViewModel = ViewModelProvider(requireActivity())[EditViewModel::class.java]
                return TemplateReplaceViewModel(editViewModel) as T
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //没有选中元素时不做处理
        val selectedCoat = viewModel.editViewModel.getSelectedCoat() ?: return
        viewModel.setCurrentCoat(selectedCoat)
        behavior = PickerBottomBehavior.from(binding.bottomSheet)
        binding.pickerView.setVideoOnly(true)
        binding.pickerView.setSelectMode(0)
        //隐藏预览（没有全屏预览）
        binding.pickerView.setHiddenVisitView(true)
        //模版替换视频
        binding.pickerView.setFromVideoTemplateReplace(true)
        // With both maximums unbounded, the only length limit on picks is the minimum set per coat
        // in setMinDuration.
        binding.pickerView.setVideoMaxDuration(Long.MAX_VALUE)
        binding.pickerView.setVideoTotalMaxDuration(Long.MAX_VALUE)
        binding.pickerView.setAlbumOperateListener(pickerCallback)
        // Posted so that view.height is measured before maxHeight is derived and the sheet is
        // initialised.
        binding.pickerView.post {
            behavior?.let {
                // 监听底部弹窗状态：高度 状态改变 关闭 打开 相册图库 底部高度
                initListener(it, binding.pickerView)
                // 初始化底部弹窗：默认收起
                initBehavior(it)
            }
            //底部弹窗最大高度
            maxHeight = view.height - DensityUtils.dp(70)
            binding.bottomSheet.layoutParams.height = maxHeight
        }
        //设置视频最短时长
        setMinDuration(selectedCoat)
        //批量替换
        initBulkEntry(selectedCoat)
        //监听事件
        observeData()
        //注册拍照返回
        registerForActivityResult = registerForActivityResult(takePhotoContract){ path->
            if(path != null) {
                // A null result, from a cancelled capture or a missing extra, leaves the frames
                // unchanged.
                replaceFramePath(path)
            }
        }
        //保存原手势拦截器并注册新的手势
        gestureInterceptor = viewModel.editViewModel.getPainterView().getGestureInterceptor()
        // Any element tap on the canvas finishes the replacement, but only while the fragment is
        // at least STARTED. The callback returns true in every state.
        viewModel.editViewModel.getPainterView().setGestureInterceptor(object : AnimationRender {
            override fun onElementClick(element: BaseElement): Boolean {
                if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                    completeReplace()
                }
                return true
            }
        })
    }

    /**
     * 底部弹窗隐藏时恢复为收起状态
     */
    private fun initBehavior(it: PickerBottomBehavior<RelativeLayout>) {
        // 不跳过收起状态
        it.setSkipCollapsed(false)
        //隐藏状态时改为收起
        if (it.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            // Turns a hidden sheet back to collapsed, so it reopens at peek height.
            it.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    /**
    * 批量替换功能
    */
    private fun initBulkEntry(coat: ElementCoat){
        // The batch UI exists only with two or more frames; otherwise the whole row is removed.
        if (viewModel.frames.size > 1) {
            // 初始化时间轴隐藏分页，其子组件的变化动画
            binding.llBatch.scrollTo(0, -scrollDistance)
            // The row starts scrolled down by scrollDistance and invisible. reverse() then slides
            // it back to 0, and onAnimationStart makes the list visible.
            binding.rvVideo.isInvisible = true
            animator.reverse()

            binding.switchBatch.alpha = 1f
            // Checked without firing the listener, so setup neither vibrates nor asks the parent
            // to move the preview.
            binding.switchBatch.setCheckedNoEvent(true)
            binding.switchBatch.setOnCheckedChangeListener  { buttonView, isChecked ->
                buttonView.vibrate()
                viewLifecycleOwner.lifecycleScope.launch {
                    val parent = (parentFragment as? TemplateFragment) ?: return@launch
                    // Checked gives 370dp and unchecked gives 300dp. The 70dp gap equals
                    // scrollDistance, the amount the frame row slides.
                    val margin = DensityUtils.dp(if (isChecked) 370 else 300)
                    // The first callback slides the row in when the switch is checked (reverse)
                    // and out when it is not (start). The second asks the view model to sync
                    // transforms to all frames.
                    parent.changePreviewMargin(margin, {
                        if (isChecked) animator.reverse() else animator.start()
                    },{
                        viewModel.syncTransformsToAll()
                    })
                }
            }

            //初始化时间轴适配器
            initFramesList(coat.uuid)
        } else {
            binding.llBatch.isGone = true
        }
    }

    /**
     * 设置动画监听
     */
    private fun initAnimation(valueAnimator: ValueAnimator){
        // Each update scrolls by −scrollDistance × fraction. For example, a fraction of 0.5 gives
        // scrollTo(0, −35dp), half hidden.
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener {
            val fraction: Float = it.animatedFraction
            val translateY = -(scrollDistance * fraction).toInt()
            binding.llBatch.scrollTo(0, translateY)
        }
        valueAnimator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
                // Made visible at the start so the list can be seen while it slides in either
                // direction.
                binding.rvVideo.isVisible = true
            }
            override fun onAnimationEnd(animation: Animator) {
                // When the animation ends, visibility follows the switch, so a slide-out leaves
                // the list invisible.
                binding.rvVideo.isInvisible = !binding.switchBatch.isChecked
                //滑动到当前选中位置
                val size = framesAdapter.itemCount
                val selectedPos = framesAdapter.selectedPosition
                // Skips the scroll when nothing is selected (a negative index) or the index is
                // past itemCount.
                if(selectedPos<0 || size<=selectedPos){
                    return
                }
                binding.rvVideo.smoothScrollToPosition(framesAdapter.selectedPosition)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Picker底部弹窗：监听状态改变和滑动
     */
    private fun initListener(it: PickerBottomBehavior<RelativeLayout>, pickerPanelView: ImagePickerPanelView){
        it.setBottomSheetCallback(object : PickerBottomBehavior.BottomSheetCallback() {

            // The sheet is hideable only while it is already hidden, so once shown it cannot be
            // dragged away.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    it.setHideable(true)
                } else {
                    it.setHideable(false)
                }
                //收起时恢复批量开关显示
                if (binding.switchBatch.alpha == 0f
                    && newState == BottomSheetBehavior.STATE_COLLAPSED
                ) {
                    binding.switchBatch.animate()
                        .alpha(1f)
                        .setDuration(1L)
                        .start()
                }
            }

            //0~1拖的高度 ,动画改变高度
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs 0→1 from collapsed to expanded, and the batch row rises by that
                // fraction of the picker's height. For example, 0.5 with an 800px picker gives
                // translationY −400.
                binding.llBatch.translationY = (binding.pickerView.measuredHeight.times(-slideOffset))
                pickerPanelView.onBottomSheetSlide(slideOffset)
            }
        })
    }

    /*
    * 时间轴：批量替换的帧列表
    */
    private fun initFramesList(coatUuid: String) {
        //初始化适配器 将框放到居中
        val centerInitPositionLLM = CenterInitPositionLLM(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvVideo.run {
            // With no item animator, selection changes redraw without change animations.
            itemAnimator = null
            layoutManager = centerInitPositionLLM
            adapter = framesAdapter
            addItemDecoration(ReplaceFramesDecoration())
        }
        framesAdapter.setFrames(viewModel.frames)
        framesAdapter.selectByUuid(coatUuid)
        // Defers the first scroll so the selected frame starts near the horizontal centre of the
        // screen.
        centerInitPositionLLM.setPendingScroll(
            framesAdapter.selectedPosition,
            Screen.halfWidth - DensityUtils.dp(30)
        )

        // Looks the coat up by the adapter's selectedPath; if no coat is found, nothing happens.
        // The coat switch runs on a coroutine, while the highlight, the scroll and the minimum
        // duration update at once.
        framesAdapter.setOnItemSelectedListener { selectedIndex ->
            val selectedCoat = viewModel.findCoatByUuid(framesAdapter.selectedPath) ?: return@setOnItemSelectedListener
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.switchCoat(selectedCoat)
            }
            binding.rvVideo.invalidateItemDecorations()
            binding.rvVideo.smoothScrollToPosition(selectedIndex)
            setMinDuration(selectedCoat)
            // 同步相册选中状态为当前帧的替换素材
            SelectionManager.getInstance().clearSelected()
            // The picker's selection is reset to this frame's replacement URL, and the grid is
            // redrawn to show it.
            val currentPath = viewModel.getReplacementUrl(selectedCoat.uuid)
            SelectionManager.getInstance().addSelected(currentPath)
            binding.pickerView.getImagesPickerView().notifyDataSetChanged()
        }
    }

    //底部监听
    inner class PickerCallback : ImagePickerPanelView.AlbumOperateListener(){

        override fun onAlbumConfirm(view: View?) {
            //确认替换
            completeReplace()
        }

        override fun onMediaSelected(position: Int, path: String?, mediaFile: MediaFile?) {
            //收起面板
            this@TemplateReplaceFragment.behavior?.let {
                // Collapses the sheet after a pick and scrolls the grid so the picked item stays
                // visible between maxHeight and the peek height.
                it.setState(BottomSheetBehavior.STATE_COLLAPSED)
                binding.pickerView.getImagesPickerView().scrollToItem(position, maxHeight, it.getPeekHeight())
            }

            if(path != null){
                replaceFramePath(path)
            }
        }

        override fun onCameraClick() {
            //点击拍摄
            intentCamera()
        }
    }

    /**
     * 替换相关
     */
    private fun replaceFramePath(path: String){
        // Deferred until resumed, because camera results arrive before the fragment resumes. The
        // switch chooses between the adapter's two update methods, and the view model receives the
        // path in both cases.
        lifecycleScope.launchWhenResumed{
            if (binding.switchBatch.isChecked) {
                framesAdapter.replaceSelectedPath(path)
            } else {
                framesAdapter.updateSelectedPath(path)
            }
            viewModel.putReplacePath(path)
        }
    }

    /**
    * 统计完成数值
    */
    private fun doCompleteAnalytics(){
        // Counts the frames whose source path counts as user material. For example, with three
        // template frames and one replaced, the count is 1.
        var count = 0
        viewModel.frames.forEach {
            if (isUserMaterialBlock(it.getSourcePath())) {
                count += 1
            }
        }
        viewModel.reportReplaceResult(count)
    }

    /**
    *批量替换压缩统计
    */
    private fun replaceLog(isCancel:Boolean = false, failReason:String? = null){
        // A null failReason leaves the key out, because JSONObject.put with a null value removes
        // the mapping.
        val json = JSONObject()
        json.put("durationMilliseconds",System.currentTimeMillis() - startTime)
        json.put("isCancel",isCancel)
        json.put("failReason",failReason)
        Logger.log("批量替换视频压缩统计",json.toString())
    }

    /**
    * 设置视频最短时长
    */
    fun setMinDuration(coat: ElementCoat){
        // A video coat's length is scaled by its speed ratio and rounded. For example, a ratio of
        // 2.0 and a duration of 3000 give 6000, and the picker then rejects shorter clips.
        val duration = if(coat is VideoElementCoat){
            (coat.getSpeedRatio() * coat.duration).roundToLong()
        }else{
            coat.duration
        }
        binding.pickerView.setVideoMinDuration(duration)
    }

    /*
    * 监听处理
    * */
    private fun observeData(){
        //完成压缩
        viewModel.completionLiveData.observe(viewLifecycleOwner, object : Observer<Boolean>{
            // Logs, dismisses the dialog, records the batch history and closes the panel, in that
            // order.
            override fun onChanged(t: Boolean?) {
                replaceLog()
                dismissCompressDialog()
                viewModel.recordBatchReplaceHistory()
                PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateReplaceFragment)
            }
        })
        //压缩进度
        viewModel.progressLiveData.observe(viewLifecycleOwner, object : Observer<Int>{
            override fun onChanged(t: Int?) {
                // Progress that arrives before the delayed dialog exists is dropped, because
                // compressDialog is still null.
                compressDialog?.setProgress(t!!)
            }
        })
        //压缩失败情况
        viewModel.errorMessageLiveData.observe(viewLifecycleOwner, object : Observer<String>{
            override fun onChanged(t: String?) {
                // Logs the failure as not cancelled, shows the message if there is one and
                // dismisses the dialog. The panel stays open.
                replaceLog(false,t)
                if(t!= null) ToastUtils.show(t)
                showDialogJob?.cancel()
                showDialogJob = null
                dismissCompressDialog()
            }
        })
    }

    /*压缩进度dialog
    */
    private fun showCompressDialog(){
        // Without an attached activity no dialog is shown, but compression still runs.
        val context = activity?:return
        val dialog = LoadingDialog(context, R.string.video_template_batch_replacing, 1)
        dialog.setProgressVisible(true)
        dialog.setCancelDelay(3000)
        // A user cancel logs the cancellation, cancels the compression job and clears it.
        dialog.setOnCancelListener{
            replaceLog(true,null)
            compressJob?.cancel()
            compressJob=null
        }
        compressDialog = dialog
        compressDialog?.show()
    }

    private fun dismissCompressDialog(){
        compressDialog?.dismiss()
        // Cleared so that later progress updates are ignored.
        compressDialog = null
    }

    /*
    * 动态权限
    * */
    /*权限*/
    companion object {
        //启动相机
        private const val TEMPLATE_PERMISSION_CAMERA_CODE = 200
        /**
         * Audio is requested alongside the camera because the camera is launched with video
         * capture enabled.
         */
        private val TEMPLATE_CAMERA_AND_AUDIO_PERM = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )

        /**
         * Configures the panel as pinned and not fullscreen before the fragment is shown.
         */
        fun newInstance() = TemplateReplaceFragment().apply {
            val config = VideoPanelFragmentConfig().apply {
                data = VideoFragmentConfig.Data().apply {
                    fullscreen = false
                    pinned = true
                }
            }
            PanelNavigator.FragmentConfigHelper.applyConfig(this, config)
        }
    }

    /*
    *权限检测
    */
    private fun intentCamera(){
        val context = activity?:return
        // A permanent denial leads to the settings dialog. Otherwise the camera opens if
        // permission is held, or a tip is shown and permission requested, with the answer arriving
        // in onRequestPermissionsResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, *TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
            navigationSettingDialog(context)
        }else{
            if (EasyPermissions.hasPermissions(context, *TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
                startCameraActivity()
            } else {
                PermissionTips.showRequestTip(context, R.string.permission_recode_camera_request_content)
                EasyPermissions.requestPermissions(
                    this,
                    TEMPLATE_PERMISSION_CAMERA_CODE, *TEMPLATE_CAMERA_AND_AUDIO_PERM,
                )
            }
        }
    }

    /**
     * 提醒系统设置界面申请权限
     * */
    private fun navigationSettingDialog(context: FragmentActivity){
        AppSettingsDialog
            .Builder(context)
            .setTitle(R.string.rationale_title)
            .setNegativeButton(R.string.cancel)
            .setPositiveButton(R.string.rationale_positive)
            .setRationale(R.string.rationale_camera_content)
            .build()
            .show()
    }

    //启动拍照界面
    private fun startCameraActivity() {
        registerForActivityResult?.launch(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The tip is dismissed first, and EasyPermissions then routes the result to
        // onPermissionsGranted or onPermissionsDenied.
        PermissionTips.dismissRequestTip(activity)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        val context = activity ?: return
        // Rechecked because the grant callback can report only some of the requested permissions.
        if (EasyPermissions.hasPermissions(context, *TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
            startCameraActivity()
        }
    }

    /**
     * Any denial, from this or any other request code, sends the user to the settings dialog.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val context = activity ?: return
        // 拒绝权限后提示用户到系统设置授权
        navigationSettingDialog(context)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the media so that items captured or saved while the fragment was away appear in
        // the picker.
        binding.pickerView.refreshMedia()
    }

    /**
     * 从拍摄返回处理片段
     */
    inner class TakePhotoContract : ActivityResultContract<String?, String?>(){
        override fun createIntent(context: Context, input: String?): Intent {
            // The input is ignored, and the extra enables video capture in the camera.
            val intent = Intent(context, XSBCameraActivity::class.java)
            intent.putExtra("EXTRA_IS_NEED_VIDEO", true)
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            var photoPath: String? = null
            // Saving to the gallery and resetting the selection happen only when the file exists.
            // The path is returned whenever the result is OK and the extra is present.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                photoPath = intent.getStringExtra("photoPath")
                if (photoPath != null && FileUtils.isFileExists(photoPath)) {
                    if (ImageSizeUtils.isVideo(photoPath)) {
                        ImageUtils.saveVideoToGallery(IxsatixApplication.getContext(), photoPath)
                    } else {
                        ImageUtils.saveImageToGallery(IxsatixApplication.getContext(), photoPath)
                    }
                    SelectionManager.getInstance().clearSelected()
                    SelectionManager.getInstance().addSelected(photoPath)
                }
            }
            return photoPath
        }
    }

    /**
     * 替换至裁切页面
     */
    suspend fun enterReplaceCrop(){
        // Writes the current coat's state through the view model before the crop step.
        viewModel.persistCurrentCoat()
    }

    override fun onDestroyView() {
        // The switch's alpha is dropped to 0 before the view is destroyed, and the sheet callback
        // restores it on collapse.
        binding.switchBatch.animate()
            .alpha(0f)
            .setDuration(1L)
            .start()
        super.onDestroyView()
        //恢复原手势拦截器
        viewModel.editViewModel.getPainterView().setGestureInterceptor(gestureInterceptor)
        viewModel.releaseReplaceState()
        viewModel.resetPlayer()
    }

}
