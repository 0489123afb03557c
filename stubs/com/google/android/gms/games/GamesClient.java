// Stand-in for Play Games' games client: the view that shows its pop-ups.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    private View popups;

    GamesClient() {
    }

    /**
     * Only stores the view; nothing is ever shown on it.
     */
    public Task<Void> setViewForPopups(View view) {
        popups = view;
        return Tasks.forResult(null);
    }
}
