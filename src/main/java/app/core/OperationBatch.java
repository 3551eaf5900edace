package app.core;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Provider operations gathered to be applied to one authority in a single batch.
 */
public class OperationBatch {
    private final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

    public void add(ContentProviderOperation operation) {
        operations.add(operation);
    }

    public ContentProviderResult[] apply(String authority, ContentResolver resolver) throws RemoteException, OperationApplicationException {
        return resolver.applyBatch(authority, operations);
    }
}
