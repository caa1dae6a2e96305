/*
 * A DataInputStream over a byte array, giving ProtoStruct.readFrom its readUTF and readInt.
 */
package cn.peltarex.serial;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Reads what ProtoOutputStream wrote.
 */
public class ProtoInputStream extends DataInputStream {
    public ProtoInputStream(byte[] data) {
        super(new ByteArrayInputStream(data));
    }
}
