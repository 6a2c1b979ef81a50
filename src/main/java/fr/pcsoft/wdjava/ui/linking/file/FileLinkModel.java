/*
 * Declares what browsing a data file needs from the field it fills. The field maps each loaded
 * element's index to a record position, adds and removes loaded elements, reports how many records
 * and columns fit, and tracks the first visible record and the selection. Most indices count
 * loaded elements from 0, but setValeur counts from 1, so callers moving between the two must
 * shift by one.
 */
package fr.pcsoft.wdjava.ui.linking.file;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.ModeleSelection;

/**
 * Ce dont le parcours d'un fichier de données a besoin du champ qu'il remplit.
 * Les indices sont ceux des éléments chargés, à partir de 0.
 */
public interface FileLinkModel
{
	public int getPositionHFEnreg(int iIndice);

	public int getNbEnregAffiche();

	public int getNbMaxColonneVisible();

	public int getNbMaxLigneVisible();

	/**
	 * The getter and setter share one flag that tells whether the current selection was set by
	 * code rather than by the user.
	 */
	public boolean isSelectionParProgrammation();

	public void setSelectionParProgrammation(boolean b);

	public void supprimerEnreg(int iIndice);

	/**
	 * The first two overloads take the shown and stored values as strings; only the first also
	 * takes a bound WDObjet. The third takes an array of values. All three take the loaded index
	 * and the record number.
	 */
	public void ajouterEnreg(String valeurAffichee,String valeurMemorisee,WDObjet valeurLiee,int iIndice,int iEnreg);

	public void ajouterEnreg(String valeurAffichee,String valeurMemorisee,int iIndice,int iEnreg);

	public void ajouterEnreg(Object[] valeurs,Object valeurMemorisee,int iIndice,int iEnreg);

	/**
	 * These mirror the first two ajouterEnreg signatures but take no record number, and they
	 * return the new element as a plain Object.
	 */
	public Object creerElement(String valeurAffichee,String valeurMemorisee,WDObjet valeurLiee,int iIndice);

	public Object creerElement(String valeurAffichee,String valeurMemorisee,int iIndice);

	public Object getElement(int iIndice);

	public void setValeurMemoriseeElement(int iIndice,WDObjet valeur);

	public boolean isPositionnementDansFichierEnSelection();

	public boolean isExecCodeInit();

	public void execCodeInit();

	public void initLiaisonFichier();

	public int getPremierEnregVisible();

	public void setPremierEnregVisible(int iIndice);

	public ModeleSelection getModeleSelection();

	public void invalidateDrawCache();

	public String getNomChampLie();

	/**
	 * Sélectionne l'élément donné (indice commençant à 1).
	 */
	public void setValeur(int iIndice);

	public void onValueChanged();

	public View getCompPrincipal();
}
