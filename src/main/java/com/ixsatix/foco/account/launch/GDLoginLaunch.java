/*
 * Startup hook for the account component: reads three credential strings from the app resources
 * and hands them to LoginManager.saveCredentials, which stores them and then checks the saved
 * session.
 */
package com.ixsatix.foco.account.launch;

import android.app.Application;

import com.ixsatix.foco.account.R;
import com.ixsatix.foco.account.login.LoginManager;
import com.ixsatix.init.engine.IComponentInit;

public class GDLoginLaunch implements IComponentInit {
    @Override
    public void init(Application application) {
        LoginManager.saveCredentials(
                application.getResources().getString(R.string.client_id),
                application.getResources().getString(R.string.server_client_secret),
                application.getResources().getString(R.string.server_client_id)
        );
    }
}
