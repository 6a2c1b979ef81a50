package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.database.hf.link.Link;
import fr.pcsoft.wdjava.database.hf.link.SingleLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Liaisons sur les rubriques des fichiers de données, par nom (préfixe du fichier suivi de la rubrique).
 */
public class LinkManager
{
	private final Map<String,Link> liaisons=new HashMap<String,Link>();

	/**
	 * Liaison du nom donné, créée à la première demande sur le fichier et la rubrique qu'il désigne.
	 * @return la liaison, null si aucun fichier connu n'a cette rubrique
	 */
	public synchronized Link getLink(String nom)
	{
		Link lnk=liaisons.get(nom);
		for(int i=1;lnk==null&&i<nom.length();i++)
		{
			HFTable table=WDHF_Contexte.getInstance().findFile(nom.substring(0,i),false);
			if(table!=null&&table.getField(nom.substring(i))!=null)
			{
				lnk=new SingleLink(table.getNamePrefix(),nom.substring(i).toLowerCase());
				liaisons.put(nom,lnk);
			}
		}
		return lnk;
	}
}
