/*
 * Opens the template preview screen and hosts TemplatePreViewV2Fragment in it. launch puts the
 * preview list into the static GroupDataHolder and the topic, template and source strings into the
 * Intent, then starts this activity. onContentReady copies those extras into the fragment's
 * arguments and shows the fragment in frame_root. onDestroy clears the holder, so the list is
 * shared through static state only while this screen exists.
 */
package com.pelvivia.pelvivia.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.databinding.ActivityTemplatePreviewV2Binding;
import com.pelvivia.pelvivia.ui.preview.fragment.TemplatePreViewV2Fragment;
import com.pelvivia.pelvivia.ui.preview.viewmodel.GroupDataHolder;
import com.ixsatix.focoplatform.base.FocoViewBindingActivity;
import com.ixsatix.focoplatform.ext.TransparentStatusBarKt;
import com.ixsatix.shadowinterface.beans.pre.IShowPreView;

import java.util.List;

/**
 * 模板预览
 */
public class TemplatePreViewV2Activity extends FocoViewBindingActivity<ActivityTemplatePreviewV2Binding> {

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables from
        // resources for every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static void launch(Activity activity, String topicId, String topicTitle, List<? extends IShowPreView> preViews, String templateId, String sourceModel) {
        // The list goes through a static holder rather than the Intent, so it must be set before
        // the activity starts.
        GroupDataHolder.setGroups(preViews);
        Intent intent = new Intent(activity, TemplatePreViewV2Activity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_title", topicTitle);
        intent.putExtra("template_sel_id", templateId);
        intent.putExtra("source_from", sourceModel);
        activity.startActivity(intent);
        // Applies the slide-down enter animation in place of the default transition.
        activity.overridePendingTransition(R.anim.activity_enter_down, R.anim.activity_enter_no);
    }

    /**
     * Builds the fragment's argument Bundle by copying each Intent extra under the same key.
     */
    private Bundle inflateBinding() {
        Bundle fragmentParam = new Bundle();
        fragmentParam.putString("topic_id", getIntent().getStringExtra("topic_id"));
        fragmentParam.putString("topic_title", getIntent().getStringExtra("topic_title"));
        fragmentParam.putString("template_sel_id", getIntent().getStringExtra("template_sel_id"));
        fragmentParam.putString("source_from", getIntent().getStringExtra("source_from"));
        fragmentParam.putString("template_list", getIntent().getStringExtra("template_list"));
        return fragmentParam;
    }

    @Override
    protected void onContentReady() {
        TransparentStatusBarKt.transparentStatusBar(this, false);
        TemplatePreViewV2Fragment fragment = new TemplatePreViewV2Fragment();
        fragment.setArguments(inflateBinding());
        // commitAllowingStateLoss lets the replace go through even after state is saved, at the
        // cost of losing it if that state is later restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_root, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the preview list is not kept after the screen is gone.
        GroupDataHolder.setGroups(null);
    }
}
