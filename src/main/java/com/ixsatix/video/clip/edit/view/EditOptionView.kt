/*
 * Shows a horizontal strip of edit options for the timeline element that the view model marks as
 * current, and turns taps on those options into edits. bind() stores the EditViewModel, wires the
 * done button to clear the selection, and observes both the current element and track actions.
 * Each change goes through the currentElement setter, which loads that element's options into the
 * adapter and slides the panel in, or slides it out on null. A tap is checked for a disabled
 * option, clears the option's new-feature badge, pauses playback, then branches on element type
 * and option type to call a track method, open a fragment or call an EditActivity editing method.
 * bind() must run before anything else uses the view, because viewModel is lateinit and the
 * observers that feed the setter are only registered there.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.ttxs.photoedit.activitys.matting.MattingTransferActivity
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.slideInUp
import com.ixsatix.video.clip.edit.base.slideOutDown
import com.ixsatix.video.clip.edit.model.ClipOption as EditOption
import com.ixsatix.video.clip.edit.model.NewFeatureFlag
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.audio.Dub
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.model.media.element.graphic.Sticker
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.view.fragment.EditCropFragment
import com.ixsatix.video.clip.edit.view.fragment.EditDubSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.EditInflexionSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.EditSpeedFragment
import com.ixsatix.video.clip.edit.view.fragment.EditVolumeFragment
import com.ixsatix.video.clip.edit.view.fragment.EditWatermarkGuideFragment
import com.ixsatix.video.clip.edit.view.fragment.animate.AnimateSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.effect.EffectSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.filter.FilterSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.main.ReverseFragment
import com.ixsatix.video.clip.edit.view.fragment.main.VideoClipFragment
import com.ixsatix.video.clip.edit.view.fragment.music.MusicClipFragment
import com.ixsatix.video.clip.edit.view.fragment.music.checkoutponit.EditCheckpointFragment
import com.ixsatix.video.clip.edit.view.fragment.shape.ShapeSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.stroke.StrokeSelectFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.ElementTrack
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.android.synthetic.main.view_edit_option.view.*
import kotlinx.coroutines.launch

class EditOptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in bind(). It is read by the currentElement setter (for MainVideo), by the
     * observers and by ItemClickListener, so any of those running before bind() would throw an
     * uninitialized-property error.
     */
    private lateinit var viewModel: EditViewModel

    /**
     * Each row shows the option's title, icon and enabled state, plus an optional badge. The list
     * is replaced as a whole by setNewData in the currentElement setter, never edited item by
     * item, except for the single-row refresh in clearOptionRemind.
     */
    private val adapter = object : BaseQuickAdapter<EditOption, BaseViewHolder>(R.layout.item_edit_option) {

        // Disabled options are still drawn and still clickable. setEnabled only changes how title
        // and icon look, and ItemClickListener turns a tap on a disabled option into a toast.
        override fun convert(holder: BaseViewHolder, option: EditOption) {
            holder.setText(R.id.titleView, option.title)
            holder.setImageResource(R.id.iconView, option.icon)
            holder.setEnabled(R.id.titleView, option.enabled)
            holder.setEnabled(R.id.iconView, option.enabled)
            bindRemindBadge(holder, option)
        }

        // The "new" badge takes priority over the VIP badge. An option with both isClicked and
        // isVipLimited set shows only the "new" badge until clearOptionRemind resets isClicked.
        private fun bindRemindBadge(holder: BaseViewHolder, option: EditOption) {
            val remindView = holder.getView<TextView>(R.id.remindTv)
            // Rows are recycled, so the badge is hidden first. Otherwise a badge left over from an
            // earlier option would stay on a row whose option has no feature flag. INVISIBLE keeps
            // the badge's space in the row's layout.
            remindView.visibility = View.INVISIBLE

            // Options with no NewFeatureFlag never show a badge.
            val feature = option.feature ?: return
            // An isClicked value of true is what makes the "new" badge appear here. A tap sets it
            // back to false through clearOptionRemind, so the badge only disappears after the
            // option has been used once.
            if (feature.isClicked) bindNewBadge(remindView, feature)
            else if (feature.isVipLimited) bindVipBadge(remindView, feature)
        }

        // Sets the badge background and the remind_new text, then makes the badge visible. When
        // isClicked is false, it hands the flag to bindVipBadge instead.
        private fun bindNewBadge(view: TextView, flag: NewFeatureFlag) {
            if (flag.isClicked) {
                view.setBackgroundResource(R.drawable.ic_new_function)
                view.text = context.resources.getString(R.string.remind_new)
                view.visibility = View.VISIBLE
            } else bindVipBadge(view, flag)
        }

        // Sets the background and text only for a VIP-limited flag. Visibility is always written,
        // so a badge that was visible before is hidden again when the flag is not limited.
        private fun bindVipBadge(view: TextView, flag: NewFeatureFlag) {
            if (flag.isVipLimited) {
                view.setBackgroundResource(R.drawable.ic_vip_limited)
                view.text = context.resources.getString(R.string.remind_vip_limited)
            }
            view.visibility = if (flag.isVipLimited) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * This is the single place where the panel's contents and visibility change. Assigning it,
     * even to the same value, reloads the option list and replays the slide-in animation.
     */
    private var currentElement: Element? = null
        private set(value) {
            // Null when the selection is cleared. In that case setNewData is skipped, and the old
            // options stay in the adapter while the panel slides out.
            val options = value?.options
            // A main track with at most one clip must keep it. For example, with
            // mainTrack.items.size == 1 the element's DeleteOption gets enabled = false, and
            // tapping it shows its disabledTip instead of deleting. The option object itself is
            // changed, not a copy.
            if (value is MainVideo && viewModel.mainTrack.items.size <= 1) {
                options?.firstOrNull { it is EditOption.DeleteOption }?.enabled = false
            }
            // slideOutDown and slideInUp are extension animations from the edit base package. Null
            // selection hides the strip, and any element shows it.
            if (value == null) {
                slideOutDown()
            } else {
                // The options list is passed in as it is, so flag changes made to its items later
                // (enabled, isClicked) are seen the next time rows are bound.
                adapter.setNewData(options)
                // field still holds the previous element at this point, because the assignment
                // comes last. So the list only jumps back to its first option when a different
                // element is selected. A refresh of the same element, triggered by
                // actionObservable, keeps the user's scroll position.
                if (field != value) {
                    recyclerView.scrollToPosition(0)
                }
                slideInUp()
            }
            // Must stay the last step, since the comparison above depends on reading the old
            // value.
            field = value
        }

    /**
     * Builds the view's contents at construction time so that recyclerView and doneButton exist
     * before bind() is called.
     */
    init {
        inflate(context, R.layout.view_edit_option, this)
        // With clipping turned off on this layout, its children can draw outside its bounds and
        // padding instead of being cut off at the edge.
        clipChildren = false
        clipToPadding = false
        // Makes the panel take touches in its empty areas, so taps there are not passed to views
        // behind it.
        isClickable = true
        // Options are laid out in one horizontal row, from left to right.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Connects the view to the activity's lifecycle and the shared view model. Both observers are
     * tied to the activity, so updates stop when it is destroyed. Calling bind() more than once
     * would register the observers and listeners again.
     */
    fun bind(activity: EditActivity, viewModel: EditViewModel) {
        this.viewModel = viewModel

        // The done button only clears the view model's selection. The panel hides later, when that
        // null value reaches the currentElement setter.
        doneButton.setOnClickListener(ClearOnClickListener(viewModel))


        // Every selection change, including a change to null, runs through the setter. The
        // watermark guide check runs only for a non-null element.
        viewModel.currentElementObservable.observe(activity, Observer {
            currentElement = it
            if (it != null) showWatermarkGuideIfNeeded(it, activity)
        })

        // Track actions on the selected element make the panel re-read that element's options.
        // Remove actions are skipped, so a removed element does not get its options shown again
        // from here.
        viewModel.actionObservable.observe(activity, Observer {
            if (it.item == currentElement && it !is ElementTrack.TrackAction.Remove) {
                // A self-assignment that runs the custom setter again. It reloads the adapter with
                // the element's current options and rechecks the one-clip delete rule, without
                // scrolling back to the start.
                currentElement = currentElement
                if (currentElement != null)
                    showWatermarkGuideIfNeeded(currentElement!!, activity)
            }
        })

        // Set after the observers are registered. Taps are handled by the inner ItemClickListener,
        // which needs this view's resources and showToast.
        adapter.setOnItemClickListener(ItemClickListener(viewModel, activity))
    }

    /**
     * 清除选项的新功能提醒，并刷新对应的列表项
     */
    private fun clearOptionRemind(
        position: Int,
        option: EditOption,
        adapter: RecyclerView.Adapter<BaseViewHolder>
    ) {
        // Only a flag that is still showing the "new" badge gets reset and redrawn. Options with
        // no flag, or with the badge already cleared, cause no rebind.
        val feature: NewFeatureFlag? = option.feature
        // Once isClicked is set to false, convert sends this option to the VIP check instead. The
        // row then shows the VIP badge if the option is limited, and no badge otherwise.
        if (feature != null && feature.isClicked) {
            feature.isClicked = false
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Nested (not inner) and holds only the view model, so it keeps no reference to this view.
     */
    private class ClearOnClickListener(private val model: EditViewModel) : View.OnClickListener {
        override fun onClick(view: View) {
            model.currentElement = null
        }
    }

    /**
     * Inner so it can reach clearOptionRemind, resources and showToast from the enclosing view. It
     * receives the same viewModel and activity that bind() was given.
     */
    private inner class ItemClickListener(
        private val viewModel: EditViewModel,
        private val activity: EditActivity
    ) : BaseQuickAdapter.OnItemClickListener {
        /**
         * Steps run in this order: disabled check, badge reset, pause, dispatch. The badge is
         * cleared and playback paused even for options that no branch below handles.
         */
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            val option = adapter.getItem(position) as EditOption
            // A disabled option only gives feedback. No badge reset, analytics, pause or edit
            // happens.
            if (!option.enabled) {
                showToast(option.disabledTip)
                return
            }
            // adapter here is the click callback's parameter, the same adapter that holds the
            // tapped row.
            clearOptionRemind(position, option, adapter)
            // Playback is paused before any split, copy, delete or fragment, so these all start
            // from a fixed player position.
            viewModel.playerHelper.pauseAt()
            // Branches on the element's runtime type, and the first matching type wins.
            // SubtitleAuto is tested before Subtitle. If SubtitleAuto is a subtype of Subtitle,
            // moving it lower would send it to the Subtitle branch. An element of any other type,
            // or a null element, does nothing.
            when (val element = option.element) {
                is MainVideo -> {
                    // A delete skips the generic tab-click event here. The DeleteOption branch
                    // below logs its own tab click with the delete title.
                    val isDelete = option is EditOption.DeleteOption
                    if (!isDelete) {
                        VideoClipAnalytics.videoClipTabClick(resources.getString(option.title))
                    }
                    // Every main-video option, including delete, logs a function-tab event under
                    // the clip category with the option's title.
                    VideoClipAnalytics.videoFunTabClick(
                        resources.getString(R.string.video_clip_clip),
                        resources.getString(option.title)
                    )
                    // Option types with no branch here fall through to the empty else and do
                    // nothing for a main clip.
                    when (option) {
                        is EditOption.DivisionOption -> {
                            // The split returns false when it cannot happen. That case reuses the
                            // option's disabledTip as its toast, and restoreAt is called only
                            // after a split that succeeded.
                            if (viewModel.mainTrack.splitAtCurrentTime(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.ClipCutOption -> {
                            activity.showFragment(
                                VideoClipFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.TailorOption -> {
                            activity.showFragment(EditCropFragment.newInstance())
                        }
                        is EditOption.MattingOption -> {
                            // Opens the matting screen for the clip's source with request code
                            // 9177. The PipVideo branch uses the same request code.
                            MattingTransferActivity.start(activity, element.source, 9177)
                        }
                        is EditOption.SpeedOption -> {
                            activity.showFragment(EditSpeedFragment.create())
                        }
                        is EditOption.FilterOption -> {
                            activity.showFragment(
                                FilterSelectFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.ShapeOption -> {
                            activity.showFragment(
                                ShapeSelectFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.ReverseOption -> {
                            // The two extra arguments are in the same positions where the PipVideo
                            // crop branch passes R.anim enter and exit resources. Here both are 0.
                            activity.showFragment(
                                ReverseFragment.newInstance(),
                                0,
                                0
                            )
                        }
                        is EditOption.InflexionOption -> {
                            activity.showFragment(EditInflexionSelectFragment.newInstance())
                        }
                        is EditOption.FreezeOption -> {
                            // Runs in the activity's lifecycleScope, so the freeze split is
                            // cancelled if the activity is destroyed. The loading dialog covers
                            // the suspending split. The clip comes from option.element, not from
                            // element.
                            activity.lifecycleScope.launch {
                                activity.showLoadingDialog()
                                if (viewModel.mainTrack.splitWithFreezeFrame(option.element)) {
                                    // restoreAt runs only after a successful freeze split. A
                                    // failed split gives no toast, unlike DivisionOption.
                                    viewModel.materialHelper.restoreAt(R.string.video_clip_freeze)
                                }
                                activity.dismissLoadingDialog()
                            }
                        }
                        is EditOption.VolumeOption -> {
                            activity.showFragment(EditVolumeFragment.newInstance())
                        }
                        is EditOption.StrokeOption -> {
                            activity.showFragment(StrokeSelectFragment.newInstance())
                        }
                        is EditOption.CopyOption -> {
                            // Copy always succeeds as far as this code can tell: no result is
                            // checked, and restoreAt always follows.
                            viewModel.mainTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            // This is the delete's own tab-click event, logged in place of the one
                            // skipped above for DeleteOption.
                            VideoClipAnalytics.videoClipTabClick(resources.getString(R.string.video_clip_delete))
                            // The main track uses removeItem, while every other track here uses
                            // remove. This branch is only reached when the setter left
                            // DeleteOption enabled, meaning the track had more than one clip when
                            // the options were loaded.
                            viewModel.mainTrack.removeItem(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            // Clearing the selection after the removal makes the panel slide out,
                            // so it does not keep showing options for a clip that is gone.
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }
                is PipVideo -> {
                    // Uses the same delete rule for analytics as the main clip, but logs
                    // function-tab events under the picture category.
                    val isDelete = option is EditOption.DeleteOption
                    if (!isDelete) {
                        VideoClipAnalytics.videoClipTabClick(resources.getString(option.title))
                    }
                    VideoClipAnalytics.videoFunTabClick(
                        resources.getString(R.string.video_clip_picture),
                        resources.getString(option.title)
                    )
                    when (option) {
                        is EditOption.DivisionOption -> {
                            // Picture-in-picture clips are split through pipTrack.splitVideo
                            // instead of splitAtCurrentTime. A false result gives the disabledTip
                            // toast, as on the main track.
                            if (viewModel.pipTrack.splitVideo(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.ClipCutOption -> {
                            activity.showFragment(
                                VideoClipFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.TailorOption -> {
                            // Unlike the main clip's crop, this passes explicit enter and exit
                            // animations and no back-stack flag.
                            activity.showFragment(
                                EditCropFragment.newInstance(),
                                R.anim.anim_open_enter,
                                R.anim.anim_open_exit
                            )
                        }
                        is EditOption.MattingOption -> {
                            MattingTransferActivity.start(activity, element.source, 9177)
                        }
                        is EditOption.SpeedOption -> {
                            activity.showFragment(EditSpeedFragment.create())
                        }
                        is EditOption.AnimateOption -> {
                            // AnimateOption is handled for picture-in-picture clips but not for
                            // the main clip, where it would fall to the empty else.
                            activity.showFragment(AnimateSelectFragment.newInstance())
                        }
                        is EditOption.FilterOption -> {
                            activity.showFragment(
                                FilterSelectFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.ShapeOption -> {
                            activity.showFragment(
                                ShapeSelectFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.ReverseOption -> {
                            activity.showFragment(
                                ReverseFragment.newInstance(),
                                0,
                                0
                            )
                        }
                        is EditOption.VolumeOption -> {
                            activity.showFragment(EditVolumeFragment.newInstance())
                        }
                        is EditOption.StrokeOption -> {
                            activity.showFragment(StrokeSelectFragment.newInstance())
                        }
                        is EditOption.InflexionOption -> {
                            activity.showFragment(EditInflexionSelectFragment.newInstance())
                        }
                        is EditOption.CopyOption -> {
                            viewModel.pipTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            // Removing a picture-in-picture clip has no minimum-count rule. The
                            // setter disables delete only for MainVideo.
                            viewModel.pipTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }
                is Music -> {
                    // Audio options log only the function-tab event, with no clip tab-click event,
                    // and deletes are logged too.
                    VideoClipAnalytics.videoFunTabClick(
                        resources.getString(R.string.video_clip_audio),
                        resources.getString(option.title)
                    )
                    when (option) {
                        is EditOption.DivisionOption -> {
                            if (viewModel.musicTrack.splitMusic(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.ClipCutOption -> {
                            activity.showFragment(
                                MusicClipFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.CheckpointOption -> {
                            // CheckpointOption is handled only for Music elements.
                            activity.showFragment(
                                EditCheckpointFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.InflexionOption -> {
                            activity.showFragment(EditInflexionSelectFragment.newInstance())
                        }
                        is EditOption.VolumeOption -> {
                            activity.showFragment(EditVolumeFragment.newInstance())
                        }
                        is EditOption.CopyOption -> {
                            viewModel.musicTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            viewModel.musicTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }
                is Record -> {
                    // Record elements log analytics only for InflexionOption. Split, volume, copy
                    // and delete are not logged.
                    when (option) {
                        is EditOption.DivisionOption -> {
                            if (viewModel.recordTrack.splitRecord(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.InflexionOption -> {
                            // Logged under the record category just before the inflexion fragment
                            // opens.
                            VideoClipAnalytics.videoFunTabClick(
                                resources.getString(R.string.video_clip_record),
                                resources.getString(option.title)
                            )
                            activity.showFragment(EditInflexionSelectFragment.newInstance())
                        }
                        is EditOption.VolumeOption -> {
                            activity.showFragment(EditVolumeFragment.newInstance())
                        }
                        is EditOption.CopyOption -> {
                            viewModel.recordTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            viewModel.recordTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }
                is Dub -> {
                    // Dub elements log no analytics for any option.
                    when (option) {
                        is EditOption.DivisionOption -> {
                            if (viewModel.dubTrack.splitDub(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.VolumeOption -> {
                            activity.showFragment(EditVolumeFragment.newInstance())
                        }
                        is EditOption.CopyOption -> {
                            viewModel.dubTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            viewModel.dubTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }

                is Effect -> {
                    // Every effect option is logged under the effect category before dispatch.
                    VideoClipAnalytics.videoFunTabClick(
                        resources.getString(R.string.video_clip_effect),
                        resources.getString(option.title)
                    )
                    when (option) {
                        is EditOption.DivisionOption -> {
                            if (viewModel.effectTrack.splitEffect(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.ReplaceOption -> {
                            // ReplaceOption opens the effect picker. It is handled only for Effect
                            // elements.
                            activity.showFragment(EffectSelectFragment.create())
                        }
                        is EditOption.CopyOption -> {
                            viewModel.effectTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            viewModel.effectTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }

                is SubtitleAuto -> {
                    // SubtitleAuto and Subtitle log under the same subtitle category, and both use
                    // the same editSubtitle indices: 0 for content, 1 for style, 2 for location
                    // and 4 for template.
                    VideoClipAnalytics.videoFunTabClick(
                        resources.getString(R.string.video_clip_subtitle),
                        resources.getString(option.title)
                    )
                    when (option) {
                        is EditOption.DivisionOption -> {
                            // Split and delete go to subtitleAutoTrack, but copy below goes to
                            // subtitleTrack.copyAttachedElement.
                            if (viewModel.subtitleAutoTrack.splitAtCurrentTime(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.ContentOption -> {
                            // The second argument picks which subtitle edit the activity opens,
                            // and the numbers match the Subtitle branch.
                            activity.editSubtitle(element, 0)
                        }
                        is EditOption.TemplateOption -> {
                            activity.editSubtitle(element, 4)
                        }
                        is EditOption.LocationOption -> {
                            activity.editSubtitle(element, 2)
                        }
                        is EditOption.DubOption -> {
                            activity.showFragment(
                                EditDubSelectFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.AnimateOption -> {
                            activity.showFragment(AnimateSelectFragment.newInstance())
                        }
                        is EditOption.StyleOption -> {
                            activity.editSubtitle(element, 1)
                        }
                        is EditOption.CopyOption -> {
                            // The copy is made through subtitleTrack, not subtitleAutoTrack, using
                            // copyAttachedElement instead of duplicate.
                            viewModel.subtitleTrack.copyAttachedElement(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            // Removal uses subtitleAutoTrack, the same track that handles the
                            // split above.
                            viewModel.subtitleAutoTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }
                is Subtitle -> {
                    // Plain subtitles have the same set of options as SubtitleAuto. Every
                    // operation here goes through subtitleTrack, and copy uses duplicate.
                    VideoClipAnalytics.videoFunTabClick(
                        resources.getString(R.string.video_clip_subtitle),
                        resources.getString(option.title)
                    )
                    when (option) {
                        is EditOption.DivisionOption -> {
                            if (viewModel.subtitleTrack.splitAtCurrentTime(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.ContentOption -> {
                            activity.editSubtitle(element, 0)
                        }
                        is EditOption.TemplateOption -> {
                            activity.editSubtitle(element, 4)
                        }
                        is EditOption.LocationOption -> {
                            activity.editSubtitle(element, 2)
                        }
                        is EditOption.DubOption -> {
                            activity.showFragment(
                                EditDubSelectFragment.newInstance(),
                                addToBackStack = true
                            )
                        }
                        is EditOption.AnimateOption -> {
                            activity.showFragment(AnimateSelectFragment.newInstance())
                        }
                        is EditOption.StyleOption -> {
                            activity.editSubtitle(element, 1)
                        }
                        is EditOption.CopyOption -> {
                            // duplicate is used here, while SubtitleAuto copies with
                            // copyAttachedElement on the same track.
                            viewModel.subtitleTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            viewModel.subtitleTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }
                is Sticker -> {
                    // Sticker elements log no analytics. The split goes through splitAtCurrentTime
                    // on stickerTrack.
                    when (option) {
                        is EditOption.DivisionOption -> {
                            if (viewModel.stickerTrack.splitAtCurrentTime(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.AnimateOption -> {
                            activity.showFragment(AnimateSelectFragment.newInstance())
                        }
                        is EditOption.CopyOption -> {
                            viewModel.stickerTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            viewModel.stickerTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }
                is DynamicSticker -> {
                    when (option) {
                        is EditOption.DivisionOption -> {
                            // Dynamic stickers split through their own splitSticker method, and a
                            // false result shows the disabledTip toast.
                            if (viewModel.dynamicStickerTrack.splitSticker(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.AnimateOption -> {
                            activity.showFragment(AnimateSelectFragment.newInstance())
                        }
                        is EditOption.CopyOption -> {
                            viewModel.dynamicStickerTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            viewModel.dynamicStickerTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }
                is Watermark -> {
                    // Watermark elements log no analytics. Content, tile and style open the
                    // watermark editor at indices 10, 15 and 0.
                    when (option) {
                        is EditOption.DivisionOption -> {
                            if (viewModel.watermarkTrack.splitAtCurrentTime(element)) {
                                viewModel.materialHelper.restoreAt(R.string.video_clip_media_division)
                            } else {
                                showToast(option.disabledTip)
                            }
                        }
                        is EditOption.ContentOption -> {
                            // editWatermarkAt takes the element and an index. UcrOption below uses
                            // editWatermark, which takes no index.
                            activity.editWatermarkAt(element, 10)
                        }
                        is EditOption.TileOption -> {
                            activity.editWatermarkAt(element, 15)
                        }
                        is EditOption.StyleOption -> {
                            activity.editWatermarkAt(element, 0)
                        }
                        is EditOption.UcrOption -> {
                            // The only watermark option that calls editWatermark without an index.
                            activity.editWatermark(element)
                        }
                        is EditOption.AnimateOption -> {
                            activity.showFragment(AnimateSelectFragment.newInstance())
                        }
                        is EditOption.CopyOption -> {
                            viewModel.watermarkTrack.duplicate(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_copy)
                        }
                        is EditOption.DeleteOption -> {
                            viewModel.watermarkTrack.remove(element)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_delete)
                            viewModel.currentElement = null
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Runs on every selection of a non-null element and on every tracked action on the current
     * element, so the conditions inside are checked each time, not just once.
     */
    private fun showWatermarkGuideIfNeeded(element: Element, activity: EditActivity) {
        // Deferred to the next frame so that bottom and recyclerView.height are measured.
        // isGuideShown() is also read at that time, not when the call was queued.
        post {
            // All three conditions must hold: the element is a Watermark, it is fullscreen, and
            // EditWatermarkGuideFragment reports the guide as not yet shown. Any other element
            // type returns without doing anything.
            if (element is Watermark && element.isFullscreen && !EditWatermarkGuideFragment.isGuideShown()) {
                // Puts the option list back at its first item before the guide opens over it.
                recyclerView.scrollToPosition(0)
                // The guide receives dpToPixels(208) and a vertical position. bottom is this
                // view's lower edge in its parent's coordinates. For example, bottom = 1800 px and
                // recyclerView.height = 200 px give 1800 − 100 = 1700. The trailing 0, 0 are in
                // the same positions as in the other showFragment calls that pass 0, 0.
                activity.showFragment(
                    EditWatermarkGuideFragment.newInstance(
                        dpToPixels(208),
                        bottom - recyclerView.height / 2
                    ),
                    0,
                    0
                )
            }
        }
    }
}
