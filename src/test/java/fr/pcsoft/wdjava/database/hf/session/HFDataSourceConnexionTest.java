package fr.pcsoft.wdjava.database.hf.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.pcsoft.wdjava.core.application.WDAppManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * La connexion des fichiers de données au démarrage : description de la connexion, changement de
 * connexion de tous les fichiers, création des fichiers absents, informations sur l'erreur.
 */
@RunWith(RobolectricTestRunner.class)
public class HFDataSourceConnexionTest {
	private Context ctx;
	private HFDataSource session;

	@Before
	public void ouvrir() throws Exception {
		ctx=RuntimeEnvironment.getApplication();
		WDAppManager.setContext(ctx);
		session=new HFDataSource(new HFOwner());
	}
	@After
	public void fermer() throws Exception {
		session.close();
	}
	static String analyse(Context ctx,String texte) throws Exception {
		File f=new File(ctx.getFilesDir(),"analyse.txt");
		try (FileWriter w=new FileWriter(f)) {
			w.write(texte);
		}
		return f.getPath();
	}
	private boolean connecter(String source) throws Exception {
		return session.describeConnection("MaConnexionsam","","",source,"","WindevSQLite",3,"",0)
			&&session.changeConnectionAll(session.getConnectionIdHF("MaConnexionsam"))
			&&session.createIfAbsent(0,"*","","",0);
	}

	@Test
	public void connexionCreeLaBaseEtChaqueFichierAbsent() throws Exception {
		// L'analyse de l'application ne décrit aucun fichier : la base est créée quand même.
		assertTrue(session.openAnalysisSimple("sam",null));
		assertTrue(connecter("sam.db"));
		assertTrue(ctx.getDatabasePath("sam.db").exists());

		assertTrue(session.openAnalysisSimple(analyse(ctx,"# test\nClient IDClient:24 Nom:2:k\n\nProduit Ref:2:u Prix:7\n"),null));
		assertTrue(session.createIfAbsent(0,"*","","",0));
		// Un fichier qui existe déjà est laissé tel quel.
		SQLiteDatabase db=SQLiteDatabase.openDatabase(ctx.getDatabasePath("sam.db").getPath(),null,SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO Produit (Ref, Prix) VALUES ('a', 1.5)");
		assertTrue(session.createIfAbsent(session.getConnectionId("Produit"),"Produit","","",0));
		try (Cursor c=db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('Client','Produit') ORDER BY name",null)) {
			assertEquals(2,c.getCount());
		}
		try (Cursor c=db.rawQuery("SELECT COUNT(*) FROM Produit",null)) {
			c.moveToFirst();
			assertEquals(1,c.getInt(0));
		}
		db.close();
		assertEquals(0,session.getError(0));

		// Un nom que l'analyse ne connaît pas n'est pas un fichier de données.
		assertFalse(session.changeConnection(session.getConnectionId("FichierInconnu"),session.getConnectionIdHF("MaConnexionsam")));
		assertTrue(session.getErrorInfo(1070).contains("FichierInconnu"));
		assertFalse(session.createIfAbsent(session.getConnectionId("FichierInconnu"),"FichierInconnu","","",0));
		assertTrue(session.getErrorInfo(1070).contains("FichierInconnu"));
	}

	@Test
	public void connexionImpossibleDonneLErreur() throws Exception {
		assertFalse(session.changeConnectionAll(session.getConnectionIdHF("Inconnue")));
		assertNotEquals(0,session.getError(0));

		// La base est demandée dans un « répertoire » qui est un fichier : elle ne peut être écrite.
		File bloc=new File(ctx.getFilesDir(),"bloc");
		assertTrue(bloc.createNewFile());
		assertFalse(connecter(new File(bloc,"sam.db").getPath()));
		assertTrue(session.getErrorInfo(1070).contains("sam.db"));
		assertTrue(session.isFatalError());
	}
}
