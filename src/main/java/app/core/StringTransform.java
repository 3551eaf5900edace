package app.core;

/** Maps a key of a group to the string that stands for it. */
abstract class StringTransform {
    public abstract String transform(String group, String key);
}
