package fr.pcsoft.wdjava.database.hf.session;

/**
 * Rubrique décrite par le moteur (structure d'un fichier), avec son identifiant déjà résolu.
 */
public class HFBinding extends HFColumn {
	public HFBinding(String name,int type,int index,long id) {
		super(name,type,index);
		setId(id);
	}
}
