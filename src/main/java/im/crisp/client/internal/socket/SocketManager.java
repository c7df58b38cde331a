/*
 * Keeps one process-wide Socket.IO websocket connection to the chat backend, built from settings
 * that are freshly loaded or, failing that, cached. acquireInstance loads the settings, creates
 * the singleton and answers queued ManagerListeners. The first SocketListener added through
 * addListener opens the connection, and removing the last one closes it. Named inbound socket
 * events are parsed into InboundAction objects and routed by type string; most handlers forward
 * them to every live listener. On connect the manager resumes or creates a session, and
 * session:joined stops the 15 s init timeout, starts the heartbeat and flushes actions that send
 * queued while disconnected.
 */
package im.crisp.client.internal.socket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import im.crisp.client.external.Crisp;
import im.crisp.client.internal.action.ActionParser;
import im.crisp.client.internal.action.InboundAction;
import im.crisp.client.internal.action.SocketAction;
import im.crisp.client.internal.data.SessionStore;
import im.crisp.client.internal.error.GenericError;
import im.crisp.client.internal.error.InvalidFormatError;
import im.crisp.client.internal.error.RetryConnectionError;
import im.crisp.client.internal.events.AnimationListedEvent;
import im.crisp.client.internal.events.ArticleSearchedEvent;
import im.crisp.client.internal.events.ArticleSuggestedEvent;
import im.crisp.client.internal.events.ComposeReceivedEvent;
import im.crisp.client.internal.events.FeedbackRatedEvent;
import im.crisp.client.internal.events.FeedbackRequestEvent;
import im.crisp.client.internal.events.MessageReadAckEvent;
import im.crisp.client.internal.events.MessageReceivedEvent;
import im.crisp.client.internal.events.MessageRemovedEvent;
import im.crisp.client.internal.events.MessageSentEvent;
import im.crisp.client.internal.events.MessageUpdatedEvent;
import im.crisp.client.internal.events.PurgeRequestEvent;
import im.crisp.client.internal.events.SessionCreatedEvent;
import im.crisp.client.internal.events.SessionErrorEvent;
import im.crisp.client.internal.events.StorageSyncEvent;
import im.crisp.client.internal.events.UploadUrlEvent;
import im.crisp.client.internal.events.UsersAvailableEvent;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.outbound.HeartbeatAction;
import im.crisp.client.internal.outbound.NewSessionAction;
import im.crisp.client.internal.outbound.ResumeSessionAction;
import im.crisp.client.internal.settings.SettingsLoader;
import im.crisp.client.internal.util.ListenerReference;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Socket.IO callbacks and the two Timer threads call into this class, so the listener list is only
 * touched under its own monitor and iterated through snapshots.
 */
public final class SocketManager {

    /**
     * Per-consumer callbacks; onAction receives the settings, the last joined session and every
     * dispatched inbound action, while onError receives connect errors, RetryConnectionError or
     * InvalidFormatError.
     */
    public interface SocketListener {
        void onConnected();
        void onDisconnected();
        void onAction(InboundAction action);

        void onError(Throwable e);
    }

    /**
     * One-shot callback held in initListeners until the current acquisition ends with either
     * onSocketReady or onSocketError.
     */
    public interface ManagerListener {
        void onSocketReady(SocketManager manager);
        void onSocketError(Throwable e);
    }
    
    /**
     * Null until a settings load produces a manager, and set back to null when forceNew replaces
     * it or the socket URL cannot be parsed.
     */
    @Nullable
    private static SocketManager instance;
    /**
     * Callers waiting on the current acquisition; every outcome iterates a copy and then clears
     * the list, so each queued listener is answered once per acquisition.
     */
    private static final ArrayList<ManagerListener> initListeners = new ArrayList<>();
    /**
     * True while a settings load is in flight; further calls only enqueue their listener and
     * return, so a forceNew made during loading is not acted on.
     */
    private static boolean initializing;

    private static final String LOG_TAG = "CrispSocket";
    /**
     * Socket.IO reconnection waits start at 10 s and are capped at 30 s, and each connection
     * attempt times out after 15 s.
     */
    private static final long RECONNECT_DELAY = 10000;
    private static final long RECONNECT_DELAY_MAX = 30000;
    private static final long CONNECT_TIMEOUT = 15000;
    /**
     * The first heartbeat goes out 210000 ms after the session is joined, then again every 210000
     * ms.
     */
    public final static int HEARTBEAT_INTERVAL = 210000; // 3 min 30 sec
    public final static int DEFAULT_TIMEOUT = 300000;

