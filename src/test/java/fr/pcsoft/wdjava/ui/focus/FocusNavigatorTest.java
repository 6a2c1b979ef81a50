package fr.pcsoft.wdjava.ui.focus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fr.pcsoft.wdjava.ui.champs.ChampDeSaisie;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusNavigatorTest
{
	@Test
	public void focusMovesToTheNextAndPreviousFieldOfTheWindow()
	{
		WDFenetre fenetre = new WDFenetre("FEN_fiche");
		ChampDeSaisie nom = new ChampDeSaisie("SAI_nom");
		ChampDeSaisie prenom = new ChampDeSaisie("SAI_prenom");
		fenetre.ajouterChamp(nom);
		fenetre.ajouterChamp(prenom);
		fenetre.attacher(Robolectric.buildActivity(Activity.class).setup().get());
		nom.prendreFocus();

		FocusNavigator navigateur = FocusNavigator.getInstance();
		navigateur.setChamp(nom);
		assertTrue(navigateur.focusNext());
		assertTrue(prenom.getCompPrincipal().hasFocus());
		// no field after the last one
		assertFalse(navigateur.focusNext());
		assertTrue(navigateur.focusPrevious());
		assertTrue(nom.getCompPrincipal().hasFocus());

		// from the window itself, and not when the navigator is off
		navigateur.setChamp(fenetre);
		assertTrue(navigateur.focusNext());
		assertTrue(prenom.getCompPrincipal().hasFocus());
		navigateur.setActif(false);
		assertFalse(navigateur.focusPrevious());
		navigateur.setActif(true);
		navigateur.setChamp(null);
		assertFalse(navigateur.focusNext());
	}
}
