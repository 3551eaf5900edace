/*
 * Keeps a process-wide list of URL exclusions, each compiled to a case-insensitive pattern, and
 * persists it as one serialized Vector in the app's private storage. getInstance builds the single
 * instance on first use and loads the file; later calls ignore their Context. Every instance
 * method is synchronized, so edits and lookups from different threads do not interleave. Edits
 * stay in memory until save writes the whole list back.
 */
package com.dorrarex.components.urlfilter;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.SerializedFiles;

public final class ExclusionList {
    private static final byte[] encodedBytes = {96, -2, -50, 1, -13, 3, 23, -17, 13, -58, 58, 1, 23};
    private static int storageKey = 114;
    private static ExclusionList instance;
    private Context context;
    private Vector<Exclusion> exclusions;


    private ExclusionList(Context context) {
        this.context = context;
        load();
    }

    /**
     * Context.getDir with mode 0 returns, creating it if needed, a directory inside the app's
     * private data; the file name inside it comes from decode.
     */
    private File getStorageFile() {
        int index;
        return new File(context.getDir("", 0), decode(index = (encodedBytes[3]-1), index, index).intern());
    }

    public static synchronized ExclusionList getInstance(Context context ) {
        if ( instance == null )
            instance = new ExclusionList( context );
        return instance;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        int value = 119 - (valueSeed * 4);
        int pos = 0;
        byte[] table = encodedBytes;
        int length = 10 - (lengthSeed * 2);
        int index = 3 - (indexSeed * 3);
        byte[] out = new byte[length];
        if (table == null) {
            value = index + length - 4;
        }
        while (true) {
            int current = pos;
            index++;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            value = value + table[index] - 4;
        }
    }

    public synchronized void save() {
        SerializedFiles.writeObject(getStorageFile(), exclusions);
    }

    /**
     * Clears memory only; the stored file keeps the old list until save is called.
     */
    public synchronized void clear() {
        this.exclusions.removeAllElements();
    }

    /**
     * Vector.remove throws ArrayIndexOutOfBoundsException for a position outside 0 to size minus
     * 1.
     */
    public synchronized void removeAt( int pos ) {
        exclusions.remove( pos );
    }

    /**
     * Linear scan that stops at the first exclusion whose pattern matches the whole URL.
     */
    public synchronized boolean isExcluded( String url ) {
        int length = exclusions.size();

        for ( int i = 0; i < length; i++ )
            if ( ( exclusions.elementAt( i ) ).matches( url ) )
                return true;

        return false;
    }

    public synchronized int size() {
        return exclusions.size();
    }

    public synchronized Exclusion get( int index ) {
        return exclusions.elementAt( index );
    }

    /**
     * Adds an exclusion
     * @param url the exlusion to add
     * @return true if the exclusion was added, false - if not
     */
    public synchronized boolean add( String url ) {
        // Rejects a URL that any existing pattern already matches, not only an exact copy of a
        // stored URL; the lock is reentrant, so the nested isExcluded call does not block.
        if ( !isExcluded( url ) )
            return exclusions.add(new Exclusion( url ) );

        return false;
    }

    public synchronized void load() {
        // A null result becomes an empty list, so exclusions is not null after load returns.
        exclusions = (Vector<Exclusion>) SerializedFiles.readObject( getStorageFile() );

        if ( exclusions == null )
            exclusions = new Vector<Exclusion>();
    }


    /**
     * Serializable so the list can be written whole; it stores the raw URL, a display name and the
     * compiled Pattern, which is itself Serializable.
     */
    public static class Exclusion implements Serializable {

        private static final byte[] encodedBytes = {113,-36,43,49,-12,17,-12,34,-8,-33,-19,-11,-8,-11,-13,-6,-57,38,-7,-28,-41,38,-16,-8,-24,-12,-8,42,-1,-12,42,-64,-39,64,-27,-1,-12,-6,-34,-40,-15,24,-18,5,-58,39,-33,17,-1,-12,38,34};
        private static int seed = 126;
        private static final String DEFAULT_SCHEME = "http://";
        private static final String SCHEME_DELIMETER = "://";
        private static final int MIN_SCHEME_DELIMETER_POS = 3; // minimum position that scheme delimeter can have

