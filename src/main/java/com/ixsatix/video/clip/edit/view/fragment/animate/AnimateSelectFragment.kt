/*
 * Shows a panel for choosing the intro, loop or outro animation of the element currently selected
 * in the shared EditViewModel. On view creation it checks that the current element is a
 * VisibleElement, saves the playhead, wires the three tab buttons and the dismiss targets, then
 * opens the intro tab. Each tab switch picks one of three lazily built Item lists and hands it,
 * with the tab index, to a new AnimateFragment in the child container. The lists depend on the
 * element's type and the detected app type, so element must be set before any list is read.
 */
package com.ixsatix.video.clip.edit.view.fragment.animate

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AppType
import com.ixsatix.video.clip.base.AppTypeDetector
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.xplayer.instruction.XElementAnimationInstruction

/**
 * All state the panel needs comes from the activity-scoped EditViewModel, so the fragment takes no
 * arguments and keeps only the saved playhead and the element being animated.
 */
class AnimateSelectFragment : Fragment() {

    /**
     * Playhead at open, written back to the view model on dismiss.
     */
    private var currentTime = 0L

    companion object {
        /**
         * Takes no parameters. The element and time are read from the view model in onViewCreated,
         * not from a Bundle.
         */
        fun newInstance(): AnimateSelectFragment {
            return AnimateSelectFragment()
        }
    }

    /**
     * Scoped to the hosting activity, so this is the same EditViewModel instance other fragments
     * of that activity read and write.
     */
    private val viewModel by activityViewModels<EditViewModel>()
    /**
     * Set only in onViewCreated when the current element is a VisibleElement. The three lazy lists
     * read it, so touching them before that assignment throws.
     */
    private lateinit var element: VisibleElement

    // Subtitles outside the Foco apps use the text-specific icons
    private val onItems by lazy {
        // Evaluated once per fragment instance, on first access. The Subtitle check and app type
        // seen at that moment fix the icons for the life of the fragment. Both branches hold six
        // items, with the none item first and a null type. They differ in icons, and the last
        // entry differs in its label.
        if (element is Subtitle && AppTypeDetector.getAppType() != AppType.FocoVideo && AppTypeDetector.getAppType() != AppType.PelviVia) {
            listOf(
                Item(
                    R.string.video_animate_none, R.drawable.selector_anim_none,
                    null
                ),
                Item(
                    R.string.video_animate_pluse, R.drawable.ic_text_pulse,
                    XElementAnimationInstruction.XElementAnimationType.PopEmphasis.value
                ),
                Item(
                    R.string.video_animate_shake, R.drawable.ic_text_shake,
                    XElementAnimationInstruction.XElementAnimationType.SwingEmphasis.value
                ),
                Item(
                    R.string.video_animate_bounce, R.drawable.ic_text_bounce,
                    XElementAnimationInstruction.XElementAnimationType.JumpEmphasis.value
                ),
                Item(
                    R.string.video_animate_flick, R.drawable.ic_text_flick,
                    XElementAnimationInstruction.XElementAnimationType.FlickerEmphasis.value
                ),
                Item(
                    R.string.video_animate_roll, R.drawable.ic_text_roll,
                    XElementAnimationInstruction.XElementAnimationType.MovingEmphasis.value
                )
            )
        } else {
            listOf(
                Item(
                    R.string.video_animate_none, R.drawable.selector_anim_none,
                    null
                ),
                Item(
                    R.string.video_animate_pluse, R.drawable.ic_pulse,
                    XElementAnimationInstruction.XElementAnimationType.PopEmphasis.value
                ),
                Item(
                    R.string.video_animate_shake, R.drawable.ic_shake,
                    XElementAnimationInstruction.XElementAnimationType.SwingEmphasis.value
                ),
                Item(
                    R.string.video_animate_bounce, R.drawable.ic_bounce,
                    XElementAnimationInstruction.XElementAnimationType.JumpEmphasis.value
                ),
                Item(
                    R.string.video_animate_flick, R.drawable.ic_flick,
                    XElementAnimationInstruction.XElementAnimationType.FlickerEmphasis.value
                ),
                Item(
                    R.string.video_animate_vibrate, R.drawable.ic_vibrate,
                    XElementAnimationInstruction.XElementAnimationType.MovingEmphasis.value
                )
            )
        }
    }

