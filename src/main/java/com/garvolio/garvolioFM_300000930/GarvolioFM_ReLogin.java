/*
 * Collects a name and password and either logs in or registers, depending on a mode flag that the
 * switch button flips. Both actions show a progress dialog and then run two network steps on a new
 * thread: a pre-step whose response must pass before the real request is posted. Each outcome goes
 * out as a broadcast, which the LoginResultReceiver registered in onCreate gets on the main
 * thread. The history and account buttons open list dialogs built by showListDialog.
 */
package com.garvolio.garvolioFM_300000930;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import fortest.package_.AccountItemClickListener;
import fortest.package_.AccountListAdapter;
import fortest.package_.BroadcastActions;
import fortest.package_.LoginHistoryClickListener;
import fortest.package_.LoginManager;
import fortest.package_.LoginResultReceiver;
import fortest.package_.PrefsManager;
import fortest.package_.ProtocolParser;
import fortest.package_.StringListAdapter;
import fortest.package_.StringUtils;
import fortest.package_.UserLoginDao;
import fortest.package_.UserSession;
import fortest.package_.XmlNode;
import fortest.package_.XmlTreeParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录、注册界面：extra select=login 时为登录模式，否则为注册模式，切换按钮在两者之间切换。
 * 登录、注册在子线程中进行，结果以广播交给 LoginResultReceiver。
 */
public class GarvolioFM_ReLogin extends Activity {
	private EditText userNameEdit, passwordEdit;
	private Button submitButton, switchButton;
	private Dialog historyDialog, accountDialog;
	/**
	 * Reloaded from UserLoginDao on every tap of the accounts button, just before its dialog is
	 * built.
	 */
	private ArrayList accountList;
	private List messageList;
	private boolean loginMode;
	private LoginResultReceiver loginResultReceiver;

	/**
	 * Each accessor takes the activity as an argument and returns one of its fields, which are
	 * otherwise private.
	 */
	public static Context getContext(GarvolioFM_ReLogin a) { return a; }
	public static EditText getUserNameEdit(GarvolioFM_ReLogin a) { return a.userNameEdit; }
	public static EditText getPasswordEdit(GarvolioFM_ReLogin a) { return a.passwordEdit; }
	public static Dialog getHistoryDialog(GarvolioFM_ReLogin a) { return a.historyDialog; }
	public static Dialog getAccountDialog(GarvolioFM_ReLogin a) { return a.accountDialog; }
	public static ArrayList getAccountList(GarvolioFM_ReLogin a) { return a.accountList; }
	public static List getMessageList(GarvolioFM_ReLogin a) { return a.messageList; }

