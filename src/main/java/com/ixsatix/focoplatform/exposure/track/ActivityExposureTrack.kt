/*
 * Reports each group and id pair only once, and lets a screen's groups report again after the
 * screen has been away for a while. It watches activity lifecycles, and the fragment lifecycles of
 * each FragmentActivity created afterwards. It notes when a screen stops and, on resume, clears
 * the cache group named after that screen if 30 seconds or more have passed.
 */
package com.ixsatix.focoplatform.exposure.track

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ixsatix.analytics.android.sdk.analyticsa.StackStates
import com.ixsatix.focoplatform.exposure.ExposureData

class ActivityExposureTrack(private val application: Application, private val name: String) : ExposureTrack(), Application.ActivityLifecycleCallbacks {

    init {
        application.registerActivityLifecycleCallbacks(this)
    }
    interface ExposureKeyProvider {
        fun getExposureKey(): String
    }
    /**
     * Holds the stop time per screen key. An entry is removed when the screen resumes, whatever
     * the gap.
     */
    private val stopTimes by lazy { HashMap<String, Long>() }

    private fun onResumed(o: Any?) {
        if (o != null) {
            val key = getTrackKey(o)
            val time = stopTimes.remove(key)
            if (time != null) {
                val now = System.currentTimeMillis()
                // A screen stopped at 1000 ms and resumed at 40000 ms gives 39000 ms, so the group
                // is cleared. If it resumes at 20000 ms, the group stays and repeated ids remain
                // suppressed.
                if ((now - time) >= 30_000L) {
                    clearGroup(key)
                }
            }
        }
    }

    private fun onStopped(o: Any?) {
        if (o != null) {
            stopTimes[getTrackKey(o)] = System.currentTimeMillis()
        }
    }

    private fun getTrackKey(o: Any): String {
        // Without a provided key the class simple name is used, so two instances of one class
        // share a key.
        return if (o is ExposureKeyProvider) {
            o.getExposureKey()
        } else {
            o.javaClass.simpleName
        }
    }

    /**
     * 上报数据
     */
    override fun track2(data: ExposureData) {
        log("onTrack -> data=${data}")
        val subCache = cache[data.group] ?: HashMap<String, ExposureCompleteData>().apply { cache[data.group] = this }
        if (subCache[data.id] != null) {
            log(" 已上报")
            return
        }
        log(" 开始上报")

        subCache[data.id] = ExposureCompleteData(System.currentTimeMillis(), data)
        // Only after the first record for this id is stored does an object of this type have track
        // called.
        if (data.obj is StackStates.End) {
            data.obj.track();
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val fragmentActivity = activity as? FragmentActivity
        if (fragmentActivity != null) {
            val fm = fragmentActivity.supportFragmentManager
            fm?.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    onResumed(f)
                }

                override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                    onStopped(f)
                }
            }, false);
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        onResumed(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        onStopped(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

}
