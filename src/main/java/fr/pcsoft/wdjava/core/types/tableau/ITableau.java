package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.collection.ICollection;
import fr.pcsoft.wdjava.core.erreur.WDException;

/**
 * Interface représentant un tableau dans l'environnement WDJava.<br>
 *
 */
public interface ITableau extends ICollection
{
  long getKeyAt(int index);

  /**
   * Permet de copier le contenu d'un tableau dans un autre.
   *
   * @param other Le tableau source.
   */
  void copyFrom(ITableau other) throws WDException;

  void setDimensions(int[] dimensions, int resizeFlag);

  WDObjet getByKey(long key);

  boolean isModified();

  int getElementCount();

  int getCapacity();

  /**
   * Renvoie vrai si l'élément est un tableau.
   */
  boolean isTableau();

  /**
   * Cette méthode renvoie vrai si c'est un tableau associatif.
   */
  boolean isTableauAssociatif();

  public boolean isResizable();

  long getHashKey();

  int getDepth();

  String getTypeName();

  boolean isAllocated();

  boolean isReadOnly();

}
