/*
 * A Binder interface with two queries that return a StatusInfo, one by name string and one by
 * EventPayload. Stub registers itself under a descriptor string and unpacks incoming transactions.
 * Code 1 reads a string for queryByName; code 2 reads a presence flag and then an optional
 * EventPayload for queryByRequest. Each reply writes no exception, then 1 followed by the
 * parcelled result, or 0 for null. Unknown codes go to Binder's own handling.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.core.EventPayload;
import app.core.StatusInfo;

public interface IMDMAgentService extends IInterface {

    StatusInfo queryByName(String name);

    StatusInfo queryByRequest(EventPayload request);

    abstract class Stub extends Binder implements IMDMAgentService {
        private static final byte[] encodedKey = {1, 124, 80, 99, -12, 2, 63, -63, 9, -9, 63, -51, -13, 10, -14, 3, 6,
                5, 54, -51, -8, 5, -8, 62, -27, -4, 9, -9, 12, -38, 2, -9, -6, 33, -18, -13, -4, 13, 6, -2};
        private static int seed = 159;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this stub to
            // callers in the same process.
            attachInterface(this, decodeString(encodedKey[0] - 1, encodedKey[0] - 1, encodedKey[0] - 1).intern());
        }

        // Decodes an obfuscated string from the encoded table.
        private static String decodeString(int lengthShift, int indexShift, int valueShift) {
            // Every call passes encodedKey[0] - 1 for all three shifts, so each call yields the
            // same descriptor. Bytes start at 99 + 3*valueShift and subtract successive table
            // entries from index 4 - 3*indexShift.
            int value = (valueShift * 3) + 99;
            int size = 37 - (lengthShift * 3);
            int index = 4 - (indexShift * 3);
            byte[] source = encodedKey;
            int pos = 0;
            byte[] bytes = new byte[size];
            int last = size - 1;
            if (source == null) {
                value = index + (-last);
                index++;
            }
            while (true) {
                bytes[pos] = (byte) value;
                if (pos == last) {
                    return new String(bytes, 0);
                }
                pos++;
                value += -source[index];
                index++;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            EventPayload request;
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    reply.writeString(decodeString(encodedKey[0] - 1, encodedKey[0] - 1, encodedKey[0] - 1).intern());
                    return true;
                case 1:
                    // enforceInterface throws SecurityException, before any argument is read, when
                    // the caller's token names another interface.
                    data.enforceInterface(decodeString(encodedKey[0] - 1, encodedKey[0] - 1, encodedKey[0] - 1).intern());
                    StatusInfo queryByName = queryByName(data.readString());
                    reply.writeNoException();
                    if (queryByName != null) {
                        // The 1 or 0 flag lets the proxy tell a null result from a parcelled one;
                        // flag 1 is PARCELABLE_WRITE_RETURN_VALUE.
                        reply.writeInt(1);
                        queryByName.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface(decodeString(encodedKey[0] - 1, encodedKey[0] - 1, encodedKey[0] - 1).intern());
                    // The caller writes 0 for a null payload, or else 1 and the payload, so
                    // request may be null.
                    if (0 != data.readInt()) {
                        request = EventPayload.CREATOR.createFromParcel(data);
                    } else {
                        request = null;
                    }
                    StatusInfo requestResult = queryByRequest(request);
                    reply.writeNoException();
                    if (requestResult != null) {
                        reply.writeInt(1);
                        requestResult.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
