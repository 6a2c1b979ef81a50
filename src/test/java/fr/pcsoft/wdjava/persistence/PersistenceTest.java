/*
 * Checks two persistence stores through the shared PersistenceBase API, after a setup that makes a
 * generated project current and gives the application manager a Robolectric context. One test
 * writes, rereads, removes and deletes key/value pairs in the preferences-backed store, using a
 * second instance to stand for a restart. The other checks the node names each store derives from
 * a field inside a window, the support type recorded on the field, empty reads, and that a layout
 * save creates the file that deleteFile then removes.
 */
package fr.pcsoft.wdjava.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendenex.sam.wdgen.GWDPSAM;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.ui.champs.WDChampSaisie;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest
{
	@Before
	public void demarrer()
	{
		// the application's project is the current project
		new GWDPSAM();
		// Set in each @Before so every test starts from the application context Robolectric
		// creates for that test.
		WDAppManager.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void parametersAreSavedReadAfterRestartRemovedAndDeleted()
	{
		PersistenceBase store = new PreferencesPersistence("");
		store.saveByKey("Couleur", "bleu");
		store.saveByKey("Taille", "12");
		// a new store on the same preferences, as after a restart
		PersistenceBase relu = new PreferencesPersistence("");
		assertEquals("bleu", relu.loadByKey("Couleur"));
		// The first removal reports true because the key existed; the second reports false, so
		// removeKey tells whether something was removed.
		assertTrue(relu.removeKey("Couleur"));
		assertFalse(relu.removeKey("Couleur"));
		// The removal made through relu is visible through store, so both instances read the same
		// preferences.
		assertNull(store.loadByKey("Couleur"));
		assertEquals("12", store.loadByKey("Taille"));
		// Deleting the store's file clears every key, so the other instance reads null for
		// "Taille" afterwards.
		assertTrue(store.deleteFile());
		assertNull(relu.loadByKey("Taille"));
	}

	@Test
	public void fieldNodeIsNamedAfterItsWindowAndCached()
	{
		WDFenetre fenetre = new WDFenetre("FEN_fiche");
		WDChampSaisie champ = new WDChampSaisie("SAI_Nom");
		fenetre.ajouterChamp(champ);
		// the stores' separators are hidden literals: the names are joined without them
		PersistenceBase preferences = new PreferencesPersistence("");
		assertEquals("fen_fichesai_nom", preferences.getNodeName(champ));
		assertEquals("fen_fichesai_nom", champ.getNomNoeudPersistance());
		// The preferences store leaves support type 0 on the field; the file store below changes
		// it to 3, so the value follows the last store that named the node.
		assertEquals(0, champ.getTypeSupportPersistance());
		// nothing saved for the field yet
		assertNull(preferences.readValue(champ));

		File chemin = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sam.ini");
		PersistenceBase fichier = new FilePersistence(chemin.getPath());
		// The file store keeps the case of both names, unlike the lower-cased name from the
		// preferences store.
		assertEquals("FEN_ficheSAI_Nom", fichier.getNodeName(champ));
		assertEquals(3, champ.getTypeSupportPersistance());
		// nothing saved for the field: no number, and not 0
		assertNull(fichier.readNumericValue(champ));
		assertEquals("FEN_fiche", fichier.getNodeName(fenetre));
		// Saving the window's layout is the only write in this test, and it is what creates
		// sam.ini before the exists check.
		fichier.saveLayout("FEN_fiche", "10,20", "300,400", "1", fenetre.getChecksum());
		assertTrue(chemin.exists());
		assertTrue(fichier.deleteFile());
		assertFalse(chemin.exists());
	}
}
