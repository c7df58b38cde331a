/*
 * Uploads the inventories returned by Inventory.list(true) to the server in one authenticated
 * request, then marks each of them as sent. updateRemotely puts every inventory's JSON form under
 * "inventories" and sends it through HandyApiClient. After a successful response, markAsSent
 * updates each inventory by id on a background task. Outcomes come back through
 * InventoryUpdateListener.
 */
package com.evvidor.handy.services;

import android.os.AsyncTask;

import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.api.HandyApiClient;
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener;
import com.evvidor.handy.domain.util.AuthenticatedJSONObject;
import com.evvidor.handy.inventory.models.Inventory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryService {
    private static final String TAG = InventoryService.class.getSimpleName();

    public interface InventoryUpdateListener {
        void onInventoryUpdated();
        void onErrorUpdatingInventory(String error);
    }

    /**
     * Overload for callers that ignore the outcome: both callbacks do nothing.
     */
    public static void updateRemotely() {
        updateRemotely(new InventoryUpdateListener() {
            @Override
            public void onInventoryUpdated() { }

            @Override
            public void onErrorUpdatingInventory(String error) { }
        });
    }

    public static void updateRemotely(final InventoryUpdateListener inventoryUpdateListener) {
        final List<Inventory> inventoryList = Inventory.list(true);
        // An empty list counts as success and no request is made.
        if (inventoryList.size() == 0) {
            inventoryUpdateListener.onInventoryUpdated();
            return;
        }

        AuthenticatedJSONObject uploadObject;
        try {
            uploadObject = new AuthenticatedJSONObject();
            JSONArray inventoryJSONArray = new JSONArray();
            for (Inventory inventory : inventoryList) {
                inventoryJSONArray.put(inventory.buildJsonRepresentation());
            }
            uploadObject.put("inventories", inventoryJSONArray);
        } catch (JSONException e) {
            LogService.INSTANCE.log(
                    "Error building JSON object to send location events " + e.getMessage(),
                    TAG,
                    "updateRemotely",
                    LogService.LogLevel.ERROR,
                    "Location Events");
            // A JSON build failure is reported with a localized message, and the request is not
            // sent.
            inventoryUpdateListener.onErrorUpdatingInventory(HandyApplication.Companion.getAppContext().getString(R.string.volley_error_sending_inventory));
            return;
        }

        // Send the pending inventories
        HandyApiClient.INSTANCE.sendInventory(uploadObject, new JsonObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Every inventory in the request is considered sent
                markAsSent(inventoryList);
                // The listener hears success before the background marking finishes, because
                // markAsSent only starts the task.
                inventoryUpdateListener.onInventoryUpdated();
            }

            @Override
            public void onErrorResponse(String error) {
                // On failure nothing is marked as sent, and the server's message goes straight to
                // the listener.
                inventoryUpdateListener.onErrorUpdatingInventory(error);
            }
        });
    }

    /**
     * Uses the list captured when the request was built, so only the inventories that were
     * actually sent are marked.
     */
    private static void markAsSent(final List<Inventory> inventoryList) {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (Inventory inventory : inventoryList) {
                    Inventory.markAsSent(inventory.getId());
                }
                return null;
            }
        }).execute();
    }
}
