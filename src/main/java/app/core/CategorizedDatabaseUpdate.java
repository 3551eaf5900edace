/*
 * Defines a scan job that reloads a financial categorizer from its own directory. The job is
 * paired with a file update step whose target lies under the given folder and whose second
 * directory is the categorizer's.
 */
package app.core;

import com.dorrarex.components.financialcategorizer.FinancialCategorizer;

import java.io.File;

public final class CategorizedDatabaseUpdate extends ScanJob {
    private static final byte[] nameBytes = {96, 48, -114, -31, 12, 2, -11};
   private static int counter = 178;

   public CategorizedDatabaseUpdate(File file, FinancialCategorizer backend) {
      super(new FileUpdateStep(decodeString(0, 0, 0).intern(),
                               new File(file, decodeString(0, 0, 0).intern()),
                               backend.getDirectory()),
            new String[]{decodeString(0, 0, 0).intern()});
      this.categorizer = backend;
   }

    // Decodes a string from the delta-encoded table.
    private static String decodeString(int seed, int length, int variant) {
        byte[] name = nameBytes;
        // Each output byte adds the next table entry plus 3 to the previous byte. seed sets the
        // first byte, length sets the size (4 + 2·length), and variant shifts the starting table
        // position. new String(bytes, 0) maps each byte to a char with a zero high byte.
        int result = 65 + seed * 4;
        int index = 3 - variant * 3;
        int pos = 0;
        int size = 4 + length * 2;
        byte[] data = new byte[size];

        if (name == null) {
            result = result + size + 3;
        }

        for (;;) {
            int current = pos;
            pos++;
            data[current] = (byte) result;

            if (pos == size) {
                return new String(data, 0);
            }

            index++;
            result = result + name[index] + 3;
        }
    }

   private final FinancialCategorizer categorizer;

   @Override
   int scan() {
      // The categorizer's reload result is passed back unchanged as the scan status.
      return this.categorizer.reload(this.categorizer.getDirectory().getAbsolutePath());
   }
}
