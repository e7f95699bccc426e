/*
 * Shows a material package as a sheet-style screen with a header (preview image and title), a
 * four-column grid of templates that loads more pages, and a blurred bottom bar that opens a mark
 * tool. start() packs the arguments into intent extras, and initView() reads them back and closes
 * the screen when no package id arrives. Otherwise the views and adapter are built and the view
 * model's live data is observed before refresh() triggers the first load. The view model and
 * adapter are lazy and capture packageId on first access, so nothing may touch them before
 * initView() assigns it.
 */
package com.pelvivia.pelvivia.ui.material

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.ActivityMaterialsGroupBinding
import com.ixsatix.flutter.router2.Router
import com.pelvivia.pelvivia.ui.material.adapter.MaterialPackageAdapter
import com.pelvivia.pelvivia.ui.material.vm.MaterialGroupViewModel
import com.pelvivia.pelvivia.image.ObjectComparer
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.widgets.CommonLoadMoreView as CustomLoadMoreView
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.focoplatform.ext.setRoundCorner
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.getScreenWidth
import com.ixsatix.foundations.sdk.core.DensityUtils as DensityUtil
import eightbitlab.com.blurview.RenderScriptBlur

class MaterialPackageActivity : FocoViewBindingActivity<ActivityMaterialsGroupBinding>(),
    BaseQuickAdapter.RequestLoadMoreListener {

    companion object {

        /**
         * The id travels as a String extra and is parsed to a Long in initView(), so callers must
         * pass a numeric id.
         */
        fun start(context: Context, packageId: String, packageTitle: String, sourceFrom: String, showTitle: String?) {
            val intent = Intent(context, MaterialPackageActivity::class.java)
            intent.putExtra("package_id", packageId)
            intent.putExtra("package_title", packageTitle)
            intent.putExtra("source_from", sourceFrom)
            intent.putExtra("show_title", showTitle)
            // Starting an activity from a non-Activity context such as an application or service
            // context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // The custom enter animation applies only to an Activity; it is mirrored by the exit
            // animation set in finish().
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_enter_down, R.anim.activity_enter_no)
            }
        }
    }

    /**
     * Zero marks a missing id and makes initView() close the screen at once.
     */
    private var packageId = 0L
    private var packageTitle: String? = null
    private var sourceFrom: String? = null
    private var showTitle: String? = null

    /**
     * topicId is copied from packageId only once, on first access, which happens in observeData()
     * after initView() has parsed the id.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(MaterialGroupViewModel::class.java).apply {
            setTopicId(packageId)
        }
    }

    private val adapter by lazy {
        MaterialPackageAdapter(packageId, packageTitle)
    }

    /**
     * The header keeps the last bound TopicDetailsBean in its tag, which fillHeader() uses to skip
     * rebinding.
     */
    private val headerView: View by lazy {
        val header = LayoutInflater.from(this).inflate(
            R.layout.layout_materials_group_header, binding.contentRecy, false
        )
        header.findViewById<View>(R.id.iv_preview).setRoundCorner(12F)
        header
    }

    /**
     * Adds 60dp of blank space after the last grid row.
     */
    private val footerView: View by lazy {
        val footer = View(this)
        footer.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adaptPx(60f).toInt())
        footer
    }

    override fun onContentReady() {
        super.onContentReady()
        transparentStatusBar(true)

        // A missing extra falls back to 0L, which leads to finish() below.
        packageId = intent?.getStringExtra("package_id")?.toLong() ?: 0L
        packageTitle = intent?.getStringExtra("package_title")
        sourceFrom = intent?.getStringExtra("source_from")
        showTitle = intent?.getStringExtra("show_title")

        if (packageId == 0L) {
            finish()
        } else {
            setupViews()
            observeData()
        }
    }

    private fun setupViews() {
        // 背景
        binding.contentRoot.background =
            shape(-1).setTopCornerRadius(16f).setSolidColor(R.color.white).createDrawable()
        binding.topLine.background =
            shape(-1).setCornerRadius(2.5f).parseSolidColor("#B3000000")
                .createDrawable()
        binding.bottomUnlockTv.background =
            shape(-1).setCornerRadius(28f).parseSolidColor("#BF000000")
                .createDrawable()

        binding.bottomUnlockBlur.setRoundCorner(30f)

        // The blur samples the content root, and the window background clears each frame so
        // blurred areas are not drawn over transparency.
        window?.decorView?.let { decorView ->
            val rootView = decorView.findViewById<View>(android.R.id.content) as ViewGroup
            val windowBackground: Drawable? = decorView.background
            binding.bottomUnlockBlur.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(RenderScriptBlur(this))
                .setBlurRadius(25f)
                .setOverlayColor(Color.argb(0, 0, 0, 0))
                .setHasFixedTransformationMatrix(true)
        }

        // A non-empty showTitle wins; otherwise the package title is shown, which may be null.
        binding.tvTitle.text = if (showTitle.isNullOrEmpty()) packageTitle else showTitle

        binding.ivClose.setOnClickListener { finish() }

        adapter.setEnableLoadMore(true)
        adapter.setLoadMoreView(CustomLoadMoreView())
        // Load-more calls come back through onLoadMoreRequested(), and their progress comes back
        // through the loadStatus observer below.
        adapter.setOnLoadMoreListener(this, binding.contentRecy)
        binding.contentRecy.layoutManager = GridLayoutManager(this, 4)
        binding.contentRecy.adapter = adapter
        adapter.setHeaderView(headerView)
        adapter.setFooterView(footerView)
    }

    private fun observeData() {
        viewModel.apply {
            topicDetailsLiveData.observe(this@MaterialPackageActivity) {
                fillHeader(it)
                setUnlockClickListener(it)
            }
            templates.observe(this@MaterialPackageActivity) {
                // The list is replaced only when the adapter is empty or the new list differs by
                // ObjectComparer.areEquivalent, so repeated identical emissions do not reset the grid.
                if (adapter.data.isNullOrEmpty() || !ObjectComparer.areEquivalent(adapter.data, it)) {
                    setTemplates(it)
                }
            }
            loadStatus.observe(this@MaterialPackageActivity) {
                adapter.updateLoadMoreStatus(it)
            }
            refresh()
        }
    }

    private fun fillHeader(bean: TopicDetailsBean?) {
        // Returns when the bean is null, or when a tag is already set and either is not a
        // TopicDetailsBean or matches the new bean; a header with no tag is always bound the first
        // time.
        if (bean == null ||
            headerView.tag != null &&
            (headerView.tag !is TopicDetailsBean || ObjectComparer.areEquivalent(bean, headerView.tag))
        ) return

        val preview =
            headerView.findViewById<ImageView>(R.id.iv_preview)
        val previewImage = bean.preview
        if (previewImage != null) {
            // The preview is loaded as a square of screen width minus 36dp, for example 1080px
            // minus 108px at density 3, giving 972×972.
            val size = getScreenWidth() - DensityUtil.dp2px(this, 36f)
            ImageLoader.loadImage(
                preview,
                previewImage.url,
                size,
                size,
                ImageView.ScaleType.CENTER_CROP
            )
        }
        headerView.findViewById<TextView>(R.id.materials_group_title).text =
            bean.title

        // Storing the bean here lets the check at the top skip the next emission if it is the
        // same.
        headerView.tag = bean
    }

    private fun setTemplates(it: List<TopicTemplateBean>) {
        adapter.setNewData(it)
    }

    /**
     * Each details emission replaces the listener, so a tap uses the most recent bean.
     */
    private fun setUnlockClickListener(b: TopicDetailsBean?) {
        binding.bottomUnlockBlur.setOnClickListener {
            val bean = b
            if (!bean?.modules.isNullOrEmpty()) {
                val module = bean?.modules?.get(0)
                // Only the first module is used; a tap does nothing when that module has no filter
                // config.
                val config = module?.filterDetail?.config ?: return@setOnClickListener
                Router.open(this@MaterialPackageActivity, "/mark/${config.type}")
            }
        }
    }

    /**
     * Paging is delegated entirely to the view model, which advances its own page state.
     */
    override fun onLoadMoreRequested() {
        viewModel.loadMore()
    }

    /**
     * Every close path, including the close button and the early exit in initView(), plays the
     * matching exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_enter_no, R.anim.activity_enter_up)
    }
}
