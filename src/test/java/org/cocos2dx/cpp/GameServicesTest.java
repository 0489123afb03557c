/*
 * Robolectric tests that drive GameServices through a resumed AppActivity: sign-in, achievements,
 * leaderboard scores, manual saves, autosaves, failed sign-in and calls made with no account. A
 * call that opens a screen is read back with screen(), which idles the main looper and takes the
 * Intent the activity started. play() then returns a RESULT_OK result for that Intent and idles
 * again, so screen() must always come first. What GameServices hands to the game is read from
 * NativeGame.calls, whose newest entry lastCall() returns. Sign-in state, the saves helper and the
 * recorded calls all outlive a test, so setUp clears all three before each one.
 */
package org.cocos2dx.cpp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.zenvito.earntodie2.AppActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.nativegame.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    /**
     * Extra key under which the saves screen's result carries the chosen save's metadata; load()
     * puts a listed save under it to answer the screen as a pick would.
     */
    private static final String METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume; the helpers read the
        // Intents this activity starts and feed results back to it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Signed-in state outlives a test, so every test starts signed out.
        GameServices.signOut();
        // The helper keeps the autosave name from its first app's files: each test starts anew.
        ReflectionHelpers.setStaticField(GameServices.class, "m_savedGamesHelper", null);
        // Without this, callbacks from earlier tests would show up in lastCall() and in the size
        // checks.
        NativeGame.calls.clear();
    }

    /**
     * Idles first because screens are started from posted main-looper work. It returns null when
     * nothing was started, and the silent paths assert exactly that. Each Intent is consumed, so a
     * second call without a new screen gives null.
     */
    private Intent screen() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The screen's own Intent is passed back as the result's request. The idle that follows lets
     * the result handler, and whatever it posts, run before the next assertion.
     */
    private void play(Intent screen, Intent result) {
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Interactive sign-in: the result carries the account name under EXTRA_ACCOUNT, and reading it
     * signs that account in.
     */
    private void signIn(String account) {
        GameServices.signIn(true);
        play(screen(), new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT, account));
    }

    /**
     * Each entry is an Object array: element 0 is compared with a callback name and element 1 is
     * cast to that callback's argument. On an empty list size() - 1 is -1 and the get throws, so
     * call this only once a callback is expected.
     */
    private Object[] lastCall() {
        return NativeGame.calls.get(NativeGame.calls.size() - 1);
    }

    /**
     * Clears the calls first so that lastCall() is the achievements callback, then maps each id to
     * its progress. For example, after reportAchievement("stepped", 7) the map holds stepped → 7.
     */
    private Map<String, Integer> progress() {
        NativeGame.calls.clear();
        GameServices.loadAchievements();
        shadowOf(getMainLooper()).idle();
        Map<String, Integer> progress = new HashMap<>();
        for (GameServices.AchievementData a : (GameServices.AchievementData[]) lastCall()[1])
            progress.put(a.id, a.progress);
        return progress;
    }

    /**
     * Reads the saves listed on the saves screen and leaves the screen unanswered.
     */
    private List<SnapshotMetadata> saves() {
        GameServices.displaySavedGamesGui();
        return screen().getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS);
    }

    private void choose(Intent result) {
        GameServices.displaySavedGamesGui();
        play(screen(), result);
    }

    /**
     * Picking a save opens a confirmation dialog. BUTTON_NEGATIVE leaves the game untouched, and
     * BUTTON_POSITIVE loads the save into it.
     */
    private void load(SnapshotMetadata save, int button) {
        choose(new Intent().putExtra(METADATA, save));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void signInThroughScreenThenSilentlyAndSignOut() {
        assertFalse(GameServices.isSignedIn());
        signIn("player");
        assertEquals("native_signin_callback", lastCall()[0]);
        assertTrue(GameServices.isSignedIn());
        // The account is still kept, so silent sign-in opens no screen and adds one more sign-in
        // callback, which makes two.
        GameServices.signIn(false);
        assertNull(screen());
        assertEquals(2, NativeGame.calls.size());
        GameServices.signOut();
        assertFalse(GameServices.isSignedIn());
    }

    @Test
    public void achievementsReportedLoadAndShow() {
        signIn("achiever");
        // An achievement reported with -1 loads at progress 100, while "stepped" loads at the 7 it
        // was given.
        GameServices.reportAchievement("unlocked", -1);
        GameServices.reportAchievement("stepped", 7);
        Map<String, Integer> progress = progress();
        assertEquals(100, (int) progress.get("unlocked"));
        assertEquals(7, (int) progress.get("stepped"));
        GameServices.displayAchievementsGui();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen().getAction());
        // Progress belongs to the account: a new account sees 0 for what the previous one
        // unlocked.
        GameServices.signOut();
        signIn("newcomer");
        assertEquals(0, (int) progress().get("unlocked"));
    }

    @Test
    public void scoreReportedShowsOnLeaderboard() {
        signIn("scorer");
        GameServices.reportScore("board", 1200);
        GameServices.displayLeaderboardsGui("board");
        // The leaderboard screen's extras carry the score just reported, 1200.
        assertEquals(1200, screen().getLongExtra(LeaderboardsClient.EXTRA_SCORE, -1));
    }

    @Test
    public void savedByHandThenChosenCancelledLoadedOrNew() {
        // The progress dialog, the toast, the saves caption and the confirm message all read their
        // text by these keys, so they are registered before use.
        GameServices.localizationAddText("GooglePlayServices/savegame_saving", "Saving");
        GameServices.localizationAddText("GooglePlayServices/game_saved", "Saved!");
        GameServices.localizationAddText("GooglePlayServices/savegames_caption", "Your saves");
        GameServices.localizationAddText("GooglePlayServices/load_game_confirm", "Load it?");
        signIn("saver");
        // Manual save, with the last argument false: the progress dialog shows at once and closes,
        // with the toast, only after the main looper runs.
        GameServices.saveGame("Day 3", "/no/cover.png", 5000, new byte[] {1, 2}, false);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Saving", shadowOf(progress).getMessage());
        shadowOf(getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

        GameServices.displaySavedGamesGui();
        Intent select = screen();
        assertEquals("Your saves", select.getStringExtra(Intent.EXTRA_TITLE));
        ArrayList<SnapshotMetadata> saves = select.getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS);
        assertEquals("Day 3", saves.get(0).getDescription());
        NativeGame.calls.clear();
        // Cancelling records no callback; the dialog's message is checked here because the dialog
        // is still the latest one.
        load(saves.get(0), BUTTON_NEGATIVE);
        assertEquals("Load it?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(NativeGame.calls.isEmpty());
        // Confirming hands the bytes saved above, {1, 2}, to the game through the load callback.
        load(saves.get(0), BUTTON_POSITIVE);
        assertEquals("native_loadGameRequestedCallback", lastCall()[0]);
        assertArrayEquals(new byte[] {1, 2}, (byte[]) lastCall()[1]);
        // Choosing a new save on the screen makes GameServices ask the game for a save through the
        // save callback.
        choose(new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
        assertEquals("native_saveGameRequestedCallback", lastCall()[0]);
    }

    @Test
    public void savesChosenWithTheAccountCachedByAnEarlierLaunch() {
        signIn("returning");
        // A later launch: the account is cached, but no sign-in has run in this process.
        ReflectionHelpers.setStaticField(GameServices.class, "m_savedGamesHelper", null);
        GameServices.saveGame("kept", "", 1, new byte[] {1}, false);
        shadowOf(getMainLooper()).idle();
        // Dropped again, so the choice also has to find the cached account by itself.
        ReflectionHelpers.setStaticField(GameServices.class, "m_savedGamesHelper", null);
        choose(new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
        assertEquals("native_saveGameRequestedCallback", lastCall()[0]);
        // The save made without a fresh sign-in went to the same account's list.
        assertEquals("kept", saves().get(0).getDescription());
    }

    @Test
    public void autosavesGoToOneSnapshotAcrossLaunches() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        // AsyncTasks run in order on one background thread, so the two autosaves never overlap.
        ShadowPausedAsyncTask.overrideExecutor(background);
        signIn("autosaver");
        GameServices.saveGame("first", "", 1, new byte[] {1}, true);
        // A fresh helper acts as a later launch, and it must still write to the first autosave's
        // snapshot.
        new SavedGamesHelper().AutosaveGame("second", "", 2, new byte[] {2});
        background.shutdown();
        // Shutdown lets the queued saves finish. Waiting for termination, for at most 5 seconds,
        // makes sure both saves are written before the list is read.
        assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
        List<SnapshotMetadata> saves = saves();
        // A single snapshot that holds the later bytes, {2}, shows that the second autosave
        // overwrote the first.
        assertEquals(1, saves.size());
        load(saves.get(0), BUTTON_POSITIVE);
        assertArrayEquals(new byte[] {2}, (byte[]) lastCall()[1]);
    }

    @Test
    public void failedSignInScreenShowsItsMessageAndSilentFailureStaysQuiet() {
        // Silent sign-in with no account kept fails without opening a screen or showing an error
        // dialog.
        GameServices.signIn(false);
        assertNull(screen());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        GameServices.signIn(true);
        // A failed result carries no account, only a status message, and GameServices shows that
        // message in an alert.
        play(screen(), new Intent().putExtra(GoogleSignInClient.EXTRA_STATUS_MESSAGE, "No network"));
        assertEquals("No network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(GameServices.isSignedIn());
        // Neither failure passes anything to the game.
        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void withoutAccountReportsAreDroppedAndScreensAskToSignIn() {
        // With no account these calls are dropped, not queued: the checks after sign-in below find
        // none of them.
        GameServices.reportAchievement("dropped", -1);
        GameServices.reportScore("dropped", 10);
        GameServices.saveGame("dropped", "", 1, new byte[] {1}, false);
        GameServices.loadAchievements();
        Runnable[] screens = {GameServices::displayAchievementsGui, GameServices::displaySavedGamesGui,
                () -> GameServices.displayLeaderboardsGui("dropped")};
        // Each screen opens the sign-in screen instead; its result is never fed back, so no one is
        // signed in yet.
        for (Runnable call : screens) {
            call.run();
            assertEquals(GoogleSignInClient.ACTION_SIGN_IN, screen().getAction());
        }
        // The dropped save showed no progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(NativeGame.calls.isEmpty());
        signIn("latecomer");
        assertFalse(progress().containsKey("dropped"));
        assertTrue(saves().isEmpty());
        GameServices.displayLeaderboardsGui("dropped");
        // The score reported before sign-in never reached the leaderboard.
        assertFalse(screen().hasExtra(LeaderboardsClient.EXTRA_SCORE));
    }
}
