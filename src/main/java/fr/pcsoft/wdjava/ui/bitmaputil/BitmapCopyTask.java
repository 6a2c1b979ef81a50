package fr.pcsoft.wdjava.ui.bitmaputil;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.dateutil.ResultTask;

/**
 * Copie modifiable d'une image, dans la configuration de pixels donnée.
 */
class BitmapCopyTask extends ResultTask<Bitmap>
{
	private final Bitmap image;
	
	private final Bitmap.Config config;
	
	BitmapCopyTask(Bitmap image, Bitmap.Config config)
	{
		this.image = image;
		this.config = config;
	}
	
	@Override
	protected Bitmap compute()
	{
		return image.copy(config, true);
	}
}
