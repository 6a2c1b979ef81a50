package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.ConstraintHelper;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.SqlDialect;
import fr.pcsoft.wdjava.database.hf.requete.parsing.QueryParser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base des dialectes SQL : connexion JDBC, exécution des commandes et dernière erreur.
 * <p>
 * Les opérations portent deux noms selon les dialectes (par exemple {@link #getTableSql} et
 * {@link #buildCreateStatements}) : chacun renvoie à l'autre, pour que l'appelant obtienne
 * la version du dialecte quel que soit le nom employé.
 * </p>
 */
public abstract class BaseSqlDialect implements SqlDialect
{
	/**
	 * Connexion JDBC ouverte par {@link #openDatabase}.
	 */
	protected Connection connection;
	/**
	 * Code de la dernière erreur du SGBD.
	 */
	protected int errorCode;
	/**
	 * Message de la dernière erreur du SGBD.
	 */
	protected String errorMessage;



	/**
	 * Ouvre la connexion JDBC sur la source donnée (URL du pilote).
	 */
	public boolean openDatabase(String sSource,String sUser,String sPassword,String sDatabase,String sOption)
	{
		try
		{
			connection=DriverManager.getConnection(sSource,sUser,sPassword);
			return true;
		}
		catch(SQLException e)
		{
			setError(e);
			return false;
		}
	}



	/**
	 * Exécute une commande SQL.
	 */
	public boolean executeCommand(String sSQLCommand,int nChecked)
	{
		Statement oStmt=null;
		try
		{
			oStmt=connection.createStatement();
			oStmt.execute(sSQLCommand);
			return true;
		}
		catch(SQLException e)
		{
			setError(e);
			return false;
		}
		finally
		{
			close(oStmt);
		}
	}



	/**
	 * Exécute une requête SQL dont les valeurs sont passées en paramètres.
	 */
	public boolean executeStatement(String sQuery,Object[] aArguments)
	{
		PreparedStatement oStmt=null;
		try
		{
			oStmt=connection.prepareStatement(sQuery);
			for(int i=0;aArguments!=null&&i<aArguments.length;i++)
			{
				oStmt.setObject(i+1,aArguments[i]);
			}
			oStmt.execute();
			return true;
		}
		catch(SQLException e)
		{
			setError(e);
			return false;
		}
		finally
		{
			close(oStmt);
		}
	}



	private void setError(SQLException e)
	{
		errorCode=mapSqlException(e);
		errorMessage=e.getLocalizedMessage();
	}



	private void close(Statement oStmt)
	{
		if(oStmt!=null)
		{
			try
			{
				oStmt.close();
			}
			catch(SQLException e)
			{
				setError(e);
			}
		}
	}



	/**
	 * Code d'erreur retenu pour une exception du SGBD.
	 */
	protected int mapSqlException(SQLException e)
	{
		return e.getErrorCode();
	}



	/**
	 * Délimiteur des identifiants donné par le pilote, vide sans connexion.
	 */
	public String getIdentifierQuote()
	{
		try
		{
			return connection!=null?connection.getMetaData().getIdentifierQuoteString():"";
		}
		catch(SQLException e)
		{
			setError(e);
			return "";
		}
	}



	/**
	 * Valeur écrite dans le SQL : nombres tels quels, booléens en 1/0, texte entre apostrophes.
	 */
	public String formatValue(ColumnDefinition oColonne,Object oValeur,int nOption)
	{
		if(oValeur instanceof Number)
		{
			return oValeur.toString();
		}
		if(oValeur instanceof Boolean)
		{
			return ((Boolean)oValeur).booleanValue()?"1":"0";
		}
		return "'"+String.valueOf(oValeur).replace("'","''")+"'";
	}



	/**
	 * Script complémentaire d'une colonne : celui de sa clé.
	 */
	public String getColumnExtraSql(HFTable oTable,ColumnDefinition oColonne)
	{
		return oColonne.isKey()?ConstraintHelper.buildKeyStatement(oTable,oColonne):null;
	}



	/**
	 * Mot-clé SQL du type donné ; aucun par défaut.
	 */
	public String getTypeKeyword(int nType)
	{
		return "";
	}



	public String buildStatement(String sPrefix,String sSuffix,String sFullTableName,String sCondition,int nNbLignes)
	{
		return buildConstraint(sPrefix,sSuffix,sFullTableName,sCondition,nNbLignes);
	}



	public String buildConstraint(String sFieldName,String sTableName,String sWhere,String sOrder,int nLimit)
	{
		return buildStatement(sFieldName,sTableName,sWhere,sOrder,nLimit);
	}



	public String buildRangeStatement(String sPrefix,String sSuffix,String sFullTableName,String sCondition,long nDebut,long nFin,String sAlias,boolean bReel)
	{
		return buildQuery(sPrefix,sSuffix,sFullTableName,sCondition,nDebut,nFin,sAlias,bReel);
	}



	public String buildQuery(String sFieldName,String sTableName,String sWhere,String sOrder,long nStart,long nLimit,String sGroup,boolean bDistinct)
	{
		return buildRangeStatement(sFieldName,sTableName,sWhere,sOrder,nStart,nLimit,sGroup,bDistinct);
	}



	public String prefixName(String sName)
	{
		return quoteName(sName);
	}



	public String quoteName(String sName)
	{
		return prefixName(sName);
	}



	public String[] buildCreateStatements(HFTable oTable)
	{
		return getTableSql(oTable);
	}



	public String[] getTableSql(HFTable oTable)
	{
		return buildCreateStatements(oTable);
	}



	public String describeColumn(HFTable oTable,ColumnDefinition oColonne)
	{
		return buildColumnDefinition(oTable,oColonne);
	}



	public String buildColumnDefinition(HFTable oTable,ColumnDefinition oColonne)
	{
		return describeColumn(oTable,oColonne);
	}



	public long getAutoIncrementMaxValue(HFTable oTable,ColumnDefinition oColonne)
	{
		return queryNextValue(oTable,oColonne);
	}



	public long queryNextValue(HFTable oTable,ColumnDefinition oColonne)
	{
		return getAutoIncrementMaxValue(oTable,oColonne);
	}



	public boolean checkAutoIncrement(HFTable oTable,ColumnDefinition oColonne)
	{
		return isAutoIncrement(oTable,oColonne);
	}



	public boolean isAutoIncrement(HFTable oTable,ColumnDefinition oColonne)
	{
		return checkAutoIncrement(oTable,oColonne);
	}



	public String getApiName()
	{
		return getDriverName();
	}



	public String getDriverName()
	{
		return getApiName();
	}



	public int getMappedErrorCode()
	{
		return getErrorCode();
	}



	public int getErrorCode()
	{
		return getMappedErrorCode();
	}



	public String makeTableName(HFTable oTable)
	{
		return null;
	}



	public boolean validationDur()
	{
		return false;
	}



	public Object convertValue(Object oValeur,int nType)
	{
		return oValeur;
	}



	public boolean supportsAutoIncrement()
	{
		return false;
	}



	public boolean usesCatalog()
	{
		return true;
	}



	public boolean usesSchemaPrefix()
	{
		return true;
	}



	protected Object readTimestamp(ColumnDefinition oColonne,ResultSet oResultSet,int nIndex) throws SQLException
	{
		return oResultSet.getObject(nIndex);
	}



	public String buildForeignKey(String sTable,String sColonne)
	{
		return null;
	}



	public Object getNullValue()
	{
		return null;
	}



	public QueryParser createQueryParser()
	{
		return new QueryParser();
	}
}
