/*
 * Layers a local HandleTable over a parent table. Lookups by HandleInfo go to the parent for owned
 * infos and to the local table otherwise, while lookups by handle try the local table first and
 * fall back to the parent.
 */
package app.core;

public class FallbackRouter extends HandleTable {

    private HandleTable parent;

    public FallbackRouter(HandleTable handleInfoMap) {
        super();
        parent = handleInfoMap;
    }

    @Override
    public Cancelable findHandle(HandleInfo handleInfo) {
        if (handleInfo.owned) {
            return parent.findHandle(handleInfo);
        }
        return super.findHandle(handleInfo);
    }

    @Override
    public HandleInfo findInfo(Cancelable handle) {
        HandleInfo handleInfo = super.findInfo(handle);
        if (handleInfo == null) {
            handleInfo = parent.findInfo(handle);
        }
        return handleInfo;
    }
}
