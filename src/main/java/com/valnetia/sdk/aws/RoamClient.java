/*
 * Keeps one MQTT connection for the device, so it can send stored location records and receive
 * account settings, user settings, events and other users' locations. connect() builds a Paho
 * async client from the stored device id and endpoint. Each connect or reconnect runs onConnected,
 * which fetches the account shadow and, through it, the user shadow, then subscribes to events and
 * to the stored user ids. Shadow documents are written into PreferenceStore and start or stop the
 * location service. Incoming events and user locations are sent on as app-local broadcasts, and
 * publish() drains LocationDatabase over the same shared client field.
 */
package com.valnetia.sdk.aws;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valnetia.sdk.api.ErrorLogger;
import com.valnetia.sdk.callback.PublishCallback;
import com.valnetia.sdk.exception.SdkException;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamErrors;
import com.valnetia.sdk.offline.PreferenceStore;
import com.valnetia.sdk.offline.db.LocationDatabase;
import com.valnetia.sdk.offline.db.LogDatabase;
import com.valnetia.sdk.tracking.LocationManager2;

import java.util.List;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamClient {

    /**
     * Created lazily under getInstance's lock; the other methods are not synchronized and all
     * share this one object's client.
     */
    private static RoamClient instance;

    /**
     * Null until connect() reaches construction; each later connect() closes it and swaps in a new
     * one, so listeners and publishes made before that act on the old client.
     */
    private MqttAsyncClient client;

    /**
     * Endpoint used by the most recent connect, after the fallback to the default host. The
     * publish topic choice reads the stored value instead, so the two can differ.
     */
    private String iotEndPoint;

    private Context context;

    private PreferenceStore preferences;

    private RoamClient(Context context) {
        // The application context is kept rather than the caller's, so this long-lived singleton
        // does not hold an Activity in memory.
        this.context = context.getApplicationContext();
        preferences = PreferenceStore.getInstance(context);
    }

    /**
     * Only the first call's context is used; every later call returns the same instance, whatever
     * context it passes.
     */
    public static synchronized RoamClient getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new RoamClient(applicationContext);
        }
        return instance;
    }

    /**
     * Does nothing when no client exists or it is already disconnected, and any error is
     * swallowed. The client is not closed here, so reconnect() can still reuse it.
     */
    public void disconnect() {
        try {
            if (client == null || !client.isConnected()) {
                return;
            }
            client.disconnect();
        } catch (Exception e) {

        }
    }

    public void connect() {
        try {
            String deviceId = preferences.getDeviceId();
            // Without a device id there is nothing to identify the client, so the call returns and
            // leaves any existing client untouched.
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            // One timestamp feeds both the username and the password hash below, so the two are
            // built from the same value.
            long timestampMilliseconds = System.currentTimeMillis();
            String iotEndpoint = preferences.getIotEndpoint();
            // An empty stored endpoint falls back to the default host. A host is reached by
            // WebSocket over TLS on port 443; an endpoint with a scheme, such as
            // "tcp://127.0.0.1:1883", is used as the whole server URI.
            iotEndPoint = TextUtils.isEmpty(iotEndpoint) ? "mqtt.tracking.example" : iotEndpoint;
            try {
                // Any earlier client is disconnected and closed before being replaced, so two
                // connections do not stay open for the same device. One that is not connected is
                // shut down at once, without waiting.
                if (client != null) {
                    try {
                        client.disconnect();
                    } catch (Exception notConnected) {
                        client.disconnectForcibly(0, 0, false);
                    }
                    client.close();
                }
            } catch (Exception e) {

            }
            String serverUri = iotEndPoint.contains("://") ? iotEndPoint : "wss://" + iotEndPoint + ":443/mqtt";
            // The client id is built by AwsTopics from the device id. MemoryPersistence keeps
            // in-flight message state only in memory, so it is lost if the process dies.
            client = new MqttAsyncClient(serverUri, AwsTopics.withRandomUuid(deviceId), new MemoryPersistence());
            // Only connectComplete does work; incoming messages are handled by the listeners given
            // to each subscribe call, not by this callback.
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // Called for the first connect and for every reconnect, including one through
                    // reconnect() after a failed first connect.
                    onConnected();
                }

                @Override
                public void connectionLost(Throwable cause) {
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // Username and password are both derived from the shared timestamp, the password also
            // from stored preferences, and both are checked by the broker when it accepts the
            // connection.
            options.setUserName(AwsTopics.authorizerQuery(timestampMilliseconds));
            options.setPassword(
                    AwsTopics.hashedKeyFor(preferences, timestampMilliseconds).toCharArray());
            // With automatic reconnect, Paho retries after a lost connection, and each success
            // runs connectComplete again, so onConnected rebuilds the subscriptions.
            options.setAutomaticReconnect(true);
            // The keep-alive is given in seconds: 1200 means a ping at least every 20 minutes when
            // the link is idle.
            options.setKeepAliveInterval(1200);
            // Asks the broker to keep this client id's session, its subscriptions and queued
            // messages, across connections.
            options.setCleanSession(false);

            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    // The connection is set up in connectComplete.
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    // Retries once with the options of this connect. If that attempt also fails,
                    // no further retry is started here.
                    reconnect();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Order matters: the account shadow is requested first, then the optional subscriptions, and
     * finally a location update is published. An exception at any step silently skips the steps
     * after it.
     */
    private void onConnected() {
        try {
            ErrorLogger.log("MQTT client connected");
            getAccountShadow();

            if (preferences.isEventsEnabled()) {
                subscribeEvents();
            }

            if (preferences.getUserLocationIds().size() != 0) {
                subscribeUserLocations(preferences.getUserLocationIds());
            }
            new LocationManager2(context).publishLocationUpdate();
        } catch (Exception e) {

        }
    }

    /**
     * The listener is registered before the empty get request is published, so the reply cannot
     * arrive before anyone is listening. On the first non-empty reply, the account is stored, the
     * user shadow is requested, this one-shot subscription is dropped, and a lasting subscription
     * to account updates takes its place.
     */
    private void getAccountShadow() {
        try {
            if (client != null) {
                client.subscribe(AwsTopics.getShadowAcceptedTopic(preferences), 0, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String s, MqttMessage mqttMessage) throws MqttException {
                        try {
                            if (!TextUtils.isEmpty(mqttMessage.toString())) {
                                updateAccount(mqttMessage.toString());
                                getUserShadow();
                                client.unsubscribe(AwsTopics.getShadowAcceptedTopic(preferences));

                                updateAccountShadow(AwsTopics.getShadowUpdateAcceptedTopic(preferences));
                            }
                        } catch (JSONException shadowUpdateAcceptedException) {
                        }
                    }
                });
                MqttMessage msg = new MqttMessage();
                // The empty payload on the get topic asks the broker for the current document,
                // which comes back on the accepted topic subscribed above.
                msg.setPayload("".getBytes());
                msg.setQos(0);
                client.publish(AwsTopics.getShadowGetTopic(preferences), msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same one-shot pattern as getAccountShadow, for the user document: subscribe, request, apply
     * the first reply, unsubscribe, then listen for updates.
     */
    private void getUserShadow() {
        try {
            if (client != null) {
                client.subscribe(AwsTopics.getUserShadowGetAcceptedTopic(preferences), 0, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String s, MqttMessage mqttMessage) throws MqttException {
                        try {
                            if (!TextUtils.isEmpty(mqttMessage.toString())) {
                                updateUser(mqttMessage.toString());
                                client.unsubscribe(AwsTopics.getUserShadowGetAcceptedTopic(preferences));

                                updateUserShadow(AwsTopics.getUserShadowUpdateAcceptedTopic(preferences));
                            }
                        } catch (JSONException shadowUpdateAcceptedException) {
                        }
                    }
                });
                MqttMessage msg = new MqttMessage();
                msg.setPayload("".getBytes());
                msg.setQos(0);
                client.publish(AwsTopics.getUserShadowGetTopic(preferences), msg);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Lasting subscription, never removed here: each later non-empty account document goes through
     * updateAccount again.
     */
    private void updateAccountShadow(String topic) {
        try {
            if (client != null) {
                client.subscribe(topic, 0, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String s, MqttMessage mqttMessage) {
                        try {
                            if (!TextUtils.isEmpty(mqttMessage.toString())) {
                                updateAccount(mqttMessage.toString());
                            }
                        } catch (JSONException e) {
                        }
                    }
                });

            }
        } catch (Exception e) {
        }
    }

    /**
     * Lasting subscription for user document updates, each applied through updateUser.
     */
    private void updateUserShadow(String topic) {
        try {
            if (client != null) {
                client.subscribe(topic, 0, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String s, MqttMessage mqttMessage) {
                        try {
                            if (!TextUtils.isEmpty(mqttMessage.toString())) {
                                updateUser(mqttMessage.toString());
                            }
                        } catch (JSONException e) {
                        }
                    }
                });

            }
        } catch (Exception e) {
        }
    }


    /**
     * Acts only on an existing client that reports being disconnected. Paho's reconnect reuses the
     * options from the last connect, including the username and password built from that connect's
     * timestamp.
     */
    public void reconnect() {
        try {
            if (client != null && !client.isConnected()) {
                client.reconnect();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Stored account values are cleared before the desired tracking state from the document is
     * written. The location service then runs only when tracking and background are both enabled;
     * for example, tracking on with background off stops the service.
     */
    private void updateAccount(String mqttMessage) throws JSONException {
        LogDatabase.getInstance(context).addLog("Device Shadow account: " + mqttMessage);
        preferences.clearAccount();
        AwsTopics.applyDesiredTrackingState(preferences, mqttMessage);
        LocationManager2   locationManager = new LocationManager2(context);
        if(preferences.isTrackingEnabled() && preferences.isBackgroundEnabled()) {
            locationManager.startServiceIfNeeded();
        } else {
            locationManager.stopLocationService();
        }


    }

    /**
     * Unlike updateAccount, nothing is cleared first, so any setting the document does not carry
     * keeps its stored value.
     */
    private void updateUser(String mqttMessage) throws JSONException {
        LogDatabase.getInstance(context).addLog("Device Shadow user : " + mqttMessage);
        AwsTopics.applyDesiredEventSettings(preferences, mqttMessage);
    }

    /**
     * Not connected means an immediate failure, and an empty database means success with a note.
     * Each row is sent at QoS 0 and deleted only in its success listener, so rows whose send fails
     * stay for the next call. onSuccess fires once every send has been queued, before any
     * acknowledgement, so a caller may later also get onFailure for individual rows.
     */
    public void publish(PublishCallback callback) throws SdkException {
        try {
            if (client == null || !client.isConnected()) {
                callback.onFailure(RoamErrors.publishError());
                return;
            }
            LocationDatabase db = LocationDatabase.getInstance(context);
            List<JSONObject> locationObjects = db.getLocations();
            if (locationObjects.size() == 0) {
                callback.onSuccess("No location in DB");
                return;
            }
            for (int i = 0; i < locationObjects.size(); i++) {
                JSONObject jsonObject = locationObjects.get(i);
                // A row without location_id throws JSONException. The catch then reports failure
                // and throws, while rows queued before it still complete and are deleted.
                final String location_id = jsonObject.getString("location_id");
                MqttMessage message = new MqttMessage();
                // The instrumentation helper serializes the object, and its text becomes the
                // message body.
                final String payload = !(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject);
                message.setPayload(payload.getBytes());
                message.setQos(0);

                // Checked before each send, so a connection lost during the loop ends it. The
                // remaining rows stay stored, yet onSuccess below is still called.
                if (!client.isConnected()) {
                    break;
                }

                // Custom endpoints and scoped, trip or shared modes use the locations topic; otherwise the rules stream topic
                if (preferences.isUserScoped() || preferences.isTripTracking() || preferences.isSharedMode() || !TextUtils.isEmpty(preferences.getIotEndpoint())) {
                    client.publish(AwsTopics.getLocationsTopic(preferences), message, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken iMqttToken) {
                            db.deleteLocation(location_id);
                        }

                        @Override
                        public void onFailure(final IMqttToken iMqttToken, Throwable throwable) {
                            callback.onFailure(RoamErrors.publishError());
                        }
                    });
                } else {
                    client.publish(AwsTopics.getRulesLocationStreamTopic(preferences), message, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken iMqttToken) {
                            db.deleteLocation(location_id);
                        }

                        @Override
                        public void onFailure(final IMqttToken iMqttToken, Throwable throwable) {
                            callback.onFailure(RoamErrors.publishError());
                        }
                    });
                }

            }
            // Reached once the loop ends, whether by finishing or by a disconnect, and not after
            // acknowledgement.
            callback.onSuccess("Success");
        } catch (Exception e) {
            callback.onFailure(RoamErrors.publishError());
            // The caller gets both the failure callback and this exception for the same error.
            throw new SdkException(e);
        }

    }

    /**
     * Needs a device id and a client. Each non-empty message is logged and broadcast under the
     * events extra while the user is authorized; otherwise an unauthorized error is broadcast
     * instead.
     */
    public void subscribeEvents() {
        try {
            String deviceId = preferences.getDeviceId();
            if (deviceId == null || client == null) {
                return;
            }
            client.subscribe(AwsTopics.getEventsTopic(preferences), 0, new IMqttMessageListener() {
                public void messageArrived(String topic, MqttMessage message) {
                    try {
                        if (preferences.isAuthorized()) {
                            if (!TextUtils.isEmpty(message.toString())) {
                                String logStr = "RoamClient: " + message.toString();
                                LogDatabase.getInstance(context).addLog(logStr);
                                broadcast("com.valnetia.android.EVENTS", message.toString(), null);
                            }
                        } else {
                            broadcast(null, null, RoamErrors.unauthorizedError());
                        }
                    } catch (SdkException e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * One subscription per user id, all with the same handling. An empty set subscribes nothing,
     * and an exception on one id skips the ids after it.
     */
    public void subscribeUserLocations(Set<String> userIds) {
        try {
            if (client != null) {
                for (String userId : userIds) {
                    client.subscribe(AwsTopics.locationsTopicFilter(preferences, userId), 0, new IMqttMessageListener() {
                        public void messageArrived(String topic, MqttMessage message) {
                            try {
                                if (preferences.isAuthorized()) {
                                    if (!TextUtils.isEmpty(message.toString())) {
                                        String logStr = "RoamClient: " + message.toString();
                                        LogDatabase.getInstance(context).addLog(logStr);
                                        broadcast("com.valnetia.android.USER.LOCATION", message.toString(), null);
                                    }
                                } else {
                                    broadcast(null, null, RoamErrors.unauthorizedError());
                                }
                            } catch (SdkException e) {

                            }
                        }
                    });
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same guards as subscribeEvents, so it is a no-op before connect() has created a
     * client.
     */
    public void unSubscribeEvents() {
        try {
            String deviceId = preferences.getDeviceId();
            if (deviceId == null || client == null) {
                return;
            }
            client.unsubscribe(AwsTopics.getEventsTopic(preferences));
        } catch (Exception e) {

        }
    }

    /**
     * A null user id or a missing client is ignored. The filter comes from the same AwsTopics call
     * that subscribeUserLocations uses, so it removes that subscription.
     */
    public void unSubscribeUserLocations(String userId) {
        try {
            if (client != null && userId != null) {
                client.unsubscribe(AwsTopics.locationsTopicFilter(preferences, userId));
            }
        } catch (Exception e) {

        }
    }

    /**
     * setPackage limits delivery to this app's own receivers. An error takes precedence, so the
     * name and value are then not added, and with no error and a null name or value the intent
     * carries only packageName. For example, an event message produces the RECEIVED action with
     * the extras packageName and com.valnetia.android.EVENTS.
     */
    public void broadcast(String name, String value, RoamError roamError) throws SdkException {
        try {
            Intent intent = new Intent();
            intent.setAction("com.valnetia.android.RECEIVED");
            intent.setPackage(context.getPackageName());
            intent.putExtra("packageName", context.getPackageName());
            if (roamError != null) {
                intent.putExtra("error", roamError);
            } else if (name != null && value != null) {
                intent.putExtra(name, value);
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }
}
