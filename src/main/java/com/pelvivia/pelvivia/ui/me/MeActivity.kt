/*
 * Shows the "me" screen as a Flutter page hosted in a FlutterBoost fragment inside a framed
 * activity. initView styles the root, toolbar strip, close button and arrow, then adds the
 * fragment to the content container. Both the close button and the arrow end the activity.
 */
package com.pelvivia.pelvivia.ui.me

import androidx.fragment.app.Fragment

import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.ActivityMeBinding
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.ixsatix.focoplatform.utils.shape.shape

class MeActivity : FocoViewBindingActivity<ActivityMeBinding>() {

    /**
     * The fragment is built on first access, pointing at the "/me" route on a cached Flutter
     * engine.
     */
    val fragment: Fragment by lazy {
        FlutterBoostFragment.CachedEngineFragmentBuilder().url("/me").build()
    }

    override fun onContentReady() {
        transparentStatusBar(true)
        binding.apply {
            rootView.background = this@MeActivity.shape(-1)
                .setSolidColor(R.color.c_4D000000)
                .createDrawable()
            flTools.apply {
                // The toolbar is 35 tall and sits 44 from the top, and its rounded white
                // background uses a radius of 12.
                setUIViewSize(heightDp = 35F)
                setUIViewMargins(topDp = 44F)
                background = this.shape(-1).setCornerRadius(12F)
                    .setSolidColor(R.color.white)
                    .createDrawable()
            }
            flContent.apply {
                // The content container starts 57 from the top.
                setUIViewMargins(topDp = 57F)
            }
            btnClose.setOnClickListener {
                finish()
            }
            ivArrow.apply {
                setUIViewSize(widthDp = 29F, heightDp = 29F)
                setUIViewMargins(topDp = 4F)
            }
        }
        binding.ivArrow.setOnClickListener {
            finish()
        }
        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // the change may then be lost on restore.
        supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment).commitAllowingStateLoss()
    }
}
