/*
 * Reads the app's native library directory from its ApplicationInfo.
 */
package fr.pcsoft.wdjava.platform.compat;

import android.content.pm.ApplicationInfo;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.error.ContextException;

/**
 * Version pour Gingerbread et supérieur.
 */
public class NativeLibraryCompat extends ExternalCacheCompat {


	@Override
	public String getNativeLibraryDir() throws ContextException {
		ApplicationInfo _info = WDAppManager.getContext().getApplicationInfo();
		// A null ApplicationInfo yields an empty string instead of a path.
		return _info != null?_info.nativeLibraryDir:"";
	}
}
