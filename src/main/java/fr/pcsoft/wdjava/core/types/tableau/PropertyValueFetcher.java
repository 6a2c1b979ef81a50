/*
 * Adapts an EWDPropriete to PropertyReader: read returns whatever getProp gives for the stored
 * property on the object passed in.
 */
package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

class PropertyValueFetcher implements PropertyReader
{
  final EWDPropriete     property;
  final WDTableauSimple owner;

  PropertyValueFetcher(WDTableauSimple owner, EWDPropriete property)
  {
    this.owner = owner;
    this.property = property;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public WDObjet read(WDObjet col)
  {
    return col.getProp(property);
  }

}
