/*
 * Turns transition codes into Android animation resources and applies them to activity switches
 * and to an overlay view. applyActivityTransition picks an opening and a closing code, applies the
 * opening one through getAnimationResourceId and overridePendingTransition, and registers an
 * ActivityTransitionListener that applies the closing one on finish. Overlay animation needs two
 * calls in order: showOverlay builds a window-relative rectangle and stores a new
 * TransitionOverlayView in the static overlay field, then playOverlayAnimation plays it, detaches
 * it and clears the field. Resource names, the resource type and error messages are taken from the
 * STRINGS table.
 */
package fr.pcsoft.wdjava.ui.transition;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.activite.ActivityHost;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.zml.ChampZML;
import fr.pcsoft.wdjava.ui.champs.zr.ChampZR;

public class TransitionAnimations {
    /**
     * Public codes accepted by applyActivityTransition; any other value is logged and then follows
     * the TRANSITION_NONE path.
     */
    public static final int TRANSITION_NONE = 0;
    public static final int TRANSITION_A = 65536;
    public static final int TRANSITION_FULL = 196608;
    public static final int TRANSITION_B = 131072;
    /**
     * Internal animation codes for getAnimationResourceId; codes 10 to 14 have no base name there
     * and only log an error.
     */
    private static final int FADE = 1;
    private static final int SLIDE_LEFT = 2;
    private static final int SLIDE_RIGHT = 3;
    private static final int SLIDE_UP = 4;
    private static final int SLIDE_DOWN = 5;
    private static final int ZOOM_IN = 6;
    private static final int SLIDE_OUT = 7;
    private static final int ROTATE = 8;
    private static final int FLIP = 9;
    private static final int SCALE_OUT = 10;
    private static final int SCALE_IN = 11;
    private static final int ZOOM_OUT = 12;
    private static final int BOUNCE = 13;
    private static final int DISSOLVE = 14;
    private static final int CROSS_FADE = 15;
    private static final int CIRCULAR_REVEAL = 16;
    /**
     * Filled once by the static initializer; each use reads a fixed index, so reordering entries
     * changes which names and messages are used.
     */
    private static final String[] STRINGS;
    /**
     * Shared between showOverlay and playOverlayAnimation; calling showOverlay again before
     * playback reports an error.
     */
    private static TransitionOverlayView overlay = null;

    /**
     * FADE maps straight to the platform's fade_in or fade_out. Every other code joins a base name
     * from STRINGS with a direction suffix and looks it up in the project's root package.
     * getIdentifier returns 0 when nothing matches, which is why callers only apply ids greater
     * than zero.
     */
    static final int getAnimationResourceId(Resources resources, int animation, boolean entering) {
        String name = "";
        switch (animation) {
            case FADE:
                int fadeAnimation;
                if (entering) {
                    fadeAnimation = android.R.anim.fade_in;
                } else {
                    fadeAnimation = android.R.anim.fade_out;
                }
                return fadeAnimation;
            case SLIDE_LEFT:
                name = STRINGS[6];
                break;
            case SLIDE_RIGHT:
                name = STRINGS[8];
                break;
            case SLIDE_UP:
                name = STRINGS[10];
                break;
            case SLIDE_DOWN:
                name = STRINGS[3];
                break;
            case ZOOM_IN:
                name = STRINGS[12];
                break;
            case SLIDE_OUT:
                name = STRINGS[11];
                break;
            case ROTATE:
                name = STRINGS[13];
                break;
            case FLIP:
                name = STRINGS[2];
                break;
            // Codes above FLIP are checked in a second switch; unlisted codes log an error and
            // still reach the lookup with no base name.
            default:
                switch (animation) {
                    case CROSS_FADE:
                        name = STRINGS[5];
                        break;
                    case CIRCULAR_REVEAL:
                        name = STRINGS[9];
                        break;
                    default:
                        DebugLog.error(STRINGS[1]);
                        break;
                }
        }
        // Example: SLIDE_RIGHT with entering true joins STRINGS[8] and STRINGS[4]; with entering
        // false the suffix is STRINGS[14].
        StringBuilder builder = new StringBuilder().append(name);
        String suffix;
        if (entering) {
            suffix = STRINGS[4];
        } else {
            suffix = STRINGS[14];
        }
        return resources.getIdentifier(builder.append(suffix).toString(), STRINGS[7], WDProjet.getInstance().getPackageRacine());
    }

