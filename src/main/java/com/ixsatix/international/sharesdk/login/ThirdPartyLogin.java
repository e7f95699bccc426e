/*
 * Runs third-party sign-in through the Facebook and Google SDKs and reports each outcome to one
 * LoginListener as a token, a user id and an email. One shared instance holds the state. init must
 * be called first: it creates the CallbackManager, registers the Facebook callback with it and
 * builds the Google options that login and logout use. login stores the listener and starts the
 * chosen provider's flow. The host activity must then forward its onActivityResult here, where
 * RC_SIGN_IN sends the result to the Google handler and every other request code goes to the
 * Facebook CallbackManager.
 */
package com.ixsatix.international.sharesdk.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.log.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

/**
 * description :  第三方登录管理类
 */
public class ThirdPartyLogin {
    /**
     * Registered with the LoginManager in init, so this one object receives every Facebook login
     * result.
     */
    private FacebookLoginCallback facebookCallback;
    /**
     * Created in init and null until then; while null, onActivityResult drops every result that is
     * not a Google one.
     */
    private CallbackManager callbackManager;
    /**
     * Replaced by each login call, so only the latest caller is notified; every notification
     * checks it for null first.
     */
    private LoginListener listener;
    /**
     * Built in init from the client id; startGoogleLogin and logout both build their client from
     * it.
     */
    private GoogleSignInOptions googleSignInOptions;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * loading makes that happen once.
     */
    static final class InstanceHolder{
        static final ThirdPartyLogin instance = new ThirdPartyLogin();
    }

    public static ThirdPartyLogin getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Asks only for the public_profile read permission. The outcome comes back later through the
     * CallbackManager to FacebookLoginCallback, not as a return value.
     */
    private void loginWithFacebook(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * Inner, not static, so it can reach the outer listener field; init registers one instance of
     * it.
     */
    public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {
            Logger.d("GDThirdLoginManager" , "FACEBOOK LOGIN onSuccess");
            // The profile is only logged; a null profile does not stop the listener from being
            // called.
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                Logger.d("GDThirdLoginManager" , "name : "+profile.getName() +"\nid : "+profile.getId()
                        + "\nlast name : " +profile.getLastName() + "\nfirst name : "+profile.getFirstName());
            }
            if (listener != null) {
                // Token and user id both come from the access token. No email is read here, so an
                // empty string is passed as the third argument.
                String token = loginResult.getAccessToken().getToken();
                String uid = loginResult.getAccessToken().getUserId();
                Logger.d("GDThirdLoginManager" , "facebook uid: " +loginResult.getAccessToken().getUserId());
                Logger.d("GDThirdLoginManager" , "facebook token : ***");
                listener.onSuccess(token,uid,"");
            }
        }

        @Override
        public void onCancel() {
            Logger.d("GDThirdLoginManager" , "FACEBOOK LOGIN onCancel");
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onError(FacebookException exception) {
            Logger.d("GDThirdLoginManager" , "FACEBOOK LOGIN onError: " + exception.toString());
            if (listener != null) {
                listener.onError(exception.toString());
            }
        }
    }
    /**
     * Must be called from the host activity's onActivityResult with the same arguments. Example:
     * requestCode 1204 goes to handleGoogleResult, but null data returns early and the listener
     * hears nothing. Any other code is offered to the CallbackManager, and the flag it returns is
     * only logged.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.d("GDThirdLoginManager" , "onActivityResult");
        if (requestCode == RC_SIGN_IN) {
            if (data == null) {
                return;
            }
            handleGoogleResult(activity,data);
        }else {
            if (callbackManager != null) {
                boolean isHandle = callbackManager.onActivityResult(requestCode,resultCode,data);
                Logger.d("GDThirdLoginManager" , "isHandle : " + isHandle);
            }
        }

    }

    /**
     * The match is case-sensitive. An unknown type such as "Google" still stores the listener but
     * starts no flow, so no callback follows.
     */
    public void login(Activity activity, String type, LoginListener l) {
        this.listener = l;
        switch (type) {
            case "facebook":
                loginWithFacebook(activity);
                break;
            case "google":
                startGoogleLogin(activity);
                break;
            default:
        }
    }

    /**
     * Calling it again creates a new CallbackManager and registers a new callback. requestIdToken
     * makes the account carry the ID token passed to the listener, and requestEmail makes the
     * email available.
     */
    public void init(String googleClientId) {

        callbackManager = CallbackManager.Factory.create();
        facebookCallback = new FacebookLoginCallback();
        LoginManager.getInstance().registerCallback(callbackManager,facebookCallback);


        googleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientId)
                .requestEmail()
                .build();

    }

    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from
     * Facebook's.
     */
    private static final int RC_SIGN_IN = 1204;

    private void startGoogleLogin(Activity activity){
        // Builds a fresh client from the stored options on every call. The result returns through
        // onActivityResult tagged with RC_SIGN_IN.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions);
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(),RC_SIGN_IN);
    }
    /**
     * Maps the outcome to one listener call: an account means onSuccess, status 12501 means
     * onCancel, any other ApiException means onError, and the else branch means onError with a
     * fixed message.
     */
    private void handleGoogleResult(Activity activity,Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            try {
                // getResult rethrows a failed task as ApiException. On success the listener
                // receives the ID token, the account id and the email, in that order.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (listener != null) {
                    listener.onSuccess(account.getIdToken(),account.getId(),account.getEmail());
                }
            } catch (ApiException e) {
                Logger.d("GDThirdLoginManager" ,"Google sign in failed" + e.toString());
                // 12501 视为用户取消登录
                if (e.getStatusCode() == 12501) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }else {
                    if (listener != null) {
                        listener.onError(e.toString());
                    }
                }
            }
        } else {
            Logger.d("GDThirdLoginManager" ,"Fail to connect Google Service, please try again later.");
            if (listener != null) {
                listener.onError("Fail to connect Google Service, please try again later.");
            }
        }
    }

    /**
     * 推出当前登录
     */
    public void logout(String type) {

        // Facebook logout is a direct SDK call. Google logout builds a client from the application
        // context, because no activity is passed in, and it relies on the options set by init.
        switch (type) {
            case "facebook":
                LoginManager.getInstance().logOut();
                break;
            case "google":
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(IxsatixApplication.getContext(),googleSignInOptions);
                mGoogleSignInClient.signOut();
            default:
                break;
        }
    }

    public interface LoginListener {
        void onSuccess(String accessToken, String uid, String emailAddress);
        void onCancel();
        void onError(String error) ;
    }
}
