package fr.pcsoft.wdjava.ui.transition;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.debug.DebugLog;

/**
 * Vue posée au-dessus d'une zone de la fenêtre, qui affiche une capture de cette zone et l'anime (transition entre
 * l'ancien et le nouveau contenu de la zone).
 */
public class TransitionOverlayView extends ImageView implements Animation.AnimationListener
{
	/** Capture de la zone, affichée par la vue une fois posée */
	private Drawable pendingDrawable;
	
	/** Vrai si la vue doit être retirée de la fenêtre à la fin de l'animation */
	private boolean detachALaFin = false;
	
	/**
	 * @param activite
	 *            l'activité de la fenêtre
	 * @param zone
	 *            la zone recouverte, en coordonnées de la fenêtre
	 */
	public TransitionOverlayView(Activity activite, Rect zone)
	{
		super(activite);
		View racine = activite.getWindow().getDecorView();
		Bitmap capture = Bitmap.createBitmap(Math.max(1, zone.width()), Math.max(1, zone.height()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(capture);
		canvas.translate(-zone.left, -zone.top);
		racine.draw(canvas);
		pendingDrawable = new BitmapDrawable(activite.getResources(), capture);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(zone.width(), zone.height());
		// la racine place ses vues à l'intérieur de ses marges (fenêtre en dialogue)
		params.leftMargin = zone.left - racine.getPaddingLeft();
		params.topMargin = zone.top - racine.getPaddingTop();
		((ViewGroup) racine).addView(this, params);
		try
		{
			new DrawableTask(this).execute(0, "", 0); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			DebugLog.logException(e.getMessage(), e);
		}
	}
	
	static Drawable getPendingDrawable(TransitionOverlayView vue)
	{
		return vue.pendingDrawable;
	}
	
	/**
	 * Joue l'animation de sortie de la capture.
	 * 
	 * @param animation
	 *            l'animation (voir {@link TransitionAnimations})
	 * @param duree
	 *            la durée en millisecondes
	 * @param detacher
	 *            vrai pour retirer la vue de la fenêtre à la fin de l'animation
	 */
	public void playAnimation(int animation, int duree, boolean detacher)
	{
		int id = TransitionAnimations.getAnimationResourceId(getResources(), animation, false);
		if (id > 0)
		{
			Animation anim = AnimationUtils.loadAnimation(getContext(), id);
			anim.setDuration(duree);
			anim.setFillAfter(true);
			anim.setAnimationListener(this);
			detachALaFin = detacher;
			startAnimation(anim);
		}
	}
	
	/**
	 * Retire la vue de la fenêtre : à la fin de l'animation en cours si elle doit l'être alors, sinon tout de suite.
	 */
	public void detach()
	{
		if (!detachALaFin && getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}
	
	@Override
	public void onAnimationStart(Animation animation)
	{
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		detachALaFin = false;
		post(this::detach);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
