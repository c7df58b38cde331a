/*
 * Runs the post-login data sync as one long chain of steps, where each step is mostly started from
 * the success callback of the step before it, so the order of the methods below is the order in
 * which data is fetched. The same OnSyncListener is handed from step to step. A step usually first
 * reports a percentage and a localized message through onProgressUpdateInfo, then calls one
 * service. On a failure callback it ends the whole sync with onSyncFinished carrying an error
 * result, so no later step runs. Some steps read the stored configurations and skip ahead when a
 * flag is off, as for delivery data, recharge inventory and the payment and fiscal catalogue
 * steps. The final step, applyLatestConfigurations, does bookkeeping and is the only place that
 * reports success.
 */
package com.evvidor.handy.sync

import android.text.format.DateUtils
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.util.AppReview
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.domain.util.SauronLog
import com.evvidor.handy.firebase.HandyFcmListenerService
import com.evvidor.handy.services.CategoryService
import com.evvidor.handy.services.CommentService
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.DiscountService
import com.evvidor.handy.services.FormBuilderService
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.PriceListService
import com.evvidor.handy.services.ProductFamilyServiceCsv
import com.evvidor.handy.services.ProductService
import com.evvidor.handy.services.ProductUnitService
import com.evvidor.handy.services.ReturnRequestService
import com.evvidor.handy.services.SalesOrderService
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.services.TimelineService
import com.evvidor.handy.services.UserService
import com.evvidor.handy.services.VisitScheduleService
import com.evvidor.handy.services.VisitService
import com.evvidor.handy.services.ZoneService
import com.evvidor.handy.services.assetModule.AssetCommentServiceCsv
import com.evvidor.handy.services.assetModule.AssetCustomerServiceCsv
import com.evvidor.handy.services.assetModule.AssetModelServiceCsv
import com.evvidor.handy.services.assetModule.AssetServiceCsv
import com.evvidor.handy.services.delivery.DeliveryService
import com.evvidor.handy.services.facturama.CfdiUseServiceCsv
import com.evvidor.handy.services.facturama.FiscalRegimenServiceCsv
import com.evvidor.handy.services.facturama.PaymentFormServiceCsv
import com.evvidor.handy.services.facturama.PaymentMethodServiceCsv
import com.evvidor.handy.services.product.ReturnReasonService
import com.evvidor.handy.services.product.TaxServiceCsv
import com.evvidor.handy.util.CrispDataUtil
import com.evvidor.handy.util.OnSyncListener
import com.evvidor.handy.util.SyncProgress
import com.evvidor.handy.util.Util
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import org.json.JSONObject
import java.util.Date

/** Singleton class [LoginSyncManager] is responsible for synchronizing all data
 * needed to work on the Handy App.
 *
 * Success returns an [OperationResult] with isError false, if an error occurred
 * it also returns an OperationResult with the error message.
 *
 * It's a finite state machine where for each download that should be done there are
 * two things that should always exist.
 * The first one will be a function called 'downloadXXXX' this function
 * will handle the process of UPDATE-ing the progress information
 * to be displayed to the user, who is waiting for the Sync Screen to finish
 * updating all information.
 * And a listener (like [TaxServiceCsv.OnTaxDownloadedListener]) will allow
 * every service to notify the sync that an operation was either successful or not.
 *
 * If it was successful and there's more to download the internal FSM will move to
 * the next step or state.
 * If it's not, [OnSyncListener] will be notified with the error.
 *
 * */
internal object LoginSyncManager {

    //--------------------------------------------------------------------------------------------//
    // Entry point of the sync
    //--------------------------------------------------------------------------------------------//
    fun synchronize(onSyncListener: OnSyncListener) {
        // The caller learns the outcome only through onSyncListener.onSyncFinished. A failing step
        // sends an error result, and applyLatestConfigurations sends a success result once every
        // step has passed.
        activateSession(onSyncListener)
    }

    //--------------------------------------------------------------------------------------------//
    // Handy Server Requests, one per step of the sync
    //--------------------------------------------------------------------------------------------//

