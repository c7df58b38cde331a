/*
 * Gson type token that lets JSON arrays deserialize into an ArrayList of SalesOrder.
 */
package com.evvidor.handy.services

import com.google.gson.reflect.TypeToken
import com.evvidor.handy.salesorder.models.SalesOrder

class SalesOrderListType : TypeToken<ArrayList<SalesOrder>>()
