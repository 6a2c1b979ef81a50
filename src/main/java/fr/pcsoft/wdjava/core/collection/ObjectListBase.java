/*
 * Base for runtime lists whose backing List comes from getItems and is read with 1-based indices;
 * the variant type reported is the subclass's getTypeId.
 */
package fr.pcsoft.wdjava.core.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

import java.util.List;

/** Liste d'objets du runtime ; accès aux éléments à partir de 1 */
public abstract class ObjectListBase<T> extends WDObjet implements ICollection
{
	public ObjectListBase()
	{
	}

	public abstract WDObjet createElement();

	public abstract Class getElementClass();

	public abstract int getTypeId();

	public abstract List<T> getItems();

	public abstract void initItems();

	public int getNbElement()
	{
		List<T> items = getItems();
		// A list not yet created counts as empty, so get rejects every index.
		return items == null ? 0 : items.size();
	}

	@Override
	public WDObjet get(int indice)
	{
		// Valid indices run from 1 to size: get(1) reads items.get(0), while get(0) raises the
		// runtime error.
		if (indice < 1 || indice > getNbElement())
		{
			WDErreurManager.throwError("Invalid index " + indice);
		}
		return (WDObjet) getItems().get(indice - 1);
	}

	@Override
	protected int getTypeVariant()
	{
		return getTypeId();
	}
}
