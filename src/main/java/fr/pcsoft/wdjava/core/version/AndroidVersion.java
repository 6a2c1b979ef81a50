/*
 * Maps each named Android release to its API level number, which getNumero returns.
 */
package fr.pcsoft.wdjava.core.version;

/** Versions d'Android par niveau d'API */
public enum AndroidVersion
{
	/**
	 * Constants are listed in ascending API level, so their ordinal order matches level order.
	 */
	ECLAIR(5),
	FROYO(8),
	GINGERBREAD(9),
	HONEYCOMB(11),
	ICE_CREAM_SANDWICH(14),
	JELLY_BEAN(16),
	JELLY_BEAN_MR1(17);

	private final int numero;

	AndroidVersion(int numero)
	{
		this.numero = numero;
	}

	public int getNumero()
	{
		return numero;
	}
}
