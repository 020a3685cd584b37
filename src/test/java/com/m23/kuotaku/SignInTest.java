/*
 * Covers sign-in, registration, logout and account deletion against the server Host starts. askOtp
 * takes LoginActivity from the phone number, through the choice of SMS or WhatsApp, to the OTP
 * boxes. signIn then types the code the server recorded for the login's otpToken and waits for the
 * activity to finish. Tests check both sides: the requests in server.log and the sessions, users
 * and OTPs the server keeps, as well as the token and auth key in SecurePrefs and the activity
 * started next. accountTab signs in directly with a fresh session token and opens the account tab
 * that the logout and deletion tests start from.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.m23.kuotaku.activity.HapusAkunActivity;
import com.m23.kuotaku.activity.LoginActivity;
import com.m23.kuotaku.activity.MainActivity;
import com.m23.kuotaku.activity.RegisterActivity;
import com.m23.kuotaku.utils.SecurePrefs;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.auth.AccountFragment;
import app.auth.HomeFragment;
import standin.Host;
import standin.StandInServer;

/** Sign-in: login with OTP, registration of an unknown number, logout and account deletion. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String NOMOR = "081234567890";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // RECEIVE_SMS is granted for every test; the SMS test denies it again so it can see the
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
    }

    @After
    public void tearDown() {
        server.stop();
        Host.release();
    }

    /** Types the number, picks SMS (or WhatsApp) and waits for the OTP boxes. */
    private LoginActivity askOtp(Intent intent, String typed, boolean whatsapp) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.phoneFragment.nomorInput.setText(typed);
        login.phoneFragment.loginButton.performClick();
        // The method cards must exist before one is clicked. The OTP step gets the longer wait
        // because the loginNomor request, which carries the chosen method, is sent only after the
        // click.
        Host.idleUntil(() -> login.methodFragment != null && login.methodFragment.smsCard != null, 5_000);
        (whatsapp ? login.methodFragment.whatsappCard : login.methodFragment.smsCard).performClick();
        Host.idleUntil(() -> login.otpFragment != null && login.otpFragment.isResumed(), 20_000);
        return login;
    }

    /** One digit a box; the last box sends the code. */
    private static void typeOtp(LoginActivity login, String otp) {
        // The boxes are filled from index 0 in order, one character each, so the sending box gets
        // its digit last.
        for (int i = 0; i < otp.length(); i++) login.otpFragment.otpInputs.get(i).setText(otp.substring(i, i + 1));
    }

    private LoginActivity signIn(Intent intent, String typed) {
        LoginActivity login = askOtp(intent, typed, false);
        // server.otps maps the login's otpToken to the code it issued, so the right code is typed
        // without any SMS.
        typeOtp(login, server.otps.get(login.otpToken));
        Host.idleUntil(login::isFinishing, 20_000);
        return login;
    }

    /** The data of the last request of a command. */
    private String sent(String command) {
        String data = null;
        // The whole log is scanned and the last match kept; the result is null if the command was
        // never sent.
        for (String[] entry : server.log) if (entry[0].equals(command)) data = entry[1];
        return data;
    }

    private static void clickOk(Dialog dialog) {
        dialog.findViewById(R.id.dialog_ok).performClick();
        Host.settle(100);
    }

    private static Dialog awaitDialog(String text) {
        // The wait needs a showing dialog that contains the given text, not just any dialog, so an
        // earlier dialog does not end it early.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 20_000);
        return ShadowDialog.getLatestDialog();
    }

    /** MainActivity signed in as NOMOR, on the Account tab once the session's user arrived. */
    private AccountFragment accountTab() {
        SecurePrefs.saveAuthToken(app, server.newSession(NOMOR));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is switched only after the view model holds the user.
        Host.idleUntil(() -> main.viewModel.user.getValue() != null, 20_000);
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.menu_payment);
        Host.settle(200);
        return (AccountFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Checks the sign-out and returns the LoginActivity intent it started. */
    private Intent assertSignedOut(Activity from, String token) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // With true as the default, this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("mainactivity", true));
        // Sign-out leaves an empty stored token and removes the session from the server.
        assertEquals("", SecurePrefs.getAuthToken(app));
        assertFalse(server.sessions.containsKey(token));
        assertTrue(from.isFinishing());
        return next;
    }

    @Test
    public void loginFromHomeReturnsToMainShowingTheUser() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame)).loginButton.performClick();
        // MainActivity is paused while the login runs and resumed afterwards, after which the
        // user's data must appear.
        controller.pause();
        // The number is typed with spaces, but the request carries digits only.
        LoginActivity login = signIn(shadowOf(main).getNextStartedActivity(), "0812 3456 7890");

        assertTrue(sent("loginNomor").contains("\"nomor\":\"081234567890\""));
        // Opened from MainActivity, the login finishes with result code 3 and starts no activity.
        assertEquals(3, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(NOMOR, server.sessions.get(SecurePrefs.getAuthToken(app)));
        assertEquals(server.authKeyHex(), SecurePrefs.getAuthKey(app));
        controller.resume();
        Host.idleUntil(() -> Host.texts(main.getWindow().getDecorView()).contains("Toko Maju"), 20_000);
    }

    @Test
    public void wrongOtpCountsDownAndNoneLeftReturnsToTheNumber() {
        LoginActivity login = askOtp(new Intent(app, LoginActivity.class), NOMOR, true);
        assertTrue(sent("loginNomor").contains("\"metode\":\"2\""));
        // For WhatsApp the OTP step shows the sending number grouped in fours.
        assertEquals("0811 0000 0000", login.otpFragment.whatsappNumberText.getText().toString());
        // Adding 1 modulo 100000 and padding to five digits gives a wrong code of the same length:
        // 12345 becomes 12346, and 99999 becomes 00000.
        String wrong = String.format("%05d", (Integer.parseInt(server.otps.get(login.otpToken)) + 1) % 100000);
        typeOtp(login, wrong);
        clickOk(awaitDialog("Tersisa 2 Kali Lagi"));
        // The remaining tries appear both in the alert and in countdownText.
        assertEquals("Tersisa 2 Kali Lagi", login.otpFragment.countdownText.getText().toString());
        typeOtp(login, wrong);
        clickOk(awaitDialog("Tersisa 1 Kali Lagi"));
        typeOtp(login, wrong);
        // The third wrong code sends the login back to the phone step.
        Host.idleUntil(() -> login.phoneFragment.isResumed(), 20_000);

        assertEquals(app.getString(R.string.otphabis), login.phoneFragment.otpCountView.getText().toString());
        // Back at the start, stepCount is reset to 0, the otpToken is dropped and no auth token
        // was stored.
        assertEquals(0, login.stepCount);
        assertNull(login.otpToken);
        assertSame(login.phoneFragment, login.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertTrue(SecurePrefs.getAuthToken(app).isEmpty());
    }

    /** An SMS-DELIVER PDU from 1234 with a UCS-2 body, as the device broadcasts it. */
    private void receiveSms(String text) {
        // The body is UTF-16BE and its byte length is written as two hex digits in front of it. A
        // text of 127 characters gives 254 bytes, the longest that still fits.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] pdu = StandInServer.unhex("000404812143000852112191731400" + String.format("%02X", body.length) + StandInServer.hex(body));
        // The PDU is broadcast with the pdus array and the 3gpp format extra.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        Host.settle(50);
    }

    @Test
    public void otpSmsFillsTheBoxesAndSignsIn() {
        shadowOf(app).denyPermissions(Manifest.permission.RECEIVE_SMS);
        LoginActivity login = askOtp(new Intent(app, LoginActivity.class).putExtra("mainactivity", false), NOMOR, false);
        // With RECEIVE_SMS denied, reaching the OTP step asks for that permission.
        assertEquals(Manifest.permission.RECEIVE_SMS, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(login).getNextStartedActivity(); // the system's permission dialog
        receiveSms("Promo 12345 hari ini");
        // A message with a five-digit number that is not the OTP text leaves the boxes empty.
        assertEquals("", login.otpFragment.otpInputs.get(0).getText().toString());
        receiveSms("Kode OTP Anda " + server.otps.get(login.otpToken) + ", jangan berikan kepada Siapapun!");
        Host.idleUntil(login::isFinishing, 20_000);

        assertEquals(NOMOR, server.sessions.get(SecurePrefs.getAuthToken(app)));
        // Opened with mainactivity false, the login starts MainActivity itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Host.idleUntil(() -> Host.texts(main.getWindow().getDecorView()).contains("Toko Maju"), 20_000);
    }

    @Test
    public void unknownNumberRegistersAndOpensMain() {
        LoginActivity login = signIn(new Intent(app, LoginActivity.class), "0899 1111 2222");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // An unknown number still signs in, and is then sent to RegisterActivity with its digits
        // only.
        assertEquals("089911112222", next.getStringExtra("nomor"));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // The form is filled only after the district list has a selection.
        Host.idleUntil(() -> register.districtSpinner.getSelectedItem() != null, 20_000);
        register.namaLayout.getEditText().setText("Warung Baru");
        register.alamatLayout.getEditText().setText("Jl. Kenanga 3");
        register.pinLayout.getEditText().setText("2468");
        register.registerButton.performClick();
        clickOk(awaitDialog("Registrasi berhasil"));

        JsonObject user = server.user("089911112222");
        assertEquals("Warung Baru", user.get("nama").getAsString());
        assertEquals("2468", user.get("pin").getAsString());
        assertEquals("317101", user.get("distrik").getAsString());
        assertTrue(user.get("registered").getAsBoolean());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerChecksItsFieldsAndItsLogoutEndsTheSession() {
        String token = server.newSession("089911112222");
        SecurePrefs.saveAuthToken(app, token);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("nomor", "089911112222")).setup().get();
        register.namaLayout.getEditText().setText("Abc");
        register.alamatLayout.getEditText().setText("Jl. Kenanga 3");
        register.pinLayout.getEditText().setText("123");
        register.registerButton.performClick();
        assertEquals(app.getString(R.string.nama_minimal_4), register.namaLayout.getError().toString());
        assertNull(register.alamatLayout.getError());
        // A three-letter name and a three-digit PIN each get their field error, while the address
        // passes.
        assertEquals(app.getString(R.string.pin_minimal_4), register.pinLayout.getError().toString());

        register.logoutButton.performClick();
        Host.idleUntil(register::isFinishing, 20_000);
        // Validation stopped the form, so no register request reached the server, yet logout still
        // ends the session.
        assertFalse(server.received("register"));
        assertSignedOut(register, token);
    }

    @Test
    public void logoutFromAccountEndsTheSession() {
        AccountFragment account = accountTab();
        String token = SecurePrefs.getAuthToken(app);
        account.logoutCard.performClick();
        Host.settle(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the started intent in place, so assertSignedOut can still take it.
        Host.idleUntil(() -> shadowOf(account.requireActivity()).peekNextStartedActivity() != null, 20_000);
        assertTrue(server.received("logout"));
        // Signing in again from there opens MainActivity.
        LoginActivity login = signIn(assertSignedOut(account.requireActivity(), token), NOMOR);
        // Started after a sign-out, a successful login opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private HapusAkunActivity confirmDelete(AccountFragment account) {
        account.hapusAkunCard.performClick();
        Intent intent = shadowOf(account.requireActivity()).getNextStartedActivity();
        HapusAkunActivity delete = Robolectric.buildActivity(HapusAkunActivity.class, intent).setup().get();
        delete.deleteButton.performClick();
        Host.settle(50);
        // The delete button asks for confirmation, and btn_ok in that dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.settle(50);
        return delete;
    }

    @Test
    public void deleteAccountRemovesItAndSignsOut() {
        AccountFragment account = accountTab();
        String token = SecurePrefs.getAuthToken(app);
        HapusAkunActivity delete = confirmDelete(account);
        clickOk(awaitDialog("Akun berhasil dihapus"));
        // The delete request names the account by its number in idirs.
        assertTrue(sent("hapusAkun").contains("\"idirs\":\"" + NOMOR + "\""));
        assertNull(server.user(NOMOR));
        assertSignedOut(delete, token);
    }

    @Test
    public void deleteAccountNetworkErrorClosesTheLoadingDialog() {
        AccountFragment account = accountTab();
        // The server is stopped before confirming, so the delete request fails.
        server.stop();
        HapusAkunActivity delete = confirmDelete(account);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog is the loading dialog, recognised by its dialog_title view.
        assertNotNull(loading.findViewById(R.id.dialog_title));
        Host.idleUntil(() -> !loading.isShowing(), 20_000);
        assertNull(shadowOf(delete).getNextStartedActivity());
        // After the failure nothing is started and the stored token is kept.
        assertFalse(SecurePrefs.getAuthToken(app).isEmpty());
    }
}
