/*
 * Keeps the local product catalog and the user's route inventory in step with the server, storing
 * results in the products and product_media tables and in the saved configurations. Catalog sync
 * is a callback chain: download the products CSV, save it, stamp lastProductUpdate, then download,
 * save and stamp the customer products CSV before notifying the listener. Inventory handling
 * downloads the user's inventory, zeroes the inventory columns, adds the server amounts per route
 * type, and subtracts unsent route sales orders. It then posts a receive, accept or deny status,
 * and each outcome moves userInventoryStatus between RECEIVED, ACCEPTED, INVENTORY_DENIED and
 * INVENTORY_CLOSED.
 */
package com.evvidor.handy.services

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.db.listeners.ObjectSavedListener
import com.evvidor.handy.domain.ProductMedia
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.services.delivery.DeliveryService
import com.evvidor.handy.util.Util
import java.io.File
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields of its own; every step reloads configurations through ConfigurationsManager and
 * saves them back, so two callbacks running at once can overwrite each other's changes.
 */
object ProductService {

	/**
	 * In the catalog chain, every failure branch calls onErrorDownloadingProducts and stops. The
	 * success path calls onProductsDownloaded, and no branch calls both.
	 */
	interface OnProductsDownloadedListener {
		fun onProductsDownloaded()
		fun onErrorDownloadingProducts(operationResult: OperationResult)
	}

	fun updateRemotely(onProductsDownloadedListener: OnProductsDownloadedListener) {
		updateRemotelyCsv(false, onProductsDownloadedListener)
	}
	/**
	 * Passing true for isRemoteSync requests both CSVs from timestamp zero instead of from the
	 * last saved update.
	 */
	fun updateRemotely(isRemoteSync : Boolean , onProductsDownloadedListener: OnProductsDownloadedListener) {
		updateRemotelyCsv(isRemoteSync, onProductsDownloadedListener)
	}

	/**
	 * Runs the same chain with no listener, so neither success nor failure is reported to the
	 * caller.
	 */
	fun updateRemotely() {
		updateRemotelyCsv(false, null)
	}

	/**
	 * First link of the chain: the downloaded CSV goes to saveProductsFromCsv, and a download
	 * error goes straight to the listener.
	 */
	private fun updateRemotelyCsv(isRemoteSync : Boolean , onProductsDownloadedListener: OnProductsDownloadedListener?) {
		val csvResponseListener = object : CsvFileResponseListener {
			override fun onResponse(csv: File) {
				saveProductsFromCsv(csv, isRemoteSync, onProductsDownloadedListener)
			}

			override fun onErrorResponse(errorMessage: String) {
				onProductsDownloadedListener?.onErrorDownloadingProducts(OperationResult(true, errorMessage))
			}
		}

		val configurations = ConfigurationsManager.loadConfigurations()
		// Date(0).time is 0, so a remote sync sends "0" and receives every product. Otherwise it
		// sends lastProductUpdate in epoch milliseconds and receives only later changes.
		HandyApiClient.downloadProductsCsvFile(if(isRemoteSync) Date(0).time.toString() else configurations.lastProductUpdate.time.toString(), csvResponseListener)
	}

	/**
	 * Saves the products CSV through DbTaskManager. The customer products download starts only
	 * after that save reports success.
	 */
	internal fun saveProductsFromCsv(csv: File, isRemoteSync: Boolean , onProductsDownloadedListener: OnProductsDownloadedListener?) {
		DbTaskManager.saveProductCsv(csv, object : ObjectSavedListener {
			override fun onObjectSaved(success: Boolean) {
				if (success) {
					val configurations = ConfigurationsManager.loadConfigurations()
					// The stamp is the device time when the save completes, not when the download
					// started.
					configurations.lastProductUpdate = Date()
					ConfigurationsManager.saveConfigurations(configurations)
					downloadCustomerProducts(isRemoteSync, onProductsDownloadedListener)
				} else {
					onProductsDownloadedListener?.onErrorDownloadingProducts(OperationResult(true, HandyApplication.appContext.getString(R.string.error_saving_products_to_db)))
				}
			}
		})
	}

