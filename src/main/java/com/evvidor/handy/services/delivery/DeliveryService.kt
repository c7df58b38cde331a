package com.evvidor.handy.services.delivery

import android.content.ContentValues
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.AmazonS3Service
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryPendingBalance
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import java.util.Date
import kotlin.math.min
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Delivery sync with the server: downloads deliveries, delivery results and pending balances into
 * the database, and sends confirmed deliveries with their pictures and signatures. Listeners are
 * called on the main thread.
 */
object DeliveryService {

    private const val DELIVERY_PICTURES_BUCKET = "handy-classic-delivery-images"
    private const val DELIVERY_SIGNATURES_BUCKET = "handy-classic-delivery-signatures"

    fun interface DeliveryOperationListener {
        fun onFinished(operationResult: OperationResult)
    }

    /**
     * Saves the deliveries changed since the last update. A delivery finished on the device and
     * not sent yet keeps its local copy; one the server has as delivered is stored as sent.
     */
    @JvmStatic
    @JvmOverloads
    fun updateDeliveries(listener: DeliveryOperationListener? = null) {
        HandyApiClient.updateDeliveries(object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                doAsync {
                    val operationResult = saveDeliveries(jsonResult)
                    uiThread { listener?.onFinished(operationResult) }
                }
            }

            override fun onErrorResponse(errorMessage: String) {
                listener?.onFinished(OperationResult(true, errorMessage))
            }
        })
    }

    /**
     * With useLastUpdate false every result is downloaded again, not only the changed ones.
     */
    @JvmStatic
    fun updateResults(useLastUpdate: Boolean, listener: DeliveryOperationListener?) {
        HandyApiClient.updateDeliveryResults(useLastUpdate, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                doAsync {
                    val operationResult = saveDeliveryResults(jsonResult)
                    uiThread { listener?.onFinished(operationResult) }
                }
            }

            override fun onErrorResponse(errorMessage: String) {
                listener?.onFinished(OperationResult(true, errorMessage))
            }
        })
    }

    @JvmStatic
    fun updateAllResults() {
        updateResults(false, null)
    }

    /**
     * Sends the delivered, not yet sent deliveries one request at a time and marks each one sent
     * when the server accepts it. A failure does not stop the others; the listener gets the last
     * error message.
     */
    @JvmStatic
    fun sendConfirmedDeliveries(listener: DeliveryOperationListener?) {
        DbTaskManager.getNotSentDeliveries { deliveries ->
            sendNextConfirmedDelivery(ArrayList(deliveries), OperationResult(false, ""), listener)
        }
    }

    /**
     * Pictures and signatures go to S3 first; the ones already there are then registered on the
     * server. Nothing is sent without a signed-in user.
     */
    @JvmStatic
    fun asyncUploadPicturesRemotely() {
        if (ConfigurationsManager.loadConfigurations().password == null) return
        doAsync {
            for (picture in DeliveryPicture.pendingUpload()) {
                val file = picture.file
                AmazonS3Service.getInstance().uploadFileSync(file, DELIVERY_PICTURES_BUCKET, file.name, picture)
            }
            for (delivery in Delivery.deliveriesWithPendingSignaturesUpload) {
                val file = delivery.signatureFile
                AmazonS3Service.getInstance().uploadFileSync(file, DELIVERY_SIGNATURES_BUCKET, file.name, delivery)
            }

            val uploadedPictures = DeliveryPicture.pending()
            val uploadedSignatures = Delivery.deliveriesWithPendingSignatures
            uiThread {
                if (uploadedPictures.isNotEmpty()) uploadPicturesToWeb(uploadedPictures)
                if (uploadedSignatures.isNotEmpty()) uploadSignaturesToWeb(uploadedSignatures)
            }
        }
    }

    /**
     * Replaces every stored pending balance with the server's list, or keeps the old ones when the
     * list cannot be read.
     */
    @JvmStatic
    @JvmOverloads
    fun updateRemotelyPendingDeliveryBalance(listener: DeliveryOperationListener? = null) {
        val userId = ConfigurationsManager.loadConfigurations().userId ?: 0L
        HandyApiClient.downloadPendingDeliveryBalance(userId, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                doAsync {
                    val operationResult = savePendingDeliveryBalances(jsonResult)
                    uiThread { listener?.onFinished(operationResult) }
                }
            }

            override fun onErrorResponse(errorMessage: String) {
                listener?.onFinished(OperationResult(true, errorMessage))
            }
        })
    }

    /**
     * Applies a payment to the customer's pending balances, oldest delivery first, until the amount
     * runs out. For an edited payment only what it adds over the replaced one is applied, and the
     * deliveries the replaced one paid stay listed on the new one.
     */
    @JvmStatic
    fun savePaymentDeliveryLogAndCustomer(paymentLog: PaymentLog, customer: Customer, oldPaymentLog: PaymentLog?) {
        doAsync {
            oldPaymentLog?.let { old ->
                PaymentLog.getPaidDeliveryIds(old).forEach { deliveryId ->
                    if (!PaymentLog.isDeliveryPaid(paymentLog, deliveryId)) PaymentLog.addPaidDelivery(paymentLog, deliveryId)
                }
            }

            var remaining = paymentLog.amount - (oldPaymentLog?.amount ?: 0.0)
            for (pendingBalance in DeliveryPendingBalance.getAllForCustomer(customer.id)) {
                if (remaining <= 0.0) break
                val balance = pendingBalance.balance ?: 0.0
                if (balance <= 0.0 || pendingBalance.paymentStatus == DeliveryPendingBalance.PAYMENT_STATUS_PAID) continue

                val paid = min(remaining, balance)
                pendingBalance.balance = balance - paid
                pendingBalance.paymentStatus = if (balance - paid <= 0.0) DeliveryPendingBalance.PAYMENT_STATUS_PAID
                    else DeliveryPendingBalance.PAYMENT_STATUS_PARTIAL
                pendingBalance.paymentLogIds = listOfNotNull(pendingBalance.paymentLogIds?.takeIf { it.isNotEmpty() },
                    paymentLog.id.toString()).joinToString(",")
                pendingBalance.save()

                if (!PaymentLog.isDeliveryPaid(paymentLog, pendingBalance.id)) PaymentLog.addPaidDelivery(paymentLog, pendingBalance.id)
                remaining -= paid
            }
            customer.save()
        }
    }

    private fun sendNextConfirmedDelivery(pending: ArrayList<Delivery>, operationResult: OperationResult, listener: DeliveryOperationListener?) {
        if (pending.isEmpty()) {
            listener?.onFinished(operationResult)
            return
        }
        val delivery = pending.removeAt(0)
        HandyApiClient.sendConfirmedDeliveries(delivery, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                // A trial session answers without sending, so nothing is marked as sent.
                if (!jsonResult.optBoolean("is_trial", false)) delivery.markAsSent()
                sendNextConfirmedDelivery(pending, operationResult, listener)
            }

            override fun onErrorResponse(errorMessage: String) {
                operationResult.setError(true).setMessage(errorMessage)
                sendNextConfirmedDelivery(pending, operationResult, listener)
            }
        })
    }

    /**
     * The update date advances only when every delivery was read, so a failed one is asked for
     * again next time; the ones read are kept either way.
     */
    private fun saveDeliveries(response: JSONObject): OperationResult {
        if (response.optBoolean("is_trial", false)) return OperationResult(false, "")
        val deliveries = response.optJSONArray("deliveries") ?: JSONArray()
        var operationResult = OperationResult(false, "")

        for (i in 0 until deliveries.length()) {
            try {
                val delivery = Delivery(deliveries.getJSONObject(i))
                val storedDelivery = Delivery.get(delivery.id)
                if (storedDelivery?.deliveredDate != null && !storedDelivery.isSent) continue
                delivery.isSent = delivery.deliveredDate != null
                delivery.save()
            } catch (e: JSONException) {
                LogService.log("Error reading downloaded delivery", LogService.LogLevel.ERROR, LogService.LogCategory.Delivery, e)
                operationResult = OperationResult(true, e.message)
            }
        }

        if (!operationResult.isError) {
            ConfigurationsManager.updateConfigurations { it.lastDeliveryUpdate = Date() }
        }
        return operationResult
    }

    private fun saveDeliveryResults(response: JSONObject): OperationResult {
        if (response.optBoolean("is_trial", false)) return OperationResult(false, "")
        try {
            val results = response.optJSONArray("deliveryResults") ?: JSONArray()
            for (i in 0 until results.length()) {
                DeliveryResult(results.getJSONObject(i)).save()
            }
        } catch (e: JSONException) {
            LogService.log("Error reading downloaded delivery results", LogService.LogLevel.ERROR, LogService.LogCategory.Delivery, e)
            return OperationResult(true, e.message)
        }

        ConfigurationsManager.updateConfigurations { it.lastDeliveryResultUpdate = Date() }
        return OperationResult(false, "")
    }

    private fun savePendingDeliveryBalances(response: JSONObject): OperationResult {
        if (response.optBoolean("is_trial", false)) return OperationResult(false, "")
        val db = DbManager.getInstance().writableDb
        db.beginTransaction()
        try {
            val pendingBalances = response.optJSONArray("pendingDeliveries") ?: JSONArray()
            db.delete(DeliveryPendingBalance.TABLE_NAME, null, null)
            for (i in 0 until pendingBalances.length()) {
                DeliveryPendingBalance(pendingBalances.getJSONObject(i)).save()
            }
            db.setTransactionSuccessful()
        } catch (e: JSONException) {
            LogService.log("Error reading pending delivery balances", LogService.LogLevel.ERROR, LogService.LogCategory.Delivery, e)
            return OperationResult(true, e.message)
        } finally {
            db.endTransaction()
        }
        return OperationResult(false, "")
    }

    /**
     * Every picture the server does not list in "pictures_errors" is marked as sent.
     */
    private fun uploadPicturesToWeb(pictures: List<DeliveryPicture>) {
        HandyApiClient.uploadDeliveryPicturesToWeb(pictures, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                if (jsonResult.optBoolean("is_trial", false)) return
                val rejectedIds = rejectedIds(jsonResult)
                doAsync {
                    pictures.filterNot { rejectedIds.contains(it.id) }.forEach {
                        it.isSent = true
                        it.save()
                    }
                    DeliveryPicture.deleteOldAndSent()
                }
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log(errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
            }
        })
    }

    /**
     * Signatures are answered with the same "pictures_errors" list, by delivery id.
     */
    private fun uploadSignaturesToWeb(deliveries: List<Delivery>) {
        HandyApiClient.uploadDeliverySignaturesToWeb(deliveries, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                if (jsonResult.optBoolean("is_trial", false)) return
                val rejectedIds = rejectedIds(jsonResult)
                doAsync {
                    val db = DbManager.getInstance().writableDb
                    val values = ContentValues()
                    values.put(Delivery.TABLE_COLUMN_SIGNATURE_SENT, 1)
                    deliveries.filterNot { rejectedIds.contains(it.id) }.forEach {
                        db.update(Delivery.TABLE_NAME, values, Delivery.TABLE_COLUMN_ID + " = ?", arrayOf(it.id.toString()))
                    }
                    Delivery.deleteOldAndSentSignatures()
                }
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log(errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
            }
        })
    }

    private fun rejectedIds(response: JSONObject): Set<Long> {
        val errors = response.optJSONArray("pictures_errors") ?: return emptySet()
        return (0 until errors.length()).map { errors.getLong(it) }.toSet()
    }
}
