package com.valnetia.sdk

import com.valnetia.sdk.api.RoamApiClient
import com.valnetia.sdk.aws.RoamClient
import com.valnetia.sdk.models.ActivityUtils
import com.valnetia.sdk.offline.db.LocationDatabase
import com.valnetia.sdk.offline.db.LogDatabase
import com.valnetia.sdk.offline.db.OfflineTripDatabase
import com.valnetia.sdk.offline.db.TripEventStore
import com.valnetia.sdk.tracking.GeofenceManager
import com.valnetia.sdk.tracking.LocationManager2
import com.valnetia.sdk.tracking.sync.SyncManager
import com.valnetia.sdk.tracking2.AccuracyEngine
import com.valnetia.sdk.tracking2.BatchLocationRequest
import com.valnetia.sdk.tracking2.TrackingController
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptPublishMessage
import java.lang.reflect.Modifier
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's singletons keep the Application they were first made with, while Robolectric makes a new one for every
 * test: this drops them (the MQTT client is disconnected first), so the next initialize builds them for the current one.
 */
internal fun resetSdkSingletons() {
    val client = RoamClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
    (client as RoamClient?)?.disconnect()
    for (type in listOf(Roam::class.java, RoamController::class.java, RoamApiClient::class.java, RoamClient::class.java,
            com.valnetia.sdk.storage.PreferenceStore::class.java, com.valnetia.sdk.offline.PreferenceStore::class.java,
            LocationDatabase::class.java, LogDatabase::class.java, OfflineTripDatabase::class.java, TripEventStore::class.java,
            TrackingController::class.java, AccuracyEngine::class.java, GeofenceManager::class.java, SyncManager::class.java,
            BatchLocationRequest::class.java, LocationManager2::class.java)) {
        for (field in type.declaredFields) {
            if (Modifier.isStatic(field.modifiers) && !Modifier.isFinal(field.modifiers) && !field.type.isPrimitive) {
                field.apply { isAccessible = true }.set(null, null)
            }
        }
    }
    ActivityUtils.locationCache.clear()
}

/** An MQTT broker (moquette) on a free (or the given) loopback port that keeps every message published to it. */
internal class LoopbackBroker : AbstractInterceptHandler() {
    val messages = CopyOnWriteArrayList<Pair<String, String>>()
    private val server = Server()

    fun start(port: Int = 0): LoopbackBroker {
        val config = Properties().apply {
            setProperty("host", "127.0.0.1"); setProperty("port", "$port"); setProperty("allow_anonymous", "true")
            setProperty("persistence_enabled", "false"); setProperty("telemetry_enabled", "false")
        }
        server.startServer(MemoryConfig(config), listOf(this))
        return this
    }

    val endpoint get() = "tcp://127.0.0.1:${server.port}"

    fun stop() = server.stopServer()

    override fun getID() = "loopback"

    override fun onSessionLoopError(error: Throwable) {}

    override fun onPublish(msg: InterceptPublishMessage) {
        messages += msg.topicName to msg.payload.toString(Charsets.UTF_8)
        super.onPublish(msg)
    }
}
