/*
 * Declares one method that turns an int flag into a String.
 */
package app.core;

public interface StringDecoder{
    public String decodeString (int flag);
}
