package app.core;

public class SystemNativeLoader implements NativeLibrary.NativeLoader {

    /**
     * Always returns null for this loader.
     */
    @Override
    public String getLibraryName() {
        return null;
    }

    @Override
    public void loadLibrary(final String libName) {
        // Throws UnsatisfiedLinkError when the platform cannot find the library under that name.
        System.loadLibrary(libName);
    }
}
