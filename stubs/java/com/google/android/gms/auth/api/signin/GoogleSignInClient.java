/*
 * Stand-in for Google Sign-In (play-services-auth needs the app's OAuth client id and Google Play services, which this build has neither of): the sign-in client. Its sign-in intent names Google's sign-in screen, which is not installed
 * here, so no account ever comes back.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("server_client_id", options.getServerClientId());
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