	/**
	 * Second download of the chain, filtered by lastCustomerProductsUpdate, or by 0 when
	 * isRemoteSync is true. It runs only after the products save succeeded, so a failure here
	 * leaves lastProductUpdate already advanced.
	 */
	internal fun downloadCustomerProducts(isRemoteSync : Boolean, onProductsDownloadedListener: OnProductsDownloadedListener?) {
		val configurations = ConfigurationsManager.loadConfigurations()

		val csvResponseListener = object : CsvFileResponseListener {
			override fun onResponse(csv: File) {
				saveCustomerProductsCsv(csv, onProductsDownloadedListener)
			}

			override fun onErrorResponse(errorMessage: String) {
				onProductsDownloadedListener?.onErrorDownloadingProducts(OperationResult(true, errorMessage))
			}
		}

		HandyApiClient.downloadCustomerProductsCsv(if(isRemoteSync) Date(0).time.toString() else configurations.lastCustomerProductsUpdate.time.toString(), csvResponseListener)
	}

	/**
	 * Last link of the chain. Only this success path tells the listener the whole catalog download
	 * finished.
	 */
	internal fun saveCustomerProductsCsv(csv: File, onProductsDownloadedListener: OnProductsDownloadedListener?) {
		DbTaskManager.saveCustomerProductCsv(csv, object : ObjectSavedListener {
			override fun onObjectSaved(success: Boolean) {
				if (success) {
					val configurations = ConfigurationsManager.loadConfigurations()
					// This timestamp advances only after the customer products CSV is saved.
					configurations.lastCustomerProductsUpdate = Date()
					ConfigurationsManager.saveConfigurations(configurations)
					onProductsDownloadedListener?.onProductsDownloaded()
				} else {
					onProductsDownloadedListener?.onErrorDownloadingProducts(OperationResult(true, HandyApplication.appContext.getString(R.string.error_saving_customer_products)))
				}
			}
		})
	}

	/**
	 * Expects a bracketed list such as "[a,b,]". A string shorter than two characters makes
	 * substring throw.
	 */
	fun saveProductPictures(productPictures: String, product: Product) {
		// Strips the surrounding brackets and splits the comma separated list
		val picturesUrlsString = productPictures.substring(1, productPictures.length - 1)
		// For "[a,b,]" the inner text "a,b," splits into "a", "b" and "", and dropLastWhile
		// removes the trailing empty entry. Spaces after commas are kept as part of each URL.
		val picturesUrls = picturesUrlsString.split(",").dropLastWhile { it.isEmpty() }

		for (pictureUrl in picturesUrls) {
			// Skips empty entries from consecutive commas and a literal "[]" entry.
			if (pictureUrl.length > 0 && pictureUrl != "[]") {
				val media = ProductMedia(pictureUrl, product.id)

				createOrUpdateContentMedia(media.contentValues, media.id)
			}
		}
	}

	/**
	 * Upserts one product_media row by its id column: it queries first, then updates if a row
	 * exists and inserts otherwise.
	 */
	private fun createOrUpdateContentMedia(values: ContentValues, id: Long) {
		val dbManager = DbManager.getInstance()

		val sqlDb = dbManager.writableDb
		var cursor: Cursor

		val allColumns = ProductMedia.ALL_COLUMNS
		val selection = Pair("id = ?", arrayOf<String>(java.lang.Long.toString(id)))

		if (sqlDb is SQLiteDatabase) {
			cursor = sqlDb.query(
				"product_media", allColumns, selection.first, selection.second,
				null, null, null)
		} else {
			cursor = sqlDb.query(
				"product_media", allColumns, selection.first, selection.second,
				null, null, null)
		}

		// The cursor is closed before writing. The row count alone decides between update and
		// insert.
		val exists = cursor.count > 0
		cursor.close()
		if (exists) {
			if (sqlDb is SQLiteDatabase) {
				sqlDb.update("product_media", values,
					"id = ?", arrayOf<String>(java.lang.Long.toString(id)))
			} else {
				sqlDb.update("product_media", values,
					"id = ?", arrayOf<String>(java.lang.Long.toString(id)))
			}
		} else {
			if (sqlDb is SQLiteDatabase) {
				sqlDb.insert("product_media", null, values)
			} else {
				sqlDb.insert("product_media", null, values)
			}
		}
	}

