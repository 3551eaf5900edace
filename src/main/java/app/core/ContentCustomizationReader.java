package app.core;

import ae.com.sun.xml.bind.v2.model.annotation.RuntimeInlineAnnotationReader;
import ae.com.sun.xml.bind.v2.model.annotation.XmlSchemaMine;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import android.os.Build;

import com.dorrarex.components.ipm.xml.IpmContentCustomization;

import java.io.File;

/**
 * Reads customization meta file.
 */
public class ContentCustomizationReader {
    /**
     * Reads the customization for the specified file.
     *
     * @param metaFile the meta file
     * @return the file content if it is in the correct format, null otherwise
     */
    public static IpmContentCustomization readCustomization(File metaFile) {
        try {
            RuntimeInlineAnnotationReader.cachePackageAnnotation(IpmContentCustomization.class.getPackage(), new XmlSchemaMine(""));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, the context class loader is set to this class's loader
                // before JAXBContext looks up its implementation.
                Thread.currentThread().setContextClassLoader(ContentCustomizationReader.class.getClassLoader());
            }

            JAXBContext context = JAXBContext.newInstance(IpmContentCustomization.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            Object m = unmarshaller.unmarshal(metaFile);
            return (IpmContentCustomization) m;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
