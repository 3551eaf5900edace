/*
 * Keeps message-content references and a date-keyed map of message states in two files given by
 * StorageDirs, using Java object serialization. The references file holds an int count followed by
 * that many objects, while the states file holds one serialized SortedMap. Each setter deletes its
 * file before writing, so a null or empty argument leaves no file and the matching getter then
 * returns null. I/O and class-loading failures are printed and turn into a null result.
 * addReference only fills an in-memory reference from a customization file in its content folder
 * and writes nothing.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.components.ipm.xml.IpmContentCustomization;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

public class FileIpmStore implements IpmMessageStore {

    /**
     * Used only to resolve the two file locations.
     */
    private Context context;

    private final static byte[] encodedKeyBytes = new byte[]{2, -126, 95, 127, 19, -4, 30, 62, -63, 22, 12};
    private static int seed = 61;

    FileIpmStore(Context context) {
        this.context = context;
    }

    @Override
    public Collection<ContentReference> getReferences() {
        File file = StorageDirs.getStateFile(context);
        // A missing file gives null, not an empty collection, which is also what an empty
        // setReferences call produces.
        if (!file.exists()) {
            return null;
        }

        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
            ObjectInput objectOut = new ObjectInputStream(bufferedInputStream);
            try {
                // setReferences writes this count first, so exactly that many objects are read
                // back in order.
                int count = objectOut.readInt();
                List<ContentReference> list = new ArrayList<ContentReference>(count);
                for (int i = 0; i < count; i++) {
                    list.add((ContentReference) objectOut.readObject());
                }
                return list;
            } catch (ClassNotFoundException ignored) {
                ignored.printStackTrace();
            } finally {
                // Closing the ObjectInput also closes the buffered and file streams beneath it.
                objectOut.close();
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }

        // Reached after a ClassNotFoundException or IOException.
        return null;
    }


    @Override
    public void setReferences(Collection<ContentReference> references) {
        File file = StorageDirs.getStateFile(context);
        // Deleting first means an empty input leaves no file behind.
        file.delete();

        if (references == null || references.size() == 0) {
            return;
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            ObjectOutput objectOut = new ObjectOutputStream(bufferedOutputStream);
            try {
                // The count prefix is the format getReferences expects.
                objectOut.writeInt(references.size());
                for (ContentReference reference : references) {
                    objectOut.writeObject(reference);
                }
            } finally {
                objectOut.close();
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void addReference(ContentReference ref) {
        // References without a content path are left unchanged.
        if (TextUtils.isEmpty(ref.getContentPath())) {
            return;
        }

        // The customization file name comes from decodeString(0, 0, 0) and is resolved inside the
        // reference's content directory.
        File file = new File(ref.getContentPath(), decodeString(0, 0, 0).intern());
        IpmContentCustomization ipmContentCustomization = ContentCustomizationReader.readCustomization(file);
        // When the reader returns null, the reference keeps its existing fields.
        if (ipmContentCustomization != null) {
            ref.setNews(ipmContentCustomization.getNews());
            ref.setLicenseNotification(ipmContentCustomization.getLicenseNotification());
            ref.setUpdateContentSettings(ipmContentCustomization.getUpdateContentSettings());
            ref.setGaSettings(ipmContentCustomization.getGoogleAnalyticsSettings());
            ref.setGpSettings(ipmContentCustomization.getGooglePlaySettings());
        }
    }

    @Override
    public SortedMap<Date, List<IpmMessageState>> getStates() {
        File file = StorageDirs.getLogFile(context);
        if (file.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
                ObjectInput objectOut = new ObjectInputStream(bufferedInputStream);
                // Starts as true so that an exception thrown before validation does not delete the
                // file in the finally block.
                boolean isValidFormat = true;

                try {
                    SortedMap<Date, List<IpmMessageState>> stateMap = (SortedMap<Date, List<IpmMessageState>>) objectOut.readObject();
                    isValidFormat = isValidStateMap(stateMap);
                    // The return still runs the finally block, which closes the stream and deletes
                    // the file when the check failed.
                    return isValidFormat ? stateMap : null;
                } catch (ClassNotFoundException ignored) {
                    ignored.printStackTrace();
                } finally {
                    objectOut.close();
                    // A file with malformed contents is discarded
                    if (!isValidFormat) {
                        file.delete();
                    }
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }

        return null;
    }

    private static boolean isValidStateMap(SortedMap<Date, List<IpmMessageState>> stateMap) {
        boolean isValidFormat = true;
        // Checks only that each value is a List; keys and list elements are not inspected, and an
        // empty map passes.
        for(Object value : stateMap.values()) {
            if (!(value instanceof List)) {
                isValidFormat = false;
                break;
            }
        }

        return isValidFormat;
    }

    @Override
    public void setStates(SortedMap<Date, List<IpmMessageState>> states) {
        File file = StorageDirs.getLogFile(context);
        file.delete();

        if (states == null || states.size() == 0) {
            return;
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            ObjectOutput objectOut = new ObjectOutputStream(bufferedOutputStream);
            try {
                // The whole map is written as one object, matching the single readObject in
                // getStates.
                objectOut.writeObject(states);
            } finally {
                objectOut.close();
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    // Decodes an obfuscated string from the byte table
    private static String decodeString(int positionShift, int seedIndex, int lengthShift) {
        byte[] source = encodedKeyBytes;
        int position = 4 - ((positionShift * 2) + 0);
        int value = (seedIndex * 4) + 109;
        int length = 8 - (lengthShift * 4);
        int index = 0;
        byte[] result = new byte[length];
        if (source == null) {
            seedIndex = position;
            position++;
            value = (seedIndex + (-value)) + 11;
        }
        while (true) {
            result[index] = (byte) value;
            index++;
            if (index == length) {
                return new String(result, 0);
            }
            byte b = source[position];
            position++;
            value = (value + (-b)) + 11;
        }
    }
}
