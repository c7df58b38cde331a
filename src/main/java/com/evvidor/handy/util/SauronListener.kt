/*
 * Records a tracking action as a SauronLog, built from the stored user and company configuration
 * and then saved. Any exception along the way is written to LogInstrumentation instead of reaching
 * the caller.
 */
package com.evvidor.handy.util

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.domain.util.SauronLog
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.util.Date

object SauronListener {

    fun logTracking(action: String) {
        try {
            val configurations = ConfigurationsManager.loadConfigurations()
            val userId = configurations.userId
            val username = configurations.username
            val companyId = configurations.companyId.toLong()
            val company = configurations.company
            // Keeps the first 10 digits of the millisecond timestamp, so 1700000000123 becomes
            // 1700000000, which is seconds.
            val time = Date().time.toString().take(10).toLong()
            val log =
                SauronLog(
                    userId = userId!!,
                    username = username!!,
                    action = action,
                    time = time,
                    company = company!!,
                    companyId = companyId,
                )
            log.save()
        }
        catch (e: Exception) {
            LogInstrumentation.e(
                "SauronException",
                e.message ?: e.toString()
            )
        }
    }
}
