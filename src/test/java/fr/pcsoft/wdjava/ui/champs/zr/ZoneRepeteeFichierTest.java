package fr.pcsoft.wdjava.ui.champs.zr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.ColumnDefinition;
import fr.pcsoft.wdjava.database.hf.HFTable;
import fr.pcsoft.wdjava.database.hf.LinkManager;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.link.SingleLink;
import fr.pcsoft.wdjava.database.hf.session.HFRecord;
import fr.pcsoft.wdjava.database.hf.session.HFSession;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * La zone répétée fichier en mémoire d'une fenêtre ouverte dans son activité, sur le fichier Client
 * (25 enregistrements, SQLite sous le moteur HF de remplacement) : remplissage par lots, comptes,
 * sélection, rafraîchissement et changements de liaison, suppression, ruptures, accès aux lignes, libération,
 * fermeture et réouverture de la fenêtre.
 * Les noms des commandes du parcours sont cachés : toutes prennent la branche « recharger depuis la
 * première ligne visible ».
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneRepeteeFichierTest
{
	private static final int N=25;
	private HFSession session;
	private HFTable client;
	private ZR zr;
	private Intent intent;
	private ActivityController<WDActivite> activite;

	/** Zone répétée générée : attributs liés à Nom et Age, rupture sur Ville dans son code d'init. */
	static class ZR extends WDZoneRepeteeFichierEnMemoire
	{
		final List<String> affichages=new ArrayList<String>();
		final List<Integer> codes=new ArrayList<Integer>();

		ZR()
		{
			creerAttribut("ATT_Nom","LIB_Nom",null).setLiaisonFichier(new SingleLink("client","nom"));
			creerAttribut("ATT_Age","LIB_Age",null).setLiaisonFichier(new SingleLink("client","age"));
			setSourceRemplissage("Client","Nom","Nom",false,"",true);
		}

		@Override
		public String _getNom()
		{
			return "ZR_Client";
		}

		@Override
		protected void executerPCode(int nPCode)
		{
			codes.add(nPCode);
			if(nPCode==PCODE_INIT)
			{
				ajouterRupture(new WDRuptureZR("RUPT_Haut"),new WDRuptureZR("RUPT_Bas"),"Ville");
			}
			else if(nPCode==PCODE_AFFICHAGE_LIGNE)
			{
				// le fichier est sur l'enregistrement de la ligne affichée
				affichages.add(getAttributByName("ATT_Nom").getString()+"="+valeur(getScrollerFichier().getTable(),"nom"));
			}
		}
	}

	static class Projet extends WDProjet
	{
		Projet(WDFenetre fenetre)
		{
			ajouterFenetre("FEN_Clients",fenetre);
		}

		@Override
		public String getPackageRacine()
		{
			return "com.fendenex.sam";
		}
	}

	private static String valeur(HFTable table,String rubrique)
	{
		WDObjet v=((ColumnDefinition)table.getField(rubrique)).getValeur();
		return v!=null?v.getString():null;
	}

	private static String nom(int n)
	{
		return String.format("C%02d",n);
	}

	private HFTable fichier(String nom) throws Exception
	{
		HFTable table=new HFTable(nom,null);
		table.addColumn(new ColumnDefinition("ID"+nom,24,8,1));
		table.addColumn(new ColumnDefinition("Nom",2,50,2));
		table.addColumn(new ColumnDefinition("Ville",2,50,0));
		table.addColumn(new ColumnDefinition("Age",5,4,0));
		table.open();
		assertTrue(session.deleteAll(session.getConnectionId(nom)));
		session.deactivateFilter(session.getConnectionId(nom));
		WDHF_Contexte.getInstance().addFile(table);
		return table;
	}

	private void ajouter(String fichier,String nom,String ville,int age) throws Exception
	{
		HFRecord r=new HFRecord();
		r.setValues(new Object[] {Long.valueOf(0),nom,ville,Integer.valueOf(age)});
		assertTrue(session.addRecordBool(r,session.getConnectionId(fichier),0));
	}

	private long nbEnregistrements() throws Exception
	{
		return session.countRecords(session.getConnectionId("Client"),0);
	}

	/** Laisse passer le temps : les lots suivants se chargent toutes les 50 ms. */
	private static void attendre()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private String ligne(int i)
	{
		WDZoneRepeteeElement e=(WDZoneRepeteeElement)zr.get(i);
		return e.getValeurAttribut(0).getString()+"\t"+e.getValeurAttribut(1).getString();
	}

	/** Vue de la ligne donnée (à partir de 0), telle que la liste la dessine. */
	private LinearLayout vueLigne(int i)
	{
		return (LinearLayout)zr.elements.getView(i,null,zr.listeVue);
	}

	@Before
	public void ouvrir() throws Exception
	{
		Context ctx=RuntimeEnvironment.getApplication();
		WDAppManager.setContext(ctx);
		File analyse=new File(ctx.getFilesDir(),"clients.txt");
		try(FileWriter w=new FileWriter(analyse))
		{
			w.write("Client IDClient:24 Nom:2:k Ville:2 Age:5\nProspect IDProspect:24 Nom:2:k Ville:2 Age:5\n");
		}
		session=WDHF_Contexte.getInstance().getSession();
		// liaisons d'une nouvelle application (les tests précédents ont pu en recibler)
		WDAppelContexte.registerService(LinkManager.class,new LinkManager());
		assertTrue(session.openAnalysisSimple(analyse.getPath(),null));
		assertTrue(session.describeConnection("MaConnexionsam","","","sam.db","","",3,"",0));
		assertTrue(session.changeConnectionAll(session.getConnectionIdHF("MaConnexionsam")));
		assertTrue(session.createIfAbsent(0,"*","","",0));
		client=fichier("Client");
		fichier("Prospect");
		// ajoutés dans l'ordre inverse de la clé Nom ; Ville change tous les 10 noms
		for(int n=N;n>=1;n--)
		{
			ajouter("Client",nom(n),"V"+((n-1)/10),100-n);
		}
		ajouter("Prospect","P1","V9",1);
		ajouter("Prospect","P2","V9",2);
		WDFenetre fenetre=new WDFenetre("FEN_Clients");
		zr=new ZR();
		fenetre.ajouterChamp(zr);
		new Projet(fenetre);
		intent=new Intent(ctx,WDActivite.class).putExtra(WDActivite.EXTRA_FENETRE,"FEN_Clients");
		activite=Robolectric.buildActivity(WDActivite.class,intent).setup();
	}

	@Test
	public void remplitParLotsDansLOrdreDeLaCleEnAffichantChaqueLigne()
	{
		// le premier lot (20+1 enregistrements) est chargé à l'ouverture, le reste 50 ms plus tard
		assertEquals(21,zr.getNbEnregAffiche());
		assertEquals(N,zr._getOccurrence());
		attendre();
		assertEquals(N,zr.getNbEnregAffiche());
		for(int i=1;i<=N;i++)
		{
			assertEquals(nom(i)+"\t"+(100-i),ligne(i));
		}
		assertEquals(WDZoneRepetee.PCODE_INIT,zr.codes.get(0).intValue());
		assertFalse(zr.affichages.isEmpty());
		for(String a:zr.affichages)
		{
			String[] v=a.split("=");
			assertEquals(v[0],v[1]);
		}
		assertTrue(zr.affichages.contains("C01=C01"));
	}

	@Test
	public void compteLesLignesEtLesEnregistrements()
	{
		attendre();
		assertEquals(N,zr.getNbElement());
		assertEquals(N,zr.getOccurrence().getInt());
		assertFalse(zr.getVide().getBoolean());
		zr.setFiltre(new WDChaine("Nom = 'absent'"));
		attendre();
		assertEquals(0,zr.getNbElement());
		assertTrue(zr.getVide().getBoolean());
	}

	@Test
	public void selectionnerUneLignePositionneLeFichierSurSonEnregistrement()
	{
		zr.listeAffiche(3);
		assertEquals("C03",valeur(client,"nom"));
		// charger les lignes restantes laisse le fichier sur l'enregistrement sélectionné
		zr.get(N);
		assertEquals("C03",valeur(client,"nom"));
		attendre();
		assertEquals("C03",zr.getValeur().getString());
		zr.listeAffiche("C07");
		assertEquals("C07",valeur(client,"nom"));
		assertEquals(7,zr.getIndiceElementCourant());
		// la liste redessine ses lignes (code d'affichage, ruptures) : le fichier reste sur la ligne sélectionnée
		int nbAffichages=zr.affichages.size();
		zr.listeVue.invalidateViews();
		attendre();
		assertTrue(zr.affichages.size()>nbAffichages);
		assertEquals("C07",valeur(client,"nom"));
		// un clic sur une ligne exécute aussi le code de sélection
		zr.listeVue.performItemClick(null,4,4);
		assertEquals("C05",valeur(client,"nom"));
		assertEquals(WDZoneRepetee.PCODE_SELECTION,zr.codes.get(zr.codes.size()-1).intValue());
		// sans positionnement dans le fichier, le fichier reste où il est
		zr.setSourceRemplissage("Client","Nom","Nom",false,"",false);
		zr.listeAffiche(9);
		assertEquals(9,zr.getIndiceElementCourant());
		assertEquals("C05",valeur(client,"nom"));
		// la valeur mémorisée est une autre rubrique
		zr.setRubriqueMemorisee("Age");
		assertEquals("91",zr.getValeur().getString());
	}

	@Test
	public void rafraichitEtChangeDeLiaisonALExecution() throws Exception
	{
		attendre();
		ajouter("Client","C00","V0",0);
		zr.getScrollerFichier().runCommand("");
		attendre();
		assertEquals(N+1,zr._getOccurrence());
		assertEquals("C00\t0",ligne(1));

		zr.setFiltre(new WDChaine("Ville = 'V1'"));
		attendre();
		assertEquals("Ville = 'V1'",zr.getFiltre().getString());
		assertEquals(10,zr._getOccurrence());
		assertEquals("C11\t89",ligne(1));

		zr.setRubriqueParcourue("Age");
		attendre();
		assertEquals("Age",zr.getRubriqueParcourue().getString());
		assertEquals("C20\t80",ligne(1));

		zr.setFiltre(new WDChaine(""));
		// un fichier inconnu : erreur, la zone répétée reste liée à son fichier
		try
		{
			zr.setFichierParcouru("Absent");
			fail();
		}
		catch(WDException e)
		{
			assertEquals("Client",zr.getFichierParcouru().getString());
		}
		zr.setFichierParcouru("Prospect");
		attendre();
		assertEquals("Prospect",zr.getFichierParcouru().getString());
		assertEquals(2,zr._getOccurrence());
		assertEquals("P1\t1",ligne(1));
	}

	@Test
	public void supprimeUneLigneEtSonEnregistrement() throws Exception
	{
		attendre();
		zr.supprimerElementA(2);
		assertEquals(N-1,nbEnregistrements());
		assertEquals(N-1,zr._getOccurrence());
		assertEquals("C03\t97",ligne(2));
		zr.listeAffiche(4);
		zr.supprimerElementA(-1);
		assertEquals(N-2,nbEnregistrements());
		assertEquals("C06\t94",ligne(4));
		// hors des lignes : erreur, rien n'est supprimé
		zr.supprimerElementA(N);
		assertEquals(1,ShadowDialog.getShownDialogs().size());
		assertEquals(N-2,nbEnregistrements());
		zr.setFiltre(new WDChaine("Nom = 'absent'"));
		attendre();
		zr.supprimerElementA(1);
		assertEquals(2,ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void supprimerUneLignePasEncoreChargeeAttendLeChargement() throws Exception
	{
		assertEquals(21,zr.getNbEnregAffiche());
		zr.supprimerElementA(N);
		assertEquals(N-1,nbEnregistrements());
		assertEquals(N-1,zr.getNbEnregAffiche());
		assertEquals("C24\t76",ligne(N-1));
	}

	@Test
	public void rupturesSurUneRubriqueQuiNEstPasUnAttribut()
	{
		attendre();
		for(int i=0;i<N;i++)
		{
			WDRuptureZR r=zr.getRuptureAvant(i);
			if(i==0||i==10||i==20)
			{
				assertEquals("RUPT_Haut",r.getNom());
			}
			else
			{
				assertNull(r);
			}
			// le pied de la rupture suit la dernière ligne de chaque groupe
			WDRuptureZR bas=zr.getRuptureApres(i);
			assertEquals(i==9||i==19||i==N-1?"RUPT_Bas":null,bas!=null?bas.getNom():null);
		}
		// la liste affiche les attributs, pas l'attribut caché de la rupture ; le pied sous la ligne
		LinearLayout vue=vueLigne(9);
		assertEquals("C10\t90",((TextView)vue.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE,vue.getChildAt(2).getVisibility());
		assertEquals("RUPT_Bas",((TextView)vue.getChildAt(2)).getText().toString());
		assertEquals(View.GONE,vueLigne(8).getChildAt(2).getVisibility());
	}

	@Test
	public void accedeAUneLigneASonEnregistrementEtALaGeometrie() throws Exception
	{
		// la ligne 25 n'est pas encore chargée : on attend le chargement
		WDItemFichier item=(WDItemFichier)zr.get(N);
		assertEquals(N,zr.getNbEnregAffiche());
		assertEquals(nom(N),item.getValeurMemorisee().getString());
		assertTrue(client.readRecord(zr.getPositionHFEnreg(N-1),2));
		assertEquals(nom(N),valeur(client,"nom"));
		assertEquals(item.getRecordIndex(),zr.getPositionHFEnreg(N-1));
		zr.setValeurMemoriseeElement(0,new WDChaine("x"));
		assertEquals("x",zr.get(1).getValeurMemorisee().getString());
		try
		{
			zr.get(N+1);
			fail();
		}
		catch(WDException e)
		{
			// indice hors des lignes
		}
		attendre();
		assertTrue(zr.getNbMaxLigneVisible()>0);
		assertEquals(0,zr.getPremierEnregVisible());
		zr.setPremierEnregVisible(10);
		attendre();
		assertEquals(10,zr.getPremierEnregVisible());
	}

	@Test
	public void liberationArreteLeChargement()
	{
		assertEquals(21,zr.getNbEnregAffiche());
		zr.release();
		attendre();
		assertEquals(21,zr.getNbEnregAffiche());
		assertNull(zr.getScrollerFichier());
	}

	@Test
	public void fermerLaFenetreArreteLeChargementEtElleSeRouvre()
	{
		assertEquals(21,zr.getNbEnregAffiche());
		activite.pause().stop().destroy();
		attendre();
		assertEquals(21,zr.getNbEnregAffiche());
		Robolectric.buildActivity(WDActivite.class,intent).setup();
		attendre();
		assertEquals(N,zr.getNbEnregAffiche());
		assertEquals(nom(N)+"\t"+(100-N),ligne(N));
		assertEquals("RUPT_Haut",zr.getRuptureAvant(10).getNom());
	}

	@Test
	public void unRafraichissementVersUnFichierVideDeselectionneLaLigne()
	{
		attendre();
		zr.listeAffiche(1);
		zr.setFiltre(new WDChaine("Nom = 'absent'"));
		attendre();
		assertEquals(-1,zr.getIndiceElementCourant());
		assertEquals("",zr.getValeur().getString());
	}
}
