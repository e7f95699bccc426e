package com.ixsatix.module.ttxs.video.template.activities;

import com.ixsatix.module.ttxs.video.template.R;
import com.evrinia.module.base.BaseActivity;
import com.evrinia.module.mediaprocessor.MediaProcessListener;
import com.evrinia.module.mediaprocessor.template.edit.TemplateEditFragment;

/**
 * Hosts TemplateEditFragment for templates of renderMode 0; the fragment reads the template from
 * this activity's intent ("key_config_model", "key_frame_ratio", the template entity).
 */
public class NewTemplateEditActivity extends BaseActivity implements MediaProcessListener {
    private TemplateEditFragment fragment;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_new_template_edit);
        fragment = TemplateEditFragment.newInstance();
        fragment.setCallback(this);
        loadMultipleRootFragment(R.id.fl_template_edit_container, 0, fragment);
    }

    /**
     * Called by the fragment once the logo may be removed: drops the watermark from the export and
     * hides the logo and its dialog.
     */
    public void removeLogo() {
        fragment.getPresenter().setWaterMark(null);
        fragment.hideRemoveLogoDialog();
        fragment.showRemoveLogo(false);
    }

    // The fragment reports its panel and export states here; this screen has no own views that follow them.
    @Override
    public void onAudioSelectShow() {
    }

    @Override
    public void onAudioSelectHide() {
    }

    @Override
    public void onClosePreviewPanel() {
    }

    @Override
    public void onCanceledAVexecute() {
    }

    @Override
    public void onErrorAVexecute() {
    }

    @Override
    public void onStartAVexecute() {
    }

    @Override
    public void onSuccessAVexecute() {
    }

    @Override
    public void onCameraStart() {
    }

    @Override
    public void onPreview() {
    }
}
