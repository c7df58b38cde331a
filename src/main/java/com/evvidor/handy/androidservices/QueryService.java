/*
 * Runs the SQL carried in the "query" extra against the local database, one statement per
 * semicolon-separated part, and logs any failure instead of rethrowing it.
 */
package com.evvidor.handy.androidservices;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.services.LogService;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Service to execute queries locally with a push request
 */
public class QueryService extends BaseIntentService {
    private static final String TAG = QueryService.class.getSimpleName();

    public QueryService() {
        super("QueryService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String query = intent.getStringExtra("query");
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            // Splitting "A;;B;" gives "A", "", "B", because split drops trailing empty strings;
            // the empty middle part is skipped below.
            String[] queryArray = query.split(";");
            for (String queryPart : queryArray) {
                if (!(queryPart.isEmpty())) {
                    // Each non-empty part runs through either plain execSQL or the New Relic
                    // SQLiteInstrumentation wrapper.
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(queryPart);
                    } else {
                        SQLiteInstrumentation.execSQL(db, queryPart);
                    }
                }
            }
            db.close();
        } catch (Exception e) {
            // A missing "query" extra makes split throw, and that also ends up here.
            LogService.INSTANCE.error("Errro al ejecutar query por push", e);
        }
    }
}
