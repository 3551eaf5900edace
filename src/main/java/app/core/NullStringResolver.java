package app.core;

@Keep
public final class NullStringResolver implements StringResolver {
    @Override
    public String resolve(String key) {
        return null;
    }
}
