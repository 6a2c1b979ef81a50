package fr.pcsoft.wdjava.platform.compat;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

/**
 * Version pour Jelly Bean et supérieur.
 */
public class SeekBarThumbCompat extends DisplaySizeCompat {
	

	@Override
	public Drawable getSeekBarThumb(SeekBar _seekbar) {
		return _seekbar.getThumb();
	}
}
