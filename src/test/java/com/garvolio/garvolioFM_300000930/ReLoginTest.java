/*
 * Tests the login and register screen. open starts a new process and runs FmController.reload,
 * waiting for its LOGIN_ERROR broadcast as a sign the reload has finished. It then builds
 * GarvolioFM_ReLogin in login mode. submit fills both fields, presses submit and checks the
 * progress dialog. The tests then poll for a finishing screen, a toast or an alert dialog, and
 * check what PrefsManager and UserLoginDao stored.
 */
package com.garvolio.garvolioFM_300000930;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fortest.package_.BroadcastActions;
import fortest.package_.FmController;
import fortest.package_.PrefsManager;
import fortest.package_.UserLoginDao;
import fortest.package_.UserSession;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReLoginTest {
	private GarvolioFM_ReLogin screen;

	/** New process, service info fetched from the stub (stores the GarvolioUSER url), the screen in login mode. */
	private void open() throws Exception {
		TestHost.newProcess();
		// A one-element array lets the anonymous receiver set a flag that the enclosing method can
		// poll.
		final boolean[] started = new boolean[1];
		// FmController.reload ends with LOGIN_ERROR; it must not reach the screen's receiver.
		TestHost.app().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				started[0] = true;
			}
		}, new IntentFilter(BroadcastActions.LOGIN_ERROR));
		FmController.reload(TestHost.app());
		waitFor(() -> started[0]);
		// The "select" extra set to "login" opens the screen in login mode; btn_switch moves it to
		// register mode.
		Intent intent = new Intent(TestHost.app(), GarvolioFM_ReLogin.class).putExtra("select", "login");
		screen = Robolectric.buildActivity(GarvolioFM_ReLogin.class, intent).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Asserts the poll's result, so a condition that never holds fails the test instead of
		// letting it carry on.
		assertTrue(TestHost.waitFor(done));
	}

	private void submit(String name, String password, int dialogId) {
		((EditText) screen.findViewById(R.id.et_username)).setText(name);
		((EditText) screen.findViewById(R.id.et_password)).setText(password);
		screen.findViewById(R.id.btn_submit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog id picks the expected message: 4 gives reglg_logging_in, and anything else (5
		// in these tests) gives reglg_registering.
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		assertEquals(getString(dialogId == 4 ? R.string.reglg_logging_in : R.string.reglg_registering),
				shadowOf((ProgressDialog) dialog).getMessage().toString());
	}

	private static String getString(int id) {
		return TestHost.app().getString(id);
	}

	private static String userErr(int index) {
		// The index picks one message from the user_err array: 2 for a wrong password and 3 for a
		// failed pre-login in the tests below.
		return TestHost.app().getResources().getStringArray(R.array.user_err)[index];
	}

	private static boolean hasAccount(String name) {
		ArrayList users = UserLoginDao.getInstance(TestHost.app()).getAllUsers();
		// A null list from the DAO counts as no accounts.
		for (int i = 0; users != null && i < users.size(); i++)
			if (name.equals(((UserSession) users.get(i)).getLoginName()))
				return true;
		return false;
	}

	private void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginAcceptedStoresAccountAndFinishes() throws Exception {
		open();
		submit("demo", "demo123", 4);
		waitFor(() -> screen.isFinishing());
		assertTrue(PrefsManager.isAutoLogin(TestHost.app()));
		assertTrue(hasAccount("demo"));
		assertArrayEquals(new String[] { "demo", "demo123" }, PrefsManager.getLoginCredentials(TestHost.app()));
	}

	@Test
	public void wrongPasswordToastsAndFocusesPassword() throws Exception {
		open();
		PrefsManager.saveAutoLogin(TestHost.app(), true);
		submit("demo", "nottheone", 4);
		waitForToast(userErr(2));
		// A refused login moves focus to the password field and clears auto-login, even though it
		// was switched on before the submit.
		assertTrue(screen.findViewById(R.id.et_password).isFocused());
		assertFalse(screen.isFinishing());
		assertFalse(PrefsManager.isAutoLogin(TestHost.app()));
	}

	@Test
	public void preLoginFailureShowsReason() throws Exception {
		open();
		PrefsManager.saveAutoLogin(TestHost.app(), true);
		submit("nobody_here", "whatever1", 4);
		waitForToast(userErr(3));
		// The progress dialog with id 4 is gone once the failure reason is shown.
		assertNull(shadowOf(screen).getDialogById(4));
		assertFalse(screen.isFinishing());
		assertFalse(PrefsManager.isAutoLogin(TestHost.app()));
	}

	@Test
	public void registerAcceptedStoresCredentialsAndFinishes() throws Exception {
		open();
		screen.findViewById(R.id.btn_switch).performClick();
		// A name built from the current time differs from names already registered, so the
		// registration is expected to be accepted.
		String name = "u" + System.currentTimeMillis();
		submit(name, "secret1", 5);
		waitFor(() -> screen.isFinishing());
		assertTrue(PrefsManager.isAutoLogin(TestHost.app()));
		assertTrue(hasAccount(name));
		assertArrayEquals(new String[] { name, "secret1" }, PrefsManager.getLoginCredentials(TestHost.app()));
	}

	@Test
	public void takenNameListsSuggestions() throws Exception {
		open();
		screen.findViewById(R.id.btn_switch).performClick();
		submit("Demo", "secret1", 5);
		// The progress dialog is replaced by an alert once the answer arrives.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ListView list = (ListView) shadowOf(dialog).getView();
		// A taken name yields four suggestions, the first being "Demo1".
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Demo1", list.getAdapter().getItem(0));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void historyPickFillsName() throws Exception {
		open();
		// Saved login credentials appear as the history list's first entry. Picking it fills the
		// name field and dismisses the dialog.
		PrefsManager.saveLoginCredentials(TestHost.app(), "listener", "music88");
		screen.findViewById(R.id.btn_history).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) shadowOf(dialog).getView();
		list.performItemClick(null, 0, 0);
		assertEquals("listener", ((EditText) screen.findViewById(R.id.et_username)).getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void accountPickFillsName() throws Exception {
		open();
		UserLoginDao.getInstance(TestHost.app()).saveUser("1000002", "listener");
		UserLoginDao.getInstance(TestHost.app()).saveUser("1000001", "demo");
		screen.findViewById(R.id.btn_accounts).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) shadowOf(dialog).getView();
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 holds "listener", which is not the order in which the accounts were saved.
		list.performItemClick(null, 1, 1);
		assertEquals("listener", ((EditText) screen.findViewById(R.id.et_username)).getText().toString());
		assertFalse(dialog.isShowing());
	}
}
