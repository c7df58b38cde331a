/*
 * Stores one Configurations object as flat key/value entries in a private SharedPreferences file
 * and rebuilds it from them. saveConfigurations writes each field under a key made of a literal
 * name followed by PREF_PREFIX_KEY, and loadConfigurations reads the same keys into a new object,
 * with a default for each key that is absent. updateConfigurations runs a load, a caller's change
 * and a save under the object's lock. clear empties this file and a second one, keeping one flag,
 * and clearLastUpdatedDates resets a fixed group of sync timestamps to the epoch and saves again.
 */
package com.evvidor.handy

import android.content.Context
import android.content.SharedPreferences
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.mission.standspots.Spot
import com.evvidor.handy.mission.standspots.Stand
import java.util.Date
import java.util.HashSet

object ConfigurationsManager {
    /**
     * The three OVER_CREDIT_LIMIT values are plain strings. loadConfigurations uses
     * OVER_CREDIT_LIMIT_NOTIFY as the default for both overCreditLimitPreSales and
     * overCreditLimitRouteSale. Nothing here checks that a stored string is one of the three, so
     * any other text is saved and loaded unchanged.
     */
    const val OVER_CREDIT_LIMIT_NOTHING: String = "NOTHING"
    const val OVER_CREDIT_LIMIT_BLOCK: String = "BLOCK"
    const val OVER_CREDIT_LIMIT_NOTIFY: String = "NOTIFY"
    /**
     * Name of the preferences file that save, load and clear all open. If it changes, entries
     * already stored stay in the old file and every load returns only defaults.
     */
    private const val PREFS_NAME = "com.evvidor.handy.ConfigurationsManager"
    /**
     * Appended after each field name, not placed before it: "userId" + PREF_PREFIX_KEY gives the
     * key "userIdprefix_". Save, load and clear must build exactly the same string, so changing
     * this value cuts off every stored entry.
     */
    private const val PREF_PREFIX_KEY = "prefix_"

