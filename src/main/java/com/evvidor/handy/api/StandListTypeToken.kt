/*
 * Gson TypeToken that keeps the ArrayList<Stand> element type for deserialization.
 */
package com.evvidor.handy.api

import com.google.gson.reflect.TypeToken
import com.evvidor.handy.mission.standspots.Stand
import java.util.ArrayList

internal class StandListTypeToken : TypeToken<ArrayList<Stand>>()