	/**
	 * Upserts a products row keyed by _id. Every inventory change in this object is written
	 * through here.
	 */
	fun createOrUpdate(values: ContentValues, id: Long) {
		val dbManager = DbManager.getInstance()

		val sqlDb = dbManager.writableDb
		var cursor: Cursor

		val allColumns = Product.ALL_COLUMNS
		val selection = Pair("_id = ?", arrayOf<String?>(java.lang.Long.toString(id)))

		if (sqlDb is SQLiteDatabase) {
			cursor = sqlDb.query(
				"products", allColumns, selection.first, selection.second,
				null, null, null)
		} else {
			cursor = sqlDb.query(
				"products", allColumns, selection.first, selection.second,
				null, null, null)
		}

		val exists = cursor.count > 0
		cursor.close()
		if (exists) {
			if (sqlDb is SQLiteDatabase) {
				sqlDb.update("products", values,
					"_id = ?", arrayOf<String?>(java.lang.Long.toString(id)))
			} else {
				sqlDb.update("products", values,
					"_id = ?", arrayOf<String?>(java.lang.Long.toString(id)))
			}
		} else {
			// New products start with zero user and delivery inventory. These puts also change the
			// ContentValues object passed in by the caller.
			values.put("user_inventory_count", 0)
			values.put("delivery_inventory_count", 0)
			if (sqlDb is SQLiteDatabase) {
				sqlDb.insert("products", null, values)
			} else {
				sqlDb.insert("products", null, values)
			}
		}
	}

	/**
	 * Reports whether a downloaded inventory was applied. It is false when the server says the
	 * user has no inventory.
	 */
	internal interface InventoryDownloadListener {
		fun onInventoryDownloaded(isInventorySaved: Boolean)

		fun onErrorDownloadingInventory(errorMessage: String)
	}


	interface OnProcessInventoryPushListener {
		fun onInventoryPushFinished()

		fun onErrorPushingInventory(errorMessage: String)
	}

	/**
	 * Downloads and applies the user inventory, then posts a status chosen from the saved
	 * configuration. When no inventory was saved, or after any status post, the listener gets
	 * onInventoryPushFinished; only a failed download reaches onErrorPushingInventory.
	 */
	fun processInventoryPush(isRecharge: Boolean, listener: OnProcessInventoryPushListener?) {
		getUserInventory(object : InventoryDownloadListener {
			override fun onInventoryDownloaded(isInventorySaved: Boolean) {
				if (!isInventorySaved) {
					listener?.onInventoryPushFinished()
					return
				}

				val configurations = ConfigurationsManager.loadConfigurations()

				// An already ACCEPTED inventory re-confirms acceptance, unless this is a recharge.
				// Any other status, or a recharge, posts receiveInventory.
				if (configurations!!.userInventoryStatus == "ACCEPTED" && !isRecharge) {
					// isSameRoute was just recomputed in getUserInventory. If the server's route
					// still matches the stored one, acceptance is sent again.
					if (configurations.userInventoryStatus == "ACCEPTED" && configurations.isSameRoute) {
						sendInventoryStatus(HandyApiClient.buildUrl("/route/acceptInventory"), object : OnSendInventoryStatusListener {
							override fun onFinished() {
								listener?.onInventoryPushFinished()
							}

							// A failed status post is still reported as finished, so callers
							// cannot tell it apart from success.
							override fun onFinishedError(errorMessage: String) {
								listener?.onInventoryPushFinished()
							}
						})
					} else {
						// If the route changed while the inventory was accepted, the local
						// inventory is closed, which resets currentRouteId to 0. Pending
						// deliveries are then deleted without contacting the server.
						closeInventory()

						DbTaskManager.deletePendingDeliveries()

						listener?.onInventoryPushFinished()
					}
				} else {
					sendInventoryStatus(HandyApiClient.buildUrl("/route/receiveInventory"), object : OnSendInventoryStatusListener {
							override fun onFinished() {
								listener?.onInventoryPushFinished()
							}

							override fun onFinishedError(errorMessage: String) {
								listener?.onInventoryPushFinished()
							}
						})
				}
			}

			override fun onErrorDownloadingInventory(errorMessage: String) {
				listener?.onErrorPushingInventory(errorMessage)
			}
		})
	}

