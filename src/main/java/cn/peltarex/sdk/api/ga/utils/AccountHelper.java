/*
 * Keeps the account id and login time as strings in the SDK's Preferences file. When an account id
 * is set, it copies both into an event's map.
 */
package cn.peltarex.sdk.api.ga.utils;

import android.text.TextUtils;

import cn.peltarex.sdk.api.ga.DCAccount;
import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.common.Preferences;

import java.util.Map;

/**
 * The logged-in account, kept in Preferences.
 */
public class AccountHelper {
	private static final String KEY_ACCOUNT_ID = "DC_AccountId";
	private static final String KEY_LOGIN_TIME = "DC_LoginTime";

	public static void setAccount(String accountId, long loginTime) {
		Preferences.putString(SdkConfig.getContext(), KEY_ACCOUNT_ID, accountId);
		// The time is stored as text, and getLoginTime parses it back, reading 0 when nothing was
		// stored.
		Preferences.putString(SdkConfig.getContext(), KEY_LOGIN_TIME, loginTime + "");
	}

	public static String getAccountId() {
		return Preferences.getString(SdkConfig.getContext(), KEY_ACCOUNT_ID, "");
	}

	public static long getLoginTime() {
		return Long.parseLong(Preferences.getString(SdkConfig.getContext(), KEY_LOGIN_TIME, "0"));
	}

	public static void putAccountToEvent(Map map) {
		String accountId = getAccountId();
		// An empty stored id, which is the default, leaves the map untouched, so events with no
		// account set carry no account keys.
		if (!TextUtils.isEmpty(accountId)) {
			map.put(DCAccount.DESelf_Event_Key_AccountId, accountId);
			map.put(DCAccount.DESelf_Event_Key_LoginTime, getLoginTime() + "");
		}
	}
}
