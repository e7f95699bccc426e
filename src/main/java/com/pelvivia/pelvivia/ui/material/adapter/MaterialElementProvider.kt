package com.pelvivia.pelvivia.ui.material.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.home.adapter.configs.ModuleIntType

/**
 * A topic module of the material centre: its title over a horizontal strip of its resources.
 * The strip takes its views from the pool the adapter shares between its nested lists.
 */
class MaterialElementProvider(
    private val from: String,
    private val mTemplatePreImagePool: RecyclerView.RecycledViewPool
) : BaseItemProvider<ModuleContentBean, BaseViewHolder>() {
    override fun viewType() = ModuleIntType.topicType

    override fun layout() = R.layout.item_material_center_element_group

    override fun convert(helper: BaseViewHolder, item: ModuleContentBean, position: Int) {
        helper.setText(R.id.tv_title, item.title)
        val rvContent = helper.getView<RecyclerView>(R.id.rv_content)
        rvContent.setRecycledViewPool(mTemplatePreImagePool)
        rvContent.layoutManager = LinearLayoutManager(rvContent.context, LinearLayoutManager.HORIZONTAL, false)
        rvContent.adapter = MaterialElementAdapter(from, item, item.resources ?: arrayListOf())
    }
}
