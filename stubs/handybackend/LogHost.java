// Stand-in for the log host that the app's log sender (logEntries...AndroidLogger, used by services/LogService.kt)
// writes to: a plain TCP server on 127.0.0.1 that takes one event per line ("<token> <message>", line breaks inside a
// message sent as U+2028) and keeps the lines in memory. The app reaches it through the settings R.string.log_host and
// R.integer.log_port (res/values/hosts.xml).
// Run: java -cp target/classes:$(cat cp.txt) handybackend.LogHost [port]   (port 10000 by default, as log_port)
package handybackend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogHost {

    private final ServerSocket server;
    /** Every line received, oldest first. */
    public final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    public boolean verbose;

    private LogHost(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts a log host on 127.0.0.1; port 0 picks a free port. */
    public static LogHost start(int port) throws IOException {
        LogHost host = new LogHost(port);
        Thread accept = new Thread(host::acceptConnections, "LogHost");
        accept.setDaemon(true);
        accept.start();
        return host;
    }

    public int port() { return server.getLocalPort(); }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
    }

    private void acceptConnections() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> readLines(socket), "LogHost-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    private void readLines(Socket socket) {
        try (Socket s = socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                lines.add(line);
                if (verbose) System.out.println(line);
            }
        } catch (IOException ignored) {
            // the sender dropped the connection; it opens a new one for its next line
        }
    }

    public static void main(String[] args) throws IOException {
        LogHost host = start(args.length > 0 ? Integer.parseInt(args[0]) : 10000);
        host.verbose = true;
        System.out.println("Log host stand-in on 127.0.0.1:" + host.port());
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { }
    }
}
