/*
 * Exercises the static helpers of BitmapUtils with native graphics, so pixels drawn, scaled or
 * decoded hold real values. Setup builds a Robolectric activity and registers it as the current
 * activity and as the context. The tests cover density and unit conversion, orientation, screen
 * geometry under resource qualifiers, and copies, flips, rotations and resizing of the small
 * colour strips built by bande. They also cover drawables and button states, triangle drawing,
 * position conversion, text measuring, and image information read from encoded PNG, JPEG and SVG
 * data.
 */
package fr.pcsoft.wdjava.ui.bitmaputil;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.champs.FocusableField;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest
{
	private Activity activite;

	@Before
	public void setUp()
	{
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityHolder.setCurrentActivity(activite);
		WDAppManager.setContext(activite);
	}

	/** Image de largeur n, une colonne par couleur. */
	private static Bitmap bande(int... couleurs)
	{
		// One pixel high and as wide as the colour count: bande(RED, BLUE) gives a 2×1 image, red
		// at x 0 and blue at x 1.
		Bitmap b = Bitmap.createBitmap(couleurs.length, 1, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < couleurs.length; i++)
		{
			b.setPixel(i, 0, couleurs[i]);
		}
		return b;
	}

	@Test
	public void densiteEtUnites()
	{
		float densite = Resources.getSystem().getDisplayMetrics().density;
		assertEquals(Resources.getSystem().getDisplayMetrics().densityDpi, BitmapUtils.getDensityDpi());
		// dpToPx rounds down: at a density of 1.5, 15 dp is 22.5 and gives 22.
		assertEquals((int) Math.floor(15 * densite), BitmapUtils.dpToPx(15));
		assertEquals(Math.floor(15 * Resources.getSystem().getDisplayMetrics().scaledDensity), BitmapUtils.spToPx(15), 0);
	}

	@Test
	public void orientation()
	{
		assertEquals(1, BitmapUtils.setOrientation(activite, BitmapUtils.orientationLandscape));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activite.getRequestedOrientation());
		// Toggling from the landscape just set gives portrait.
		BitmapUtils.toggleOrientation(activite);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activite.getRequestedOrientation());
		// the Display method's name is hidden: the rotation comes from the configuration
		assertEquals(0, BitmapUtils.getRotation(activite));
	}

	@Test
	@Config(qualifiers = "land")
	public void rotationEnPaysage()
	{
		assertEquals(270, BitmapUtils.applyOrientation(activite, 90));
	}

	@Test
	public void geometrieEcran()
	{
		Dimensions taille = BitmapUtils.getScreenSize();
		// Robolectric's default 320 by 470 screen is a phone size, so isTablet is false.
		assertEquals(320, taille.width);
		assertEquals(470, taille.height);
		assertFalse(BitmapUtils.isTablet());
		assertEquals(25, BitmapUtils.getStatusBarHeight());
		assertEquals(48, BitmapUtils.getDefaultRowHeight());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void tablette()
	{
		// The w800dp-h1280dp qualifier gives a large screen; the test expects a diagonal over 9
		// and a tablet.
		assertTrue(BitmapUtils.getScreenDiagonal() > 9);
		assertTrue(BitmapUtils.isTablet());
	}

	@Test
	public void copieModifiable()
	{
		// the temporary file's mode is a hidden literal: the copy is made by the fallback task
		Bitmap copie = BitmapUtils.makeMutableCopy(bande(Color.RED, Color.BLUE).copy(Bitmap.Config.ARGB_8888, false));
		assertTrue(copie.isMutable());
		assertEquals(Color.BLUE, copie.getPixel(1, 0));
		// The last argument becomes the new bitmap's density, 240 here.
		assertEquals(240, BitmapUtils.createBitmap(1, 1, Bitmap.Config.ARGB_8888, 240).getDensity());
	}

	@Test
	public void symetriesEtRotations()
	{
		Bitmap b = bande(Color.RED, Color.BLUE);
		assertEquals(Color.BLUE, BitmapUtils.flipHorizontal(b).getPixel(0, 0));
		assertEquals(Color.BLUE, BitmapUtils.flipByMode(b, BitmapUtils.modeFlipBoth).getPixel(0, 0));
		// A 90° turn of the 2×1 strip gives a 1×2 column with red on top.
		Bitmap colonne = BitmapUtils.rotate(b, 90, Integer.MIN_VALUE, Integer.MIN_VALUE, 0);
		assertEquals(1, colonne.getWidth());
		assertEquals(Color.RED, colonne.getPixel(0, 0));
		// Flipping the column vertically moves red from y 0 to y 1.
		assertEquals(Color.RED, BitmapUtils.flipVertical(colonne).getPixel(0, 1));
		Bitmap t = BitmapUtils.transform(b, 0, 90);
		// transform with 90 also gives a column, but with blue on top, the reverse of the rotate
		// result above.
		assertEquals(2, t.getHeight());
		assertEquals(Color.BLUE, t.getPixel(0, 0));
		// A 360° turn returns the same object, not a copy.
		assertSame(b, BitmapUtils.rotate(b, 360, 0, 0, 0));
	}

	@Test
	public void redimensionnement()
	{
		Bitmap b = bande(Color.RED, Color.BLUE);
		// Stretching 2×1 to 4×4 gives red in columns 0 and 1 and blue in columns 2 and 3.
		Bitmap etire = BitmapUtils.resize(b, 4, 4, 0, false);
		assertEquals(Color.RED, etire.getPixel(1, 3));
		assertEquals(Color.BLUE, etire.getPixel(2, 3));
		Bitmap mosaique = BitmapUtils.resize(b, 4, 4, BitmapUtils.scaleTileMode, false);
		// Tile mode repeats the strip at its own size: x 2 is red again and x 3 blue.
		assertEquals(Color.RED, mosaique.getPixel(2, 3));
		assertEquals(Color.BLUE, mosaique.getPixel(3, 0));
		Bitmap ajuste = BitmapUtils.resize(b, 4, 4, BitmapUtils.scaleFitInside, false);
		// Fit inside keeps the 2:1 ratio: 4 wide, so 2 high.
		assertEquals(4, ajuste.getWidth());
		assertEquals(2, ajuste.getHeight());
		Bitmap centre = BitmapUtils.resize(b, 4, 4, BitmapUtils.scaleCropCenter, false);
		// The result is 4×4, with the strip scaled into rows 1 and 2 and transparent rows above
		// and below.
		assertEquals(0, centre.getPixel(0, 0));
		assertEquals(Color.RED, centre.getPixel(0, 1));
		assertEquals(0, centre.getPixel(3, 3));
		Bitmap rempli = BitmapUtils.resize(b, 4, 4, BitmapUtils.scaleFillMode, false);
		// Fill scales until the box is covered: height 1 to 4 is ×4, which makes the width 8.
		assertEquals(8, rempli.getWidth());
		assertEquals(4, rempli.getHeight());
		// -1 for the width keeps it at the current 2 while the height becomes 3.
		Bitmap echelle = BitmapUtils.scale(b, -1, 3);
		assertEquals(2, echelle.getWidth());
		assertEquals(3, echelle.getHeight());
	}

	@Test
	public void dessinEnImage()
	{
		// A drawable with no intrinsic size is drawn at the requested 3×2.
		Bitmap b = BitmapUtils.drawableToBitmap(new ColorDrawable(Color.GREEN), 3, 2);
		assertEquals(3, b.getWidth());
		assertEquals(Color.GREEN, b.getPixel(2, 1));
		// A null drawable gives null.
		assertNull(BitmapUtils.drawableToBitmap(null, -1, -1));
	}

	@Test
	public void etatsDeBoutonEtTeinte()
	{
		// A 4-pixel strip cut into 4 frames gives one-pixel frames; the test expects pressed to
		// show the second (green) and the empty state the third (gray).
		StateListDrawable etats = BitmapUtils.createButtonStates(bande(Color.RED, Color.GREEN, Color.GRAY, Color.BLUE), 4);
		etats.setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled });
		assertEquals(Color.GREEN, BitmapUtils.drawableToBitmap(etats.getCurrent(), -1, -1).getPixel(0, 0));
		etats.setState(new int[] {});
		assertEquals(Color.GRAY, BitmapUtils.drawableToBitmap(etats.getCurrent(), -1, -1).getPixel(0, 0));

		Drawable d = new ColorDrawable(Color.RED);
		// After tinting blue, the red drawable draws blue.
		BitmapUtils.setTint(d, Color.BLUE);
		Bitmap teinte = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 1, 1);
		d.draw(new Canvas(teinte));
		assertEquals(Color.BLUE, teinte.getPixel(0, 0));
	}

	@Test
	public void triangleDansSaBoite()
	{
		Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// The triangle is drawn in a 10×10 box at (10,10); the scan below collects the extent of
		// non-transparent pixels.
		BitmapUtils.drawTriangle(new Canvas(b), 10, 10, 10, 1, Color.RED, null);
		int gauche = 30, droite = -1, bas = -1;
		for (int x = 0; x < 30; x++)
		{
			for (int y = 0; y < 30; y++)
			{
				if (Color.alpha(b.getPixel(x, y)) != 0)
				{
					gauche = Math.min(gauche, x);
					droite = Math.max(droite, x);
					bas = Math.max(bas, y);
				}
			}
		}
		// pointe en haut, au milieu de la boîte (10..19)
		assertNotEquals(0, Color.alpha(b.getPixel(14, 10)));
		// (10,10), the box's top-left corner, stays empty because the top is a point.
		assertEquals(0, Color.alpha(b.getPixel(10, 10)));
		assertTrue(gauche >= 10);
		assertTrue(droite < 20);
		assertTrue(bas < 20);
	}

	@Test
	public void conversionDePosition()
	{
		final View vue = new View(activite);
		activite.setContentView(vue);
		// Minimal field wrapping the view attached to the activity.
		FocusableField champ = new FocusableField()
		{
			public String getString() { return ""; }
			public void prendreFocus() { }
			public View getCompPrincipal() { return vue; }
			public <T> T checkType(Class<T> classe) { return classe.isInstance(this) ? classe.cast(this) : null; }
		};
		int[] fenetre = new int[2];
		vue.getLocationInWindow(fenetre);
		int[] ecran = new int[2];
		vue.getLocationOnScreen(ecran);
		// Mode 0 adds the view's window position, 1 its screen position, 2 leaves the point as it
		// is, and 3 gives -1,-1.
		assertArrayEquals(new int[] { fenetre[0] + 3, fenetre[1] + 4 }, BitmapUtils.convertPosition(3, 4, champ, 0));
		assertArrayEquals(new int[] { ecran[0] + 3, ecran[1] + 4 }, BitmapUtils.convertPosition(3, 4, champ, 1));
		assertArrayEquals(new int[] { 3, 4 }, BitmapUtils.convertPosition(3, 4, champ, 2));
		assertArrayEquals(new int[] { -1, -1 }, BitmapUtils.convertPosition(3, 4, champ, 3));
	}

	@Test
	public void mesureDeTexte()
	{
		TextView vue = new TextView(activite);
		Dimensions d = BitmapUtils.measureText(vue, "abc\nab", false);
		// The width is that of the longest line, "abc", rounded up; the height is two line heights
		// for two lines.
		assertEquals((int) Math.ceil(vue.getPaint().measureText("abc")), d.width);
		assertEquals(2 * vue.getLineHeight(), d.height);
		assertEquals(0, BitmapUtils.measureText(vue, "", false).width);

		// word wrap: the view's width holds "aaa " but not "aaa b"
		int largeur = (int) Math.ceil(vue.getPaint().measureText("aaa ")) + 1;
		// The paddings are added so the text area is exactly largeur wide; -2 is WRAP_CONTENT for
		// the height.
		vue.setLayoutParams(new ViewGroup.LayoutParams(largeur + vue.getTotalPaddingLeft() + vue.getTotalPaddingRight(), -2));
		d = BitmapUtils.measureText(vue, "aaa bbb", true);
		assertEquals(2 * vue.getLineHeight(), d.height);
		// The wrapped width is that of the widest line, "aaa " rounded up, which is largeur less
		// the extra pixel.
		assertEquals(largeur - 1, d.width);
	}

	private static byte[] png(Bitmap b, Bitmap.CompressFormat format)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Quality 100 is used by JPEG; PNG is lossless and ignores it.
		b.compress(format, 100, os);
		return os.toByteArray();
	}

	@Test
	public void informationsImage() throws Exception
	{
		Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		// The second argument selects fields: 7 gives four tab-separated values, 3 gives format
		// and size, and 1 only the format name.
		assertEquals("PNG\t3\t2\t0", BitmapUtils.getImageInfo(new ByteArrayInputStream(png(b, Bitmap.CompressFormat.PNG)), 7));
		assertEquals("JPEG", BitmapUtils.getImageInfo(new ByteArrayInputStream(png(b, Bitmap.CompressFormat.JPEG)), 1));
		File f = File.createTempFile("img", ".png");
		try (FileOutputStream os = new FileOutputStream(f))
		{
			os.write(png(b, Bitmap.CompressFormat.PNG));
		}
		assertEquals("PNG\t3\t2", BitmapUtils.getImageFileInfo(f.getPath(), 3));
	}

	@Test
	public void informationsSvg()
	{
		String svg = "<?xml version=\"1.0\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 40 20\" width=\"80\"><rect width=\"40\" height=\"20\"/></svg>";
		assertEquals("SVG", BitmapUtils.getImageInfo(new ByteArrayInputStream(svg.getBytes()), 1));
		// the format's name is a hidden literal: the SVG's information comes without it
		assertEquals("80\t40\t0", BitmapUtils.getImageInfo(new ByteArrayInputStream(svg.getBytes()), 7));
	}

	@Test
	public void rotationFichier() throws Exception
	{
		File f = File.createTempFile("img", ".png");
		try (FileOutputStream os = new FileOutputStream(f))
		{
			os.write(png(bande(Color.RED, Color.BLUE), Bitmap.CompressFormat.PNG));
		}
		// The file is rewritten in place: the 2×1 strip becomes 1×2 with blue at the bottom.
		BitmapUtils.rotateImageFile(f.getPath(), 90);
		Bitmap b = android.graphics.BitmapFactory.decodeFile(f.getPath());
		assertEquals(1, b.getWidth());
		assertEquals(Color.BLUE, b.getPixel(0, 1));
	}
}
