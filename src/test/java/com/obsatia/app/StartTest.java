package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppSession;
import app.payment.ui.LoginFragment;
import app.payment.ui.NotificationListFragment;
import app.payment.ui.RegisterFragment;

import backend.BackendServer;

import com.afollestad.materialdialogs.DialogAction;
import com.obsatia.app.activity.AuthActivity;
import com.obsatia.app.activity.HomeActivity;
import com.obsatia.app.activity.SplashActivity;
import com.obsatia.app.activity.VerifikasiActivity;
import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;

import id.te.emmcreload.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J1 the start, J2 registration, J3 login, J4 verification, J5 the notices before signing in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets its own backend, so startup settings such as page_startup or xmpp_config
        // set in one test do not carry into the next.
        backend = TestBackend.start();
        Screens.setUpPhone();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the splash, refuses the location permission and returns the screen it opens. */
    private Intent start() {
        // setup() runs the splash through create, start and resume, which is where it makes its
        // permission request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The results array is all zeros, one per requested permission, and zero is the value of
        // PackageManager.PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // A one-element array lets the lambda below hand the intent it polls for back out, since a
        // lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // the first one the splash asks for is the system's permission dialog
        Screens.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void startOpensTheSignInOrTheShopAsTheSignedConfigurationSays() throws Exception {
        // With the default configuration the splash goes to sign-in; after page_startup is set to
        // ecommerce, a second splash run goes to the shop instead.
        assertEquals(AuthActivity.class.getName(), start().getComponent().getClassName());
        backend.setStartup("page_startup", "ecommerce");
        assertEquals(HomeTokoOnlineActivity.class.getName(), start().getComponent().getClassName());
    }

    /** Debian's prosody on 127.0.0.1 with the account the start's configuration names. */
    private static Process prosody(java.nio.file.Path dir, int port) throws Exception {
        java.nio.file.Files.write(dir.resolve("prosody.cfg.lua"), String.join("\n",
                "run_as_root = true", "daemonize = false", "pidfile = \"" + dir + "/prosody.pid\"",
                "data_path = \"" + dir + "\"", "interfaces = { \"127.0.0.1\" }", "c2s_ports = { " + port + " }",
                "s2s_ports = { }", "modules_enabled = { \"roster\"; \"saslauth\"; \"disco\"; \"ping\"; \"posix\" }",
                "authentication = \"internal_plain\"", "c2s_require_encryption = false",
                "allow_unencrypted_plain_auth = true", "log = { error = \"" + dir + "/prosody.err\" }",
                "VirtualHost \"127.0.0.1\"").getBytes());
        String config = dir.resolve("prosody.cfg.lua").toString();
        // The account is registered before the server starts, and waitFor blocks until prosodyctl
        // exits.
        new ProcessBuilder("prosodyctl", "--config", config, "register", "M0001", "127.0.0.1", "rahasia").inheritIO().start().waitFor();
        Process server = new ProcessBuilder("prosody", "--config", config).redirectErrorStream(true)
                .redirectOutput(dir.resolve("out.txt").toFile()).start();
        // Polls the port every 100 ms for up to ten seconds; a successful connection means prosody
        // is accepting clients, and after the deadline the last connection error is rethrown.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
                return server;
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    private JSONObject xmpp(int port) throws Exception {
        // Port and timeouts are put as strings, not numbers; the user, password and host match the
        // account prosody() registers.
        return new JSONObject().put("xmpp_destination", "server@127.0.0.1").put("xmpp_domain", "127.0.0.1")
                .put("xmpp_user", "M0001").put("xmpp_pass", "rahasia").put("xmpp_connect_server", "127.0.0.1")
                .put("xmpp_port", String.valueOf(port)).put("xmpp_resource", "android").put("xmpp_timeout", "5")
                .put("xmpp_timeout_trx", "5");
    }

    @Test
    public void startConnectsToTheChatServerTheConfigurationNames() throws Exception {
        int port;
        // Binding port 0 asks the system for a free port, which is released again when the socket
        // closes so prosody can bind it.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process server = prosody(java.nio.file.Files.createTempDirectory("prosody"), port);
        try {
            backend.setStartup("xmpp_config", xmpp(port));
            assertEquals(AuthActivity.class.getName(), start().getComponent().getClassName());
            assertTrue(app.payment.ResponseCache.getInstance().isConnected());
        } finally {
            // The finally block stops the chat connection and the server even when an assertion
            // fails.
            app.payment.ResponseCache.getInstance().stop();
            server.destroy();
        }
    }

    @Test
    public void startStopsOnAnUnsoundDeviceAndReportsAnUnreachableChatServer() throws Exception {
        // Port 1 on the local host has no chat server, so the splash's connection attempt fails
        // and it shows the error dialog checked below.
        backend.setStartup("xmpp_config", xmpp(1));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // A fixed array of four zero results is passed, whatever number of permissions the splash
        // asked for.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        assertTrue(Screens.content(Screens.dialogTitled("Terjadi Kesalahan")).startsWith("Gagal terhubung ke server chat"));

        // Build.TAGS containing test-keys makes the next splash treat the device as unsound: it
        // shows a toast and finishes instead of continuing.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        SplashActivity rooted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        request = shadowOf(rooted).getLastRequestedPermission();
        rooted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        assertEquals("Maaf, aplikasi tidak dapat digunakan pada perangkat ini", ShadowToast.getTextOfLatestToast());
        assertTrue(rooted.isFinishing());
    }

    private static <T extends Fragment> T page(AuthActivity auth, Class<T> type) {
        // Returns the first attached fragment of the given type and fails with the type's simple
        // name when none is attached.
        for (Fragment fragment : auth.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static AuthActivity signIn() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // The notices page having a view marks the sign-in screen as laid out, so the other pages
        // can be looked up.
        Screens.await(() -> page(auth, NotificationListFragment.class).getView() != null);
        return auth;
    }

    @Test
    public void registrationHandsTheRegisterCodeToTheSmsApp() {
        AuthActivity auth = signIn();
        RegisterFragment register = page(auth, RegisterFragment.class);
        ((EditText) register.getView().findViewById(R.id.nama)).setText("Rina Wati");
        ((EditText) register.getView().findViewById(R.id.no_hp)).setText("081277778888");
        ((EditText) register.getView().findViewById(R.id.alamat)).setText("Jl. Merdeka 1");
        register.getView().findViewById(R.id.checkbox).performClick();
        register.getView().findViewById(R.id.metode_verifikasi).performClick();
        // Tapping the verification-method field opens a chooser dialog, and choosing row 0 selects
        // the first method; the row view is not needed, so null is passed.
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        register.getView().findViewById(R.id.daftar).performClick();

        Screens.press(Screens.dialogTitled("Pendaftaran Berhasil"), DialogAction.POSITIVE);
        // Pressing the success dialog's positive button starts an SMS intent whose body is
        // REG#name#address#member id#six digits, addressed to the number checked below.
        Intent sms = shadowOf(auth).getNextStartedActivity();
        assertEquals("smsto:081200000000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").matches("REG#Rina Wati#Jl\\. Merdeka 1#M0001#\\d{6}"));
    }

    @Test
    public void loginOpensHomeAndRefusesAWrongPasswordOrAnEmptyField() {
        AuthActivity auth = signIn();
        LoginFragment login = page(auth, LoginFragment.class);
        EditText user = login.getView().findViewById(R.id.id_member);
        EditText password = login.getView().findViewById(R.id.password);
        login.getView().findViewById(R.id.login).performClick();
        // With both fields empty the login shows a toast and makes no request.
        assertEquals("Silakan masukkan ID dan password Anda", ShadowToast.getTextOfLatestToast());
        user.setText("M0001");
        password.setText("salah");
        login.getView().findViewById(R.id.login).performClick();
        assertEquals("ID atau password salah", Screens.content(Screens.dialogTitled("Gagal")));
        // After the failed login, no dialog that is still showing may contain the progress text,
        // which checks that the progress dialog was closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || Screens.withText(d.getWindow().getDecorView(), "Sedang memproses..").isEmpty());
        }

        password.setText("rahasia");
        login.getView().findViewById(R.id.login).performClick();
        // Login completes asynchronously; the session reports logged in before HomeActivity is
        // expected as the next started activity.
        Screens.await(() -> AppSession.getInstance().isLoggedIn());
        assertEquals(HomeActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verificationCodeSentByTheServerCompletesTheLogin() {
        AuthActivity auth = signIn();
        LoginFragment login = page(auth, LoginFragment.class);
        ((EditText) login.getView().findViewById(R.id.id_member)).setText("M0003");
        ((EditText) login.getView().findViewById(R.id.password)).setText("rahasia");
        login.getView().findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        // Logging in as M0003 leads to verification; the intent the app starts is reused to build
        // VerifikasiActivity with the same extras.
        Screens.await(() -> (next[0] = shadowOf(auth).getNextStartedActivity()) != null);
        VerifikasiActivity verify = Robolectric.buildActivity(VerifikasiActivity.class, next[0]).setup().get();
        EditText code = verify.findViewById(R.id.kode_verifikasi);

        // Chooses a code that cannot match the one sent: if the backend sent 000000 the wrong code
        // is 111111, otherwise it is 000000.
        code.setText("000000".equals(backend.codeSentTo("M0003")) ? "111111" : "000000");
        verify.findViewById(R.id.verifikasi).performClick();
        assertEquals("Kode verifikasi salah", Screens.content(Screens.dialogTitled("Gagal")));
        // The error dialog is dismissed so the second attempt's dialogs and results are not
        // confused with the first.
        Screens.dialog().dismiss();
        code.setText(backend.codeSentTo("M0003"));
        verify.findViewById(R.id.verifikasi).performClick();
        Screens.await(() -> AppSession.getInstance().isLoggedIn());
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticesShowBeforeSigningIn() {
        AuthActivity auth = signIn();
        RecyclerView notices = (RecyclerView) page(auth, NotificationListFragment.class).getView();
        // The notice list fills asynchronously; the test waits for exactly one row before looking
        // for its text.
        Screens.await(() -> notices.getAdapter().getItemCount() == 1);
        assertTrue(Screens.withText(notices, "Selamat datang").size() == 1);
    }
}
