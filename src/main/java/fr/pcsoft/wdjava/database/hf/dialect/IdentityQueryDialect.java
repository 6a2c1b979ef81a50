package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.SqlDialect;
import fr.pcsoft.wdjava.database.hf.ddl.SqlScriptBuilder;

import java.sql.SQLException;
import java.sql.Statement;

/** 
 * Dialecte SQL qui lit la valeur d'auto-incrément par une requête dédiée et délègue
 * la génération du SQL à {@link SqlScriptBuilder}.
 */
public class IdentityQueryDialect
  extends BaseSqlDialect
  implements SqlDialect
{
  
  private static final String[] KEYWORDS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))
          };

  /**
   * Déchiffre une chaîne par un XOR cyclique sur cinq clés.
   */
  private static String decode(char[] _chars)
  {
    int length = _chars.length;
    for (int i = 0; length > i; i++)
    {
      char c = _chars[i];
      int key;
      switch (i % 5)
      {
        case 0:
          key = 88;
          break;
        case 1:
          key = 121;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 84;
          break;
      }
      _chars[i] = (char) (key ^ c);
    }
    return new String(_chars).intern();
  }

  private static char[] toChars(String _string)
  {
    char[] chars = _string.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x54;
    }
    return chars;
  }
  

  @Override
  protected int mapSqlException(SQLException _sqlEx) {
    
    String msg = _sqlEx.getMessage().toLowerCase();
    int primaryErrorCode = -1;
    if (msg.startsWith(KEYWORDS[3])) {
      primaryErrorCode = 70018;
    } else if (msg.indexOf(KEYWORDS[4]) >= 0) {
      primaryErrorCode = 1;
    } else {
      primaryErrorCode = 99;
    }
    return primaryErrorCode;
  }

  /**
   * Exécute une requête sur la colonne de la table et retourne l'entier lu dans le résultat.
   * 
   * @param _table
   * @param _column
   * @return la valeur lue, <code>0</code> si aucun résultat, <code>-1</code> en cas d'erreur.
   */
  @Override
  public long queryNextValue(HFTable _table,ColumnDefinition _column) {
    StringBuffer buff = null;
    long maxVal = -1;
    Statement stmt = null;
    try {
      buff = new StringBuffer();
       buff
           .append(KEYWORDS[11])
          .append(_column.getQualifiedName(true, this))
          .append(KEYWORDS[10])
          .append(_table.getQualifiedName(true, this));
      stmt = this.connection.createStatement();
      stmt.executeQuery(buff.toString());
      maxVal = stmt.getResultSet().next() ? stmt.getResultSet()
          .getLong(1) : 0;
    } catch (SQLException ex) {
      errorCode = ex.getErrorCode();
      errorMessage = ex.getLocalizedMessage();
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ex2) {
          errorCode = ex2.getErrorCode();
          errorMessage = ex2.getLocalizedMessage();
          // un échec de fermeture rend la valeur lue invalide
          return -1;
        }
      }
    }
    return maxVal;
  }

  /**
   * Convertit la valeur donnée dans le type SQL fourni.  
   * 
   * <p>
   * <b>Cette méthode délègue à {@link SqlScriptBuilder#convertValue}</b>
   * </p>  
   * 
   * @param _value valeur WDJava
   * @param _sqlType type SQL
   */
  @Override
  public Object convertValue(Object _value,int _sqlType) {
    return SqlScriptBuilder.convertValue( _value, _sqlType);
  }
  
  /**
   * Délègue la description SQL de la colonne à {@link SqlScriptBuilder}.
   * 
   * @param _tbl
   * @param _col
   * @return
   */
   @Override
   public String buildColumnDefinition(HFTable _tbl,ColumnDefinition _col)
   {
     return SqlScriptBuilder.describeColumn(_tbl,_col);
   }
  
  @Override
  public boolean supportsAutoIncrement()
  {
    return true;
  }


  /**
   * {@inheritDoc}
   * <p>
   * Si aucune source n'est fournie, le nom de la base (par défaut celui de l'application) reçoit
   * l'extension attendue et sert de source, précédé du préfixe de connexion.
   * Une source qui ne commence pas par le préfixe attendu est préfixée.
   * </p>
   */
  @Override
  public boolean openDatabase(String _source, String _user,
                                String _password, String _database,String _option)
  {
    String url;
    if(_source.equals(""))
    {
      if(_database.equals(""))
      {
        _database = WDProjet.getInstance()
                      .getNomApplication()+KEYWORDS[8];
      }
      if(_database.indexOf('.')==-1)
      {
        _database += KEYWORDS[8];
      }
      url = KEYWORDS[6]+_database;
    }
    else if(!_source.toLowerCase().startsWith(KEYWORDS[7]))
    {
      url = KEYWORDS[6]+_source;
    }
    else
    {
      url = _source;
    }
    return super.openDatabase(url, _user, _password, _database,_option);
  }
  /**
   * Obtient l'ensemble des requêtes SQL nécessaires pour la création d'une
   * table dans la base de données.
   * 
   * @param _tbl
   * @return
   */
  @Override
  public String[] getTableSql(HFTable _tbl) {
    return SqlScriptBuilder.buildCreateStatements(_tbl);
  }

  /**
   * Retourne <code>true</code> si la première colonne du résultat de la requête sur la colonne
   * est auto-incrémentée.
   * 
   * @param _tbl
   * @param _col
   * @return
  */
  @Override
  public boolean isAutoIncrement(HFTable _tbl,ColumnDefinition _col)
  {
    boolean autoInc = false;
    StringBuffer buff = null;
    Statement stmt = null;
    try {
      buff = new StringBuffer();
       buff
          .append(KEYWORDS[1])
          .append(_col.getQualifiedName(true, this))
          .append(KEYWORDS[0])
          .append(_tbl.getQualifiedName(true, this))
          .append(KEYWORDS[2]);
      stmt = this.connection.createStatement();
      stmt.executeQuery(buff.toString());
      autoInc = stmt.getResultSet().getMetaData().isAutoIncrement(1);
    } catch (SQLException ex) {
      errorCode = ex.getErrorCode();
      errorMessage = ex.getLocalizedMessage();
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ex2) {
          errorCode = ex2.getErrorCode();
          errorMessage = ex2.getLocalizedMessage();
        }
      }
    }
    return autoInc;
  }

  
  
  @Override
  public String buildQuery(String p_fieldName, String p_tablename,
      String p_where, String p_order, long p_start, long p_limit,
      String p_doublon, boolean p_groupBy)
  {
    return SqlScriptBuilder.buildRangeStatement(p_fieldName, p_tablename, p_where, p_order, p_start, p_limit, p_doublon, p_groupBy);
  }

  @Override
  public String buildConstraint(String p_fieldName, String p_tablename,
                                String p_where, String p_order, int p_limit)
  {
    return SqlScriptBuilder.buildStatement(p_fieldName, p_tablename, p_where, p_order, p_limit);
  }

  @Override
  public int getErrorCode() {
    return this.errorCode;
  }
  
  @Override
  public String getTypeKeyword(int _type)
  {
    String keyword;
    switch(_type)
    {
      case 42:
      case 44:
        keyword = KEYWORDS[5];
        break;
      default:
        keyword= super.getTypeKeyword(_type);
        break;
    }
    return keyword;
  }
  
  @Override
  public String quoteName(String _name)
  {
    return SqlScriptBuilder.prefixName(_name);
  }
  
  @Override
  public String getDriverName()
  {
    return KEYWORDS[9];
  }
  
  @Override
  public boolean usesCatalog()
  {
    return false;
  }
  
  @Override
  public boolean usesSchemaPrefix()
  {
    return false;
  }
  
}
