/*
 * Holds one user's session configuration in memory: identity and credentials, feature and
 * permission switches, text printed on tickets, device and location details, and the time of the
 * last sync for each kind of data. Nearly every member is a plain getter and setter over its own
 * field, so values go in and come out unchanged, and no field depends on another. The exceptions
 * normalise or validate. The role, currency and published-version getters replace missing values
 * with fixed defaults, the version setter stores only a two-part numeric form, and the valid-user
 * check also needs a password. The static getUser copies the identity fields into a new User.
 */
package com.evvidor.handy.domain;

import com.evvidor.handy.domain.user.User;

import java.util.Date;
import java.util.Set;

/**
 * Fields without an initializer start at the Java defaults: booleans false, Dates and Strings
 * null, ints and longs 0. A new instance therefore has nearly every switch off. The exceptions are
 * the fields given explicit starting values: a few switches set to true, several empty strings,
 * "SALES", "NONE", zeroed pending-form ids and a Date stamped at construction.
 */
public class Configurations {

  /**
   * A boxed Long, so the route id is null until a setter runs. A caller that unboxes it to long
   * before then gets a NullPointerException.
   */
  private Long currentRouteId;
  /**
   * A boxed Integer that starts null, and its getter returns it as is. A caller must check for
   * null before unboxing it into an int.
   */
  private Integer customerGeoFence;
  /**
   * This and the following boolean fields start false, apart from the one that is explicitly set
   * true. Each is read and written only through its own accessor pair, so setting one switch
   * changes no other.
   */
  private boolean canCaptureSalesOrderOnlyDuringVisit;
  private boolean canCapturePaymentsOnlyDuringVisit;
  private boolean forcePromoDeliveries;
  private boolean showPromoBreakdown;
  private boolean blockDeliveryReschedule;
  private boolean canEditCustomerLocation;
  /**
   * One of the few switches that is on in a new instance. isDelivererCanEditCustomers returns true
   * until the setter is explicitly called with false.
   */
  private boolean delivererCanEditCustomers = true;
  private boolean doubleConfirmationDelivery;
  /**
   * Declared without an access modifier, so classes in the same package can read or replace it
   * without the accessors. It is null until assigned. getFormPermissionIds returns this same Set
   * object, so adding to the returned set changes this configuration.
   */
  Set<String> formPermissionIds;

  public boolean isBlockPaymentForCustomerCash() {
    return blockPaymentForCustomerCash;
  }

  public void setBlockPaymentForCustomerCash(boolean blockPaymentForCustomerCash) {
    this.blockPaymentForCustomerCash = blockPaymentForCustomerCash;
  }

  /**
   * A field declaration may follow the methods that use it. Initializers still run in textual
   * order when an instance is built, but none of the starting values in this class read another
   * field, so moving a declaration changes nothing.
   */
  private boolean blockPaymentForCustomerCash;

  public boolean isAllowReturnOrder() {
    return allowReturnOrder;
  }

  public void setAllowReturnOrder(boolean allowReturnOrder) {
    this.allowReturnOrder = allowReturnOrder;
  }

  public boolean isAllowReturnRequest() {
    return allowReturnRequest;
  }

  public void setAllowReturnRequest(boolean allowReturnRequest) {
    this.allowReturnRequest = allowReturnRequest;
  }

  /**
   * Return orders and return requests are two separate switches. Turning one on leaves the other
   * at its current value.
   */
  private boolean allowReturnOrder;
  private boolean allowReturnRequest;

  public boolean isLoadCustomersForPromosInLogin() {
    return loadCustomersForPromosInLogin;
  }

  public void setLoadCustomersForPromosInLogin(boolean loadCustomersForPromosInLogin) {
    this.loadCustomersForPromosInLogin = loadCustomersForPromosInLogin;
  }

  /**
   * Only stored here; nothing in this class runs during login or loads customers when this switch
   * is read.
   */
  private boolean loadCustomersForPromosInLogin;

  public boolean isPrintSalesOrderTicketInAlphabeticalOrder() {
    return printSalesOrderTicketInAlphabeticalOrder;
  }

  public void setPrintSalesOrderTicketInAlphabeticalOrder(boolean printSalesOrderTicketInAlphabeticalOrder) {
    this.printSalesOrderTicketInAlphabeticalOrder = printSalesOrderTicketInAlphabeticalOrder;
  }

  private boolean printSalesOrderTicketInAlphabeticalOrder;
  public boolean isPaymentsCanBeDeletedInMobileApp() {
    return paymentsCanBeDeletedInMobileApp;
  }

  public void setPaymentsCanBeDeletedInMobileApp(boolean paymentsCanBeDeletedInMobileApp) {
    this.paymentsCanBeDeletedInMobileApp = paymentsCanBeDeletedInMobileApp;
  }

  private boolean allowChangesOnPresaleRouteOpen;
  private boolean paymentsCanBeDeletedInMobileApp;
  /**
   * Starts true, unlike most switches here. The user and group strings for the same integration
   * start as empty strings rather than null, so a new instance reports the integration as enabled
   * with blank identifiers.
   */
  private boolean geoSparkEnabled = true;

  public boolean isAllowChangesOnPresaleRouteOpen() {
    return allowChangesOnPresaleRouteOpen;
  }

  public void setAllowChangesOnPresaleRouteOpen(boolean allowChangesOnPresaleRouteOpen) {
    this.allowChangesOnPresaleRouteOpen = allowChangesOnPresaleRouteOpen;
  }

  public boolean isDoubleConfirmationDelivery() {
    return doubleConfirmationDelivery;
  }

  public void setDoubleConfirmationDelivery(boolean doubleConfirmationDelivery) {
    this.doubleConfirmationDelivery = doubleConfirmationDelivery;
  }

  /**
   * Only stores the switch; nothing in this class compares a balance with a credit limit. The
   * overCreditLimit boolean and the two over-credit-limit strings further down are separate fields
   * and do not follow this one.
   */
  public boolean isBlockDeliveryOnOverCreditLimit() {
    return blockDeliveryOnOverCreditLimit;
  }

  public void setBlockDeliveryOnOverCreditLimit(boolean blockDeliveryOnOverCreditLimit) {
    this.blockDeliveryOnOverCreditLimit = blockDeliveryOnOverCreditLimit;
  }

  private boolean blockDeliveryOnOverCreditLimit;

  public boolean isDeliveryPhotoRequired() {
    return deliveryPhotoRequired;
  }

  public void setDeliveryPhotoRequired(boolean deliveryPhotoRequired) {
    this.deliveryPhotoRequired = deliveryPhotoRequired;
  }

  private boolean deliveryPhotoRequired;
  private boolean showUserCommentInTickets;

  public boolean isShowUserCommentInTickets() {
    return showUserCommentInTickets;
  }

  public void setShowUserCommentInTickets(boolean showUserCommentInTickets) {
    this.showUserCommentInTickets = showUserCommentInTickets;
  }

  public Long getCurrentRouteId() {
    return currentRouteId;
  }

  public Integer getCustomerGeoFence() {
    return customerGeoFence;
  }

  public void setCustomerGeoFence(Integer customerGeoFence) {
    this.customerGeoFence = customerGeoFence;
  }

  /**
   * Accepts null, which returns the route id to its unset state.
   */
  public void setCurrentRouteId(Long currentRouteId) {
    this.currentRouteId = currentRouteId;
  }

  private boolean hasAcceptedInventory;

  public boolean isHasAcceptedInventory() {
    return hasAcceptedInventory;
  }

  public void setHasAcceptedInventory(boolean hasAcceptedInventory) {
    this.hasAcceptedInventory = hasAcceptedInventory;
  }

  public boolean isSameRoute() {
    return isSameRoute;
  }

  public void setSameRoute(boolean sameRoute) {
    isSameRoute = sameRoute;
  }

  /**
   * The accessors follow the JavaBeans pattern for a boolean property named sameRoute, while the
   * field is named isSameRoute. A tool that maps fields by name sees isSameRoute; one that maps
   * through accessors sees sameRoute. isTrialing, isTrialSession and isGoogleSession follow the
   * same pattern.
   */
  private boolean isSameRoute;

  /**
   * Like every Date field in this class, it starts null, and its getter returns the stored Date
   * object itself. Calling setTime on the returned value changes this configuration without going
   * through the setter.
   */
  private Date lastPaymentMethodUpdate;

  public Date getLastPaymentMethodUpdate() {
    return lastPaymentMethodUpdate;
  }

  public boolean isShowDiscountPercentage() {
    return showDiscountPercentage;
  }

  public void setShowDiscountPercentage(boolean showDiscountPercentage) {
    this.showDiscountPercentage = showDiscountPercentage;
  }

