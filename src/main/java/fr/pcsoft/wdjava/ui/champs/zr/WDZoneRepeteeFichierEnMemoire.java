/*
 * Repeated zone whose rows are loaded from the file into memory by a RepeatedZoneBrowser, so it
 * never uses direct access. Calls that reach past the rows built so far, in get, supprimerElementA
 * and setValeur, first wait for the asynchronous loader so that the requested index exists. Break
 * links on items that are not zone attributes are built from a file link found through
 * LinkManager.
 */
package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.database.hf.LinkManager;
import fr.pcsoft.wdjava.database.hf.link.Link;
import fr.pcsoft.wdjava.ui.recordview.AsyncRecordBrowser;
import fr.pcsoft.wdjava.ui.recordview.RepeatedZoneBrowser;

public class WDZoneRepeteeFichierEnMemoire
	extends WDZoneRepeteeFichier {
	
	protected WDLiaisonRupture creerLiaisonRupture(WDRuptureZR rupture, WDRuptureZR ruptureSuc, String attribut) {
		WDLiaisonRupture lien=null;
		WDAttributZR attr=getAttributByName(attribut);
		// When the name is not a zone attribute and a table is bound, the link name is the table
		// prefix plus the item name, and a new attribute carrying that link backs the break;
		// otherwise the parent builds the link.
		if (attr==null && getScrollerFichier().getTable()!=null) {
			Link lnk;
			String nomLien=getScrollerFichier().getTable().getNamePrefix()+""+attribut;
			LinkManager lm=WDAppelContexte.getService(LinkManager.class);
			lnk=lm.getLink(nomLien);
			attr=creerAttribut(messagePrefix+nomLien,null,null);
			attr.setLiaisonFichier(lnk);
			
			lien=new WDLiaisonRuptureFichier(this,rupture,ruptureSuc,attr);
		} else {
			lien=super.creerLiaisonRupture(rupture, ruptureSuc, attribut);
		}
		return lien;
	}
	
	protected  fr.pcsoft.wdjava.ui.recordview.SelectionRecordBrowser creerScroller() {
		return new RepeatedZoneBrowser(this);
	}
	
	public WDObjet get(int iIndice) {
		// Waits only when the 1-based index is beyond the built rows, for example 11 when there
		// are 10 rows.
		if (iIndice>getNbEnregAffiche()) {
			((AsyncRecordBrowser)getScrollerFichier()).waitForLoader();
		}
		return super.get(iIndice);
	}
	
	public WDEntier getTypeRemplissage() {
		return new WDEntier(2);
	}
	
	public boolean isAccesDirect() {
		return false;
	}
	
	public void supprimerElementA(int iPos) {
		if (iPos>getNbEnregAffiche()) {
			((AsyncRecordBrowser)getScrollerFichier()).waitForLoader();
		}
		super.supprimerElementA(iPos);
	}
	
	public void setValeur(int iIndice) {
		if (iIndice>getNbEnregAffiche()) {
			((AsyncRecordBrowser)getScrollerFichier()).waitForLoader();
		}
		super.setValeur(iIndice);
	}
	
	/**
	 * Same scheme as the parent's helper, with its own five cycling keys.
	 */
	private static String decodeString(char[] chars) {
		int sLen=chars.length;
		int xK;
		for (int i=0;sLen>i;i++) {
			switch (i%5) {
				case 0:xK=2;break;
				case 1:xK=98;break;
				case 2:xK=52;break;
				case 3:xK=40;break;
				default:xK=26;break;
			}
			chars[i]=(char)(chars[i]^xK);
		}
		return new String(chars).intern();
	}
	
	private static char[] toXorChars(String s) {
		char[] chars=s.toCharArray();
		if (chars.length==1) {
			chars[0]=(char)(chars[0]^0x1a);
		}
		return chars;
	}
	
	/**
	 * Prefix put before the link name for the attributes created in creerLiaisonRupture.
	 */
	private static final String messagePrefix=decodeString(toXorChars(""));
}
