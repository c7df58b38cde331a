/*
 * Refreshes product discounts through DiscountService while a session is open; otherwise the
 * intent does nothing, and its contents are never read.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.services.DiscountService;
import com.evvidor.handy.services.SessionService;

import org.json.JSONObject;

public class DiscountProductUpdateService extends BaseIntentService {


    public DiscountProductUpdateService() {
        super("DiscountProductUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            // The JSONObject response and the error string go to empty callbacks, so this service
            // neither stores nor reports them.
            DiscountService.INSTANCE.updateProductDiscountRemotely(new DiscountService.DiscountsUpdateListener() {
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