	/**
	 * Parses the inventory response and rewrites the inventory columns. It calls
	 * onInventoryDownloaded once on success; a JSONException anywhere reports an error instead.
	 */
	private fun getUserInventory(inventoryDownloadListener: InventoryDownloadListener) {
		val jsonObjectResponseListener = object : JsonObjectResponseListener {
			override fun onResponse(jsonResult: JSONObject) {
				var isInventorySaved = false
				try {
					// When hasInventory is false nothing is changed, and isInventorySaved stays
					// false.
					if (jsonResult.getBoolean("hasInventory")) {
						val jsonProducts = jsonResult.getJSONObject("inventory")
						val listType = object : TypeToken<List<JsonObject>>() {

						}.type
						val gson = Gson()
						val rawInventoryItems = gson.fromJson<List<JsonObject>?>(jsonProducts.getJSONArray("products").toString(), listType)

						try {
							// Both counts are zeroed first so the additions below do not stack on
							// amounts left from an earlier download. A failure here is only
							// logged, and processing continues.
							val sqlDb = DbManager.getInstance()!!.writableDb
							if (sqlDb is SQLiteDatabase) {
								sqlDb.execSQL("update products set user_inventory_count = 0")
							} else {
								sqlDb.execSQL("update products set user_inventory_count = 0")
							}
							if (sqlDb is SQLiteDatabase) {
								sqlDb.execSQL("update products set delivery_inventory_count = 0")
							} else {
								sqlDb.execSQL("update products set delivery_inventory_count = 0")
							}
						} catch (e: Exception) {
							LogService.log("Error al poner inventario de usuario en ceros",
								LogService.LogLevel.ERROR, LogService.LogCategory.Route, e)
						}

						val configurations = ConfigurationsManager.loadConfigurations()

						val routeId = jsonResult.getLong("routeId")
						configurations!!.isHasAcceptedInventory = jsonResult.getBoolean("hasAcceptedInventory")
						// A currentRouteId of 0 means no route is held. For example, 0 with
						// routeId 17 stores 17 and sets isSameRoute true. A later routeId of 18
						// sets isSameRoute false and keeps 17. A matching id leaves isSameRoute
						// unchanged.
						if (configurations.currentRouteId == 0L) {
							configurations.currentRouteId = routeId
							configurations.isSameRoute = true
						} else if (configurations.currentRouteId == null || configurations.currentRouteId != routeId) {
							configurations.isSameRoute = false
						}

						ConfigurationsManager.saveConfigurations(configurations)

						// ROUTESALE adds "inventory" to the user count and DELIVERYROUTE adds it
						// to the delivery count. ROUTE splits the amounts between inventoryToSell
						// and inventoryToDeliver. Any other route type applies no items, yet the
						// inventory still counts as saved.
						if (configurations.routeType == "DELIVERYROUTE" || configurations.routeType == "ROUTESALE") {
							for (rawInventoryItem in rawInventoryItems) {
								try {
									val productId = rawInventoryItem.get("id").asLong

									// Products not in the local catalog are skipped silently.
									val product = Product.get(productId) ?: continue
									if (configurations.routeType == "ROUTESALE")
										product.userInventoryCount += rawInventoryItem.get("inventory").asDouble
									if (configurations.routeType == "DELIVERYROUTE")
										product.deliveryInventoryCount = product.deliveryInventoryCount + rawInventoryItem.get("inventory").asDouble

									createOrUpdate(product.contentValuesForInventory, productId)
								} catch (e: Exception) {
									LogService.log("Hubo un problema al cargar inventario de usuario: " + rawInventoryItems,
										LogService.LogLevel.ERROR, LogService.LogCategory.Route, e)

									val rootAppIntent: Intent = Intent(HandyApplication.appContext, MainMenuActivity::class.java);
									NotificationService.showNotification(HandyApplication.appContext.getString(R.string.error_loading_user_inventory),HandyApplication.appContext.getString(R.string.user_inventory_error),rootAppIntent,HandyApplication.appContext.getString(R.string.inventory_notification_channel_name))
								}

							}
						} else if (configurations.routeType == "ROUTE") {
							for (rawInventoryItem in rawInventoryItems) {
								try{
								val productId = rawInventoryItem.get("id").asLong

								val product = Product.get(productId) ?: continue

								product.userInventoryCount += rawInventoryItem.get("inventoryToSell").asDouble
								product.deliveryInventoryCount = product.deliveryInventoryCount + rawInventoryItem.get("inventoryToDeliver").asDouble
								createOrUpdate(product.contentValuesForInventory, productId)
							} catch (e: Exception) {
								LogService.log("Hubo un problema al ruta de usuario: " + rawInventoryItems,
									LogService.LogLevel.ERROR, LogService.LogCategory.Route, e)

								val rootAppIntent: Intent = Intent(HandyApplication.appContext, MainMenuActivity::class.java);
								NotificationService.showNotification(HandyApplication.appContext.getString(R.string.error_loading_user_inventory),HandyApplication.appContext.getString(R.string.user_inventory_error),rootAppIntent,HandyApplication.appContext.getString(R.string.inventory_notification_channel_name))
							}
							}
						}

						// This is set before unsent sales are replayed, so any failure after this
						// point does not change the result.
						isInventorySaved = true

						// Unsent route sales are subtracted again because the server amounts do
						// not include them. For example, 10 units downloaded minus an unsent order
						// of 3 leaves 7.
						val salesOrders: List<SalesOrder> = SalesOrder.getNotSentSalesOrders()!!

						if (!salesOrders.isEmpty()) {
							for (salesOrder in salesOrders) {
								if (salesOrder.salesType == "ROUTESALE") {
									for (item in salesOrder!!.items) {
										val product = Product.get(item.productId.toLong())

										if (product == null)
											continue

										product.userInventoryCount -= item.quantity
										createOrUpdate(product.contentValuesForInventory, product.id)
									}
								}
							}
						}
					}
				} catch (e: JSONException) {
					LogService.log("Error parsing JSON when downloading user inventory",
						LogService.LogLevel.ERROR, LogService.LogCategory.Route, e)

					val message = HandyApplication.appContext.getString(R.string.volley_error_downloading_user_inventory)

					inventoryDownloadListener.onErrorDownloadingInventory(message)

					return
				}

				inventoryDownloadListener.onInventoryDownloaded(isInventorySaved)
			}

			override fun onErrorResponse(errorMessage: String) {
				inventoryDownloadListener.onErrorDownloadingInventory(errorMessage)
			}
		}

		HandyApiClient.downloadUserInventory(jsonObjectResponseListener)
	}


