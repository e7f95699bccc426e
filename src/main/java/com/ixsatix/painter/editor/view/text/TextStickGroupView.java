/*
 * Group view for text-sticker groups. It keeps the base overlay config but clears its path effect,
 * which leaves the frame line without one. It also attaches a fallback config whose frame is
 * dashed. The base builder is modified in place and returned to the caller.
 */
package com.ixsatix.painter.editor.view.text;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.group.GroupView;

public class TextStickGroupView extends GroupView {

    public TextStickGroupView(Context context) {
        super(context);
    }

    public TextStickGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextStickGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected EditStatusConfig.EditStatusConfigBuilder updateLayoutParams() {
        EditStatusConfig.EditStatusConfigBuilder builder = super.updateLayoutParams();
        // Casting null to PathEffect selects that overload of setPathEffect for the null argument.
        builder.setPathEffect((PathEffect) null);
        // Dash and gap are both 2dp converted to pixels. At a density of 3, for example, that
        // gives 6px dashes separated by 6px gaps.
        int padding = DensityUtils.dp2px(IxsatixApplication.getContext(), 2.0F);
        EditStatusConfig fallbackEp = new EditStatusConfig.EditStatusConfigBuilder()
                .setPathEffect(new DashPathEffect(new float[]{padding, padding}, 0))
                .build();
        // The fallback config sets only the dashed path effect. Everything else is left at the
        // builder's defaults.
        builder.setFallbackConfig(fallbackEp);
        return builder;
    }

}
