/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_animate.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_animate

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R

val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
