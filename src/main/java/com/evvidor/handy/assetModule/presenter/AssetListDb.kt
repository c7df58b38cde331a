/*
 * Implements the list screen's Db role by passing each call unchanged to DbTaskManager, and keeps
 * no state of its own. The nullable Customer result reaches the caller as given. The three suspend
 * queries return DbTaskManager's results directly.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetModel
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer

class AssetListDb: AssetListContract.Db {

    // region **** public methods ****
    override fun getCustomer(customerId: Long, listener: (Customer?) -> Unit) {
        // The listener is handed straight through with no non-null assertion, so a null customer
        // is left for the caller to handle.
        DbTaskManager.getCustomerById(customerId, listener)
    }

    override suspend fun getAllEnabledModels(): List<AssetModel> {
        return DbTaskManager.getAllEnabledModels()
    }

    /**
     * The argument order matches the contract (modelId, customerId).
     */
    override suspend fun getAssetCountForModel(modelId: Long, customerId: Long): Int {
        return DbTaskManager.getAssetCountForModel(modelId, customerId)
    }

    /**
     * This call takes customerId first, the reverse of getAssetCountForModel, and forwards the ids
     * in that same order.
     */
    override suspend fun findAllByCustomerAndModel(customerId: Long, modelId: Long): List<Asset> {
        return DbTaskManager.findAllByCustomerAndModel(customerId, modelId)
    }
    // endregion
}
