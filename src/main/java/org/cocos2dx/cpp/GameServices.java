/*
 * Bridges the native game to Google Play Games for sign-in, achievements, leaderboards and cloud
 * saves, passing results back through the native methods near the end of the class. signIn tries a
 * silent sign-in, and SignInResultListener handles its completion and may fall through to
 * interactiveSignIn. Screens started for a result report back through one ActivityResultListener
 * that routes them by request code. Most calls look up the last signed-in account first and do
 * nothing, or start sign-in, when there is none. The listener and the SavedGamesHelper are static,
 * created lazily and shared by all calls.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameServices {
    //Public API functions
    public static void signIn(final boolean displaySigninWindow) {
        // The completion listener decides what follows a failed silent attempt; true lets it move
        // on to the interactive screen.
        GoogleSignIn.getClient(Cocos2dxActivity.getContext(), signInOptions()).silentSignIn()
                .addOnCompleteListener(new SignInResultListener(displaySigninWindow));
    }

    public static void signOut() {
        // Without a signed-in account there is nothing to sign out of, so no client is built.
        if (!isSignedIn()) { return; }
        GoogleSignInClient client = GoogleSignIn.getClient(Cocos2dxActivity.getContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        client.signOut();
    }

    /**
     * Adds the app folder Drive scope to the default games sign-in, for the silent and the
     * interactive sign-in alike.
     */
    private static GoogleSignInOptions signInOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
    }

    public static boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(Cocos2dxActivity.getContext()) != null;
    }

    public static void interactiveSignIn() {
        // Nothing is launched when Play services are unavailable on the device.
        if (!testAvailability()) {
            return;
        }

        final Context context = Cocos2dxActivity.getContext();
        final GoogleSignInClient client = GoogleSignIn.getClient(context, signInOptions());
        Intent intent = client.getSignInIntent();

        // The listener has to be registered before the activity starts, or the GAMESERVICES_SIGNIN
        // result would reach no handler.
        EnsureActivityResultListener();

        try {
            safedk_Activity_startActivityForResult((Activity) context, intent, ActivityRequestCodes.GAMESERVICES_SIGNIN);
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the sign-in intent, the failure is only logged and no
            // callback reaches native code.
            Log.e("GameServices", e.getMessage(), e);
        }
    }
    /**
     * Reads the outcome from the returned intent rather than from result_code. On failure a dialog
     * appears only when Play services supplied a status message, while the log always gets one.
     */
    private static void onInteractiveSigninFinished(int result_code, Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            onSignedIn();
        } else {
            final Context context = Cocos2dxActivity.getContext();
            String message = result.getStatus().getStatusMessage();
            if (message != null) {
                new AlertDialog.Builder(context)
                        .setTitle("Google Play Services")
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
            message = message == null ? "Signin failed" : message;
            Log.e("GameServices",message);
        }
    }



    /**
     * The native callback runs last, so saveGame calls made from it find the helper.
     */
    static void onSignedIn() {
        Context context = Cocos2dxActivity.getContext();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // Play Games popups are drawn over the game's GL surface view.
        Games.getGamesClient(context, account).setViewForPopups(Cocos2dxGLSurfaceView.getInstance());
        EnsureSavedGamesHelper();
        // The native callback runs only after the helper exists, in line with the note above.
        native_signin_callback();
    }

    public static void reportAchievement(final String achievementId, final int progress) {
        Context context = Cocos2dxActivity.getContext();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return;
        }
        // -1 unlocks the achievement outright; any other value is sent as the absolute step count
        // of an incremental achievement, not as an increment.
        if (progress == -1) {
            Games.getAchievementsClient(context, account).unlock(achievementId);
        } else {
            Games.getAchievementsClient(context, account).setSteps(achievementId, progress);
        }
    }

    public static void reportScore(String leaderboardId, int score) {
        Context context = Cocos2dxActivity.getContext();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // Without an account the score is dropped, not queued for later.
        if (account == null) {
            return;
        }
        Games.getLeaderboardsClient(context, account).submitScore(leaderboardId, score);
    }

    /**
     * With no account the screen is not shown; signIn(true) starts sign-in instead, and nothing
     * reopens the screen once sign-in completes.
     */
    public static void displayAchievementsGui() {
        final Context context = Cocos2dxActivity.getContext();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            Games.getAchievementsClient(context, account).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    try {
                        GameServices.safedk_Activity_startActivityForResult((Activity) context, intent, ActivityRequestCodes.GAMESERVICES_ACHIEVEMENTS);
                    } catch (ActivityNotFoundException e) {
                        Log.e("GameServices", e.getMessage(), e);
                    }
                }
            });
        } else {
            GameServices.signIn(true);
        }
    }

    public static void displayLeaderboardsGui(String leaderboardId) {
        final Context context = Cocos2dxActivity.getContext();
        // Same account check as the achievements screen; the leaderboard is not shown after the
        // sign-in this starts.
        if (GoogleSignIn.getLastSignedInAccount(context) == null) {
            GameServices.signIn(true);
            return;
        }

        Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context)).getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                try {
                    GameServices.safedk_Activity_startActivityForResult((Activity) context, intent, ActivityRequestCodes.GAMESERVICES_LEADERBOARDS);
                } catch (ActivityNotFoundException e) {
                    Log.e("GameServices", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Plain record handed to native_load_callback; progress holds the step count for incremental
     * achievements and 100 or 0 for the others.
     */
    static class AchievementData {
        public String id;
        public int progress;
    }

    public static void loadAchievements() {
        Context context = Cocos2dxActivity.getContext();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        // With no account nothing is loaded and native_load_callback is never called.
        if (account != null) {
            // load(false) lets the client answer from its cache instead of forcing a server
            // reload.
            Games.getAchievementsClient(context, account).load(false).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                @Override
                public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                    List<AchievementData> achievements = new ArrayList<>();
                    for (Achievement achievement : annotatedData.get()) {
                        AchievementData achievementData = new AchievementData();
                        achievementData.id = achievement.getAchievementId();
                        if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                            achievementData.progress = achievement.getCurrentSteps();
                        } else {
                            // A standard achievement maps to 100 when unlocked and to 0 otherwise,
                            // e.g. a revealed but still locked one gives 0.
                            achievementData.progress = achievement.getState() == Achievement.STATE_UNLOCKED ? 100 : 0;
                        }
                        achievements.add(achievementData);
                    }
                    // The entries are copied into plain objects and the buffer released before the
                    // native callback, so native code never touches the buffer.
                    AchievementData[] achArray = new AchievementData[achievements.size()];
                    achievements.toArray(achArray);
                    annotatedData.get().release();
                    native_load_callback(achArray);
                }
            });
        }
    }

    public static void displaySavedGamesGui() {
        final Context context = Cocos2dxActivity.getContext();
        if (GoogleSignIn.getLastSignedInAccount(context) == null) {
            GameServices.signIn(true);
            return;
        }
        // Both must exist before the picker returns, since its result is routed to
        // m_savedGamesHelper.OnSavedGamesUIFinished.
        EnsureActivityResultListener();
        EnsureSavedGamesHelper();
        SnapshotsClient client = Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));
        // The two true flags allow adding and deleting snapshots, and DISPLAY_LIMIT_NONE lists all
        // of them.
        client.getSelectSnapshotIntent(
                Localization.GetInstance().GetText("GooglePlayServices/savegames_caption"),
                true, true, SnapshotsClient.DISPLAY_LIMIT_NONE).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                try {
                    GameServices.safedk_Activity_startActivityForResult((Activity) context, intent, ActivityRequestCodes.GAMESERVICES_SAVEDGAMES);
                } catch (ActivityNotFoundException e) {
                    Log.e("GameServices", e.getMessage(), e);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("GameServices", e.getMessage(), e);
            }
        });
    }

    /**
     * The save is dropped silently if there is no account. cloudOnly chooses AutosaveGame.
     */
    public static void saveGame(String description, String project, int fileNumber, byte[] data, boolean cloudOnly) {
        Context context = Cocos2dxActivity.getContext();
        if (GoogleSignIn.getLastSignedInAccount(context) == null)
            return;
        EnsureSavedGamesHelper();
        if (cloudOnly)
            m_savedGamesHelper.AutosaveGame(description, project, fileNumber, data);
        else
            m_savedGamesHelper.SaveGame(description, project, fileNumber, data);
    }

    /**
     * Created on demand and kept for the life of the process. Registering the listener only once
     * keeps each activity result from being handled twice.
     */
    private static ActivityResultListener m_activityResultListener;
    private static SavedGamesHelper m_savedGamesHelper;
    /**
     * Returns true only for the sign-in and saved games codes. Other codes, including the
     * achievements and leaderboards screens, return false so other listeners can take them.
     */
    static class ActivityResultListener implements PreferenceManager.OnActivityResultListener {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == ActivityRequestCodes.GAMESERVICES_SIGNIN)
            {
                onInteractiveSigninFinished(resultCode, data);
            }
            else if (requestCode == ActivityRequestCodes.GAMESERVICES_SAVEDGAMES)
            {
                // Relies on the helper existing, which displaySavedGamesGui ensures before it
                // launches the picker.
                m_savedGamesHelper.OnSavedGamesUIFinished(resultCode, data);
            }
            else {
                return false;
            }
            return true;
        }
    }

    private static void EnsureActivityResultListener()
    {
        if (m_activityResultListener == null)
        {
            m_activityResultListener = new ActivityResultListener();
            Cocos2dxHelper.addOnActivityResultListener(m_activityResultListener);
        }
    }

    /**
     * The helper is created on the first sign-in, save or saved games screen and kept afterwards.
     * An account cached by an earlier launch skips onSignedIn, so the other two create it too.
     */
    private static void EnsureSavedGamesHelper()
    {
        if (m_savedGamesHelper == null)
            m_savedGamesHelper = new SavedGamesHelper();
    }

    /**
     * Implemented in the native library. native_signin_callback is invoked from onSignedIn and
     * native_load_callback from loadAchievements.
     */
    public static native void native_signin_callback();
    public static native void native_load_callback(AchievementData[] achievementsList);
    public static native void native_loadGameRequestedCallback(byte[] data);
    public static native void native_saveGameRequestedCallback();

    /**
     * Stores text for Localization lookups, such as the saved games caption used by
     * displaySavedGamesGui.
     */
    public static void localizationAddText(String key, String message) {
        Localization.GetInstance().RegisterText(key, message);
    }

    /**
     * Returns true only when isGooglePlayServicesAvailable reports SUCCESS; any other code, such
     * as a missing or outdated install, gives false.
     */
    private static boolean testAvailability() {
        Context context = Cocos2dxActivity.getContext();
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }

        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return false;
    }

    /**
     * A null intent is ignored. Otherwise the intent goes to BrandSafetyUtils.detectAdClick before
     * the activity is started with the given request code.
     */
    public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivityForResult(intent, requestCode);
    }
}
