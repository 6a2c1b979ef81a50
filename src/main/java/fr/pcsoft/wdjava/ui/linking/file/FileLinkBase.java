package fr.pcsoft.wdjava.ui.linking.file;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.ui.bitmaputil.ViewHandlers;

/**
 * Liaison d'un champ liste à un fichier de données : le fichier parcouru, ses rubriques affichée,
 * mémorisée, de parcours et liée, le filtre, et le nombre d'enregistrements.
 * Les sous-classes chargent les enregistrements dans le champ.
 */
public abstract class FileLinkBase
{
	/**
	 * Rubriques par rang dans {@link #labels}.
	 */
	private static final int AFFICHEE=0, MEMORISEE=1, PARCOURUE=2, LIEE=3;
	private final FileLinkModel liste;
	/**
	 * Fichier parcouru, rubrique de parcours et sens de parcours.
	 */
	protected HFTable link=null;
	protected ColumnDefinition cursor=null;
	protected boolean mode=true;
	protected ColumnDefinition displayedColumn=null;
	protected ColumnDefinition memorizedColumn=null;
	protected ColumnDefinition linkedColumn=null;
	protected String[] labels={"","","",""};
	/**
	 * 1 : liaison initialisée, 0 : au repos.
	 */
	protected int state=0;
	private String fichier="";
	private String filtre="";
	private int recordCount=0;
	private int currentPosition=-1;

	protected FileLinkBase(FileLinkModel liste)
	{
		this.liste=liste;
	}

	/**
	 * Fichier, rubriques (affichée, mémorisée, de parcours, liée) et filtre de la liaison, pris en compte à
	 * l'initialisation.
	 */
	public void setSource(String nomFichier,String[] rubriques,String filtre,boolean bSansDoublon) throws WDException
	{
		fichier=nomFichier;
		labels=rubriques.clone();
		this.filtre=filtre!=null?filtre:"";
	}

	/**
	 * Ouvre la liaison sur le fichier, puis lance le premier remplissage une fois le champ initialisé.
	 */
	public void initialize() throws WDException
	{
		link=WDHF_Contexte.getInstance().findFile(fichier,false);
		if(link==null)
		{
			throw new WDException(fichier);
		}
		lier();
		link.setFilter(filtre);
		state=1;
		ViewHandlers.getHandler(liste.getCompPrincipal()).post(new Runnable()
		{
			public void run()
			{
				if(link!=null)
				{
					runCommand("");
				}
			}
		});
	}

	/**
	 * Retrouve les rubriques nommées dans le fichier parcouru.
	 */
	private void lier()
	{
		displayedColumn=rubrique(AFFICHEE);
		memorizedColumn=rubrique(MEMORISEE);
		linkedColumn=rubrique(LIEE);
		cursor=rubrique(PARCOURUE);
		if(cursor==null)
		{
			cursor=link.getDefaultCursor();
		}
	}

	private ColumnDefinition rubrique(int i)
	{
		return (ColumnDefinition)link.getField(labels[i]);
	}

	/**
	 * Change une rubrique ; si la liaison est ouverte, la rubrique doit exister dans le fichier.
	 */
	private boolean changerRubrique(int i,String nom)
	{
		labels[i]=nom!=null?nom:"";
		if(link==null)
		{
			return true;
		}
		lier();
		return labels[i].length()==0||rubrique(i)!=null;
	}

	public boolean isReady()
	{
		return link!=null&&cursor!=null;
	}

	public HFTable getTable()
	{
		return link;
	}

	public HFTable getSource()
	{
		return link;
	}

	public ColumnDefinition getColumnDefinition()
	{
		return cursor;
	}

	public int getRecordCount()
	{
		return recordCount;
	}

	public void setRecordCount(int n)
	{
		recordCount=n;
	}

	/**
	 * Recompte les enregistrements du fichier.
	 */
	public void reset()
	{
		recordCount=link!=null?link.getRecordCount():0;
	}

	public int getCurrentPosition()
	{
		return currentPosition;
	}

	/**
	 * Position à partir de laquelle recharger, -1 si le fichier est vide.
	 */
	public int computeStartPosition(boolean bSelectionner)
	{
		return getRecordCount()>0?0:-1;
	}

	/**
	 * Un enregistrement n'est plus affiché.
	 */
	public void onRecordRemoved(Integer nEnreg)
	{
	}

	public String getFichierName()
	{
		return fichier;
	}

	public void setFichierName(String nom)
	{
		setLinkedFile(nom);
	}

	public boolean setLinkedFile(String nom) throws WDException
	{
		if(link==null)
		{
			fichier=nom;
			return true;
		}
		HFTable fic=WDHF_Contexte.getInstance().findFile(nom,false);
		if(fic==null)
		{
			throw new WDException(nom);
		}
		fichier=nom;
		link=fic;
		lier();
		link.setFilter(filtre);
		return true;
	}

	public String getFiltreText()
	{
		return filtre;
	}

	/**
	 * Change le filtre du fichier, et recharge le champ si demandé.
	 */
	public void setFiltreValue(WDObjet expression,boolean bRecharger)
	{
		filtre=expression.getString();
		if(link!=null)
		{
			link.setFilter(filtre);
			if(bRecharger)
			{
				runCommand("");
			}
		}
	}

	public String getDisplayedItemName()
	{
		return labels[AFFICHEE];
	}

	public String getRubriqueAfficheeName()
	{
		return labels[AFFICHEE];
	}

	public void setRubriqueAfficheeName(String nom)
	{
		setDisplayedItem(nom);
	}

	public String getRubriqueMemoriseeName()
	{
		return labels[MEMORISEE];
	}

	public void setRubriqueMemoriseeName(String nom)
	{
		setMemorizedItem(nom);
	}

	public String getRubriqueParcourueName()
	{
		return labels[PARCOURUE];
	}

	public void setRubriqueParcourueName(String nom)
	{
		setSearchKey(nom);
	}

	public Object getMemorizedColumn()
	{
		return memorizedColumn;
	}

	public boolean setDisplayedItem(String nom)
	{
		return changerRubrique(AFFICHEE,nom);
	}

	public boolean setMemorizedItem(String nom)
	{
		return changerRubrique(MEMORISEE,nom);
	}

	public boolean setSearchKey(String nom)
	{
		return changerRubrique(PARCOURUE,nom);
	}

	public boolean setBoundItem(String nom)
	{
		return changerRubrique(LIEE,nom);
	}

	/**
	 * Sélectionne l'élément donné (indice commençant à 0) dans le champ.
	 */
	public void selectIndex(int iIndice)
	{
		currentPosition=iIndice;
		liste.setValeur(iIndice+1);
	}

	/**
	 * Sélectionne l'élément de valeur mémorisée donnée.
	 */
	public void selectByValue(String valeur)
	{
		for(int i=0;i<liste.getNbEnregAffiche();i++)
		{
			Object elt=liste.getElement(i);
			if(elt instanceof WDObjet&&((WDObjet)elt).getValeurMemorisee().getString().equals(valeur))
			{
				selectIndex(i);
				return;
			}
		}
	}

	/**
	 * Ferme la liaison.
	 */
	public void release()
	{
		link=null;
		cursor=null;
		displayedColumn=null;
		memorizedColumn=null;
		linkedColumn=null;
		state=0;
	}

	public abstract int getDisplayStart(boolean bVisible);

	public abstract void reloadFrom(int iPosition);

	public abstract void startLoading();

	public abstract void stopLoading();

	public abstract void runCommand(String sCommande);

	public abstract Object getElementAt(int iIndice);
}
