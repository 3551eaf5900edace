/*
 * A Runnable that handles one emulator broadcast. It first works out the path of the item the
 * broadcast refers to, then acts on the action string. The path comes from the manager when the
 * manager's stored value is an absolute path; otherwise it comes from the installed package's
 * public source directory. Each recognised action updates manager state and records raw or
 * on-access statistics through static EmulatorManager methods. One action also reads verdict
 * extras and reports a threat record to the scanner listener while the manager is running. Any
 * exception raised during dispatch is swallowed, so a failed step ends the task quietly.
 */
package app.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorrarex.components.statistics.oas.OasStatisticsSender;
import com.dorrarex.components.statistics.raw.RawStatisticsSender;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.EmulatorManager;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

import java.io.File;

public class EmulatorIntentTask implements Runnable {
    /**
     * Every interaction in run goes through static EmulatorManager methods that take this instance
     * as their first argument.
     */
    final EmulatorManager manager;

    final String packageName;
    final String action;
    final Intent intent;

    public EmulatorIntentTask(
            EmulatorManager manager, String packageName, String action, Intent intent) {
        this.manager = manager;
        this.packageName = packageName;
        this.action = action;
        this.intent = intent;
    }

	/**
	 * Read only by decodeText, which walks a slice of it as successive differences; some entries
	 * are also passed back to decodeText as numeric arguments.
	 */
	private static final byte[] encodedTable = {104, -66, 81, 15, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -10, -10, 1, 15, 6, -11, 8, -2, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -10, -10, 1, 15, 6, -11, 17, -10, 20, -10, 13, -7, 9, 2, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -10, -10, 1, 15, 6, -11, 19, 8, -6, -8, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -6, -14, 16, -11, 8, -3, 20, 14, -24, 0, 16, -4, 1, 16, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -10, -10, 17, 5, -6, 11, 7, 11, 11, -24, 10, 48, -7, 17, 0, -3, -2, -18, 7, -34, 40, 36, -2, 4, -63, 54, -48, 72, -7, 6, -4, 12, 9, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -8, 1, 0, 9, -16, 13, -4, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -6, -14, 16, -11, 8, -3, 20, 14, -8, 8, -6, -8, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -9, 4, -16, 20, 5, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -9, -11, 12, -7, 15, -27, 33, 7, 11, 11, -24, 10, 48, -7, 17, 0, -3, -2, -18, 7, -34, 26, 54, -18, 5, 14, 7, -8, 9, 2, -61, 54, -48, 72, -7, 6, -4, 12, 9, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -8, 1, 0, 9, -16, 13, -4, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -19, 13, 3, -7, 6, -4, 12, 9, 7, 11, 11, -24, 10, 48, -7, 17, 0, -3, -2, -18, 7, -34, 40, 36, -16, 20, 5, -67, 54, -48, 72, -7, 6, -4, 12, 9, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -24, 4, 18, -12, 1, 20, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -6, -14, 16, -11, 8, -3, 20};
	private static int offset = 89;

	// Восстанавливает строку из закодированной таблицы
	private static String decodeText(int mask, int hash, int key) {
        // The result has 43 - hash bytes. The first byte is 99 - mask * 34, and each later byte
        // adds payload[next] - 3 to the running value, with next starting at key + 4 and moving on
        // by one per byte.
        byte[] payload = encodedTable;
        int mod = 99 - mask * 34;
        int pos = 43 - hash;
        int next = key + 4;
        // A hash of 43 or more gives a length of zero or less. A negative length throws
        // NegativeArraySizeException, and a zero length still writes buffer[0] and throws
        // ArrayIndexOutOfBoundsException.
        byte[] buffer = new byte[pos];
        int limit = pos - 1;
        int counter = 0;

        if (null == payload) {
            mod = mod + limit - 3;
            next++;
        }
        while (true) {
            // The cast keeps only the low eight bits, so the running sum may leave -128..127 while
            // each stored byte wraps; for example, 300 is stored as 44.
            buffer[counter] = (byte) mod;
            if (counter == limit) {
                break;
            }
            counter++;
            mod = mod + payload[next] - 3;
            next++;
        }
        // The hibyte constructor with 0 turns each byte into the char (b & 0xff), with no charset
        // lookup. intern returns the canonical instance, so equal results share one object.
        return new String(buffer, 0).intern();
    }

