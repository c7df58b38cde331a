package com.valnetia.sdk.offline;

import android.content.Context;

/**
 * The SDK's preference store under the package name the controller, API client and MQTT client
 * import. All behaviour is in {@link com.valnetia.sdk.storage.PreferenceStore}; both read and write
 * the same preference file, and this type can be passed wherever that one is expected.
 */
public class PreferenceStore extends com.valnetia.sdk.storage.PreferenceStore {

    private static PreferenceStore instance;

    private PreferenceStore(Context context) {
        super(context);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }
}
