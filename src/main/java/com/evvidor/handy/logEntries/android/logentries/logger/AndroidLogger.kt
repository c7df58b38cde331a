package com.evvidor.handy.logEntries.android.logentries.logger

import android.content.Context
import android.os.Build
import com.evvidor.handy.R
import java.io.IOException
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import javax.net.SocketFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlin.concurrent.thread

/**
 * Sends log lines to the log host. [log] only queues the line; one background thread writes the
 * queue over a TCP connection, one line per event, each starting with the account token. Multi-line
 * messages (stack traces) are kept as one event by turning their line breaks into U+2028.
 *
 * The log host is the data hub when one is used, otherwise the settings R.string.log_host and
 * R.integer.log_port (this machine by default).
 */
class AndroidLogger private constructor(
    private val host: String,
    private val port: Int,
    private val useSsl: Boolean,
    private val token: String,
    private val linePrefix: String
) {
    private val queue = LinkedBlockingQueue<String>()

    init {
        thread(isDaemon = true, name = "AndroidLogger") { sendQueuedLines() }
    }

    fun log(message: String) {
        queue.offer(linePrefix + message.replace("\r\n", "\u2028").replace('\n', '\u2028'))
    }

    private fun sendQueuedLines() {
        var socket: Socket? = null
        while (true) {
            val bytes = "$token ${queue.take()}\n".toByteArray(Charsets.UTF_8)
            // A connection the host has closed fails on write: the line is sent once more on a new
            // connection, and dropped if that fails too (LogService also writes it to logcat).
            for (attempt in 1..2) {
                try {
                    val connection = socket ?: openSocket()
                    socket = connection
                    connection.getOutputStream().write(bytes)
                    break
                } catch (e: IOException) {
                    try { socket?.close() } catch (_: IOException) { }
                    socket = null
                }
            }
        }
    }

    private fun openSocket(): Socket {
        val factory = if (useSsl) SSLSocketFactory.getDefault() else SocketFactory.getDefault()
        val socket = factory.createSocket(host, port)
        if (socket is SSLSocket) {
            try {
                socket.startHandshake()
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.session)) {
                    throw SSLPeerUnverifiedException("Host name does not match certificate: $host")
                }
            } catch (e: IOException) {
                try { socket.close() } catch (_: IOException) { }
                throw e
            }
        }
        return socket
    }

    companion object {
        fun createInstance(
            context: Context,
            useHttpPost: Boolean,
            useSsl: Boolean,
            isUsingDataHub: Boolean,
            dataHubAddr: String? = null,
            dataHubPort: Int,
            token: String,
            logHostName: Boolean
        ): AndroidLogger {
            require(!useHttpPost) { "Only the TCP form is supported" }
            val host = if (isUsingDataHub) dataHubAddr!! else context.getString(R.string.log_host)
            val port = if (isUsingDataHub) dataHubPort else context.resources.getInteger(R.integer.log_port)
            val linePrefix = if (logHostName) "HostName=${Build.MODEL} " else ""
            return AndroidLogger(host, port, useSsl, token, linePrefix)
        }
    }
}
