/*
 * Page-guide UI delegate bound to ImageMarkViewModel that adds nothing to UIDelegate and is built
 * with a null argument through its protected constructor.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.guide;

import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate;
import com.ixsatix.module.ttxs.imageedit.module.home.vm.ImageMarkViewModel;

/**
 * 页面引导
 */
public class PageGuideUIDelegate extends UIDelegate<ImageMarkViewModel> {

    protected PageGuideUIDelegate() {
        super(null);
    }
}
