/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_effect.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_effect

import androidx.fragment.app.Fragment
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView

val Fragment.recyclerView: EditExposeRecyclerView get() = requireView().findViewById(R.id.recyclerView)
