/*
 * Tests single, double and triple links over three related data files: Client, Ville and Pays.
 * Before each test, an analysis file is written and set as the project's analysis. A connection is
 * described, switched on and created, and each file is emptied and filled with known rows. Each
 * test positions files with seek, then reads the linked value, checking that intermediate files
 * return to their previous records.
 */
package fr.pcsoft.wdjava.database.hf.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.session.HFRecord;
import fr.pcsoft.wdjava.database.hf.session.HFSession;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Links read through the HF session of the application (the engine stand-in over SQLite), on the
 * data files that the program declares when it opens the analysis of the project.
 * The value of a link found nowhere is a hidden literal: it is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest
{
	private HFSession session;
	private HFTable client, ville, pays;

	/**
	 * deleteAll empties the file, so each test sees only the rows added in open.
	 */
	private HFTable table(String name) throws Exception
	{
		assertTrue(session.deleteAll(session.getConnectionId(name)));
		return WDHF_Contexte.getInstance().findFile(name,false);
	}

	/**
	 * Values are given in the file's column order, for example IDPays then Nom for Pays.
	 */
	private void add(String name,Object... values) throws Exception
	{
		HFRecord record=new HFRecord();
		record.setValues(values);
		assertTrue(session.addRecordBool(record,session.getConnectionId(name),0));
	}

	private static String value(HFTable table,String column)
	{
		return ((ColumnDefinition)table.getField(column)).getValeur().getString();
	}

	/**
	 * Returns whether a record with that value was found. That record becomes the table's current
	 * one.
	 */
	private static boolean seek(HFTable table,String column,String value)
	{
		return table.seek((ColumnDefinition)table.getField(column),new WDChaine(value),true,true,1L);
	}

	@Before
	public void open() throws Exception
	{
		Context ctx=RuntimeEnvironment.getApplication();
		WDAppManager.setContext(ctx);
		File analysis=new File(ctx.getFilesDir(),"liaisons.txt");
		try(FileWriter w=new FileWriter(analysis))
		{
			// One line per file: its name, then name:code columns, some with a third letter.
			w.write("Client IDClient:24 Nom:2 IDVille:5:k\nVille IDVille:5:u Nom:2 IDPays:2:k\nPays IDPays:2:u Nom:2\n");
		}
		// The analysis path is set on a project whose root package is overridden.
		new WDProjet()
		{
			@Override
			public String getPackageRacine()
			{
				return "com.fendenex.sam";
			}
		}.setNomAnalyseProjet(analysis.getPath());
		// The connection is described first, then every file ("*") is switched to it and created
		// if missing. The session is fetched only after that.
		assertTrue(WDAPIHF.hDecritConnexion(new WDChaine("MaConnexionsam"),"","","sam.db","","",3).getBoolean());
		assertTrue(WDAPIHF.hChangeConnexion(new WDChaine("*"),new WDChaine("MaConnexionsam")).getBoolean());
		assertTrue(WDAPIHF.hCreationSiInexistant(new WDChaine("*")).getBoolean());
		session=WDHF_Contexte.getInstance().getSession();
		client=table("Client");
		ville=table("Ville");
		pays=table("Pays");
		add("Pays","FR","France");
		add("Pays","CH","Suisse");
		add("Ville",Integer.valueOf(1),"Paris","FR");
		add("Ville",Integer.valueOf(2),"Genève","CH");
		add("Ville",Integer.valueOf(3),"Lyon","F");
		// Martin lives in city 2, Genève, in CH, Suisse. Dupont's city 9 does not exist. Durand's
		// city 3, Lyon, points to country "F", which does not exist either.
		add("Client",Long.valueOf(0),"Martin",Integer.valueOf(2));
		add("Client",Long.valueOf(0),"Dupont",Integer.valueOf(9));
		add("Client",Long.valueOf(0),"Durand",Integer.valueOf(3));
	}

	@Test
	public void singleLinkReadsTheItemOfTheCurrentRecord()
	{
		// Names ignore case: "client" reaches the Client file, and the value comes from its
		// current record.
		SingleLink link=new SingleLink("client","nom");
		assertTrue(link.isRegistered("Client"));
		assertTrue(seek(client,"nom","Martin"));
		assertEquals("Martin",link.getValue().getString());
		assertEquals("",new SingleLink("fournisseur","nom").getValue().getString());
	}

	@Test
	public void doubleLinkReadsThroughAMiddleFileAndRestoresItsPosition()
	{
		// Reads Martin's idville (2), seeks that value in ville and returns its nom. ville was on
		// Paris before, and is expected to be there again after.
		DoubleLink link=new DoubleLink("client","idville","ville","idville","nom");
		assertTrue(seek(ville,"nom","Paris"));
		assertTrue(seek(client,"nom","Martin"));
		assertEquals("Genève",link.getValue().getString());
		assertEquals("Paris",value(ville,"nom"));

		// no city 9: empty, and the middle file stays where it was
		assertTrue(seek(client,"nom","Dupont"));
		assertEquals("",link.getValue().getString());
		assertEquals("Paris",value(ville,"nom"));
	}

	@Test
	public void tripleLinkReadsThroughTwoMiddleFilesAndRestoresTheirPositions()
	{
		// Martin's city 2 leads to CH and then to Suisse, while ville and pays return to Paris and
		// France.
		TripleLink link=new TripleLink("client","idville","ville","idville","idpays","pays","idpays","nom");
		assertTrue(seek(ville,"nom","Paris"));
		assertTrue(seek(pays,"nom","France"));
		assertTrue(seek(client,"nom","Martin"));
		assertEquals("Suisse",link.getValue().getString());
		assertEquals("Paris",value(ville,"nom"));
		assertEquals("France",value(pays,"nom"));

		// the country of Lyon is "F": only an identical value is linked, not "FR" that starts with it
		assertTrue(seek(client,"nom","Durand"));
		assertEquals("",link.getValue().getString());
	}

	@Test
	public void changingTheColumnOfAnUnknownFileDisablesTheLink()
	{
		DoubleLink link=new DoubleLink("client","idville","fournisseur","idville","nom");
		// Changing a column while the file name is unknown leaves the link disabled.
		link.setColumn("ville");
		assertFalse(link.isEnabled());
		SingleLink single=new SingleLink("client","nom");
		single.setTable("fournisseur");
		single.setColumn("nom");
		assertFalse(single.isEnabled());
		// the delimiter of a spec is hidden: a spec splits into its letters, and one of two
		// letters is too short for a middle file
		assertEquals("c",new DoubleLink("cv","ab").getTableName());
		assertEquals("c",new TripleLink("cv","abc","xy").getTableName());
		assertEquals("c",new TripleLink("cv","ab","xyz").getTableName());
	}
}
