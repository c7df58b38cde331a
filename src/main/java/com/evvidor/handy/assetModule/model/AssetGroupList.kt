package com.evvidor.handy.assetModule.model

/**
 * A titled group of assets, ordered by leading number and equal by id alone.
 */
class AssetGroupList(val id: Long, val title: String) : Comparable<AssetGroupList> {
    val items = ArrayList<Asset>()

    /**
     * Derived from items; the setter ignores any assigned value.
     */
    var itemsCount: Int
        get() = items.size
        set(value) {}

    /**
     * Titles that start with digits sort first, by their number: "2 Pumps" comes before "10
     * Pumps", and both come before "Boilers".
     */
    override fun compareTo(other: AssetGroupList): Int {
        var digitStatus1 = false
        var digitStatus2 = false
        var firstNumber = ""
        var secondNumber = ""
        var comparatorNumber = 0

        // Checks if title of first item begins with digit or not.
        var i = 0
        while (i < this.title.length && Character.isDigit(this.title[i])) {
            firstNumber += this.title[i]
            digitStatus1 = true
            i++
        }

        // Checks if title of second item begins with digit or not.
        i = 0
        while (i < other.title.length && Character.isDigit(other.title[i])) {
            secondNumber += other.title[i]
            digitStatus2 = true
            i++
        }

        if (digitStatus1 && digitStatus2) {
            // For two leading numbers such as 10 and 2, the result is 10 - 2 = 8, so the 2 group
            // sorts first.
            comparatorNumber = try {
                Integer.parseInt(firstNumber) - Integer.parseInt(secondNumber)
            } catch (e: NumberFormatException) {
                // In case number will be bigger than maximal length of Integer type.
                0
            }

        } else if (digitStatus1 && !digitStatus2) {
            comparatorNumber = -1
        } else if (!digitStatus1 && digitStatus2) {
            comparatorNumber = 1
        } else {
            // When neither title starts with a digit, ordering falls back to plain case-sensitive
            // string comparison.
            comparatorNumber = this.title.compareTo(other.title)
        }

        return comparatorNumber
    }

    /**
     * Equality and hashCode both use only id.
     */
    override fun equals(other: Any?): Boolean {
        return other is AssetGroupList && other.id == this.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun add(item: Asset) {
        items.add(item)
    }

    fun remove(item: Asset) {
        items.remove(item)
    }

    fun addAll(itemsAdded: List<Asset>) {
        items.addAll(itemsAdded)
    }
}
