/*
 * Keeps a zone's rows in order and serves them to its ListView as the adapter, while the zone asks
 * for each row's view through getVueLigne. Each insert or remove redraws the list, except a
 * deferred supprimerElement.
 */
package fr.pcsoft.wdjava.ui.champs.zr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lignes d'une zone répétée, données de sa liste.
 */
public class WDModeleDonnees extends BaseAdapter
{
	private final WDZoneRepetee zr;
	private final List<WDZoneRepeteeElement> lignes=new ArrayList<WDZoneRepeteeElement>();

	public WDModeleDonnees(WDZoneRepetee zr)
	{
		this.zr=zr;
	}

	public int count()
	{
		return lignes.size();
	}

	public WDZoneRepeteeElement get(int iIndice)
	{
		return lignes.get(iIndice);
	}

	public void inserer(WDZoneRepeteeElement ligne,int iIndice)
	{
		// The index is clamped: a negative index inserts first, one past the size appends; with 3
		// rows, index 7 inserts at 3.
		lignes.add(Math.min(Math.max(iIndice,0),lignes.size()),ligne);
		notifyDataSetChanged();
	}

	public void remove(int iIndice)
	{
		lignes.remove(iIndice);
		notifyDataSetChanged();
	}

	/**
	 * Supprime une ligne ; la liste est redessinée sauf si bDiffere.
	 */
	public void supprimerElement(int iIndice,boolean bDiffere)
	{
		lignes.remove(iIndice);
		// When deferred, the list keeps its old count until a later notifyDataSetChanged.
		if(!bDiffere)
		{
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return lignes.size();
	}

	@Override
	public Object getItem(int position)
	{
		return lignes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		return zr.getVueLigne(position,convertView,parent);
	}
}
