package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.ComparisonProcedure;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.application.WDProjet;

import java.util.ArrayList;

/**
 * Classe de base des tableaux (simples, dynamiques, fixes).<br>
 * Un tableau est un arbre : chaque noeud correspond à une dimension ; un noeud de la dernière
 * dimension contient les éléments, les autres contiennent un sous-tableau par indice.
 * Les indices vus de l'appelant commencent à 1.
 */
public abstract class TableauBase extends WDObjet implements ITableau
{
	// Eléments (dernière dimension uniquement)
	protected ArrayList<WDObjet> elements;
	// Sous-tableaux (une entrée par indice des dimensions précédentes)
	protected TableauBase[] subTableaux;
	// Nombre total de dimensions
	protected int dimensionCount;
	// Niveau de ce noeud (1 pour la première dimension)
	protected int depth;
	// Nombre d'entrées de ce noeud
	protected int size;
	// Taille de chaque dimension
	protected int[] dimensions;
	// Taille de la deuxième dimension (nombre de colonnes)
	protected int secondDimensionSize;
	// Indice (à partir de 0) du dernier élément trouvé par une recherche
	protected int searchIndex;
	protected IWDAllocateur allocateur;
	// Type WL des éléments
	protected int elementType;
	protected boolean allocated;

	public long getLength()
	{
		return size;
	}

	/**
	 * Renvoie l'élément (dernière dimension) ou le sous-tableau d'indice <code>index</code> (à partir de 1).
	 */
	@Override
	public WDObjet get(int index)
	{
		try
		{
			if (elements != null)
			{
				return elements.get(index - 1);
			}
			return subTableaux != null ? subTableaux[index - 1] : null;
		}
		catch (IndexOutOfBoundsException e)
		{
			// hors des bornes : erreur du runtime
			return super.get(index);
		}
	}

	public WDObjet getByKey(long key)
	{
		return get((int) key);
	}

	public long getKeyAt(int index)
	{
		return index;
	}

	public int getDimensionCount()
	{
		return dimensionCount;
	}

	public int getElementType()
	{
		return elementType;
	}

	public IWDAllocateur getAllocateur()
	{
		return allocateur;
	}

	/**
	 * Nombre de dimensions du tableau.
	 */
	public int getDepth()
	{
		return dimensionCount;
	}

	/**
	 * Renvoie une copie des tailles des dimensions (le tableau de tailles n'est pas partagé).
	 */
	public int[] getDimensions()
	{
		return dimensions != null ? dimensions.clone() : null;
	}

	public ArrayList<WDObjet> getElements()
	{
		return elements;
	}

	public TableauBase[] getSubTableaux()
	{
		return subTableaux;
	}

	/**
	 * Nombre d'éléments de la dernière dimension (nombre de colonnes d'un tableau à deux dimensions).
	 */
	public int getElementCount()
	{
		return dimensions != null && dimensionCount > 0 ? dimensions[dimensionCount - 1] : 0;
	}

	public int getCapacity()
	{
		return size;
	}

	public boolean isModified()
	{
		return false;
	}

	public long getHashKey()
	{
		return hashCode();
	}

	@Override
	public boolean isTableau()
	{
		return true;
	}

	@Override
	public boolean isTableauAssociatif()
	{
		return false;
	}

	public boolean isTableauFixe()
	{
		return false;
	}

	public boolean isResizable()
	{
		return false;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	public boolean isAllocated()
	{
		return allocated;
	}

	public String getTypeName()
	{
		return getNomType();
	}

	/**
	 * Affectation : un tableau affecté est copié si le projet le demande.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		if (valeur instanceof ITableau && WDProjet.getInstance().isAffectationTableauParCopie())
		{
			copyFrom((ITableau) valeur);
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	public void setDimensions(int[] newDimensions, int dimensionIndex)
	{
		resize(newDimensions, dimensionIndex);
	}

	public void allouerTableau(int dimensionsLeft, int[] sizes, int dimensionIndex, int type)
	{
	}

	public void allouerTableau(int dimensionsLeft, int[] sizes, int dimensionIndex, IWDAllocateur allocateur)
	{
	}

	protected void clearElements()
	{
	}

	protected abstract boolean isCompatible(TableauBase other);

	public abstract void resize(int[] newSizes, int dimensionIndex);

	public abstract int insert(WDObjet value, int position);

	public abstract int add(WDObjet value);

	public abstract void removeAt(int position);

	public abstract void removeAll();

	public abstract int dichotomicSearch(WDObjet[] values, WDObjet searched, int column);

	public abstract int linearSearch(WDObjet[] values, WDObjet searched, int operation, int startIndex, int column);

	public abstract int linearSearchMultiColumn(WDObjet[] values, WDObjet[] searched, int operation, int startIndex, int[] columns);

	public abstract int dichotomicSearchByMember(WDObjet[] values, WDObjet[] searched, String[] memberNames);

	public abstract int linearSearchByMembers(WDObjet[] values, String[] memberNames, WDObjet[] searched, int operation, int startIndex);

	public abstract void sort(boolean descending);

	public abstract void sortByColumn(int column, boolean descending);

	public abstract void sortByColumns(int[] columns);

	public abstract void sortByMembers(String sortSpecification);

	public abstract void sortWithProcedure(ComparisonProcedure procedure);

	public abstract void fromString(String source, String rowSeparator, String columnSeparator);

	public abstract void appendToString(StringBuffer sb, String rowSeparator, String columnSeparator);
}
