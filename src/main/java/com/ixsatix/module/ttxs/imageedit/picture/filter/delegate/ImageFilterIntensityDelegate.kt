/*
 * Keeps the filter intensity slider in step with the selected element and writes slider changes
 * back into that element's filterInfo. Each view-model refresh event re-reads the element: the
 * slider is shown and positioned when the element has filter info, and hidden when it does not.
 * During a drag, progress values pass through a per-drag PublishSubject into applyProgress as
 * preview-only updates. On release, a final applyProgress records an undoable history step. The
 * compare button writes intensity 0 while held and the slider's value on release, without history.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter.delegate

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterMenuFragment
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterViewModel
import com.ixsatix.module.ttxs.imageedit.util.DpUtil
import com.ixsatix.module.ttxs.imageedit.view.GDIndicatorSeekBar
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentImageFilterMenuBinding
import com.ixsatix.painter.core.model.filter.FilterElement
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.warkiz.widget.IndicatorSeekBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * 滤镜菜单强度调节代理
 *
 * 统一管理强度SeekBar的显示、数值同步和拖动预览逻辑
 *
 * 数据流说明：
 * - refresh事件 → updateFromElement() → SeekBar显示/隐藏并同步进度（无强度时默认80%）
 * - 拖动滑块 → applyProgress(progress, false) 实时预览 → 松手时 applyProgress(progress, true) 保存历史
 */
