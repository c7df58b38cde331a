/*
 * Holds a server reply: the schedules under the "events" key, plus an error flag and a message.
 */
package com.evvidor.handy.mission.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class MissionScheduleRequestResponse(
        @SerializedName("events") val missionScheduleList: ArrayList<MissionSchedule>,
        val error: Boolean, val message: String)
