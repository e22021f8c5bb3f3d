/*
 * Holds one policy's texts, its link and its summary pages, and packs them into a Parcel so they
 * can travel in Bundles and Intents. writeToParcel writes the six fields in a fixed order. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Link and
 * PolicySummary are packed by their own nested writers and CREATORs.
 */
package be.ixvofen.core.policy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A policy the user is asked to accept, with the button texts, an optional link to the full text
 * and the summary pages.
 */
public class Policy implements Parcelable {

    private String uuid;
    private String title;
    private String accept;
    private String decline;
    private Link link;
    private List<PolicySummary> summary;

    /**
     * Reads must match writeToParcel field for field: uuid, title, accept, decline, link, summary.
     * Adding, removing or reordering a field on one side only shifts every later read and corrupts
     * the object.
     */
    protected Policy(Parcel in) {
        uuid = in.readString();
        title = in.readString();
        accept = in.readString();
        decline = in.readString();
        // writeParcelable records the class name, so a class loader is needed to find Link again;
        // a link written as null comes back as null.
        link = in.readParcelable(Link.class.getClassLoader());
        // A null summary list written by writeTypedList comes back null here, not as an empty
        // list.
        summary = in.createTypedArrayList(PolicySummary.CREATOR);
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getAccept() {
        return accept;
    }

    /**
     * Null when the policy can only be accepted.
     */
    public String getDecline() {
        return decline;
    }

    public Link getLink() {
        return link;
    }

    public List<PolicySummary> getSummary() {
        return summary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(title);
        dest.writeString(accept);
        dest.writeString(decline);
        dest.writeParcelable(link, flags);
        dest.writeTypedList(summary);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Bundle look up this public static field by the name CREATOR to rebuild Policy
     * objects; newArray only allocates an array of nulls.
     */
    public static final Creator<Policy> CREATOR = new Creator<Policy>() {
        @Override
        public Policy createFromParcel(Parcel in) {
            return new Policy(in);
        }

        @Override
        public Policy[] newArray(int size) {
            return new Policy[size];
        }
    };

    /**
     * The link to the full policy text; label and url may each be null.
     */
    public static class Link implements Parcelable {

        private String label;
        private String url;

        /**
         * Reads label and then url, the order writeToParcel uses; null strings survive the round
         * trip.
         */
        protected Link(Parcel in) {
            label = in.readString();
            url = in.readString();
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Link> CREATOR = new Creator<Link>() {
            @Override
            public Link createFromParcel(Parcel in) {
                return new Link(in);
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };
    }
}