    /**
     * Duration is multiplied by ten and floored at zero, so 30 becomes 300 and -5 becomes 0.
     */
    public static final void playOverlayAnimation(int animation, int duration) {
        if (overlay == null) {
            WDErreurManager.reportError(new String[]{MessageResources.getMessage(STRINGS[0])});
        }
        try {
            overlay.playAnimation(animation, Math.max(0, duration * 10), true);
        } finally {
            if (overlay.getParent() != null) {
                overlay.detach();
            }
            overlay = null;
        }
    }

    /**
     * overridePendingTransition only changes the transition the platform is about to run, so this
     * takes effect just after the activity is started.
     */
    public static final void applyActivityTransition(ActivityHost activite, int transition) {
        int openAnimation;
        int closeAnimation;
        switch (transition) {
            default:
                DebugLog.error(STRINGS[1]);
                // unknown values are handled like TRANSITION_NONE
            case TRANSITION_NONE:
                int noTransition;
                Champ champ;
                UIElement element;
                // With no explicit transition, a slide pair is used only on a maximised window
                // when the current element is a Champ that is, or sits inside, a ChampZR or
                // ChampZML.
                if (activite.getFenetre() != null && activite.getFenetre().isMaximisee()) {
                    element = WDAppelContexte.getContexte().getCurrentElement();
                    if (element != null) {
                        champ = element.checkType(Champ.class);
                        if (champ != null) {
                            noTransition = champ.checkType(ChampZR.class) == null ? 1 : 0;
                            if (champ.checkType(ChampZML.class) != null) {
                                noTransition = 0;
                            }
                            if (champ.getChampParent(ChampZR.class) != null) {
                                noTransition = 0;
                            }
                            if (champ.getChampParent(ChampZML.class) != null) {
                                noTransition = 0;
                            }
                            // Example: a field inside a ChampZR gives 0, so it opens with
                            // SLIDE_RIGHT and closes with SLIDE_LEFT; a plain field gives 1, and
                            // the method returns with no animation and no listener.
                            if (noTransition == 0) {
                                openAnimation = SLIDE_RIGHT;
                                closeAnimation = SLIDE_LEFT;
                                break;
                            }
                            return;
                        }
                    }
                }
                // Reached when the window is missing or not maximised, there is no current
                // element, or it is not a Champ; the method returns without animating.
                noTransition = 1;
                if (noTransition == 0) {
                    openAnimation = SLIDE_RIGHT;
                    closeAnimation = SLIDE_LEFT;
                    break;
                }
                return;
            case TRANSITION_A:
                openAnimation = SLIDE_RIGHT;
                closeAnimation = SLIDE_LEFT;
                break;
            case TRANSITION_B:
                openAnimation = ROTATE;
                closeAnimation = CROSS_FADE;
                break;
            case TRANSITION_FULL:
                openAnimation = CIRCULAR_REVEAL;
                closeAnimation = CIRCULAR_REVEAL;
                break;
        }
        // Only the opening code is resolved here, for both sides of the switch; the closing code
        // is kept for the listener.
        Resources resources = activite.getActivity().getResources();
        int enterAnimation = getAnimationResourceId(resources, openAnimation, true);
        int exitAnimation = getAnimationResourceId(resources, openAnimation, false);
        if (enterAnimation > 0 && exitAnimation > 0) {
            activite.getActivity().overridePendingTransition(enterAnimation, exitAnimation);
        }
        // Without a window there is nowhere to register the listener, so no closing animation is
        // set.
        if (activite.getFenetre() != null) {
            activite.getFenetre().ajouterEcouteurActivite(new ActivityTransitionListener(closeAnimation, activite));
        }
    }

