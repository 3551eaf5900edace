package app.core;

import android.app.Activity;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class WindowCallbackProxy implements InvocationHandler {

    private static final byte[] encodedName = {46, -55, 112, -126, 3, -19, 22, 9, -6, 15, 12, -45, 45, -8, 22, 2, -44, 41, -3, 17, -3, 2, 3};

    private static int keySeed = 232;

    private final WeakReference<Activity> activityRef;
    private final WeakReference<FocusListener> listenerRef;
    private final Method focusMethod;

    interface FocusListener {
        void onFocusChanged(Activity activity, boolean hasFocus);
    }

    private WindowCallbackProxy(Activity activity, FocusListener listener)
            throws NoSuchMethodException {
        activityRef = new WeakReference<>(activity);
        listenerRef = new WeakReference<>(listener);
        // getMethod throws NoSuchMethodException when no public method of that name takes one
        // boolean; installCallback passes it on to startWatching.
        focusMethod = Window.Callback.class.getMethod(
                decodeString(0,0,0).intern(), boolean.class);
    }

    private FocusListener getListener() {
        return listenerRef.get();
    }

    private Activity getActivity() {
        return activityRef.get();
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int keyOffset, int lengthFactor, int startSeed) {
        // Starts reading at index startSeed × 2 + 4, with a buffer of lengthFactor × 3 + 20 bytes;
        // each next byte adds the table byte minus 4 to the key.
        int position = startSeed * 2 + 4;
        int bufferSize = lengthFactor * 3 + 20;
        byte[] encoded = encodedName;
        int key = 111 - keyOffset * 4;
        int index = -1;
        byte[] buffer = new byte[bufferSize];
        int last = bufferSize - 1;
        if (encoded == null) {
            key = last + position++ - 4;
        }

        while (true) {
            index++;
            buffer[index] = (byte) key;
            if (index == last) {
                return new String(buffer, 0);
            }
            byte val = encoded[position];
            position++;
            key = key + val - 4;
        }

    }

    /**
     * Sets the activity itself as callback, not whatever callback was there before
     * installCallback.
     */
    static void clearCallback(Activity activity) {
        // Hand window events back to the activity itself.
        activity.getWindow().setCallback(activity);
    }

    static void installCallback(Activity activity,
                                FocusListener listener) throws NoSuchMethodException{
        // The proxy uses the activity's class loader and implements only Window.Callback.
        Window.Callback wrapped = (Window.Callback) Proxy.newProxyInstance(
                activity.getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class},
                new WindowCallbackProxy(activity, listener));
        activity.getWindow().setCallback(wrapped);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        Activity activity = getActivity();
        // After the activity is collected, calls return null without being forwarded.
        if (activity == null) {
            return null;
        }
        // The listener hears of the focus change before the activity's own handler runs.
        if (method.equals(focusMethod)) {
            FocusListener listener = getListener();
            if (listener != null) {
                listener.onFocusChanged(activity, (Boolean) args[0]);
            }
        }
        // Works because Activity implements Window.Callback; an exception from the activity comes
        // out wrapped in InvocationTargetException.
        return method.invoke(activity, args);
    }
}
