// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid): the real client registers the install
// with Google's servers, which can't be reached from here. This one issues the install's id and push token itself
// (random, kept in the app's preferences, so the same install keeps its token), as the app's callers read them.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id";
    private static FirebaseInstanceId instance;

    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.preferences != context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)) {
            instance = new FirebaseInstanceId(context);
        }
        return instance;
    }

    public String getId() {
        return value("id", 11);
    }

    public String getToken() {
        return getId() + ":" + value("token", 140);
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id = getId();
        final String token = getToken();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private synchronized String value(String key, int length) {
        String value = preferences.getString(key, null);
        if (value == null) {
            StringBuilder builder = new StringBuilder();
            while (builder.length() < length) {
                builder.append(UUID.randomUUID().toString().replace("-", ""));
            }
            value = builder.substring(0, length);
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }
}
