/*
 * A Binder interface with four calls that return a StatusInfo: by EventPayload, by name, by key,
 * and the current status. Stub registers under the descriptor from decodeString(0, 0, 0) and
 * dispatches codes 1 to 4 to queryByRequest, queryByName, findByKey and getStatus, in that order.
 * The proxy on the other side must use the same numbering. Each reply writes no exception, then 1
 * and the parcelled result, or 0 for null; other codes fall through to Binder.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.core.EventPayload;
import app.core.StatusInfo;

public interface IMDMClientService extends IInterface {

    StatusInfo findByKey(String key);

    StatusInfo getStatus();

    StatusInfo queryByName(String name);

    StatusInfo queryByRequest(EventPayload request);

    abstract class Stub extends Binder implements IMDMClientService {
        private static final byte[] encodedKey = {115, -94, 27, -73, 12, -2, -63, 63, -9, 9, -63, 51, 13, -10, 14, -3,
                -6, -5, -54, 51, 8, -5, 8, -62, 27, 4, -9, 9, -10, 41, -3, -4, 9, 6, -33, 18, 13, 4, -13, -6, 2};
        private static int seed = 13;

        public Stub() {
            // With the descriptor attached, queryLocalInterface returns this stub to in-process
            // callers.
            attachInterface(this, decodeString(0, 0, 0).intern());
        }

        // Decodes an obfuscated string from the encoded table.
        private static String decodeString(int valueShift, int indexShift, int lengthShift) {
            // Bytes start at 99 - 2*valueShift, and each later byte adds the table entry at index,
            // which starts at 4 + 3*indexShift, for 38 - 4*lengthShift bytes. Every call here uses
            // all shifts 0, which gives one descriptor.
            byte[] source = encodedKey;
            int pos = 0;
            int value = 99 - (valueShift * 2);
            int size = 38 - (lengthShift * 4);
            int index = (indexShift * 3) + 4;
            byte[] bytes = new byte[size];
            int last = size - 1;
            if (source == null) {
                value = index + last;
                index++;
            }
            while (true) {
                bytes[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(bytes, 0);
                }
                value += source[index];
                index++;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            EventPayload request;
            switch (code) {
                // Answers interface queries with the descriptor, with no token check.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    reply.writeString(decodeString(0, 0, 0).intern());
                    return true;
                case 1:
                    // Rejects with SecurityException any caller whose interface token differs from
                    // the descriptor.
                    data.enforceInterface(decodeString(0, 0, 0).intern());
                    // A leading 0 stands for a null payload; otherwise the payload follows and is
                    // read with EventPayload.CREATOR.
                    if (0 != data.readInt()) {
                        request = EventPayload.CREATOR.createFromParcel(data);
                    } else {
                        request = null;
                    }
                    StatusInfo requestResult = queryByRequest(request);
                    reply.writeNoException();
                    // The 1 or 0 presence flag lets the caller rebuild null; flag 1 marks the
                    // write as a return value.
                    if (requestResult != null) {
                        reply.writeInt(1);
                        requestResult.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface(decodeString(0, 0, 0).intern());
                    StatusInfo queryByName = queryByName(data.readString());
                    reply.writeNoException();
                    if (queryByName != null) {
                        reply.writeInt(1);
                        queryByName.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 3:
                    data.enforceInterface(decodeString(0, 0, 0).intern());
                    StatusInfo findByKey = findByKey(data.readString());
                    reply.writeNoException();
                    if (findByKey != null) {
                        reply.writeInt(1);
                        findByKey.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 4:
                    data.enforceInterface(decodeString(0, 0, 0).intern());
                    // getStatus takes no arguments, so nothing beyond the token is read.
                    StatusInfo status = getStatus();
                    reply.writeNoException();
                    if (status != null) {
                        reply.writeInt(1);
                        status.writeToParcel(reply, 1);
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
