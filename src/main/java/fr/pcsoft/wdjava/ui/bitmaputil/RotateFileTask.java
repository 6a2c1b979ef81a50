package fr.pcsoft.wdjava.ui.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Fait tourner l'image d'un fichier et la réécrit dans le même fichier, au même format (PNG pour les formats que
 * l'on ne sait pas écrire).
 */
class RotateFileTask
{
	private final String nomFichier;
	
	private final int angle;
	
	RotateFileTask(String nomFichier, int angle)
	{
		this.nomFichier = nomFichier;
		this.angle = angle;
	}
	
	public void run()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap image = BitmapFactory.decodeFile(nomFichier, options);
		if (image == null)
		{
			DebugLog.logError(nomFichier);
			return;
		}
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		if (ImageFormat.JPEG.getMimeType().equals(options.outMimeType))
		{
			format = Bitmap.CompressFormat.JPEG;
		}
		Bitmap resultat = BitmapUtils.rotate(image, angle, Integer.MIN_VALUE, Integer.MIN_VALUE, 0);
		try (OutputStream os = new FileOutputStream(nomFichier))
		{
			resultat.compress(format, 100, os);
		}
		catch (IOException e)
		{
			DebugLog.logException(nomFichier, e);
		}
	}
}
