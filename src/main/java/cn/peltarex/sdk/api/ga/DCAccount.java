/*
 * Reports account creation and login events once the SDK is initialized. A DCAccount is usually
 * made through DCAccountBuilder, which refuses an empty id, and is then passed to createAccount.
 * login records the account and its time with AccountHelper, queues LoginTask and flushes
 * SdkConfig. It then reports a login event with a first-login flag that is persisted per account
 * id in Preferences. Both methods end by starting an upload and recording the call with
 * UsageTracker.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.common.EventReporter;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.common.NetworkUtils;
import cn.peltarex.sdk.internal.common.Preferences;
import cn.peltarex.sdk.device.CommonUtils;
import cn.peltarex.sdk.internal.tracking.UsageTracker;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;

import java.util.HashMap;
import java.util.Map;

public class DCAccount {
    public static final String DESelf_Event_Key_AccountId = "_DES_AccountId";
    public static final String DESelf_Event_Key_LoginTime = "_DES_LoginTime";

    private String accountId;
    private String type;
    private String gender;
    /**
     * -1 means the age was not given. createAccount sends the age only when it is 0 or more, so an
     * age of 0 is still sent.
     */
    private int age = -1;

    /**
     * This constructor leaves every string null and age at -1. createAccount would then send only
     * the id key, with a null value, and createTime.
     */
    public DCAccount() {
    }

    private DCAccount(String accountId, String type, String gender, int age) {
        this.accountId = accountId;
        this.type = type;
        this.gender = gender;
        this.age = age;
    }


    public static void createAccount(DCAccount account) {
        if (!SdkConfig.isInitialized) {
            Logger.warn("Invoke DCAccount.create() fail , Splus SDK need init first!");
            return;
        }
        if (account == null) {
            Logger.warn("create account fail , account is null");
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(DESelf_Event_Key_AccountId, account.accountId);
        // The creation time is in seconds and is sent as a string, like every other value in this
        // map.
        data.put("createTime", CommonUtils.currentTimeSeconds() + "");
        // Type and gender are left out when they are null or empty. The builder defaults them to
        // "", so values that were never set are not sent.
        if (!TextUtils.isEmpty(account.type)) {
            data.put("type", account.type);
        }
        if (!TextUtils.isEmpty(account.gender)) {
            data.put("gender", account.gender);
        }
        if (account.age >= 0) {
            data.put("age", account.age + "");
        }

        EventReporter.report("_DESelf_Account_Create", data);
        NetworkUtils.upload(SdkConfig.getContext());
        UsageTracker.track("DCAccount_createAccount");
    }


    public static void login(String accountId) {
        if (!SdkConfig.isInitialized) {
            Logger.warn("Invoke DCAccount.login() fail , Splus SDK need init first!");
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            Logger.warn("Invoke DCAccount.login() fail ,  account is null");
            return;
        }
        long time = CommonUtils.currentTimeSeconds();
        // The same seconds value is stored with the account and sent below as the login time, so
        // both agree.
        AccountHelper.setAccount(accountId, time);

        SdkConfig.executeTask(new LoginTask());

        SdkConfig.flush();

        Map<String, Object> data = new HashMap<String, Object>();
        data.put(DESelf_Event_Key_AccountId, accountId);
        data.put(DESelf_Event_Key_LoginTime, time + "");

        // The key is per account id; for example, id "u42" gives "DCAccount_u42_isFirstLogin".
        String key = "DCAccount_" + accountId + "_isFirstLogin";
        // The default is true, so the first login for an id reads true and then stores false.
        // Every later login for that id reads false.
        boolean isFirstLogin = Preferences.getBoolean(SdkConfig.getContext(), key, true);
        if (isFirstLogin) {
            Preferences.putBoolean(SdkConfig.getContext(), key, false);
        }
        // The flag is sent as "1" on a first login and "0" otherwise.
        data.put("isFirst", (isFirstLogin ? 1 : 0) + "");

        EventReporter.report("_DESelf_Account_Login", data);
        NetworkUtils.upload(SdkConfig.getContext());
        UsageTracker.track("DCAccount_login");
    }

    public static DCAccountBuilder newBuilder() {
        return new DCAccountBuilder();
    }

    /**
     * The fields are public, so they can be assigned directly as well as through the chained
     * setters.
     */
    public static class DCAccountBuilder {
        public String accountId = "";
        public String type = "";
        public String gender = "";
        public int age = -1;

        private DCAccountBuilder() {

        }

        public DCAccount build() {
            // build returns null when the id is null or empty, and callers must check for it.
            // Passing that null to createAccount only logs a warning.
            if (TextUtils.isEmpty(accountId)) {
                Logger.warn("Invoke DCAccountBuilder.build fail,return null "
                        + " , reason : accountId is null ");
                return null;
            }
            return new DCAccount(accountId, type, gender, age);
        }

        public DCAccountBuilder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public DCAccountBuilder setAge(int age) {
            this.age = age;
            return this;
        }

        public DCAccountBuilder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public DCAccountBuilder setType(String type) {
            this.type = type;
            return this;
        }

    }

}
