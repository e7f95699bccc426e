/*
 * Shows a text step and then an image step in a ViewPager2 with swiping turned off, so pages
 * change only when CreateDaySignViewModel posts to posLiveData. Back presses go to the view model
 * instead of closing the screen. Starter.start launches the activity with the caller's "from"
 * value as an extra.
 */
package com.pelvivia.pelvivia.ui.daytosign

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelvivia.pelvivia.databinding.ActivityCreateDaySignBinding
import com.pelvivia.pelvivia.ui.daytosign.vm.CreateDaySignViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingActivity

class CreateDaySignActivity : FocoViewBindingActivity<ActivityCreateDaySignBinding>() {

    companion object Starter {

        fun start(context: Context, from: String) {
            val intent = Intent(context, CreateDaySignActivity::class.java)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    /**
     * Created once per activity instance, and the adapter hands back these same objects by
     * position.
     */
    private val mFragments :ArrayList<Fragment> by lazy {
        arrayListOf(CreateDaySignTextFragment(),CreateDaySignImageFragment())
    }

    private val mViewModel:CreateDaySignViewModel by lazy {
        ViewModelProvider(this).get(CreateDaySignViewModel::class.java)
    }

    override fun onContentReady() {
        super.onContentReady()
        binding.vp.isUserInputEnabled = false//不让滑
        binding.vp.offscreenPageLimit = 1
        val adapter = CreateDaySignAdapter()
        binding.vp.adapter = adapter

        mViewModel.posLiveData.observe(this,{
            // A negative position means leaving the screen. It calls super.onBackPressed because
            // the override below would only ask the view model again.
            if (it < 0) {
                super.onBackPressed()
            } else {
                // Out-of-range positions are clamped, so a position of 5 with two fragments shows
                // page 1.
                binding.vp.currentItem = if (it >= mFragments.size) {
                    mFragments.size - 1
                } else {
                    it
                }
            }
        })
    }

    override fun onBackPressed() {
        mViewModel.moveToPrevious()
    }

    inner class CreateDaySignAdapter : FragmentStateAdapter(this@CreateDaySignActivity) {
        override fun createFragment(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getItemCount(): Int {
            return mFragments.size
        }
    }
}
