package fr.pcsoft.wdjava.ui.champs;

import java.util.BitSet;

/**
 * Eléments sélectionnés d'un champ liste.
 */
public class ModeleSelection
{
	/**
	 * Sélection simple (un seul élément) ; 99 : sans sélection.
	 */
	public static final int SELECTION_SIMPLE=1;
	public static final int SANS_SELECTION=99;
	private final BitSet selection=new BitSet();
	private final int mode=SELECTION_SIMPLE;

	public int getSelectionMode()
	{
		return mode;
	}

	/**
	 * Sélectionne les éléments de iDebut à iFin (inclus) ; en sélection simple, seul iDebut reste sélectionné.
	 */
	public void selectRange(int iDebut,int iFin)
	{
		if(mode==SANS_SELECTION)
		{
			return;
		}
		if(mode==SELECTION_SIMPLE)
		{
			selection.clear();
			iFin=iDebut;
		}
		selection.set(iDebut,iFin+1);
	}

	/**
	 * Désélectionne les éléments de iDebut à iFin (inclus).
	 */
	public void removeRange(int iDebut,int iFin)
	{
		if(iDebut<=iFin&&iDebut>=0)
		{
			selection.clear(iDebut,iFin+1);
		}
	}

	public boolean isSelected(int iIndice)
	{
		return iIndice>=0&&selection.get(iIndice);
	}

	/**
	 * @return le premier élément sélectionné, -1 s'il n'y en a pas
	 */
	public int getPremierSelectionne()
	{
		return selection.nextSetBit(0);
	}
}
