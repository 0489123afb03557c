/*
 * Manages Google Play Games saved-game snapshots: the constructor fixes a per-install autosave
 * name stored in app-private storage, OnSavedGamesUIFinished reacts to the saved-games picker,
 * LoadSnapshot hands a chosen snapshot's bytes to native code, and SaveGame and AutosaveGame store
 * bytes with a cover image, description and played time. Loading and manual saving both move to
 * the UI thread and show a progress dialog the user cannot cancel. They then open a snapshot
 * through the SnapshotsClient of the last signed-in account, and each of their failure listeners
 * dismisses that dialog and shows the exception message in an alert.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.zenvito.earntodie2.AppActivity;
import com.safedk.android.internal.partials.Cocos2DFilesBridge;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SavedGamesHelper
{
    private final static String TAG = "SavedGamesHelper";

    /**
     * Read from the autosave_uuid file or written to it by the constructor; stays null if that
     * file I/O throws, and it is later passed to AutosaveAsync.
     */
    private String m_autosave_uuid;
    
    public SavedGamesHelper()
    {
		// Lives in the app's internal files directory, so the same name is reused on later
		// launches until app data is cleared.
		File file = new File(AppActivity.getContext().getFilesDir(), "autosave_uuid");
		if (file.exists())
		{
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				// Only the first line is read; an empty file leaves the field null.
				m_autosave_uuid = reader.readLine();
				reader.close();
			} catch (IOException e)
			{
				// On failure the field stays null.
				Log.e(TAG, "Can't read autosave_uuid. Reason: " + e.getMessage());
			}
		}
		else
		{
			try
			{
				// The stream is opened before the UUID is generated, so if opening throws, the
				// field stays null.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(Cocos2DFilesBridge.fileOutputStreamCtor(file)));
				// A random UUID gives each install its own autosave name.
				m_autosave_uuid = UUID.randomUUID().toString();
				writer.write(m_autosave_uuid);
				writer.close();
			} catch (IOException e)
			{
				Log.e(TAG, "Can't write autosave_uuid. Reason: " + e.getMessage());
			}
		}
    }
    
    protected void OnSavedGamesUIFinished(int requestCode, final Intent intent)
    {
        // Nothing to do when the picker returns no data.
        if (intent == null)
            return;
        // Choosing an existing snapshot asks for confirmation first; the OK handler reads the
        // metadata from the same intent and passes it to LoadSnapshot.
        if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA"))
        {
            new AlertDialog.Builder(AppActivity.getContext()).setMessage(
                Localization.GetInstance().GetText("GooglePlayServices/load_game_confirm")
            ).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            SnapshotMetadata snapshotMetadata = intent.getParcelableExtra(
                                    "com.google.android.gms.games.SNAPSHOT_METADATA");
                            LoadSnapshot(snapshotMetadata);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        // Cancel only closes the dialog, and no load happens.
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    })
                    .create()
                    .show();
        }
        else if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW"))
        {
            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    // Choosing a new save asks native code to start one; queueEvent runs this on
                    // the GL renderer thread, not the UI thread.
                    GameServices.native_saveGameRequestedCallback();
                }
            });
        }
    }
    
    private void LoadSnapshot(final SnapshotMetadata metaData)
    {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.w(TAG, "Loading game");

                // Only the failure or success listeners below close this dialog, because
                // touch-outside and back are both disabled.
                final ProgressDialog progressDialog = ProgressDialog.show(Cocos2dxActivity.getContext(), "", Localization.GetInstance().GetText("GooglePlayServices/savegame_loading"));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                String filename = metaData.getUniqueName();
                Context context = Cocos2dxActivity.getContext();
                // createIfNotFound is false, so only an existing snapshot opens; a conflict is
                // resolved by keeping the last known good version.
                Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = Games
                        .getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                        .open(filename, false, SnapshotsClient.RESOLUTION_POLICY_LAST_KNOWN_GOOD);

                openTask.addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        progressDialog.dismiss();
                        Log.e(TAG, e.getMessage());
                        new AlertDialog.Builder(Cocos2dxActivity.getContext()).setMessage(e.getMessage()).setNeutralButton(android.R.string.ok, null).create().show();
                    }
                });

                openTask.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>()
                {
                    @Override
                    public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict)
                    {
                        byte[] data = null;
                        try {
                            // readFully returns the whole snapshot contents as one byte array.
                            data = dataOrConflict.getData().getSnapshotContents().readFully();
                        } catch (IOException e) {
                            progressDialog.dismiss();
                            Log.e(TAG, e.getMessage());
                            new AlertDialog.Builder(Cocos2dxActivity.getContext()).setMessage(e.getMessage()).setNeutralButton(android.R.string.ok, null).create().show();
                            // Returning here keeps native code from receiving a load when reading
                            // failed.
                            return;
                        } finally {
                            // The finally block runs on both paths and releases the snapshot
                            // without writing anything back.
                            Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context)).discardAndClose(dataOrConflict.getData());
                        }
                        // Empty contents are only logged; native code still receives the
                        // zero-length array.
                        if (data.length == 0) {
                            Log.w(TAG, "Workaround didn't do the trick");
                        }

                        Log.w(TAG, "Data loaded size=" + data.length);
                        // Native code gets the bytes before the dialog is dismissed.
                        GameServices.native_loadGameRequestedCallback(data);
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }
    
    public void SaveGame(final String description, final String imagePath, final int playedTime, final byte[] data)
    {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.w(TAG, "Saving game");

                final ProgressDialog progressDialog = ProgressDialog.show(Cocos2dxActivity.getContext(), "", Localization.GetInstance().GetText("GooglePlayServices/savegame_saving"));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                final Context context = Cocos2dxActivity.getContext();

                final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

                // Each manual save uses a fresh random name with createIfNotFound true, so every
                // call creates a separate snapshot instead of overwriting one.
                final Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask =
                        Games.getSnapshotsClient(context, account)
                                .open(UUID.randomUUID().toString(), true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);

                openTask.addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        progressDialog.dismiss();
                        Log.e(TAG, e.getMessage());
                        new AlertDialog.Builder(Cocos2dxActivity.getContext()).setMessage(e.getMessage()).setNeutralButton(android.R.string.ok, null).create().show();
                    }
                });

                openTask.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>()
                {
                    @Override
                    public void onSuccess(final SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict)
                    {

                        Snapshot snapshot = dataOrConflict.getData();
                        // writeBytes replaces the snapshot's contents with the caller's bytes
                        // before the metadata is built.
                        snapshot.getSnapshotContents().writeBytes(data);

                        // BitmapFactory.decodeFile returns null when the file is missing or can't
                        // be decoded.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                        // playedTime is an int widened to long, so the largest time that can be
                        // passed is 2,147,483,647 ms, about 24.8 days.
                        SnapshotMetadataChange metadataChange =
                                new SnapshotMetadataChange.Builder()
                                        .setCoverImage(bitmap)
                                        .setDescription(description)
                                        .setPlayedTimeMillis(playedTime)
                                        .build();

                        // commitAndClose stores contents and metadata and closes the snapshot; the
                        // progress dialog stays up until one of the commit listeners runs.
                        final Task<SnapshotMetadata> commitTask =
                                Games.getSnapshotsClient(context, account)
                                        .commitAndClose(snapshot, metadataChange);

                        commitTask.addOnFailureListener(new OnFailureListener()
                        {
                            @Override
                            public void onFailure(Exception e)
                            {
                                progressDialog.dismiss();
                                Log.e(TAG, e.getMessage());
                                new AlertDialog.Builder(Cocos2dxActivity.getContext()).setMessage(e.getMessage()).setNeutralButton(android.R.string.ok, null).create().show();
                            }
                        });

                        commitTask.addOnSuccessListener(new OnSuccessListener<SnapshotMetadata>()
                        {
                            @Override
                            public void onSuccess(SnapshotMetadata metadata)
                            {
                                progressDialog.dismiss();
                                // Success is shown only as a short toast after the commit
                                // completes.
                                Toast.makeText(Cocos2dxActivity.getContext(), Localization.GetInstance().GetText("GooglePlayServices/game_saved"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        
    }
    
    /**
     * Unlike SaveGame, this runs on the caller's thread with no dialog and reuses m_autosave_uuid
     * instead of a fresh name, so every autosave targets the same snapshot name.
     */
    public void AutosaveGame(final String description, final String imagePath, final int playedTime, final byte[] data)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        SnapshotMetadataChange metadataChange =
                new SnapshotMetadataChange.Builder()
                        .setCoverImage(bitmap)
                        .setDescription(description)
                        .setPlayedTimeMillis(playedTime)
                        .build();
        // The bytes, metadata and fixed name are handed to AutosaveAsync, which execute starts.
        new AutosaveAsync(m_autosave_uuid, data, metadataChange).execute();
    }
}
