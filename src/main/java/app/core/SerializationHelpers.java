/*
 * Reads one serialized object from a file. ValueHolder's readFrom wraps the file stream in
 * ResolvingInputStream, which resolves each class descriptor against the local class. A
 * serialVersionUID mismatch is tolerated only for the expected class and only up to a given
 * version. Writing is unsupported.
 */
package app.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;

public class SerializationHelpers {

	/**
	 * Package-private, so only code in app.core can create an instance.
	 */
	SerializationHelpers(){
		//not allow instantiation!
	}
	

	/**
	 * getValue returns null until a readFrom call succeeds, and afterwards the last object read.
	 */
	static public class ValueHolder implements SerializedFiles.StreamHandler {
		/**
		 * Highest stream serialVersionUID accepted for targetClass when it differs from the local
		 * one.
		 */
		private final long serialVersion;
		private final Class<?> targetClass;
		private Object value;

		private static final byte[] keyBytes = { 80, 79, -12, 101, 38, 10, -79, 78, 9, 8, 1, -2, 13, -3, 14, 11, -10, 4, -62 };
        private static int salt = 235;

        @Override
		public void writeTo(FileOutputStream s) {
			// Always throws; the message comes from decodeString and is interned.
			throw new UnsupportedOperationException(decodeString(keyBytes[10] - 1, (-keyBytes[10]), (-keyBytes[10]) + 1).intern());
		}
		
		public ValueHolder(long serialVersion, Class<?> targetClass) {
			this.serialVersion = serialVersion;
			this.targetClass = targetClass;
		}
		
		public Object getValue() {
			return value;
		}
		
		@Override
		public void readFrom( FileInputStream input ) throws IOException {
			// Constructing the stream reads the serialization header at once, so a file without
			// one fails here with an IOException.
			ResolvingInputStream objectInput = new ResolvingInputStream(input, serialVersion, targetClass);
			try {
				value = objectInput.readObject();
			} catch (ClassNotFoundException e) {
				// An unknown class is printed and reported to the caller as an IOException.
				e.printStackTrace();
				throw new IOException(e);
			} finally {
				// Closing the object stream also closes the underlying file stream, on success and
				// on failure alike.
				objectInput.close();
			}
		}

        // decodes an obfuscated string stored in keyBytes
        private static String decodeString(int r, int n, int i) {
            // Builds 16 - 2*i bytes. The first byte is 78 - 3*r, and each following byte adds the
            // next keyBytes entry minus 5, reading from index n + 5 onward. Each byte becomes one
            // char with a zero high byte.
            int value = 78 - r * 3;
            byte[] table = keyBytes;
            int index = n + 4;
            int pos = 0;
            int length = 16 - i * 2;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = value + index - 5;
            }
            while (true) {
                index++;
                out[pos] = (byte) value;
                if (pos == last)
                    return new String(out, 0);
                pos++;
                value = value + table[index] - 5;
            }
        }
	}
	
	/**
	 * Object stream that accepts a serialVersionUID mismatch for the expected class
	 * as long as the UID in the stream does not exceed the given version
	 */
	static public class ResolvingInputStream extends ObjectInputStream {
		private final long serialVersion;
		private final Class<?> expectedClass;

        private static final byte[] tableBytes = { 50, 9, 100, -86, 13, -82, 0, 3, 14, 5, -11, 78, -82, 15, -12,
                10, 9, -10, 23, -14, -12, 0, 11, -5, 2, 26, 13, 6, 37, -28,
                30, -32, 80, -75, -2, 13, 3, -10, 77, -66, -8, 12, -17, 1, 84, -69,
                -8, -2, 83, -38, 18, -12, 1, 10, 6, -4, -4, 8, 72, -82, 15, -12,
                10, 9, -10, 4, -16, 22, 2, 69, -66, -8, 12, -17, 1, 84, -85, 18,
                -12, 0, 11, -5, 2, 79, -76, 5, -9, 7, 13, -18, 18, -4, 47, 27,
                -2, 13, 3, -10, 77, -82, 15, -12, 10, 9, -10, 23, -14, -12, 0,
                11, -5, 2, 26, 13, 6, 37, -28, 30 };

        private static int tableSeed = 160;


		/**
		 * super reads and checks the stream header before the fields below are set.
		 */
		public ResolvingInputStream( InputStream input, long serialVersion, Class<?> expectedClass ) throws IOException {
			super(input);
			this.serialVersion = serialVersion;
			this.expectedClass = expectedClass;
		}
		
		@Override
		protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
			
			// The stream's descriptor carries the writer's class name and serialVersionUID.
			ObjectStreamClass osc = super.readClassDescriptor();
			
			Class localClass = null;
			
			try {
				localClass = Class.forName(osc.getName());
			} catch (ClassNotFoundException e) {
		        // A class that cannot be loaded is printed to standard output with its name and
		        // the exception, and the stream descriptor is returned unchanged.
		        PrintStream printstream = System.out;
		        int offset = -tableBytes[42];
		        StringBuilder sb = new StringBuilder(decodeString(offset, offset | 0x2e, (offset | 0x2e) & 0xee));
		        sb.append(osc.getName());
		        printstream.println(sb.append(decodeString(tableBytes[6], tableBytes[6] | 0x5a, tableBytes[41])).append(e).toString());
		        return osc;
			}
			
			ObjectStreamClass localOSC = ObjectStreamClass.lookup(localClass); 
			
			// lookup returns null for a class that is not serializable, and then the stream
			// descriptor is used as it is.
			if (localOSC != null) {
				long localSVUID = localOSC.getSerialVersionUID();
				long streamSVUID = osc.getSerialVersionUID();
				
				if ( localSVUID == streamSVUID) {
					//OK, use the local descriptor
					osc = localOSC;
				} else {

					// Example: with serialVersion 5 and a local UID of 7 for expectedClass, a
					// stream UID of 3 is accepted and 6 is rejected. Any other class must match
					// its UID exactly.
					if (localClass == expectedClass && (serialVersion >= streamSVUID)) {
						//OK
						osc = localOSC;
					} else {
						//otherwise fail
						StringBuffer buffer = new StringBuffer(decodeString(44, 45, tableBytes[92]));
		                buffer.append(decodeString(tableBytes[18], tableBytes[6], -tableBytes[84])).append(localSVUID);
		                buffer.append(decodeString(tableBytes[25] - 1, (tableBytes[25] - 1) | 0x40, tableBytes[6])).append(streamSVUID);
		                throw new InvalidClassException(buffer.toString());
					}
				}
			}
			
			return osc;
		}

        // decodes an obfuscated string stored in tableBytes
        private static String decodeString(int r, int len, int n)
        {
            // Builds r + 2 bytes. The first byte is n + 32, and each following byte is the
            // previous one plus 1 minus the next tableBytes entry, reading from index 94 - len
            // onward. The resulting string is interned.
            int index = 94 - len;
            int value = n + 32;
            int length = r + 2;
            byte[] table = tableBytes;
            int pos = -1;
            byte[] out = new byte[length];
            int last = length - 1;
            if(table == null)
            {
                int start = index;
                index++;
                value = start + -last + 1;
            }
            while (true)
            {
                pos++;
                out[pos] = (byte) value;
                if(pos == last)
                    return (new String(out, 0)).intern();
                byte b = table[index];
                index++;
                value = value + -b + 1;
            }

        }

	}
}
