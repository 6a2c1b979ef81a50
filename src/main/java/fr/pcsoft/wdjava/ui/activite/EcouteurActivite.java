package fr.pcsoft.wdjava.ui.activite;

/**
 * Nom français de ActivityListener : le même écouteur.
 */
public interface EcouteurActivite extends ActivityListener {
}
