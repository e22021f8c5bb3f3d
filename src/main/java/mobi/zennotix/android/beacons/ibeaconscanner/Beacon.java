/*
 * Holds an iBeacon identity: proximity UUID, major and minor. It is built through Builder or
 * directly inside the package, and can be sent in a Parcel. equals and hashCode compare all three
 * fields exactly. matches reads zeros in the receiver as wildcards, so a monitored beacon can
 * match many detected ones while equalling only one.
 */
package mobi.zennotix.android.beacons.ibeaconscanner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * An iBeacon: proximity UUID, major and minor. A monitored beacon with major or minor 0 matches
 * any value there.
 */
public class Beacon implements Parcelable {

    /**
     * matches, equals and hashCode dereference this field, so it must be non-null for them.
     */
    private final UUID uuid;
    private final int major;
    private final int minor;

    Beacon(UUID uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * True when the detected beacon lies in the region this (monitored) beacon describes.
     */
    boolean matches(Beacon detected) {
        // Example: monitored (U, 0, 7) matches detected (U, 12, 7) but not (U, 12, 8), because
        // minor 7 must agree while major 0 accepts anything.
        return uuid.equals(detected.uuid)
                && (major == 0 || major == detected.major)
                && (minor == 0 || minor == detected.minor);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Beacon)) {
            return false;
        }
        Beacon other = (Beacon) o;
        return uuid.equals(other.uuid) && major == other.major && minor == other.minor;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal beacons hash alike.
        return (uuid.hashCode() * 31 + major) * 31 + minor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here, the UUID as text then major then minor, must match the order
        // CREATOR reads.
        dest.writeString(uuid.toString());
        dest.writeInt(major);
        dest.writeInt(minor);
    }

    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt gives major and the
            // second gives minor.
            return new Beacon(UUID.fromString(in.readString()), in.readInt(), in.readInt());
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };

    public static class Builder {

        private UUID uuid;
        private int major;
        private int minor;

        /**
         * Takes the UUID with or without dashes, in either case.
         */
        public Builder setUUID(String uuid) {
            // Example: "0123…ef" with 32 hex digits and no dashes is regrouped as 8-4-4-4-12 with
            // dashes. Input of any other length reaches UUID.fromString unchanged and untrimmed,
            // and that call throws IllegalArgumentException if the text is not a UUID.
            String hex = uuid.trim().replace("-", "");
            if (hex.length() == 32) {
                uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16)
                        + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
            }
            this.uuid = UUID.fromString(uuid);
            return this;
        }

        public Builder setMajor(int major) {
            this.major = major;
            return this;
        }

        public Builder setMinor(int minor) {
            this.minor = minor;
            return this;
        }

        /**
         * A major or minor that was never set stays 0, which matches treats as any value.
         */
        public Beacon build() {
            return new Beacon(uuid, major, minor);
        }
    }
}
