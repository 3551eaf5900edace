package app.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts an Engine to the registry callback by unwrapping each Result3 to its value. Events pass
 * straight through.
 */
class ResultWrapper implements CallbackRegistry.Callback {

    final Engine.ResultListener callback;

    final Engine delegate;

    ResultWrapper(Engine.ResultListener callback, Engine delegate) {
        this.callback = callback;
        this.delegate = delegate;
    }

    @Override
    public boolean sendEvent(int id, int action, Bundle arguments) {
        return delegate.sendEvent(id, action, arguments);
    }

    @Override
    public List<Object> getValues(String text, int id) {
        final List<Result3> results = delegate.getValues(text, id);
        // Holds one output entry per result, in the delegate's order.
        final List<Object> objects = new ArrayList<>();
        for (int i = 0, j = results.size(); i < j; i++) {
            final Result3 result = results.get(i);
            objects.add(result.getValue());
        }
        return objects;
    }

    @Override
    public Object getValue(int id) {
        final Result3 result = delegate.getValue(id);
        // A missing result maps to null instead of being dereferenced.
        return result == null ? null : result.getValue();
    }

    @Override
    public Object getCachedValue(int id) {
        final Result3 result = delegate.getCachedValue(id);
        return result == null ? null : result.getValue();
    }
}
