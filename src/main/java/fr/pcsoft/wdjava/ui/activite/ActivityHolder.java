package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Activité au premier plan, et les activités du runtime en vie */
public final class ActivityHolder
{
	private static Activity courante = null;
	private static final List<Activity> activites = new ArrayList<Activity>();

	private ActivityHolder()
	{
	}

	public static Activity getCurrentActivity()
	{
		return courante;
	}

	/** Appelé par les activités du runtime à leur création et à leur reprise */
	public static void setCurrentActivity(Activity a)
	{
		courante = a;
		if (a != null && !activites.contains(a))
		{
			activites.add(a);
		}
	}

	/** Appelé par les activités du runtime à leur destruction */
	public static void retirerActivite(Activity a)
	{
		activites.remove(a);
		if (courante == a)
		{
			courante = activites.isEmpty() ? null : activites.get(activites.size() - 1);
		}
	}

	/** Termine toutes les activités du runtime (fin du programme) */
	public static void terminerActivites()
	{
		for (Activity a : new ArrayList<Activity>(activites))
		{
			if (!a.isFinishing())
			{
				a.finish();
			}
		}
	}
}
