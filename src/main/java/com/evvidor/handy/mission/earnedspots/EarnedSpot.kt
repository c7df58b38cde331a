/*
 * Models one earned spot and converts it to other forms: a Parcel for passing between Android
 * components, and a JSON array string for whole lists, with Gson handling each element. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them. Two spots count
 * as the same spot when their addedDate matches, whatever their other fields hold.
 */
package com.evvidor.handy.mission.earnedspots

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson

import org.json.JSONArray

data class EarnedSpot(
    var pictureUrl: String,
    val expirationDate: Long = 0L,
    val comment: String = "",
    var addedDate: Long = 0L
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EarnedSpot> = object : Parcelable.Creator<EarnedSpot> {
            override fun createFromParcel(source: Parcel): EarnedSpot = EarnedSpot(source)

            override fun newArray(size: Int): Array<EarnedSpot?> = arrayOfNulls(size)
        }

        /**
         * Builds the array text by hand: it adds each spot's Gson JSON followed by a comma, then
         * cuts the trailing comma. An empty list gives "[]", and two spots give "[{...},{...}]".
         */
        fun serializeToJson(earnedSpotList: ArrayList<EarnedSpot> ): String {
            var earnedSpotListJson = "["
            if (earnedSpotList.isNotEmpty()) {
                for (earnedSpot in earnedSpotList) {
                    val earnedSpotJson = Gson().toJson(earnedSpot)
                    earnedSpotListJson += "$earnedSpotJson,"
                }
                earnedSpotListJson = earnedSpotListJson.substring(0, earnedSpotListJson.length - 1)
            }
            earnedSpotListJson += "]"
            return earnedSpotListJson
        }

        /**
         * Parses the text with JSONArray and hands each element's text to Gson; malformed text or
         * an element that is not an object makes JSONArray throw JSONException.
         */
        fun deserializeFromJson(response: String): ArrayList<EarnedSpot> {
            val jsonArray = JSONArray(response)

            val earnedSpots = arrayListOf<EarnedSpot>()
            for (i in 0 until jsonArray.length()) {
                val earnedSpotJsonObject = jsonArray.getJSONObject(i)
                val earnedSpot = Gson().fromJson(earnedSpotJsonObject.toString(), EarnedSpot::class.java)
                earnedSpots.add(earnedSpot)
            }
            return earnedSpots
        }
    }

    /**
     * Reads pictureUrl, expirationDate, comment and addedDate in writeToParcel's order; a null
     * string becomes empty.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readLong(),
        source.readString() ?: "",
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pictureUrl)
        dest.writeLong(expirationDate)
        dest.writeString(comment)
        dest.writeLong(addedDate)
    }

    /**
     * Only addedDate decides equality, so spots with different pictures or comments but the same
     * addedDate match in ArrayList lookups.
     */
    override fun equals(other: Any?): Boolean {
        return other is EarnedSpot && addedDate == other.addedDate
    }

    // Equality depends on addedDate only, so the hash must too
    override fun hashCode(): Int {
        return addedDate.hashCode()
    }

    override fun describeContents(): Int = 0
}
