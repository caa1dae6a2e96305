/*
 * Serializes a role's id, game server, name, race, career and level, writing and reading them in
 * that same order.
 */
package cn.peltarex.sdk.api.ga.data;

import cn.peltarex.serial.ProtoInputStream;
import cn.peltarex.serial.ProtoOutputStream;
import cn.peltarex.serial.ProtoStruct;

import java.io.IOException;

public class Role extends ProtoStruct {
	public String roleId = "";
	public String gameServer = "";
	public String roleName = "";
	public String race = "";
	public String career = "";
	/**
	 * Starts at -1 when no level is given, and is written as a plain int like the other fields.
	 */
	public int level = -1;

	@Override
	public void writeTo(ProtoOutputStream out) throws IOException {
		out.writeUTF(roleId);
		out.writeUTF(gameServer);
		out.writeUTF(roleName);
		out.writeUTF(race);
		out.writeUTF(career);
		out.writeInt(level);
	}

	@Override
	public void readFrom(ProtoInputStream in) throws IOException {
		roleId = in.readUTF();
		gameServer = in.readUTF();
		roleName = in.readUTF();
		race = in.readUTF();
		career = in.readUTF();
		level = in.readInt();
	}
}