    /**
     * Writes every field into a single editor, so all of them land together when apply() runs at
     * the end. A field that is not written here is not restored by loadConfigurations.
     * Holds the lock of [updateConfigurations], so no save lands between its load and its save.
     */
    @Synchronized
    fun saveConfigurations(configurations: Configurations){
        // The application context lets this run from any thread without an Activity. MODE_PRIVATE
        // limits the file to this app. The platform hands out one shared instance per file name
        // within the process, so this call and the one in loadConfigurations work on the same
        // in-memory data.
        val sharedPrefs = HandyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Nothing reaches the preferences until apply() at the end. If any getter below throws,
        // the editor is dropped and no field from this call is stored, not even the ones written
        // before the failure.
        val editor = sharedPrefs.edit()
        // The !! throws when userId is null, before anything is applied, so a Configurations with
        // no user id cannot be saved at all. An object from loadConfigurations always passes,
        // because a missing id loads as 0L rather than null.
        editor.putLong("userId" + PREF_PREFIX_KEY, configurations.userId!!)
        // With the Android editor, a null passed to putString removes the key, so the next load
        // returns that key's default. For example, a null name loads back as "", while a null
        // username loads back as null.
        editor.putString("name" + PREF_PREFIX_KEY, configurations.name)
        editor.putString("username" + PREF_PREFIX_KEY, configurations.username)
        editor.putString("password" + PREF_PREFIX_KEY, configurations.password)
        editor.putString("company" + PREF_PREFIX_KEY, configurations.company)
        editor.putString("role" + PREF_PREFIX_KEY, configurations.role)
        // This key is written from username, not from lastRememberedUsername. Each save therefore
        // overwrites it with the current username, or removes it when username is null, whatever
        // value was loaded into lastRememberedUsername.
        editor.putString("lastRememberedUsername" + PREF_PREFIX_KEY, configurations.username)
        // The key is "validUser", without the "is" of the property. loadConfigurations reads the
        // same spelling, and the two sides must stay in step when either one is renamed.
        editor.putBoolean("validUser" + PREF_PREFIX_KEY, configurations.isValidUser)
        // Dates are stored as epoch milliseconds through .time, and load wraps the number in Date
        // again, so Date(1500) is saved as 1500 and restored as Date(1500). Calling .time on a
        // null date throws before apply(), so every date field must be non-null for a save to
        // happen.
        editor.putLong("lastProductUpdate" + PREF_PREFIX_KEY, configurations.lastProductUpdate.time)
        editor.putLong("lastCustomerProductsUpdate" + PREF_PREFIX_KEY, configurations.lastCustomerProductsUpdate.time)
        editor.putLong("lastCustomerUpdate" + PREF_PREFIX_KEY, configurations.lastCustomerUpdate.time)
        editor.putLong("lastVisitUpdate" + PREF_PREFIX_KEY, configurations.lastVisitUpdate.time)
        editor.putLong("lastProductFamilyUpdate" + PREF_PREFIX_KEY, configurations.lastProductFamilyUpdate.time)
        editor.putString("gcmRegistrationId" + PREF_PREFIX_KEY, configurations.gcmRegistrationId)
        // Int, Long and Boolean keys must be read back with the matching getter. Reading
        // applicationVersion with getLong would throw ClassCastException, so changing a put type
        // here also means changing the load side and dealing with values already stored under the
        // old type.
        editor.putInt("applicationVersion" + PREF_PREFIX_KEY, configurations.applicationVersion)
        // This flag goes through the canCreateCustomers() method, and loadConfigurations restores
        // it with setCanCreateCustomers, not through a property. A rename must change both calls.
        editor.putBoolean("canCreateCustomers" + PREF_PREFIX_KEY, configurations.canCreateCustomers())
        editor.putString("bluetoothBarcodeScannerId" + PREF_PREFIX_KEY, configurations.bluetoothBarcodeScannerId)
        editor.putLong("lastFormBuilderUpdate" + PREF_PREFIX_KEY, configurations.lastFormBuilderUpdate.time)
        editor.putLong("lastVisitScheduleUpdate" + PREF_PREFIX_KEY, configurations.lastVisitScheduleUpdate.time)
        editor.putBoolean("debugLoggingEnabled" + PREF_PREFIX_KEY, configurations.isDebugLoggingEnabled)
        editor.putLong("lastGeneralQuantityDiscountUpdate" + PREF_PREFIX_KEY, configurations.lastGeneralQuantityDiscountUpdate.time)
        editor.putLong("lastProductUnitUpdate" + PREF_PREFIX_KEY, configurations.lastProductUnitUpdate.time)
        editor.putLong("lastSalesOrderTypeUpdate" + PREF_PREFIX_KEY, configurations.lastSalesOrderTypeUpdate.time)
        editor.putBoolean("fractionsInQuantityAllowed" + PREF_PREFIX_KEY, configurations.isFractionsInQuantityAllowed)
        editor.putBoolean("canUpdateCustomerLocation" + PREF_PREFIX_KEY, configurations.isCanUpdateCustomerLocation)
        editor.putLong("lastDeliveryUpdate" + PREF_PREFIX_KEY, configurations.lastDeliveryUpdate.time)
        editor.putLong("lastDeliveryResultUpdate" + PREF_PREFIX_KEY, configurations.lastDeliveryResultUpdate.time)
        editor.putBoolean("deliveriesEnabled" + PREF_PREFIX_KEY, configurations.isDeliveriesEnabled)
        editor.putBoolean("hideQrButton" + PREF_PREFIX_KEY, configurations.isHideQrButton)
        editor.putBoolean("mandatoryUpdateApp" + PREF_PREFIX_KEY, configurations.isMandatoryUpdateApp)
        editor.putBoolean("canChangeProductPriceMoreThanOnce" + PREF_PREFIX_KEY, configurations.isCanChangeProductPriceMoreThanOnce)
        editor.putBoolean("askIfDeliveryAddressDoesNotMatch" + PREF_PREFIX_KEY, configurations.isAskIfDeliveryAddressDoesNotMatch)
        editor.putBoolean("visitsEnabled" + PREF_PREFIX_KEY, configurations.isVisitsEnabled)
        editor.putBoolean("salesOrdersEnabled" + PREF_PREFIX_KEY, configurations.isSalesOrdersEnabled)
        editor.putBoolean("inventoryEnabled" + PREF_PREFIX_KEY, configurations.isInventoryEnabled)
        editor.putBoolean("formsEnabled" + PREF_PREFIX_KEY, configurations.isFormsEnabled)
        editor.putBoolean("salesOrderDiscountLabelEnabled" + PREF_PREFIX_KEY, configurations.isSalesOrderDiscountLabelEnabled)
        editor.putBoolean("productsEnabled" + PREF_PREFIX_KEY, configurations.isProductsEnabled)
        editor.putBoolean("picturesEnabled" + PREF_PREFIX_KEY, configurations.isPicturesEnabled)
        editor.putBoolean("customersEnabled" + PREF_PREFIX_KEY, configurations.isCustomersEnabled)
        editor.putBoolean("mapEnabled" + PREF_PREFIX_KEY, configurations.isMapEnabled)
        editor.putString("printer" + PREF_PREFIX_KEY, configurations.printer)
        editor.putBoolean("breadcrumbsEnabled" + PREF_PREFIX_KEY, configurations.isBreadcrumbsEnabled)
        editor.putBoolean("newCustomersAreMobile" + PREF_PREFIX_KEY, configurations.isNewCustomersAreMobile)
        editor.putString("currency" + PREF_PREFIX_KEY, configurations.currency)
        editor.putBoolean("canChangeProductPrice" + PREF_PREFIX_KEY, configurations.isCanChangeProductPrice)
        editor.putBoolean("paymentsEnabled" + PREF_PREFIX_KEY, configurations.isPaymentsEnabled)
        editor.putBoolean("packagesEnabled" + PREF_PREFIX_KEY, configurations.isPackagesEnabled)
        editor.putBoolean("sendAppsInfo" + PREF_PREFIX_KEY, configurations.isSendAppsInfo)
        editor.putString("remotePricesUrl" + PREF_PREFIX_KEY, configurations.remotePricesUrl)
        editor.putBoolean("showDialogAfterConfirmDelivery" + PREF_PREFIX_KEY, configurations.isShowDialogAfterConfirmDelivery)
        editor.putBoolean("showFormAfterConfirmDelivery" + PREF_PREFIX_KEY, configurations.isShowFormAfterConfirmDelivery)
        editor.putLong("lastCommentUpdate" + PREF_PREFIX_KEY, configurations.lastCommentUpdate.time)
        editor.putLong("loggedInSince" + PREF_PREFIX_KEY, configurations.loggedInSince.time)
        editor.putBoolean("canEditCustomer" + PREF_PREFIX_KEY, configurations.isCanEditCustomer)
        editor.putBoolean("canLogOut" + PREF_PREFIX_KEY, configurations.isCanLogOut)
        editor.putString("playStoreVersion" + PREF_PREFIX_KEY, configurations.playStoreVersion)
        editor.putString("playStoreUpdateDescription" + PREF_PREFIX_KEY, configurations.playStoreUpdateDescription)
        // playStoreLastPublished is already a Long, so it is stored and restored as a raw number
        // with no Date wrapping. A missing key loads as 0L.
        editor.putLong("playStoreLastPublished" + PREF_PREFIX_KEY, configurations.playStoreLastPublished)
        // The key "formUserPermissions" differs from the field name formPermissionIds. A null set
        // removes the key, and its load default is null, so formPermissionIds can come back null.
        // The two other sets default to an empty HashSet instead.
        editor.putStringSet("formUserPermissions" + PREF_PREFIX_KEY, configurations.formPermissionIds)
        editor.putBoolean("useHighResPictures" + PREF_PREFIX_KEY, configurations.isUseHighResPictures)
        editor.putBoolean("syncDeliveriesWithCustomers" + PREF_PREFIX_KEY, configurations.isSyncDeliveriesWithCustomers)
        // Keys are case-sensitive. This one begins with a capital S, and loadConfigurations reads
        // the same capitalised spelling, so the two must be changed together.
        editor.putBoolean("SendMailFormToCustomer" + PREF_PREFIX_KEY, configurations.isSendMailFormToCustomer)
        editor.putBoolean("signatureRequireName" + PREF_PREFIX_KEY, configurations.isSignatureRequireName)
        editor.putBoolean("breadcrumbsOfficeHours" + PREF_PREFIX_KEY, configurations.isBreadcrumbsOfficeHours)
        editor.putBoolean("enabledPrinterN5" + PREF_PREFIX_KEY, configurations.isEnabledPrinterN5)
        editor.putBoolean("printQuotes" + PREF_PREFIX_KEY, configurations.isPrintQuotes)
        editor.putBoolean("printTypeUnSentAsQuote" + PREF_PREFIX_KEY, configurations.isPrintTypeUnSentAsQuote)
        editor.putBoolean("canCaptureSalesOrderOnlyToCustomers" + PREF_PREFIX_KEY, configurations.isCanCaptureSalesOrderOnlyToCustomers)
        editor.putBoolean("canAddMoreThanCompanyInventoryPresale" + PREF_PREFIX_KEY, configurations.isCanAddMoreThanCompanyInventoryPresale)
        editor.putBoolean("canCreateSalesOrderPresale" + PREF_PREFIX_KEY, configurations.isCanCreateSalesOrderPresale)
        editor.putString("companyId" + PREF_PREFIX_KEY, configurations.companyId)
        editor.putLong("lastPriceListUpdate" + PREF_PREFIX_KEY, configurations.lastPriceListUpdate.time)
        editor.putBoolean("overCreditLimit" + PREF_PREFIX_KEY, configurations.isOverCreditLimit)
        editor.putBoolean("onlyCustomerPrices" + PREF_PREFIX_KEY, configurations.isOnlyCustomerPrices)
        editor.putBoolean("onlyFamilyEqualsSalesOrderType" + PREF_PREFIX_KEY, configurations.isOnlyFamilyEqualsSalesOrderType)
        editor.putBoolean("salesOrderModifiesBalance" + PREF_PREFIX_KEY, configurations.isSalesOrderModifiesBalance)
        editor.putString("urlCustomerDetails" + PREF_PREFIX_KEY, configurations.urlCustomerDetails)
        editor.putString("extras" + PREF_PREFIX_KEY, configurations.extras)
        editor.putBoolean("enableDiscountModification" + PREF_PREFIX_KEY, configurations.isEnableDiscountModification)
        editor.putBoolean("deliveryMustMatchAddress" + PREF_PREFIX_KEY, configurations.isDeliveryMustMatchAddress)
        editor.putBoolean("showUpdateDialog" + PREF_PREFIX_KEY, configurations.isShowUpdateDialog)
        editor.putString("salesOrderTicketSpecialData" + PREF_PREFIX_KEY, configurations.salesOrderTicketSpecialData)
        editor.putString("quoteTicketSpecialData" + PREF_PREFIX_KEY, configurations.quoteTicketSpecialData)
        editor.putString("quoteTicketSpecialDataBottomLine" + PREF_PREFIX_KEY, configurations.quoteTicketSpecialDataBottomLine)
        editor.putString("deliveryTicketSpecialData" + PREF_PREFIX_KEY, configurations.deliveryTicketSpecialData)
        editor.putString("deliveryTicketSpecialDataBottomLine" + PREF_PREFIX_KEY, configurations.deliveryTicketSpecialDataBottomLine)
        editor.putString("paymentTicketSpecialData" + PREF_PREFIX_KEY, configurations.paymentTicketSpecialData)
        editor.putString("paymentTicketSpecialDataBottomLine" + PREF_PREFIX_KEY, configurations.paymentTicketSpecialDataBottomLine)
        editor.putBoolean("printHandyInfo" + PREF_PREFIX_KEY, configurations.isPrintHandyInfo)
        editor.putLong("lastSync" + PREF_PREFIX_KEY, configurations.lastSync.time)
        editor.putLong("lastSyncLogErrorSend" + PREF_PREFIX_KEY, configurations.lastSyncLogErrorSend.time)
        editor.putString("syncedPrinterName" + PREF_PREFIX_KEY, configurations.syncedPrinterName)
        editor.putString("pendingFormResponse" + PREF_PREFIX_KEY, configurations.pendingFormResponse)
        // The pending-form ids are plain longs. A missing key loads as 0L, and the two
        // pending-form strings beside them load as "".
        editor.putLong("pendingFormVisitId" + PREF_PREFIX_KEY, configurations.pendingFormVisitId)
        editor.putString("pendingFormVisitComment" + PREF_PREFIX_KEY, configurations.pendingFormVisitComment)
        editor.putLong("pendingFormVisitResultId" + PREF_PREFIX_KEY, configurations.pendingFormVisitResultId)
        editor.putString("deviceId" + PREF_PREFIX_KEY, configurations.deviceId)
        // The stored key says "MacAddress" while the field is lastFingerprintScannerAddress. Only
        // the key string links save and load, and it loads as "" when absent.
        editor.putString("lastFingerprintScannerMacAddress" + PREF_PREFIX_KEY, configurations.lastFingerprintScannerAddress)
        // Unlike the other dates, lastCheckVersion has no zero default on load. A missing key
        // yields the current time.
        editor.putLong("lastCheckVersion" + PREF_PREFIX_KEY, configurations.lastCheckVersion.time)
        editor.putBoolean("canExceedUserInventory" + PREF_PREFIX_KEY, configurations.isCanExceedUserInventory)
        editor.putBoolean("hasSeenTour" + PREF_PREFIX_KEY, configurations.isHasSeenTour)
        // When these two keys are absent, load fills passwordTrail and usernameTrail with fixed
        // literal strings rather than null or "". A null value saved here removes the key, so the
        // literals come back on the next load.
        editor.putString("passwordTrail" + PREF_PREFIX_KEY, configurations.passwordTrail)
        editor.putString("usernameTrail" + PREF_PREFIX_KEY, configurations.usernameTrail)
        editor.putBoolean("isTrialSession" + PREF_PREFIX_KEY, configurations.isTrialSession)
        editor.putBoolean("canSaveAgenda" + PREF_PREFIX_KEY, configurations.isCanSaveAgenda)
        editor.putBoolean("sessionOpen" + PREF_PREFIX_KEY, configurations.isSessionOpen)
        // The key "savedPicturePaths" differs from the field cachedPicturesDataSet. When absent it
        // loads as an empty HashSet, never null.
        editor.putStringSet("savedPicturePaths" + PREF_PREFIX_KEY, configurations.cachedPicturesDataSet)
        editor.putString("dayTimestampCache" + PREF_PREFIX_KEY, configurations.dayTimestampCache)
        editor.putBoolean("isGoogleSession" + PREF_PREFIX_KEY, configurations.isGoogleSession)
        editor.putString("lastKnownLatitude" + PREF_PREFIX_KEY, configurations.lastKnownLatitude)
        editor.putString("lastKnownLongitude" + PREF_PREFIX_KEY, configurations.lastKnownLongitude)
        editor.putString("userInventoryStatus" + PREF_PREFIX_KEY, configurations.userInventoryStatus)
        editor.putBoolean("loginFinished" + PREF_PREFIX_KEY, configurations.isLoginFinished)
        editor.putString("geoSparkUser" + PREF_PREFIX_KEY, configurations.geoSparkUser)
        editor.putBoolean("geoSparkEnabled" + PREF_PREFIX_KEY, configurations.isGeoSparkEnabled)
        editor.putBoolean("locationLogEnabled" + PREF_PREFIX_KEY, configurations.isLocationLogEnabled)
        editor.putBoolean("mandatoryCustomerTaxId" + PREF_PREFIX_KEY, configurations.isMandatoryCustomerTaxId)
        editor.putBoolean("mandatoryEmail" + PREF_PREFIX_KEY, configurations.isMandatoryEmail)
        editor.putBoolean("mandatoryPhone" + PREF_PREFIX_KEY, configurations.isMandatoryPhone)
        editor.putLong("lastMissionUpdate" + PREF_PREFIX_KEY, configurations.lastMissionUpdate.time)
        editor.putLong("lastMissionScheduleUpdate" + PREF_PREFIX_KEY, configurations.lastMissionScheduleUpdate.time)
        editor.putLong("lastCustomerUploadUpdate" + PREF_PREFIX_KEY, configurations.lastCustomerUploadUpdate.time)
        editor.putLong("lastUserCustomerUpdate" + PREF_PREFIX_KEY, configurations.lastUserCustomerUpdate.time)
        editor.putString("profilePicturePath" + PREF_PREFIX_KEY, configurations.profilePicturePath)
        editor.putString("profilePictureUrl" + PREF_PREFIX_KEY, configurations.profilePictureUrl)
        // The key "preferredVisitTimes" differs from the field preferredVisitDataSet. Like the
        // picture set, it loads as an empty HashSet when absent.
        editor.putStringSet("preferredVisitTimes" + PREF_PREFIX_KEY, configurations.preferredVisitDataSet)
        editor.putBoolean("canEditCustomerLocation" + PREF_PREFIX_KEY, configurations.isCanEditCustomerLocation)
        editor.putBoolean("calendarIntegrationEnabled" + PREF_PREFIX_KEY, configurations.isCalendarIntegrationEnabled)
        editor.putInt("lastDbVersion" + PREF_PREFIX_KEY, configurations.lastDbVersion)
        editor.putString("uncompletedMissionResponse" + PREF_PREFIX_KEY, configurations.uncompletedMissionResponse)
        editor.putInt("productPercentageGoal" + PREF_PREFIX_KEY, configurations.productPercentageGoal)
        // The key is "userTags" and the field is tags. A missing key loads as "".
        editor.putString("userTags" + PREF_PREFIX_KEY, configurations.tags)
        editor.putBoolean("isCustomerPictureRecommendationDisplayed" + PREF_PREFIX_KEY, configurations.isCustomerPictureRecommendationDisplayed)
        editor.putString("profilePicturePath" + PREF_PREFIX_KEY, configurations.profilePicturePath)
        editor.putString("profilePictureUrl" + PREF_PREFIX_KEY, configurations.profilePictureUrl)
        editor.putBoolean("inventoryOpen" + PREF_PREFIX_KEY, configurations.isInventoryOpen)
        editor.putString("userType" + PREF_PREFIX_KEY, configurations.userType)
        // A missing printerType loads as -1, not 0, so a check for "no printer type stored" has to
        // look for -1.
        editor.putInt("printerType" + PREF_PREFIX_KEY, configurations.printerType)
        editor.putString("salesOrderTicketSpecialDataBottomLine" + PREF_PREFIX_KEY, configurations.salesOrderTicketSpecialDataBottomLine)
        editor.putString("workStartTime" + PREF_PREFIX_KEY, configurations.workStartTime)
        editor.putString("workEndTime" + PREF_PREFIX_KEY, configurations.workEndTime)
        editor.putString("workDays" + PREF_PREFIX_KEY, configurations.workDays)
        editor.putInt("visitDuration" + PREF_PREFIX_KEY, configurations.visitDuration)
        editor.putString("companyPicturePath" + PREF_PREFIX_KEY, configurations.companyPicturePath)
        editor.putBoolean("userCanChangeProspects" + PREF_PREFIX_KEY, configurations.isUserCanChangeProspects)
        // Stored under the same key that loadConfigurations reads for
        // isCanCaptureSalesOrderOnlyDuringVisit, with the default false there.
        editor.putBoolean("canCaptureSalesOrderOnlyDuringVisit" + PREF_PREFIX_KEY,
            configurations.isCanCaptureSalesOrderOnlyDuringVisit)
        editor.putString("lastVersionSentToCrisp" + PREF_PREFIX_KEY, configurations.lastVersionSentToCrisp)
        editor.putBoolean("productReturnsEnabled" + PREF_PREFIX_KEY, configurations.isProductReturnsEnabled)
        editor.putBoolean("printCompanyLogo" + PREF_PREFIX_KEY, configurations.isPrintCompanyLogo)
        editor.putBoolean("onlyCustomerListPrices" + PREF_PREFIX_KEY, configurations.isOnlyCustomerListPrices)
        // Both credit-limit modes are stored as free text. A missing or removed key loads as
        // OVER_CREDIT_LIMIT_NOTIFY, so saving null here turns the mode into NOTIFY on the next
        // load.
        editor.putString("overCreditLimitPreSales" + PREF_PREFIX_KEY, configurations.overCreditLimitPreSales)
        editor.putString("overCreditLimitRouteSale" + PREF_PREFIX_KEY, configurations.overCreditLimitRouteSale)
        editor.putBoolean("lockAppWithModifiedTime" + PREF_PREFIX_KEY, configurations.isLockAppWithModifiedTime)
        editor.putBoolean("crispEnabled" + PREF_PREFIX_KEY, configurations.isCrispEnabled)
        editor.putBoolean("highAccuracyLocationService" + PREF_PREFIX_KEY, configurations.isHighAccuracyLocationService)
        editor.putString("salesOrderForDeletion" + PREF_PREFIX_KEY, configurations.salesOrderForDeletion)
        // routeType is stored as free text. When absent it loads as "NONE", not "" or null.
        editor.putString("routeType" + PREF_PREFIX_KEY, configurations.routeType)
        editor.putBoolean("isTrialing" + PREF_PREFIX_KEY, configurations.isTrialing)
        // lastInventoryOpenDate is stored as milliseconds like the sync dates. Its load default is
        // an Int literal 0, which getLong takes as 0L.
        editor.putLong("lastInventoryOpenDate" + PREF_PREFIX_KEY, configurations.lastInventoryOpenDate.time)
        editor.putLong("lastDiscountProductUpdate" + PREF_PREFIX_KEY, configurations.lastDiscountProductUpdate.time)
        editor.putLong("lastAssetModelUpdate" + PREF_PREFIX_KEY, configurations.lastAssetModelUpdate.time)
        editor.putLong("lastAssetUpdate" + PREF_PREFIX_KEY, configurations.lastAssetUpdate.time)
        editor.putLong("lastAssetCustomerUpdate" + PREF_PREFIX_KEY, configurations.lastAssetCustomerUpdate.time)
        editor.putLong("lastAssetCommentUpdate" + PREF_PREFIX_KEY, configurations.lastAssetCommentUpdate.time)
        editor.putString("geoSparkGroup" + PREF_PREFIX_KEY, configurations.geoSparkGroup)
        editor.putBoolean("optionalAssetReview" + PREF_PREFIX_KEY, configurations.isOptionalAssetReview)
        editor.putLong("lastReturnReasonUpdate" + PREF_PREFIX_KEY, configurations.lastReturnReasonUpdate.time)
        editor.putLong("lastUllageReasonUpdate" + PREF_PREFIX_KEY, configurations.lastUllageReasonUpdate.time)
        editor.putBoolean("forceSelectedReturnReason" + PREF_PREFIX_KEY, configurations.isForceSelectedReturnReason)
        editor.putBoolean("salesOrdersReduceInventory" + PREF_PREFIX_KEY, configurations.isSalesOrdersReduceInventory)
        editor.putLong("lastTaxesUpdate" + PREF_PREFIX_KEY, configurations.lastTaxesUpdate.time)
        editor.putBoolean("showCustomerBalanceInSalesOrderTicket" + PREF_PREFIX_KEY,
            configurations.isShowCustomerBalanceInSalesOrderTicket)
        editor.putLong("lastPaymentFormUpdate" + PREF_PREFIX_KEY, configurations.lastPaymentFormUpdate.time)
        editor.putLong("lastPaymentMethodUpdate" + PREF_PREFIX_KEY, configurations.lastPaymentMethodUpdate.time)
        editor.putLong("lastFiscalRegimenUpdate" + PREF_PREFIX_KEY, configurations.lastFiscalRegimenUpdate.time)
        editor.putLong("lastCfdiUseUpdate" + PREF_PREFIX_KEY, configurations.lastCfdiUseUpdate.time)
        editor.putBoolean("hasFacturamaIntegration" + PREF_PREFIX_KEY, configurations.isHasFacturamaIntegration)
        editor.putBoolean("isSameRoute" + PREF_PREFIX_KEY, configurations.isSameRoute)
        editor.putBoolean("showDiscountPercentage" + PREF_PREFIX_KEY, configurations.isShowDiscountPercentage)
        editor.putBoolean("showUserCommentInTickets" + PREF_PREFIX_KEY, configurations.isShowUserCommentInTickets)
        // currentRouteId is a Long and loads as 0 when absent. customerGeoFence, on the next line,
        // is an Int and loads as 300.
        editor.putLong("currentRouteId" + PREF_PREFIX_KEY, configurations.currentRouteId)
        editor.putInt("customerGeoFence" + PREF_PREFIX_KEY, configurations.customerGeoFence)
        editor.putBoolean("hasAcceptedInventory" + PREF_PREFIX_KEY, configurations.isHasAcceptedInventory)
        editor.putBoolean("hasRechargeActive" + PREF_PREFIX_KEY, configurations.isHasRechargeActive)
        editor.putString("userCrispUuid" + PREF_PREFIX_KEY, configurations.userCrispUuid)
        editor.putBoolean("blockDeliveryOnOverCreditLimit" + PREF_PREFIX_KEY, configurations.isBlockDeliveryOnOverCreditLimit)
        editor.putBoolean("doubleConfirmationDelivery" + PREF_PREFIX_KEY, configurations.isDoubleConfirmationDelivery)
        editor.putBoolean("allowChangesOnPresaleRouteOpen" + PREF_PREFIX_KEY, configurations.isAllowChangesOnPresaleRouteOpen)
        editor.putBoolean("paymentsCanBeDeletedInMobileApp" + PREF_PREFIX_KEY, configurations.isPaymentsCanBeDeletedInMobileApp)
        editor.putBoolean("printSalesOrderTicketInAlphabeticalOrder" + PREF_PREFIX_KEY,
            configurations.isPrintSalesOrderTicketInAlphabeticalOrder)
        editor.putBoolean("loadCustomersForPromosInLogin" + PREF_PREFIX_KEY, configurations.isLoadCustomersForPromosInLogin)
        editor.putBoolean("deliveryPhotoRequired" + PREF_PREFIX_KEY, configurations.isDeliveryPhotoRequired)
        editor.putBoolean("allowReturnRequest" + PREF_PREFIX_KEY, configurations.isAllowReturnRequest)
        editor.putBoolean("allowReturnOrder" + PREF_PREFIX_KEY, configurations.isAllowReturnOrder)
        editor.putBoolean("forcePromoDeliveries" + PREF_PREFIX_KEY, configurations.isForcePromoDeliveries)
        editor.putBoolean("deliveryQuotePrintTotals" + PREF_PREFIX_KEY, configurations.isDeliveryQuotePrintTotals)
        editor.putBoolean("showPromoBreakdown" + PREF_PREFIX_KEY, configurations.isShowPromoBreakdown)
        editor.putBoolean("blockDeliveryReschedule" + PREF_PREFIX_KEY, configurations.isBlockDeliveryReschedule)
        editor.putBoolean("blockPaymentForCustomerCash" + PREF_PREFIX_KEY, configurations.isBlockPaymentForCustomerCash)
        editor.putBoolean("delivererCanEditCustomers" + PREF_PREFIX_KEY, configurations.isDelivererCanEditCustomers)
        // The key "finishPresaleTimeline" differs from the field finishPresaleTime. A missing key
        // loads as the string "23:59".
        editor.putString("finishPresaleTimeline" + PREF_PREFIX_KEY, configurations.finishPresaleTime)
        editor.putString("companyTimezone" + PREF_PREFIX_KEY, configurations.companyTimezone)
        editor.putBoolean("useCreditLimitForSalesOrders" + PREF_PREFIX_KEY, configurations.isUseCreditLimitForSalesOrders)
        editor.putBoolean("canCapturePaymentsOnlyDuringVisit" + PREF_PREFIX_KEY, configurations.isCanCapturePaymentsOnlyDuringVisit)
        editor.putBoolean("canCapturePaymentsOnlyOnRoute" + PREF_PREFIX_KEY, configurations.isCanCapturePaymentsOnlyOnRoute)
        // With the Android editor, apply() updates the in-memory preferences at once and writes to
        // disk in the background. A loadConfigurations in the same process right after this sees
        // the new values before the disk write ends. No write failure is reported to the caller.
        editor.apply()
    }

