/*
 * Carries the closing animation code that TransitionAnimations.applyActivityTransition chose when
 * the activity opened. When the activity finishes, onFinish resolves that code into enter and exit
 * resource ids and applies them. It then removes itself from the window's listener list. Every
 * other callback is empty, so finishing is the only event it reacts to.
 */
package fr.pcsoft.wdjava.ui.transition;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import fr.pcsoft.wdjava.ui.activite.ActivityHost;
import fr.pcsoft.wdjava.ui.activite.EcouteurActivite;

/**
 * Plays the closing animation when the activity finishes, then unregisters itself.
 */
final class ActivityTransitionListener implements EcouteurActivite {
    /**
     * Internal animation code such as SLIDE_LEFT or CROSS_FADE, resolved by
     * TransitionAnimations.getAnimationResourceId.
     */
    final int nAnimationEnFermeture;
    /**
     * Host whose window holds this listener; it may be null, and then no removal is attempted.
     */
    final ActivityHost activite;

    ActivityTransitionListener(int nAnimationEnFermeture, ActivityHost activite) {
        this.nAnimationEnFermeture = nAnimationEnFermeture;
        this.activite = activite;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Both ids come from the same code, one for the entering side and one for the leaving side,
     * applied to the transition pending for this finish.
     */
    @Override
    public void onFinish(Activity activity) {
        try {
            Resources resources = activity.getResources();
            int enterAnimation = TransitionAnimations.getAnimationResourceId(resources, this.nAnimationEnFermeture, true);
            int exitAnimation = TransitionAnimations.getAnimationResourceId(resources, this.nAnimationEnFermeture, false);
            // getIdentifier yields 0 when no resource matches, so a missing animation leaves the
            // platform's default transition.
            if (enterAnimation > 0 && exitAnimation > 0) {
                activity.overridePendingTransition(enterAnimation, exitAnimation);
            }
        } finally {
            if (this.activite != null && this.activite.getFenetre() != null) {
                this.activite.getFenetre().supprimerEcouteurActivite(this);
            }
        }
    }

    @Override
    public void onLowMemory(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onSelectOption(Activity activity, MenuItem menuItem) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
