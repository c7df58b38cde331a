package com.evvidor.handy.services

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.logEntries.android.logentries.logger.AndroidLogger
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import javax.net.ssl.SSLPeerUnverifiedException
import org.apache.http.conn.ConnectTimeoutException
import org.apache.http.conn.HttpHostConnectException

/**
 * High level Logging service
 * Error and Info messages are always sent to LogEntries.
 * Debug messages are sent to LogEntries only when debug logging is enabled.
 */
object LogService {

	private const val TAG = "LogService"

	private var logger: AndroidLogger? = null
	private var userName: String? = null
	private var userId: String? = null
	private var version: String? = null
	private var debugLoggingEnabled: Boolean = false

	/**
	 * DEPRECATED: Use log(message, logLevel, logCategory, exception) instead.
	 * Error logging custom message
	 * @param message [String] Message to be logged to LogEntries
	 */
	@Deprecated(
		"Error method deprecated",
		ReplaceWith("log(message: String, logLevel: LogLevel, logCategory: LogCategory, exception: Exception?)")
	)
	fun error(message: String) {
		initializeLogger()
		buildMessageAndLog(message, LogLevel.ERROR)
	}

	/**
	 * DEPRECATED: Use log(message, logLevel, logCategory, exception) instead.
	 * Error logging custom message
	 * @param message [String] Message to be logged to LogEntries
	 * @param ex [ Exception ] that we want to log if exists
	 */
	@Deprecated(
		"Error method deprecated",
		ReplaceWith("log(message: String, logLevel: LogLevel, logCategory: LogCategory, exception: Exception?)")
	)
	/**
	 * This is always logged as ERROR, but ignored network exceptions are still filtered out first.
	 */
	fun error(message: String, ex: Exception) {
		// Known network exceptions are skipped before the logger is touched, so they produce no
		// output at all.
		if (ignoreException(ex)) {
			return
		}

		initializeLogger()
		buildMessageAndLog(message, LogLevel.ERROR, exception = ex)
	}

	/**
	 * DEPRECATED: Use log(message, logLevel, logCategory, exception) instead.
	 * For Debug logging Custom Message
	 * @param tag [ TAG ] to show where the call was made for Android's Logging (Debugging)
	 * @param message [ String ] message to be logged to LogEntries
	 */
	@Deprecated(
		"Debug method deprecated",
		ReplaceWith("log(message: String, logLevel: LogLevel, logCategory: LogCategory, exception: Exception?)")
	)
	/**
	 * The tag is not used. Local output always uses this object's TAG.
	 */
	fun debug(tag: String, message: String) {
		initializeLogger()
		buildMessageAndLog(message, LogLevel.DEBUG)
	}

	/**
	 * DEPRECATED: Use log(message, logLevel, logCategory, exception) instead.
	 * For Debug logging Custom Message and Exception
	 * @param message [String] Message to be logged to LogEntries
	 * @param exception [Exception] to be logged to LogEntries
	 */
	@Deprecated(
		"Debug method deprecated",
		ReplaceWith("log(message: String, logLevel: LogLevel, logCategory: LogCategory, exception: Exception?)")
	)
	/**
	 * Unlike the ERROR variant, there is no ignore filter here, so every exception is logged at
	 * DEBUG.
	 */
	fun debug(message: String, exception: Exception) {
		initializeLogger()
		buildMessageAndLog(message, LogLevel.DEBUG, exception = exception)
	}

	/**
	 * DEPRECATED: Use log(message, logLevel, logCategory, exception) instead.
	 * For More specific Custom Logging
	 * @param message [String] Message to be logged to LogEntries
	 * @param logLevel [LogLevel] to show level of logging (i.e. Error, debug, etc.)
	 */
	@Deprecated(
		"Log method deprecated",
		ReplaceWith("log(message: String, logLevel: LogLevel, logCategory: LogCategory, exception: Exception?)")
	)
	/**
	 * The className, methodName and category arguments are not used. Only the message and level
	 * reach the output.
	 */
	fun log(message: String, className: String, methodName: String, logLevel: LogLevel, category: String = "") {
		initializeLogger()
		buildMessageAndLog(message, logLevel)
	}

	/**
	 * For More Custom Message Logging to LogEntries
	 * @param message [String] Message to be logged to LogEntries
	 * @param logLevel [LogLevel] to show level of logging (i.e. Error, Info, or Debug)
	 * @param logCategory [LogCategory] Message type to show filtering and better manipulation in LogEntries
	 */
	fun log(message: String, logLevel: LogLevel, logCategory: LogCategory) {
		initializeLogger()
		buildMessageAndLog(message, logLevel, logCategory = logCategory)
	}

