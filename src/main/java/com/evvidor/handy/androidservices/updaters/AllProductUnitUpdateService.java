/*
 * Asks ProductUnitService to refresh product units remotely while a session is open; without a
 * session the intent is ignored and its contents are never read.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.services.ProductUnitService;
import com.evvidor.handy.services.SessionService;

import org.json.JSONObject;

public class AllProductUnitUpdateService extends BaseIntentService {

    public AllProductUnitUpdateService() {
        super("AllProductUnitUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            // The JSONObject response and the error string both reach empty callbacks, so nothing
            // in this class reads them.
            ProductUnitService.INSTANCE.updateRemotely(new ProductUnitService.ProductUnitListener() {
                @Override
                public void onResponse(JSONObject response) {

                }

                @Override
                public void onErrorResponse(String error) {

                }
            });
        }
    }
}
