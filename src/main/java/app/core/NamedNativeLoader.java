package app.core;

import java.io.File;

/**
 * Loads the SDK's native libraries from the folder it was given (NativeLibrary.init), instead of
 * the application's own native library folder.
 */
public class NamedNativeLoader implements NativeLibrary.NativeLoader {
    private final String libraryDir;

    public NamedNativeLoader(String libraryDir) {
        this.libraryDir = libraryDir;
    }

    @Override
    public String getLibraryName() {
        return libraryDir;
    }

    @Override
    public void loadLibrary(String libName) {
        System.load(new File(libraryDir, System.mapLibraryName(libName)).getAbsolutePath());
    }
}
