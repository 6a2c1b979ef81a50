/*
 * Binds a repeated zone to a data file through a SelectionRecordBrowser that the subclass creates
 * in the constructor. Counts, values, filters and browsed items are passed on to that browser and
 * its HFTable, while the elements list holds the rows built so far. Rows are added through
 * ajouterEnreg as WDItemFichier items and removed through supprimerEnreg, both with the
 * modificationEnCours flag set. postInit marks the init code as done and initializes the browser.
 * supprimerElementA deletes a record either directly in the file by moving the table cursor, or
 * through the element list and data model, and then resynchronizes the first visible index and the
 * selection.
 */
package fr.pcsoft.wdjava.ui.champs.zr;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.core.types.database.SourceDonnees;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.link.Link;
import fr.pcsoft.wdjava.ui.champs.ModeleSelection;
import fr.pcsoft.wdjava.ui.image.BitmapUtils;
import fr.pcsoft.wdjava.ui.liste.fichier.ListeFichier;

import java.util.Iterator;

public abstract class WDZoneRepeteeFichier
		extends WDZoneRepetee
		implements ListeFichier,ZoneRepeteeListener {

	/**
	 * Browser over the bound file; it is created once in the constructor by creerScroller and set
	 * to null by release.
	 */
	protected fr.pcsoft.wdjava.ui.recordview.SelectionRecordBrowser  scrollerFichier;
	
	/**
	 * Set by postInit and passed to setFiltreValue with each filter, so the browser is told
	 * whether initialization has already run.
	 */
	private boolean execCodeInitDone = false;
	
	private boolean enregistrementSortieLigne = true;
	
	/**
	 * Message keys resolved through MessageResources: index 0 is used for browser errors in
	 * postInit and setSourceRemplissage, and indices 1 to 3 for the out-of-range deletion messages
	 * in supprimerElementA.
	 */
	private static final String[] messages={decodeString(toXorChars("")),
		decodeString(toXorChars("")),decodeString(toXorChars(""))
		,decodeString(toXorChars(""))};
	
	public WDZoneRepeteeFichier() {
		// The subclass chooses the browser type; creerScroller runs inside this constructor,
		// before the subclass's own field initializers have run.
		scrollerFichier=creerScroller();
	}
	
	/**
	 * XORs each character in place with a key that cycles every five positions, then interns the
	 * resulting string.
	 */
	private static String decodeString(char[] chars) {
		int sLen=chars.length;
		int xK;
		for (int i=0;sLen>i;i++) {
			switch (i%5) {
				case 0:xK=65;break;
				case 1:xK=25;break;
				case 2:xK=123;break;
				case 3:xK=18;break;
				default:xK=66;break;
			}
			chars[i]=(char)(chars[i]^xK);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns the characters of s; only a single-character string is first XORed with a fixed key,
	 * while empty or longer strings come back unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars=s.toCharArray();
		if (chars.length==1) {
			chars[0]=(char)(chars[0]^0x42);
		}
		return chars;
	}
	
	/**
	 * Without direct access the count is the larger of the browser's record count and the built
	 * rows, so 40 records with 45 rows gives 45; with direct access only the browser count is
	 * used; with no browser the count is 0.
	 */
	public int _getOccurrence() {
		int occurrence=0;
		fr.pcsoft.wdjava.ui.recordview.SelectionRecordBrowser scroller=getScrollerFichier();
		if (scroller!=null) {
			if (isAccesDirect()==false) {
				occurrence=Math.max(scroller.getRecordCount(),elements.count());
			} else {
				occurrence=scroller.getRecordCount();
			}
		}
		return occurrence;
	}
	
	public void _tableEnregistre() {
		
	}
	
	public void ajouterEnreg(String profil, String valeur, int iLigne, int iColonne) {
	}
	
	public void ajouterEnreg(String profil, String valeur, WDObjet href, int iLigne, int iColonne) {
	}
	
	/**
	 * Saves and restores modificationEnCours around the insertion so that a nested call keeps the
	 * outer value; titres must hold WDObjet values or the cast throws, and iColonne becomes the
	 * item's position before it is inserted at iLigne.
	 */
	public void ajouterEnreg(Object[] titres, Object listeValeurs, int iLigne, int iColonne) {
		boolean modifencours=modificationEnCours;
		modificationEnCours=true;
		try {
			WDItemFichier item=new WDItemFichier(this,(WDObjet[])titres, listeValeurs);
			item.setPosition(iColonne);
			super._insererItem(item, iLigne, false);
		} finally {
			modificationEnCours=modifencours;
		}
	}
	
	public Object creerElement(String profil, String valeur, int iIndiceElement) {
		return null;
	}
	
	public Object creerElement(String profil, String valeur, WDObjet href, int iIndiceElement) {
		return null;
	}
	
	protected abstract fr.pcsoft.wdjava.ui.recordview.SelectionRecordBrowser creerScroller();
	
	protected void editionTerminee(int type) {
		// rien
	}
	
	public void execCodeInit() {
		appelPCode(PCODE_INIT);
	}
	
	protected void execPCodeAffichageLigne(WDZoneRepeteeElement item) {
		// For a file-backed row, the record's state is set in the table before the parent runs the
		// display code.
		if (item.isFichier()==true) {
			int iPos=((WDItemFichier)item).getRecordIndex();
			getScrollerFichier().getTable().setRecordState(iPos,2);
		}
		super.execPCodeAffichageLigne(item);
	}
	
	/**
	 * Le code d'affichage et les ruptures de la ligne lisent son enregistrement : le fichier revient ensuite
	 * sur son enregistrement (celui de la ligne sélectionnée).
	 */
	@Override
	View getVueLigne(int position, View convertView, ViewGroup parent) {
		// Remembers the table's current record number for the browser's column so it can be reread
		// after the row is built; a negative number means there is nothing to restore.
		int posBuf=getScrollerFichier().getTable().getRecordNumber(getScrollerFichier().getColumnDefinition());
		try {
			return super.getVueLigne(position, convertView, parent);
		} finally {
			if (posBuf>=0)
				getScrollerFichier().getTable().readRecord(posBuf,0);
		}
	}

	@Override
	public void detruireVue() {
		super.detruireVue();
		// Stops background loading once the views are gone; the null check covers a call made
		// after release.
		if (scrollerFichier!=null)
			scrollerFichier.stopLoading();
	}
	
	protected final void execPCodeApresSuppressionParSwipe() {
		// The current element must be a WDItemFichier; when there is none, or it has no record
		// index, no record state is changed.
		WDItemFichier item=(WDItemFichier)getItemCourant();
		int iPos=item!=null ? item.getRecordIndex() : -1;
		if (iPos>=0)
			getScrollerFichier().getTable().setRecordState(iPos,2);
		super.execPCodeApresSuppressionParSwipe();
	}

	@Override
	protected void forceNotifSelectionScroller(int iPosSelection) {
		// Selects the same index as both positions, passing false where onValueChanged passes
		// true.
		getScrollerFichier().selectRecordInFile(iPosSelection,iPosSelection,false);
	}
	
	public void gestionSaisieCascade() {
	}
	
	public WDObjet get(int iIndice) {
		// iIndice is 1-based, so index 1 reads the browser's element 0.
		return (WDZoneRepeteeElement)getScrollerFichier().getElementAt(iIndice-1);
	}
	
	public Object getElement(int iIndiceModele) {
		Object ob=null;
		// Returns null for indices outside the built rows, for example 5 when there are 5 rows.
		if (iIndiceModele>=0 && iIndiceModele<getNbEnregAffiche()) {
			ob=elements.get(iIndiceModele);
		}
		return ob;
	}
	
	public WDChaine getFichierParcouru() {
		return new WDChaine(getScrollerFichier().getFichierName());
	}
	
	public WDChaine getFiltre() {
		return new WDChaine(getScrollerFichier().getFiltreText());
	}
	
	public int getHauteurElement() {
		return _getHauteurLigne();
	}
	
	public SourceDonnees getMaSource() {
		// Falls back to the parent source while the browser has no table.
		return getScrollerFichier().getTable()!=null ? getScrollerFichier().getTable() : super.getMaSource();
	}
	
	public ModeleSelection getModeleSelection() {
		return modeleSelection;
	}
	
	public int getNbElement() {
		return _getOccurrence();
	}
	
	public int getNbEnregAffiche() {
		return elements.count();
	}

	public int getNbLigneAffiche() {
		// Lines needed for the built elements across the zone's columns, rounded up: 7 elements in
		// 3 columns give 3 lines.
		return (int)Math.ceil((double)getNbEnregAffiche()/(double)getNbMaxColonneVisible());
	}
	
	public int getNbLigneAfficheApresAjout(int iNbEnregAjout) {
		// Same as getNbLigneAffiche but counting iNbEnregAjout more elements: 7 plus 2 in 3
		// columns still gives 3.
		return (int)Math.ceil((double)(getNbEnregAffiche()+iNbEnregAjout)/(double)getNbMaxColonneVisible());
	}
	
	public int getNbMaxColonneVisible() {
		return getNbColonneZR();
	}

	public int getNbMaxLigneVisible() {
		// Zone height divided by element height, rounded up: 250 over 100 gives 3.
		return (int)Math.ceil((double)_getHauteur()/(double)getHauteurElement());
	}
	
	public String getNomChampLie() {
		return _getNom();
	}

	public WDEntier getOccurrence() {
		return new WDEntier(_getOccurrence());
	}
	
	public int getPositionHFEnreg(int iPos) {
		int iPosHF=-1;
		// Returns -1 when the index is outside the built rows or the row is missing or not
		// file-backed; otherwise it returns the row's record index.
		if (iPos>=0 && iPos<getNbEnregAffiche()) {
			WDZoneRepeteeElement elem=elements.get(iPos);
			if (elem!=null && elem.isFichier())
				iPosHF=((WDItemFichier)elem).getRecordIndex();
		}
		return iPosHF;
	}
	
	public int getPremierEnregVisible() {
		return listeVue.getFirstVisiblePosition();
	}
	
	public WDChaine getRubriqueAffichee() {
		return new WDChaine(getScrollerFichier().getRubriqueAfficheeName());
	}
	
	public WDChaine getRubriqueMemorisee() {
		return new WDChaine(getScrollerFichier().getRubriqueMemoriseeName());
	}
	
	public WDChaine getRubriqueParcourue() {
		return new WDChaine(getScrollerFichier().getRubriqueParcourueName());
	}
	
	public final fr.pcsoft.wdjava.ui.recordview.SelectionRecordBrowser getScrollerFichier() {
		return scrollerFichier;
	}
	
	public WDObjet getValeur() {
		return getScrollerFichier().getCurrentValue();
	}
	
	public WDBooleen getVide() {
		return new WDBooleen(_getOccurrence()==0);
	}
	
	@Override
	public void initLiaisonFichier() {
		boolean bError;
		// Table names are compared after lowercasing and normalizing, and each attribute link that
		// names another table is retargeted to this file.
		String nomFichier=StringUtils.normalize(getScrollerFichier().getFichierName().toLowerCase());
		WDAttributZR attribut;
		Link lnk;
		for (Iterator _enum = attributs.values().iterator(); _enum.hasNext();) {
			attribut = (WDAttributZR) _enum.next();
			lnk=attribut.getLiaisonFichier();
			if (lnk!=null) {
				try {
					if (lnk.getTableName().equals(nomFichier)==false)
						lnk.setTable(nomFichier);
					
					// A link is enabled only if its linked field resolves; a WDException disables
					// the link instead of propagating.
					bError=lnk.getLinkedField()==null;
					lnk.setEnabled(!bError);
				} catch (WDException e) {
					lnk.setEnabled(false);
				}
			}
		}
	}
	
	public void invalidateDrawCache() {
		if (cacheDessin!=null)
			cacheDessin.invalidate();
	}
	
	public boolean isExecCodeInit() {
		return execCodeInitDone;
	}
	
	public boolean isMemoire() {
		return false;
	}
	
	public boolean isOrientationVerticale() {
		return true;
	}
	
	public boolean isPositionnementDansFichierEnSelection() {
		return true;
	}
	
	public boolean isSansSelection() {
		return true;
	}
	
	public void listeAffiche(int num) {
		// num is 1-based, while the browser index starts at 0.
		getScrollerFichier().selectIndex(num-1);
	}
	
	@Override
	public void listeAffiche(String valeurCle) {
		getScrollerFichier().selectByValue(valeurCle);
	}
	
	public void majAffichage() {
	}
	
	@Override
	public void onValueChanged() {
		super.onValueChanged();
		// Only when a view row is selected: the view index is converted to the model index and
		// that record is selected in the file with the flag set to true.
		if (indiceVueSelectionne>=0) {
			int iPosFic=convertirIndiceVueVersModele(indiceVueSelectionne);
			fr.pcsoft.wdjava.ui.recordview.SelectionRecordBrowser scroller=getScrollerFichier();
			scroller.selectRecordInFile(iPosFic,iPosFic,true);
		}
	}
	
	protected void postInit() {
		// The flag is set before initialize, so it stays true even if initialization throws; the
		// error is then shown with the zone name and message, and with an empty detail when there
		// is none.
		execCodeInitDone=true;
		try {
			getScrollerFichier().initialize();
		} catch (WDException e) {
			String detail=e.getMessageDetail()!=null ? e.getMessageDetail() : "";
			WDErreurManager.afficherErreurDetail(MessageResources.getMessageText(messages[0],getNom().getString(),e.getMessage()),detail);
		}
	}
	
	public void release() {
		super.release();

		// Released after the parent; clearing the field makes detruireVue and a repeated release
		// skip it.
		if (scrollerFichier!=null) {
			scrollerFichier.release();
			scrollerFichier=null;
		}
	}
	
	/**
	 * Indique si l'enregistrement doit être effectué à la sortie de la ligne courante
	 * <p>
	 * @param _bEnregistrementSortie
	 */
	protected void setEnregistrementSortieLigne(boolean _bEnregistrementSortie) {
		enregistrementSortieLigne=_bEnregistrementSortie;
	}
	
	public void setFichierParcouru(String s) {		
		getScrollerFichier().setFichierName(s);
	}
	
	public void setFiltre(WDObjet expression) {
		getScrollerFichier().setFiltreValue(expression, execCodeInitDone);
	}
	
	public void setPremierEnregVisible(int index) {
		listeVue.setSelection(index);
	}
	
	public void setRubriqueAffichee(String s) {
		getScrollerFichier().setRubriqueAfficheeName(s);
	}
	
	public void setRubriqueMemorisee(String s) {
		getScrollerFichier().setRubriqueMemoriseeName(s);
	}

	public void setRubriqueParcourue(String s) {		
		getScrollerFichier().setRubriqueParcourueName(s);
	}
	
	protected void setSourceRemplissage(String nomFichier, String rubriqueVisible, String rubriqueParcourue, boolean _bSansDoublon, String filtre, boolean positionnementDansFichier) {
		try {
			fr.pcsoft.wdjava.ui.recordview.SelectionRecordBrowser fic=getScrollerFichier();
			// The visible item fills the first two slots, the browsed item the third, and the
			// fourth is empty; errors are reported, not thrown.
			fic.setSource(nomFichier, new String[] {rubriqueVisible,rubriqueVisible,rubriqueParcourue,""}, filtre, _bSansDoublon);
			fic.setSelectionLocked(positionnementDansFichier);						
		}catch (WDException e) {
			WDErreurManager.afficherErreur(MessageResources.getMessageText(messages[0],_getNom(),e.getMessage()));
		}
	}
	
	public void setValeurMemoriseeElement(int iIndiceModele, WDObjet valeur) {
		// Out-of-range indices and missing rows are ignored; valeur must not be null because its
		// string is read.
		if (iIndiceModele>=0 && iIndiceModele<getNbEnregAffiche()) {
			WDZoneRepeteeElement elem=elements.get(iIndiceModele);
			if (elem!=null) {
				elem.setValeurMemorisee(valeur.getString());
			}
		}	
	}
	
	/**
	 * Suppression l'enregistrement désignée par le paramètre (index commençant à 1 ou -1 pour supprimer l'élément courant)<br>
	 * <p>
	 * @param iPos
	 * @throws WDException
	 */
	public void supprimerElementA(int iPos) throws WDException {
		// -1 deletes the current element; any other value is a 1-based position.
		if (iPos==-1) {
			supprimerElementSelectionne();
		} else {
			int nbE=getNbElement();
			// Valid positions are 1 to getNbElement(); any other position shows an error message
			// instead of throwing.
			if (iPos-1>=0 && iPos-1<nbE) {
				boolean _bRealiserSuppression=true;
				iPos--;
				boolean accesDirect=isAccesDirect();
				int posAbsolu=getPremierEnregVisible();
				fr.pcsoft.wdjava.ui.recordview.SelectionRecordBrowser fichier=getScrollerFichier();
				HFTable fic=fichier.getTable();
				ColumnDefinition colDef=fichier.getColumnDefinition();
				// suppression directe dans le fichier
				if (accesDirect && (fichier.isRecordVisible(iPos)==false || (swipeGesture!=null && swipeGesture.isActive()))) {
					_bRealiserSuppression=false;
					if (isEnEdition()) {
						gestionEdition.stop();
					}
					// Supprimer l'item affiché
					int iDecal=0;
					WDZoneRepeteeElement item=(WDZoneRepeteeElement)getElement(iDecal);
					try {
					// Skips leading rows that have no record index to find the first displayed
					// record, counting them in iDecal.
					while (item.isFichier() && ((WDItemFichier)item).getRecordIndex()==-1) {
						iDecal++;
						item=(WDZoneRepeteeElement)getElement(iDecal);
					} } catch (WDException e) {
						throw e;
					}
					if (item.isFichier()) {
						fic.setRecordState(((WDItemFichier)item).getRecordIndex(),2);
						// Distance from that record to the target: with target 12, first visible
						// 10 and one placeholder row, 12 minus 11 gives 1, so the cursor moves
						// forward by one.
						int offSet=iPos-(posAbsolu+iDecal);
						fic.moveBy(colDef,offSet>0,true,Math.abs(offSet),0L);
						if (fic.isRecordFound()) {
							ColumnDefinition colCourante=fic.getCurrentColumn();
							// The browser's column is set only for the delete and the previous
							// column is restored afterwards, so the table's current column is left
							// as it was.
							fic.setColumnDefinition(colDef);
							fic.deleteRecord(0,0);
							// On restaure la colonne courante
							fic.setColumnDefinition(colCourante);
							// The browser count is decremented by hand to match the deleted
							// record.
							fichier.setRecordCount(fichier.getRecordCount()-1);

							_bRealiserSuppression=true;
							fichier.selectIndex(posAbsolu);
							BitmapUtils.clearCache();
						}
					}
				} else {
					// In direct access the built rows start at the first visible record, so the
					// position becomes relative to it: target 12 with first visible 10 reads row
					// 2.
					if (accesDirect)
						iPos-=posAbsolu;
					WDZoneRepeteeElement item=(WDZoneRepeteeElement)getElement(iPos);
					try {
						if (item.isFichier() && ((WDItemFichier)item).getRecordIndex()!=-1) {
							fic.setRecordState(((WDItemFichier)item).getRecordIndex(),0);
							ColumnDefinition colCourante=fic.getCurrentColumn();
							fic.setColumnDefinition(colDef);
							fic.deleteRecord(0,0);
							// On restaure la colonne courante
							fic.setColumnDefinition(colCourante);
							fichier.setRecordCount(fichier.getRecordCount()-1);
						} else {
							// A row with no record is not deleted in the file, but it is still
							// removed from the model below.
							_bRealiserSuppression=false;
						}
					} catch (WDException e) {
						throw e;
					}
					try {
						((WDModeleDonnees)getModeleDonnees()).supprimerElement(iPos,false);
						if (accesDirect) {
							fichier.selectIndex(posAbsolu);
							BitmapUtils.clearCache();
						}
					} catch (WDException e) {
						throw e;
					}
				}
				// Only after a real deletion are the item indices shifted and the first visible
				// index restored; in direct access the selection is also moved.
				if (_bRealiserSuppression==true) {
					try {
						updateIndiceItem(iPos);
						fichier.setFirstVisibleIndex(posAbsolu,false);
						if (accesDirect)
							majSelectionApresSuppression(convertirIndiceModeleVersVue(iPos));
					} catch (WDException e) {
						throw e;
					}
				}
			} else {
				try {
					// An empty zone gets its own message; otherwise the message gives the position
					// and the element count.
					if (isVide()==true) {
						WDErreurManager.afficherErreur(MessageResources.getPlainMessage(messages[2])+"\n"+MessageResources.getMessageText(messages[1],_getNom(),String.valueOf(iPos)));
						return;
					}
				} catch (WDException e) {
					throw e;
				}
				WDErreurManager.afficherErreur(MessageResources.getMessage(messages[3],String.valueOf(iPos),_getNom(),"",String.valueOf(getNbElement())));
			}
		}
	}
	
	public void supprimerElementSelectionne() {
		// The current element index is treated as 1-based here; 0 or less means there is no
		// current element, and nothing is deleted.
		int iPos=getIndiceElementCourant();
		if (iPos>0)
			supprimerElementA(iPos);
	}
	
	public void supprimerEnreg(int iIndiceModele) {
		boolean modifencours=modificationEnCours;
		modificationEnCours=true;
		try {
			WDZoneRepeteeElement item=(WDZoneRepeteeElement)getElement(iIndiceModele);
			// The record index is cleared before the row is dropped from the list.
			item.setRecordIndex(-1,false);
			
			elements.remove(iIndiceModele);
		} finally {
			modificationEnCours=modifencours;
		}
	}
	
	public void supprimerTout() {
	}
}
