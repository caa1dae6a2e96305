package cn.peltarex.serial;

import java.io.IOException;

/**
 * The base of the serialized structs: each writes its fields in order, and reads them back in
 * the same order.
 */
public abstract class ProtoStruct {
    public abstract void writeTo(ProtoOutputStream out) throws IOException;

    public abstract void readFrom(ProtoInputStream in) throws IOException;

    /**
     * The buffer never fails, so IOException comes only from writeTo, e.g. a string over 65535 UTF
     * bytes.
     */
    public byte[] toByteArray() {
        ProtoOutputStream out = new ProtoOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
