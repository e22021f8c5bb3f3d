/*
 * Parcelable iBeacon identifier (uuid, major, minor) that can travel through Android Parcels.
 */
package eu.talrivo.mobo.model

import android.os.Parcel
import android.os.Parcelable

class IBeacon(val uuid: String, val major: Int, val minor: Int) : Parcelable {
    /**
     * Reads the fields in writeToParcel's order; readString()!! throws if uuid is missing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeInt(major)
        parcel.writeInt(minor)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds this creator.
     */
    companion object CREATOR : Parcelable.Creator<IBeacon> {
        override fun createFromParcel(parcel: Parcel): IBeacon {
            return IBeacon(parcel)
        }

        override fun newArray(size: Int): Array<IBeacon?> {
            return arrayOfNulls(size)
        }
    }
}
