/*
 * Byte sequence that is never null, converted to and from text through CoreUtils.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;

/** Buffer : suite d'octets */
public class WDBuffer extends WDObjet
{
	private byte[] octets;

	public WDBuffer(byte[] octets)
	{
		// The given array itself is stored, not a copy, so later changes the caller makes to it
		// show in the buffer.
		this.octets = octets == null ? new byte[0] : octets;
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return octets;
	}

	@Override
	public String getString()
	{
		return CoreUtils.bytesToString(octets, null);
	}

	@Override
	public void setValeur(String valeur)
	{
		octets = CoreUtils.toBytes(valeur);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		octets = valeur == null ? new byte[0] : valeur.getDonneeBinaire();
	}

	@Override
	public int compare(WDObjet autre)
	{
		// Identical contents give 0 at once; otherwise the inherited comparison decides.
		return java.util.Arrays.equals(octets, autre == null ? null : autre.getDonneeBinaire()) ? 0 : super.compare(autre);
	}

	@Override
	protected int getTypeVariant()
	{
		return Allocator.BUFFER;
	}
}
