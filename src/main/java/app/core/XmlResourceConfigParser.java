/*
 * Loads a compiled XML resource by id and turns its elements into a ConfigSource through a
 * Listener. parseXml walks the start tags and, for four recognised tag names, reads a name
 * attribute and the element text and passes them on as a string, text, boolean or int entry; other
 * tags are skipped. build is called even when parsing stops early on an error, and a missing
 * resource is logged and yields null.
 */
package app.core;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

abstract class XmlResourceConfigParser<T extends ConfigSource> extends BaseTask
{
    private static final byte[] ENCODED = { 38, 6, 122, 22, -44, 1, 4, -2, 83, -79, 16, -16, 0, 11, -4, 8, 72, -83, 3, 18, -1, -7, 7, -12, 83, -66, -11, 2, 9, -2, 3, -13, 4, 18, -18, 12, -5, 2, 79, -69, -2, -2, 8, -4, -5, 16, -1, 3, -12, 0, 3, 10, -4, 8, -44, 1, 4, -2, 83, -79, 16, -16, 0, 11, -4, 8, 72, -72, -4, -5, 85, -66, -11, 2, 9, -2, 3, -13, 4, 18, -18, 12, -5, 2, 79, -85, 22, -10, -8, 17, -4, 9, -5, 12, -18, 16, 62, 0, 10, -66, 3, -10, 1, 8, 2, 69, -86, 15, -10, 13, 73, -84, 8, 4, -2, 0, -7, 10, 79, -81, 14, -13, 5, -5, 4, 16, -1, 29, -26, 14, -11, 9, 17, -14, 14, 1, -8, 1, 14, -11, 9, -44, 1, 4, -2, 83, -79, 16, -16, 0, 11, -4, 8, 72, -65, -12, 1, 4, 77, -66, -11, 2, 9, -2, 3, -13, 4, 18, -18, 12, -5, 2, 79, -85, 22, -10, -8, 17, -12, 1, 4 };
    private static int seed = 100;
    /**
     * Receives every accepted entry and builds the final result at the end of parseXml.
     */
    Listener<T> listener;
    
    public XmlResourceConfigParser(final HostContext appContext, final Listener<T> listener) {
        super(appContext);
        this.listener = listener;
    }
    
    // Rebuilds a string from the delta-encoded table
    private static String decode(int start, final int lengthBase, int index) {
        // The first character is 115 - start; each later one subtracts the next table byte and
        // adds 1. The cursor moves forward by four and once more before the first read, so reading
        // begins at index + 5, and lengthBase + 4 characters are produced.
        start = 115 - start;
        index += 4;
        final int length = lengthBase + 4;
        int position = 0;
        final byte[] table = XmlResourceConfigParser.ENCODED;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int value = start;
        if (table == null) {
            value = index + -last + 1;
        }
        while (true) {
            array[position] = (byte)value;
            final int next = position + 1;
            ++index;
            if (position == last) {
                break;
            }
            value = value + -table[index] + 1;
            position = next;
        }
        return new String(array, 0).intern();
    }
    
    // Walks the start tags of the resource and hands each typed entry to the listener
    private T parseXml(final XmlResourceParser parser) {
        try {
            // Advances past the initial START_DOCUMENT event before the loop starts looking for
            // start tags.
            parser.next();
            // 1 is END_DOCUMENT, 2 is START_TAG
            for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                if (parser.getEventType() == 2) {
                    final String tag = parser.getName().toLowerCase();
                    if (tag.equals(decode(ENCODED[12], ENCODED[1], ENCODED[1] | 0x79))) {
                        final String name = parser.getAttributeValue(null, decode(ENCODED[122], ENCODED[12], ENCODED[12] | 0x7c));
                        // nextText moves the parser to the element's end tag, so the loop's next
                        // call continues after this element.
                        final String value = parser.nextText().trim();
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                            this.listener.putString(name, value);
                        }
                    }
                    else if (tag.equals(decode(ENCODED[12], ENCODED[27], -ENCODED[4]))) {
                        final String name = parser.getAttributeValue(null, decode(ENCODED[122], ENCODED[12], ENCODED[12] | 0x7c));
                        final String value = parser.nextText().trim();
                        // Unlike the other kinds, text entries are passed on with empty element
                        // text; only the name must be non-empty.
                        if (!TextUtils.isEmpty(name) && value != null) {
                            this.listener.putText(name, value);
                        }
                    }
                    else if (tag.equals(decode(ENCODED[89], ENCODED[12], ENCODED[12] | 0xad))) {
                        final String name = parser.getAttributeValue(null, decode(ENCODED[122], ENCODED[12], ENCODED[12] | 0x7c));
                        final String value = parser.nextText().trim();
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                            try {
                                // Boolean.parseBoolean yields true only for "true" in any letter
                                // case; any other text, such as "yes" or "1", becomes false.
                                final boolean parsed = Boolean.parseBoolean(value);
                                this.listener.putBoolean(name, parsed);
                            }
                            catch (NumberFormatException ex) {
                                this.logParseError(decode(46, 34, 136), value, ex);
                            }
                        }
                    }
                    else if (tag.equals(decode(ENCODED[51], ENCODED[18], ENCODED[0]))) {
                        final String name = parser.getAttributeValue(null, decode(ENCODED[122], ENCODED[12], ENCODED[12] | 0x7c));
                        final String value = parser.nextText().trim();
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                            try {
                                // A value such as "42" becomes 42; text like "4.2" or a number
                                // outside the int range throws, the raw value is logged, the entry
                                // is skipped and parsing goes on.
                                final int parsed = Integer.parseInt(value);
                                this.listener.putInt(name, parsed);
                            }
                            catch (NumberFormatException ex) {
                                this.logParseError(decode(46, 33, 49), value, ex);
                            }
                        }
                    }
                }
            }
        }
        catch (XmlPullParserException ex) {
            // A malformed document or read failure ends the walk; entries gathered so far are
            // still built and returned below.
            this.logError(decode(46, 36, ENCODED[20]), ex);
        }
        catch (IOException ex) {
            this.logError(decode(46, 36, ENCODED[20]), ex);
        }
        return this.listener.build();
    }
    
    /**
     * Returns the built config for resource id n, or null when no XML resource has that id; the
     * parser is closed in finally whether parsing returns or throws.
     */
    public T parseResource(final int n) {
        try {
            final XmlResourceParser parser = this.getAppContext().getContext().getResources().getXml(n);
            try {
                return this.parseXml(parser);
            }
            finally {
                parser.close();
            }
        }
        catch (Resources.NotFoundException ex) {
            this.logWarning(decode(ENCODED[51], XmlResourceConfigParser.seed & 0xbf, ENCODED[70]), ex);
            return null;
        }
    }
    
    /**
     * Collects typed name/value entries from the parser; build is called once at the end of each
     * parse to produce the result.
     */
    public interface Listener<U extends ConfigSource>
    {
        U build();
        
        void putBoolean(final String p0, final boolean p1);
        
        void putInt(final String p0, final int p1);
        
        void putString(final String p0, final String p1);
        
        void putText(final String p0, final String p1);
    }
}
