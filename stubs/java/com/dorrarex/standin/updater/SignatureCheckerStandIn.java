package com.dorrarex.standin.updater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in (see README) for the native side of SignatureChecker, with the stand-in's own key
 * (stubs/updater/update-key.pub, or the file the system property {@code updater.key} names).
 * <ul>
 * <li>An index is accepted when its XML, up to the CR LF ";:" line, carries after that line the
 * Base64 SHA256withRSA signature of the XML made with the matching private key.</li>
 * <li>The registries the checker is built with hold the hashes of the database files, one
 * "SHA-256 hex, space, name" a line; a file is accepted when its SHA-256 is among them.</li>
 * </ul>
 */
@Implements(className = "com.dorrarex.components.updater.SignatureChecker")
public class SignatureCheckerStandIn {
    static final String KEY_PROPERTY = "updater.key";
    static final byte[] MARK = "\r\n;:".getBytes(StandardCharsets.ISO_8859_1);

    @RealObject
    private Object checker;
    private final Set<String> hashes = new HashSet<>();

    @Implementation
    protected void construct(byte[][] registries) {
        for (byte[] registry : registries) {
            for (String line : new String(registry, StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    hashes.add(line.trim().split(" ")[0].toLowerCase());
                }
            }
        }
        setPointer(1);
    }

    @Implementation
    protected void destroy() {
        hashes.clear();
    }

    @Implementation
    protected byte[] calculateHash(String name, InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            return digest.digest();
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    @Implementation
    protected boolean findHash(byte[] hash) {
        return hash != null && hashes.contains(hex(hash));
    }

    @Implementation
    protected boolean verifySignature(String name, byte[] data) {
        int end = indexOf(data, MARK);
        if (end < 0) {
            return false;
        }
        try {
            String text = new String(data, end + MARK.length, data.length - end - MARK.length, StandardCharsets.ISO_8859_1).trim();
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey());
            signature.update(data, 0, end);
            return signature.verify(Base64.getDecoder().decode(text));
        } catch (GeneralSecurityException | IllegalArgumentException | IOException e) {
            return false;
        }
    }

    static PublicKey publicKey() throws IOException, GeneralSecurityException {
        File file = new File(System.getProperty(KEY_PROPERTY, "stubs/updater/update-key.pub"));
        byte[] der = Base64.getMimeDecoder().decode(Files.readAllBytes(file.toPath()));
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private void setPointer(int value) {
        try {
            Field field = checker.getClass().getDeclaredField("mNativePtr");
            field.setAccessible(true);
            field.setInt(checker, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
