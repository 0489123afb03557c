// Stand-in for Play Games' achievement: its id, type, steps and state.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0, TYPE_INCREMENTAL = 1;
    /**
     * There is no STATE_HIDDEN here; the real class also defines it, as 2.
     */
    public static final int STATE_UNLOCKED = 0, STATE_REVEALED = 1;
    private final String id;
    private final int type, steps, state;

    public Achievement(String id, int type, int steps, int state) {
        this.id = id;
        this.type = type;
        this.steps = steps;
        this.state = state;
    }

    public String getAchievementId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCurrentSteps() {
        return steps;
    }

    public int getState() {
        return state;
    }
}
