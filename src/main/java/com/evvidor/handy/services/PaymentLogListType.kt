/*
 * Gson type token that lets JSON arrays deserialize into an ArrayList of PaymentLog.
 */
package com.evvidor.handy.services

import com.google.gson.reflect.TypeToken
import com.evvidor.handy.domain.payments.PaymentLog

class PaymentLogListType : TypeToken<ArrayList<PaymentLog>>()
