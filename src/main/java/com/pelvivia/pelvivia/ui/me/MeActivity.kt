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
import com.ixsatix.focoplatform.ext.setupImmersionBar
import com.ixsatix.focoplatform.utils.setViewMargins
import com.ixsatix.focoplatform.utils.setViewSize
import com.ixsatix.focoplatform.utils.drawable.DrawableBuilder
import com.idlefish.flutterboost.containers.FlutterBoostFragment

class MeActivity : FocoViewBindingActivity<ActivityMeBinding>() {

    /**
     * The fragment is built on first access, pointing at the "/me" route on a cached Flutter
     * engine.
     */
    val fragment: Fragment by lazy {
        FlutterBoostFragment.CachedEngineFragmentBuilder().url("/me").build()
    }

    override fun initView() {
        setupImmersionBar(true)
        binding.apply {
            rootView.background = DrawableBuilder.fromContext(this@MeActivity)
                .solidColor(R.color.c_4D000000)
                .build()
            flTools.apply {
                // The toolbar is 35 tall and sits 44 from the top, and its rounded white
                // background uses a radius of 12.
                setViewSize(vertical = 35F)
                setViewMargins(top = 44F)
                background = DrawableBuilder.fromView(this).cornerRadius(12F)
                    .solidColor(R.color.white)
                    .build()
            }
            flContent.apply {
                // The content container starts 57 from the top.
                setViewMargins(top = 57F)
            }
            btnClose.setOnClickListener {
                finish()
            }
            ivArrow.apply {
                setViewSize(horizontal = 29F, vertical = 29F)
                setViewMargins(top = 4F)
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
