/*
 * Declares the callbacks a products list raises about a ProductItem: quantity and discount
 * changes, price edits, adding, selecting and removing searched items, choosing a return reason,
 * and requests to open detail, discount, boost-sale or rewards dialogs. Only the contract is here,
 * so what each call does is left to whoever implements it.
 */
package com.evvidor.handy.salesorder.product

import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ReturnReason
import com.evvidor.handy.salesorder.models.Promo
import com.evvidor.handy.salesorder.models.product.ProductItem

import java.util.ArrayList

interface ProductsListEventsListener {
  fun removeItemSearched(item: ProductItem)
  fun subtractQuantity(item: ProductItem)
  fun addQuantity(item: ProductItem)
  /**
   * The only callback that returns a result. Every other member returns nothing.
   */
  fun validateQuantityOnRoute(item: ProductItem): Boolean
  fun searchItemAdded(item: ProductItem, isReturn: Boolean)
  fun searchItemSelected(item: ProductItem)
  fun setQuantity(item: ProductItem, allowNegatives: Boolean)
  fun setDiscount(item: ProductItem)
  fun subtractDiscount(item: ProductItem)
  fun addDiscount(item: ProductItem)
  fun editPrice(item: ProductItem)
  fun returnReasonSelected(item: ProductItem, returnReason: ReturnReason)
  fun addProductWithoutDiscount(item: ProductItem)
  fun showProductDetails(item: ProductItem)
  fun displayDiscountDialog(item: ProductItem)
  fun displayBoostSaleDialog(product: Product)
  fun displayRewardsDialog(title: String, promoList: ArrayList<Promo>)
}
