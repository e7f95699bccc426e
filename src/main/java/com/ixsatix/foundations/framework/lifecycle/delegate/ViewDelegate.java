/*
 * Package-private contract letting DelegateManager ask a delegate for its view type and pass it a
 * view.
 */
package com.ixsatix.foundations.framework.lifecycle.delegate;

import android.view.View;

interface ViewDelegate {

    @IDelegateViewType int getViewType();

    void attachView(View view);

}
