/*
 * Contract for checking a token string and exposing a key.
 */
package app.core;

public abstract interface LicenseToken {

    public abstract boolean verify(String tokenString);

    public abstract String getKey();

}
