/*
 * Tests ResourceManager, which maps names to raw resource ids. Before each test the application
 * context is set and two resources are registered. Each test then looks them up by name, opens
 * them as streams, extracts them to files one by one or by a wildcard pattern, and builds file
 * Uris.
 */
package fr.pcsoft.wdjava.core.ressources;

import static org.junit.Assert.*;

import android.net.Uri;

import com.fendenex.sam.R;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import com.fendenex.sam.wdgen.GWDPSAM;
import fr.pcsoft.wdjava.file.FileException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest
{
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * Runs before each test, so every test starts with both names registered. The context is set
	 * before the registrations.
	 */
	@Before
	public void declarer()
	{
		new GWDPSAM();
		WDAppManager.setContext(RuntimeEnvironment.getApplication());
		ResourceManager.register("build_info", R.raw.build_info, null);
		ResourceManager.register("Sam", R.raw.sam, "");
	}

	/**
	 * Copies the stream until read returns 0 or less, then closes it, so callers do not close it
	 * themselves.
	 */
	private static byte[] lire(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[256];
		int n;
		while ((n = in.read(b)) > 0)
		{
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void ressourcesEnregistreesParNom() throws IOException
	{
		// Lookup ignores case: "BUILD_INFO" finds "build_info" and "sam" finds "Sam". An unknown
		// name gives -1 from getResourceId and null from openRawResource.
		assertEquals(R.raw.build_info, ResourceManager.getResourceId("BUILD_INFO"));
		assertEquals(R.raw.sam, ResourceManager.getResourceId("sam"));
		assertEquals(-1, ResourceManager.getResourceId("inconnue"));
		assertEquals("version=0.0.55.0\n", new String(lire(ResourceManager.openRawResource("build_info")), "UTF-8"));
		assertNull(ResourceManager.openRawResource("inconnue"));
	}

	@Test
	public void extraireUneRessourceOuParMotif() throws Exception
	{
		File cible = new File(dossier.getRoot(), "a/info.txt");
		// The target sits in the subfolder "a" of a fresh temporary folder, so the extraction has
		// to create that folder to succeed.
		ResourceManager.extractResource("build_info", cible.getPath(), true);
		assertEquals("version=0.0.55.0\n", new String(Files.readAllBytes(cible.toPath()), "UTF-8"));
		File rep = new File(dossier.getRoot(), "tout");
		// The return value is the number of files written, each named after its resource. Only
		// "build_info" matches "bu*", so the count is 1. Nothing matches "zz?", so it is 0.
		assertEquals(1, ResourceManager.extractMatching("bu*", rep.getPath()));
		assertTrue(new File(rep, "build_info").isFile());
		assertEquals(0, ResourceManager.extractMatching("zz?", rep.getPath()));
		try
		{
			ResourceManager.extractResource("inconnue", cible.getPath(), true);
			fail();
		}
		catch (FileException e)
		{
			// ressource non déclarée
		}
	}

	@Test
	public void uriDUnFichier() throws IOException
	{
		File f = dossier.newFile("photo.png");
		// An existing file yields the same Uri as Uri.fromFile, and a missing file yields null.
		assertEquals(Uri.fromFile(f), ResourceManager.getUri(f.getPath()));
		assertNull(ResourceManager.getUri(new File(dossier.getRoot(), "absente.png").getPath()));
	}
}
