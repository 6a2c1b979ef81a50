package fr.pcsoft.wdjava.ui.focus;

import fr.pcsoft.wdjava.ui.champs.fenetre.WindowElement;
import fr.pcsoft.wdjava.ui.champs.FocusableField;

public class FocusNavigator extends NavigatorBase {


    /**
     * Instance unique du navigateur
     */
    protected static FocusNavigator instance = null;


    /**
     * Constructeur par d&eacute;faut
     */
    private FocusNavigator() {
    }


    /**
     * Retourne le navigateur
     *
     * @return FocusNavigator
     */
    public static final FocusNavigator getInstance() {
        if( null == instance ) {
            instance = new FocusNavigator();
        }
        return instance;
    }


    /**
     * Place le focus sur l'element suivant le champ courant.
     * @return true si l'etat de la navigation a changé, false sinon
     */
    public boolean focusNext() {        
        if( actif ) {
            WindowElement fenetre = getFenetre();
            if( fenetre != null ) {
               FocusableField focus = fenetre.getChampNavigableSuivant();
                if( null != focus ) {                    
                    focus.prendreFocus();
                    return true;
                }
            }
        }            
        return false;        
    }


    /**
     * Place le focus sur l'element precedent le champ courant.
     * @return boolean
     */
    public boolean focusPrevious() {
        if( actif ) {
           WindowElement fenetre = getFenetre();
           if( fenetre != null ) {
               FocusableField focus = fenetre.getChampNavigablePrecedent();
                if( null != focus ) {
                    focus.prendreFocus();
                    return true;
                }
            }
       }
        return false;
    }


}
