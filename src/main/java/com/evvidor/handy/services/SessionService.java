/*
 * Synchronizes the app's data with the server through a chain of static steps. Each step reports a
 * percentage and a message to the OnSyncListener, starts one remote update, and calls the next
 * step from that update's success or error callback. The logout and login flags and an
 * OperationResult travel down the chain. Failures inside the chain don't stop it: many are logged
 * or marked on the result, and some error callbacks hand on their own result instead. The last
 * step calls onSyncFinished. Session flags live in a private session_prefs file, and each getter
 * falls back to a value in Configurations.
 */
package com.evvidor.handy.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Debug;
import android.text.format.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.Constants;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.api.HandyApiClient;
import com.evvidor.handy.domain.Configurations;
import com.evvidor.handy.domain.Visit;
import com.evvidor.handy.domain.VisitResult;
import com.evvidor.handy.domain.user.User;
import com.evvidor.handy.domain.util.AppReview;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.domain.util.SauronLog;
import com.evvidor.handy.firebase.HandyFcmListenerService;
import com.evvidor.handy.main.MainMenuActivity;
import com.evvidor.handy.mission.StandSpotService;
import com.evvidor.handy.services.assetModule.AssetCommentServiceCsv;
import com.evvidor.handy.services.assetModule.AssetCustomerServiceCsv;
import com.evvidor.handy.services.assetModule.AssetModelServiceCsv;
import com.evvidor.handy.services.assetModule.AssetServiceCsv;
import com.evvidor.handy.services.delivery.DeliveryService;
import com.evvidor.handy.services.facturama.CfdiUseServiceCsv;
import com.evvidor.handy.services.facturama.FiscalRegimenServiceCsv;
import com.evvidor.handy.services.facturama.PaymentFormServiceCsv;
import com.evvidor.handy.services.facturama.PaymentMethodServiceCsv;
import com.evvidor.handy.services.product.ReturnReasonService;
import com.evvidor.handy.services.product.TaxServiceCsv;
import com.evvidor.handy.services.tasks.CloseSessionTask;
import com.evvidor.handy.sync.SyncWorkerUtil;
import com.evvidor.handy.util.CrispDataUtil;
import com.evvidor.handy.util.OnSyncListener;
import com.evvidor.handy.util.SyncProgress;
import com.evvidor.handy.util.Util;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import kotlin.Unit;

import org.json.JSONObject;

public class SessionService {

    /**
     * Pending intent for the location alarm. When it is non-null, disableLocationAlarms cancels it
     * in AlarmManager, cancels it on its own, and then sets it to null, so a second call does
     * nothing.
     */
    private static PendingIntent trackLocationPendingIntent;

    /**
     * Keys in the session_prefs file. Each getter below reads its key with a Configurations value
     * as the default, so that value applies until the key is first written or after
     * clearPreferences removes it.
     */
    private static String LAST_SYNC_DATE_KEY = "lastSyncDate";
    private static String IS_SESSION_OPEN_KEY = "isSessionOpen";
    private static String IS_LOGIN_FINISHED_KEY = "isLoginFinished";
    private static String IS_TRIAL_SESSION_KEY = "isTrialSession";

    /**
     * Only creates a CloseSessionTask and keeps no reference to it, so closing relies on the
     * task's constructor alone to start the work. The listener receives close progress and the
     * final result. This overload also passes a message, and synchronizeEverything passes a string
     * key here when validation fails.
     */
    public static void closeSession(boolean cleanData, String message, final CloseSessionTask.OnSessionCloseListener onSessionCloseListener) {
        new CloseSessionTask(cleanData, message, onSessionCloseListener);
    }

    /**
     * Same as the overload above, but the task gets no message.
     */
    public static void closeSession(boolean cleanData, final CloseSessionTask.OnSessionCloseListener onSessionCloseListener) {
        new CloseSessionTask(cleanData, onSessionCloseListener);
    }


    /**
     * Cancels the held location alarm, if there is one. Any exception is logged and swallowed, so
     * callers never see a failure from this method.
     */
    public static void disableLocationAlarms() {
        try {
            AlarmManager alarmManager = (AlarmManager) HandyApplication.Companion.getAppContext().getSystemService(Context.ALARM_SERVICE);
            if (trackLocationPendingIntent != null) {
                alarmManager.cancel(trackLocationPendingIntent);
                trackLocationPendingIntent.cancel();
                trackLocationPendingIntent = null;
            }
        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al desactivar alarmas de ubicación", ex);
        }
    }

    /**
     * Returns the next moment the clock reads hours:minutes:seconds. Example: at 18:30, asking for
     * 8, 0, 0 sets today 08:00:00; that is before now, so 24 hours are added and tomorrow 08:00:00
     * is returned. At 07:00 the same call returns today 08:00:00 unchanged. Milliseconds are not
     * reset and keep the current value.
     */
    private static Calendar createHandyCalendar(int hours, int minutes, int seconds) {
        Calendar current = Calendar.getInstance();
        Calendar result = Calendar.getInstance();
        result.set(Calendar.HOUR_OF_DAY, hours);
        result.set(Calendar.MINUTE, minutes);
        result.set(Calendar.SECOND, seconds);
        if (current.after(result)) {
            result.add(Calendar.HOUR, 24);
        }
        return result;
    }

