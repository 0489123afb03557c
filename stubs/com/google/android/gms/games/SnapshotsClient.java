// Stand-in for Play Games' saved games: the player's snapshots by name; the select screen lists them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final int DISPLAY_LIMIT_NONE = -1;
    public static final int RESOLUTION_POLICY_LAST_KNOWN_GOOD = 2;
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    // The select screen's list: the SnapshotMetadata of each snapshot.
    public static final String EXTRA_SNAPSHOTS = "snapshots";
    private final Map<String, SnapshotMetadata> metadata = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();

    SnapshotsClient() {
    }

    /**
     * allowAddButton, allowDelete and maxSnapshots are ignored; the list always carries every
     * stored snapshot.
     */
    public synchronized Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
                .putExtra(Intent.EXTRA_TITLE, title)
                .putParcelableArrayListExtra(EXTRA_SNAPSHOTS, new ArrayList<>(metadata.values())));
    }

    /**
     * conflictPolicy is ignored and no conflict is ever reported, so getData is never null here,
     * unlike the real client.
     */
    public synchronized Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        if (!metadata.containsKey(name)) {
            if (!createIfNotFound)
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No snapshot " + name)));
            metadata.put(name, new SnapshotMetadata(name, null, -1, false));
            contents.put(name, new byte[0]);
        }
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(metadata.get(name), contents.get(name))));
    }

    /**
     * Of the cover image, only whether one was ever set is kept, not the image itself.
     */
    public synchronized Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata old = snapshot.getMetadata();
        String description = change.getDescription();
        Long playedTime = change.getPlayedTimeMillis();
        SnapshotMetadata m = new SnapshotMetadata(old.getUniqueName(),
                description != null ? description : old.getDescription(),
                playedTime != null ? playedTime : old.getPlayedTime(),
                change.getCoverImage() != null || old.hasCoverImage());
        try {
            contents.put(m.getUniqueName(), snapshot.getSnapshotContents().readFully());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        metadata.put(m.getUniqueName(), m);
        return Tasks.forResult(m);
    }

    // The working copy is dropped: the stored snapshot stays as it was.
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