  /**
   * Starts true, so isShowDiscountPercentage returns true on a new instance until the setter turns
   * it off.
   */
  private boolean showDiscountPercentage = true;

  public void setLastPaymentMethodUpdate(Date lastPaymentMethodUpdate) {
    this.lastPaymentMethodUpdate = lastPaymentMethodUpdate;
  }

  public Date getLastPaymentFormUpdate() {
    return lastPaymentFormUpdate;
  }

  public void setLastPaymentFormUpdate(Date lastPaymentFormUpdate) {
    this.lastPaymentFormUpdate = lastPaymentFormUpdate;
  }

  private Date lastPaymentFormUpdate;
  private Date lastFiscalRegimenUpdate;
  private Date lastCfdiUseUpdate;

  public Date getLastFiscalRegimenUpdate() {
    return lastFiscalRegimenUpdate;
  }

  public void setLastFiscalRegimenUpdate(Date lastFiscalRegimenUpdate) {
    this.lastFiscalRegimenUpdate = lastFiscalRegimenUpdate;
  }

  public Date getLastCfdiUseUpdate() {
    return lastCfdiUseUpdate;
  }

  public void setLastCfdiUseUpdate(Date lastCfdiUseUpdate) {
    this.lastCfdiUseUpdate = lastCfdiUseUpdate;
  }

  private boolean hasFacturamaIntegration;
  private boolean showCustomerBalanceInSalesOrderTicket;
  private boolean salesOrdersReduceInventory;
  /**
   * Starts true. The other switches declared beside it start false.
   */
  private boolean highAccuracyLocationService = true;
  private boolean canAddMoreThanCompanyInventoryPresale;
  private boolean canCaptureSalesOrderOnlyToCustomers;
  private boolean canCreateSalesOrderPresale;

  public boolean isHasFacturamaIntegration() {
    return hasFacturamaIntegration;
  }

  public void setHasFacturamaIntegration(boolean hasFacturamaIntegration) {
    this.hasFacturamaIntegration = hasFacturamaIntegration;
  }

  public boolean isShowCustomerBalanceInSalesOrderTicket() {
    return showCustomerBalanceInSalesOrderTicket;
  }

  public void setShowCustomerBalanceInSalesOrderTicket(boolean showCustomerBalanceInSalesOrderTicket) {
    this.showCustomerBalanceInSalesOrderTicket = showCustomerBalanceInSalesOrderTicket;
  }

  public boolean isSalesOrdersReduceInventory() {
    return salesOrdersReduceInventory;
  }

  public void setSalesOrdersReduceInventory(boolean salesOrdersReduceInventory) {
    this.salesOrdersReduceInventory = salesOrdersReduceInventory;
  }

  public boolean isHighAccuracyLocationService() {
    return highAccuracyLocationService;
  }

  public void setHighAccuracyLocationService(boolean highAccuracyLocationService) {
    this.highAccuracyLocationService = highAccuracyLocationService;
  }

  public boolean isCanAddMoreThanCompanyInventoryPresale() {
    return canAddMoreThanCompanyInventoryPresale;
  }

  public void setCanAddMoreThanCompanyInventoryPresale(boolean canAddMoreThanCompanyInventoryPresale) {
    this.canAddMoreThanCompanyInventoryPresale = canAddMoreThanCompanyInventoryPresale;
  }

  public boolean isCanCaptureSalesOrderOnlyToCustomers() {
    return canCaptureSalesOrderOnlyToCustomers;
  }

  public void setCanCaptureSalesOrderOnlyToCustomers(boolean canCaptureSalesOrderOnlyToCustomers) {
    this.canCaptureSalesOrderOnlyToCustomers = canCaptureSalesOrderOnlyToCustomers;
  }

  public boolean isPrintTypeUnSentAsQuote() {
    return printTypeUnSentAsQuote;
  }

  public void setPrintTypeUnSentAsQuote(boolean printTypeUnSentAsQuote) {
    this.printTypeUnSentAsQuote = printTypeUnSentAsQuote;
  }

  public boolean isCanCreateSalesOrderPresale() {
    return canCreateSalesOrderPresale;
  }

  public void setCanCreateSalesOrderPresale(boolean canCreateSalesOrderPresale) {
    this.canCreateSalesOrderPresale = canCreateSalesOrderPresale;
  }

  /**
   * Sync timestamps for discounts and for the inventory opening date. Both start null and are
   * stored exactly as the caller passes them.
   */
  private Date lastDiscountProductUpdate;
  private Date lastInventoryOpenDate;

  public Date getLastDiscountProductUpdate() {
    return lastDiscountProductUpdate;
  }

  public void setLastDiscountProductUpdate(Date lastDiscountProductUpdate) {
    this.lastDiscountProductUpdate = lastDiscountProductUpdate;
  }

  public Date getLastInventoryOpenDate() {
    return lastInventoryOpenDate;
  }

  public void setLastInventoryOpenDate(Date lastInventoryOpenDate) {
    this.lastInventoryOpenDate = lastInventoryOpenDate;
  }

  /**
   * isTrialing and isTrialSession, declared further down, are two separate fields. Setting one
   * does not set the other.
   */
  public boolean isTrialing() {
    return isTrialing;
  }

  public void setTrialing(boolean trialing) {
    isTrialing = trialing;
  }

  private boolean isTrialing;

  /**
   * Stored as an opaque String that this class neither parses nor clears. It keeps its value until
   * the setter is called again, with null if it must be emptied.
   */
  public String getSalesOrderForDeletion() {
    return salesOrderForDeletion;
  }

  public void setSalesOrderForDeletion(String salesOrderForDeletion) {
    this.salesOrderForDeletion = salesOrderForDeletion;
  }

  private String salesOrderForDeletion;

  public boolean isCrispEnabled() {
    return crispEnabled;
  }

  public void setCrispEnabled(boolean crispEnabled) {
    this.crispEnabled = crispEnabled;
  }

  private boolean crispEnabled;

  public boolean isLockAppWithModifiedTime() {
    return lockAppWithModifiedTime;
  }

  public void setLockAppWithModifiedTime(boolean lockAppWithModifiedTime) {
    this.lockAppWithModifiedTime = lockAppWithModifiedTime;
  }

  private boolean lockAppWithModifiedTime;

  /**
   * Both over-credit-limit settings are free-form strings, one for route sales and one for
   * pre-sales. Nothing here checks them against a list of allowed values, and they start null.
   */
  public String getOverCreditLimitRouteSale() {
    return overCreditLimitRouteSale;
  }

  public void setOverCreditLimitRouteSale(String overCreditLimitRouteSale) {
    this.overCreditLimitRouteSale = overCreditLimitRouteSale;
  }

  public String getOverCreditLimitPreSales() {
    return overCreditLimitPreSales;
  }

  public void setOverCreditLimitPreSales(String overCreditLimitPreSales) {
    this.overCreditLimitPreSales = overCreditLimitPreSales;
  }

  private String overCreditLimitRouteSale;
  private String overCreditLimitPreSales;


  public boolean isPrintQuotes() {
    return printQuotes;
  }

  public void setPrintQuotes(boolean printQuotes) {
    this.printQuotes = printQuotes;
  }

  private boolean printQuotes;

  /**
   * The ticket texts for payments, deliveries, quotes and sales orders each have a main text and a
   * bottom-line text. All of them start null, unlike the work-schedule strings that start empty,
   * so a reader gets null rather than "" until a setter runs.
   */
  public String getPaymentTicketSpecialDataBottomLine() {
    return paymentTicketSpecialDataBottomLine;
  }

  public void setPaymentTicketSpecialDataBottomLine(String paymentTicketSpecialDataBottomLine) {
    this.paymentTicketSpecialDataBottomLine = paymentTicketSpecialDataBottomLine;
  }

  public String getPaymentTicketSpecialData() {
    return paymentTicketSpecialData;
  }

  public void setPaymentTicketSpecialData(String paymentTicketSpecialData) {
    this.paymentTicketSpecialData = paymentTicketSpecialData;
  }

  private String paymentTicketSpecialDataBottomLine;
  private String paymentTicketSpecialData;

  public String getDeliveryTicketSpecialDataBottomLine() {
    return deliveryTicketSpecialDataBottomLine;
  }

  public void setDeliveryTicketSpecialDataBottomLine(String deliveryTicketSpecialDataBottomLine) {
    this.deliveryTicketSpecialDataBottomLine = deliveryTicketSpecialDataBottomLine;
  }

  public String getDeliveryTicketSpecialData() {
    return deliveryTicketSpecialData;
  }

  public void setDeliveryTicketSpecialData(String deliveryTicketSpecialData) {
    this.deliveryTicketSpecialData = deliveryTicketSpecialData;
  }

