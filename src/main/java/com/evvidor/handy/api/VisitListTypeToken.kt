/*
 * Gson TypeToken that keeps the ArrayList<Visit> element type for deserialization.
 */
package com.evvidor.handy.api

import com.google.gson.reflect.TypeToken
import com.evvidor.handy.domain.Visit
import java.util.ArrayList

internal class VisitListTypeToken : TypeToken<ArrayList<Visit>>()
