/*
 * Defines a Binder callback that carries progress updates (an int with a string) and status
 * strings between processes. Stub's onTransact checks the interface token, reads the arguments for
 * transaction code 1 or 2, and calls onProgress or onStatus. Proxy2 writes the same token and
 * arguments and sends them with a blocking transact. Each side rebuilds the descriptor from its
 * own byte table through its own decodeString.
 */
package com.dorrarex.kashell.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateRemoteServiceCallback extends IInterface
{
    /**
     * Sent as code 1; the int is written before the string, and Stub reads them in that order.
     */
    public abstract void onProgress(int i, String s) throws RemoteException;

	/**
	 * Sent as code 2 with one string argument.
	 */
	public abstract void onStatus(String status) throws RemoteException;

    /**
     * A subclass implements onProgress and onStatus, and Binder routes incoming calls through
     * onTransact to them.
     */
    public static abstract class Stub extends Binder implements IUpdateRemoteServiceCallback
    {
        /**
         * Decoded afresh by decodeString each time the descriptor is needed.
         */
        private static final byte[] encodedDescriptor;
        private static int seed;
        
        public Stub() {
            byte b = Stub.encodedDescriptor[10];
            // Lets asInterface in the same process find this object through queryLocalInterface
            // and skip the proxy.
            this.attachInterface(this, decodeString(b, b, b).intern());
        }
        
        /**
         * Returns null for a null binder, and the local object when it implements this interface.
         * Any other binder is wrapped in Proxy2.
         */
        public static IUpdateRemoteServiceCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final byte b = Stub.encodedDescriptor[10];
            final IInterface queryLocalInterface = binder.queryLocalInterface(decodeString(b, b, b).intern());
            if (queryLocalInterface != null && queryLocalInterface instanceof IUpdateRemoteServiceCallback) {
                return (IUpdateRemoteServiceCallback)queryLocalInterface;
            }
            return new Proxy2(binder);
        }
        
        @Override
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            switch (n) {
                default: {
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                case 1: {
                    byte b = Stub.encodedDescriptor[10];
                    parcel.enforceInterface(decodeString(b, b, b).intern());
                    this.onProgress(parcel.readInt(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
                case 2: {
                    byte b = Stub.encodedDescriptor[10];
                    parcel.enforceInterface(decodeString(b, b, b).intern());
                    this.onStatus(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
                // INTERFACE_TRANSACTION
                case 1598968902: {
                    byte b = Stub.encodedDescriptor[10];
                    // Answers the descriptor query without a token check.
                    parcel2.writeString(decodeString(b, b, b).intern());
                    return true;
                }
            }
        }
        
        // Decodes a string from the encoded byte table.
        private static String decodeString(int n, final int n2, final int n3) {
            int i = 3;
            i -= n * 4;
            final byte[] encodedDescriptor = Stub.encodedDescriptor;
            int n4 = 0;
            n = 57 + n2 * 4 - 1;
            int j = 99 + n3 * 4;
            final byte[] bytes = new byte[n + 1];
            if (encodedDescriptor == null) {
                j = i + j - 3;
            }
            while (true) {
                // Only the low 8 bits of the running sum are stored.
                bytes[n4] = (byte)j;
                if (n4 == n) {
                    break;
                }
                j += encodedDescriptor[++i] - 3;
                ++n4;
            }
            return new String(bytes, 0);
        }
        
        static {
            // Entry 10 of this table feeds all three arguments of decodeString in Stub.
            encodedDescriptor = new byte[] { 34, -58, -38, 5, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64, -7, 21, -8, 0, 10, 3, -59, 71, -10, 11, 5, 8, -12, -52, 30, 15, 30, -9, 0, 22, -12, -16, 22, 11, 5, 8, -12, -15, 21, 16, 7, -10, -3, 5, -31, 33, 14, 3, -7, 2, 5, 11 };
            Stub.seed = 169;
        }
        
        /**
         * Each method obtains two parcels, writes the token and arguments, blocks in transact,
         * rethrows any remote exception through readException, and recycles both parcels in
         * finally.
         */
        static class Proxy2 implements IUpdateRemoteServiceCallback
        {
            private static final byte[] encodedDescriptor;
            private static int seed;
            private IBinder remote;
            
            Proxy2(final IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            
            @Override
            public void onProgress(final int n, final String s) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    final byte b = Proxy2.encodedDescriptor[10];
                    obtain.writeInterfaceToken(decodeString(b, b, b).intern());
                    obtain.writeInt(n);
                    obtain.writeString(s);
                    // Code 1 reaches Stub's onProgress case.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();}
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
            
            @Override
            public void onStatus(final String s) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    final byte b = Proxy2.encodedDescriptor[10];
                    obtain.writeInterfaceToken(decodeString(b, b, b).intern());
                    obtain.writeString(s);
                    // Code 2 reaches Stub's onStatus case.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();}
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
            
            // Decodes a string from the encoded byte table.
            private static String decodeString(final int n, final int n2, final int n3) {
                int n4 = 0;
                int n5 = 99 - n * 2;
                final byte[] encodedDescriptor = Proxy2.encodedDescriptor;
                int i = 3 - n2 * 4;
                final int n6 = 57 + n3 * 4 - 1;
                final byte[] bytes = new byte[n6 + 1];
                if (encodedDescriptor == null) {
                    n5 = n5 + n6 - 3;
                }
                while (true) {
                    bytes[n4] = (byte)n5;
                    ++i;
                    if (n4 == n6) {
                        break;
                    }
                    n5 += encodedDescriptor[i] - 3;
                    ++n4;
                }
                return new String(bytes, 0);
            }
            
            static {
                // Proxy2 uses its own table; tokens match only if both decoders give the same
                // text.
                encodedDescriptor = new byte[] { 83, 110, -93, 75, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64, -7, 21, -8, 0, 10, 3, -59, 71, -10, 11, 5, 8, -12, -52, 30, 15, 30, -9, 0, 22, -12, -16, 22, 11, 5, 8, -12, -15, 21, 16, 7, -10, -3, 5, -31, 33, 14, 3, -7, 2, 5, 11 };
                Proxy2.seed = 78;
            }
        }
    }    
}
