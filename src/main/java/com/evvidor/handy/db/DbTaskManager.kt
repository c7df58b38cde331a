/*
 * Gives the app's screens, services and presenters one place to run local database work without
 * blocking the UI thread. Most methods run one model query or save on a background thread, through
 * Anko's doAsync, an AsyncTask subclass declared at the end of the class, or a suspend function,
 * and hand the result to a listener on the UI thread. Some companion helpers instead return their
 * result synchronously on the caller's thread. The instance methods implement the Db side of the
 * screen contracts, while the companion is called statically for CSV imports, inventory
 * adjustments, picture upload bookkeeping and lookups. CSV imports write inside transactions on
 * DbManager's writable database, either row by row through saveCsvRows or through prepared
 * statements that commit in batches.
 */
package com.evvidor.handy.db

import android.location.Location
import android.os.AsyncTask
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.activities.checkout.CheckOutContract
import com.evvidor.handy.activities.productscan.ProductScanContract
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetComment
import com.evvidor.handy.assetModule.model.AssetCommentPicture
import com.evvidor.handy.assetModule.model.AssetModel
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.db.listeners.ObjectSavedListener
import com.evvidor.handy.db.listeners.OnCheckUnsentObjectsListener
import com.evvidor.handy.db.listeners.OnObjectSavedListener
import com.evvidor.handy.domain.Notification
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.customer.CustomerProduct
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.domain.delivery.DeliverySalesOrderItem
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.form.FormFingerprint
import com.evvidor.handy.domain.form.FormPicture
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.FormSignature
import com.evvidor.handy.domain.form.QuestionResponse
import com.evvidor.handy.domain.menu.ZoneCustomer
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.user.Zone
import com.evvidor.handy.domain.util.Comment
import com.evvidor.handy.domain.util.CustomerVisit
import com.evvidor.handy.inventory.models.Inventory
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.HomeContract
import com.evvidor.handy.main.MainMenuContract
import com.evvidor.handy.main.map.MapContract
import com.evvidor.handy.mission.models.InventoryProduct
import com.evvidor.handy.mission.models.MissionQuestionResponse
import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.mission.models.MissionSchedule
import com.evvidor.handy.mission.pricecheck.models.PriceCheck
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem
import com.evvidor.handy.mission.standspots.Spot
import com.evvidor.handy.mission.standspots.Stand
import com.evvidor.handy.product.ProductDetailContract
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductFamily
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.salesorder.models.Promo
import com.evvidor.handy.salesorder.models.ReturnRequest
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.salesorder.models.SalesOrderItemPicture
import com.evvidor.handy.salesorder.models.SalesOrderType
import com.evvidor.handy.salesorder.models.discount.GeneralQuantityDiscount
import com.evvidor.handy.salesorder.models.discount.ProductDiscount
import com.evvidor.handy.salesorder.models.product.PriceList
import com.evvidor.handy.salesorder.models.product.PriceListItem
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.salesorder.product.ProductsListFragmentContract
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.ProductService
import com.evvidor.handy.services.VisitScheduleService
import com.evvidor.handy.services.VisitService
import com.evvidor.handy.util.CalendarUtil
import com.evvidor.handy.util.Photo
import com.evvidor.handy.util.Util
import com.opencsv.CSVReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import java.io.File
import java.io.FileReader
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Used only by GetNearbyCustomersAsyncTask, as the count passed to Customer.getNearbyCustomers;
 * the companion's getNearbyCustomers passes 5 instead.
 */
private const val TOTAL_CARDS_TO_DISPLAY_IN_MAIN_SCREEN = 3
private const val TAG = "DbTaskManager"

/**
 * Reads a downloaded CSV file after its header line and hands every non-blank row to saveRow,
 * after clearStored, all in one transaction, then deletes the file. Returns false, and keeps the
 * stored rows as they were, when the file cannot be read or a row cannot be saved.
 */
