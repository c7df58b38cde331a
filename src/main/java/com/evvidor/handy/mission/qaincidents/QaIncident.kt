package com.evvidor.handy.mission.qaincidents

import com.google.gson.Gson

/**
 * One quality incident of a QA slide: a product, a comment and a picture. A list of them is the
 * slide's response, held as a JSON array.
 */
data class QaIncident(
    var pictureUrl: String = "",
    val productId: Long = 0L,
    val productName: String = "",
    val comment: String = ""
) {
    companion object {
        fun serializeToJson(qaIncidentList: ArrayList<QaIncident>): String {
            return Gson().toJson(qaIncidentList)
        }

        /**
         * Fields missing from the JSON keep their defaults. Throws if the text is not a JSON array of
         * objects.
         */
        fun deserializeFromJson(response: String): ArrayList<QaIncident> {
            return Gson().fromJson(response, Array<QaIncident>::class.java).toCollection(ArrayList())
        }
    }
}
