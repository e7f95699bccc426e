/*
 * Wires the painter crop bottom panel to SizePainterViewModel. The panel has three controls:
 * rotate and mirror buttons, a degree ruler, and a horizontal list of crop ratio presets. Every
 * control only posts events to the view model, and the buttons and ratio list do nothing when
 * canUseToolBar is false. The buttons post mirrorSettleEvent at once and their own click event 50
 * ms later, so those two events always arrive in that order. The ratio list keeps exactly one flag
 * selected when it changes from a tap. selectRatio lets outside code move that selection.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import photo.crop.ratio.preset.common.data.source.local.config.store.CropRatioPresets

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixsatix.module.tools.base.photoedit.crop.RotateCropRatioAdapter
import com.ixsatix.module.photo.crop.rotate.view.RotateRuleCallback
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.PhotoPanelUIVBDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm.SizePainterViewModel
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkPhotoPainterCropAdjustBinding

class PainterCropBottomToolsUIDelegate(
    fragment: ImageMarkBaseFragment<*,*>,
    viewModel: SizePainterViewModel
):PhotoPanelUIVBDelegate<FragmentMarkPhotoPainterCropAdjustBinding , SizePainterViewModel>(fragment,viewModel){


    /**
     * Stays null until initView has built the ratio menu. Before that, selectRatio does nothing.
     */
    var ratioAdapter: RotateCropRatioAdapter? = null
        private set

    override fun initView() {
        super.initView()

        vb.rlBottomLayout.tvPhotoTemplateCropRotate.setOnClickListener( object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (viewModel.canUseToolBar()) {
                    viewModel.rotateBy(90f)
                    // The ruler is re-synced from the crop config's currentRotate rather than
                    // adding 90 locally. It is skipped if the view model returns no config.
                    viewModel.getCropConfig()?.let { setRotationDegree(it.currentRotate) }
                    viewModel.mirrorSettleEvent.postEvent()
                    // The button's click event is delayed by 50 ms so it follows the settle event.
                    postDelayed(object :Runnable{
                        override fun run() {
                            viewModel.cropToolBtnRotateClick.postEvent()
                        }
                    },50)

                }

            }
        } )
        vb.rlBottomLayout.tvPhotoTemplateCropMirror.setOnClickListener( object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (viewModel.canUseToolBar()) {
                    viewModel.mirrorHelper().mirror()
                    viewModel.mirrorSettleEvent.postEvent()
                    postDelayed(object :Runnable{
                        override fun run() {
                            viewModel.cropToolBtnMirrorClick.postEvent()
                        }
                    },50)
                }
            }
        } )

        vb.rlBottomLayout.rrvPhotoTemplateCropRotateDegree.setCallback(object :RotateRuleCallback{
            override fun onRotateStart(degree: Float) {
                // Starting a drag posts the size and ratio events once, before any degree changes
                // are reported.
                viewModel.sizeEvent.postEvent()
                viewModel.ratioEvent.postEvent()
            }

            override fun onRotateChanged(degree: Float) {
                viewModel.numberValueEvent.postEvent(degree)
                viewModel.mirrorEvent.postEvent()
            }


            override fun onRotateEnd(degree: Float, source: Float, trigger: Boolean) {
                viewModel.numberValueEvent.postEvent(degree)
                // The source value is forwarded only when the ruler reports trigger. The final
                // degree and the mirror event are posted in every case.
                if(trigger){
                    viewModel.numberEvent.postEvent(source)
                }
                viewModel.mirrorEvent.postEvent()
            }
        })
        initRatioMenu()
    }

    private fun initRatioMenu() {
        val linearLayoutManager = LinearLayoutManager(this.getTheActivity()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        vb.rlBottomLayout.rvPhotoTemplateCropRatioMenu.layoutManager = linearLayoutManager
        val cropRatioList = CropRatioPresets.getRatioList()
        // 默认选中比例值为 0 的项
        for (ratioBean in cropRatioList) {
            if (ratioBean.cropRatio == 0) {
                ratioBean.isSelected = true
                break
            }
        }
        ratioAdapter = RotateCropRatioAdapter(getTheActivity(), R.layout.item_photo_edit_rotate_crop_ratio, cropRatioList)
        ratioAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (!viewModel.canUseToolBar()) return

                // Finds the current selection by scanning the list. selectedPos stays -1 when
                // nothing is selected.
                var selectedPos = -1
                for (i in cropRatioList.indices) {
                    if (cropRatioList[i].isSelected) {
                        selectedPos = i
                        break
                    }
                }
                // A tap on the ratio that is already selected posts no event.
                if (selectedPos == position) return

                val targetRatioBean = cropRatioList[position]

                // Only the old and new rows are refreshed, not the whole list.
                if (selectedPos != -1) {//先取消之前的剪裁比例
                    cropRatioList[selectedPos].isSelected = false
                    ratioAdapter?.notifyItemChanged(selectedPos)
                }
                //选中点击项的剪裁比例
                targetRatioBean.isSelected = true
                ratioAdapter?.notifyItemChanged(position)

                // The chosen ratio value is posted only after the flags have changed, so the list
                // already shows the new selection.
                viewModel.intEvent.postEvent(targetRatioBean.cropRatio)
            }
        })
        vb.rlBottomLayout.rvPhotoTemplateCropRatioMenu.adapter = ratioAdapter
        vb.rlBottomLayout.rvPhotoTemplateCropRatioMenu.visibility = View.VISIBLE
    }

    /**
     * Unlike a tap, this sets the flag on every preset whose ratio matches and clears all others,
     * then refreshes the whole list. It posts no event to the view model.
     */
    fun selectRatio(mCropRatio: Int) {
        ratioAdapter?.let { adapter ->
            val datas = adapter.data
            for (data in datas) {
                data.isSelected = data.cropRatio == mCropRatio
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Only moves the ruler to the given degree. The crop config is not changed here.
     */
    fun setRotationDegree(rotationDegree: Float) {
        vb.rlBottomLayout.rrvPhotoTemplateCropRotateDegree.setCurrentDegree(rotationDegree)
    }

}
