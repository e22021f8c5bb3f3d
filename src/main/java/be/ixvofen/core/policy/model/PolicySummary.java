/*
 * Packs one summary page's title and text into a Parcel, so pages can travel inside a Policy or in
 * a fragment's arguments; the constructor reads the two strings in the order writeToParcel writes
 * them.
 */
package be.ixvofen.core.policy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a policy's summary: a title and its text.
 */
public class PolicySummary implements Parcelable {

    private String title;
    private String text;

    protected PolicySummary(Parcel in) {
        title = in.readString();
        text = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Policy's createTypedArrayList and SummaryFragment's getParcelable both rebuild pages through
     * this field.
     */
    public static final Creator<PolicySummary> CREATOR = new Creator<PolicySummary>() {
        @Override
        public PolicySummary createFromParcel(Parcel in) {
            return new PolicySummary(in);
        }

        @Override
        public PolicySummary[] newArray(int size) {
            return new PolicySummary[size];
        }
    };
}
