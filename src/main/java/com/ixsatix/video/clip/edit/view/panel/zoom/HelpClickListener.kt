/*
 * A click handler that opens the zoom tips details panel in the given activity, with the show
 * animation turned off.
 */
package com.ixsatix.video.clip.edit.view.panel.zoom

import android.view.View
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.model.EditTips
import com.ixsatix.video.clip.edit.view.panel.tips.TipsDetailsFragment

internal class HelpClickListener(val activity: EditActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.showPanelFragment(TipsDetailsFragment.newInstance(EditTips.ZOOMIN()), showAnimation = false)
    }
}
