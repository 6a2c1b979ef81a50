package fr.pcsoft.wdjava.ui.focus;

import fr.pcsoft.wdjava.ui.Component;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowElement;

/**
 * La classe abstraite des navigateurs de focus
 */
public abstract class NavigatorBase {

    /**
     * Le champ dont le navigateur est attach&eacute;.<br>
     */
    private Component champ = null;

    /**
     * L'&eacute;tat du navigateur (actif/inactif)<br>
     */
    protected boolean actif = true;


    /**
     * Initialise le champ au quel le navigator est attach&eacute;.<br>
     *
     * @param champ
     *            Le champ.
     */
    public final void setChamp(final Component champ) {
        this.champ = champ;
    }


    /**
     * Retourne le champ navigable associ&eacute; au navigator.<br>
     *
     * @return Component Le champ.
     */
    public final Component getChamp() {
        return champ;
    }


    /**
     * Retourne la fen&ecirc;tre contenant le champ.<br>
     *
     * @return WindowElement
     */
    public WindowElement getFenetre() {
        Component champCourant = getChamp();
        
        return champCourant != null ? (champCourant.isFenetre() ? (WindowElement)champCourant : (WindowElement)champCourant.getFenetreMere()) : null;
    }
    
    /**
     * Active/D&eacute;sactive le navigator.
     * @param b true: navigator actif, false sinon
     */
    public void setActif(boolean b ) {
        actif = b;
    }

}
