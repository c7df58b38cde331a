package com.evvidor.handy.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Keeps one RFCOMM (Serial Port Profile) link to a Bluetooth printer. Connecting, listening and
 * reading run on background threads; every change is posted to the Handler given by
 * BluetoothHandler: MESSAGE_STATE_CHANGE (arg1 = new state), MESSAGE_DEVICE_NAME (DEVICE_NAME in
 * the data), MESSAGE_WRITE (obj = bytes sent), MESSAGE_READ (arg1 = count, obj = bytes),
 * MESSAGE_UNABLE_CONNECT and MESSAGE_CONNECTION_LOST.
 * States: 0 none, 1 listening, 2 connecting, 3 connected.
 * Written in Java so Kotlin callers can use both getState() and state.
 */
public class BluetoothService {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String SERVICE_NAME = "HandyPrinter";

    private static final int STATE_NONE = 0;
    private static final int STATE_LISTEN = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private final Handler handler;
    private int state = STATE_NONE;
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;

    public BluetoothService(Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        handler.obtainMessage(BluetoothHandler.MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    /**
     * Drops any link and waits for a device to connect to this phone.
     */
    public synchronized void start() {
        cancelConnect();
        cancelConnected();
        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Opens a link to the device, dropping the current one.
     */
    public synchronized void connect(BluetoothDevice device) {
        if (state == STATE_CONNECTING) {
            cancelConnect();
        }
        cancelConnected();
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Closes everything and goes back to state 0.
     */
    public synchronized void stop() {
        cancelConnect();
        cancelConnected();
        cancelAccept();
        setState(STATE_NONE);
    }

    /**
     * Sends the bytes on the caller's thread, so consecutive writes reach the printer in order.
     * Does nothing unless connected.
     */
    public void write(byte[] data) {
        ConnectedThread connected;
        synchronized (this) {
            if (state != STATE_CONNECTED || data == null) {
                return;
            }
            connected = connectedThread;
        }
        connected.write(data);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        connectThread = null;
        cancelConnected();
        cancelAccept();
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        Message message = handler.obtainMessage(BluetoothHandler.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothHandler.DEVICE_NAME, deviceName(device));
        message.setData(bundle);
        handler.sendMessage(message);
        setState(STATE_CONNECTED);
    }

    private synchronized void connectionFailed() {
        connectThread = null;
        handler.obtainMessage(BluetoothHandler.MESSAGE_UNABLE_CONNECT).sendToTarget();
        setState(STATE_NONE);
    }

    private synchronized void connectionLost(ConnectedThread lost) {
        // A link replaced or closed on purpose is not reported as lost.
        if (connectedThread != lost) {
            return;
        }
        connectedThread = null;
        handler.obtainMessage(BluetoothHandler.MESSAGE_CONNECTION_LOST).sendToTarget();
        setState(STATE_NONE);
    }

    private void cancelAccept() {
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
    }

    private void cancelConnect() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    private void cancelConnected() {
        if (connectedThread != null) {
            ConnectedThread closing = connectedThread;
            connectedThread = null;
            closing.cancel();
        }
    }

    private static String deviceName(BluetoothDevice device) {
        try {
            return device.getName();
        } catch (SecurityException e) {
            return device.getAddress();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // Already closed.
        }
    }

    private class AcceptThread extends Thread {
        private BluetoothServerSocket serverSocket;

        @Override
        public void run() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            try {
                synchronized (this) {
                    if (adapter == null || isInterrupted()) {
                        return;
                    }
                    serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SPP_UUID);
                }
                BluetoothSocket socket = serverSocket.accept();
                synchronized (BluetoothService.this) {
                    if (acceptThread == this && state == STATE_LISTEN) {
                        acceptThread = null;
                        connected(socket, socket.getRemoteDevice());
                        return;
                    }
                }
                closeQuietly(socket);
            } catch (IOException | SecurityException e) {
                // Cancelled, or Bluetooth is off or not permitted: stop listening.
            } finally {
                closeQuietly(serverSocket);
                synchronized (BluetoothService.this) {
                    if (acceptThread == this) {
                        acceptThread = null;
                    }
                }
            }
        }

        synchronized void cancel() {
            interrupt();
            closeQuietly(serverSocket);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                BluetoothSocket opened = device.createRfcommSocketToServiceRecord(SPP_UUID);
                synchronized (this) {
                    socket = opened;
                }
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    // Discovery slows a connection down.
                    adapter.cancelDiscovery();
                }
                opened.connect();
            } catch (IOException | SecurityException e) {
                closeQuietly(socket);
                synchronized (BluetoothService.this) {
                    if (connectThread == this) {
                        connectionFailed();
                    }
                }
                return;
            }
            synchronized (BluetoothService.this) {
                if (connectThread == this) {
                    connected(socket, device);
                } else {
                    closeQuietly(socket);
                }
            }
        }

        synchronized void cancel() {
            closeQuietly(socket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream input;
        private final OutputStream output;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                // Left null: run() then reports the connection as lost.
            }
            input = in;
            output = out;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[256];
            try {
                while (input != null) {
                    int count = input.read(buffer);
                    if (count < 0) {
                        break;
                    }
                    byte[] read = new byte[count];
                    System.arraycopy(buffer, 0, read, 0, count);
                    handler.obtainMessage(BluetoothHandler.MESSAGE_READ, count, -1, read).sendToTarget();
                }
            } catch (IOException e) {
                // The socket was closed or the device went away.
            }
            connectionLost(this);
        }

        void write(byte[] data) {
            try {
                if (output == null) {
                    throw new IOException("No output stream");
                }
                output.write(data);
                handler.obtainMessage(BluetoothHandler.MESSAGE_WRITE, -1, -1, data).sendToTarget();
            } catch (IOException e) {
                // Closing makes run() report the lost connection.
                cancel();
            }
        }

        void cancel() {
            closeQuietly(socket);
        }
    }
}
