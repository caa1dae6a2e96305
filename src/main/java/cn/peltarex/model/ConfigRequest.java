/*
 * Carries an app id, an int type and an etag as one serialized struct. readFrom must take the
 * fields back in the order writeTo writes them: appId, type, then etag.
 */
package cn.peltarex.model;

import cn.peltarex.serial.ProtoInputStream;
import cn.peltarex.serial.ProtoOutputStream;
import cn.peltarex.serial.ProtoStruct;

import java.io.IOException;

public class ConfigRequest extends ProtoStruct {
    public String appId = "";
    public int type;
    /**
     * Starts empty because DataOutputStream.writeUTF cannot write null.
     */
    public String etag = "";

    @Override
    public void writeTo(ProtoOutputStream out) throws IOException {
        out.writeUTF(appId);
        out.writeInt(type);
        out.writeUTF(etag);
    }

    @Override
    public void readFrom(ProtoInputStream in) throws IOException {
        appId = in.readUTF();
        type = in.readInt();
        etag = in.readUTF();
    }
}
