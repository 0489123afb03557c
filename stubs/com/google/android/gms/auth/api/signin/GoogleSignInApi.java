// Stand-in for Google sign-in's API: reads the sign-in screen's result and signs its account in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (name == null) {
            String message = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_STATUS_MESSAGE);
            return new GoogleSignInResult(new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED, message));
        }
        GoogleSignIn.account = new GoogleSignInAccount(name);
        return new GoogleSignInResult(Status.RESULT_SUCCESS);
    }
}
