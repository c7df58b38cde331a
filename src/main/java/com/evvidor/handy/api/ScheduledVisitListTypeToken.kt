/*
 * Gson TypeToken that keeps the ArrayList<ScheduledVisit> element type for deserialization.
 */
package com.evvidor.handy.api

import com.google.gson.reflect.TypeToken
import com.evvidor.handy.domain.ScheduledVisit
import java.util.ArrayList

internal class ScheduledVisitListTypeToken : TypeToken<ArrayList<ScheduledVisit>>()
