/*
 * Reports role lifecycle events and tracks which role is active. A role comes from DCRoleBuilder,
 * which will not return one without a role id and game server. createRole, deleteRole and levelUp
 * each check their input and report one event map; enable stores the role's bytes in preferences,
 * installs a RoleListener and sets RoleHelper.isUsing, while disable removes the stored role and
 * clears the flag. enable, disable and levelUp need an account id from AccountHelper, and each
 * event method does nothing until the SDK is initialized.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.internal.common.EventReporter;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.common.Preferences;
import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.device.CommonUtils;
import cn.peltarex.sdk.internal.tracking.UsageTracker;
import cn.peltarex.serial.ByteEncoder;
import cn.peltarex.sdk.api.ga.data.Role;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;

import java.util.HashMap;
import java.util.Map;

public class DCRole extends Role {

	/**
	 * Event map keys for game server, role id and role level, shared by the methods below.
	 */
	public static final String DESelf_Event_Key_GameServer = "_DES_Gamesvr";
	public static final String DESelf_Event_Key_RoleId = "_DES_RoleId";
	public static final String DESelf_Event_Key_RoleLevel = "_DES_RoleLevel";

	public DCRole() {
	}

	/**
	 * Used by build(), which has already checked roleId and gameSvr.
	 */
	private DCRole(String roleId, String gameSvr, String roleName,
			String race, String career, int level) {
		this.roleId = roleId;
		this.gameServer = gameSvr;
		this.roleName = roleName;
		this.race = race;
		this.career = career;
		this.level = level;
	}

	/**
	 * 创建一个Builder
	 */
	public static DCRoleBuilder newBuilder() {
		return new DCRoleBuilder();
	}

	/**
	 * 创建角色
	 * 
	 * @param accountId
	 *            账号id
	 * @param role
	 *            角色信息
	 */
	public static void createRole(String accountId, DCRole role) {
		if (!SdkConfig.isInitialized) {
			Logger.warn("Invoke DCRole.create() fail , Splus SDK need init first!");
			return;
		}
		if (TextUtils.isEmpty(accountId)) {
			Logger.warn("Invoke DCRole.create() fail , accountId is null");
			return;
		}
		if (role == null) {
			Logger.warn("Invoke DCRole.create() fail , role is null");
			return;
		}

		// The "" + concatenation turns a null field into the text "null" instead of failing.
		Map map = new HashMap();
		map.put("_DES_AccountId", "" + accountId);
		map.put(DESelf_Event_Key_RoleId, "" + role.roleId);
		map.put(DESelf_Event_Key_GameServer, "" + role.gameServer);
		if (!TextUtils.isEmpty(role.roleName))
			map.put("roleName", role.roleName);
		if (!TextUtils.isEmpty(role.race))
			map.put("race", role.race);
		if (!TextUtils.isEmpty(role.career))
			map.put("career", role.career);
		// The builder's default of -1 means no level, so the key is left out; level 0 and above
		// are sent.
		if (role.level > -1)
			map.put(DESelf_Event_Key_RoleLevel, "" + role.level);
		// The creation time is taken when the event is reported, not passed in.
		map.put("createTime", "" + CommonUtils.currentTimeSeconds());
		EventReporter.report("_DESelf_Role_Create", map);
		UsageTracker.track("DCRole_createRole");
	}

	/**
	 * 删除角色
	 * 
	 * @param accountId
	 *            账号id
	 * @param roleId
	 *            角色id
	 */
	public static void deleteRole(String accountId, String roleId) {
		if (!SdkConfig.isInitialized) {
			Logger.warn("Invoke DCRole.delete() fail , Splus SDK need init first!");
			return;
		}

		if (TextUtils.isEmpty(accountId)) {
			Logger.warn("Invoke DCRole.delete() fail , accountId is null");
			return;
		}
		if (TextUtils.isEmpty(roleId)) {
			Logger.warn("Invoke DCRole.delete() fail , role is null");
			return;
		}

		Map map = new HashMap();
		map.put("_DES_AccountId", accountId);
		map.put(DESelf_Event_Key_RoleId, roleId);

		EventReporter.report("_DESelf_Role_Delete", map);
		UsageTracker.track("DCRole_deleteRole");
	}

	/**
	 * 启用角色，标记当前使用的角色
	 * 
	 * @param role
	 *            标记为使用的角色信息
	 */
	public static void enable(DCRole role) {
		if (!SdkConfig.isInitialized) {
			Logger.warn("Invoke DCRole.enable() fail , Splus SDK need init first!");
			return;
		}
		// A role can be enabled only while AccountHelper holds an account id.
		if (TextUtils.isEmpty(AccountHelper.getAccountId())) {
			Logger.warn("Invoke DCRole.enable fail , Please invoke DCAccount.login first ");
			return;
		}
		if (role == null) {
			Logger.warn("Invoke DCRole.enable fail , role is null");
			return;
		}

		// The role is stored under one fixed key, so enabling another role overwrites the previous
		// one.
		Preferences.putString(SdkConfig.getContext(),
				"DC_Role_Info", ByteEncoder.encode(role
						.toByteArray()));
		SdkConfig.setRoleListener(new RoleListener(role));
		// isUsing marks that a role is active; disable sets it back to false.
		RoleHelper.isUsing = true;
		UsageTracker.track("DCRole_enable");
	}

	/**
	 * 禁用角色
	 */
	public static void disable() {
		// Unlike the other methods, this returns without a warning when the SDK is not
		// initialized.
		if (!SdkConfig.isInitialized) {
			return;
		}
		if (TextUtils.isEmpty(AccountHelper.getAccountId())) {
			Logger.warn("Invoke DCRole.disable fail , Please invoke DCAccount.login first ");
			return;
		}

		// 清空本地家在角色的信息
		Preferences.remove(SdkConfig.getContext(),
				"DC_Role_Info");

		RoleHelper.isUsing = false;
		UsageTracker.track("DCRole_disable");
	}

	/**
	 * 角色升级
	 * 
	 * @param roleId
	 *            角色id
	 * @param startLevel
	 *            起始等级
	 * @param endLevel
	 *            最终等级
	 * @param upgradeTime
	 *            升级用时
	 */
	public static void levelUp(final String roleId, int startLevel,
			int endLevel, long upgradeTime) {

		if (!SdkConfig.isInitialized) {
			Logger.warn("Invoke DCRole.levelUp() fail , Splus SDK need init first!");
			return;
		}
		final String accountId = AccountHelper.getAccountId();
		if (TextUtils.isEmpty(accountId)) {
			Logger.warn("Invoke DCRole.levelUp() fail  , please invoke DCAccount.login first!");
			return;
		}

		if (TextUtils.isEmpty(roleId)) {
			Logger.warn("Invoke DCRole.levelUp() fail  , roleId is null");
			return;
		}

		// endLevel must be strictly greater: 5 to 5 is rejected, 5 to 7 is reported.
		if (endLevel <= startLevel) {
			Logger.warn("Invoke DCRole.levelUp() fail  , endLevel smaller than startLevel");
			return;
		}

		// An upgradeTime of zero is allowed.
		if (upgradeTime < 0) {
			Logger.warn("Invoke DCRole.levelUp() fail  , upgradeTime < 0");
			return;
		}

		// 更新当前角色的等级
		RoleHelper.updateRoleLevel(endLevel);

		Map map = new HashMap();
		map.put("_DES_AccountId", accountId);
		map.put("_DES_LoginTime",
				AccountHelper.getLoginTime() + "");
		map.put(DESelf_Event_Key_RoleId, roleId);
		map.put(DESelf_Event_Key_RoleLevel, endLevel + "");
		// Role data is merged after the explicit role keys, so if the helper writes the same keys
		// its values win.
		RoleHelper.putRoleToEvent(map);

		// These three keys are set after the helper call, so the helper cannot override them.
		map.put("startLevel", startLevel + "");
		map.put("endLevel", endLevel + "");
		map.put("upgradeTime", upgradeTime + "");

		EventReporter.report("_DESelf_Role_LevelUp", map);
		UsageTracker.track("DCRole_levelUp");
	}

	/**
	 * Fields are public and can be set directly or through the chaining setters; strings default
	 * to empty and level to -1.
	 */
	public static class DCRoleBuilder {

		public String roleId = "";
		public String roleName = "";
		public String career = "";
		public String race = "";
		public String gameSvr = "";
		public int level = -1;

		private DCRoleBuilder() {

		}

		/**
		 * Returns null when roleId or gameSvr is empty; createRole and enable log a warning and
		 * stop when given null.
		 */
		public DCRole build() {
			if (TextUtils.isEmpty(roleId)) {
				Logger.warn("Invoke DCRoleBuilder.build fail,return null  , reason : roleId  is null ");
				return null;
			}
			if (TextUtils.isEmpty(gameSvr)) {
				Logger.warn("Invoke DCRoleBuilder.build fail,return null  , reason : gameSvr is null ");
				return null;
			}
			return new DCRole(roleId, gameSvr, roleName, race, career, level);
		}

		public DCRoleBuilder setCareer(String career) {
			this.career = career;
			return this;
		}

		public DCRoleBuilder setGameServer(String gameSvr) {
			this.gameSvr = gameSvr;
			return this;
		}

		public DCRoleBuilder setLevel(int level) {
			this.level = level;
			return this;
		}

		public DCRoleBuilder setRace(String race) {
			this.race = race;
			return this;
		}

		public DCRoleBuilder setRoleId(String roleId) {
			this.roleId = roleId;
			return this;
		}

		public DCRoleBuilder setRoleName(String roleName) {
			this.roleName = roleName;
			return this;
		}
	}

}
