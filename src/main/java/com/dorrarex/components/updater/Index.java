/*
 * Downloads an update index through the caller's connection factory, parses it as XML, verifies
 * its signature and collects the file entries that pass the updater's checks. The constructor
 * starts readEntries, which gets bytes from downloadIndex and cuts off any trailer with
 * getXMLDataLength. It then reads registry blobs, checks the signature, and either recurses into
 * nested indexes or records leaf entries through checkAddEntry. That walk fills shared state: the
 * registry list, the lazily built SignatureChecker, the entry map, the summed size and the
 * caller's component flag map. Afterwards callers look up entries, check downloaded files against
 * known hashes and merge other indexes in, and close releases the checker.
 */
package com.dorrarex.components.updater;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SignatureException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.core.IndexUpdater;
import app.core.RequestInfo;
import app.core.StreamUtils;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Index implements Iterable<Index.Entry>, Serializable {

    /**
     * Positions in the boolean array that checkEntry returns: the first says whether the node
     * passes, the second is the value passed on to updateTargetInfo.
     */
    private static final int CHECK_RESULT = 0;
    private static final int CHECK_TARGET = 1;

    private static final long serialVersionUID = 8183958082674919028L;
    private static final String WAP_WML_MIME_TYPE = "text/vnd.wap.wml";
    private static final int DOWNLOAD_INDEX_ATTEMPTS = 2;

    private static final String NODE_REGISTRY = "Registry";

    private static final String NODE_FILE_DESC = "FileDescription";
    private static final String NODE_UPDATE_FILES = "UpdateFiles";

    private static final String ATTR_APP = "App";
    private static final String ATTR_ARCH = "Arch";
    private static final String ATTR_SYSARCH = "SysArch";
    private static final String ATTR_LANG = "Lang";


    private static final String ATTR_TARGET = "Target";
    private static final String ATTR_UPDATEDATE = "UpdateDate";
    private static final String ATTR_COMPID = "ComponentID";
    private static final String ATTR_BODY = "Body";
    private static final String ATTR_OS = "OS";

    private static final String ATTR_SIZE = "FileSize";

    private static final String ATTR_TYPE = "UpdateType";
    private static final String ATTR_TYPE_VALUE_DESC = "desc";
    private static final String ATTR_TYPE_VALUE_BASE = "base";

    private static final String ATTR_FILENAME = "Filename";
    private static final String ATTR_FILEDATE = "FileDate";
    private static final String ATTR_PATH = "RelativeSrvPath";

    private static final String ATTR_SERVER_FOLDER = "ServerFolder";
    private static final String ATTR_APPNAME = "AppName";

    private static final String INDEX_FILE_NAME = "u0607g.xml";
    private static final String ROOT_INDEX = "index/";
    private static final String APP_MASK_DELIMETER = ";"; //$NON-NLS-1$

    private static final byte[] ENCRYPTED_STRINGS = {118, 22, 95, -35, -23, -15, 5, -37, -5, 5, 16, -24, -19, 19, -49, -2, -21, -9, 9, -21, 9, -15, 15, 16, -33, -6, 36, -19, -21, 10, -37, -5, 5, 31, -35, -16, 14, -17, 7, -9, -6, 9, -8, -1, -1, -20, 12, 67, -8, 4, -9, -50, 55, -76, 9, -1, -46, 0, -5, -1, -1, 7, -11, -8, 41, 3, 13, -21, 2, 67, -73, 6, 8, 52, -75, 20, -17, 64, -75, 8, -1, -39, -10, 19, -13, 1, 3, 66, -75, -7, 8, -3, -21, 86, -85, 8, 0, -9, 11, -21, -3, 1, 11, 67, -72, -11, -5, 80, -6, -37, -5, 5, -11, 11, -14, 6, 67, -80, -3, -7, 82, -85, 1, 9, 0, -8, 1, -5, 2, -1, -47, 9, -23,
            -29, 10, 1, -21, 13, 29, -37, -5, 5, -16, -30, -12, -2, 12, -1, 66, -72, -5, -5, 5, 67, -80, 11, -14, 6, 67, -80, -3, 9, -3, 41, 24, -40, -37, -5, 5, -11, 11, -14, 6, -2, 21, -2, -46, -2, -2, -2, 87, -42, -2, -39, -2, -49, -2, 32, -21, -14, 6, -40, 4, 48, -51, 13, -7, -20, -15, -6, 15, -15, 42, -43, 1, 6, -3, -15, -3, -16, 14, -27, -7, -4, 3, -2, -1, -5, -4, 13, -1, 66, -72, -5, -5, 5, 67, -86, -7, 7, 9, 67, -29, -10, -5, 5, -1, 66, -86, 3, 77, -70, -13, -10, 7, 0, -5, 12, -5, 66, -75, -7, 8, -3, -21, -7, 8, -3, -21, 71, -37, -5, 5, -11, 11, -14, 6, -33, -5, 66, -87, 1, 4, -37, -5, 5, 31, -31, -21, 13, -30, -12, -2, 12, -1, 66,
            -67, -21, -2, 0, 7, 5, -21, -1, 13, 41, 24, -55, -29, 10, 1, -21, 13, 15, -39, 7, 9, 67, -72, -11, -5, 80, -29, 10, 1, -21, 13, 31, -31, -21, 13, -29, 10, 1, -21, 13, 15, -39, 7, 9, -51, 13, -7, -15, -19, 9, 0, -17, -21, -4, -4, -12, -3, 0, -9};

    /**
     * Used only as an arithmetic input when building decodeString arguments; nothing in this class
     * assigns it.
     */
    private static int decodeKey = 183;

    private static final String TAG = Index.class.getSimpleName();

    /**
     * Connection-related fields are transient, so a deserialized Index has no host, transport or
     * user agent and cannot download again.
     */
    private final transient URL mHostUrl;
    private final transient String mUserAgent;
    private final transient IndexUpdater.ConnectionFactory mTransport;
    private transient SignatureChecker mChecker;

    /**
     * The caller's map, updated in place by updateTargetInfo; a deserialized or no-argument Index
     * leaves it null, and updates are then skipped.
     */
    private transient Map<String, IndexUpdater.FlagHolder> mComponentInfo;

    private long mMobileThreatsCount;

    /**
     * Shared by Entry parsing and by the main index date in readEntries, so both accept the same
     * date layout.
     */
    private static final DateFormat INDEX_DATE_FORMAT = new SimpleDateFormat(decodeString(ENCRYPTED_STRINGS[64], ENCRYPTED_STRINGS[46], 169), Locale.ENGLISH);

    /**
     * Keyed by file name, with later nodes that have the same name replacing earlier ones;
     * insertion order is kept for iteration.
     */
    private final Map<String, Entry> mEntries = new LinkedHashMap<String, Entry>();
    /**
     * Decoded registry blobs in document order, across the main index and every nested index; the
     * signature checker is built from all of them.
     */
    private final List<byte[]> mRegistries = new LinkedList<byte[]>();
    private Map<String, byte[]> mHashMap = new HashMap<String, byte[]>();
    private long mSize;
    private Date mDate = new Date(0L);

    // Builds a string from the first character code and the deltas stored in ENCRYPTED_STRINGS
    private static String decodeString(int cryptStart, int length, int cryptJump) {
        // Each output byte after the first is the previous value minus the next stored delta minus
        // 2, read from position cryptJump + 4 onward; for example, a value of 100 followed by a
        // delta of -3 gives 100 + 3 - 2 = 101. The array gets length + 1 bytes, and the cast to
        // byte keeps only the low 8 bits.
        int index = cryptJump + 4;
        int keyPos = 0;
        int key = cryptStart + 59;
        byte[] data = ENCRYPTED_STRINGS;
        int size = length + 1;
        byte[] array = new byte[size];
        if (data == null) {
            int previous = index;
            index++;
            key = previous + -size - 2;
        }
        while (true) {
            array[keyPos++] = (byte) key;
            if (keyPos == size) {
                // The high-byte String constructor with 0 maps each byte b to the char b & 0xff;
                // interning lets repeated calls return the same instance.
                return new String(array, 0).intern();
            }
            byte delta = data[index];
            index++;
            key = key + -delta - 2;
        }
    }

    /**
     * Only the name and date survive serialization; path, component and body are transient and
     * come back null.
     */
    public static class Entry implements Serializable {
        private static final long serialVersionUID = 3645233203952318266L;
        /**
         * Returned by Index.get for unknown names, so callers always get a date (the epoch) to
         * compare against, as merge does.
         */
        private static final Entry EMPTY = new Entry();
        private final transient byte[] mFileBody;
        private final transient String mPath;
        private final String mFileName;
        private final transient String mComponent;
        private final Date mDate;

        private Entry() {
            mPath = null;
            mFileName = null;
            mDate = new Date(0L);
            mComponent = null;
            mFileBody = null;
        }

        Entry(String path, String name, String date, String component, byte[] fileBody) {
            mPath = path;
            mFileName = name;
            mComponent = component;
            mFileBody = fileBody;
            if (date == null) {
                mDate = new Date(0L);
            } else {
                try {
                    // A date that cannot be parsed becomes an IllegalArgumentException, which
                    // readEntries wraps into an IndexParserException.
                    mDate = Index.INDEX_DATE_FORMAT.parse(date);
                } catch (ParseException ex) {
                    throw new IllegalArgumentException(ex);
                }
            }

        }

        public String getComponent() {
            return mComponent;
        }

        public Date getDate() {
            return mDate;
        }

        public String getName() {
            return mFileName;
        }

        public URL getUrl(URL mainUrl) throws MalformedURLException {
            if (mainUrl.toExternalForm().endsWith(File.separator)) {
                return new URL(mainUrl, mPath + mFileName);
            } else {
                return new URL(mainUrl, mPath + File.separator + mFileName);
            }
        }

        public byte[] getFileBody() {
            return mFileBody;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Entry) {
                return mFileName.equals(((Entry) o).mFileName) && mDate.equals(((Entry) o).mDate);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The result is 18 * (nameHash + 198) + dateHash; for example, nameHash 2 gives 3600 +
            // dateHash. It uses the same two fields as equals.
            int result = mFileName.hashCode() + 187 + 11;
            return result + (result * 17 + mDate.hashCode());
        }
    }

    /**
     * Creates an empty index with epoch date and no transport; it is suitable as a merge target,
     * but it cannot download.
     */
    public Index() {
        mHostUrl = null;
        mTransport = null;
        mUserAgent = null;
    }

    public Index(URL host, IndexUpdater.ConnectionFactory transport, RequestInfo requestInfo,
                      String userAgent, Map<String, IndexUpdater.FlagHolder> componentInfo)
            throws UpdaterConnectionException, IndexParserException {
        mHostUrl = host;
        mTransport = transport;
        mUserAgent = userAgent;
        mComponentInfo = componentInfo;

        TinyUpdater updater = new TinyUpdater(requestInfo);

        try {
            // Any failure releases the signature checker before the exception leaves the
            // constructor; errors outside the listed types are wrapped in IndexParserException.
            readEntries(updater, new URL(host, decodeString(-ENCRYPTED_STRINGS[56], ENCRYPTED_STRINGS[6], 251)),
                    decodeString(58, ENCRYPTED_STRINGS[18], -ENCRYPTED_STRINGS[203]), true);
        } catch (MalformedURLException ex) {
            close();
            throw new UpdaterConnectionException(decodeString(ENCRYPTED_STRINGS[38], ENCRYPTED_STRINGS[71],
                    ENCRYPTED_STRINGS[71] | 0x101), ex);
        } catch (UpdaterConnectionException e) {
            close();
            throw e;
        } catch (IndexParserException e) {
            close();
            throw e;
        } catch (Throwable t) {
            close();
            t.printStackTrace();
            throw new IndexParserException(t);
        }
    }

    private byte[] tryDownloadIndex(URL repository_url, String index_url) throws IOException {
        InputStream stream = null;
        try {
            URL current_index_url = new URL(repository_url, index_url);

            IndexUpdater.Connection connection = mTransport.openConnection(current_index_url.toExternalForm());
            String contentType = connection.getContentType();

            // When the first response reports this particular content type, the URL is opened a
            // second time and that second response is the one read.
            if (contentType != null && contentType.equalsIgnoreCase(decodeString(57, ENCRYPTED_STRINGS[22], 62))) {
                connection = mTransport.openConnection(current_index_url.toExternalForm());
            }

            stream = connection.openStream();

            return StreamUtils.readBytes(stream);
        } finally {
            // Runs even when opening the stream throws, in which case stream is still null.
            StreamUtils.closeQuietly(stream);
        }
    }

    private byte[] downloadIndex(URL repository_url, String index_url) throws UpdaterConnectionException {
        IOException last_exception = null;

        // Makes DOWNLOAD_INDEX_ATTEMPTS tries in all. Only IOException, including
        // MalformedURLException, triggers a retry, and the last failure becomes the cause.
        for (int i = 0; i < DOWNLOAD_INDEX_ATTEMPTS; i++) {
            try {
                return tryDownloadIndex(repository_url, index_url);
            } catch (IOException e) {
                last_exception = e;
            }
        }

        throw new UpdaterConnectionException(decodeString(ENCRYPTED_STRINGS[98], -ENCRYPTED_STRINGS[4], 228), last_exception);
    }

    private static Node getItemIgnoreCase(NamedNodeMap attributes, String key) {
        // An exact-name lookup comes first; the linear scan then returns the first attribute whose
        // name matches ignoring case.
        Node item = attributes.getNamedItem(key);
        if (item != null) {
            return item;
        }

        for (int i = 0; i < attributes.getLength(); i++) {
            item = attributes.item(i);
            if (item.getNodeName().equalsIgnoreCase(key)) {
                return item;
            }
        }

        return null;
    }

    private static String safeGetNodeValue(NamedNodeMap attributes, String key) {
        Node item = getItemIgnoreCase(attributes, key);
        return (item == null) ? null : item.getNodeValue();
    }

    private static String checkAddSeparator(String str) {
        // Directory URLs need a trailing separator, because resolving against "a/b" would replace
        // "b", while "a/b/" keeps it; for example, "a/b" becomes "a/b/".
        return !str.endsWith(File.separator) ? str + File.separator : str;
    }

    private SignatureChecker getSignatureChecker() {
        if (mChecker == null) {
            // Built from every registry gathered so far; readRegistries discards the cached
            // instance when a new blob arrives, so the next call rebuilds it.
            mChecker = SignatureChecker.create(mRegistries.toArray(new byte[][] {}));
        }
        return mChecker;
    }

    private URL resolveUrl(NamedNodeMap attributes, URL parentUrl) throws MalformedURLException {
        Node path = getItemIgnoreCase(attributes, decodeString(-ENCRYPTED_STRINGS[4], ENCRYPTED_STRINGS[36], ENCRYPTED_STRINGS[46]));
        Node relative = getItemIgnoreCase(attributes, decodeString(ENCRYPTED_STRINGS[164], ENCRYPTED_STRINGS[98], 193));

        URL url = parentUrl;

        // The first attribute wins and is resolved against the index host. Otherwise the second is
        // resolved against the parent URL, and with neither the parent URL is returned as it is.
        if (path != null) {
            url = new URL(mHostUrl, checkAddSeparator(path.getNodeValue()));
        } else if (relative != null) {
            url = new URL(parentUrl, checkAddSeparator(relative.getNodeValue()));
        }

        return url;
    }

    private String getArchFromNode(NamedNodeMap attributes) {
        String arch = safeGetNodeValue(attributes, decodeString(ENCRYPTED_STRINGS[71], ENCRYPTED_STRINGS[65], 326));
        // Falls back to the second attribute when the first is missing or empty.
        if (TextUtils.isEmpty(arch)) arch = safeGetNodeValue(attributes, decodeString(ENCRYPTED_STRINGS[164], ENCRYPTED_STRINGS[71], decodeKey + 4));
        return arch;
    }

    private boolean[] checkEntry(NamedNodeMap attributes, TinyUpdater updater, String type) {
        String osVersion = safeGetNodeValue(attributes, decodeString(ENCRYPTED_STRINGS[71], ENCRYPTED_STRINGS[68], ENCRYPTED_STRINGS[29]));
        String apps = safeGetNodeValue(attributes, decodeString(ENCRYPTED_STRINGS[71], ENCRYPTED_STRINGS[71], decodeKey - 2));
        String updateType = safeGetNodeValue(attributes, decodeString(-ENCRYPTED_STRINGS[37], ENCRYPTED_STRINGS[65], ENCRYPTED_STRINGS[57]));
        String lang = safeGetNodeValue(attributes, decodeString(ENCRYPTED_STRINGS[75], ENCRYPTED_STRINGS[85], 104));
        String sysLang = safeGetNodeValue(attributes, decodeString(ENCRYPTED_STRINGS[164] + 1, ENCRYPTED_STRINGS[6], 329));
        String arch = getArchFromNode(attributes);

        // A missing value is treated as empty, so the apps value can be appended without a leading
        // separator; for example, empty plus X gives X, while A plus X gives A, the separator,
        // then X.
        if (osVersion == null) {
            osVersion = ""; //$NON-NLS-1$
        }

        if (apps != null) {
            if (osVersion.length() > 0) {
                osVersion = osVersion + decodeString(ENCRYPTED_STRINGS[57], ENCRYPTED_STRINGS[57], ENCRYPTED_STRINGS[46]);
            }

            osVersion = osVersion + apps;
        }

        // The returned array is read at CHECK_RESULT and CHECK_TARGET by both callers.
        return updater.runCheck(type, osVersion, updateType, arch, lang, sysLang);
    }

    private void checkAddEntry(NamedNodeMap attributes, TinyUpdater updater, URL parentUrl) throws IndexParserException, MalformedURLException {
        String type = safeGetNodeValue(attributes, decodeString(ENCRYPTED_STRINGS[72], ENCRYPTED_STRINGS[29], ENCRYPTED_STRINGS[73]));
        boolean[] targetResult = checkEntry(attributes, updater, type);
        // The same check that readEntries already ran for this node; nothing is recorded when it
        // fails.
        if (targetResult[CHECK_RESULT]) {
            Node fileName = getItemIgnoreCase(attributes, decodeString(ENCRYPTED_STRINGS[98], ENCRYPTED_STRINGS[38], 256));
            Node fileDate = getItemIgnoreCase(attributes, decodeString(ENCRYPTED_STRINGS[98], ENCRYPTED_STRINGS[38], 269));
            Node body = getItemIgnoreCase(attributes, decodeString(ENCRYPTED_STRINGS[38], ENCRYPTED_STRINGS[65], 126));

            URL url = resolveUrl(attributes, parentUrl);

            if (fileName == null) {
                throw new IndexParserException(decodeString(ENCRYPTED_STRINGS[98], ENCRYPTED_STRINGS[174], 105));
            }

            byte[] fileBody = null;
            if (body != null) {
                // An inline file body is stored decoded with the entry, next to its path and name.
                fileBody = Base64.decode(body.getNodeValue(), Base64.DEFAULT);
            }

            String name = fileName.getNodeValue();

            Entry entry = new Entry(url.getPath(), name, (fileDate == null) ? null : fileDate.getNodeValue(), type, fileBody);
            // The entry is stored before the size is parsed, so a bad size value still leaves the
            // entry in the map while readEntries fails.
            mEntries.put(name, entry);

            Node size = getItemIgnoreCase(attributes, decodeString(ENCRYPTED_STRINGS[98], ENCRYPTED_STRINGS[38], ENCRYPTED_STRINGS[65]));
            if (size != null) {
                mSize += Long.parseLong(size.getNodeValue());
            }
        }
    }

    void updateTargetInfo(String componentId, boolean updated) {
        if (mComponentInfo == null) {
            return;
        }
        // The flag only ever moves from false to true: once any node for a component reports true,
        // later false results keep it true.
        if (mComponentInfo.containsKey(componentId)) {
            IndexUpdater.FlagHolder old = mComponentInfo.get(componentId);
            if (!old.getFlag() && updated) {
                old.setFlag(true);
            }
        } else {
            IndexUpdater.FlagHolder flag = new IndexUpdater.FlagHolder();
            flag.setFlag(updated);
            mComponentInfo.put(componentId, flag);
        }

    }

    private void readEntries(TinyUpdater updater, URL host, String indexName, boolean main_index) throws UpdaterConnectionException, IndexParserException {
        // The signature is checked over these full raw bytes, trailer included, although only the
        // XML part is parsed.
        byte[] raw = downloadIndex(host, indexName);

        try {
            DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = dBuilder.parse(new ByteArrayInputStream(raw, 0, getXMLDataLength(raw)));
            NodeList body = doc.getChildNodes();

            for (int i = 0; i < body.getLength(); i++) {
                Node node = body.item(i);

                if (decodeString(26, ENCRYPTED_STRINGS[29], decodeKey & 0x3c1).equalsIgnoreCase(node.getNodeName())) {
                    // Only the top-level index sets mDate; if the attribute is missing the lookup
                    // returns null, and the resulting exception becomes an IndexParserException.
                    if (main_index) {
                        mDate = INDEX_DATE_FORMAT.parse(getItemIgnoreCase(node.getAttributes(),
                                decodeString(26, ENCRYPTED_STRINGS[18], 308)).getNodeValue());
                    }

                    NodeList updates = node.getChildNodes();
                    int size = updates.getLength();

                    // Registries from this index are added before verification, so the index's own
                    // embedded blobs take part in checking it.
                    readRegistries(node);

                    if (!getSignatureChecker().verifySignature(indexName, raw)) {
                        throw new SignatureException(decodeString(ENCRYPTED_STRINGS[36], -ENCRYPTED_STRINGS[211], ENCRYPTED_STRINGS[240]) + indexName);
                    }

                    for (int x = 0; x < size; x++) {
                        node = updates.item(x);

                        if (decodeString(ENCRYPTED_STRINGS[98], ENCRYPTED_STRINGS[36], 26).equalsIgnoreCase(node.getNodeName()) && node.getAttributes() != null) {
                            NamedNodeMap attributes = node.getAttributes();

                            Node type = getItemIgnoreCase(attributes, decodeString(ENCRYPTED_STRINGS[72], ENCRYPTED_STRINGS[29], ENCRYPTED_STRINGS[73]));
                            // Child nodes without the type attribute are skipped silently and do
                            // not reach the checks.
                            if (type == null) {
                                continue;
                            }

                            boolean[] checkTargetResult = checkEntry(attributes, updater, type.getNodeValue());
                            if (checkTargetResult[CHECK_RESULT]) {
                                // update component info
                                updateTargetInfo(  type.getNodeValue(), checkTargetResult[CHECK_TARGET]);

                                Node nodeType = getItemIgnoreCase(attributes, decodeString(26, ENCRYPTED_STRINGS[18], ENCRYPTED_STRINGS[18] | 0x134));

                                if (nodeType == null) {
                                    throw new IndexParserException(decodeString(decodeKey & 0x5a, ENCRYPTED_STRINGS[187], 276) + type.getNodeValue());
                                }

                                String indexType = nodeType.getNodeValue();

                                if (decodeString(ENCRYPTED_STRINGS[64], ENCRYPTED_STRINGS[65], 204).equalsIgnoreCase(indexType)) {
                                    Node indexPath = getItemIgnoreCase(attributes, decodeString(ENCRYPTED_STRINGS[98], ENCRYPTED_STRINGS[38], 256));
                                    if (indexPath == null) {
                                        throw new IndexParserException(decodeString(decodeKey & 0x5a, -ENCRYPTED_STRINGS[143], 139));
                                    }

                                    URL url = resolveUrl(attributes, host);
                                    // A nested index is resolved relative to this index's URL and
                                    // never sets mDate; its entries and registries go into the
                                    // same shared state.
                                    readEntries(updater, url, indexPath.getNodeValue(), false);
                                } else if (decodeString(-ENCRYPTED_STRINGS[81], ENCRYPTED_STRINGS[65], -ENCRYPTED_STRINGS[165]).equalsIgnoreCase(indexType)) {
                                    // Leaf entries resolve their paths against the URL of the
                                    // index that lists them.
                                    checkAddEntry(attributes, updater, host);
                                } else {
                                    throw new IndexParserException(decodeString(26, ENCRYPTED_STRINGS[174], 207) + indexType);
                                }
                            }
                        }
                    }
                }
            }
        } catch (UpdaterConnectionException e) {
            // Connection failures, including those from nested downloads, pass through unchanged.
            // Everything else, including signature failures and inner IndexParserExceptions, is
            // wrapped once more.
            throw e;
        } catch (Exception e) {
            throw new IndexParserException(e);
        }
    }

    private void readRegistries(Node node) {
        NodeList registryNodes = node.getChildNodes();
        for (int z = 0; z < registryNodes.getLength(); z++) {
            Node regnode = registryNodes.item(z);

            if (decodeString(-ENCRYPTED_STRINGS[4], ENCRYPTED_STRINGS[38], 334).equalsIgnoreCase(regnode.getNodeName()) && regnode.getAttributes() != null) {
                Node data = getItemIgnoreCase(regnode.getAttributes(), decodeString(ENCRYPTED_STRINGS[38], ENCRYPTED_STRINGS[65], 126));
                if (data != null) {
                    byte[] raw = Base64.decode(data.getNodeValue(), Base64.DEFAULT);
                    // Blobs accumulate across calls and are never removed, so nested indexes are
                    // verified with the parent's registries as well.
                    mRegistries.add(raw);

                    if (mChecker != null) {
                        mChecker.close();
                        mChecker = null;
                    }
                }
            }
        }
    }

    /**
     * Can be called repeatedly; a later hash or signature call rebuilds the checker from the
     * stored registries.
     */
    public void close() {
        if (mChecker != null) {
            mChecker.close();
            mChecker = null;
        }
    }

    public boolean verifyAndRemember(String path, InputStream stream) {
        // The path goes into the hash calculation, and the hash is remembered only when the
        // checker recognizes it; nothing is stored on false.
        byte[] hash = getSignatureChecker().calculateHash(path, stream);
        if (!getSignatureChecker().findHash(hash)) return false;

        mHashMap.put(path, hash);
        return true;
    }

    public boolean containsHash(byte[] hash) {
        // A null hash returns false without building the checker.
        return hash != null && getSignatureChecker().findHash(hash);
    }

    /**
     * Returns null for paths that verifyAndRemember never accepted.
     */
    public byte[] findHash(String path) {
        return mHashMap.get(path);
    }

    public Entry get(String componentId) {
        // The lookup key is the file name, as stored by checkAddEntry; a miss yields Entry.EMPTY
        // instead of null.
        Entry entry = mEntries.get(componentId);
        return (entry == null) ? Entry.EMPTY : entry;
    }

    @Override
    public Iterator<Entry> iterator() {
        return mEntries.values().iterator();
    }

    public long getMobileThreatsCount() {
        return mMobileThreatsCount;
    }

    public void setMobileThreatsCount(long mobileThreatsCount) {
        mMobileThreatsCount = mobileThreatsCount;
    }

    public Date getDate() {
        return mDate;
    }

    public long getSize() {
        return mSize;
    }

    public void merge(Index index, Map<String, Entry> cache, boolean ignoreCache) {
        // On a path present in both maps, this index's hash overrides the other's.
        Map<String, byte[]> hashMap = new HashMap<String, byte[]>(index.mHashMap);
        hashMap.putAll(mHashMap);
        mHashMap = hashMap;

        for (Entry newEntry : index) {
            String entryKey = newEntry.getName();

            // A newer entry replaces the current one only when the cache is ignored or has no
            // entry with that name, and only when its date is strictly later. A missing current
            // entry counts as the epoch, so any later date is added, and equal dates keep the
            // current entry. Size, date and registries are not merged.
            if ((ignoreCache || cache.get(entryKey) == null) &&
                    get(entryKey).getDate().before(newEntry.getDate())) {
                mEntries.put(entryKey, newEntry);
            }
        }
    }

    int getXMLDataLength(byte[] data) {
        // the XML data ends before a CR LF ';' sequence followed by ':' or a space
        for (int i = 0; i < data.length - 4; ++i) {
            // The return value is the offset of the CR byte; for example, "<a/>" followed by CR,
            // LF, ';', ' ' and more bytes gives 4, so only "<a/>" is parsed. Without a marker the
            // whole array is parsed.
            if (data[i] == 13 && data[i + 1] == 10 && data[i + 2] == 59 && (data[i + 3] == 58 || data[i + 3] == 32)) {
                return i;
            }
        }

        return data.length;
    }
}
