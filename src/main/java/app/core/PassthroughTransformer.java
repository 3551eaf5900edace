package app.core;

@Keep
public final class PassthroughTransformer implements StringTransformer {
    @Override
    public String transform(String str) {
        return str;
    }
}
