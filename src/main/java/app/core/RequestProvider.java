package app.core;

import com.dorrarex.components.ipm.Request;

/**
 * Provides a request.
 */
public interface RequestProvider {
    /**
     * Gets the request.
     *
     * @return the request
     */
    Request getRequest();
}
