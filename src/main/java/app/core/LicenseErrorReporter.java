/*
 * Handles each error line by first making sure a current activation type exists, defaulting to KPC
 * when none is set. It then logs the line behind a decoded tag and prefix. Finally it passes the
 * line itself as credentials to the license controller's connect call, with a ResultCallback3
 * built from null.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.licensing.ActivationType;

public class LicenseErrorReporter implements LineListener {
         private static final byte[] encodedText = {86, -102, -52, 91, -15, 16, 22, 1, 5, 7, 16, -14, 2, -65, 36, 5, -32, 73, 15, 0, 1, -74, 46, 8, -10, -6, -23};
         private static int textOffset = 75;

         @Override
         public void onLine(String errorData) {
                 LicenseController licenseController = KMSApplication.getInstance().getLicenseController();
                 // This check runs before connectWithCredentials, so the connect never starts
                 // while the current activation is null.
                 if (LicenseController2.getCurrentActivation() == null) {
                         LicenseController2.setCurrentActivation(ActivationType.KPC);
                     }
                 // Entry 19 supplies both the length factor and the start-value factor for the tag
                 // text; entry 7 drives all three arguments for the prefix.
                 byte minLevel = encodedText[19];
                 KMSLog.log(decodeText(minLevel, -encodedText[7], minLevel).intern(), decodeText(encodedText[7], encodedText[7], encodedText[7]).intern() + errorData);
                 licenseController.connectWithCredentials(errorData, null, new ResultCallback3(null));
             }

         // Decodes an obfuscated string from encodedText.
         private static String decodeText(int initializaionVector, int previousByte, int initializaionVector1) {
                 // Produces initializaionVector*19+3 bytes. The first is
                 // 85-3*initializaionVector1, and each following byte adds encodedText[i]-3, with
                 // i starting at previousByte+5.
                 int stringLength = initializaionVector * 19 + 3;
                 int offset = 85 - initializaionVector1 * 3;
                 byte[] dataBytes = encodedText;
                 int dataIndex = previousByte + 4;
                 int serial = -1;
                 byte[] stringTable = new byte[stringLength];
                 int maxIndex = stringLength - 1;
                 if (dataBytes == null) {
                         offset = maxIndex + offset - 3;
                     }
                 do {
                         serial++;
                         dataIndex++;
                         stringTable[serial] = (byte) offset;
                         if (serial == maxIndex) {
                                 return new String(stringTable, 0);
                             }
                         offset += dataBytes[dataIndex] - 3;
                     } while (true);
             }
     }