    /**
     * If session:joined has not arrived 15 s after connect(), the timer task disconnects and
     * reports a RetryConnectionError.
     */
    private final static long CHAT_INIT_TIMEOUT = 15000; // 15 seconds

    /**
     * Wrapped in ListenerReference, whose get() can return null once a listener is gone; duplicate
     * checks use contains, so they rely on ListenerReference equality.
     */
    private final ArrayList<ListenerReference<SocketListener>> listeners = new ArrayList<>();
    /**
     * Fixed for this manager's lifetime and replayed to every newly added listener.
     */
    private final SettingsEvent settings;

    /**
     * Set by session:joined only when the store accepts the session, and cleared on disconnect or
     * invalid_session; replayed to listeners added later.
     */
    private SessionJoinedEvent lastSession;

    /**
     * Each Timer is cancelled when forceNew replaces this manager, after which schedule throws
     * IllegalStateException, which both start methods catch.
     */
    private final Timer chatInitTimer = new Timer();
    private TimerTask chatInitTask;

    private final Timer heartbeatTimer = new Timer();
    private TimerTask heartbeatTask;
    
    private final Socket socket;
    /**
     * Actions emitted in their original order once a session is joined.
     */
    private ArrayList<SocketAction> pendingActions = new ArrayList<>();

    /**
     * Guards creating and clearing chatInitTask between caller threads and the timer thread.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * No connection is opened here; connect() runs when the first listener is added.
     */
    private SocketManager(@NonNull SettingsEvent settings) throws URISyntaxException {
        setup();
        this.settings = settings;
        URL base_url = settings.getSocketUrl();
        // Only protocol and host form the base URL; the URL path goes into options.path, so a
        // socket URL whose path is "/p" yields options.path "/p".
        String url = base_url.getProtocol() + "://" + base_url.getHost();
        String path = base_url.getPath();
        IO.Options options = new IO.Options();
        options.reconnectionDelay = RECONNECT_DELAY;
        options.reconnectionDelayMax = RECONNECT_DELAY_MAX;
        options.timeout = CONNECT_TIMEOUT;
        // Websocket only, so there is no polling fallback if the upgrade fails.
        options.transports = new String[] { "websocket" };
        options.path = path;
        this.socket = IO.socket(url, options);
        // Handlers are attached before any connect call, so no early event is missed.
        registerEventHandlers();
    }

    private void setup() {
    }

