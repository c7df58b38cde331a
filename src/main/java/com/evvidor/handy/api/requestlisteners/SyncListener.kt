package com.evvidor.handy.api.requestlisteners

import com.evvidor.handy.domain.util.OperationResult

/**
 * Told once when a data sync (stands and spots) ends, with an error result when it failed.
 */
interface SyncListener {
    fun onDataSync(operationResult: OperationResult)
}
