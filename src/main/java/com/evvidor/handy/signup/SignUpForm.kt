/*
 * Carries the sign-up fields as strings, each defaulting to empty. writeToParcel writes the ten
 * fields in a fixed order. The Parcel constructor, which CREATOR uses, reads them back in that
 * same order. Adding or moving a field means changing both together, or values land in the wrong
 * properties.
 */
package com.evvidor.handy.signup

import android.os.Parcel
import android.os.Parcelable

class SignUpForm(var email: String = "",
                 var companyName: String = "",
                 var operationType: String = "",
                 var fullName: String = "",
                 var password: String = "",
                 var phoneNumber: String = "",
                 var phoneNumberCountryCode: String = "",
                 var userLatitude: String = "",
                 var userLongitude: String = "",
                 var countryCode: String = "") : Parcelable {
    /**
     * Any null read is replaced with an empty string to fit the non-null properties.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(email)
        writeString(companyName)
        writeString(operationType)
        writeString(fullName)
        writeString(password)
        writeString(phoneNumber)
        writeString(phoneNumberCountryCode)
        writeString(userLatitude)
        writeString(userLongitude)
        writeString(countryCode)
    }

    /**
     * Returns 0 because the form holds only strings and no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignUpForm> = object : Parcelable.Creator<SignUpForm> {
            override fun createFromParcel(source: Parcel): SignUpForm = SignUpForm(source)
            override fun newArray(size: Int): Array<SignUpForm?> = arrayOfNulls(size)
        }
    }
}
