/*
 * Groups the View, Presenter, Db and Api roles of the asset list screen under one name. The
 * Presenter's methods take customer ids and group positions. The View receives a customer, a group
 * list, and the items for one group position. Db answers the customer lookup through a listener
 * and answers model and asset queries as suspend calls. Api reports each remote update through a
 * finished callback and an error callback.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetGroupList
import com.evvidor.handy.assetModule.model.AssetModel
import com.evvidor.handy.domain.customer.Customer

/**
 * Declared as a class but holds no members of its own, so it only serves as a container for the
 * nested interfaces.
 */
class AssetListContract {
    interface View {
        fun initializeScreen(customer: Customer)
        fun setGroupsList(groups: ArrayList<AssetGroupList>)
        /**
         * groupPosition is the same value the Presenter receives in getItemsForGroup, so the items
         * can be matched to their group.
         */
        fun setItemsToGroup(groupPosition: Int, items: List<Asset>)
        fun displayErrorFindingCustomer()
        fun closeActivity()
        /**
         * The eight update-result methods have empty default bodies, so an implementer overrides
         * only the outcomes it reacts to.
         */
        fun finishedUpdatingAssetModels() {
            // Do nothing
        }

        fun errorUpdatingAssetModels(message: String) {
            // Do nothing
        }

        fun finishedUpdatingAssets() {
            // Do nothing
        }

        fun errorUpdatingAssets(message: String) {
            // Do nothing
        }

        fun finishedUpdatingAssetComments() {
            // Do nothing
        }

        fun errorUpdatingAssetComments(message: String) {
            // Do nothing
        }

        fun finishedUpdatingAssetCustomers() {
            // Do nothing
        }

        fun errorUpdatingAssetCustomers(message: String) {
            // Do nothing
        }
    }

    interface Presenter {
        fun getCustomer(customerId: Long)
        fun getGroups(customerId: Long)
        /**
         * customerId defaults to 0L, so callers may omit it; what 0 selects is left to the
         * implementation.
         */
        fun getItemsForGroup(groupPosition: Int, group: AssetGroupList, customerId: Long = 0L)
        fun updateAssetModels()
        fun updateAssets()
        fun updateAssetComments()
        fun updateAssetCustomers()
    }

    interface Db {
        /**
         * The customer lookup is callback-based and may yield null, while the three suspend
         * queries below must be called from a coroutine.
         */
        fun getCustomer(customerId: Long, listener: (Customer?) -> Unit)
        suspend fun getAllEnabledModels(): List<AssetModel>
        suspend fun getAssetCountForModel(modelId: Long, customerId: Long): Int
        suspend fun findAllByCustomerAndModel(customerId: Long, modelId: Long): List<Asset>
    }

    interface Api {
        /**
         * Each Api method takes a completion callback and an error callback that receives the
         * failure message as text.
         */
        fun updateAssetModelsRemotely(onFinished: () -> Unit, onError: (String) -> Unit)
        fun updateAssetsRemotely(onFinished: () -> Unit, onError: (String) -> Unit)
        fun updateAssetCommentsRemotely(onFinished: () -> Unit, onError: (String) -> Unit)
        fun updateAssetCustomersRemotely(onFinished: () -> Unit, onError: (String) -> Unit)
    }
}
