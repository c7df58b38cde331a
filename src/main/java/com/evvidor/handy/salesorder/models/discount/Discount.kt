/*
 * Builds one price reduction for a product line from one of three sources: a general quantity
 * discount, a customer's percentage discount or a product-specific quantity range. Each
 * constructor works out the discounted line total and unit price from product.price, stores the
 * rate as a percentage in discountValue, and formats a localized description from app string
 * resources, so HandyApplication.appContext must be ready before one is built.
 * getFriendlyDescription then returns the stored text for customer discounts and a generic detail
 * line for the other two kinds.
 */
package com.evvidor.handy.salesorder.models.discount

import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.util.Util
import java.math.BigDecimal
import java.math.RoundingMode

class Discount {
    var customer: Customer? = null
    /**
     * Holds the threshold quantity of the applied discount, not the ordered quantity; the customer
     * constructor leaves it at 0.0.
     */
    var quantity: Double = 0.0
    var description: String
    var newPrice: Double = 0.0
    var newIndividualPrice: Double = 0.0
    var isProductDiscount = false
    var discountValue: Double = 0.toDouble()

    /**
     * Treats the discount as a fraction: price 10, quantity 3 and 0.15 give newPrice 30 × 0.85 =
     * 25.5, unit price 8.5, savings 4.5 and discountValue 15.0.
     */
    constructor(product: Product, quantity: Double, discount: GeneralQuantityDiscount) {
        val discountValue = discount.getDiscount()
        val productPrice = product.price

        val newTotal = productPrice * quantity
        val originalTotal = productPrice * quantity
        newPrice = newTotal * (1 - discountValue)
        newIndividualPrice = productPrice * (1 - discountValue)


        // This formatted threshold shadows the quantity parameter from here on; the totals above
        // use the ordered quantity.
        val quantity = Util.formatNumber(discount.quantity, 1)
        val totalSavings = originalTotal - newPrice

        this.quantity = discount.quantity

        val discountRounded = BigDecimal.valueOf(discountValue).multiply(BigDecimal.valueOf(100.0))
                .setScale(2, RoundingMode.HALF_UP).toDouble()

        description = String.format(HandyApplication.appContext.getString(R.string.discount_below_quantity_increase), Util.formatNumber(-1 * discountRounded, 0), quantity, Util.formatMoney(-1 * totalSavings))
        // A zero or negative rate keeps the increase text: for -0.1 on the same line the savings
        // are 30 - 33 = -3, shown negated as 3 next to a rate of 10.
        if (discountValue > 0) {
            description = String.format(HandyApplication.appContext.getString(R.string.discount_over_quantity_savings), Util.formatNumber(discountRounded, 0), quantity, Util.formatMoney(totalSavings))
        }

        this.discountValue = discountRounded
    }

    /**
     * Here the discount is already a percentage, so 10 on price 10 and quantity 3 gives newPrice
     * 27 and unit price 9.
     */
    constructor(product: Product, quantity: Double, customer: Customer) {
        newPrice = product.price * quantity * (100.0 - customer.discount) / 100
        newIndividualPrice = product.price * (100.0 - customer.discount) / 100

        description = String.format(HandyApplication.appContext.getString(R.string.discount_for_customer), Util.formatNumber(customer.discount, 1))

        this.discountValue = customer.discount
        this.customer = customer
    }

    /**
     * Same arithmetic as the general constructor, but the text names both ends of the range and
     * the result is flagged as a product discount.
     */
    constructor(product: Product, quantity: Double, productDiscountRange: ProductDiscountRange) {
        val discountValue = productDiscountRange.discount
        val productPrice = product.price

        val newTotal = productPrice * quantity
        val originalTotal = productPrice * quantity
        newPrice = newTotal * (1 - discountValue)
        newIndividualPrice = productPrice * (1 - discountValue)
        isProductDiscount = true

        val quantityLow = Util.formatNumber(productDiscountRange.lowQuantity, 1)
        val quantityTop = Util.formatNumber(productDiscountRange.topQuantity, 1)
        val totalSavings = originalTotal - newPrice

        val discountRounded = BigDecimal.valueOf(discountValue).multiply(BigDecimal.valueOf(100.0))
                .setScale(2, RoundingMode.HALF_UP).toDouble()

        description = String.format(HandyApplication.appContext.getString(R.string.discount_below_quantity_increase), Util.formatNumber(-1 * discountRounded, 0), quantityLow, Util.formatMoney(-1 * totalSavings))
        if (discountValue > 0) {
            description = String.format(HandyApplication.appContext.getString(R.string.discount_over_quantity_savings_product_type), Util.formatNumber(discountRounded, 0), quantityLow, quantityTop, Util.formatMoney(totalSavings))
        }

        this.discountValue = discountRounded
        this.quantity = productDiscountRange.lowQuantity
    }

    /**
     * Customer discounts keep their constructor text; the others show the rounded percentage and
     * the threshold quantity.
     */
    fun getFriendlyDescription(): String {
        return if (customer != null) {
            description
        } else String.format(HandyApplication.appContext.getString(R.string.discount_detail_line), Util.formatNumberOpt(discountValue, 2), Util.formatNumber(quantity, 1))
    }
}
