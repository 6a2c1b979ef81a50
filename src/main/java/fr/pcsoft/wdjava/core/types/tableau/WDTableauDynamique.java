/*
 * Dynamic array that adds allocation and release tracking to WDTableauSimple. get and getValeur
 * signal an error through a message looked up from keys when the array was never allocated, and
 * get also does so once it is released. liberer clears elements and marks the array released, init
 * clears that mark, and copyFrom takes the source's element type and shape before copying.
 */
package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;

/**
 * Classe qui implémente la notion de tableau dynamique.<br>
 */
public class WDTableauDynamique extends WDTableauSimple
{

  /**
   * Set by liberer or when get finds a null element; only init clears it.
   */
  private boolean released = false;

  private static final String[] keys = {
      xorDecode(xorPrepare(""))
      , xorDecode(xorPrepare(""))};

  /**
   * Changes each char with a key chosen by index modulo 5 and interns the resulting string.
   */
  private static String xorDecode(char[] p)
  {
    int length = p.length;
    for (int i = 0; length > i; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 110;
        break;
      case 1:
        key = 116;
        break;
      case 2:
        key = 123;
        break;
      case 3:
        key = 107;
        break;
      default:
        key = 88;
        break;
      }
      p[i] ^= key;
    }
    return new String(p).intern();
  }

  @Override
  protected void init(int depth, int[] dimensions, int depthLevel, int arrayType, IWDAllocateur allocator)
  {
    super.init(depth, dimensions, depthLevel, arrayType, allocator);
    // Re-initialising makes a released array readable again.
    released = false;
  }

  private static char[] xorPrepare(String s)
  {
    char[] p = s.toCharArray();
    if (p.length == 1)
    {
      p[0] ^= 88;
    }
    return p;
  }

  @Override
  public synchronized void copyFrom(ITableau other)
  {
    TableauBase src = (TableauBase) other;
    // An untyped array, with elementType 0, adopts the element type and allocator of a non-fixed
    // source.
    if (elementType == 0 && !src.isTableauFixe())
    {
      elementType = src.getElementType();
      allocateur = src.getAllocateur();
    }
    // The array is reshaped to the source's depth and dimensions only when types match and the
    // source is not fixed; with a fixed source both steps are skipped and only super.copyFrom
    // runs.
    if (elementType == src.getElementType() && !src.isTableauFixe())
    {
      init(src.getDepth(), src.getDimensions(), 0, elementType, allocateur);
    }
    super.copyFrom(src);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public WDObjet get(int index)
  {
    WDObjet item = null;
    if (released)
    {
      // Relâché
      WDErreurManager.signalError(MessageResources.getPlainMessage(keys[1]));
    }
    else if (allocated)
    {
      item = super.get(index);
      if (item == null)
      {
        // A null element in an allocated array is treated as a release, so later calls report it
        // without reading.
        released = true;
        WDErreurManager.signalError(MessageResources.getPlainMessage(keys[1]));
      }
    }
    else
    {
      // Jamais alloué
      WDErreurManager.signalError(MessageResources.getPlainMessage(keys[0]));
    }
    return item;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public WDObjet getValeur()
  {
    WDObjet element = null;
    if (allocated)
    {
      element = super.getValeur();
    }
    else
    {
      // Jamais alloué
      WDErreurManager.signalError(MessageResources.getPlainMessage(keys[0]));
    }
    return element;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void liberer()
  {
    if (allocated)
    {
      // Elements are cleared only if allocated, but both flags are set either way, so get reports
      // a release afterwards.
      clearElements();
    }
    allocated = false;
    released = true;
  }

  @Override
  public boolean isAllocated()
  {
    return allocated;
  }

}