    @Override
    public void run() {
        // If neither source below yields a path, name stays empty and every later statistics call
        // receives an empty path.
        String name = "";
		// This holds when the manager's first stored value begins with the platform separator. It
		// also chooses ThreatRecord over PackageThreat further down.
		boolean localized = EmulatorManager.難經本義(manager).startsWith(File.separator);
        if (localized) {

            // The second manager value is used when it is non-null; otherwise the first value is
            // reused as the path.
            if (null == EmulatorManager.僅輸入原文(manager)) {
                name = EmulatorManager.難經本義(manager);
            } else {
                name = EmulatorManager.僅輸入原文(manager);
            }

        } else if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action)) {
            try {
                // Looks the package up with flags 0 and takes its publicSourceDir. An unknown
                // package is ignored, which leaves name empty.
                ApplicationInfo ap = EmulatorManager.難經本義卷上(manager).getPackageManager().getApplicationInfo(packageName, 0);
                name = ap.publicSourceDir;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        try {

            // Actions are compared with strings rebuilt by decodeText. Calling equals on the
            // rebuilt string tolerates a null action, which then matches no branch and the task
            // ends without effect.
            if (decodeText(encodedTable[10], encodedTable[38], encodedTable[38] | 288).equals(action)) {
                EmulatorManager.難經本義(manager, name, "", decodeText(encodedTable[5], encodedTable[155], 468), true, 0,
                        RawStatisticsSender.RawStatisticsRecordType.Heuristic, 0);

            }  else if ((decodeText(
                                    encodedTable[10], encodedTable[197], 158)).equals(action)) {

                                // This branch records the Result state for the action first, then
                                // sends a heuristic raw record with empty second argument, flag
                                // true and zero counters.
                                EmulatorManager.難經本義(manager, action, EmulatorManager.State.Result);

                				EmulatorManager.難經本義(manager, name, "", decodeText(
                encodedTable[5], encodedTable[3],
                193), true, 0, RawStatisticsSender.RawStatisticsRecordType.Heuristic, 0);

                            } else if ((decodeText(
                                    encodedTable[10], encodedTable[197], 496)).equals(action)) {

                // In the verdict branch, verdict, danger and importance arrive as string extras
                // parsed by Integer.parseInt. A missing or non-numeric value throws
                // NumberFormatException, and the outer catch then ends the task before any
                // listener call or statistics.
                final String eventName =
                        intent.getStringExtra(decodeText(encodedTable[10], encodedTable[197], 531));

                int verdict =
                        Integer.parseInt(intent.getStringExtra(
                                decodeText(encodedTable[10], encodedTable[24], encodedTable[10])));

                int danger =
                        Integer.parseInt(intent.getStringExtra(
                                decodeText(encodedTable[10],
                                        encodedTable[10], encodedTable[212])));

                int importance =
                        Integer.parseInt(intent.getStringExtra(
                                decodeText(encodedTable[10],
                                        encodedTable[13], encodedTable[13] | 74)));

                // Boolean.valueOf returns false for null or any string other than "true", so an
                // absent flag reads as false.
                final boolean isDisinfect =
                        Boolean.valueOf(intent.getStringExtra(
                                decodeText(encodedTable[10], encodedTable[24], 432)));

                final boolean isThreat =
                        Boolean.valueOf(intent.getStringExtra(decodeText(encodedTable[10], encodedTable[197], 330)));

                // Type and danger are int extras; when absent, they fall back to the codes of
                // UndefinedH and High.
                VerdictType threatType = VerdictType.fromInt(intent.getIntExtra(decodeText(encodedTable[10], encodedTable[81], 256),
                        VerdictType.UndefinedH.getCode()));
                VerdictDanger threatDanger = VerdictDanger.fromInt(intent.getIntExtra(decodeText(
                                encodedTable[10], encodedTable[10], encodedTable[10] | 116),
                        VerdictDanger.High.getCode()));

                // The listener is called only while the manager reports Running, a listener is
                // set, and the event is not a disinfection.
                if (EmulatorManager.一難(manager) == EmulatorManager.State.Running) {

                    final ScannerEventListener listener =
                            EmulatorManager.論寸口脈與經經脈榮衛度數(manager);

                    if (null != listener) {
                        if (!isDisinfect) {

                            final ThreatRecord record;
                            // An absolute-path target becomes a plain ThreatRecord, and a package
                            // target becomes a PackageThreat that also carries packageName. The
                            // resolved name fills both path arguments.
                            if (localized) {
                                record =
                                        new ThreatRecord(eventName,
                                                name,
                                                name,
                                                threatType,
                                                threatDanger,
                                                verdict);
                            } else {
                                record =
                                        new PackageThreat(eventName,
                                                name,
                                                name,
                                                packageName,
                                                threatType,
                                                threatDanger,
                                                verdict);
                            }
                            // Event code 1 is sent first with the classified type. Code 3 follows
                            // with the same record unless EmulatorManager.二難(manager) returns 2.
                            final ThreatType type = ThreatClassifier.classifyThreat(eventName);
                            listener.onScanEvent(
                                    1, 0, record, type);

                            if (EmulatorManager.二難(manager) != 2) {
                                listener.onScanEvent(
                                        3,
                                        0,
                                        record,
                                        type);
                            }
                        }
                    }
                }

                // The three-argument manager call with name and event runs only when the threat
                // flag is "true".
                if (isThreat) {
                    EmulatorManager.難經本義(
                            manager, name, eventName);
                }

                // On-access statistics are recorded for every verdict event that parsed, tagged
                // Emulator, whether or not the listener was notified.
                EmulatorManager.難經本義(manager,
						name,
						eventName,
						isDisinfect,
						verdict,
						danger,
						importance,
						OasStatisticsSender.OasStatisticsDetectType.Emulator);
					
            } else if ((decodeText(
                                    encodedTable[10], encodedTable[24], 220)).equals(action)) {

                // In the Trouble branch, the event extra is read before the manager enters the
                // Trouble state. A heuristic raw record is then sent with the event name as its
                // second argument.
                final String eventName =
                        intent.getStringExtra(decodeText(encodedTable[10], encodedTable[197], 397));
                EmulatorManager.難經本義(manager, action, EmulatorManager.State.Trouble);
                EmulatorManager.難經本義(manager,
                        name,
                        eventName,
                        decodeText(encodedTable[5], encodedTable[201], 365),
                        true,
                        0,
                        RawStatisticsSender.RawStatisticsRecordType.Heuristic,
                        0);
            }
        } catch (Exception ex) {
        }
    }
}
