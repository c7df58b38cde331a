package com.evvidor.handy.db

import android.location.Location
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.activities.checkout.CheckOutContract
import com.evvidor.handy.activities.productscan.ProductScanContract
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.db.listeners.ObjectSavedListener
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.main.HomeContract
import com.evvidor.handy.main.MainMenuContract
import com.evvidor.handy.main.map.MapContract
import com.evvidor.handy.mission.pricecheck.models.PriceCheck
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem
import com.evvidor.handy.mission.standspots.Spot
import com.evvidor.handy.product.ProductDetailContract
import com.evvidor.handy.salesorder.models.SalesOrderType
import com.evvidor.handy.salesorder.models.product.PriceList
import com.evvidor.handy.salesorder.product.ProductsListFragmentContract
import com.opencsv.CSVReader
import java.io.File
import java.io.FileReader
import java.util.Date
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DbTaskManager private constructor() : HomeContract.Db, ProductDetailContract.Db, MainMenuContract.Db,
    MapContract.Db, ScheduleVisitDialogContract.Db, ProductsListFragmentContract.Db, CheckOutContract.Db, ProductScanContract.Db, AssetScanContract.Db {

    // Runs database reads and CSV imports on a background thread and reports back on the UI thread.
    companion object {

        /**
         * Every helper follows the same pattern: the query runs off the main thread and the
         * listener is called on the UI thread with the result, which may be null where the type
         * allows it.
         */
        fun getVisitById(visitId: Long, listener: (Visit?) -> Unit) {
            doAsync {
                val visit = Visit.get(visitId)
                uiThread {
                    listener.invoke(visit)
                }
            }
        }

        fun savePriceListCsv(csvFile: File, listener: ObjectSavedListener) {
            doAsync {
                // Comma separator, double-quote quoting and no skipped lines, so a header row is
                // read as data unless the loop skips it.
                val reader = CSVReader(FileReader(csvFile), ',', '"', 0)

                val db = DbManager.getInstance().writableDb
                db.beginTransaction()
                // The statement is compiled once and reused for every row; clearBindings after
                // each execute stops values carrying over to the next row.
                val stat = db.compileStatement("INSERT OR REPLACE INTO price_list_item (id, product_list_id, price, enabled, product_id) VALUES (?, ?, ?, ?, ?)")

                var count = 0
                var listId = 0L
                var nextLine: Array<String>? = reader.readNext()
                while (nextLine != null) {
                    // A non-empty first column marks a price list header row; the item rows after
                    // it belong to that list until the next header.
                    if (nextLine[0].isNotEmpty()) {
                        val priceList = PriceList(nextLine)
                        listId = priceList.id
                        priceList.save()
                    } else if (nextLine[0].isEmpty() && nextLine[4].isNotEmpty()) {
                        // The CSV order is not the column order: column 1 is the item id, column 2
                        // the product id and column 3 the price, while the list id comes from the
                        // last header seen.
                        stat.bindString(1, nextLine[1])
                        stat.bindString(2, listId.toString())
                        stat.bindString(3, nextLine[3])
                        stat.bindString(4, nextLine[4])
                        stat.bindString(5, nextLine[2])
                        stat.execute()
                        stat.clearBindings()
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

                // This commits the last partial batch; with no item rows at all it commits an
                // empty transaction.
                db.setTransactionSuccessful()
                db.endTransaction()
                reader.close()

                // The update time is recorded only once the whole file has been read and
                // committed, so a failed import leaves the previous timestamp.
                val configurations = ConfigurationsManager.loadConfigurations()
                configurations.lastPriceListUpdate = Date()
                ConfigurationsManager.saveConfigurations(configurations)

                //Delete file
                csvFile.delete()

                uiThread {
                    listener.onObjectSaved(true)
                }
            }
        }

        fun saveCustomerCsv(csvFile: File, listener: (Boolean) -> Unit) {
            doAsync {
                //Create reader for the provided file
                val reader = CSVReader(FileReader(csvFile), ',', '"', 0)

                val initTime = System.currentTimeMillis()

                val db = DbManager.getInstance().writableDb
                db.beginTransaction()
                val stat = db.compileStatement("INSERT OR REPLACE INTO customer (_id, code, description, latitude, longitude, accuracy, zone_id, enabled, address, city, postal_code, owner, phone_number, comments, date_created, is_mobile, email, discount, prospect, created_by_me, sent, price_list, balance, credit, cutomer_father, customer_pictures, category, neighborhood, customer_tax_id, billable, visit_days, visit_interval, visit_schedule_end, visit_schedule_start, visit_frequency, favorite_picture_url, business_name, cfdi_use, fiscal_regimen, payment_forms, payment_methods, facturama_id, payment_type, payment_type_default, credit_days, effective_sale_threshold) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")

                // The first row is a header whose second column flags a complete update; it is
                // read once here and never bound as data. If the file is empty, readNext returns
                // null and this line throws before any row is written.
                val line = reader.readNext()[1]

                //If complete update is requested, disable all customers
                if (line.contains("TRUE")) {
                    Customer.disableAll()
                }

                var count = 0
                var nextLine: Array<String>? = reader.readNext()
                while (nextLine != null) {
                    // Columns map one to one, column n going to parameter n+1, so every row must
                    // have at least 46 fields in the statement's column order; a shorter row
                    // throws and leaves the open transaction without setTransactionSuccessful.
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

                    stat.execute()
                    stat.clearBindings()
                    count++
                    if (count > 3000) {
                        // The same 3001-row commit as for price lists; a failure later in the file
                        // keeps the batches already committed.
                        db.setTransactionSuccessful()
                        db.endTransaction()
                        db.beginTransaction()
                        count = 0
                    }

                    nextLine = reader.readNext()
                }

                db.setTransactionSuccessful()
                db.endTransaction()
                reader.close()

                val configurations = ConfigurationsManager.loadConfigurations()
                configurations.lastCustomerUpdate = Date()
                ConfigurationsManager.saveConfigurations(configurations)

                uiThread {
                    listener.invoke(true)
                }
            }
        }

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
                    // The listener takes a non-null list, so a null result from list() throws on
                    // the UI thread.
                    listener.invoke(list!!)
                }
            }
        }

        fun getPriceListsForShow(listener: (List<PriceList>) -> Unit) {
            doAsync {
                val list = PriceList.listForShow()
                uiThread {
                    // Same as above: a null from listForShow() throws here instead of reaching the
                    // listener.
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

        fun findCustomerByLocationAndNameFromDb(customer: Customer, listener: (Customer?) -> Unit) {
            doAsync {
                // The match uses coordinates and description together, so a customer that has
                // moved or been renamed is not found.
                val foundCustomer = Customer.findByLatitudeAndLongitudeAndDescription(customer.latitude, customer.longitude, customer.description)
                uiThread {
                    listener.invoke(foundCustomer)
                }
            }
        }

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

        /**
         * These helpers run their own task classes instead of doAsync, so which thread calls back
         * depends on those classes.
         */
        fun getAllCustomerSpotsFromDb(customerId: Long, listener: (ArrayList<Spot>) -> Unit) {
            GetAllCustomerSpotsAsync(customerId, listener).execute()
        }

        fun saveCustomerCoordinatesToDb(customer: Customer, listener: (Boolean) -> Unit) {
            SaveCustomerCoordinatesAsync(customer, listener).execute()
        }

        fun saveSpotsToDb(spotCsvFile: File) {
            SaveSpotCsvAsyncTask(spotCsvFile).execute()
        }

        fun savePriceCheckToDb(priceCheck: PriceCheck) {
            SavePriceCheckAsyncTask(priceCheck).execute()
        }

        fun getPriceCheckItemsFromDb(customerId: Long, ignoreProductIds: ArrayList<Long>, listener: (ArrayList<PriceCheckItem>) -> Unit) {
            PriceCheckItemsAsync(customerId, ignoreProductIds, listener).execute()
        }
    }
}
