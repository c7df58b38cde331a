/*
 * Holds one competence comparison and converts lists of them to and from a JSON array string. It
 * uses Gson's default reflection mapping, so the JSON keys match the property names.
 */
package com.evvidor.handy.mission.models

import com.google.gson.Gson
import org.json.JSONArray

class CompetenceComparison(val myCount: Int = 0, val competitionCount: Int = 0, val myPercentage: Int = 0, val comment: String = "") {

    companion object {

        fun serializeToJson(competenceComparisonList: ArrayList<CompetenceComparison>): String {
            if (competenceComparisonList.isNotEmpty()) {
                val gson = Gson()

                return gson.toJson(competenceComparisonList).toString()
            } else {
                return "[]"
            }
        }

        /**
         * Each array element is turned back into text and parsed on its own. mapTo appends every
         * result, in order, to the list that is returned, and an empty array gives an empty list.
         */
        fun deserializeFromJson(response: String): ArrayList<CompetenceComparison> {
            val competenceComparisonArray = JSONArray(response)
            var competenceComparisonList = ArrayList<CompetenceComparison>()

            (0..(competenceComparisonArray.length() - 1)).mapTo(competenceComparisonList) {

                val competenceComparison = competenceComparisonArray.get(it)

                val gson = Gson()

                gson.fromJson(competenceComparison.toString(), CompetenceComparison::class.java)
            }

            return competenceComparisonList
        }
    }
}
