package com.garvolio.garvolioFM_300000930;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class GarvolioFM_ReLogin extends Activity {
	private EditText userNameEdit, passwordEdit;
	private Dialog historyDialog, accountDialog;
	private ArrayList accountList;
	private List messageList;

	public static Context getContext(GarvolioFM_ReLogin a) { return a; }
	public static EditText getUserNameEdit(GarvolioFM_ReLogin a) { return a.userNameEdit; }
	public static EditText getPasswordEdit(GarvolioFM_ReLogin a) { return a.passwordEdit; }
	public static Dialog getHistoryDialog(GarvolioFM_ReLogin a) { return a.historyDialog; }
	public static Dialog getAccountDialog(GarvolioFM_ReLogin a) { return a.accountDialog; }
	public static ArrayList getAccountList(GarvolioFM_ReLogin a) { return a.accountList; }
	public static List getMessageList(GarvolioFM_ReLogin a) { return a.messageList; }
	public static void showRegisterErrors(GarvolioFM_ReLogin a, List messages) { a.messageList = messages; }
}
