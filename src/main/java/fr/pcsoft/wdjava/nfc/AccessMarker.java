package fr.pcsoft.wdjava.nfc;

/**
 * Marqueur des constructeurs d'acc&egrave;s (depuis un Parcel) des enregistrements ; toujours pass&eacute; &agrave; null.
 */
final class AccessMarker {
	private AccessMarker() {
	}
}
