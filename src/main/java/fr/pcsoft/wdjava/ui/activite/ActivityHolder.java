package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

/** Activité au premier plan */
public final class ActivityHolder
{
	private static Activity courante = null;

	private ActivityHolder()
	{
	}

	public static Activity getCurrentActivity()
	{
		return courante;
	}

	public static void setCurrentActivity(Activity a)
	{
		courante = a;
	}
}
