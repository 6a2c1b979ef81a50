package fr.pcsoft.wdjava.database.hf.ddl;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.ConstraintHelper;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.SqlDialect;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Construit des scripts SQL d'après les définitions de table et de colonne.
 */
public class SqlScriptBuilder implements SqlDialect
{
	private static final String[] STRINGS={decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars(""))};

	

	/**
	 * Retourne la représentation java (WLangage) d'une valeur provenant du SGBD
	 */
	final static public Object convertValue(Object v,int nType)
	{
		switch(nType)
		{
			case 11:
				v=CoreUtils.parseDate(v.toString());
				break;
			case 14:
				v=CoreUtils.parseDateTime(v.toString());
				break;
			case 34:
				v=CoreUtils.parseTime(v.toString());
				break;
			default:
				break;
		}
		return v;
	}

	
	/**
	 * Retourne la définition SQL de la colonne
	 */
	final static public String describeColumn(HFTable oTable,ColumnDefinition oColonne)
	{
		StringBuffer oSQL=new StringBuffer("");

		// Nom
		oSQL.append(oColonne.getName(true,null)).append(" ");

		// Type
		switch(oColonne.getType())
		{
			case 2:
			case 11:
			case 12:
			case 14:
			case 17:
			case 29:
			case 34:
			case 35:
			case 39:
			case 40:
			{
				oSQL.append(STRINGS[5]);
				break;
			}

			case 3:
			case 4:
			case 5:
			case 9:
			case 25:
			case 26:
			case 27:
			case 36:
			case 37:
			{
				oSQL.append(STRINGS[6]);
				break;
			}

			case 6:
			case 7:
			case 41:
			{
				oSQL.append(STRINGS[2]);
				break;
			}

			case 24:
			case 38:
			{
				oSQL.append(STRINGS[1]);
				break;
			}

			case 28:
			case 30:
			{
				oSQL.append(STRINGS[7]);
				break;
			}

			default:
				break;
		}

		// attributs
		if(oColonne.getDefaultValue()!=null&&!oColonne.isAutoIncrement())
		{
			// Valeur par défaut
			oSQL.append(STRINGS[3]).append(oTable.getDialect().formatValue(oColonne,oColonne.getDefaultValue(),0));
		}
		if(oColonne.isNotNull())
		{
			// Not null
			oSQL.append(STRINGS[4]);
		}

		return oSQL.toString();
	}



	/**
	 * Prépare une chaîne codée de la table pour son décodage.
	 */
	private static char[] toChars(String sTexte)
	{
		char[] oCars=sTexte.toCharArray();
		if(oCars.length==1)
		{
			oCars[0]^=14;
		}
		return oCars;
	}



	/**
	 * Décode une chaîne de la table par un XOR cyclique.
	 */
	private static String decode(char[] anCode)
	{
		int nTaille=anCode.length;
		int c;
		for(int i=0;nTaille>i;i++)
		{
			switch(i%5)
			{
				case 0:
					c=101;
					break;
				case 1:
					c=20;
					break;
				case 2:
					c=26;
					break;
				case 3:
					c=119;
					break;
				default:
					c=14;
					break;
			}
			anCode[i]=(char)(anCode[i]^c);
		}
		return new String(anCode).intern();
	}



	/**
	 * Préfixe le nom donné.
	 */
	final static public String prefixName(String zName)
	{
		return STRINGS[0]+zName;
	}



	/**
	 * Contruit une requête cohérente à partir des éléments donnés.
	 */
	final static public String buildStatement(String sPrefix,String sSuffix,String sFullTableName,String sCondition,int nNbLignes)
	{
		StringBuffer oSQL=new StringBuffer("");

		oSQL.append(STRINGS[10]).append(sPrefix).append(STRINGS[11]).append(sSuffix).append(sFullTableName).append(sCondition);

		// Nombre de lignes si précisé
		if(nNbLignes>-1)
		{
			oSQL.append(STRINGS[12]).append(nNbLignes);
		}

		return oSQL.toString();
	}



	/**
	 * Contruit une requête cohérente à partir des éléments donnés et appliquant
	 * la notion d'intervalle de recherche.
	 */
	final static public String buildRangeStatement(String sPrefix,String sSuffix,String sFullTableName,String sCondition,long nDebut,long nFin,String sAlias,boolean bReel)
	{
		StringBuffer oSQL=new StringBuffer("");

		oSQL.append(STRINGS[10]).append(sPrefix).append(STRINGS[11]).append(sSuffix).append(sFullTableName).append(sCondition).append(STRINGS[12]).append(nDebut).append(STRINGS[8]).append(nFin);

		return oSQL.toString();
	}



	/**
	 * Contruction du script SQL
	 */
	final public static String[] buildCreateStatements(HFTable oTable)
	{
		StringBuffer oSQL=new StringBuffer(STRINGS[9]);
		LinkedList<String> aScripts=new LinkedList<String>();
		// Nom de la table
		oSQL.append(oTable.getName(true,null)).append("");

		String zScript;
		Iterator<ColumnDefinition> aIter=oTable.getColumns().values().iterator();
		ColumnDefinition oDef;
		while(aIter.hasNext())
		{
			oDef=aIter.next();

			if(!oDef.isCompositeKey())
			{
				oSQL.append(describeColumn(oTable,oDef));
				oSQL.append(STRINGS[8]);
			}

			// Script complémentaire pour une clé
			if(oDef.isKey())
			{
				zScript=ConstraintHelper.buildKeyStatement(oTable,oDef);
				if((zScript!=null)&&(!zScript.equals("")))
				{
					aScripts.add(zScript);
				}
			}
		}

		zScript=oSQL.toString().trim();
		if(zScript.lastIndexOf(',')==zScript.length()-1)
		{
			zScript=zScript.substring(0,zScript.length()-1);
		}
		zScript+="";
		aScripts.add(0,zScript);

		return aScripts.toArray(new String[aScripts.size()]);
	}

}
