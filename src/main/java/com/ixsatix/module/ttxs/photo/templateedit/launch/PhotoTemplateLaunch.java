/*
 * Startup component that runs DayToSignApi.init when the init engine reaches the
 * onAgreeProtocolState timing; @Keep stops shrinking from removing it.
 */
package com.ixsatix.module.ttxs.photo.templateedit.launch;

import android.app.Application;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ixsatix.init.annotation.InitComponent;
import com.ixsatix.init.engine.IComponentInit;

import com.pelvivia.pelvivia.ui.daytosign.repository.DayToSignApi;

@Keep
@InitComponent(initTiming = "onAgreeProtocolState")
public class PhotoTemplateLaunch implements IComponentInit {

    @Override
    public void init(@NonNull Application application) {
        DayToSignApi.init();
    }
}
