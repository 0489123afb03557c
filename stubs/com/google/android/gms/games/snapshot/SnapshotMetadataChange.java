// Stand-in for Play Games' snapshot metadata change: what a commit sets (null: unchanged).
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
    private final String description;
    private final Long playedTime;
    private final Bitmap cover;

    SnapshotMetadataChange(String description, Long playedTime, Bitmap cover) {
        this.description = description;
        this.playedTime = playedTime;
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public Long getPlayedTimeMillis() {
        return playedTime;
    }

    public Bitmap getCoverImage() {
        return cover;
    }

    /**
     * Unlike Play Games' builder, this one has no setProgressValue, so a change can carry only a
     * description, a played time and a cover.
     */
    public static final class Builder {
        private String description;
        private Long playedTime;
        private Bitmap cover;

        public Builder setCoverImage(Bitmap coverImage) {
            cover = coverImage;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            playedTime = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description, playedTime, cover);
        }
    }
}
