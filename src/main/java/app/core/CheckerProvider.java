/*
 * Exposes a KeyChecker in addition to what Named declares.
 */
package app.core;

public interface CheckerProvider extends Named {
   KeyChecker getChecker();
}
