/*
 * Holds a photo path with local and favorite flags, flattened to a Parcel as one string plus two
 * ints and rebuilt by CREATOR.
 */
package com.evvidor.handy.util

import android.os.Parcel
import android.os.Parcelable

data class Photo(
    val urlPath: String,
    val isLocal: Boolean,
    val isFavorite: Boolean = false
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(urlPath)
        parcel.writeInt(if (isLocal) 1 else 0)
        parcel.writeInt(if (isFavorite) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            // Reads back in the write order: path, then isLocal, then isFavorite, with any nonzero
            // int meaning true.
            return Photo(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
}
