package fr.pcsoft.wdjava.core.dateutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Décodeur base 64.
 * 
 */
/* package */class Base64Decoder {
	/**
	 * Caractère de remplissage Base64
	 */
	private static final char	PAD_CHAR			= '=';
	private static final String	errorMessage		= decryptChars(prepareChars(""));

	/**
	 * Retourne la valeur numérique (0-63) allouée au caractère <code>c</code> dans la séquence Base64 utilisée pour coder 3 octets.
	 * 
	 * @param c
	 *            la lettre, le chiffre ou autre caractère né de la fragmentation Base64.
	 * 
	 * @return la valeur numérique (0-63) allouée au caractère c, ou
	 *         une indication particulière:
	 *         <ul>
	 *         <li>65: caractère de remplissage '='</li>
	 *         <li>-1: caractère hors de l'ensemble des caractères spécifiques à la norme Base64</li>
	 *         </ul>
	 */
	/* package */static final int sextetValue(final int c) {
		// codes 65-90: 'A'-'Z';
		// codes 97-122: 'a'-'z';
		// codes 48-57: '0'-'9';
		// autres codes spéciaux:
		// - 43 -> 62: '+'
		// - 47 -> 63: '/'
		// - 61 -> 65: '='
		return(c >= 65 && c <= 65 + 25)?c - 65:(c >= 97 && c <= 97 + 25)?26 + c - 97:(c >= 48 && c <= 48 + 9)?52 + c - 48:(c == 43)?62:(c == 47)?63:(c == '=')?65:-1;
	}

	/**
	 * Décode des données au format Base64 pour construire un tableau d'octets.
	 * 
	 * @param base64 données à décoder.
	 * 
	 * @return un tableau d'octets décodé à partir des données au format Base64.
	 * @throws IOException
	 *             si les données se terminent par un quadruplet incomplet.
	 */
	public static byte[] decode(final byte[] base64) throws IOException {
		byte retBuff[];
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(base64);
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		try {
			int nBytes;
			final byte inputBuff[] = new byte[512];

			byte[] leftover = new byte[4];
			int leftoverLen = 0;

			NEXTLINE: while((nBytes = inputStream.read(inputBuff)) > 0) {
				for(int ipos = 0; ipos < nBytes; ) {
					// fractionner les données
					while((leftoverLen < 4) && (ipos < nBytes)) {
						int c = inputBuff[ipos++];
						c = sextetValue(c);
						if(c >= 0) {
							leftover[leftoverLen++] = (byte)c;
						}
					}

					// quadruplet incomplet: lire la suite des données
					if(leftoverLen < 4) {
						continue NEXTLINE;
					}

					// déterminer le statut après lecture des séquences (identification valeurs particulières de remplissage)
					if(leftover[2] == 65) {
						outputStream.write(unpackFirstByte(leftover, 0));
						retBuff = outputStream.toByteArray();
						return retBuff;
					} else if(leftover[3] == 65) {
						outputStream.write(unpackFirstByte(leftover, 0));
						outputStream.write(unpackSecondByte(leftover, 0));
						retBuff = outputStream.toByteArray();
						return retBuff;
					} else {
						outputStream.write(unpackFirstByte(leftover, 0));
						outputStream.write(unpackSecondByte(leftover, 0));
						outputStream.write(unpackThirdByte(leftover, 0));
						leftoverLen = 0;
					}
				}
			}

			// il peut rester un ou deux caractères supplémentaires
			if(leftoverLen != 0) {
				throw new IOException(errorMessage);
			}

			outputStream.flush();
			retBuff = outputStream.toByteArray();
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
			if(outputStream != null) {
				outputStream.close();
			}
		}
		return retBuff;
	}

	private static final int unpackFirstByte(final byte bytes[], final int idx) {
		return((bytes[idx] & 0x3F) << 2) | ((bytes[idx + 1] & 0x30) >>> 4);
	}

	private static final int unpackSecondByte(final byte bytes[], final int idx) {
		return((bytes[idx + 1] & 0x0F) << 4) | ((bytes[idx + 2] & 0x3C) >>> 2);
	}

	private static final int unpackThirdByte(final byte bytes[], final int idx) {
		return((bytes[idx + 2] & 0x03) << 6) | (bytes[idx + 3] & 0x3F);
	}

	private static String decryptChars(final char chars[]) {
		int UN = 44;
		int DE = 96;
		int TRO = 64;
		int MU = 51;
		int SI = 97;

		int length = chars.length;
		for(int i = 0; length > i; i++) {
			int tmp_key;
			switch(i % 5) {
				case 0:
					tmp_key = UN;
					break;
				case 1:
					tmp_key = DE;
					break;
				case 2:
					tmp_key = TRO;
					break;
				case 3:
					tmp_key = MU;
					break;
				default:
					tmp_key = SI;
			}
			chars[i] ^= tmp_key;
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(final String string) {
		char[] tmp = string.toCharArray();
		if(tmp.length == 1) {
			tmp[0] ^= 97;
		}
		return tmp;
	}
}
