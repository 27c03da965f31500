/*
 * Keeps one app-wide XMPP connection and its settings. init must run before getInstance, which
 * otherwise returns null, and the setters must run before connect reads the values. connect works
 * on its own thread: it drops any earlier connection, builds a configuration from the stored
 * strings, connects and signs in, and then posts onConnected or onFailed to the main looper.
 * isConnected and stop read and clear the same connection field.
 */
package app.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The XMPP connection to the server, configured from the startup response: the account (user,
 * password, domain, resource), where to connect (server and port) and the timeouts (seconds).
 * connect signs in on a background thread and reports on the main thread.
 */
public class ResponseCache {

    public interface Callback {
        void onConnected();

        void onFailed(String message);
    }

    /**
     * Stays null until init runs. Each later init replaces it with a fresh instance whose settings
     * are empty.
     */
    private static ResponseCache instance;

    private final Context context;
    private String destination = "";
    private String domain = "";
    private String user = "";
    private String password = "";
    private String connectServer = "";
    /**
     * Port and timeouts are kept as strings and parsed only in connect. A non-numeric value throws
     * there and is reported through onFailed.
     */
    private String port = "5222";
    private String resource = "";
    private String timeout = "30";
    private String timeoutTrx = "60";
    private AbstractXMPPConnection connection;

    private ResponseCache(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to a screen.
        instance = new ResponseCache(context.getApplicationContext());
    }

    public static ResponseCache getInstance() {
        return instance;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConnectServer(String connectServer) {
        this.connectServer = connectServer;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setTimeoutTrx(String timeoutTrx) {
        this.timeoutTrx = timeoutTrx;
    }

    /** The account the server's messages come from. */
    public String getDestination() {
        return destination;
    }

    public boolean isConnected() {
        // A connection that is open but not signed in counts as not connected.
        return connection != null && connection.isAuthenticated();
    }

    public void connect(Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // A repeated connect first closes the previous connection, so only one stays open.
                stop();
                XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                        .setUsernameAndPassword(user, password)
                        .setXmppDomain(domain)
                        .setHostAddress(java.net.InetAddress.getByName(connectServer))
                        .setPort(Integer.parseInt(port))
                        .setResource(resource)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                        .setConnectTimeout(Integer.parseInt(timeout) * 1000)
                        .build();
                AbstractXMPPConnection opened = new XMPPTCPConnection(config);
                // Also in seconds, multiplied as a long: "60" gives a reply timeout of 60000 ms.
                opened.setReplyTimeout(Integer.parseInt(timeoutTrx) * 1000L);
                opened.connect().login();
                // The field is set only after login succeeds. After a failure it stays null from
                // stop, so isConnected is false.
                connection = opened;
                main.post(callback::onConnected);
            } catch (Exception e) {
                String message = "Gagal terhubung ke server chat: " + e.getMessage();
                main.post(() -> callback.onFailed(message));
            }
        }).start();
    }

    public void stop() {
        if (connection != null) connection.disconnect();
        connection = null;
    }

    /** Forgets the connection's settings. */
    public void clear() {
        // Only the account and address are reset and the port goes back to 5222. The timeouts keep
        // their values, and an open connection is not closed here; stop does that.
        destination = domain = user = password = connectServer = resource = "";
        port = "5222";
    }
}
