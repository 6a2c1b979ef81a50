/*
 * Exercises an HFDataSource session against a base that holds two described files, Client and
 * Archive, and each test fills them again. The @Before method writes the analysis, describes one
 * connection and switches every file to it, creates the files that are absent, then keeps the
 * Client handle and three field ids; the structure is fetched before the ids are looked up.
 * Records are built as positional value arrays and added through addRecordBool. Each test covers
 * one area of the session API, and @After closes the session.
 */
package fr.pcsoft.wdjava.database.hf.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Les fonctions HF de la session, sur des fichiers que chaque test remplit : fichiers,
 * enregistrements, parcours, recherches et filtres, transactions, requêtes, erreurs, structure.
 */
@RunWith(RobolectricTestRunner.class)
public class HFDataSourceTest {
	/**
	 * Positions in a Client value array, which follow the declared field order: IDClient at 0,
	 * then Nom, Code and Age. The same numbers are passed as the key index to reads, searches and
	 * moves.
	 */
	private static final int NOM=1, CODE=2, AGE=3;
	private Context ctx;
	private HFDataSource session;
	/**
	 * Client handle from getConnectionId; every Client call below passes it.
	 */
	private long h;
	/**
	 * Field ids from getRubriqueIdHF. They are used where a call takes a field id rather than a
	 * value index, as filters, NULL flags and positions do.
	 */
	private long idNom, idCode, idAge;

