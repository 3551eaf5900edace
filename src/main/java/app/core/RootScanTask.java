/*
 * ScanJob that drives the RootDetector2 held inside a RootDetector, reaching it and one of its
 * String fields through reflection. scan resets the inner detector with the config file path. On
 * status 0, it reads a version from the file named by that String field and pushes it into
 * SdkEnvironment. The constructor also builds a RootFileCondition step, which is available only
 * when its data file's version is newer than SdkEnvironment's current code.
 */
package app.core;

import com.norsavia.rootdetector.RootDetector;

import java.io.File;
import java.lang.reflect.Field;

public final class RootScanTask extends ScanJob {

    private static final byte[] encodedBytes = new byte[]{
            34, -58, -38, 5, 4, 0, 23, -10, 24, 14, 13, -10, -6, 19, -1, 15, 6, 2, -20, 36, 7, 12, -41, 40, 22, -8, 5, 24, 2, 10};
    private static int sizeLimit = 244;
    private static final String simpleName = RootScanTask.class.getSimpleName();

    private final RootDetector rootDetector;
    private final File targetFile;

    // Reads a private String field of the detector by reflection.
    private static String readTextField(RootDetector2 detector) {
        // getDeclaredField does not search superclasses, so the field must be declared on the
        // runtime class itself.
        Class clazz = detector.getClass();
        try {
            // Any reflection or cast failure is wrapped in an unchecked RuntimeException.
            Field field = clazz.getDeclaredField(decodeString(encodedBytes[5], encodedBytes[5] | 0x21, 0 - encodedBytes[14]).intern());
            field.setAccessible(true);
            return (String) field.get(detector);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Reads the private native detector field of the RootDetector by reflection.
    private static RootDetector2 readDetectorField(RootDetector detector) {
        Class clazz = detector.getClass();
        try {
            Field field = clazz.getDeclaredField(decodeString(encodedBytes[9] - 0, encodedBytes[5] - 0, encodedBytes[5] - 0).intern());
            field.setAccessible(true);
            return (RootDetector2) field.get(detector);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public RootScanTask(File targetDir, File configFile, RootDetector rootDetector) {
        // RootFileCondition's constructor already runs both reflective reads, so a detector
        // lacking those fields fails here with a RuntimeException.
        super(new RootFileCondition(new File(targetDir, decodeString(encodedBytes[21] - 1, encodedBytes[0], encodedBytes[29] - 1).intern()), configFile, rootDetector),
                new String[]{decodeString(encodedBytes[21] - 1, encodedBytes[0], encodedBytes[29] - 1).intern()});
        this.rootDetector = rootDetector;
        // targetFile holds configFile, not targetDir; scan passes its absolute path to reset and
        // resolves the version file under it.
        this.targetFile = configFile;
    }

    // Builds a string from running sums over the encoded byte table.
    private static String decodeString(int endOfRange, int beginOfRange, int valueOfStep) {
        byte[] bArr = encodedBytes;
        int i = -1;
        int index = endOfRange + 4;
        // The output length is 13 - valueOfStep, and the value starts at 109 - beginOfRange. Each
        // step adds the table byte minus 7, read from endOfRange + 4 onward. For example,
        // valueOfStep 3 gives 10 bytes from 9 table reads.
        byte[] charArray = new byte[(13 - valueOfStep)];
        int length = charArray.length - 1;
        int value = 109 - beginOfRange;
        if (bArr == null) {
            value = index + value - 7;
            index++;
        }
        while (true) {
            i++;
            charArray[i] = (byte) value;
            if (i == length) {
                return new String(charArray, 0);
            }
            value = value + bArr[index] - 7;
            index++;
        }
    }

    @Override
    int scan() {
        RootDetector2 detector2 = readDetectorField(rootDetector);
        int status = detector2.reset(targetFile.getAbsolutePath());
        // A nonzero status is returned unchanged, and SdkEnvironment is left untouched.
        if (status == 0) {
            ScanState sdkEnvironment = SdkEnvironment.getInstance();
            String configFileName = readTextField(detector2);
            int currentVersion = ManifestReader.readVersion(new File(targetFile, configFileName));
            // The level is set before reset is called, and that order is kept here.
            sdkEnvironment.setLevel(currentVersion);
            sdkEnvironment.reset();
        }
        return status;
    }

    static class RootFileCondition extends FileUpdateStep {

        private static final byte[] encodedBytes = new byte[]{24, 27, -110, 55, 7, -2, -6};
        private static int threshold = 241;
        private static final String className = RootFileCondition.class.getSimpleName();

        private final File dataFile;

        public RootFileCondition(File baseFile, File verifyFile, RootDetector rootDetector) {
            super(decodeKeyString(0, 0, 0).intern(), baseFile, verifyFile);
            // The name is read once, at construction, so later changes to the detector's field are
            // not seen by isAvailable.
            String fileName = RootScanTask.readTextField(RootScanTask.readDetectorField(rootDetector));
            dataFile = new File(baseFile, fileName);
        }

        // Builds a string from running sums over the encoded byte table.
        private static String decodeKeyString(int offsetArg, int lengthArg, int valueArg) {
            // For the call (0, 0, 0), the output is 4 bytes starting from value 75. Each later
            // byte adds table entries 4, 5 and 6 plus 1.
            int value = valueArg * 2 + 75;
            byte[] bArr = encodedBytes;
            int index = 4 - offsetArg * 2;
            byte[] charArray = new byte[(lengthArg * 4) + 4];
            int length = charArray.length - 1;
            int pos = 0;
            if (bArr == null) {
                value = index + value + 1;
                index++;
            }
            while (true) {
                charArray[pos] = (byte) value;
                if (pos++ == length) {
                    return new String(charArray, 0);
                }
                value = value + bArr[index] + 1;
                index++;
            }
        }

        @Override
        public boolean isAvailable() {
            int dataVersion = ManifestReader.readVersion(dataFile);
            int currentVersion = SdkEnvironment.getInstance().getCode();
            // This is a strict comparison, so equal versions report not available.
            return currentVersion < dataVersion;
        }

    }

}
