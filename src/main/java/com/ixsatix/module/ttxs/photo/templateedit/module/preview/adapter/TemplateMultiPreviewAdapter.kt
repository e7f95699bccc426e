/*
 * Backs a ViewPager with one preview page per TemplatePreviewBean. getItem picks a video preview
 * fragment when the bean's painter info holds any video element, and an image preview fragment
 * otherwise. As a FragmentStatePagerAdapter, it creates pages on demand and saves their state when
 * they are removed.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixsatix.module.ttxs.photo.templateedit.home.ExportTypeHelper
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.TemplateImagePreviewFragment
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.TemplateVideoPreviewFragment
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.bean.TemplatePreviewBean

class TemplateMultiPreviewAdapter(
    val fragmentManager: androidx.fragment.app.FragmentManager,
    private val previewList: List<TemplatePreviewBean>
) : androidx.fragment.app.FragmentStatePagerAdapter(fragmentManager) {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    /**
     * The page count and order follow the given list exactly, so an empty list yields no pages.
     */
    override fun getCount(): Int = previewList.size

    override fun getItem(position: Int): Fragment {
        val previewBean = previewList[position]
        // The check covers all elements of the page, so one video element anywhere makes the whole
        // page a video preview.
        return if (ExportTypeHelper.hasVideoElement(previewBean.painterInfo.allElements)) {
             TemplateVideoPreviewFragment.newInstance(previewBean)
        } else {
            TemplateImagePreviewFragment.newInstance(previewBean)
        }
    }



}
