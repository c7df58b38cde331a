/*
 * Runs product searches for a view and computes simple totals over grouped product items. Each
 * search starts a coroutine on the main context, moves to the IO context, and turns the Db layer's
 * callback into a suspending call with suspendCancellableCoroutine. The result then goes back to
 * the view on the main context. Before each new search is stored, every earlier search job is
 * cancelled, so only the newest search shows its results. The quantity and count helpers work
 * synchronously on lists the caller passes in.
 */
package com.evvidor.handy.salesorder.product

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.salesorder.models.product.ProductGroup
import com.evvidor.handy.salesorder.models.product.ProductItem
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ProductsListFragmentPresenter(private val productsListView: ProductsListFragmentContract.View,
									private val productsListDb: ProductsListFragmentContract.Db,
									private val mainContext: CoroutineContext,
									private val IOContext: CoroutineContext) :
	ProductsListFragmentContract.Presenter {

	/**
	 * Search jobs still in flight; after any search method returns, the list holds only the job
	 * that call just launched.
	 */
	private var existingSearchJobs = arrayListOf<Job>()

	override fun searchProductsAndConvertToItems(query: String,
												 customer: Customer,
												 priceListId: Long,
												 searchOnlyWithCompanyInventory: Boolean) {

		// The launch happens before the older jobs are cancelled, so the new job is not yet in the
		// list and survives. Adding it before cancelling would cancel it too.
		val searchJob = CoroutineScope(mainContext).launch {
			val result = withContext(IOContext) {
				// Null means the Db search gets no family term.
				val searchFamiliesTerm = null
				getProductItemsFromProducts(query, searchFamiliesTerm, customer, priceListId, searchOnlyWithCompanyInventory)
			}
			// This line runs only if the job was not cancelled while suspended, so a superseded
			// search never overwrites newer results.
			productsListView.displaySearchProductItems(result.toMutableList())
		}

		cancelAndCleanExistingJobs()
		existingSearchJobs.add(searchJob)
	}

	/**
	 * Adds the quantity of the first stored item with the same id but the opposite reward flag.
	 * For example, a non-reward item with quantity 3 and a reward entry of that id with quantity 2
	 * gives 5. With no such item, the result is the added quantity alone.
	 */
	override fun getTotalQuantityForItem(addedItem: ProductItem, productGroupList: ArrayList<ProductGroup>): Double {
		for (productGroup in productGroupList) {
			for (item in productGroup.items) {
				if (item.id == addedItem.id && addedItem.isReward != item.isReward) {
					return addedItem.quantity + item.quantity
				}
			}
		}
		return addedItem.quantity
	}

	/**
	 * Counts distinct item ids across all groups. For example, groups with ids {1,2} and {2,3}
	 * give 3. An empty list gives 0.
	 */
	override fun getTotalProducts(productGroupList: MutableList<ProductGroup>): Int {
		val hashSet = linkedSetOf<Long>()

		for (productGroup in productGroupList) {
			for (item in productGroup.items) {
				hashSet.add(item.id)
			}
		}

		return hashSet.size
	}

	private suspend fun getProductItemsFromProducts(query: String,
													familyQuery: String?,
													customer: Customer,
													priceListId: Long,
													searchOnlyWithCompanyInventory: Boolean): List<ProductItem> {
		// The coroutine suspends until the Db callback delivers the items. The callback must fire
		// once, or the search job never finishes.
		return suspendCancellableCoroutine { cancellableContinuation ->
			productsListDb.getProductItemsFromProducts(query,
				familyQuery,
				customer,
				priceListId,
				searchOnlyWithCompanyInventory) { productItems ->
				cancellableContinuation.resume(productItems)
			}
		}
	}

	override fun searchCustomerProductsAndConvertToItems(query: String,
														 customer: Customer,
														 priceListId: Long,
														 searchOnlyWithCompanyInventory: Boolean) {
		val searchCustomerProductsJob = CoroutineScope(mainContext).launch {
			val customerProducts = withContext(IOContext) {
				val searchFamiliesTerm = null
				getProductItemsFromProductsOnlyCustomerPrices(query,
					searchFamiliesTerm,
					customer,
					priceListId,
					searchOnlyWithCompanyInventory)
			}
			productsListView.displaySearchProductItems(customerProducts.toMutableList())
		}

		cancelAndCleanExistingJobs()
		existingSearchJobs.add(searchCustomerProductsJob)
	}

	/**
	 * This works like the customer-products search but calls the Db's list variant.
	 */
	override fun searchCustomerProductsListAndConvertToItems(query: String,
															 customer: Customer,
															 priceListId: Long,
															 searchOnlyWithCompanyInventory: Boolean) {
		val searchCustomerProductsJob = CoroutineScope(mainContext).launch {
			val customerProducts = withContext(IOContext) {
				val searchFamiliesTerm = null
				getProductItemsFromProductsOnlyCustomerPricesList(query,
					searchFamiliesTerm,
					customer,
					priceListId,
					searchOnlyWithCompanyInventory)
			}
			productsListView.displaySearchProductItems(customerProducts.toMutableList())
		}

		cancelAndCleanExistingJobs()
		existingSearchJobs.add(searchCustomerProductsJob)
	}

	private suspend fun getProductItemsFromProductsOnlyCustomerPrices(query: String,
																	  familyQuery: String?,
																	  customer: Customer,
																	  priceListId: Long,
																	  searchOnlyWithCompanyInventory: Boolean): List<ProductItem> {
		return suspendCancellableCoroutine { cancellableContinuation ->
			productsListDb.getProductItemsFromProductsOnlyCustomerPrices(query,
				familyQuery,
				customer,
				priceListId,
				searchOnlyWithCompanyInventory) { productItems ->
				cancellableContinuation.resume(productItems)
			}
		}
	}

	private suspend fun getProductItemsFromProductsOnlyCustomerPricesList(query: String,
																		  familyQuery: String?,
																		  customer: Customer,
																		  priceListId: Long,
																		  searchOnlyWithCompanyInventory: Boolean): List<ProductItem> {
		return suspendCancellableCoroutine { cancellableContinuation ->
			productsListDb.getProductItemsFromProductsOnlyCustomerPricesList(query,
				familyQuery,
				customer,
				priceListId,
				searchOnlyWithCompanyInventory) { productItems ->
				cancellableContinuation.resume(productItems)
			}
		}
	}

	/**
	 * Each search method calls this after launching its own job, so the cancel and clear touch
	 * only earlier searches.
	 */
	private fun cancelAndCleanExistingJobs() {
		existingSearchJobs.forEach { existingSearchJob ->
			existingSearchJob.cancel()
		}

		existingSearchJobs.clear()
	}

	// Returns the last word of a multi-word query, or null for single-word or blank queries
	private fun extractProductFamilySearchTerm(query: String?): String? {
		if (query.isNullOrEmpty()) {
			return null
		}

		if (!query.contains(" ")) {
			return null
		}

		// Trailing empty pieces are dropped. "shirt " becomes ["shirt"] and returns null, while
		// "blue shirt" becomes ["blue","shirt"] and returns "shirt".
		var queryArray = query.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
		val maxSearchResults = 1

		return if (queryArray.size <= maxSearchResults) {
			null
		} else {
			queryArray[queryArray.size - 1]
		}
	}
}
