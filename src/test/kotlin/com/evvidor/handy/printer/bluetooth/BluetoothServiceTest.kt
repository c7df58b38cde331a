package com.evvidor.handy.printer.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.evvidor.handy.TestSession
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothSocket

/** The RFCOMM link against Robolectric's Bluetooth socket, and the messages BluetoothHandler gets. */
@RunWith(RobolectricTestRunner::class)
class BluetoothServiceTest {

    private val messages = mutableListOf<String>()
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            messages += when (msg.what) {
                BluetoothHandler.MESSAGE_STATE_CHANGE -> "state ${msg.arg1}"
                BluetoothHandler.MESSAGE_DEVICE_NAME -> "name ${msg.data.getString(BluetoothHandler.DEVICE_NAME)}"
                BluetoothHandler.MESSAGE_WRITE -> "write"
                BluetoothHandler.MESSAGE_UNABLE_CONNECT -> "unable"
                BluetoothHandler.MESSAGE_CONNECTION_LOST -> "lost"
                else -> "other ${msg.what}"
            }
        }
    }
    private val service = BluetoothService(handler)
    private lateinit var device: BluetoothDevice
    private lateinit var btSocket: BluetoothSocket
    private lateinit var socket: ShadowBluetoothSocket

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("Printer")
        // Robolectric hands every device the same socket, so this is the one the service opens.
        btSocket = device.createRfcommSocketToServiceRecord(UUID.randomUUID())
        socket = shadowOf(btSocket)
    }

    @Test
    fun connectsWritesInOrderAndStopsWithoutReportingALoss() {
        service.connect(device)
        awaitState(3)
        service.write(byteArrayOf(0x1B, 0x40))
        service.write(byteArrayOf(0x0A))
        service.stop()
        shadowOf(Looper.getMainLooper()).idle()

        assertArrayEquals(byteArrayOf(0x1B, 0x40, 0x0A), socket.outputStreamSink.readNBytes(3))
        assertEquals(listOf("state 2", "name Printer", "state 3", "write", "write", "state 0"), messages)
    }

    @Test
    fun failedConnectReportsUnableToConnect() {
        // Robolectric's socket fails to connect once closed.
        btSocket.close()
        service.connect(device)
        awaitMessages(3)

        assertEquals(listOf("state 2", "unable", "state 0"), messages)
        assertEquals(0, service.state)
    }

    @Test
    fun printerClosingTheLinkReportsConnectionLost() {
        service.connect(device)
        awaitState(3)
        socket.inputStreamFeeder.close()
        awaitMessages(5)

        assertEquals(listOf("state 2", "name Printer", "state 3", "lost", "state 0"), messages)
        // Nothing is sent once the link is gone.
        service.write(byteArrayOf(0x0A))
        assertEquals(0, socket.outputStreamSink.available())
    }

    private fun awaitState(state: Int) = TestSession.waitUntil("state $state", 5_000) { service.state == state }

    private fun awaitMessages(count: Int) = TestSession.waitUntil("$count messages", 5_000) { messages.size >= count }
}
