/*
 * Sets the overlay's image to the drawable that TransitionOverlayView.getPendingDrawable returns
 * for it, then calls finish to complete the task.
 */
package fr.pcsoft.wdjava.ui.transition;

import fr.pcsoft.wdjava.core.dateutil.BackgroundTask;

class DrawableTask extends BackgroundTask<Void> {
    final TransitionOverlayView overlay;

    DrawableTask(TransitionOverlayView transitionAnimationView) {
        this.overlay = transitionAnimationView;
    }

    @Override
    protected void runTask() {
        this.overlay.setImageDrawable(TransitionOverlayView.getPendingDrawable(this.overlay));
        finish();
    }
}