    /**
     * Sets the event handlers for the websocket client.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void registerEventHandlers() {
        // Each JSON handler parses the first argument; an event with no arguments, or one that
        // ActionParser returns null for, is dropped without notice.
        this.socket
                .on(Socket.EVENT_CONNECT, o -> onSocketConnected())
                .on(Socket.EVENT_DISCONNECT, o -> onSocketDisconnected())
                .on(Socket.EVENT_CONNECT_ERROR, o -> {
                    // Connect error arguments go through handleSocketError, which retries only
                    // while the init timeout is armed.
                    handleSocketError(Socket.EVENT_CONNECT_ERROR, o);
                })
                .on("session:created", o -> {
                    if (o.length > 0) {
                        SessionCreatedEvent event = ActionParser.parse((JSONObject) o[0], SessionCreatedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("session:joined", o -> {
                    if (o.length > 0) {
                        SessionJoinedEvent event = ActionParser.parse((JSONObject) o[0], SessionJoinedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("session:error", o -> {
                    if (o.length > 0) {
                        SessionErrorEvent event = ActionParser.parse((JSONObject) o[0], SessionErrorEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("session:request:purge", o -> {
                    // These requests carry no payload, so the events are built directly instead of
                    // parsed.
                    routeAction(new PurgeRequestEvent());
                })
                .on("session:request:feedback", o -> {
                    routeAction(new FeedbackRequestEvent());
                })
                .on("session:feedback:rated", o -> {
                    if (o.length > 0) {
                        FeedbackRatedEvent event = ActionParser.parse((JSONObject) o[0], FeedbackRatedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("storage:sync:updated", o -> {
                    if (o.length > 0) {
                        StorageSyncEvent event = ActionParser.parse((JSONObject) o[0], StorageSyncEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("message:compose:received", o -> {
                    if (o.length > 0) {
                        ComposeReceivedEvent event = ActionParser.parse((JSONObject) o[0], ComposeReceivedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("message:sent", o -> {
                    if (o.length > 0) {
                        MessageSentEvent event = ActionParser.parse((JSONObject) o[0], MessageSentEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("message:acknowledge:read:send", o -> {
                    if (o.length > 0) {
                        MessageReadAckEvent event = ActionParser.parse((JSONObject) o[0], MessageReadAckEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("message:received", o -> {
                    if (o.length > 0) {
                        MessageReceivedEvent event = ActionParser.parse((JSONObject) o[0], MessageReceivedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("message:updated", o -> {
                    if (o.length > 0) {
                        MessageUpdatedEvent event = ActionParser.parse((JSONObject) o[0], MessageUpdatedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("message:removed", o -> {
                    if (o.length > 0) {
                        MessageRemovedEvent event = ActionParser.parse((JSONObject) o[0], MessageRemovedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("bucket:url:upload:generated", o -> {
                    if (o.length > 0) {
                        UploadUrlEvent event = ActionParser.parse((JSONObject) o[0], UploadUrlEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("media:animation:listed", o -> {
                    if (o.length > 0) {
                        AnimationListedEvent event = ActionParser.parse((JSONObject) o[0], AnimationListedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("helpdesk:article:suggested", o -> {
                    if (o.length > 0) {
                        ArticleSuggestedEvent event = ActionParser.parse((JSONObject) o[0], ArticleSuggestedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("helpdesk:article:searched", o -> {
                    if (o.length > 0) {
                        ArticleSearchedEvent event = ActionParser.parse((JSONObject) o[0], ArticleSearchedEvent.class);
                        if (event != null) {
                            routeAction(event);
                        }
                    }
                })
                .on("website:users:available", o -> {
                    if (o.length > 0) {
                        // This payload is a bare boolean rather than a JSON object; any other type
                        // is ignored.
                        Object available = o[0];
                        if (available instanceof Boolean) {
                            UsersAvailableEvent event = new UsersAvailableEvent((Boolean) available);
                            routeAction(event);
                        }
                    }
                });
    }

    /**
     * An action carrying an error goes to handleSocketError as (type, error); for example,
     * session:error with error "invalid_session" requests a new session, while session:error
     * without an error matches no case and does nothing.
     */
    private void routeAction(@NonNull InboundAction action) {
        String error = action.getError();
        if (error != null)
            this.handleSocketError(action.getType(), error);
        else {
            String type = action.getType();
            // Each case casts to the class its socket handler parsed, so a parsed class must
            // report the same type string as its socket event name, or the cast throws.
            switch (type) {
                case "session:created":
                    this.handleSessionCreated((SessionCreatedEvent) action);
                    break;
                case "session:joined":
                    this.handleSessionJoined((SessionJoinedEvent) action);
                    break;
                case "session:request:purge":
                    this.handlePurgeRequest((PurgeRequestEvent) action);
                    break;
                case "session:request:feedback":
                    this.handleFeedbackRequest((FeedbackRequestEvent) action);
                    break;
                case "session:feedback:rated":
                    this.handleFeedbackRated((FeedbackRatedEvent) action);
                    break;
                case "storage:sync:updated":
                    this.handleStorageSynced((StorageSyncEvent) action);
                    break;
                case "message:compose:received":
                    this.handleComposeReceived((ComposeReceivedEvent) action);
                    break;
                case "message:sent":
                    this.handleMessageSent((MessageSentEvent) action);
                    break;
                case "message:acknowledge:read:send":
                    this.handleMessageRead((MessageReadAckEvent) action);
                    break;
                case "message:received":
                    this.handleMessageReceived((MessageReceivedEvent) action);
                    break;
                case "message:updated":
                    this.handleMessageUpdated((MessageUpdatedEvent) action);
                    break;
                case "message:removed":
                    this.handleMessageRemoved((MessageRemovedEvent) action);
                    break;
                case "bucket:url:upload:generated":
                    this.handleUploadUrl((UploadUrlEvent) action);
                    break;
                case "media:animation:listed":
                    this.handleAnimationListed((AnimationListedEvent) action);
                    break;
                case "helpdesk:article:suggested":
                    this.handleArticleSuggested((ArticleSuggestedEvent) action);
                    break;
                case "helpdesk:article:searched":
                    this.handleArticleSearched((ArticleSearchedEvent) action);
                    break;
                case "website:users:available":
                    this.handleUsersAvailable((UsersAvailableEvent) action);
                    break;
            }
        }
    }

