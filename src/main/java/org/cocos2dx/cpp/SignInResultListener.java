package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Handles the outcome of the silent sign-in started by GameServices.signIn. Success runs
 * GameServices.onSignedIn. A sign-in-required failure moves to the interactive screen only when
 * displaySigninWindow is true, and any other failure shows a dialog and is logged.
 */
final class SignInResultListener implements OnCompleteListener<GoogleSignInAccount> {
    final boolean displaySigninWindow;

    SignInResultListener(final boolean displaySigninWindow) {
        this.displaySigninWindow = displaySigninWindow;
    }

    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            GameServices.onSignedIn();
        } else {
            ApiException apiException = (ApiException) task.getException();
            // SIGN_IN_REQUIRED means the player must pick an account. With displaySigninWindow
            // false the flow ends here with no visible effect, which keeps signIn(false)
            // invisible.
            if (apiException.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_REQUIRED) {
                if (displaySigninWindow)
                    GameServices.interactiveSignIn();
            } else {
                // Any other status code, e.g. a network error, is shown in a dialog with no
                // buttons and also logged.
                final Context context = Cocos2dxActivity.getContext();
                new AlertDialog.Builder(context)
                        .setTitle("Google Play Services")
                        .setMessage(apiException.getLocalizedMessage()).show();
                Log.e("GameServices", apiException.getMessage());
            }
        }
    }
}
