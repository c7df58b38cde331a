/*
 * Mutable pair of sync percentage and status message.
 */
package com.evvidor.handy.util

data class SyncProgress(var percentage: Int, var message: String)