    /**
     * Acquisition without a listener; with forceNew true it tears down any existing manager first.
     */
    public static void initialize(boolean forceNew) {
        acquireInstance(forceNew, null);
    }

    public static void acquireInstance(@Nullable ManagerListener listener) {
        acquireInstance(false, listener);
    }

    public static void acquireInstance(boolean forceNew, @Nullable ManagerListener listener) {
        if (listener != null)
            initListeners.add(listener);
        if (initializing) return;
        initializing = true;
        // On forceNew the old socket is disconnected and both of its timers cancelled; its
        // listeners are not carried over to the new manager.
        if (instance == null || forceNew) {
            if (instance != null) {
                instance.disconnect();
                instance.chatInitTimer.cancel();
                instance.heartbeatTimer.cancel();
            }
            instance = null;
            SessionStore store = SessionStore.getInstance();
            // Read before loading so it is still available as a fallback in both callbacks.
            SettingsEvent cached = store.getSettings();
            SettingsLoader.load(new SettingsLoader.SettingsLoadCallback() {
                @Override
                public void onSettingsLoaded(SettingsEvent settings) {
                    boolean saved = store.saveSettings(settings);
                    // Fresh settings that were saved are used; if they could not be saved, the
                    // cached copy is used instead, and only with no cache at all do the waiters
                    // get an error.
                    if (!saved && cached == null) {
                        Throwable err = new GenericError("Settings not saved");
                        for (ManagerListener initListener : new ArrayList<>(initListeners))
                            initListener.onSocketError(err);
                    } else {
                        if (!saved)
                            settings = cached;
                        createInstance(settings);
                    }
                    // Both callbacks clear the waiters and reset the flag, so the next call starts
                    // a new acquisition.
                    initListeners.clear();
                    initializing = false;
                }

                @Override
                public void onSettingsLoadError(Throwable error) {
                    // A load failure with cached settings still yields a working manager; the
                    // error reaches waiters only when nothing is cached.
                    if (cached != null)
                        createInstance(cached);
                    else
                        for (ManagerListener initListener : new ArrayList<>(initListeners))
                            initListener.onSocketError(error);
                    initListeners.clear();
                    initializing = false;
                }
            });
        } else {
            // An existing manager is handed out at once without reloading settings.
            for (ManagerListener initListener : new ArrayList<>(initListeners))
                initListener.onSocketReady(instance);
            initListeners.clear();
            initializing = false;
        }
    }

    /**
     * A malformed socket URL leaves instance null and reports the URISyntaxException to every
     * waiter.
     */
    private static void createInstance(SettingsEvent settings) {
        try {
            instance = new SocketManager(settings);
            for (ManagerListener initListener : new ArrayList<>(initListeners))
                initListener.onSocketReady(instance);
        } catch (URISyntaxException e) {
            instance = null;
            for (ManagerListener initListener : new ArrayList<>(initListeners))
                initListener.onSocketError(e);
        }
    }

    /**
     * The timeout is armed before socket.connect, so time spent in the handshake counts toward the
     * 15 s.
     */
    private void connect() {
        this.startChatInitTimeout();
        logInfo("Connecting…");
        this.socket.connect();
    }

    /**
     * Clearing the timeout first stops it from firing after an intentional disconnect.
     */
    private void disconnect() {
        logInfo("Disconnecting…");
        this.clearChatInitTimeout();
        this.socket.disconnect();
    }

    /**
     * Add a new listener to this manager.
     * Connects when this is the first listener, otherwise notifies the listener
     * as connected right away.
     *
     * @param listener Listener interface.
     */
    public void addListener(@NonNull SocketListener listener) {
        // Registering the same listener twice is ignored, so it gets neither a second replay nor a
        // second connect.
        ListenerReference<SocketListener> ref = new ListenerReference<>(listener);
        boolean added;
        int size;
        synchronized (this.listeners) {
            added = !this.listeners.contains(ref) && this.listeners.add(ref);
            size = this.listeners.size();
        }
        if (added) {
            logInfo("Adding listener. Number of listeners is " + size + ".");

            if (this.settings != null) {
                // Settings and the last session are replayed before connection state, so a late
                // listener sees the same data as earlier ones.
                listener.onAction(settings);
                Crisp.onSettingsUpdated(settings);
            }
            if (this.lastSession != null) {
                listener.onAction(this.lastSession);
            }
            // Only the first listener triggers a connect; later ones are told they are connected
            // immediately.
            if (size == 1)
                this.connect();
            else
                listener.onConnected();
        }
    }

