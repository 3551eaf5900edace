/*
 * Resolves a Request into an array of ContentReference entries; the lookup may fail with
 * IOException.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.Request;

import java.io.IOException;

public interface ContentReferenceSource {
	ContentReference[] resolveReferences(Request request) throws IOException;
}
