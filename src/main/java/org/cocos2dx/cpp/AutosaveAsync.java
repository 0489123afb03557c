/*
 * Saves game bytes into a Play Games snapshot on the AsyncTask worker thread. The constructor
 * keeps the name, the bytes and the metadata change. doInBackground opens the snapshot for the
 * last signed-in account, creating it when the name is new and settling conflicts by the most
 * recently modified copy. It then writes the bytes and commits with the metadata change, which
 * also closes the snapshot. Each Tasks.await blocks the calling thread, so this work has to stay
 * off the UI thread.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Tasks;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Writes an autosave off the UI thread into the snapshot with the given name, creating it when
 * missing.
 */
public class AutosaveAsync extends AsyncTask<Void, Void, Void>
{
    private final static String TAG = "AutosaveAsync";

    private final String m_snapshotName;
    private final byte[] m_data;
    private final SnapshotMetadataChange m_metadataChange;

    public AutosaveAsync(String snapshotName, byte[] data, SnapshotMetadataChange metadataChange)
    {
        m_snapshotName = snapshotName;
        m_data = data;
        m_metadataChange = metadataChange;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        Context context = Cocos2dxActivity.getContext();
        try
        {
            SnapshotsClient client = Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            Snapshot snapshot = Tasks.await(client.open(m_snapshotName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)).getData();
            // writeBytes replaces the whole contents of the snapshot with this array.
            snapshot.getSnapshotContents().writeBytes(m_data);
            Tasks.await(client.commitAndClose(snapshot, m_metadataChange));
            Log.w(TAG, "Autosaved " + m_snapshotName);
        } catch (Exception e)
        {
            // Any exception from opening, writing, committing or waiting ends here and is only
            // logged, so the caller gets no sign that the save failed.
            Log.e(TAG, "Autosave failed. Reason: " + e.getMessage());
        }
        return null;
    }
}
