/*
 * Handles a "query" extra of the form "<table> <epoch millis>". It stores that instant in the
 * saved Configurations as the last-update time for the named table, then starts the matching
 * remote refresh. Parsing, saving and refreshing all sit inside one try block, so any failure is
 * logged and the remaining steps are skipped.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.Configurations;
import com.evvidor.handy.services.CustomerService;
import com.evvidor.handy.services.FormBuilderService;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.ProductService;
import com.evvidor.handy.services.VisitScheduleService;
import com.evvidor.handy.services.delivery.DeliveryService;

import java.util.Calendar;
import java.util.Date;

public class UpdateLastUpdatedService extends BaseIntentService {

    public UpdateLastUpdatedService() {
        super("UpdateLastUpdatedService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        try {
            // Tokens are split on runs of whitespace. A leading space gives an empty first token,
            // so " customers 1000" yields table "" and no update. A null extra throws here.
            String query[] = workIntent.getStringExtra("query").split("\\s+");
            String table = query[0];
            // Only the first two tokens are read; a single-token query throws an index exception,
            // which is logged below.
            String updateDateString = query[1];
            Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();
            // A non-numeric value throws NumberFormatException after the configurations are
            // already loaded, so nothing is saved.
            long updateDateTimeMillis = Long.parseLong(updateDateString);
            Date updateDate = new Date(updateDateTimeMillis);
            Calendar updateCalendar = Calendar.getInstance();
            // Round-tripping through Calendar keeps the same instant, so updateCalendar.getTime()
            // equals new Date(updateDateTimeMillis).
            updateCalendar.setTime(updateDate);
            // The value stays -1 for any unlisted table name. It matches none of the branches
            // below, so nothing is saved or refreshed.
            int column = -1;
            switch (table) {
                case "customers":
                    column = 0;
                    break;
                case "products":
                    column = 1;
                    break;
                case "deliveries":
                    column = 2;
                    break;
                case "scheduled_events":
                    column = 3;
                    break;
                case "forms":
                    column = 4;
                    break;
                case "special_prices":
                    column = 5;
                    break;
            }
            // Example: "products 1000" sets column 1. This test and the next then lead to
            // setLastProductUpdate with a Date 1000 ms after the epoch, which is saved before
            // ProductService.updateRemotely is called.
            if (column != 0) {
                if (column != 1) {
                    if (column != 2) {
                        if (column != 3) {
                            if (column != 4) {
                                if (column == 5) {
                                    // "special_prices" records the customer-products timestamp but
                                    // starts the same ProductService refresh as "products".
                                    configurations.setLastCustomerProductsUpdate(updateCalendar.getTime());
                                    ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                                    ProductService.INSTANCE.updateRemotely();
                                }
                            } else {
                                configurations.setLastFormBuilderUpdate(updateCalendar.getTime());
                                ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                                FormBuilderService.updateRemotely();
                            }
                        } else {
                            configurations.setLastVisitScheduleUpdate(updateCalendar.getTime());
                            ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                            VisitScheduleService.updateRemotely();
                        }
                    } else {
                        configurations.setLastDeliveryUpdate(updateCalendar.getTime());
                        ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                        DeliveryService.updateDeliveries();
                    }
                } else {
                    configurations.setLastProductUpdate(updateCalendar.getTime());
                    ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                    ProductService.INSTANCE.updateRemotely();
                }
            } else {
                // In every branch the configuration is saved before the remote refresh is started.
                configurations.setLastCustomerUpdate(updateCalendar.getTime());
                ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                CustomerService.INSTANCE.updateRemotely();
            }
        } catch(Exception e){
            LogService.INSTANCE.log(
                "Ocurrió un error al lastUpdated de forma remota", LogService.LogLevel.ERROR, LogService.LogCategory.Misc, e
            );
        }
        }
}
