package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class provides methods to work with .apk signature
 */
public final class CertificateVerifier2 {
    private static final String TAG = CertificateVerifier2.class.getSimpleName();
    final private Context context;

    /**
     * Create instance with passed context
     */
    public CertificateVerifier2(Context ctx) {
        context = ctx;
    }

    /**
     * Get path to package
     * @return
     *          path as String
     */
    private String getApkPath() {
        // Returns null when the own package cannot be found; the exception is only printed.
        PackageManager manager = context.getPackageManager();
        String apkPath = null;
        try {
            apkPath = manager.getApplicationInfo(context.getPackageName(), 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkPath;
    }

    /**
     * loadCertificates certificates from {@link JarEntry}.
     * Method's purpose is to invoke {@link #loadCertificates} method, catching exceptions
     * of its calls.
     *
     * @param jarFile  the Jar file being verified.
     * @param jarEntry  the Jar entry from which the certificate chains should be loaded
     * @param readBuffer buffer for temporary usage during reading
     * @return loaded certificates, or null if loading has failed
     */
    private Certificate[] readCertificates(JarFile jarFile, JarEntry jarEntry, byte[] readBuffer) {
        // IOException and RuntimeException, including the ArithmeticException rethrown after the
        // last attempt, become null here. verifyEntries treats null as a failed check.
        Certificate[] certs = null;
        try {
            certs = loadCertificates(jarFile, jarEntry, readBuffer);
        } catch (IOException  e) {
        } catch (RuntimeException e) {
        }
        return certs;
    }


    private static final byte[] encodedTable = { 110,60,52,-112,-10,13,-21,-22,26,3,-10,-25,-37,-7,7,32,-5,-15,8,-9,6,4,-85,85,-16,9,-14,-74,45,31,-13,7,-29,-2,-9,-46,63,3,12,-17,11,-84,82,-4,-11,-6,12,-73,-14,76,-1,-81,75,0,1,-15,-71,82,-4,-11,-6,12,32,-5,-15,8,-9,6,4,-85,85,-16,9,-14,-74,45,31,-13,7,-29,-2,-9,-34,-14,82,-4,5,-65,-28 };
    private  static int offset = 176;

    private static String decodeString (int length, int base, int shift) {
        byte[] table = encodedTable;
        int i4=0, i7= 88 - shift;
        int i1 = base + 4;
        int i2 = length + 4;
        byte[] dst = new byte[i2];
        if (table == null) {
            i1++;
            i7 += dst.length - 1 + 2;
        }
        for (;;) {

            dst[i4] = (byte) i7;
            if (i4 == dst.length - 1) {
                return new String(dst, 0).intern();
            }
            i7 = i7 + table[i1] + 2;
            i1++;

            i4++;
        }
    }



    /**
     * Checks package signature.
     * Two checks are performed:
     *      1. Jar entries must be signed by the same certificates
     *      2. Installed certificate must be equal to passed one
     * @param cert
     *              {@link X509Certificate} instance to look for among installed certificates
     * @return  0 if signature is legitimate
     *          -15 to -16 representing  several signature verification errors
     */
    public int checkSignature(X509Certificate cert) {
        // Returns -15 when entry verification fails or no installed certificate can be read.
        // Returns -16 when cert is null or equals none of them. Because entries are checked first,
        // a null cert with a failing APK yields -15.
        boolean validated = false;
        JarFile jf = null;
        try {
            // Opening with verification enabled lets each entry report its certificates once its
            // stream has been fully read.
            jf = new JarFile(getApkPath(), true);
            validated = this.verifyEntries(jf);
        } catch ( IOException e) {
            validated = false;
        }  finally {
            // Closing in finally releases the file even when verification ended with an
            // IOException.
            try {
                if (jf != null) {
                    jf.close();
                }
            } catch ( IOException e) {
            }
        }
        if (!validated) {
            return -15;
        }

        Certificate[] installed = getInstalledCertificates();

        if (installed == null || installed.length == 0) {
            return -15;
        }

        if (cert == null) {
            return -16;
        }

        for (Certificate c: installed) {
            if (c.equals(cert)) {
                return 0;
            }
        }

        return -16;
    }

    /**
     * verifyEntries verifies part of the JAR file entries.
     *
     * @param jarFile to verify entries
     * @return true if verification is successful, false otherwise
     */
    private boolean verifyEntries(JarFile jarFile) {
        // The first entry that is not skipped sets the reference signers. Every later entry must
        // have the same number of certificates, and each reference certificate must be among them.
        // An archive with no such entries passes.
        Certificate[] loadedCerts = null;
        // One 8 KB buffer is reused to drain every entry, because only reading the stream matters.
        byte[] readBuffer = new byte[8192];

        for(Enumeration<JarEntry> i = jarFile.entries(); i.hasMoreElements();) {
            JarEntry entry = i.nextElement();
            if ( entry.isDirectory() || entry.getName().startsWith(decodeString (encodedTable[86],encodedTable[53], encodedTable[40])) ) {
                // directories and entries under the excluded prefix are skipped
                continue;
            }

            // Null means the certificates could not be read or the entry is unsigned, and either
            // case fails the whole archive.
            Certificate[] newCerts = readCertificates(jarFile, entry, readBuffer);
            if (newCerts == null) {
                return false;
            } else if (loadedCerts == null) {
                loadedCerts = newCerts;
            } else {
                // See if the certificates match the previously considered ones.
                for (int oldIdx = 0; oldIdx < loadedCerts.length; oldIdx++) {
                    boolean found = false;
                    for (int newIdx = 0; newIdx < newCerts.length; newIdx++) {
                        if (null == loadedCerts[oldIdx]) continue;
                        if (loadedCerts[oldIdx].equals(newCerts[newIdx])) {
                            found = true;
                            break;
                        }
                    }
                    // The length check also rejects an entry that has extra signers beyond the
                    // reference set.
                    if (!found || loadedCerts.length != newCerts.length) {
                        // The two files do not have exactly the same signers.
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * getInstalledCertificates gets certificates from PackageManager.
     * @return loaded certificates
     */
    private Certificate[] getInstalledCertificates() {
        // Returns null if the package is not found or any signature fails to parse as X.509, so a
        // partial list is never returned.
        Signature[] signs;

        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signs =packInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        List<Certificate> installedCerts = new ArrayList<Certificate>();
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance(decodeString (encodedTable[53],encodedTable[18], encodedTable[53]));
            for (Signature signature : signs) {
                byte[] ss = signature.toByteArray();
                InputStream bais = new ByteArrayInputStream(ss);
                Certificate cert = (X509Certificate) certFactory.generateCertificate(bais);
                installedCerts.add(cert);
            }
        } catch (CertificateException e) {
            return null;
        }

        return installedCerts.toArray(new Certificate[installedCerts.size()]);
    }

    /**
     * loadCertificates certificates from {@link JarEntry}.
     *
     * @param jarFile  the Jar file being verified.
     * @param jarEntry  the Jar entry from which the certificate chains should be loaded
     * @param readBuffer buffer for temporary usage during reading
     * @return loaded certificates
     * @throws IOException if reading fails
     * @throws ArithmeticException if reading still fails after the last attempt
     */
    private Certificate[] loadCertificates(JarFile jarFile, JarEntry jarEntry, byte[] readBuffer) throws IOException {
        // Up to 10 attempts, and only ArithmeticException is retried. On the 10th failure it is
        // logged and rethrown. IOException propagates on the first attempt.
        for (int i = 0; i < 10; i++) {
            InputStream is = null;
            try {
                try {
                    /*
                     * We must read the stream for the JarEntry to retrieve
                     * its certificates.
                     */
                    is = new BufferedInputStream(jarFile.getInputStream(jarEntry));
                    while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                    }
                } finally {
                    if (is != null) is.close();
                }
                // The entry's certificates are only available after its stream has been read to
                // the end, which is why it is drained first.
                return jarEntry.getCertificates();
            } catch (ArithmeticException e) {
                if (i + 1 == 10) {
                    Log.e(TAG, decodeString (24,encodedTable[40], encodedTable[18]) + i + decodeString (-encodedTable[39],38, 56));
                    throw e;
                } else {
                    Log.i(TAG, decodeString (24,58, encodedTable[18]) + i);
                }
            }
        }
        return null;
    }
}
