package fr.pcsoft.wdjava.database.hf;

import java.util.Iterator;

/**
 * Scripts des contraintes de clé d'un fichier de données.
 */
public class ConstraintHelper
{
	/**
	 * Script de l'index d'une rubrique clé (unique ou avec doublons), sur ses composantes pour une clé composée.
	 */
	public static String buildKeyStatement(HFTable oTable,ColumnDefinition oColonne)
	{
		String sTable=oTable.getName(true,null);
		String sColonne=oColonne.getName(true,null);
		StringBuilder oSQL=new StringBuilder("CREATE ");
		if(oColonne.isUniqueKey())
		{
			oSQL.append("UNIQUE ");
		}
		oSQL.append("INDEX ").append(sTable).append('_').append(sColonne).append(" ON ").append(sTable).append(" (");
		if(oColonne.isCompositeKey())
		{
			for(Iterator<String> aIter=oColonne.getComponents().keySet().iterator();aIter.hasNext();)
			{
				oSQL.append(aIter.next()).append(aIter.hasNext()?",":"");
			}
		}
		else
		{
			oSQL.append(sColonne);
		}
		return oSQL.append(')').toString();
	}
}
