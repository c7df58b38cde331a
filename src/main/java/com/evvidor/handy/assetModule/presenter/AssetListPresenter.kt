/*
 * Presenter for the asset list screen that turns database and remote API results into view calls.
 * Customer lookup and the four remote updates go through callbacks that pick the success or the
 * error view method. Grouping runs as coroutines: enabled models are read on IOContext, and a
 * count per model is fetched concurrently. Models that have assets become sorted AssetGroupList
 * entries, and a group's assets are loaded on demand only while it has none yet.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.AssetGroupList
import com.evvidor.handy.assetModule.model.AssetModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * View callbacks of the coroutine-based loads run on mainContext, while database reads run on
 * IOContext.
 */
class AssetListPresenter(private val assetListView: AssetListContract.View, val assetListDb: AssetListContract.Db, private val assetListApi: AssetListContract.Api, private val mainContext: CoroutineContext, private val IOContext: CoroutineContext) : AssetListContract.Presenter {


    override fun getCustomer(customerId: Long) {
        assetListDb.getCustomer(customerId, {
            // A null result shows an error instead of initializing the screen.
            if (it == null)
                assetListView.displayErrorFindingCustomer()
            else
                assetListView.initializeScreen(it)

        })
    }

    override fun updateAssetModels() {
        assetListApi.updateAssetModelsRemotely(
                {
                    assetListView.finishedUpdatingAssetModels()
                },
                {
                    assetListView.errorUpdatingAssetModels(it)
                })
    }

    override fun updateAssets() {
        assetListApi.updateAssetsRemotely(
                {
                    assetListView.finishedUpdatingAssets()
                },
                {
                    assetListView.errorUpdatingAssets(it)
                })
    }

    override fun updateAssetComments() {
        assetListApi.updateAssetCommentsRemotely(
                {
                    assetListView.finishedUpdatingAssetComments()
                },
                {
                    assetListView.errorUpdatingAssetComments(it)
                })
    }

    override fun updateAssetCustomers() {
        assetListApi.updateAssetCustomersRemotely(
                {
                    assetListView.finishedUpdatingAssetCustomers()
                },
                {
                    assetListView.errorUpdatingAssetCustomers(it)
                })
    }

    override fun getGroups(customerId: Long) {
        // The launched coroutine stays on mainContext, so the final view call made in
        // setGroupsList also runs there.
        CoroutineScope(mainContext).launch {
            val assetModels: List<AssetModel> = withContext(IOContext) {
                return@withContext assetListDb.getAllEnabledModels()
            }
            getGroupsCount(this, assetModels, customerId)
        }
    }

    private suspend fun getGroupsCount(scope: CoroutineScope, assetModels: List<AssetModel>, customerId: Long) {
        val assetModelsCount = HashMap<AssetModel, Deferred<Int>>()
        for (modelItem in assetModels) {

            // Every count query is started before any is awaited, so the queries run concurrently
            // as children of the caller's scope.
            val assetModelsCountValue: Deferred<Int> = scope.async(IOContext) {
                return@async assetListDb.getAssetCountForModel(modelItem.id, customerId)
            }
            assetModelsCount[modelItem] = assetModelsCountValue
        }
        setGroupsList(assetModelsCount)
    }

    private suspend fun setGroupsList(assetModelCounts: HashMap<AssetModel, Deferred<Int>>) {
        val groupsList = arrayListOf<AssetGroupList>()

        for (modelCount in assetModelCounts) {
            val modelCountValue = modelCount.value.await()
            // Models with no assets for this customer are dropped; counts A=3, B=0, C=5 give
            // groups A and C.
            if (modelCountValue > 0) {
                createAndAddGroup(modelCount.key, modelCountValue, groupsList)
            }
        }
        // HashMap iteration order is unspecified, so sorting by AssetGroupList's natural order
        // fixes the display order.
        groupsList.sort()
        assetListView.setGroupsList(groupsList)
    }

    private fun createAndAddGroup(childValue: AssetModel, assetsCount: Int, list: ArrayList<AssetGroupList>) {
        val group = AssetGroupList(childValue.id, childValue.description)
        group.itemsCount = assetsCount
        list.add(group)
    }

    override fun getItemsForGroup(groupPosition: Int, group: AssetGroupList, customerId: Long) {
        // Loaded items are reused; a group whose list is still empty is queried again on every
        // call.
        if (group.items.isNotEmpty()) {
            return
        }

        CoroutineScope(mainContext).launch {
            val assetList = async(IOContext) {
                assetListDb.findAllByCustomerAndModel(customerId, group.id)
            }
            assetListView.setItemsToGroup(groupPosition, assetList.await())
        }
    }
}
