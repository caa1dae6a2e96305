/*
 * Reads the role stored in Preferences as Base64 text of a serialized Role. While isUsing is set,
 * it adds the role's id, server and level to event maps, and it can rewrite the stored level.
 */
package cn.peltarex.sdk.api.ga.utils;

import android.text.TextUtils;

import cn.peltarex.sdk.api.ga.DCRole;
import cn.peltarex.sdk.api.ga.data.Role;
import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.common.Preferences;
import cn.peltarex.serial.ByteEncoder;
import cn.peltarex.serial.ProtoInputStream;

import java.io.IOException;
import java.util.Map;

/**
 * The enabled role, as DCRole.enable stored it under DC_Role_Info.
 */
public class RoleHelper {
	private static final String KEY_ROLE_INFO = "DC_Role_Info";

	/**
	 * Role fields go into events only while this is true; updateRoleLevel does not check it.
	 */
	public static boolean isUsing = false;

	public static void putRoleToEvent(Map map) {
		// Preferences are not read at all while no role is in use.
		Role role = isUsing ? storedRole() : null;
		if (role != null) {
			map.put(DCRole.DESelf_Event_Key_RoleId, role.roleId);
			map.put(DCRole.DESelf_Event_Key_GameServer, role.gameServer);
			// The level is turned into text, so level 3 is put as "3".
			map.put(DCRole.DESelf_Event_Key_RoleLevel, role.level + "");
		}
	}

	public static void updateRoleLevel(int level) {
		Role role = storedRole();
		if (role != null) {
			role.level = level;
			// The whole struct is encoded again, because the stored text holds every field
			// together.
			Preferences.putString(SdkConfig.getContext(), KEY_ROLE_INFO, ByteEncoder.encode(role.toByteArray()));
		}
	}

	private static Role storedRole() {
		String info = Preferences.getString(SdkConfig.getContext(), KEY_ROLE_INFO, "");
		// Nothing stored and unreadable data both return null, so callers treat either case as no
		// role.
		if (TextUtils.isEmpty(info)) {
			return null;
		}
		Role role = new Role();
		try {
			role.readFrom(new ProtoInputStream(ByteEncoder.decode(info)));
		} catch (IOException e) {
			Logger.debug("stored role unreadable", e);
			return null;
		}
		return role;
	}
}
