package fr.pcsoft.wdjava.nfc;

import java.util.AbstractList;
import java.util.LinkedList;

class NfcDataList2 extends AbstractList<WDNFCDonnee> {
	final NfcDataList dataList;

	NfcDataList2(NfcDataList dataList) {
		this.dataList = dataList;
	}

	@Override
	public WDNFCDonnee remove(int index) {
		return new WDNFCDonnee(dataList.outer.tag.records.remove(index));
	}

	@Override
	public void add(int index, WDNFCDonnee data) {
		if (dataList.outer.tag.records == null) {
			dataList.outer.tag.records = new LinkedList<>();
		}

		dataList.outer.tag.records.add(index, data.getRecord());
	}

	@Override
	public WDNFCDonnee get(int index) {
		return new WDNFCDonnee(dataList.outer.tag.records.get(index));
	}

	@Override
	public int size() {
		return dataList.outer.tag.records != null ? dataList.outer.tag.records.size() : 0;
	}
}
