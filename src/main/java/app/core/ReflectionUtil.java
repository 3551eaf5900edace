package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressWarnings({"unchecked", "rawtypes", "PointlessBitwiseExpression"})
public final class ReflectionUtil {

    private static final byte[] stringBytes = {38, 6, 122, 22, 1, -22, 2, -15, -18, -17, -66, 24, -58, 67, -11, -7, -25, -19, -16, -11, -2, -19};
    private static int seed = 198;
    // Misses are stored too, as -1, so each name goes through reflection at most once and a field
    // that appears later is not seen for that name.
    private static final HashMap<String, Integer> cache = new HashMap();

    private static void ignoreException(final Exception e) {

    }

    // Returns null when the class or field cannot be found or the read fails; those exceptions are
    // dropped.
    public static Object getStaticFieldValue(final String clazz, final String field) {
        Object value = null;
        final Field f = findField(clazz, field);
        if (f != null) {
            try {
                value = f.get(null);
            } catch (final IllegalArgumentException e) {
                ignoreException(e);
            } catch (final IllegalAccessException e) {
                ignoreException(e);
            }
        }
        return value;
    }

    // Returns -1 when the field is missing or holds null; the result is cached either way.
    public static int getConstant(final String name) {

        int result = -1;
        if (cache.containsKey(name)) {
            result = cache.get(name);
        } else {
            // getIntArray builds the class name from the same arguments, so both methods read
            // fields of the same class; change them together.
            int off = -stringBytes[4];
            int length = off + 1;
            final Object value = getStaticFieldValue(decodeString(off, length, length).intern(), name);
            if (value != null) {
                result = (int) value;
            }
            cache.put(name, result);
        }
        return result;
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int offset, int start, int size) {
        byte[] byteStr = ReflectionUtil.stringBytes;
        int value = 97 - start * 2;
        int charInd = 0;
        int byteInd = offset + 4;
        // Output length is 19 - 2 * size, e.g. size 3 gives 13 bytes; each next byte adds the
        // table entry plus 12 to the previous value.
        int arrSize = 19 - size * 2;
        byte[] out = new byte[arrSize];
        if (byteStr == null) {
            value = arrSize + byteInd + 12;
        }

        while (true) {
            out[charInd++] = (byte) value;
            if (charInd == arrSize) {
                // The hibyte constructor maps each byte to a char in U+0000..U+00FF without a
                // charset.
                return new String(out, 0);
            }
            byteInd++;
            value = value + byteStr[byteInd] + 12;
        }
    }

    // getDeclaredMethod only sees methods declared on the runtime class of o itself, not inherited
    // ones.
    private static Method findMethod(final Object o, final String methodStringBytes, final Class... parameterTypes) {
        final String className = o.getClass().getName();
        return findMethodByClass(className, methodStringBytes, parameterTypes);
    }

    private static Method findMethodByClass(final String clazz, final String methodStringBytes, final Class... parameterTypes) {
        Method method = null;
        try {
            method = Class.forName(clazz).getDeclaredMethod(methodStringBytes, parameterTypes);
            if (method != null) {
                method.setAccessible(true);
            }
        } catch (final ClassNotFoundException e) {
            ignoreException(e);
        } catch (final NoSuchMethodException e) {
            ignoreException(e);
        }
        return method;
    }

    // Only fields declared directly on the named class are found, not those of superclasses.
    private static Field findField(final String clazz, final String field) {
        Field f = null;
        try {
            final Class<?> c = Class.forName(clazz);
            f = c.getDeclaredField(field);
            f.setAccessible(true);
        } catch (final ClassNotFoundException e) {
            ignoreException(e);
        } catch (final NoSuchFieldException e) {
            ignoreException(e);
        }
        return f;
    }

    // Null means failure, a null return or a void method alike; exceptions thrown by the target
    // are dropped.
    public static Object invokeMethod(final Object o, final String methodName, final Class[] classParams, final Object... params) {
        Object result = null;
        final Method m = findMethod(o, methodName, classParams);
        if (m != null) {
            try {
                result = m.invoke(o, params);
            } catch (final IllegalArgumentException e) {
                ignoreException(e);
            } catch (final IllegalAccessException e) {
                ignoreException(e);
            } catch (final InvocationTargetException e) {
                ignoreException(e);
            }
        }
        return result;
    }

    // Returns the field's own array, so writes to it change the static field; a missing or null
    // field gives an empty array.
    public static int[] getIntArray(final String fieldName) {
        int off = -stringBytes[4];
        int length = off + 1;
        final Object value = getStaticFieldValue(decodeString(off, length, length).intern(), fieldName);
        if (value != null) {
            return (int[]) value;
        }
        return new int[0];
    }
}
