package ae.com.sun.xml.bind.v2.model.annotation;

import jakarta.xml.bind.annotation.XmlSchema;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the one call the app makes on the annotation reader of its own build of the XML
 * binding runtime (a port for phones, which lose package annotations; no registry serves it).
 * The app hands the package annotation of its customization classes in here; the served runtime
 * that does the binding on this machine reads the same namespace (the default, "") by itself, so
 * the annotation is only kept for the package.
 */
public final class RuntimeInlineAnnotationReader {
    private static final Map<Package, XmlSchema> PACKAGE_ANNOTATIONS = new ConcurrentHashMap<>();

    private RuntimeInlineAnnotationReader() {
    }

    public static void cachePackageAnnotation(Package pkg, XmlSchema schema) {
        PACKAGE_ANNOTATIONS.put(pkg, schema);
    }

    public static XmlSchema getPackageAnnotation(Package pkg) {
        return PACKAGE_ANNOTATIONS.get(pkg);
    }
}
