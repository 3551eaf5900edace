package app.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Writes the flat form of a data item's map as the bytes that the data item carries. */
public final class DataMapUtils {

    private DataMapUtils() {
    }

    public static byte[] toBytes(Descriptor descriptor) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeEntries(new DataOutputStream(bytes), descriptor.entries);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void writeEntries(DataOutputStream out, Descriptor.ClassicEntry[] entries) throws IOException {
        out.writeInt(entries.length);
        for (Descriptor.ClassicEntry entry : entries) {
            out.writeUTF(entry.key);
            writeItem(out, entry.value);
        }
    }

    private static void writeItem(DataOutputStream out, Descriptor.ClassicEntry.ClassicEntryItem item) throws IOException {
        out.writeByte(item.type);
        Descriptor.ClassicEntry.ClassicEntryItem.ClassicEntryValue value = item.value;
        switch (item.type) {
            case 1:
                out.writeInt(value.bytes.length);
                out.write(value.bytes);
                break;
            case 2:
                out.writeUTF(value.text);
                break;
            case 3:
                out.writeDouble(value.doubleValue);
                break;
            case 4:
                out.writeFloat(value.floatValue);
                break;
            case 5:
                out.writeLong(value.longValue);
                break;
            case 6:
                out.writeInt(value.intValue);
                break;
            case 7:
                out.writeByte(value.byteValue);
                break;
            case 8:
                out.writeBoolean(value.boolValue);
                break;
            case 9:
                writeEntries(out, value.entries);
                break;
            case 10:
                out.writeInt(value.items.length);
                for (Descriptor.ClassicEntry.ClassicEntryItem element : value.items) {
                    writeItem(out, element);
                }
                break;
            case 11:
                out.writeInt(value.strings.length);
                for (String text : value.strings) {
                    out.writeUTF(text);
                }
                break;
            case 12:
                out.writeInt(value.longs.length);
                for (long number : value.longs) {
                    out.writeLong(number);
                }
                break;
            case 13:
                out.writeInt(value.refIndex);
                break;
            case 15:
                out.writeInt(value.floats.length);
                for (float number : value.floats) {
                    out.writeFloat(number);
                }
                break;
            default:
                break;
        }
    }
}
