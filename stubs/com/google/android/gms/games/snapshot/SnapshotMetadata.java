// Stand-in for Play Games' snapshot metadata; Parcelable, as it travels in an Intent.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Play Games declares SnapshotMetadata an interface whose instances come from its service; here it
 * is a class anyone can build, holding only four fields.
 */
public class SnapshotMetadata implements Parcelable {
    private final String name, description;
    private final long playedTime;
    private final boolean cover;

    public SnapshotMetadata(String name, String description, long playedTime, boolean cover) {
        this.name = name;
        this.description = description;
        this.playedTime = playedTime;
        this.cover = cover;
    }

    public String getUniqueName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public boolean hasCoverImage() {
        return cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(description);
        out.writeLong(playedTime);
        out.writeInt(cover ? 1 : 0);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString(), in.readString(), in.readLong(), in.readInt() != 0);
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}
