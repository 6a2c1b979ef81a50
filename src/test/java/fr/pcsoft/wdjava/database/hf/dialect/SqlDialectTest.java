package fr.pcsoft.wdjava.database.hf.dialect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;

import org.junit.Test;

/**
 * The dialects over a JDBC connection (sqlite-jdbc). Their keywords, type names, delimiters and
 * driver prefixes are hidden literals: statements come out without them, so the probes that run
 * the SQL they build fail on the database and say so.
 */
public class SqlDialectTest
{
	private static final String URL="jdbc:sqlite::memory:";

	private static HFTable client(BaseSqlDialect dialect)
	{
		HFTable table=new HFTable("client",dialect);
		table.addColumn(new ColumnDefinition("id",24,8,1));
		ColumnDefinition nom=new ColumnDefinition("nom",2,300,2);
		nom.setDefaultValue(Integer.valueOf(7));
		table.addColumn(nom);
		ColumnDefinition code=new ColumnDefinition("code",28,4,0);
		code.setExcluded(true);
		table.addColumn(code);
		return table;
	}

	private static ColumnDefinition column(HFTable table,String name)
	{
		return (ColumnDefinition)table.getField(name);
	}

	@Test
	public void jdbcDialectRunsCommandsAndProbesAutoIncrement()
	{
		JdbcSqlDialect dialect=new JdbcSqlDialect();
		assertTrue(dialect.openDatabase(URL,"","","",""));
		assertTrue(dialect.executeCommand("CREATE TABLE client (id INTEGER PRIMARY KEY AUTOINCREMENT, nom TEXT)",0));
		assertTrue(dialect.executeStatement("INSERT INTO client (nom) VALUES (?)",new Object[] {"a"}));
		// a checked count goes at the end of the command (its keyword is hidden)
		assertFalse(dialect.executeCommand("SELECT nom FROM client WHERE id=",0));
		assertTrue(dialect.executeCommand("SELECT nom FROM client WHERE id=",1));

		HFTable table=client(dialect);
		// the probes run "idclient": no keywords, the database refuses it
		assertEquals(-1L,dialect.getAutoIncrementMaxValue(table,column(table,"id")));
		assertEquals(99,dialect.getMappedErrorCode());
		assertFalse(dialect.checkAutoIncrement(table,column(table,"id")));
		// the other family of names reaches the same code
		assertEquals(-1L,dialect.queryNextValue(table,column(table,"id")));
	}

	@Test
	public void errorCodesAreMapped()
	{
		JdbcSqlDialect jdbc=new JdbcSqlDialect();
		int[][] codes={{1062,1},{1054,3},{1146,70018},{1,99}};
		for(int[] code:codes)
		{
			jdbc.errorCode=code[0];
			assertEquals(code[1],jdbc.getErrorCode());
		}

		// the message prefix that means "unknown table" is hidden: every error maps to it
		IdentityQueryDialect identity=new IdentityQueryDialect();
		assertTrue(identity.openDatabase(URL,"","","",""));
		assertTrue(identity.executeCommand("CREATE TABLE t (id INTEGER PRIMARY KEY)",0));
		assertTrue(identity.executeStatement("INSERT INTO t VALUES (?)",new Object[] {Integer.valueOf(1)}));
		assertFalse(identity.executeStatement("INSERT INTO t VALUES (?)",new Object[] {Integer.valueOf(1)}));
		assertEquals(70018,identity.getErrorCode());
		assertEquals(70018,identity.getMappedErrorCode());
	}

	@Test
	public void identityDialectNeedsAFullUrl()
	{
		// the driver prefix put before a bare file name is hidden: no driver takes "sam.db"
		IdentityQueryDialect dialect=new IdentityQueryDialect();
		assertFalse(dialect.openDatabase("sam.db","","","",""));
		HFTable table=client(dialect);
		assertArrayEquals(new String[] {"clientid nom 7code",
				"CREATE UNIQUE INDEX client_id ON client (id)",
				"CREATE INDEX client_nom ON client (nom)"},dialect.getTableSql(table));
		assertArrayEquals(dialect.getTableSql(table),dialect.buildCreateStatements(table));
		assertEquals("*client2010",dialect.buildQuery("*","","client","",20,10,null,false));
	}

	@Test
	public void jdbcDialectBuildsCreateAndSelectStatements()
	{
		JdbcSqlDialect dialect=new JdbcSqlDialect();
		HFTable table=client(dialect);
		// a text over 256 takes no default; the key of a long text gets its length
		assertEquals("nom ",dialect.describeColumn(table,column(table,"nom")));
		assertArrayEquals(new String[] {"clientid nom code 4idnom300"},dialect.buildCreateStatements(table));
		assertEquals("*client where",dialect.buildStatement("*","","client"," where",-1));
		assertEquals("*client where5",dialect.buildConstraint("*","","client"," where",5));
		assertEquals("*client2010",dialect.buildRangeStatement("*","","client","",20,10,null,false));
	}

	@Test
	public void defaultDialectAddsARowLimitOnlyWhenOneIsGiven()
	{
		DefaultSqlDialect dialect=new DefaultSqlDialect();
		assertEquals("*client",dialect.buildStatement("*","","client","",-1));
		assertEquals("*client5",dialect.buildStatement("*","","client","",5));
		assertEquals(" idnomcode",dialect.makeTableName(client(dialect)));
	}

	@Test
	public void timestampDialectPagesAndCreatesTables()
	{
		TimestampSqlDialect dialect=new TimestampSqlDialect();
		assertTrue(dialect.openDatabase(URL,"","","",""));
		assertEquals("*client where",dialect.buildConstraint("*","client"," where","",-1));
		assertEquals("5*client",dialect.buildQuery("*","client","","",0,5,null,false));
		// no offset in this dialect: a later page comes with the rows before it
		assertEquals("15*client",dialect.buildQuery("*","client","","",10,5,null,false));

		HFTable table=client(dialect);
		String[] scripts=dialect.getTableSql(table);
		// the quote pattern is hidden: names format to nothing; the excluded column is left out
		assertEquals("3007",scripts[0]);
		assertEquals(3,scripts.length);
		assertEquals("CREATE UNIQUE INDEX client_id ON client (id)",scripts[1]);
		assertEquals("CREATE INDEX client_nom ON client (nom)",scripts[2]);
		assertFalse(dialect.isAutoIncrement(table,column(table,"id")));
	}
}
