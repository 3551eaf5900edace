package app.core;

import com.norsavia.SdkInitEvent;

/**
 * Callback that receives an SdkInitEvent when the SDK initializes.
 */
public interface InitListener {
    void onSdkInit(SdkInitEvent sdkInitEvent);
}
