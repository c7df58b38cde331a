/*
 * Carries one product's remote price, inventory and discount data.
 */
package com.evvidor.handy.services.product

class RemoteProductData(val productCode: String, val price: Double, val inventory: Double, val remoteDiscount: Boolean, val originalPrice: Double, val minDiscount: Double)
