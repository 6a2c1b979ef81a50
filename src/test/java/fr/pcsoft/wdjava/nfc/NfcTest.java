/*
 * Drives the NFC layer under Robolectric. A WDActivite window is the caller, and the tags are
 * built by hand with an INfcTag dynamic proxy that records every call. setUp runs async tasks
 * inline, builds a project with this class's Procedures collection and the FEN_nfc window, and
 * starts that window. presenter posts a step to the main looper: once the blocking NFC call has
 * started a WDNFCActivity for result, the step builds it and hands it a tag or a back press, so
 * presenter must be called before readTag. Tests cover reading, aborting, writing with locking,
 * write errors, push, foreground dispatch, state, tag properties and parcelling.
 */
package fr.pcsoft.wdjava.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NfcTest {
	/** Procédures du projet de test (collection "NfcTest$Procedures") */
	static class Procedures {
		/**
		 * Last tag passed to fWD_SurTag. Returning true ends the listening.
		 */
		static WDObjet recu;

		public static WDObjet fWD_SurTag(WDObjet tag) {
			recu = tag;
			return new WDBooleen(true);
		}
	}

	private ActivityController<WDActivite> fenetre;
	private Activity appelant;
	private NfcAdapter adapter;
	/**
	 * Shared with the tag proxy: the names of its methods in call order.
	 */
	private final List<String> appels = new ArrayList<>();
	/**
	 * Answer the proxy gives to canMakeReadOnly.
	 */
	private boolean verrouillable = true;
	/**
	 * Last message passed to ndefWrite, or null while nothing has been written.
	 */
	private NdefMessage ecrit = null;

	@Before
	public void setUp() {
		// Runnable::run makes async task bodies run on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WDAppManager.setContext(RuntimeEnvironment.getApplication());
		new WDProjet() {
			{
				// Instance initializer of the anonymous project. The collection name is the binary
				// name of the nested Procedures class.
				setNomCollectionProcedure(new String[] { "NfcTest$Procedures" });
				ajouterFenetre("FEN_nfc", new WDFenetre("FEN_nfc"));
			}

			@Override
			public String getPackageRacine() {
				return "fr.pcsoft.wdjava";
			}
		};
		// la fenêtre en cours, ouverte dans l'activité du runtime
		fenetre = Robolectric.buildActivity(WDActivite.class,
				new Intent(RuntimeEnvironment.getApplication(), WDActivite.class).putExtra(WDActivite.EXTRA_FENETRE, "FEN_nfc")).setup();
		// Caller whose startActivityForResult requests presenter picks up.
		appelant = fenetre.get();
	}

	private void activerNfc(boolean actif) {
		// Declares the NFC feature and hardware, then sets the adapter's enabled state. Without
		// this, getState gives -1.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		adapter = NfcAdapter.getDefaultAdapter(appelant);
		shadowOf(adapter).setEnabled(actif);
	}

	private static NdefMessage message() {
		// Five records: text, URI, MIME, empty and smart poster. The readers expect the fifth to
		// come back as UnknownRecord.
		return new NdefMessage(new NdefRecord[] { NdefRecord.createTextRecord("en", "bonjour"),
				NdefRecord.createUri("geo:48.85,2.35"), NdefRecord.createMime("text/plain", new byte[] { 1, 2 }),
				new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null),
				new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0], new byte[] { 0 }) });
	}

	/** Tag NDEF présenté ; son service enregistre les appels (écriture, verrouillage) */
	private Tag tag(NdefMessage m, int taille, int etat) {
		// NDEF extras read from the tag: message (null for a blank target), maximum length, card
		// state and type 2.
		Bundle ndef = new Bundle();
		ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, m);
		ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, taille);
		ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, etat);
		ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
		INfcTag service = (INfcTag) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { INfcTag.class },
				(p, methode, args) -> {
					appels.add(methode.getName());
					if (methode.getName().equals("ndefWrite")) {
						ecrit = (NdefMessage) args[1];
					}
					Class<?> r = methode.getReturnType();
					// Boolean methods return true, except canMakeReadOnly, which returns
					// verrouillable. Int methods return 0 and all others return null.
					return r == boolean.class ? (Object) (!methode.getName().equals("canMakeReadOnly") || verrouillable)
							: r == int.class ? (Object) 0 : null;
				});
		// Id {4, 2} with NDEF as the only technology, also set as the connected one.
		Tag t = new Tag(new byte[] { 4, 2 }, new int[] { TagTechnology.NDEF }, new Bundle[] { ndef }, 1, 0L, service);
		t.setConnectedTechnology(TagTechnology.NDEF);
		return t;
	}

	/** Au prochain tour de la boucle d'attente : ouvre l'activité NFC demandée et lui donne le tag */
	private WDNFCActivity[] presenter(Tag tag) {
		// A one-element array lets the posted step hand back the activity. It is filled only when
		// the main looper runs the post, while readTag waits.
		WDNFCActivity[] activite = new WDNFCActivity[1];
		new Handler(Looper.getMainLooper()).post(() -> {
			ShadowActivity.IntentForResult demande = shadowOf(appelant).getNextStartedActivityForResult();
			// The pending request must carry request code 4105.
			assertEquals(4105, demande.requestCode);
			activite[0] = Robolectric.buildActivity(WDNFCActivity.class, demande.intent).setup().get();
			// The built NFC activity must be the one enabled on the adapter.
			assertSame(activite[0], shadowOf(adapter).getEnabledActivity());
			if (tag != null) {
				activite[0].onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
			} else {
				// A null tag stands for the user backing out.
				activite[0].onBackPressed();
			}
		});
		return activite;
	}

	@Test
	public void readTagReadsTheRecordsAndEndsTheWait() throws Exception {
		activerNfc(true);
		WDNFCActivity[] activite = presenter(tag(message(), 128, Ndef.NDEF_MODE_READ_WRITE));
		// le contrôle d'Android 14 sur l'export des récepteurs : il refuse ceux du runtime (sans drapeau) si l'application cible 34 ou plus
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			NfcManager.readTag();
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}

		// When readTag returns, the NFC activity is finishing with RESULT_OK. The result holds the
		// id, the type, the maximum size of 128 and the read-write state.
		assertTrue(activite[0].isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activite[0]).getResultCode());
		// la donnée lue, sous la clé cachée (vide) du résultat
		NdefTagData lu = shadowOf(activite[0]).getResultIntent().getParcelableExtra("");
		assertArrayEquals(new byte[] { 4, 2 }, lu.getTagId());
		assertEquals(Ndef.NFC_FORUM_TYPE_2, lu.getTagType());
		assertEquals(128, lu.getMaxSize());
		assertFalse(lu.isReadOnly());
		List<NdefRecordBase> r = lu.getRecords();
		assertEquals("bonjour", ((TextRecord) r.get(0)).getText());
		assertEquals("en", ((TextRecord) r.get(0)).getLocale().getLanguage());
		assertEquals("geo:48.85,2.35", ((UriRecord) r.get(1)).getUri().toString());
		assertEquals("text/plain", ((MediaRecord) r.get(2)).getMimeType());
		assertArrayEquals(new byte[] { 1, 2 }, ((MediaRecord) r.get(2)).getPayload());
		// The empty record maps to the shared EMPTY instance, and the smart poster to
		// UnknownRecord.INSTANCE.
		assertSame(EmptyRecord.EMPTY, r.get(3));
		assertSame(UnknownRecord.INSTANCE, r.get(4));
	}

	@Test
	public void abortAndFailureGiveAnNfcException() {
		activerNfc(true);
		// A back press gives ERROR_IO. Finishing without any result, the second case, gives the
		// same code.
		presenter(null);
		try {
			NfcManager.readTag();
			fail();
		} catch (NfcException e) {
			assertEquals(NfcException.ERROR_IO, e.getErrorCode());
		}
		// activité terminée sans résultat : échec
		new Handler(Looper.getMainLooper()).post(() -> Robolectric
				.buildActivity(WDNFCActivity.class, shadowOf(appelant).getNextStartedActivityForResult().intent).setup().get().finish());
		try {
			NfcManager.readTag();
			fail();
		} catch (NfcException e) {
			assertEquals(NfcException.ERROR_IO, e.getErrorCode());
		}
	}

	@Test
	public void sendTagWritesTheRecordsAndLocksWhenAsked() throws Exception {
		activerNfc(true);
		// Source data read from a full tag and marked read-only so that the write also locks. The
		// target is blank, with 256 bytes of room.
		NdefTagData donnees = NdefTagData.fromTag(tag(message(), 128, Ndef.NDEF_MODE_READ_WRITE));
		donnees.setReadOnly(true);
		Tag cible = tag(null, 256, Ndef.NDEF_MODE_READ_WRITE);
		WDNFCActivity[] activite = presenter(cible);
		NfcManager.sendTag(donnees, false);

		assertEquals(Activity.RESULT_OK, shadowOf(activite[0]).getResultCode());
		// les enregistrements connus sont écrits (l'inconnu n'a pas de forme NDEF), puis le tag est verrouillé
		assertEquals(donnees.toNdefMessage(), ecrit);
		assertEquals(4, ecrit.getRecords().length);
		assertTrue(appels.lastIndexOf("ndefMakeReadOnly") > appels.lastIndexOf("ndefWrite"));
	}

	@Test
	public void writeErrorsGiveTheirCodes() throws Exception {
		activerNfc(true);
		NdefTagData donnees = NdefTagData.fromTag(tag(message(), 128, Ndef.NDEF_MODE_READ_WRITE));
		// A read-only tag gives NOT_WRITABLE, a capacity of 8 too small for the message gives
		// CAPACITY, and a mock tag with no technology gives NOT_FORMATABLE.
		Object[][] cas = { { tag(null, 256, Ndef.NDEF_MODE_READ_ONLY), NfcException.ERROR_NOT_WRITABLE },
				{ tag(null, 8, Ndef.NDEF_MODE_READ_WRITE), NfcException.ERROR_CAPACITY },
				{ Tag.createMockTag(new byte[] { 1 }, new int[0], new Bundle[0], 0L), NfcException.ERROR_NOT_FORMATABLE } };
		for (Object[] c : cas) {
			try {
				donnees.write((Tag) c[0]);
				fail();
			} catch (NfcException e) {
				assertEquals(c[1], e.getErrorCode());
			}
		}
		// When canMakeReadOnly answers false and read-only is requested, the write fails with
		// LOCK_UNSUPPORTED.
		verrouillable = false;
		donnees.setReadOnly(true);
		try {
			donnees.write(tag(null, 256, Ndef.NDEF_MODE_READ_WRITE));
			fail();
		} catch (NfcException e) {
			assertEquals(NfcException.ERROR_LOCK_UNSUPPORTED, e.getErrorCode());
		}
	}

	@Test
	public void pushGivesTheMessageAndEndsTheWaitWhenDone() throws Exception {
		activerNfc(true);
		NdefTagData donnees = NdefTagData.fromTag(tag(message(), 128, Ndef.NDEF_MODE_READ_WRITE));
		// With true, runTask starts a WDNFCActivity for result, built here by hand. enablePush
		// registers callbacks whose message is toNdefMessage. After the completion callback and an
		// idle main looper, the activity finishes with RESULT_OK and the task is finished.
		NfcTagWriteTask tache = new NfcTagWriteTask(appelant, true, donnees);
		tache.runTask();
		WDNFCActivity activite = Robolectric
				.buildActivity(WDNFCActivity.class, shadowOf(appelant).getNextStartedActivityForResult().intent).setup().get();
		NfcPushManager.enablePush(adapter, donnees, activite);

		assertEquals(donnees.toNdefMessage(), shadowOf(adapter).getNdefPushMessageCallback().createNdefMessage(null));
		shadowOf(adapter).getOnNdefPushCompleteCallback().onNdefPushComplete(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activite.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activite).getResultCode());
		assertTrue(tache.isFinished());
	}

	@Test
	public void foregroundDispatchCallsTheProcedureWithTheTag() throws Exception {
		activerNfc(true);
		// The procedure name "SurTag" reaches fWD_SurTag, and appelant becomes the enabled
		// activity.
		NfcManager.startForegroundDispatch("SurTag");
		assertSame(appelant, shadowOf(adapter).getEnabledActivity());

		// une intention sans action est ignorée
		fenetre.newIntent(new Intent());
		// action et clé du tag : les littéraux cachés (vides)
		fenetre.newIntent(new Intent("").putExtra("", tag(message(), 64, Ndef.NDEF_MODE_READ_WRITE)));
		// Idling the main looper runs the dispatched work. The procedure then receives a WDNFCTag
		// with all five records.
		shadowOf(Looper.getMainLooper()).idle();
		WDNFCTag recu = (WDNFCTag) Procedures.recu;
		assertEquals(5, recu.getTagData().getRecords().size());
		// un tag inscriptible reste inscriptible : le réécrire ne le verrouille pas
		assertFalse(recu.isLectureSeule());
		// la procédure a renvoyé Vrai : fin de l'écoute
		assertSame(appelant, shadowOf(adapter).getDisabledActivity());
	}

	@Test
	public void stateIsUnknownWithoutAdapter() {
		// Without activerNfc there is no adapter, so the state is -1. An enabled adapter gives 1
		// and a disabled one gives 2.
		assertEquals(-1, NfcManager.getState());
	}

	@Test
	public void stateFollowsTheAdapter() {
		activerNfc(true);
		assertEquals(1, NfcManager.getState());
		shadowOf(adapter).setEnabled(false);
		assertEquals(2, NfcManager.getState());
	}

	@Test
	public void tagValuesAndTheirDataList() throws Exception {
		NdefTagData donnees = NdefTagData.fromTag(tag(message(), 128, Ndef.NDEF_MODE_READ_ONLY));
		WDNFCTag tag = new WDNFCTag(donnees);
		// Properties read through to the data: maximum size 128 and read-only. Setting
		// PROP_LECTURESEULE writes back into donnees, and PROP_IDENTIFIANT gives the id bytes.
		assertEquals(128, tag.getProp(EWDPropriete.PROP_TAILLEMAX).getInt());
		assertTrue(tag.getProp(EWDPropriete.PROP_LECTURESEULE).getBoolean());
		tag.setProp(EWDPropriete.PROP_LECTURESEULE, new WDBooleen(false));
		assertFalse(donnees.isReadOnly());
		assertArrayEquals(new byte[] { 4, 2 }, tag.getProp(EWDPropriete.PROP_IDENTIFIANT).getDonneeBinaire());

		NfcDataList liste = (NfcDataList) tag.getProp(EWDPropriete.PROP_DONNEE);
		// The list is indexed from 1: item 1 holds the text, and item 2, the URI record, reports
		// type 2.
		assertEquals(5, liste.getNbElement());
		assertEquals("bonjour", liste.get(1).getProp(EWDPropriete.PROP_DONNEE).getString());
		assertEquals(2, liste.get(2).getProp(EWDPropriete.PROP_TYPE).getInt());

		// la copie a ses propres données
		WDNFCTag copie = (WDNFCTag) tag.getClone();
		// A WDNFCDonnee with type 2 and a URL, added to the live list, becomes a sixth UriRecord
		// in donnees, while the earlier clone keeps five.
		WDNFCDonnee uri = new WDNFCDonnee();
		uri.setProp(EWDPropriete.PROP_TYPE, new WDEntier(2));
		uri.setProp(EWDPropriete.PROP_DONNEE, new WDChaine("https://example.org/b"));
		liste.getItems().add(uri);
		assertEquals(6, donnees.getRecords().size());
		assertEquals(5, ((NfcDataList) copie.getProp(EWDPropriete.PROP_DONNEE)).getNbElement());
		assertEquals("https://example.org/b", ((UriRecord) donnees.getRecords().get(5)).getUri().toString());

		// un tag affecté à un autre y copie ses valeurs
		WDNFCTag affecte = new WDNFCTag();
		// setValeur takes the tag's current six records.
		affecte.setValeur(tag);
		assertEquals(6, ((NfcDataList) affecte.getProp(EWDPropriete.PROP_DONNEE)).getNbElement());
	}

	@Test
	public void recordsKeepTheirValuesWhenCopiedAndParcelled() throws Exception {
		NdefTagData donnees = NdefTagData.fromTag(tag(message(), 128, Ndef.NDEF_MODE_READ_WRITE));
		((TextRecord) donnees.getRecords().get(0)).setText("été", true);
		donnees.setReadOnly(true);

		Parcel p = Parcel.obtain();
		// Written from a copy made by the copy constructor. The position is reset to 0 before
		// CREATOR reads it back.
		new NdefTagData(donnees).writeToParcel(p, 0);
		p.setDataPosition(0);
		NdefTagData relu = NdefTagData.CREATOR.createFromParcel(p);
		p.recycle();

		// Equal toString output checks the whole; the asserts that follow check read-only, the
		// UTF-16 text, the URI, the payload and the unknown singleton.
		assertEquals(donnees.toString(), relu.toString());
		assertTrue(relu.isReadOnly());
		TextRecord texte = (TextRecord) relu.getRecords().get(0);
		assertEquals("été", texte.getText());
		assertTrue(texte.isUtf16());
		assertEquals("geo:48.85,2.35", ((UriRecord) relu.getRecords().get(1)).getUri().toString());
		assertArrayEquals(new byte[] { 1, 2 }, ((MediaRecord) relu.getRecords().get(2)).getPayload());
		assertSame(UnknownRecord.INSTANCE, relu.getRecords().get(4));
		assertNotNull(relu.toNdefMessage());
	}
}
