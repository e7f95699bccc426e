/*
 * Shows a full-screen tips page with two stroke step images. When the view is created it switches
 * the status bar to a light gray color with dark icons. The close button restores a black bar with
 * light icons, then removes the fragment with slide animations.
 */
package com.ixsatix.video.clip.edit.view.fragment.stroke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.ixsatix.video.R
import com.ixsatix.video.clip.extension.dpToPixels
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.fragment_edit_stroke_tips.*

class StrokeTipsFragment : Fragment() {

    companion object {
        fun newInstance(): StrokeTipsFragment {
            return StrokeTipsFragment()
        }
    }

    // Lazy, so the activity is only looked up in `onViewCreated`, once the fragment is attached.
    private val mImmersionBar: ImmersionBar by lazy {
        ImmersionBar.with(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_stroke_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mImmersionBar.statusBarDarkFont(true, 0.2f).statusBarColor(R.color.gray_f1f2f4).fitsSystemWindows(true).init()

        // Rounds the corners by 10 dp converted to pixels before the image loads into the view.
        imgStep1.setCornerRadius(10.dpToPixels(), 0)
        Glide.with(view).load(R.drawable.tips_stroke_step1).into(imgStep1)
        imgStep2.setCornerRadius(10.dpToPixels(), 0)
        Glide.with(view).load(R.drawable.tips_stroke_step2).into(imgStep2)
        closeView.setOnClickListener { dismiss() }
    }

    private fun dismiss() {
        // The status bar is restored only on this path, before the fragment's removal is
        // committed.
        mImmersionBar.statusBarDarkFont(false, 1f).statusBarColor(R.color.black).fitsSystemWindows(true).init()
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.slide_out_down,
            )
            .remove(this)
            .commit()
    }

}
