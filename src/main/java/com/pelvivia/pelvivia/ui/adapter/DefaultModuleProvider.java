package com.pelvivia.pelvivia.ui.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.c.a_2;
import com.pelvivia.pelvivia.R;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;

public class DefaultModuleProvider extends a_2<ModuleContentBean, BaseViewHolder> {
    @Override
    public int a() {
        return 0;
    }

    @Override
    public int b() {
        return R.layout.item_default;
    }

    @Override
    public void a(BaseViewHolder helper, ModuleContentBean data, int position) {

    }
}
