/*
 * Drives the delivery details screen. getDeliveryById loads the delivery, splits promo lines into
 * their own items, builds the list once comments and then pictures have arrived, picks a payment
 * type for editable deliveries, and asks the View to fetch the referenced promos. Status changes
 * pass through updateSalesOrderItemsQuantitiesForStatus, which spreads an item's delivered
 * quantity and prices over its lines and re-evaluates promos. Every method shares the loaded
 * delivery, promoHashMapList and loadedPromos. validateDelivery gates the finish step.
 */
package com.evvidor.handy.activities.delivery

import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryComment
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliveryListViewItem
import com.evvidor.handy.domain.delivery.DeliverySalesOrderItem
import com.evvidor.handy.domain.util.Comment
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductUnit
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.Util
import com.evvidor.handypromolib.HplProduct
import com.evvidor.handypromolib.HplPromoManager
import java.io.File
import java.util.Date

/**
 * These codes are compared against DeliveryItem.status. Partial delivery uses
 * DeliveryItem.STATUS_PARTIAL rather than a local constant.
 */
private const val DELIVERY_STATUS_COMPLETE = 0
private const val DELIVERY_STATUS_NOT_DELIVERED = 2
private const val DELIVERY_STATUS_UNDEFINED = 3

class DeliveryDetailsPresenter(private val deliveryDetailsView: DeliveryDetailsContract.View,
                               private val deliveryDetailsDb: DeliveryDetailsContract.Db,
                               private val deliveryDetailsApi: DeliveryDetailsContract.Api) : DeliveryDetailsContract.Presenter{

    /**
     * Holds the promos last returned by the Api, so later status changes can re-run promo
     * evaluation. While it is empty, processPromos changes nothing.
     */
    private var promoHashMapList = arrayListOf<HashMap<String,Any>>()

    var delivery: Delivery? = null
    /**
     * Set when the loaded delivery already has a result. In that case no payment type is derived
     * and no pending balance check is requested.
     */
    var isOnlyViewMode = false
    /**
     * Stays false until the first promo fetch starts. fetchPromosWithIds uses it to choose between
     * the cache pass and the network pass.
     */
    var loadedPromos = false

    // Item status codes: 0 delivered, 1 partially delivered, 2 not delivered, 3 on hold
    private fun isAllProductsFilled(): Boolean {
        // True when no item still has DELIVERY_STATUS_UNDEFINED. It is also true when the delivery
        // or its item list is null.
        return delivery?.deliveryItemList?.find { it.status == DELIVERY_STATUS_UNDEFINED } == null
    }

    /**
     * Sums deliveredQuantity per unit code. The unit comes from the product, or from the default
     * unit when the product or its unit is missing, and items with neither are skipped. For
     * example, two "kg" items delivering 2.0 and 3.5 give {"kg": 5.5}.
     */
    fun getProductUnitList(): HashMap<String, Double> {
        val productUnitList = HashMap<String, Double>()

        delivery?.deliveryItemList?.forEach {
            val productUnitCode = Product.get(it.productId)?.productUnit?.code
                    ?: ProductUnit.getDefault()?.code
            productUnitCode?.let { productUnitCode ->
                if (productUnitList.containsKey(productUnitCode)) {
                    productUnitList[productUnitCode]?.plus(it.deliveredQuantity)?.let { total ->
                        productUnitList[productUnitCode] = total
                    }
                } else {
                    productUnitList[productUnitCode] = it.deliveredQuantity
                }
            }
        }

        return productUnitList
    }

    override fun getDeliveryById(deliveryId: Long) {

        deliveryDetailsDb.getDeliveryById(deliveryId) {delivery ->

            if (delivery == null) {
                deliveryDetailsView.onErrorGettingDelivery()
            } else {
                // delivery must be assigned first, because separatePromos, getDeliveryPromosIds
                // and getDeliveryComments all dereference it with !!.
                this.delivery = delivery
                separatePromos()
                getDeliveryPromosIds()
                getDeliveryComments()
                // A delivery without a result is still editable, so its payment type is derived
                // from the customer. A delivery with a result is shown read-only through
                // setupDeliveryResult.
                if (delivery.result == null) {
                    processDeliveryPaymentType(delivery)
                } else {
                    isOnlyViewMode = true
                    deliveryDetailsView.setupDeliveryResult(delivery.result!!, delivery.code!!)
                }
                // Only editable deliveries get the pending balance check.
                if (!isOnlyViewMode) {
                    deliveryDetailsView.validatePendingBalance(delivery)
                }
            }
        }
    }

    /**
     * An explicit cash, empty or missing customer paymentType means cash, and an explicit credit
     * means credit. Any other value defers to paymentTypeDefault, where cash, empty or missing
     * again means cash and anything else means credit. A null customer therefore ends as cash. For
     * example, an unrecognized paymentType with a credit default ends as credit.
     */
    private fun processDeliveryPaymentType(delivery: Delivery) {
        if (delivery.customer?.paymentType == SalesOrder.cashType || delivery.customer?.paymentType == ""
                || delivery.customer?.paymentType == null) {
            delivery.paymentType = SalesOrder.cashType
            return
        }
        if (delivery.customer?.paymentType == SalesOrder.creditType) {
            delivery.paymentType = SalesOrder.creditType
            return
        }
        if (delivery.customer?.paymentTypeDefault == SalesOrder.cashType || delivery.customer?.paymentTypeDefault == ""
                || delivery.customer?.paymentTypeDefault == null) {
            delivery.paymentType = SalesOrder.cashType
            return
        }
        delivery.paymentType = SalesOrder.creditType
    }

    /**
     * For each item that mixes promo and regular lines, moves the promo lines into a promo copy of
     * the item. A copy that indexOf finds equal to one already built is merged into it instead of
     * being added twice. Items with only promo lines are just flagged isPromo. The copies are
     * appended and the whole list is re-sorted, so they land where the items' own ordering puts
     * them.
     */
    private fun separatePromos() {
        val newDeliveryItems = arrayListOf<DeliveryItem>()
        delivery!!.deliveryItemList.forEach { deliveryItem ->
            val promoList = deliveryItem.salesOrderItems.filter { it.isPromo }
            val salesOrderItemListWithNoPromos = ArrayList(deliveryItem.salesOrderItems.filterNot{it.isPromo})
            if (promoList.isNotEmpty() && salesOrderItemListWithNoPromos.isNotEmpty()) {
                deliveryItem.salesOrderItems = salesOrderItemListWithNoPromos
                val promoItem = deliveryItem.copyAsPromo(ArrayList(promoList))
                val index = newDeliveryItems.indexOf(promoItem)
                if (index != -1) {
                    newDeliveryItems[index].salesOrderItems.addAll(promoList)
                } else {
                    newDeliveryItems.add(promoItem)
                }
            } else if (promoList.isNotEmpty() && salesOrderItemListWithNoPromos.isEmpty()) {
                deliveryItem.isPromo = true
            }
        }
        delivery!!.deliveryItemList.addAll(newDeliveryItems)
        delivery!!.deliveryItemList.sort()
    }

    /**
     * Comments are loaded first and handed on, so the list is built only after both comments and
     * pictures have arrived.
     */
    private fun getDeliveryComments() {
        deliveryDetailsDb.getDeliveryComments(delivery!!.id) { commentList ->
            getDeliveryPictures(commentList)
        }
    }

    private fun getDeliveryPictures(commentList: List<Comment>) {
        if (delivery != null) {
            deliveryDetailsDb.getDeliveryPictures(delivery!!.id) {
                delivery!!.picturesTaken = it.size
                val deliveryViewItems = buildDeliveryListViewItemList(commentList)
                // The last argument marks a review, which is true whenever the delivery already
                // has a result.
                deliveryDetailsView.setupDeliveryViews(deliveryViewItems, delivery!!.picturesTaken, delivery!!.scheduledDate!!, delivery?.result != null)
            }
        } else {
            deliveryDetailsView.onErrorGettingDelivery()
        }
    }

    private fun buildDeliveryListViewItemList(commentList: List<Comment>): ArrayList<DeliveryListViewItem> {
        val deliveryViewItems = arrayListOf<DeliveryListViewItem>()

        commentList.forEach {
            deliveryViewItems.add(it.mapToDeliveryComment())
        }

        // When there are no comments, one placeholder DeliveryComment is added so the list always
        // holds a comment entry. Items and comments are then sorted together.
        if (deliveryViewItems.isEmpty()) {
            deliveryViewItems.add(DeliveryComment(0L, Date(), "delivery", "", "", "", false, false, true))
        }

        val allViews = arrayListOf<DeliveryListViewItem>()
        allViews.addAll(delivery!!.deliveryItemList)
        allViews.addAll(deliveryViewItems)
        allViews.sort()

        return allViews
    }

    /**
     * Applies newStatus to every item still at DELIVERY_STATUS_UNDEFINED and clears its reason.
     * The delivered quantity becomes 0 for not delivered or realQuantity for complete, and any
     * other status keeps the current quantity. Every item, changed or not, then has its lines
     * recomputed without a per-item refresh, and the View refreshes once at the end.
     */
    override fun updateAllDeliveryItemStatus(newStatus: Int) {
        delivery?.deliveryItemList?.let { deliveryItemList ->
            deliveryItemList.forEach { deliveryItem ->
                if (deliveryItem.status == DELIVERY_STATUS_UNDEFINED) {
                    deliveryItem.status = newStatus
                    deliveryItem.notDeliveredReason = ""
                    when (newStatus) {
                        DELIVERY_STATUS_NOT_DELIVERED -> {
                            deliveryItem.deliveredQuantity = 0.0
                        }
                        DELIVERY_STATUS_COMPLETE -> {
                            deliveryItem.deliveredQuantity = deliveryItem.realQuantity
                        }
                    }
                }

                updateSalesOrderItemsQuantitiesForStatus(deliveryItem, false)
            }

            deliveryDetailsView.notifyAdapterDataChanged()
        }
    }

    /**
     * Works like updateAllDeliveryItemStatus, except that each changed item receives
     * notDeliveredReason. That reason must therefore be non-null whenever some item is still
     * undefined.
     */
    override fun updateAllDeliveryItemStatusOverDueCreditCustomer(newStatus: Int, notDeliveredReason: String?) {
        delivery?.deliveryItemList?.let { deliveryItemList ->
            deliveryItemList.forEach { deliveryItem ->
                if (deliveryItem.status == DELIVERY_STATUS_UNDEFINED) {
                    deliveryItem.status = newStatus
                    deliveryItem.notDeliveredReason = notDeliveredReason!!
                    when (newStatus) {
                        DELIVERY_STATUS_NOT_DELIVERED -> {
                            deliveryItem.deliveredQuantity = 0.0
                        }
                        DELIVERY_STATUS_COMPLETE -> {
                            deliveryItem.deliveredQuantity = deliveryItem.realQuantity
                        }
                    }
                }

                updateSalesOrderItemsQuantitiesForStatus(deliveryItem, false)
            }

            deliveryDetailsView.notifyAdapterDataChanged()
        }
    }

    /**
     * Sets each line's delivered quantity and price from the item status. Complete gives full
     * quantities, partial distributes the item's deliveredQuantity, and any other status zeroes
     * the lines. For a non-promo item, promos are then re-evaluated, because delivered regular
     * products feed promo conditions. The View refreshes when promos changed or notifyAfterProcess
     * is set.
     */
    override fun updateSalesOrderItemsQuantitiesForStatus(deliveryItem: DeliveryItem, notifyAfterProcess: Boolean) {
        val salesOrderItemList = deliveryItem.salesOrderItems

        when(deliveryItem.status) {
            DELIVERY_STATUS_COMPLETE -> {
                processCompleteStatusQuantitiesAndPrices(salesOrderItemList)
            }
            DeliveryItem.STATUS_PARTIAL -> {
                processPartialStatusQuantitiesAndPrices(deliveryItem)
            }
            else -> {
                salesOrderItemList.forEach {
                    it.deliveredQuantity = 0.0
                }
            }
        }

        if (!deliveryItem.isPromo) {
            if (processPromos(promoHashMapList) || notifyAfterProcess) {
                deliveryDetailsView.notifyAdapterDataChanged()
            }
        } else if (notifyAfterProcess) {
            deliveryDetailsView.notifyAdapterDataChanged()
        }
    }

    /**
     * Promo lines receive maxPossibleQuantityToGive and other lines receive assignedQuantity. A
     * discounted line keeps its discount price only when the delivered quantity reaches
     * quantityDiscount. For example, with quantityDiscount 10, delivering 8 uses
     * priceWithoutDiscount and delivering 10 uses price.
     */
    private fun processCompleteStatusQuantitiesAndPrices(salesOrderItemList: ArrayList<DeliverySalesOrderItem>) {
        salesOrderItemList.forEach { salesOrderItem ->
            salesOrderItem.deliveredQuantity = if (salesOrderItem.isPromo) salesOrderItem.maxPossibleQuantityToGive else salesOrderItem.assignedQuantity
            salesOrderItem.deliveredPrice = if (salesOrderItem.withDiscount) {
                if (salesOrderItem.deliveredQuantity < salesOrderItem.quantityDiscount) {
                    salesOrderItem.priceWithoutDiscount
                } else {
                    salesOrderItem.price
                }
            } else {
                salesOrderItem.price
            }
        }
    }

    /**
     * Works in two passes. The first orders lines by ascending price and sets prices. A discounted
     * line keeps price while the remaining quantity covers its quantityDiscount, which consumes
     * its maxPossibleQuantityToGive; otherwise it gets priceWithoutDiscount. The second pass fills
     * each line up to maxPossibleQuantityToGive from deliveredQuantity until that runs out. For
     * example, 7 delivered over lines with maximums 5, 5 and 5 gives 5, 2 and 0.
     */
    private fun processPartialStatusQuantitiesAndPrices(deliveryItem: DeliveryItem) {
        var remainingQuantity = deliveryItem.deliveredQuantity
        val salesOrderItemList = deliveryItem.salesOrderItems

        salesOrderItemList.sortWith( Comparator<DeliverySalesOrderItem> { item, other -> if (item.price >= other.price) 1 else -1})

        salesOrderItemList.forEach { salesOrderItem ->
            val priceWithoutDiscount = salesOrderItem.priceWithoutDiscount
            if (remainingQuantity > 0 && salesOrderItem.withDiscount) {
                if (remainingQuantity >= salesOrderItem.quantityDiscount) {
                    salesOrderItem.deliveredPrice = salesOrderItem.price
                    remainingQuantity -= salesOrderItem.maxPossibleQuantityToGive
                } else {
                    salesOrderItem.deliveredPrice = priceWithoutDiscount
                }
            } else {
                salesOrderItem.deliveredPrice = priceWithoutDiscount
            }
        }

        // This sort uses the lines' own ordering rather than price, so the quantity pass can visit
        // lines in a different order than the price pass did.
        salesOrderItemList.sort()

        remainingQuantity = deliveryItem.deliveredQuantity
        salesOrderItemList.forEach { salesOrderItem ->
            if ((remainingQuantity - salesOrderItem.maxPossibleQuantityToGive) >= 0) {
                salesOrderItem.deliveredQuantity = salesOrderItem.maxPossibleQuantityToGive
                remainingQuantity -= salesOrderItem.maxPossibleQuantityToGive
            } else {
                salesOrderItem.deliveredQuantity = remainingQuantity
                remainingQuantity = 0.0
            }
        }
    }

    /**
     * Any earlier signature file is deleted from disk before the new path and name are stored.
     */
    fun setSignature(signaturePath: String, signatureName: String){
        deleteSignatureIfExists()
        delivery?.signaturePath = signaturePath
        delivery?.signatureName = signatureName
    }

    /**
     * Deletes the file at signaturePath when that path is non-empty. The path itself stays on the
     * delivery.
     */
    fun deleteSignatureIfExists(){
        delivery?.signaturePath?.apply {
            if(isNotEmpty()){
                File(this).delete()
            }
        }
    }

    /**
     * Returns delivered pieces, total pieces and the count of items whose status is not
     * DELIVERY_STATUS_UNDEFINED, all zero when no delivery is loaded. For example, real quantities
     * 4 and 6, delivered 4 and 0, both decided, give (4.0, 10.0, 2.0).
     */
    override fun getPiecesAndProductsTotals(): Triple<Double, Double, Double> {
        var pieces = 0.0
        var deliveredPieces = 0.0
        var deliveredItems = 0.0
        delivery?.deliveryItemList?.forEach {
            pieces += it.realQuantity
            deliveredPieces += it.deliveredQuantity
            if (it.status != DELIVERY_STATUS_UNDEFINED) {
                deliveredItems++
            }
        }

        return Triple(deliveredPieces, pieces, deliveredItems)
    }

    /**
     * Checks run in order and stop at the first failure. Every item must have a status. A
     * signature is required once any item is confirmed. On credit, a positive confirmed total must
     * not push the customer's balance over the limit. Only when all checks pass does the View open
     * the finish screen.
     */
    override fun validateDelivery() {
        if (delivery == null) {
            return
        }

        if (!isAllProductsFilled()) {
            deliveryDetailsView.showInvalidDeliveryMessage(R.string.you_have_to_select_an_option_for_all_products)
            return
        }

        if (delivery!!.signaturePath == null && delivery!!.getNumberOfConfirmedItems() > 0) {
            deliveryDetailsView.showInvalidDeliveryMessage(R.string.delivery_activity_need_customer_sign)
            deliveryDetailsView.addSignature()
            return
        }

        // Validate increases on balance over credit
        if (delivery!!.paymentType == SalesOrder.creditType) {
            val increaseOnBalance = getDeliveryItemListConfirmedTotal(true)
            // The credit check uses the delivered total including coupons, and it needs a non-null
            // customer on credit deliveries.
            if (increaseOnBalance > 0 && delivery!!.customer!!.isNewBalanceOverCredit(increaseOnBalance)) {
                deliveryDetailsView.showOverCreditLimit(delivery!!.customer!!)
                return
            }
        }

        deliveryDetailsView.openFinishDeliveryActivity(delivery!!)
    }

    /**
     * These totals expect a loaded delivery, so they must not be called before getDeliveryById's
     * callback has run.
     */
    fun getAssignedTotal() = delivery!!.getAssignedTotal()

    fun getDeliveryItemListConfirmedTotal(withCoupons: Boolean = true): Double = delivery!!.calculateDeliveredTotal(withCoupons)

    fun getDeliveryCashTotal(withCoupons: Boolean = true) = delivery!!.getDeliveredCashTotal(withCoupons)

    fun setPicturesTaken(picturesTaken: Int) {
        delivery?.picturesTaken = picturesTaken
    }

    //-------- Promos ------------//

    override fun fetchPromosWithIds(firestoreDb: FirebaseFirestore, promoIdList: List<String>, promoCollectionName: String) {

        // Fetches promos in two passes. The first call disables the network so that Firestore
        // answers from its local cache, applies those promos, then calls itself. The second call
        // sees loadedPromos and enables the network. It re-fetches only on a connection whose
        // class is not 3G, 2G or "?", and otherwise just re-enables the network. Each pass
        // replaces promoHashMapList and re-runs processPromos.
        val currentNetworkClass = Util.getGetNetworkClass()
        val companyId = ConfigurationsManager.loadConfigurations().companyId

        if (!loadedPromos) {

            // Set before the asynchronous work starts, so the recursive call below takes the
            // network pass instead of another cache pass.
            loadedPromos = true

            firestoreDb.disableNetwork().addOnCompleteListener {
                deliveryDetailsApi.fetchPromosWithIds(firestoreDb, promoIdList, promoCollectionName) { promoHashMapList ->

                    if (Util.isBatCompany(companyId!!) && promoIdList.isNotEmpty() && promoHashMapList.isEmpty()) {
                        // Only logs, and only when Util.isBatCompany holds. The empty result is
                        // still stored and processed below.
                        LogService.log("Error getting promos from cache, there were promos in the delivery and firestore returned empty trying to getting them from cache errorCode=ERFSPR01", LogService.LogLevel.ERROR, LogService.LogCategory.Delivery)
                    }

                    this.promoHashMapList = promoHashMapList

                    if (processPromos(promoHashMapList)) {
                        deliveryDetailsView.notifyAdapterDataChanged()
                    }

                    fetchPromosWithIds(firestoreDb, promoIdList, promoCollectionName)
                }
            }
        } else {
            if (Util.isNetworkAvailable() && currentNetworkClass != "3G" && currentNetworkClass != "2G" && currentNetworkClass != "?") {
                firestoreDb.enableNetwork().addOnCompleteListener {
                    deliveryDetailsApi.fetchPromosWithIds(firestoreDb, promoIdList, promoCollectionName) { promoHashMapList ->

                        if (Util.isBatCompany(companyId!!) && this.promoHashMapList.isNotEmpty() && promoHashMapList.isEmpty()) {
                            // Reached when the network pass returns nothing although the cache
                            // pass had promos. Besides logging, a cache query checks whether those
                            // promos are still stored. The empty network result still replaces the
                            // cached list afterwards.
                            LogService.log("Error getting promos from fireStore web request, there were promos in cache but firestore request returned empty trying to getting them from web errorCode=ERFSPR02", LogService.LogLevel.ERROR, LogService.LogCategory.Delivery)

                            // verify that the promos are stored on cache
                            val promoSubList = if (promoIdList.size > 10) promoIdList.subList(0, 10) else promoIdList
                            // The whereIn query uses at most the first ten promo ids.
                            firestoreDb.collection(HandyApplication.getAppContext().getString(R.string.promos_firestore_collection))
                                    .document(ConfigurationsManager.loadConfigurations().companyId)
                                    .collection("promotions")
                                    .whereIn(FieldPath.documentId(), promoSubList)
                                    .get(Source.CACHE).addOnSuccessListener { documents ->

                                        if (documents.isEmpty()) {
                                            LogService.log("Error getting promos from cache, there are no promos stored in cache after attempting to fetch them from Firestore web; before this, there were promos in the cache errorCode=ERFSPR03", LogService.LogLevel.ERROR, LogService.LogCategory.Misc)
                                        }
                                    }
                        }

                        this.promoHashMapList = promoHashMapList

                        if (processPromos(promoHashMapList)) {
                            deliveryDetailsView.notifyAdapterDataChanged()
                        }
                    }
                }
            } else {
                firestoreDb.enableNetwork()
            }
        }
    }

    /**
     * Collects the promo ids of every promo line, keeping duplicates. For example, promoIds "a,
     * b," yields [a, b]. The View is asked to fetch promos only when at least one id was found.
     */
    private fun getDeliveryPromosIds() {
        val allPromoIds = arrayListOf<String>()
        delivery!!.deliveryItemList.forEach { deliveryItem ->
            deliveryItem.salesOrderItems.forEach { deliveryOrderItem ->
                if (deliveryOrderItem.isPromo && deliveryOrderItem.promoIds.isNotEmpty()) {
                    val promoIds = if (deliveryOrderItem.promoIds.last() == ',') {
                        deliveryOrderItem.promoIds.dropLast(1)
                    }else{
                        deliveryOrderItem.promoIds
                    }
                    allPromoIds.addAll(promoIds.split(", "))
                }
            }
        }

        if (allPromoIds.isNotEmpty()) {
            deliveryDetailsView.fetchFirestorePromos(allPromoIds)
        }
    }

    /**
     * Returns false and changes nothing when no promos are loaded. Otherwise each promo line whose
     * maxPossibleQuantityToGive changed is paired with its item, and the item's status is reset
     * from realQuantity. A realQuantity of 0 means not delivered, one equal to the line's
     * assignedQuantity means complete, and any other value means partial with realQuantity
     * delivered. The item's lines are then recomputed. Returns true when at least one promo
     * changed.
     */
    private fun processPromos(promoHashMapList: ArrayList<HashMap<String, Any>>) : Boolean{
        if (promoHashMapList.isEmpty()) {
            return false
        }

        var allPromosFailEligibility = true

        val promoItemsToProcess = linkedSetOf<Pair<DeliverySalesOrderItem, DeliveryItem>>()

        delivery!!.deliveryItemList.forEach { deliveryItem ->
            deliveryItem.salesOrderItems.forEach { deliveryOrderItem ->
                if (deliveryOrderItem.isPromo && deliveryOrderItem.promoIds.isNotEmpty() && validatePromoConditions(promoHashMapList, deliveryOrderItem)) {
                    if (!promoItemsToProcess.contains(Pair(deliveryOrderItem,deliveryItem))) {
                        promoItemsToProcess.add(Pair(deliveryOrderItem, deliveryItem))
                    }
                    allPromosFailEligibility = false
                }
            }
        }

        promoItemsToProcess.forEach {
            val promoItem = it.first
            val deliveryItem = it.second

            if (deliveryItem.realQuantity == 0.0) {
                deliveryItem.deliveredQuantity = 0.0
                deliveryItem.status = DELIVERY_STATUS_NOT_DELIVERED
            } else if (deliveryItem.realQuantity == promoItem.assignedQuantity) {
                if (deliveryItem.realQuantity == promoItem.assignedQuantity) {
                    //This was a fully delivered item, setting quantities back to assigned
                    deliveryItem.deliveredQuantity = promoItem.assignedQuantity
                    deliveryItem.status = DELIVERY_STATUS_COMPLETE
                } else {
                    deliveryItem.status = DELIVERY_STATUS_UNDEFINED
                }
            } else {
                deliveryItem.deliveredQuantity = deliveryItem.realQuantity
                deliveryItem.status = DeliveryItem.STATUS_PARTIAL
            }

            updateSalesOrderItemsQuantitiesForStatus(deliveryItem, false)
        }

        // The View refreshes here whenever promos are loaded, even if no item changed.
        deliveryDetailsView.notifyAdapterDataChanged()

        return !allPromosFailEligibility
    }

    /**
     * Recomputes the promo line's maxPossibleQuantityToGive. The same sales order's regular lines
     * are wrapped as HplProduct with their delivered quantities. Each listed promo found in
     * promoHashMapList adds its HplPromoManager.getConditionsMultiplier result, and the sum is
     * capped at assignedQuantity. For example, multipliers 1 and 2 with assignedQuantity 2 give 2.
     * Returns true only when the value differs from before.
     */
    private fun validatePromoConditions(promoHashMapList: ArrayList<HashMap<String, Any>>, promo: DeliverySalesOrderItem): Boolean {
        var failEligibility = false
        val deliveredProductsForPromoCondition = ArrayList<HplProduct>()
        val productsForPromoCondition = getAllNonPromoSalesOrderItemsInSalesOrder(salesOrderId = promo.salesOrderId)

        productsForPromoCondition.forEach {
            deliveredProductsForPromoCondition.add(HplProduct(it.code, it.familyId, it.familyName, it.deliveredQuantity))
        }

        var maxPossibleQuantity = 0L

        // A trailing comma is removed before splitting, as in getDeliveryPromosIds.
        val promoIdList = promo.promoIds.removeSuffix(",").split(", ")
        promoIdList.forEach { promoId ->
            val promoHashMap = getPromoHashMapWithId(promoHashMapList, promoId)
            if (promoHashMap != null) {
                // A promo whose multiplier is null or throws is logged and skipped, adding nothing
                // to the total.
                try {
                    maxPossibleQuantity += HplPromoManager.getConditionsMultiplier(promoHashMap, deliveredProductsForPromoCondition)!!
                } catch (e: Exception) {
                    LogService.log("Error validating conditions for promo with id $promoId", LogService.LogLevel.INFO, LogService.LogCategory.SalesOrder, e)
                }
            }
        }

        val oldMaxPossibleQuantityToGive = promo.maxPossibleQuantityToGive

        promo.maxPossibleQuantityToGive = Math.min(maxPossibleQuantity.toDouble(), promo.assignedQuantity)

        return !(oldMaxPossibleQuantityToGive == promo.maxPossibleQuantityToGive || failEligibility)
    }

    /**
     * Linear search comparing each map's "id" entry to promoId. The first match wins, and null is
     * returned when none matches.
     */
    private fun getPromoHashMapWithId(promoHashMapList: ArrayList<HashMap<String, Any>>, promoId: String): HashMap<String, Any>? {
        promoHashMapList.forEach {
            if (it["id"] == promoId) {
                return it
            }
        }
        return null
    }

    /**
     * Gathers regular lines across all items that belong to salesOrderId, so promo conditions see
     * the whole sales order's deliveries and not just one item.
     */
    private fun getAllNonPromoSalesOrderItemsInSalesOrder(salesOrderId: Long): List<DeliverySalesOrderItem> {
        val salesOrderItems = ArrayList<DeliverySalesOrderItem>()
        delivery!!.deliveryItemList.forEach {
            it.salesOrderItems.forEach { salesOrderItem ->
                if (!salesOrderItem.isPromo) {
                    if (salesOrderItem.salesOrderId == salesOrderId) {
                        salesOrderItems.add(salesOrderItem)
                    }
                }
            }
        }

        return salesOrderItems
    }
}
