/*
 * Shows a list of tutorial cards loaded through TutorialsViewModel. initData builds the views
 * first, then observeContent registers an observer on the view model's data and starts loadData. A
 * non-null result switches the loading view to success and passes non-empty banner resources to
 * TutorialsAdapter. A null result shows an error whose retry calls loadData again. The companion
 * start opens the screen from any Context.
 */
package com.pelvivia.pelvivia.ui.tutorial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.ActivityTutorialsBinding
import com.pelvivia.pelvivia.analytics.event.AnalyticsTracker
import com.pelvivia.pelvivia.ui.tutorial.adapter.TutorialsAdapter
import com.pelvivia.pelvivia.ui.tutorial.vm.TutorialsViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.ExhibitionModulesRequest
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize

class TutorialsActivity : FocoViewBindingActivity<ActivityTutorialsBinding>() {

    private val viewModel: TutorialsViewModel by lazy {
        val canonicalName = TutorialsViewModel::class.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key follows the ViewModelProvider default-key format, so this activity-scoped
        // instance is the one a plain get(TutorialsViewModel::class.java) would return, and it
        // survives configuration changes.
        ViewModelProvider(this).get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", TutorialsViewModel::class.java)
    }
    private val adapter: TutorialsAdapter by lazy { TutorialsAdapter(ArrayList()) }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, TutorialsActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // The slide-up transition can only be overridden on an Activity, so other contexts get
            // the default animation.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_enter_down, R.anim.activity_enter_no)
            }
        }
    }

    override fun onContentReady() {
        // initView runs first so the adapter is attached and retry is wired before any data
        // arrives.
        initView()
        observeContent()
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including the return from an opened tutorial, not only on first
        // display.
        AnalyticsTracker.pageVisit("tutorial")
    }

    private fun observeContent() {
        viewModel.data.observe(this, Observer {
            // A null result takes the elvis branch to the error state, while an empty list still
            // shows success with no cards added.
            it?.apply {
                binding.loadingStatusView.updateContentStatus(AppViewModel.ContentDataStatus.SUCCESS, binding.rvContent)
                for (module in this) {
                    // Only banner modules with at least one resource reach the adapter, and
                    // several such modules each call t0 in turn.
                    if (module.resourceType == "banner" && module.resources.size > 0) {
                        adapter.setNewData(module.resources)
                    }
                }
            } ?: binding.loadingStatusView.updateContentStatus(
                AppViewModel.ContentDataStatus.ERROR,
                binding.rvContent,
                ExhibitionModulesRequest("pelvivia_app_tutorial", "/v3/exhibitions/pelvivia_app_tutorial/modules")
            )
        })
        // Loading starts after the observer is registered, so its result is delivered.
        viewModel.loadData()
    }

    private fun initView() {
        transparentStatusBar(true)

        binding.contentRoot.background = shape(-1)
            .setSolidColor(R.color.c_f8f8f8)
            .setTopCornerRadius(20f)
            .createDrawable()

        binding.btnClose.run {
            setUIViewSize(30f, 30f)
            setUIViewMargins(topDp = 22f, rightDp = 20f)
            setOnClickListener { finish() }
        }

        binding.rvContent.run {
            layoutManager = LinearLayoutManager(this@TutorialsActivity)
            adapter = this@TutorialsActivity.adapter
        }

        // Title image added above the tutorial list
        adapter.addHeaderView(LinearLayout(this).apply {
            // -1 is MATCH_PARENT, so the header spans the list width at 54 dp high.
            layoutParams = ViewGroup.LayoutParams(-1, adaptPx(54f).toInt())
            addView(ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                setImageResource(R.drawable.icon_tutorial_title)
            }, LinearLayout.LayoutParams(adaptPx(74f).toInt(), adaptPx(16f).toInt()).apply {
                setMargins(adaptPx(18f).toInt(), adaptPx(30f).toInt(), 0, adaptPx(8f).toInt())
            })
        })

        // Retry reuses the observer registered in observeContent, so a retried load goes through
        // the same success and error handling.
        binding.loadingStatusView.init { viewModel.loadData() }
    }
}
