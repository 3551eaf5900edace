/*
 * Java-serializes an object into a byte array. On IOException, including NotSerializableException
 * for a non-serializable object in the graph, it prints the stack trace and returns null. Both
 * streams are closed quietly on every path.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializationUtil {
    public static byte[] serialize(final Serializable object) {
        final ByteArrayOutputStream bain = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bain);
            oos.writeObject(object);
            oos.flush();
            return bain.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils2.closeQuietly(oos);
            IoUtils2.closeQuietly(bain);
        }
        return null;
    }
}