	/**
	 * For More Custom Message Logging to LogEntries
	 * @param message [String] Message to be logged to LogEntries
	 * @param logLevel [LogLevel] to show level of logging (i.e. Error, Info, or Debug)
	 * @param logCategory [LogCategory] Message type to show filtering and better manipulation in LogEntries
	 * @param exception [Exception?] Optional param to log any exception
	 */
	fun log(message: String, logLevel: LogLevel, logCategory: LogCategory, exception: Exception? = null) {
		// Known network failures are dropped for INFO and ERROR, but DEBUG calls still log them.
		if (logLevel != LogLevel.DEBUG && ignoreException(exception)) {
			return
		}
		initializeLogger()
		buildMessageAndLog(message, logLevel, logCategory = logCategory, exception = exception)
	}

	/**
	 * For More Custom Message Logging to LogEntries
	 * @param message [String] Message to be logged to LogEntries
	 * @param logLevel [LogLevel] to show level of logging (i.e. Error, Info, or Debug)
	 * @param logCategory [LogCategory] Message type to show filtering and better manipulation in LogEntries
	 * @param exception [Exception?] Optional param to log any exception
	 * @param className [ String ] Where to show where the call was made in LogEntries
	 */
	fun log(className: String, message: String, logLevel: LogLevel, logCategory: LogCategory, exception: Exception? = null) {
		if (logLevel != LogLevel.DEBUG && ignoreException(exception)) {
			return
		}
		initializeLogger()
		buildMessageAndLog(message, logLevel, className = className, logCategory = logCategory, exception = exception)
	}

	/**
	 * Method takes information to log
	 * @param message [String] Message to be logged to LogEntries
	 * @param logLevel [LogLevel] to show level of logging (i.e. Error, Info, or Debug)
	 * @param className [ String ] Where to show where the call was made in LogEntries
	 * @param logCategory [LogCategory] Message type to show filtering and better manipulation in LogEntries
	 */
	private fun buildMessageAndLog(message: String, logLevel: LogLevel, className: String = "", logCategory: LogCategory? = null, exception: Exception? = null) {
		// Fields are joined as "key=value " pairs. Each optional field is left out when its source
		// is null or empty, for example "version=42 user=ana category=Visit message=...".
		var logMessage = ""
		if (version != null) {
			logMessage += "version=$version "
		}
		if (userName != null) {
			logMessage += "user=$userName "
		}
		if (userId != null) {
			logMessage += "userId=$userId "
		}
		// This tests userId, not the prefix itself, so the url field appears only once a valid
		// user has been loaded.
		if (userId != null) {
			logMessage += "url=${Constants.urlPrefix} "
		}
		if (logCategory != null) {
			logMessage += "category=${logCategory.name} "
		}
		if (className.isNotEmpty()) {
			logMessage += "class=$className "
		}
		val callerInfo = getCallerInfo()
		if (callerInfo != null) {
			logMessage += "$callerInfo "
		}
		logMessage += "message=$message "
		// LogEntries gets the stack trace appended; the local log gets the exception object instead
		var fullMessage = logMessage
		if (exception != null) {
			val errors = StringWriter()
			exception.printStackTrace(PrintWriter(errors))
			fullMessage += "exception=${exception.message}: $errors"
		}
		when (logLevel) {
			LogLevel.ERROR -> {
				// The logger is non-null here because every public entry point calls
				// initializeLogger first. A new caller of this method must do the same, or this
				// throws.
				logger!!.log("severity=ERROR, $fullMessage")
				LogInstrumentation.e(TAG, logMessage, exception)
			}
			LogLevel.INFO -> {
				logger!!.log("severity=INFO, $fullMessage")
				LogInstrumentation.i(TAG, logMessage, exception)
			}
			LogLevel.DEBUG -> {
				// Debug lines always reach the local log. They go to LogEntries only when the
				// user's configuration enables debug logging.
				LogInstrumentation.d(TAG, logMessage, exception)
				if (debugLoggingEnabled) {
					logger!!.log("severity=DEBUG, $fullMessage")
				}
			}
		}
	}

	/**
	 * Function to get Caller Info (Class Name, Method Name, Line Number)
	 */
	private fun getCallerInfo(): String? {
		// A fresh Throwable's trace starts inside this object, so frames of LogService and the
		// VolleyHelper companion are skipped to reach the first outside caller. A wrapper class
		// added in between would be reported as the caller instead.
		val stackTrace = Throwable().stackTrace
		val callerMethod = stackTrace.firstOrNull {
			it.className != LogService::class.java.name && it.className != VolleyHelper.Companion::class.java.name
		}

		return callerMethod?.let {
			val className = it.className
			"class=${className.substringAfterLast(".")} method=${it.methodName} lineNumber=${it.lineNumber}"
		}
	}

