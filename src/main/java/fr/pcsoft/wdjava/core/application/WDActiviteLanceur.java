package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

/**
 * Activité de lancement de l'application : donne le contexte au runtime, affiche l'écran de
 * lancement du projet (<package>.wdgen.WDSplashScreenGen), puis exécute le lanceur du projet
 * (méta-donnée "fr.pcsoft.wdjava.lanceur" du manifeste) : init() puis run(), qui ouvre la
 * première fenêtre. L'écran de lancement se ferme ensuite.
 */
public class WDActiviteLanceur extends Activity
{
	public static final String META_LANCEUR = "fr.pcsoft.wdjava.lanceur";

	@Override
	protected void onCreate(Bundle etat)
	{
		super.onCreate(etat);
		WDAppManager.setContext(this);
		ActivityHolder.setCurrentActivity(this);
		try
		{
			IWDSplashScreen splash = (IWDSplashScreen) Class.forName(getPackageName() + ".wdgen.WDSplashScreenGen").newInstance();
			setContentView(creerSplash(splash));
		}
		catch (ClassNotFoundException e)
		{
			// projet sans écran de lancement
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		final WDAbstractLanceur lanceur;
		try
		{
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			lanceur = (WDAbstractLanceur) Class.forName(info.metaData.getString(META_LANCEUR)).newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		// Le lancement suit l'affichage de l'écran de lancement.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				lancer(lanceur);
			}
		});
	}

	private void lancer(WDAbstractLanceur lanceur)
	{
		try
		{
			lanceur.init();
			lanceur.run();
		}
		catch (WDFinProgramme e)
		{
			// fin du programme demandée pendant le lancement : le projet a fermé ses activités
			return;
		}
		finish();
	}

	/** Couleur du projet (0x00BBGGRR) en couleur Android opaque */
	private static int couleur(int c)
	{
		return Color.rgb(c & 0xFF, (c >> 8) & 0xFF, (c >> 16) & 0xFF);
	}

	private ViewGroup creerSplash(IWDSplashScreen splash)
	{
		FrameLayout fond = new FrameLayout(this);
		fond.setBackgroundColor(couleur(splash.getCouleurFond()));
		if (splash.getIdImageFond() != 0)
		{
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(splash.getIdImageFond());
			fond.addView(image, new FrameLayout.LayoutParams(-1, -1));
		}
		LinearLayout textes = new LinearLayout(this);
		textes.setOrientation(LinearLayout.VERTICAL);
		textes.setGravity(Gravity.CENTER);
		if (splash.getIdLogo() != 0)
		{
			ImageView logo = new ImageView(this);
			logo.setImageResource(splash.getIdLogo());
			textes.addView(logo);
		}
		int[] ids = {splash.getIdNomApplication(), splash.getIdMessageChargement(), splash.getIdInfoVersion()};
		for (int id : ids)
		{
			if (id != 0)
			{
				TextView t = new TextView(this);
				t.setText(id);
				t.setTextColor(couleur(splash.getCouleurLibelle()));
				t.setGravity(Gravity.CENTER);
				textes.addView(t);
			}
		}
		if (splash.isAvecAnimationChargement())
		{
			textes.addView(new ProgressBar(this));
		}
		fond.addView(textes, new FrameLayout.LayoutParams(-1, -1));
		return fond;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityHolder.retirerActivite(this);
	}
}
