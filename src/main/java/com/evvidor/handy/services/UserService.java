/*
 * Manages the user account lifecycle against the backend: checking credentials, downloading and
 * storing per-user configuration, and tearing down the session on logout. The class holds no state
 * of its own. Each step loads the shared Configurations object through ConfigurationsManager,
 * changes fields and saves it again. Each network call reports through a listener with an
 * OperationResult. Logout is a chain of asynchronous callbacks: sync pending data online or
 * offline, unregister the FCM id, delete the device remotely unless in a trial session, call the
 * logout endpoint, delete calendar events, and finally wipe local data and notify the listener. A
 * failing step marks the shared result as an error and hands control to the next step.
 */
package com.evvidor.handy.services;

import android.content.Context;
import android.os.Environment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.Constants;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.api.AmazonS3Service;
import com.evvidor.handy.api.HandyApiClient;
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener;
import com.evvidor.handy.api.requestlisteners.SimpleResponseListener;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.db.DbTaskManager;
import com.evvidor.handy.domain.Configurations;
import com.evvidor.handy.domain.Visit;
import com.evvidor.handy.domain.user.User;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.firebase.HandyFcmListenerService;
import com.evvidor.handy.location.TrackLocationHelper;
import com.evvidor.handy.main.MainMenuActivity;
import com.evvidor.handy.sync.LogoutSyncManager;
import com.evvidor.handy.util.GeoSparkManager;
import com.evvidor.handy.util.ImageUtil;
import com.evvidor.handy.util.OnSyncListener;
import com.evvidor.handy.util.RecurrenceDaysAndHoursUtil;
import com.evvidor.handy.util.SyncProgress;
import com.valnetia.sdk.Roam;