	/**
	 *  Calls to initialize/Setup Logging Service
	 */
	private fun initializeLogger() {
		// The logger is created once, on first use, and reused after that. The QA package name
		// selects a different token.
		if (logger == null) {
			logger =
				if (HandyApplication.appContext.packageName == "com.evvidor.handy.qa") {
					AndroidLogger.createInstance(
						HandyApplication.appContext, false, false, false, null,
						0,
						"YOUR_LOGENTRIES_QA_TOKEN",
						false
					)
				} else {
					AndroidLogger.createInstance(
						HandyApplication.appContext, false, false, false, null,
						0,
						"YOUR_LOGENTRIES_TOKEN",
						false
					)
				}
		}

		// Configurations are reloaded on every log call, so user fields and the debug flag follow
		// the latest login. When the user is not valid, the previous values are kept rather than
		// cleared.
		val configurations = ConfigurationsManager.loadConfigurations()
		if (configurations.isValidUser()) {
			userName = configurations.username
			userId = configurations.userId.toString()
			debugLoggingEnabled = configurations.isDebugLoggingEnabled()
		}

		// The version is read once. If the lookup fails it stays null, so the lookup is tried
		// again on the next call and the version field is left out until it succeeds.
		if (version == null) {
			try {
				val manager = HandyApplication.appContext.packageManager
				val info = manager.getPackageInfo(
					HandyApplication.appContext.packageName, 0
				)
				version = info.versionCode.toString()
			} catch (_: Exception) {
				LogInstrumentation.e(TAG, "Error getting app's version")
			}
		}
	}

	/**
	 * This refreshes only the user fields. The debug flag is left unchanged until the next log
	 * call.
	 */
	fun updateLoggedInUser() {
		val configurations = ConfigurationsManager.loadConfigurations()
		if (configurations.isValidUser()) {
			userName = configurations.username
			userId = configurations.userId.toString()
		}
	}

	/**
	 * Function to filter exceptions to ignore for logging.
	 */
	private fun ignoreException(ex: Exception?) : Boolean {
		if (ex == null) {
			return false
		}

		// The key is the package description followed by the full class name, matching how the
		// ignore list is built below. Both must use the same form or no exception will ever match.
		// Only exact classes match; subclasses of a listed type are still logged.
		val exceptionType = "${ex.javaClass.`package`!!}${ex.javaClass.name}"
		return exceptionTypesToIgnoreForLogging.contains(exceptionType)
	}

	/**
	 * UnknownHostException appears twice. The duplicate has no effect on the contains check.
	 */
	private val exceptionTypesToIgnoreForLogging = arrayListOf<String> (
		"${ConnectTimeoutException::class.java.`package`!!}${ConnectTimeoutException::class.java.name}",
		"${UnknownHostException::class.java.`package`!!}${UnknownHostException::class.java.name}",
		"${SSLPeerUnverifiedException::class.java.`package`!!}${SSLPeerUnverifiedException::class.java.name}",
		"${HttpHostConnectException::class.java.`package`!!}${HttpHostConnectException::class.java.name}",
		"${UnknownHostException::class.java.`package`!!}${UnknownHostException::class.java.name}"
	)

	/**
	 * Enum of what Logging Type you want to do
	 */
	enum class LogLevel {
		DEBUG,
		INFO,
		ERROR
	}

	/**
	 * Enum of different type of logging information you'd like to log
	 * Shows differentiation in LogEntries for filters
	 */
	enum class LogCategory {
		Customer,
		Visit,
		SalesOrder,
		ReturnOrder,
		SalesOrderType,
		Form,
		FormResponse,
		Question,
		Picture,
		Signature,
		Payment,
		ScheduledVisit,
		Location,
		Delivery,
		DeliveryResult,
		Product,
		ProductFamily,
		PriceList,
		Route,
		Discount,
		Inventory,
		Zone,
		Category,
		StandSpot,
		PriceCheck,
		UserEvent,
		Geofence,
		ManualSync,
		AlarmSync,
		PushSync,
		Misc,
		VolleyError,
		Job,
		Printer,
		AssetModel,
		Asset,
		AssetCustomer,
		ProductUnit,
		AssetComment,
		ReturnReason,
		UllageReason,
		Tax,
		PaymentForm,
		PaymentMethod,
		FiscalRegimen,
		CfdiUse,
		ReturnRequest
	}
}