    /**
     * Builds a new Configurations on every call and fills it inside apply, so each caller gets its
     * own copy. Changing that copy stores nothing until it is passed to saveConfigurations. Every
     * key has an explicit default, so an empty or cleared file still gives a fully set object.
     */
    fun loadConfigurations(): Configurations = Configurations().apply {
        // The file name and mode match saveConfigurations, so this reads the same shared in-memory
        // data that the last apply() updated.
        val sharedPrefs: SharedPreferences = HandyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing id becomes 0L, so callers cannot tell "never saved" from a stored id of 0 by
        // this field alone.
        userId = sharedPrefs.getLong("userId" + PREF_PREFIX_KEY, 0L)
        // Defaults differ between fields of the same kind. name, company and role fall back to "",
        // while username, password and lastRememberedUsername fall back to null and can reach
        // callers as null.
        name = sharedPrefs.getString("name" + PREF_PREFIX_KEY, "")
        username = sharedPrefs.getString("username" + PREF_PREFIX_KEY, null)
        password = sharedPrefs.getString("password" + PREF_PREFIX_KEY, null)
        company = sharedPrefs.getString("company" + PREF_PREFIX_KEY, "")
        role = sharedPrefs.getString("role" + PREF_PREFIX_KEY, "")
        lastRememberedUsername = sharedPrefs.getString("lastRememberedUsername" + PREF_PREFIX_KEY, null)
        isValidUser = sharedPrefs.getBoolean("validUser" + PREF_PREFIX_KEY, false)
        // Each missing sync date becomes Date(0), the epoch, which is earlier than any real
        // timestamp. clearLastUpdatedDates uses the same value, so a reset field and a never-saved
        // field look the same.
        lastProductUpdate = Date(sharedPrefs.getLong("lastProductUpdate" + PREF_PREFIX_KEY, 0L))
        lastCustomerProductsUpdate = Date(sharedPrefs.getLong("lastCustomerProductsUpdate" + PREF_PREFIX_KEY, 0L))
        lastCustomerUpdate = Date(sharedPrefs.getLong("lastCustomerUpdate" + PREF_PREFIX_KEY, 0L))
        lastVisitUpdate = Date(sharedPrefs.getLong("lastVisitUpdate" + PREF_PREFIX_KEY, 0L))
        lastProductFamilyUpdate = Date(sharedPrefs.getLong("lastProductFamilyUpdate" + PREF_PREFIX_KEY, 0L))
        gcmRegistrationId = sharedPrefs.getString("gcmRegistrationId" + PREF_PREFIX_KEY, null)
        applicationVersion = sharedPrefs.getInt("applicationVersion" + PREF_PREFIX_KEY, 0)
        // Uses the setter that matches the canCreateCustomers() getter used on save. Like the
        // other flags, it loads as false when absent.
        setCanCreateCustomers(sharedPrefs.getBoolean("canCreateCustomers" + PREF_PREFIX_KEY, false))
        bluetoothBarcodeScannerId = sharedPrefs.getString("bluetoothBarcodeScannerId" + PREF_PREFIX_KEY, null)
        lastFormBuilderUpdate = Date(sharedPrefs.getLong("lastFormBuilderUpdate" + PREF_PREFIX_KEY, 0L))
        lastVisitScheduleUpdate = Date(sharedPrefs.getLong("lastVisitScheduleUpdate" + PREF_PREFIX_KEY, 0L))
        isDebugLoggingEnabled = sharedPrefs.getBoolean("debugLoggingEnabled" + PREF_PREFIX_KEY, false)
        lastGeneralQuantityDiscountUpdate = Date(sharedPrefs.getLong("lastGeneralQuantityDiscountUpdate" + PREF_PREFIX_KEY, 0L))
        lastProductUnitUpdate = Date(sharedPrefs.getLong("lastProductUnitUpdate" + PREF_PREFIX_KEY, 0L))
        lastSalesOrderTypeUpdate = Date(sharedPrefs.getLong("lastSalesOrderTypeUpdate" + PREF_PREFIX_KEY, 0L))
        isFractionsInQuantityAllowed = sharedPrefs.getBoolean("fractionsInQuantityAllowed" + PREF_PREFIX_KEY, false)
        isCanUpdateCustomerLocation = sharedPrefs.getBoolean("canUpdateCustomerLocation" + PREF_PREFIX_KEY, false)
        // The keys are read in a different order from the save. The order has no effect, because
        // each assignment reads only its own key, but a new field has to be added to both methods
        // by hand.
        isBreadcrumbsOfficeHours = sharedPrefs.getBoolean("breadcrumbsOfficeHours" + PREF_PREFIX_KEY, false)
        isEnabledPrinterN5 = sharedPrefs.getBoolean("enabledPrinterN5" + PREF_PREFIX_KEY, false)
        isPrintQuotes = sharedPrefs.getBoolean("printQuotes" + PREF_PREFIX_KEY, false)
        // Some flags default to true when absent, such as this one and the two after
        // canCaptureSalesOrderOnlyToCustomers. A fresh install or a cleared file starts with them
        // on, not off.
        isPrintTypeUnSentAsQuote = sharedPrefs.getBoolean("printTypeUnSentAsQuote" + PREF_PREFIX_KEY, true)
        isCanCaptureSalesOrderOnlyToCustomers = sharedPrefs.getBoolean("canCaptureSalesOrderOnlyToCustomers" + PREF_PREFIX_KEY, false)
        isCanAddMoreThanCompanyInventoryPresale = sharedPrefs.getBoolean("canAddMoreThanCompanyInventoryPresale" + PREF_PREFIX_KEY, true)
        isCanCreateSalesOrderPresale = sharedPrefs.getBoolean("canCreateSalesOrderPresale" + PREF_PREFIX_KEY, true)
        lastDeliveryUpdate = Date(sharedPrefs.getLong("lastDeliveryUpdate" + PREF_PREFIX_KEY, 0L))
        lastDeliveryResultUpdate = Date(sharedPrefs.getLong("lastDeliveryResultUpdate" + PREF_PREFIX_KEY, 0L))
        isDeliveriesEnabled = sharedPrefs.getBoolean("deliveriesEnabled" + PREF_PREFIX_KEY, false)
        // hideQrButton defaults to true, so with no stored value the flag reads as set.
        isHideQrButton = sharedPrefs.getBoolean("hideQrButton" + PREF_PREFIX_KEY, true)
        isMandatoryUpdateApp = sharedPrefs.getBoolean("mandatoryUpdateApp" + PREF_PREFIX_KEY, false)
        isCanChangeProductPriceMoreThanOnce = sharedPrefs.getBoolean("canChangeProductPriceMoreThanOnce" + PREF_PREFIX_KEY, false)
        isAskIfDeliveryAddressDoesNotMatch = sharedPrefs.getBoolean("askIfDeliveryAddressDoesNotMatch" + PREF_PREFIX_KEY, false)
        // The module switches from visitsEnabled to mapEnabled all default to true. A cleared file
        // therefore shows every one of them on until a saved configuration says otherwise.
        isVisitsEnabled = sharedPrefs.getBoolean("visitsEnabled" + PREF_PREFIX_KEY, true)
        isSalesOrdersEnabled = sharedPrefs.getBoolean("salesOrdersEnabled" + PREF_PREFIX_KEY, true)
        isInventoryEnabled = sharedPrefs.getBoolean("inventoryEnabled" + PREF_PREFIX_KEY, true)
        isFormsEnabled = sharedPrefs.getBoolean("formsEnabled" + PREF_PREFIX_KEY, true)
        isSalesOrderDiscountLabelEnabled = sharedPrefs.getBoolean("salesOrderDiscountLabelEnabled" + PREF_PREFIX_KEY, true)
        isProductsEnabled = sharedPrefs.getBoolean("productsEnabled" + PREF_PREFIX_KEY, true)
        isPicturesEnabled = sharedPrefs.getBoolean("picturesEnabled" + PREF_PREFIX_KEY, true)
        isCustomersEnabled = sharedPrefs.getBoolean("customersEnabled" + PREF_PREFIX_KEY, true)
        isMapEnabled = sharedPrefs.getBoolean("mapEnabled" + PREF_PREFIX_KEY, true)
        printer = sharedPrefs.getString("printer" + PREF_PREFIX_KEY, "")
        isBreadcrumbsEnabled = sharedPrefs.getBoolean("breadcrumbsEnabled" + PREF_PREFIX_KEY, true)
        isNewCustomersAreMobile = sharedPrefs.getBoolean("newCustomersAreMobile" + PREF_PREFIX_KEY, false)
        currency = sharedPrefs.getString("currency" + PREF_PREFIX_KEY, "")
        isCanChangeProductPrice = sharedPrefs.getBoolean("canChangeProductPrice" + PREF_PREFIX_KEY, false)
        // paymentsEnabled and packagesEnabled default to false, unlike the module switches just
        // above, so these start off on a fresh install.
        isPaymentsEnabled = sharedPrefs.getBoolean("paymentsEnabled" + PREF_PREFIX_KEY, false)
        isPackagesEnabled = sharedPrefs.getBoolean("packagesEnabled" + PREF_PREFIX_KEY, false)
        isSendAppsInfo = sharedPrefs.getBoolean("sendAppsInfo" + PREF_PREFIX_KEY, false)
        remotePricesUrl = sharedPrefs.getString("remotePricesUrl" + PREF_PREFIX_KEY, null)
        isShowDialogAfterConfirmDelivery = sharedPrefs.getBoolean("showDialogAfterConfirmDelivery" + PREF_PREFIX_KEY, false)
        isShowFormAfterConfirmDelivery = sharedPrefs.getBoolean("showFormAfterConfirmDelivery" + PREF_PREFIX_KEY, false)
        lastCommentUpdate = Date(sharedPrefs.getLong("lastCommentUpdate" + PREF_PREFIX_KEY, 0L))
        loggedInSince = Date(sharedPrefs.getLong("loggedInSince" + PREF_PREFIX_KEY, 0L))
        isCanEditCustomer = sharedPrefs.getBoolean("canEditCustomer" + PREF_PREFIX_KEY, false)
        isCanLogOut = sharedPrefs.getBoolean("canLogOut" + PREF_PREFIX_KEY, true)
        // A missing version loads as the literal "0.0000", not "", so code comparing versions
        // always gets a string in that shape when none was stored.
        playStoreVersion = sharedPrefs.getString("playStoreVersion" + PREF_PREFIX_KEY, "0.0000")
        playStoreUpdateDescription = sharedPrefs.getString("playStoreUpdateDescription" + PREF_PREFIX_KEY, "")
        playStoreLastPublished = sharedPrefs.getLong("playStoreLastPublished" + PREF_PREFIX_KEY, 0L)
        // With a null default, a missing key leaves formPermissionIds null. Callers must handle
        // null here, unlike cachedPicturesDataSet and preferredVisitDataSet.
        formPermissionIds = sharedPrefs.getStringSet("formUserPermissions" + PREF_PREFIX_KEY, null)
        isUseHighResPictures = sharedPrefs.getBoolean("useHighResPictures" + PREF_PREFIX_KEY, false)
        isSyncDeliveriesWithCustomers = sharedPrefs.getBoolean("syncDeliveriesWithCustomers" + PREF_PREFIX_KEY, false)
        // Reads the capitalised key written by saveConfigurations, and defaults to true when it is
        // absent.
        isSendMailFormToCustomer = sharedPrefs.getBoolean("SendMailFormToCustomer" + PREF_PREFIX_KEY, true)
        isSignatureRequireName = sharedPrefs.getBoolean("signatureRequireName" + PREF_PREFIX_KEY, true)
        companyId = sharedPrefs.getString("companyId" + PREF_PREFIX_KEY, "")
        lastPriceListUpdate = Date(sharedPrefs.getLong("lastPriceListUpdate" + PREF_PREFIX_KEY, 0L))
        isOverCreditLimit = sharedPrefs.getBoolean("overCreditLimit" + PREF_PREFIX_KEY, false)
        isOnlyCustomerPrices = sharedPrefs.getBoolean("onlyCustomerPrices" + PREF_PREFIX_KEY, false)
        isOnlyFamilyEqualsSalesOrderType = sharedPrefs.getBoolean("onlyFamilyEqualsSalesOrderType" + PREF_PREFIX_KEY, false)
        isSalesOrderModifiesBalance = sharedPrefs.getBoolean("salesOrderModifiesBalance" + PREF_PREFIX_KEY, false)
        urlCustomerDetails = sharedPrefs.getString("urlCustomerDetails" + PREF_PREFIX_KEY, "")
        extras = sharedPrefs.getString("extras" + PREF_PREFIX_KEY, "")
        isEnableDiscountModification = sharedPrefs.getBoolean("enableDiscountModification" + PREF_PREFIX_KEY, false)
        isDeliveryMustMatchAddress = sharedPrefs.getBoolean("deliveryMustMatchAddress" + PREF_PREFIX_KEY, false)
        isShowUpdateDialog = sharedPrefs.getBoolean("showUpdateDialog" + PREF_PREFIX_KEY, false)
        salesOrderTicketSpecialData = sharedPrefs.getString("salesOrderTicketSpecialData" + PREF_PREFIX_KEY, "")
        quoteTicketSpecialData = sharedPrefs.getString("quoteTicketSpecialData" + PREF_PREFIX_KEY, "")
        quoteTicketSpecialDataBottomLine = sharedPrefs.getString("quoteTicketSpecialDataBottomLine" + PREF_PREFIX_KEY, "")
        deliveryTicketSpecialData = sharedPrefs.getString("deliveryTicketSpecialData" + PREF_PREFIX_KEY, "")
        deliveryTicketSpecialDataBottomLine = sharedPrefs.getString("deliveryTicketSpecialDataBottomLine" + PREF_PREFIX_KEY, "")
        paymentTicketSpecialData = sharedPrefs.getString("paymentTicketSpecialData" + PREF_PREFIX_KEY, "")
        paymentTicketSpecialDataBottomLine = sharedPrefs.getString("paymentTicketSpecialDataBottomLine" + PREF_PREFIX_KEY, "")
        isPrintHandyInfo = sharedPrefs.getBoolean("printHandyInfo" + PREF_PREFIX_KEY, true)
        lastSync = Date(sharedPrefs.getLong("lastSync" + PREF_PREFIX_KEY, 0L))
        lastSyncLogErrorSend = Date(sharedPrefs.getLong("lastSyncLogErrorSend" + PREF_PREFIX_KEY, 0L))
        syncedPrinterName = sharedPrefs.getString("syncedPrinterName" + PREF_PREFIX_KEY, "")
        pendingFormResponse = sharedPrefs.getString("pendingFormResponse" + PREF_PREFIX_KEY, "")
        pendingFormVisitId = sharedPrefs.getLong("pendingFormVisitId" + PREF_PREFIX_KEY, 0L)
        pendingFormVisitComment = sharedPrefs.getString("pendingFormVisitComment" + PREF_PREFIX_KEY, "")
        pendingFormVisitResultId = sharedPrefs.getLong("pendingFormVisitResultId" + PREF_PREFIX_KEY, 0L)
        deviceId = sharedPrefs.getString("deviceId" + PREF_PREFIX_KEY, "")
        lastFingerprintScannerAddress = sharedPrefs.getString("lastFingerprintScannerMacAddress" + PREF_PREFIX_KEY, "")
        // Date().time is taken at the moment of loading, so each load of a file without this key
        // gives a different value, always the current time and never the epoch.
        lastCheckVersion = Date(sharedPrefs.getLong("lastCheckVersion" + PREF_PREFIX_KEY, Date().time))
        isCanExceedUserInventory = sharedPrefs.getBoolean("canExceedUserInventory" + PREF_PREFIX_KEY, false)
        isHasSeenTour = sharedPrefs.getBoolean("hasSeenTour" + PREF_PREFIX_KEY, false)
        // The trial credentials fall back to fixed literals, never null or "", so these two fields
        // always hold some text after a load.
        passwordTrail = sharedPrefs.getString("passwordTrail" + PREF_PREFIX_KEY, "TRIAL_PASSWORD")
        usernameTrail = sharedPrefs.getString("usernameTrail" + PREF_PREFIX_KEY, "trialuser@company.example")
        isTrialSession = sharedPrefs.getBoolean("isTrialSession" + PREF_PREFIX_KEY, false)
        isCanSaveAgenda = sharedPrefs.getBoolean("canSaveAgenda" + PREF_PREFIX_KEY, false)
        isSessionOpen = sharedPrefs.getBoolean("sessionOpen" + PREF_PREFIX_KEY, false)
        // When the key is missing, the empty HashSet passed here is returned as it is. When the
        // key exists, the platform returns its own set, which the SharedPreferences documentation
        // says callers must not modify, so in-place changes to cachedPicturesDataSet may alter
        // shared data.
        cachedPicturesDataSet = sharedPrefs.getStringSet("savedPicturePaths" + PREF_PREFIX_KEY, HashSet())
        dayTimestampCache = sharedPrefs.getString("dayTimestampCache" + PREF_PREFIX_KEY, "")
        isGoogleSession = sharedPrefs.getBoolean("isGoogleSession" + PREF_PREFIX_KEY, false)
        lastKnownLatitude = sharedPrefs.getString("lastKnownLatitude" + PREF_PREFIX_KEY, "")
        lastKnownLongitude = sharedPrefs.getString("lastKnownLongitude" + PREF_PREFIX_KEY, "")
        userInventoryStatus = sharedPrefs.getString("userInventoryStatus" + PREF_PREFIX_KEY, "")
        // loginFinished defaults to true, so a file without this key reads as a finished login.
        isLoginFinished = sharedPrefs.getBoolean("loginFinished" + PREF_PREFIX_KEY, true)
        geoSparkUser = sharedPrefs.getString("geoSparkUser" + PREF_PREFIX_KEY, "")
        isGeoSparkEnabled = sharedPrefs.getBoolean("geoSparkEnabled" + PREF_PREFIX_KEY, false)
        isLocationLogEnabled = sharedPrefs.getBoolean("locationLogEnabled" + PREF_PREFIX_KEY, false)
        // The three mandatory-field flags default to true, so with nothing stored, tax id, email
        // and phone all read as required.
        isMandatoryCustomerTaxId = sharedPrefs.getBoolean("mandatoryCustomerTaxId" + PREF_PREFIX_KEY, true)
        isMandatoryEmail = sharedPrefs.getBoolean("mandatoryEmail" + PREF_PREFIX_KEY, true)
        isMandatoryPhone = sharedPrefs.getBoolean("mandatoryPhone" + PREF_PREFIX_KEY, true)
        lastMissionUpdate = Date(sharedPrefs.getLong("lastMissionUpdate" + PREF_PREFIX_KEY, 0L))
        lastMissionScheduleUpdate = Date(sharedPrefs.getLong("lastMissionScheduleUpdate" + PREF_PREFIX_KEY, 0L))
        lastCustomerUploadUpdate = Date(sharedPrefs.getLong("lastCustomerUploadUpdate" + PREF_PREFIX_KEY, 0L))
        lastUserCustomerUpdate = Date(sharedPrefs.getLong("lastUserCustomerUpdate" + PREF_PREFIX_KEY, 0L))
        profilePicturePath = sharedPrefs.getString("profilePicturePath" + PREF_PREFIX_KEY, "")
        profilePictureUrl = sharedPrefs.getString("profilePictureUrl" + PREF_PREFIX_KEY, "")
        // Same rules as cachedPicturesDataSet: an empty HashSet when the key is missing, and the
        // platform's own set when it exists.
        preferredVisitDataSet = sharedPrefs.getStringSet("preferredVisitTimes" + PREF_PREFIX_KEY, HashSet())
        isCanEditCustomerLocation = sharedPrefs.getBoolean("canEditCustomerLocation" + PREF_PREFIX_KEY, true)
        isCalendarIntegrationEnabled = sharedPrefs.getBoolean("calendarIntegrationEnabled" + PREF_PREFIX_KEY, true)
        // lastDbVersion and productPercentageGoal are Ints that load as 0 when absent, so 0 cannot
        // be told apart from "never stored".
        lastDbVersion = sharedPrefs.getInt("lastDbVersion" + PREF_PREFIX_KEY, 0)
        uncompletedMissionResponse = sharedPrefs.getString("uncompletedMissionResponse" + PREF_PREFIX_KEY, "")
        productPercentageGoal = sharedPrefs.getInt("productPercentageGoal" + PREF_PREFIX_KEY, 0)
        tags = sharedPrefs.getString("userTags" + PREF_PREFIX_KEY, "")
        isCustomerPictureRecommendationDisplayed = sharedPrefs.getBoolean("isCustomerPictureRecommendationDisplayed" + PREF_PREFIX_KEY,
            false)
        profilePicturePath = sharedPrefs.getString("profilePicturePath" + PREF_PREFIX_KEY, "")
        profilePictureUrl = sharedPrefs.getString("profilePictureUrl" + PREF_PREFIX_KEY, "")
        isInventoryOpen = sharedPrefs.getBoolean("inventoryOpen" + PREF_PREFIX_KEY, false)
        // userType falls back to "SALES" when absent, so it is never "" or null after a load
        // unless a value was stored.
        userType = sharedPrefs.getString("userType" + PREF_PREFIX_KEY, "SALES")
        // -1 is the value for "nothing stored"; saveConfigurations writes back whatever Int the
        // field holds, including -1.
        printerType = sharedPrefs.getInt("printerType" + PREF_PREFIX_KEY, -1)
        salesOrderTicketSpecialDataBottomLine = sharedPrefs.getString("salesOrderTicketSpecialDataBottomLine" + PREF_PREFIX_KEY, "")
        workStartTime = sharedPrefs.getString("workStartTime" + PREF_PREFIX_KEY, "")
        workEndTime = sharedPrefs.getString("workEndTime" + PREF_PREFIX_KEY, "")
        workDays = sharedPrefs.getString("workDays" + PREF_PREFIX_KEY, "")
        // visitDuration loads as 0 when absent. The work time and day strings just above load as
        // "".
        visitDuration = sharedPrefs.getInt("visitDuration" + PREF_PREFIX_KEY, 0)
        companyPicturePath = sharedPrefs.getString("companyPicturePath" + PREF_PREFIX_KEY, "")
        isUserCanChangeProspects = sharedPrefs.getBoolean("userCanChangeProspects" + PREF_PREFIX_KEY, true)
        isCanCaptureSalesOrderOnlyDuringVisit = sharedPrefs.getBoolean("canCaptureSalesOrderOnlyDuringVisit" + PREF_PREFIX_KEY,
            false)
        lastVersionSentToCrisp = sharedPrefs.getString("lastVersionSentToCrisp" + PREF_PREFIX_KEY, "")
        isProductReturnsEnabled = sharedPrefs.getBoolean("productReturnsEnabled" + PREF_PREFIX_KEY, false)
        isPrintCompanyLogo = sharedPrefs.getBoolean("printCompanyLogo" + PREF_PREFIX_KEY, true)
        isOnlyCustomerListPrices = sharedPrefs.getBoolean("onlyCustomerListPrices" + PREF_PREFIX_KEY, false)
        // Both credit-limit modes default to OVER_CREDIT_LIMIT_NOTIFY, the constant declared at
        // the top of this object.
        overCreditLimitPreSales = sharedPrefs.getString("overCreditLimitPreSales" + PREF_PREFIX_KEY, OVER_CREDIT_LIMIT_NOTIFY)
        overCreditLimitRouteSale = sharedPrefs.getString("overCreditLimitRouteSale" + PREF_PREFIX_KEY, OVER_CREDIT_LIMIT_NOTIFY)
        isLockAppWithModifiedTime = sharedPrefs.getBoolean("lockAppWithModifiedTime" + PREF_PREFIX_KEY, true)
        isCrispEnabled = sharedPrefs.getBoolean("crispEnabled" + PREF_PREFIX_KEY, false)
        isHighAccuracyLocationService = sharedPrefs.getBoolean("highAccuracyLocationService" + PREF_PREFIX_KEY, false)
        salesOrderForDeletion = sharedPrefs.getString("salesOrderForDeletion" + PREF_PREFIX_KEY, "")
        // A missing route type loads as the literal "NONE".
        routeType = sharedPrefs.getString("routeType" + PREF_PREFIX_KEY, "NONE")
        isTrialing = sharedPrefs.getBoolean("isTrialing" + PREF_PREFIX_KEY, false)
        // The 0 default is an Int literal widened to Long for getLong, giving Date(0) like the
        // other missing dates.
        lastInventoryOpenDate = Date(sharedPrefs.getLong("lastInventoryOpenDate" + PREF_PREFIX_KEY, 0))
        lastAssetModelUpdate = Date(sharedPrefs.getLong("lastAssetModelUpdate" + PREF_PREFIX_KEY, 0L))
        lastAssetUpdate = Date(sharedPrefs.getLong("lastAssetUpdate" + PREF_PREFIX_KEY, 0L))
        lastAssetCustomerUpdate = Date(sharedPrefs.getLong("lastAssetCustomerUpdate" + PREF_PREFIX_KEY, 0L))
        lastAssetCommentUpdate = Date(sharedPrefs.getLong("lastAssetCommentUpdate" + PREF_PREFIX_KEY, 0L))
        lastDiscountProductUpdate = Date(sharedPrefs.getLong("lastDiscountProductUpdate" + PREF_PREFIX_KEY, 0L))
        isOptionalAssetReview = sharedPrefs.getBoolean("optionalAssetReview" + PREF_PREFIX_KEY, false)
        lastReturnReasonUpdate = Date(sharedPrefs.getLong("lastReturnReasonUpdate" + PREF_PREFIX_KEY, 0L))
        lastUllageReasonUpdate = Date(sharedPrefs.getLong("lastUllageReasonUpdate" + PREF_PREFIX_KEY, 0L))
        // forceSelectedReturnReason defaults to true, while the return-related flags below default
        // to false.
        isForceSelectedReturnReason = sharedPrefs.getBoolean("forceSelectedReturnReason" + PREF_PREFIX_KEY, true)
        isSalesOrdersReduceInventory = sharedPrefs.getBoolean("salesOrdersReduceInventory" + PREF_PREFIX_KEY, false)
        lastTaxesUpdate = Date(sharedPrefs.getLong("lastTaxesUpdate" + PREF_PREFIX_KEY, 0L))
        isShowCustomerBalanceInSalesOrderTicket = sharedPrefs.getBoolean("showCustomerBalanceInSalesOrderTicket" + PREF_PREFIX_KEY,
            false)
        isHasFacturamaIntegration = sharedPrefs.getBoolean("hasFacturamaIntegration" + PREF_PREFIX_KEY, false)
        lastPaymentFormUpdate = Date(sharedPrefs.getLong("lastPaymentFormUpdate" + PREF_PREFIX_KEY, 0L))
        lastPaymentMethodUpdate = Date(sharedPrefs.getLong("lastPaymentMethodUpdate" + PREF_PREFIX_KEY, 0L))
        lastFiscalRegimenUpdate = Date(sharedPrefs.getLong("lastFiscalRegimenUpdate" + PREF_PREFIX_KEY, 0L))
        lastCfdiUseUpdate = Date(sharedPrefs.getLong("lastCfdiUseUpdate" + PREF_PREFIX_KEY, 0L))
        isSameRoute = sharedPrefs.getBoolean("isSameRoute" + PREF_PREFIX_KEY, false)
        isShowDiscountPercentage = sharedPrefs.getBoolean("showDiscountPercentage" + PREF_PREFIX_KEY, false)
        isShowUserCommentInTickets = sharedPrefs.getBoolean("showUserCommentInTickets" + PREF_PREFIX_KEY, false)
        // currentRouteId loads as 0 when absent. The geofence on the next line loads as 300, the
        // only non-zero numeric default here apart from lastCheckVersion.
        currentRouteId = sharedPrefs.getLong("currentRouteId" + PREF_PREFIX_KEY, 0)
        customerGeoFence = sharedPrefs.getInt("customerGeoFence" + PREF_PREFIX_KEY, 300)
        isHasAcceptedInventory = sharedPrefs.getBoolean("hasAcceptedInventory" + PREF_PREFIX_KEY, false)
        isHasRechargeActive = sharedPrefs.getBoolean("hasRechargeActive" + PREF_PREFIX_KEY, false)
        userCrispUuid = sharedPrefs.getString("userCrispUuid" + PREF_PREFIX_KEY, "")
        isBlockDeliveryOnOverCreditLimit = sharedPrefs.getBoolean("blockDeliveryOnOverCreditLimit" + PREF_PREFIX_KEY, false)
        isDoubleConfirmationDelivery = sharedPrefs.getBoolean("doubleConfirmationDelivery" + PREF_PREFIX_KEY, false)
        isAllowChangesOnPresaleRouteOpen = sharedPrefs.getBoolean("allowChangesOnPresaleRouteOpen" + PREF_PREFIX_KEY, false)
        // paymentsCanBeDeletedInMobileApp defaults to true, unlike the other flags around it,
        // which default to false.
        isPaymentsCanBeDeletedInMobileApp = sharedPrefs.getBoolean("paymentsCanBeDeletedInMobileApp" + PREF_PREFIX_KEY, true)
        isPrintSalesOrderTicketInAlphabeticalOrder = sharedPrefs.getBoolean("printSalesOrderTicketInAlphabeticalOrder" + PREF_PREFIX_KEY,
            false)
        isLoadCustomersForPromosInLogin = sharedPrefs.getBoolean("loadCustomersForPromosInLogin" + PREF_PREFIX_KEY, false)
        isDeliveryPhotoRequired = sharedPrefs.getBoolean("deliveryPhotoRequired" + PREF_PREFIX_KEY, false)
        isForcePromoDeliveries = sharedPrefs.getBoolean("forcePromoDeliveries" + PREF_PREFIX_KEY, false)
        isAllowReturnRequest = sharedPrefs.getBoolean("allowReturnRequest" + PREF_PREFIX_KEY, false)
        isAllowReturnOrder = sharedPrefs.getBoolean("allowReturnOrder" + PREF_PREFIX_KEY, false)
        isDeliveryQuotePrintTotals = sharedPrefs.getBoolean("deliveryQuotePrintTotals" + PREF_PREFIX_KEY, false)
        isShowPromoBreakdown = sharedPrefs.getBoolean("showPromoBreakdown" + PREF_PREFIX_KEY, false)
        isBlockDeliveryReschedule = sharedPrefs.getBoolean("blockDeliveryReschedule" + PREF_PREFIX_KEY, false)
        isBlockPaymentForCustomerCash = sharedPrefs.getBoolean("blockPaymentForCustomerCash" + PREF_PREFIX_KEY, false)
        isDelivererCanEditCustomers = sharedPrefs.getBoolean("delivererCanEditCustomers" + PREF_PREFIX_KEY, false)
        // Read from the "finishPresaleTimeline" key that saveConfigurations writes for
        // finishPresaleTime, with "23:59" when absent.
        finishPresaleTime = sharedPrefs.getString("finishPresaleTimeline" + PREF_PREFIX_KEY, "23:59")
        // A missing company timezone defaults to the fixed string "America/Mexico_City".
        companyTimezone = sharedPrefs.getString("companyTimezone" + PREF_PREFIX_KEY, "America/Mexico_City")
        // The last three flags are read in a different order from the save. Each loads as false
        // when absent.
        isCanCapturePaymentsOnlyDuringVisit = sharedPrefs.getBoolean("canCapturePaymentsOnlyDuringVisit" + PREF_PREFIX_KEY, false)
        isCanCapturePaymentsOnlyOnRoute = sharedPrefs.getBoolean("canCapturePaymentsOnlyOnRoute" + PREF_PREFIX_KEY, false)
        isUseCreditLimitForSalesOrders = sharedPrefs.getBoolean("useCreditLimitForSalesOrders" + PREF_PREFIX_KEY, false)
    }

