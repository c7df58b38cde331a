/*
 * Gson type token that lets JSON arrays deserialize into an ArrayList of ScheduledVisit.
 */
package com.evvidor.handy.services

import com.google.gson.reflect.TypeToken
import com.evvidor.handy.domain.ScheduledVisit

class ScheduledVisitListType : TypeToken<ArrayList<ScheduledVisit>>()
