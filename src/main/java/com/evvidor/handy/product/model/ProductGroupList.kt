/*
 * Groups product item lists under an id and a title, and works out counts, totals, quantities and
 * company inventory sums from the current items each time they are read. Items live in one mutable
 * list that add, remove and addAll change directly, so every derived property follows those calls
 * at once. Sorting uses compareTo, which ranks titles by a leading run of digits, while equals and
 * hashCode use only the id. Two groups with the same id are therefore equal but can still compare
 * as non-zero. The two pre-count fields are stored values that nothing here ties to items.
 */
package com.evvidor.handy.product.model

class ProductGroupList(val id: Long, val title: String) :
    Comparable<ProductGroupList> {
    val items = ArrayList<ProductItemList>()

    var itemsPreCount: Int = 0

    var itemsCompanyInventoryPreCount: Double = 0.0

    // Titles with a leading number are ordered by that number and come before other titles
    override operator fun compareTo(other: ProductGroupList): Int {
        var title = ""
        var otherTitle = ""
        var isIntegerTitle = false
        var isOtherIntegerTitle = false
        var index = 0
        // Collects the leading digits: "12 Drinks" gives title "12" and isIntegerTitle true, while
        // "Drinks" leaves "" and false.
        while (index < this.title.length && this.title[index].isDigit()) {
            title += this.title[index]
            index++
            isIntegerTitle = true
        }
        index = 0
        while (index < other.title.length && other.title[index].isDigit()) {
            otherTitle += other.title[index]
            index++
            isOtherIntegerTitle = true
        }
        var result = 1
        if (isIntegerTitle && isOtherIntegerTitle) {
            try {
                val intTitle = title.toInt()
                val otherIntTitle = otherTitle.toInt()
                // For example, "3 Fruit" against "10 Bread" gives 3 - 10 = -7, so numeric order
                // wins where text order would put "10" first.
                result = intTitle - otherIntTitle
            } catch (e: NumberFormatException) {
                // A digit run too long for Int makes toInt throw, and the two groups then count as
                // equal in order.
                result = 0
            }

        } else if (isIntegerTitle && !isOtherIntegerTitle) {
            result = -1
        } else if (!isIntegerTitle && isOtherIntegerTitle) {
            result = 1

        } else {
            // Neither title starts with a digit, so case-sensitive String ordering decides.
            result = this.title.compareTo(other.title)
        }
        return result
    }

    val itemsCount: Int
        get() = items.size

    val total: Double
        get() = items.sumOf { it.total }

    val itemsCompanyInventoryCount: Double
        get() = items.sumOf { it.companyInventoryCount }

    fun getItemsWithQuantityAboveZero(): List<ProductItemList> {
        // Items whose quantity is zero or negative are left out.
        return items.filter { it.quantity > 0 }
    }

    val itemsWithQuantityAboveZeroCount: Int
        get() = items.count { it.quantity > 0 }
    val quantityTotal: Double
        get() = items.sumOf { it.quantity }

    /**
     * Equality and hashCode both look at id alone.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ProductGroupList) {
            other.id == this.id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun add(item: ProductItemList) {
        this.items.add(item)
    }

    fun remove(productItem: ProductItemList) {
        // Matches by ProductItemList equality and removes only the first match.
        this.items.remove(productItem)
    }

    fun addAll(itemsAdded: List<ProductItemList>) {
        this.items.addAll(itemsAdded.map { it })
    }

    fun getItemByProductCode(code: String): ProductItemList? {
        // Returns the first item with this exact code, or null if none has it.
        return items.find { it.code == code }
    }
}
