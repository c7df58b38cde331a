/*
 * Drives a product catalog screen: it loads product families as groups with item counts, fills
 * each group's items on demand, runs text searches and forwards remote update and inventory-status
 * requests. Database reads run on IOContext inside coroutines launched on mainContext, so results
 * reach the view on mainContext. The group-loading methods build an exclusion filter and keep it
 * in idsToIgnoreCommand, and later item loads and searches reuse it; until one of them runs, the
 * filter is empty. The delivery-load, recharge and sort flags decide whether counts and items come
 * straight from the catalog queries or are narrowed to DbTaskManager inventory and recharge
 * figures.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.product.model.ProductFamily
import com.evvidor.handy.product.model.ProductGroupList
import com.evvidor.handy.product.model.ProductItemList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The two trailing flags are fixed for the presenter's life, while sortProduct can change at
 * runtime through changeSort; together they pick the counting and filtering rules used in
 * processGroupList, getItemsForGroup and searchItems.
 */
class ProductsCatalogPresenter(
    private val catalogView: ProductsCatalogContract.View,
    internal val catalogDb: ProductsCatalogContract.Db,
    private val catalogApi: ProductsCatalogContract.Api,
    private val mainContext: CoroutineContext,
    private val IOContext: CoroutineContext,
    private val isAcceptingDeliveryLoad: Boolean = false,
    private val isHasRechargeActive: Boolean = false,
) : ProductsCatalogContract.Presenter {

    /**
     * When true, counts and items are limited to user or delivery inventory even if no delivery
     * load is being accepted, and recharge figures are never used.
     */
    private var sortProduct = false
    /**
     * SQL fragment from buildIdsToIgnoreCommand, overwritten by each group-loading call except
     * getGroupsForCompanyInventory, and read by every count, item and search query.
     */
    internal var idsToIgnoreCommand = ""
    /**
     * Holds the running search job so the next search can cancel it; at most one entry remains
     * after each search call.
     */
    private var existingSearchJobs = ArrayList<Job>()

    override fun getIfRealTimeSearchEnabled() {
        // Real-time search is turned on only when fewer than 5000 enabled products exist; for
        // example, 4999 enables it and 5000 disables it.
        catalogDb.getEnabledProductsCount { count ->
            catalogView.setRealTimeSearchEnabled(count < 5000)
        }
    }

    override fun getGroups(itemIdsToIgnore: LongArray?, searchOnlyWithCompanyInventory: Boolean) {
        // Must be set before the coroutine starts because getGroupsCount reads the field, not a
        // parameter.
        idsToIgnoreCommand = buildIdsToIgnoreCommand(itemIdsToIgnore)

        CoroutineScope(mainContext).launch {
            val pair = withContext(IOContext) {
                val groupsCount = getGroupsCount(catalogDb.getEnabledFamilies(), searchOnlyWithCompanyInventory)

                processGroupList(groupsCount)
            }
            showGroupList(pair)
        }
    }

    override fun getGroupsForCompanyInventory() {
        CoroutineScope(mainContext).launch {
            val families = withContext(IOContext) { catalogDb.getEnabledFamilies() }

            // A linked map keeps families in database order while their count queries run
            // concurrently.
            val map = linkedMapOf<ProductFamily, Pair<Deferred<Int>, Deferred<Double>>>()

            for (family in families) {
                // Both counts for every family are started before any is awaited, so all queries
                // overlap instead of running one family at a time.
                val productsCountAsync = async(IOContext) {
                    catalogDb.getProductsCountForFamily(family.id, idsToIgnoreCommand, true)
                }
                val companyInventoryCountAsync = async(IOContext) {
                    catalogDb.getProductsCompanyInventoryCountForFamily(family.id)
                }

                map[family] = Pair(productsCountAsync, companyInventoryCountAsync)
            }

            val groups = ArrayList<ProductGroupList>()

            // Awaiting in map order collects each family's two results; families whose product
            // count is zero are dropped, even if they have company inventory.
            for ((k, v) in map) {
                val count = v.first.await()
                val companyInventory = v.second.await()
                if (count > 0) {
                    val group = ProductGroupList(k.id, k.description)
                    group.itemsPreCount = count
                    group.itemsCompanyInventoryPreCount = companyInventory
                    groups.add(group)
                }
            }

            if (groups.size > 1) {
                groups.sortWith(compareBy<ProductGroupList> { it.title })
            }

            catalogView.setGroupsList(groups)
        }
    }

    override fun processFamilyDescription(description: String) {
        var processed = description

        // Keeps only the last non-empty segment of a "/ "-separated description
        if (description.contains("/ ")) {
            val splittedDesc = mutableListOf<String>()

            // Example: "Dairy/ Milk/ " splits into ["Dairy", "Milk", ""], so lastNonEmptyIndex is
            // 1 and the result is "Milk". If every segment is empty, as with "/ ", the index is
            // -1, the loop adds nothing and the description is passed on unchanged.
            val lastNonEmptyIndex = description.split("/ ").indexOfLast { it.isNotEmpty() }
            for (i in 0..lastNonEmptyIndex) {
                splittedDesc.add(description.split("/ ")[i])
            }

            if (splittedDesc.isNotEmpty()) {
                // The trim removes spaces and all control characters from both ends.
                processed = splittedDesc[splittedDesc.size - 1].trim { it <= ' ' }
            }
        }

        catalogView.finishedProcessingFamilyDescription(processed)
    }

    override fun getOnlyFamilyDescriptionGroup(
        itemIdsToIgnore: LongArray,
        familyDescription: String,
        onlyCustomerPrices: Boolean,
        customerId: Long,
        customerFatherId: Long,
        searchOnlyWithCompanyInventory: Boolean,
    ) {
        idsToIgnoreCommand = buildIdsToIgnoreCommand(itemIdsToIgnore)

        CoroutineScope(mainContext).launch {
            val pair = withContext(IOContext) {
                // A missing family gives an empty list, which falls to the else branch and makes
                // the view show its empty-family message with the flag false.
                val foundFamilies = listOfNotNull(catalogDb.getFamilyWithDescription(familyDescription))

                if (foundFamilies.size == 1) {
                    val family = foundFamilies[0]
                    val groupCount = if (onlyCustomerPrices) {
                        getOnlyCustomerPricesGroupsCount(listOf(family), customerId, customerFatherId, searchOnlyWithCompanyInventory)
                    } else {
                        getGroupsCount(listOf(family), searchOnlyWithCompanyInventory)
                    }

                    processGroupList(groupCount)
                } else {
                    Pair(arrayListOf<ProductGroupList>(), false)
                }
            }
            showGroupList(pair)
        }
    }

    override fun getOnlyCustomerPricesGroups(
        itemIdsToIgnore: LongArray,
        customerId: Long,
        customerFatherId: Long,
        searchOnlyWithCompanyInventory: Boolean,
    ) {
        idsToIgnoreCommand = buildIdsToIgnoreCommand(itemIdsToIgnore)

        CoroutineScope(mainContext).launch {
            val pair = withContext(IOContext) {
                val onlyCustomerFamilies = catalogDb.getOnlyCustomerPricesFamilies(customerId, customerFatherId)
                val groupsCount = getOnlyCustomerPricesGroupsCount(onlyCustomerFamilies, customerId, customerFatherId, searchOnlyWithCompanyInventory)

                processGroupList(groupsCount)
            }

            showGroupList(pair)
        }
    }

    override fun getOnlyCustomerListPricesGroups(itemIdsToIgnore: LongArray, priceListId: Long, searchOnlyWithCompanyInventory: Boolean) {
        idsToIgnoreCommand = buildIdsToIgnoreCommand(itemIdsToIgnore)

        CoroutineScope(mainContext).launch {
            val pair = withContext(IOContext) {
                val onlyCustomerFamilies = catalogDb.getOnlyCustomerListPricesFamilies(priceListId)
                val groupsCount = getOnlyCustomerPricesListGroupsCount(onlyCustomerFamilies, priceListId, searchOnlyWithCompanyInventory)

                processGroupList(groupsCount)
            }

            showGroupList(pair)
        }
    }

    /**
     * Queries run one family at a time on the calling coroutine's context; each count is narrowed
     * to Int before storing.
     */
    internal suspend fun getGroupsCount(list: List<ProductFamily>, searchOnlyWithCompanyInventory: Boolean = false): HashMap<ProductFamily, Int> {
        val map = HashMap<ProductFamily, Int>()
        for (family in list) {
            val count = catalogDb.getProductsCountForFamily(family.id, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
            map[family] = count.toInt()
        }

        return map
    }

    internal suspend fun getOnlyCustomerPricesGroupsCount(
        list: List<ProductFamily>,
        customerId: Long,
        customerFatherId: Long,
        searchOnlyWithCompanyInventory: Boolean
    ): HashMap<ProductFamily, Int> {
        val map = HashMap<ProductFamily, Int>()
        for (family in list) {
            val count = catalogDb.getOnlyCustomerPricesProductsCountForFamily(family.id, customerId, customerFatherId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
            map[family] = count.toInt()
        }

        return map
    }

    internal suspend fun getOnlyCustomerPricesListGroupsCount(
        list: List<ProductFamily>,
        priceListId: Long,
        searchOnlyWithCompanyInventory: Boolean
    ): HashMap<ProductFamily, Int> {
        val map = HashMap<ProductFamily, Int>()
        for (family in list) {
            val count = catalogDb.getOnlyCustomerPricesListProductsCountForFamily(family.id, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
            map[family] = count.toInt()
        }

        return map
    }

    /**
     * Builds the sorted groups to show and a flag telling whether any count came from
     * DbTaskManager instead of the catalog query. Because the input is a HashMap its order is
     * arbitrary, so the final sort sets the display order. An empty input returns an empty list
     * with the flag false.
     */
    internal fun processGroupList(familyProductCounts: HashMap<ProductFamily, Int>): Pair<ArrayList<ProductGroupList>, Boolean> {
        val groups = ArrayList<ProductGroupList>()

        var emptyListFromPendinTasks = false

        familyProductCounts.forEach { entry ->
            val itemsCount = if (isHasRechargeActive && isAcceptingDeliveryLoad && !sortProduct) {
                emptyListFromPendinTasks = true
                DbTaskManager.getTotalItemsWithUserRechargeForFamily(entry.key.id)
            } else if (isAcceptingDeliveryLoad || sortProduct) {
                emptyListFromPendinTasks = true
                DbTaskManager.getProductListItemsWithUserInventoryForFamily(entry.key.id)
            } else {
                entry.value
            }

            // Families with nothing to show, by whichever count was chosen, are left out.
            if (itemsCount > 0) {
                createAndAddGroup(entry.key, itemsCount, groups)
            }
        }

        // Relies on ProductGroupList's own natural ordering.
        groups.sort()

        return Pair(groups, emptyListFromPendinTasks)
    }

    private fun showGroupList(pair: Pair<ArrayList<ProductGroupList>, Boolean>) {
        val groups = pair.first
        val emptyListFromPendinTasks = pair.second

        // The flag lets the view tell an empty catalog apart from one emptied by the pending-task
        // inventory or recharge filter.
        if (groups.isEmpty()) {
            catalogView.showToastEmptyFamily(emptyListFromPendinTasks)
        } else {
            catalogView.setGroupsList(groups)
        }
    }

    private fun createAndAddGroup(family: ProductFamily, itemsCount: Int, groups: ArrayList<ProductGroupList>) {
        val group = ProductGroupList(family.id, family.description)
        group.itemsPreCount = itemsCount
        groups.add(group)
    }

    override fun getItemsForGroup(
        groupPosition: Int,
        group: ProductGroupList,
        onlyCustomerPrices: Boolean,
        onlyCustomerPricesList: Boolean,
        customerId: Long,
        customerFatherId: Long,
        priceListId: Long,
        searchOnlyWithCompanyInventory: Boolean,
    ) {
        // Items are loaded once per group; a group that already holds items is left as it is, so a
        // reload needs a group with an empty item list.
        if (group.items.isNotEmpty()) {
            return
        }

        CoroutineScope(mainContext).launch {
            val itemsDeferred = async(IOContext) {
                // onlyCustomerPrices is checked first, so it wins when both price flags are true.
                when {
                    onlyCustomerPrices -> catalogDb.getProductsOnlyCustomerPricesForFamily(group.id, customerId, customerFatherId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
                    onlyCustomerPricesList -> catalogDb.getProductsOnlyCustomerPricesListForFamily(group.id, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
                    else -> catalogDb.getProductsForFamily(group.id, customerId, customerFatherId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
                }
            }

            val list = itemsDeferred
                .await()
                .let { allItems ->
                    if (isAcceptingDeliveryLoad || sortProduct) {
                        if (isHasRechargeActive && !sortProduct) {
                            allItems.filter { it.userRechargeCount > 0 || it.userRechargeDeliveryCount > 0 }
                        } else {
                            allItems.filter { it.userInventoryCount > 0 || it.deliveryInventoryCount > 0 }
                        }
                    } else {
                        allItems
                    }
                }
                .sortedWith(compareBy<ProductItemList> { it.description })

            catalogView.setItemsToGroup(groupPosition, list)
        }
    }

    override fun searchItems(query: String, customerId: Long, customerFatherId: Long, priceListId: Long, searchOnlyWithCompanyInventory: Boolean) {
        // The job is started before older ones are cancelled, and it is added to the list only
        // after the cancel, so it never cancels itself. Cancellation takes effect at suspension
        // points such as withContext.
        val searchJob = CoroutineScope(mainContext).launch {
            val allItems = withContext(IOContext) {
                catalogDb.getProductsWithQuery(query, customerId, customerFatherId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
            }

            // Same inventory and recharge narrowing as getItemsForGroup, applied to the search
            // results before grouping.
            val items = if (isAcceptingDeliveryLoad || sortProduct) {
                if (isHasRechargeActive && !sortProduct) {
                    allItems.filter { it.userRechargeCount > 0 || it.userRechargeDeliveryCount > 0 }
                } else {
                    allItems.filter { it.userInventoryCount > 0 || it.deliveryInventoryCount > 0 }
                }
            } else {
                allItems
            }

            catalogView.setSearchResult(arrangeItemsIntoGroups(items))
        }

        cancelAndCleanExistingJobs()
        existingSearchJobs.add(searchJob)
    }

    override fun searchItemsOnlyCustomerPrices(query: String, customerId: Long, customerFatherId: Long, searchOnlyWithCompanyInventory: Boolean) {
        // Unlike searchItems, these results are grouped without the delivery-load, recharge or
        // sort filtering.
        val searchJob = CoroutineScope(mainContext).launch {
            val items = withContext(IOContext) {
                catalogDb.getProductsOnlyCustomerPricesWithQuery(query, customerId, customerFatherId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
            }

            catalogView.setSearchResult(arrangeItemsIntoGroups(items))
        }

        cancelAndCleanExistingJobs()
        existingSearchJobs.add(searchJob)
    }

    override fun searchItemsOnlyCustomerPricesList(query: String, priceListId: Long, searchOnlyWithCompanyInventory: Boolean) {
        val searchJob = CoroutineScope(mainContext).launch {
            val items = withContext(IOContext) {
                catalogDb.getProductsOnlyCustomerPricesListWithQuery(query, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
            }

            catalogView.setSearchResult(arrangeItemsIntoGroups(items))
        }

        cancelAndCleanExistingJobs()
        existingSearchJobs.add(searchJob)
    }

    override fun searchItemsOnlyFamilyDescription(
        query: String,
        familyDescription: String,
        onlyCustomerPrices: Boolean,
        customerId: Long,
        customerFatherId: Long,
        priceListId: Long,
        searchOnlyWithCompanyInventory: Boolean,
    ) {
        val searchJob = CoroutineScope(mainContext).launch {
            // foundFamily may be null, and it is passed on as is to the item lookup, along with
            // this presenter for access to its state.
            val foundFamily = withContext(IOContext) {
                catalogDb.getFamilyWithDescription(familyDescription)
            }

            val items = withContext(IOContext) {
                searchItemsOnlyFamilyDescriptionItems(foundFamily, this@ProductsCatalogPresenter, query, familyDescription, onlyCustomerPrices, customerId, customerFatherId, priceListId, searchOnlyWithCompanyInventory)
            }

            catalogView.setSearchResult(arrangeItemsIntoGroups(items))
        }

        cancelAndCleanExistingJobs()
        existingSearchJobs.add(searchJob)
    }

    override fun setInventoryAccepted() {
        // The remote calls report back through the success and error callbacks; the accepted and
        // denied calls share the same error handler in the view.
        catalogApi.sendInventoryAcceptedStatus(
            { catalogView.finishedSendingInventoryStatus() },
            { errorMsg -> catalogView.errorSendingInventoryStatus(errorMsg) }
        )
    }

    override fun setInventoryDenied() {
        catalogApi.sendInventoryDeniedStatus(
            { catalogView.finishedSendingInventoryStatusDenied() },
            { errorMsg -> catalogView.errorSendingInventoryStatus(errorMsg) }
        )
    }

    override fun updateTaxes() {
        catalogApi.updateTaxRemotely(
            { catalogView.finishedUpdatingTaxes() },
            { catalogView.errorUpdatingTaxes(it) }
        )
    }

    override fun updateFamilyProducts() {
        catalogApi.updateFamilyProductsRemotely(
            { catalogView.finishedUpdatingFamilyProducts() },
            { catalogView.errorUpdatingFamilyProducts(it) }
        )
    }

    override fun updateProducts() {
        catalogApi.updateProductsRemotely(
            { catalogView.finishedUpdatingProducts() },
            { catalogView.errorUpdatingProducts(it) }
        )
    }

    override fun changeSort(sort: Boolean) {
        // Only affects counts, item loads and searches that start after the change; groups and
        // items already shown are not recomputed.
        sortProduct = sort
    }

    /**
     * Groups items by familyId in first-seen order and titles each group with the first item's
     * family description. For example, A(f1), B(f2), C(f1) gives f1: [A, C] and f2: [B]. Items
     * inside a group are sorted by description and groups by title; an empty input returns an
     * empty list. An item with a null familyId makes the non-null assertion throw.
     */
    private fun arrangeItemsIntoGroups(items: List<ProductItemList>): ArrayList<ProductGroupList> {
        val groupedMap = linkedMapOf<Long?, MutableList<ProductItemList>>()
        for (item in items) {
            val familyId = item.familyId
            val list = groupedMap.getOrPut(familyId) { arrayListOf() }
            list.add(item)
        }

        val groups = ArrayList<ProductGroupList>()
        for ((familyId, list) in groupedMap) {
            val familyDescription = list.first().familyDescription
            val group = ProductGroupList(familyId!!, familyDescription)
            group.addAll(list)

            if (group.items.size > 1) {
                group.items.sortWith(compareBy<ProductItemList> { it.description })
            }

            groups.add(group)
        }

        if (groups.size > 1) {
            groups.sortWith(compareBy<ProductGroupList> { it.title })
        }

        return groups
    }

    private fun cancelAndCleanExistingJobs() {
        // Cancels every earlier search so a slower older query cannot deliver results after the
        // newer one.
        existingSearchJobs.forEach { it.cancel() }
        existingSearchJobs.clear()
    }

    /**
     * Example: [3, 7] gives "and products._id not in (3, 7)", using joinToString's default ", "
     * separator; null or an empty array gives an empty string. The leading "and" lets the fragment
     * be added as an extra condition after others.
     */
    private fun buildIdsToIgnoreCommand(idsToIgnore: LongArray?): String {
        var command = ""
        if (idsToIgnore != null && idsToIgnore.isNotEmpty()) {
            command = "and products._id not in (${idsToIgnore.joinToString()})"
        }

        return command
    }
}
