package app.core;

/**
 * Base for operations on WearableClient, always built with WearableApis.CLIENT_BUILDER.
 */
abstract class AbstractResultOp<R extends Provider> extends Request2.ClassicEntry<R, WearableClient> {
    public AbstractResultOp(AbstractDelegate delegate) {
        super(WearableApis.CLIENT_BUILDER, delegate);
    }
}
