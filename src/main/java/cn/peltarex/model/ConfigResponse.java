/*
 * Holds an etag and a string-to-string map. Both are serialized as the etag, then the entry count,
 * then each key followed by its value.
 */
package cn.peltarex.model;

import cn.peltarex.serial.ProtoInputStream;
import cn.peltarex.serial.ProtoOutputStream;
import cn.peltarex.serial.ProtoStruct;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ConfigResponse extends ProtoStruct {
    public String etag = "";
    public Map<String, String> params = new HashMap<String, String>();

    @Override
    public void writeTo(ProtoOutputStream out) throws IOException {
        out.writeUTF(etag);
        out.writeInt(params.size());
        for (Map.Entry<String, String> param : params.entrySet()) {
            out.writeUTF(param.getKey());
            out.writeUTF(param.getValue());
        }
    }

    @Override
    public void readFrom(ProtoInputStream in) throws IOException {
        etag = in.readUTF();
        // The map is replaced rather than added to, so a reused object keeps no old entries. A
        // count of zero or less leaves it empty, and a repeated key keeps its last value.
        params = new HashMap<String, String>();
        for (int n = in.readInt(); n > 0; n--) {
            params.put(in.readUTF(), in.readUTF());
        }
    }
}
