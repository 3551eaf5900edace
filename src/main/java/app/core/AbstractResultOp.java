/*
 * Base for wearable requests with result type R, each building its client through
 * WearableApis.CLIENT_BUILDER.
 */
package app.core;

abstract class AbstractResultOp<R extends Result2> extends ApiRequests.Request<R, WearableClient> {
    public AbstractResultOp(AbstractDelegate delegate) {
        super(WearableApis.CLIENT_BUILDER, delegate);
    }
}
