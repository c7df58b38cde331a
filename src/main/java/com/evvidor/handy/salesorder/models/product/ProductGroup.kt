/*
 * Groups product items under an id and title, and computes sums and lookups over them. The items
 * sit in one public mutable list that add, remove and addAll change and every query reads, so each
 * result reflects the current contents in insertion order. Each lookup scans the list in order and
 * returns the first match, or null.
 */
package com.evvidor.handy.salesorder.models.product

class ProductGroup(val id: Long, val title: String) {
    val items = ArrayList<ProductItem>()

    fun getItemsCount(): Int {
        return items.size
    }

    /**
     * Only strictly positive quantities pass the filter, so zero and negative quantities are both
     * left out.
     */
    fun getItemsWithQuantityAboveZero(): List<ProductItem> {
        return items.filter {
            it.quantity > 0
        }
    }

    fun getItemsWithQuantityAboveZeroCount(): Int {
        return items.count { it.quantity > 0 }
    }

    /**
     * Adds up each item's stored total, returns and rewards included; an empty group gives 0.0.
     */
    fun getTotal(): Double {
        var total = 0.0
        for(item in items) {
            total += item.total
        }
        return total
    }

    fun getTotalTax(): Double {
        var total = 0.0
        for(item in items) {
            total += item.totalTax
        }
        return total
    }

    fun getQuantityTotal(): Double {
        var total = 0.0
        for(item in items) {
            total += item.quantity
        }

        return total
    }

    fun add(item: ProductItem) {
        items.add(item)
    }

    /**
     * Removes only the first element that ProductItem's equals reports as matching.
     */
    fun remove(productItem: ProductItem) {
        items.remove(productItem)
    }

    fun addAll(itemsAdded: List<ProductItem>) {
        items.addAll(itemsAdded)
    }

    /**
     * Return items are skipped, so a code that exists only as a return gives null.
     */
    fun getItemByProductCode(code: String): ProductItem? {
        for(item in items) {
            if(item.code == code && !item.isReturn) return item
        }
        return null
    }

    /**
     * Price is compared with exact Double equality, so a stored 9.99 and a computed 9.990000001 do
     * not match.
     */
    fun getItemByProductCodeAndPrice(code: String, priceComp: Double): ProductItem? {
        for(item in items) {
            if(item.code == code && item.price == priceComp && !item.isReturn) return item
        }
        return null
    }

    /**
     * Unlike the other code lookups this one also matches return items, and the same string is
     * tried as both code and barcode.
     */
    fun getItemByProductCodeOrBarcode(code: String): ProductItem? {
        for(item in items) {
            if(item.code == code || item.barcode == code) return item
        }
        return null
    }

    /**
     * The Int id is widened to Long before it is compared with uniqueListId.
     */
    fun getItemByUniqueId(id: Int): ProductItem? {
        for(item in items) {
            if(item.uniqueListId == id.toLong()) return item
        }
        return null
    }

    /**
     * Both returns and rewards are skipped, so the result is the first item for the code that is
     * neither.
     */
    fun getItemByProductCodeForShow(code: String): ProductItem? {
        for(item in items) {
            if(item.code == code && !item.isReturn && !item.isReward) return item
        }
        return null
    }
}
