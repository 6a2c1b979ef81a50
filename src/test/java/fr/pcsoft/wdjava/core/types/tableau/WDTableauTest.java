/*
 * Tests the runtime arrays: simple, fixed, dynamic and arrays of class instances. The tests cover
 * allocation, 1-based access, adding, inserting, removing, resizing, copying, sorting, searching
 * and conversion to and from text. Helpers build integer arrays with one or two dimensions and
 * arrays of Personne from "a=nom" strings. texte renders an array with ";" between top-level
 * elements and "," inside them. refuse asserts that a call raises WDException.
 */
package fr.pcsoft.wdjava.core.types.tableau;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.sam.wdgen.GWDPSAM;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.ClassInstance;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WDTableauTest
{
	/**
	 * Element type codes passed to the array constructors; getElementType returns the same code.
	 */
	private static final int ENTIER = 8;
	private static final int CHAINE = 16;

	/** Instance de classe : deux membres */
	public static class Personne extends ClassInstance
	{
		public WDEntier a = new WDEntier();
		public WDChaine nom = new WDChaine();
	}

	/**
	 * Allocator for arrays of Personne: the arrays built with it hold Personne elements, which
	 * personnes casts to.
	 */
	private static final IWDAllocateur PERSONNE = new IWDAllocateur()
	{
		public int getTypeWL()
		{
			return 36;
		}

		public Class getClasseWD()
		{
			return Personne.class;
		}
	};

	/**
	 * Builds a one-dimension integer array sized to the arguments. Indices start at 1, hence get(i
	 * + 1).
	 */
	private static WDTableauSimple entiers(int... valeurs)
	{
		WDTableauSimple t = new WDTableauSimple(1, new int[] {valeurs.length}, 0, ENTIER);
		for (int i = 0; i < valeurs.length; i++)
		{
			t.get(i + 1).setValeur(valeurs[i]);
		}
		return t;
	}

	/** Tableau à deux dimensions d'entiers, ligne par ligne */
	private static WDTableauSimple lignes(int[]... valeurs)
	{
		// Every row takes the length of the first row, and no arguments at all fails on
		// valeurs[0].
		WDTableauSimple t = new WDTableauSimple(2, new int[] {valeurs.length, valeurs[0].length}, 0, ENTIER);
		for (int l = 0; l < valeurs.length; l++)
		{
			for (int c = 0; c < valeurs[l].length; c++)
			{
				t.get(l + 1).get(c + 1).setValeur(valeurs[l][c]);
			}
		}
		return t;
	}

	/**
	 * Top-level elements are separated by ";" and inner cells or members by ",", for example
	 * "1,2;3,4".
	 */
	private static String texte(WDObjet t)
	{
		StringBuffer sb = new StringBuffer();
		((TableauBase) t).appendToString(sb, ";", ",");
		return sb.toString();
	}

	/**
	 * Each "a=nom" string is split on "=" and fed to the members in order a, then nom.
	 * String.split drops trailing empty parts, so "0=" gives only ["0"].
	 */
	private static WDTableauSimple personnes(String... nomEtA)
	{
		WDTableauSimple t = new WDTableauSimple(1, new int[] {nomEtA.length}, 0, PERSONNE);
		for (int i = 0; i < nomEtA.length; i++)
		{
			((Personne) t.get(i + 1)).chaineVersMembre(nomEtA[i].split("="));
		}
		return t;
	}

	/**
	 * Only a WDException passes. Any other exception propagates, and a call that returns normally
	 * fails the test.
	 */
	private static void refuse(Runnable r)
	{
		try
		{
			r.run();
		}
		catch (WDException e)
		{
			return;
		}
		fail("no runtime error");
	}

	@Test
	public void construitLitEtLibere()
	{
		// A 2x3 array: get on the first dimension returns a row. Index 3 is past the 2 rows, and
		// index 0 is refused because indices start at 1.
		WDTableauSimple t = new WDTableauSimple(2, new int[] {2, 3}, 0, ENTIER);
		assertTrue(t.isAllocated());
		assertEquals(2, t.getLength());
		assertEquals(3, ((TableauBase) t.get(2)).getLength());
		t.get(2).get(3).setValeur(7);
		assertEquals(7, t.getByKey(2).get(3).getInt());
		assertEquals(0, t.get(1).get(1).getInt());
		refuse(() -> t.get(3));
		refuse(() -> t.get(1).get(0));

		WDTableauFixe f = new WDTableauFixe(1, new int[] {3}, 0, ENTIER);
		assertEquals(3, f.getLength());
		assertTrue(f.isAllocated());
		WDTableauFixe f2 = new WDTableauFixe(2, new int[] {2, 3}, 0, ENTIER);
		assertEquals(2, f2.getLength());
		f2.get(2).get(3).setValeur(7);
		assertEquals(7, f2.get(2).get(3).getInt());

		// A new dynamic array refuses access until allouerTableau is called. After liberer it
		// refuses again, while a simple array refuses liberer itself.
		WDTableauDynamique d = new WDTableauDynamique();
		refuse(() -> d.get(1));
		refuse(() -> d.getValeur());
		d.allouerTableau(1, new int[] {2}, 0, ENTIER);
		assertTrue(d.isAllocated());
		d.get(2).setValeur(5);
		assertEquals(5, d.get(2).getInt());
		d.liberer();
		assertFalse(d.isAllocated());
		refuse(() -> d.get(1));
		refuse(() -> t.liberer());
	}

	@Test
	public void modifieEtRedimensionne()
	{
		// add returns the new element's index: [1,2] plus 3 gives 3. insert(0, 1) puts 0 first and
		// returns 1. insert(…, 0) appends, returning 5. Adding a cell of another array copies its
		// value: 5 at index 6.
		WDTableauSimple t = entiers(1, 2);
		assertEquals(3, t.add(new WDEntier(3)));
		assertEquals(1, t.insert(new WDEntier(0), 1));
		assertEquals(5, t.insert(new WDEntier(9), 0));
		assertEquals(6, t.add(entiers(4, 5).get(2)));
		assertEquals("0;1;2;3;9;5", texte(t));
		// Adding an array appends each of its elements, giving 0;1;2;3;9;5;6;7, and removeAt(5)
		// takes out the 9. With 7 elements, removeAt(8) and insert at 9 are out of range.
		t.add(entiers(6, 7));
		t.removeAt(5);
		assertEquals("0;1;2;3;5;6;7", texte(t));
		assertArrayEquals(new int[] {7}, t.getDimensions());
		refuse(() -> t.removeAt(8));
		refuse(() -> t.insert(new WDEntier(1), 9));
		t.removeAll();
		assertEquals(0, t.getLength());

		WDTableauSimple m = lignes(new int[] {1, 2}, new int[] {3, 4});
		refuse(() -> m.add(new WDEntier(1)));
		refuse(() -> m.removeAt(1));
		// Growing to 3x3 keeps each cell at its row and column and fills new cells with 0.
		// Shrinking to 1x1 keeps only (1,1). A different number of dimensions is refused.
		m.resize(new int[] {3, 3}, 0);
		assertEquals("1,2,0;3,4,0;0,0,0", texte(m));
		m.resize(new int[] {1, 1}, 0);
		assertEquals("1", texte(m));
		refuse(() -> m.resize(new int[] {2}, 0));
	}

	@Test
	public void copie()
	{
		WDTableauSimple src = entiers(4, 5);
		WDTableauSimple dst = entiers(9);
		// copyFrom replaces the single element with the source's two. The later add on dst leaves
		// src's length and dimensions unchanged.
		dst.copyFrom(src);
		assertEquals("4;5", texte(dst));
		dst.add(new WDEntier(6));
		assertEquals(2, src.getLength());
		assertArrayEquals(new int[] {2}, src.getDimensions());
		refuse(() -> dst.copyFrom(lignes(new int[] {1})));
		// affectation d'un tableau : par copie, comme le projet de l'application le demande
		new GWDPSAM();
		WDTableauSimple affecte = entiers();
		affecte.setValeur(src);
		src.get(1).setValeur(0);
		assertEquals("4;5", texte(affecte));
		// Copying is refused across element types and from a fixed array.
		refuse(() -> dst.copyFrom(new WDTableauSimple(1, new int[] {1}, 0, CHAINE)));
		refuse(() -> dst.copyFrom(new WDTableauFixe(1, new int[] {1}, 0, ENTIER)));

		// un tableau dynamique sans type prend celui de la source, quel que soit le nombre de dimensions
		WDTableauDynamique d = new WDTableauDynamique();
		d.copyFrom(lignes(new int[] {1, 2}, new int[] {3, 4}));
		assertEquals("1,2;3,4", texte(d));
		// un tableau dynamique typé garde son type
		WDTableauDynamique e = new WDTableauDynamique();
		e.allouerTableau(1, new int[] {1}, 0, ENTIER);
		refuse(() -> e.copyFrom(new WDTableauSimple(1, new int[] {1}, 0, CHAINE)));
		assertEquals(ENTIER, e.getElementType());
		// une copie refusée laisse le tableau dynamique tel qu'il était
		e.copyFrom(entiers(1, 2, 3));
		refuse(() -> e.copyFrom(new WDTableauFixe(1, new int[] {2}, 0, ENTIER)));
		assertEquals("1;2;3", texte(e));

		// un tableau d'instances de classe reçoit les membres d'une instance
		WDTableauSimple p = personnes("1=a");
		// q starts with one instance and ends with both rows of p, with their member values.
		p.add(personnes("2=b").get(1));
		WDTableauSimple q = personnes("0=");
		q.copyFrom(p);
		assertEquals("1,a;2,b", texte(q));
	}

	@Test
	public void trie()
	{
		WDTableauSimple t = entiers(3, 1, 2);
		// false sorts ascending and true descending. The parity comparator puts evens first and
		// keeps 3 before 1, so 3;2;1 becomes 2;3;1.
		t.sort(false);
		assertEquals("1;2;3", texte(t));
		t.sort(true);
		assertEquals("3;2;1", texte(t));
		t.sortWithProcedure((a, b) -> (a.getInt() % 2) - (b.getInt() % 2));
		assertEquals("2;3;1", texte(t));

		WDTableauSimple m = lignes(new int[] {2, 9}, new int[] {1, 8}, new int[] {2, 7});
		// Rows sort on their first column, and the two rows starting with 2 keep their order.
		m.sort(false);
		assertEquals("1,8;2,9;2,7", texte(m));
		m.sortByColumn(2, false);
		assertEquals("2,7;1,8;2,9", texte(m));
		// A negative column sorts descending: column 1 ascending, then column 2 descending for the
		// ties (2,9) and (2,7).
		m.sortByColumns(new int[] {1, -2});
		assertEquals("1,8;2,9;2,7", texte(m));
		// Column 3 does not exist in a 2-column array, and a one-dimension array has no columns.
		refuse(() -> m.sortByColumn(3, false));
		refuse(() -> t.sortByColumn(1, false));

		// le séparateur des membres est une chaîne cachée (vide) : un seul membre, d'un caractère
		WDTableauSimple p = personnes("3=c", "1=a", "2=b");
		p.sortByMembers("a");
		assertEquals("1,a;2,b;3,c", texte(p));
	}

	@Test
	public void cherche()
	{
		WDTableauSimple t = entiers(9, 5, 7, 5);
		WDObjet[] v = t.getElements().toArray(new WDObjet[0]);
		WDEntier cinq = new WDEntier(5);
		// Calls on the same array carry a position between them. With mode 2 the first 5 is found
		// at 2. Mode 3 then gives 4, and again gives -1 with no further match. Mode 5 gives the
		// last match, 4, and mode 4 from there gives 2.
		assertEquals(2, t.linearSearch(v, cinq, 2, -1, -1));
		assertEquals(4, t.linearSearch(v, cinq, 3, -1, -1));
		assertEquals(-1, t.linearSearch(v, cinq, 3, -1, -1));
		assertEquals(4, t.linearSearch(v, cinq, 5, -1, -1));
		assertEquals(2, t.linearSearch(v, cinq, 4, -1, -1));
		// Binary search is refused on the unsorted array. After sorting to 5;5;7;9, 7 is at 3.
		refuse(() -> t.dichotomicSearch(v, cinq, -1));
		t.sort(false);
		assertEquals(3, t.dichotomicSearch(t.getElements().toArray(new WDObjet[0]), new WDEntier(7), -1));

		WDTableauSimple m = lignes(new int[] {1, 3}, new int[] {2, 3}, new int[] {2, 4});
		WDObjet[] lignes = m.getSubTableaux();
		// On rows, the last argument picks the column: 2 is first found in column 1 at row 2, and
		// 4 in column 2 at row 3. Both values (2,4) must match together, which only row 3 does,
		// and (1,4) matches no row.
		assertEquals(2, m.linearSearch(lignes, new WDEntier(2), 2, -1, 1));
		assertEquals(3, m.dichotomicSearch(lignes, new WDEntier(4), 2));
		assertEquals(3, m.linearSearchMultiColumn(lignes, new WDObjet[] {new WDEntier(2), new WDEntier(4)}, 2, -1, new int[] {1, 2}));
		assertEquals(-1, m.linearSearchMultiColumn(lignes, new WDObjet[] {new WDEntier(1), new WDEntier(4)}, 2, -1, new int[] {1, 2}));

		WDTableauSimple p = personnes("1=a", "2=b", "3=b");
		WDObjet[] pv = p.getElements().toArray(new WDObjet[0]);
		// Both members must match: a=3 and nom="b" gives 3, not 2. An unknown member name is
		// refused.
		assertEquals(3, p.linearSearchByMembers(pv, new String[] {"a", "nom"}, new WDObjet[] {new WDEntier(3), new WDChaine("b")}, 2, -1));
		assertEquals(2, p.dichotomicSearchByMember(pv, new WDObjet[] {new WDEntier(2)}, new String[] {"a"}));
		refuse(() -> p.linearSearchByMembers(pv, new String[] {"inconnu"}, new WDObjet[] {cinq}, 2, -1));
	}

	@Test
	public void texteAllerRetour()
	{
		WDTableauSimple t = entiers(0);
		// fromString replaces the contents and resizes the array from 1 to 3 elements.
		t.fromString("4;5;6", ";", ",");
		assertEquals("4;5;6", texte(t));

		WDTableauSimple m = new WDTableauSimple(2, new int[] {1, 1}, 0, CHAINE);
		m.fromString("1,2;3,4,5", ";", ",");
		assertEquals("1,2;3,4,5", texte(m));

		WDTableauSimple p = personnes("0=");
		// For class instances, "," separates member values in order a, nom, and the text is
		// rebuilt as read.
		p.fromString("1,a;2,b", ";", ",");
		assertEquals(2, p.getLength());
		assertEquals("b", ((Personne) p.get(2)).nom.getString());
		StringBuffer sb = new StringBuffer();
		p.appendToString(sb, ";", ",");
		assertEquals("1,a;2,b", sb.toString());
	}

	@Test
	public void fixeRefuseToutChangement()
	{
		WDTableauFixe f = new WDTableauFixe(1, new int[] {2}, 0, ENTIER);
		WDObjet[] v = f.getElements().toArray(new WDObjet[0]);
		// Every call in the list is expected to raise WDException, including isNull and
		// appendToString, so texte cannot render a fixed array. The length stays 2 afterwards.
		Runnable[] refus = {
			() -> f.add(new WDEntier(1)), () -> f.insert(new WDEntier(1), 1), () -> f.removeAt(1), () -> f.removeAll(),
			() -> f.setDimensions(new int[] {3}, 0), () -> f.copyFrom(entiers(1, 2)),
			() -> f.sort(false), () -> f.sortByColumn(1, false), () -> f.sortByColumns(new int[] {1}),
			() -> f.sortWithProcedure((a, b) -> 0), () -> f.sortByMembers("a"),
			() -> f.linearSearch(v, v[0], 2, -1, -1), () -> f.dichotomicSearch(v, v[0], -1),
			() -> f.linearSearchMultiColumn(v, v, 2, -1, new int[] {1}), () -> f.dichotomicSearchByMember(v, v, new String[] {"a"}),
			() -> f.linearSearchByMembers(v, new String[] {"a"}, v, 2, -1),
			() -> f.fromString("1", ";", ","), () -> f.appendToString(new StringBuffer(), ";", ","), () -> f.isNull()};
		for (Runnable r : refus)
		{
			refuse(r);
		}
		assertEquals(2, f.getLength());
	}
}
