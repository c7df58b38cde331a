package com.evvidor.handy.db

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.activities.checkout.CheckOutContract
import com.evvidor.handy.activities.productscan.ProductScanContract
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.domain.menu.ZoneCustomer
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.user.Zone
import com.evvidor.handy.main.HomeContract
import com.evvidor.handy.main.MainMenuContract
import com.evvidor.handy.main.map.MapContract
import com.evvidor.handy.product.ProductDetailContract
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.salesorder.product.ProductsListFragmentContract
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Calendar
import java.util.Date

// Helpers that run database work in the background and pass the results back to a listener on the UI thread.
@Suppress("NAME_SHADOWING")
class DbTaskManager : HomeContract.Db, ProductDetailContract.Db, MainMenuContract.Db,
	MapContract.Db, ScheduleVisitDialogContract.Db, ProductsListFragmentContract.Db, CheckOutContract.Db,
	ProductScanContract.Db, AssetScanContract.Db {

	/**
	 * The overlap query runs in the background; the listener gets null when the query returns no
	 * visit, and it is always called on the UI thread.
	 */
	override fun checkIfScheduledVisitOverlapsWithDateAndCustomer(start: Calendar, end: Calendar, customer: Customer, listener: (ScheduledVisit?) -> Unit) {
		// The database work runs in doAsync and each listener is called inside uiThread, so
		// callers can touch views from the callback.
		doAsync {
			val scheduledVisit = ScheduledVisit.overlapsWithDateAndCustomer(start, end, customer)
			uiThread {
				listener(scheduledVisit)
			}
		}
	}

	/**
	 * The listener gets the Boolean returned by save, so a failed save is reported rather than
	 * thrown away.
	 */
	override fun saveScheduledVisitToDb(scheduledVisit: ScheduledVisit, listener: (Boolean) -> Unit) {
		doAsync {
			val save = scheduledVisit.save()
			uiThread {
				listener(save)
			}
		}
	}

    override fun getProductItemsFromProducts(
        query: String,
        familyQuery: String?,
        customer: Customer,
        priceListId: Long,
        searchOnlyWithCompanyInventory: Boolean,
        listener: (List<ProductItem>) -> Unit
    ) {
        doAsync {
            val products = Product.getProductsByDescriptionOrCodeWithFilter(query, familyQuery, customer, priceListId, searchOnlyWithCompanyInventory)
            val productItems = ArrayList<ProductItem>()
            // The configuration is loaded twice, once for each flag, before the loop, so every
            // item in one result is built from the same two flags.
            val availableItems = ConfigurationsManager.loadConfigurations().isInventoryOpen
            val productReturnsAreAllowed = ConfigurationsManager.loadConfigurations().isProductReturnsEnabled
            for (product in products) {
                // A product gets -1.0 only when inventory is open, returns are enabled and the
                // user holds none of it (count below 1); every other product starts at 0.0.
                val availableItem = if (availableItems && productReturnsAreAllowed && product.userInventoryCount < 1) -1.0 else 0.0
                productItems.add(ProductItem(product, availableItem, priceListId, customer))
            }
            uiThread {
                listener(productItems)
            }
        }
    }

    override fun getProductItemsFromProductsOnlyCustomerPrices(
        query: String,
        familyQuery: String?,
        customer: Customer,
        priceListId: Long,
        searchOnlyWithCompanyInventory: Boolean,
        listener: (List<ProductItem>) -> Unit
    ) {
        doAsync {
            // Unlike the other two searches, priceListId is not passed to the query; it is only
            // given to each ProductItem.
            val products = Product.getProductsByDescriptionOrCodeOnlyCustomerPricesWithFilter(query, familyQuery, customer, searchOnlyWithCompanyInventory)
            val productItems = ArrayList<ProductItem>()
            val availableItems = ConfigurationsManager.loadConfigurations().isInventoryOpen
            val productReturnsAreAllowed = ConfigurationsManager.loadConfigurations().isProductReturnsEnabled
            for (product in products) {
                val availableItem = if (availableItems && productReturnsAreAllowed && product.userInventoryCount < 1) -1.0 else 0.0
                productItems.add(ProductItem(product, availableItem, priceListId, customer))
            }
            uiThread {
                listener(productItems)
            }
        }
	}

	/**
	 * Same as the method above, except that priceListId is also passed to the product query.
	 */
	override fun getProductItemsFromProductsOnlyCustomerPricesList(query: String, familyQuery: String?, customer: Customer, priceListId: Long, searchOnlyWithCompanyInventory: Boolean, listener: (List<ProductItem>) -> Unit) {
		doAsync {
			val products = Product.getProductsByDescriptionOrCodeOnlyCustomerPricesListWithFilter(query, familyQuery, customer, priceListId, searchOnlyWithCompanyInventory)
			val productItems = ArrayList<ProductItem>()
			val availableItems = ConfigurationsManager.loadConfigurations().isInventoryOpen
            val productReturnsAreAllowed = ConfigurationsManager.loadConfigurations().isProductReturnsEnabled
			for (product in products) {
                val availableItem = if (availableItems && productReturnsAreAllowed && product.userInventoryCount < 1) -1.0 else 0.0
				productItems.add(ProductItem(product, availableItem, priceListId, customer))
			}
			uiThread {
				listener(productItems)
			}
		}
	}

	/**
	 * customerId and customerFatherId are both passed to the lookup; the listener gets null when
	 * no item matches the scanned text.
	 */
	override fun getProductByCodeOrBarcode(scannedResult: String, customerId: Long, customerFatherId: Long, priceListId: Long, listener: (ProductItemList?) -> Unit) {
        doAsync {
            val productItemList = ProductItemList.getItemByCodeOrBarcode(scannedResult, customerId, customerFatherId, priceListId)
            uiThread {
                listener(productItemList)
            }
        }
	}

    /**
     * The scanned text is matched as either a serial or a barcode; the listener gets null when no
     * asset matches.
     */
    override fun getItemBySerialOrBarcode(scannedResult: String, listener: (Asset?) -> Unit) {
        doAsync {
            val item = Asset.findBySerialOrBarCode(scannedResult)
            uiThread {
                listener(item)
            }
        }
    }

    /**
     * Every enabled zone yields one entry, even one with no customers, and the listener never
     * receives null although its type allows it.
     */
    override fun getAllZoneCustomer(listener: (ArrayList<ZoneCustomer>?) -> Unit) {
		doAsync {
			val zoneCustomers = ArrayList<ZoneCustomer>()
			val zones = Zone.findAllEnabled()
			for (zone in zones) {
				// The cast throws if findAllByZone returns a list that is not an ArrayList;
				// ZoneCustomer is always built with true as its third argument.
				val customers = Customer.findAllByZone(zone.id) as ArrayList<Customer>
				zoneCustomers.add(ZoneCustomer(zone, customers, true))
			}
			uiThread {
				listener(zoneCustomers)
			}
		}
    }

	companion object {

		/**
		 * Runs on the calling thread with no doAsync, so it must not be called from the UI thread;
		 * the price list comes from customer.priceList instead of a parameter.
		 */
		fun getProductItemsFromProductsOnlyCustomerPrices(customer: Customer): ArrayList<ProductItem> {
			val products = Product.getProductsOnlyCustomerPrices(customer)
			val productItems = ArrayList<ProductItem>()
			val availableItems = ConfigurationsManager.loadConfigurations().isInventoryOpen
			val productReturnsAreAllowed = ConfigurationsManager.loadConfigurations().isProductReturnsEnabled
			for (product in products) {
				val availableItem = if (availableItems && productReturnsAreAllowed && product.userInventoryCount < 1) -1.0 else 0.0
				productItems.add(ProductItem(product, availableItem, customer.priceList, customer))
			}
			return productItems
		}

		fun getDeliveryById(deliveryId: Long, listener: (Delivery?) -> Unit) {
			doAsync {
				val delivery = Delivery.get(deliveryId)
				uiThread {
					listener(delivery)
				}
			}
		}

		/**
		 * Only results whose isEffective is true are kept; an empty list is passed on as it is,
		 * with no fallback.
		 */
		fun getEffectiveDeliveryResultList(listener: (List<DeliveryResult>) -> Unit) {
			doAsync {
				val deliveryResults = DeliveryResult.list().filter { it.isEffective }.toMutableList()
				uiThread {
					listener(deliveryResults)
				}
			}
		}

		fun getDeliveryResultList(listener: (List<DeliveryResult>) -> Unit) {
			doAsync {
				val deliveryResults = DeliveryResult.list()
				uiThread {
					listener(deliveryResults)
				}
			}
		}

		/**
		 * DeliveryResult.list() is read a second time only when the filtered list is empty.
		 */
		fun getIneffectiveDeliveryResultList(listener: (List<DeliveryResult>) -> Unit) {
			doAsync {
				// Falls back to the whole list when no result is marked as ineffective
				val deliveryResults = DeliveryResult.list().filter { !it.isEffective }.toMutableList()
					.takeIf { it.isNotEmpty() } ?: DeliveryResult.list()
				uiThread {
					listener(deliveryResults)
				}
			}
		}

		/**
		 * Runs synchronously like the method above, and uses the same -1.0/0.0 rule with
		 * customer.priceList as the price list.
		 */
		fun getProductItemsFromProductsOnlyCustomerPricesList(customer: Customer): ArrayList<ProductItem> {
			val products = Product.getProductsByDescriptionOrCodeOnlyCustomerPricesList(customer)
			val productItems = ArrayList<ProductItem>()
			val availableItems = ConfigurationsManager.loadConfigurations().isInventoryOpen
			val productReturnsAreAllowed = ConfigurationsManager.loadConfigurations().isProductReturnsEnabled
			for (product in products) {
				val availableItem = if (availableItems && productReturnsAreAllowed && product.userInventoryCount < 1) -1.0 else 0.0
				productItems.add(ProductItem(product, availableItem, customer.priceList, customer))
			}
			return productItems
		}

		/**
		 * The listener gets the Boolean returned by updateScheduledDate, on the UI thread.
		 */
		fun saveNewScheduledDate(salesOrderId: Long, newScheduledDate: Date, listener: (Boolean) -> Unit) {
			doAsync {
				val updated = SalesOrder.updateScheduledDate(salesOrderId, newScheduledDate)
				uiThread {
					listener(updated)
				}
			}
		}

		fun getUnsentPaymentsFromDb(listener: (ArrayList<PaymentLog>) -> Unit) {
			doAsync {
				val unsentPayments = PaymentLog.getAllUnsent()
				uiThread {
					listener(unsentPayments)
				}
			}
		}
	}

}