        private static final long serialVersionUID = -4197219835740844103L;

        private final String mUrl;
        private final String mName;

        // Rebuilds a string from the encoded byte table.
        private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
            int index = 50 - indexSeed;
            int length = 18 - lengthSeed;
            int value = valueSeed + 40;
            int pos = 0;
            byte[] table = encodedBytes;
            byte[] out = new byte[length];

            int last = length - 1;
            if (table == null) {
                value = value + -index - 12;
            }
            while (true) {
                int next = index + 1;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0).intern();
                }
                index = next;
                pos++;
                value = ((-table[index]) + value) - 12;
            }
        }

        private final Pattern mPattern;

        public Exclusion( String url ) {
            mUrl = url;
            String name;

            try {
                URL u;

                // When the URL lacks the decoded delimiter, a decoded prefix is prepended before
                // parsing; otherwise the URL is parsed as given.
                if (!url.contains(decode(-encodedBytes[40],-encodedBytes[40]>>>2,-encodedBytes[42])))
                    u = new URL(decode(-encodedBytes[11],-encodedBytes[34],encodedBytes[33]) + url);
                else
                    u = new URL( url );

                String host =  u.getHost();

                // The display name is the host with every match of a decoded regex removed; if
                // parsing fails, the raw URL serves as the name instead.
                name = host.replaceAll(decode(-encodedBytes[4],seed&0xa0,-encodedBytes[18]), "");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                name = url;
            }

            mName = name;
            mPattern = buildRegEx(url);
        }

        private static Pattern buildRegEx( String url ){
            // Two decoded regex rewrites run on the whole URL before the wildcard handling below.
            url = url.replaceAll( decode(-encodedBytes[22],-encodedBytes[22]>>>2,encodedBytes.length), decode(-encodedBytes[40],-encodedBytes[40]|32,encodedBytes.length) );
            url = url.replaceAll( decode(-encodedBytes[22],encodedBytes[28]+1,encodedBytes.length), decode(-encodedBytes[40],45,encodedBytes.length));

            boolean containsStar;

            // Both this suffix branch and the plain star branch rewrite only the first match and
            // set containsStar, which later skips appending the decoded suffix.
            if (url.endsWith(decode(-encodedBytes[22],-encodedBytes[9],-encodedBytes[18]))) {
                url = url.replaceFirst( decode(-encodedBytes[40],encodedBytes[7]+1,-encodedBytes[18]), Matcher.quoteReplacement(decode(-encodedBytes[11],-encodedBytes[20],encodedBytes[28]+1)));
                containsStar = true;
            }
            else
                if (url.indexOf('*') != -1) {
                    containsStar = true;
                    url = url.replaceFirst(decode(-encodedBytes[22],-encodedBytes[28],encodedBytes.length), decode(-encodedBytes[40],encodedBytes[2],-encodedBytes[15]));
                }
                else {
                    containsStar = false;
                }

            StringBuffer sb = new StringBuffer( url );
            // The prefix depends on where the same delimiter tested in the constructor appears:
            // absence gives -1, and positions 0 to 2 also fall below MIN_SCHEME_DELIMETER_POS, so
            // only a delimiter at position 3 or later selects the second prefix.
            if (url.indexOf(decode(-encodedBytes[40],-encodedBytes[40]>>>2,-encodedBytes[42])) < MIN_SCHEME_DELIMETER_POS )
                sb.insert( 0 , decode(1+encodedBytes[28],(1+encodedBytes[28])|21,seed&183) );
            else
                sb.insert(0 , decode(encodedBytes[5],-encodedBytes[20],seed&183));

            if ( !containsStar )
                sb.append( decode(-encodedBytes[11],-encodedBytes[20],encodedBytes[28]+1) );

            // Combined with matches(), CASE_INSENSITIVE means the whole URL must fit the pattern,
            // ignoring letter case.
            return Pattern.compile( sb.toString(), Pattern.CASE_INSENSITIVE );
        }

        public String getHost() {
            return mName;
        }


        public String getName() {
            return mName;
        }

        public String getUrl() {
            return mUrl;
        }

        public boolean matches( String url ) {
            return mPattern.matcher( url ).matches();
        }
    }

}
