/*
 * Plain mutable holder for one tax line's id, base price, amount and compound flag.
 */
package com.evvidor.handy.salesorder.models

class TaxItem(
    var id: Long,
    var tax: String,
    var basePrice: Double,
    var amount: Double,
    var compoundTax: Boolean = false
)
