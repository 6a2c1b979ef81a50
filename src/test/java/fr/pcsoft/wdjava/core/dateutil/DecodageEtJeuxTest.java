/*
 * Checks Base64 decoding, reading strings prefixed by their length, and the charset and language
 * tables of CharsetLocaleMap, including that a rejected charset name keeps the previous one.
 */
package fr.pcsoft.wdjava.core.dateutil;

import static org.junit.Assert.*;

import fr.pcsoft.wdjava.exception.GeneralException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DecodageEtJeuxTest
{
	@Test
	public void base64() throws IOException
	{
		assertEquals("Bonjour !", new String(Base64Decoder.decode("Qm9uam91ciAh".getBytes()), StandardCharsets.UTF_8));
		// The trailing padding is accepted, and two bytes come out.
		assertEquals("ab", new String(Base64Decoder.decode("YWI=".getBytes()), StandardCharsets.UTF_8));
	}

	@Test
	public void chainesPrefixeesParLeurLongueur() throws IOException
	{
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(octets);
		byte[] texte = "été".getBytes(StandardCharsets.UTF_8);
		// The prefix counts the trailing zero byte. A prefix of 1 with only that byte reads as an
		// empty string, and a prefix of 0 reads as null.
		out.writeInt(texte.length + 1);
		out.write(texte);
		out.write(0);
		out.writeInt(1);
		out.write(0);
		out.writeInt(0);
		LengthPrefixedInputStream in = new LengthPrefixedInputStream(new ByteArrayInputStream(octets.toByteArray()));
		assertEquals("été", in.readString());
		assertEquals("", in.readString());
		assertNull(in.readString());
	}

	@Test
	public void jeuxDeCaracteresEtLangues() throws GeneralException
	{
		assertEquals(178, CharsetLocaleMap.codePageFromId(1));
		assertEquals(65001, CharsetLocaleMap.codePageFromId(57));
		assertEquals(12, CharsetLocaleMap.languageIdOf(Locale.FRENCH));
		assertEquals(9, CharsetLocaleMap.languageIdOf(Locale.US));
		CharsetLocaleMap.setCharsetName("ISO-8859-1");
		assertEquals("ISO-8859-1", CharsetLocaleMap.getCharsetName());
		try
		{
			// An unknown charset name raises GeneralException and leaves the name set before it in
			// place.
			CharsetLocaleMap.setCharsetName("NoSuchCharset");
			fail();
		}
		catch (GeneralException e)
		{
			assertEquals("ISO-8859-1", CharsetLocaleMap.getCharsetName());
		}
	}
}
