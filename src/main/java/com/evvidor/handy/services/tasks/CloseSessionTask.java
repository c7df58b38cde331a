/*
 * Starts a logout as soon as an instance is constructed and reports the outcome through
 * OnSessionCloseListener. When the message is "cancel_account" it skips syncing and reports
 * success at once. Otherwise it hands off to UserService.syncAllToLogout, forwards progress
 * updates, and routes the final result through processOperationResult. The public static
 * isClosingSessionNow flag is set true when logout starts and false when a result is processed.
 */
package com.evvidor.handy.services.tasks;

import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.UserService;
import com.evvidor.handy.util.SyncProgress;

import java.util.Objects;

public class CloseSessionTask {

    /**
     * Decides the logout path and is handed back to the listener unchanged, with null turned into
     * "".
     */
    private String closeSessionMessage = "";

    private OnSessionCloseListener onSessionCloseListener;
    public static boolean isClosingSessionNow = false;

    /**
     * Logout starts inside the constructor, so the listener must be ready to receive callbacks
     * before the constructor returns.
     */
    public CloseSessionTask(boolean isConfirmationNeeded, OnSessionCloseListener onSessionCloseListener) {
        this.onSessionCloseListener = onSessionCloseListener;
        logout(isConfirmationNeeded, onSessionCloseListener);
    }

    public CloseSessionTask(boolean isConfirmationNeeded, String closeSessionMessage, OnSessionCloseListener onSessionCloseListener) {
        this.onSessionCloseListener = onSessionCloseListener;
        // Must be assigned before logout runs, because logout reads it to choose between the
        // immediate and the sync path.
        this.closeSessionMessage = closeSessionMessage;
        logout(isConfirmationNeeded, onSessionCloseListener);
    }

    private void logout(boolean isConfirmationNeeded, OnSessionCloseListener onSessionCloseListener) {
        isClosingSessionNow = true;
        // Objects.equals tolerates a null message, which takes the sync path.
        if (Objects.equals(closeSessionMessage, "cancel_account") ) {
            OperationResult operationResult = new OperationResult();
            operationResult.setError(false);
            operationResult.setMessage(closeSessionMessage);
            processOperationResult(operationResult);
        } else {
            UserService.syncAllToLogout(isConfirmationNeeded, new UserService.OnUserLogoutListener() {
                @Override
                public void onUserLogout(OperationResult result) {
                    processOperationResult(result);
                }

                @Override
                public void onUserLogoutProgressUpdate(SyncProgress progress) {
                    onSessionCloseListener.onClosingSessionProgressUpdate(progress);
                }
            });
        }
    }

    /**
     * Errors are only logged here; the listener is called in both cases and receives the result to
     * act on.
     */
    private void processOperationResult(OperationResult operationResult) {
        isClosingSessionNow = false;
        if (operationResult.isError()) {
            String errorMessage = operationResult.getMessage();
            LogService.INSTANCE.log("An error occurred logging out: " + errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.Misc);
        }
        if (closeSessionMessage == null){
            closeSessionMessage = "";
        }
        onSessionCloseListener.onSessionClosed(closeSessionMessage, operationResult);
    }

    public interface OnSessionCloseListener {
        void onClosingSessionProgressUpdate(SyncProgress progress);

        void onSessionClosed(String message, OperationResult operationResult);
    }
}
