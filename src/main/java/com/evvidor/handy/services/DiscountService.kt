package com.evvidor.handy.services

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.salesorder.models.discount.Discount
import com.evvidor.handy.salesorder.models.discount.GeneralQuantityDiscount
import com.evvidor.handy.salesorder.models.discount.ProductDiscount
import com.evvidor.handy.salesorder.models.discount.ProductDiscountRange
import com.evvidor.handy.salesorder.models.product.ProductItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * Discount calculation service class
 */
public object DiscountService {

    /**
     * We receive a quantity, a product item, and a customer model (optionally) and we return
     * the best discount we should apply in this situation, all the discount data is contained
     * inside the Discount object
     * @param quantity The quantity to be validated
     * @param productItem The product item to be validated
     * @param customer The customer to be validated
     * @return the best calculated [Discount]
     */
    public fun getDiscountForQuantity(quantity: Double, productItem: ProductItem, customer: Customer?): Discount? {
        val product = productItem.product
        val productBasePrice = productItem.price

        // If product price is different that the current product price, set it so the
        // discount is calculated against the last price from the productItem
        if (productItem.discount == null && product.price != productBasePrice) {
            // This writes into the shared product, so later reads of product.price see the item's
            // price; it is skipped once the item already carries a discount.
            product.price = productBasePrice
        }

        // If product item has the apply discounts flag disabled, we don't calculate any discounts
        if (!productItem.applyProductDiscount) {
            return null
        }

        //If we have a customer we look for a customer discount value
        //If it exists, we've got our discount, so we create the discount object and return it
        if (customer != null && customer.discount != 0.0) {
            // A customer discount wins outright: product, quantity and general discounts are never
            // looked up when it is non-zero.
            return Discount(product, quantity, customer)
        }

        // If we make it this far checking for quantity discounts is in order

        //First we get the product discounts from the database
        val productDiscounts = DbTaskManager.findProductDiscountByProduct(product)

        //If we've got product discounts
        if (productDiscounts.isNotEmpty()) {
            //We save the current date
            val currentDate = Date()
            // Every range from every surviving discount is gathered first; the choice between them
            // happens after the loop.
            val possibleRanges = ArrayList<Pair<ProductDiscount, ProductDiscountRange>>()

            //We try to match a product discount to our customer's profile and quantity
            for (discount in productDiscounts) {
                //if product discount has start date and end date valid
                if (discount.startDateValid != null && discount.endDateValid != null) {
                    //We validate current date is inside the 2 dates range
                    val isDateValid = !currentDate.before(discount.startDateValid) && !currentDate.after(discount.endDateValid)

                    //If not a valid date we skip this iteration
                    if (!isDateValid) {
                        continue
                    }
                }

                // Zone and category ids are compared as text, so a missing customer gives null
                // here and any discount restricted by zone is skipped.
                val customerZoneId = customer?.zone_id?.let { "$it" }
                //If the discount customer zone ids is not empty and we have no customer zone,
                //or our customer's zone id is not in the valid zones, we move to the next iteration
                if (!discount.customerZonesIds.isNullOrEmpty() &&
                        (customerZoneId == null || customerZoneId == "0" || !discount.customerZonesIds.toString()
                                .split(Regex("\\W+")).contains(customerZoneId))
                ) {
                    continue
                }

                val customerCategoryId = customer?.category?.let { "$it" }
                //If the discount customer category ids is not empty and we have no customer category
                if (!discount.customerCategoriesIds.isNullOrEmpty() &&
                        (customerCategoryId == null || customerCategoryId == "0" || !discount.customerCategoriesIds.toString()
                                .split(Regex("\\W+")).contains(customerCategoryId))
                ) {
                    //or our customer's category id is not in the valid categories, we move to
                    // the next iteration
                    continue
                }

                //if we've made it this far, we can find a possible range
                val productDiscountRanges = discount.productDiscountRangeList

                for (range in productDiscountRanges) {
                    // Both bounds are inclusive, so a quantity equal to one range's topQuantity
                    // and the next range's lowQuantity matches both and each pair is collected.
                    if (quantity >= range.lowQuantity && quantity <= range.topQuantity) {
                        possibleRanges.add(Pair(discount, range))
                    }
                }
            }

            //If we have at least a matching range for our quantity
            if (!possibleRanges.isEmpty()) {

                //we iterate over all possible matching ranges and get the best matching discount
                var currentMostMatchingPair: Pair<ProductDiscount, ProductDiscountRange>? = null
                // The weight counts how many conditions a discount sets (zone list, category list,
                // start date, end date), from 0 to 4.
                var currentMostMatchingPairWeight = 0

                for (pair in possibleRanges) {
                    val productDiscount = pair.first

                    // The first pair is taken whatever its weight, which can be 0, so a later pair
                    // replaces it only by scoring higher.
                    if (currentMostMatchingPair == null) {
                        currentMostMatchingPair = pair
                        if (productDiscount.customerZonesIds != null && !productDiscount.customerZonesIds.isNullOrEmpty()) {
                            currentMostMatchingPairWeight += 1
                        }

                        if (productDiscount.customerCategoriesIds != null && !productDiscount.customerCategoriesIds.isNullOrEmpty()) {
                            currentMostMatchingPairWeight += 1
                        }

                        if (productDiscount.startDateValid != null) {
                            currentMostMatchingPairWeight += 1
                        }

                        if (productDiscount.endDateValid != null) {
                            currentMostMatchingPairWeight += 1
                        }

                    } else {
                        //we count each of the discount's conditions that are set
                        var currentPairWeight = 0
                        if (productDiscount.customerZonesIds != null && !productDiscount.customerZonesIds.isNullOrEmpty()) {
                            currentPairWeight += 1
                        }

                        if (productDiscount.customerCategoriesIds != null && !productDiscount.customerCategoriesIds.isNullOrEmpty()) {
                            currentPairWeight += 1
                        }

                        if (productDiscount.startDateValid != null) {
                            currentPairWeight += 1
                        }

                        if (productDiscount.endDateValid != null) {
                            currentPairWeight += 1
                        }

                        //the highest score represents the most matching discount
                        if (currentMostMatchingPairWeight < currentPairWeight) {
                            currentMostMatchingPairWeight = currentPairWeight
                            currentMostMatchingPair = pair
                        }
                    }
                }

                //if we have our most matching discount pair
                if (currentMostMatchingPair != null) {
                    //We retrieve our matching range from the pair
                    val range = currentMostMatchingPair.second
                    //We create the discount object and return it
                    return Discount(product, quantity, range)
                }
            }

        }
        // If we make it this far checking for general quantity discounts is in order
        //if the product has the apply discounts flag in false, we can't apply discounts
        // and we simply return null
        if (!product.isApplyDiscounts) {
            return null
        }

        //We retrieve a possible matching general quantity discount
        val possibleGeneralDiscount = DbTaskManager.findGeneralQuantityDiscount(quantity)

        //if we found a discount
        if (possibleGeneralDiscount != null) {
            //we create the final discount object and return it
            return Discount(product, quantity, possibleGeneralDiscount)
        }

        //If we've made it this far, no discounts can be applied, so we return null
        return null
    }

