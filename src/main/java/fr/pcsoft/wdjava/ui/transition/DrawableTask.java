package fr.pcsoft.wdjava.ui.transition;

import fr.pcsoft.wdjava.core.dateutil.BackgroundTask;

class DrawableTask extends BackgroundTask<Void> {
    final TransitionOverlayView overlay;

    DrawableTask(TransitionOverlayView transitionAnimationView) {
        this.overlay = transitionAnimationView;
    }

    @Override
    protected void execute() {
        this.overlay.setImageDrawable(TransitionOverlayView.getPendingDrawable(this.overlay));
    }
}
