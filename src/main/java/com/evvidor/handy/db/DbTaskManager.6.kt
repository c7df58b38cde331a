package com.evvidor.handy.db

import android.location.Location
import android.os.AsyncTask
import com.evvidor.handy.activities.checkout.CheckOutContract
import com.evvidor.handy.activities.productscan.ProductScanContract
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract
import com.evvidor.handy.assetModule.model.AssetCommentPicture
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.customer.CustomerProduct
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.form.FormFingerprint
import com.evvidor.handy.domain.form.FormPicture
import com.evvidor.handy.domain.form.FormSignature
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.user.Zone
import com.evvidor.handy.main.HomeContract
import com.evvidor.handy.main.MainMenuContract
import com.evvidor.handy.main.map.MapContract
import com.evvidor.handy.product.ProductDetailContract
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.Promo
import com.evvidor.handy.salesorder.models.SalesOrderItemPicture
import com.evvidor.handy.salesorder.models.discount.GeneralQuantityDiscount
import com.evvidor.handy.salesorder.models.discount.ProductDiscount
import com.evvidor.handy.salesorder.models.product.PriceListItem
import com.evvidor.handy.salesorder.product.ProductsListFragmentContract
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.VisitService
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

/**
 * Static gateway to the database for the screens whose Db contracts it implements. Background
 * reads run off the main thread and deliver their results through uiThread callbacks, so listeners
 * may touch views.
 */
class DbTaskManager : HomeContract.Db, ProductDetailContract.Db, MainMenuContract.Db, MapContract.Db, ScheduleVisitDialogContract.Db, ProductsListFragmentContract.Db, CheckOutContract.Db, ProductScanContract.Db, AssetScanContract.Db {
    companion object {
        fun isInVisit(listener: (Boolean) -> Unit) {
            // The visit check runs off the main thread. The listener is then called on the UI
            // thread.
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
         * Runs synchronously on the calling thread. This method and the three lookups below should
         * be called from a background thread or from inside another doAsync block.
         */
        fun findCustomerProduct(product: Product?, customer: Customer?): CustomerProduct? {
            return CustomerProduct.findByProductAndCustomer(product, customer)
        }

        fun findGeneralQuantityDiscount(quantity: Double): GeneralQuantityDiscount? {
            return GeneralQuantityDiscount.discountForQuantity(quantity)
        }

        fun findProductDiscountByProduct(product: Product): ArrayList<ProductDiscount> {
            return ProductDiscount.findProductDiscountByProduct(product)
        }

        fun findPriceListItem(priceListId: Long, product: Product): PriceListItem? {
            return PriceListItem.findByPriceListIdAndId(priceListId, product.id)
        }

        fun getProductsFromCodeList(promoList: ArrayList<Promo>, listener: (ArrayList<Promo>) -> Unit) {
            doAsync {
                for (promo in promoList) {
                    // A failed lookup leaves that promo's product lists as they were, and the loop
                    // carries on with the next promo. One bad promo therefore does not empty the
                    // whole result.
                    try {
                        promo.rewardProductList = Product.getProductsForCodes(promo.rewardIdList)
                        promo.promoProductTriggerList = Product.getProductsForCodes(promo.promoProductTriggerIdList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The list is sorted in place, so the caller's list is reordered too. The listener
                // receives the same instance it passed in, not a copy.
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

        fun setCustomerPictureAsSent(customerPictureId: Long, storageDir: File, listener: () -> Unit) {
            doAsync {
                val customerPicture = CustomerPicture.get(customerPictureId)
                val customerPicturePath = customerPicture.filePath

                // A failed delete of the local file is only logged. The record is still marked
                // sent and removed, so an undeleted file stays orphaned on disk with no row
                // pointing to it.
                if (!File("${storageDir.path}/$customerPicturePath").delete()) {
                    LogService.log("Error deleting pictures after upload, file path: $customerPicturePath",
                            LogService.LogLevel.ERROR, LogService.LogCategory.ScheduledVisit)
                }
                // The sent flag is saved before the row is deleted. If the delete below throws,
                // the picture stays flagged as sent and is not retried as pending.
                customerPicture.sent = true
                customerPicture.save()

                CustomerPicture.delete(customerPicture.id)
                uiThread {
                    listener()
                }
            }
        }

        /**
         * Fire-and-forget: there is no listener, so callers cannot tell when the flag is saved.
         * Objects of any type not listed here are silently ignored.
         */
        fun setPictureAsSentToAmazon(pictureInstance: Any) {
            doAsync {
                // Each branch repeats the same two lines because these types share no common type
                // in this code that exposes sentToPictureUploader and save().
                if (pictureInstance is FormPicture) {
                    pictureInstance.sentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is FormSignature) {
                    pictureInstance.sentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is FormFingerprint) {
                    pictureInstance.sentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is DeliveryPicture) {
                    pictureInstance.sentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is Delivery) {
                    pictureInstance.sentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is SalesOrderItemPicture) {
                    pictureInstance.sentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is CustomerPicture) {
                    pictureInstance.sentToPictureUploader = true
                    pictureInstance.save()
                } else if (pictureInstance is AssetCommentPicture) {
                    pictureInstance.sentToPictureUploader = true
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

        fun getNearbyCustomers(location: Location, listener: (List<Customer>) -> Unit) {
            doAsync {
                // The search asks for 5 nearby customers from the given location.
                val closeCustomers = Customer.getNearbyCustomers(location, 5)
                uiThread {
                    listener(closeCustomers)
                }
            }
        }

        /**
         * maxResults defaults to 10. The results are copied into an ArrayList because the listener
         * contract requires that type.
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

        fun getFormsForCategory(categoryId: Long, listener: (ArrayList<Form>) -> Unit) {
            // Loads the forms of a customer category in the background and hands them to the listener on the UI thread
            class GetFormsFromCustomerCategoryAsyncTask(private val categoryId: Long, private val listener: (ArrayList<Form>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<Form>>() {
                override fun doInBackground(vararg params: Unit?): ArrayList<Form> {
                    return Form.findFormsByCategoryId(categoryId).toCollection(ArrayList())
                }

                override fun onPostExecute(result: ArrayList<Form>) {
                    listener(result)
                }
            }

            GetFormsFromCustomerCategoryAsyncTask(categoryId, listener).execute()
        }

        fun getFormPictureById(formPictureId: Long, listener: (FormPicture) -> Unit) {
            doAsync {
                // FormPicture.get is passed to the listener as a non-null FormPicture. An id with
                // no row is therefore not reported as null here.
                val formPicture = FormPicture.get(formPictureId)
                uiThread { listener(formPicture) }
            }
        }
    }
}
