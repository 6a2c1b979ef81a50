/*
 * Checks that the focus navigator moves keyboard focus between the entry fields of a window opened
 * in the runtime activity, in the order the fields were added. The first test builds its own
 * project and two-field window, points the navigator at a field or at the window itself, and
 * checks next and previous moves, the end of the list, the off switch and a null starting point.
 * The second opens four fields through the shared helper and shows that a disabled field and a
 * hidden one are passed over in both directions.
 */
package fr.pcsoft.wdjava.ui.focus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.WDChampSaisie;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.datemask.InputMaskTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FocusNavigatorTest
{
	@Test
	public void focusMovesToTheNextAndPreviousFieldOfTheWindow()
	{
		final WDFenetre fenetre = new WDFenetre("FEN_fiche");
		WDChampSaisie nom = new WDChampSaisie("SAI_nom");
		WDChampSaisie prenom = new WDChampSaisie("SAI_prenom");
		fenetre.ajouterChamp(nom);
		fenetre.ajouterChamp(prenom);
		// The anonymous project registers the window under the name carried by the activity's
		// intent, so that setup opens it.
		new WDProjet() {
			{
				ajouterFenetre("FEN_fiche", fenetre);
			}

			@Override
			public String getPackageRacine()
			{
				return "com.fendenex.sam";
			}
		};
		Robolectric.buildActivity(WDActivite.class,
				new Intent(RuntimeEnvironment.getApplication(), WDActivite.class).putExtra(WDActivite.EXTRA_FENETRE, "FEN_fiche")).setup();
		nom.prendreFocus();

		// The navigator is a shared instance, and setChamp fixes the field or window its next move
		// starts from.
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
		// It is switched back on before the null starting point is checked, so that the false
		// result comes from the null field alone.
		navigateur.setActif(true);
		navigateur.setChamp(null);
		assertFalse(navigateur.focusNext());
	}

	@Test
	public void focusPassesFieldsThatCannotTakeIt()
	{
		WDChampSaisie nom = new WDChampSaisie("SAI_nom");
		WDChampSaisie prenom = new WDChampSaisie("SAI_prenom");
		WDChampSaisie age = new WDChampSaisie("SAI_age");
		WDChampSaisie tel = new WDChampSaisie("SAI_tel");
		InputMaskTest.ouvrir(nom, prenom, age, tel);
		prenom.getCompPrincipal().setEnabled(false);
		age.getCompPrincipal().setVisibility(View.GONE);
		nom.prendreFocus();

		FocusNavigator navigateur = FocusNavigator.getInstance();
		navigateur.setChamp(nom);
		assertTrue(navigateur.focusNext());
		assertTrue(tel.getCompPrincipal().hasFocus());
		assertTrue(navigateur.focusPrevious());
		assertTrue(nom.getCompPrincipal().hasFocus());
	}
}
