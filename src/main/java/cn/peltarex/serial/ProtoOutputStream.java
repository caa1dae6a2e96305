/*
 * A DataOutputStream that writes into its own in-memory buffer.
 */
package cn.peltarex.serial;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ProtoOutputStream extends DataOutputStream {
    public ProtoOutputStream() {
        super(new ByteArrayOutputStream());
    }

    public byte[] toByteArray() {
        // out is the inherited field holding the ByteArrayOutputStream from the constructor; this
        // returns a copy of the bytes so far.
        return ((ByteArrayOutputStream) out).toByteArray();
    }
}
