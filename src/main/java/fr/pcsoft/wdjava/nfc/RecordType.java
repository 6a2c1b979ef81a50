package fr.pcsoft.wdjava.nfc;

/**
 * Type d'un enregistrement NDEF.
 */
public enum RecordType {
	TEXTE,
	URI,
	MEDIA,
	VIDE,
	INCONNU
}
