package app.core;

import com.evvania.ucp.UcpRegisterPurchaseErrorType;

/**
 * Holder for a UCP purchase error type and an accompanying value.
 */
public class UcpPurchaseErrorResult extends AbstractHolder<Integer, UcpRegisterPurchaseErrorType> {

    /**
     * Creates the result.
     *
     * @param purchaseErrorType UCP purchase error type.
     * @param errorDescription The accompanying value.
     */
    public UcpPurchaseErrorResult(UcpRegisterPurchaseErrorType purchaseErrorType, Object errorDescription) {
        // The integer key is always 0; the error type and value are passed through unchanged.
        super(0, purchaseErrorType, errorDescription);
    }
}
