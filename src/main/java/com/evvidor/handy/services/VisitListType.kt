/*
 * Gson type token that lets JSON arrays deserialize into an ArrayList of Visit.
 */
package com.evvidor.handy.services

import com.google.gson.reflect.TypeToken
import com.evvidor.handy.domain.Visit

class VisitListType : TypeToken<ArrayList<Visit>>()
