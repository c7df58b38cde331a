package com.evvidor.handy.db

import android.os.AsyncTask
import com.evvidor.handy.activities.checkout.CheckOutContract
import com.evvidor.handy.activities.productscan.ProductScanContract
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetComment
import com.evvidor.handy.assetModule.model.AssetCommentPicture
import com.evvidor.handy.assetModule.model.AssetModel
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.delivery.DeliverySalesOrderItem
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.domain.util.Comment
import com.evvidor.handy.main.HomeContract
import com.evvidor.handy.main.MainMenuContract
import com.evvidor.handy.main.map.MapContract
import com.evvidor.handy.product.ProductDetailContract
import com.evvidor.handy.salesorder.models.ReturnRequest
import com.evvidor.handy.salesorder.models.SalesOrderItemPicture
import com.evvidor.handy.salesorder.product.ProductsListFragmentContract
import com.evvidor.handy.services.LogService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.util.ArrayList
import java.util.Calendar

class DbTaskManager : HomeContract.Db, ProductDetailContract.Db, MainMenuContract.Db,
        MapContract.Db, ScheduleVisitDialogContract.Db, ProductsListFragmentContract.Db, CheckOutContract.Db,
        ProductScanContract.Db, AssetScanContract.Db {

    // Helpers that run database work on a background thread and report results back to a listener on the UI thread.
    companion object {

        /**
         * The query runs in doAsync, and the listener is invoked through uiThread so it can touch
         * views.
         */
        fun getScheduledDeliveriesForCustomer(customerId: Long, listener: (dbDeliveries: List<Delivery>) -> Unit) {
            doAsync {
                val responseList = Delivery.getAllScheduledDeliveries(customerId)
                uiThread {
                    listener(responseList)
                }
            }
        }

        /**
         * The listener receives the boolean returned by the delete, on the UI thread.
         */
        fun deleteDeliveryPicturesWithId(deliveryPictureIdList: List<Long>, listener: (success: Boolean) -> Unit) {
            doAsync {
                val deleteStatus = DeliveryPicture.deletePicturesWithId(deliveryPictureIdList)
                uiThread {
                    listener(deleteStatus)
                }
            }
        }

        /**
         * The listener receives the boolean returned by the delete, on the UI thread.
         */
        fun deleteItemPicturesWithId(itemPictureIdList: List<Long>, listener: (success: Boolean) -> Unit) {
            doAsync {
                val deleteStatus = SalesOrderItemPicture.deletePicturesWithId(itemPictureIdList)
                uiThread {
                    listener(deleteStatus)
                }
            }
        }

        /**
         * Fire-and-forget: no listener is given, so the caller gets no signal when the customer is
         * disabled.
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
         * The count is computed in the background and handed to the listener on the UI thread.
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
         * Fire-and-forget background update with no completion callback.
         */
        fun updateAllQuantitiesToDoubleValues() {
            doAsync {
                DeliverySalesOrderItem.updateAllQuantitiesToDoubleValues()
            }
        }

        /**
         * Runs synchronously on the calling thread, unlike the listener-based helpers here, so the
         * caller chooses the thread.
         */
        fun getAllEnabledModels(): List<AssetModel> = AssetModel.getAllEnabledAssetModules()

        /**
         * Synchronous query on the calling thread. Note the argument order: model first, then
         * customer.
         */
        fun getAssetCountForModel(modelId: Long, customerId: Long): Int = Asset.countForModel(modelId, customerId)

        /**
         * Synchronous query on the calling thread. Customer id comes first, which is the reverse
         * of getAssetCountForModel.
         */
        fun findAllByCustomerAndModel(customerId: Long, modelId: Long): List<Asset> = Asset.findAllByCustomerAndModel(customerId, modelId)

        /**
         * The listener may receive null, so callers must handle a missing asset.
         */
        fun getAssetById(assetId: Long, listener: (Asset?) -> Unit) {
            doAsync {
                val asset = Asset.get(assetId)
                uiThread {
                    listener(asset)
                }
            }
        }

        /**
         * The listener may receive null, so callers must handle a missing serial number.
         */
        fun getAssetBySerialNumber(serial: String, listener: (Asset?) -> Unit) {
            doAsync {
                val asset = Asset.findBySerialNumber(serial)
                uiThread {
                    listener(asset)
                }
            }

        }

        /**
         * The listener may receive null, so callers must handle a missing bar code.
         */
        fun getAssetByBarCode(barCode: String, listener: (Asset?) -> Unit) {
            doAsync {
                val asset = Asset.findByBarCode(barCode)
                uiThread {
                    listener(asset)
                }
            }

        }

        /**
         * Synchronous query on the calling thread. Customer id comes before asset id.
         */
        fun findAllByAssetAndCustomer(customerId: Long, assetId: Long): List<AssetComment> = AssetComment.findAllByAssetAndCustomer(customerId, assetId)

        /**
         * Lists pictures returned by AssetCommentPicture.pendingUpload. The listener receives them
         * on the UI thread.
         */
        fun getPendingToSendToAmazonAssetCommentPictures(listener: (list: List<AssetCommentPicture>) -> Unit) {
            doAsync {
                val mList = AssetCommentPicture.pendingUpload()
                uiThread {
                    listener(mList)
                }
            }
        }

        /**
         * Lists pictures returned by AssetCommentPicture.pending. This is a different query from
         * pendingUpload.
         */
        fun getPendingAssetCommentPictures(listener: (list: List<AssetCommentPicture>) -> Unit) {
            doAsync {
                val mList = AssetCommentPicture.pending()
                uiThread {
                    listener(mList)
                }
            }
        }

        fun setCommentPictureAsSent(commentPictureId: Long, storageDir: File, listener: () -> Unit) {
            doAsync {
                val picture = AssetCommentPicture.get(commentPictureId)
                //remove it locally though!
                val path = picture.filePath

                // The stored file path is relative, so it is joined to storageDir to reach the
                // file on disk. A failed delete is only logged and does not stop the picture from
                // being marked as sent.
                if (!File(storageDir.path + "/" + path).delete()) {
                    LogService.log("Error deleting pictures after upload, file path: " + path, LogService.LogLevel.ERROR, LogService.LogCategory.ScheduledVisit)
                }
                // The sent flag is set and saved even when the local file could not be removed.
                // The listener runs only after the save has finished.
                picture.setSent(true)
                picture.save()
                uiThread {
                    listener()
                }
            }
        }

        fun deleteReturnRequestFromDb(returnRequestId: Long, listener: () -> Unit)
        {
            // Deletes the return request in the background and notifies the listener afterwards
            class DeleteReturnRequestAsyncTask(private val returnRequestId: Long, private val listener: () -> Unit) : AsyncTask<Unit, Unit, Unit>() {
                override fun doInBackground(vararg params: Unit) {
                    ReturnRequest.deleteWithId(returnRequestId)
                }

                override fun onPostExecute(result: Unit?) {
                    listener()
                }
            }

            val task = DeleteReturnRequestAsyncTask(returnRequestId, listener)
            task.execute()
        }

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
                val paymentMethod = PaymentMethod.getAllPaymentMethod()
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

        fun saveReturnRequest(returnRequest: ReturnRequest, listener: (registeredRequests: ReturnRequest?) -> Unit) {
            doAsync {
                // If save throws, the exception is caught and the listener receives null instead
                // of a saved request, so callers must handle a null result.
                try {
                    val returnRequestSaved = returnRequest.save()
                    uiThread {
                        listener(returnRequestSaved)
                    }
                } catch (e: Exception) {
                    listener(null)
                }
            }
        }

        /**
         * Fire-and-forget background delete with no completion callback.
         */
        fun deletePendingDeliveries() {
            doAsync {
                Delivery.deleteAllPendingUntilToday()
            }
        }

        /**
         * Runs on the IO dispatcher, so the caller suspends until every listed delivery has been
         * processed. An empty list deletes nothing.
         */
        suspend fun deleteCancelledDeliveries(arrayListDelivery: List<String>) = withContext(Dispatchers.IO) {
            for (documentId in arrayListDelivery) {
                // Each document id must be a decimal number. A non-numeric id makes toLong throw,
                // which ends the loop, and deliveries deleted before it stay deleted.
                val deliveryId = documentId.toLong()
                dbDeleteDelivery(deliveryId)
            }
        }

    }
}
