/*
 * Typed object list of WDNFCDonnee entries, tied to the WDNFCTag given at construction. The
 * constructor builds the backing NfcDataItems, passing this list to it, so getItems returns that
 * list until release sets it to null. createElement and getElementClass tell the ObjectListBase
 * machinery how to make new entries.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.collection.ObjectListBase;

import java.util.List;

public class NfcDataList extends ObjectListBase<WDNFCDonnee> {
	final WDNFCTag		owner;
	private List<WDNFCDonnee>	items = null;

	public NfcDataList(WDNFCTag in_tag) {
		super();
		owner = in_tag;
		initItems();
	}

	@Override
	public WDObjet createElement() {
		return new WDNFCDonnee();
	}

	@Override
	public Class getElementClass() {
		return WDNFCDonnee.class;
	}

	@Override
	public int getTypeId() {
		return 2023;
	}

	@Override
	public List<WDNFCDonnee> getItems() {
		return items;
	}

	@Override
	public void initItems() {
		items = new NfcDataItems(this);
	}

	@Override
	public void release() {
		if (null != items) {
			items = null;
		}
	}

}
