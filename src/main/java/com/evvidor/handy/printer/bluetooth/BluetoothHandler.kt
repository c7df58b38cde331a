/*
 * Holds one shared Bluetooth printer connection and sends print bytes either to a redirect
 * OutputStream or to a BluetoothService. The service exists only after initialize runs. That call
 * creates the service once with a main-looper Handler and stores the listener that receives every
 * service message. While a redirect stream is set, print calls write straight to it, the printer
 * counts as connected, and closeConnection does nothing. Otherwise bytes reach the service only
 * when its state is 3; in any other case a "not connected" toast appears instead. The name of the
 * connected device is kept in the default shared preferences.
 */
package com.evvidor.handy.printer.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.preference.PreferenceManager
import android.widget.Toast

import com.evvidor.handy.R
import com.evvidor.handy.printer.command.Command

import java.io.OutputStream

object BluetoothHandler {

    //Cached
    private lateinit var bluetoothHandlerListener: BluetoothHandlerListener
    /**
     * Assigned only in initialize, and only while it is still null. Until then every print path
     * treats the printer as not connected.
     */
    private var mService: BluetoothService? = null
    /**
     * When this is non-null it takes priority over the service for writing, for connection checks
     * and for closing.
     */
    private var redirectOutputStream: OutputStream? = null

    const val MESSAGE_STATE_CHANGE: Int = 1
    const val MESSAGE_READ: Int = 2
    const val MESSAGE_WRITE: Int = 3
    const val MESSAGE_DEVICE_NAME: Int = 4
    const val MESSAGE_DIALOG: Int = 5
    const val MESSAGE_CONNECTION_LOST: Int = 6
    const val MESSAGE_UNABLE_CONNECT: Int = 7 // Unable to connect device

    const val DEVICE_NAME: String = "device_name"
    const val DIALOG_TITLE: String = "dialog_title"
    const val DIALOG_MESSAGE: String = "dialog_message"
    private const val CONNECTED_BLUETOOTH_DEVICE_NAME_KEY = "menumy_bluetooth_printer"
    const val CHINESE: String = "GBK"

    interface BluetoothHandlerListener {
        fun onBluetoothMessageSent(message: Message?)
    }

    fun initialize(
        bluetoothHandlerListener: BluetoothHandlerListener
    ) {
        // Calling initialize again keeps the first service but replaces the listener, so later
        // messages go to the newest listener.
        if (mService == null) {
            mService = BluetoothService(mHandler)
        }
        this.bluetoothHandlerListener = bluetoothHandlerListener
    }

    /**
     *
     * Connect to the printer.
     *
     */
    fun connectDevice(device: BluetoothDevice) {
        mService?.connect(device)
    }

    /**
     *
     * Start Bluetooth listening service.
     *
     */
    fun start() {
        // only if the service state is 0.
        if (mService != null) {
            // start is called only from state 0; in any other state the service is left as it is.
            if (mService!!.getState() == 0) {
                mService?.start()
            }
        }
    }

    /**
     *
     * Check if printer successfully connected.
     *
     */
    fun isPrinterConnected(): Boolean {
        // Service state 3 means connected
        return if (redirectOutputStream != null) true
        else if (mService == null) false else mService?.state == 3
    }

    /**
     *
     * Print out data.
     *
     */
    fun printByteData(context: Context, data: ByteArray?) {
        // The redirect stream is written with no state check and no toast.
        if (redirectOutputStream != null) {
            redirectOutputStream?.write(data)
        } else if (mService == null || mService!!.getState() != 3) {
            Toast.makeText(context, R.string.not_connected, Toast.LENGTH_SHORT)
                .show()
        } else {
            // Check that we're actually connected before trying anything
            // Get the message bytes and tell the BluetoothService to write
            mService?.write(data)
        }
    }

    /**
     *
     * Print out empty line.
     *
     */
    fun printSpace(context: Context, totalSpaces: Int = 1) {
        // One LF command is sent per requested line, so totalSpaces of 3 sends three LFs and 0 or
        // less sends none. The not-connected toast still appears, whatever the count.
        val sendData: ByteArray = Command.LF
        if (redirectOutputStream != null) {
            for (item in 0 until totalSpaces) {
                redirectOutputStream?.write(sendData)
            }
        } else if (mService == null || mService!!.getState() != 3) {
            Toast.makeText(context, R.string.not_connected, Toast.LENGTH_SHORT)
                .show()
        } else {
            // Check that we're actually connected before trying anything
            for (item in 0 until totalSpaces) {
                mService?.write(sendData)
            }
        }
    }

    fun closeConnection(context: Context) {
        // A redirect stream is neither closed nor cleared here; call clearOutputStream or
        // setOutputStream(null) for that.
        if (redirectOutputStream != null) {
            return
        } else if (mService == null || mService!!.getState() != 3) {
            Toast.makeText(context, R.string.not_connected, Toast.LENGTH_SHORT)
                .show()
        } else {
            // Only a service in state 3 is stopped; any other state shows the toast and leaves the
            // service untouched.
            mService?.stop()
        }
    }

    /**
     * The Handler that gets information back from the BluetoothService
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // This Handler is given to the service in initialize and runs on the main looper. Each
        // Message is forwarded unchanged, so the listener tells cases apart by the MESSAGE_ codes
        // in Message.what.
        override fun handleMessage(msg: Message) {
            bluetoothHandlerListener.onBluetoothMessageSent(msg)
        }
    }

    /**
     * Save connected device name.
     */
    fun saveConnectedDeviceName(context: Context, deviceName: String?) {
        // The Kotlin apply block returns the editor, and the trailing apply() saves it
        // asynchronously; a null name clears the stored value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            putString(CONNECTED_BLUETOOTH_DEVICE_NAME_KEY, deviceName)
        }.apply()
    }

    /**
     * Removed saved connected device name.
     */
    fun removeConnectedDeviceName(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            remove(CONNECTED_BLUETOOTH_DEVICE_NAME_KEY)
        }.apply()
    }

    /**
     * Set Redirect OutputStream
     */
    fun setOutputStream(outputStream: OutputStream?) {
        // Passing null sends printing back through the service, as clearOutputStream does.
        this.redirectOutputStream = outputStream
    }

    /**
     * Get Redirect OutputStream
     */
    fun getOutputStream(): OutputStream? {
        return this.redirectOutputStream
    }

    /**
     * Clear OutputStream
     */
    fun clearOutputStream() {
        if (redirectOutputStream != null) {
            redirectOutputStream = null
        }
    }
}
