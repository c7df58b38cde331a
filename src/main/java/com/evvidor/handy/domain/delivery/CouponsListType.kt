/*
 * Gson type token for reading a list of string-keyed maps.
 */
package com.evvidor.handy.domain.delivery

import com.google.gson.reflect.TypeToken

class CouponsListType : TypeToken<List<Map<String, Any>>>()