	interface OnCheckRouteTypeListener {
		fun onRouteTypeCheckFinished()

		fun onErrorRouteTypeCheck(errorMessage: String)
	}


	/**
	 * Stores the server's route type and the inventory open date. The response must contain error,
	 * type and dateCreated; org.json getters throw when a key is missing.
	 */
	fun checkRouteType(onCheckRouteType: OnCheckRouteTypeListener?) {
		val jsonObjectResponseListener = object : JsonObjectResponseListener {
			override fun onResponse(jsonResult: JSONObject) {

				// A server-side error reports its message and leaves the configuration untouched.
				if (jsonResult.getBoolean("error")) {
					val errorMessage = jsonResult.getString("message")
					onCheckRouteType?.onErrorRouteTypeCheck(errorMessage)
					return
				}

				val configurations = ConfigurationsManager.loadConfigurations()
				configurations.routeType = jsonResult.getString("type")

				// Type NONE marks the inventory closed and not accepted, but it does not zero any
				// product counts.
				if (jsonResult.getString("type") == "NONE") {
					configurations.isInventoryOpen = false
					configurations.userInventoryStatus = "INVENTORY_CLOSED"
					configurations.isHasAcceptedInventory = false
				}

				// dateCreated is read as epoch milliseconds.
				configurations.lastInventoryOpenDate = Date(jsonResult.getLong("dateCreated"))

				ConfigurationsManager.saveConfigurations(configurations)
				onCheckRouteType?.onRouteTypeCheckFinished()
			}

			override fun onErrorResponse(errorMessage: String) {
				onCheckRouteType?.onErrorRouteTypeCheck(errorMessage)
			}
		}

		HandyApiClient.downloadRouteType(jsonObjectResponseListener)
	}