    /**
     * Loads the settings, applies [change] and saves them as one step. Every field is written
     * back, so a copy loaded before another thread's save and saved after it wipes what that save
     * stored (a download's date saved from a background thread wiped the new location user id
     * saved meanwhile on the main thread, which then found no id to start tracking with). The load
     * and the save hold the same lock as [saveConfigurations], so no other save lands in between.
     */
    @Synchronized
    fun updateConfigurations(change: (Configurations) -> Unit) {
        // Because updateConfigurations is @Synchronized, this load runs with the object's lock
        // already held, so no saveConfigurations can run between here and the save below.
        val configurations = loadConfigurations()
        // change runs while the lock is held. A slow change delays every other save, and a change
        // that throws skips the save, so the stored settings stay as they were.
        change(configurations)
        // saveConfigurations is @Synchronized on the same object. JVM monitors are reentrant, so
        // this thread enters it again without blocking.
        saveConfigurations(configurations)
    }

    /**
     * Uses the context it is given, not HandyApplication.appContext, and takes no lock. It clears
     * this object's preferences file and the separate "timeline_prefs" file.
     */
    fun clear(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).also {
            if(it != null){
                it.edit().apply {
                    // With the Android editor, clear() is applied before the other edits in the
                    // same editor, whatever order they were made in. The hasSeenTour put that
                    // follows therefore survives the clear.
                    clear()
                    // The tour stays marked as seen after clearing
                    putBoolean("hasSeenTour" + PREF_PREFIX_KEY, true)
                    // After this apply(), a load in the same process returns defaults for every
                    // key, except hasSeenTour, which reads true.
                    apply()
                }
            }
        }
        // The second file is emptied with no key kept. Only its name links it to whatever code
        // writes to it.
        context.getSharedPreferences("timeline_prefs", Context.MODE_PRIVATE).also {
            if(it != null){
                it.edit().apply {
                    clear()
                    apply()
                }
            }
        }
    }

    /**
     * Resets a fixed group of sync timestamps to the epoch and keeps every other field as loaded.
     * For example, lastVisitUpdate, lastPriceListUpdate and lastSync are not reset. It calls
     * loadConfigurations and saveConfigurations directly, not through updateConfigurations.
     */
    fun clearLastUpdatedDates(){
        loadConfigurations().apply {
            // Date(0) is the same value that loadConfigurations gives a missing date, so after the
            // save the reset fields read exactly as they would on a fresh install.
            val defaultDate = Date(0)
            lastCustomerUploadUpdate = defaultDate
            lastCustomerUpdate = defaultDate
            lastUserCustomerUpdate = defaultDate
            lastProductUpdate = defaultDate
            lastProductFamilyUpdate = defaultDate
            lastMissionUpdate = defaultDate
            lastDeliveryUpdate = defaultDate
            lastDeliveryResultUpdate = defaultDate
            lastAssetUpdate = defaultDate
            lastAssetModelUpdate = defaultDate
            lastAssetCustomerUpdate = defaultDate
            lastAssetCommentUpdate = defaultDate
            lastReturnReasonUpdate = defaultDate
            lastUllageReasonUpdate = defaultDate
            lastTaxesUpdate = defaultDate
            lastPaymentFormUpdate = defaultDate
            lastPaymentMethodUpdate = defaultDate
            lastFiscalRegimenUpdate = defaultDate
            lastCfdiUseUpdate = defaultDate

            // Stand and Spot get the same epoch date through their own saveLastUpdateDate. Both
            // calls run before this object is saved.
            Stand.saveLastUpdateDate(defaultDate)
            Spot.saveLastUpdateDate(defaultDate)

            // this is the loaded copy with the reset dates. Every other field is written back with
            // the value just loaded, so the only stored changes are the reset timestamps.
            saveConfigurations(this)
        }
    }

}
