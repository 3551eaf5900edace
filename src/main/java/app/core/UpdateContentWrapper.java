package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.xml.ContentFileType;
import com.dorrarex.components.ipm.xml.UpdateContentSettingsType;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The wrapper we use to operate UpdateContentSettings.
 */
public class UpdateContentWrapper implements ContentReadyListener {
    private static final byte[] encodedName = {45, 102, 97, -107, -19, 4, -30, -62, 63, -22, -12};

    private static int decodeState = 144;

    private UpdateContentSettingsType settings;

    /**
     * Whether the content was applied.
     */
    private boolean applied;

    /**
     * Initializes a new instance of the <see cref="UpdateContentWrapper"/> class.
     *
     * @param settings the settings
     */
    public UpdateContentWrapper(UpdateContentSettingsType settings) {
        this.settings = settings;

        // Ids are kept lowercased, so getDestinationId returns lowercase whatever case the xml
        // used.
        this.settings.setId(settings.getId().toLowerCase());
        this.settings.setDestinationContentId(settings.getDestinationContentId().toLowerCase());

        normalizePaths();
    }

    /**
     * Corrects path separators if the xml uses the wrong ones.
     */
    private void normalizePaths() {
        // On a backslash platform paths stay as written; elsewhere backslashes become the local
        // separator, so res\a.png becomes res/a.png.
        if (File.separatorChar != '\\') {
            // normalize file paths in case the xml is not in the same format as this platform.
            String uri = settings.getReplaceContentMetaFileUri();
            if (uri != null) {
                settings.setReplaceContentMetaFileUri(uri.replace('\\', File.separatorChar));
            }

            List<ContentFileType> files = settings.getReplaceContentFile();
            if (files != null) {
                for (ContentFileType file : files) {
                    String dest = file.getDestinationFileUri();
                    if (dest != null) {
                        file.setDestinationFileUri(dest.replace('\\', File.separatorChar));
                    }

                    String src = file.getSourceFileUri();
                    if (src != null) {
                        file.setSourceFileUri(src.replace('\\', File.separatorChar));
                    }
                }
            }
        }
    }

    /**
     * Gets destination id.
     *
     * @return the destination id
     */
    public String getDestinationId() {
        return settings.getDestinationContentId();
    }

    /**
     * Gets a value indicating whether the content was applied.
     *
     * @return the is applied
     */
    public boolean isApplied() {
        return applied;
    }

    /**
     * Copies files.
     *
     * @param src  the src
     * @param dest the dest
     * @return whether the content was applied
     */
    public boolean copyContent(String src, String dest) {
        String uri = settings.getReplaceContentMetaFileUri();
        // The meta file is copied only when both sides already have one and the source lies inside
        // src; the target name inside dest is fixed.
        if (uri != null) {
            File srcFile = new File(src, uri);
            File destMetaFile = new File(dest, decodeText(0, 0, 0).intern());
            boolean srcExists = srcFile.exists();
            boolean destExists = destMetaFile.exists();
            if (srcExists && destExists && isInside(new File(src), srcFile)) {
                applied = copyFile(srcFile, destMetaFile);
            }
        }

        // applied becomes true only through the meta copy above and carries over from earlier
        // calls; each file copy can only keep or clear it, and a missing source file leaves it
        // unchanged.
        for (ContentFileType file : settings.getReplaceContentFile()) {
            File srcFile = new File(src, file.getSourceFileUri());
            if (srcFile.exists()) {
                File destFile = new File(dest, file.getDestinationFileUri());
                // Both paths must lie inside their base directories before anything is written.
                applied &= isInside(new File(src), srcFile)
                        && isInside(new File(dest), destFile)
                        && copyFile(srcFile, destFile);
            }
        }

        return applied;
    }

    /**
     * Reports this content type to the listener.
     *
     * @param listener the listener
     */
    @Override
    public void onReady(ResultCallback listener) {
        listener.onWarning(ContentReference.ContentType.UPDATE_CONTENT_SETTINGS.toString());
    }

    /**
     * Copies a file, creates the directory, if doesn't exist.
     *
     * @param src  the src
     * @param dest the dest
     * @return true, if file was copied with no error.
     */
    private static boolean copyFile(File src, File dest) {
        boolean c = true;
        try {
            // Missing parent directories are created first; any IOException yields false instead
            // of propagating.
            dest.getParentFile().mkdirs();
            FileUtils.copyFile(src, dest);
        } catch (IOException e) {
            c = false;
        }

        return c;
    }

    /**
     * Checks whether a file lies within the given base directory.
     *
     * @param base the base directory
     * @param file the file
     * @return true, if the file is inside the base directory
     */
    private static boolean isInside(File base, File file) {
        try {
            // Canonical paths resolve .. segments and symbolic links before the prefix check.
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator keeps /data/a from matching /data/ab/x.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    private static String decodeText(int seed, int base, int start) {
        int d = 109 + base * 4;
        int j = 3 - seed * 3;
        int k = 0;
        byte[] b = encodedName;
        byte[] a = new byte[8 - start * 3];
        int l = a.length - 1;

        if (b == null) {
            d = j + d + 11;
        }

        while (true) {
            j++;

            a[k] = (byte) d;
            if (k == l) {
                break;
            }

            byte b1 = b[j];
            k++;
            d = d + b1 + 11;
        }

        return new String(a, 0);
    }
}