	@Before
	public void ouvrir() throws Exception {
		ctx=RuntimeEnvironment.getApplication();
		WDAppManager.setContext(ctx);
		session=new HFDataSource(new HFOwner());
		// Client gets six fields and Archive three. The text goes through the connection test's
		// helper, which writes it to a file under the app's files directory and returns that path.
		assertTrue(session.openAnalysisSimple(HFDataSourceConnexionTest.analyse(ctx,
			"Client IDClient:24 Nom:2:k Code:2:u Age:5 Solde:7 Notes:28\nArchive IDClient:25 Nom:2 Age:5\n"),null));
		// Same describe, switch and create steps as the connection test. Each is asserted here, so
		// a setup failure stops the test at once.
		assertTrue(session.describeConnection("MaConnexionsam","","","sam.db","","WindevSQLite",3,"",0));
		assertTrue(session.changeConnectionAll(session.getConnectionIdHF("MaConnexionsam")));
		// Handle 0 with "*" asks for every file of the analysis that the base does not have yet.
		assertTrue(session.createIfAbsent(0,"*","","",0));
		h=session.getConnectionId("Client");
		// Result ignored; the call comes before the field ids are looked up.
		session.getStructure(h);
		idNom=session.getRubriqueIdHF(h,"Nom");
		idCode=session.getRubriqueIdHF(h,"Code");
		idAge=session.getRubriqueIdHF(h,"Age");
	}
	@After
	public void fermer() throws Exception {
		session.close();
	}
	/**
	 * Values in Client order: the id 0 is replaced by the add (the first add reads back 1), Solde
	 * is always 1.5, and Notes is a WDChaine "note <nom>".
	 */
	private static HFRecord enreg(String nom,String code,int age) {
		HFRecord r=new HFRecord();
		r.setValues(new Object[] {0L,nom,code,age,1.5,new WDChaine("note "+nom)});
		return r;
	}
	private boolean ajouter(String nom,String code,int age) throws Exception {
		return session.addRecordBool(enreg(nom,code,age),h,0);
	}
	/** Quatre clients, ajoutés dans un autre ordre que celui de la clé Nom. */
	private void remplir() throws Exception {
		// Added in this order, the records are numbered 1 Martin, 2 Dupont, 3 Durand, 4 Bernard.
		// By Nom the order is Bernard, Dupont, Durand, Martin, and by Age (20, 30, 40, 50) it is
		// Bernard, Dupont, Martin, Durand; the navigation checks rely on all three orders.
		assertTrue(ajouter("Martin","B",40));
		assertTrue(ajouter("Dupont","A",30));
		assertTrue(ajouter("Durand","C",50));
		assertTrue(ajouter("Bernard","D",20));
	}
	private static Object nom(HFRecord r) {
		return r.getValues()[NOM];
	}
	/**
	 * Age bound for binary searches and filters as four little-endian bytes, for example
	 * entier(40) gives 40, 0, 0, 0.
	 */
	private static byte[] entier(int v) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
	}

	@Test
	public void fichiers() throws Exception {
		// Property 0 is expected to be 6, matching the six fields declared for Client, and
		// property 2 gives the connection name.
		assertEquals("Client",session.getPhysicalName(h));
		assertEquals(6,session.getFileLong(h,0));
		assertEquals("MaConnexionsam",session.getFileString(h,2));
		assertEquals("Nom",session.getPropRubriqueString(h,idNom,0));
		assertEquals(5,session.getRubriqueLong(idAge,0,0));
		assertTrue(session.openFile(h,"Client",0));
		// Taken before any write, so the later check proves that adds raise the version.
		int version=session.getVersion(h);
		remplir();
		assertTrue(session.getVersion(h)>version);
		// Only the length of the returned text, 17 characters, is checked.
		assertEquals(17,session.getDateRecord(h,idNom).length());

		// Archive's structure is loaded before the copy. The four Client rows land in Archive,
		// whose SQL column list keeps only its own three fields.
		long a=session.getConnectionId("Archive");
		session.getStructure(a);
		assertTrue(session.copyFile(h,"",a,"",0,"",""));
		assertEquals(4,session.countRecords(a,0));
		assertEquals("IDClient\nNom\nAge",session.getSqlColumnList(a,"Archive","",0));
		// deleteAll empties Client but leaves it open until closeFile.
		assertTrue(session.deleteAll(h));
		assertEquals(0,session.countRecords(h,0));
		assertTrue(session.closeFile(h));

		// Once deleted, Archive cannot be opened until createFile makes it again, and it then
		// comes back empty.
		assertTrue(session.deleteFile(a,"",0));
		assertFalse(session.openFile(a,"Archive",0));
		assertTrue(session.createFile(a,"Archive","","",0));
		assertTrue(session.openFile(a,"Archive",0));
		assertEquals(0,session.countRecords(a,0));
	}

	@Test
	public void liaisonDesRubriques() throws Exception {
		remplir();
		// Age is bound before Nom, and the lower-case "nom" still resolves to idNom. Reading by
		// key index 1 (Nom) gives Bernard first, and the record holds only the two bound values.
		HFColumn[] cols={new HFColumn("Age",5,1),new HFColumn("nom",2,0)};
		assertEquals(h,session.registerBindings("Client",cols));
		assertArrayEquals(new Object[] {"Bernard",20},session.readAt(true,h,1,0).getValues());
		assertEquals(idAge,session.getRecordId(h,0,false));
		assertEquals(idNom,session.getRecordId(h,1,true));
		// Une rubrique que le fichier n'a pas est une erreur, pas une relecture sans fin.
		session.registerBindings("Client",new HFColumn[] {new HFColumn("Absente",2,0)});
		try {
			// The binding to a field Client lacks must make the read throw SessionException, with
			// the field name as its message.
			session.readAt(true,h,0,0);
			fail();
		} catch (SessionException e) {
			assertEquals("Absente",e.getMessage());
		}
		session.releaseRecords(h);
	}

	@Test
	public void enregistrements() throws Exception {
		// On an empty file, the record returned by addRecordAt carries the new id 1 at index 0.
		HFRecord ajout=session.addRecordAt(enreg("Dupont","A",30),0,h,0);
		assertTrue(ajout.getResult());
		assertEquals(1L,ajout.getValues()[0]);
		long n=session.getRecordNumber(h);
		assertEquals(1,n);

		// Clearing with 0 resets the id, and clearing with AGE resets Age to 0. Both leave the
		// buffer marked new until getState reads record n.
		assertEquals(0L,session.clearRecord(h,0).getValues()[0]);
		assertEquals(0,session.clearRecord(h,AGE).getValues()[AGE]);
		assertTrue(session.getNewRecord(h));
		HFRecord lu=session.getState(h,n,0);
		assertTrue(lu.getResult());
		assertFalse(session.getNewRecord(h));
		assertEquals("Dupont",nom(lu));
		assertEquals(30,lu.getValues()[AGE]);
		// Solde comes back as the double 1.5, and Notes as a WDObjet whose string is the note.
		assertEquals(1.5,lu.getValues()[4]);
		assertEquals("note Dupont",((WDObjet) lu.getValues()[5]).getString());

		// Copied so that edits to v never touch lu's own array.
		Object[] v=lu.getValues().clone();
		v[AGE]=31;
		HFRecord m=new HFRecord();
		m.setValues(v);
		// With AGE as the field argument, the returned record holds the new Age alone at index 0:
		// 31 here, then 32 through modifyRecordAt on record n.
		HFRecord relu=session.modifyRecord(m,AGE,h,0);
		assertTrue(relu.getResult());
		assertEquals(31,relu.getValues()[0]);
		v[AGE]=32;
		m.setValues(v);
		assertEquals(32,session.modifyRecordAt(m,AGE,h,n,0).getValues()[0]);
		v[NOM]="Dupond";
		m.setValues(v);
		assertTrue(session.modifyRecordBool(m,h,n,0));
		// Values are set again before updateRecord, so that write also carries Dupond.
		m.setValues(v);
		assertTrue(session.updateRecord(m,h,0));
		assertEquals("Dupond",nom(session.getState(h,n,0)));

		// Valeur NULL écrite puis relue.
		session.setNull(h,idAge);
		// setNull flags only the current buffer, and clearRecord drops the flag. Seeing it again
		// after rereading record n proves that writeRecord stored the NULL.
		assertTrue(session.isNull(h,idAge));
		assertTrue(session.writeRecord(h,n,0));
		session.clearRecord(h,0);
		assertFalse(session.isNull(h,idAge));
		session.getState(h,n,0);
		assertTrue(session.isNull(h,idAge));
		// A stored NULL Age still shows as 0 in the value array from refreshAll.
		assertEquals(0,session.refreshAll(h).getValues()[AGE]);

		assertEquals(1,session.countRecords(h,0));
		// getSqlState gives 1 while record n exists and 0 once it is deleted. After that it can be
		// neither read nor deleted again.
		assertEquals(1,session.getSqlState(h,n));
		assertTrue(session.deleteRecord(h,n,0));
		assertEquals(0,session.getSqlState(h,n));
		assertFalse(session.getState(h,n,0).getResult());
		assertFalse(session.deleteRecord(h,n,0));
	}

	@Test
	public void parcours() throws Exception {
		remplir();
		// Reading forward by Nom walks Bernard to Martin. One more read fails and flags isOutside.
		// Starting from the end with false walks the same order backward.
		assertEquals("Bernard",nom(session.readAt(true,h,NOM,0)));
		assertEquals("Dupont",nom(session.readNext(true,h,NOM,0)));
		assertEquals("Durand",nom(session.readNext(true,h,NOM,0)));
		assertEquals("Martin",nom(session.readNext(true,h,NOM,0)));
		HFRecord fin=session.readNext(true,h,NOM,0);
		assertFalse(fin.getResult());
		assertTrue(fin.isOutside());
		assertEquals("Martin",nom(session.readAt(false,h,NOM,0)));
		assertEquals("Durand",nom(session.readNext(false,h,NOM,0)));
		// Bernard has the smallest Age, so reading backward from him leaves the file.
		assertEquals("Bernard",nom(session.readAt(true,h,AGE,0)));
		assertTrue(session.readNext(false,h,AGE,0).isOutside());

		// Déplacements sans lecture, puis de n enregistrements.
		HFRecord pos=session.readLast(true,h,NOM,0);
		// Positions on record 4, Bernard, without loading values: the result is true, but the
		// values are null.
		assertTrue(pos.getResult());
		assertNull(pos.getValues());
		assertEquals(4,session.getRecordNumber(h));
		// One step forward by Nom from Bernard reaches Dupont, record 2, again without values.
		assertNull(session.navigate(true,h,NOM,0).getValues());
		assertEquals(2,session.getRecordNumber(h));
		// Two steps forward from Dupont reach Martin, and two steps back from Martin reach Dupont.
		// Five steps forward run past the fourth record and fail.
		assertEquals("Martin",nom(session.navigateTo(true,h,NOM,2,0)));
		assertEquals("Dupont",nom(session.navigateTo(false,h,NOM,2,0)));
		assertFalse(session.navigateTo(true,h,NOM,5,0).getResult());
		session.readAt(true,h,NOM,0);
		// Two steps by Nom from Bernard pass Dupont and reach Durand, so the returned number is 3.
		assertEquals(3,session.moveVirtual(h,idNom,2,0));

		// Position sauvée, rendue puis libérée.
		session.readAt(true,h,NOM,0);
		// Bernard is first of four by Nom, so the position on a 100 scale is 25. The last record
		// gives 100, even when readLast has not loaded it.
		assertEquals(25,session.getCurrentPosition(h,idNom,100));
		// The saved position brings Bernard back after readNext moved on. It can be released only
		// once, and the next saved id is larger than p.
		int p=session.savePosition(h);
		session.readNext(true,h,NOM,0);
		assertEquals("Bernard",nom(session.returnToPosition(h,p,0)));
		assertTrue(session.releasePosition(p));
		assertFalse(session.releasePosition(p));
		assertTrue(session.saveCurrentPosition(h,idNom)>p);
		// Position de l'enregistrement en cours, même quand il n'est pas lu.
		session.readLast(false,h,NOM,0);
		assertEquals(100,session.getCurrentPosition(h,idNom,100));
	}

	@Test
	public void recherchesEtFiltres() throws Exception {
		remplir();
		// Mode 0 matches the prefix "Du". Later reads stay marked found for Durand, but not for
		// Martin. With 1 as the last argument the same text fails, and searching backward gives
		// the last match, Durand.
		HFRecord r=session.searchString(true,h,NOM,"Du",0);
		assertTrue(r.isFound());
		assertEquals("Dupont",nom(r));
		assertTrue(session.readNext(true,h,NOM,0).isFound());
		HFRecord apres=session.readNext(true,h,NOM,0);
		assertEquals("Martin",nom(apres));
		assertFalse(apres.isFound());
		assertFalse(session.searchString(true,h,NOM,"Du",1).getResult());
		assertEquals("Durand",nom(session.searchString(false,h,NOM,"Du",0)));
		// After cancelSearch, the next plain read reports found again.
		assertTrue(session.cancelSearch(h,idNom));
		assertTrue(session.readNext(true,h,NOM,0).isFound());

		// Positions on Martin, record 1, without loading values.
		HFRecord pos=session.searchNextString(true,h,NOM,"Martin",1);
		assertTrue(pos.getResult());
		assertNull(pos.getValues());
		assertEquals(1,session.getRecordNumber(h));
		// Code "C" as UTF-8 bytes leads to Durand (record 3), and Age 40 as entier bytes reads
		// Martin.
		assertTrue(session.searchBinary(true,h,CODE,"C".getBytes("UTF-8"),1).getResult());
		assertEquals(3,session.getRecordNumber(h));
		assertEquals("Martin",nom(session.searchNextBinary(true,h,AGE,entier(40),1)));
		// The parts "Du" and "pont" join into the Nom key value "Dupont".
		assertEquals("Dupont",session.buildKeyValue(h,idNom,new String[] {"Du","pont"}).getString());
		// Switching the key to Code succeeds, while Age is refused.
		assertTrue(session.changeKey(h,idCode,0));
		assertFalse(session.changeKey(h,idAge,0));

		// Les neuf formes de filtre.
		assertEquals("Nom",session.filterStringString(h,idNom,"C","E",null));
		assertEquals("Dupont",nom(session.readAt(true,h,NOM,0)));
		assertEquals("Durand",nom(session.readNext(true,h,NOM,0)));
		assertFalse(session.readNext(true,h,NOM,0).getResult());
		assertTrue(session.deactivateFilter(h));
		assertEquals("Bernard",nom(session.readAt(true,h,NOM,0)));
		assertTrue(session.isFilterActive(h));
		assertEquals("Dupont",nom(session.readAt(true,h,NOM,0)));

		// Each filter replaces the one before: the "Ma" prefix leaves Martin, Code "A" leaves
		// Dupont, and the condition "Age > 35" leaves Durand and Martin.
		session.filterStartsWith(h,idNom,new String[] {"Ma"});
		assertEquals("Martin",nom(session.readAt(true,h,NOM,0)));
		assertFalse(session.readNext(true,h,NOM,0).getResult());
		session.filterIdentical(h,idCode,new String[] {"A"});
		assertEquals("Dupont",nom(session.readAt(true,h,NOM,0)));
		session.filterStringOnly(h,"Age > 35");
		assertEquals("Durand",nom(session.readAt(true,h,NOM,0)));
		assertEquals("Martin",nom(session.readNext(true,h,NOM,0)));
		// Binary forms take UTF-8 bytes: Code "B" leaves Martin, and the prefix "Be" leaves
		// Bernard.
		session.filterIdenticalBin(h,idCode,"B".getBytes("UTF-8"));
		assertEquals("Martin",nom(session.readAt(true,h,NOM,0)));
		session.filterStartsWithBin(h,idNom,"Be".getBytes("UTF-8"));
		assertEquals("Bernard",nom(session.readAt(true,h,NOM,0)));
		// Age between 25 and 45 keeps Dupont (30) and Martin (40), read in Age order. The call
		// returns "Age".
		assertEquals("Age",session.filterBinBin(h,idAge,entier(25),entier(45),null));
		assertEquals("Dupont",nom(session.readAt(true,h,AGE,0)));
		assertEquals("Martin",nom(session.readNext(true,h,AGE,0)));
		// Nom from D to E and "Age < 40" keep Dupont only, since Durand is 50, so a backward read
		// also gives Dupont.
		session.filterStringBin(h,idNom,"D","E".getBytes("UTF-8"),"Age < 40");
		assertEquals("Dupont",nom(session.readAt(false,h,NOM,0)));
		// With only a lower bound "M", Martin is the sole record read.
		session.filterBinString(h,idNom,"M".getBytes("UTF-8"),null,null);
		assertEquals("Martin",nom(session.readAt(true,h,NOM,0)));

		// Un critère texte sur une rubrique numérique : rien n'est trouvé, la session donne l'erreur.
		assertFalse(session.searchString(true,h,AGE,"abc",0).getResult());
		// The error text names the rejected value. A failing filter returns an empty field name.
		assertTrue(session.getErrorInfo(1070).contains("abc"));
		assertEquals("",session.filterStringString(h,idAge,"vingt",null,null));
		assertTrue(session.getErrorInfo(1070).contains("vingt"));
	}

	@Test
	public void blocagesModesEtTransactions() throws Exception {
		remplir();
		// File and record 1 are each blocked and then released.
		assertTrue(session.blockFile(h,0));
		assertTrue(session.unblockFile(h));
		assertTrue(session.blockNumRecord(h,1,0));
		assertTrue(session.unblockNumRecord(h,1));
		// setMode returns the mode in force before the call: 0 first, then the 5 just set.
		// setModeForAll behaves the same with 3.
		assertEquals(0,session.setMode(h,5,0));
		assertEquals(5,session.setMode(h,0,0));
		assertEquals(0,session.setModeForAll(3,0));
		assertEquals(3,session.setModeForAll(0,0));

		// Cancelling T1 rolls the added record back to four and clears the transaction list. T2 is
		// committed by endTransaction, which leaves five, and a second endTransaction with nothing
		// open fails.
		assertTrue(session.beginTransaction("T1",""));
		assertEquals("T1",session.getTransactionList(h));
		assertTrue(ajouter("Petit","E",10));
		assertTrue(session.cancelTransaction("T1"));
		assertEquals(4,session.countRecords(h,0));
		assertEquals("",session.getTransactionList(h));
		assertTrue(session.beginTransaction("T2",""));
		assertTrue(ajouter("Petit","E",10));
		// Record 5 is the one added inside T2.
		assertTrue(session.releaseRecordInTransaction(h,5));
		assertTrue(session.endTransaction());
		assertFalse(session.endTransaction());
		assertEquals(5,session.countRecords(h,0));
		assertTrue(session.freeTransaction(h));
		assertTrue(session.manageTransaction(h,true));
		assertTrue(session.manageAllTransactions(false));
	}

	@Test
	public void requetes() throws Exception {
		remplir();
		// Handle for SQL queries. getStructure is called after each execution, before its rows are
		// read.
		long q=session.getConnectionId("sdReqtache");
		assertTrue(session.executeSql(q,0,"SELECT Nom, Age FROM Client WHERE Age > 25 ORDER BY Age DESC"));
		HFBinding[] cols=session.getStructure(q);
		assertEquals("Nom",cols[0].getName());
		// Three of the four clients are over 25. Ages read through a query come back as Long,
		// while file reads give int.
		assertEquals(3,session.countRecords(q,0));
		assertArrayEquals(new Object[] {"Durand",50L},session.readAt(true,q,0,0).getValues());
		assertEquals("Martin",session.readNext(true,q,0,0).getValues()[0]);
		assertEquals("Dupont",session.readNext(true,q,0,0).getValues()[0]);
		assertTrue(session.readNext(true,q,0,0).isOutside());
		// The SQL comes first and its parameters follow, so "25" binds to the ? and only Bernard
		// (20) matches.
		assertTrue(session.executeRequest(q,0,new String[] {"SELECT Nom FROM Client WHERE Age < ?","25"}));
		session.getStructure(q);
		assertArrayEquals(new Object[] {"Bernard"},session.readAt(true,q,0,0).getValues());
		// The update raises every Age by one, and Martin's 40 reads back as 41.
		assertTrue(session.executeSqlOnRecord(q,0,0,"UPDATE Client SET Age = Age + 1"));
		assertTrue(session.executeRequestOnRecord(q,0,0,new String[] {"SELECT Age FROM Client WHERE Nom = ?","Martin"}));
		session.getStructure(q);
		assertEquals(41L,session.readAt(true,q,0,0).getValues()[0]);
		assertTrue(session.cancelDeclaration(q));

		// Famille SQL*.
		int cnx=session.connectSql("sam.db","","","","","","");
		// connectSql returns a positive id, which getSqlConnection then reports.
		assertTrue(cnx>0);
		assertEquals(cnx,session.getSqlConnection());
		assertEquals("sam.db",session.getSqlBase());
		// execSql returns 1 on success and 0 on failure, and names the result "R".
		assertEquals(1,session.execSql("SELECT Nom, Notes FROM Client ORDER BY Nom","R"));
		session.sqlInfoGeneral("R");
		// These counts come after sqlInfoGeneral: two columns and four rows.
		assertEquals(2,session.getSqlColumnCount());
		assertEquals(4,session.getSqlRowCount());
		assertEquals(1,session.getSqlRequest());
		assertArrayEquals(new String[] {"Nom","Notes"},session.getSqlTitles());
		assertEquals("Nom\nNotes",session.getSqlColumn("R",false));
		// Columns are numbered from 1, with Nom at 1 and Notes at 2. sqlAdvance gives 0 while a
		// row was read and 1 once past the last, where isSqlOutside holds.
		session.sqlFirst("R",0);
		assertEquals("Bernard",session.getSqlCol("R",1));
		assertEquals(0,session.sqlAdvance("R"));
		assertEquals("Dupont",session.sqlReadColumn("R",1));
		assertEquals("note Dupont",session.getSqlMemoText("R",2));
		// Notes is readable both as text and as UTF-8 bytes.
		assertEquals("note Dupont",new String(session.readSqlMemo("R",2),"UTF-8"));
		session.sqlLast("R");
		assertEquals("Martin",session.getSqlCol("R",1));
		assertEquals(1,session.sqlAdvance("R"));
		assertTrue(session.isSqlOutside());
		// Moving to row 2, back one and forward one ends on row 2 again.
		session.sqlPosition("R",2);
		session.sqlPrevious("R");
		session.sqlNext("R");
		assertEquals(2,session.getSqlInProgress());
		assertFalse(session.isSqlRecovering());
		assertTrue(session.getSqlTableColumn(cnx,"Client",false).contains("Code"));
		assertTrue(session.listSqlTables(false,false).contains("Client"));
		assertEquals(0,session.execSql("SELECT x FROM Absente","E"));
		assertTrue(session.getSqlError().contains("Absente"));
		assertTrue(session.getSqlErr().length()>0);
		// Martin is still found by the later SELECT, so the DELETE between these calls did not
		// persist.
		assertTrue(session.sqlTransaction(0));
		assertEquals(1,session.execSql("DELETE FROM Client","D"));
		assertTrue(session.sqlTransactionOnConnection(2,String.valueOf(cnx)));
		// Une connexion désignée par son nom ; un nom inconnu est une erreur.
		assertTrue(session.sqlTransactionOnConnection(0,"MaConnexionsam"));
		assertTrue(session.sqlTransactionOnConnection(2,"MaConnexionsam"));
		assertFalse(session.sqlTransactionOnConnection(0,"Inconnue"));
		session.sqlModify("R",1,"UPDATE Client SET Age = 0 WHERE Nom = 'Martin'");
		assertEquals(1,session.execSql("SELECT Age FROM Client WHERE Age = 0","Z"));
		assertEquals(1,session.getSqlRowCount());
		session.closeSql("R");
		// After disconnecting, the current connection reads 0.
		session.disconnectSql();
		assertEquals(0,session.getSqlConnection());
	}

	@Test
	public void erreurs() throws Exception {
		// A success leaves error 0 with empty info. Reusing Code "X" fails as a duplicate whose
		// info holds SQLite's "UNIQUE" text, and no other error kind is set.
		assertTrue(ajouter("Dupont","X",1));
		assertEquals(0,session.getError(0));
		assertEquals("",session.getErrorInfo(1070));
		assertFalse(ajouter("Durand","X",2));
		assertTrue(session.hasDuplicateError());
		assertTrue(session.getErrorInfo(1070).contains("UNIQUE"));
		assertFalse(session.isFatalError());
		assertFalse(session.isBlockingError());
		assertFalse(session.isPasswordError());
		// Écrire au numéro 2 la clé unique du numéro 1 : doublon, rien n'est remplacé.
		assertTrue(ajouter("Petit","Y",3));
		// After Petit is added the file holds two records. A rewrite that reuses "X" is refused,
		// so the count stays two.
		assertFalse(ajouter("Durand","X",2));
		assertFalse(session.writeRecord(h,2,0));
		assertTrue(session.hasDuplicateError());
		assertEquals(2,session.countRecords(h,0));

		long q=session.getConnectionId("sdReqtache");
		// Through the query handle, a NULL into a NOT NULL column is an integrity error, and the
		// malformed "SELECT FROM" is fatal.
		assertTrue(session.executeSql(q,0,"CREATE TABLE Liens (a NOT NULL)"));
		assertFalse(session.executeSql(q,0,"INSERT INTO Liens VALUES (NULL)"));
		assertTrue(session.hasIntegrityError());
		assertFalse(session.executeSql(q,0,"SELECT FROM"));
		assertTrue(session.isFatalError());
	}

	@Test
	public void structure() throws Exception {
		remplir();
		// A freshly filled file has a valid Nom index, and after reindex nothing is still
		// reindexing.
		assertEquals(0,session.verifyIndex(h,idNom,null));
		assertTrue(session.reindex(h,NOM,null,0));
		assertEquals(0,session.isReindexing(h,null));
		assertEquals(0,session.verifyStructure(-1,0));

		long q=session.getConnectionId("sdReqtache");
		long a=session.getConnectionId("Archive");
		// Once Archive's table has been replaced by one with a single column, verifyStructure
		// reports 1 until modifyStructure rebuilds it.
		assertTrue(session.executeSql(q,0,"DROP TABLE Archive"));
		assertTrue(session.executeSql(q,0,"CREATE TABLE Archive (Nom TEXT)"));
		assertEquals(1,session.verifyStructure(a,0));
		assertTrue(session.modifyStructure(a,0,"",""));
		assertEquals(0,session.verifyStructure(a,0));
		assertTrue(session.modifyStructureAll(0,"",""));

		// Alias, nom physique, déclaration externe.
		assertTrue(session.setAlias(h,"Cli"));
		long c=session.getConnectionId("Cli");
		session.getStructure(c);
		assertEquals(4,session.countRecords(c,0));
		assertTrue(session.closeSqlAlias("Cli"));
		assertTrue(session.setAlias(h,"Cli2"));
		assertTrue(session.isAliasAll());
		assertFalse(session.closeSqlAlias("Cli2"));
		// The physical name reported for Archive follows setAliasName.
		assertTrue(session.setAliasName(a,"Archive2"));
		assertEquals("Archive2",session.getPhysicalName(a));
		assertTrue(session.executeSql(q,0,"CREATE TABLE Externe (x INTEGER, y TEXT)"));
		// Returns bytes holding a description in the analysis text format. declareExternalCs
		// writes the same fields under the given name E2.
		assertEquals("Externe x:25 y:2",new String(session.declareExternalClassic("Externe","",""),"UTF-8"));
		assertEquals(2,session.getStructure(session.getConnectionId("Externe")).length);
		assertEquals("E2 x:25 y:2",new String(session.declareExternalCs("Externe","E2",0),"UTF-8"));

		// Répertoires et écritures forcées.
		File rep=new File(ctx.getFilesDir(),"rep");
		assertTrue(rep.mkdir());
		// After changeRep, createFile builds the base sam.db inside rep.
		assertTrue(session.changeRep(a,rep.getPath()));
		assertTrue(session.createFile(a,"Archive","","",0));
		assertTrue(new File(rep,"sam.db").exists());
		File vide=new File(ctx.getFilesDir(),"vide");
		assertTrue(vide.mkdir());
		assertTrue(session.deleteDirectory(a,vide.getPath()));
		assertFalse(vide.exists());
		// Called with -1 and with the Client handle; neither result is checked.
		session.forceWrite(-1);
		session.forceWrite(h);

		// A value stored in slot 3 reads back unchanged.
		session.setVariable(3,new WDChaine("x"));
		assertEquals("x",session.getVariable(3).getString());
	}

	@Test
	public void copieEtFermeture() throws Exception {
		remplir();
		// The copy gets its own structure for the same handle h. Reads on the two sessions keep
		// separate positions: the copy reading forward does not move the original's backward walk
		// from Martin to Durand.
		HFSession copie=session.clone();
		assertNotSame(session,copie);
		copie.getStructure(h);
		assertEquals("Martin",nom(session.readAt(false,h,NOM,0)));
		assertEquals("Bernard",nom(copie.readAt(true,h,NOM,0)));
		assertEquals("Durand",nom(session.readNext(false,h,NOM,0)));
		copie.close();
		session.close();
		// Une seconde fermeture ne fait rien.
		session.close();
	}
}