	interface OnSendInventoryStatusListener {
		fun onFinished()
		fun onFinishedError(errorMessage: String)
	}

	/**
	 * Posts an inventory status to the given URL. On success, the URL itself decides which state
	 * transition is applied locally before onFinished is called.
	 */
	fun sendInventoryStatus(url: String, listener: OnSendInventoryStatusListener) {
		val jsonResponseListener = object : JsonObjectResponseListener {
			override fun onResponse(jsonResult: JSONObject) {
				val configurations = ConfigurationsManager.loadConfigurations()
				// A response without an error key counts as success here.
				if (jsonResult.has("error")) {
					if (jsonResult.getBoolean("error")) {
						val message = jsonResult.getString("message")

						listener.onFinishedError(message)
						return
					}
				}

				// Each of the three receive endpoints moves the status to RECEIVED.
				if (url == HandyApiClient.buildUrl("/routeSale/receiveInventory") || url == HandyApiClient.buildUrl("/deliveryRoute/receiveInventory") || url == HandyApiClient.buildUrl("/route/receiveInventory")) {
					configurations!!.userInventoryStatus = "RECEIVED"
					ConfigurationsManager.saveConfigurations(configurations)

				} else if (url == HandyApiClient.buildUrl("/route/denyInventory")) {
					configurations!!.userInventoryStatus = "INVENTORY_DENIED"
					ConfigurationsManager.saveConfigurations(configurations)
					Util.newUserInventoryNotification("user_inventory_denied")
					try {
						val sqlDb = DbManager.getInstance()!!.writableDb
						if (sqlDb is SQLiteDatabase) {
							sqlDb.execSQL("update products set user_inventory_count = 0")
						} else {
							sqlDb.execSQL("update products set user_inventory_count = 0")
						}
						if (sqlDb is SQLiteDatabase) {
							sqlDb.execSQL("update products set delivery_inventory_count = 0")
						} else {
							sqlDb.execSQL("update products set delivery_inventory_count = 0")
						}
					} catch (e: Exception) {
						LogService.log("Error al poner inventario de usuario en ceros",
							LogService.LogLevel.ERROR, LogService.LogCategory.Route, e)
					}
					DbTaskManager.deletePendingDeliveries()

					processInventoryPush(false, null)
				} else {
					// Any other URL, such as acceptInventory, marks the inventory ACCEPTED and
					// open. The notification and balance update run only on the first acceptance,
					// not on repeats.
					if (configurations!!.userInventoryStatus != "ACCEPTED") {
						configurations.userInventoryStatus = "ACCEPTED"
						configurations.isInventoryOpen = true

						ConfigurationsManager.saveConfigurations(configurations)

						Util.newUserInventoryNotification("user_inventory_accepted")
						DeliveryService.updateRemotelyPendingDeliveryBalance()
					}
				}

				listener.onFinished()
			}

			override fun onErrorResponse(errorMessage: String) {
				listener.onFinishedError(errorMessage)
			}
		}

		HandyApiClient.sendInventoryStatus(url, jsonResponseListener)
	}

