package ae.com.sun.xml.bind.v2.model.annotation;

import jakarta.xml.bind.annotation.XmlNs;
import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;

import java.lang.annotation.Annotation;

/**
 * Stand-in for the package annotation the app builds by hand for the port of the XML binding
 * runtime it carries (see RuntimeInlineAnnotationReader): a schema of the given namespace with
 * the runtime's defaults for the rest.
 */
public class XmlSchemaMine implements XmlSchema {
    private final String namespace;

    public XmlSchemaMine(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public XmlNs[] xmlns() {
        return new XmlNs[0];
    }

    @Override
    public String namespace() {
        return this.namespace;
    }

    @Override
    public XmlNsForm elementFormDefault() {
        return XmlNsForm.UNSET;
    }

    @Override
    public XmlNsForm attributeFormDefault() {
        return XmlNsForm.UNSET;
    }

    @Override
    public String location() {
        return NO_LOCATION;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return XmlSchema.class;
    }
}
