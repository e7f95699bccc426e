/*
 * Shows a menu for adding a template element, with a text button, a picture button and a close
 * button. Text and picture clicks go to an ElementAddCallback. That callback is taken from the
 * host context on attach or given through setCallBack, and it is cleared on detach. The close
 * button calls finish whether or not a callback exists. The layout, panel id and top and bottom
 * bar heights all come from resources.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.add;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton;
import com.ixsatix.module.ttxs.photo.template.R;

/**
 * 添加元素菜单
 */
public class TemplateElementAddFragment extends ImageMarkBaseFragment<TemplateElementAddContract.View, TemplateElementAddContract.TemplateElementAddPresenter> implements View.OnClickListener, TemplateElementAddContract.View {

    private TextImageButton mTibText;
    private TextImageButton mTibPic;
    private TextView mTvClose;
    /**
     * Receiver of the add clicks; while it is null, text and picture clicks do nothing.
     */
    private ElementAddCallback mCallBack;

    public static TemplateElementAddFragment newInstance() {
        return new TemplateElementAddFragment();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_template_root_view;
    }

    @Override
    protected TemplateElementAddContract.TemplateElementAddPresenter createPresenter() {
        return new TemplateElementAddPresenterImpl();
    }

    @Override
    protected boolean needSaveHistory() {
        return false;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return true;
    }

    @Override
    public int calculateBottomBarHeight() {
        // Read as a whole pixel size from a dimension resource through the application-wide
        // context.
        return IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.template_bottom_menu_default_height);
    }

    @Override
    public int calculateTopBarHeight() {
        return IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.template_top_bar_height);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.photo_template_fragment_element_add;
    }

    @Override
    protected void setupViews(android.view.View view) {
        super.setupViews(view);
        mTibText = view.findViewById(R.id.tv_horizontal_text);
        mTibPic = view.findViewById(R.id.tv_horizontal_pic);
        mTvClose = view.findViewById(R.id.tv_collapse);
        // Listeners are attached only after all three views are looked up, since initListener uses
        // each field.
        initListener();
    }

    private void initListener() {
        mTibText.setOnClickListener(this);
        mTibPic.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        // Dispatch is by view id; any other id falls through with no effect.
        if (v.getId() == R.id.tv_horizontal_text) {
            if (mCallBack != null) {
                mCallBack.onAddTextElementClick();
            }
        } else if (v.getId() == R.id.tv_horizontal_pic) {
            if (mCallBack != null) {
                mCallBack.onAddImageElementClick();
            }
        } else if (v.getId() == R.id.tv_collapse) {
            finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the callback replaces one given earlier through setCallBack;
        // otherwise the earlier one is kept.
        if (context instanceof ElementAddCallback) {
            mCallBack = (ElementAddCallback) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This also drops a callback set through setCallBack, so after a later attach to a host
        // that does not implement it, setCallBack must be called again.
        mCallBack = null;
    }

    /**
     * Sets the receiver directly; a later onAttach to a host that implements ElementAddCallback
     * overrides it.
     */
    public void setCallBack(ElementAddCallback callBack) {
        mCallBack = callBack;
    }

    public interface ElementAddCallback {
        void onAddTextElementClick();

        void onAddImageElementClick();
    }
}
