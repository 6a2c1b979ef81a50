/*
 * Calls the Honeycomb-level platform APIs directly: view layer type, finish on touch outside,
 * mutable bitmap options and AsyncTask execution. These override the PlatformCompat versions,
 * which throw ContextException or do nothing.
 */
package fr.pcsoft.wdjava.platform.compat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;

import fr.pcsoft.wdjava.core.error.ContextException;

/**
 * Version pour Honeycomb et supérieur.
 * 
 */
public class ViewLayerCompat extends NativeLibraryCompat
{


	/**
	 * These copies of View's layer constants are the valid values for setLayerType's _layerType.
	 */
	public static final int LAYER_TYPE_SOFTWARE = View.LAYER_TYPE_SOFTWARE;
	public static final int LAYER_TYPE_NONE = View.LAYER_TYPE_NONE;
	public static final int LAYER_TYPE_HARDWARE = View.LAYER_TYPE_HARDWARE;


	@Override
	public int getLayerType( View _view ) throws ContextException
	{
		return _view.getLayerType();
	}

	@Override
	public void setFinishOnTouchOutside(Activity _activite, boolean _bFinish)
	{
		_activite.setFinishOnTouchOutside(_bFinish);
	}

	@Override
		public void setInMutable(BitmapFactory.Options _options, boolean _mutable) throws ContextException
	{
		// The flag only affects bitmaps decoded later with these options.
		_options.inMutable = _mutable;
	}


	@Override
	@SuppressLint("NewApi")
	public <T> void executeTask(AsyncTask task, T... values)
	{
		// The shared thread pool lets several tasks run at the same time instead of one after
		// another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, values);
	}

	@Override
	@SuppressLint("NewApi")
	public void setLayerType(View _view, int _layerType, Paint _paint) throws ContextException
	{
		// View.setLayerType accepts a null _paint.
		_view.setLayerType(_layerType, _paint);
	}
}