    /**
     * Entry point of a sync run. Without stored credentials it finishes at once with a non-error
     * result. On login it skips the credential check and goes straight to activateSession.
     * Otherwise it first validates the stored user with the server, and onSyncFinished is called
     * when the chain ends or the session close completes.
     */
    public static void synchronizeEverything(final boolean logout, boolean isLogin, final OnSyncListener onSyncListener) {
        // The toast appears only while a debugger is attached.
        if (Debug.isDebuggerConnected()) {
            NotificationService.Toast("DEBUG: Sincronizando");
        }

        // Starts as a non-error result with an empty message; the first steps mark their errors on
        // it.
        final OperationResult mainOperationResult = new OperationResult(false, "");

        // No stored username or password means no session. Nothing is synced, and the listener
        // gets the non-error result right away.
        if (!isSessionOpen()) {
            onSyncListener.onSyncFinished(mainOperationResult);
            return;
        }

        // At login the credentials were just accepted, so the server validation is skipped.
        if (isLogin) {
            activateSession(logout, isLogin, mainOperationResult, onSyncListener);
            return;
        }

        Context appContext = HandyApplication.Companion.getAppContext();

        // Builds a user from the stored credentials for the server check below.
        Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();
        User user = new User();
        user.setUsername(configurations.getUsername());
        user.setPassword(configurations.getPassword());

        // Reports 1% before the validation request.
        onSyncListener.onProgressUpdateInfo(new SyncProgress(1, appContext.getString(R.string.validation_message)));

        // The rest of the run continues from this callback.
        UserService.validateUser(user, validationResult -> {
            String errorCode = validationResult.getErrorCode();
            // Only an error whose code is in the configured list ends the run. Any other
            // validation failure, including one without a code, falls through to activateSession
            // and the sync goes on.
            if (validationResult.isError() && errorCode != null && Constants.INSTANCE.getUserValidationErrorList().contains(errorCode)) {
                // During logout the run just ends with a fresh OperationResult, and the session is
                // not closed from here.
                if (logout) {
                    onSyncListener.onSyncFinished(new OperationResult());
                } else {
                    // Closes the session without cleaning data and forwards the close progress to
                    // the sync listener. When the close is done it reports a fresh
                    // OperationResult, not mainOperationResult.
                    closeSession(false, "logout_by_user_validation_error_message", new CloseSessionTask.OnSessionCloseListener() {
                        @Override
                        public void onSessionClosed(String tag, OperationResult result) {
                            onSyncListener.onSyncFinished(new OperationResult());
                        }

                        @Override
                        public void onClosingSessionProgressUpdate(SyncProgress progress) {
                            onSyncListener.onProgressUpdateInfo(progress);
                        }
                    });
                }
            } else {
                activateSession(logout, isLogin, mainOperationResult, onSyncListener);
            }
        });
    }

    /**
     * Reports 3% and activates the API client session before the first data step. The activate
     * call takes no callback, so the chain continues as soon as it returns.
     */
    private static void activateSession(boolean logout, boolean login, OperationResult mainOperationResult, OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(3, HandyApplication.Companion.getAppContext().getString(R.string.setting_up_synchronization)));

