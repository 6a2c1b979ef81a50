package fr.pcsoft.wdjava.database.hf.session;

import fr.pcsoft.wdjava.database.hf.WDHF;

/**
 * Rubrique liée à un fichier de la session : nom, type HF, index dans l'enregistrement et
 * identifiant de la rubrique dans le moteur (-1 tant qu'il n'est pas résolu).
 */
public class HFColumn {
	private final String name;
	private final int type;
	private final int index;
	private long id=-1;

	public HFColumn(String name,int type,int index) {
		this.name=name;
		this.type=type;
		this.index=index;
	}
	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}
	public int getIndex() {
		return index;
	}
	public long getId() {
		return id;
	}
	void setId(long id) {
		this.id=id;
	}
	/**
	 * Identifiant de la rubrique, demandé au moteur s'il n'est pas encore connu.
	 */
	public long resolveId(WDHF hf,long pHandle) throws SessionException {
		if (id==-1) {
			reloadId(hf,pHandle);
		}
		return id;
	}
	/**
	 * Redemande l'identifiant au moteur ; une rubrique qu'il ne connaît pas est une erreur (sinon
	 * les relectures de la session reboucleraient sans fin).
	 */
	public void reloadId(WDHF hf,long pHandle) throws SessionException {
		id=hf.jniGetIdRubriqueHF(hf.getHandle(),pHandle,name);
		if (id==-1) {
			throw new SessionException(name);
		}
	}
}