import im.crisp.client.external.Crisp;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public abstract class UserService {

	/**
	 * Used as the log tag when the configuration download fails to parse.
	 */
	static final String TAG = "UserService";
	/**
	 * Error code that validateUser puts on its result when the server marks the account as a trial
	 * admin. On that path the message holds the mobile user name and the entered password joined
	 * by a colon, not an error text.
	 */
	public static final String TRIAL_ADMIN_USER_ERROR_CODE = "5000";

	public interface OnUserValidateListener {
		void onUserValidated(OperationResult operationResult);
	}

	/**
	 * Receives progress from the logout sync, then one final result once local data has been
	 * wiped.
	 */
	public interface OnUserLogoutListener {
		void onUserLogout(OperationResult operationResult);

		void onUserLogoutProgressUpdate(SyncProgress syncProgress);
	}

	/**
	 * An error is reported both when the server call fails and when no user name is stored, and
	 * neither case carries a message.
	 */
	public interface OnFcmUnregisterListener {
		void onFcmUnregistered(OperationResult operationResult);
	}

	public interface UserConfigurationsUpdateListener {
		void onUserConfigurationsUpdated(OperationResult operationResult);
	}

	/**
	 * Sends the credentials and fills the given User in place from the response. Outcome order: a
	 * trialAdmin response returns early with the special error code. Otherwise error=true gives a
	 * failure with the server message, valid=true gives success, and anything else gives a failure
	 * with the message.
	 */
	public static void validateUser(final User user, final OnUserValidateListener onUserValidateListener) {
		HandyApiClient.INSTANCE.validateUser(user, new JsonObjectResponseListener() {

			@Override
			public void onResponse(JSONObject response) {
				OperationResult result = new OperationResult();

				try {
					// Read from the User because the trial-admin branch must return it together
					// with the mobile user name.
					String password = user.getPassword();
					// Each get call throws JSONException when its key is missing, which lands in
					// the catch below as a failure. Only userCrispUuid, trialAdmin and errorCode
					// are checked with has() first. message is required on every path except trial
					// admin.
					boolean isValid = response.getBoolean("valid");
					boolean isError = response.getBoolean("error");
					String userName = response.getString("name");
					String company = response.getString("company");
					String companyId = response.getString("companyId");
					String geoSparkId = response.getString("geoSparkId");
					String userCrispUuid = "";

					// When the key is absent the empty string is still stored in the configuration
					// below, replacing any earlier Crisp id.
					if (response.has("userCrispUuid")) {
						userCrispUuid = response.getString("userCrispUuid");
					}

					// The User fields are set before the outcome is decided, so they are filled
					// even when the server reports invalid credentials.
					user.setId(response.getLong("userId"));
					user.setRole(response.getString("role"));
					user.setTrialing(response.getBoolean("isTrialing"));
					user.setName(userName);
					user.setCompany(company);
					user.setCompanyId(companyId);
					user.setGeoSparkId(geoSparkId);
					user.setUserCrispUuid(userCrispUuid);

					// The Crisp id is saved right away, whether or not validation succeeds.
					Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

					configurations.setUserCrispUuid(userCrispUuid);

					ConfigurationsManager.INSTANCE.saveConfigurations(configurations);

					// Example: trialAdmin true, mobileUser "demo" and password "pw" give
					// error=true, errorCode "5000" and message "demo:pw". The message key is never
					// read on this path.
					if (response.has("trialAdmin") && response.getBoolean("trialAdmin")) {
						String mobileUser = response.getString("mobileUser");

						result = new OperationResult();
						result.setError(true).setMessage(mobileUser + ":" + password);
						result.setErrorCode(TRIAL_ADMIN_USER_ERROR_CODE);

						onUserValidateListener.onUserValidated(result);
						// Returning here keeps the listener call after the try from firing a
						// second time.
						return;
					}

					String message = response.getString("message");

					// A server error code is copied only when it is in the app's list of known
					// validation codes. Unknown codes are dropped and only the message is passed
					// on.
					if (isError) {
						if (response.has("errorCode")) {
							String errorCode = response.getString("errorCode");

							if (Constants.INSTANCE.getUserValidationErrorList().contains(errorCode)) {
								result.setErrorCode(errorCode);
							}
						}

						result.setError(true).setMessage(message);
					} else if (isValid) {
						result.setError(false);
					} else {
						result.setError(true).setMessage(message);
					}
				} catch (JSONException e) {
					LogService.INSTANCE.error("Excepción no controlada al validar credenciales de usuario, verifica tu conexión a Internet", e);
					// A parse failure still reaches the listener below, with the exception text as
					// the message. Fields already set on the User stay set.
					result.setError(true).setMessage(e.getMessage());
				}

				onUserValidateListener.onUserValidated(result);
			}

			@Override
			public void onErrorResponse(String volleyError) {
				OperationResult result = new OperationResult();
				result.setError(true).setMessage(volleyError);
				onUserValidateListener.onUserValidated(result);
			}
		});
	}

	/**
	 * Downloads the configuration bundle and applies its sections in order: feature flags, API
	 * settings, then the user profile. Each setter loads, changes and saves Configurations on its
	 * own. A JSONException in a later section therefore leaves the earlier sections saved, while
	 * the listener still gets an error.
	 */
	public static void updateUserConfigurations(final UserConfigurationsUpdateListener userConfigurationsUpdateListener) {
		final OperationResult operationResult = new OperationResult();

		HandyApiClient.INSTANCE.downloadUserConfigurations(new JsonObjectResponseListener() {

			@Override
			public void onResponse(JSONObject response) {
				// Reset to success at the start, so only a parse failure in the try turns it into
				// an error.
				operationResult.setError(false).setMessage("");

				try {
					JSONObject configurations = response.getJSONObject("configuration");
					JSONObject api = response.getJSONObject("api");
					JSONObject user = response.getJSONObject("user");

					setUserConfigurations(configurations);
					setApiConfigurations(api);
					setUserData(user);
				} catch (JSONException je) {
					LogService.INSTANCE.log("Error parsing response from downloading user configurations " + je.getMessage(), TAG, "updateUserConfigurations", LogService.LogLevel.ERROR, "User");

					// The listener gets a localized generic message rather than the parse
					// exception text, which is only logged.
					operationResult.setError(true).setMessage(HandyApplication.Companion.getAppContext().getString(R.string.volley_error_downloading_user_configurations));
				}

				userConfigurationsUpdateListener.onUserConfigurationsUpdated(operationResult);
			}

			@Override
			public void onErrorResponse(String volleyError) {
				operationResult.setError(true).setMessage(volleyError);
				userConfigurationsUpdateListener.onUserConfigurationsUpdated(operationResult);
			}
		});
	}

	/**
	 * Stores profile fields from the user section. pictureUrl is written both to the main menu
	 * preferences and to Configurations. The company key must be an object with a description
	 * field, or JSONException propagates to updateUserConfigurations.
	 */
	private static void setUserData(JSONObject userData) throws JSONException {
		MainMenuActivity.Companion.saveProfilePictureUrl(userData.getString("pictureUrl"));

		Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

		configurations.setProfilePictureUrl(userData.getString("pictureUrl"));
		configurations.setName(userData.getString("name"));
		configurations.setCompany(userData.getJSONObject("company").getString("description"));

		// getString turns a JSON null into the text "null", so that text is treated as no extras
		// and stored as an empty string.
		String extras = userData.getString("extras");

		if (extras != null && !extras.equals("null")) {
			configurations.setExtras(extras);
		} else {
			configurations.setExtras("");
		}

		configurations.setUserType(userData.getString("userType"));
		configurations.setTrialing(userData.getBoolean("isTrialing"));

		ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
	}

	/**
	 * Stores the remote prices URL and the GeoSpark group id. A literal "null" URL is stored as
	 * empty. A missing geoSparkGroupId stores an empty string, overwriting any earlier group.
	 */
	private static void setApiConfigurations(JSONObject apiConfigurations) throws JSONException {
		Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

		String remotePricesUrl = apiConfigurations.getString("remotePricesUrl");
		String geoSparkGroup = "";

		if (remotePricesUrl != null && !remotePricesUrl.equals("null")) {
			configurations.setRemotePricesUrl(remotePricesUrl);
		} else {
			configurations.setRemotePricesUrl("");
		}

		if (apiConfigurations.has("geoSparkGroupId")) {
			geoSparkGroup = apiConfigurations.getString("geoSparkGroupId");
		}

		configurations.setGeoSparkGroup(geoSparkGroup);

		ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
	}

	/**
	 * Copies each server flag onto the stored Configurations. Every key is required except
	 * useHighResPictures, and a missing one throws JSONException before the save, so none of this
	 * section is saved. It also reacts to two flags: a change of location accuracy stops Roam
	 * tracking, and disabled breadcrumbs switch off location alarms.
	 */
	public static void setUserConfigurations(JSONObject userConfigurations) throws JSONException {
		Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

		boolean canCreateCustomers = userConfigurations.getBoolean("canCreateCustomers");
		boolean debugLoggingEnabled = userConfigurations.getBoolean("debugLoggingEnabled");
		boolean fractionsInQuantityAllowed = userConfigurations.getBoolean("fractionsInQuantityAllowed");
		boolean canUpdateCustomerLocation = userConfigurations.getBoolean("canUpdateCustomerLocation");

		configurations.setCanCreateCustomers(canCreateCustomers);
		configurations.setDebugLoggingEnabled(debugLoggingEnabled);
		configurations.setFractionsInQuantityAllowed(fractionsInQuantityAllowed);
		configurations.setCanUpdateCustomerLocation(canUpdateCustomerLocation);

		configurations.setDeliveriesEnabled(userConfigurations.getBoolean("deliveriesEnabled"));
		configurations.setHideQrButton(userConfigurations.getBoolean("hideQrButton"));
		configurations.setVisitsEnabled(userConfigurations.getBoolean("visitsEnabled"));
		configurations.setSalesOrdersEnabled(userConfigurations.getBoolean("salesOrdersEnabled"));
		configurations.setInventoryEnabled(userConfigurations.getBoolean("inventoryEnabled"));
		configurations.setFormsEnabled(userConfigurations.getBoolean("formsEnabled"));
		configurations.setSalesOrderDiscountLabelEnabled(userConfigurations.getBoolean("salesOrderDiscountLabelEnabled"));
		configurations.setProductsEnabled(userConfigurations.getBoolean("productsEnabled"));
		configurations.setPicturesEnabled(userConfigurations.getBoolean("picturesEnabled"));
		configurations.setCustomersEnabled(userConfigurations.getBoolean("customersEnabled"));
		configurations.setMapEnabled(userConfigurations.getBoolean("mapEnabled"));
		configurations.setBreadcrumbsEnabled(userConfigurations.getBoolean("breadcrumbsEnabled"));
		configurations.setNewCustomersAreMobile(userConfigurations.getBoolean("newCustomersAreMobile"));
		configurations.setCurrency(userConfigurations.getString("currency"));
		configurations.setCanChangeProductPrice(userConfigurations.getBoolean("canChangeProductPrice"));
		configurations.setPaymentsEnabled(userConfigurations.getBoolean("paymentsEnabled"));
		configurations.setPackagesEnabled(userConfigurations.getBoolean("packagesEnabled"));
		configurations.setSendAppsInfo(userConfigurations.getBoolean("sendAppsInfo"));
		configurations.setShowDialogAfterConfirmDelivery(userConfigurations.getBoolean("showDialogAfterConfirmDelivery"));
		configurations.setShowFormAfterConfirmDelivery(userConfigurations.getBoolean("showFormAfterConfirmDelivery"));
		configurations.setCanEditCustomer(userConfigurations.getBoolean("canEditCustomer"));
		configurations.setCanLogOut(userConfigurations.getBoolean("canLogOut"));
		configurations.setSyncDeliveriesWithCustomers(userConfigurations.getBoolean("syncDeliveriesWithCustomers"));
		configurations.setSendMailFormToCustomer(userConfigurations.getBoolean("sendMailFormToCustomer"));
		configurations.setSignatureRequireName(userConfigurations.getBoolean("signatureRequireName"));
		configurations.setMandatoryUpdateApp(userConfigurations.getBoolean("mandatoryUpdateApp"));
		configurations.setCanChangeProductPriceMoreThanOnce(userConfigurations.getBoolean("canChangeProductPriceMoreThanOnce"));
		configurations.setAskIfDeliveryAddressDoesNotMatch(userConfigurations.getBoolean("askIfDeliveryAddressDoesNotMatch"));
		configurations.setBreadcrumbsOfficeHours(userConfigurations.getBoolean("breadcrumbsOfficeHours"));
		configurations.setEnabledPrinterN5(userConfigurations.getBoolean("enabledPrinterN5"));
		configurations.setOverCreditLimit(userConfigurations.getBoolean("overCreditLimit"));
		configurations.setOnlyCustomerPrices(userConfigurations.getBoolean("onlyCustomerPrices"));
		configurations.setOnlyFamilyEqualsSalesOrderType(userConfigurations.getBoolean("onlyFamilyEqualsSalesOrderType"));
		configurations.setSalesOrderModifiesBalance(userConfigurations.getBoolean("salesOrderModifiesBalance"));

		configurations.setUrlCustomerDetails(userConfigurations.getString("customerDetailsUrl"));
		configurations.setEnableDiscountModification(userConfigurations.getBoolean("enableDiscountModification"));
		configurations.setDeliveryMustMatchAddress(userConfigurations.getBoolean("deliveryMustMatchAddress"));
		configurations.setShowUpdateDialog(userConfigurations.getBoolean("showUpdateDialog"));
		configurations.setSalesOrderTicketSpecialData(userConfigurations.getString("salesOrderTicketSpecialData"));
		configurations.setPrintHandyInfo(userConfigurations.getBoolean("printHandyInfo"));
		configurations.setCanExceedUserInventory(userConfigurations.getBoolean("canExceedUserInventory"));
		configurations.setGeoSparkEnabled(userConfigurations.getBoolean("geoSparkEnabled"));
		configurations.setLocationLogEnabled(userConfigurations.getBoolean("locationLogEnabled"));
		configurations.setMandatoryCustomerTaxId(userConfigurations.getBoolean("mandatoryCustomerTaxId"));
		configurations.setMandatoryEmail(userConfigurations.getBoolean("mandatoryEmail"));
		configurations.setMandatoryPhone(userConfigurations.getBoolean("mandatoryPhone"));
		configurations.setWorkStartTime(userConfigurations.getString("workStartTime"));
		configurations.setWorkEndTime(userConfigurations.getString("workEndTime"));
		configurations.setVisitDuration(userConfigurations.getInt("visitDuration"));
		configurations.setPrintQuotes(userConfigurations.getBoolean("printQuotes"));
		configurations.setPrintTypeUnSentAsQuote(userConfigurations.getBoolean("printTypeUnSentAsQuote"));
		configurations.setCanCaptureSalesOrderOnlyToCustomers(userConfigurations.getBoolean("canCaptureSalesOrderOnlyToCustomers"));
		configurations.setCanCreateSalesOrderPresale(userConfigurations.getBoolean("canCreateSalesOrderPresale"));
		configurations.setProductPercentageGoal(userConfigurations.getInt("productPercentageGoal"));
		configurations.setSalesOrderTicketSpecialDataBottomLine(userConfigurations.getString("salesOrderTicketSpecialDataBottomLine"));
		configurations.setQuoteTicketSpecialData(userConfigurations.getString("quoteTicketSpecialData"));
		configurations.setQuoteTicketSpecialDataBottomLine(userConfigurations.getString("quoteTicketSpecialDataBottomLine"));
		configurations.setDeliveryTicketSpecialData(userConfigurations.getString("deliveryTicketSpecialData"));
		configurations.setDeliveryTicketSpecialDataBottomLine(userConfigurations.getString("deliveryTicketSpecialDataBottomLine"));
		configurations.setPaymentTicketSpecialData(userConfigurations.getString("paymentTicketSpecialData"));
		configurations.setPaymentTicketSpecialDataBottomLine(userConfigurations.getString("paymentTicketSpecialDataBottomLine"));
		configurations.setUserCanChangeProspects(userConfigurations.getBoolean("userCanChangeProspects"));
		configurations.setCanCaptureSalesOrderOnlyDuringVisit(userConfigurations.getBoolean("canCaptureSalesOrderOnlyDuringVisit"));
		configurations.setProductReturnsEnabled(userConfigurations.getBoolean("productReturnsEnabled"));
		configurations.setPrintCompanyLogo(userConfigurations.getBoolean("printCompanyLogo"));
		configurations.setOnlyCustomerListPrices(userConfigurations.getBoolean("onlyCustomerListPrices"));
		configurations.setOverCreditLimitPreSales(userConfigurations.getString("overCreditLimitPreSales"));
		configurations.setOverCreditLimitRouteSale(userConfigurations.getString("overCreditLimitRouteSale"));
		configurations.setLockAppWithModifiedTime(userConfigurations.getBoolean("lockAppWithModifiedTime"));
		configurations.setCrispEnabled(userConfigurations.getBoolean("crispEnabled"));
		configurations.setOptionalAssetReview(userConfigurations.getBoolean("optionalAssetReview"));
		configurations.setShowDiscountPercentage(userConfigurations.getBoolean("showDiscountPercentage"));
		configurations.setShowUserCommentInTickets(userConfigurations.getBoolean("showUserCommentInTickets"));
		configurations.setCanAddMoreThanCompanyInventoryPresale(userConfigurations.getBoolean("canAddMoreThanCompanyInventoryPresale"));
		configurations.setForcePromoDeliveries(userConfigurations.getBoolean("forcePromoDeliveries"));
		configurations.setDeliveryQuotePrintTotals(userConfigurations.getBoolean("deliveryQuotePrintTotals"));
		configurations.setShowPromoBreakdown(userConfigurations.getBoolean("showPromoBreakdown"));
		configurations.setDeliveryPhotoRequired(userConfigurations.getBoolean("deliveryPhotoRequired"));

		// Read before setHighAccuracyLocationService so the comparison below still sees the
		// previously stored value.
		boolean highAccuracyLocationService = userConfigurations.getBoolean("highAccuracyLocationService");
		//STOP TRACKING ONLY WHEN THE ACCURACY SETTING CHANGED
		if (highAccuracyLocationService != configurations.isHighAccuracyLocationService()) {
			Roam.stopTracking();
		}
		configurations.setHighAccuracyLocationService(highAccuracyLocationService);

		// workDays arrives as a JSON array. It goes through Gson into a list and is reduced to a
		// single separated string, which is the form stored in Configurations.
		JSONArray workDays = userConfigurations.getJSONArray("workDays");
		String workDaysAsString = workDays.toString();
		Gson gson = new Gson();
		List<String> workDaysAsList = gson.fromJson(workDaysAsString, List.class);

		String workDaysAsCommaSeparated = RecurrenceDaysAndHoursUtil.Companion.reduceWeekDaysArrayToSeparatedString(workDaysAsList);
		configurations.setWorkDays(workDaysAsCommaSeparated);

		// Optional key: when absent, the stored high-resolution picture setting keeps its previous
		// value.
		if (userConfigurations.has("useHighResPictures")) {
			configurations.setUseHighResPictures(userConfigurations.getBoolean("useHighResPictures"));
		}

		configurations.setForceSelectedReturnReason(userConfigurations.getBoolean("forceSelectedReturnReason"));
		configurations.setSalesOrdersReduceInventory(userConfigurations.getBoolean("salesOrdersReduceInventory"));
		configurations.setShowCustomerBalanceInSalesOrderTicket(userConfigurations.getBoolean("showCustomerBalanceInSalesOrderTicket"));
		configurations.setHasFacturamaIntegration(userConfigurations.getBoolean("hasFacturamaIntegration"));
		configurations.setCustomerGeoFence(userConfigurations.getInt("customerGeoFence"));
		configurations.setBlockDeliveryOnOverCreditLimit(userConfigurations.getBoolean("blockDeliveryOnOverCreditLimit"));
		configurations.setDoubleConfirmationDelivery(userConfigurations.getBoolean("doubleConfirmationDelivery"));
		configurations.setAllowChangesOnPresaleRouteOpen(userConfigurations.getBoolean("allowChangesOnPresaleRouteOpen"));
		configurations.setPaymentsCanBeDeletedInMobileApp(userConfigurations.getBoolean("paymentsCanBeDeletedInMobileApp"));
		configurations.setPrintSalesOrderTicketInAlphabeticalOrder(userConfigurations.getBoolean("printSalesOrderTicketInAlphabeticalOrder"));
		configurations.setLoadCustomersForPromosInLogin(userConfigurations.getBoolean("loadCustomersForPromosInLogin"));
		configurations.setAllowReturnRequest(userConfigurations.getBoolean("allowReturnRequest"));
		configurations.setAllowReturnOrder(userConfigurations.getBoolean("allowReturnOrder"));
		configurations.setBlockDeliveryReschedule(userConfigurations.getBoolean("blockDeliveryReschedule"));
		configurations.setBlockPaymentForCustomerCash(userConfigurations.getBoolean("blockPaymentForCustomerCash"));
		configurations.setDelivererCanEditCustomers(userConfigurations.getBoolean("delivererCanEditCustomers"));
		configurations.setFinishPresaleTime(userConfigurations.getString("finishPresaleTime"));
		configurations.setCompanyTimezone(userConfigurations.getString("companyTimezone"));
		configurations.setCanCapturePaymentsOnlyDuringVisit(userConfigurations.getBoolean("canCapturePaymentsOnlyDuringVisit"));
		configurations.setCanCapturePaymentsOnlyOnRoute(userConfigurations.getBoolean("canCapturePaymentsOnlyOnRoute"));
		configurations.setUseCreditLimitForSalesOrders(userConfigurations.getBoolean("useCreditLimitForSalesOrders"));

		//DISABLE TRACK ALARMS WHEN BREADCRUMBS ARE OFF
		if (!configurations.isBreadcrumbsEnabled()) {
			// Checked on the in-memory object, so it uses the breadcrumbs value just taken from
			// the server, before the save.
			SessionService.disableLocationAlarms();
		}

		ConfigurationsManager.INSTANCE.saveConfigurations(configurations);

		// The GeoSpark user is created and GeoSpark is set up only after the configuration is saved,
		// because both read the freshly stored flags such as geoSparkEnabled and the accuracy mode.
		GeoSparkManager.Companion.createGeoSparkUser();
		GeoSparkManager.Companion.setupGeoSpark();
	}

	/**
	 * Starts logout. With a stored user name, tracking may be stopped first, then pending data is
	 * synced, online through LogoutSyncManager or offline through SessionService. Both paths end
	 * in processSyncFinished. Without a user name, sync, FCM unregistration and remote device
	 * deletion are skipped, and the chain goes straight to the server logout call.
	 */
	public static void syncAllToLogout(final boolean isUserOnline, final OnUserLogoutListener onUserLogoutListener) {
		// One result shared by every later step. Any step may mark it as an error, and the last
		// message written is the one the listener sees.
		final OperationResult finalResult = new OperationResult();
		final String userName = ConfigurationsManager.INSTANCE.loadConfigurations().getUsername();

		if (userName != null) {
			try {
				// Tracking is stopped here only when battery optimization is enabled. Any
				// exception is logged so it cannot block logout.
				if (Roam.isBatteryOptimizationEnabled()) {
					Roam.stopTracking();
				}
			} catch (Exception e) {
				LogService.INSTANCE.log("Error al detener geoSpark al cerrar sesión para el usuario: " + userName, LogService.LogLevel.ERROR, LogService.LogCategory.Misc, e);
			}

			if (isUserOnline) {
				//LOGOUT ONLINE
				LogoutSyncManager.INSTANCE.synchronize(new OnSyncListener() {
					@Override
					public void onProgressUpdateInfo(SyncProgress syncProgress) {
						onUserLogoutListener.onUserLogoutProgressUpdate(syncProgress);
					}

					@Override
					public void onSyncFinished(OperationResult operationResult) {
						// The online sync result is folded into the shared result instead of
						// ending logout.
						processSyncFinished(operationResult, finalResult, onUserLogoutListener);
					}
				});
			} else {
				//LOGOUT OFFLINE
				SessionService.synchronizeEverything(true, false,
					new OnSyncListener() {
						@Override
						public void onSyncFinished(OperationResult operationResult) {
							processSyncFinished(operationResult, finalResult, onUserLogoutListener);
						}

						@Override
						public void onProgressUpdateInfo(SyncProgress syncProgress) {
							onUserLogoutListener.onUserLogoutProgressUpdate(syncProgress);
						}
					});
			}
		} else {
			logout(onUserLogoutListener, finalResult);
		}
	}

	/**
	 * A failed sync is recorded in the shared result but logout goes on: the FCM id is
	 * unregistered, and in its callback the device is deleted remotely.
	 */
	private static void processSyncFinished(OperationResult operationResult, final OperationResult finalResult, final OnUserLogoutListener onUserLogoutListener) {
		if (operationResult.isError()) {
			finalResult.setError(true);
			finalResult.setMessage(operationResult.getMessage());
		}

		// Remote device deletion waits for the unregister callback, so the steps run one after
		// another, not in parallel.
		unregisterFcmId(unregisterResult -> {
			if (unregisterResult.isError()) {
				finalResult.setError(true);
				finalResult.setMessage(operationResult.getMessage());
			}

			deleteDeviceRemotely(onUserLogoutListener, finalResult);
		});
	}

	/**
	 * Trial sessions skip the remote device deletion. A server error is recorded in the result,
	 * but logout goes on in both cases.
	 */
	private static void deleteDeviceRemotely(final OnUserLogoutListener onUserLogoutListener, final OperationResult finalResult) {
		if (!SessionService.isTrialSession()) {
			HandyApiClient.INSTANCE.deleteDeviceRemotely(new JsonObjectResponseListener() {

				@Override
				public void onResponse(JSONObject response) {
					logout(onUserLogoutListener, finalResult);
				}

				@Override
				public void onErrorResponse(String volleyError) {
					finalResult.setError(true);
					finalResult.setMessage(volleyError);
					logout(onUserLogoutListener, finalResult);
				}
			});
		} else {
			logout(onUserLogoutListener, finalResult);
		}
	}

	/**
	 * Calls the server logout endpoint and finishes locally whatever the response. A server error
	 * only marks the result. Also reached directly from syncAllToLogout when no user name is
	 * stored.
	 */
	public static void logout(final OnUserLogoutListener onUserLogoutListener, final OperationResult operationResult) {
		HandyApiClient.INSTANCE.logout(new SimpleResponseListener() {

			@Override
			public void onResponse() {
				finishLoggingOut(onUserLogoutListener, operationResult);
			}

			@Override
			public void onErrorResponse(String volleyError) {
				operationResult.setError(true);
				operationResult.setMessage(volleyError);
				finishLoggingOut(onUserLogoutListener, operationResult);
			}
		});
	}

	/**
	 * Cancels the notification of a visit in progress before local data is wiped. An exception
	 * there is only logged and does not stop logout.
	 */
	private static void finishLoggingOut(final OnUserLogoutListener onUserLogoutListener, final OperationResult operationResult) {
		try {
			if (VisitService.isInVisit()) {
				Visit visit = Visit.currentVisit();

				NotificationService.cancelNotification(visit.getNotificationId());
			}
		} catch (Exception e) {
			LogService.INSTANCE.log("Excepción no controlada al intentar cancelar notificaciones de visitas", LogService.LogLevel.ERROR,
				LogService.LogCategory.Misc, e);
		}

		// Taken once so the catch branch can still build localized messages and wipe data.
		final Context context = HandyApplication.Companion.getAppContext();

		//WITH CALLBACK TO ENSURE CALENDAR EVENTS ARE DELETED BEFORE CONTINUING
		try {
			DbTaskManager.Companion.deleteAllCalendarEvents(deleteEventsResult -> {
				clearAllData(onUserLogoutListener, operationResult, context);
			});
		} catch (Exception ex) {
			LogService.INSTANCE.log("Excepción no controlada al borrar datos de forma local, contacta a soporte", LogService.LogLevel.ERROR,
				LogService.LogCategory.Misc, ex);

			// If starting the event deletion throws, the result gets a message pointing to support
			// chat. Local data is still wiped directly, so the listener is still notified.
			operationResult.setMessage(context.getString(R.string.error_logging_out) + ". " + context.getString(R.string.chat_with_support_crisp));
			operationResult.setError(true);

			clearAllData(onUserLogoutListener, operationResult, context);
		}
	}

	/**
	 * Wipes local state: configuration and preference stores, the handy.db database, the Crisp
	 * chat session, the pictures directory, location alarms and updates, stored last-update dates
	 * and image files. It then signs out of Firebase and closes the database manager.
	 */
	private static void clearAllData(OnUserLogoutListener onUserLogoutListener, OperationResult operationResult, Context context) {
		ConfigurationsManager.INSTANCE.clear(context);

		MainMenuActivity.Companion.clearPreferences();
		SessionService.clearPreferences();
		// Same database name that uploadDB reads from. After this delete, the file no longer
		// exists for an upload.
		context.deleteDatabase("handy.db");
		Crisp.resetChatSession(HandyApplication.Companion.getAppContext());
		context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).delete();

		SessionService.disableLocationAlarms();

		TrackLocationHelper.INSTANCE.removeLocationUpdates();
		ConfigurationsManager.INSTANCE.clearLastUpdatedDates();

		ImageUtil.INSTANCE.removeAllFilesForDirectory("");

		// Firebase sign-out comes after the local wipe, so it runs whatever the server steps
		// returned.
		FirebaseAuth.getInstance().signOut();

		DbManager.getInstance().close();

		// The logout chain reports completion only here, with the accumulated result, after all
		// local cleanup calls have run.
		onUserLogoutListener.onUserLogout(operationResult);
	}

	/**
	 * Asks the server to drop this device's push registration when a user name is stored in
	 * Configurations. Otherwise it reports an error at once, without a network call.
	 */
	public static void unregisterFcmId(final OnFcmUnregisterListener onFcmUnregisterListener) {
		final OperationResult operationResult = new OperationResult();
		Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

		if (configurations.getName() != null) {
			HandyFcmListenerService.Companion.unregisterOnHandyServer(new SimpleResponseListener() {

				@Override
				public void onResponse() {
					operationResult.setError(false);
					onFcmUnregisterListener.onFcmUnregistered(operationResult);
				}

				@Override
				public void onErrorResponse(String volleyError) {
					operationResult.setError(true);
					onFcmUnregisterListener.onFcmUnregistered(operationResult);
				}
			});
		} else {
			operationResult.setError(true);
			onFcmUnregisterListener.onFcmUnregistered(operationResult);
		}
	}

	/**
	 * Uploads the local database file with uploadFileSync to "db-mobile", under a key built from
	 * company, username and file name. For example, company "Acme" and user "ana" give the key
	 * "Acme_ana_handy.db".
	 */
	public static void uploadDB() {
		Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

		String packageName = HandyApplication.Companion.getAppContext().getPackageName();

		// Built by hand from the package name and pointing at the handy.db file that clearAllData
		// deletes by name.
		String dbPath = "/data/data/" + packageName + "/databases/handy.db";

		File databaseFile = new File(dbPath);

		String fileKey = configurations.getCompany() + "_" + configurations.getUsername() + "_" + databaseFile.getName();

		AmazonS3Service.Companion.getInstance().uploadFileSync(databaseFile, "db-mobile", fileKey, null);
	}
}
