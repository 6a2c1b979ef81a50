package fr.pcsoft.wdjava.core.poo;

/** Objet dont les membres se lisent et s'écrivent en chaîne (tableaux d'instances) */
public interface MemberContainer
{
	/** Affecte les membres, dans l'ordre, depuis les valeurs */
	void chaineVersMembre(String[] valeurs);

	/** Les membres, dans l'ordre, séparés par sep */
	String membresVersChaine(String sep);
}
