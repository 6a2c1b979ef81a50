/*
 * Builds and runs SQL through the inherited JDBC connection: column definitions, a create-table
 * statement with its key constraints, row-limited and ranged queries, and live queries that probe
 * auto-increment columns. A failing query stores the driver's code and message in the inherited
 * errorCode and errorMessage fields instead of throwing, and getMappedErrorCode later translates
 * that stored code, so it must be read after the failing call. SQL fragments come from the STRINGS
 * table decoded at class load, and buildCreateStatements uses describeColumn for each plain
 * column.
 */
package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.SqlDialect;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * Construction et exécution de commandes SQL via JDBC.
 */
public class JdbcSqlDialect extends BaseSqlDialect implements SqlDialect
{
	/**
	 * Decoded once at class load; fragments are shared, e.g. STRINGS[0] prefixes the row count in
	 * buildStatement, buildRangeStatement and executeCommand, and STRINGS[29] separates columns,
	 * range bounds and composite key parts.
	 */
	final private static String[] STRINGS={decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),decode(toChars("")),
			decode(toChars("")),decode(toChars(""))};

	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getAutoIncrementMaxValue(HFTable oTable,ColumnDefinition oColonne)
	{
		// Stays -1 when the query throws; becomes 0 when it succeeds but returns no row.
		long nVal=-1L;
		Statement oStmt=null;
		StringBuffer oSql=new StringBuffer();
		// Both names are formatted for this dialect by passing this to getName.
		oSql.append(STRINGS[25]).append(oColonne.getName(true,this)).append(STRINGS[24]).append(oTable.getName(true,this));

		try
		{
			oStmt=connection.createStatement();
			oStmt.executeQuery(oSql.toString());
			// Only the first column of the first row is read.
			if(oStmt.getResultSet().next())
			{
				nVal=oStmt.getResultSet().getLong(1);
			}
			else
			{
				nVal=0L;
			}
		}
		catch(SQLException e)
		{
			// The error is stored for getMappedErrorCode; nothing is thrown to the caller.
			errorCode=e.getErrorCode();
			errorMessage=e.getLocalizedMessage();
		}
		finally
		{
			try
			{
				if(oStmt!=null)
				{
					oStmt.close();
				}
			}
			catch(SQLException e)
			{
				errorCode=e.getErrorCode();
				errorMessage=e.getLocalizedMessage();
				// Échec de la fermeture : la valeur lue n'est pas retournée
				return -1L;
			}
		}

		return nVal;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String prefixName(String zName)
	{
		return STRINGS[34]+zName;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildStatement(String sPrefix,String sSuffix,String sFullTableName,String sCondition,int nNbLignes)
	{
		StringBuffer oSQL=new StringBuffer("");

		oSQL.append(STRINGS[33]).append(sPrefix).append(STRINGS[32]).append(sSuffix).append(sFullTableName).append(sCondition);

		// Nombre de lignes si précisé
		if(nNbLignes>-1)
		{
			// Only 0 or more adds a count; -1 leaves the statement unlimited.
			oSQL.append(STRINGS[0]).append(nNbLignes);
		}

		return oSQL.toString();
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildRangeStatement(String sPrefix,String sSuffix,String sFullTableName,String sCondition,long nDebut,long nFin,String sAlias,boolean bReel)
	{
		StringBuffer oSQL=new StringBuffer("");

		// The start and end bounds are appended as given, with no check that nDebut is not above
		// nFin.
		oSQL.append(STRINGS[33]).append(sPrefix).append(STRINGS[32]).append(sSuffix).append(sFullTableName).append(sCondition).append(STRINGS[0]).append(nDebut).append(STRINGS[29]).append(nFin);

		return oSQL.toString();
	}



	/**
	 * Contruction du script SQL
	 */
	@Override
	public String[] buildCreateStatements(HFTable oTable)
	{
		StringBuffer oSQL=new StringBuffer(STRINGS[31]);
		StringBuffer oContraintes=new StringBuffer();
		// Counts whether the first key clause STRINGS[26] has been written; every later key clause
		// uses STRINGS[28].
		int nCpt=0;
		// Nom de la table
		oSQL.append(oTable.getName(true,this)).append("");

		Iterator<ColumnDefinition> aIter=oTable.getColumns().values().iterator();
		ColumnDefinition oDef;
		while(aIter.hasNext())
		{
			oDef=aIter.next();

			// A composite key is not a real column, so it adds no column text and only contributes
			// a constraint below.
			if(!oDef.isCompositeKey())
			{
				oSQL.append(describeColumn(oTable,oDef));
				oSQL.append(STRINGS[29]);
			}

			// The auto-increment column gets STRINGS[26] in any order: if a unique key comes first
			// in a table with an auto-increment column, it takes STRINGS[28] and leaves nCpt at 0
			// for the auto-increment column.
			if(oDef.isAutoIncrement())
			{
				if(nCpt==0)
				{
					oContraintes.append(STRINGS[26]);
					nCpt++;
				}
				else
				{
					oContraintes.append(STRINGS[28]);
				}
			}
			else if(oDef.isUniqueKey())
			{
				if((nCpt==0)&&(!oTable.hasAutoIncrementColumn()))
				{
					oContraintes.append(STRINGS[26]);
					nCpt++;
				}
				else
				{
					oContraintes.append(STRINGS[28]);
				}
			}
			else if(oDef.getKeyType()==1)
			{
				oContraintes.append(STRINGS[28]);
			}
			else if(oDef.getKeyType()==2)
			{
				oContraintes.append(STRINGS[30]);
			}

			// Writes the key's name, then its component names from the components map's key order,
			// joined by STRINGS[29].
			if(oDef.isCompositeKey())
			{
				oContraintes.append(oDef.getName(true,this)).append("");
				Iterator<String> iter=oDef.getComponents().keySet().iterator();
				int i=0;
				while(iter.hasNext())
				{
					if(i>0)
					{
						oContraintes.append(STRINGS[29]);
					}
					oContraintes.append(iter.next());
					i++;
				}
				oContraintes.append("");
			}
			else if(oDef.isKey()||oDef.isAutoIncrement())
			{
				oContraintes.append("").append(oDef.getName(true,this));
				// Spécifie la longueur si nécessaire
				int nType=oDef.getType();
				// Types 2 and 39 over 256 chars are declared with STRINGS[22] in describeColumn,
				// so here the key length is appended; size 300 gives "300" followed by
				// STRINGS[27].
				if((nType==2||nType==39)&&oDef.getSize()>256)
				{
					oContraintes.append("").append(oDef.getSize()).append(STRINGS[27]);
				}
				else
				{
					oContraintes.append("");
				}
			}
		}

		// If the trimmed column text ends with a comma, that one char is dropped before the
		// constraint text is joined on.
		String oSqlContraintes=oSQL.toString().trim();
		if(oSqlContraintes.lastIndexOf(',')==oSqlContraintes.length()-1)
		{
			oSqlContraintes=oSqlContraintes.substring(0,oSqlContraintes.length()-1);
		}
		oSqlContraintes+=oContraintes.toString().trim();
		oSqlContraintes+="";

		// Always a single statement, unlike the static builder, which returns separate key
		// scripts.
		return new String[] {oSqlContraintes};
	}



	/**
	 * Exécute la commande SQL.
	 * 
	 * @param sSQLCommand
	 *        commande complétée par nChecked si positif
	 * @param nChecked
	 */
	@Override
	public boolean executeCommand(String sSQLCommand,int nChecked)
	{
		// A count of 0 or less leaves the command unchanged; nChecked is still passed on to the
		// base class either way.
		if(nChecked>0)
		{
			sSQLCommand+=STRINGS[0]+nChecked;
		}
		return super.executeCommand(sSQLCommand,nChecked);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean checkAutoIncrement(HFTable oTable,ColumnDefinition oColonne)
	{
		Statement oStmt=null;
		boolean bAutoIncrement;
		try
		{
			StringBuffer oSql=new StringBuffer();
			// Only the result metadata is used: no row is fetched, and the auto-increment flag of
			// column 1 is the result.
			oSql.append(STRINGS[38]).append(oColonne.getName(true,this)).append(STRINGS[32]).append(oTable.getName(true,this)).append(STRINGS[37]);
			oStmt=connection.createStatement();
			oStmt.executeQuery(oSql.toString());
			bAutoIncrement=oStmt.getResultSet().getMetaData().isAutoIncrement(1);
		}
		catch(SQLException e)
		{
			errorCode=e.getErrorCode();
			errorMessage=e.getLocalizedMessage();
			// A query failure gives false, the same as a column that is not auto-increment; only
			// errorCode tells the two apart.
			bAutoIncrement=false;
		}
		finally
		{
			if(oStmt!=null)
			{
				try
				{
					oStmt.close();
				}
				catch(SQLException e)
				{
					errorCode=e.getErrorCode();
					errorMessage=e.getLocalizedMessage();
				}
			}
		}

		return bAutoIncrement;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String describeColumn(HFTable oTable,ColumnDefinition oColonne)
	{
		// Cleared for types 24 and 38, and for types 2 and 39 over 256 chars, so no default clause
		// is written for them.
		boolean bDefautPossible=true;
		StringBuffer oSQL=new StringBuffer("");

		// Nom
		oSQL.append(oColonne.getName(true,this)).append(" ");

		// Type
		switch(oColonne.getType())
		{
			case 2:
			case 39:
			{
				int nLen=oColonne.getSize();
				// Size 100 gives STRINGS[21] and "100"; size 300 switches to STRINGS[22] and drops
				// any default value.
				if(nLen>256)
				{
					oSQL.append(STRINGS[22]);
					bDefautPossible=false;
				}
				else
				{
					oSQL.append(STRINGS[21]).append(nLen).append("");
				}
				break;
			}

			case 3:
			{
				oSQL.append(STRINGS[17]);
				break;
			}

			case 4:
			{
				oSQL.append(STRINGS[23]);
				break;
			}

			// Types 5 and 35 share STRINGS[4], and types 4 and 37 share STRINGS[23].
			case 5:
			{
				oSQL.append(STRINGS[4]);
				break;
			}

			case 6:
			{
				oSQL.append(STRINGS[5]);
				break;
			}

			case 7:
			case 41:
			{
				oSQL.append(STRINGS[10]);
				break;
			}

			case 9:
			{
				oSQL.append(STRINGS[15]);
				break;
			}

			case 11:
			{
				oSQL.append(STRINGS[19]);
				break;
			}

			case 12:
			{
				oSQL.append(STRINGS[7]);
				break;
			}

			case 14:
			{
				oSQL.append(STRINGS[16]);
				break;
			}

			case 17:
			{
				oSQL.append(STRINGS[11]);
				break;
			}

			case 24:
			{
				oSQL.append(STRINGS[3]);
				bDefautPossible=false;
				break;
			}

			case 25:
			{
				oSQL.append(STRINGS[9]);
				break;
			}

			case 26:
			{
				oSQL.append(STRINGS[20]);
				break;
			}

			case 27:
			{
				oSQL.append(STRINGS[1]);
				break;
			}

			// Type 28 uses the sized STRINGS[21] form with no 256 limit, so any size is written as
			// is.
			case 28:
			{
				oSQL.append(STRINGS[21]).append(oColonne.getSize()).append("");
				break;
			}

			case 29:
			case 40:
			{
				oSQL.append(STRINGS[12]);
				break;
			}

			case 30:
			{
				oSQL.append(STRINGS[2]);
				break;
			}

			case 34:
			{
				oSQL.append(STRINGS[8]);
				break;
			}

			case 35:
			{
				oSQL.append(STRINGS[4]);
				break;
			}

			case 36:
			{
				oSQL.append(STRINGS[6]);
				break;
			}

			case 37:
			{
				oSQL.append(STRINGS[23]);
				break;
			}

			case 38:
			{
				oSQL.append(STRINGS[18]);
				bDefautPossible=false;
				break;
			}

			// An unknown type writes no type text, leaving only the name and the attributes.
			default:
				break;
		}

		// attributs
		if(oColonne.getDefaultValue()!=null&&bDefautPossible)
		{
			// Valeur par défaut
			oSQL.append(STRINGS[13]).append(formatValue(oColonne,oColonne.getDefaultValue(),0));
		}
		// Written after any default clause and kept even when bDefautPossible is false.
		if(oColonne.isNotNull())
		{
			// Not null
			oSQL.append(STRINGS[14]);
		}

		return oSQL.toString();
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getApiName()
	{
		return STRINGS[36];
	}



	public String getIdentitySuffix()
	{
		return STRINGS[35];
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean validationDur()
	{
		return true;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMappedErrorCode()
	{
		// 99 is returned for every code not listed, 0 included, so no stored error also gives 99.
		int nMaskErr=99;
		switch(errorCode)
		{
			case 1062:// duplique
			{
				nMaskErr=1;
				break;
			}

			case 1054: // Colonne inconnue
			{
				nMaskErr=3;
				break;
			}

			case 1146: // Table inconnue
			{
				nMaskErr=70018;
				break;
			}

			default:
				break;
		}

		return nMaskErr;
	}



	/**
	 * Prépare une chaîne codée de la table pour son décodage.
	 */
	private static char[] toChars(String sTexte)
	{
		char[] oCars=sTexte.toCharArray();
		// Only a one-character input is changed here, by XOR 40 on its single char, before decode
		// applies its own key.
		if(oCars.length==1)
		{
			oCars[0]^=40;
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
		// Each char is XORed in place with a key that repeats every five positions (48, 86, 7, 81,
		// 40); the result is interned.
		for(int i=0;nTaille>i;i++)
		{
			switch(i%5)
			{
				case 0:
					c=48;
					break;
				case 1:
					c=86;
					break;
				case 2:
					c=7;
					break;
				case 3:
					c=81;
					break;
				default:
					c=40;
					break;
			}
			anCode[i]=(char)(anCode[i]^c);
		}
		return new String(anCode).intern();
	}

}
