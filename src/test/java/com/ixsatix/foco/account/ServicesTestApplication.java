package com.ixsatix.foco.account;

import com.ixsatix.foundations.framework.application.IxsatixApplication;

/**
 * The app's own start (IxsatixApplication: context, environment, HTTP interceptors with the
 * signed-in user's token) without the shell's FocoApplication, for the services part's tests.
 */
public class ServicesTestApplication extends IxsatixApplication {
}
