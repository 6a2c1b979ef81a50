package fr.pcsoft.wdjava.ui.progress;

/** Fenêtres d'attente permises ou non */
public final class ProgressState
{
	private static volatile boolean desactive = false;

	private ProgressState()
	{
	}

	public static boolean isDisabled()
	{
		return desactive;
	}
}
