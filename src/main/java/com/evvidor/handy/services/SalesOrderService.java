/*
 * Pushes unsent sales orders to the server and marks them sent locally, downloads sales order
 * types into the local database, sends quotes, uploads pending item pictures to S3, decides
 * whether an order may still be edited or deleted, and warms the Firestore promotions cache.
 * Network work is asynchronous: results arrive through JsonObjectResponseListener callbacks and
 * are passed on to callers through the two listener interfaces declared here. The sales order
 * upload sends one request per order, and all callbacks of one run share a counter so the caller's
 * listener is called when the last answer arrives.
 */
package com.evvidor.handy.services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.api.AmazonS3Service;
import com.evvidor.handy.api.HandyApiClient;
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.Configurations;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.salesorder.models.SalesOrder;
import com.evvidor.handy.salesorder.models.SalesOrderItem;
import com.evvidor.handy.salesorder.models.SalesOrderItemPicture;
import com.evvidor.handy.salesorder.models.SalesOrderType;
import com.evvidor.handy.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderService {

    /**
     * Runs the upload with a listener that does nothing, for callers that don't need to know when
     * it finishes.
     */
    public static void updateRemotely() {
        updateRemotely(() -> {
        });
    }

    /**
     * With no unsent orders the listener is called at once, on the calling thread, and no request
     * is made.
     */
    public static void updateRemotely(SalesOrderUpdateListener salesOrderUpdateListener) {
        List<SalesOrder> salesOrders = SalesOrder.getNotSentSalesOrders();
        if (salesOrders.size() == 0) {
            salesOrderUpdateListener.onSaleOrdersUpdated();
            return;
        }
        // Each run counts its own answers, so a second run started before the first finishes
        // neither resets nor mixes the first run's count.
        int totalSalesOrdersToSend = salesOrders.size();
        // A one-element array lets the anonymous callbacks increment a value captured from this
        // method. Example: 3 unsent orders give 3 requests, and the listener fires when the third
        // answer of any kind raises the count to 3.
        int[] sentSalesOrderCount = {0};

        ArrayList<SalesOrder> ordersList = new ArrayList<>();
        for (SalesOrder order : salesOrders) {
            ordersList.clear();
            ordersList.add(order);
            processUploadingSalesOder(ordersList, totalSalesOrdersToSend, sentSalesOrderCount, salesOrderUpdateListener);
        }
    }

    /**
     * Each outcome counts as one answer toward totalSalesOrdersToSend: a normal response, a trial
     * response, a response that fails to parse, or an error response.
     */
    private static void processUploadingSalesOder(ArrayList<SalesOrder> salesOrders, int totalSalesOrdersToSend, int[] sentSalesOrderCount, SalesOrderUpdateListener salesOrderUpdateListener) {
        HandyApiClient.INSTANCE.updateSalesOrders(salesOrders
                , new JsonObjectResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Counted before any parsing, so a response that throws still moves the
                        // run toward completion.
                        sentSalesOrderCount[0]++;
                        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
                        try {
                            // For trial accounts nothing is written locally, so the orders stay
                            // unsent.
                            if (response.has("is_trial") && response.getBoolean("is_trial")) {
                                if (sentSalesOrderCount[0] >= totalSalesOrdersToSend) {
                                    salesOrderUpdateListener.onSaleOrdersUpdated();
                                }
                                return;
                            }
                            // One transaction covers every entry of this response; if any entry
                            // throws, setTransactionSuccessful is skipped and the finally block
                            // rolls back all rows already updated from this response.
                            db.beginTransaction();
                            ContentValues cv = new ContentValues();
                            JSONArray jsonArray = response.getJSONArray("ids_from_server");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                long serverId = jsonArray.getJSONObject(i).getLong("id_from_server");
                                // A zero server id leaves the local row unsent, so the order is
                                // sent again on the next run.
                                if ( serverId == 0){
                                    continue;
                                }
                                // The server id comes from "id_from_server" and the local row
                                // is matched on "id_from_device".
                                cv.put("sent", 1);
                                cv.put("server_id", jsonArray.getJSONObject(i).getLong("id_from_server"));
                                long deviceId = jsonArray.getJSONObject(i).getLong("id_from_device");
                                String[] whereArgs = new String[]{String.valueOf(deviceId)};
                                db.update("sales_order", cv, "id = ?", whereArgs);
                                // Cleared so the ContentValues holds only the next entry's
                                // columns.
                                cv.clear();
                                // The literal text "null" means no warning; any other text is
                                // shown to the user together with the server id. A missing
                                // "warning" key throws and rolls back the whole response.
                                if(!jsonArray.getJSONObject(i).getString("warning").equals("null")){
                                    NotificationService.showErrorOnAddSalesOrderToRoute(jsonArray.getJSONObject(i).getString("warning"), jsonArray.getJSONObject(i).getLong("id_from_server"));
                                }
                            }
                            db.setTransactionSuccessful();
                            if (sentSalesOrderCount[0] >= totalSalesOrdersToSend) {
                                salesOrderUpdateListener.onSaleOrdersUpdated();
                            }
                        } catch (Exception e) {
                            LogService.INSTANCE.log("Error sending sales order", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e);
                            if (sentSalesOrderCount[0] >= totalSalesOrdersToSend) {
                                salesOrderUpdateListener.onSaleOrdersUpdated();
                            }
                        } finally {
                            // Ends the transaction only if one was begun; the trial branch returns
                            // before beginTransaction, and the finally block still runs for it.
                            if (db.inTransaction()) {
                                db.endTransaction();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(String message) {
                        // A failed request still counts, so the listener is still called; those
                        // orders keep their unsent state for the next run.
                        sentSalesOrderCount[0]++;
                        if (sentSalesOrderCount[0] >= totalSalesOrdersToSend) {
                            salesOrderUpdateListener.onSaleOrdersUpdated();
                        }
                    }
                });
    }

    /**
     * Downloads the order types, turns each JSON object into a SalesOrderType with Gson and stores
     * it with createOrUpdate. No result reaches the caller.
     */
    public static void updateRemotelySalesOrderTypes() {
        HandyApiClient.INSTANCE.updateSalesOrderTypes(new JsonObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                SQLiteDatabase db = DbManager.getInstance().getWritableDb();
                try {
                    JSONArray types = response.getJSONArray("types");
                    Gson gson = new Gson();
                    for (int i = 0; i < types.length(); i++) {
                        JSONObject typeJson = types.getJSONObject(i);
                        SalesOrderType salesOrderType = gson.fromJson(typeJson.toString(), SalesOrderType.class);
                        salesOrderType.createOrUpdate(db);
                    }
                } catch (Exception e) {
                    LogService.INSTANCE.log("Ocurrió un error al intentar leer tipos de pedidos", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrderType, e);
                } finally {
                    // Any transaction left open is ended here, and the last-update date is saved
                    // in this finally block, so it is stamped even when reading the types throws;
                    // an error response does not stamp it.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();
                    configurations.setLastSalesOrderTypeUpdate(new Date());
                    ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                }

            }

            @Override
            public void onErrorResponse(String message) {
                LogService.INSTANCE.log(message, LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder);
            }
        });
    }

    /**
     * Same download, but reports to the listener: OperationResult(false, "") after every type is
     * stored, and true with the exception or server message on both failure paths.
     */
    public static void updateRemotelySalesOrderTypes(DownloadSalesOrderTypesListener listener) {
        HandyApiClient.INSTANCE.updateSalesOrderTypes(new JsonObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                SQLiteDatabase db = DbManager.getInstance().getWritableDb();
                try {
                    JSONArray types = response.getJSONArray("types");
                    Gson gson = new Gson();
                    for (int i = 0; i < types.length(); i++) {
                        JSONObject typeJson = types.getJSONObject(i);
                        SalesOrderType salesOrderType = gson.fromJson(typeJson.toString(), SalesOrderType.class);
                        salesOrderType.createOrUpdate(db);
                    }
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    // Unlike the variant without a listener, the date is stamped only after all
                    // types were stored.
                    Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();
                    configurations.setLastSalesOrderTypeUpdate(new Date());
                    ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                    listener.onDownloadFinished(new OperationResult(false, ""));
                } catch (Exception e) {
                    LogService.INSTANCE.log("Ocurrió un error al intentar leer tipos de pedidos", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrderType, e);
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    listener.onDownloadFinished(new OperationResult(true, e.getMessage()));
                }
            }

            @Override
            public void onErrorResponse(String message) {
                LogService.INSTANCE.log(message, LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder);
                listener.onDownloadFinished(new OperationResult(true, message));
            }
        });
    }

    /**
     * Shows a toast before sending; a successful response is ignored and an error response is
     * shown as a toast.
     */
    public static void sendQuote(SalesOrder salesOrder, String email) {
        NotificationService.Toast(HandyApplication.Companion.getAppContext().getString(R.string.sales_order_services_sending_quote));
        HandyApiClient.INSTANCE.sendQuote(email, salesOrder, new JsonObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

            }

            @Override
            public void onErrorResponse(String message) {
                NotificationService.Toast(message);
            }
        });

    }

    public interface SalesOrderUpdateListener {
        void onSaleOrdersUpdated();
    }

    public interface DownloadSalesOrderTypesListener {
        void onDownloadFinished(OperationResult result);
    }

    /**
     * Runs uploadPicturesAWS in an AsyncTask's doInBackground, so the per-file upload loop stays
     * off the calling thread.
     */
    public static void asyncUploadPicturesRemotely() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                uploadPicturesAWS();
                return null;
            }
        }.execute();
    }

    /**
     * Each file path is the app's external pictures directory plus "/item/" plus the stored path,
     * and the file name is used as the upload key. Example: path "a.jpg" becomes <pictures
     * dir>/item/a.jpg with key "a.jpg". The inner try lets one failing file leave the rest of the
     * loop running; the outer try covers reading the pending list.
     */
    public static void uploadPicturesAWS() {
        try {
            List<SalesOrderItemPicture> pendingFiles = SalesOrderItemPicture.pendingUpload();
            for (SalesOrderItemPicture item : pendingFiles) {
                try {
                    File storageDir = HandyApplication.Companion.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    File filePicture = new File(storageDir.getAbsoluteFile() + "/item/" + item.getFilePath());

                    AmazonS3Service.Companion.getInstance().uploadFileSync(filePicture, "handy-return-order-pictures", filePicture.getName(), item);
                } catch (Exception e) {
                    LogService.INSTANCE.error("Error al intentar programar subida de fotos de devolución al uploader", e);
                }
            }
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al intentar subir de fotos de devolución al servidor", e);
        }
    }

    /**
     * Null gives false and PRESALE orders give true. Otherwise the products of return items with
     * no reason or a reason of type "return" are collected; if there are none the order may
     * change. If any order from findAllSalesOrdersGTByDate on this creation date, other than this
     * one, has a non-return item for a collected product, the answer is false. Example: returning
     * product P, with a later order selling P, gives false.
     */
    public static boolean canEditOrDeleteSalesOrder(SalesOrder salesOrder) {
        if (salesOrder == null)
            return false;

        if (Objects.equals(salesOrder.getSalesType(), "PRESALE"))
            return true;

        List<Object> productIds = new ArrayList<>();
        for (SalesOrderItem item : salesOrder.getItems()) {
            if (item.isReturn()) {
                if (item.getReturnReason() == null) {
                    productIds.add(item.getProduct());
                } else if (Objects.equals(Objects.requireNonNull(item.getReturnReason().getType()), "return")) {
                    productIds.add(item.getProduct());
                }
            }
        }
        if (productIds.isEmpty())
            return true;
        try {
            List<SalesOrder> salesOrders = SalesOrder.findAllSalesOrdersGTByDate(salesOrder.getDateCreated());
            // The order itself is dropped by id so its own items are never matched.
            salesOrders.removeIf(otherOrder -> otherOrder.getId() == salesOrder.getId());
            if (salesOrders.isEmpty())
                return true;
            for (SalesOrder salesOrderCheck : salesOrders) {
                for (SalesOrderItem item : salesOrderCheck.getItems()) {
                    // Products are matched with List.contains, so by the equals of whatever
                    // getProduct returns.
                    if (!item.isReturn() && productIds.contains(item.getProduct())) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            LogService.INSTANCE.log("Error trying to validate sales order in future for deleting or editing", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder);
            // If the lookup fails, the order is treated as locked.
            return false;
        }
        return true;
    }


    /**
     * Asks HandyApiClient to preload the company's promotions document into the Firestore cache;
     * once that callback runs, companies for which isBatCompany holds read the "promotions"
     * subcollection from the cache only and log when it is empty or the read fails. Nothing is
     * returned or stored here.
     */
    public static void getAlPromosForCache() {
        try {
            FirebaseFirestore mFirestoreDb = FirebaseFirestore.getInstance();
            HandyApiClient.INSTANCE.preloadCustomerDataToCache(mFirestoreDb,
                    HandyApplication.Companion.getAppContext().getString(R.string.promos_firestore_collection),
                    ConfigurationsManager.INSTANCE.loadConfigurations().getCompanyId(),
                    () -> {
                        String companyId = ConfigurationsManager.INSTANCE.loadConfigurations().getCompanyId();
                        if (Util.INSTANCE.isBatCompany(companyId)) {
                            mFirestoreDb.collection(HandyApplication.Companion.getAppContext().getString(R.string.promos_firestore_collection))
                                    .document(ConfigurationsManager.INSTANCE.loadConfigurations().getCompanyId())
                                    .collection("promotions")
                                    .get(Source.CACHE).addOnSuccessListener(snapshot -> {
                                        if (snapshot.isEmpty()) {
                                            LogService.INSTANCE.log("No Promos stored in cache after user logging in ERFSPR20", LogService.LogLevel.ERROR, LogService.LogCategory.Misc);
                                        }
                                    }).addOnFailureListener(e -> {
                                        LogService.INSTANCE.log("Error fetching Promos during logging in ERFSPR21", LogService.LogLevel.ERROR, LogService.LogCategory.Misc);
                                    });
                        }
                        return null;
                    });
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al intentar obtener promociones para caché, entró dos veces a cargarlas", e);
        }
    }
}
