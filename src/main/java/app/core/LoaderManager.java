/*
 * Declares callbacks that create a Loader2 for an id and arguments, then receive its data or its
 * reset; retaining is off.
 */
package app.core;

import android.os.Bundle;

public abstract class LoaderManager
{

	public static interface LoaderCallbacks<D>
	{
		public Loader2<D> onCreateLoader(int id, Bundle args);

        public void onLoadFinished(Loader2<D> loader, D data);

        public void onLoaderReset(Loader2<D> loader);
	}
	
	public boolean isRetainInstance()
	{
		return false;
	}
	
}
