/*
 * Adds an external cache directory and a plugin switch that uses WebSettings.setPluginState on top
 * of the foreground-service layer.
 */
package fr.pcsoft.wdjava.platform.compat;

import android.content.Context;
import android.webkit.WebSettings;

import java.io.File;

/**
 * Version pour Froyo et supérieur.
 * 
 */
public class ExternalCacheCompat extends ForegroundServiceCompat {


	@Override
	public File getCacheDir( Context _context ) {
		// Returns null when shared storage is not available.
		return _context.getExternalCacheDir();
	}

	@SuppressWarnings( "deprecation" )
	@Override
	public void setPluginsEnabled( WebSettings _settings, boolean _enable ) {
		// true maps to PluginState.ON and false to PluginState.OFF.
		_settings.setPluginState(_enable?WebSettings.PluginState.ON:WebSettings.PluginState.OFF);
	}
}