	/**
	 * 多个注册错误（如被占用用户名的候选名）以列表对话框显示
	 */
	public static void showRegisterErrors(GarvolioFM_ReLogin a, List messages) {
		// The list is stored before the dialog opens; the StringListAdapter itself gets null as
		// data, and the dialog has no click listener, so tapping an entry does nothing.
		a.messageList = messages;
		a.showListDialog(R.string.reglg_name_suggestions, new StringListAdapter(a, null), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relogin);
		userNameEdit = (EditText) findViewById(R.id.et_username);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		submitButton = (Button) findViewById(R.id.btn_submit);
		switchButton = (Button) findViewById(R.id.btn_switch);
		// Only the extra value login selects login mode; a missing extra or any other value, say
		// register, opens register mode. This call needs the buttons found above, since it sets
		// their text.
		setLoginMode("login".equals(getIntent().getStringExtra("select")));

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name is trimmed but the password is kept as typed, spaces included.
				String name = userNameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString();
				if (loginMode) {
					login(name, password);
				} else {
					register(name, password);
				}
			}
		});
		switchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setLoginMode(!loginMode);
			}
		});
		findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Index 0 of the saved credentials is the name stored by the last successful login
				// or register; when it is empty the history list has no rows.
				String lastName = PrefsManager.getLoginCredentials(GarvolioFM_ReLogin.this)[0];
				historyDialog = showListDialog(R.string.reglg_history, new ArrayAdapter<String>(GarvolioFM_ReLogin.this,
						R.layout.dialog_listview_row, R.id.dialog_list_row_title,
						StringUtils.isEmpty(lastName) ? new String[0] : new String[] { lastName }),
						new LoginHistoryClickListener(GarvolioFM_ReLogin.this));
			}
		});
		findViewById(R.id.btn_accounts).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				accountList = UserLoginDao.getInstance(getApplicationContext()).getAllUsers();
				accountDialog = showListDialog(R.string.reglg_accounts, new AccountListAdapter(GarvolioFM_ReLogin.this, null),
						new AccountItemClickListener(GarvolioFM_ReLogin.this));
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.PRE_LOGIN_ERROR);
		filter.addAction(BroadcastActions.LOGIN_SUCCESS);
		filter.addAction(BroadcastActions.LOGIN_ERROR);
		filter.addAction(BroadcastActions.PRE_REGISTER_ERROR);
		filter.addAction(BroadcastActions.REGISTER_SUCCESS);
		filter.addAction(BroadcastActions.REGISTER_ERROR);
		filter.addAction(BroadcastActions.DUOMIFM_QUITAPP);
		filter.addAction(BroadcastActions.DUOMIFM_QUITACTIVITY);
		loginResultReceiver = new LoginResultReceiver(this);
		// Registered here and unregistered in onDestroy; the quit actions are in the filter so
		// this screen also reacts when the app or its activities are told to quit.
		registerReceiver(loginResultReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(loginResultReceiver);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// 4: 正在登录，5: 正在注册
		if (id == 4 || id == 5) {
			// An indeterminate spinner, since the threads report no progress, only a final
			// broadcast.
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setIndeterminate(true);
			dialog.setMessage(getString(id == 4 ? R.string.reglg_logging_in : R.string.reglg_registering));
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	private void setLoginMode(boolean login) {
		loginMode = login;
		submitButton.setText(login ? R.string.reglg_login : R.string.reglg_register);
		switchButton.setText(login ? R.string.reglg_to_register : R.string.reglg_to_login);
	}

	/**
	 * Builds a ListView dialog and shows it at once; the dialog is returned so callers can keep it
	 * in historyDialog or accountDialog. A null listener leaves the rows inert.
	 */
	private Dialog showListDialog(int titleId, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		Dialog dialog = new AlertDialog.Builder(this).setTitle(titleId).setView(listView).create();
		dialog.show();
		return dialog;
	}

	/**
	 * 预登录、预注册失败的原因：出错应答给出 user_err 中的提示，无应答或 OK 应答为 null（接收者显示网络错误）
	 */
	private static String errorReason(Context context, String response) {
		return ProtocolParser.isOkResponse(context, response) ? null : ProtocolParser.parseLoginResult(context, response, null);
	}

	/**
	 * Runs pre-login and then login on a new thread, making every call with the application
	 * context. Pre-login must yield saved credentials, or the attempt stops with PRE_LOGIN_ERROR.
	 * Login counts as success only when parseLoginResult gives the string ok, and only then are
	 * the name and password stored in the preferences; any other result text goes out as the
	 * reason.
	 */
	private void login(final String name, final String password) {
		showDialog(4);
		final Context context = getApplicationContext();
		new Thread() {
			public void run() {
				String response = LoginManager.postPreLogin(context, name);
				if (!ProtocolParser.saveCredentials(context, response)) {
					Intent intent = new Intent(BroadcastActions.PRE_LOGIN_ERROR);
					intent.putExtra("prelogin error reason", errorReason(context, response));
					context.sendBroadcast(intent);
					return;
				}
				String result = ProtocolParser.parseLoginResult(context, LoginManager.postLogin(context, name, password), name);
				if ("ok".equals(result)) {
					PrefsManager.saveLoginCredentials(context, name, password);
					context.sendBroadcast(new Intent(BroadcastActions.LOGIN_SUCCESS));
				} else {
					Intent intent = new Intent(BroadcastActions.LOGIN_ERROR);
					intent.putExtra("login error reason", result);
					context.sendBroadcast(intent);
				}
			}
		}.start();
	}

	/**
	 * Runs pre-register and then register on a new thread, with the same broadcast pattern as
	 * login.
	 */
	private void register(final String name, final String password) {
		showDialog(5);
		final Context context = getApplicationContext();
		new Thread() {
			public void run() {
				String response = LoginManager.postPreRegister(context);
				// The pre-register response must be an OK response with an r child; a failed
				// response and an OK response without r both leave code null and end the attempt
				// with PRE_REGISTER_ERROR.
				XmlNode code = ProtocolParser.isOkResponse(context, response)
						? XmlTreeParser.parseBytes(response.getBytes()).findChild("r") : null;
				if (code == null) {
					Intent intent = new Intent(BroadcastActions.PRE_REGISTER_ERROR);
					intent.putExtra("preregister error reason", errorReason(context, response));
					context.sendBroadcast(intent);
					return;
				}
				// The code from r is saved, and the session gets the name and password, before
				// postRegister is called.
				PrefsManager.saveRegRandomCode(context, code.getText());
				UserSession.getInstance().setLoginName(name);
				UserSession.getInstance().setPassword(password);
				ArrayList messages = ProtocolParser.parseSearchNames(context, LoginManager.postRegister(context, name, password));
				// A null list from parseSearchNames means success; any list, such as name
				// suggestions, is sent whole as a string list extra.
				if (messages == null) {
					PrefsManager.saveLoginCredentials(context, name, password);
					context.sendBroadcast(new Intent(BroadcastActions.REGISTER_SUCCESS));
				} else {
					Intent intent = new Intent(BroadcastActions.REGISTER_ERROR);
					intent.putStringArrayListExtra("register error reason", messages);
					context.sendBroadcast(intent);
				}
			}
		}.start();
	}
}
