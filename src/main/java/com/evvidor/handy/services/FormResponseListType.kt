/*
 * Gson type token that lets JSON arrays deserialize into an ArrayList of FormResponse.
 */
package com.evvidor.handy.services

import com.google.gson.reflect.TypeToken
import com.evvidor.handy.domain.form.FormResponse

class FormResponseListType : TypeToken<ArrayList<FormResponse>>()