    /**
     * Find all discounts for a given product
     * @param productItem the product item to be validated
     * @return All possible discounts for the given ProductItem
     */
    public fun getProductDiscount(productItem: ProductItem): ArrayList<ProductDiscount> {
        val product = productItem.product
        return DbTaskManager.findProductDiscountByProduct(product)
    }

    /**
     * Update Discounts from Api
     */
    public fun updateRemotely() {
        // The timestamp is taken before the request, so changes made while it is in flight fall
        // after it.
        val newLastUpdate = Date()

        HandyApiClient.updateDiscounts(object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                var discounts: JSONArray?

                try {
                    if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                        return
                    }
                    // A trial response stores nothing and leaves the last update date untouched.
                    discounts = jsonResult.getJSONArray("discounts")
                } catch (e: JSONException) {
                    discounts = null
                    LogService.log("Error parsing result from downloading discounts", LogService.LogLevel.ERROR, LogService.LogCategory.Discount, e)
                    return
                }

                // If parsing the response failed, we returned above, so the update
                // date below is not saved.
                for (i in 0 until discounts!!.length()) {
                    val generalQuantityDiscount: GeneralQuantityDiscount

                    try {
                        generalQuantityDiscount = GeneralQuantityDiscount(discounts.getJSONObject(i))
                    } catch (e: JSONException) {
                        LogService.log("Error parsing result from downloading discounts", LogService.LogLevel.ERROR, LogService.LogCategory.Discount, e)
                        // A malformed entry is skipped and the rest are still saved.
                        continue
                    }

                    generalQuantityDiscount.save()

                }

                val config = ConfigurationsManager.loadConfigurations()
                config.lastGeneralQuantityDiscountUpdate = newLastUpdate
                ConfigurationsManager.saveConfigurations(config)
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("Update discounts request had an error: $errorMessage", LogService.LogLevel.ERROR, LogService.LogCategory.Discount)
            }
        })
    }

    /**
     * Update Discounts from Api
     */
    public fun updateRemotely(downloadDiscountsListener: (OperationResult) -> Unit) {
        val newLastUpdate = Date()

        HandyApiClient.updateDiscounts(object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                val discounts: JSONArray

                try {
                    if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                        // A trial account counts as success with no error message.
                        downloadDiscountsListener.invoke(OperationResult(false, ""))
                        return
                    }
                    discounts = jsonResult.getJSONArray("discounts")
                } catch (e: JSONException) {
                    LogService.log("Error parsing result from downloading discounts", LogService.LogLevel.ERROR, LogService.LogCategory.Discount, e)
                    downloadDiscountsListener.invoke(OperationResult(true, e.message))
                    return
                }

                for (i in 0 until discounts.length()) {
                    val generalQuantityDiscount: GeneralQuantityDiscount

                    try {
                        generalQuantityDiscount = GeneralQuantityDiscount(discounts.getJSONObject(i))
                    } catch (e: JSONException) {
                        LogService.log("Error parsing result from downloading discounts", LogService.LogLevel.ERROR, LogService.LogCategory.Discount, e)
                        downloadDiscountsListener.invoke(OperationResult(true, e.message))
                        // Unlike the other overload, one malformed entry stops the update and
                        // reports failure; entries saved before it remain.
                        return
                    }

                    generalQuantityDiscount.save()
                }

                val config = ConfigurationsManager.loadConfigurations()
                config.lastGeneralQuantityDiscountUpdate = newLastUpdate
                ConfigurationsManager.saveConfigurations(config)
                downloadDiscountsListener.invoke(OperationResult(false, ""))
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("Update discounts request had an error: $errorMessage", LogService.LogLevel.ERROR, LogService.LogCategory.Discount)
                downloadDiscountsListener.invoke(OperationResult(true, errorMessage))
            }
        })
    }

    /**
     * Update Discounts from Api
     */
    public fun updateProductDiscountRemotely(discountsUpdateListener: DiscountsUpdateListener?) {
        HandyApiClient.updateProductDiscount(object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                var productDiscounts: JSONArray?

                try {
                    if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                        discountsUpdateListener?.onResponse(jsonResult)
                        return
                    }
                    productDiscounts = jsonResult.getJSONArray("productDiscounts")
                } catch (e: JSONException) {
                    productDiscounts = null
                    LogService.log("Error parsing result from downloading discounts", LogService.LogLevel.ERROR, LogService.LogCategory.Discount, e)
                    discountsUpdateListener?.onErrorResponse(e.message)
                    return
                }

                // A parse failure returns above, so productDiscounts is set here.
                for (i in 0 until productDiscounts!!.length()) {
                    val productDiscount: ProductDiscount

                    try {
                        productDiscount = ProductDiscount(productDiscounts.getJSONObject(i))
                    } catch (e: JSONException) {
                        LogService.log("Error parsing result from downloading discounts", LogService.LogLevel.ERROR, LogService.LogCategory.Discount, e)
                        continue
                    }

                    // Discounts whose product is null are dropped.
                    if (productDiscount.product != null) {
                        productDiscount.save()
                    }
                }

                val config = ConfigurationsManager.loadConfigurations()
                // Unlike the general discount update, this date is taken after the response
                // arrives.
                config.lastDiscountProductUpdate = Date()
                ConfigurationsManager.saveConfigurations(config)
                discountsUpdateListener?.onResponse(jsonResult)
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("Update discounts request had an error: $errorMessage", LogService.LogLevel.ERROR, LogService.LogCategory.Discount)

                discountsUpdateListener?.onErrorResponse(errorMessage)
            }
        })
    }

    public interface DiscountsUpdateListener {
        /**
         * When a discount api call is done
         * @param jsonResult
         */
        public fun onResponse(jsonResult: JSONObject)

        /**
         * when there is an error with the api call
         * @param errorMessage
         */
        public fun onErrorResponse(errorMessage: String?)
    }
}
