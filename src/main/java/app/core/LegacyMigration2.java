/*
 * Defines a migration job whose update step renames up to three legacy files inside a target
 * directory under the given base folder. The step then runs the inherited file update against the
 * locator's data directory. Its completion check and rollback wrap the inherited work between
 * 論寸口脈與經經脈榮衛度數() and 二難(). scan() reports 0 when 一難() returns normally and 6 when it throws.
 */
package app.core;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;

public final class LegacyMigration2 extends ScanJob {
    private static final byte[] encodedName = {35, -7, 78, 5, 7, -6, -2};
   private static int counter = 172;

   public LegacyMigration2(File baseDir, String nameA, String nameB, String nameC) {
      super(new LegacyMigration2.MigrationStep(new File(baseDir, decodeString(0, 0, 0).intern()),
                                               new File(ServiceLocator.getInstance().難經本義卷上().getDataDir()),
                                               ServiceLocator.getInstance(),
                                               nameA,
                                               nameB,
                                               nameC),
            new String[]{decodeString(0, 0, 0).intern()});
   }

   // Decodes a string from the delta-encoded table.
   private static String decodeString(int seed, int indexSeed, int base) {
      byte[] table = encodedName;
        // Each next byte adds the following table entry plus 1. seed sets the length (4 + 4·seed),
        // base sets the first byte (75 - 3·base), and indexSeed moves the start to table position
        // 4 - 3·indexSeed.
        int length = 4 + seed * 4;
        int value = 75 - base * 3;
        int index = 3 - indexSeed * 3;
      byte[] result = new byte[length];
        int pos = 0;
      if(table == null) {
         value = index + length + 1;
      }

      while(true) {
         ++index;
         result[pos++] = (byte)value;
         if(pos == length) {
            return new String(result, 0);
         }

         value = value + table[index] + 1;
      }
   }

   @Override
   int scan() {
      try {
         ServiceLocator.getInstance().一難();
         return 0;
      } catch (Exception e) {
         return 6;
      }
   }

   boolean moveLegacyFiles(File oldDir, File newDir) {
      // Requires the inherited listener to be a MigrationStep; otherwise the cast throws
      // ClassCastException.
      return ((LegacyMigration2.MigrationStep)this.listener).moveLegacyFiles(oldDir, newDir);
   }

   /**
    * File update step that first renames legacy files, then brackets the inherited update and
    * rollback with locator calls.
    */
   static class MigrationStep extends FileUpdateStep {
        private static final byte[] encodedNames = {25, -48, 41, -15, 6, -7, -3, 6, -7, -13, 7, -5, 12, -16, 3, -61, -3, 55, -8, 18, -8, -71, 52, -5, 17, 6, -7, -17, 2, 7, -5, -6, 7, 4, -68, -6, 72, -13, 4, 6, -7, -17, 7, -5, 5, 2, -13, 11, -70, 72, -13, 4};
       private static int offset = 42;
       private final ServiceLocator locator;
       /**
        * These are the legacy names looked up in the old directory; the new names come from
        * decodeKeyString(), not from these fields.
        */
       private final String fileNameA;
       private final String fileNameC;
       private final String fileNameB;

      MigrationStep(File targetDir, File dataDir, ServiceLocator locator, String nameA, String nameB, String nameC) {
         super(decodeKeyString(0, -encodedNames[3], 0).intern(), targetDir, dataDir);
         this.locator = locator;
         this.fileNameA = nameA;
         this.fileNameB = nameB;
         this.fileNameC = nameC;
      }

       // Decodes a string from the delta-encoded table.
       private static String decodeKeyString(int index, int varB, int varA) {
           byte[] varNames = encodedNames;
           // key starts at 75 + 32·index, and each next byte adds the table entry at varOld plus
           // 2. The output holds 19 - varB bytes, read from table position varA + 4 onward.
           int key = 75 + index * 32;
           int varIndex = -1;
           int varOld = varA + 4;
           int varSize = 19 - varB;
           byte[] varTemp = new byte[varSize];
           int varEnd = varSize - 1;
           if (varNames == null) {
               key = key + varOld + 2;
               varOld += 1;
           }

           while (true) {
               varIndex += 1;
               varTemp[varIndex] = (byte) key;

               if (varIndex == varEnd) {
                   return new String(varTemp, 0);
               }

               key = key + varNames[varOld] + 2;
               varOld += 1;
           }
       }

       @Override
       public boolean isComplete() {
         // Old and new directory are both targetDir, so the files are renamed inside it. A failed
         // rename ends the check before any locator call.
         if(!this.moveLegacyFiles(this.targetDir, this.targetDir)) {
            return false;
         } else if(!this.locator.論寸口脈與經經脈榮衛度數()) {
            return false;
         } else {
            boolean complete;
            try {
               complete = super.isComplete();
            } finally {
               // This runs even if super.isComplete() throws, pairing with the successful call
               // above.
               this.locator.二難();
            }
            return complete;
         }
      }

      @Override
      public void onRollback(CacheEntriesProvider provider) {
         try {
            // The result is ignored, so the rollback always proceeds and 二難() always follows.
            this.locator.論寸口脈與經經脈榮衛度數();
            super.onRollback(provider);
         } finally {
            this.locator.二難();
         }

      }

      // Renames each existing legacy file into newDir; false as soon as a rename fails.
      public boolean moveLegacyFiles(File oldDir, File newDir) {
        // Missing files are skipped without failing. Earlier renames stay in place when a later
        // one fails, so a false result can leave some files moved.
        File fileA = new File(oldDir, this.fileNameA);
        if(fileA.exists()) {
            byte nameKey = encodedNames[33];
         if(!fileA.renameTo(new File(newDir,
                                    decodeKeyString(encodedNames[28] - 1, nameKey, nameKey | 0x11)
                                                            .intern()))) {
            return false;
         }
      }

      File fileB = new File(oldDir, this.fileNameB);
      if(fileB.exists()) {
         if(!fileB.renameTo(new File(newDir,
                                     decodeKeyString(encodedNames[28] - 1, encodedNames[44], 35)
                                                             .intern()))) {
            return false;
         }
      }

      File fileC = new File(oldDir, this.fileNameC);
      if(fileC.exists()) {
          int nameIndex = encodedNames[28] - 1;
         if(!fileC.renameTo(new File(newDir,
                                     decodeKeyString(nameIndex, nameIndex - 1, encodedNames[14])
                                                             .intern()))) {
            return false;
         }
      }

      return true;
    }
   }
}
