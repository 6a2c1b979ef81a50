package fr.pcsoft.wdjava.database.hf.session;

/**
 * Propriétaire d'une session HF : la session l'ouvre à sa création, le ferme et le libère à sa
 * fermeture.
 */
public class HFOwner {
	private boolean ouvert;
	private boolean libere;

	public void open() {
		ouvert=true;
	}
	public void close() {
		ouvert=false;
	}
	public void release() {
		libere=true;
	}
	public boolean isOpen() {
		return ouvert&&!libere;
	}
}
