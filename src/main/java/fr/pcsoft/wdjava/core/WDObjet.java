package fr.pcsoft.wdjava.core;
public abstract class WDObjet {
	public abstract String getString();
	public byte[] getDonneeBinaire() { return getString().getBytes(java.nio.charset.StandardCharsets.UTF_8); }
}
