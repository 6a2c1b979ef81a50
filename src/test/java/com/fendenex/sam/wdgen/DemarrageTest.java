package com.fendenex.sam.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendenex.sam.R;

import fr.pcsoft.wdjava.core.application.WDActiviteLanceur;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.activite.WDActivite;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Le démarrage de l'application comme Android la lance : écran de lancement, initialisation du
 * projet, connexion des fichiers de données, ouverture de FEN_menu. Le démarrage réussi affiche ce
 * que montrent l'écran de lancement et FEN_menu et en écrit les captures sous target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemarrageTest {
	private GWDPSAM projet;
	private Context ctx;

	@Before
	public void garder() {
		projet = GWDPSAM.ms_Project;
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void rendre() {
		// la fin du programme a terminé le projet : les tests suivants le retrouvent
		GWDPSAM.ms_Project = projet;
	}

	@Test
	public void demarrageOuvreFEN_menuApresLaConnexion() throws Exception {
		ActivityController<WDActiviteLanceur> lanceur = Robolectric.buildActivity(WDActiviteLanceur.class).setup();
		String splash = texteAffiche(lanceur.get().getWindow().getDecorView());
		assertTrue(splash, splash.contains(ctx.getString(R.string.splashscreen_message)));
		assertTrue(splash, splash.contains(ctx.getString(R.string.splashscreen_version)));
		montrer(lanceur.get(), "splash", splash);

		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(lanceur.get()).getNextStartedActivity();
		assertEquals(WDActivite.class.getName(), intent.getComponent().getClassName());
		assertTrue(lanceur.get().isFinishing());
		WDActivite activite = Robolectric.buildActivity(WDActivite.class, intent).setup().get();

		// FEN_menu est ouverte (getFEN_menu le vérifie) et c'est la fenêtre en cours
		assertSame(GWDPSAM.ms_Project.getFEN_menu(), activite.getFenetre());
		assertSame(activite.getFenetre(), WDAppelContexte.getContexte().getCurrentWindow());
		assertTrue(GWDPSAM.ms_Project.isFenetreInterne("FI_menu"));
		// les ressources déclarées, les variables globales, la base des fichiers de données
		assertEquals(R.drawable.puce_10, ResourceManager.getResourceId("C:\\MES PROJETS MOBILE\\SAM\\PUCE.GIF"));
		assertTrue(GWDCPCOL_ProceduresGlobales.vWD_sreq instanceof WDChaineU);
		assertTrue(ctx.getDatabasePath("sam.db").isFile());
		montrer(activite, "FEN_menu", texteAffiche(activite.getWindow().getDecorView()));
	}

	@Test
	public void connexionImpossibleAfficheLErreurEtTermineLeProgramme() {
		// la base ne peut être écrite : un répertoire occupe son chemin
		assertTrue(ctx.getDatabasePath("sam.db").mkdirs());
		ActivityController<WDActiviteLanceur> lanceur = Robolectric.buildActivity(WDActiviteLanceur.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog erreur = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(erreur.isShowing());
		String message = shadowOf(erreur).getMessage().toString();
		assertTrue(message, message.startsWith("Impossible de "));
		assertTrue(message, message.contains("sam.db"));
		// le programme ne va pas plus loin : ni fenêtre, ni projet
		assertNull(shadowOf(lanceur.get()).getNextStartedActivity());
		assertNull(GWDPSAM.ms_Project);
		// ses activités se terminent quand l'utilisateur a lu l'erreur
		assertFalse(lanceur.get().isFinishing());
		erreur.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lanceur.get().isFinishing());
	}

	/** Textes visibles d'une vue et de ses filles */
	static String texteAffiche(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				sb.append(((TextView) v).getText()).append('\n');
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					sb.append(texteAffiche(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	/** Affiche ce que montre l'activité et en écrit la capture dans target/<nom>.png */
	static void montrer(Activity a, String nom, String texte) throws Exception {
		View decor = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		File f = new File("target", nom + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + nom + " (" + a.getTitle() + ") -> " + f.getPath() + "\n" + texte);
	}
}