	/**
	 * The listener receives true on failure and false on success. Only success closes the
	 * inventory in the configuration.
	 */
	fun finishRoute(listener: (Boolean) -> Unit) {
		val jsonResponseListener = object : JsonObjectResponseListener {
			override fun onResponse(jsonResult: JSONObject) {
				// Unlike sendInventoryStatus, a response missing the error key counts as failure.
				if (!jsonResult.has("error") || jsonResult.getBoolean("error")) {
					listener(true)
					LogService.log("Error finishing user route: "+jsonResult.optString("message"),LogService.LogLevel.ERROR, LogService.LogCategory.Route)
					return
				}

				val configurations = ConfigurationsManager.loadConfigurations()
				configurations!!.isInventoryOpen = false
				configurations.userInventoryStatus = "INVENTORY_CLOSED"
				configurations.isHasAcceptedInventory = false

				ConfigurationsManager.saveConfigurations(configurations)

				listener(false)
			}

			override fun onErrorResponse(errorMessage: String) {
				listener(true)

				LogService.log("Error finishing user route: "+errorMessage,LogService.LogLevel.ERROR, LogService.LogCategory.Route)
			}
		}

		HandyApiClient.finishRoute(jsonResponseListener)
	}

	/**
	 * Zeroes both inventory columns and resets the route fields. The zeroing failure is logged,
	 * but the configuration reset still happens.
	 */
	fun closeInventory() {
		try {
			val sqlDb = DbManager.getInstance()!!.writableDb
			if (sqlDb is SQLiteDatabase) {
				sqlDb.execSQL("update products set user_inventory_count = 0")
			} else {
				sqlDb.execSQL("update products set user_inventory_count = 0")
			}
			if (sqlDb is SQLiteDatabase) {
				sqlDb.execSQL("update products set delivery_inventory_count = 0")
			} else {
				sqlDb.execSQL("update products set delivery_inventory_count = 0")
			}
		} catch (e: Exception) {
			LogService.log("Error setting user inventory to zero",LogService.LogLevel.ERROR, LogService.LogCategory.Route, e)
		}
		val configurations = ConfigurationsManager.loadConfigurations()
		configurations!!.userInventoryStatus = "INVENTORY_CLOSED"
		configurations.isHasAcceptedInventory = false
		configurations.isInventoryOpen = false
		configurations.routeType = "NONE"
		// Resetting currentRouteId to 0 lets the next inventory download adopt its route id and
		// mark it as the same route.
		configurations.currentRouteId = 0L
		configurations.isSameRoute = true
		ConfigurationsManager.saveConfigurations(configurations)

		NotificationService.Toast(HandyApplication.appContext.getString(R.string.inventory_closed))
	}

	/**
	 * Returns each item's quantity to user inventory. It is the inverse of
	 * revertInventoryFromSalesOrder, and items without a local product are skipped.
	 */
	fun getInventoryBackFromSalesOrder(salesOrder: SalesOrder) {
		for (item in salesOrder!!.items) {
			val product = item.getProduct()

			if (product == null)
				continue

			product.userInventoryCount += item.quantity
			createOrUpdate(product.contentValuesForInventory, product.id)
		}
	}