    /**
     * Intro list with eight entries: none, four slides, and three fade or scale variants. The same
     * emphasis condition as onItems decides between the text-specific and the general drawables.
     */
    private val inItems by lazy {
        if (element is Subtitle && AppTypeDetector.getAppType() != AppType.FocoVideo && AppTypeDetector.getAppType() != AppType.PelviVia) {
            listOf(
                Item(
                    R.string.video_animate_none, R.drawable.selector_anim_none,
                    null
                ),
                Item(
                    R.string.video_animate_in_slide_right, R.drawable.ic_text_in_slide_right,
                    XElementAnimationInstruction.XElementAnimationType.SlideIn_Left.value
                ),
                Item(
                    R.string.video_animate_in_slide_left, R.drawable.ic_text_in_slide_left,
                    XElementAnimationInstruction.XElementAnimationType.SlideIn_Right.value
                ),
                Item(
                    R.string.video_animate_in_slide_up, R.drawable.ic_text_in_slide_up,
                    XElementAnimationInstruction.XElementAnimationType.SlideIn_Down.value
                ),
                Item(
                    R.string.video_animate_in_slide_down, R.drawable.ic_text_in_slide_down,
                    XElementAnimationInstruction.XElementAnimationType.SlideIn_Up.value
                ),
                Item(
                    R.string.video_animate_in_scale_up, R.drawable.ic_text_in_scale_out,
                    XElementAnimationInstruction.XElementAnimationType.FadeIn.value
                ),
                Item(
                    R.string.video_animate_in_zoom_out, R.drawable.ic_text_in_zoom_out,
                    XElementAnimationInstruction.XElementAnimationType.FadeScaleUpIn.value
                ),
                Item(
                    R.string.video_animate_in_zoom_in, R.drawable.ic_text_in_zoom_in,
                    XElementAnimationInstruction.XElementAnimationType.FadeScaleDownIn.value
                )
            )
        } else {
            // Same eight animation types in the same order as the subtitle branch, so a given
            // index maps to the same type whichever branch was taken.
            listOf(
                Item(
                    R.string.video_animate_none, R.drawable.selector_anim_none,
                    null
                ),
                Item(
                    R.string.video_animate_in_slide_right, R.drawable.ic_in_slide_right,
                    XElementAnimationInstruction.XElementAnimationType.SlideIn_Left.value
                ),
                Item(
                    R.string.video_animate_in_slide_left, R.drawable.ic_in_slide_left,
                    XElementAnimationInstruction.XElementAnimationType.SlideIn_Right.value
                ),
                Item(
                    R.string.video_animate_in_slide_up, R.drawable.ic_in_slide_up,
                    XElementAnimationInstruction.XElementAnimationType.SlideIn_Down.value
                ),
                Item(
                    R.string.video_animate_in_slide_down, R.drawable.ic_in_slide_down,
                    XElementAnimationInstruction.XElementAnimationType.SlideIn_Up.value
                ),
                Item(
                    R.string.video_animate_in_scale, R.drawable.ic_in_scale,
                    XElementAnimationInstruction.XElementAnimationType.FadeIn.value
                ),
                Item(
                    R.string.video_animate_in_zoom_out, R.drawable.ic_in_zoom_out,
                    XElementAnimationInstruction.XElementAnimationType.FadeScaleUpIn.value
                ),
                Item(
                    R.string.video_animate_in_zoom_in, R.drawable.ic_in_zoom_in,
                    XElementAnimationInstruction.XElementAnimationType.FadeScaleDownIn.value
                )
            )
        }
    }

