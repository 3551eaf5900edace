/*
 * Declares the operations a remote scanning service exposes over Binder, and the Stub base class a
 * service extends to receive them. A client's transaction arrives in Stub.onTransact. That method
 * checks the interface token, reads any arguments from the incoming Parcel in a fixed order, calls
 * the matching abstract method and writes the result to the reply. License, scan and update
 * callbacks travel as binders and are turned back into interfaces by each callback's
 * Stub.asInterface. The descriptor string comes from decodeString over the nested class's own
 * encodedBytes table.
 */
package com.dorrarex.kashell.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IKashellRemoteService extends IInterface {

    void addLicenseCallback(ILicenseRemoteServiceCallback callback);

    void addScanCallback(IScanRemoteServiceCallback callback);

    void addUpdateCallback(IUpdateRemoteServiceCallback callback);

    void checkForUpdates();

    void cleanUp();

    void clearCache();

    String getBuildInfo();

    List<String> getItemList();

    int getStatus();

    String getVersion();

    boolean isAbnormalState();

    boolean isActive();

    void pause();

    void refresh();

    void removeLicenseCallback(ILicenseRemoteServiceCallback callback);

    void removeScanCallback(IScanRemoteServiceCallback callback);

    void removeUpdateCallback(IUpdateRemoteServiceCallback callback);

    void runScan();

    void setConfig(String config);

    void setLicenseKey(String licenseKey);

    void setOption(String xml, boolean value);

    void start();

    void stop();

    /**
     * Server-side base: subclasses implement the interface methods, and onTransact routes each
     * incoming call to one of them.
     */
    abstract class Stub extends Binder implements IKashellRemoteService {

        /**
         * Every decodeString call in Stub passes the same three table entries, so all of them
         * yield one descriptor string.
         */
        private static final byte[] encodedBytes = {82, 110, -19, 5, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17,
                -72, 64, -7, 21, -8, 0, 10, 3, -59, 71, -10, 11, 5, 8, -12, -52, 30, 5, 25, 21, -8, 0, 10, 3, -23, 22,
                11, 5, 8, -12, -15, 21, 16, 7, -10, -3, 5};
        private static int key = 112;

        public Stub() {
            // attachInterface registers this object under the descriptor, so a queryLocalInterface
            // call in the same process can return it directly rather than a proxy.
            attachInterface(this, decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
        }

        // Decodes a string from the encoded byte table
        private static String decodeString(int startIndex, int startValue, int stringLength) {
            int length = 50 - stringLength * 4;
            int value = startValue * 2 + 99;
            int outIndex = 0;
            byte[] data = encodedBytes;
            int dataIndex = 3 - startIndex * 4;
            byte[] result = new byte[length];
            if (data == null) {
                value = dataIndex + value - 3;
            }
            while (true) {
                result[outIndex++] = (byte) value;
                if (outIndex == length) {
                    return new String(result, 0);
                }
                dataIndex++;
                value = value + data[dataIndex] - 3;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes 1 to 23 each map to one interface method. Each case must read arguments in
            // exactly the order the caller wrote them, or values are misread. Unknown codes go to
            // Binder.onTransact.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 1:
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from the descriptor, so getItemList never runs for a mismatched interface;
                    // every later case repeats this check.
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    List<String> _result = getItemList();
                    // The success header is written before the result so the caller's
                    // readException passes before it reads the list.
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                case 2:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    String _result3 = getVersion();
                    reply.writeNoException();
                    reply.writeString(_result3);
                    return true;
                case 3:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    String _result2 = getBuildInfo();
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case 4:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    // asInterface turns a null binder into a null callback, and addLicenseCallback
                    // receives that null unchanged.
                    addLicenseCallback(ILicenseRemoteServiceCallback.Stub
                            .asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    removeLicenseCallback(ILicenseRemoteServiceCallback.Stub
                            .asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    int _result5 = getStatus();
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    return true;
                case 7:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    // readString returns null when the caller wrote null, and setLicenseKey must
                    // accept that.
                    setLicenseKey(data.readString());
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    clearCache();
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    stop();
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    checkForUpdates();
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    pause();
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    boolean _result4 = isAbnormalState();
                    reply.writeNoException();
                    // Booleans cross the wire as ints, 1 for true and 0 for false.
                    reply.writeInt(_result4 ? 1 : 0);
                    return true;
                case 13:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    boolean _result6 = isActive();
                    reply.writeNoException();
                    reply.writeInt(_result6 ? 1 : 0);
                    return true;
                case 14:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    cleanUp();
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    start();
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    // The scan callback arrives as a raw binder and is wrapped by its own Stub
                    // before registration; removal in case 17 wraps it the same way.
                    addScanCallback(IScanRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    removeScanCallback(IScanRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    // Reads the string first, then an int where any nonzero value means true; the
                    // caller must write them in this order.
                    setOption(data.readString(), 0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case 19:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    runScan();
                    reply.writeNoException();
                    return true;
                case 20:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    // Same pattern as the license and scan callbacks, using the update callback's
                    // Stub.
                    addUpdateCallback(IUpdateRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 21:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    removeUpdateCallback(IUpdateRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 22:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    setConfig(data.readString());
                    reply.writeNoException();
                    return true;
                case 23:
                    data.enforceInterface(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    refresh();
                    reply.writeNoException();
                    return true;
                // 1598968902 is Binder.INTERFACE_TRANSACTION; it returns the descriptor with no
                // enforceInterface check and no exception header.
                case 1598968902:
                    reply.writeString(decodeString(encodedBytes[10], encodedBytes[10], encodedBytes[10]).intern());
                    return true;
            }
        }

    }

}
