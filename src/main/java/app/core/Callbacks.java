/*
 * Callback shapes used by Deferred: one that receives a result, one with no argument, and a
 * do-nothing implementation of the latter.
 */
package app.core;

public interface Callbacks<T>
{
    public static interface ResultCallback<T>
    {
        void onResult(T result);
    }

    public static interface Callback
    {
        void execute();
    }

    public static class EmptyCallback implements Callback
    {
        @Override
        public void execute()
        {
            // noop
        }
    }
}
