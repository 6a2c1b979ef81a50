/*
 * Tests SqlScriptBuilder against a three-column client table. It builds column descriptions
 * through the table's dialect, with defaults quoted and escaped. It builds the create script plus
 * one index script per keyed column, and select statements with an optional row limit. It also
 * converts database date and time texts to storage form by type code.
 */
package fr.pcsoft.wdjava.database.hf.ddl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.dialect.IdentityQueryDialect;

import org.junit.Test;

/**
 * The builder's keywords, separator and prefix are hidden literals: statements come out without them.
 */
public class SqlScriptBuilderTest
{
	/**
	 * The expected scripts show that the last constructor argument decides the index: id (1) gets
	 * a unique index, ville (2) a plain index, and nom (0) none.
	 */
	static HFTable client()
	{
		HFTable table=new HFTable("client",new IdentityQueryDialect());
		table.addColumn(new ColumnDefinition("id",24,8,1));
		ColumnDefinition nom=new ColumnDefinition("nom",2,50,0);
		// The apostrophe comes out doubled in the SQL literal: 'l''ami'.
		nom.setDefaultValue("l'ami");
		table.addColumn(nom);
		ColumnDefinition ville=new ColumnDefinition("ville",2,300,2);
		ville.setNotNull(true);
		table.addColumn(ville);
		return table;
	}

	@Test
	public void columnDefinitionsGiveNameAndDefaultThroughTheTableDialect()
	{
		HFTable table=client();
		assertEquals("nom 'l''ami'",SqlScriptBuilder.describeColumn(table,(ColumnDefinition)table.getField("nom")));
		// an auto-id column takes no default, a NOT NULL column its (hidden) clause
		assertEquals("id ",SqlScriptBuilder.describeColumn(table,(ColumnDefinition)table.getField("ID")));
		assertEquals("ville ",SqlScriptBuilder.describeColumn(table,(ColumnDefinition)table.getField("ville")));
	}

	@Test
	public void createStatementsAddOneIndexScriptPerKey()
	{
		String[] scripts=SqlScriptBuilder.buildCreateStatements(client());
		assertArrayEquals(new String[] {
				"clientid nom 'l''ami'ville",
				"CREATE UNIQUE INDEX client_id ON client (id)",
				"CREATE INDEX client_ville ON client (ville)"},scripts);
	}

	@Test
	public void statementsAppendARowLimitOnlyWhenOneIsGiven()
	{
		// A limit of -1 adds nothing, and 10 is appended at the end.
		assertEquals("id, nomclient where",SqlScriptBuilder.buildStatement("id, nom","","client"," where",-1));
		assertEquals("id, nomclient where10",SqlScriptBuilder.buildStatement("id, nom","","client"," where",10));
		// The two numbers are appended in order, 20 then 10.
		assertEquals("*client2010",SqlScriptBuilder.buildRangeStatement("*","","client","",20,10,null,false));
	}

	@Test
	public void databaseValuesConvertByTypeCode()
	{
		// Separators are dropped: a date gives yyyymmdd, a date-time is padded with three
		// millisecond zeros, and a time keeps its milliseconds. Code 2 returns the text unchanged.
		assertEquals("20261218",SqlScriptBuilder.convertValue("2026-12-18",11));
		assertEquals("20261218103000000",SqlScriptBuilder.convertValue("2026-12-18 10:30:00",14));
		assertEquals("103015250",SqlScriptBuilder.convertValue("10:30:15.250",34));
		assertEquals("2026-12-18",SqlScriptBuilder.convertValue("2026-12-18",2));
	}
}
