package app.core;

public class FallbackRouter extends StreamRegistry {

    private StreamRegistry parent;

    public FallbackRouter(StreamRegistry handleInfoMap) {
        super();
        parent = handleInfoMap;
    }

    @Override
    public Cancelable findHandle(StreamKey handleInfo) {
        if (handleInfo.owned) {
            return parent.findHandle(handleInfo);
        }
        return super.findHandle(handleInfo);
    }

    @Override
    public StreamKey findInfo(Cancelable handle) {
        StreamKey handleInfo = super.findInfo(handle);
        if (handleInfo == null) {
            handleInfo = parent.findInfo(handle);
        }
        return handleInfo;
    }
}
