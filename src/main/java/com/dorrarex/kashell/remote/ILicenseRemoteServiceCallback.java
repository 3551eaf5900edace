/*
 * Defines a one-method callback that reports a license result as a code and a message across
 * Binder. Stub handles transaction 1 by reading an int and then a string and passing them to
 * onResult; LicenseCallbackProxy writes them in the same order and sends them to a remote binder.
 * asInterface returns the local object when the binder lives in this process, and a proxy
 * otherwise. Stub and proxy decode the descriptor from separate byte tables, and both must produce
 * the same string for enforceInterface to accept the proxy's calls.
 */
package com.dorrarex.kashell.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILicenseRemoteServiceCallback extends IInterface {

    void onResult(int code, String message) throws RemoteException;


    abstract class Stub extends Binder implements ILicenseRemoteServiceCallback {

        private static final byte[] encodedBytes = {113, -36, 43, 49, -15, -1, 60, -64, 7, -21, 0, 8, -16, -4, 5, -17,
                72, -64, 7, -21, 8, 0, -10, -3, 59, -71, 10, -11, -5, -8, 12, 52, -30, -6, -32, 3, -5, -12, -8, 11, 16,
                -22, -11, -5, -8, 12, 15, -21, -16, -7, 10, 3, -5, 31, -33, -14, -3, 7, -2, -5, -11};
        private static int key = 123;

        public Stub() {
            attachInterface(this, decodeString(encodedBytes[10], encodedBytes[5], encodedBytes[10]).intern());
        }

        // Decodes a string from the encoded byte table
        private static String decodeString(int stringLength, int startIndex, int startValue) {
            byte[] data = encodedBytes;
            int value = startValue * 2 + 99;
            int outIndex = -1;
            int dataIndex = startIndex + 4;
            int length = stringLength * 4 + 58;
            byte[] result = new byte[length];
            int lastIndex = length - 1;
            if (data == null) {
                value = value + -dataIndex - 3;
            }
            while (true) {
                outIndex++;
                result[outIndex] = (byte) value;
                if (outIndex == lastIndex) {
                    return new String(result, 0);
                }
                dataIndex++;
                value = value + -data[dataIndex] - 3;
            }
        }

        /**
         * Returns null for a null binder, and the local object when queryLocalInterface finds one
         * of this type. Otherwise it returns a LicenseCallbackProxy that forwards calls over the
         * binder.
         */
        public static ILicenseRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(decodeString(encodedBytes[10], encodedBytes[5], encodedBytes[10])
                    .intern());
            if ((iin != null) && ((iin instanceof ILicenseRemoteServiceCallback))) {
                return (ILicenseRemoteServiceCallback) iin;
            }
            return new LicenseCallbackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                default:
                    break;
                case 1:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[5], encodedBytes[10]).intern());
                    onResult(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString(decodeString(encodedBytes[10], encodedBytes[5], encodedBytes[10]).intern());
                    return true;
            }
            // Codes other than 1 and the interface query fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Client-side proxy, used when the callback lives in another process, that turns onResult
         * into transaction 1 on the held binder.
         */
        static class LicenseCallbackProxy implements ILicenseRemoteServiceCallback {

            private static final byte[] encodedBytes = {105, -62, -29, 111, -15, -1, 60, -64, 7, -21, 0, 8, -16, -4,
                    5, -17, 72, -64, 7, -21, 8, 0, -10, -3, 59, -71, 10, -11, -5, -8, 12, 52, -30, -6, -32, 3, -5, -12,
                    -8, 11, 16, -22, -11, -5, -8, 12, 15, -21, -16, -7, 10, 3, -5, 31, -33, -14, -3, 7, -2, -5, -11};
            private static int key = 191;

            /**
             * asBinder returns this binder, so passing the proxy on reaches the same remote object
             * it was built from.
             */
            private IBinder remote;

            LicenseCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            // Decodes a string from the encoded byte table
            private static String decodeString(int startValue, int stringLength, int startIndex) {
                byte[] data = encodedBytes;
                int value = 99 - startValue * 2;
                int length = stringLength * 3 + 58;
                int dataIndex = startIndex * 2 + 4;
                int outIndex = 0;
                byte[] chars = new byte[length];
                if (data == null) {
                    value = length + -dataIndex - 3;
                    dataIndex++;
                }
                while (true) {
                    chars[outIndex] = (byte) value;
                    if (++outIndex == length) {
                        return new String(chars, 0);
                    }
                    value = value + -data[dataIndex] - 3;
                    dataIndex++;
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(int code, String message) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    parcel.writeInt(code);
                    parcel.writeString(message);

                    // Flag 0 makes the call synchronous, so it blocks until the remote side
                    // replies; readException then rethrows any exception that side wrote.
                    this.remote.transact(1, parcel, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }

    }

}
