/*
 * Gson TypeToken for deserializing JSON into a SalesOrder.
 */
package com.evvidor.handy.api

import com.google.gson.reflect.TypeToken
import com.evvidor.handy.salesorder.models.SalesOrder

internal class SalesOrderTypeToken : TypeToken<SalesOrder>()