    /**
     * The rectangle is computed in window coordinates, and the overlay is created in the current
     * activity; playOverlayAnimation must follow to play and release it.
     */
    public static final void showOverlay(Champ champ, int left, int top, int width, int height) {
        if (overlay != null) {
            WDErreurManager.reportError(new String[]{MessageResources.getMessage(STRINGS[15])});
        }
        Rect rect = new Rect();
        View compPrincipal;
        // All four values at -1 means cover the field's whole main component, starting at its own
        // origin.
        if (left == -1 && top == -1 && width == -1 && height == -1) {
            compPrincipal = champ.getCompPrincipal();
            rect.right = compPrincipal.getWidth();
            rect.bottom = compPrincipal.getHeight();
        } else {
            // Otherwise the values are relative to the window container: the field itself if it is
            // a window, else its parent window.
            WDFenetre fenetre = champ.checkType(WDFenetre.class);
            if (fenetre == null) {
                fenetre = (WDFenetre) champ.getFenetreMere();
            }
            View comp = fenetre.getCompConteneur();
            int containerWidth = comp.getWidth();
            int containerHeight = comp.getHeight();
            // Each edge is clamped into the container. Example: container 400x800 with left -20,
            // top 100, width 500 and height 50 gives left 0, top 100, right 400 and bottom 150.
            rect.left = Math.min(Math.max(0, left), containerWidth);
            rect.top = Math.min(Math.max(0, top), containerHeight);
            rect.right = rect.left + width;
            rect.right = Math.min(Math.max(0, rect.right), containerWidth);
            rect.bottom = rect.top + height;
            rect.bottom = Math.min(Math.max(0, rect.bottom), containerHeight);
            compPrincipal = comp;
        }
        // Shifts the rectangle by the reference view's position so it is expressed in window
        // coordinates.
        int[] location = new int[2];
        compPrincipal.getLocationInWindow(location);
        rect.left += location[0];
        rect.top += location[1];
        rect.right += location[0];
        rect.bottom = location[1] + rect.bottom;
        overlay = new TransitionOverlayView(ActivityHolder.getCurrentActivity(), rect);
    }

    /**
     * Changes each character in place with one of five keys chosen by its index modulo five, then
     * returns the interned string.
     */
    private static String decodeChars(char[] cArr) {
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            int key;
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 23;
                    break;
            }
            cArr[i] = (char) (key ^ c);
        }
        return new String(cArr).intern();
    }

    /**
     * Only a one-character input is changed here, by XOR with 23, before decodeChars processes it.
     */
    private static char[] toCharBuffer(String str) {
        char[] toCharArray = str.toCharArray();
        if (toCharArray.length == 1) {
            toCharArray[0] = (char) (toCharArray[0] ^ 23);
        }
        return toCharArray;
    }

    static {
        // Runs once at class load, so every index from 0 to 15 is set before any method reads
        // STRINGS.
        STRINGS = new String[16];
        STRINGS[0] = decodeChars(toCharBuffer(""));
        STRINGS[1] = decodeChars(toCharBuffer(""));
        STRINGS[2] = decodeChars(toCharBuffer(""));
        STRINGS[3] = decodeChars(toCharBuffer(""));
        STRINGS[4] = decodeChars(toCharBuffer(""));
        STRINGS[5] = decodeChars(toCharBuffer(""));
        STRINGS[6] = decodeChars(toCharBuffer(""));
        STRINGS[7] = decodeChars(toCharBuffer(""));
        STRINGS[8] = decodeChars(toCharBuffer(""));
        STRINGS[9] = decodeChars(toCharBuffer(""));
        STRINGS[10] = decodeChars(toCharBuffer(""));
        STRINGS[11] = decodeChars(toCharBuffer(""));
        STRINGS[12] = decodeChars(toCharBuffer(""));
        STRINGS[13] = decodeChars(toCharBuffer(""));
        STRINGS[14] = decodeChars(toCharBuffer(""));
        STRINGS[15] = decodeChars(toCharBuffer(""));
    }
}
