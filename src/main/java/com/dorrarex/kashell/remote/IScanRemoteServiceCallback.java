/*
 * Defines a Binder callback through which scan results, a completion signal and text messages pass
 * between processes. On the receiving side, Stub's onTransact unpacks each incoming transaction by
 * its code and calls the matching method. On the calling side, Proxy2 packs the arguments into a
 * Parcel and sends them with transact. Stub and Proxy2 each rebuild the interface descriptor from
 * their own byte table through decodeString on every use. A call succeeds only if the token Proxy2
 * writes matches the one Stub enforces.
 */
package com.dorrarex.kashell.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScanRemoteServiceCallback extends IInterface
{
    /**
     * Stub reads these as two ints and then three strings, the same order Proxy2 writes them, so
     * the parameter order is the wire format for transaction code 1.
     */
    public abstract void onResult(int result, int entropy, String virusName, String details, String name) throws RemoteException;

    /**
     * Carries no arguments and travels as transaction code 2.
     */
    public abstract void onComplete() throws RemoteException;

    /**
     * Travels as transaction code 3 with a single string argument.
     */
    public abstract void onMessage(String message) throws RemoteException;


    /**
     * Receiving-side base class: a subclass supplies the three callback methods, and Binder
     * delivers incoming calls to onTransact.
     */
    public static abstract class Stub extends Binder implements IScanRemoteServiceCallback
    {
        /**
         * Source for the interface descriptor; decodeString rebuilds it from this table on every
         * use instead of caching it.
         */
        private static final byte[] encodedDescriptor;
        private static int seed;
        
        public Stub() {
            final byte b = Stub.encodedDescriptor[10];
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object directly when the caller is in the same process.
            this.attachInterface((IInterface)this, decodeString(b, b, b).intern());
        }
        
        /**
         * Returns null for a null binder, or the local object if the binder was attached under
         * this descriptor and implements the interface. Otherwise it wraps the binder in Proxy2,
         * so calls cross the process boundary through transact.
         */
        public static IScanRemoteServiceCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final byte b = Stub.encodedDescriptor[10];
            final IInterface queryLocalInterface = binder.queryLocalInterface(decodeString(b, b, b).intern());
            if (queryLocalInterface != null && queryLocalInterface instanceof IScanRemoteServiceCallback) {
                return (IScanRemoteServiceCallback)queryLocalInterface;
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
                    // Java evaluates the arguments left to right, so the parcel is read in the
                    // same order Proxy2.onResult writes it.
                    this.onResult(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
                case 2: {
                    byte b = Stub.encodedDescriptor[10];
                    parcel.enforceInterface(decodeString(b, b, b).intern());
                    this.onComplete();
                    parcel2.writeNoException();
                    return true;
                }
                case 3: {
                    byte b = Stub.encodedDescriptor[10];
                    parcel.enforceInterface(decodeString(b, b, b).intern());
                    this.onMessage(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
                // INTERFACE_TRANSACTION
                case 1598968902: {
                    byte b = Stub.encodedDescriptor[10];
                    // Replies with the descriptor without enforcing a token, because this
                    // transaction is how a caller asks which interface the binder implements.
                    parcel2.writeString(decodeString(b, b, b).intern());
                    return true;
                }
            }
        }
        
        // Decodes a string from the encoded byte table.
        private static String decodeString(int n, final int n2, final int n3) {
            int i = 3;
            i -= n2 * 3;
            final byte[] encodedDescriptor = Stub.encodedDescriptor;
            int n4 = 0;
            n = 55 - n * 3 - 1;
            int j = 99 - n3 * 4;
            final byte[] bytes = new byte[n + 1];
            if (encodedDescriptor == null) {
                j = i + j - 3;
            }
            while (true) {
                // The cast keeps only the low 8 bits, so the running sum can exceed the byte range
                // without harm.
                bytes[n4] = (byte)j;
                if (n4 == n) {
                    break;
                }
                j += encodedDescriptor[++i] - 3;
                ++n4;
            }
            // With a high byte of 0, this String constructor turns each byte into a char from 0 to
            // 255.
            return new String(bytes, 0);
        }
        
        static {
            // The entry at index 10 supplies all three decodeString arguments at every call site
            // in Stub.
            encodedDescriptor = new byte[] { 79, 14, -121, -23, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64, -7, 21, -8, 0, 10, 3, -59, 71, -10, 11, 5, 8, -12, -52, 30, 13, 19, 1, 16, -25, 22, 11, 5, 8, -12, -15, 21, 16, 7, -10, -3, 5, -31, 33, 14, 3, -7, 2, 5, 11 };
            Stub.seed = 253;
        }
        
        /**
         * Caller-side implementation. Each method writes the token and its arguments into a pooled
         * Parcel and sends a blocking transact with flags 0. readException rethrows an exception
         * reported by the Stub side.
         */
        static class Proxy2 implements IScanRemoteServiceCallback
        {
            private static final byte[] encodedDescriptor;
            private static int seed;
            /**
             * Target of every transact call; asBinder also returns it.
             */
            private IBinder remote;
            
            Proxy2(final IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            
            @Override
            public void onResult(final int n, final int n2, final String s, final String s2, final String s3) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                // The finally block returns both pooled parcels even when transact or
                // readException throws.
                try {
                    final byte b = Proxy2.encodedDescriptor[10];
                    obtain.writeInterfaceToken(decodeString(b, b, b).intern());
                    obtain.writeInt(n);
                    obtain.writeInt(n2);
                    obtain.writeString(s);
                    obtain.writeString(s2);
                    obtain.writeString(s3);
                    // Code 1 selects the onResult case in Stub.onTransact.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();}
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
            
            @Override
            public void onComplete() throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    final byte b = Proxy2.encodedDescriptor[10];
                    obtain.writeInterfaceToken(decodeString(b, b, b).intern());
                    // Code 2 selects the onComplete case in Stub.onTransact.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();}
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
            
            @Override
            public void onMessage(final String s) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    final byte b = Proxy2.encodedDescriptor[10];
                    obtain.writeInterfaceToken(decodeString(b, b, b).intern());
                    obtain.writeString(s);
                    // Code 3 selects the onMessage case in Stub.onTransact.
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();}
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
            
            // Decodes a string from the encoded byte table.
            private static String decodeString(int i, final int n, final int n2) {
                final int n3 = 55 + n * 4 - 1;
                int j = 99 + n2 * 3;
                final byte[] encodedDescriptor = Proxy2.encodedDescriptor;
                int n4 = 0;
                i = 4 - i * 2;
                final byte[] bytes = new byte[n3 + 1];
                if (encodedDescriptor == null) {
                    j = j + n3 - 3;
                    ++i;
                }
                while (true) {
                    bytes[n4] = (byte)j;
                    if (n4 == n3) {
                        break;
                    }
                    j += encodedDescriptor[i] - 3;
                    ++i;
                    ++n4;
                }
                return new String(bytes, 0);
            }
            
            static {
                // Proxy2 takes its three decodeString arguments from the entry at index 10 of this
                // table, not from Stub's table.
                encodedDescriptor = new byte[] { 103, 117, 11, -56, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64, -7, 21, -8, 0, 10, 3, -59, 71, -10, 11, 5, 8, -12, -52, 30, 13, 19, 1, 16, -25, 22, 11, 5, 8, -12, -15, 21, 16, 7, -10, -3, 5, -31, 33, 14, 3, -7, 2, 5, 11 };
                Proxy2.seed = 140;
            }
        }
    }
}