    /**
     * Outro list with eight entries. The slide-out items reuse the slide-in drawables of the
     * matching branch rather than separate outro icons.
     */
    private val outItems by lazy {
        if (element is Subtitle && AppTypeDetector.getAppType() != AppType.FocoVideo && AppTypeDetector.getAppType() != AppType.PelviVia) {
            listOf(
                Item(
                    R.string.video_animate_none, R.drawable.selector_anim_none,
                    null
                ),
                Item(
                    R.string.video_animate_out_fade_out, R.drawable.ic_text_out_fade_out,
                    XElementAnimationInstruction.XElementAnimationType.FadeOut.value
                ),
                Item(
                    R.string.video_animate_out_zoom_out, R.drawable.ic_text_out_zoom_out,
                    XElementAnimationInstruction.XElementAnimationType.ScaleDownFadeOut.value
                ),
                Item(
                    R.string.video_animate_out_zoom_in, R.drawable.ic_text_out_zoom_in,
                    XElementAnimationInstruction.XElementAnimationType.ScaleUpFadeOut.value
                ),
                Item(
                    R.string.video_animate_out_slide_left, R.drawable.ic_text_in_slide_left,
                    XElementAnimationInstruction.XElementAnimationType.SlideOut_Left.value
                ),
                Item(
                    R.string.video_animate_out_slide_right, R.drawable.ic_text_in_slide_right,
                    XElementAnimationInstruction.XElementAnimationType.SlideOut_Right.value
                ),
                Item(
                    R.string.video_animate_out_slide_up, R.drawable.ic_text_in_slide_up,
                    XElementAnimationInstruction.XElementAnimationType.SlideOut_Up.value
                ),
                Item(
                    R.string.video_animate_out_slide_down, R.drawable.ic_text_in_slide_down,
                    XElementAnimationInstruction.XElementAnimationType.SlideOut_Down.value
                )
            )
        } else {
            // General-icon outro list. Its type order matches the subtitle branch entry for entry.
            listOf(
                Item(
                    R.string.video_animate_none, R.drawable.selector_anim_none,
                    null
                ),
                Item(
                    R.string.video_animate_out_fade_out, R.drawable.ic_out_fade_out,
                    XElementAnimationInstruction.XElementAnimationType.FadeOut.value
                ),
                Item(
                    R.string.video_animate_out_zoom_out, R.drawable.ic_out_zoom_out,
                    XElementAnimationInstruction.XElementAnimationType.ScaleDownFadeOut.value
                ),
                Item(
                    R.string.video_animate_out_zoom_in, R.drawable.ic_out_zoom_in,
                    XElementAnimationInstruction.XElementAnimationType.ScaleUpFadeOut.value
                ),
                Item(
                    R.string.video_animate_out_slide_left, R.drawable.ic_in_slide_left,
                    XElementAnimationInstruction.XElementAnimationType.SlideOut_Left.value
                ),
                Item(
                    R.string.video_animate_out_slide_right, R.drawable.ic_in_slide_right,
                    XElementAnimationInstruction.XElementAnimationType.SlideOut_Right.value
                ),
                Item(
                    R.string.video_animate_out_slide_up, R.drawable.ic_in_slide_up,
                    XElementAnimationInstruction.XElementAnimationType.SlideOut_Up.value
                ),
                Item(
                    R.string.video_animate_out_slide_down,
                    R.drawable.ic_in_slide_down,
                    XElementAnimationInstruction.XElementAnimationType.SlideOut_Down.value
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot lets the fragment manager attach the view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_edit_animate_select, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The panel height is taken from coverHelper.clipWidth, so the panel size follows that
        // value rather than the layout file.
        requireView().findViewById<ConstraintLayout>(R.id.panelView).layoutParams.height =
            viewModel.coverHelper.clipWidth

        // Only visible elements can be animated; otherwise close the panel right away
        (viewModel.currentElement as? VisibleElement)?.let {
            // Holds the element for the lazy lists. Reached only when the current element is a
            // VisibleElement.
            element = it
        } ?: run {
            // Read currentTime first so that dismiss writes the same time back to
            // viewModel.currentTime.
            currentTime = viewModel.currentTime
            dismiss()
            // Returning here keeps execution from reaching changeTab(0), which would read a lazy
            // list and, with element still unset, throw.
            return
        }

        // Whatever changes viewModel.currentTime while the panel is open is overwritten with this
        // value when dismiss runs.
        currentTime = viewModel.currentTime

        requireView().findViewById<TextView>(R.id.inButton).setOnClickListener {
            // Tab indices are 0 for intro, 1 for loop and 2 for outro. changeTab uses the same
            // numbers to choose the label, the list and the argument passed to AnimateFragment.
            changeTab(0)
        }

        requireView().findViewById<TextView>(R.id.onButton).setOnClickListener {
            changeTab(1)
        }

        requireView().findViewById<TextView>(R.id.outButton).setOnClickListener {
            changeTab(2)
        }

        // A click that reaches the root view closes the panel in the same way the confirm button
        // does.
        view.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            // Confirm does nothing beyond dismiss. It follows the same pause, restore and time
            // write-back path as a tap on the root view.
            dismiss()
        }

        // Opens on the intro tab every time the view is created, so the tab chosen before a view
        // recreation is not restored here.
        changeTab(0)
    }

    /**
     * Each call rebuilds the tab state from scratch: it sets the selection flags, the label, the
     * list and a new child fragment. Calling it twice with the same position therefore replaces
     * the child fragment again.
     */
    private fun changeTab(position: Int) {
        // All three flags are assigned on every call, so exactly one button is selected for
        // positions 0 to 2. For any other value, none is selected.
        requireView().findViewById<TextView>(R.id.inButton).isSelected = position == 0
        requireView().findViewById<TextView>(R.id.onButton).isSelected = position == 1
        requireView().findViewById<TextView>(R.id.outButton).isSelected = position == 2

        when (position) {
            0 -> requireView().findViewById<TextView>(R.id.labelView)
                .setText(R.string.video_animate_intro_animation)
            1 -> requireView().findViewById<TextView>(R.id.labelView)
                .setText(R.string.video_animate_loop_animation)
            else -> {
                // Any position other than 0 or 1 lands here, so an out-of-range value still shows
                // the outro label and, below, the outro list.
                requireView().findViewById<TextView>(R.id.labelView)
                    .setText(R.string.video_animate_outro_animation)
            }
        }

        // The first access to a list builds it. For example, opening the loop tab for a Subtitle
        // builds onItems with the text icons, and that list is reused on later visits.
        val items = when (position) {
            0 -> inItems
            1 -> onItems
            else -> outItems
        }

        // The tab index travels with the list, so the child fragment knows which kind of animation
        // its items describe.
        val fragment = AnimateFragment.newInstance(
            position, items
        )
        // replace removes whichever AnimateFragment the previous tab put in fragmentContainer.
        // commit is asynchronous, so the swap happens after this method returns.
        childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    /**
     * Runs both on normal close and on the early exit from onViewCreated. In both cases
     * currentTime has already been read from the view model, so the time write-back restores the
     * value seen at open.
     */
    private fun dismiss() {
        viewModel.playerHelper.pauseAt()
        // The string resource passed here is the animate label, the same one that identifies this
        // tool.
        viewModel.materialHelper.restoreAt(R.string.video_clip_animate)
        viewModel.currentTime = currentTime
        // Removes this fragment from the parent manager that added it. The custom animations apply
        // to this removal transaction.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down).remove(this).commit()
    }

    /**
     * Describes one selectable animation. name and icon are resource ids, and type is the
     * animation type value, with null for the none entries in the lists above.
     */
    data class Item(
        val name: Int,
        val icon: Int,
        val type: Int?
    ) : Parcelable, MultiItemEntity {

        /**
         * Reads fields in the same order writeToParcel writes them: name, icon, then type. The as?
         * Int cast turns a written null back into null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readValue(Int::class.java.classLoader) as? Int
        )

        /**
         * The adapter library uses itemType to choose a view type. An item whose type equals
         * NONE.value gets 0, and every other item gets 1.
         */
        override val itemType: Int
            get() {
                return when (type) {
                    XElementAnimationInstruction.XElementAnimationType.NONE.value -> 0
                    else -> 1
                }
            }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(name)
            parcel.writeInt(icon)
            // writeValue is used instead of writeInt so that a null type can be written and read
            // back.
            parcel.writeValue(type)
        }

        override fun describeContents(): Int {
            // Returns 0 because the item holds only ints and no file descriptors.
            return 0
        }

        /**
         * Named CREATOR so the Android Parcelable machinery finds it when rebuilding an Item, for
         * example a list stored in a Bundle.
         */
        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            override fun newArray(size: Int): Array<Item?> {
                // Returns an array of nulls of the requested size. The Parcelable machinery fills
                // it item by item.
                return arrayOfNulls(size)
            }
        }
    }

}