    /**
     * Remove a listener from this manager.
     *
     * @param listener Listener interface.
     */
    public void removeListener(@NonNull SocketListener listener) {
        // Removing a listener that was never added still logs, and still disconnects if the list
        // is empty.
        ListenerReference<SocketListener> ref = new ListenerReference<>(listener);
        int size;
        synchronized (this.listeners) {
            this.listeners.remove(ref);
            size = this.listeners.size();
        }
        logInfo("Removing listener. Number of listeners is " + size + ".");
        if (size == 0)
            this.disconnect();
    }

    /**
     * Drops references whose listener has been collected.
     */
    private void pruneListeners() {
        // The caller must hold the listeners monitor; snapshotListeners does so.
        Iterator<ListenerReference<SocketListener>> it = this.listeners.iterator();
        while (it.hasNext()) {
            ListenerReference<SocketListener> reference = it.next();
            if (reference.get() == null)
                it.remove();
        }
    }

    /**
     * Copies the live listeners under the lock so callbacks run outside it, letting a listener add
     * or remove itself during a callback without a ConcurrentModificationException.
     */
    private ArrayList<SocketListener> snapshotListeners() {
        ArrayList<SocketListener> result = new ArrayList<>();
        synchronized (this.listeners) {
            this.pruneListeners();
            for (ListenerReference<SocketListener> reference : this.listeners) {
                SocketListener listener = reference.get();
                if (listener != null)
                    result.add(listener);
            }
        }
        return result;
    }

    private void notifyConnected() {
        for (SocketListener listener : this.snapshotListeners()) {
            listener.onConnected();
        }
        Crisp.onSocketConnected();
    }

    private void notifyDisconnected() {
        for (SocketListener listener : this.snapshotListeners()) {
            listener.onDisconnected();
        }
        Crisp.onSocketDisconnected();
    }

    private void notifyError(Throwable e) {
        for (SocketListener listener : this.snapshotListeners()) {
            listener.onError(e);
        }
    }

    private void dispatchAction(@NonNull InboundAction action) {
        for (SocketListener listener : this.snapshotListeners()) {
            listener.onAction(action);
        }
    }

    /**
     * Send an action on the socket, or queue if disconnected.
     *
     * @param action Action to send.
     */
    public void send(@NonNull SocketAction action) {
        // While connected, the action is emitted at once even if no session is joined yet; the
        // payload is wrapped in a one-element array, so the server receives a single argument.
        if (this.isConnected()) {
            String event = action.getEvent();
            Object[] payload = { action.getPayload() };
            this.logSendAction(action);
            this.socket.emit(event, payload);
        } else {
            // Queued actions go out only from handleSessionJoined, not on the bare connect.
            this.pendingActions.add(action);
        }
    }

    private void flushPendingActions() {
        // Copying and clearing before resending means an action that finds the socket down again
        // is re-queued into the fresh list, not into the one being iterated.
        ArrayList<SocketAction> actions = new ArrayList<>(this.pendingActions);
        this.pendingActions.clear();
        for (SocketAction action : actions) {
            this.send(action);
        }
    }

