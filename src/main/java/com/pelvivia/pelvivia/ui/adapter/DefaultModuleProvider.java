/*
 * Supplies the fallback row for module lists: it registers under view type 0, inflates
 * item_default and binds nothing from the ModuleContentBean.
 */
package com.pelvivia.pelvivia.ui.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.pelvivia.pelvivia.R;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;

public class DefaultModuleProvider extends BaseItemProvider<ModuleContentBean, BaseViewHolder> {
    @Override
    public int viewType() {
        // 0 equals ModuleIntType.DEFAULT, the code for an unknown module.
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_default;
    }

    @Override
    public void convert(BaseViewHolder helper, ModuleContentBean data, int position) {

    }
}
