/*
 * Final class with no body that only implements TransferApi.
 */
package app.core;

public final class EmptyMarker3 implements TransferApi {
}
