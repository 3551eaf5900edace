/*
 * A mutable box for one value, null until setValue is first called; it has no synchronization.
 */
package app.core;

public class Holder2<T>
{
    private T value;

    public T getValue()
    {
        return value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }
}
