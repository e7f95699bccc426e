/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/view_edit_player.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.view_edit_player.view

import android.view.View
import com.ixsatix.painter.editor.GDImageEditView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.EditBoundsView
import com.ixsatix.video.clip.edit.view.EditRatioMaskView
import com.ixsatix.xplayer.XPlayerViewTarget

val View.boundsView: EditBoundsView get() = findViewById(R.id.boundsView)
val View.graphicView: GDImageEditView get() = findViewById(R.id.graphicView)
val View.maskView: EditRatioMaskView get() = findViewById(R.id.maskView)
val View.playerViewTarget: XPlayerViewTarget get() = findViewById(R.id.playerViewTarget)
