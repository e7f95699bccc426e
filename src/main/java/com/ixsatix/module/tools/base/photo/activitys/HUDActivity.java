/*
 * Shows a full-screen hint overlay that highlights a circle and a tip text, both taken from the
 * launch intent's extras. The activity closes itself when the overlay is tapped.
 */
package com.ixsatix.module.tools.base.photo.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.widgets.HUDView;
import com.ixsatix.module.tools.base.R;

public class HUDActivity extends IxsatixActivity {

    private HUDView hudView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hud;
    }

    @Override
    protected void setupViews() {
        fitImmersionBar(false);
    }


    @Override
    protected void setupData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            return;
        }
        // Missing extras default to 0, which gives a circle at the origin with radius 0.
        int px = getIntent().getIntExtra("px", 0);
        int py = getIntent().getIntExtra("py", 0);
        int radius = getIntent().getIntExtra("radius", 0);
        String text = getIntent().getStringExtra("textContent");
        // Without tip text there is nothing to show, so the activity closes before the view is
        // even looked up.
        if (TextUtils.isEmpty(text)) {
            finish();
            return;
        }
        hudView = findViewById(R.id.hudview);
        hudView.setDissFinishFlag(true);
        // setCircle returns the view, so the calls chain; show() runs last, after the circle and
        // text are set.
        hudView.setCircle(px, py, radius).setTipText(text).show();

        // A tap dismisses the overlay and then finishes the activity.
        hudView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hudView.dismiss();
                finish();
            }
        });
    }

    /**
     * Left empty so the back key cannot close the overlay; the tap handler is the only way out.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回操作
    }
}