  private String deliveryTicketSpecialDataBottomLine;
  private String deliveryTicketSpecialData;

  public String getQuoteTicketSpecialDataBottomLine() {
    return quoteTicketSpecialDataBottomLine;
  }

  public void setQuoteTicketSpecialDataBottomLine(String quoteTicketSpecialDataBottomLine) {
    this.quoteTicketSpecialDataBottomLine = quoteTicketSpecialDataBottomLine;
  }

  public String getQuoteTicketSpecialData() {
    return quoteTicketSpecialData;
  }

  public void setQuoteTicketSpecialData(String quoteTicketSpecialData) {
    this.quoteTicketSpecialData = quoteTicketSpecialData;
  }

  /**
   * onlyCustomerListPrices and the later onlyCustomerPrices are distinct fields with independent
   * accessors. Setting one leaves the other unchanged.
   */
  public boolean isOnlyCustomerListPrices() {
    return onlyCustomerListPrices;
  }

  public void setOnlyCustomerListPrices(boolean onlyCustomerListPrices) {
    this.onlyCustomerListPrices = onlyCustomerListPrices;
  }

  private String quoteTicketSpecialDataBottomLine;
  private String quoteTicketSpecialData;

  private boolean onlyCustomerListPrices;

  public boolean isPrintCompanyLogo() {
    return printCompanyLogo;
  }

  public void setPrintCompanyLogo(boolean printCompanyLogo) {
    this.printCompanyLogo = printCompanyLogo;
  }

  private boolean printCompanyLogo;

  /**
   * Holds a version string exactly as given. No comparison with applicationVersion or the
   * published version happens in this class.
   */
  public String getLastVersionSentToCrisp() {
    return lastVersionSentToCrisp;
  }

  public void setLastVersionSentToCrisp(String lastVersionSentToCrisp) {
    this.lastVersionSentToCrisp = lastVersionSentToCrisp;
  }

  private String lastVersionSentToCrisp;

  public boolean isProductReturnsEnabled() {
    return productReturnsEnabled;
  }

  public void setProductReturnsEnabled(boolean productReturnsEnabled) {
    this.productReturnsEnabled = productReturnsEnabled;
  }

  private boolean productReturnsEnabled;

  /**
   * The visit-only capture switches for sales orders and payments are separate fields. A third
   * switch further down limits payments to the route, and no accessor ties the three together.
   */
  public boolean isCanCaptureSalesOrderOnlyDuringVisit() {
    return canCaptureSalesOrderOnlyDuringVisit;
  }

  public void setCanCaptureSalesOrderOnlyDuringVisit(boolean canCaptureSalesOrderOnlyDuringVisit) {
    this.canCaptureSalesOrderOnlyDuringVisit = canCaptureSalesOrderOnlyDuringVisit;
  }

  public boolean isUserCanChangeProspects() {
    return userCanChangeProspects;
  }

  public void setUserCanChangeProspects(boolean userCanChangeProspects) {
    this.userCanChangeProspects = userCanChangeProspects;
  }

  private boolean userCanChangeProspects;

  public Date getLastCallLogUpdate() {
    return lastCallLogUpdate;
  }

  private Date lastCallLogUpdate;

  public Date getLastMissionUpdate() {
    return lastMissionUpdate;
  }

  public void setLastMissionUpdate(Date lastMissionUpdate) {
    this.lastMissionUpdate = lastMissionUpdate;
  }

  private Date lastMissionUpdate;

  public Date getLastMissionScheduleUpdate() {
    return lastMissionScheduleUpdate;
  }

  public void setLastMissionScheduleUpdate(Date lastMissionScheduleUpdate) {
    this.lastMissionScheduleUpdate = lastMissionScheduleUpdate;
  }

  private Date lastMissionScheduleUpdate;

  public Date getLastUserCustomerUpdate() {
    return lastUserCustomerUpdate;
  }

  public void setLastUserCustomerUpdate(Date lastUserCustomerUpdate) {
    this.lastUserCustomerUpdate = lastUserCustomerUpdate;
  }

  private Date lastUserCustomerUpdate;

  public Date getLastCustomerUploadUpdate() {
    return lastCustomerUploadUpdate;
  }

  public void setLastCustomerUploadUpdate(Date lastCustomerUploadUpdate) {
    this.lastCustomerUploadUpdate = lastCustomerUploadUpdate;
  }

  private Date lastCustomerUploadUpdate;

  public String getCompanyPicturePath() {
    return companyPicturePath;
  }

  public void setCompanyPicturePath(String companyPicturePath) {
    this.companyPicturePath = companyPicturePath;
  }

  private String companyPicturePath;

  /**
   * An int that starts at 0. The class gives no meaning to particular values and accepts any int,
   * including negatives.
   */
  public int getPrinterType() {
    return printerType;
  }

  public void setPrinterType(int printerType) {
    this.printerType = printerType;
  }

  private int printerType;

  public String getSalesOrderTicketSpecialDataBottomLine() {
    return salesOrderTicketSpecialDataBottomLine;
  }

  public void setSalesOrderTicketSpecialDataBottomLine(String salesOrderTicketSpecialDataBottomLine) {
    this.salesOrderTicketSpecialDataBottomLine = salesOrderTicketSpecialDataBottomLine;
  }

  private String salesOrderTicketSpecialDataBottomLine;

  public String getWorkStartTime() {
    return workStartTime;
  }

  public void setWorkStartTime(String workStartTime) {
    this.workStartTime = workStartTime;
  }

  public String getWorkEndTime() {
    return workEndTime;
  }

  public void setWorkEndTime(String workEndTime) {
    this.workEndTime = workEndTime;
  }

  public String getWorkDays() {
    return workDays;
  }

  public void setWorkDays(String workDays) {
    this.workDays = workDays;
  }

  public int getVisitDuration() {
    return visitDuration;
  }

  public void setVisitDuration(int visitDuration) {
    this.visitDuration = visitDuration;
  }

  /**
   * The work-schedule strings start empty, so their getters return "" rather than null on a new
   * instance. The setters accept any text, including null, with no check of time or day format.
   * visitDuration starts at 0.
   */
  private String workStartTime = "";
  private String workEndTime = "";
  private String workDays = "";
  private int visitDuration;

  public String getUserType() {
    return userType;
  }

  public void setUserType(String userType) {
    this.userType = userType;
  }

  public boolean isInventoryOpen() {
    return inventoryOpen;
  }

  public void setInventoryOpen(boolean inventoryOpen) {
    this.inventoryOpen = inventoryOpen;
  }

  /**
   * userType starts as "SALES", and routeType further down starts as "NONE". Both setters accept
   * any string, and nothing here restricts them to a fixed set.
   */
  private String userType = "SALES";
  private boolean inventoryOpen;


  public boolean isCustomerPictureRecommendationDisplayed() {
    return customerPictureRecommendationDisplayed;
  }

  public void setCustomerPictureRecommendationDisplayed(boolean customerPictureRecommendationDisplayed) {
    this.customerPictureRecommendationDisplayed = customerPictureRecommendationDisplayed;
  }

  private boolean customerPictureRecommendationDisplayed;

  /**
   * The profile picture has a path and a URL stored in separate fields. Setting one leaves the
   * other unchanged.
   */
  public void setProfilePicturePath(String profilePicturePath) {
    this.profilePicturePath = profilePicturePath;
  }

  public String getProfilePicturePath() {
    return this.profilePicturePath;
  }

  public String getProfilePictureUrl() {
    return this.profilePictureUrl;
  }

  private String profileImagePath;
  private String profilePicturePath;
  private String profilePictureUrl;

  /**
   * Returns the stored Set itself, which is null until set. The setter keeps the caller's set
   * without copying it, so later changes to that set by either side show up here.
   */
  public Set<String> getPreferredVisitDataSet() {
    return preferredVisitDataSet;
  }

  public void setPreferredVisitDataSet(Set<String> preferredVisitDataSet) {
    this.preferredVisitDataSet = preferredVisitDataSet;
  }

  private Set<String> preferredVisitDataSet;

  public String getUncompletedMissionResponse() {
    return uncompletedMissionResponse;
  }

  public void setUncompletedMissionResponse(String uncompletedMissionResponse) {
    this.uncompletedMissionResponse = uncompletedMissionResponse;
  }

  private String uncompletedMissionResponse;

  /**
   * An int that starts at 0, so any comparison made before the first setLastDbVersion call sees 0.
   */
  public int getLastDbVersion() {
    return lastDbVersion;
  }


  public void setLastDbVersion(int lastDbVersion) {
    this.lastDbVersion = lastDbVersion;
  }

