package fr.pcsoft.wdjava.core.types.tableau;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Classe permettant de récupérer la valeur d'une propriété d'un objet de manière polymorphique.<br>
 */
class PropertyValueResolver implements PropertyReader
{

  final WDTableauSimple owner;
  final EWDPropriete property;

  PropertyValueResolver(WDTableauSimple owner, EWDPropriete property)
  {
    this.owner = owner;
    this.property = property;
  }

  @Override
  public WDObjet read(WDObjet objet)
  {
    return objet.getProp(property);
  }

}
