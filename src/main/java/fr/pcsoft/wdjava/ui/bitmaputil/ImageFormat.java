package fr.pcsoft.wdjava.ui.bitmaputil;

/**
 * Formats d'image reconnus à partir des premiers octets d'un flux.
 */
public enum ImageFormat
{
	PNG("image/png", new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' }), //$NON-NLS-1$
	JPEG("image/jpeg", new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF }), //$NON-NLS-1$
	GIF("image/gif", new byte[] { 'G', 'I', 'F', '8' }), //$NON-NLS-1$
	// document XML : reconnu à la présence de son élément racine dans l'en-tête
	SVG("image/svg+xml", "<svg".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
	
	/** Nombre d'octets de l'en-tête lu pour reconnaître le format (prologue XML d'un SVG compris) */
	private static final int HEADER_SIZE = 1024;
	
	private final String mimeType;
	
	private final byte[] signature;
	
	private ImageFormat(String mimeType, byte[] signature)
	{
		this.mimeType = mimeType;
		this.signature = signature;
	}
	
	public static int getHeaderSize()
	{
		return HEADER_SIZE;
	}
	
	public String getMimeType()
	{
		return mimeType;
	}
	
	/**
	 * @param header
	 *            les premiers octets du flux
	 * @return true si l'en-tête est celui d'une image de ce format
	 */
	public boolean matches(byte[] header)
	{
		// la signature d'un SVG peut se trouver n'importe où dans l'en-tête, celle des autres formats est au début
		int fin = this == SVG ? header.length - signature.length : 0;
		for (int debut = 0; debut <= fin; debut++)
		{
			int i = 0;
			while (i < signature.length && debut + i < header.length && header[debut + i] == signature[i])
			{
				i++;
			}
			if (i == signature.length)
			{
				return true;
			}
		}
		return false;
	}
}
