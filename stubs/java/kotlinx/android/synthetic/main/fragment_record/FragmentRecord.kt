/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_record.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_record

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.fragment.record.RecordWaveView

val Fragment.panelView: RelativeLayout get() = requireView().findViewById(R.id.panelView)
val Fragment.recordButton: TextView get() = requireView().findViewById(R.id.recordButton)
val Fragment.recordWaveView: RecordWaveView get() = requireView().findViewById(R.id.recordWaveView)
val Fragment.timeContainer: RelativeLayout get() = requireView().findViewById(R.id.timeContainer)
val Fragment.timeLabel: TextView get() = requireView().findViewById(R.id.timeLabel)
