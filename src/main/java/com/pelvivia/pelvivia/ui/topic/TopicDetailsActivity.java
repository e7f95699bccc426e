/*
 * Hosts a TopicDetailsFragment and passes it the topic id, title and source given by the caller,
 * plus an optional module id. Callers launch it through start or startWithModule, which put four
 * string extras under the same keys that inflateBinding copies into the fragment's arguments.
 */
package com.pelvivia.pelvivia.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.databinding.ActivityTopicDetailsBinding;
import com.ixsatix.focoplatform.base.FocoViewBindingActivity;
import com.ixsatix.focoplatform.ext.TransparentStatusBarKt;

public class TopicDetailsActivity extends FocoViewBindingActivity<ActivityTopicDetailsBinding> {

    static public void start(Context context, String topicTitle, String topicId, String sourceFrom) {
        // A plain start passes a null module id, so the fragment's "module_id" argument is null.
        startWithModule(context, topicTitle, topicId, null, sourceFrom);
    }

    static public void startWithModule(Context context, String topicTitle, String topicId, String moduleId, String sourceFrom) {
        Intent intent = new Intent(context, TopicDetailsActivity.class);
        intent.putExtra("module_id", moduleId);
        intent.putExtra("topic_title", topicTitle);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("source_from", sourceFrom);
        context.startActivity(intent);
    }

    /**
     * Copies each extra key for key; any extra that is absent becomes a null string in the bundle.
     */
    private Bundle inflateBinding() {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", getIntent().getStringExtra("topic_id"));
        bundle.putString("topic_title", getIntent().getStringExtra("topic_title"));
        bundle.putString("source_from", getIntent().getStringExtra("source_from"));
        bundle.putString("module_id", getIntent().getStringExtra("module_id"));
        return bundle;
    }

    @Override
    protected void onContentReady() {
        TransparentStatusBarKt.transparentStatusBar(this, true, 0.2f);
        TopicDetailsFragment topicDetailsFragment = new TopicDetailsFragment();
        topicDetailsFragment.setArguments(inflateBinding());
        // replace keeps at most one fragment in the frame. commitAllowingStateLoss lets the commit
        // run even after state was saved, at the cost of the transaction being dropped from that
        // saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, topicDetailsFragment).commitAllowingStateLoss();
    }

}