  public boolean isCalendarIntegrationEnabled() {
    return calendarIntegrationEnabled;
  }

  public void setCalendarIntegrationEnabled(boolean calendarIntegrationEnabled) {
    this.calendarIntegrationEnabled = calendarIntegrationEnabled;
  }

  private int lastDbVersion;
  private boolean calendarIntegrationEnabled;

  public boolean isCanEditCustomerLocation() {
    return canEditCustomerLocation;
  }

  public void setCanEditCustomerLocation(boolean canEditCustomerLocation) {
    this.canEditCustomerLocation = canEditCustomerLocation;
  }

  /**
   * Stored as a plain int with no range check. Values below 0 or above 100 are kept as given.
   */
  public int getProductPercentageGoal() {
    return productPercentageGoal;
  }

  public void setProductPercentageGoal(int productPercentageGoal) {
    this.productPercentageGoal = productPercentageGoal;
  }

  private int productPercentageGoal;

  /**
   * All tags are held in a single String; this class does not split it into separate entries.
   */
  public String getTags() {
    return tags;
  }

  public void setTags(String tags) {
    this.tags = tags;
  }

  public void setProfilePictureUrl(String profilePictureUrl) {
    this.profilePictureUrl = profilePictureUrl;
  }

  public boolean isMandatoryCustomerTaxId() {
    return mandatoryCustomerTaxId;
  }

  public void setMandatoryCustomerTaxId(boolean mandatoryCustomerTaxId) {
    this.mandatoryCustomerTaxId = mandatoryCustomerTaxId;
  }

  public boolean isMandatoryEmail() {
    return mandatoryEmail;
  }

  public void setMandatoryEmail(boolean mandatoryEmail) {
    this.mandatoryEmail = mandatoryEmail;
  }

  public boolean isMandatoryPhone() {
    return mandatoryPhone;
  }

  public void setMandatoryPhone(boolean mandatoryPhone) {
    this.mandatoryPhone = mandatoryPhone;
  }

  public boolean isLoginFinished() {
    return loginFinished;
  }

  public void setLoginFinished(boolean loginFinished) {
    this.loginFinished = loginFinished;
  }

  public boolean isLocationLogEnabled() {
    return locationLogEnabled;
  }

  public void setLocationLogEnabled(boolean locationLogEnabled) {
    this.locationLogEnabled = locationLogEnabled;
  }

  public boolean isGeoSparkEnabled() {
    return geoSparkEnabled;
  }

  public void setGeoSparkEnabled(boolean geoSparkEnabled) {
    this.geoSparkEnabled = geoSparkEnabled;
  }

  public String getGeoSparkUser() {
    return geoSparkUser;
  }

  public void setGeoSparkUser(String geoSparkUser) {
    this.geoSparkUser = geoSparkUser;
  }

  private String tags;
  /**
   * The three mandatory-field switches and locationLogEnabled start true. A new instance reports
   * tax id, email and phone as mandatory until each one is set false.
   */
  private boolean mandatoryCustomerTaxId = true;
  private boolean mandatoryEmail = true;
  private boolean mandatoryPhone = true;
  private boolean loginFinished;
  private boolean locationLogEnabled = true;
  private String geoSparkUser = "";
  private String geoSparkGroup = "";

  public String getUserInventoryStatus() {
    return userInventoryStatus;
  }

  public void setUserInventoryStatus(String userInventoryStatus) {
    this.userInventoryStatus = userInventoryStatus;
  }

  public Date getLastCustomerProductsUpdate() {
    return lastCustomerProductsUpdate;
  }

  public void setLastCustomerProductsUpdate(Date lastCustomerProductsUpdate) {
    this.lastCustomerProductsUpdate = lastCustomerProductsUpdate;
  }

  /**
   * Same sharing rule as the preferred-visit set: the getter returns the caller's Set object and
   * the setter keeps it.
   */
  public Set<String> getCachedPicturesDataSet() {
    return cachedPicturesDataSet;
  }

  public void setCachedPicturesDataSet(Set<String> cachedPicturesDataSet) {
    this.cachedPicturesDataSet = cachedPicturesDataSet;
  }

  public String getDayTimestampCache() {
    return dayTimestampCache;
  }

  public void setDayTimestampCache(String dayTimestampCache) {
    this.dayTimestampCache = dayTimestampCache;
  }

  public boolean isSessionOpen() {
    return sessionOpen;
  }

  public void setSessionOpen(boolean sessionOpen) {
    this.sessionOpen = sessionOpen;
  }

  public boolean isCanSaveAgenda() {
    return canSaveAgenda;
  }

  public void setCanSaveAgenda(boolean canSaveAgenda) {
    this.canSaveAgenda = canSaveAgenda;
  }

  public boolean isTrialSession() {
    return isTrialSession;
  }

  public void setTrialSession(boolean trialSession) {
    isTrialSession = trialSession;
  }

  public boolean isGoogleSession() {
    return isGoogleSession;
  }

  public void setGoogleSession(boolean googleSession) {
    isGoogleSession = googleSession;
  }

  /**
   * usernameTrail and passwordTrail start as empty strings. They are separate from the username
   * and password fields, and setting one pair has no effect on the other.
   */
  public String getUsernameTrail() {
    return usernameTrail;
  }

  public void setUsernameTrail(String usernameTrail) {
    this.usernameTrail = usernameTrail;
  }

  public String getPasswordTrail() {
    return passwordTrail;
  }

  public void setPasswordTrail(String passwordTrail) {
    this.passwordTrail = passwordTrail;
  }

  /**
   * Coordinates are kept as strings and are null until set. Converting them to numbers is left to
   * the caller.
   */
  public String getLastKnownLatitude() {
    return lastKnownLatitude;
  }

  public void setLastKnownLatitude(String lastKnownLatitude) {
    this.lastKnownLatitude = lastKnownLatitude;
  }

  public String getLastKnownLongitude() {
    return lastKnownLongitude;
  }

  public void setLastKnownLongitude(String lastKnownLongitude) {
    this.lastKnownLongitude = lastKnownLongitude;
  }

  public boolean isHasSeenTour() {
    return hasSeenTour;
  }

  public void setHasSeenTour(boolean hasSeenTour) {
    this.hasSeenTour = hasSeenTour;
  }

  public boolean isCanExceedUserInventory() {
    return canExceedUserInventory;
  }

  public void setCanExceedUserInventory(boolean canExceedUserInventory) {
    this.canExceedUserInventory = canExceedUserInventory;
  }

  public Date getLastCheckVersion() {
    return lastCheckVersion;
  }

  public void setLastCheckVersion(Date lastCheckVersion) {
    this.lastCheckVersion = lastCheckVersion;
  }

  public String getLastFingerprintScannerAddress() {
    return lastFingerprintScannerAddress;
  }