private fun saveCsvRows(csvFile: File, logCategory: LogService.LogCategory, clearStored: () -> Unit = {}, saveRow: (Array<String>) -> Unit): Boolean {
    // The transaction below is opened on this shared connection, so the writes made by clearStored
    // and saveRow join it only when they also go through DbManager's writable database.
    val db = DbManager.getInstance().writableDb
    return try {
        // The last argument makes the reader skip one line, the header. The reader is opened
        // before beginTransaction, so a missing or unreadable file lands in the catch without a
        // transaction ever being opened, and `use` closes the reader before the catch runs.
        CSVReader(FileReader(csvFile), ',', '"', 1).use { reader ->
            db.beginTransaction()
            // endTransaction in the finally rolls back unless setTransactionSuccessful was
            // reached, so an exception from clearStored or from any saveRow undoes every write of
            // this call, the clearing included.
            try {
                clearStored()
                var row: Array<String>? = reader.readNext()
                while (row != null) {
                    // Rows whose fields are all empty, for example a trailing blank line, never
                    // reach saveRow. A row with even one non-empty field is passed on whole, so
                    // saveRow still has to cope with short or partly blank rows.
                    if (row.any { it.isNotEmpty() }) saveRow(row)
                    row = reader.readNext()
                }
                // Reached only after the last row has been read, so the commit covers the whole
                // file or nothing.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
        // Runs only after the commit. Any exception jumps to the catch first, so a failed import
        // leaves the file on disk and returns false.
        csvFile.delete()
        true
    } catch (e: Exception) {
        LogService.log("Error saving CSV file ${csvFile.name}", LogService.LogLevel.ERROR, logCategory, e)
        false
    }
}

/**
 * This class has methods to access the Database asynchronously.
 * It builds and executes AsyncTasks in the methods itself.
 */


class DbTaskManager : HomeContract.Db, MainMenuContract.Db, MapContract.Db, ScheduleVisitDialogContract.Db,
        ProductsListFragmentContract.Db, ProductScanContract.Db, CheckOutContract.Db, ProductDetailContract.Db,
        AssetScanContract.Db {


    /**
     * The lookup result is nullable and the listener is only called for a found product, so an
     * unknown id produces no callback at all.
     */
    override fun getProductFromId(productId: Long, listener: (Product) -> Unit) {
        doAsync {
            val product = Product[productId]
            uiThread { product?.let(listener) }
        }
    }

    /**
     * Calendar.getInstance() is the current moment, used as today. The listener gets true when the
     * query returns any scheduled visit for the customer's id, and false for an empty result.
     */
    override fun checkIfCustomerHasScheduledVisitsForToday(customer: Customer, listener: (Boolean) -> Unit) {
        doAsync {
            val hasScheduledVisits = ScheduledVisit.findAllByDateAndCustomerAndCommentAndEnabledTrue(Calendar.getInstance(), customer.id).isNotEmpty()
            uiThread { listener(hasScheduledVisits) }
        }
    }


    /**
     * Runs through GetNearbyCustomersAsyncTask, so the count given to the query is
     * TOTAL_CARDS_TO_DISPLAY_IN_MAIN_SCREEN rather than the 5 used by the companion's
     * getNearbyCustomers.
     */
    override fun getNearbyCustomersFromDb(userLocation: Location, listener: (List<Customer>) -> Unit) {
        GetNearbyCustomersAsyncTask(userLocation, listener).execute()
    }

    /**
     * Delegates to the companion helper, so both paths return the same forms.
     */
    override fun getAllForms(listener: (ArrayList<Form>) -> Unit) {
        getAllLastVersionForms(listener)
    }

    /**
     * The task accepts a nullable id and substitutes 0L for null; a non-null id always arrives
     * from this path.
     */
    override fun getAllCustomerPicturesForCustomer(customerId: Long, listener: (List<CustomerPicture>) -> Unit) {
        GetAllCustomerPicturesForCustomerAsyncTask(customerId, listener).execute()
    }

    /**
     * Uses the nested GetFormsFromCustomerCategoryAsyncTask class. A category id that is not
     * stored yields an empty form list rather than an error.
     */
    override fun getFormsForCustomerCategory(categoryId: Long, listener: (ArrayList<Form>) -> Unit) {
        GetFormsFromCustomerCategoryAsyncTask(categoryId = categoryId, listener = listener).execute()
    }

    /**
     * Same query as getTodayScheduledVisits, delivered by callback instead of as a suspend result.
     */
    override fun getScheduledVisitsForToday(listener: (List<ScheduledVisit>) -> Unit) {
        GetScheduledVisitsAsyncTask(listener).execute()
    }

    /**
     * The task returns every stored VisitResult without filtering. To keep only results whose form
     * is supported by sales, pass the list through filterVisitResultsByFormGroupVersion
     * afterwards.
     */
    override fun getVisitResultsWithFormGroupVersion(listener: (ArrayList<VisitResult>) -> Unit) {
        GetVisitResultsWithFormVersionAsyncTask(listener).execute()
    }

    /**
     * The companion's getFormByGroupVersion runs the same lookup but declares a nullable Form for
     * its listener.
     */
    override fun getFormByGroupVersion(groupVersion: Long, listener: (Form) -> Unit) {
        doAsync {
            val form = Form.findByGroupVersion(groupVersion)
            uiThread { listener(form) }
        }
    }

    /**
     * Backed by GetCustomerAsync; the listener receives whatever Customer.get returns, null
     * included.
     */
    override fun getCustomerById(customerId: Long, listener: (Customer?) -> Unit) {
        GetCustomerAsync(customerId, listener).execute()
    }

    /**
     * Fetches Customers with their visits for today; empty when no location is given
     */
    override suspend fun getAllCustomers(fromLocation: Location?): List<CustomerVisit> {
        val customers = ArrayList<CustomerVisit>()
        // The return inside let leaves the whole function, so the empty list below is reached only
        // when fromLocation is null.
        fromLocation?.let {
            return Customer.listWithTodayVisits(fromLocation) as ArrayList<CustomerVisit>
        }
        return customers
    }

    /**
     * Fetches Customers with their visits between the given dates; empty when no location is given
     */
    override suspend fun getAllCustomersByDate(fromLocation: Location?, startCalendar: Calendar, endCalendar: Calendar): List<CustomerVisit> {
        val customers = ArrayList<CustomerVisit>()
        // Same shape as getAllCustomers: a located call returns the query result for the date
        // range directly, and only a null location reaches the empty list.
        fromLocation?.let {
            return Customer.listWithVisitsByDate(fromLocation, startCalendar, endCalendar) as ArrayList<CustomerVisit>
        }
        return customers
    }

    /**
     * Fetches pending Deliveries near the given Location
     */
    override suspend fun getPendingDeliveriesForToday(fromLocation: Location?): List<Delivery> {
        val deliveries = ArrayList<Delivery>()
        // onlyForToday = true restricts the query to today. The return inside let leaves the
        // function, so only a null location falls through to the empty list.
        fromLocation?.let {
            return Delivery.getNearbyAndPending(it, 100, onlyForToday = true)
        }
        return deliveries
    }

    /**
     * Date-range overload: the same pending-and-nearby query with the same 100 argument, bounded
     * by startCalendar and endCalendar instead of today.
     */
    override suspend fun getPendingDeliveriesForToday(fromLocation: Location?, startCalendar: Calendar, endCalendar: Calendar): List<Delivery> {
        val deliveries = ArrayList<Delivery>()
        fromLocation?.let {
            return Delivery.getNearbyAndPendingByDate(it, 100, startCalendar, endCalendar)
        }
        return deliveries
    }

    /**
     * Returns Failed Deliveries
     */
    override suspend fun getFailedDeliveries(): List<Delivery> {
        return Delivery.getDeliveriesFailed()
    }

    /**
     * Returns Finished Deliveries
     */
    override suspend fun getFinishedDeliveries(): List<Delivery> {
        return Delivery.getDeliveriesFinished()
    }

    /**
     * Bounded by delivered date between the two calendars, unlike the overload without arguments.
     */
    override suspend fun getFinishedDeliveries(startCalendar: Calendar, endCalendar: Calendar): List<Delivery> {
        return Delivery.findAllFinishedByDeliveredDate(startCalendar, endCalendar)
    }

    /**
     * The failed counterpart of getFinishedDeliveries(startCalendar, endCalendar), also matched on
     * delivered date.
     */
    override suspend fun getFailDeliveries(startCalendar: Calendar, endCalendar: Calendar): List<Delivery> {
        return Delivery.findAllFailByDeliveredDate(startCalendar, endCalendar)
    }

    /**
     * Returns today's Scheduled Visits
     */
    override suspend fun getTodayScheduledVisits(): List<ScheduledVisit> {
        // The current moment from Calendar.getInstance() selects today; the two-calendar overload
        // below takes an explicit range.
        return ScheduledVisit.findAllByDateAndEnabled(Calendar.getInstance())
    }

    override suspend fun getTodayScheduledVisits(startCalendar: Calendar, endCalendar: Calendar): List<ScheduledVisit> {
        return ScheduledVisit.findAllByDateAndEnabled(startCalendar, endCalendar)
    }

    /**
     * Returns the finished Visits between the given dates
     */
    override suspend fun getFinishedVisits(startCalendar: Calendar, endCalendar: Calendar): List<Visit> {
        return Visit.findAllVisitsByDate(startCalendar, endCalendar)

    }

    /**
     * Fetches all Visit Results
     */
    override suspend fun getAllVisitResults(): ArrayList<VisitResult> {
        // Wrapped in a new ArrayList to match the ArrayList return type the contract declares.
        return ArrayList(VisitResult.list())
    }

    override fun getVisitsWithResultIds(visitResultList: ArrayList<VisitResult>, listener: (ArrayList<Visit>) -> Unit) {
        doAsync {
            // The whole result list is handed over in one call, and the listener receives the
            // visits that query returns.
            val all = Visit.getAllForResults(visitResultList)
            uiThread {
                listener(all)
            }
        }
    }


    override fun filterVisitResultsByFormGroupVersion(visitResultList: List<VisitResult>, listener: (ArrayList<VisitResult>) -> Unit) {
        doAsync {
            val filteredList = ArrayList<VisitResult>()
            visitResultList.forEach {
                // Example: results with group versions 0, 12 and 15, where form 12 is supported by
                // sales and no form 15 is stored, leave the results with 0 and 12 in the list. A
                // form lookup is still made for version 0.
                val groupVersion = it.formGroupVersion
                val form = Form.findByGroupVersion(groupVersion)

                // keep results without a form, or whose form is supported by sales
                if (groupVersion == 0L || (form != null && form.isSupportedBySales())) {
                    filteredList.add(it)
                }
            }
            uiThread {
                listener(filteredList)
            }
        }
    }

    /**
     * Matched on the customer's id only; the result is nullable.
     */
    override suspend fun getLastVisitWithCustomer(customer: Customer): Visit? {
        return Visit.lastVisitForCustomer(customer.id)
    }

    override suspend fun getUnsentCustomerPicturesWithCoroutine(customerId: Long): List<CustomerPicture> {
        return CustomerPicture.findAllByCustomerAndNotSend(customerId)
    }

    override suspend fun getCurrentVisit(): Visit {
        return  Visit.currentVisit()
    }

    /**
     * The listener gets the saved visit together with the latitude and longitude that were used.
     * When neither the given location nor HandyRadar's last known one exists, no visit is saved
     * and the listener gets null with 0.0, 0.0.
     */
    override fun createAndSaveVisit(customer: Customer, location: Location?, listener: (Visit?, Double, Double) -> Unit) {
        doAsync {

            // start is set to now on the background thread before the location is checked, but the
            // visit is stored only when a location is found.
            val visit = Visit()
            visit.start = Date()
            visit.customer = customer

            // A given location wins over the last known one and is also stored in HandyRadar, so a
            // later call without a location can fall back to it. A null location leaves HandyRadar
            // untouched.
            val loc = location ?: HandyRadar.getLastKnownLocation()
            if (location != null) {
                HandyRadar.setLastKnownLocation(location)
            }
            if (loc != null) {
                val lat = loc.latitude
                val lng = loc.longitude
                // Example: a location at 10.0, -20.0 with accuracy 12 ends up in the visit's
                // latitude, longitude and accuracy, and 10.0 and -20.0 are passed again to the
                // listener.
                visit.latitude = lat
                visit.longitude = lng
                visit.accuracy = loc.accuracy
                val savedVisit = visit.save()

                // The coordinates go to the listener separately from the visit, so the caller has
                // them even when save returns null.
                uiThread { listener(savedVisit, lat, lng) }
            } else {
                // Logged at INFO and reported to the listener with a null visit rather than
                // thrown.
                LogService.log("Location is null when creating Visit", LogService.LogLevel.INFO, LogService.LogCategory.Visit)
                uiThread {
                    listener(null, 0.0, 0.0)
                }
            }
        }
    }

    /**
     * Fire and forget: there is no callback, so callers cannot tell when the deletion has
     * finished. The companion has an identical deletePendingDeliveries.
     */
    override fun deletePendingDeliveries() {
        doAsync {
            Delivery.deleteAllPendingUntilToday()
        }
    }

    /**
     * Not part of any contract, so it is reachable only through a DbTaskManager instance. It lists
     * every row CustomerPicture.findAll returns.
     */
    fun getAllCustomerPictures(listener: (List<CustomerPicture>) -> Unit) {
        GetAllCustomerPicturesAsyncTask(listener).execute()
    }

    override fun checkIfAllVisitsDone(listener: (allVisitsDone: Boolean) -> Unit) {
        doAsync {
            val result = ScheduledVisit.allScheduledVisitsDone()
            uiThread { listener(result) }
        }
    }

	/**
	 * The listener gets the scheduled visit for this customer that overlaps the start to end span,
	 * or null, so a caller can check for a clash before saving.
	 */
	override fun checkIfScheduledVisitOverlapsWithDateAndCustomer(start: Calendar, end: Calendar, customer: Customer, listener: (ScheduledVisit?) -> Unit) {
		doAsync {
			val scheduledVisit = ScheduledVisit.overlapsWithDateAndCustomer(start, end, customer)
			uiThread {
				listener(scheduledVisit)
			}
		}
	}

	/**
	 * The listener gets only save's Boolean result, not the visit.
	 */
	override fun saveScheduledVisitToDb(scheduledVisit: ScheduledVisit, listener: (Boolean) -> Unit) {
		doAsync {
			val saved = scheduledVisit.save()
			uiThread {
				listener(saved)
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
            // Both settings are read on every call through loadConfigurations, once per setting,
            // so a changed setting applies from the next search on.
            val availableItems = ConfigurationsManager.loadConfigurations().isInventoryOpen
            val productReturnsAreAllowed = ConfigurationsManager.loadConfigurations().isProductReturnsEnabled
            for (product in products) {
                // Example: with inventory open and product returns enabled, a product whose
                // userInventoryCount is 0 gets -1.0 and one with 3 gets 0.0. If either setting is
                // off, every product gets 0.0. The value is passed as ProductItem's second
                // argument.
                val availableItem = if (availableItems && productReturnsAreAllowed && product.userInventoryCount < 1) -1.0 else 0.0
                productItems.add(ProductItem(product, availableItem, priceListId, customer))
            }
            uiThread {
                listener(productItems)
            }
        }
    }

    /**
     * Same as getProductItemsFromProducts, except that the query is the customer-prices variant
     * and does not receive priceListId. priceListId is still passed to each ProductItem.
     */
    override fun getProductItemsFromProductsOnlyCustomerPrices(
        query: String,
        familyQuery: String?,
        customer: Customer,
        priceListId: Long,
        searchOnlyWithCompanyInventory: Boolean,
        listener: (List<ProductItem>) -> Unit
    ) {
        doAsync {
            val products = Product.getProductsByDescriptionOrCodeOnlyCustomerPricesWithFilter(query, familyQuery, customer, searchOnlyWithCompanyInventory)
            val productItems = ArrayList<ProductItem>()
            val availableItems = ConfigurationsManager.loadConfigurations().isInventoryOpen
            val productReturnsAreAllowed = ConfigurationsManager.loadConfigurations().isProductReturnsEnabled
            for (product in products) {
                // Same -1.0 or 0.0 rule as in getProductItemsFromProducts.
                val availableItem = if (availableItems && productReturnsAreAllowed && product.userInventoryCount < 1) -1.0 else 0.0
                productItems.add(ProductItem(product, availableItem, priceListId, customer))
            }
            uiThread {
                listener(productItems)
            }
        }
	}

	/**
	 * Variant whose query also takes priceListId; the availability rule and the items built are
	 * the same.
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

	override fun getProductByCodeOrBarcode(scannedResult: String, customerId: Long, customerFatherId: Long, priceListId: Long, listener: (ProductItemList?) -> Unit) {
        doAsync {
            // The scanned text is passed with the customer, parent customer and price list ids,
            // and the listener receives the nullable lookup result unchanged.
            val productItemList = ProductItemList.getItemByCodeOrBarcode(scannedResult, customerId, customerFatherId, priceListId)
            uiThread {
                listener(productItemList)
            }
        }
	}

    override fun getItemBySerialOrBarcode(scannedResult: String, listener: (Asset?) -> Unit) {
        doAsync {
            val item = Asset.findBySerialOrBarCode(scannedResult)
            uiThread {
                listener(item)
            }
        }
    }

    /**
     * Runs one Customer.findAllByZone query per enabled zone, so the work grows with the number of
     * zones. Each ZoneCustomer is built with true as its third argument.
     */
    override fun getAllZoneCustomer(listener: (ArrayList<ZoneCustomer>) -> Unit) {
		doAsync {
			val zoneCustomers = ArrayList<ZoneCustomer>()
			val zones = Zone.findAllEnabled()
			for (zone in zones) {
				val customers = Customer.findAllByZone(zone.id) as ArrayList<Customer>
				zoneCustomers.add(ZoneCustomer(zone, customers, true))
			}
			uiThread {
				listener(zoneCustomers)
			}
		}
    }

    /**
     * Companion members are called as DbTaskManager.name without an instance. Those taking a
     * listener run their work off the UI thread and call back on it. Those returning a value run
     * synchronously and block the caller's thread for the length of the query.
     */
    companion object {
		/**
		 * Synchronous counterpart of the instance getProductItemsFromProductsOnlyCustomerPrices,
		 * with no search text. The price list comes from customer.priceList instead of a
		 * parameter, and the -1.0 or 0.0 availability rule is the same.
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

		fun getEffectiveDeliveryResultList(listener: (List<DeliveryResult>) -> Unit) {
			doAsync {
				// Keeps only results flagged effective. toMutableList gives the listener a list of
				// its own.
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
		 * Example: if every stored result is effective, the filter is empty and the listener gets
		 * the full list from a second DeliveryResult.list() call. With one ineffective result
		 * among five, it gets only that one.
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
		 * Synchronous and without search text, like getProductItemsFromProductsOnlyCustomerPrices
		 * above, but it uses the price-list query; each item receives customer.priceList.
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

        /**
         * The listener takes no arguments and is called once save returns, so it signals
         * completion rather than success.
         */
        fun savePaymentLog(paymentLog: PaymentLog, listener: () -> Unit) {
            doAsync {
                paymentLog.save()
                uiThread { listener.invoke() }
            }
        }

        /**
         * Returns only the customer's pictures not yet sent. This is the same query as
         * getUnsentCustomerPicturesWithCoroutine, delivered by callback.
         */
        fun getAllCustomerPicturesFromDbTaskManager(
            customer: Customer,
            listener: (List<CustomerPicture>) -> Unit
        ) {
            doAsync {
                val cpList = CustomerPicture.findAllByCustomerAndNotSend(customer.id)
                uiThread { listener.invoke(cpList) }
            }
        }

        /**
         * Runs SaveCustomerProductCsvAsyncTask; the listener gets true only when every row of the
         * file was stored.
         */
        fun saveCustomerProductCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveCustomerProductCsvAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        fun getMostUsedProducts(customer: Customer, listener: (List<SalesOrderItem>) -> Unit) {
            doAsync {
                val result = SalesOrder.getMostUsedProducts(customer)
                uiThread { listener.invoke(result) }
            }
        }

        /**
         * Zones in the file replace all stored user zones; see SaveUserZonesAsyncTask.
         */
        fun saveUserZonesCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveUserZonesAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        /**
         * Categories are upserted without clearing the stored ones first, unlike zones.
         */
        fun saveUserCategoriesCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveUserCategoriesAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        /**
         * Products whose family is not stored are skipped, but they do not make the import fail.
         */
        fun saveProductCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveProductsAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        /**
         * On any failing row the stored visits are kept, the file stays on disk and the listener
         * gets false.
         */
        fun saveVisitSchedulesCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveVisitSchedulesAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        /**
         * The listener gets a comma-separated summary of unsent route activity, empty when nothing
         * is pending; see CheckUnsentObjectsAsyncTask.
         */
        fun checkUnsentObjects(listener: OnCheckUnsentObjectsListener) {
            val checkUnSent = CheckUnsentObjectsAsyncTask(listener)
            checkUnSent.execute()
        }

        fun getUnsentScheduledVisitsFromDb(listener: VisitScheduleService.GetUnsentScheduledVisitsListener) {
            doAsync {
                val scheduleVisitList = ScheduledVisit.findUnsent()
                uiThread {
                    listener.onFinished(scheduleVisitList)
                }
            }
        }

        /**
         * Applies the server's answer to uploaded scheduled visits. Each element of events holds
         * mobile_id, the local id of a visit in scheduledVisits, and an event object with the
         * server id and end time. The matching visit takes the server id, is marked sent, gets the
         * server's end and is saved. The listener gets false when any update or save fails, but
         * every event is still processed.
         */
        fun updateScheduledVisits(
            events: JSONArray,
            scheduledVisits: ArrayList<ScheduledVisit>,
            listener: OnObjectSavedListener
        ) {
            doAsync {
                var success = true

                // A missing key or a non-object element makes getJSONObject, getLong or getString
                // throw, which ends the loop before the listener is reached.
                for (i in 0 until events.length()) {
                    val jsonObjectScheduledEvent = events.getJSONObject(i)
                    val jsonObjectEvent = jsonObjectScheduledEvent.getJSONObject("event")
                    val mobileIdParam = jsonObjectScheduledEvent.getLong("mobile_id")

                    // Matched by local id. An event whose mobile_id matches no visit in the list
                    // is skipped and does not count as a failure, and with duplicate ids the first
                    // visit wins.
                    val scheduledVisit =
                        scheduledVisits.firstOrNull { it.id == mobileIdParam }
                    if (scheduledVisit != null) {
                        val idParam = jsonObjectEvent.getLong("id")
                        // updateId receives the server id while scheduledVisit.id still holds the
                        // local one; the in-memory id is switched only afterwards. A false result
                        // marks the batch unsuccessful without touching end or isSent.
                        if(scheduledVisit.updateId(idParam)){
                            val endParam = jsonObjectEvent.getString("eventEnd")
                            // eventEnd is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss, which has
                            // no zone part, and the result is used as epoch milliseconds for the
                            // new end.
                            val date = Util.getTimestampFromStringDate(
                                endParam,
                                "yyyy-MM-dd'T'HH:mm:ss"
                            )
                            scheduledVisit.id = idParam
                            scheduledVisit.isSent = true
                            scheduledVisit.end = Date(date)
                            // A failed save leaves the new id, isSent and end on the in-memory
                            // object only; the outcome reaches the listener through success.
                            if (!scheduledVisit.save()) {
                                success = false
                            }
                        } else {
                            success = false
                        }
                    }
                }
                uiThread { listener.onObjectSaved(success) }
            }
        }

        /**
         * Runs DeleteSalesOrderAsyncTask; the listener takes no arguments and only signals
         * completion.
         */
        fun deleteSalesOrderFromDb(salesOrderId: Long, listener: () -> Unit) {
            val deleteSalesOrderAT = DeleteSalesOrderAsyncTask(salesOrderId, listener)
            deleteSalesOrderAT.execute()
        }

        /**
         * Changes only local state: the photo's urlPath is written as the customer's favorite
         * picture, in the database and on the customer object, before the listener is called.
         */
        fun uploadUpdateCustomerFavoritePictureDb(
            customer: Customer,
            photo: Photo,
            listener: () -> Unit
        ) {
            val uploadUpdateFP = UploadUpdateCustomerFavoritePictureAsyncTask(
                customer,
                photo,
                listener
            )
            uploadUpdateFP.execute()
        }

        /**
         * Runs on Dispatchers.IO, so it may be called from the main dispatcher. A null calendar is
         * passed through to Notification.findAllByDate unchanged.
         */
        suspend fun getNotificationsFromDbForDate(calendar: Calendar?): ArrayList<Notification> {
            return withContext(Dispatchers.IO) {
                getNotificationsFromDbForDateBlock(calendar)
            }
        }

        /**
         * Runs GetDeliveriesForDateAsyncTask; deliveries are matched on the calendar's delivered
         * date.
         */
        fun getDeliveriesFromDbForDate(
            calendar: Calendar,
            listener: (ArrayList<Delivery>) -> Unit
        ) {
            val getDeliveriesAT = GetDeliveriesForDateAsyncTask(calendar, listener)
            getDeliveriesAT.execute()
        }

        /**
         * Only scheduled visits the query returns as enabled and not yet in the device calendar go
         * to CalendarUtil.createAppointments, whose Boolean result goes to the listener.
         */
        fun addAllScheduledVisitToCalendar(listener: OnObjectSavedListener) {
            doAsync {
                val scheduledVisitsList = ScheduledVisit.findNotInCalendarAndEnabled()
                val success = CalendarUtil.createAppointments(scheduledVisitsList)
                uiThread {
                    listener.onObjectSaved(success)
                }
            }
        }

        /**
         * Removes the device calendar appointments of every scheduled visit recorded as in the
         * calendar; the listener gets deleteAppointments' result.
         */
        fun deleteAllCalendarEvents(listener: OnObjectSavedListener) {
            doAsync {
                val scheduledVisitsList = ScheduledVisit.findAllInCalendar()
                val success = CalendarUtil.deleteAppointments(scheduledVisitsList)
                uiThread {
                    listener.onObjectSaved(success)
                }
            }
        }

        /**
         * Like deleteAllCalendarEvents, but limited to the visits the query returns as disabled
         * and still in the calendar.
         */
        fun deleteDisabledCalendarEvents(listener: OnObjectSavedListener) {
            doAsync {
                val scheduledVisitsList = ScheduledVisit.findDisabledAndInCalendar()
                val success = CalendarUtil.deleteAppointments(scheduledVisitsList)
                uiThread {
                    listener.onObjectSaved(success)
                }
            }
        }

        fun findAllNewCustomers(listener: (ArrayList<Customer>) -> Unit) {
            doAsync {
                val customers = Customer.findAllNewCustomers()
                // The callback helper wraps the query result in a new ArrayList before handing it
                // to the listener.
                uiThread { findAllNewCustomersCallback(listener, customers, this@Companion) }
            }
        }

        private fun findAllNewCustomersCallback(callback: (ArrayList<Customer>) -> Unit, customerList: List<Customer>, it: Companion) {
            callback(ArrayList(customerList))
        }

        /**
         * See SaveAllObjectsAsync: only Stand and InventoryProduct items are saved, and anything
         * else makes the result false.
         */
        fun <T> saveAllObjectsToDb(objectListToSave: ArrayList<T>, returnResult: (Boolean) -> Unit) {
            SaveAllObjectsAsync(objectListToSave, returnResult).execute()
        }

        fun saveMissionResponseFromDbTaskManager(missionResponse: MissionResponse, returnResult: (Long) -> Unit) {
            doAsync {
                // saveFinished returns the stored response's id, which
                // saveMissionQuestionResponsesToDb then takes as its missionResponseId.
                val missionResponseId = missionResponse.saveFinished()
                uiThread {
                    returnResult(missionResponseId)
                }
            }
        }

        /**
         * Unlike the finished variant, this one runs an AsyncTask and calls saveUnfinished.
         */
        fun saveUnfinishedMissionResponseFromDbTaskManager(missionResponse: MissionResponse, returnResult: (Long) -> Unit) {
            SaveMissionResponseAsync(missionResponse, returnResult).execute()
        }

        /**
         * Each question response is given missionResponseId before it is saved, so the id should
         * come from one of the two mission response save methods above.
         */
        fun saveMissionQuestionResponsesToDb(missionResponseId: Long, missionQuestionResponseList: ArrayList<MissionQuestionResponse>, returnResult: (Boolean) -> Unit) {
            SaveMissionQuestionResponsesAsync(missionQuestionResponseList, missionResponseId, returnResult).execute()
        }

        /**
         * Deletes all question responses stored under missionResponse.id. The response row itself
         * stays; see deleteMissionResponseFromDbTaskManager.
         */
        fun deleteMissionQuestionResponsesFromDbTaskManager(missionResponse: MissionResponse, listener:() -> Unit) {
            DeleteMissionResponseQuestionsAsync(missionResponse, listener).execute()
        }

        fun deleteMissionResponseFromDbTaskManager(missionResponse: MissionResponse, listener:() -> Unit) {
            RemoveMissionResponseAsync(missionResponse, listener).execute()
        }

        fun saveSalesOrder(salesOrder: SalesOrder, listener: (SalesOrder?) -> Unit){
            doAsync {
                try {
                    // When the order's customer id is not stored, the customer is looked up again
                    // by salesOrder.customerDescription with a limit of 1. If that finds nothing,
                    // customerList[0] throws and the listener gets null.
                    if (Customer.get(salesOrder.customer.id) == null) {
                        val customerList = Customer.findWhereDescriptionCodeOrOwner(salesOrder.customerDescription, 1)
                        salesOrder.customer = customerList[0]
                    }
                    // A prospect stops being one as soon as an order is saved for it, and that
                    // customer change is saved before the order.
                    if(salesOrder.customer.isProspect) {
                        salesOrder.customer.isProspect = false
                        salesOrder.customer.save()
                    }
                    // The listener gets whatever save returns. Any exception above reaches it as
                    // null, so null means the order was not stored.
                    val salesOrderResponse = salesOrder.save()
                    uiThread {
                        listener(salesOrderResponse)
                    }
                }catch (e: Exception){
                    uiThread { listener(null) }
                }
            }
        }

        /**
         * Lowers each product's companyInventory by the item quantity. Products are re-read from
         * the database rather than taken from productItem.product, so the counts start from stored
         * values. Returns leave companyInventory unchanged but are still written back. An
         * exception is logged and skips the remaining items, while earlier ones stay written.
         */
        fun reduceCompanyInventory(productItemList: ArrayList<ProductItem>) {
            doAsync {
                try{
                    productItemList.forEach { productItem ->
                        val product = Product.get(productItem.product.id)

                        if (product != null) {
                            if(!productItem.isReturn) {
                                product.companyInventory -= productItem.quantity
                            }
                            // Written through contentValuesForInventory rather than the full
                            // product's values.
                            ProductService.createOrUpdate(product.contentValuesForInventory, product.id)
                        }

                    }
                }catch(e: Exception){
                    LogService.log("Error al reducir inventario de usuario", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e)
                }
            }
        }

        /**
         * Applies a list of sold, returned or delivered items to stored product counts. With
         * isDeliveryInventory, each item moves between delivery and user inventory. Otherwise,
         * only orders with a known type other than PRESALE change userInventoryCount. Each product
         * is re-read, changed and written at once, so an exception midway leaves earlier items
         * applied.
         */
        fun reduceInventory(productItemList: ArrayList<ProductItem>, isDeliveryInventory:Boolean = false, typeSalesOrder:String? = null) {
            doAsync {
                try{
                    var hasInventoryLessThanZero = false

                    var messageError = "Error reducing inventory, inventory is less than 0 for product ids:"
                    productItemList.forEach { productItem ->
                        val product = Product.get(productItem.product.id)
                        if (product != null) {
                            if(isDeliveryInventory) {
                                // Example: quantity -2 lowers deliveryInventoryCount by 2 and
                                // raises userInventoryCount by 2, while quantity 5 lowers
                                // deliveryInventoryCount by 5 and leaves userInventoryCount alone.
                                if (productItem.quantity < 0) {
                                    product.deliveryInventoryCount += productItem.quantity
                                    product.userInventoryCount += (productItem.quantity*-1)
                                } else {
                                    product.deliveryInventoryCount -= productItem.quantity
                                }
                            } else
                            {
                                // A null type or PRESALE changes nothing, though the product is
                                // still written back and still checked for a negative count below.
                                if(typeSalesOrder != null && typeSalesOrder != "PRESALE") {
                                    if (productItem.isReturn) {
                                        // Returns with an ullage reason are not put back into the user's inventory.
                                        val returnReason = productItem.returnReason
                                        if(returnReason?.type != "ullage")
                                            product.userInventoryCount += productItem.quantity
                                    } else {
                                        // Example: a userInventoryCount of 3 and a sale of 5 give
                                        // -2, which is written as is and reported in the log
                                        // below.
                                        product.userInventoryCount -= productItem.quantity
                                    }
                                }
                            }
                            ProductService.createOrUpdate(product.contentValuesForInventory, product.id)
                            // The check runs after the write, so a negative count is stored and
                            // only logged. For products 12 and 40, the message ends with " 12,
                            // 40,".
                            if(product.userInventoryCount < 0){
                                hasInventoryLessThanZero = true
                                messageError += " ${product.id},"
                            }
                        }

                    }

                    // One ERROR log covers the whole list rather than one per product.
                    if(hasInventoryLessThanZero){
                        LogService.log(messageError, LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder)
                    }
                }catch(e: Exception){
                    LogService.log("Error al reducir inventario de usuario", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e)
                }
            }
        }

        /**
         * Raises userInventoryCount by each item's quantity, with no return or delivery rules. A
         * product id that is not stored makes the !! throw, which is logged and skips the rest of
         * the list.
         */
        fun addInventory(productItemList: ArrayList<ProductItem>) {
            doAsync {
                try {
                    productItemList.forEach { productItem ->
                        val product = Product.get(productItem.product.id)!!
                        product.userInventoryCount += productItem.quantity
                        ProductService.createOrUpdate(product.contentValuesForInventory, product.id)
                    }
                } catch (e: Exception) {
                    LogService.log("Error al aumentar inventario de usuario", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e)
                }
            }
        }

        /**
         * Callback counterpart of the instance suspend getCurrentVisit, with a nullable result.
         */
        fun getCurrentVisit(listener: (Visit?) -> Unit) {
            doAsync {
                val currentVisit = Visit.currentVisit()
                uiThread {
                    listener(currentVisit)
                }
            }
        }

        /**
         * Every product the boost-sales query returns becomes a ProductItem marked isBoostSale,
         * with 0.0 as its second argument whatever the inventory settings, unlike the -1.0 rule in
         * the search methods.
         */
        fun getProductsWithBoostSalesFromDb(customer: Customer, priceListId: Long, listener: (List<ProductItem>) -> Unit) {
            doAsync {
                val productList = Product.getProductsWithBoostSales()
                val productItemListWithBoostSales = ArrayList<ProductItem>()
                productList.forEach { product ->
                    val productItem = ProductItem(product, 0.0, priceListId, customer)
                    productItem.isBoostSale = true
                    productItemListWithBoostSales.add(productItem)
                }
                uiThread {
                    listener(productItemListWithBoostSales)
                }
            }
        }


        /**
         * objectType must be one of the companions GetAllObjectsFromDbAsync recognises. T is
         * chosen by the caller and is not checked.
         */
        fun <T> getAllObjectsFromDb(objectType: Any, listener: (ArrayList<T>) -> Unit){
            GetAllObjectsFromDbAsync(objectType, listener).execute()
        }

        fun getLastInventoryWithMissionAndQuestionId(customerId: Long, missionId: Long, questionId: Long, listener: (ArrayList<InventoryProduct>) -> Unit) {
            LastInventoryAsync(customerId, missionId, questionId, listener).execute()
        }

        /**
         * Rows whose product is not stored are dropped; see InventoryAsync.
         */
        fun convertInventoryToProducts(inventoryProductResponseList: ArrayList<InventoryProduct>, finishListener: (ArrayList<Product>) -> Unit) {
            InventoryAsync(inventoryProductResponseList, finishListener).execute()
        }

        /**
         * Both times are passed unchanged to Customer.getNumberOfCreatedCustomersBetweenTimes, and
         * the listener gets the resulting count.
         */
        fun getNumberOfCreatedCustomersBetweenTimes(initialTime: Long, finalTime: Long, listener: (Int) -> Unit) {
            CreatedCustomerAsync(initialTime, finalTime, listener).execute()
        }

        fun getMissionSchedulesBetweenTimes(initialTime: Long, finalTime: Long, listener: (ArrayList<MissionSchedule>) -> Unit) {
            MissionSchedulesBetweenTimesAsync(initialTime, finalTime, listener).execute()
        }

        /**
         * The listener signals completion only and gets no result of the update.
         */
        fun setMissionScheduleAsCompletedOnDb(missionScheduleId: Long, listener: () -> Unit) {
            CompleteMissionScheduleAsync(missionScheduleId, listener).execute()
        }

        fun getVisitById(visitId: Long, listener: (Visit?) -> Unit) {
            doAsync {
                val visit = Visit.get(visitId)
                uiThread {
                    listener.invoke(visit)
                }
            }
        }

        /**
         * Imports price lists and their items from one CSV without a header. A row with a
         * non-empty first column is a price list, built by PriceList(row) and saved, and its id
         * becomes the list id of every following item row. On success, the last price list update
         * time is set, the file is deleted and the listener gets true. On failure, it gets false
         * and neither of those happens.
         */
        fun savePriceListCsv(csvFile: File, listener: ObjectSavedListener) {
            doAsync {
                // A skip count of 0 means there is no header line. The reader is opened before the
                // try, so a missing file throws here, before the transaction and before any
                // listener call.
                val reader = CSVReader(FileReader(csvFile), ',', '"', 0)

                val db = DbManager.getInstance().writableDb
                db.beginTransaction()
                try {
                // INSERT OR REPLACE makes a re-sent item whose key already exists overwrite the
                // stored row instead of failing.
                val stat = db.compileStatement("INSERT OR REPLACE INTO price_list_item (id, product_list_id, price, enabled, product_id) VALUES (?, ?, ?, ?, ?)")

                var count = 0
                // Starts at 0, so item rows before the first price list row are stored with
                // product_list_id 0.
                var listId = 0L
                var nextLine: Array<String>? = reader.readNext()
                while (nextLine != null) {
                    // Rows with both the first and the fifth column empty, such as blank lines,
                    // match neither branch and are skipped.
                    if (nextLine[0].isNotEmpty()) {
                        val priceList = PriceList(nextLine)
                        listId = priceList.id
                        priceList.save()
                    } else if (nextLine[0].isEmpty() && nextLine[4].isNotEmpty()) {
                        // Column 1 is the item id, column 2 the product id, column 3 the price and
                        // column 4 the enabled flag, while product_list_id comes from the last
                        // price list row. Every value is bound as a string.
                        stat.bindString(1, nextLine[1])
                        stat.bindString(2, listId.toString())
                        stat.bindString(3, nextLine[3])
                        stat.bindString(4, nextLine[4])
                        stat.bindString(5, nextLine[2])
                        stat.execute()
                        stat.clearBindings()
                        // count passes 3000 at the 3001st item, so commits come every 3001 items:
                        // a file of 7000 items commits at 3001 and 6002, and the final 998 commit
                        // after the loop. Batches committed here stay stored even if a later row
                        // fails.
                        count++
                        if (count > 3000) {
                            db.setTransactionSuccessful()
                            db.endTransaction()
                            db.beginTransaction()
                            count = 0
                        }
                    }
                    nextLine = reader.readNext()
                }

                // Commits the last partial batch. A failure anywhere rolls back only the batch
                // still open.
                db.setTransactionSuccessful()
                } catch (e: Exception) {
                    LogService.log("Error saving price list CSV file", LogService.LogLevel.ERROR, LogService.LogCategory.Product, e)
                    // The listener hears false, and return@doAsync skips the configuration update
                    // and the file deletion; the finally still ends the transaction and closes the
                    // reader.
                    uiThread { listener.onObjectSaved(false) }
                    return@doAsync
                } finally {
                    db.endTransaction()
                    reader.close()
                }

                // Records the import time, reached only after the final commit.
                ConfigurationsManager.updateConfigurations { it.lastPriceListUpdate = Date() }

                //Delete file
                csvFile.delete()

                uiThread {
                    listener.onObjectSaved(true)
                }
            }
        }

        /**
         * Imports customers from a CSV whose first line is a control line and whose other lines
         * are full customer rows. When column 1 of the first line contains TRUE, every stored
         * customer is disabled before the rows are upserted, so customers missing from the file
         * end up disabled. The listener gets true and the last customer update time is set only
         * when every row was stored.
         */
        fun saveCustomerCsv(csvFile: File, listener: (Boolean) -> Unit) {
            doAsync {
                //Create reader for the provided file
                val reader = CSVReader(FileReader(csvFile), ',', '"', 0)

                val initTime = System.currentTimeMillis()

                val db = DbManager.getInstance().writableDb
                db.beginTransaction()
                try {
                val stat = db.compileStatement("INSERT OR REPLACE INTO customer (_id, code, description, latitude, longitude, accuracy, zone_id, enabled, address, city, postal_code, owner, phone_number, comments, date_created, is_mobile, email, discount, prospect, created_by_me, sent, price_list, balance, credit, cutomer_father, customer_pictures, category, neighborhood, customer_tax_id, billable, visit_days, visit_interval, visit_schedule_end, visit_schedule_start, visit_frequency, favorite_picture_url, business_name, cfdi_use, fiscal_regimen, payment_forms, payment_methods, facturama_id, payment_type, payment_type_default, credit_days, effective_sale_threshold) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")

                // Column 1 of the first line is the complete update flag. On an empty file
                // readNext returns null and this line throws, which is reported as false.
                val line = reader.readNext()[1]

                //If complete update is requested, disable all customers
                if (line.contains("TRUE")) {
                    // Runs after the statement is compiled and before any customer row is read.
                    Customer.disableAll()
                }

                var count = 0
                var nextLine: Array<String>? = reader.readNext()
                while (nextLine != null) {
                    // Columns map one to one, column n going to parameter n+1, so every row must
                    // have at least 46 fields in the statement's column order; a shorter row
                    // throws and the batch still open is rolled back.
                    stat.bindString(1, nextLine[0])
                    stat.bindString(2, nextLine[1])
                    stat.bindString(3, nextLine[2])
                    stat.bindString(4, nextLine[3])
                    stat.bindString(5, nextLine[4])
                    stat.bindString(6, nextLine[5])
                    stat.bindString(7, nextLine[6])
                    stat.bindString(8, nextLine[7])
                    stat.bindString(9, nextLine[8])
                    stat.bindString(10, nextLine[9])
                    stat.bindString(11, nextLine[10])
                    stat.bindString(12, nextLine[11])
                    stat.bindString(13, nextLine[12])
                    stat.bindString(14, nextLine[13])
                    stat.bindString(15, nextLine[14])
                    stat.bindString(16, nextLine[15])
                    stat.bindString(17, nextLine[16])
                    stat.bindString(18, nextLine[17])
                    stat.bindString(19, nextLine[18])
                    stat.bindString(20, nextLine[19])
                    stat.bindString(21, nextLine[20])
                    stat.bindString(22, nextLine[21])
                    stat.bindString(23, nextLine[22])
                    stat.bindString(24, nextLine[23])
                    stat.bindString(25, nextLine[24])
                    stat.bindString(26, nextLine[25])
                    stat.bindString(27, nextLine[26])
                    stat.bindString(28, nextLine[27])
                    stat.bindString(29, nextLine[28])
                    stat.bindString(30, nextLine[29])
                    stat.bindString(31, nextLine[30])
                    stat.bindString(32, nextLine[31])
                    stat.bindString(33, nextLine[32])
                    stat.bindString(34, nextLine[33])
                    stat.bindString(35, nextLine[34])
                    stat.bindString(36, nextLine[35])
                    stat.bindString(37, nextLine[36])
                    stat.bindString(38, nextLine[37])
                    stat.bindString(39, nextLine[38])
                    stat.bindString(40, nextLine[39])
                    stat.bindString(41, nextLine[40])
                    stat.bindString(42, nextLine[41])
                    stat.bindString(43, nextLine[42])
                    stat.bindString(44, nextLine[43])
                    stat.bindString(45, nextLine[44])
                    stat.bindString(46, nextLine[45])

                    // INSERT OR REPLACE lets a row whose key already exists overwrite the stored
                    // one, including a customer just disabled above.
                    stat.execute()
                    stat.clearBindings()
                    // Same batching as savePriceListCsv: a commit every 3001 rows, with earlier
                    // batches kept if a later row fails.
                    count++
                    if (count > 3000) {
                        db.setTransactionSuccessful()
                        db.endTransaction()
                        db.beginTransaction()
                        count = 0
                    }

                    nextLine = reader.readNext()
                }

                db.setTransactionSuccessful()
                } catch (e: Exception) {
                    // The error is only printed rather than written through LogService, and the
                    // listener gets false.
                    e.printStackTrace()
                    uiThread { listener.invoke(false) }
                    return@doAsync
                } finally {
                    db.endTransaction()
                    reader.close()
                }

                // Set only once every row has been committed.
                ConfigurationsManager.updateConfigurations { it.lastCustomerUpdate = Date() }

                uiThread {
                    listener.invoke(true)
                }
            }
        }

        /**
         * The listener gets save's Boolean result. SaveCustomerCoordinatesAsync does the same save
         * through an AsyncTask.
         */
        fun saveCustomer(customer: Customer, listener: (Boolean) -> Unit) {
            doAsync {
                val saved = customer.save()
                uiThread {
                    listener.invoke(saved)
                }
            }
        }

        fun getSalesOrderTypeList(listener: (List<SalesOrderType>) -> Unit) {
            doAsync {
                val list = SalesOrderType.list()
                uiThread {
                    listener.invoke(list!!)
                }
            }
        }

        fun getPriceListsForShow(listener: (List<PriceList>) -> Unit) {
            doAsync {
                val list = PriceList.listForShow()
                uiThread {
                    listener.invoke(list!!)
                }
            }
        }

        fun getFormByIdFromDB(formId: Long, listener: (Form?) -> Unit) {
            doAsync {
                val form = Form.getFormById(formId)
                uiThread {
                    listener.invoke(form)
                }
            }
        }

        fun getFormByGroupVersion(groupVersion: Long, listener: (Form?) -> Unit) {
            doAsync {
                val form = Form.findByGroupVersion(groupVersion)
                uiThread {
                    listener.invoke(form)
                }
            }
        }

        /**
         * Looks for a stored customer with the same latitude, longitude and description as the
         * given one, and passes the nullable result to the listener.
         */
        fun findCustomerByLocationAndNameFromDb(customer: Customer, listener: (Customer?) -> Unit) {
            doAsync {
                val foundCustomer = Customer.findByLatitudeAndLongitudeAndDescription(customer.latitude, customer.longitude, customer.description)
                uiThread {
                    listener.invoke(foundCustomer)
                }
            }
        }

        /**
         * Same lookup as GetCustomerAsync, run with doAsync instead.
         */
        fun getCustomerById(customerId: Long, listener: (Customer?) -> Unit) {
            doAsync {
                val customer = Customer.get(customerId)
                uiThread {
                    listener.invoke(customer)
                }
            }
        }

        fun getAllCustomersInRange(location: Location, listener: (ArrayList<Customer>?) -> Unit) {
            doAsync {
                val customers = Customer.getAllCustomersInRange(location)
                uiThread {
                    listener.invoke(customers)
                }
            }
        }

        fun getAllCustomerSpotsFromDb(customerId: Long, listener: (ArrayList<Spot>) -> Unit) {
            GetAllCustomerSpotsAsync(customerId, listener).execute()
        }

        fun saveCustomerCoordinatesToDb(customer: Customer, listener: (Boolean) -> Unit) {
            SaveCustomerCoordinatesAsync(customer, listener).execute()
        }

        fun saveSpotsToDb(spotCsvFile: File) {
            SaveSpotCsvAsyncTask(spotCsvFile).execute()
        }

        /**
         * Fire and forget, like saveSpotsToDb: nothing reports whether the price check was stored.
         */
        fun savePriceCheckToDb(priceCheck: PriceCheck) {
            SavePriceCheckAsyncTask(priceCheck).execute()
        }

        fun getPriceCheckItemsFromDb(customerId: Long, ignoreProductIds: ArrayList<Long>, listener: (ArrayList<PriceCheckItem>) -> Unit) {
            PriceCheckItemsAsync(customerId, ignoreProductIds, listener).execute()
        }

        fun isInVisit(listener: (Boolean) -> Unit) {
            doAsync {
                val isInVisit = VisitService.isInVisit()
                uiThread {
                    listener(isInVisit)
                }
            }
        }

        fun getAllEnabledCustomerZonesFromDb(listener: (ArrayList<Zone>) -> Unit) {
            doAsync {
                val zones = Zone.findAllEnabled()
                uiThread { listener(zones) }
            }
        }

        fun getAllEnabledCustomerCategoriesFromDb(listener: (ArrayList<Category>) -> Unit) {
            doAsync {
                val categories = Category.findAllEnabled()
                uiThread { listener(categories) }
            }
        }

        /**
         * This lookup and the three below run synchronously on the caller's thread and return
         * their result directly, so they block that thread for the query.
         */
        fun findCustomerProduct(product: Product?, customer: Customer?): CustomerProduct? {
            return CustomerProduct.findByProductAndCustomer(product, customer)
        }

        /**
         * The general discount for a total quantity, or null when the query finds none.
         */
        fun findGeneralQuantityDiscount(quantity: Double): GeneralQuantityDiscount? {
            return GeneralQuantityDiscount.discountForQuantity(quantity)
        }

        fun findProductDiscountByProduct(product: Product): ArrayList<ProductDiscount> {
            return ProductDiscount.findProductDiscountByProduct(product)
        }

        /**
         * Looked up by price list id and product id together.
         */
        fun findPriceListItem(priceListId: Long, product: Product): PriceListItem? {
            return PriceListItem.findByPriceListIdAndId(priceListId, product.id)
        }

        /**
         * Resolves each promo's reward and trigger code lists into product lists, then sorts the
         * promos. The list is changed and sorted in place, and the same instance goes to the
         * listener. A promo whose lookup throws is printed and keeps whatever lists it had
         * reached, while the rest still resolve.
         */
        fun getProductsFromCodeList(promoList: ArrayList<Promo>, listener: (ArrayList<Promo>) -> Unit) {
            doAsync {
                for (promo in promoList) {
                    try {
                        promo.rewardProductList = Product.getProductsForCodes(promo.rewardIdList)
                        promo.promoProductTriggerList = Product.getProductsForCodes(promo.promoProductTriggerIdList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // sort needs Promo to be Comparable, so the order is whatever its compareTo
                // defines.
                promoList.sort()
                uiThread {
                    listener(promoList)
                }
            }
        }

        fun getProductCount(listener: (Int) -> Unit) {
            doAsync {
                val productCount = Product.count()
                uiThread {
                    listener(productCount)
                }
            }
        }

        fun getPendingCustomerPictures(listener: (List<CustomerPicture>) -> Unit) {
            doAsync {
                val pendingCustomerPictures = CustomerPicture.pending()
                uiThread {
                    listener(pendingCustomerPictures)
                }
            }
        }

        fun getPendingToSendToAmazonCustomerPictures(listener: (List<CustomerPicture>) -> Unit) {
            doAsync {
                val pendingCustomerPictures = CustomerPicture.pendingToSendToAmazon()
                uiThread {
                    listener(pendingCustomerPictures)
                }
            }
        }

        /**
         * After an upload, both the local file and the row are removed. The file path is relative
         * to storageDir, and a failed file delete is only logged while the row is still processed.
         * isSent is saved first, and then CustomerPicture.delete is called with the same id.
         */
        fun setCustomerPictureAsSent(customerPictureId: Long, storageDir: File, listener: () -> Unit) {
            doAsync {
                val customerPicture = CustomerPicture.get(customerPictureId)
                val customerPicturePath = customerPicture.filePath

                if (!File("${storageDir.path}/$customerPicturePath").delete()) {
                    LogService.log("Error deleting pictures after upload, file path: $customerPicturePath",
                            LogService.LogLevel.ERROR, LogService.LogCategory.ScheduledVisit)
                }
                customerPicture.isSent = true
                customerPicture.save()

                CustomerPicture.delete(customerPicture.id)
                uiThread {
                    listener()
                }
            }
        }

        /**
         * Marks an uploaded picture as sent to the picture uploader and saves it. Eight classes
         * are recognised, each in its own branch because no common type is used here, and any
         * other object is ignored without a log. There is no callback, so callers cannot wait for
         * the save.
         */
        fun setPictureAsSentToAmazon(pictureInstance: Any) {
            doAsync {
                if (pictureInstance is FormPicture) {
                    pictureInstance.isSentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is FormSignature) {
                    pictureInstance.isSentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is FormFingerprint) {
                    pictureInstance.isSentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is DeliveryPicture) {
                    pictureInstance.isSentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is Delivery) {
                    pictureInstance.isSentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is SalesOrderItemPicture) {
                    pictureInstance.isSentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is CustomerPicture) {
                    pictureInstance.isSentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is AssetCommentPicture) {
                    pictureInstance.isSentToPictureUploader = true
                    pictureInstance.save()
                }
            }
        }

        fun saveCustomerPicture(customerPicture: CustomerPicture, listener: () -> Unit) {
            doAsync {
                customerPicture.save()
                uiThread { listener() }
            }
        }

        /**
         * Passes 5 as the count, where the instance getNearbyCustomersFromDb passes
         * TOTAL_CARDS_TO_DISPLAY_IN_MAIN_SCREEN.
         */
        fun getNearbyCustomers(location: Location, listener: (List<Customer>) -> Unit) {
            doAsync {
                val closeCustomers = Customer.getNearbyCustomers(location, 5)
                uiThread {
                    listener(closeCustomers)
                }
            }
        }

        /**
         * maxResults defaults to 10, and the matches are copied into an ArrayList for the
         * listener. saveSalesOrder runs the same search with a limit of 1.
         */
        fun searchCustomersByDescriptionAndCodeAndOwner(stringToSearch: String, maxResults: Int = 10, listener: (ArrayList<Customer>) -> Unit) {
            doAsync {
                val customers = Customer.findWhereDescriptionCodeOrOwner(stringToSearch, maxResults)
                uiThread {
                    listener(customers.toCollection(ArrayList()))
                }
            }
        }

        fun getPaymentLogListForCustomer(customer: Customer, listener: (ArrayList<PaymentLog>) -> Unit) {
            doAsync {
                val paymentLogList = PaymentLog.findAllByCustomer(customer)
                uiThread {
                    listener(paymentLogList.toCollection(ArrayList()))
                }
            }
        }

        fun getAllLastVersionForms(listener: (ArrayList<Form>) -> Unit) {
            doAsync {
                val forms = Form.getAllLastVersionForms()

                uiThread {
                    listener(forms)
                }
            }
        }

        /**
         * Declares a local task class with the same name and behaviour as the nested
         * GetFormsFromCustomerCategoryAsyncTask; inside this function the local class is the one
         * constructed.
         */
        fun getFormsForCategory(categoryId: Long, listener: (ArrayList<Form>) -> Unit) {
            // Loads the forms of a customer category in the background and hands them to the listener on the UI thread
            class GetFormsFromCustomerCategoryAsyncTask(private val categoryId: Long, private val listener: (ArrayList<Form>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<Form>>() {
                override fun doInBackground(vararg params: Unit?): ArrayList<Form> {
                    // A category that is not stored gives an empty id list and therefore no forms.
                    return Form.getAllFormsWithIds(Category.get(categoryId)?.longFormIds ?: ArrayList())
                }

                override fun onPostExecute(result: ArrayList<Form>) {
                    listener(result)
                }
            }

            GetFormsFromCustomerCategoryAsyncTask(categoryId, listener).execute()
        }

        fun getFormPictureById(formPictureId: Long, listener: (FormPicture) -> Unit) {
            doAsync {
                val formPicture = FormPicture.get(formPictureId)
                uiThread { listener(formPicture) }
            }
        }

        /**
         * Signatures
         */

        fun getFormSignatureById(formSignatureId: Long, listener: (FormSignature) -> Unit) {
            doAsync {
                val signature = FormSignature.get(formSignatureId)
                uiThread {
                    listener(signature!!)
                }
            }
        }

        /**
         * Form Responses
         */

        fun getFormResponseById(formResponseId: Long, listener: (FormResponse) -> Unit) {
            // The response row is loaded first, and its question responses are attached from a
            // second query by the same id, so the listener gets the full response in one object.
            doAsync {
                val response = FormResponse.get(formResponseId)
                response.questionResponses = QuestionResponse.getQuestionResponsesByFormResponseId(formResponseId)
                uiThread {
                    listener(response)
                }
            }
        }

        /**
         * Inventory
         */

        fun saveInventory(inventory: Inventory, listener: (Boolean) -> Unit) {
            doAsync {
                val saved = inventory.save()
                uiThread {
                    listener(saved)
                }
            }
        }

        /**
         * Products
         */

        /** Product by Family **/

        fun getEnabledProductsCount(listener: (Int) -> Unit) {
            doAsync {
                val countEnabled = Product.countEnabled()
                uiThread {
                    listener(countEnabled)
                }
            }
        }

        /**
         * Synchronous, like the family and count helpers below: each returns straight from the
         * model classes and blocks the caller's thread.
         */
        fun getEnabledFamilies(): List<ProductFamily> {
            return ProductFamily.getAllEnabledProductFamilies()
        }

        //Buscar la familia completa de productos por descripcion
        fun getFamilyWithDescription(description: String): ProductFamily? {
            return ProductFamily.findByDescriptionLike(description)
        }

        //Buscar la familia completa de productos por descripcion, y que tengan precios de lista del cliente
        fun getFamilyWithDescriptionAndOnlyCustomerPrices(description: String, customerId: Long, customerFatherId: Long): ProductFamily? {
            return ProductFamily.findOnlyWithCustomerPricesByDescriptionLike(description, customerId, customerFatherId)
        }

        fun getOnlyCustomerPricesFamilies(customerId: Long, customerFatherId: Long): List<ProductFamily> {
            return ProductFamily.findOnlyWithCustomerPrices(customerId, customerFatherId)
        }

        fun getOnlyCustomerListPricesFamilies(priceListId: Long): List<ProductFamily> {
            return ProductFamily.findOnlyWithCustomerPricesList(priceListId)
        }

        /**
         * idsToIgnoreCommand is passed through unchanged as a String, as in every helper below
         * that takes it.
         */
        fun getProductsCountForFamily(familyId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): Int {
            return Product.countForFamily(familyId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductsCompanyInventoryCountForFamily(familyId: Long): Double {
            return Product.companyInventoryCountForFamily(familyId)
        }

        /**
         * The general family listing receives the customer, parent customer and price list ids.
         * The OnlyCustomerPrices variants below drop priceListId, and the OnlyCustomerPricesList
         * variants drop the customer ids.
         */
        fun getProductsForFamily(familyId: Long, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsForFamily(familyId, customerId, customerFatherId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductListItemsWithUserInventoryForFamily(familyId: Long): Int {
            return ProductItemList.getTotalItemsWithUserInventoryForFamily(familyId)
        }

        fun getTotalItemsWithUserRechargeForFamily(familyId: Long): Int {
            return ProductItemList.getTotalItemsWithUserRechargeForFamily(familyId)
        }

        fun getTotalItemsWithUserInventory(): Int {
            return ProductItemList.getTotalItemsWithUserInventory()
        }

        fun getProductsOnlyCustomerPricesForFamily(familyId: Long, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsOnlyCustomerPricesForFamily(familyId, customerId, customerFatherId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductsOnlyCustomerPricesListForFamily(familyId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsOnlyCustomerPricesListForFamily(familyId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductsWithQuery(query: String, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsByDescriptionOrCode(query, customerId, customerFatherId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductsOnlyCustomerPricesWithQuery(query: String, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsByDescriptionOrCodeOnlyCustomerPricesWithQuery(query, customerId, customerFatherId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductsOnlyCustomerPricesListWithQuery(query: String, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsByDescriptionOrCodeOnlyCustomerPricesListWithQuery(query, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        /**
         * onlyCustomerPrices is passed through to the query, which receives every id that the
         * other variants split between them.
         */
        fun getProductsOnlyFamilyDescriptionWithQuery(query: String, familyDescription: String, onlyCustomerPrices: Boolean, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsOnlyFamilyDescriptionWithQuery(query, familyDescription, onlyCustomerPrices, customerId, customerFatherId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        /**
         * This count comes from CustomerProduct, and the price-list variant below counts through
         * PriceListItem, rather than through Product.
         */
        fun getOnlyCustomerPricesProductsCountForFamily(familyId: Long, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): Int {
            return CustomerProduct.countForFamily(familyId, customerId, customerFatherId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getOnlyCustomerPricesListProductsCountForFamily(familyId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): Int {
            return PriceListItem.countForFamily(familyId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun saveDelivery(delivery: Delivery, listener: (Boolean) -> Unit) {
            doAsync {
                val saved = delivery.save()
                uiThread {
                    listener(saved)
                }
            }
        }

        fun getNotSentDeliveries(listener: (List<Delivery>) -> Unit) {
            doAsync {
                val deliveredAndNotSent = Delivery.deliveredAndNotSent
                uiThread {
                    listener(deliveredAndNotSent)
                }
            }
        }

        /**
         * Overload without a listener: fire and forget, and the save result is dropped.
         */
        fun saveDelivery(delivery: Delivery) {
            doAsync {
                delivery.save()
            }
        }

        fun saveDeliveryPicture(deliveryPicture: DeliveryPicture, listener: (Boolean) -> Unit) {
            doAsync {
                val saved = deliveryPicture.save()
                uiThread {
                    listener(saved)
                }
            }
        }

        fun saveItemPicture(itemPicture: SalesOrderItemPicture, listener: (Boolean) -> Unit) {
            doAsync {
                val saved = itemPicture.save()
                uiThread {
                    listener(saved)
                }
            }
        }

        /**
         * Each stored product gives one item for the delivered quantity and, when more was really
         * delivered, a second item with the excess as a negative quantity. Example:
         * deliveredQuantity 8 and realQuantity 10 give items of 8 and -2, while realQuantity 8
         * gives only the 8. Items use price list 0 and no customer, and products not stored are
         * skipped. A negative quantity is what reduceInventory's delivery branch moves from
         * delivery to user inventory.
         */
        fun getProductItemsFromDeliveryItems(deliveryItemList: ArrayList<DeliveryItem>, listener: (ArrayList<ProductItem>) -> Unit) {
            doAsync {
                val list = ArrayList<ProductItem>()
                deliveryItemList.forEach { item ->
                    val product = Product.get(item.productId)
                    product?.let {
                        list.add(ProductItem(product, item.deliveredQuantity, 0L, null, ArrayList()))
                        // Any quantity delivered beyond the confirmed one is added as a negative item
                        if (item.realQuantity - item.deliveredQuantity > 0.0) {
                            list.add(ProductItem(product, (item.realQuantity - item.deliveredQuantity) * -1, 0L, null, ArrayList()))
                        }
                    }
                }
                uiThread {
                    listener(list)
                }
            }
        }

        fun getDeliveryPictures(deliveryId: Long, listener: (List<DeliveryPicture>) -> Unit) {
            doAsync {
                val list = DeliveryPicture.findAllByDelivery(deliveryId)
                uiThread {
                    listener(list)
                }
            }
        }

        fun getItemPictures(itemId: String, listener: (List<SalesOrderItemPicture>) -> Unit) {
            doAsync {
                val list = SalesOrderItemPicture.findAllByItem(itemId)
                uiThread {
                    listener(list)
                }
            }
        }

        fun getScheduledDeliveriesForCustomer(customerId: Long, listener: (dbDeliveries: List<Delivery>) -> Unit) {
            doAsync {
                val responseList = Delivery.getAllScheduledDeliveries(customerId)
                uiThread {
                    listener(responseList)
                }
            }
        }

        fun deleteDeliveryPicturesWithId(deliveryPictureIdList: List<Long>, listener: (success: Boolean) -> Unit) {
            doAsync {
                val deleteStatus = DeliveryPicture.deletePicturesWithId(deliveryPictureIdList)
                uiThread {
                    listener(deleteStatus)
                }
            }
        }

        fun deleteItemPicturesWithId(itemPictureIdList: List<Long>, listener: (success: Boolean) -> Unit) {
            doAsync {
                val deleteStatus = SalesOrderItemPicture.deletePicturesWithId(itemPictureIdList)
                uiThread {
                    listener(deleteStatus)
                }
            }
        }

        /**
         * Fire and forget: no callback reports when the customer is disabled.
         */
        fun disableCustomerWithId(customerId: Long) {
            doAsync {
                Customer.disableWithId(customerId)
            }
        }

        fun getDeliveryComments(deliveryId: Long, listener: (commentList: List<Comment>) -> Unit) {
            doAsync {
                val dbCommentList = Comment.getDeliveryComments(deliveryId)
                uiThread {
                    listener(dbCommentList)
                }
            }
        }

        /**
         * The listener gets a count of deliveries scheduled for the calendar's day that were
         * responded, not the deliveries themselves.
         */
        fun getTotalScheduledAndDoneDeliveriesForDay(calendar: Calendar, listener: (count: Int) -> Unit) {
            doAsync {
                val count = Delivery.findAllByScheduledDateAndResponded(calendar)
                uiThread {
                    listener(count)
                }
            }
        }

        /**
         * Converts the stored quantities in the background with no callback, so nothing waits for
         * it.
         */
        fun updateAllQuantitiesToDoubleValues() {
            doAsync {
                DeliverySalesOrderItem.updateAllQuantitiesToDoubleValues()
            }
        }

        /**
         * These asset helpers are synchronous and return straight from the model classes on the
         * caller's thread.
         */
        fun getAllEnabledModels(): List<AssetModel> = AssetModel.getAllEnabledAssetModules()

        fun getAssetCountForModel(modelId: Long, customerId: Long): Int = Asset.countForModel(modelId, customerId)

        fun findAllByCustomerAndModel(customerId: Long, modelId: Long): List<Asset> = Asset.findAllByCustomerAndModel(customerId, modelId)

        fun getAssetById(assetId: Long, listener: (Asset?) -> Unit) {
            doAsync {
                val asset = Asset.get(assetId)
                uiThread {
                    listener(asset)
                }
            }
        }

        fun getAssetBySerialNumber(serial: String, listener: (Asset?) -> Unit) {
            doAsync {
                val asset = Asset.findBySerialNumber(serial)
                uiThread {
                    listener(asset)
                }
            }

        }

        fun getAssetByBarCode(barCode: String, listener: (Asset?) -> Unit) {
            doAsync {
                val asset = Asset.findByBarCode(barCode)
                uiThread {
                    listener(asset)
                }
            }

        }

        /**
         * The argument order is customerId first, then assetId, both passed unchanged.
         */
        fun findAllByAssetAndCustomer(customerId: Long, assetId: Long): List<AssetComment> = AssetComment.findAllByAssetAndCustomer(customerId, assetId)

        fun getPendingToSendToAmazonAssetCommentPictures(listener: (list: List<AssetCommentPicture>) -> Unit) {
            doAsync {
                val pictures = AssetCommentPicture.pendingUpload()
                uiThread {
                    listener(pictures)
                }
            }
        }

        fun getPendingAssetCommentPictures(listener: (list: List<AssetCommentPicture>) -> Unit) {
            doAsync {
                val pictures = AssetCommentPicture.pending()
                uiThread {
                    listener(pictures)
                }
            }
        }

        /**
         * Unlike setCustomerPictureAsSent, the row is kept and saved with isSent true. Only the
         * local file under storageDir is deleted, and a failed delete is only logged.
         */
        fun setCommentPictureAsSent(commentPictureId: Long, storageDir: File, listener: () -> Unit) {
            doAsync {
                val picture = AssetCommentPicture.get(commentPictureId)
                //remove it locally though!
                val path = picture.filePath

                if (!File(storageDir.path + "/" + path).delete()) {
                    LogService.log("Error deleting pictures after upload, file path: " + path, LogService.LogLevel.ERROR, LogService.LogCategory.ScheduledVisit)
                }
                picture.isSent = true
                picture.save()
                uiThread {
                    listener()
                }
            }
        }

        /**
         * Uses a local AsyncTask class instead of doAsync; the listener only signals that the
         * delete ran.
         */
        fun deleteReturnRequestFromDb(returnRequestId: Long, listener: () -> Unit)
        {
            // Deletes the return request in the background and notifies the listener afterwards
            class DeleteReturnRequestAsyncTask(private val returnRequestId: Long, private val listener: () -> Unit) : AsyncTask<Unit, Unit, Unit>() {
                override fun doInBackground(vararg params: Unit) {
                    ReturnRequest.delete(returnRequestId)
                }

                override fun onPostExecute(result: Unit?) {
                    listener()
                }
            }

            val task = DeleteReturnRequestAsyncTask(returnRequestId, listener)
            task.execute()
        }

        /**
         * This getter and the three below each read one whole catalog in the background and pass
         * it to the listener.
         */
        fun getAllFiscalRegime(listener: (fiscalRegimen: ArrayList<FiscalRegimen>) -> Unit) {
            doAsync {
                val fiscalRegimen = FiscalRegimen.getAllFiscalRegimen()
                uiThread {
                    listener(fiscalRegimen)
                }
            }
        }

        fun getAllCfdiUse(listener: (cfdiUse: ArrayList<CfdiUse>) -> Unit) {
            doAsync {
                val cfdiUse = CfdiUse.getAllCfdiUse()
                uiThread {
                    listener(cfdiUse)
                }
            }
        }

        fun getAllPaymentForm(listener: (paymentForm: ArrayList<PaymentForm>) -> Unit) {
            doAsync {
                val paymentForm = PaymentForm.getAllPaymentForm()
                uiThread {
                    listener(paymentForm)
                }
            }
        }

        fun getAllPaymentMethod(listener: (paymentMethod: ArrayList<PaymentMethod>) -> Unit) {
            doAsync {
                val paymentMethod = PaymentMethod.allPaymentMethod
                uiThread {
                    listener(paymentMethod)
                }
            }
        }

        fun getAssignedReturnRequestForCustomer(customerId: Long, listener: (assignedRequestList: List<ReturnRequest>) -> Unit) {
            doAsync {
                val returnRequestList = ReturnRequest.listAssignedByCustomer(customerId)
                uiThread {
                    listener(returnRequestList)
                }
            }
        }

        /**
         * Any exception from save reaches the listener as null, so null means the request was not
         * stored; otherwise the listener gets save's result.
         */
        fun saveReturnRequest(returnRequest: ReturnRequest, listener: (registeredRequests: ReturnRequest?) -> Unit) {
            doAsync {
                try {
                    val returnRequestSaved = returnRequest.save()
                    uiThread {
                        listener(returnRequestSaved)
                    }
                } catch (e: Exception) {
                    uiThread { listener(null) }
                }
            }
        }

        /**
         * Same call as the instance deletePendingDeliveries, for callers without an instance.
         */
        fun deletePendingDeliveries() {
            doAsync {
                Delivery.deleteAllPendingUntilToday()
            }
        }

        /**
         * Each string holds a delivery id. toLong throws NumberFormatException on a non-numeric
         * id, which stops the remaining deletions and propagates to the caller; ids before it stay
         * deleted.
         */
        suspend fun deleteCancelledDeliveries(arrayListDelivery: List<String>) = withContext(Dispatchers.IO) {
            for (documentId in arrayListDelivery) {
                val deliveryId = documentId.toLong()
                dbDeleteDelivery(deliveryId)
            }
        }

        private fun getNotificationsFromDbForDateBlock(calendar: Calendar?): ArrayList<Notification> = Notification.findAllByDate(calendar)

        private fun dbDeleteDelivery(deliveryId: Long) = Delivery.delete(deliveryId)
    }

    /**
     * The listener is optional; with none, the query still runs and its result is dropped.
     */
    class GetNearbyCustomersAsyncTask(val userLocation: Location, val listener: ((List<Customer>) -> Unit)? = null) : AsyncTask<Unit, Unit, List<Customer>>() {

        override fun doInBackground(vararg voids: Unit): List<Customer> {
            return Customer.getNearbyCustomers(userLocation, TOTAL_CARDS_TO_DISPLAY_IN_MAIN_SCREEN)
        }

        override fun onPostExecute(customers: List<Customer>) {
            listener?.invoke(customers)
        }
    }


    class GetAllCustomerPicturesAsyncTask(private val listener: (List<CustomerPicture>) -> Unit) : AsyncTask<Unit, Unit, List<CustomerPicture>>() {
        override fun doInBackground(vararg voids: Unit): List<CustomerPicture> {
            return CustomerPicture.findAll()
        }

        override fun onPostExecute(customerPictures: List<CustomerPicture>) {
            listener(customerPictures)
        }
    }

    /**
     * A null customerId is queried as 0L.
     */
    class GetAllCustomerPicturesForCustomerAsyncTask(private val customerId: Long?, private val listener: (List<CustomerPicture>) -> Unit) : AsyncTask<Unit, Unit, List<CustomerPicture>>() {
        override fun doInBackground(vararg voids: Unit): List<CustomerPicture> {
            return CustomerPicture.findAllByCustomer(customerId ?: 0L)
        }

        override fun onPostExecute(customerPictures: List<CustomerPicture>) {
            listener(customerPictures)
        }
    }

    class GetCustomerAsync(private val customerId: Long, private val listener: (Customer?) -> Unit) : AsyncTask<Unit, Unit, Customer?>() {
        override fun doInBackground(vararg voids: Unit): Customer? {
            return Customer.get(customerId)
        }

        override fun onPostExecute(customer: Customer?) {
            listener(customer)
        }
    }

    class GetVisitResultsWithFormVersionAsyncTask(private val listener: (ArrayList<VisitResult>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<VisitResult>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<VisitResult> {
            return ArrayList(VisitResult.list())
        }

        override fun onPostExecute(filteredList: ArrayList<VisitResult>) {
            listener(filteredList)
        }
    }

    class GetScheduledVisitsAsyncTask(private val listener: (List<ScheduledVisit>) -> Unit) : AsyncTask<Unit, Unit, List<ScheduledVisit>>() {
        override fun doInBackground(vararg voids: Unit): List<ScheduledVisit> {
            return ScheduledVisit.findAllByDateAndEnabled(Calendar.getInstance())
        }

        override fun onPostExecute(scheduledVisits: List<ScheduledVisit>) {
            listener(scheduledVisits)
        }
    }

    /**
     * Used by the instance getFormsForCustomerCategory; the companion's getFormsForCategory
     * declares its own local copy.
     */
    class GetFormsFromCustomerCategoryAsyncTask(private val categoryId: Long, private val listener: (ArrayList<Form>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<Form>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<Form> {
            return Form.getAllFormsWithIds(Category.get(categoryId)?.longFormIds ?: ArrayList())
        }

        override fun onPostExecute(forms: ArrayList<Form>) {
            listener(forms)
        }
    }


    /**
     * Zones come as a complete list (id, description, color per row, after a header line), so the
     * stored zones are replaced by the file's rows in one transaction.
     */
    class SaveUserZonesAsyncTask(private val csvFile: File, private val listener: ObjectSavedListener) : AsyncTask<Unit, Unit, Boolean>() {
        override fun doInBackground(vararg voids: Unit): Boolean {
            return saveCsvRows(csvFile, LogService.LogCategory.Zone, { Zone.clearUserZones() }) { row -> Zone(row).save() }
        }

        override fun onPostExecute(saved: Boolean) {
            listener.onObjectSaved(saved)
        }
    }

    /**
     * Rows are id, description, enabled ("true"/"false") and form ids; each one is upserted.
     */
    class SaveUserCategoriesAsyncTask(private val csvFile: File, private val listener: ObjectSavedListener) : AsyncTask<Unit, Unit, Boolean>() {
        override fun doInBackground(vararg voids: Unit): Boolean {
            // No clearing step is passed, so categories missing from the file stay stored as they
            // were.
            return saveCsvRows(csvFile, LogService.LogCategory.Category) { row -> Category(row).save() }
        }

        override fun onPostExecute(saved: Boolean) {
            listener.onObjectSaved(saved)
        }
    }

    /**
     * Rows follow Product(Array<String>). A product whose family is not stored is skipped, since
     * its row cannot be written without one. Stored inventory counts are kept on update.
     */
    class SaveProductsAsyncTask(private val csvFile: File, private val listener: ObjectSavedListener) : AsyncTask<Unit, Unit, Boolean>() {
        override fun doInBackground(vararg voids: Unit): Boolean {
            return saveCsvRows(csvFile, LogService.LogCategory.Product) { row ->
                val product = Product(row)
                if (product.family != null) ProductService.createOrUpdate(product.contentValues, product.id)
            }
        }

        override fun onPostExecute(saved: Boolean) {
            listener.onObjectSaved(saved)
        }
    }

    /**
     * Rows are customer id, product id, price and enabled; rows of customers not stored here are
     * skipped. Prices from the server are marked as sent.
     */
    class SaveCustomerProductCsvAsyncTask(private val csvFile: File, private val listener: ObjectSavedListener) : AsyncTask<Unit, Unit, Boolean>() {
        override fun doInBackground(vararg voids: Unit): Boolean {
            return saveCsvRows(csvFile, LogService.LogCategory.Product) { row ->
                val customer = Customer.get(row[0].toLong())
                if (customer != null) {
                    val customerProduct = CustomerProduct()
                    customerProduct.customer = customer
                    customerProduct.product = Product.get(row[1].toLong())
                    customerProduct.price = row[2].toDouble()
                    customerProduct.isEnabled = row[3].toBoolean()
                    customerProduct.isSent = true
                    customerProduct.save()
                }
            }
        }

        override fun onPostExecute(saved: Boolean) {
            listener.onObjectSaved(saved)
        }
    }

    /**
     * Rows follow ScheduledVisit(String[]); a visit whose customer is not stored is not saved.
     */
    class SaveVisitSchedulesAsyncTask(private val csvFile: File, private val listener: ObjectSavedListener) : AsyncTask<Unit, Unit, Boolean>() {
        override fun doInBackground(vararg voids: Unit): Boolean {
            return saveCsvRows(csvFile, LogService.LogCategory.ScheduledVisit) { row -> ScheduledVisit(row).save() }
        }

        override fun onPostExecute(saved: Boolean) {
            listener.onObjectSaved(saved)
        }
    }

    /**
     * The listener gets the kinds of route activity not yet sent with their counts, for example
     * "SalesOrder: 2, PaymentLog: 1", or an empty string when everything was sent.
     */
    class CheckUnsentObjectsAsyncTask(private val listener: OnCheckUnsentObjectsListener) : AsyncTask<Unit, Unit, String>() {
        override fun doInBackground(vararg voids: Unit): String {
            // A LinkedHashMap keeps this order, so the summary always lists the kinds as
            // SalesOrder, PaymentLog, Delivery, Visit, ReturnRequest. Each count comes from
            // loading the unsent objects and taking the size.
            val unsent = linkedMapOf(
                    "SalesOrder" to SalesOrder.getNotSentSalesOrders().size,
                    "PaymentLog" to PaymentLog.getAllUnsent().size,
                    "Delivery" to Delivery.deliveredAndNotSent.size,
                    "Visit" to Visit.findAllUnsentVisits().size,
                    "ReturnRequest" to ReturnRequest.getNotSentReturnRequest().size)
            // Kinds with a count of 0 are dropped before joining, which is what makes the string
            // empty when nothing is pending.
            return unsent.filterValues { it > 0 }.map { "${it.key}: ${it.value}" }.joinToString(", ")
        }

        override fun onPostExecute(objectsNotSent: String) {
            listener.onUnsentObjectsChecked(objectsNotSent)
        }
    }

    class DeleteSalesOrderAsyncTask(private val salesOrderId: Long, private val listener: () -> Unit) : AsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg voids: Unit) {
            SalesOrder.delete(salesOrderId)
        }

        override fun onPostExecute(result: Unit?) {
            listener()
        }
    }

    /**
     * Stores the photo's url as the customer's favorite picture, in the database and on the given
     * customer object.
     */
    class UploadUpdateCustomerFavoritePictureAsyncTask(private val customer: Customer, private val photo: Photo, private val listener: () -> Unit) : AsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg voids: Unit) {
            // The database row is updated first and the passed-in customer object second, both on
            // the background thread, so the caller's object carries the new url by the time the
            // listener runs.
            Customer.updateCustomerFavorite(customer.id, photo.urlPath)
            customer.favoritePictureUrl = photo.urlPath
        }

        override fun onPostExecute(result: Unit?) {
            listener()
        }
    }

    /**
     * Deliveries delivered on the calendar's day.
     */
    class GetDeliveriesForDateAsyncTask(private val calendar: Calendar, private val listener: (ArrayList<Delivery>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<Delivery>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<Delivery> {
            // Copied into an ArrayList to match the listener's declared type.
            return ArrayList(Delivery.findAllByDeliveredDate(calendar))
        }

        override fun onPostExecute(deliveries: ArrayList<Delivery>) {
            listener(deliveries)
        }
    }

    /**
     * Saves stands and mission inventory products; the listener gets false when any save fails.
     */
    class SaveAllObjectsAsync<T>(private val objectListToSave: ArrayList<T>, private val returnResult: (Boolean) -> Unit) : AsyncTask<Unit, Unit, Boolean>() {
        override fun doInBackground(vararg voids: Unit): Boolean {
            var allSaved = true
            objectListToSave.forEach {
                // Items of any other type are not saved and count as failures, but the loop
                // continues. Example: a Stand that saves, a String and an InventoryProduct that
                // saves give false, with both model objects stored.
                val saved = when (it) {
                    is Stand -> it.save()
                    is InventoryProduct -> it.save()
                    else -> false
                }
                if (!saved) allSaved = false
            }
            return allSaved
        }

        override fun onPostExecute(allSaved: Boolean) {
            returnResult(allSaved)
        }
    }

    /**
     * Saves the response over the unfinished one and hands back its row id (-1 when the insert
     * fails).
     */
    class SaveMissionResponseAsync(private val missionResponse: MissionResponse, private val returnResult: (Long) -> Unit) : AsyncTask<Unit, Unit, Long>() {
        override fun doInBackground(vararg voids: Unit): Long {
            return missionResponse.saveUnfinished()
        }

        override fun onPostExecute(missionResponseId: Long) {
            returnResult(missionResponseId)
        }
    }

    /**
     * Every response is stored under the given mission response id; false when any save fails.
     */
    class SaveMissionQuestionResponsesAsync(private val missionQuestionResponseList: ArrayList<MissionQuestionResponse>, private val missionResponseId: Long, private val returnResult: (Boolean) -> Unit) : AsyncTask<Unit, Unit, Boolean>() {
        override fun doInBackground(vararg voids: Unit): Boolean {
            var allSaved = true
            missionQuestionResponseList.forEach {
                // The id is assigned to each response before its save, so a response that fails to
                // save still carries the new id in memory, and later responses are saved
                // regardless.
                it.missionResponseId = missionResponseId
                if (!it.save()) allSaved = false
            }
            return allSaved
        }

        override fun onPostExecute(allSaved: Boolean) {
            returnResult(allSaved)
        }
    }

    class DeleteMissionResponseQuestionsAsync(private val missionResponse: MissionResponse, private val listener: () -> Unit) : AsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg voids: Unit) {
            MissionQuestionResponse.deleteAllWithMissionResponseId(missionResponse.id)
        }

        override fun onPostExecute(result: Unit?) {
            listener()
        }
    }

    class RemoveMissionResponseAsync(private val missionResponse: MissionResponse, private val listener: () -> Unit) : AsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg voids: Unit) {
            missionResponse.delete()
        }

        override fun onPostExecute(result: Unit?) {
            listener()
        }
    }

    /**
     * objectType is the companion of the class to list: Stand, ProductFamily (enabled only),
     * Product or Customer (enabled only); any other value gives an empty list.
     */
    class GetAllObjectsFromDbAsync<T>(private val objectType: Any, private val listener: (ArrayList<T>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<T>>() {
        @Suppress("UNCHECKED_CAST")
        override fun doInBackground(vararg voids: Unit): ArrayList<T> {
            // Matching is on the companion object's type, so callers pass the class name as an
            // expression, such as Product, rather than a class reference. The cast to ArrayList<T>
            // is unchecked, so a T that does not match the listed class fails only where the
            // caller reads an element.
            return when (objectType) {
                is Stand.Companion -> Stand.getAllStands()
                is ProductFamily.Companion -> ProductFamily.getAllEnabledProductFamilies()
                is Product.Companion -> Product.getAllProducts()
                is Customer.Companion -> Customer.getAllCustomers()
                else -> ArrayList<Any>()
            } as ArrayList<T>
        }

        override fun onPostExecute(objects: ArrayList<T>) {
            listener(objects)
        }
    }

    class LastInventoryAsync(private val customerId: Long, private val missionId: Long, private val questionId: Long, private val listener: (ArrayList<InventoryProduct>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<InventoryProduct>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<InventoryProduct> {
            return InventoryProduct.getAllWithMissionAndQuestionIdForCustomer(customerId, missionId, questionId)
        }

        override fun onPostExecute(inventoryProducts: ArrayList<InventoryProduct>) {
            listener(inventoryProducts)
        }
    }

    /**
     * Each inventory row becomes its stored product carrying the row's quantity; rows whose product
     * is not stored are left out.
     */
    class InventoryAsync(private val inventoryProductList: ArrayList<InventoryProduct>, private val finishListener: (ArrayList<Product>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<Product>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<Product> {
            val products = ArrayList<Product>()
            inventoryProductList.forEach { inventoryProduct ->
                Product.get(inventoryProduct.productId)?.let { product ->
                    product.quantity = inventoryProduct.quantity
                    // The quantity is set on the loaded Product object only; nothing is saved.
                    products.add(product)
                }
            }
            return products
        }

        override fun onPostExecute(products: ArrayList<Product>) {
            finishListener(products)
        }
    }

    class CreatedCustomerAsync(private val initialTime: Long, private val finalTime: Long, private val listener: (Int) -> Unit) : AsyncTask<Unit, Unit, Int>() {
        override fun doInBackground(vararg voids: Unit): Int {
            return Customer.getNumberOfCreatedCustomersBetweenTimes(initialTime, finalTime)
        }

        override fun onPostExecute(count: Int) {
            listener(count)
        }
    }

    class MissionSchedulesBetweenTimesAsync(private val initialTime: Long, private val finalTime: Long, private val listener: (ArrayList<MissionSchedule>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<MissionSchedule>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<MissionSchedule> {
            return MissionSchedule.getMissionSchedulesBetweenTimes(initialTime, finalTime)
        }

        override fun onPostExecute(missionSchedules: ArrayList<MissionSchedule>) {
            listener(missionSchedules)
        }
    }

    class CompleteMissionScheduleAsync(private val missionScheduleId: Long, private val listener: () -> Unit) : AsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg voids: Unit) {
            MissionSchedule.setAsCompleted(missionScheduleId)
        }

        override fun onPostExecute(result: Unit?) {
            listener()
        }
    }

    class GetAllCustomerSpotsAsync(private val customerId: Long, private val listener: (ArrayList<Spot>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<Spot>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<Spot> {
            return Spot.getAllForCustomerId(customerId)
        }

        override fun onPostExecute(spots: ArrayList<Spot>) {
            listener(spots)
        }
    }

    /**
     * The customer already carries its new coordinates; the listener gets the save result.
     */
    class SaveCustomerCoordinatesAsync(private val customer: Customer, private val listener: (Boolean) -> Unit) : AsyncTask<Unit, Unit, Boolean>() {
        override fun doInBackground(vararg voids: Unit): Boolean {
            return customer.save()
        }

        override fun onPostExecute(saved: Boolean) {
            listener(saved)
        }
    }

    /**
     * There is no listener: a file that cannot be read is only logged.
     */
    class SaveSpotCsvAsyncTask(private val spotCsvFile: File) : AsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg voids: Unit) {
            try {
                // Any exception from Spot.saveFromCsv is logged under StandSpot and swallowed, so
                // nothing reports it to a caller.
                Spot.saveFromCsv(spotCsvFile)
            } catch (e: Exception) {
                LogService.log("Error saving spots CSV file", LogService.LogLevel.ERROR, LogService.LogCategory.StandSpot, e)
            }
        }
    }

    /**
     * Saves the price check and then each of its items, which already carry its id.
     */
    class SavePriceCheckAsyncTask(private val priceCheck: PriceCheck) : AsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg voids: Unit) {
            // Items are saved only after the price check row saved, and nothing is reported back
            // either way.
            if (priceCheck.save()) {
                priceCheck.priceCheckItems.forEach { it.save() }
            } else {
                LogService.log("Error saving price check ${priceCheck.id}", LogService.LogLevel.ERROR, LogService.LogCategory.PriceCheck)
            }
        }
    }

    /**
     * Items of the customer's latest price check, leaving out the given product ids; empty when the
     * customer has no price check.
     */
    class PriceCheckItemsAsync(private val customerId: Long, private val ignoreProductIds: ArrayList<Long>, private val listener: (ArrayList<PriceCheckItem>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<PriceCheckItem>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<PriceCheckItem> {
            // The latest check is chosen by dateCreated; with equal dates, maxByOrNull keeps the
            // first one returned by the query.
            val lastPriceCheck = PriceCheck.getAllByCustomer(customerId).maxByOrNull { it.dateCreated }
            return lastPriceCheck?.let { PriceCheckItem.getAllByPriceCheckId(it.id, ignoreProductIds) } ?: ArrayList()
        }

        override fun onPostExecute(items: ArrayList<PriceCheckItem>) {
            listener(items)
        }
    }

}
