/*
 * Background sync entry point. With no open session, it shows a notification that opens
 * LoginActivity, and only once. With a session and a network, it starts a full synchronization.
 * Any exception becomes a toast plus an error log entry.
 */
package com.evvidor.handy.androidservices;

import android.content.Intent;

import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.login.LoginActivity;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.NotificationService;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.util.OnSyncListener;
import com.evvidor.handy.util.SyncProgress;
import com.evvidor.handy.util.Util;

public class UpdateService extends BaseIntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        try {
            if (!SessionService.isSessionOpen()) {
                // The static id doubles as an "already shown" flag: zero means no notification
                // yet, and storing the generated id makes later runs skip this block while the
                // value stays non-zero.
                if (NotificationService.NOTIFICATION_ID_CONFIGURE_USER == 0) {
                    NotificationService.NOTIFICATION_ID_CONFIGURE_USER = NotificationService.generateNotificationId();

                    NotificationService.Notify(
                        HandyApplication.Companion.getAppContext().getString(R.string.configure_user),
                        LoginActivity.class,
                        NotificationService.NOTIFICATION_ID_CONFIGURE_USER
                    );

                }
            } else {
                // Without a network nothing happens and no message is shown.
                if (Util.INSTANCE.isNetworkAvailable()) {
                    synchronizeEverything();
                }
            }
        } catch (Exception e) {
            NotificationService.Toast(getString(R.string.exception_synchronizing_data));
            LogService.INSTANCE.log(
                "Ocurrió un error al sincronizar datos", LogService.LogLevel.ERROR, LogService.LogCategory.Misc, e
            );
        }
    }

    /**
     * Passes false for both flags and a listener whose callbacks are empty, so progress and the
     * final OperationResult are not acted on here.
     */
    private void synchronizeEverything() {
        SessionService.synchronizeEverything(
            false, false, new OnSyncListener() {
                @Override
                public void onProgressUpdateInfo(SyncProgress progress) {

                }

                @Override
                public void onSyncFinished(OperationResult operationResult) {

                }
            }
        );
    }
}
