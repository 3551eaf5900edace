package unnamed;

/**
 * Finds a class of the app by name.
 */
public final class DexLoader10 {
    private DexLoader10() {
    }

    /**
     * Throws IllegalStateException, unchecked, when the app does not hold the class.
     */
    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No class " + name, e);
        }
    }
}