	/**
	 * Takes each item's quantity out of user inventory, for example 5 minus 2 leaves 3.
	 */
	fun revertInventoryFromSalesOrder(salesOrder: SalesOrder) {
		for (item in salesOrder!!.items) {
			val product = item.getProduct()

			if (product == null)
				continue

			product.userInventoryCount -= item.quantity
			createOrUpdate(product.contentValuesForInventory, product.id)
		}
	}

	/**
	 * Downloads recharge amounts and marks a recharge active. Unlike the user inventory, values
	 * are assigned, not added, and no route or sales-order adjustment is made.
	 */
	fun getUserRechargeInventory(onProcessInventoryPushListener: OnProcessInventoryPushListener?) {
		val jsonObjectResponseListener = object : JsonObjectResponseListener {
			override fun onResponse(jsonResult: JSONObject) {

				if (jsonResult.getBoolean("hasInventory")) {
					val jsonProducts = jsonResult.getJSONObject("inventory")
					val listType = object : TypeToken<List<JsonObject>>() {

					}.type
					val gson = Gson()
					val rawInventoryItems = gson.fromJson<List<JsonObject>?>(jsonProducts.getJSONArray("products").toString(), listType)

					try {
						val sqlDb = DbManager.getInstance()!!.writableDb
						if (sqlDb is SQLiteDatabase) {
							// Zeroing first means products missing from the response end with no
							// recharge.
							sqlDb.execSQL("update products set user_recharge_count = 0")
						} else {
							sqlDb.execSQL("update products set user_recharge_count = 0")
						}
						if (sqlDb is SQLiteDatabase) {
							sqlDb.execSQL("update products set user_recharge_delivery_count = 0")
						} else {
							sqlDb.execSQL("update products set user_recharge_delivery_count = 0")
						}
					} catch (e: Exception) {
						LogService.log("Error al poner recarga de usuario en ceros",LogService.LogLevel.ERROR, LogService.LogCategory.Route, e)
					}

					for (rawInventoryItem in rawInventoryItems) {
						try{
							val productId = rawInventoryItem.get("id").asLong

							val product = Product.get(productId) ?: continue

							// Here the delivery amount is read from the inventoryToDelivery key.
							product.userRechargeCount = rawInventoryItem.get("inventoryToSell").asDouble
							product.userRechargeDeliveryCount = rawInventoryItem.get("inventoryToDelivery").asDouble

							createOrUpdate(product.contentValuesForInventory, productId)
					}
						catch (e: Exception) {
							LogService.log("Hubo un problema al ruta de usuario: " + rawInventoryItems,
								LogService.LogLevel.ERROR, LogService.LogCategory.Route, e)

							val rootAppIntent: Intent = Intent(HandyApplication.appContext, MainMenuActivity::class.java);
							NotificationService.showNotification(HandyApplication.appContext.getString(R.string.error_loading_user_inventory),HandyApplication.appContext.getString(R.string.user_inventory_error),rootAppIntent,HandyApplication.appContext.getString(R.string.inventory_notification_channel_name))
						}
							}
					val configurations = ConfigurationsManager.loadConfigurations()
					// The recharge flag is set even if some items failed to load.
					configurations!!.isHasRechargeActive = true
					ConfigurationsManager.saveConfigurations(configurations)

					onProcessInventoryPushListener?.onInventoryPushFinished()
				} else {
					// With no inventory, the listener still gets onInventoryPushFinished, and no
					// counts or flags change.
					onProcessInventoryPushListener?.onInventoryPushFinished()
				}
			}

			override fun onErrorResponse(errorMessage: String) {
				onProcessInventoryPushListener?.onErrorPushingInventory(errorMessage)
			}
		}

		HandyApiClient.downloadUserRecharge(jsonObjectResponseListener)
	}
}
