// Stand-in for Play Games' achievements: the game's ones (known once reported), each player's progress.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    private static final Map<String, Integer> types = new LinkedHashMap<>();
    private final Map<String, Integer> steps = new HashMap<>();
    private final Set<String> unlocked = new HashSet<>();

    AchievementsClient() {
    }

    public void unlock(String id) {
        synchronized (types) {
            if (!types.containsKey(id))
                types.put(id, Achievement.TYPE_STANDARD);
            unlocked.add(id);
        }
    }

    public void setSteps(String id, int numSteps) {
        synchronized (types) {
            types.put(id, Achievement.TYPE_INCREMENTAL);
            steps.put(id, Math.max(numSteps, steps.getOrDefault(id, 0)));
        }
    }

    /**
     * Lists only achievements reported through unlock or setSteps, never hidden ones, and ignores
     * forceReload; the real load returns every achievement the game defines.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        synchronized (types) {
            for (Map.Entry<String, Integer> e : types.entrySet()) {
                String id = e.getKey();
                list.add(new Achievement(id, e.getValue(), steps.getOrDefault(id, 0),
                        unlocked.contains(id) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED));
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(list)));
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
