package fr.pcsoft.wdjava.core.types;
public class WDChaine extends fr.pcsoft.wdjava.core.WDObjet {
	private final String v;
	public WDChaine(String v) { this.v=v==null?"":v; }
	public String getString() { return v; }
}