class ImageFilterIntensityDelegate(
    private val fragment: ImageFilterMenuFragment,
    viewModel: ImageFilterViewModel
) : PhotoUIViewBindingDelegate<FragmentImageFilterMenuBinding, ImageFilterViewModel>(
    fragment,
    viewModel
) {

    companion object {
        private const val LOG_TAG = "ImageFilterIntensityDelegate"
    }

    /**
     * Both editor references are read from the fragment once, on first use, and then cached for
     * the delegate's lifetime.
     */
    private val currentEditor by lazy { fragment.currentEditor }

    private val editorManager by lazy { fragment.editorManager }

    override fun onInit() {
        super.onInit()

        observeRefresh()
        // observeRefresh runs before initSeekBar, but neither reads the other's state during
        // setup, so the slider listener is not needed to handle refreshes.
        initSeekBar()
    }

    /**
     * 应用SeekBar进度值
     *
     * 直接修改ElementModel的intensity字段并刷新
     *
     * @param progress SeekBar进度 0-100
     * @param hasStop 是否结束拖动（true=保存历史，false=仅预览）
     */
    private fun applyProgress(progress: Int, hasStop: Boolean) {
        val element = fragment.currentEditElement ?: return
        if (element !is FilterElement) return

        // Only image-box and background elements are changed; other FilterElement types pass the
        // guards and are left untouched. Progress 65 becomes intensity 0.65f.
        if (element is ImageBoxElementModel || element is BackgroundElementModel) {
            // 直接修改ElementModel的intensity字段
            element.filterInfo?.intensity = progress / 100f

            // 立即刷新元素
            editorManager?.refreshElement(currentEditor.painterInfo.identify, element)

            // 根据拖动状态决定是否保存历史
            if (hasStop) {
                // Only the release call records history, so one drag leaves one undo step however
                // many preview updates came before it.
                currentEditor.updateElementWithHistory(element)  // 保存历史（可撤销）
            } else {
                currentEditor.updateElement(element)  // 仅预览不保存
            }
        }
    }

    /**
     * 初始化SeekBar
     */
    private fun initSeekBar() {
        // SeekBar右侧留点空隙
        vb.sbImageFilter.findViewById<ViewGroup>(R.id.ll_root)
            .setPadding(0, 0, DpUtil.dpToPx(20), 0)

        vb.sbImageFilter.setListener(object : GDIndicatorSeekBar.SeekBarListener {
            // Null outside a drag, so any onSeekChanged before onSeekStart or after onSeekStop is
            // dropped instead of applied.
            private var seekSubject: PublishSubject<Int>? = null // 拖动的小圆点的事件分发器

            override fun onSeekStart(seekBar: IndicatorSeekBar) {
                // 创建滑动小圆点的事件分发器
                seekSubject = PublishSubject.create()
                // A new subject is created on every drag start, and the observer passed to a
                // receives its values as Any. Every value it gets is cast back to Int and applied
                // as a preview.
                seekSubject?.h0(50, TimeUnit.MILLISECONDS, true)
                    ?.a0(AndroidSchedulers.mainThread())
                    ?.P(AndroidSchedulers.mainThread())
                    ?.a(object : io.reactivex.Observer<Any> {
                        override fun onNext(o: Any) {
                            applyValue((o as Int))
                        }

                        override fun onComplete() {
                            Logger.log(LOG_TAG, "onStartTrackingTouch onComplete")
                        }

                        override fun onError(e: Throwable) {
                            Logger.log(LOG_TAG, "onStartTrackingTouch onError")
                        }

                        override fun onSubscribe(d: Disposable) {
                        }
                    })
            }

            override fun onSeekStop(seekBar: IndicatorSeekBar) {
                Logger.log(LOG_TAG, "onStopTrackingTouch")

                // 结束拖动，保存历史
                applyProgress(seekBar.progress, true)
                // The subject is completed and cleared after the final history-saving apply, so no
                // late preview can follow the saved value.
                seekSubject?.onComplete()
                seekSubject = null
            }

            override fun onSeekChanged(seekBar: IndicatorSeekBar, progress: Int, fromUser: Boolean) {
                // This includes progress changes not made by the user, as long as a drag is in
                // progress.
                seekSubject?.onNext(progress)
            }

            override fun onSwitchDown(v: View) {
                Logger.log(LOG_TAG, "onSwitchDown")

                // 按下对比按钮，以强度0预览
                previewIntensityValue(0)
            }

            // The slider itself was not moved by the compare button, so its progress still holds
            // the intensity to restore.
            override fun onSwitchUp(v: View) {
                Logger.log(LOG_TAG, "onSwitchUp")

                // 松开对比按钮，恢复为当前进度的强度
                previewIntensityValue(vb.sbImageFilter.progress)
            }

            /**
             * 应用滑动过程中圆点的值
             */
            private fun applyValue(progress: Int) {
                applyProgress(progress, false)
            }
        })
    }

    /**
     * 根据当前元素的滤镜信息更新SeekBar状态
     */
    private fun updateFromElement() {
        val element = fragment.currentEditElement ?: return
        if (element !is FilterElement) return

        if (element.hasFilterInfo()) {
            setSeekBarVisibility(View.VISIBLE)
            // A missing intensity shows as 80. Otherwise the value is scaled by 100 and truncated
            // toward zero by toInt, so 0.35f shows as 35.
            setSeekBarProgress(((element.filterInfo?.intensity ?: 0.8f) * 100).toInt())
        } else {
            setSeekBarVisibility(View.GONE)
        }
    }

    /**
     * 监听refresh事件
     */
    private fun observeRefresh() {
        viewModel().refreshEvent().observe(fragment, Observer {
            updateFromElement()
        })
    }

    /**
     * 设置SeekBar进度（仅用于显示同步）
     */
    private fun setSeekBarProgress(progress: Int) {
        vb.sbImageFilter.setProgress(progress)
    }

    /**
     * 设置SeekBar的显示状态
     */
    private fun setSeekBarVisibility(visibility: Int) {
        vb.sbImageFilter.visibility = visibility
    }

    /**
     * 按下/松开对比按钮时预览intensity值（写入元素的intensity字段，但不保存历史）
     *
     * @param progress SeekBar进度 0-100
     */
    private fun previewIntensityValue(progress: Int) {
        // Unlike applyProgress, this works on any FilterElement. It skips the intensity write when
        // filterInfo is null but still refreshes the element.
        val element = fragment.currentEditElement ?: return
        if (element !is FilterElement) return

        val tempFilterInfo = element.filterInfo
        if (tempFilterInfo != null) {
            tempFilterInfo.intensity = progress / 100f
        }

        // 立即刷新元素（预览效果）
        currentEditor.updateElement(element)
    }
}
