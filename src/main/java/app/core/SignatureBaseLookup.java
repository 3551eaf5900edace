/*
 * Loads, once per process, a map of string pairs from an XML file in NorsaVia's bases directory,
 * and answers lookups by extracting a key from a given name. init parses the file and checks the
 * root element's name. For each child element with the expected name, it stores the text of two
 * expected sub-elements as a key and value. lookup takes the text between an optional marker and
 * the first '.' and returns the mapped value or null.
 */
package app.core;

import com.norsavia.NorsaVia;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class SignatureBaseLookup {
    private static final byte[] encodedBytes = {31, -50, 94, -112, -13, 9, -14, -5, 18, -4, 15, -4, -25, 19, 9, -14,
            -5, 18, -22, 20, 4, -10, -12, 32, 13, -17, 14, -10, 6, 3, -12, 5, -2, -65, 73, -12, -2, -13, 9, -14, -5,
            18, -2, 32, 13, -17, 14, -10, 6, 3, -12, 5, -2, 0, 4, -72, 51, -53, 72, -14, 8, 2, -3, -58};
    private static int decodeSalt = 154;
    private static final String tag = SignatureBaseLookup.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SignatureBaseLookup instance = null;
    private Map<String, String> entries;

    private SignatureBaseLookup() {
        init();
    }

    /**
     * Returns null for blank input or input with no '.'. The key starts after the first occurrence
     * of one decoded marker when present. Otherwise it starts at the length of a second decoded
     * marker if the string contains it anywhere, and at 0 if not. Example: with no marker,
     * "abc.def" gives "abc".
     */
    private String extractValue(final String s) {
        if (StringUtils.isBlank(s)) {
            return null;
        }
        final int index = s.indexOf(46);
        int n;
        if (s.contains(decodeString(44, -SignatureBaseLookup.encodedBytes[18], -SignatureBaseLookup.encodedBytes[21]))) {
            n = s.indexOf(decodeString(44, -SignatureBaseLookup.encodedBytes[18], -SignatureBaseLookup.encodedBytes[21])) + decodeString(44, -SignatureBaseLookup.encodedBytes[18], -SignatureBaseLookup.encodedBytes[21]).length();
        } else {
            final int signatureId = SignatureBaseLookup.encodedBytes[53];
            final int n2 = SignatureBaseLookup.encodedBytes[29];
            if (s.contains(decodeString(signatureId, n2, n2))) {
                n = decodeString(SignatureBaseLookup.encodedBytes[53], SignatureBaseLookup.encodedBytes[29], SignatureBaseLookup.encodedBytes[29]).length();
            } else {
                n = 0;
            }
        }
        // When the marker ends after the first '.', n exceeds index and null is returned, since
        // substring(n, index) would throw.
        if (index != -1 && n <= index) {
            return s.substring(n, index);
        }
        return null;
    }

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(final int offsetKey, final int valueKey, final int lengthKey) {
        final byte[] table = SignatureBaseLookup.encodedBytes;
        // Builds 15 - lengthKey bytes, starting from 116 - valueKey * 2 and reading from 53 -
        // offsetKey onward, adding each byte plus 1. The result is interned.
        final int length = 15 - lengthKey;
        int index = 0;
        int value = 116 - valueKey * 2;
        int pos = 52 - offsetKey;
        final byte[] out = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = last + value + 1;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0).intern();
            }
            value = value + table[pos] + 1;
        }
    }

    /**
     * The constructor calls init, so the first call reads and parses the file on the calling
     * thread while holding the class lock.
     */
    public static SignatureBaseLookup getInstance() {
        if (SignatureBaseLookup.instance == null) {
            synchronized (SignatureBaseLookup.class) {
                if (SignatureBaseLookup.instance == null) {
                    SignatureBaseLookup.instance = new SignatureBaseLookup();
                }
            }
        }
        return SignatureBaseLookup.instance;
    }

    /**
     * Only element nodes (type 1) with the expected name go to readPair. Each one is processed
     * even after an earlier failure, and the result is false if any lacked a key or value.
     */
    private boolean allEntriesValid(final NodeList list) {
        boolean b = true;
        for (int i = 0; i < list.getLength(); ++i) {
            final Node item = list.item(i);
            if (item.getNodeType() != 1) {
                continue;
            }
            if (!item.getNodeName().equals(decodeString(49, SignatureBaseLookup.encodedBytes[53], SignatureBaseLookup.encodedBytes[5]))) {
                continue;
            }
            if (!readPair(item.getChildNodes())) {
                b = false;
            }
        }
        return b;
    }

    /**
     * Only the document's first child node is examined; if its name differs, nothing is loaded and
     * false is returned. A missing or unparseable file throws, and init turns that into false.
     */
    private boolean loadFromFile() throws IOException, ParserConfigurationException, SAXException {
        final int nameKey = SignatureBaseLookup.encodedBytes[0] - 1;
        final File file = new File(NorsaVia.getPathToBases(), decodeString(nameKey, nameKey & 0x78, SignatureBaseLookup.encodedBytes[53]));
        final Node item = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getChildNodes().item(0);
        if (item.getNodeName().equals(decodeString(SignatureBaseLookup.decodeSalt & 0x74, SignatureBaseLookup.encodedBytes[53], SignatureBaseLookup.encodedBytes[60]))) {
            return this.allEntriesValid(item.getChildNodes());
        }
        return false;
    }

    /**
     * When a sub-element name repeats, its last occurrence wins. A pair is stored only when both
     * parts were found, and a repeated key replaces the earlier value.
     */
    private boolean readPair(final NodeList list) {
        String key = null;
        String value = null;
        for (int i = 0; i < list.getLength(); ++i) {
            final Node item = list.item(i);
            if (item.getNodeType() == 1) {
                final String nodeName = item.getNodeName();
                final String textContent = item.getTextContent();
                if (nodeName.equals(decodeString(40, SignatureBaseLookup.decodeSalt & 0x74, SignatureBaseLookup.encodedBytes[20]))) {
                    key = textContent;
                }
                if (nodeName.equals(decodeString(-SignatureBaseLookup.encodedBytes[21], SignatureBaseLookup.decodeSalt & 0x7C, SignatureBaseLookup.encodedBytes[20]))) {
                    value = textContent;
                }
            }
        }
        final boolean complete = key != null && value != null;
        if (complete) {
            this.entries.put(key, value);
        }
        return complete;
    }

    /**
     * The map is replaced before loading, so a failed reload leaves it empty. A false result from
     * allEntriesValid still keeps the complete pairs already stored.
     */
    public synchronized boolean init() {
        try {
            this.entries = new HashMap<>();
            return this.loadFromFile();
        } catch (final Exception ex) {
            return false;
        }
    }

    /**
     * Null for blank or unparseable input and for keys absent from the map.
     */
    public String lookup(final String s) {
        final String value = this.extractValue(s);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return this.entries.get(value);
    }
}
