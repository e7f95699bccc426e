/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_background_upload.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_background_upload

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R

val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