  public void setLastFingerprintScannerAddress(String lastFingerprintScannerAddress) {
    this.lastFingerprintScannerAddress = lastFingerprintScannerAddress;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getPendingFormResponse() {
    return pendingFormResponse;
  }

  public void setPendingFormResponse(String pendingFormResponse) {
    this.pendingFormResponse = pendingFormResponse;
  }

  /**
   * The pending visit id and result id start at 0L rather than null, and the response and comment
   * start as "". Their getters return zeros and empty strings on a new instance. The setters still
   * accept null because the ids are boxed Longs.
   */
  public void setPendingFormVisitId(Long id) {
    this.pendingFormVisitId = id;
  }

  public Long getPendingFormVisitId() {
    return this.pendingFormVisitId;
  }

  public void setPendingFormVisitComment(String comment) {
    this.pendingFormVisitComment = comment;
  }

  public String getPendingFormVisitComment() {
    return this.pendingFormVisitComment;
  }

  public void setPendingFormVisitResultId(Long id) {
    this.pendingFormVisitResultId = id;
  }

  public Long getPendingFormVisitResultId() {
    return this.pendingFormVisitResultId;
  }

  private Set<String> cachedPicturesDataSet;
  private String dayTimestampCache;
  private boolean sessionOpen;
  private boolean canSaveAgenda;
  private boolean showNearVisitsNotification = true;
  boolean isGoogleSession;
  private String usernameTrail = "";
  private String passwordTrail = "";
  private String lastKnownLatitude;
  private String lastKnownLongitude;
  private boolean hasSeenTour;
  private boolean canExceedUserInventory;
  /**
   * Stamped with the time the instance is constructed, so this Date is not null on a new instance,
   * unlike the other Date fields. It stays non-null until a setter passes null.
   */
  private Date lastCheckVersion = new Date();
  private String lastFingerprintScannerAddress;
  private String deviceId;
  private String pendingFormResponse = "";
  private Long pendingFormVisitId = 0L;
  private String pendingFormVisitComment = "";
  private Long pendingFormVisitResultId = 0L;
  private boolean isTrialSession;

  /**
   * syncedPrinterName starts null while printer starts as "". The two printer-name getters
   * therefore return different empty states on a new instance.
   */
  public String getSyncedPrinterName() {
    return syncedPrinterName;
  }

  public void setSyncedPrinterName(String syncedPrinterName) {
    this.syncedPrinterName = syncedPrinterName;
  }

  public Date getLastSync() {
    return lastSync;
  }

  public void setLastSync(Date lastSync) {
    this.lastSync = lastSync;
  }

  private Date lastSync;

  private String syncedPrinterName;

  /**
   * A boxed Long that starts null. Unboxing it before setUserId runs throws a
   * NullPointerException.
   */
  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public boolean isPrintHandyInfo() {
    return printHandyInfo;
  }

  public void setPrintHandyInfo(boolean printHandyInfo) {
    this.printHandyInfo = printHandyInfo;
  }

  public String getSalesOrderTicketSpecialData() {
    return salesOrderTicketSpecialData;
  }

  public void setSalesOrderTicketSpecialData(String salesOrderTicketSpecialData) {
    this.salesOrderTicketSpecialData = salesOrderTicketSpecialData;
  }

  public boolean isShowUpdateDialog() {
    return showUpdateDialog;
  }

  public void setShowUpdateDialog(boolean showUpdateDialog) {
    this.showUpdateDialog = showUpdateDialog;
  }

  private String salesOrderTicketSpecialData;
  private boolean printHandyInfo;
  private Long userId;
  private boolean showUpdateDialog;

  public boolean isDeliveryMustMatchAddress() {
    return deliveryMustMatchAddress;
  }

  public void setDeliveryMustMatchAddress(boolean deliveryMustMatchAddress) {
    this.deliveryMustMatchAddress = deliveryMustMatchAddress;
  }

  private boolean deliveryMustMatchAddress;

  public boolean isEnableDiscountModification() {
    return enableDiscountModification;
  }

  public void setEnableDiscountModification(boolean enableDiscountModification) {
    this.enableDiscountModification = enableDiscountModification;
  }

  private boolean enableDiscountModification;

  /**
   * extras and urlCustomerDetails are kept as raw strings. No parsing or URL check happens here.
   */
  public String getExtras() {
    return extras;
  }

  public void setExtras(String extras) {
    this.extras = extras;
  }

  public String getUrlCustomerDetails() {
    return urlCustomerDetails;
  }

  public void setUrlCustomerDetails(String urlCustomerDetails) {
    this.urlCustomerDetails = urlCustomerDetails;
  }

  private String extras;
  private String urlCustomerDetails;

  public boolean isSalesOrderModifiesBalance() {
    return salesOrderModifiesBalance;
  }

  public void setSalesOrderModifiesBalance(boolean salesOrderModifiesBalance) {
    this.salesOrderModifiesBalance = salesOrderModifiesBalance;
  }

  private boolean salesOrderModifiesBalance;
  private boolean onlyCustomerPrices;

  public boolean isOnlyCustomerPrices() {
    return onlyCustomerPrices;
  }

  public void setOnlyCustomerPrices(boolean onlyCustomerPrices) {
    this.onlyCustomerPrices = onlyCustomerPrices;
  }

  public boolean isOnlyFamilyEqualsSalesOrderType() {
    return onlyFamilyEqualsSalesOrderType;
  }

  public void setOnlyFamilyEqualsSalesOrderType(boolean onlyFamilyEqualsSalesOrderType) {
    this.onlyFamilyEqualsSalesOrderType = onlyFamilyEqualsSalesOrderType;
  }

  private boolean onlyFamilyEqualsSalesOrderType;

  /**
   * This boolean is independent of the two over-credit-limit strings and of
   * blockDeliveryOnOverCreditLimit. Each has its own setter and none updates another.
   */
  public boolean isOverCreditLimit() {
    return overCreditLimit;
  }

  public void setOverCreditLimit(boolean overCreditLimit) {
    this.overCreditLimit = overCreditLimit;
  }

  private boolean overCreditLimit;

  public Date getLastPriceListUpdate() {
    return lastPriceListUpdate;
  }

  public void setLastPriceListUpdate(Date lastPriceListUpdate) {
    this.lastPriceListUpdate = lastPriceListUpdate;
  }

  private Date lastPriceListUpdate;
  /**
   * companyId and company are separate String fields. getUser copies only company.
   */
  private String companyId;

  public String getCompanyId() {
    return this.companyId;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public boolean isEnabledPrinterN5() {
    return enabledPrinterN5;
  }

  public void setEnabledPrinterN5(boolean enabledPrinterN5) {
    this.enabledPrinterN5 = enabledPrinterN5;
  }

  private boolean enabledPrinterN5;

  public boolean isBreadcrumbsOfficeHours() {
    return breadcrumbsOfficeHours;
  }

  public void setBreadcrumbsOfficeHours(boolean breadcrumbsOfficeHours) {
    this.breadcrumbsOfficeHours = breadcrumbsOfficeHours;
  }

  public boolean isAskIfDeliveryAddressDoesNotMatch() {
    return askIfDeliveryAddressDoesNotMatch;
  }

  public void setAskIfDeliveryAddressDoesNotMatch(boolean askIfDeliveryAddressDoesNotMatch) {
    this.askIfDeliveryAddressDoesNotMatch = askIfDeliveryAddressDoesNotMatch;
  }

  private boolean breadcrumbsOfficeHours;
  private boolean askIfDeliveryAddressDoesNotMatch;

  public boolean isCanChangeProductPriceMoreThanOnce() {
    return canChangeProductPriceMoreThanOnce;
  }

  public void setCanChangeProductPriceMoreThanOnce(boolean canChangeProductPriceMoreThanOnce) {
    this.canChangeProductPriceMoreThanOnce = canChangeProductPriceMoreThanOnce;
  }

  private boolean canChangeProductPriceMoreThanOnce;

  public boolean isMandatoryUpdateApp() {
    return mandatoryUpdateApp;
  }

  public void setMandatoryUpdateApp(boolean mandatoryUpdateApp) {
    this.mandatoryUpdateApp = mandatoryUpdateApp;
  }

  private boolean mandatoryUpdateApp;

  public boolean isSignatureRequireName() {
    return signatureRequireName;
  }

  public void setSignatureRequireName(boolean signatureRequireName) {
    this.signatureRequireName = signatureRequireName;
  }

  private boolean signatureRequireName;

  /**
   * The field name starts with a capital S, while the accessors expose a property named
   * sendMailFormToCustomer. The field is private, so code outside the class reaches it only
   * through these accessors.
   */
  public boolean isSendMailFormToCustomer() {
    return SendMailFormToCustomer;
  }

  public void setSendMailFormToCustomer(boolean sendMailFormToCustomer) {
    SendMailFormToCustomer = sendMailFormToCustomer;
  }

  private boolean SendMailFormToCustomer;

  public boolean isSyncDeliveriesWithCustomers() {
    return syncDeliveriesWithCustomers;
  }

  public void setSyncDeliveriesWithCustomers(boolean syncDeliveriesWithCustomers) {
    this.syncDeliveriesWithCustomers = syncDeliveriesWithCustomers;
  }

  private boolean syncDeliveriesWithCustomers;



  public Set<String> getFormPermissionIds() {
    return formPermissionIds;
  }

  public void setFormPermissionIds(Set<String> formPermissionIds) {
    this.formPermissionIds = formPermissionIds;
  }

  public boolean isShowFormAfterConfirmDelivery() {
    return showFormAfterConfirmDelivery;
  }

  public void setShowFormAfterConfirmDelivery(boolean showFormAfterConfirmDelivery) {
    this.showFormAfterConfirmDelivery = showFormAfterConfirmDelivery;
  }

  private boolean showFormAfterConfirmDelivery;

  /**
   * A long that starts at 0. The class attaches no unit to it and does not relate it to the
   * published version string.
   */
  public long getPlayStoreLastPublished() {
    return playStoreLastPublished;
  }

  public void setPlayStoreLastPublished(long playStoreLastPublished) {
    this.playStoreLastPublished = playStoreLastPublished;
  }

  private long playStoreLastPublished;

  /**
   * Maps null to "", so callers, including getUser, never receive a null role. An empty string set
   * through setRole is returned unchanged.
   */
  public String getRole() {
    return role == null ? "" : role;
  }

  /**
   * Stores null as given. The empty-string replacement happens only on read, so the field itself
   * may still be null.
   */
  public void setRole(String role) {
    this.role = role;
  }

  private String role;

  public boolean isCanLogOut() {
    return canLogOut;
  }


  public void setCanLogOut(boolean canLogOut) {
    this.canLogOut = canLogOut;
  }

  private boolean canLogOut;

  /**
   * Extracts the number after the dot of the stored version. For "1.250" the dot becomes a dash,
   * giving "1-250"; the split yields "1" and "250"; the result is 250. Any value that passed
   * setPlayStoreVersion already split into two parts with a numeric second part, so this returns
   * that number, and a null field gives 0.
   */
  public int getPlayStoreVersionNumber(){
    try {
      if (playStoreVersion != null){
        // After the replace, dashes and dots both act as separators. "1-250" and "1.250" therefore
        // produce the same two parts.
        String[] playVersionNumberString = playStoreVersion.replace(".", "-").split("-");
        // Any count other than exactly two parts falls through to 0; "1.2.3", for example, splits
        // into three parts.
        if (playVersionNumberString.length == 2){
          return Integer.parseInt(playVersionNumberString[1]);
        }
      }
    }catch (Exception ex){}
    // Reached for a null field, a part count other than two, or a parse failure swallowed by the
    // empty catch. A result of 0 therefore means the number could not be read.
    return 0;
  }

  /**
   * Never returns null. A null field, anything shorter than four characters, and the exact string
   * "0.000" all come back as "0.0000". For example, ".5" passes the setter because it splits into
   * "" and "5". At two characters it is reported here as "0.0000", while getPlayStoreVersionNumber
   * still returns 5 because that method reads the raw field.
   */
  public String getPlayStoreVersion() {
    // "0.000" needs its own test because its length of five passes the length check.
    if (playStoreVersion == null || playStoreVersion.length() < 4 || playStoreVersion.equals("0.000")) {
      return "0.0000";
    }

    return playStoreVersion;
  }

  /**
   * Stores the value only if it splits into two parts whose second part parses as an int. There
   * are three outcomes. "1.250" is stored. "1.2.3" or "1." leave the previous value in place
   * because no assignment runs; "1." splits into a single part once the trailing empty string is
   * dropped. Null input, or a second part that is not numeric or overflows an int such as "1.x",
   * sets the field to null.
   */
  public void setPlayStoreVersion(String playStoreVersion) {
    try{
      // On null input the replace call throws a NullPointerException, and the catch turns it into
      // a null field.
      String[] validPlayStoreVersion = playStoreVersion.replace(".", "-").split("-");
      if (validPlayStoreVersion.length == 2){
        // throws when the build part is not numeric, leaving the version unset
        Integer.parseInt(validPlayStoreVersion[1]);
        this.playStoreVersion = playStoreVersion;
      }
    }
    catch (Exception ex){

      // Any exception inside the try clears the field, including a parse failure. A bad value
      // therefore replaces a previously good one with null.
      this.playStoreVersion = null;
    }
  }

  /**
   * Within this class it is written only by setPlayStoreVersion, and both version getters read it
   * directly.
   */
  private String playStoreVersion;

  public String getPlayStoreUpdateDescription() {
    return playStoreUpdateDescription;
  }

  public void setPlayStoreUpdateDescription(String playStoreUpdateDescription) {
    this.playStoreUpdateDescription = playStoreUpdateDescription;
  }

  private String playStoreUpdateDescription;

  public Date getLoggedInSince() {
    return loggedInSince;
  }

  public void setLoggedInSince(Date loggedInSince) {
    this.loggedInSince = loggedInSince;
  }

  private Date loggedInSince;

  /**
   * canEditCustomer, canEditCustomerLocation, canUpdateCustomerLocation and
   * delivererCanEditCustomers are four separate fields. None of their accessors consults another.
   */
  public boolean isCanEditCustomer() {
    return canEditCustomer;
  }

  public void setCanEditCustomer(boolean canEditCustomer) {
    this.canEditCustomer = canEditCustomer;
  }

  private boolean canEditCustomer;

  /**
   * Reads the same field as canCreateCustomers(), so the two getters always agree and
   * setCanCreateCustomers changes both.
   */
  public boolean isCanCreateCustomers() {
    return canCreateCustomers;
  }

  public boolean isShowDialogAfterConfirmDelivery() {
    return showDialogAfterConfirmDelivery;
  }

  public void setShowDialogAfterConfirmDelivery(boolean showDialogAfterConfirmDelivery) {
    this.showDialogAfterConfirmDelivery = showDialogAfterConfirmDelivery;
  }

  private boolean showDialogAfterConfirmDelivery;

  public boolean isSendAppsInfo() {
    return sendAppsInfo;
  }

  public void setSendAppsInfo(boolean sendAppsInfo) {
    this.sendAppsInfo = sendAppsInfo;
  }

  private boolean sendAppsInfo;

  /**
   * The payments and packages switches start false like the module switches below. They are set
   * independently of each other.
   */
  public boolean isPaymentsEnabled() {
    return paymentsEnabled;
  }

  public void setPaymentsEnabled(boolean paymentsEnabled) {
    this.paymentsEnabled = paymentsEnabled;
  }

  public boolean isPackagesEnabled() {
    return packagesEnabled;
  }

  public void setPackagesEnabled(boolean packagesEnabled) {
    this.packagesEnabled = packagesEnabled;
  }

  private boolean paymentsEnabled;
  private boolean packagesEnabled;

  /**
   * Never returns null. A null field and the literal four-letter text "null" both come back as
   * "MXN". Any other value, including an empty string, is returned unchanged.
   */
  public String getCurrency() {
    // The comparison is case-sensitive, so "NULL" or " null" are returned as given.
    if (currency == null || currency.equals("null")) {
      return "MXN";
    }

    return currency;
  }

  /**
   * Stores the value untouched. The "MXN" fallback is applied only on read, so the field can stay
   * null.
   */
  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public boolean isNewCustomersAreMobile() {
    return newCustomersAreMobile;
  }

  public void setNewCustomersAreMobile(boolean newCustomersAreMobile) {
    this.newCustomersAreMobile = newCustomersAreMobile;
  }

  private boolean newCustomersAreMobile;

  public String getPrinter() {
    return printer;
  }

  public void setPrinter(String printer) {
    this.printer = printer;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  /**
   * The module switches from here down start false: products, pictures, customers, map, discount
   * label, visits, sales orders, inventory and forms. Each one turns on only through its own
   * setter.
   */
  public boolean isProductsEnabled() {
    return productsEnabled;
  }

  public void setProductsEnabled(boolean productsEnabled) {
    this.productsEnabled = productsEnabled;
  }

  public boolean isPicturesEnabled() {
    return picturesEnabled;
  }

  public void setPicturesEnabled(boolean picturesEnabled) {
    this.picturesEnabled = picturesEnabled;
  }

  public boolean isCustomersEnabled() {
    return customersEnabled;
  }

  public void setCustomersEnabled(boolean customersEnabled) {
    this.customersEnabled = customersEnabled;
  }

  public boolean isMapEnabled() {
    return mapEnabled;
  }

  public void setMapEnabled(boolean mapEnabled) {
    this.mapEnabled = mapEnabled;
  }

  public boolean isSalesOrderDiscountLabelEnabled() {
    return salesOrderDiscountLabelEnabled;
  }

  public void setSalesOrderDiscountLabelEnabled(boolean salesOrderDiscountLabelEnabled) {
    this.salesOrderDiscountLabelEnabled = salesOrderDiscountLabelEnabled;
  }

  public boolean isCanUpdateCustomerLocation() {
    return canUpdateCustomerLocation;
  }

  public void setCanUpdateCustomerLocation(boolean canUpdateCustomerLocation) {
    this.canUpdateCustomerLocation = canUpdateCustomerLocation;
  }

  public boolean isVisitsEnabled() {
    return visitsEnabled;
  }

  public void setVisitsEnabled(boolean visitsEnabled) {
    this.visitsEnabled = visitsEnabled;
  }

  public boolean isSalesOrdersEnabled() {
    return salesOrdersEnabled;
  }

  public void setSalesOrdersEnabled(boolean salesOrdersEnabled) {
    this.salesOrdersEnabled = salesOrdersEnabled;
  }

  public boolean isInventoryEnabled() {
    return inventoryEnabled;
  }

  public void setInventoryEnabled(boolean inventoryEnabled) {
    this.inventoryEnabled = inventoryEnabled;
  }

  public boolean isFormsEnabled() {
    return formsEnabled;
  }

  public void setFormsEnabled(boolean formsEnabled) {
    this.formsEnabled = formsEnabled;
  }

  public boolean isFractionsInQuantityAllowed() {
    return fractionsInQuantityAllowed;
  }

  public void setFractionsInQuantityAllowed(boolean fractionsInQuantityAllowed) {
    this.fractionsInQuantityAllowed = fractionsInQuantityAllowed;
  }

  public Date getLastVisitScheduleUpdate() {
    return lastVisitScheduleUpdate;
  }

  public void setLastVisitScheduleUpdate(Date lastVisitScheduleUpdate) {
    this.lastVisitScheduleUpdate = lastVisitScheduleUpdate;
  }

  /**
   * Kept apart from username, so clearing or changing the session username leaves the remembered
   * one as it was.
   */
  public String getLastRememberedUsername() {
    return lastRememberedUsername;
  }

  public void setLastRememberedUsername(String lastRememberedUsername) {
    this.lastRememberedUsername = lastRememberedUsername;
  }

  public Date getLastProductFamilyUpdate() {
    return lastProductFamilyUpdate;
  }

  public void setLastProductFamilyUpdate(Date lastProductFamilyUpdate) {
    this.lastProductFamilyUpdate = lastProductFamilyUpdate;
  }

  public Date getLastVisitUpdate() {
    return lastVisitUpdate;
  }

  public void setLastVisitUpdate(Date lastVisitUpdate) {
    this.lastVisitUpdate = lastVisitUpdate;
  }

  public void setGcmRegistrationId(String gcmRegistrationId) {
    this.gcmRegistrationId = gcmRegistrationId;
  }

  public String getGcmRegistrationId() {
    return gcmRegistrationId;
  }

  public Date getLastCustomerUpdate() {
    return lastCustomerUpdate;
  }

  public void setLastCustomerUpdate(Date lastCustomerUpdate) {
    this.lastCustomerUpdate = lastCustomerUpdate;
  }

  /**
   * A missing password overrides the flag: with a null password the result is false even after
   * setValidUser(true). An empty-string password is not null, so it does not block the flag.
   */
  public boolean isValidUser() {
    if (getPassword() == null) {
      return false;
    }
    return validUser;
  }

  /**
   * The flag alone does not make the user valid, because isValidUser also reads getPassword.
   */
  public void setValidUser(boolean validUser) {
    this.validUser = validUser;
  }

  public Date getLastProductUpdate() {
    return lastProductUpdate;
  }

  public void setLastProductUpdate(Date lastProductUpdate) {
    this.lastProductUpdate = lastProductUpdate;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  /**
   * setPassword(null) makes isValidUser return false whatever the stored flag is.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  public int getApplicationVersion() {
    return applicationVersion;
  }

  public void setApplicationVersion(int applicationVersion) {
    this.applicationVersion = applicationVersion;
  }

  public boolean canCreateCustomers() {
    return canCreateCustomers;
  }

  public void setCanCreateCustomers(boolean canCreateCustomers) {
    this.canCreateCustomers = canCreateCustomers;
  }

  public String getBluetoothBarcodeScannerId() {
    return bluetoothBarcodeScannerId;
  }

  public void setBluetoothBarcodeScannerId(String bluetoothBarcodeScannerId) {
    this.bluetoothBarcodeScannerId = bluetoothBarcodeScannerId;
  }

  public Date getLastFormBuilderUpdate() {
    return lastFormBuilderUpdate;
  }

  public void setLastFormBuilderUpdate(Date lastFormBuilderUpdate) {
    this.lastFormBuilderUpdate = lastFormBuilderUpdate;
  }

  public boolean isDebugLoggingEnabled() {
    return debugLoggingEnabled;
  }

  public void setDebugLoggingEnabled(boolean debugLoggingEnabled) {
    this.debugLoggingEnabled = debugLoggingEnabled;
  }

  public Date getLastGeneralQuantityDiscountUpdate() {
    return lastGeneralQuantityDiscountUpdate;
  }

  public void setLastGeneralQuantityDiscountUpdate(Date lastGeneralQuantityDiscountUpdate) {
    this.lastGeneralQuantityDiscountUpdate = lastGeneralQuantityDiscountUpdate;
  }

  public Date getLastProductUnitUpdate() {
    return lastProductUnitUpdate;
  }

  public void setLastProductUnitUpdate(Date lastProductUnitUpdate) {
    this.lastProductUnitUpdate = lastProductUnitUpdate;
  }

  public Date getLastSalesOrderTypeUpdate() {
    return lastSalesOrderTypeUpdate;
  }

  public void setLastSalesOrderTypeUpdate(Date lastSalesOrderTypeUpdate) {
    this.lastSalesOrderTypeUpdate = lastSalesOrderTypeUpdate;
  }

  public Date getLastDeliveryUpdate() {
    return lastDeliveryUpdate;
  }

  public void setLastDeliveryUpdate(Date lastDeliveryUpdate) {
    this.lastDeliveryUpdate = lastDeliveryUpdate;
  }

  public Date getLastDeliveryResultUpdate() {
    return lastDeliveryResultUpdate;
  }

  public void setLastDeliveryResultUpdate(Date lastDeliveryResultUpdate) {
    this.lastDeliveryResultUpdate = lastDeliveryResultUpdate;
  }

  public boolean isDeliveriesEnabled() {
    return deliveriesEnabled;
  }

  public void setDeliveriesEnabled(boolean deliveriesEnabled) {
    this.deliveriesEnabled = deliveriesEnabled;
  }

  public boolean isHideQrButton() {
    return hideQrButton;
  }

  public void setHideQrButton(boolean hideQrButton) {
    this.hideQrButton = hideQrButton;
  }

  /**
   * Starts false, so a new instance is not valid until both a non-null password and
   * setValidUser(true) have been supplied.
   */
  private boolean validUser;
  private String name;
  private String username;
  private String password;
  private int applicationVersion;
  private String printer = "";
  private String company;
  /**
   * Null until set; getCurrency supplies the fallback on read, not this field.
   */
  private String currency;
  private String gcmRegistrationId;
  private String bluetoothBarcodeScannerId;
  private boolean canCreateCustomers;
  private boolean canUpdateCustomerLocation;
  private String lastRememberedUsername;
  /**
   * The timezone is a free-form string, and no zone lookup or validation happens in this class.
   */
  private String companyTimezone;

  public String getFinishPresaleTime() {
    return finishPresaleTime;
  }

  public void setFinishPresaleTime(String finishPresaleTime) {
    this.finishPresaleTime = finishPresaleTime;
  }

  public String getCompanyTimezone() {
    return companyTimezone;
  }

  public void setCompanyTimezone(String companyTimezone) {
    this.companyTimezone = companyTimezone;
  }

  /**
   * This block of sync timestamps starts null, like the asset and reason dates further down. A
   * null from any of their getters means the setter has not run or was given null.
   */
  private Date lastCustomerUpdate;
  private Date lastProductUpdate;
  private Date lastProductFamilyUpdate;
  private Date lastGeneralQuantityDiscountUpdate;
  private Date lastProductUnitUpdate;
  private Date lastSalesOrderTypeUpdate;
  private Date lastDeliveryUpdate;
  private Date lastDeliveryResultUpdate;
  private Date lastSyncLogErrorSend;
  private Date lastFormBuilderUpdate;
  private Date lastVisitUpdate;
  private Date lastVisitScheduleUpdate;
  private boolean debugLoggingEnabled;
  private boolean fractionsInQuantityAllowed;
  private boolean productsEnabled;
  private boolean picturesEnabled;
  private boolean customersEnabled;
  private boolean mapEnabled;
  private boolean salesOrderDiscountLabelEnabled;
  private boolean visitsEnabled;
  private boolean salesOrdersEnabled;
  private boolean inventoryEnabled;
  private boolean formsEnabled;
  private boolean deliveriesEnabled;
  /**
   * Its accessors sit with the sales-order switches earlier in the class. Where a field is
   * declared has no effect on how they read or write it.
   */
  private boolean printTypeUnSentAsQuote;
  private boolean hideQrButton;
  /**
   * breadcrumbsEnabled and breadcrumbsOfficeHours are separate switches. Turning one on does not
   * turn on the other.
   */
  private boolean breadcrumbsEnabled;
  private String remotePricesUrl;
  private Date lastAssetModelUpdate;
  private Date lastAssetUpdate;
  private Date lastAssetCustomerUpdate;
  private Date lastAssetCommentUpdate;
  /**
   * Kept separate from canChangeProductPriceMoreThanOnce. No accessor makes the second depend on
   * the first, so both can be set in any combination.
   */
  private boolean canChangeProductPrice;

  public boolean isOptionalAssetReview() {
    return optionalAssetReview;
  }

  public void setOptionalAssetReview(boolean optionalAssetReview) {
    this.optionalAssetReview = optionalAssetReview;
  }

  private boolean optionalAssetReview;

  public Date getLastReturnReasonUpdate() {
    return lastReturnReasonUpdate;
  }

  public void setLastReturnReasonUpdate(Date lastReturnReasonUpdate) {
    this.lastReturnReasonUpdate = lastReturnReasonUpdate;
  }

  private Date lastReturnReasonUpdate;

  public Date getLastUllageReasonUpdate() {
    return lastUllageReasonUpdate;
  }

  public void setLastUllageReasonUpdate(Date lastUllageReasonUpdate) {
    this.lastUllageReasonUpdate = lastUllageReasonUpdate;
  }

  public boolean isForceSelectedReturnReason() {
    return forceSelectedReturnReason;
  }

  public void setForceSelectedReturnReason(boolean forceSelectedReturnReason) {
    this.forceSelectedReturnReason = forceSelectedReturnReason;
  }

  private Date lastUllageReasonUpdate;
  /**
   * Starts false. Like the return-reason and ullage-reason dates beside it, it is only stored and
   * read back.
   */
  private boolean forceSelectedReturnReason;


  public boolean isForcePromoDeliveries() {
    return forcePromoDeliveries;
  }

  public void setForcePromoDeliveries(boolean forcePromoDeliveries) {
    this.forcePromoDeliveries = forcePromoDeliveries;
  }

  public boolean isDeliveryQuotePrintTotals() {
    return deliveryQuotePrintTotals;
  }

  public void setDeliveryQuotePrintTotals(boolean deliveryQuotePrintTotals) {
    this.deliveryQuotePrintTotals = deliveryQuotePrintTotals;
  }



  public boolean isShowPromoBreakdown() {
    return showPromoBreakdown;
  }

  public void setShowPromoBreakdown(boolean showPromoBreakdown) {
    this.showPromoBreakdown = showPromoBreakdown;
  }

  private boolean deliveryQuotePrintTotals;


  public boolean isBlockDeliveryReschedule() {
    return blockDeliveryReschedule;
  }

  public void setBlockDeliveryReschedule(boolean blockDeliveryReschedule) {
    this.blockDeliveryReschedule = blockDeliveryReschedule;
  }

  public boolean isDelivererCanEditCustomers() {
    return delivererCanEditCustomers;
  }

  public void setDelivererCanEditCustomers(boolean delivererCanEditCustomers) {
    this.delivererCanEditCustomers = delivererCanEditCustomers;
  }

  /**
   * The presale finish time is a string with no format check. Its accessors appear with the
   * timezone accessors earlier in the class.
   */
  private String finishPresaleTime;

  public Date getLastTaxesUpdate() {
    return lastTaxesUpdate;
  }

  public void setLastTaxesUpdate(Date lastTaxesUpdate) {
    this.lastTaxesUpdate = lastTaxesUpdate;
  }

  public String getUserCrispUuid() {
    return userCrispUuid;
  }

  public void setUserCrispUuid(String userCrispUuid) {
    this.userCrispUuid = userCrispUuid;
  }

  public boolean isHasRechargeActive() {
    return hasRechargeActive;
  }

  public void setHasRechargeActive(boolean hasRechargeActive) {
    this.hasRechargeActive = hasRechargeActive;
  }

  private Date lastTaxesUpdate;
  private String userCrispUuid;
  private boolean hasRechargeActive;

  public boolean isCanCapturePaymentsOnlyDuringVisit() {
    return canCapturePaymentsOnlyDuringVisit;
  }

  public void setCanCapturePaymentsOnlyDuringVisit(boolean canCapturePaymentsOnlyDuringVisit) {
    this.canCapturePaymentsOnlyDuringVisit = canCapturePaymentsOnlyDuringVisit;
  }

  /**
   * Payments limited to the route and payments limited to a visit are independent switches. Both
   * can be true at the same time, and nothing here resolves that.
   */
  public boolean isCanCapturePaymentsOnlyOnRoute() {
    return canCapturePaymentsOnlyOnRoute;
  }

  public void setCanCapturePaymentsOnlyOnRoute(boolean canCapturePaymentsOnlyOnRoute) {
    this.canCapturePaymentsOnlyOnRoute = canCapturePaymentsOnlyOnRoute;
  }

  private boolean canCapturePaymentsOnlyOnRoute;

  public boolean isUseCreditLimitForSalesOrders() {
    return useCreditLimitForSalesOrders;
  }

  public void setUseCreditLimitForSalesOrders(boolean useCreditLimitForSalesOrders) {
    this.useCreditLimitForSalesOrders = useCreditLimitForSalesOrders;
  }

  private boolean useCreditLimitForSalesOrders;

  /**
   * Builds a User from five fields: username, password, name, company and role. The role goes
   * through getRole, so it is "" rather than null. The others are copied as stored and may be
   * null. Fields such as companyId or userId are not transferred. The configuration argument is
   * dereferenced at once, so passing null throws a NullPointerException.
   */
  public static User getUser(Configurations configuration) {
    // A new User is created on every call; no instance is cached or reused here.
    User user = new User();
    user.setUsername(configuration.getUsername());
    user.setPassword(configuration.getPassword());
    user.setName(configuration.getName());
    user.setCompany(configuration.getCompany());
    user.setRole(configuration.getRole());

    return user;
  }

  public String getRouteType() {
    return routeType;
  }

  public void setRouteType(String routeType) {
    this.routeType = routeType;
  }

  /**
   * Starts as "NONE" rather than null, so getRouteType returns a non-null string until a setter
   * passes null.
   */
  private String routeType = "NONE";

  public Date getLastSyncLogErrorSend() {
    return lastSyncLogErrorSend;
  }

  public void setLastSyncLogErrorSend(Date lastSyncLogErrorSend) {
    this.lastSyncLogErrorSend = lastSyncLogErrorSend;
  }

  public boolean isBreadcrumbsEnabled() {
    return breadcrumbsEnabled;
  }

  public void setBreadcrumbsEnabled(boolean breadcrumbsEnabled) {
    this.breadcrumbsEnabled = breadcrumbsEnabled;
  }

  public boolean isCanChangeProductPrice() {
    return canChangeProductPrice;
  }

  public void setCanChangeProductPrice(boolean canChangeProductPrice) {
    this.canChangeProductPrice = canChangeProductPrice;
  }

  /**
   * Returned exactly as stored, null until set; the class does not check that it forms a URL.
   */
  public String getRemotePricesUrl() {
    return remotePricesUrl;
  }

  public void setRemotePricesUrl(String remotePricesUrl) {
    this.remotePricesUrl = remotePricesUrl;
  }

  public Date getLastCommentUpdate() {
    return lastCommentUpdate;
  }

  public void setLastCommentUpdate(Date lastCommentUpdate) {
    this.lastCommentUpdate = lastCommentUpdate;
  }

  private Date lastCommentUpdate;


  /**
   * Starts false. The setter is the only way in this class to change it.
   */
  public boolean isUseHighResPictures() {
    return useHighResPictures;
  }

  public void setUseHighResPictures(boolean useHighResPictures) {
    this.useHighResPictures = useHighResPictures;
  }

  private boolean useHighResPictures;

  public Date getLastAssetModelUpdate() {
    return lastAssetModelUpdate;
  }

  public void setLastAssetModelUpdate(Date lastAssetModelUpdate) {
    this.lastAssetModelUpdate = lastAssetModelUpdate;
  }

  public Date getLastAssetUpdate() {
    return lastAssetUpdate;
  }

  public void setLastAssetUpdate(Date lastAssetUpdate) {
    this.lastAssetUpdate = lastAssetUpdate;
  }

  public Date getLastAssetCustomerUpdate() {
    return lastAssetCustomerUpdate;
  }

  public void setLastAssetCustomerUpdate(Date lastAssetCustomerUpdate) {
    this.lastAssetCustomerUpdate = lastAssetCustomerUpdate;
  }

  public Date getLastAssetCommentUpdate() {
    return lastAssetCommentUpdate;
  }

  public void setLastAssetCommentUpdate(Date lastAssetCommentUpdate) {
    this.lastAssetCommentUpdate = lastAssetCommentUpdate;
  }

  public String getGeoSparkGroup() {
    return geoSparkGroup;
  }

  public void setGeoSparkGroup(String geoSparkGroup) {
    this.geoSparkGroup = geoSparkGroup;
  }

  /**
   * Starts as "", unlike most String fields here, so its getter returns an empty string on a new
   * instance.
   */
  private String userInventoryStatus = "";
  /**
   * The last declared field, starting null. Its accessors sit earlier in the class, next to the
   * user inventory status accessors.
   */
  private Date lastCustomerProductsUpdate;
}
