/*
 * Implements the dialect contract mostly with placeholder results: range statements, name
 * prefixing, create scripts and column descriptions return null, numeric queries return zero and
 * boolean checks return false. Only buildStatement, makeTableName, getApiName and
 * getIdentitySuffix produce text, built from the STRINGS table that is decoded once at class load
 * by the private toChars and decode pair.
 */
package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.SqlDialect;

import java.util.Iterator;

/**
 * Dialecte minimal : la plupart des opérations ne sont pas prises en charge.
 */
public class DefaultSqlDialect extends BaseSqlDialect implements SqlDialect
{
	/**
	 * Built during class initialisation; index 0 is the API name, 1 the identity suffix, 3 and 5
	 * wrap the prefix in buildStatement, and 4 and 2 wrap the row count.
	 */
	private static final String[] STRINGS={decode(toChars("")),
			decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars(""))};

	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildStatement(String sPrefix,String sSuffix,String sFullTableName,String sCondition,int nNbLignes)
	{
		StringBuffer oSQL=new StringBuffer("");

		oSQL.append(STRINGS[3]).append(sPrefix).append(STRINGS[5]).append(sSuffix).append(sFullTableName).append(sCondition);
		// A negative count such as -1 means no limit, so the row-count clause is added only for 0
		// or more; with 10 the text ends in STRINGS[4], "10", STRINGS[2].
		if(nNbLignes>-1)
		{
			oSQL.append(STRINGS[4]).append(nNbLignes).append(STRINGS[2]);
		}

		return oSQL.toString();
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildRangeStatement(String sPrefix,String sSuffix,String sFullTableName,String sCondition,long nDebut,long nFin,String sAlias,boolean bReel)
	{
		return null;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMappedErrorCode()
	{
		return 0;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String prefixName(String zName)
	{
		return null;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] buildCreateStatements(HFTable oTable)
	{
		return null;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String makeTableName(HFTable oTable)
	{
		StringBuffer oSQL=new StringBuffer(" ");
		int nComptCol=0;

		// Walks the column map's keys in the map's own iteration order; nComptCol lets the
		// separator go before every key except the first.
		for(Iterator<?> aIter=oTable.getColumns().keySet().iterator();aIter.hasNext();)
		{
			if(nComptCol>0)
			{
				oSQL.append("");
			}

			oSQL.append("").append(aIter.next()).append("");

			nComptCol++;
		}

		return oSQL.toString();
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean validationDur()
	{
		return false;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String describeColumn(HFTable oTable,ColumnDefinition oColonne)
	{
		return null;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getAutoIncrementMaxValue(HFTable oTable,ColumnDefinition oColonne)
	{
		return 0L;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean checkAutoIncrement(HFTable oTable,ColumnDefinition oColonne)
	{
		return false;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getApiName()
	{
		return STRINGS[0];
	}



	public String getIdentitySuffix()
	{
		return STRINGS[1];
	}



	/**
	 * Prépare une chaîne codée de la table pour son décodage.
	 */
	private static char[] toChars(String sTexte)
	{
		char[] oCars=sTexte.toCharArray();
		// Only a one-character input is changed here, by XOR 91 on its single char, before decode
		// applies its cyclic key on top.
		if(oCars.length==1)
		{
			oCars[0]^=91;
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
		// Each char is XORed with a key that repeats every five positions (122, 23, 10, 117, 91);
		// the array is changed in place and the interned result lets equal strings share one
		// instance.
		for(int i=0;nTaille>i;i++)
		{
			switch(i%5)
			{
				case 0:
					c=122;
					break;
				case 1:
					c=23;
					break;
				case 2:
					c=10;
					break;
				case 3:
					c=117;
					break;
				default:
					c=91;
					break;
			}
			anCode[i]=(char)(anCode[i]^c);
		}
		return new String(anCode).intern();
	}

}
