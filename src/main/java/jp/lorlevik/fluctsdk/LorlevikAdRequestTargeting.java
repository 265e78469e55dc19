/*
 * Holds an optional hashed user id, an age-of-consent flag and ChildDirectedConfigs, and writes
 * them to a Parcel and reads them back through CREATOR. writeToParcel and createFromParcel keep
 * one field order: string, consent int, child-directed int. A null configs object is written as
 * -1, so it comes back null rather than as a false flag.
 */
package jp.lorlevik.fluctsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Optional user data for an ad request. Parcelable, so it can travel in GMA's mediation extras.
 */
public class LorlevikAdRequestTargeting implements Parcelable {
    public enum LorlevikGender {
        MALE, FEMALE
    }

    private String hashedUserId;
    private boolean underAgeOfConsent;
    private ChildDirectedConfigs childDirectedConfigs;

    public LorlevikAdRequestTargeting() {
    }

    public String getHashedUserId() {
        return hashedUserId;
    }

    public void setHashedUserId(String hashedUserId) {
        this.hashedUserId = hashedUserId;
    }

    public boolean isUnderAgeOfConsent() {
        return underAgeOfConsent;
    }

    public void setUnderAgeOfConsent(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public ChildDirectedConfigs getChildDirectedConfigs() {
        return childDirectedConfigs;
    }

    public void setChildDirectedConfigs(ChildDirectedConfigs childDirectedConfigs) {
        this.childDirectedConfigs = childDirectedConfigs;
    }

    @Override
    public int describeContents() {
        // Nothing written here needs special handling, so the mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hashedUserId);
        // Written as 1 or 0 and read back as true only for 1.
        dest.writeInt(underAgeOfConsent ? 1 : 0);
        // -1: no configs, 0 or 1: the child-directed flag.
        dest.writeInt(childDirectedConfigs == null ? -1 : childDirectedConfigs.childDirectedTreatment ? 1 : 0);
    }

    public static final Creator<LorlevikAdRequestTargeting> CREATOR = new Creator<LorlevikAdRequestTargeting>() {
        @Override
        public LorlevikAdRequestTargeting createFromParcel(Parcel in) {
            LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
            targeting.hashedUserId = in.readString();
            targeting.underAgeOfConsent = in.readInt() == 1;
            int childDirected = in.readInt();
            // For example, -1 gives null, 0 gives configs with treatment false, and 1 gives
            // treatment true.
            targeting.childDirectedConfigs = childDirected < 0 ? null : new ChildDirectedConfigs(childDirected == 1);
            return targeting;
        }

        @Override
        public LorlevikAdRequestTargeting[] newArray(int size) {
            // Lets Parcel build typed arrays of this class.
            return new LorlevikAdRequestTargeting[size];
        }
    };
}
