package app.core;

import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;
import javax.activation.UnsupportedDataTypeException;

import myjava.awt.datatransfer.DataFlavor;
import myjava.awt.datatransfer.UnsupportedFlavorException;

/**
 * Default implementation of <code>ContentConverter</code>. It offers a single
 * <code>DataFlavor</code>, whose humanPresentableName and mime-type are set to
 * the content type of the provided data source, and supports this single
 * flavor only.
 * <br>
 * If a <code>ContentConverter</code> object is provided, it redirects all
 * calls to this object.
 */
public class DefaultContentConverter implements ContentConverter {

    private DataSource source = null;
    private DataFlavor[] flavors = null;
    private ContentConverter delegate = null;

    /**
     * Create a new ContentConverter instance, using the provided DataSource.
     * An optional delegate converter may also be provided.
     */
    public DefaultContentConverter(ContentConverter delegate, DataSource source) {
        this.source = source;
        this.delegate = delegate;
    }

    /**
     * Returns the supported flavors; they are computed on the first call.
     */
    @Override
    public DataFlavor[] getFlavors() {
        // The array is computed once, and the same instance is returned afterward, so changes by a
        // caller are seen by later calls. A delegate's array is kept as is.
        if (flavors == null) {
            if (delegate != null) {
                flavors = delegate.getFlavors();
            } else {
                flavors = new DataFlavor[1];
                // The content type is used as both the MIME type and the presentable name.
                flavors[0] = new ActivationDataFlavor(source.getContentType(),
                        source.getContentType());
            }
        }
        return flavors;
    }

    @Override
    public Object getContent(DataFlavor flavor, DataSource source)
            throws IOException, UnsupportedFlavorException {
        if (delegate != null) {
            // getContent reads the source argument, not the source field.
            return delegate.getContent(flavor, source);
        } else {
            // Only the single cached flavor is accepted; any other flavor throws.
            if (flavor.equals(getFlavors()[0])) {
                return source.getInputStream();
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }
    }

    @Override
    public void writeContent(Object obj, String mimeType, OutputStream os)
            throws IOException {
        // Without a delegate, writing always fails. The message ends with the content type of the
        // source field.
        if (delegate == null) {
            int seed = nameBytes[4] - 1;
            throw new UnsupportedDataTypeException(
                    decode(seed, seed, seed).intern() + source.getContentType());
        } else {
            delegate.writeContent(obj, mimeType, os);
        }
    }

    /**
     * length is 24 - 4 * lengthSeed, and each byte adds the next table entry with no offset.
     */
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] table = nameBytes;
        int pos = 0;
        int length = 24 - lengthSeed * 4;
        int index = indexSeed * 2 + 4;
        int value = 110 - valueSeed * 3;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + index;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value += table[index];
            index++;
        }
    }

    private static final byte[] nameBytes = new byte[]{
            27,  117, 88,  -57,    1, -79, 36,  -1,         5, -40, 70,  9,
            3,   -82, 67,  12,    -1,   6,   -15,        9,      6, -84, 84,
            5,   -9,  -11, -69
    };
    private static int nameSeed = 173;

}