        HandyApiClient.INSTANCE.activateSession();
        syncUserConfigurations(logout, login, mainOperationResult, onSyncListener);
    }

    /**
     * Reports 5%. On logout the remote configuration update is skipped, and customers are synced
     * next with logout fixed to true.
     */
    private static void syncUserConfigurations(final boolean logout, final boolean login, final OperationResult mainOperationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(5, HandyApplication.Companion.getAppContext().getString(R.string.configurations_message)));

        if (logout) {
            //Al hacer logout no se actualiza la configuración remotamente
            syncCustomers(true, login, mainOperationResult, onSyncListener);
        } else {
            // An error is marked on mainOperationResult, but the update's own result is what gets
            // handed on, so later steps mark their errors on that object.
            UserService.updateUserConfigurations(result -> {
                if (result.isError()) {
                    mainOperationResult.setError(true).setMessage(result.getMessage());
                }
                syncCustomers(false, login, result, onSyncListener);
            });
        }
    }

    /**
     * Reports 10% and runs the customer update with the login flag. Both outcomes continue to
     * pending deliveries. After an error, the customer error result is handed on in place of the
     * one received.
     */
    private static void syncCustomers(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(10, HandyApplication.Companion.getAppContext().getString(R.string.customers_message)));

        CustomerService.INSTANCE.updateRemotely(login, new CustomerService.RequestListener() {
            @Override
            public void onRequestSent() {
                syncDeliveriesPending(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorSendingRequest(OperationResult result) {
                LogService.INSTANCE.log(result.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.Customer);
                syncDeliveriesPending(logout, login, result, onSyncListener);
            }
        });
    }

    /**
     * Sends pending delivery balances and reports the same 10% and customers message as the step
     * before. An error is marked on the received result and logged, and then the path is chosen.
     */
    private static void syncDeliveriesPending(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(10, HandyApplication.Companion.getAppContext().getString(R.string.customers_message)));

        DeliveryService.updateRemotelyPendingDeliveryBalance(result -> {
            if (result.isError()) {
                operationResult.setError(true).setMessage(result.getMessage());
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.Delivery);
            }

            // The logout flag is passed on, so chooseSyncPath picks the path for this run.
            chooseSyncPath(logout, login, operationResult, onSyncListener);
        });
    }

    /**
     * Picks the branch after pending deliveries. Logout jumps to forms and skips taxes through
     * categories; a normal run or a login goes through the full chain starting at taxes. After
     * forms both branches run the same later steps, and those steps check the logout flag again.
     */
    private static void chooseSyncPath(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        if (logout) {
            // When logging out only update forms
            syncForms(true, login, operationResult, onSyncListener);
        } else {
            syncTaxes(false, login, operationResult, onSyncListener);
        }
    }

    /**
     * Reports 15%, with a first-download message on login and an update message otherwise; every
     * later catalog step picks its message the same way. Both outcomes continue to product units.
     */
    private static void syncTaxes(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        Context appContext = HandyApplication.Companion.getAppContext();

        String taxMessage = login ? appContext.getString(R.string.tax_message) : appContext.getString(R.string.tax_update_message);

        onSyncListener.onProgressUpdateInfo(new SyncProgress(15, taxMessage));

        TaxServiceCsv.INSTANCE.updateRemotely(new TaxServiceCsv.OnTaxDownloadedListener() {

            @Override
            public void onTaxDownloaded() {
                syncProductsUnit(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorDownloadingTax(OperationResult operationResult) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.Tax);
                syncProductsUnit(logout, login, operationResult, onSyncListener);
            }
        });
    }

    /**
     * Reports 20% and runs the product unit update, which must finish before families and products
     * start.
     */
    private static void syncProductsUnit(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        Context appContext = HandyApplication.Companion.getAppContext();

        String productsUnitMessage = login ? appContext.getString(R.string.product_unit_message) : appContext.getString(R.string.product_units_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(20, productsUnitMessage));

        // A product unit error is stored in the result passed in and logged, and the chain goes
        // on.
        ProductUnitService.INSTANCE.updateRemotely(new ProductUnitService.ProductUnitListener() {

            @Override
            public void onErrorResponse(String error) {
                operationResult.setError(true).setMessage(error);
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.ProductUnit);
                syncProducts(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onResponse(JSONObject response) {
                syncProducts(logout, login, operationResult, onSyncListener);
            }
        });
    }

    /**
     * Reports 20% for product families and then, only after the families download, 25% for
     * products. If families fail, the product download is skipped for this run and the chain goes
     * straight to price lists.
     */
    private static void syncProducts(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        final Context appContext = HandyApplication.Companion.getAppContext();

        String product_families_message = login ? appContext.getString(R.string.product_families_message) : appContext.getString(R.string.product_families_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(20, product_families_message));

        ProductFamilyServiceCsv.INSTANCE.updateRemotely(new ProductFamilyServiceCsv.OnProductFamiliesDownloadedListener() {

            @Override
            public void onProductFamiliesDownloaded() {
                String products_message = login ? appContext.getString(R.string.products_message) : appContext.getString(R.string.products_update_message);
                onSyncListener.onProgressUpdateInfo(new SyncProgress(25, products_message));

                ProductService.INSTANCE.updateRemotely(new ProductService.OnProductsDownloadedListener() {

                    @Override
                    public void onProductsDownloaded() {
                        syncPriceList(logout, login, operationResult, onSyncListener);
                    }

                    // The parameter shadows the outer result, so after a product error its own
                    // result is handed on to price lists.
                    @Override
                    public void onErrorDownloadingProducts(OperationResult operationResult) {
                        LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.Product);
                        syncPriceList(logout, login, operationResult, onSyncListener);
                    }
                });

            }

            @Override
            public void onErrorDownloadingProductFamilies(OperationResult operationResult) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.ProductFamily);
                // The product download never starts on this path. The family error result is
                // passed on.
                syncPriceList(logout, login, operationResult, onSyncListener);
            }
        });
    }

    /**
     * Reports 35% and updates price lists. A failure hands its own result to the discount step;
     * success hands on the result received.
     */
    private static void syncPriceList(final boolean logout, final boolean login, final OperationResult globalOperationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(35, HandyApplication.Companion.getAppContext().getString(R.string.price_lists_message)));

        PriceListService.INSTANCE.updatePriceLists(new PriceListService.PriceListUpdateListener() {

            @Override
            public void onPriceListUpdated() {
                syncDiscountProducts(logout, login, globalOperationResult, onSyncListener);
            }

            @Override
            public void onErrorUpdatingPriceList(OperationResult operationResult) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.PriceList);
                syncDiscountProducts(logout, login, operationResult, onSyncListener);
            }
        });
    }

    /**
     * Updates product discounts without a progress report. Both callbacks continue with the same
     * result, so a discount failure is neither marked nor logged.
     */
    private static void syncDiscountProducts(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        DiscountService.INSTANCE.updateProductDiscountRemotely(new DiscountService.DiscountsUpdateListener() {

            @Override
            public void onResponse(JSONObject message) {
                syncVisitSchedules(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorResponse(String message) {
                syncVisitSchedules(logout, login, operationResult, onSyncListener);
            }
        });
    }

    /**
     * Reports 40% and downloads visit schedules. The error callback only gets a message, so the
     * message is wrapped in a new error result, which replaces the received one for the rest of
     * the chain.
     */
    private static void syncVisitSchedules(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(40, HandyApplication.Companion.getAppContext().getString(R.string.schedule_visits_message)));
        VisitScheduleService.updateRemotely(new VisitScheduleService.OnVisitSchedulesDownloadedListener() {

            @Override
            public void onVisitSchedulesDownloaded() {
                syncUserZones(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorDownloadingVisitSchedules(String ex) {
                OperationResult result = new OperationResult(true, ex);
                LogService.INSTANCE.log(result.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.ScheduledVisit);
                syncUserZones(logout, login, result, onSyncListener);
            }
        });
    }

    /**
     * Reports 45% and starts the zone update, which takes no callback. Its outcome never reaches
     * the result, and the chain moves on as soon as the call returns.
     */
    private static void syncUserZones(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(45, HandyApplication.Companion.getAppContext().getString(R.string.zones_message)));
        ZoneService.INSTANCE.updateRemotely();

        syncDiscountsAndSalesOrderTypes(logout, login, operationResult, onSyncListener);
    }

    /**
     * Starts the discount and sales order type updates without callbacks or a progress report,
     * then goes on to categories at once.
     */
    private static void syncDiscountsAndSalesOrderTypes(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        DiscountService.INSTANCE.updateRemotely();
        SalesOrderService.updateRemotelySalesOrderTypes();

        syncUserCategories(logout, login, operationResult, onSyncListener);
    }

    /**
     * Reports 50% and updates categories. Either outcome continues to forms, and an error hands on
     * its own result.
     */
    private static void syncUserCategories(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(50, HandyApplication.Companion.getAppContext().getString(R.string.categories_message)));

        CategoryService.INSTANCE.updateRemotely(new CategoryService.OnCategoriesDownloadedListener() {

            @Override
            public void onCategoriesDownloaded() {
                syncForms(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorDownloadingCategories(OperationResult operationResult) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.Category);
                syncForms(logout, login, operationResult, onSyncListener);
            }
        });
    }

    /**
     * Reports 55% and updates forms. A logout run also enters the chain here, straight from
     * chooseSyncPath.
     */
    private static void syncForms(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        final Context appContext = HandyApplication.Companion.getAppContext();

        String forms_message = login ? appContext.getString(R.string.forms_message) : appContext.getString(R.string.forms_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(55, forms_message));

        FormBuilderService.updateRemotely(new FormBuilderService.UpdateFormsListener() {

            @Override
            public void onFormsUpdated() {
                syncStandsAndSpots(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorUpdatingForms(OperationResult operationResult) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.Form);
                syncStandsAndSpots(logout, login, operationResult, onSyncListener);
            }
        });
    }

    /**
     * Reports 65%. On logout the stand and spot download is skipped and the chain moves on with
     * the received result.
     */
    private static void syncStandsAndSpots(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(65, HandyApplication.Companion.getAppContext().getString(R.string.spot_stands_message)));

        if (logout) {
            syncFormPicturesAndOtherData(logout, login, operationResult, onSyncListener);
        } else {
            StandSpotService service = new StandSpotService();
            // An error is marked on the received result, but the service's own result is what gets
            // handed on.
            service.syncStandsAndSpots(result -> {
                if (result.isError()) {
                    operationResult.setError(true).setMessage(result.getMessage());
                }
                syncFormPicturesAndOtherData(logout, login, result, onSyncListener);
            });
        }
    }

    /**
     * Outside login, sends price checks and starts the form picture upload. Neither call has a
     * callback, so neither is awaited. Then chooses whether deliveries are synced before visits.
     */
    private static void syncFormPicturesAndOtherData(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        if (!login) {
            HandyApiClient.INSTANCE.sendPriceChecks();
            FormBuilderService.asyncUploadPicturesRemotely(); // Sincronizar imagenes de forms
        }

        // Configurations are reloaded here, so the delivery flags reflect any change made by the
        // earlier steps.
        Configurations mUserConfiguration = ConfigurationsManager.INSTANCE.loadConfigurations();

        //Subida y descarga de entregas, de tener deliveries habilitadas
        if (!logout && (mUserConfiguration.isDeliveriesEnabled() || mUserConfiguration.getLastDeliveryUpdate() == null)) {
            // Reached only when not logging out and either deliveries are enabled or no last
            // delivery update is stored. For example, with deliveries disabled but a null last
            // update, this branch is still taken.
            syncDeliveries(login, operationResult, onSyncListener);
        } else {
            syncVisitsAndVisitResults(logout, login, operationResult, onSyncListener);
        }
    }

    /**
     * Reports 70% and runs three delivery steps in strict order, each started from the previous
     * one's callback: update results, send confirmed deliveries, then update deliveries. Each
     * error overwrites the message on the result, so only the last error's message survives.
     */
    private static void syncDeliveries(final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(70, HandyApplication.Companion.getAppContext().getString(R.string.deliveries_message)));
        DeliveryService.updateResults(true, updateResult -> {
            if (updateResult.isError()) {
                operationResult.setError(true).setMessage(updateResult.getMessage());
            }
            DeliveryService.sendConfirmedDeliveries(sendResult -> {
                if (sendResult.isError()) {
                    operationResult.setError(true).setMessage(sendResult.getMessage());
                }

                DeliveryService.updateDeliveries(updateResults -> {
                    if (updateResults.isError()) {
                        operationResult.setError(true).setMessage(updateResults.getMessage());
                    }

                    // The delivery picture upload is started without a callback and is not
                    // awaited.
                    DeliveryService.asyncUploadPicturesRemotely();

                    // logout is passed as a literal false because this path runs only when not
                    // logging out.
                    syncVisitsAndVisitResults(false, login, operationResult, onSyncListener);
                });
            });
        });
    }

    /**
     * Auto-closes a visit left open from yesterday, then reports 75% and updates visits. A visit
     * update error is marked on the result before pending schedules are sent.
     */
    private static void syncVisitsAndVisitResults(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        // Indica que la visita abierta de la sesion anterior fue cerrada automaticamente al
        // no realizarse el checkOut ni explicitamente al iniciar la jornada de hoy.
        if (Visit.openVisitFromYesterday() != null) {
            // The check-out uses the automatically-closed result and an empty comment. The chain
            // does not wait for it and continues below as soon as the call returns. When the
            // check-out finishes, the main menu is relaunched as a new task.
            VisitService.checkOut(VisitResult.Companion.getAutomaticallyClosed(), "", false, new VisitService.CheckOutListener() {
                @Override
                public void onCheckedOut() {
                    Context context = HandyApplication.Companion.getAppContext();
                    MainMenuActivity.Companion.launchAsNewTask(context);
                }
            });
        }

        onSyncListener.onProgressUpdateInfo(new SyncProgress(75, HandyApplication.Companion.getAppContext().getString(R.string.visits_message)));
        VisitService.updateRemotely(result -> {
            if (result.isError()) {
                operationResult.setError(true).setMessage(result.getMessage());
            }
            sendPendingVisitSchedules(logout, login, operationResult, onSyncListener);
        });
    }

    /**
     * Uploads unsent scheduled events without a progress report. Either way the next step is sales
     * orders pending deletion, not payments; payments run later, from syncInventory.
     */
    private static void sendPendingVisitSchedules(final boolean logout, final boolean login, final OperationResult globalOperationResult, final OnSyncListener onSyncListener) {
        VisitScheduleService.uploadUnsentScheduledEvents(null, new VisitScheduleService.OnScheduledVisitsSentListener() {

            @Override
            public void onSent() {
                syncSalesOrderPendingForDeletion(logout, login, globalOperationResult, onSyncListener);
            }

            @Override
            public void onError(String error) {
                globalOperationResult.setError(true).setMessage(error);
                syncSalesOrderPendingForDeletion(logout, login, globalOperationResult, onSyncListener);
            }
        });

    }

    /**
     * Runs after syncInventory, which follows sales orders at 85%, so the progress reported here
     * steps back to 80%. An error marks the received result, and both outcomes continue to user
     * events and comments.
     */
    private static void syncPayments(final boolean logout, final boolean login, final OperationResult globalOperationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(80, HandyApplication.Companion.getAppContext().getString(R.string.payments_message)));
        PaymentsService.INSTANCE.updateRemotely(new PaymentsService.PaymentsUpdateListener() {

            @Override
            public void onPaymentsUpdated() {
                syncUserEventsAndComments(logout, login, globalOperationResult, onSyncListener);
            }

            @Override
            public void onErrorUpdatingPayments(String error) {
                globalOperationResult.setError(true).setMessage(error);
                syncUserEventsAndComments(logout, login, globalOperationResult, onSyncListener);
            }
        });
    }

    /**
     * Reports 80% with the sales orders message on both login and update, and runs the
     * pending-deletion update through PaymentsService. An error marks the result, and the route
     * type check follows.
     */
    private static void syncSalesOrderPendingForDeletion(final boolean logout, final boolean login, final OperationResult globalOperationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(80, HandyApplication.Companion.getAppContext().getString(R.string.sales_orders_message)));
        PaymentsService.INSTANCE.updateSalesOrderPendingForDeletion(new PaymentsService.PaymentsUpdateListener() {

            @Override
            public void onPaymentsUpdated() {
                syncCheckRouteTypeInventory(logout, login, globalOperationResult, onSyncListener);
            }

            @Override
            public void onErrorUpdatingPayments(String error) {
                globalOperationResult.setError(true).setMessage(error);
                syncCheckRouteTypeInventory(logout, login, globalOperationResult, onSyncListener);
            }
        });
    }

    /**
     * Reports 85%. The sales order update callback carries no outcome, so nothing is marked here.
     * The sales order picture upload is then started without waiting, and inventory is synced.
     */
    private static void syncSalesOrders(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        final Context appContext = HandyApplication.Companion.getAppContext();

        String salesOrdersMessage = login ? appContext.getString(R.string.sales_orders_message) : appContext.getString(R.string.sales_orders_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(85, salesOrdersMessage));

        SalesOrderService.updateRemotely(() -> {
            SalesOrderService.asyncUploadPicturesRemotely();
            syncInventory(logout, login, operationResult, onSyncListener);
        });
    }

    /**
     * Updates inventory without a progress report. An error marks the result, and payments follow
     * either way.
     */
    private static void syncInventory(final boolean logout, final boolean login, final OperationResult globalOperationResult, final OnSyncListener onSyncListener) {
        InventoryService.updateRemotely(new InventoryService.InventoryUpdateListener() {

            @Override
            public void onInventoryUpdated() {
                syncPayments(logout, login, globalOperationResult, onSyncListener);
            }

            @Override
            public void onErrorUpdatingInventory(String error) {
                globalOperationResult.setError(true).setMessage(error);
                syncPayments(logout, login, globalOperationResult, onSyncListener);
            }
        });
    }

    /**
     * Checks the route type without a progress report. The error message is not recorded, and user
     * inventory follows either way.
     */
    private static void syncCheckRouteTypeInventory(final boolean logout, final boolean login, final OperationResult globalOperationResult, final OnSyncListener onSyncListener) {
        ProductService.INSTANCE.checkRouteType(new ProductService.OnCheckRouteTypeListener() {

            @Override
            public void onRouteTypeCheckFinished() {
                syncUserInventory(logout, login, globalOperationResult, onSyncListener);
            }

            @Override
            public void onErrorRouteTypeCheck(String error) {
                syncUserInventory(logout, login, globalOperationResult, onSyncListener);
            }
        });
    }

    /**
     * Processes the user inventory push, passing false. With recharges active, the recharge step
     * runs next and does its own pending-load check. Otherwise the pending-load check runs here
     * unless the run is a logout, and sales orders follow. Both callbacks branch the same way; the
     * error callback first marks the result.
     */
    private static void syncUserInventory(final boolean logout, final boolean login, final OperationResult globalOperationResult, final OnSyncListener onSyncListener) {
        ProductService.INSTANCE.processInventoryPush(false, new ProductService.OnProcessInventoryPushListener() {

            @Override
            public void onInventoryPushFinished() {
                // Configurations are reloaded, so the recharge flag reflects whatever the earlier
                // steps stored.
                if (ConfigurationsManager.INSTANCE.loadConfigurations().isHasRechargeActive()) {
                    syncUserRecharges(logout, login, globalOperationResult, onSyncListener);
                } else {
                    if (!logout) {
                        checkPendingInventoryLoad();
                    }
                    syncSalesOrders(logout, login, globalOperationResult, onSyncListener);
                }
            }

            @Override
            public void onErrorPushingInventory(String error) {
                globalOperationResult.setError(true).setMessage(error);

                if (ConfigurationsManager.INSTANCE.loadConfigurations().isHasRechargeActive()) {
                    syncUserRecharges(logout, login, globalOperationResult, onSyncListener);
                } else {
                    if (!logout) {
                        checkPendingInventoryLoad();
                    }
                    syncSalesOrders(logout, login, globalOperationResult, onSyncListener);
                }

            }
        });
    }

    /**
     * Fetches the recharge inventory. The pending inventory load is checked only on success and
     * not during logout. An error marks the result and skips that check before sales orders.
     */
    private static void syncUserRecharges(final boolean logout, final boolean login, final OperationResult globalOperationResult, final OnSyncListener onSyncListener) {
        ProductService.INSTANCE.getUserRechargeInventory(new ProductService.OnProcessInventoryPushListener() {

            @Override
            public void onInventoryPushFinished() {
                if (!logout) {
                    checkPendingInventoryLoad();
                }
                syncSalesOrders(logout, login, globalOperationResult, onSyncListener);
            }

            @Override
            public void onErrorPushingInventory(String error) {
                globalOperationResult.setError(true).setMessage(error);
                syncSalesOrders(logout, login, globalOperationResult, onSyncListener);
            }
        });
    }

    /**
     * Raises a new user inventory notification when the route type is anything but NONE, the
     * inventory is not open, and its status is RECEIVED. Example: a route type other than NONE, a
     * closed inventory and status RECEIVED give a notification; any other status gives none.
     * equals is called on both values, so neither may be null.
     */
    private static void checkPendingInventoryLoad() {
        Configurations configurationUser = ConfigurationsManager.INSTANCE.loadConfigurations();
        if (!configurationUser.getRouteType().equals("NONE") && !configurationUser.isInventoryOpen() && configurationUser.getUserInventoryStatus().equals("RECEIVED")) {
            Util.INSTANCE.newUserInventoryNotification("user_inventory_new");
        }
    }

    /**
     * Updates comments first; that callback carries no outcome. If the last version check wasn't
     * today, it then asks the API for Play Store info without waiting. Finally it updates user
     * events and marks any error before moving on to asset models.
     */
    private static void syncUserEventsAndComments(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        CommentService.INSTANCE.updateRemotely(() -> {

            Configurations configurationUser = ConfigurationsManager.INSTANCE.loadConfigurations();
            // getLastCheckVersion must not return null, since getTime is called on it.
            if (!DateUtils.isToday(configurationUser.getLastCheckVersion().getTime())) {
                HandyApiClient.INSTANCE.getInfoFromPlayStore();
            }
            UserEventService.INSTANCE.updateRemotely(result -> {
                if (result.isError()) {
                    operationResult.setError(true).setMessage(result.getMessage());
                }
                syncAssetModels(logout, login, operationResult, onSyncListener);
            });
        });
    }

    /**
     * Reports 86% and updates asset models. An error is logged and its own result is handed on,
     * and asset records follow either way.
     */
    private static void syncAssetModels(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        final Context appContext = HandyApplication.Companion.getAppContext();

        String asset_models_message = login ? appContext.getString(R.string.asset_models_message) : appContext.getString(R.string.asset_models_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(86, asset_models_message));

        AssetModelServiceCsv.INSTANCE.updateRemotely(new AssetModelServiceCsv.OnAssetModelDownloadedListener() {

            @Override
            public void onAssetModelsDownloaded() {
                syncAsset(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorDownloadingAssetModels(OperationResult operationResult) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.AssetModel);
                syncAsset(logout, login, operationResult, onSyncListener);

            }
        });
    }

    /**
     * Reports 87%. It follows the asset model pattern: on error the asset error result is handed
     * on, and asset comments follow either way.
     */
    private static void syncAsset(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        final Context appContext = HandyApplication.Companion.getAppContext();

        String asset_message = login ? appContext.getString(R.string.asset_message) : appContext.getString(R.string.asset_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(87, asset_message));

        AssetServiceCsv.INSTANCE.updateRemotely(new AssetServiceCsv.OnAssetDownloadedListener() {

            @Override
            public void onAssetsDownloaded() {
                syncAssetComments(logout, login, operationResult, onSyncListener);

            }

            @Override
            public void onErrorDownloadingAssets(OperationResult operationResult) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.Asset);
                syncAssetComments(logout, login, operationResult, onSyncListener);

            }
        });

    }

    /**
     * Reports 88% and updates asset comments. An error result replaces the received one, and asset
     * customers follow.
     */
    private static void syncAssetComments(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        final Context appContext = HandyApplication.Companion.getAppContext();

        String asset_comment_message = login ? appContext.getString(R.string.asset_comment_message) : appContext.getString(R.string.asset_comment_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(88, asset_comment_message));

        AssetCommentServiceCsv.INSTANCE.updateRemotely(new AssetCommentServiceCsv.OnAssetCommentDownloadedListener() {

            @Override
            public void onAssetsCommentDownloaded() {
                syncAssetCustomers(logout, login, operationResult, onSyncListener);

            }

            @Override
            public void onErrorDownloadingAssetComments(OperationResult operationResult) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.AssetComment);
                syncAssetCustomers(logout, login, operationResult, onSyncListener);

            }
        });

    }

    /**
     * Reports 89% and updates asset customers. An error result replaces the received one, and
     * return requests follow.
     */
    private static void syncAssetCustomers(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        final Context appContext = HandyApplication.Companion.getAppContext();

        String asset_customer_message = login ? appContext.getString(R.string.asset_customer_message) : appContext.getString(R.string.asset_customer_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(89, asset_customer_message));

        AssetCustomerServiceCsv.INSTANCE.updateRemotely(new AssetCustomerServiceCsv.OnAssetCustomerDownloadedListener() {

            @Override
            public void onAssetsCustomerDownloaded() {
                syncReturnRequests(logout, login, operationResult, onSyncListener);

            }

            @Override
            public void onErrorDownloadingAssetCustomers(OperationResult operationResult) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.AssetCustomer);
                syncReturnRequests(logout, login, operationResult, onSyncListener);

            }
        });

    }

    /**
     * Reports 89% and updates return requests. An error is marked on the result and logged, and
     * the sending of unsent return requests follows.
     */
    private static void syncReturnRequests(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        String return_requests = HandyApplication.Companion.getAppContext().getString(R.string.return_requests_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(89, return_requests));

        ReturnRequestService.updateRemotely(result -> {
            if (result.isError()) {
                operationResult.setError(true).setMessage(result.getMessage());
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.ReturnRequest);
            }
            syncReturnRequestsNotSend(logout, login, operationResult, onSyncListener);
        });
    }

    /**
     * Sends return requests still pending sync, again reporting 89% with the same message. Errors
     * are marked and logged before return reasons.
     */
    private static void syncReturnRequestsNotSend(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        String return_requests = HandyApplication.Companion.getAppContext().getString(R.string.return_requests_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(89, return_requests));

        ReturnRequestService.updatePendingSyncRemotely(result -> {
            if (result.isError()) {
                operationResult.setError(true).setMessage(result.getMessage());
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.ReturnRequest);
            }
            syncReturnReason(logout, login, operationResult, onSyncListener);
        });
    }

    /**
     * Reports 90% and updates return reasons. Both callbacks branch the same way. When
     * isHasFacturamaIntegration is true, the four steps from payment form to CfdiUse follow.
     * Otherwise a login run goes to the timeline, and any other run goes straight to the final
     * step.
     */
    private static void syncReturnReason(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        final Context appContext = HandyApplication.Companion.getAppContext();

        String return_reason_message = login ? appContext.getString(R.string.return_reason_message) : appContext.getString(R.string.return_reason_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(90, return_reason_message));

        ReturnReasonService.INSTANCE.updateRemotely(new ReturnReasonService.ReturnReasonListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (ConfigurationsManager.INSTANCE.loadConfigurations().isHasFacturamaIntegration()) {
                    syncFacturamaPaymentForm(logout, login, operationResult, onSyncListener);
                } else {
                    if (login) {
                        syncUserTimeLine(logout, login, operationResult, onSyncListener);
                    } else {
                        completeSyncAndUpdateDeviceData(logout, login, operationResult, onSyncListener);
                    }
                }
            }

            @Override
            public void onErrorResponse(String error) {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.ReturnReason);

                if (ConfigurationsManager.INSTANCE.loadConfigurations().isHasFacturamaIntegration()) {
                    syncFacturamaPaymentForm(logout, login, operationResult, onSyncListener);
                } else {
                    if (login) {
                        syncUserTimeLine(logout, login, operationResult, onSyncListener);
                    } else {
                        completeSyncAndUpdateDeviceData(logout, login, operationResult, onSyncListener);
                    }
                }
            }
        });

    }

    /**
     * Reports 91% and downloads payment forms. On error the error result is handed on, and payment
     * methods follow either way.
     */
    private static void syncFacturamaPaymentForm(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        final Context appContext = HandyApplication.Companion.getAppContext();

        String payment_form_message = login ? appContext.getString(R.string.payment_form_message) : appContext.getString(R.string.payment_form_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(91, payment_form_message));

        PaymentFormServiceCsv.INSTANCE.updateRemotely(new PaymentFormServiceCsv.OnPaymentFormDownloadedListener() {

            @Override
            public void onPaymentFormDownloaded() {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.ProductUnit);
                syncFacturamaPaymentMethod(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorDownloadingPaymentForm(OperationResult result) {
                syncFacturamaPaymentMethod(logout, login, result, onSyncListener);
            }
        });
    }

    /**
     * Reports 92% and downloads payment methods. On error the error result is handed on, and
     * fiscal regimens follow either way.
     */
    private static void syncFacturamaPaymentMethod(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        final Context appContext = HandyApplication.Companion.getAppContext();

        String payment_method_message = login ? appContext.getString(R.string.payment_method_message) : appContext.getString(R.string.payment_method_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(92, payment_method_message));

        PaymentMethodServiceCsv.INSTANCE.updateRemotely(new PaymentMethodServiceCsv.OnPaymentMethodDownloadedListener() {

            @Override
            public void onPaymentMethodDownloaded() {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.ProductUnit);
                syncFacturamaFiscalRegimen(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorDownloadingPaymentMethod(OperationResult result) {
                syncFacturamaFiscalRegimen(logout, login, result, onSyncListener);
            }
        });
    }

    /**
     * Reports 95% and downloads fiscal regimens. On error the error result is handed on, and
     * CfdiUse follows either way.
     */
    private static void syncFacturamaFiscalRegimen(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        final Context appContext = HandyApplication.Companion.getAppContext();

        String fiscal_regimen_message = login ? appContext.getString(R.string.fiscal_regimen_message) : appContext.getString(R.string.fiscal_regimen_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(95, fiscal_regimen_message));

        FiscalRegimenServiceCsv.INSTANCE.updateRemotely(new FiscalRegimenServiceCsv.OnFiscalRegimenDownloadedListener() {
            @Override
            public void onFiscalRegimenDownloaded() {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.ProductUnit);
                syncFacturamaCfdiUse(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorDownloadingFiscalRegimen(OperationResult result) {
                syncFacturamaCfdiUse(logout, login, result, onSyncListener);
            }

        });

    }

    /**
     * Reports 97% in the last catalog step. It then sends a login run to the timeline and any
     * other run to the final step, and after a failure it hands on the error result.
     */
    private static void syncFacturamaCfdiUse(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {

        final Context appContext = HandyApplication.Companion.getAppContext();

        String cfdi_use_message = login ? appContext.getString(R.string.cfdi_use_message) : appContext.getString(R.string.cfdi_use_update_message);
        onSyncListener.onProgressUpdateInfo(new SyncProgress(97, cfdi_use_message));

        CfdiUseServiceCsv.INSTANCE.updateRemotely(new CfdiUseServiceCsv.OnCfdiUseDownloadedListener() {
            @Override
            public void onCfdiUseDownloaded() {
                LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.CfdiUse);

                if (login) {
                    syncUserTimeLine(logout, login, operationResult, onSyncListener);
                } else {
                    completeSyncAndUpdateDeviceData(logout, login, operationResult, onSyncListener);
                }
            }

            @Override
            public void onErrorDownloadingCfdiUse(OperationResult result) {

                if (login) {
                    syncUserTimeLine(logout, login, result, onSyncListener);
                } else {
                    completeSyncAndUpdateDeviceData(logout, login, result, onSyncListener);
                }
            }

        });

    }

    /**
     * Final step. Reports 98%, starts the company picture download when no path is stored, and
     * uploads secondary data. Everything after that runs in the upload callback and ends with
     * onSyncFinished.
     */
    private static void completeSyncAndUpdateDeviceData(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        onSyncListener.onProgressUpdateInfo(new SyncProgress(98, HandyApplication.Companion.getAppContext().getString(R.string.finishing_syncing_data)));

        Configurations userConfiguration = ConfigurationsManager.INSTANCE.loadConfigurations();
        // getCompanyPicturePath must not return null. The download is not awaited, and a saved
        // path stops later runs from repeating it.
        if (userConfiguration.getCompanyPicturePath().isEmpty()) {
            downloadCompanyPicture();
        }

        UploaderService.INSTANCE.uploadSecondaryData(() -> {
            // The sync date is saved first, so logout runs record it too.
            saveLastSyncDate();

            if (logout) {
                //Cancelar el sincronizador periódico si se está haciendo logout.
                SyncWorkerUtil.INSTANCE.cancelSync();
            } else {
                // Registers with the server only when no push token is stored in preferences.
                if (HandyFcmListenerService.Companion.getTokenFromPrefs(HandyApplication.Companion.getAppContext()) == null) {
                    HandyFcmListenerService.Companion.registerOnHandyServer();
                }

                final Context context = HandyApplication.Companion.getAppContext();
                CrispDataUtil.updateCrispData();

                Configurations mUserConfiguration = ConfigurationsManager.INSTANCE.loadConfigurations();

                //Registrar el estado físico del dispositivo
                if (mUserConfiguration.isLocationLogEnabled()) {
                    // Builds one log line of key=value pairs, each preceded by a space: battery
                    // level, location state, provider, connection type and the isGeoSparkEnabled
                    // flag.
                    String mLogMessage = " battery_level=" + CrispDataUtil.getBatteryPercentage(context) +
                            " has_gps_on=" + Util.INSTANCE.isLocationActive() +
                            " gps_provider_name=" + CrispDataUtil.getProviderName(context) +
                            " connected_to=" + CrispDataUtil.getConnectionType(context) +
                            " geospark_on=" + mUserConfiguration.isGeoSparkEnabled();
                    LogService.INSTANCE.log(mLogMessage, LogService.LogLevel.INFO, LogService.LogCategory.Misc);
                }
            }
            // A review that failed to send earlier is retried. It is cleared only after a
            // successful send, so a failure keeps it for the next run. The sync does not wait for
            // this send.
            AppReview appReview = AppReview.Companion.getUnsentReview();
            if (appReview != null) {
                HandyApiClient.INSTANCE.sendAppReview(appReview, result -> {
                    if (result.isError()) {
                        LogService.INSTANCE.log("Error trying to send review again " + result.getMessage(),
                                LogService.LogLevel.ERROR,
                                LogService.LogCategory.Misc
                        );
                    } else {
                        AppReview.Companion.setUnsentReview(null);
                    }
                    // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            }


            // Any exception here, such as parseLong rejecting a non-numeric company id, is only
            // logged, so onSyncFinished is still reached.
            try {
                Long dateMillis = new java.util.Date().getTime();
                // Example: a company id of 42 parses to 42L; an id containing letters throws
                // NumberFormatException, which the catch below handles.
                Long companyId = Long.parseLong(ConfigurationsManager.INSTANCE.loadConfigurations().getCompanyId());
                Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();
                SauronLog sauronLog = new SauronLog(
                        null,
                        configurations.getUserId(),
                        configurations.getUsername(),
                        "Sync",
                        dateMillis,
                        companyId,
                        configurations.getCompany()
                );
                sauronLog.sendLogs(sauronLog.getLogs());
            } catch (Exception exception) {
                // Logs the exception's message, or its toString when the message is null.
                LogInstrumentation.e("SauronException", exception.getMessage() != null ? exception.getMessage() : exception.toString());
            }
            // The listener gets the result carried down the chain, which may be a step's own error
            // result rather than mainOperationResult.
            onSyncListener.onSyncFinished(operationResult);
        });
    }

    /**
     * Fetches the company logo by company id as a bitmap and bypasses Glide's disk and memory
     * caches. On success it saves the logo in the app's private company_pictures directory and
     * stores the path in Configurations. submit() starts the load without a view, so the listener
     * does all the work.
     */
    public static void downloadCompanyPicture() {
        final Configurations configurationUser = ConfigurationsManager.INSTANCE.loadConfigurations();

        final String imageUrl = HandyApiClient.INSTANCE.buildUrl("/file/rendercompanylogo/" + configurationUser.getCompanyId());

        final Context context = HandyApplication.Companion.getAppContext();

        RequestBuilder glideBuilder = Glide.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);


        glideBuilder.load(imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide run its normal failure handling. Nothing is
                        // saved, so the path stays empty and the next sync tries again.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // getDir creates the private directory when it doesn't exist yet.
                        ContextWrapper cw = new ContextWrapper(context);
                        // Directorio privado de la app para las imágenes de la empresa
                        File directory = cw.getDir("company_pictures", Context.MODE_PRIVATE);
                        // The file is named .jpg, but the bytes written below are PNG.
                        String pictureName = "company_picture.jpg";
                        File picture = new File(directory, pictureName);

                        // written becomes true only if compress succeeds and the stream then
                        // closes without error.
                        FileOutputStream fos = null;
                        boolean written = false;
                        // A write failure is only printed, and the path below is then not saved.
                        try {
                            fos = new FileOutputStream(picture);
                            // PNG is lossless, so the quality value of 100 has no effect.
                            written = resource.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                written = false;
                                e.printStackTrace();
                            }
                        }
                        // After any write failure the path isn't saved, so
                        // completeSyncAndUpdateDeviceData starts another download on a later sync.
                        if (!written) {
                            return false;
                        }

                        // This is the same path as the picture file. Saving it makes
                        // getCompanyPicturePath non-empty.
                        String absolutePath = directory.getAbsolutePath() + "/" + pictureName;
                        ConfigurationsManager.INSTANCE.updateConfigurations(configurations -> {
                            configurations.setCompanyPicturePath(absolutePath);
                            return Unit.INSTANCE;
                        });
                        // Returning false lets Glide still deliver the bitmap to its target.
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Stores the current time in milliseconds. apply updates memory at once and writes to disk in
     * the background.
     */
    public static void saveLastSyncDate() {
        SharedPreferences.Editor prefsEditor = getSessionSharedPrefs().edit();
        Date currentDate = new Date();
        prefsEditor.putLong(LAST_SYNC_DATE_KEY, currentDate.getTime());
        prefsEditor.apply();
    }

    /**
     * Returns the stored sync time, or the last sync from Configurations when none is stored, for
     * example before the first saveLastSyncDate or after clearPreferences. getLastSync is read on
     * every call and must not return null.
     */
    public static Date getLastSyncDate() {
        SharedPreferences sessionSharedPrefs = getSessionSharedPrefs();
        Configurations configurationUser = ConfigurationsManager.INSTANCE.loadConfigurations();
        long timeStampMillis = sessionSharedPrefs.getLong(LAST_SYNC_DATE_KEY, configurationUser.getLastSync().getTime());
        return new Date(timeStampMillis);
    }

    /**
     * A session counts as open when both username and password in Configurations are non-null;
     * empty strings still count as open. No key in session_prefs is read here.
     */
    public static boolean isSessionOpen() {
        Configurations configurationUser = ConfigurationsManager.INSTANCE.loadConfigurations();
        return configurationUser.getUsername() != null && configurationUser.getPassword() != null;
    }

    /**
     * Stores the flag that isLoginFinished reads; the write to disk is asynchronous.
     */
    public static void saveLoginFinished(boolean loginFinished) {
        SharedPreferences.Editor prefsEditor = getSessionSharedPrefs().edit();
        prefsEditor.putBoolean(IS_LOGIN_FINISHED_KEY, loginFinished);
        prefsEditor.apply();
    }

    /**
     * A stored flag takes precedence; without one, the value from Configurations is returned.
     */
    public static boolean isLoginFinished() {
        SharedPreferences sessionSharedPrefs = getSessionSharedPrefs();
        Configurations configurationUser = ConfigurationsManager.INSTANCE.loadConfigurations();
        return sessionSharedPrefs.getBoolean(IS_LOGIN_FINISHED_KEY, configurationUser.isLoginFinished());
    }

    /**
     * Stores the flag that isTrialSession reads; the write to disk is asynchronous.
     */
    public static void setTrialSession(boolean isTrialSession) {
        SharedPreferences.Editor prefsEditor = getSessionSharedPrefs().edit();
        prefsEditor.putBoolean(IS_TRIAL_SESSION_KEY, isTrialSession);
        prefsEditor.apply();
    }

    /**
     * A stored flag takes precedence; without one, the trial flag from Configurations is returned.
     */
    public static boolean isTrialSession() {
        SharedPreferences sessionSharedPrefs = getSessionSharedPrefs();
        Configurations configurationUser = ConfigurationsManager.INSTANCE.loadConfigurations();
        return sessionSharedPrefs.getBoolean(IS_TRIAL_SESSION_KEY, configurationUser.isTrialSession());
    }

    /**
     * All session keys live in one private file named session_prefs, opened from the application
     * context.
     */
    private static SharedPreferences getSessionSharedPrefs() {
        Context context = HandyApplication.Companion.getAppContext();
        return context.getSharedPreferences("session_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key, so each getter falls back to its Configurations value afterward.
     */
    public static void clearPreferences() {
        SharedPreferences.Editor editor = getSessionSharedPrefs().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Reached only on login runs. A timeline error is logged but not marked on the result, and the
     * final step follows either way.
     */
    private static void syncUserTimeLine(final boolean logout, final boolean login, final OperationResult operationResult, final OnSyncListener onSyncListener) {
        TimelineService.INSTANCE.updateRemotely(new TimelineService.OnTimelineDownloadedListener() {

            @Override
            public void onTimelineDownloaded() {
                completeSyncAndUpdateDeviceData(logout, login, operationResult, onSyncListener);
            }

            @Override
            public void onErrorDownloadingTimeline(String error) {
                LogService.INSTANCE.log(error, LogService.LogLevel.INFO, LogService.LogCategory.Misc);
                completeSyncAndUpdateDeviceData(logout, login, operationResult, onSyncListener);

            }
        });

    }

}