    private fun activateSession(onSyncListener: OnSyncListener) {
        // 3 percent is the first progress value. Values rise along the chain up to 98 in
        // applyLatestConfigurations, though several steps repeat an earlier value and some report
        // none at all.
        onSyncListener.onProgressUpdateInfo(SyncProgress(3,
                HandyApplication.appContext.getString(R.string.setting_up_synchronization)))
        // Nothing is done with any result of this call. The next step is invoked directly after it
        // rather than from a callback, so activation never ends the sync from here.
        HandyApiClient.activateSession()
        downloadUserConfigurations(onSyncListener)
    }

    private fun downloadUserConfigurations(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(5,
                HandyApplication.appContext.getString(R.string.configurations_message)))
        // This is the first step that can end the sync with an error. On success control moves on
        // to the customer download.
        UserService.updateUserConfigurations { result ->
            if (result.isError) {
                // Error results are rewrapped as a new OperationResult with isError true and the
                // same message. Every failure branch below follows this pattern, some of them
                // after logging.
                onSyncListener.onSyncFinished(OperationResult(true, result.message))
            }else{
                downloadCustomers(onSyncListener)
            }
        }
    }

    private fun downloadCustomers(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(10,
                HandyApplication.appContext.getString(R.string.customers_message)))
        // Both true flags are passed to the customer CSV update as they stand. onRequestSent
        // counts as success and leads to the delivery balance step.
        CustomerService.updateCustomerCsv(true, true, object : CustomerService.RequestListener {
            override fun onRequestSent() {
                downloadDeliveryBalance(onSyncListener)
            }

            override fun onErrorSendingRequest(operationResult: OperationResult) {
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    /**
     * Declared internal rather than private, so other code in the module can start the chain at
     * this step. It then runs from here to the end with the listener it passes in.
     */
    internal fun downloadDeliveryBalance(onSyncListener: OnSyncListener) {
        // Reuses the customers percentage and message, so the screen shows no change while this
        // request runs.
        onSyncListener.onProgressUpdateInfo(SyncProgress(10,
                HandyApplication.appContext.getString(R.string.customers_message)))

        DeliveryService.updateRemotelyPendingDeliveryBalance { operationResult ->
            if (operationResult.isError) {
                // The failure is logged at INFO under the Delivery category before the sync ends.
                // The later delivery results and deliveries steps end the sync without writing any
                // log entry.
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.Delivery)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            } else {
                downloadTaxes(onSyncListener)
            }
        }
    }

    private fun downloadTaxes(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(15,
                HandyApplication.appContext.getString(R.string.tax_message)))
        // Tax data is fetched next. onTaxDownloaded moves on to the product units, and the error
        // callback ends the sync.
        TaxServiceCsv.updateRemotely(object : TaxServiceCsv.OnTaxDownloadedListener {
            override fun onTaxDownloaded() {
                downloadProductsUnit(onSyncListener)
            }

            override fun onErrorDownloadingTax(operationResult: OperationResult?) {
                LogService.log(operationResult!!.message, LogService.LogLevel.INFO, LogService.LogCategory.Tax)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadProductsUnit(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(20,
                HandyApplication.appContext.getString(R.string.product_unit_message)))
        // The JSON passed to onResponse is not used here; its arrival alone moves the chain on to
        // the product families.
        ProductUnitService.updateRemotely(object : ProductUnitService.ProductUnitListener {
            override fun onResponse(jsonResult: JSONObject) {
                downloadProductFamilies(onSyncListener)
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log(errorMessage, LogService.LogLevel.INFO, LogService.LogCategory.ProductUnit)
                onSyncListener.onSyncFinished(OperationResult(true, errorMessage))
            }
        })
    }

    internal fun downloadProductFamilies(onSyncListener: OnSyncListener) {
        // Shares 20 percent with the unit step; only the message on screen changes.
        onSyncListener.onProgressUpdateInfo(SyncProgress(20,
                HandyApplication.appContext.getString(R.string.product_families_message)))
        ProductFamilyServiceCsv.updateRemotely(object : ProductFamilyServiceCsv.OnProductFamiliesDownloadedListener {
            override fun onProductFamiliesDownloaded() {
                downloadProducts(onSyncListener)
            }

            override fun onErrorDownloadingProductFamilies(operationResult: OperationResult) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.ProductFamily)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadProducts(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(25,
                HandyApplication.appContext.getString(R.string.products_message)))
        // On success the price lists come next, and progress jumps from 25 to 35 percent.
        ProductService.updateRemotely(object : ProductService.OnProductsDownloadedListener {
            override fun onProductsDownloaded() {
                downloadPriceLists(onSyncListener)
            }

            override fun onErrorDownloadingProducts(operationResult: OperationResult) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.Product)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadPriceLists(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(35,
                HandyApplication.appContext.getString(R.string.price_lists_message)))
        // Price-list failures are logged under the PriceList category before the error result is
        // sent.
        PriceListService.updatePriceLists(object : PriceListService.PriceListUpdateListener {
            override fun onPriceListUpdated() {
                downloadDiscountProducts(onSyncListener)
            }

            override fun onErrorUpdatingPriceList(operationResult: OperationResult) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.PriceList)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadDiscountProducts(onSyncListener: OnSyncListener) {
        // This step sends no progress update, so the screen keeps the price-list message at 35
        // percent while product discounts are fetched.
        DiscountService.updateProductDiscountRemotely(object : DiscountService.DiscountsUpdateListener {
            override fun onResponse(jsonResult: JSONObject) {
                downloadScheduledVisits(onSyncListener)
            }

            override fun onErrorResponse(errorMessage: String?) {
                // The nullable message is forced to non-null for LogService.log, while the
                // original value goes into the error result unchanged.
                LogService.log(errorMessage!!, LogService.LogLevel.INFO, LogService.LogCategory.Product)
                onSyncListener.onSyncFinished(OperationResult(true, errorMessage))
            }
        })
    }

    internal fun downloadScheduledVisits(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(40,
                HandyApplication.appContext.getString(R.string.schedule_visits_message)))
        // Scheduled visits lead on to the user zones. A failure is logged under the ScheduledVisit
        // category.
        VisitScheduleService.updateRemotely(object  : VisitScheduleService.OnVisitSchedulesDownloadedListener{
            override fun onVisitSchedulesDownloaded() {
                downloadUserZones(onSyncListener)
            }

            override fun onErrorDownloadingVisitSchedules(errorMessage: String) {
                LogService.log(errorMessage, LogService.LogLevel.INFO, LogService.LogCategory.ScheduledVisit)
                onSyncListener.onSyncFinished(OperationResult(true, errorMessage))
            }
        })
    }

    internal fun downloadUserZones(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(45,
                HandyApplication.appContext.getString(R.string.zones_message)))
        // The zone service reports through a single OperationResult callback, and isError picks
        // the branch.
        ZoneService.updateRemotely { operationResult ->
            if (operationResult.isError) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.Zone)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }else{
                downloadDiscounts(onSyncListener)
            }
        }
    }

    private fun downloadDiscounts(onSyncListener: OnSyncListener) {
        // DiscountService is called a second time in the chain: updateProductDiscountRemotely ran
        // earlier and updateRemotely runs here. Neither step shows progress, so the 45 percent
        // zones message stays on screen through both.
        DiscountService.updateRemotely { operationResult ->
            if (operationResult.isError) {
                LogService.log( operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.Discount)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }else {
                downloadSalesOrderTypes(onSyncListener)
            }
        }
    }

    private fun downloadSalesOrderTypes(onSyncListener: OnSyncListener) {
        // Sales order types also report no progress. On success the categories step moves the
        // display to 50 percent.
        SalesOrderService.updateRemotelySalesOrderTypes {operationResult ->
            if(operationResult.isError) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.SalesOrderType)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }else{
                downloadUserCategories(onSyncListener)
            }
        }
    }

    private fun downloadUserCategories(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(50,
                HandyApplication.appContext.getString(R.string.categories_message)))
        // On success the forms download follows and shows 55 percent.
        CategoryService.updateRemotely(object : CategoryService.OnCategoriesDownloadedListener {
            override fun onCategoriesDownloaded() {
                downloadAllForms(onSyncListener)
            }

            override fun onErrorDownloadingCategories(operationResult: OperationResult) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.Category)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadAllForms(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(55,
                HandyApplication.appContext.getString(R.string.forms_message)))
        // A successful form download leads to the delivery branch, which may or may not run its
        // two requests.
        FormBuilderService.downloadForms { operationResult ->
            if (operationResult.isError){
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.Form)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }else{
                downloadDeliveryResults(onSyncListener)
            }
        }
    }

    private fun downloadDeliveryResults(onSyncListener: OnSyncListener) {
        // The flag is read from ConfigurationsManager at this moment, not cached at the start of
        // the sync. When it is off, both delivery steps are skipped and no 70 or 72 is shown, so
        // progress jumps from 55 straight to 75.
        if(ConfigurationsManager.loadConfigurations().isDeliveriesEnabled){
            onSyncListener.onProgressUpdateInfo(SyncProgress(70,
                    HandyApplication.appContext.getString(R.string.deliveries_message)))
            // The false argument is passed to updateResults as is. On success the delivery list
            // itself is fetched next.
            DeliveryService.updateResults(false){ operationResult ->
                if (operationResult.isError) {
                    // Unlike most steps, delivery failures are not written to LogService before
                    // the sync ends.
                    onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
                }else{
                    downloadDeliveries(onSyncListener)
                }
            }
        } else {
            downloadVisitsResults(onSyncListener)
        }
    }

    private fun downloadDeliveries(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(72,
                HandyApplication.appContext.getString(R.string.deliveries_message)))
        DeliveryService.updateDeliveries { operationResult ->
            if (operationResult.isError)  {
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }else {
                downloadVisitsResults(onSyncListener)
            }
        }
    }

    /**
     * Both the delivery branch and the direct path from downloadDeliveryResults join here, so
     * visit results are always fetched.
     */
    private fun downloadVisitsResults(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(75,
                HandyApplication.appContext.getString(R.string.visits_message)))
        // On success control passes to the route type check, which has no progress update of its
        // own.
        VisitService.downloadVisitResults { operationResult ->
            if(operationResult.isError){
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }else{
                downloadRouteTypeCheckRouteTypeInventory(onSyncListener)
            }
        }
    }

    private fun downloadRouteTypeCheckRouteTypeInventory(onSyncListener: OnSyncListener) {
        // Runs on every sync, whatever the configuration. The service's callbacks decide whether
        // the inventory step follows or the sync ends.
        ProductService.checkRouteType(object : ProductService.OnCheckRouteTypeListener{
            override fun onRouteTypeCheckFinished() {
                downloadUserInventory(onSyncListener)
            }

            override fun onErrorRouteTypeCheck(errorMessage: String) {
                onSyncListener.onSyncFinished(OperationResult(true, errorMessage))
            }
        })
    }

    internal fun downloadUserInventory(onSyncListener: OnSyncListener) {
        // false is passed to processInventoryPush as is. On success the recharge step runs next.
        ProductService.processInventoryPush(false, object : ProductService.OnProcessInventoryPushListener {
            override fun onInventoryPushFinished() {
                downloadUserRecharges(onSyncListener)
            }

            override fun onErrorPushingInventory(errorMessage: String) {
                onSyncListener.onSyncFinished(
                        OperationResult(true, errorMessage))
            }
        })

    }

    internal fun downloadUserRecharges(onSyncListener: OnSyncListener) {
        val configurations = ConfigurationsManager.loadConfigurations()
        // With recharges off, no request is made and control goes straight to the
        // pending-inventory check.
        if(configurations.isHasRechargeActive) {
            // The recharge request reuses OnProcessInventoryPushListener, so
            // onInventoryPushFinished here means the recharge inventory request finished.
            ProductService.getUserRechargeInventory(object : ProductService.OnProcessInventoryPushListener {
                override fun onInventoryPushFinished() {
                   checkPendingInventoryLoad(onSyncListener)
                }

                override fun onErrorPushingInventory(errorMessage: String) {
                    onSyncListener.onSyncFinished(
                            OperationResult(true, errorMessage))
                }
            })
        } else {
            checkPendingInventoryLoad(onSyncListener)
        }
    }

    /**
     * Makes no request and has no failure branch. It may post a notification and then always
     * continues to the comments step.
     */
    internal fun checkPendingInventoryLoad(onSyncListener: OnSyncListener) {
        val configurations = ConfigurationsManager.loadConfigurations()
        // All three conditions must hold: routeType is not "NONE", the inventory is not open, and
        // userInventoryStatus is "RECEIVED". For example, routeType "NONE" never triggers the
        // notification, whatever the status.
        if (configurations.routeType != "NONE"
                && !configurations.isInventoryOpen
                && configurations.userInventoryStatus == "RECEIVED") {
            Util.newUserInventoryNotification("user_inventory_new")
        }
        downloadComments(onSyncListener)
    }

    private fun downloadComments(onSyncListener: OnSyncListener) {
        // Only onCommentsSent is overridden, so the chain goes on only through that callback, and
        // this step never ends the sync with an error.
        CommentService.updateRemotely(object : CommentService.CommentServiceResponseListener {
            override fun onCommentsSent() {
                // The store lookup fires only when the stored lastCheckVersion falls on a day
                // other than today on the device clock. Its result is not awaited, and the asset
                // models download starts right after.
                if (!DateUtils.isToday(ConfigurationsManager.loadConfigurations().lastCheckVersion.time)) {
                    HandyApiClient.getInfoFromPlayStore()
                }
                downloadAssetModels(onSyncListener)
            }
        })
    }

    internal fun downloadAssetModels(onSyncListener: OnSyncListener) {
        // The asset steps report 86 to 89 percent, and the return-request step after them repeats
        // 89.
        onSyncListener.onProgressUpdateInfo(SyncProgress(86,
                HandyApplication.appContext.getString(R.string.asset_models_message)))
        AssetModelServiceCsv.updateRemotely(object : AssetModelServiceCsv.OnAssetModelDownloadedListener {
            override fun onAssetModelsDownloaded() {
                downloadAsset(onSyncListener)
            }

            override fun onErrorDownloadingAssetModels(operationResult: OperationResult) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.AssetModel)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadAsset(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(87,
                HandyApplication.appContext.getString(R.string.asset_message)))
        // Assets are fetched after their models and before their comments and customer links. Each
        // failure is logged under its own Asset category.
        AssetServiceCsv.updateRemotely(object : AssetServiceCsv.OnAssetDownloadedListener {
            override fun onAssetsDownloaded() {
                downloadAssetComments(onSyncListener)
            }

            override fun onErrorDownloadingAssets(operationResult: OperationResult) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.Asset)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadAssetComments(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(88,
                HandyApplication.appContext.getString(R.string.asset_comment_message)))
        AssetCommentServiceCsv.updateRemotely(object : AssetCommentServiceCsv.OnAssetCommentDownloadedListener {
            override fun onAssetsCommentDownloaded() {
                downloadAssetCustomers(onSyncListener)
            }

            override fun onErrorDownloadingAssetComments(operationResult: OperationResult) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.AssetComment)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadAssetCustomers(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(89,
                HandyApplication.appContext.getString(R.string.asset_customer_message)))
        // On success the chain leaves the asset steps and moves on to the return requests.
        AssetCustomerServiceCsv.updateRemotely(object : AssetCustomerServiceCsv.OnAssetCustomerDownloadedListener {
            override fun onAssetsCustomerDownloaded() {
                downloadReturnRequests(onSyncListener)
            }

            override fun onErrorDownloadingAssetCustomers(operationResult: OperationResult) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.AssetCustomer)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadReturnRequests(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(89,
                HandyApplication.appContext.getString(R.string.return_requests_message)))
        // The return-request service answers with one OperationResult, and isError picks the
        // branch.
        ReturnRequestService.updateRemotely { operationResult ->
            if (operationResult.isError) {
                LogService.log(operationResult.message, LogService.LogLevel.INFO, LogService.LogCategory.ReturnRequest)
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }else{
                downloadReturnReason(onSyncListener)
            }
        }
    }

    private fun downloadReturnReason(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(90,
                HandyApplication.appContext.getString(R.string.return_reason_message)))
        // From this step to the end of the catalogue steps, failures end the sync without a
        // LogService entry.
        ReturnReasonService.updateRemotely(object : ReturnReasonService.ReturnReasonListener {
            override fun onResponse(jsonResult: JSONObject) {
                downloadFacturamaPaymentForm(onSyncListener)
            }

            override fun onErrorResponse(errorMessage: String?) {
                onSyncListener.onSyncFinished(OperationResult(true, errorMessage))
            }
        })
    }

    internal fun downloadFacturamaPaymentForm(onSyncListener: OnSyncListener) {
        // With the integration flag off, the four catalogue steps (91 to 97 percent) are skipped
        // and control jumps to the timeline. With it on, they run in order: payment form, payment
        // method, fiscal regime and CFDI use, then the timeline.
        if(ConfigurationsManager.loadConfigurations().isHasFacturamaIntegration) {
            onSyncListener.onProgressUpdateInfo(SyncProgress(91,
                    HandyApplication.appContext.getString(R.string.payment_form_message)))
            PaymentFormServiceCsv.updateRemotely(object : PaymentFormServiceCsv.OnPaymentFormDownloadedListener {
                override fun onPaymentFormDownloaded() {
                    downloadFacturamaPaymentMethod(onSyncListener)
                }

                override fun onErrorDownloadingPaymentForm(operationResult: OperationResult) {
                    onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
                }
            })
        } else {
            downloadUserTimeLine(onSyncListener)
        }
    }

    internal fun downloadFacturamaPaymentMethod(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(92,
                HandyApplication.appContext.getString(R.string.payment_method_message)))
        PaymentMethodServiceCsv.updateRemotely(object : PaymentMethodServiceCsv.OnPaymentMethodDownloadedListener {
            override fun onPaymentMethodDownloaded() {
                downloadFacturamaFiscalRegime(onSyncListener)
            }

            override fun onErrorDownloadingPaymentMethod(operationResult: OperationResult?) {
                // Only this listener's error parameter is nullable; the safe call puts a null
                // message into the result when no result is given.
                onSyncListener.onSyncFinished(OperationResult(true, operationResult?.message))
            }
        })
    }

    internal fun downloadFacturamaFiscalRegime(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(95,
                HandyApplication.appContext.getString(R.string.fiscal_regimen_message)))
        // Fiscal regimes are fetched after payment methods and before the CFDI use catalogue, at
        // 95 percent.
        FiscalRegimenServiceCsv.updateRemotely(object : FiscalRegimenServiceCsv.OnFiscalRegimenDownloadedListener {
            override fun onFiscalRegimenDownloaded() {
                downloadFacturamaCfdiUse(onSyncListener)
            }

            override fun onErrorDownloadingFiscalRegimen(operationResult: OperationResult) {
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadFacturamaCfdiUse(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(97,
                HandyApplication.appContext.getString(R.string.cfdi_use_message)))
        CfdiUseServiceCsv.updateRemotely(object : CfdiUseServiceCsv.OnCfdiUseDownloadedListener {
            override fun onCfdiUseDownloaded() {
                // Both the end of the catalogue branch and the skip path in
                // downloadFacturamaPaymentForm lead here.
                downloadUserTimeLine(onSyncListener)
            }

            override fun onErrorDownloadingCfdiUse(operationResult: OperationResult) {
                onSyncListener.onSyncFinished(OperationResult(true, operationResult.message))
            }
        })
    }

    internal fun downloadUserTimeLine(onSyncListener: OnSyncListener) {
        // No progress update is sent, so the screen keeps the last value shown while the timeline
        // loads. That value is 97, or 90 when the catalogue steps were skipped, until the final
        // step shows 98.
        TimelineService.updateRemotely(object : TimelineService.OnTimelineDownloadedListener {
            override fun onTimelineDownloaded() {
                applyLatestConfigurations(onSyncListener)
            }

            override fun onErrorDownloadingTimeline(errorMessage: String) {
                LogService.log(errorMessage, LogService.LogLevel.INFO, LogService.LogCategory.Misc)
                onSyncListener.onSyncFinished(OperationResult(true, errorMessage))
            }
        })
    }

    /**
     * The final step starts several follow-up actions, then reports success. No branch here sends
     * an error to the listener.
     */
    internal fun applyLatestConfigurations(onSyncListener: OnSyncListener) {
        onSyncListener.onProgressUpdateInfo(SyncProgress(98,
                HandyApplication.appContext.getString(R.string.finishing_syncing_data)))

        val configurations = ConfigurationsManager.loadConfigurations()
        // The picture is requested only when no stored path exists, so an already stored picture
        // is not fetched again on each sync.
        if (configurations.companyPicturePath.isEmpty()) {
            SessionService.downloadCompanyPicture()
        }

        // Registration with the server runs only when no token is stored in preferences.
        if (HandyFcmListenerService.getTokenFromPrefs(HandyApplication.appContext) == null) {
            HandyFcmListenerService.registerOnHandyServer()
        }

        val context = HandyApplication.appContext
        // Called on every sync, whether or not the location log below is enabled.
        CrispDataUtil.updateCrispData();
        if (configurations.isLocationLogEnabled) {
            // Builds one space-separated key=value line starting with a space, such as "
            // battery_level=80 has_gps_on=true ...". It is logged at INFO under Misc.
            val logMessage = (" battery_level=" + CrispDataUtil.getBatteryPercentage(context)
                    + " has_gps_on=" + Util.isLocationActive()
                    + " gps_provider_name=" + CrispDataUtil.getProviderName(context)
                    + " connected_to=" + CrispDataUtil.getConnectionType(context)
                    + " geospark_on=" + configurations.isGeoSparkEnabled)
            LogService.log(logMessage, LogService.LogLevel.INFO, LogService.LogCategory.Misc)
        }

        // Saved before the review and log uploads finish and before success is reported, so the
        // date is recorded whatever those uploads turn out to be.
        SessionService.saveLastSyncDate()

        // A review still marked unsent is retried here. It is cleared only when the server call
        // succeeds; a failure is logged and the review is kept for a later sync.
        val review = AppReview.getUnsentReview()
        if (review != null) {
            // The upload's callback is not awaited, so onSyncFinished below may run before this
            // request completes.
            HandyApiClient.sendAppReview(review) {
                if (it.isError) {
                    LogService.log("Error trying to send review again ${it.message}",
                            LogService.LogLevel.ERROR, LogService.LogCategory.Misc)
                } else {
                    AppReview.setUnsentReview(null)
                }
            }
        }

        // Any exception from building or sending this log is caught, so it cannot stop the success
        // report that follows.
        try{
            val timeOfSync = Date().time
            // companyId comes from a fresh load of the configurations, while user and company
            // names come from the snapshot loaded at the top of this method.
            val companyId = ConfigurationsManager.loadConfigurations().companyId.toLong()
            val log = SauronLog(null, configurations.userId, configurations.username, "Sync", timeOfSync, companyId, configurations.company)
            log.sendLogs(log.logs)
        }catch(e:Exception){
            // Logs the exception's message, or its toString when the message is null.
            LogInstrumentation.e("SauronException", e.message ?: e.toString())
        }
        // Success is reported with an empty message. This is the only call in the chain that
        // passes isError false.
        onSyncListener.onSyncFinished(OperationResult(false, ""))
    }
}
