/*
 * Wraps a Product as an order line with a quantity. Its unit price comes from, in order, the
 * customer's own product price, the parent customer's product price, or an enabled price list
 * entry, and otherwise falls back to the product price. Each quantity change runs discount
 * selection again. That step asks DiscountService for a quantity discount and picks one product
 * discount that passes its date, zone and category checks. The price and total getters let rewards
 * come first, then any active quantity discount, and they negate totals for return lines. Tax is
 * taken out of the price as if the price already includes tax, and the item is written to and read
 * from a Parcel in one fixed field order.
 */
package com.evvidor.handy.salesorder.models.product

import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerProduct
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ReturnReason
import com.evvidor.handy.product.model.Tax
import com.evvidor.handy.salesorder.models.Promo
import com.evvidor.handy.salesorder.models.discount.Discount
import com.evvidor.handy.salesorder.models.discount.ProductDiscount
import com.evvidor.handy.services.DiscountService
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.UUID

/**
 * Every constructor argument is kept as a property except quantity. The init block assigns
 * quantity last, through its setter, so discount selection runs only after tax and price are set
 * up.
 */
class ProductItem(
        val product: Product,
        quantity: Double,
        val priceListId: Long? = null,
        var customer: Customer? = null,
        var possiblePromoList: ArrayList<Promo> = ArrayList(),
        var returnOrder: Boolean = false,
        var isReturn: Boolean = false,
        var isReward: Boolean = false
) : Parcelable {

    /**
     * Order of choice: a reward keeps its stored value. Otherwise an active discount gives
     * newIndividualPrice. Otherwise a stored value at or below defaultQuantity that did not come
     * from a price list falls back to the customer product price, then to the product price. For
     * example, stored 0.0 with product price 4.2 reads 4.2.
     */
    var price: Double = 0.0
        get() = when {
            isReward -> field
            discount != null -> discount!!.newIndividualPrice
            !isPriceFromPriceList && !(field > defaultQuantity) ->
                customerProduct?.price ?: product.price
            else -> field
        }
        set(value) {
            // Also sets the backing field of priceWithoutDiscount, but that getter returns the
            // field only when isPriceFromPriceList is true.
            priceWithoutDiscount = value
            field = value
        }

    var priceWithoutDiscount: Double = 0.0
        get() = when {
            isPriceFromPriceList -> field
            else -> customerProduct?.price ?: product.price
        }

    var quantity: Double = 0.0
        set(value) {
            field = value
            // Every assignment runs checkDiscount again, including those from add, subtract and
            // init, so discount and productDiscount follow the current quantity.
            checkDiscount()
        }

    var originalQuantityOnAdd: Double = 0.0

    var returnReason: ReturnReason? = null

    /**
     * Reads return the product id, while writes go to uniqueListId, so assigning id does not
     * change what id reads back.
     */
    var id: Long
        get() = product.id
        set(uniqueId) {
            uniqueListId = uniqueId
        }

    var uniqueListId: Long = 0
        private set

    var enabled: Boolean = true

    val description: String get() = product.description

    val code: String get() = product.code

    val barcode: String? get() = product.barcode

    /**
     * The !! throws NullPointerException when the product has no family, and familyId does the
     * same.
     */
    val familyDescription: String
        get() = product.family!!.description

    val familyId: Long get() = product.family!!.id

    val userInventoryCount: Double
        get() = product.userInventoryCount

    val deliveryInventoryCount: Double
        get() = product.deliveryInventoryCount

    var maxAvailable: Long = 0
    private var promoName: String = ""
    private var promoDescription: String = ""
    var companyInventory: Double = 0.0
    var originalPrice: Double = 0.0
    var discountPercent: Double = 0.0
    var minDiscount: Double = 0.0
    var isBoostSale: Boolean = false
    var isBoostSaleAdded: Boolean = false
    var isPriceFromPriceList = false
    var isRemoteDiscount: Boolean = false
    var comment: String = ""
    var discount: Discount? = null
    var isSelected: Boolean = false
    var isAdded: Boolean = false

    var productDiscount: ProductDiscount? = null
        private set

    var tax: Tax? = null
    var taxOptional: Tax? = null

    var compoundTax: Boolean = false

    var uuid: String = ""

    var promotionDiscount: Double = 100.0
    var applyProductDiscount: Boolean = true

    /**
     * A discount's newPrice replaces the whole line total, while reward lines ignore the discount.
     * Return lines are negated: price 2.5 with quantity 4 gives -10.0.
     */
    val total: Double
        get() = when {
            isReward -> (price * quantity)
            discount != null -> discount!!.newPrice
            isReturn -> (price * (quantity * -1))
            else -> (price * quantity)
        }

    /**
     * Return lines carry tax only when returnOrder is true; otherwise their tax is 0.0.
     */
    val totalTax: Double
        get() = if (isReturn) if (returnOrder) calculateTax() else 0.0
        else calculateTax()

    /**
     * Calls DbTaskManager on every read, so each use of this property inside a getter repeats the
     * lookup.
     */
    val customerProduct: CustomerProduct?
        get() = DbTaskManager.findCustomerProduct(product, customer)

    /**
     * Follows the same order as setupPrice, but returns originalPrice for remote-discount items,
     * for rewards and when there is no customer. It ends with product.price when no enabled price
     * list entry is found.
     */
    val originalPriceLast: Double
        get() {
            if (isRemoteDiscount || isReward) {
                return originalPrice
            }

            if (customerProduct != null) {
                return customerProduct?.price ?: originalPrice
            }

            if (customer == null) {
                return originalPrice
            }

            var priceListItem: PriceListItem? = null

            // A parent customer counts only when customerFather is set and nonzero, and its
            // customer product price wins over any price list.
            if (customer?.customerFather != null && customer?.customerFather != 0L) {
                val customer = Customer.get(customer!!.customerFather!!)
                if (customer != null) {
                    val customerProduct = DbTaskManager.findCustomerProduct(product, customer)
                    if (customerProduct != null) {
                        return customerProduct.price
                    }
                }
            }

            // The customer's priceList comes before the constructor's priceListId, and each is
            // used only when greater than zero. A null id that comes back from a parcel as 0 is
            // therefore skipped.
            if ((customer?.priceList ?: 0) > 0) {
                priceListItem = DbTaskManager.findPriceListItem(customer!!.priceList, product)
            } else if (priceListId != null && priceListId > 0) {
                priceListItem = DbTaskManager.findPriceListItem(priceListId, product)
            }

            priceListItem?.let {
                if (it.isEnabled) {
                    return it.price
                }
            }

            return product.price
        }

    /**
     * Tax settings are copied from the product once. uuid is new for every instance, and copies
     * get a new one too.
     */
    init {
        enabled = true
        promoName = ""
        promoDescription = ""
        tax = product.tax
        taxOptional = product.taxOptional
        compoundTax = product.compoundTax
        uuid = UUID.randomUUID().toString()
        promotionDiscount = 100.0
        comment = ""
        applyProductDiscount = true
        companyInventory = product.companyInventory

        // Without a customer no price is stored, so the price getter falls back to its defaults.
        customer?.let {
            setupPrice(it, priceListId)
        }

        this.quantity = quantity
    }

    /**
     * Goes through the price setter, so it also updates the field of priceWithoutDiscount. While a
     * discount is active, the getter still shows the discount price.
     */
    fun setPriceForVisualization(price: Double) {
        this.price = price
    }

    fun add() {
        val newQuantity = quantity + 1
        quantity = newQuantity
    }

    /**
     * There is no lower bound: quantity 0.0 becomes -1.0, and checkDiscount runs with that value.
     */
    fun subtract() {
        val newQuantity = quantity.minus(1)
        quantity = newQuantity
    }

    /**
     * Changes discountPercent by one with no bounds and does not run checkDiscount.
     */
    fun addDiscount() {
        discountPercent += 1
    }

    fun subtractDiscount() {
        discountPercent -= 1
    }

    /**
     * Stores the first price found. Only a price list match sets isPriceFromPriceList, and that
     * flag is what lets both price getters keep the stored value.
     */
    private fun setupPrice(customer: Customer, priceListId: Long?) {
        if (customerProduct != null) {
            price = customerProduct!!.price
            return
        }

        if (customer.customerFather != null && customer.customerFather != 0L) {
            val customer = Customer.get(customer.customerFather!!)
            if (customer != null) {
                val customerProduct = DbTaskManager.findCustomerProduct(product, customer)
                if (customerProduct != null) {
                    price = customerProduct.price
                    return
                }
            }
        }

        var priceListItem: PriceListItem? = null
        if (customer.priceList > 0) {
            priceListItem = DbTaskManager.findPriceListItem(customer.priceList, product)
        } else if (priceListId != null && priceListId > 0) {
            priceListItem = DbTaskManager.findPriceListItem(priceListId, product)
        }

        priceListItem?.let {
            if (it.isEnabled) {
                price = it.price
                isPriceFromPriceList = true
            }
        }

    }

    fun checkDiscount() {

        // Returns, rewards and return orders leave discount and productDiscount unchanged.
        if (isReturn || isReward || returnOrder) {
            return
        }

        discount = DiscountService.getDiscountForQuantity(quantity, this, customer)
        // Cleared before the filtering step, so an earlier choice does not survive when no
        // candidate qualifies.
        productDiscount = null

        val productDiscounts = DiscountService.getProductDiscount(this)

        if (productDiscounts.isEmpty()) {
            return
        }

        val currentDate = Date()
        val validDiscounts = mutableListOf<ProductDiscount>()

        for (productDiscount in productDiscounts) {
            val startDate = productDiscount.startDateValid
            val endDate = productDiscount.endDateValid

            // The date window applies only when both ends are set, but a single set bound still
            // counts toward the score below.
            if (startDate != null && endDate != null) {
                if (currentDate.before(startDate) || currentDate.after(endDate)) {
                    continue
                }
            }

            val customerZone = customer?.let { it.zone_id.toString() }
            val productDiscountZoneIds = productDiscount.customerZonesIds
            // A non-empty zone list needs a customer with a nonzero zone found among the ids,
            // which are split on non-word characters. "3, 12" gives 3 and 12, so zone 12 passes
            // and zone 1 is skipped.
            if (!productDiscountZoneIds.isNullOrEmpty() &&
                    (customerZone == null ||
                            customerZone == "0" ||
                            !productDiscountZoneIds.split(Regex("\\W+")).contains(customerZone))) {
                continue
            }

            val customerCategory = customer?.let { it.category.toString() }
            val productDiscountCategoriesIds = productDiscount.customerCategoriesIds
            // Categories follow the same rule as zones, and when both lists are set both checks
            // must pass.
            if (!productDiscountCategoriesIds.isNullOrEmpty() &&
                    (customerCategory == null ||
                            customerCategory == "0" ||
                            !productDiscountCategoriesIds.split(Regex("\\W+")).contains(customerCategory))) {
                continue
            }

            validDiscounts.add(productDiscount)
        }

        // When nothing qualifies, productDiscount stays cleared.
        if (validDiscounts.isEmpty()) {
            return
        }

        // Prefer the discount with the most restrictions set
        val maxScoreDiscount = validDiscounts.maxByOrNull { discount ->
            var score = 0
            // Scores run from 0 to 4. maxByOrNull keeps the first candidate on a tie, so the order
            // from getProductDiscount decides between equally restricted discounts.
            if (!discount.customerZonesIds.isNullOrEmpty()) score++
            if (!discount.customerCategoriesIds.isNullOrEmpty()) score++
            if (discount.startDateValid != null) score++
            if (discount.endDateValid != null) score++
            score
        }

        maxScoreDiscount?.let {
            productDiscount = it
        }
    }

    /**
     * Fields not written here come back as the constructor's defaults. This includes
     * possiblePromoList, discount, isPriceFromPriceList, uuid and the tax settings, which are
     * copied again from the product.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(product, flags)
        dest.writeDouble(quantity)
        // A null priceListId is written as 0.
        dest.writeLong(priceListId ?: 0L)
        dest.writeParcelable(customer, flags)
        dest.writeByte((if (returnOrder) 1 else 0).toByte())
        dest.writeByte((if (isReturn) 1 else 0).toByte())
        dest.writeByte((if (enabled) 1 else 0).toByte())
        dest.writeByte((if (isReward) 1 else 0).toByte())
        dest.writeString(promoName)
        dest.writeString(promoDescription)
        dest.writeLong(maxAvailable)
        dest.writeDouble(companyInventory)
        dest.writeDouble(originalPrice)
        dest.writeDouble(discountPercent)
        dest.writeDouble(minDiscount)
        dest.writeByte(if (isRemoteDiscount) 1 else 0)
        dest.writeString(comment)
        dest.writeByte((if (isSelected) 1 else 0).toByte())
        // Writes the computed price, which may be a discount's newIndividualPrice rather than the
        // stored field.
        dest.writeDouble(price)
    }

    /**
     * The two bytes read as positional arguments fill returnOrder and isReturn. isReward keeps its
     * default through the primary constructor, and it is read from the parcel only below.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<Parcelable>(Product::class.java.classLoader)!! as Product, parcel.readDouble(), parcel.readLong(), parcel.readParcelable<Parcelable>(Customer::class.java.classLoader) as Customer?, ArrayList(), parcel.readByte().toInt() != 0, parcel.readByte().toInt() != 0) {
        enabled = parcel.readByte().toInt() != 0
        isReward = parcel.readByte().toInt() != 0
        promoName = parcel.readString() ?: ""
        promoDescription = parcel.readString() ?: ""
        maxAvailable = parcel.readLong()
        companyInventory = parcel.readDouble()
        originalPrice = parcel.readDouble()
        discountPercent = parcel.readDouble()
        minDiscount = parcel.readDouble()
        isRemoteDiscount = parcel.readByte().toInt() != 0
        comment = parcel.readString() ?: ""
        isSelected = parcel.readByte().toInt() != 0
        val restoredPrice = parcel.readDouble()
        // While a discount is active the getter ignores the stored field, so the saved value is
        // put back only for rewards or items without a discount.
        if (isReward || discount == null) {
            price = restoredPrice
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is ProductItem) {
            // Equality compares only reward flag, product id and the computed price, and
            // hashCode uses the same fields.
            if (other.isReward == isReward && other.product.id == product.id && other.price == price) {
                return true
            }
        }
        return false
    }

    /**
     * Price is computed, so the hash can change when quantity or discount changes. An item should
     * not be changed while it sits in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = isReward.hashCode()
        result = 31 * result + product.id.hashCode()
        result = 31 * result + price.hashCode()
        return result
    }

    /**
     * Fields outside the parameter list are not copied, such as price, comment, discountPercent
     * and isSelected. The new item sets its price again through init and runs checkDiscount again.
     */
    fun copy(
            product: Product = this.product,
            quantity: Double = this.quantity,
            priceListId: Long? = this.priceListId,
            customer: Customer? = this.customer,
            possiblePromoList: ArrayList<Promo> = this.possiblePromoList,
            enabled: Boolean = this.enabled,
            isReward: Boolean = this.isReward,
            maxAvailable: Long = this.maxAvailable,
            promoName: String = this.promoName,
            promoDescription: String = this.promoDescription,
            isReturn: Boolean = this.isReturn,
            isPriceFromPriceList: Boolean = this.isPriceFromPriceList
    ): ProductItem {
        // All parameters reach the new item; returnOrder is carried over from this item.
        return ProductItem(product, quantity, priceListId, customer, possiblePromoList, returnOrder, isReturn, isReward).apply {
            this.enabled = enabled
            this.maxAvailable = maxAvailable
            this.promoName = promoName
            this.promoDescription = promoDescription
            this.isPriceFromPriceList = isPriceFromPriceList
        }
    }

    private fun calculateTax(): Double = when {
        // The second tax applies on top of the first, and rounding happens per unit before
        // multiplying. Price 115.5 at rates 10 and 5 gives base 100, tax 10 plus 110 × 0.05 = 5.5,
        // so 15.5 per unit, or 31.0 for quantity 2.
        tax != null && taxOptional != null && compoundTax -> {
            DecimalFormat("#.##").run {
                decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
                roundingMode = RoundingMode.HALF_UP

                val priceWithoutTax =
                        format(price / (1 + (tax?.amount!! / 100) + ((taxOptional?.amount!! / 100) * (1 + (tax?.amount!! / 100))))).toDouble()

                val totalTax =
                        (format(priceWithoutTax * (tax?.amount!! / 100)).toDouble() + format((priceWithoutTax + format(
                                priceWithoutTax * (tax?.amount!! / 100)
                        ).toDouble()) * (taxOptional?.amount!! / 100)).toDouble())
                totalTax * quantity

            }
        }
        // Without compounding the two rates are added: a line of 115 at rates 10 and 5 gives base
        // 100 and tax 15.0.
        tax != null && taxOptional != null -> DecimalFormat("#.##").run {
            decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
            roundingMode = RoundingMode.HALF_UP
            val priceWithoutTax = format((price * quantity) / (1 + ((tax?.amount!! + taxOptional?.amount!!) / 100))).toDouble()
            format(priceWithoutTax * (tax?.amount!! + taxOptional?.amount!!) / 100).toDouble()
        }
        // One rate on the line total: price 11 at quantity 2 and rate 10 gives base 20 and tax
        // 2.0.
        tax != null -> DecimalFormat("#.##").run {
            decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
            roundingMode = RoundingMode.HALF_UP
            val priceWithoutTax = format((price * quantity) / (1 + (tax?.amount!! / 100))).toDouble()
            format(priceWithoutTax * (tax?.amount!! / 100)).toDouble()
        }
        taxOptional != null -> DecimalFormat("#.##").run {
            decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
            roundingMode = RoundingMode.HALF_UP
            val priceWithoutTax = format((price * quantity) / (1 + (taxOptional?.amount!! / 100))).toDouble()
            format(priceWithoutTax * (taxOptional?.amount!! / 100)).toDouble()
        }
        else -> 0.0
    }


    /**
     * Named CREATOR so that Android finds the Parcelable creator as a static field.
     */
    companion object CREATOR : Parcelable.Creator<ProductItem> {

        /**
         * The price getter treats a stored price at or below this value as unset.
         */
        const val defaultQuantity = 0.0

        override fun createFromParcel(parcel: Parcel): ProductItem {
            return ProductItem(parcel)
        }

        override fun newArray(size: Int): Array<ProductItem?> {
            return arrayOfNulls(size)
        }
    }
}