    private void startHeartbeat() {
        // Repeated session:joined events find the task already set and do not stack timers.
        if (this.heartbeatTask == null) {
            logInfo("Scheduling heartbeat timer…");
            this.heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    send(new HeartbeatAction());
                }
            };
            try {
                this.heartbeatTimer.schedule(this.heartbeatTask, HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL);
            } catch (IllegalStateException e) {
                // The timers are cancelled once a forceNew has replaced this manager.
                this.heartbeatTask = null;
            }
        }
    }

    /**
     * Only the task is cancelled, so the Timer stays usable for the next join.
     */
    private void stopHeartbeat() {
        if (this.heartbeatTask != null) {
            logInfo("Invalidating heartbeat timer…");
            this.heartbeatTask.cancel();
            this.heartbeatTask = null;
        }
    }

    private synchronized void startChatInitTimeout() {
        this.lock.lock();
        try {
            // Does nothing if a timeout is already armed, so reconnecting does not restart the 15
            // s.
            if (this.chatInitTask == null) {
                logInfo("Starting chat initialization timeout of 15 seconds.");
                this.chatInitTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread; disconnect clears this task, so
                        // handleConnectError then sees no armed timeout and passes the retry error
                        // through unchanged.
                        LogInstrumentation.i(LOG_TAG, "Chat initialization timeout has been exceeded.");
                        SocketManager.this.disconnect();
                        Throwable err = new RetryConnectionError(() -> SocketManager.this.connect());
                        SocketManager.this.handleConnectError(err);
                    }
                };
                try {
                    this.chatInitTimer.schedule(this.chatInitTask, CHAT_INIT_TIMEOUT);
                } catch (IllegalStateException e) {
                    this.chatInitTask = null;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private synchronized void clearChatInitTimeout() {
        this.lock.lock();
        try {
            // Called both from disconnect and on session join, so it must tolerate no task being
            // armed.
            if (this.chatInitTask != null) {
                logInfo("Clearing chat initialization timeout.");
                this.chatInitTask.cancel();
                this.chatInitTask = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Is there an active socket connection?
     *
     * @return true when there is an active socket connection.
     */
    public boolean isConnected() {
        // Connected means the Socket.IO transport is up, not that a session has been joined.
        return this.socket != null && this.socket.connected();
    }

    /**
     * Static check for the current singleton; false while settings are still loading.
     */
    public static boolean isAnyConnected() {
        return instance != null && instance.isConnected();
    }

    /**
     * Formats one argument per line; for example, args ("x", 1) become "Args: [\n\tx,\n\t1\n]"
     * after the name line.
     */
    private void logSocketError(String type, Object... args) {
        StringBuilder b = new StringBuilder();
        b.append("Args: [\n");
        int i = 0;
        int len = args.length;
        for (Object arg : args) {
            b.append('\t').append(arg);
            i++;
            if (i < len)
                b.append(",\n");
        }
        logError("A websocket error occured.\nName: " + type + "\n" + b.append("\n]"));
    }

    private void logSendAction(@NonNull SocketAction action) {
        logInfo("Sending action " + action.getEvent());
    }

    private void logReceivedAction(@NonNull InboundAction action) {
        logInfo("Received action " + action.getType());
    }

    private static void logInfo(String message) {
        LogInstrumentation.d(LOG_TAG, message);
    }

    private static void logError(String message) {
        LogInstrumentation.e(LOG_TAG, message);
    }

    /**
     * toString gives the exception class name followed by its message, if it has one.
     */
    private void logError(Throwable exception) {
        String message = exception.toString();
        LogInstrumentation.e(LOG_TAG, message);
    }

    // EVENT HANDLERS

    private void onSocketConnected() {
        // Listeners are told about the connection before any session is requested.
        logInfo("Connected to WebSocket.");

        this.notifyConnected();

        logInfo("SESSION CACHE - WEBSOCKET CONNECT");
        SocketAction action;
        // The saved session comes from SessionStore because lastSession was already cleared by the
        // previous disconnect.
        SessionJoinedEvent lastSession = SessionStore.getInstance().getSavedSession();
        String sessionId = lastSession != null ? lastSession.getSessionId() : null;
        if (sessionId != null) {
            logInfo("Found saved session.");
            action = new ResumeSessionAction(sessionId);
        } else {
            // Without a saved id the server answers with session:created, whose handler resumes
            // with the new id, which leads to session:joined.
            action = new NewSessionAction(SessionStore.getInstance().getWebsiteId());
        }
        this.send(action);
    }

    private void onSocketDisconnected() {
        LogInstrumentation.i(LOG_TAG, "Disconnected from WebSocket.");
        // Cleared so listeners added while disconnected are not replayed a stale session; the chat
        // init timeout is not touched here.
        this.lastSession = null;
        this.stopHeartbeat();

        this.notifyDisconnected();
    }

    /**
     * While the init timeout is armed, the error is replaced by a RetryConnectionError whose
     * callback reconnects, after disconnecting (which clears the timeout); otherwise the error is
     * passed on as given.
     */
    private void handleConnectError(Throwable err) {
        this.logError(err);

        if (this.chatInitTask != null) {
            this.disconnect();
            err = new RetryConnectionError(this::connect);
        }

        this.notifyError(err);
    }

    /**
     * Only the first argument is examined; arguments of any other value after the session is
     * joined are only logged.
     */
    private void handleSocketError(String type, Object... args) {
        this.logSocketError(type, args);
        if (args.length > 0) {
            if ("invalid_session".equals(args[0])) {
                // When the store reports the session cannot be resumed, nothing is sent and no
                // listener is notified.
                if (!SessionStore.getInstance().canResume()) return;
                this.lastSession = null;
                this.send(new NewSessionAction(SessionStore.getInstance().getWebsiteId()));
            } else if ("email:invalid_format".equals(args[0])) {
                final Throwable err = new InvalidFormatError("email:invalid_format");
                this.notifyError(err);
            } else if (this.chatInitTask != null) {
                this.disconnect();
                Throwable err = new RetryConnectionError(this::connect);
                this.handleConnectError(err);
            }
        }
    }

    /**
     * This handler and the others below that log and then dispatch differ only in their event
     * type.
     */
    private void handleComposeReceived(@NonNull ComposeReceivedEvent action) {
        this.logReceivedAction(action);
        this.dispatchAction(action);
    }

    private void handleMessageSent(@NonNull MessageSentEvent messageAction) {
        this.logReceivedAction(messageAction);
        this.dispatchAction(messageAction);
    }

    private void handleMessageRead(@NonNull MessageReadAckEvent action) {
        this.logReceivedAction(action);
        this.dispatchAction(action);
    }

    private void handleMessageReceived(@NonNull MessageReceivedEvent messageAction) {

        this.logReceivedAction(messageAction);
        this.dispatchAction(messageAction);
    }

    private void handleMessageUpdated(@NonNull MessageUpdatedEvent messageAction) {

        this.logReceivedAction(messageAction);
        this.dispatchAction(messageAction);
    }

    private void handleMessageRemoved(@NonNull MessageRemovedEvent action) {
        this.logReceivedAction(action);
        this.dispatchAction(action);
    }

    /**
     * The created session is not dispatched; it is resumed at once with its id, so listeners first
     * see it through session:joined.
     */
    private void handleSessionCreated(@NonNull SessionCreatedEvent action) {
        this.logReceivedAction(action);
        String session_id = action.getSessionId();

        this.send(new ResumeSessionAction(session_id));
    }

    private void handleFeedbackRated(@NonNull FeedbackRatedEvent feedbackAction) {
        this.logReceivedAction(feedbackAction);
        this.dispatchAction(feedbackAction);
    }

    private void handleFeedbackRequest(@NonNull FeedbackRequestEvent feedbackAction) {
        this.logReceivedAction(feedbackAction);
        this.dispatchAction(feedbackAction);
    }

    private void handlePurgeRequest(@NonNull PurgeRequestEvent action) {
        this.logReceivedAction(action);
        this.dispatchAction(action);
    }

    private void handleAnimationListed(@NonNull AnimationListedEvent action) {
        this.logReceivedAction(action);
        this.dispatchAction(action);
    }

    private void handleArticleSuggested(@NonNull ArticleSuggestedEvent action) {
        this.logReceivedAction(action);
        this.dispatchAction(action);
    }

    private void handleArticleSearched(@NonNull ArticleSearchedEvent action) {
        this.logReceivedAction(action);
        this.dispatchAction(action);
    }

    private void handleUsersAvailable(@NonNull UsersAvailableEvent action) {
        this.logReceivedAction(action);
        this.dispatchAction(action);
    }

    /**
     * The timeout is cleared first so slow listeners cannot trip it; prepare runs before the
     * session is stored, and the flush comes last so queued actions follow the listeners' view of
     * the session.
     */
    private void handleSessionJoined(@NonNull SessionJoinedEvent action) {
        this.clearChatInitTimeout();
        action.prepare();
        if (SessionStore.getInstance().storeSession(action))
            this.lastSession = action;
        // Also runs when storeSession fails, so the heartbeat starts for any joined session.
        this.startHeartbeat();
        this.logReceivedAction(action);
        this.dispatchAction(action);
        this.flushPendingActions();
    }

    /**
     * Logged only; listeners are never told about storage sync events.
     */
    private void handleStorageSynced(@NonNull StorageSyncEvent action) {
        this.logReceivedAction(action);
    }

    private void handleUploadUrl(@NonNull UploadUrlEvent uploadUrlAction) {
        this.logReceivedAction(uploadUrlAction);
        this.dispatchAction(uploadUrlAction);
    }
}
