package fr.pcsoft.wdjava.core.application;

/**
 * Lanceur du projet : init() initialise le projet, puis run() ouvre sa première fenêtre.
 */
public abstract class WDAbstractLanceur {
	public abstract void init();

	public abstract void run();
}
