/*
 * Fixed-size, possibly multidimensional array built eagerly at construction. Each level above the
 * last holds one WDTableauFixe per index of its dimension, and the last level holds an ArrayList
 * with one ElementFactory element per slot. The overridden operations that would insert, add,
 * remove, sort, search, copy, convert to or from strings or resize only signal an error and return
 * -1 where an int is expected. isNull also signals an error, and isCompatible accepts only other
 * fixed arrays.
 */
package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ElementFactory;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;

import java.util.ArrayList;

/**
 * Classe permettant de mémoriser un tableau de taille fixe.<br>
 */
public class WDTableauFixe extends TableauBase
{

  
  /**
   * The constructor reports key 3 on OutOfMemoryError, resize uses key 4, isNull uses key 2, and
   * the other refused operations join key 1 with key 0.
   */
  private static final String[] messageKeys = {
    toKeyedChars(decodeString(""))
    , toKeyedChars(decodeString(""))
    , toKeyedChars(decodeString(""))
    , toKeyedChars(decodeString(""))
    , toKeyedChars(decodeString(""))};


  public WDTableauFixe(int depth, int[] dimensions, int depthLevel, int arrayType)
  {
    // Passes a null allocator to every sub-array and to each ElementFactory call.
    this(depth, dimensions, depthLevel, arrayType, null);
  }

  /**
   * Constructeur.
   *
   * @param depth Nombre de dimensions restant à créer.
   * @param dimensions Dimensions du tableau.
   * @param depthLevel Niveau de profondeur actuel
   * @param arrayType Type des éléments dans le tableau.
   * @param allocator Gestion des allocations
   */
  private WDTableauFixe(int depth, int[] dimensions, int depthLevel, int arrayType, IWDAllocateur allocator)
  {
    elementType = arrayType;
    allocateur = allocator;
    dimensionCount = dimensions.length;
    // The depth field becomes the 1-based level of this node, while the depth parameter counts the
    // levels still to build.
    this.depth = depthLevel + 1;
    this.dimensions = dimensions;
    if (dimensionCount > 1)
    {
      // Only set when there are at least two dimensions.
      secondDimensionSize = dimensions[1];
    }
    // size is the extent of this level, taken from dimensions at depthLevel.
    size = dimensions[depthLevel];
    try
    {
      // E.g. dimensions {3,4} with depth 2 at level 0 build 3 sub-arrays, each at level 1 with
      // depth 1 holding 4 leaf elements.
      if (depth > 1)
      {
        subTableaux = new WDTableauFixe[dimensions[depthLevel]];
        try
        {
          int remaining = depth - 1;
          int nextIndex = depthLevel + 1;
          for (int i = 0; i < subTableaux.length; i++)
          {
            // Every sub-array shares the same dimensions array and allocator.
            subTableaux[i] = new WDTableauFixe(remaining, dimensions, nextIndex, arrayType, allocator);
          }
        }
        catch (OutOfMemoryError e)
        {
          throw e;
        }
        elements = null;
      }
      else
      {
        subTableaux = null;
        int size = dimensions[depthLevel];
        elements = new ArrayList<WDObjet>(size);
        try
        {
          for (int i = 0; i < size; i++)
          {
            // Each slot gets its own element, so the leaf list starts full at its fixed size.
            elements.add(ElementFactory.create(elementType, allocator));
          }
        }
        catch (OutOfMemoryError e)
        {
          throw e;
        }
      }
    }
    catch (OutOfMemoryError error)
    {
      // Running out of memory while building any level is reported as an error instead of
      // propagating.
      WDErreurManager.signalError(MessageResources.getPlainMessage(messageKeys[3]));
    }
    allocated = true;
  }

  public WDTableauFixe(int depth, int[] dimensions, int depthLevel, IWDAllocateur allocator)
  {
    // The element type comes from allocator.getTypeWL(), so allocator must not be null here.
    this(depth, dimensions, depthLevel, allocator.getTypeWL(), allocator);
  }

  @Override
  public boolean isAllocated()
  {
    return allocated;
  }

	/**
	 * Changes each char with a key chosen by index modulo 5, e.g. index 6 uses the case 1 key,
	 * then interns.
	 */
	private static String toKeyedChars(char[] p)
	{
		int length = p.length;
		for (int i = 0; length > i; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 126;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 116;
					break;
			}
			p[i] ^= key;
		}
		return new String(p).intern();
	}

	/**
	 * Only a one-char input is changed here, with the default-case key.
	 */
	private static
char[] decodeString(String s)
	{
		char[] p = s.toCharArray();
		if (p.length == 1)
		{
			p[0] ^= 116;
		}
		return p;
	}

	@Override
	public
int insert(WDObjet item, int index)
	{
		// Builds the message from key 1 formatted with an empty argument, a newline, then key 0; a
		// missing key makes MessageResources return an empty string for that part.
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
		// -1 stands for "no position" since nothing is inserted.
		return -1;
	}

	@Override
	public
int dichotomicSearch(WDObjet[] values, WDObjet searched, int column)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
		return -1;
	}

	@Override
	public
int linearSearch(WDObjet[] values, WDObjet searched, int operation, int startIndex, int column)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
		return -1;
	}

	@Override
	public
int linearSearchMultiColumn(WDObjet[] values, WDObjet[] searched, int operation, int startIndex, int[] columns)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
		return -1;
	}

	@Override
	public
int dichotomicSearchByMember(WDObjet[] values, WDObjet[] items, String[] fieldNames)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
		return -1;
	}

	@Override
	public
int linearSearchByMembers(WDObjet[] values, String[] memberNames, WDObjet[] searched, int operation, int startIndex)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
		return -1;
	}

	@Override
	public
void sortByColumn(int column, boolean descending)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	public
void sortWithProcedure(fr.pcsoft.wdjava.core.ComparisonProcedure procedure)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	public
void copyFrom(ITableau fromArray)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	public
void fromString(String source, String rowSeparator, String columnSeparator)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	public
void appendToString(StringBuffer sb, String rowSeparator, String columnSeparator)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	public
void sort(boolean descending)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	public
void sortByColumns(int[] columns)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	public
void resize(int[] dimensions, int resizeFlag)
	{
		// Resizing has its own message, key 4, instead of the combined one.
		WDErreurManager.signalError(MessageResources.getPlainMessage(messageKeys[4]));
	}

	@Override
	public
int add(WDObjet element)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
		return -1;
	}

	@Override
	public
void removeAll()
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	public
void removeAt(int position)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	public
void sortByMembers(String fields)
	{
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[1], "") + "\n" + MessageResources.getPlainMessage(messageKeys[0]));
	}

	@Override
	protected
boolean isCompatible(TableauBase otherArray)
	{
		// Compatibility depends only on the class; dimensions and element type are not compared.
		return otherArray instanceof WDTableauFixe;
	}

	@Override
	public
boolean isNull()
	{
		// The error names this array's type via getNomType; the method then returns false.
		WDErreurManager.signalError(MessageResources.getMessage(messageKeys[2], getNomType()));
		return false;
	}

	@Override
	public
boolean isTableauFixe()
	{
		// WDTableauDynamique.copyFrom checks this to avoid taking type and shape from a fixed
		// source.
		return true;
	}

}
