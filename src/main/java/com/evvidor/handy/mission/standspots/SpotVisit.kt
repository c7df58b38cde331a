/*
 * Holds one visit record that sorts so visits captured today come last, round-trips through a
 * Parcel, and is stored as a JSON array in app-private files. Lists are encoded on an Anko
 * background thread and the string comes back on the UI thread, where writeListToFile writes it.
 * Reading runs the other way, with parsing in the background and the list returned on the UI
 * thread. checkIfSpotVisitSlideIsRequired uses the same file format to find the first required
 * spot-visit question whose file still holds an uncaptured visit. The Parcel constructor and
 * writeToParcel must keep one field order.
 */
package com.evvidor.handy.mission.standspots

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.Gson
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity
import com.evvidor.handy.mission.models.MissionQuestionResponse
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Calendar
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray

/**
 * One visit to a spot. dateCapturedOn stays 0 until the visit is captured, and the required-slide
 * check below looks for exactly that 0. spotId acts as the key for equality and hashing.
 */
class SpotVisit(
        val spotId: Long,
        var dateCapturedOn: Long = 0,
        var expired: Boolean,
        var comment: String?,
        var condition: String = "",
        var pictureUrl: String,
        var expirationDate: Long? = 0,
        var createdOnMobile: Boolean = false,
        val standId: Long,
        val dateCreated: Long,
        var storeLocation: String,
        var activityType: String?,
        var negotiationType: String?,
        var negotiatedPerson: String,
        val stand: Stand,
        var quantity: Int,
        var new: Boolean,
        var active: Boolean = true,
        var movedItems: Int = 0,
        var removeType: String = ""
) : Comparable<SpotVisit>, Parcelable {

    /**
     * Builds today's bounds from the current local time by changing only hour, minute and second,
     * so the current millisecond carries into both bounds. A capture counts as today only if it
     * lies from one ms after 00:01:01 to one ms before 23:59:59 today. For example, a capture at
     * 00:00:30 today, or a value of 0, gives false.
     */
    fun isDoneForToday() : Boolean {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 1)
        calendar.set(Calendar.SECOND, 1)
        val startTime = calendar.time.time
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        val endTime = calendar.time.time
        return startTime + 1 <= dateCapturedOn && dateCapturedOn <= endTime - 1
    }

    // Done spots move bottom
    override fun compareTo(other: SpotVisit) = when {
        // Each comparison recomputes both day bounds through isDoneForToday. Pairs in the same
        // state compare as 0, so a stable sort keeps the original order inside the not-done group
        // and inside the done group.
        this.isDoneForToday() && !other.isDoneForToday() -> 1
        !this.isDoneForToday() && other.isDoneForToday() -> -1
        else -> 0
    }

    /**
     * Equality uses spotId alone, so two visits with the same spotId but different fields are
     * equal. hashCode uses the same key, which keeps the two consistent for sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return spotId == (other as SpotVisit).spotId
    }

    override fun hashCode(): Int {
        return spotId.hashCode()
    }

    companion object {
        private const val TAG = "SpotVisit"

        /**
         * Each element is encoded separately with Gson, the results are joined with commas, and
         * the whole is wrapped in brackets. Two visits give "[a,b]". An empty list gives "[]"
         * because the trailing-comma trim runs only when there are elements.
         */
        fun serializeToJson(spotVisitList: ArrayList<SpotVisit>,
                            responseListener: (String) -> Unit) {
            doAsync {
                var spotVisitListJson = "["
                if (spotVisitList.isNotEmpty()) {
                    spotVisitList.forEach {
                        val spotVisitJson = Gson().toJson(it)
                        spotVisitListJson += spotVisitJson + ","
                    }
                    spotVisitListJson = spotVisitListJson.substring(0, spotVisitListJson.length - 1)
                }
                spotVisitListJson += "]"
                uiThread {
                    responseListener.invoke(spotVisitListJson)
                }
            }
        }

        /**
         * The listener runs on the UI thread, so the file is opened and written there after
         * background serialization. MODE_PRIVATE replaces any earlier contents of the file. A
         * failed write is only logged, and the caller gets no signal.
         */
        fun writeListToFile(context: Context, fileName: String, spotVisitList: ArrayList<SpotVisit>) {
            serializeToJson(spotVisitList) { spotVisitListJson ->
                try {
                    val outputStreamWriter = OutputStreamWriter(
                            context.openFileOutput(fileName, Context.MODE_PRIVATE))
                    outputStreamWriter.write(spotVisitListJson)
                    outputStreamWriter.close()
                } catch (e: IOException) {
                    Log.e(TAG, "File write failed: $e")
                }
            }
        }

        /**
         * The file is read on the calling thread, and only parsing runs in the background. If the
         * file is missing, unreadable or empty, the error is logged and an empty list is passed on
         * to parsing.
         */
        fun readListFromFile(context: Context, fileName: String, listener: (ArrayList<SpotVisit>) -> Unit) {
            var spotVisitListJson: String = ""
            try {
                val inputStream = context.openFileInput(fileName)

                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                var receiveString: String? = bufferedReader.readLine()
                val stringBuilder = StringBuilder()

                while (receiveString != null) {
                    stringBuilder.append(receiveString)
                    receiveString = bufferedReader.readLine()
                }

                inputStream.close()
                spotVisitListJson = stringBuilder.toString()
            } catch (e: FileNotFoundException) {
                Log.e(TAG, "File not found: $e")
            } catch (e: IOException) {
                Log.e(TAG, "Can not read file: $e")
            }
            // An empty string would make JSONArray throw, so it is swapped for "[]" and the
            // listener then receives an empty list.
            deserializeFromJson(if (spotVisitListJson.isEmpty()) "[]" else spotVisitListJson) {
                listener.invoke(it)
            }
        }

        /**
         * Uses the same reading loop as readListFromFile but runs synchronously. readLine drops
         * line breaks, so lines are joined with nothing between them. Returns "" when the file is
         * missing or cannot be read.
         */
        fun getStringFromFile(context: Context, fileName: String): String {
            var jsonString = ""
            try {
                val inputStream = context.openFileInput(fileName)

                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                var receiveString: String? = bufferedReader.readLine()
                val stringBuilder = StringBuilder()

                while (receiveString != null) {
                    stringBuilder.append(receiveString)
                    receiveString = bufferedReader.readLine()
                }

                inputStream.close()
                jsonString = stringBuilder.toString()
            } catch (e: FileNotFoundException) {
                Log.e(TAG, "File not found: $e")
            } catch (e: IOException) {
                Log.e(TAG, "Can not read file: $e")
            }
            return jsonString
        }

        /**
         * Only resolves the path inside the app's private files directory; the file does not have
         * to exist.
         */
        fun getPathFromFile(context: Context, fileName: String): String {
            val file = context.getFileStreamPath(fileName)
            return file.absolutePath
        }

        fun deserializeFromJson(response: String, responseListener: (ArrayList<SpotVisit>) -> Unit) {
            doAsync {
                // Parsing runs on the background thread, and each array element is turned back
                // into text and decoded with Gson into a SpotVisit. For an empty array the range
                // 0..-1 has no steps, so the list stays empty.
                val jsonArray = JSONArray(response)
                val spotVisitList = ArrayList<SpotVisit>()
                for (i in 0..(jsonArray.length() - 1)) {
                    val spotVisit = Gson().fromJson(
                            jsonArray.getJSONObject(i).toString(), SpotVisit::class.java) as SpotVisit
                    spotVisitList.add(spotVisit)
                }
                uiThread {
                    responseListener.invoke(spotVisitList)
                }
            }
        }

        /**
         * Scans required responses in order for a "spot" question whose stored file holds any
         * visit with dateCapturedOn 0. The first such response index is reported on the UI thread
         * and the scan stops there; when there is none, the listener is called with -1 on the UI
         * thread instead.
         */
        fun checkIfSpotVisitSlideIsRequired(
                missionQuestionsResponseList: ArrayList<MissionQuestionResponse>,
                questions: ArrayList<Question>,
                onRequiredSpotVisitsChecked: SpotVisit.Companion.OnRequiredSpotVisitsCheckListener) {

            // Set once a match is reported. It lets both the inner question loop and the outer
            // response loop stop, and it decides whether the -1 callback is sent at the end.
            var isRequiredSpotVisitsFound = false
            doAsync {
                for (i in missionQuestionsResponseList.indices) {
                    val missionQuestionResponse = missionQuestionsResponseList[i]
                    if (missionQuestionResponse.isRequired) {
                        // For these questions the stored response is the name of the file that
                        // holds the visit list.
                        val filePath = missionQuestionResponse.response
                        for (question in questions) {
                            if (question.questionId == missionQuestionResponse.questionId &&
                                    question.component == FlowActivity.COMPONENT_SPOT_VISITS) {

                                // Read synchronously on this background thread through the
                                // application context, unlike readListFromFile, which reads on the
                                // caller's thread.
                                val openSpotVisitJsonString = SpotVisit.getStringFromFile(
                                        HandyApplication.appContext, filePath)
                                val spotVisitJsonArray = JSONArray(
                                        if (openSpotVisitJsonString.isEmpty()) "[]" else openSpotVisitJsonString)
                                val spotVisits = ArrayList<SpotVisit>()
                                for (j in 0..(spotVisitJsonArray.length() - 1)) {
                                    val spotVisit = Gson().fromJson(
                                            spotVisitJsonArray.getJSONObject(j).toString(), SpotVisit::class.java) as SpotVisit
                                    spotVisits.add(spotVisit)
                                }
                                // A dateCapturedOn of 0 marks a visit not yet captured. i is the
                                // index in missionQuestionsResponseList and is reported as the
                                // slide index.
                                if (spotVisits.any { it.dateCapturedOn == 0L }) {
                                    isRequiredSpotVisitsFound = true
                                    uiThread { onRequiredSpotVisitsChecked.onRequiredSpotVisitsChecked(i) }
                                }
                            }
                            if (isRequiredSpotVisitsFound) {
                                break
                            }
                        }
                    }
                    if (isRequiredSpotVisitsFound) {
                        break
                    }
                }

                if (!isRequiredSpotVisitsFound) uiThread {
                    onRequiredSpotVisitsChecked.onRequiredSpotVisitsChecked(-1)
                }
            }
        }

        /**
         * Lets Android rebuild SpotVisit objects and arrays from a Parcel through the secondary
         * constructor.
         */
        @JvmField val CREATOR: Parcelable.Creator<SpotVisit> = object : Parcelable.Creator<SpotVisit> {
            override fun createFromParcel(source: Parcel): SpotVisit = SpotVisit(source)
            override fun newArray(size: Int): Array<SpotVisit?> = arrayOfNulls(size)
        }

        interface OnRequiredSpotVisitsCheckListener {
            fun onRequiredSpotVisitsChecked(slideIndex: Int)
        }
    }

    /**
     * Reads must follow writeToParcel's order exactly, since a Parcel stores no field names.
     * Booleans come back from ints where 1 means true, and non-null string fields fall back to ""
     * if the Parcel held null. expirationDate goes through readValue so a null survives, and a
     * missing Stand throws.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            1 == source.readInt(),
            source.readString(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readValue(Long::class.java.classLoader) as Long?,
            1 == source.readInt(),
            source.readLong(),
            source.readLong(),
            source.readString() ?: "",
            source.readString(),
            source.readString(),
            source.readString() ?: "",
            source.readParcelable<Stand>(Stand::class.java.classLoader)!!,
            source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readInt(),
            source.readString() ?: ""
    )

    override fun describeContents() = 0

    /**
     * Writes nullable strings as they are and expirationDate with writeValue so a null can be read
     * back; stand is written with flags 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(spotId)
        writeLong(dateCapturedOn)
        writeInt((if (expired) 1 else 0))
        writeString(comment)
        writeString(condition)
        writeString(pictureUrl)
        writeValue(expirationDate)
        writeInt((if (createdOnMobile) 1 else 0))
        writeLong(standId)
        writeLong(dateCreated)
        writeString(storeLocation)
        writeString(activityType)
        writeString(negotiationType)
        writeString(negotiatedPerson)
        writeParcelable(stand, 0)
        writeInt(quantity)
        writeInt((if(new) 1 else 0))
        writeInt((if(active) 1 else 0))
        writeInt(movedItems)
        writeString(removeType)
    }
}
