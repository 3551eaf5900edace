/*
 * Callback interface that receives one IntPair4 per call.
 */
package app.core;

public interface PairConsumer {
    void accept(IntPair4 intPair4);
}
