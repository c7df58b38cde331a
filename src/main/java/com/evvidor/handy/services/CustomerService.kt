package com.evvidor.handy.services

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.util.OperationResult
import java.util.Date
import org.json.JSONObject

/**
 * Keeps the local customer table in step with the server: customers created on the device are
 * uploaded first, then the customer CSV is downloaded into the database.
 */
object CustomerService {

	interface RequestListener {
		fun onRequestSent()
		fun onErrorSendingRequest(operationResult: OperationResult)
	}

	fun updateRemotely() {
		updateRemotely(false, EmptyCustomerRequestListener())
	}

	fun updateRemotely(requestListener: RequestListener) {
		updateRemotely(false, requestListener)
	}

	/**
	 * Pending customers are uploaded before the download, so the CSV that follows already holds
	 * them. A failed upload ends here with the error and downloads nothing.
	 */
	fun updateRemotely(login: Boolean, requestListener: RequestListener) {
		uploadNewCustomers(login, {
			updateCustomerCsv(login, false, requestListener)
		}, { operationResult ->
			requestListener.onErrorSendingRequest(operationResult)
		})
	}

	/**
	 * Fire-and-forget update: the caller does not wait for it, and a failure is only logged.
	 */
	fun asyncUpdateRemotely() {
		updateRemotely(object : RequestListener {
			override fun onRequestSent() {
			}

			override fun onErrorSendingRequest(operationResult: OperationResult) {
				LogService.log("Error updating customers: " + operationResult.message,
					LogService.LogLevel.ERROR, LogService.LogCategory.Customer)
			}
		})
	}

	/**
	 * A remote sync asks for every customer (lastUpdate 0); otherwise only the ones changed since
	 * the last stored download. The listener hears back once the rows are saved.
	 */
	fun updateCustomerCsv(isFirstSync: Boolean, isRemoteSync: Boolean, requestListener: RequestListener) {
		val lastUpdate = if (isRemoteSync) Date(0).time
			else ConfigurationsManager.loadConfigurations().lastCustomerUpdate.time

		HandyApiClient.downloadCustomerCsvFile(lastUpdate.toString(), if (isFirstSync) 1L else 0L,
			CustomerCsvFileListener(requestListener))
	}

	/**
	 * Uploads one customer just created on the device, marks it as sent and downloads the customer
	 * CSV, so the stored row carries what the server assigned to it.
	 */
	fun uploadCustomer(customer: Customer, requestListener: RequestListener) {
		HandyApiClient.uploadNewCustomers(false, listOf(customer), { response ->
			val operationResult = checkUploadResponse(response)
			if (operationResult.isError) {
				requestListener.onErrorSendingRequest(operationResult)
			} else {
				customer.isSent = true
				DbTaskManager.saveCustomer(customer) {
					updateCustomerCsv(false, false, requestListener)
				}
			}
		}, { errorMessage ->
			requestListener.onErrorSendingRequest(OperationResult(true, errorMessage))
		})
	}

	fun uploadPendingCustomers(onDone: () -> Unit, onError: (OperationResult) -> Unit) {
		uploadNewCustomers(false, onDone, onError)
	}

	/**
	 * Upserts the customer row stored under id.
	 */
	fun createOrUpdate(customer: Customer, id: Long) {
		val db = DbManager.getInstance().writableDb
		val values = customer.getContentValues()
		values.put(Customer.TABLE_COLUMN_ID, id)

		val updated = db.update(Customer.TABLE_NAME, values, Customer.TABLE_COLUMN_ID + " = ?", arrayOf(id.toString()))
		if (updated == 0) {
			db.insert(Customer.TABLE_NAME, null, values)
		}
	}

	/**
	 * With nothing pending, onDone runs without a request. After a successful upload the uploaded
	 * customers are marked as sent.
	 */
	private fun uploadNewCustomers(isFirstSync: Boolean, onDone: () -> Unit, onError: (OperationResult) -> Unit) {
		DbTaskManager.findAllNewCustomers { customers ->
			if (customers.isEmpty()) {
				onDone()
				return@findAllNewCustomers
			}

			HandyApiClient.uploadNewCustomers(isFirstSync, customers, { response ->
				val operationResult = checkUploadResponse(response)
				if (operationResult.isError) {
					onError(operationResult)
				} else {
					customers.forEach { Customer.setSent(it.id) }
					onDone()
				}
			}, { errorMessage ->
				onError(OperationResult(true, errorMessage))
			})
		}
	}

	/**
	 * The upload reply is handed over unchecked, so its "error" flag is read here.
	 */
	private fun checkUploadResponse(response: JSONObject): OperationResult {
		if (response.optBoolean("error", false)) {
			val defaultMessage = HandyApplication.appContext.getString(R.string.error_send_customer)
			return OperationResult(true, response.optString("message", defaultMessage))
		}
		return OperationResult(false, "")
	}
}
