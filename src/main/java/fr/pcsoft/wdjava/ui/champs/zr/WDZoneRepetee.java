package fr.pcsoft.wdjava.ui.champs.zr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.core.types.database.SourceDonnees;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.FocusableField;
import fr.pcsoft.wdjava.ui.champs.ListField;
import fr.pcsoft.wdjava.ui.champs.ModeleSelection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Zone répétée : une liste de lignes, chacune avec une valeur par attribut, affichée dans une ListView.
 * Le code du champ (init, affichage d'une ligne, sélection...) est exécuté par {@link #appelPCode(int)},
 * que la zone répétée générée implémente dans {@link #executerPCode(int)}.
 */
public abstract class WDZoneRepetee extends Champ implements ChampZR,FocusableField,ListField,ZoneRepeteeListener
{
	public static final int PCODE_INIT=14;
	public static final int PCODE_SELECTION=33;
	public static final int PCODE_AFFICHAGE_LIGNE=34;
	public static final int PCODE_SUPPRESSION_SWIPE=35;
	/**
	 * Geste de balayage (suppression d'une ligne) et saisie dans une ligne.
	 */
	protected interface GesteBalayage
	{
		boolean isActive();
	}
	protected interface GestionEdition
	{
		void stop();
	}

	protected final WDModeleDonnees elements=new WDModeleDonnees(this);
	protected boolean modificationEnCours=false;
	protected final ModeleSelection modeleSelection=new ModeleSelection();
	protected ListView listeVue=null;
	protected final Map<String,WDAttributZR> attributs=new LinkedHashMap<String,WDAttributZR>();
	protected View cacheDessin=null;
	protected int indiceVueSelectionne=-1;
	protected GesteBalayage swipeGesture=null;
	protected GestionEdition gestionEdition=null;
	private final List<WDLiaisonRupture> ruptures=new ArrayList<WDLiaisonRupture>();
	private boolean selectionParProgrammation=false;
	private WDZoneRepeteeElement itemCourant=null;

	protected WDZoneRepetee()
	{
	}

	protected WDZoneRepetee(String nom)
	{
		super(nom);
	}

	/**
	 * Construit la liste du champ à l'ouverture de la fenêtre, puis initialise le champ et exécute son code
	 * d'initialisation.
	 */
	@Override
	public View creerVue(Context c)
	{
		listeVue=new ListView(c);
		listeVue.setAdapter(elements);
		listeVue.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent,View vue,int position,long id)
			{
				selectionner(convertirIndiceVueVersModele(position));
				appelPCode(PCODE_SELECTION);
			}
		});
		compPrincipal=listeVue;
		cacheDessin=listeVue;
		postInit();
		execCodeInit();
		return listeVue;
	}

	protected void postInit()
	{
	}

	public void execCodeInit()
	{
	}

	protected void editionTerminee(int type)
	{
	}

	// ---- attributs et ruptures

	/**
	 * Ajoute un attribut (rang suivant, ou celui de l'attribut de même nom qu'il remplace), de valeur par
	 * défaut donnée (null : chaîne vide).
	 */
	public WDAttributZR creerAttribut(String nom,String nomChamp,WDObjet valeurDefaut)
	{
		WDAttributZR ancien=getAttributByName(nom);
		WDAttributZR attr=new WDAttributZR(this,ancien!=null?ancien.getRang():attributs.size(),nomChamp,valeurDefaut);
		attributs.put(nom.toLowerCase(),attr);
		return attr;
	}

	public WDAttributZR getAttributByName(String nom)
	{
		return attributs.get(nom.toLowerCase());
	}

	public WDObjet[] getValeurCelluleLiaisonFichier()
	{
		WDObjet[] valeurs=new WDObjet[attributs.size()];
		for(WDAttributZR attr:attributs.values())
		{
			valeurs[attr.getRang()]=attr.getValeurLiaison();
		}
		return valeurs;
	}

	protected WDLiaisonRupture creerLiaisonRupture(WDRuptureZR rupture,WDRuptureZR ruptureSuc,String attribut)
	{
		WDAttributZR attr=getAttributByName(attribut);
		return attr!=null?new WDLiaisonRupture(this,rupture,ruptureSuc,attr):null;
	}

	/**
	 * Déclare une rupture (en-tête et pied) sur un attribut ou une rubrique.
	 */
	public void ajouterRupture(WDRuptureZR rupture,WDRuptureZR ruptureSuc,String attribut)
	{
		WDLiaisonRupture lien=creerLiaisonRupture(rupture,ruptureSuc,attribut);
		if(lien!=null)
		{
			ruptures.add(lien);
		}
	}

	/**
	 * Première rupture dont la ligne donnée (à partir de 0) ouvre un groupe, null s'il n'y en a pas.
	 */
	public WDRuptureZR getRuptureAvant(int iLigne)
	{
		for(WDLiaisonRupture lien:ruptures)
		{
			if(lien.isRupture(iLigne))
			{
				return lien.getRupture();
			}
		}
		return null;
	}

	/**
	 * Première rupture dont la ligne donnée (à partir de 0) ferme le groupe (c'est la dernière ligne, ou la
	 * suivante en ouvre un) : son pied, null s'il n'y en a pas.
	 */
	public WDRuptureZR getRuptureApres(int iLigne)
	{
		for(WDLiaisonRupture lien:ruptures)
		{
			if(iLigne+1>=elements.count()||lien.isRupture(iLigne+1))
			{
				return lien.getRuptureSuc();
			}
		}
		return null;
	}

	// ---- lignes

	public int _getOccurrence()
	{
		return elements.count();
	}

	public boolean isVide()
	{
		return _getOccurrence()==0;
	}

	WDZoneRepeteeElement getElementLigne(int iLigne)
	{
		return elements.get(iLigne);
	}

	public Object getModeleDonnees()
	{
		return elements;
	}

	protected void _insererItem(WDZoneRepeteeElement item,int iIndice,boolean bSelectionner)
	{
		elements.inserer(item,iIndice);
		if(bSelectionner)
		{
			selectionner(iIndice);
		}
	}

	/**
	 * Les lignes à partir de l'indice donné ont changé de place.
	 */
	protected void updateIndiceItem(int iIndice)
	{
		elements.notifyDataSetChanged();
	}

	/**
	 * Après la suppression de la ligne de vue donnée, la sélection suit les lignes qui remontent.
	 */
	protected void majSelectionApresSuppression(int iIndiceVue)
	{
		int iSel=modeleSelection.getPremierSelectionne();
		if(iSel>iIndiceVue)
		{
			selectionner(iSel-1);
		}
		else if(iSel==iIndiceVue&&iSel>=elements.count())
		{
			modeleSelection.removeRange(iSel,iSel);
		}
	}

	public WDObjet get(int iIndice)
	{
		return elements.get(iIndice-1);
	}

	public WDZoneRepeteeElement getItemCourant()
	{
		return itemCourant;
	}

	// ---- vue

	/**
	 * Vue d'une ligne : l'en-tête de sa rupture éventuelle, ses attributs affichés, puis le pied de sa rupture
	 * éventuelle, après le code d'affichage de la ligne.
	 */
	View getVueLigne(int position,View convertView,ViewGroup parent)
	{
		LinearLayout vue=(LinearLayout)convertView;
		if(vue==null)
		{
			vue=new LinearLayout(parent.getContext());
			vue.setOrientation(LinearLayout.VERTICAL);
			vue.addView(new TextView(parent.getContext()));
			vue.addView(new TextView(parent.getContext()));
			vue.addView(new TextView(parent.getContext()));
		}
		int iLigne=convertirIndiceVueVersModele(position);
		WDZoneRepeteeElement item=elements.get(iLigne);
		execPCodeAffichageLigne(item);
		afficherRupture((TextView)vue.getChildAt(0),getRuptureAvant(iLigne));
		StringBuilder texte=new StringBuilder();
		for(WDAttributZR attr:attributs.values())
		{
			if(attr.isAffiche())
			{
				WDObjet v=item.getValeurAttribut(attr.getRang());
				texte.append(texte.length()>0?"\t":"").append(v!=null?v.getString():"");
			}
		}
		((TextView)vue.getChildAt(1)).setText(texte);
		afficherRupture((TextView)vue.getChildAt(2),getRuptureApres(iLigne));
		return vue;
	}

	private static void afficherRupture(TextView vue,WDRuptureZR rupture)
	{
		vue.setVisibility(rupture!=null?View.VISIBLE:View.GONE);
		vue.setText(rupture!=null?rupture.getNom():"");
	}

	public int convertirIndiceVueVersModele(int iIndice)
	{
		return iIndice;
	}

	public int convertirIndiceModeleVersVue(int iIndice)
	{
		return iIndice;
	}

	public int _getHauteur()
	{
		return listeVue!=null?listeVue.getHeight():0;
	}

	/**
	 * Hauteur d'une ligne : celle de la première ligne affichée, 48 dp avant l'affichage.
	 */
	public int _getHauteurLigne()
	{
		View ligne=listeVue!=null?listeVue.getChildAt(0):null;
		if(ligne!=null&&ligne.getHeight()>0)
		{
			return ligne.getHeight();
		}
		return (int)(48*(listeVue!=null?listeVue.getResources().getDisplayMetrics().density:1f));
	}

	public int getNbColonneZR()
	{
		return 1;
	}

	public boolean isAccesDirect()
	{
		return false;
	}

	public WDEntier getTypeRemplissage()
	{
		return new WDEntier(0);
	}

	public SourceDonnees getMaSource()
	{
		return null;
	}

	public boolean isEnEdition()
	{
		return gestionEdition!=null;
	}

	public boolean isZoneRepetee()
	{
		return true;
	}

	public WDObjet getNom()
	{
		return new WDChaine(_getNom());
	}

	// ---- sélection et valeur

	/**
	 * Sélectionne la ligne donnée (à partir de 0) et prévient le champ du changement de valeur.
	 */
	private void selectionner(int iLigne)
	{
		modeleSelection.selectRange(iLigne,iLigne);
		indiceVueSelectionne=convertirIndiceModeleVersVue(iLigne);
		onValueChanged();
	}

	/**
	 * La valeur (la ligne sélectionnée) a changé.
	 */
	public void onValueChanged()
	{
	}

	protected void forceNotifSelectionScroller(int iPosSelection)
	{
	}

	/**
	 * Sélectionne la ligne donnée (indice commençant à 1) et l'amène dans la partie affichée.
	 */
	@Override
	public void setValeur(int iIndice)
	{
		if(iIndice>=1&&iIndice<=elements.count())
		{
			selectionner(iIndice-1);
			getPosition(iIndice);
		}
	}

	public WDObjet getValeur()
	{
		return new WDEntier(getIndiceElementCourant());
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	public int getIndiceElementCourant()
	{
		int iSel=modeleSelection.getPremierSelectionne();
		return iSel>=0?iSel+1:-1;
	}

	public boolean isValeurEnAjustement()
	{
		return false;
	}

	public int getPosition(int iIndice)
	{
		int iVue=convertirIndiceModeleVersVue(iIndice-1);
		if(listeVue!=null)
		{
			listeVue.setSelection(iVue);
		}
		return iVue;
	}

	public void listeAffiche(int iIndice)
	{
		setValeur(iIndice);
	}

	public void listeAffiche(String valeur)
	{
		for(int i=0;i<elements.count();i++)
		{
			if(elements.get(i).getValeurMemorisee().getString().equals(valeur))
			{
				setValeur(i+1);
				return;
			}
		}
	}

	public boolean isSelectionParProgrammation()
	{
		return selectionParProgrammation;
	}

	public void setSelectionParProgrammation(boolean b)
	{
		selectionParProgrammation=b;
	}

	// ---- code du champ

	/**
	 * Exécute le code du champ pour l'évènement donné, le champ étant l'élément en cours.
	 */
	public void appelPCode(int nPCode)
	{
		WDAppelContexte contexte=WDAppelContexte.getContexte();
		Object precedent=contexte.getCurrentElement();
		contexte.setCurrentElement(this);
		try
		{
			executerPCode(nPCode);
		}
		finally
		{
			contexte.setCurrentElement(precedent);
		}
	}

	/**
	 * Code du champ généré pour l'évènement donné (init, affichage d'une ligne, sélection...).
	 */
	protected void executerPCode(int nPCode)
	{
	}

	/**
	 * Code d'affichage d'une ligne, la ligne étant la ligne en cours.
	 */
	protected void execPCodeAffichageLigne(WDZoneRepeteeElement item)
	{
		itemCourant=item;
		appelPCode(PCODE_AFFICHAGE_LIGNE);
	}

	protected void execPCodeApresSuppressionParSwipe()
	{
		appelPCode(PCODE_SUPPRESSION_SWIPE);
	}

	@Override
	public void release()
	{
		super.release();
		ruptures.clear();
		if(listeVue!=null)
		{
			listeVue.setAdapter(null);
		}
	}
}
