/*
 * StringTransform whose transform ignores group and returns key unchanged.
 */
package app.core;

final class PassthroughResolver extends StringTransform {

    @Override
    public String transform(final String group, final String key) {
        return key;
    }
}
