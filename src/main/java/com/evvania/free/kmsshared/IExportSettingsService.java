/*
 * Declares a Binder interface offering a name, an export list, an export history and a clear
 * operation, plus an abstract Stub that turns incoming transactions into calls on the
 * implementation. The Stub rebuilds its descriptor from a byte table on each use and interns it.
 * The constructor registers the descriptor, the descriptor query returns it, and every method
 * transaction checks it before dispatch. Codes 1 to 4 map to getName, getExportList,
 * getExportHistory and clearSettings, and other codes fall through to Binder's own handling.
 */
package com.evvania.free.kmsshared;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IExportSettingsService extends IInterface
{

	public List getExportList();
	public List getExportHistory();
	public String getName();


	public void clearSettings();

	public static abstract class Stub
		extends Binder
		implements IExportSettingsService{
		/**
		 * Byte table that decodeDescriptor reads. Element 27 also supplies the key every caller
		 * passes, so changing any byte changes the descriptor and breaks matching with the calling
		 * side.
		 */
		private static final byte encodedDescriptor[] = {9, 48, 37,
				-44, 16, 2, -59, 65, 6, 10, -65, 60, 16, -9, 4, -51, 65, 6,
				10, 4, -7, -3, 21, -9, 3, -50, 31, 0, 55, -4, 3, 7, 6,
				-29, 22, 19, 4, -7, 9, -3, 16, -28, 22, 17, 8, -9, -2, 6};
		private static int version = 2;


		public Stub()
		{
			byte key = encodedDescriptor[27];
			this.attachInterface(this, decodeDescriptor(key, key, key - 1).intern());
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			switch (code)
			{
				case 1598968902:
				{
					byte key = encodedDescriptor[27];
					reply.writeString(decodeDescriptor(key, key, key - 1).intern());
					return true;
				}
				case 1: 
				{
					byte key = encodedDescriptor[27];
					// enforceInterface rejects a parcel whose header names a different descriptor,
					// so the implementation runs only for callers of this interface.
					data.enforceInterface(decodeDescriptor(key, key, key - 1).intern());
					java.lang.String _result = this.getName();
					// The no-exception marker is written before the result so the reading side can
					// parse the reply in the same order.
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case 2: 
				{
					byte key = encodedDescriptor[27];
					data.enforceInterface(decodeDescriptor(key, key, key - 1).intern());
					List _result = this.getExportList();
					reply.writeNoException();
					reply.writeList(_result);
					return true;
				}
				case 3: 
				{
					byte key = encodedDescriptor[27];
					data.enforceInterface(decodeDescriptor(key, key, key - 1).intern());
					List _result = this.getExportHistory();
					reply.writeNoException();
					reply.writeList(_result);
					return true;
				}
				case 4: 
				{
					byte key = encodedDescriptor[27];
					data.enforceInterface(decodeDescriptor(key, key, key - 1).intern());
					this.clearSettings();
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		// Decodes the interface descriptor from the encoded byte table
		private static String decodeDescriptor(int lengthKey, int valueKey,
				int offsetKey) {
			// Output length is 45 minus four times lengthKey, the first byte is valueKey*3+99, and
			// each later byte adds table[offset]-4, with offset starting at offsetKey+5. For
			// example, a lengthKey of 2 yields 37 bytes.
			int offset = offsetKey + 4;
			int length = 45 - lengthKey * 4;
			byte[] bs = encodedDescriptor;
			int value = valueKey * 3 + 99;
			int index = -1;
			byte[] decoded = new byte[length];
			int lastIndex = length - 1;
			if (bs == null)
				value = value + offset - 4;
			for (;;) {
				index++;
				decoded[index] = (byte) value;
				if (index == lastIndex)
					break;
				offset++;
				value = value + bs[offset] - 4;
			}
			// The high-byte String constructor with 0 maps each byte to a char in the 0 to 255
			// range.
			return new String(decoded, 0);
		}
	}
}
