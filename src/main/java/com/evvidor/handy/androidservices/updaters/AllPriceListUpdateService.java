/*
 * Runs as an intent service that, when a session is open, asks PriceListService to update the
 * price lists. A successful update does nothing further. A failure only writes its message to the
 * log, at INFO level under the PriceList category.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.PriceListService;
import com.evvidor.handy.services.SessionService;

public class AllPriceListUpdateService extends BaseIntentService {

    public AllPriceListUpdateService() {
        super("AllPriceListUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // Without an open session the intent is handled by doing nothing, and nothing is logged.
        if (SessionService.isSessionOpen()) {
            PriceListService.INSTANCE.updatePriceLists(new PriceListService.PriceListUpdateListener() {
                @Override
                public void onPriceListUpdated() {

                }

                @Override
                public void onErrorUpdatingPriceList(OperationResult operationResult) {
                    LogService.INSTANCE.log(operationResult.getMessage(), LogService.LogLevel.INFO, LogService.LogCategory.PriceList);
                }
            });
        }
    }

}
