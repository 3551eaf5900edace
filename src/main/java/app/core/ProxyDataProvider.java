/*
 * Declares a single source from which callers obtain current ProxyData.
 */
package app.core;

import com.norsavia.impl.ProxyData;

public interface ProxyDataProvider {
    ProxyData getProxyData();
}
