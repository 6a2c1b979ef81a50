/*
 * A SQL dialect built on BaseSqlDialect that turns tables, columns, foreign keys and row-limited
 * selects into SQL text, assembling every keyword from a fixed table of string fragments that the
 * static initializer fills once. queryNextValue and openDatabase work through the connection
 * inherited from the base class, and failures are kept in errorCode and errorMessage or reported
 * rather than thrown. getTableSql calls buildColumnDefinition for each kept column and places any
 * per-column extra statements after the create statement. Paging has no offset: buildQuery asks
 * buildConstraint for the rows up to the end of the page. Auto-increment is reported as
 * unsupported.
 */
package fr.pcsoft.wdjava.database.hf.dialect;

import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.SqlDialect;
import fr.pcsoft.wdjava.database.hf.requete.parsing.DialectQueryParser;
import fr.pcsoft.wdjava.database.hf.requete.parsing.QueryParser;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class TimestampSqlDialect extends BaseSqlDialect
    implements SqlDialect
{
  
  /**
   * Format pattern used by quoteName with two arguments, the name without its delimiters first and
   * the name as given second.
   */
  private static final String quote;
  private final static String[] fragments;

  /**
   * Every builder below reads these fragments by fixed index, so moving an entry changes the SQL
   * of all methods that use that slot.
   */
  static
  {
    String[] strings = new String[42];
    quote = decode(toChars(""));
    strings[0] = decode(toChars(""));
    strings[1] = decode(toChars(""));
    strings[2] = decode(toChars(""));
    strings[3] = decode(toChars(""));
    strings[4] = decode(toChars(""));
    strings[5] = decode(toChars(""));
    strings[6] = decode(toChars(""));
    strings[7] = decode(toChars(""));
    strings[8] = decode(toChars(""));
    strings[9] = decode(toChars(""));
    strings[10] = decode(toChars(""));
    strings[11] = decode(toChars(""));
    strings[12] = decode(toChars(""));
    strings[13] = decode(toChars(""));
    strings[14] = decode(toChars(""));
    strings[15] = decode(toChars(""));
    strings[16] = decode(toChars(""));
    strings[17] = decode(toChars(""));
    strings[18] = decode(toChars(""));
    strings[19] = decode(toChars(""));
    strings[20] = decode(toChars(""));
    strings[21] = decode(toChars(""));
    strings[22] = decode(toChars(""));
    strings[23] = decode(toChars(""));
    strings[24] = decode(toChars(""));
    strings[25] = decode(toChars(""));
    strings[26] = decode(toChars(""));
    strings[27] = decode(toChars(""));
    strings[28] = decode(toChars(""));
    strings[29] = decode(toChars(""));
    strings[30] = decode(toChars(""));
    strings[31] = decode(toChars(""));
    strings[32] = decode(toChars(""));
    strings[33] = decode(toChars(""));
    strings[34] = decode(toChars(""));
    strings[35] = decode(toChars(""));
    strings[36] = decode(toChars(""));
    strings[37] = decode(toChars(""));
    strings[38] = decode(toChars(""));
    strings[39] = decode(toChars(""));
    strings[40] = decode(toChars(""));
    strings[41] = decode(toChars(""));
    fragments = strings;
  }
  
  /**
   * Only types 34, 11 and 14 get a prefix and suffix around the name; for any other type the
   * buffer stays empty and an empty string comes back, not the bare name.
   */
  public static String wrapIdentifier(String _name,int _type)
  {
    StringBuffer buf =new StringBuffer();
    switch(_type)
    {
      case 34:
        buf.append(
          fragments[4]).append(_name).append(fragments[6]);
        break;
      case 11:
        buf.append(
          fragments[5]).append(_name).append(fragments[9]);
        break;
      case 14:
        buf.append(
          fragments[7]).append(_name).append(fragments[8]);
        break;
    }
    return buf.toString();
  }
  
  /**
   * Déchiffre une chaîne par un XOR cyclique sur cinq clés.
   */
  private static String decode(char[] cbuf)
  {
    int i,clen;
    char c;
    int key;
    // Each character is XORed with a key chosen by its position modulo 5, in place in the array
    // that toChars returns, and the result is interned.
    for(i=0,clen=cbuf.length;clen>i;i++)
    {
      c=cbuf[i];
      switch(i%5)
      {
        case 0:
          key = 64;
          break;
        case 1:
          key = 86;
          break;
        case 2:
          key = 64;
          break;
        case 3:
          key = 26;
          break;
        default:
          key = 20;
          break;
        }
      cbuf[i] = (char) (key ^ c);
    }
    return new String(cbuf).intern();
  }

  
  private static char[] toChars(String _string)
  {
    char[] cbuf=_string.toCharArray();
    // A one-character input gets an extra XOR with 20 before decode applies its positional key.
    if(cbuf.length==1)
    {
      cbuf[0]=(char)(cbuf[0]^(char)20);
    }
    return cbuf;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public long queryNextValue(HFTable _table,ColumnDefinition _column) {
    // Runs the query built from the column and table names and reads the first column of the first
    // row: 0 when no row comes back, -1 when the query fails because maxVal keeps its start value,
    // and -1 when closing fails because the return inside finally replaces any value read.
    StringBuffer buff = null;
    long maxVal = -1;
    Statement stmt = null;
    try {
      buff = new StringBuffer();
       buff
           .append(fragments[0])
          .append(_column.getQualifiedName(true, this))
          .append(fragments[1])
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
  
  @Override
  public String getTypeKeyword(int _type)
  {
    // Types 50 and 51 share one keyword and 54 and 55 another; every other type takes the base
    // class keyword.
    String keyword = "";
    switch (_type) {
      case 50:
      case 51:
        keyword = fragments[41];
        break;
      case 54:
      case 55:
        keyword = fragments[40];
        break;
      default:
        keyword = super.getTypeKeyword(_type);
        break;
    }
    return keyword;
  }
  
  @Override
  protected Object readTimestamp(ColumnDefinition _co,ResultSet _rs
				            ,int _idx
				            ) throws SQLException
  {
    // Hands back the JDBC Timestamp as is, which is null for an SQL NULL, with no conversion to
    // another date type.
    return _rs.getTimestamp(_idx);
  }
  
  /**
   * Retire les délimiteurs éventuels du nom avant de le formater avec le nom d'origine.
   * 
   * {@inheritDoc}
   */
  @Override
  public String quoteName(String _name)
  {
    // Delimiters are removed only when the name both starts and ends with the quote and is longer
    // than one character; with a one-character quote q, qClientq becomes Client, while a name
    // quoted at one end only is kept whole.
    String subQuote = getIdentifierQuote();
    String name = _name;
    if(subQuote!=null&&!subQuote.equals(
              "")
            &&_name.startsWith(subQuote)
            &&_name.endsWith(subQuote)
            &&_name.length()>1)
    {
      name = _name.substring(1,_name.length()-1);
    }
    return StringUtils.format(quote,new String[] {name,_name});
  } 

  
  @Override
  public String buildForeignKey(String _tbl,String _col)
  {
    // The column name appears twice and the table name once, so both must already be in the form
    // the SQL expects.
    return new StringBuffer(
            fragments[36])
            .append(_col).append(fragments[33])
            .append(_tbl).append(fragments[35])
            .append(_col).append(
            fragments[34]).toString();
  }
  
  
  @Override
  public String buildConstraint(String p_fieldName, String p_tablename,
      String p_where, String p_order, int p_limit) {
    StringBuffer buf=new StringBuffer(
  							"");
    // Any negative limit means no limit and uses the other opening fragment; a limit of 0 is still
    // written as a limit.
    if(p_limit>-1)
    {
      buf.append(
    						fragments[38])
    					.append(p_limit);
    }
    else
    {
      buf.append(
    						fragments[39]);
    }
    // Where and order clauses are appended as given, so callers must include their own keywords
    // and spacing.
    buf.append(p_fieldName)
      .append(fragments[37])
      .append(p_tablename)
      .append(p_where)
      .append(p_order);
    return buf.toString();
  }
  
  /**
   * Grouping and distinct arguments are ignored. With start 20 and limit 10 the constraint asks
   * for 30 rows, and the caller must skip the first 20; the (int) cast keeps only the low 32 bits
   * of a larger sum, and a negative limit passes through unchanged.
   */
  @Override
  public String buildQuery(String p_fieldName, String p_tablename,
  									String p_where, String p_order, long p_start, 
  									long p_limit, String p_gpby, boolean p_distinct) {
    // Sans décalage possible, la page suivante vient avec les lignes qui la précèdent
    return buildConstraint(p_fieldName, p_tablename, p_where, p_order, (int)(p_limit>-1?p_start+p_limit:p_limit));
  }

  /**
   * Après l'ouverture, passe la connexion en isolation READ UNCOMMITTED si le pilote la supporte.
   * 
   * {@inheritDoc}
   */
  @Override
  public boolean openDatabase(String _source, String _user, String _password,
		      String _database, String _option) 
  {
    // The connection is opened by the base class first; the isolation change is tried only after a
    // successful open.
    boolean connected = super.openDatabase(_source, _user, _password, _database, _option);
    if(connected)
    {
      try {
        if (this.connection != null&& this.connection.getMetaData().supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
          this.connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
      } catch (SQLException _ex) {
        // A failure to change isolation is reported but does not undo the connection, so true is
        // still returned.
        WDErreurManager.reportError(
              MessageResources.getMessageText(fragments[29],
          _source,_database)+"\n"+MessageResources.getMessage(fragments[30],_database,String.valueOf(_ex.getErrorCode()),_ex.getMessage()));
      }
    }
    return connected;
  }

  /**
   * Délègue à la classe mère.
   * 
   * {@inheritDoc}
   */
  @Override
  public boolean executeStatement(String query, Object[] arguments)

  {
    // Adds nothing to the base class behaviour.
    return super.executeStatement(query, arguments);
  }
  
  /**
   * Exposes a schema suffix even though usesSchemaPrefix returns false.
   */
  public String getSchemaSuffix()
  {
    return fragments[3];
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String[] getTableSql(HFTable _tbl)
  {
    String extraSql;
    int i;
    ArrayList<String> defs=new ArrayList<String>();
    // Columns marked excluded get no definition in the create statement, but their extra SQL from
    // getColumnExtraSql is still collected.
    StringBuffer buff = new StringBuffer(fragments[32]);
    buff.append(_tbl.getQualifiedName(true, this)).append("");
    for(ColumnDefinition col:_tbl.getColumns().values())
    {
      if(!col.isExcluded())
      { 
	      buff.append(buildColumnDefinition(_tbl, col));
	      buff.append(fragments[31]);
      }
      extraSql=getColumnExtraSql(_tbl,col);
      if(extraSql!=null&&!extraSql.equals(""))
      {
        defs.add(extraSql);
      }
    }
    String sql=buff.toString().trim();
    // Removes the separator left after the last column; the trim comes first so trailing spaces do
    // not hide the comma.
    if(sql.lastIndexOf(',')==sql.length()-1)
    {
      sql = sql.substring(0, sql.length() - 1);
    }
    // The create statement is placed at index 0 so it runs before the extra statements; two
    // columns with one extra statement give an array of two strings.
    defs.add(0,sql + "");
    defs.trimToSize();
    String[] s = new String[defs.size()];
    i=0;
    for(Iterator<String> defis=defs.iterator();defis.hasNext();i++)
    {
      s[i]=defis.next();
    }
    return s;
  }

  
  @Override
  public Object getNullValue()
  {
    return null;
  }
  
  @Override
  public String buildColumnDefinition(HFTable _tbl,
      ColumnDefinition _col) {
    StringBuffer buff = new StringBuffer("");
    buff.append(
               _col.getQualifiedName(true, this)).append(" "); 
      // Several type codes share one keyword; codes 2, 39 and 28 also append the column size, and
      // a type not listed gets no type keyword at all.
      switch (_col.getType()) {
        case 2:
        case 39:
          buff.append(fragments[17]).append(_col.getSize()).append("");
          break;
        case 3: 
        	buff.append(fragments[22]); 
        	break; 
        case 4: 
        	buff.append(fragments[12]); 
        	break; 
        case 5:{
		      buff.append(fragments[27]);
		      break;
        }
        case 6:
          buff.append(fragments[24]);
          break;
        case 7:
        case 41:
          buff.append(fragments[23]);
          break;
        case 9:{
          buff.append(fragments[22]);
          break;
        }
        case 11:
          buff.append(fragments[20]);
          break;
        case 12:
          buff.append(fragments[26]);
          break;
        case 14:
          buff.append(fragments[20]);
          break;
        case 17:
          buff.append(fragments[14]);
          break;
        case 24:
          buff.append(fragments[28]);
          break;
        case 25:
          buff.append(fragments[16]);
          break;
        case 26:
          buff.append(fragments[27]);
          break;
        case 27: 
        	buff.append(fragments[16]); 
        	break; 
        case 28:
          buff.append(
                       fragments[21]).append(_col.getSize()).append("");
          break;
        case 29:
        case 40:
          buff.append(fragments[19]);
          break;
        case 30:
          buff.append(fragments[15]);
          break;
        case 34: 
        	buff.append(fragments[20]); 
        	break; 
        case 35: 
        	buff.append(fragments[16]); 
        	break; 
        case 36:
          buff.append(fragments[10]);
          break;
        case 37:
          buff.append(fragments[11]);
          break;
        case 38:
          buff.append(fragments[13]);
          break;
        default:
          break;
      }
    // A default is written only when one is set and not disabled, formatted through formatValue.
    if(_col.getDefaultValue()!=null&&!_col.isDefaultDisabled())
    {
      buff.append(fragments[25]).append(formatValue(_col,_col.getDefaultValue(),0));
    }
    // The not-null fragment is left out for auto-increment columns even when they are not
    // nullable.
    if (!_col.isNullable()) {
      if (!_col.isAutoIncrement())
      buff.append(fragments[18]);
    }
    return buff.toString();
  }
  
  @Override
  public boolean supportsAutoIncrement()
  {
    return false;
  }
  
  @Override
  public String getDriverName()
  {
    return fragments[2];
  }
  
  @Override
  public boolean isAutoIncrement(HFTable _tbl,ColumnDefinition _col)
  {
    return false;
  }
  
  @Override
  public int getErrorCode()
  {
    return 0;
  }

  /**
   * The parser is given this dialect so it can use this dialect's quoting and query builders.
   */
  @Override
  public QueryParser createQueryParser() {
    return new DialectQueryParser(this);
  }

  @Override
  public boolean usesSchemaPrefix()
  {
    return false;
  }
}
