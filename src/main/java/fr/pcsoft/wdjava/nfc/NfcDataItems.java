/*
 * Presents the records of the owning tag's data as a list of WDNFCDonnee. The record list is
 * created on the first insertion, and a missing list counts as empty. Each get or remove wraps the
 * stored record without copying it, so property changes made through a wrapper change the tag's
 * record.
 */
package fr.pcsoft.wdjava.nfc;

import java.util.AbstractList;
import java.util.LinkedList;

class NfcDataItems extends AbstractList<WDNFCDonnee> {
	final NfcDataList dataList;

	NfcDataItems(NfcDataList dataList) {
		this.dataList = dataList;
	}

	@Override
	public WDNFCDonnee remove(int index) {
		return new WDNFCDonnee(dataList.owner.tagData.records.remove(index));
	}

	@Override
	public void add(int index, WDNFCDonnee data) {
		if (dataList.owner.tagData.records == null) {
			dataList.owner.tagData.records = new LinkedList<>();
		}

		dataList.owner.tagData.records.add(index, data.getRecord());
	}

	@Override
	public WDNFCDonnee get(int index) {
		return new WDNFCDonnee(dataList.owner.tagData.records.get(index));
	}

	@Override
	public int size() {
		return dataList.owner.tagData.records != null ? dataList.owner.tagData.records.size() : 0;
	}
}
