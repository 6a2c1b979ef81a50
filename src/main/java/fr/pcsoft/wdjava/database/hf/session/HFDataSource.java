/*
 * Exposes an HF database session by forwarding each HFSession operation to a native WDHF engine
 * over JNI; most calls pass the engine handle from hf.getHandle() as their first argument. The
 * constructor opens the owner and then initializes the engine. close releases what the session
 * cached, closes the engine, and finally closes and releases the owner. The bindings map is keyed
 * by Long table handle and filled by registerBindings or getStructure. Record methods look it up
 * so that storeRecord can push values before a native call, and buildRecord or readField can pull
 * values back after it. An UnsatisfiedLinkError from a native call becomes a WDExceptionJNI, whose
 * message formatLinkError builds around an operation name taken by index from strings.
 */
package fr.pcsoft.wdjava.database.hf.session;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.HFSlot;
import fr.pcsoft.wdjava.database.hf.WDHF;
import fr.pcsoft.wdjava.database.hf.WDHF_Jauge;
import fr.pcsoft.wdjava.database.hf.jni.WDExceptionJNI;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Classe permettant d'accéder à la base de données et sa structure physique.
 */
public class HFDataSource  implements Externalizable, HFSession {
	/**
	 * SVUID Classe.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Indique le propriétaire de la connexion.
	 */
	private HFOwner owner;
	/**
	 * Moteur d'accès à la base de données HF.
	 */
	private transient WDHF hf;
	/**
	 * Table associant les rubriques au handle physique des enregistrements.
	 */
	private transient HashMap bindings=new HashMap();

	/**
	 * Lookup table filled once at class load: each literal goes through toCharArray and then
	 * decodeString, and the result is interned. Call sites pick entries by fixed position
	 * (strings[45], strings[102] and so on), so inserting, removing or reordering an element
	 * silently changes the operation name that every later index reports in its error message.
	 */
	static private final String []strings=new String[]{decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray(""))};

	/**
	 * Constructeur de la session.
	 *
	 * @param owner Propriétaire de la connexion.
	 * @throws SessionException Si une erreur survient lors de l'ouverture de la
	 * session HF.
	 * @throws WDExceptionJNI Si une erreur survient lors de l'ouverture du côté
	 * C++.
	 */
	public HFDataSource(HFOwner owner) throws SessionException,WDExceptionJNI {
		super();
		// The owner is kept before it is opened, so the finally block in close can always reach it
		// once construction has succeeded.
		this.owner=owner;

		// -- Ouverture de la base de données
		this.owner.open();

		// -- Initialisation du moteur HF
		hf=new WDHF();
		// The engine is created and initialized only after owner.open() returns. Every wrapper
		// method dereferences hf, so this must finish before any other call on the session.
		hf.initialize();
	}
	/**
	 * Applies pMode and pAdresse to every file in one native call and returns the native int
	 * unchanged. setMode is the variant that targets a single identity.
	 */
	@Override
	public int setModeForAll(int pMode,int pAdresse) throws SessionException,WDExceptionJNI{
		try {
			return hf.jniHModeTous(hf.getHandle(),pMode,pAdresse);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[116],e));
		}
	}
	@Override
	public int setMode(long pIdentite,int pMode,int pAdresse) throws SessionException,WDExceptionJNI{
		try {
			// Same native mode change as setModeForAll, restricted to the table or connection
			// identified by pIdentite.
			return hf.jniHMode(hf.getHandle(),pIdentite,pMode,pAdresse);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[40],e));
		}
	}
	@Override
	public int verifyIndex(long pNumTable,long pNumIndex,WDHF_Jauge pJauge) throws SessionException,WDExceptionJNI{
		try {
			// The WDHF_Jauge is passed through to the native index check as it stands; this class
			// does not read or update it.
			return hf.jniHVerifieIndex(hf.getHandle(),pNumTable,pNumIndex,pJauge);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[22],e));
		}
	}
	@Override
	public int isReindexing(long pIdTable,WDHF_Jauge pJauge) throws SessionException,WDExceptionJNI{
		try {
			// Asks the native side about reindexing of pIdTable, again handing the gauge through
			// untouched.
			return hf.jniHReindexationEnCours(hf.getHandle(),pIdTable,pJauge);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[75],e));
		}
	}
	/**
	 * Permet de lancer une connexion SQL
	 */
	@Override
	public int connectSql(String pSource,String pUtilisateur,String pMotDePasse,String pBaseDeDonnees,String pType,String pFournisseur,String pOptions) throws SessionException,WDExceptionJNI{
		try {
			// All seven connection parameters go to the native layer as given; a connection
			// failure comes back in the returned int, not as an exception.
			return hf.jniSQLConnecte(hf.getHandle(),pSource,pUtilisateur,pMotDePasse,pBaseDeDonnees,pType,pFournisseur,pOptions);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[107],e));
		}
	}
	/**
	 * Retourne le nombre d'enregistrements d'un fichier.
	 *
	 * @param pHandle Identifiant de la table pour lequel on doit rechercher le nombre
	 *        d'enregistrements.
	 * @param pType Type de compteur.
	 * @return Le nombre d'enregistrements.
	 * @throws WDExceptionJNI Si une erreur JNI survient.
	 */
	@Override
	public long countRecords(long pHandle,int pType) throws SessionException,WDExceptionJNI{
		try {
			// pType selects which counter the native side reports; the long is returned without
			// adjustment.
			return hf.jniHNbEnr(hf.getHandle(),pHandle,pType);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[9],e));
		}
	}
	/**
	 * Returns the cached native id of column pStructIndex of table pHandle, or -1 when nothing is
	 * registered for pHandle. With pbReset true the id is always reloaded before it is read.
	 * Otherwise the cached value is used and reloaded only when it is still -1. Example: pbReset
	 * false and a cached id of -1 gives reloadId and then the fresh getId(). pStructIndex must lie
	 * inside the registered array.
	 */
	@Override
	public long getRecordId(long pHandle,int pStructIndex,boolean pbReset) throws SessionException, WDExceptionJNI{
		// -1 is also the sentinel that close and releaseRecords use to skip columns whose id was
		// never loaded.
		long handle=-1;
		HFColumn[] columnsList=(HFColumn[]) bindings.get(new Long(pHandle));
		if (columnsList!=null) {
			HFColumn col=columnsList[pStructIndex];
			if (pbReset) {
				col.reloadId(hf,pHandle);
				handle=col.getId();
			} else {
				handle=col.getId();
			}
			// Second chance for the non-reset path: a column whose id was never resolved reports
			// -1, so it is loaded here before the value is returned.
			if (handle==-1) {
				col.reloadId(hf,pHandle);
				handle=col.getId();
			}

		}

		return handle;
	}
	/**
	 * Calls tableVirtualMove rather than a jni-prefixed method, yet still turns a link failure
	 * into WDExceptionJNI using strings[20].
	 */
	@Override
	public long moveVirtual(long pHandle,long pField,long pOptional,int nType) throws SessionException,WDExceptionJNI{
		try {
			return hf.tableVirtualMove(hf.getHandle(),pHandle,pField,pOptional,nType);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[20],e));
		}
	}
	@Override
	public long registerBindings(String pLabel,HFColumn[] structureBinding) throws SessionException,WDExceptionJNI{
		// The label is resolved to a native file id, and that id becomes both the map key and the
		// returned handle.
		long handle=hf.getFileId(pLabel);
		// The caller's array object itself is stored, replacing any earlier entry for the same
		// handle. Every later record operation on this handle indexes into it.
		bindings.put(new Long(handle),structureBinding);
		return handle;
	}
	@Override
	public WDChaine buildKeyValue(long pHandle,long pCle,String[] valeurs) throws SessionException,WDExceptionJNI{
		try {
			// The native key value comes back as a Java string and is wrapped in WDChaine for the
			// caller.
			return new WDChaine(hf.jniHConstruitValCle(hf.getHandle(),pHandle,pCle,valeurs) );
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[112],e));
		}
	}
	/**
	 * Permet de modifier un enregistrement puis de relire une rubrique.
	 *
	 * @param pRecord Données devant être modifiées.
	 * @param pStructIndex Index de la rubrique relue après la modification.
	 * @param pHandle Handle spécifiant la table.
	 * @param pMode Mode de modification.
	 */
	@Override
	public HFRecord modifyRecord(HFRecord pRecord,int pStructIndex,long pHandle,int pMode) throws SessionException,WDExceptionJNI{

		// Returns null when pRecord is null, when its values are null, or when the column at
		// pStructIndex is null. Otherwise it writes every value through storeRecord, runs the
		// native modify with pMode, and reuses pRecord as the result. On return, pRecord's values
		// array holds a single element: the re-read value of column pStructIndex.
		HFRecord recordOut=null;

		if (pRecord!=null) {
			try {
				if (pRecord.getValues()!=null) {
					HFColumn[] columnsList=(HFColumn[]) bindings.get(new Long(pHandle));

					// Values must reach the native record buffer before jniHModifie runs, because
					// the modify call sends no values of its own.
					storeRecord(pHandle,pRecord,columnsList);

					try {
						boolean bFound=false;
						bFound=hf.jniHModifie(hf.getHandle(),pHandle,pMode);
						// Picked after the modify so that readField returns the value as it stands
						// after the native update, not the value sent in.
						HFColumn col=columnsList[pStructIndex];
						if (col!=null) {
							Object[] recordData={ readField(pHandle,col) };
							pRecord.setResult(bFound);
							// Replaces the caller's full value array with a one-element array;
							// callers expecting every column afterwards will only find index 0.
							pRecord.setValues(recordData);
							recordOut=pRecord;
						}
					} catch (UnsatisfiedLinkError e) {
						throw new WDExceptionJNI(formatLinkError(strings[45],e));
					}
				}
			} catch (java.lang.UnsatisfiedLinkError ex) {
				throw ex;
			}
		}

		return recordOut;
	}
	/**
	 * Identical to modifyRecord except that pOptional is handed to the four-argument jniHModifie
	 * overload. The result is again pRecord reduced to the single re-read column, or null under
	 * the same three conditions.
	 */
	@Override
	public HFRecord modifyRecordAt(HFRecord pRecord,int pStructIndex,long pHandle,long pOptional,int pMode) throws SessionException,WDExceptionJNI{
		HFRecord recordOut=null;
		if (pRecord!=null) {
			try {
				if (pRecord.getValues()!=null) {
					HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
					storeRecord(pHandle,pRecord,rubs);

					boolean bFound=false;
					try {
						// The extra pOptional argument selects the overload; the boolean is stored
						// later through setResult, not setFound.
						bFound=hf.jniHModifie(hf.getHandle(),pHandle,pOptional,pMode);
						HFColumn rub=rubs[pStructIndex];
						if (rub!=null) {
							Object[] rubOut={ readField(pHandle,rub) };
							pRecord.setResult(bFound);
							pRecord.setValues(rubOut);
							recordOut=pRecord;
						}
					} catch (UnsatisfiedLinkError e) {
						throw new WDExceptionJNI(formatLinkError(strings[45],e));
					}
				}
			} catch (java.lang.UnsatisfiedLinkError ex) {
				throw ex;
			}

		}
		return recordOut;
	}
	/**
	 * Se positionne sur l'enregistrement suivant ou précédent (navigation).
	 * @param pbNext Indique si on navigue vers l'avant ou vers l'arrière.
	 * @param pHandle Handle spécifiant la table.
	 * @param pStructIndex Index de la rubrique de parcours.
	 * @param pMode Mode de parcours.
	 */
	@Override
	public HFRecord navigate(boolean pbNext,long pHandle,int pStructIndex,int pMode) throws SessionException,WDExceptionJNI{
		// Lecture de la structure en cache
		HFColumn[] rubList=(HFColumn[]) bindings.get(new Long(pHandle));

		// On récupère la rubrique de parcours
		HFColumn rub=rubList[pStructIndex];

		// Va récupérer l'id de la rubrique.
		long col=rub.resolveId(hf,pHandle);

		// On regarde si on avance ou si on recule
		boolean bFound=pbNext
			?hf.jniHSuivant(hf.getHandle(),pHandle,col,pMode)
			:hf.jniHPrecedent(hf.getHandle(),pHandle,col,pMode);

		// On crée l'enregistrement en sortie.
		return buildRecord(pHandle,rubList,false,bFound);
	}

	/**
	 * Like navigate, but jniHAvance or jniHRecule receive pOptional as an extra argument, and
	 * buildRecord is told to read every column. navigate passes false there, so its result carries
	 * null values.
	 */
	@Override
	public HFRecord navigateTo(boolean pbNext,long pHandle,int pStructIndex,long pOptional,int pMode) throws SessionException,WDExceptionJNI{
		// Lecture de la structure en cache
		HFColumn[] rubList=(HFColumn[]) bindings.get(new Long(pHandle));

		// On récupère la rubrique de parcours
		HFColumn rub=rubList[pStructIndex];

		// Va récupérer l'id de la rubrique.
		long col=rub.resolveId(hf,pHandle);

		// On regarde si on avance ou si on recule
		boolean bFound=pbNext
			?hf.jniHAvance(hf.getHandle(),pHandle,col,pOptional,pMode)
			:hf.jniHRecule(hf.getHandle(),pHandle,col,pOptional,pMode);

		// On crée l'enregistrement en sortie.
		return buildRecord(pHandle,rubList,true,bFound);
	}
	/**
	 * Read-and-search on a string criterion: pbStart chooses the first-match or last-match native
	 * call, and the returned record carries all column values.
	 */
	@Override
	public HFRecord searchString(boolean pbStart,long pHandle,int pStructIndex,String pCrit,int pMode) throws SessionException,WDExceptionJNI{
		// Lecture de la structure en cache
		HFColumn[] rubList=(HFColumn[]) bindings.get(new Long(pHandle));

		// On récupère la rubrique de recherche
		HFColumn rub=rubList[pStructIndex];

		// Va récupérer l'id de la rubrique.
		long col=rub.resolveId(hf,pHandle);

		// Recherche du premier ou du dernier
		boolean bFound=pbStart
			?hf.jniHLitRecherchePremier(hf.getHandle(),pHandle,col,pCrit,pMode)
			:hf.jniHLitRechercheDernier(hf.getHandle(),pHandle,col,pCrit,pMode);

		// On crée l'enregistrement en sortie.
		return buildRecord(pHandle,rubList,true,bFound);
	}
	/**
	 * Binary criterion search that only positions: buildRecord receives false, so the record has
	 * found and outside flags and a result, but null values. searchNextBinary is the reading
	 * counterpart.
	 */
	@Override
	public HFRecord searchBinary(boolean pbStart,long pHandle,int pStructIndex,byte[] pCrit,int pMode) throws SessionException,WDExceptionJNI{
		// Lecture de la structure en cache
		HFColumn[] columnsList=(HFColumn[]) bindings.get(new Long(pHandle));
		// On récupère la rubrique de recherche
		HFColumn rub=columnsList[pStructIndex];
		// Va récupérer l'id de la rubrique.
		long col=rub.resolveId(hf,pHandle);
		// Recherche du premier ou du dernier
		boolean bFound=pbStart
			?hf.jniHRecherchePremierBin(hf.getHandle(),pHandle,col,pCrit,pMode)
			:hf.jniHRechercheDernierBin(hf.getHandle(),pHandle,col,pCrit,pMode);
		// On crée l'enregistrement en sortie.
		return buildRecord(pHandle,columnsList,false,bFound);
	}
	/**
	 * Construction d'un enregistrement.
	 *
	 * @param pHandle Handle spécifiant la table.
	 * @param pColumns Tableau avec toutes les rubriques.
	 * @param bReadData Indique si les valeurs des rubriques doivent être lues.
	 * @param retourPos Résultat de l'opération de positionnement.
	 * @throws WDExceptionJNI
	 * @return Un nouvel {@link HFRecord}.
	 */
	private HFRecord buildRecord(long pHandle,HFColumn[] pColumns,boolean bReadData,boolean retourPos) throws SessionException,WDExceptionJNI{
		// A fresh HFRecord is built on every call; the caller's records are never reused here.
		HFRecord recordOut=new HFRecord();
		// The found and outside flags are queried from native state for pHandle after the
		// positioning call, separately from retourPos, which only feeds setResult.
		recordOut.setFound(hf.jniGetHTrouve(hf.getHandle(),pHandle));
		recordOut.setOutside(hf.jniGetHEnDehors (hf.getHandle(), pHandle));
		if (bReadData) {
			// Sized from the column count but filled through rub.getIndex(), so each column's
			// index must lie between 0 and length-1. The column at slot i may write to a different
			// slot.
			Object[] recordData=new Object[pColumns.length];

			for(int i=0;i<recordData.length;i++) {
				HFColumn rub=pColumns[i];
				long col=rub.resolveId(hf,pHandle);
				try {
					// The column's type code chooses the native reader and the Java box. Codes 99
					// and 100 leave their slot null, and any unlisted code is read as a plain
					// String.
					switch (rub.getType()) {
						case 3 :
						case 9 :
							recordData[rub.getIndex()]=new Short(hf.readShort(col));
							break;
						case 4 :
						case 36 :
							recordData[rub.getIndex()]=new Byte(hf.readByte(col));
							break;
						case 5 :
						case 26 :
						case 38 :
							recordData[rub.getIndex()]=new Integer(hf.readInt(col));
							break;
						case 6 :
							recordData[rub.getIndex()]=new Float(hf.readFloat(col));
							break;
						case 7 :
						case 41 :
							recordData[rub.getIndex()]=new Double(hf.readDouble(col));
							break;
						case 17 :
							// Read as text and parsed by BigDecimal, so the native text must be a
							// valid decimal literal.
							recordData[rub.getIndex()]=new BigDecimal(hf.readString(col));
							break;
						case 24 :
						case 25 :
						case 27 :
							recordData[rub.getIndex()]=new Long(hf.readLong(col));
							break;
						case 28 :
						case 29 :
						case 30 :
						case 40 :
							recordData[rub.getIndex()]=new WDChaine(hf.readText(col));
							break;
						case 37 :
							recordData[rub.getIndex()]=new Boolean(hf.readBoolean(col));
							break;
						case 99 :
						case 100 :
							break;
						default:
							recordData[rub.getIndex()]=hf.readString(col);
							break;
					}
				} catch (IllegalArgumentException e) {
					// Identifiant invalide : on le recharge et on relit la rubrique
					rub.reloadId(hf,pHandle);
					// Retries the same column: after reloadId, i-- undoes the loop's i++. Example:
					// a failure at i=2 sets i to 1, the loop raises it back to 2, and the column
					// is read again with the fresh id. The retry repeats for as long as the read
					// keeps throwing IllegalArgumentException.
					i--;
				}

			}
			recordOut.setValues(recordData);
		} else {
			// Position-only callers get a record whose values are null, not an empty array.
			recordOut.setValues(null);
		}
		recordOut.setResult(retourPos);
		return recordOut;
	}
	/**
	 * Formatage du message d'erreur contenant le nom de la méthode WLangage ayant
	 * levé l'erreur.
	 * @param methodName Nom de la méthode WLangage
	 * @param e Erreur subie.
	 * @return Le message formaté.
	 */
	private String formatLinkError(String methodName,UnsatisfiedLinkError e) {
		// The base text comes from MessageResources with key strings[60], the WLangage method
		// name, and strings[59] as arguments. The error's message and then its cause are each
		// appended on a new line when present. Example: message "m" and no cause give the base
		// text followed by "\nm".
		String strMessage=MessageResources.getMessageText(
				strings[60],
            methodName,strings[59]);
		if (e.getMessage()!=null) {
			strMessage+="\n"+e.getMessage();
		}
		if (e.getCause()!=null) {
			strMessage+="\n"+e.getCause();
		}
		return strMessage;
	}
	/**
	 * Stockage de l'enregistrement dans le C++
	 */
	private void storeRecord(long pHandle,HFRecord pRecord,HFColumn[] columnsList) throws SessionException,WDExceptionJNI {
		// Walks the values array by position and takes columnsList[i] for each value, but writes
		// the value found at col.getIndex(). columnsList must therefore be at least as long as the
		// values array. Each value's Java type must match its column's type code, because the
		// casts are unchecked.
		if (pRecord!=null) {
			try {
				if (pRecord.getValues()!=null) {
					Object[] recordDataIn=pRecord.getValues();
					for(int i=0;i<recordDataIn.length;i++) {

						HFColumn col=columnsList[i];
						// resolveId is asked for every column, so an id that was never loaded is
						// resolved before the first write.
						long handle=col.resolveId(hf,pHandle);

						try {
							switch (col.getType()) {
								case 3 :
								case 9 :
									// A value of the wrong box type throws ClassCastException.
									// That exception is not caught by the IllegalArgumentException
									// retry below, so it aborts the whole store.
									hf.writeShort(handle,((Short)recordDataIn[col.getIndex()]).shortValue());
									break;
								case 4 :
								case 36 :
									hf.writeByte(handle,((Byte)recordDataIn[col.getIndex()]).byteValue());
									break;
								case 5 :
								case 26 :
								case 38 :
									hf.writeInt(handle,((Integer)recordDataIn[col.getIndex()]).intValue());
									break;
								case 6 :
									hf.writeFloat(handle,((Float)recordDataIn[col.getIndex()]).floatValue());
									break;
								case 7 :
								case 41 :
									hf.writeDouble(handle,((Double)recordDataIn[col.getIndex()]).doubleValue());
									break;
								case 17 :
									// Only toString() is used here, so any object whose text form
									// the engine accepts can be written for this code.
									hf.writeString(handle,recordDataIn[col.getIndex()].toString());
									break;
								case 24 :
								case 25 :
								case 27 :
									hf.writeLong(handle,((Long)recordDataIn[col.getIndex()]).longValue());
									break;
								case 28 :
								case 29 :
								case 30 :
								case 40 :
									// Text-like codes are written as the binary content of a
									// WDObjet, which is the form buildRecord and readField wrap
									// back into WDChaine.
									hf.writeText(handle,((WDObjet)recordDataIn[col.getIndex()]).getDonneeBinaire()) ;
									break;
								case 37 :
									hf.writeBoolean(handle,((Boolean)recordDataIn[col.getIndex()]).booleanValue());
									break;
								case 99 :
								case 100 :
									break;
								default:
									// Unlisted codes require an actual String; other objects fail
									// the cast.
									hf.writeString(handle,(String)recordDataIn[col.getIndex()]);
									break;
							}
						} catch (IllegalArgumentException e) {
							// Identifiant invalide : on le recharge et on réécrit la rubrique
							col.reloadId(hf,pHandle);
							// Same retry scheme as buildRecord: reload the id, step i back by one,
							// and rewrite that column with the new id.
							i--;
						}

					}
				}
			} catch (IllegalArgumentException e) {
				// Rethrows unchanged; only the inner catch reacts to IllegalArgumentException.
				throw e;
			}
		}
	}
	/**
	 * XORs each character of t in place with one of five key values, chosen by position modulo 5.
	 * Example: index 7 gives 7 % 5 = 2, which selects 65. The array is overwritten, so the
	 * caller's char[] is consumed.
	 */
	private static String decodeString(char[] t) {
		int l=t.length;

		for(int i=0;l>i;i++){
			char c=t[i];
			int nKey;
			switch(i%5){
			case 0:nKey=106;break;
			case 1:nKey=74;break;
			case 2:nKey=65;break;
			case 3:nKey=66;break;
			default:nKey=118;break;
			}
			t[i]=(char)(nKey^c);
		}

		// Interning makes equal results share a single String instance.
		return new String(t).intern();
	}
	/**
	 * Returns the characters of str. A one-character input is first XORed with 118, so
	 * decodeString then applies its position-0 key on top of that. Longer inputs are returned
	 * exactly as toCharArray gives them.
	 */
	private static char[] toCharArray(String str){
		char[] t=str.toCharArray();
		if (t.length==1){
			t[0]^=118;
		}
		return t;
	}
	/**
	 * Lecture d'une rubrique
	 */
	public Object readField(long pHandle,HFColumn rub) throws SessionException,WDExceptionJNI {
		// Reads one column and returns it boxed like buildRecord, with null for codes 99 and 100.
		// It uses getId() directly instead of resolveId, relying on the failure path below to load
		// a stale or missing id.
		try {
			switch (rub.getType()) {
				case 3 :
				case 9 :
					return new Short(hf.readShort(rub.getId()));
				case 4 :
				case 36 :
					return new Byte(hf.readByte(rub.getId()));
				case 5 :
				case 26 :
				case 38 :
					return new Integer(hf.readInt(rub.getId()));
				case 6 :
					return new Float(hf.readFloat(rub.getId()));
				case 7 :
				case 41 :
					return new Double(hf.readDouble(rub.getId()));
				case 17 : {
					return new BigDecimal(hf.readString(rub.getId()));
				}
				case 24 :
				case 25 :
				case 27 :
					return new Long(hf.readLong(rub.getId()));
				case 28 :
				case 29 :
				case 30 :
				case 40 :
					return new WDChaine(hf.readText(rub.getId()));
				case 37 :
					return new Boolean(hf.readBoolean(rub.getId()));
				case 99 :
				case 100 :
					return null;
				default:
					return hf.readString(rub.getId());
			}
		} catch (IllegalArgumentException e) {
			// Reloads the id and calls itself again, so the read repeats until it no longer throws
			// IllegalArgumentException.
			rub.reloadId(hf,pHandle);
			return readField(pHandle,rub);
		}
	}
	/**
	 * Returns the native description for error number nNumErr.
	 */
	@Override
	public String getErrorInfo(int nNumErr) throws SessionException,WDExceptionJNI{
		try {
			return hf.jniHErreurInfo(hf.getHandle(),nNumErr);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[47],e));
		}
	}
	/*
	 * (non-Javadoc)
	 * @see
	 * fr.pcsoft.wdjava.database.hf.session.HFSession#getSqlTableColumn(int, java.lang.String, boolean)
	 */
	@Override
	public String getSqlTableColumn(int pIdConnection,String pNomTable,boolean bDD) throws SessionException,WDExceptionJNI{
		// bDD is passed straight through to the native table-column query for connection
		// pIdConnection.
		try {
		return hf.jniSQLColonneTable(hf.getHandle(),pIdConnection,pNomTable,bDD);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[95],e));
		}
	}
	@Override
	public String getPropRubriqueString(long pHandle,long rub,int nPropriete) throws SessionException,WDExceptionJNI{
		// Returns a string-valued property nPropriete of column rub in table pHandle.
		try {
			return hf.jniGetPropRubriqueString(hf.getHandle(),pHandle,rub,nPropriete);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[61],e));
		}
	}
	@Override
	public String filterStringString(long pHandle,long col,String pMin,String pMax,String pCondition) throws SessionException,WDExceptionJNI{
		// Range filter with string bounds pMin and pMax plus a condition. filterStringOnly reuses
		// this native call with column 0 and both bounds null, but reports failures with
		// strings[14].
		try {
			return hf.jniHFiltreStringString(hf.getHandle(),pHandle,col,pMin,pMax,pCondition);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[106],e));
		}
	}
	@Override
	public String filterStringBin(long pHandle,long col,String pMin,byte[] pMax,String pCondition) throws SessionException,WDExceptionJNI{
		// Mixed filter: string lower bound, binary upper bound; the other filter* methods vary
		// only in which bound is binary.
		try {
			return hf.jniHFiltreStringBin(hf.getHandle(),pHandle,col,pMin,pMax,pCondition);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[62],e));
		}
	}
	@Override
	public String filterStartsWithBin(long pHandle,long col,byte[] pCrit) throws SessionException,WDExceptionJNI{
		// Prefix filter on a binary criterion; filterStartsWith is the string-list version.
		try {
			return hf.jniHFiltreCommenceParBin(hf.getHandle(),pHandle,col,pCrit);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[128],e));
		}
	}
	@Override
	public String filterBinString(long pHandle,long col,byte[] pMin,String pMax,String pCondition) throws SessionException,WDExceptionJNI{
		// Mixed filter: binary lower bound, string upper bound.
		try {
			return hf.jniHFiltreBinString(hf.getHandle(),pHandle,col,pMin,pMax,pCondition);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[28],e));
		}
	}
	@Override
	public String filterBinBin(long pHandle,long col,byte[] pMin,byte[] pMax,String pCondition) throws SessionException,WDExceptionJNI{
		// Range filter with both bounds binary.
		try {
			return hf.jniHFiltreBinBin(hf.getHandle(),pHandle,col,pMin,pMax,pCondition);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[93],e));
		}
	}
	@Override
	public String getSqlColumnList(long pHandle,String pNomTable,String fmt,int len) throws SessionException,WDExceptionJNI{
		try {
			// fmt and len go through unchanged to the native column-list builder for pHandle and
			// pNomTable.
			return hf.jniHListeRubrique(hf.getHandle(),pHandle,pNomTable,fmt,len);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[67],e));
		}
	}
	@Override
	public String getSqlColumn(String pNomTable,boolean bDescription) throws SessionException,WDExceptionJNI{
		try {
			// bDescription is forwarded as it stands; the native layer decides what text it
			// returns.
			return hf.jniSQLColonne(hf.getHandle(),pNomTable,bDescription);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[65],e));
		}
	}
	@Override
	public String listSqlTables(boolean bVues,boolean bSystem) throws SessionException,WDExceptionJNI{
		try {
			// Flags choosing whether views and system tables are listed go directly to native.
			return hf.jniSQLListeTables(hf.getHandle(),bVues,bSystem);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[72],e));
		}
	}
	/**
	 * Writes val into the native variable idField; getVariable reads the same slot back.
	 */
	@Override
	public void setVariable(int idField,WDObjet val) throws SessionException,WDExceptionJNI{
		try {
			hf.jniSetVariableHF(hf.getHandle(),idField,val);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[69],e));
		}
	}
	@Override
	public void sqlFirst(String pNomTable,int pTaille) throws SessionException,WDExceptionJNI{
		try {
			// Moves the named query to its first row, fetching pTaille rows as the native side
			// defines; sqlNext, sqlPrevious, sqlLast and sqlPosition move the same cursor.
			hf.jniSQLPremier(hf.getHandle(),pNomTable,pTaille);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[51],e));
		}
	}
	@Override
	public void sqlModify(String nomTable,int nLigne,String pSQL) throws SessionException,WDExceptionJNI{
		try {
			// Sends pSQL to modify line nLigne of the named query; nothing is returned.
			hf.jniSQLModifie(hf.getHandle(),nomTable,nLigne,pSQL);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[99],e));
		}
	}
	@Override
	public boolean isFatalError() throws SessionException,WDExceptionJNI{
		try {
			// Reports the native fatal-error state of the engine as a whole, with no table
			// argument.
			return hf.jniIsErreurFatale(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[131],e));
		}
	}
	@Override
	public boolean sqlTransactionOnConnection(int nOperation,String pConnexion) throws SessionException,WDExceptionJNI{
		try {
			// Transaction operation nOperation on a named connection; sqlTransaction applies an
			// operation without naming one.
			return hf.jniSQLTransactionSurConnexion(hf.getHandle(),nOperation,pConnexion);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[3],e));
		}
	}
	@Override
	public boolean modifyStructureAll(int nOptions,String pPasseEtendue,String pPasseAvecIndex) throws SessionException,WDExceptionJNI{
		try {
			// Structure change over all files with both passwords; modifyStructure is the
			// single-file form.
			return hf.jniHModifieStructureTous(hf.getHandle(),nOptions,pPasseEtendue,pPasseAvecIndex);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[44],e));
		}
	}
	@Override
	public boolean reindex(long pHandle,int pStructIndex,WDHF_Jauge pJauge,int pNumIndex) throws SessionException,WDExceptionJNI{
		try {
			// pStructIndex and pNumIndex are passed as raw ints here, not resolved through
			// bindings as the record methods do.
			return hf.jniHReindexe(hf.getHandle(),pHandle,pStructIndex,pJauge,pNumIndex);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[120],e));
		}
	}
	@Override
	public boolean executeSql(long pHandle,int pUDV,String pRequete) throws SessionException,WDExceptionJNI{
		try {
			// The literal 0 fills the column argument; executeSqlOnRecord passes a real column and
			// shares strings[100].
			return hf.jniHExecuteRequeteSQL(hf.getHandle(),pHandle,0,pUDV,pRequete);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[100],e));
		}
	}
	@Override
	public boolean modifyStructure(long pHandle,int nOptions,String pPasseEtendue,String pPasseHFIndex) throws SessionException,WDExceptionJNI{
		try {
			// Single-table structure change using the given passwords and option flags.
			return hf.jniHModifieStructure(hf.getHandle(),pHandle,nOptions,pPasseEtendue,pPasseHFIndex);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[122],e));
		}
	}
	@Override
	public boolean executeRequest(long pHandle,int pUDV,String[] pRequete) throws SessionException,WDExceptionJNI{
		try {
			// Request given as a String[] with 0 for the column; executeRequestOnRecord passes a
			// column and shares strings[66].
			return hf.jniHExecuteRequete(hf.getHandle(),pHandle,0,pUDV,pRequete);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[66],e));
		}
	}
	@Override
	public boolean changeConnection(long pHandle,long pLgCnx) throws SessionException,WDExceptionJNI{
		try {
			// Moves table pHandle to connection pLgCnx. changeConnectionAll does the same for
			// every table and reports errors under the same strings[32].
			return hf.jniHChangeConnexion(hf.getHandle(),pHandle,pLgCnx);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[32],e));
		}
	}
	@Override
	public boolean executeSqlOnRecord(long pHandle,long rub,int pUDV,String pRequete) throws SessionException,WDExceptionJNI{
		try {
			// Same native call as executeSql, but scoped to column rub.
			return hf.jniHExecuteRequeteSQL(hf.getHandle(),pHandle,rub,pUDV,pRequete);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[100],e));
		}
	}
	@Override
	public boolean executeRequestOnRecord(long pHandle,long rub,int pUDV,String[] pRequete) throws SessionException,WDExceptionJNI{
		try {
			// Same native call as executeRequest, but scoped to column rub.
			return hf.jniHExecuteRequete(hf.getHandle(),pHandle,rub,pUDV,pRequete);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[66],e));
		}
	}
	@Override
	public boolean setAliasName(long pHandle,String aliasName) throws SessionException,WDExceptionJNI{
		try {
			// Renames the table handle to aliasName on the native side.
			return hf.jniHChangeNom(hf.getHandle(),pHandle,aliasName);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[123],e));
		}
	}
	@Override
	public boolean deleteFile(long pHandle,String rub,int pUDV) throws SessionException,WDExceptionJNI{
		try {
			// rub is a String here, passed along with pUDV to the native delete.
			return hf.jniHSupprimeFichier(hf.getHandle(),pHandle,rub,pUDV);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[79],e));
		}
	}
	@Override
	public boolean copyFile(long pIdTable,String rub,long pIdTableDest,String rubDest,int pUDV,String rubSens,String fnt) throws SessionException,WDExceptionJNI{
		try {
			// Copies between two tables; every name and option string is forwarded untouched.
			return hf.jniHCopieFichier(hf.getHandle(),pIdTable,rub,pIdTableDest,rubDest,pUDV,rubSens,fnt);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[78],e));
		}
	}
	@Override
	public boolean createIfAbsent(long pHandle,String nomFich,String nomAlias,String nomIndex,int openMode) throws SessionException,WDExceptionJNI{
		try {
			// An empty alias or index name becomes null, so the native side receives null instead
			// of a zero-length string; null values stay null.
			if (nomAlias!=null && nomAlias.equals("")) {
				nomAlias=null;
			}
			if (nomIndex!=null && nomIndex.equals("")) {
				nomIndex=null;
			}
			return hf.jniHCreationSiInexistant(hf.getHandle(),pHandle,nomFich,nomAlias,nomIndex,openMode);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[4],e));
		}
	}
	@Override
	public boolean openNewConnection(long pHandle,String nomFich,String nomAlias,String mNomIndex,String pMotPasse,String s,int mode,String mReadPassword,int mReadOnly) throws SessionException,WDExceptionJNI{
		try {
			// Both passwords, the mode and the read-only flag go through as given; openConnection
			// shares strings[88].
			return hf.jniHOuvreNouvelleConnexion(hf.getHandle(),pHandle,nomFich,nomAlias,mNomIndex,pMotPasse,s,mode,mReadPassword,mReadOnly);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[88],e));
		}
	}
	@Override
	public boolean manageTransaction(long pHandle,boolean mTrans) throws SessionException,WDExceptionJNI{
		try {
			// Per-table transaction management; manageAllTransactions applies mTrans to every
			// table.
			return hf.jniHGereTransaction(hf.getHandle(),pHandle,mTrans);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[94],e));
		}
	}
	@Override
	public boolean addRecordBool(HFRecord pRecord,long pHandle,int pUDV) throws SessionException,WDExceptionJNI{
		boolean bFound=false;
		if (pRecord!=null) {
			try {
				if (pRecord.getValues()!=null) {
					HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
					storeRecord(pHandle,pRecord,rubs);
					try {
						bFound=hf.jniHAjoute(hf.getHandle(),pHandle,pUDV);
					} catch (UnsatisfiedLinkError e) {
						throw new WDExceptionJNI(formatLinkError(strings[29],e));
					}
				}
			} catch (java.lang.UnsatisfiedLinkError ex) {
				throw ex;
			}
		}
		return bFound;
	}
	@Override
	public boolean modifyRecordBool(HFRecord pRecord,long pHandle,long pOptional,int pMode) throws SessionException,WDExceptionJNI{
		boolean bFound=false;
		if (pRecord!=null) {
			try {
				if (pRecord.getValues()!=null) {
					HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
					storeRecord(pHandle,pRecord,rubs);
					try {
						bFound=hf.jniHModifie(hf.getHandle(),pHandle,pOptional,pMode);
					} catch (UnsatisfiedLinkError e) {
						throw new WDExceptionJNI(formatLinkError(strings[45],e));
					}
				}
			} catch (java.lang.UnsatisfiedLinkError ex) {
				throw ex;
			}
		}
		return bFound;
	}
	@Override
	public boolean closeSqlAlias(String nomTable) throws SessionException,WDExceptionJNI{
		try {
			// Releases an alias by name, with no table handle involved.
			return hf.jniHAnnuleAlias(hf.getHandle(),nomTable);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[86],e));
		}
	}
	@Override
	public boolean beginTransaction(String pNomTransaction,String pDescription) throws SessionException,WDExceptionJNI{
		try {
			// Starts a named transaction; endTransaction and cancelTransaction are the other ends.
			return hf.jniHTransactionDebut(hf.getHandle(),pNomTransaction,pDescription);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[24],e));
		}
	}
	@Override
	public boolean openAnalysis(String nomAnalyse,String motDePasse,String chaineNumRubrique,String packList,String nomGroup) throws SessionException,WDExceptionJNI{
		try {
			// Full form of opening an analysis. openAnalysisSimple calls the same native with null
			// for the last three arguments and shares strings[91].
			return hf.jniHOuvreAnalyse(hf.getHandle(),nomAnalyse,motDePasse,chaineNumRubrique,packList,nomGroup);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[91],e));
		}
	}
	@Override
	public boolean describeConnection(String pNom,String pUtilisateur,String pMotDePasse,String pSource,String pBaseDeDonnees,
		String pFournisseur,int nAcces,String pInfosEtendues,int nOptions) throws SessionException,WDExceptionJNI
	{
		try {
			// Every parameter is forwarded unchanged to describe a connection natively.
			return hf.jniHDecritConnexion(hf.getHandle(),pNom,pUtilisateur,pMotDePasse,pSource,pBaseDeDonnees,pFournisseur,nAcces,pInfosEtendues,nOptions);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[71],e));
		}
	}
	@Override
	public boolean manageAllTransactions(boolean mTrans) throws SessionException,WDExceptionJNI{
		try {
			// Applies mTrans to transactions for all tables at once.
			return hf.jniHGereTransactionTous(hf.getHandle(),mTrans);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[89],e));
		}
	}
	@Override
	public byte[] declareExternalCs(String pNomFich,String pNomAlias,long pCle) throws SessionException,WDExceptionJNI{
		try {
			// The native side returns its declaration result as a byte array, which is handed back
			// as is.
			return hf.jniHDeclareExterneCS(hf.getHandle(),pNomFich,pNomAlias,pCle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[108],e));
		}
	}
	@Override
	public byte[] declareExternalClassic(String pNomFich,String pNomAlias,String pNomColonne) throws SessionException,WDExceptionJNI{
		try {
			// Classic-file variant of the external declaration, also returning native bytes.
			return hf.jniHDeclareExterneClassic(hf.getHandle(),pNomFich,pNomAlias,pNomColonne);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[81],e));
		}
	}
	@Override
	public HFBinding[] getStructure(long pHandle) throws WDExceptionJNI, SessionException {
		// The engine builds the structure array, and it is cached under pHandle, replacing any
		// earlier entry. From then on the record methods and close operate on this array for
		// pHandle.
		HFBinding[] binding=hf.getStructure(pHandle);
		bindings.put(new Long(pHandle),binding);
		return binding;
	}
	@Override
	public int getError(int dwParameter) throws SessionException,WDExceptionJNI{
		try {
			// dwParameter selects which error value the native side returns.
			return hf.jniHErreur(hf.getHandle(),dwParameter);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[68],e));
		}
	}
	@Override
	public long getFileLong(long pHandle,int dwParameter) throws SessionException,WDExceptionJNI{
		try {
			// Long-valued file property dwParameter for table pHandle.
			return hf.jniGetPropFichierLong(hf.getHandle(),pHandle,dwParameter);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[110],e));
		}
	}
	@Override
	public long getConnectionId(String nomFic) throws SessionException,WDExceptionJNI{
		// Same resolution as registerBindings, but nothing is cached and no link error is
		// translated.
		return hf.getFileId(nomFic);
	}
	@Override
	public HFRecord returnToPosition(long pHandle,int pStructIndex,int pUDV) throws SessionException,WDExceptionJNI{
		// pStructIndex goes straight to the native call as an int, not through resolveId. The
		// record is then rebuilt with all values read.
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		boolean bFound=hf.jniHRetourPosition(hf.getHandle(),pHandle,pStructIndex,pUDV);
		return buildRecord(pHandle,rubs,true,bFound);
	}
	@Override
	public HFRecord addRecordAt(HFRecord pRecord,int pStructIndex,long pHandle,int pUDV) throws SessionException,WDExceptionJNI{
		// Add counterpart of modifyRecord: it stages values, calls jniHAjoute, then reuses pRecord
		// as a one-value result holding the re-read column pStructIndex. It returns null when
		// pRecord, its values, or that column is null.
		HFRecord recordOut=null;
		if (pRecord!=null) {
			try {
				if (pRecord.getValues()!=null) {
					HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
					storeRecord(pHandle,pRecord,rubs);
					try {
						boolean bFound=hf.jniHAjoute(hf.getHandle(),pHandle,pUDV);
						HFColumn rub=rubs[pStructIndex];
						if (rub!=null) {
							Object[] rubOut={ readField(pHandle,rub) };
							pRecord.setResult(bFound);
							pRecord.setValues(rubOut);
							recordOut=pRecord;
						}
					} catch (UnsatisfiedLinkError e) {
						throw new WDExceptionJNI(formatLinkError(strings[29],e));
					}
				}
			} catch (java.lang.UnsatisfiedLinkError ex) {
				throw ex;
			}

		}
		return recordOut;
	}
	@Override
	public HFRecord readNext(boolean pbNext,long pHandle,int pStructIndex,int pUDV) throws SessionException, WDExceptionJNI {
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		// The traversal column's native id is resolved, and loaded if needed, before the read-next
		// or read-previous call.
		long id=rubs[pStructIndex].resolveId(hf,pHandle);
		// Lecture du suivant ou du précédent
		boolean bFound=pbNext
			?hf.jniHLitSuivant(hf.getHandle(),pHandle,id,pUDV)
			:hf.jniHLitPrecedent(hf.getHandle(),pHandle,id,pUDV);
		return buildRecord(pHandle,rubs,true,bFound);
	}
	@Override
	public HFRecord searchNextString(boolean pbStart,long pHandle,int pStructIndex,String pCrit,int pMode) throws SessionException,WDExceptionJNI{
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		long id=rubs[pStructIndex].resolveId(hf,pHandle);
		// Positions on the first or last match of a string criterion without reading values;
		// searchString is the reading version.
		boolean bFound=pbStart
			?hf.jniHRecherchePremier(hf.getHandle(),pHandle,id,pCrit,pMode)
			:hf.jniHRechercheDernier(hf.getHandle(),pHandle,id,pCrit,pMode);
		return buildRecord(pHandle,rubs,false,bFound);
	}
	@Override
	public HFRecord searchNextBinary(boolean pbStart,long pHandle,int pStructIndex,byte[] pCriterium,int pMode) throws SessionException,WDExceptionJNI{
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		long id=rubs[pStructIndex].resolveId(hf,pHandle);
		// Reading binary search: buildRecord receives true, unlike searchBinary.
		boolean bFound=pbStart
			?hf.jniHLitRecherchePremierBin(hf.getHandle(),pHandle,id,pCriterium,pMode)
			:hf.jniHLitRechercheDernierBin(hf.getHandle(),pHandle,id,pCriterium,pMode);
		return buildRecord(pHandle,rubs,true,bFound);
	}
	@Override
	public Object getValue(String key,String pDefVal) throws SessionException,WDExceptionJNI{
		// Returns whatever the engine stores under key, or pDefVal as the engine applies it. No
		// link-error translation here.
		return hf.getValue(key,pDefVal);
	}
	@Override
	public String getSqlBase() throws SessionException,WDExceptionJNI{
		try {
			// Returns the native SQL base information as given.
			return hf.jniSQLBase(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[58],e));
		}
	}
	@Override
	public String getPhysicalName(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Physical name of the table behind pHandle.
			return hf.jniGetNomPhysique(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[101],e));
		}
	}
	@Override
	public String getDateRecord(long pHandle,long rub) throws SessionException,WDExceptionJNI{
		try {
			// Date information for column rub of the current record, as native text.
			return hf.jniHDateEnreg(hf.getHandle(),pHandle,rub);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[30],e));
		}
	}
	@Override
	public String filterIdenticalBin(long pHandle,long rub,byte[] buffer) throws SessionException,WDExceptionJNI{
		try {
			// Equality filter on a binary buffer; filterIdentical takes a list of string values.
			return hf.jniHFiltreIdentiqueBin(hf.getHandle(),pHandle,rub,buffer);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[97],e));
		}
	}
	@Override
	public String filterIdentical(long pHandle,long rub,String[] list) throws SessionException,WDExceptionJNI{
		try {
			// The whole string list is forwarded as one array argument.
			return hf.jniHFiltreIdentique(hf.getHandle(),pHandle,rub,list);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[87],e));
		}
	}
	@Override
	public String getSqlMemoText(String pNomTable,int pNumCol) throws SessionException,WDExceptionJNI{
		try {
			// Reads memo text of column pNumCol from a named query.
			return hf.jniSQLLitMemoTexte(hf.getHandle(),pNomTable,pNumCol);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[98],e));
		}
	}
	@Override
	public boolean deleteRecord(long pHandle,long pNumEnreg,int pMode) throws SessionException,WDExceptionJNI{
		try {
			// Deletes record pNumEnreg under pMode; nothing cached in bindings is changed.
			return hf.jniHSupprime(hf.getHandle(),pHandle,pNumEnreg,pMode);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[63],e));
		}

	}
	@Override
	public boolean deleteDirectory(long pIdTable,String dirName) throws SessionException,WDExceptionJNI{
		try {
			// Directory deletion tied to table pIdTable.
			return hf.jniHSupprimeRepertoire(hf.getHandle(),pIdTable,dirName);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[54],e));
		}
	}
	@Override
	public boolean openFile(long pHandle,String pNomFichier,int pUDV) throws SessionException,WDExceptionJNI{
		try {
			// Opens a file under the given name and option value.
			return hf.jniHOuvre(hf.getHandle(),pHandle,pNomFichier,pUDV);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[11],e));
		}
	}
	@Override
	public boolean createFile(long pHandle,String nomFich,String nomAlias,String nomIndex,int openMode) throws SessionException,WDExceptionJNI{
		try {
			// Same empty-to-null normalization as createIfAbsent before the plain creation call.
			if (nomAlias!=null && nomAlias.equals("")) {
				nomAlias=null;
			}
			if (nomIndex!=null && nomIndex.equals("")) {
				nomIndex=null;
			}
			return hf.jniHCreation(hf.getHandle(),pHandle,nomFich,nomAlias,nomIndex,openMode);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[17],e));
		}
	}
	@Override
	public boolean updateRecord(HFRecord pRecord,long pHandle,int pUDV) throws SessionException,WDExceptionJNI{
		boolean bFound=false;
		if (pRecord!=null) {
			try {
				if (pRecord.getValues()!=null) {
					HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
					storeRecord(pHandle,pRecord,rubs);
					try {
						bFound=hf.jniHModifie(hf.getHandle(),pHandle,pUDV);
					} catch (UnsatisfiedLinkError e) {
						throw new WDExceptionJNI(formatLinkError(strings[45],e));
					}
				}
			} catch (java.lang.UnsatisfiedLinkError ex) {
				throw ex;
			}
		}
		return bFound;
	}
	@Override
	public WDObjet getVariable(int idField) throws SessionException,WDExceptionJNI{
		try {
			// Reads back the native variable slot written by setVariable.
			return hf.jniGetVariableHF(hf.getHandle(),idField);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[117],e));
		}
	}
	@Override
	public HFRecord clearRecord(long pHandle,int pStructIndex) throws SessionException,WDExceptionJNI{
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		// Resolves the column id, clears through jniHRaz, then rebuilds the record with every
		// registered column read, not just the one at pStructIndex.
		long col=rubs[pStructIndex].resolveId(hf,pHandle);
		boolean bFound=hf.jniHRaz(hf.getHandle(),pHandle,col);
		HFColumn[] rubOneList={ rubs[pStructIndex] };
		return buildRecord(pHandle,rubs,true,bFound);
	}
	@Override
	public HFRecord readAt(boolean pbSearchFirst,long pHandle,int pStructIndex,int pUDV) throws SessionException, WDExceptionJNI {
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		// Reads the first or last record along the resolved column, and values are read into the
		// result.
		long id=rubs[pStructIndex].resolveId(hf,pHandle);
		// Lecture du premier ou du dernier
		boolean bFound=pbSearchFirst
			?hf.jniHLitPremier(hf.getHandle(),pHandle,id,pUDV)
			:hf.jniHLitDernier(hf.getHandle(),pHandle,id,pUDV);
		return buildRecord(pHandle,rubs,true,bFound);
	}
	@Override
	public String filterStartsWith(long pHandle,long rub,String[] list) throws SessionException,WDExceptionJNI{
		try {
			// Prefix filter over a list of string criteria for column rub.
			return hf.jniHFiltreCommencePar(hf.getHandle(),pHandle,rub,list);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[84],e));
		}
	}
	@Override
	public String filterStringOnly(long pHandle,String pCondition) throws SessionException,WDExceptionJNI{
		try {
			// Condition-only filter that sends column 0 and null bounds to the string range
			// filter.
			return hf.jniHFiltreStringString(hf.getHandle(),pHandle,0,null,null,pCondition);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[14],e));
		}
	}
	@Override
	public void sqlPosition(String pNomTable,int nLigne) throws SessionException,WDExceptionJNI{
		try {
			// Moves the named query cursor to line nLigne.
			hf.jniSQLPositionne(hf.getHandle(),pNomTable,nLigne);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[82],e));
		}
	}
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.session.HFSession#isSupported()
	 */
	@Override
	public boolean isSupported()  throws SessionException {
		// Constant true: this session type never reports itself unsupported.
		return true;
	}
	/*
	 * (non-Javadoc)
	 * @see
	 * fr.pcsoft.wdjava.database.hf.session.HFSession#changeConnectionAll(long)
	 */
	@Override
	public boolean changeConnectionAll(long pLgCnx) throws SessionException,WDExceptionJNI{
		try {
			// Moves every table to connection pLgCnx in one native call.
			return hf.jniHChangeConnexionTous(hf.getHandle(),pLgCnx);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[32],e));
		}
	}
	@Override
	public boolean isNull(long pHandle,long rub) throws SessionException,WDExceptionJNI{
		try {
			// Native null check for column rub of table pHandle; setNull is the writing side.
			return hf.jniIsNull(hf.getHandle(),pHandle,rub);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[76],e));
		}
	}
	@Override
	public boolean changeKey(long pHandle,long col,int nKeyIndex) throws SessionException,WDExceptionJNI{
		try {
			// Switches the active key of the table to column col, with nKeyIndex forwarded as
			// given.
			return hf.jniHChangeCle(hf.getHandle(),pHandle,col,nKeyIndex);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[10],e));
		}
	}
	@Override
	public boolean passSql(String pPasse) throws SessionException,WDExceptionJNI{
		try {
			// Password applied without a table name (null); passSqlWith supplies one and shares
			// strings[21].
			return hf.jniHPasseSQL(hf.getHandle(),pPasse,null);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[21],e));
		}
	}
	@Override
	public boolean openAnalysisSimple(String nomAnalyse,String motDePasse) throws SessionException,WDExceptionJNI{
		try {
			// Opens an analysis with only name and password, nulling the remaining native
			// arguments.
			return hf.jniHOuvreAnalyse(hf.getHandle(),nomAnalyse,motDePasse,null,null,null);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[91],e));
		}
	}
	@Override
	public int verifyStructure(long pHandle,int pUDV) throws SessionException,WDExceptionJNI{
		try {
			// A handle of -1 selects the check over all files; any other value checks only that
			// table.
			if (pHandle==-1) {
				return hf.jniHVerifieStrutureTous(hf.getHandle(),pUDV);
			}
			return hf.jniHVerifieStruture(hf.getHandle(),pHandle,pUDV);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[6],e));
		}
	}
	@Override
	public long getRubriqueLong(long rub,long nPropriete,int pUDV) throws SessionException,WDExceptionJNI{
		try {
			// Unlike getPropRubriqueString, no table handle is passed, only the column, the
			// property and pUDV.
			return hf.jniGetPropRubriqueLong(hf.getHandle(),rub,nPropriete,pUDV);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[126],e));
		}
	}
	@Override
	public HFRecord readLast(boolean pbFirst,long pHandle,int pStructIndex,int pUDV) throws SessionException, WDExceptionJNI {
		// pbFirst picks the first or last record along the column. buildRecord receives false, so
		// only position and flags come back; readAt is the reading version.
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		// Va récupérer l'id de la rubrique.
		long id=rubs[pStructIndex].resolveId(hf,pHandle);
		// Positionnement sur le premier ou le dernier
		boolean bFound=pbFirst
			?hf.jniHPremier(hf.getHandle(),pHandle,id,pUDV)
			:hf.jniHDernier(hf.getHandle(),pHandle,id,pUDV);
		return buildRecord(pHandle,rubs,false,bFound);
	}
	@Override
	public String getSqlCol(String pNomTable,int pNumCol) throws SessionException,WDExceptionJNI{
		try {
			// Reads column pNumCol of the named query's current row as text.
			return hf.jniSQLCol(hf.getHandle(),pNomTable,pNumCol);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[92],e));
		}
	}
	@Override
	public void disconnectSql() throws SessionException,WDExceptionJNI {
		try {
			// Closes the SQL connection; no table name is involved.
			hf.jniSQLDeconnecte(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[15],e));
		}
	}
	@Override
	public void closeSql(String pNomTable) throws SessionException,WDExceptionJNI{
		try {
			// Closes the named query.
			hf.jniSQLFerme(hf.getHandle(),pNomTable);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[50],e));
		}
	}
	@Override
	public boolean sqlTransaction(int nOperation) throws SessionException,WDExceptionJNI{
		try {
			// Transaction operation nOperation without a named connection.
			return hf.jniSQLTransaction(hf.getHandle(),nOperation);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[125],e));
		}
	}
	@Override
	public boolean openConnection(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Opens the connection handle pHandle; shares strings[88] with openNewConnection.
			return hf.jniHOuvreConnexion(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[88],e));
		}
	}
	@Override
	public boolean cancelSearch(long pHandle,long rub) throws SessionException,WDExceptionJNI{
		try {
			// Cancels the search on column rub of table pHandle.
			return hf.jniHAnnuleRecherche(hf.getHandle(),pHandle, rub);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[104],e));
		}
	}
	@Override
	public boolean setAlias(long pLgCnx,String aliasLabel) throws SessionException,WDExceptionJNI{
		try {
			// Sets alias aliasLabel for connection or table pLgCnx.
			return hf.jniHAlias(hf.getHandle(),pLgCnx,aliasLabel);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[56],e));
		}
	}
	@Override
	public boolean passSqlWith(String pPasse,String pNomTable) throws SessionException,WDExceptionJNI{
		try {
			// Password plus table name; passSql sends null for the table.
			return hf.jniHPasseSQL(hf.getHandle(),pPasse,pNomTable);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[21],e));
		}
	}
	@Override
	public int execSql(String nomTable,String condition) throws SessionException,WDExceptionJNI{
		try {
			// Runs a query named nomTable with the condition text and returns the native int.
			return hf.jniSQLExec(hf.getHandle(),nomTable,condition);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[31],e));
		}
	}
	@Override
	public HFRecord refreshAll(long pHandle) throws SessionException,WDExceptionJNI{
		// Resets every column through jniHRazTous, then rebuilds the record with all values read.
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		boolean bFound=hf.jniHRazTous(hf.getHandle(),pHandle);
		return buildRecord(pHandle,rubs,true,bFound);
	}
	@Override
	public String getSqlError() throws SessionException,WDExceptionJNI{
		try {
			// A null message from native is turned into an empty string, so callers never receive
			// null from this method; getSqlErr does the same.
			String message=hf.jniSQLMesErreur(hf.getHandle());
			if (message==null) {
				message="";
			}
			return message;
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[33],e));
		}
	}
	@Override
	public String getFileString(long pHandle,int pUDV) throws SessionException,WDExceptionJNI{
		try {
			// String-valued file property pUDV for table pHandle.
			return hf.jniGetPropFichierString(hf.getHandle(),pHandle,pUDV);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[16],e));
		}
	}
	@Override
	public String sqlReadColumn(String nomTable,int pUDV) throws SessionException,WDExceptionJNI{
		try {
			// Reads column pUDV of the named query's current row.
			return hf.jniSQLLitCol(hf.getHandle(),nomTable,pUDV);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[37],e));
		}
	}
	@Override
	public void setNull(long pHandle,long rub) throws SessionException,WDExceptionJNI{
		try {
			// Marks column rub as null on the native side; isNull reads the state back.
			hf.jniSetValeurNull(hf.getHandle(),pHandle,rub);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[1],e));
		}
	}
	@Override
	public void sqlPrevious(String pNomTable) throws SessionException,WDExceptionJNI{
		try {
			// Moves the named query to its previous row.
			hf.jniSQLPrecedent(hf.getHandle(),pNomTable);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[73],e));
		}
	}
	@Override
	public boolean releasePosition(int nPosition) throws SessionException,WDExceptionJNI{
		try {
			// Frees a saved position number obtained from savePosition or saveCurrentPosition.
			return hf.jniHLiberePosition(hf.getHandle(),nPosition);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[109],e));
		}
	}
	@Override
	public boolean blockNumRecord(long pHandle,long pNumEnreg,int pMode) throws SessionException,WDExceptionJNI{
		try {
			// Locks record pNumEnreg with pMode; unblockNumRecord releases it.
			return hf.jniHBloqueNumEnr(hf.getHandle(),pHandle, pNumEnreg,pMode);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[80],e));
		}
	}
	@Override
	public boolean passRecord(long pHandle,String pPasse) throws SessionException,WDExceptionJNI{
		try {
			// Applies password pPasse to table pHandle; passAll covers every table.
			return hf.jniHPasse(hf.getHandle(),pHandle,pPasse);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[70],e));
		}
	}
	@Override
	public int getCurrentPosition(long pHandle,long rub,int nEchelle) throws SessionException,WDExceptionJNI{
		try {
			// Position of the current record along column rub, scaled by nEchelle as the native
			// side defines.
			return hf.jniHPositionCourante(hf.getHandle(),pHandle,rub,nEchelle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[13],e));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * fr.pcsoft.wdjava.database.hf.session.HFSession#getRubriqueIdHF(long,java
	 * .lang.String)
	 */
	@Override
	public long getRubriqueIdHF(long pHandle,String nomRubrique) throws SessionException,WDExceptionJNI{
	    try {
	        // Resolves a column name to its native id. Its failures are reported with strings[0].
	        return hf.jniGetIdRubriqueHF(hf.getHandle(),pHandle,nomRubrique);
	    } catch (UnsatisfiedLinkError e) {
	        throw new WDExceptionJNI(formatLinkError(strings[0],e));
	    }
	}
	@Override
	public String getTransactionList(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Returns the native transaction list for table pHandle as one string.
			return hf.jniHTransactionListe(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[23],e));
		}
	}
	@Override
	public void sqlNext(String pNomTable) throws SessionException,WDExceptionJNI{
		try {
			// Moves the named query to its next row.
			hf.jniSQLSuivant(hf.getHandle(),pNomTable);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[42],e));
		}
	}
	@Override
	public boolean blockFile(long pHandle,int pUDV) throws SessionException,WDExceptionJNI{
		try {
			// Locks the whole file with option pUDV; unblockFile releases it.
			return hf.jniHBloqueFichier(hf.getHandle(),pHandle,pUDV);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[8],e));
		}
	}
	@Override
	public boolean needsParse(long pHandle,long pType) throws SessionException,WDExceptionJNI{
		try {
			// Calls isNbEnrNeedParse, not a jni-prefixed method, yet still translates link errors
			// using strings[25].
			return hf.isNbEnrNeedParse(hf.getHandle(),pHandle,pType);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[25],e));
		}
	}
	@Override
	public boolean substituteRep(String rep,String newRep) throws SessionException,WDExceptionJNI{
		try {
			// Substitutes directory rep with newRep natively.
			return hf.jniHSubstRep(hf.getHandle(),rep,newRep);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[53],e));
		}
	}
	@Override
	public byte[] readSqlMemo(String pNomTable,int pUDV) throws SessionException,WDExceptionJNI{
		try {
			// Reads a memo column of the named query as raw bytes.
			return hf.jniSQLLitMemo(hf.getHandle(),pNomTable,pUDV);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[77],e));
		}
	}
	@Override
	public String[] getSqlTitles() throws SessionException,WDExceptionJNI{
		try {
			// Column titles of the current SQL result, returned as the native array.
			return hf.jniSQLTitreCol(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[36],e));
		}
	}
	@Override
	public long getConnectionIdHF(String pNomFich) throws SessionException,WDExceptionJNI{
		try {
			// Native connection id for a file name. getConnectionId instead goes through
			// getFileId, without link-error translation.
			return hf.jniGetIdConnexionHF(hf.getHandle(),pNomFich);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[48],e));
		}
	}
	@Override
	public boolean isPasswordError() throws SessionException,WDExceptionJNI{
		try {
			// Reports whether the last native error was a password error.
			return hf.jniHErreurMotDePasse(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[64],e));
		}
	}
	@Override
	public boolean isFilterActive(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Returns the result of jniHActiveFiltre for pHandle; deactivateFilter calls
			// jniHDesactiveFiltre.
			return hf.jniHActiveFiltre(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[7],e));
		}
	}
	@Override
	public boolean releaseRecordInTransaction(long pHandle,long rub) throws SessionException,WDExceptionJNI{
		try {
			// Frees a record held in a transaction; shares strings[26] with freeTransaction.
			return hf.jniHTransactionLibereEnreg(hf.getHandle(),pHandle,rub);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[26],e));
		}
	}
	@Override
	public boolean writeRecord(long pHandle,long pNumEnreg,int pMode) throws SessionException,WDExceptionJNI{
		try {
			// Writes record number pNumEnreg with pMode through jniHEcrit; no values are staged
			// from Java first.
			return hf.jniHEcrit(hf.getHandle(),pHandle,pNumEnreg,pMode);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[5],e));
		}
	}
	@Override
	public boolean changeRepSql(String pOldDirectory,String pNewDirectory) throws SessionException,WDExceptionJNI{
		try {
			// Directory change for SQL tables from pOldDirectory to pNewDirectory.
			return hf.jniHChangeRepSQL(hf.getHandle(),pOldDirectory,pNewDirectory);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[118],e));
		}
	}
	@Override
	public boolean changeRep(long pHandle,String mDirectory) throws SessionException,WDExceptionJNI{
		try {
			// Directory change for a single table.
			return hf.jniHChangeRep(hf.getHandle(),pHandle, mDirectory);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[18],e));
		}
	}
	@Override
	public HFRecord getState(long pHandle,long pNumEnreg,int pMode) throws SessionException,WDExceptionJNI{
		// Reads record pNumEnreg directly through jniHLit, then rebuilds the result with all
		// values read.
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		boolean bFound=hf.jniHLit(hf.getHandle(),pHandle,pNumEnreg,pMode);
		return buildRecord(pHandle,rubs,true,bFound);
	}
	@Override
	public boolean isSqlOutside() throws SessionException,WDExceptionJNI{
		try {
			// Reports whether the SQL cursor is outside the result rows.
			return hf.jniSQLEnDehors(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[52],e));
		}
	}
	@Override
	public boolean closeConnection(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Closes the connection identified by pHandle.
			return hf.jniHFermeConnexion(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[96],e));
		}
	}
	@Override
	public boolean unblockNumRecord(long pHandle,long pNumEnreg) throws SessionException,WDExceptionJNI{
		try {
			// Releases the lock placed by blockNumRecord on record pNumEnreg.
			return hf.jniHDebloqueNumEnr(hf.getHandle(),pHandle, pNumEnreg);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[41],e));
		}
	}
	@Override
	public boolean cancelTransaction(String pNomTransaction) throws SessionException,WDExceptionJNI{
		try {
			// Cancels the named transaction begun with beginTransaction.
			return hf.jniHTransactionAnnule(hf.getHandle(),pNomTransaction);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[115],e));
		}
	}
	@Override
	public int saveCurrentPosition(long pHandle,long rub) throws SessionException,WDExceptionJNI{
		try {
			// Saves the position along column rub and returns its native number. savePosition
			// passes 0 for the column and shares strings[102].
			return hf.jniHSauvePosition(hf.getHandle(),pHandle, rub);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[102],e));
		}
	}
	@Override
	public long getRecordNumber(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Number of the current record in table pHandle.
			return hf.jniHNumEnr(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[124],e));
		}
	}
	@Override
	public boolean isAliasAll() throws SessionException,WDExceptionJNI{
		try {
			// Returns the native boolean from jniHAliasTous.
			return hf.jniHAliasTous(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[46],e));
		}
	}
	@Override
	public boolean changeRepAll(String pNewDirectory) throws SessionException,WDExceptionJNI{
		try {
			// Moves every table to pNewDirectory.
			return hf.jniHChangeRepTous(hf.getHandle(),pNewDirectory);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[19],e));
		}
	}
	@Override
	public int getSqlState(long pHandle,long pNumEnreg) throws SessionException,WDExceptionJNI{
		try {
			// Native state int of record pNumEnreg.
			return hf.jniHEtat(hf.getHandle(),pHandle,pNumEnreg);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[49],e));
		}
	}
	@Override
	public String getSqlErr() throws SessionException, WDExceptionJNI{
		try {
			// Null from native is returned as an empty string, mirroring getSqlError.
			String message=hf.jniSQLErreur(hf.getHandle());
			if (message==null) {
				message="";
			}
			return message;
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[83],e));
		}
	}
	@Override
	public void sqlInfoGeneral(String configParam) throws SessionException,WDExceptionJNI{
		try {
			// Sends the configuration string to the native general-info call; nothing is returned.
			hf.jniSQLInfoGene(hf.getHandle(),configParam);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[43],e));
		}
	}
	@Override
	public boolean freeTransaction(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Frees the transaction for table pHandle; shares strings[26] with
			// releaseRecordInTransaction.
			return hf.jniHTransactionLibere(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[26],e));
		}
	}
	@Override
	public int getSqlConnection() throws SessionException,WDExceptionJNI{
		try {
			// Current SQL connection number as an int.
			return hf.jniSQLConnexion(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[39],e));
		}
	}
	@Override
	public void sqlLast(String nomTable) throws SessionException,WDExceptionJNI{
		try {
			// Moves the named query to its last row.
			hf.jniSQLDernier(hf.getHandle(),nomTable);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[105],e));
		}
	}
	@Override
	public boolean closeFile(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Closes the file natively but leaves its bindings entry in place; releaseRecords or
			// close remove cached ids.
			return hf.jniHFerme(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[38],e));
		}
	}
	@Override
	public int savePosition(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Same native call as saveCurrentPosition, with column 0.
			return hf.jniHSauvePosition(hf.getHandle(),pHandle,0);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[102],e));
		}
	}
	@Override
	public int sqlAdvance(String pNomTable) throws SessionException,WDExceptionJNI{
		try {
			// Advances the named query and returns the native int.
			return hf.jniSQLAvance(hf.getHandle(),pNomTable);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[114],e));
		}
	}
	@Override
	public boolean isSqlRecovering() throws SessionException,WDExceptionJNI{
		try {
			// Reports whether an SQL fetch is still in progress.
			return hf.jniSQLRecupEnCours(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[34],e));
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public HFSession clone() {
		// Object.clone makes a field-by-field copy, so the copy shares the owner with the original
		// but receives its own bindings map and a duplicated engine. A SessionException or
		// WDExceptionJNI is handed to the error handlers and yields null. If cloning is refused,
		// the error is logged and the original instance itself is returned.
		HFDataSource sessionOut=null;
		try {
			sessionOut=(HFDataSource)super.clone();
			// A fresh map keeps releaseRecords or close on one instance from releasing column ids
			// cached by the other.
			sessionOut.bindings=new HashMap();// Les bindings ne sont pas partagés avec la copie.
			if (hf!=null) {
				// The engine is duplicated only when present; a closed source, whose hf is null,
				// produces a copy with no engine.
				sessionOut.hf=(WDHF)hf.duplicate();
			}
		} catch (SessionException e) {
			WDErreurManager.handleError(e);
			sessionOut=null;
		} catch (WDExceptionJNI e) {
			HFSlot.handleJniError(e,this);
			sessionOut=null;
		} catch (CloneNotSupportedException e) {
			DebugLog.logError(strings[57],e);
			// Returning this means the caller then shares bindings, engine and owner with the
			// instance it tried to copy.
			sessionOut=this;
		}
		return sessionOut;
	}
	@Override
	public boolean deleteAll(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Deletes every record of table pHandle; cached bindings stay as they are.
			return hf.jniHSupprimeTout(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[35],e));
		}
	}
	@Override
	public boolean passAll(String pPasse) throws SessionException,WDExceptionJNI{
		try {
			// Applies password pPasse to all tables in one call.
			return hf.jniHPasseTous(hf.getHandle(),pPasse);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[127],e));
		}
	}
	@Override
	public boolean endTransaction() throws SessionException,WDExceptionJNI{
		try {
			// Ends the current transaction with no name argument.
			return hf.jniHTransactionFin(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[2],e));
		}
	}
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.session.HFSession#deactivateFilter(long)
	 */
	@Override
	public boolean deactivateFilter(long tableHandle) throws SessionException,WDExceptionJNI{
		try {
			// Turns off the filter on tableHandle through jniHDesactiveFiltre.
			return hf.jniHDesactiveFiltre(hf.getHandle(),tableHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[90],e));
		}
	}
	@Override
	public int getSqlInProgress() throws SessionException,WDExceptionJNI{
		try {
			// Native int describing the SQL query in progress.
			return hf.jniSQLEnCours(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[103],e));
		}
	}
	@Override
	public boolean cancelDeclaration(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Cancels the declaration of table pHandle on the native side.
			return hf.jniHAnnuleDeclaration(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[130],e));
		}
	}
	@Override
	public int getVersion(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Its failures are reported with strings[134], the highest index any call site uses.
			return hf.jniHVersion(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[134],e));
		}
	}
	@Override
	public void close() throws SessionException,WDExceptionJNI{
		// A second close finds hf already null and returns at once, so repeated calls are
		// harmless.
		if (hf==null) {
			return;
		}
		// -- Fermeture et libération des handles
		try {
			// First copies every table handle, and every column id other than -1, out of the map
			// into long arrays. The map is then cleared before any native release runs.
			if (bindings.size()>0) {
				ArrayList handleList=new ArrayList(30);
				ArrayList ids=new ArrayList(200);
				Iterator itr=bindings.keySet().iterator();
				while(itr.hasNext()) {
					Long handle=(Long)itr.next();
					handleList.add(handle);
					HFColumn[] cols=(HFColumn[]) bindings.get(handle);
					for(int i=0;i<cols.length;i++) {
						long id=cols[i].getId();
						// Ids of -1 were never loaded, so they are not sent for release.
						if (id!=-1) {
							try {
								ids.add(new Long(id));
							} catch (IllegalArgumentException e) {
								throw e;
							}
						}
					}
				}
				// Converts the collected Long handles to a primitive long[] for the native release
				// call.
				handleList.trimToSize();
				long[] handles=new long[handleList.size()];
				try {
					for(int i=0;i<handleList.size();i++)
						handles[i]=((Long)handleList.get(i)).longValue();
				} catch (IllegalArgumentException e) {
					throw e;
				}
				ids.trimToSize();
				long[] identites=new long[ids.size()];
				try {
					for(int i=0;i<ids.size();i++)
						identites[i]=((Long)ids.get(i)).longValue();
				} catch (IllegalArgumentException e) {
					throw e;
				}
				// Cleared before the native releases, so the cache is already empty even if a
				// release call throws.
				bindings.clear();
				// ** Libération des identifiants des rubriques
				hf.releaseIds(identites);
				// ** Fermeture des handles
				hf.closeHandles(handles);
			}
			// -- Fermeture du moteur HF
			hf.close();
		} catch (IllegalArgumentException e) {
			// Erreur ignorée.
		} finally {
			// Runs on every exit, including a SessionException or WDExceptionJNI from the
			// releases, so the owner is always closed and released and both fields end null.
			owner.close();
			owner.release();
			owner=null;
			// A null hf is the closed marker tested at the top of close; other methods dereference
			// hf without such a check.
			hf=null;
		}
	}
	@Override
	public int getSqlRowCount() throws SessionException,WDExceptionJNI{
		try {
			// Row count of the current SQL result.
			return hf.jniSQLNbLig(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[132],e));
		}
	}
	@Override
	public boolean canGiveCountWhileFilling(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Calls isCanGiveNbEnrWhileFilling; getRecordCountWhileFilling reads the count itself.
			return hf.isCanGiveNbEnrWhileFilling(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[121],e));
		}
	}
	@Override
	public boolean hasDuplicateError() throws SessionException,WDExceptionJNI{
		 try {
			// Reports whether the last native error was a duplicate error.
			return hf.jniHErreurDoublon(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[74],e));
		}
	}
	@Override
	public boolean unblockFile(long pHandle) throws SessionException,WDExceptionJNI{
		 try {
			// Releases the file lock taken by blockFile.
			return hf.jniHDebloqueFichier(hf.getHandle(), pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[119],e));
		}
	}
	@Override
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
	}
	@Override
	public int getSqlColumnCount() throws SessionException,WDExceptionJNI{
		try {
			// Column count of the current SQL result.
			return hf.jniSQLNbCol(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[111],e));
		}
	}
	@Override
	public boolean getNewRecord(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Returns the native boolean from jniGetNouvelEnregistrement for pHandle.
			return hf.jniGetNouvelEnregistrement(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[12],e));
		}
	}
	@Override
	public int getSqlRequest() throws SessionException,WDExceptionJNI{
		try {
			// Native int identifying the current SQL request.
			return hf.jniSQLRequete(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[129],e));
		}
	}
	@Override
	public long getRecordCountWhileFilling(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Calls getNbEnrWhileFilling and translates link errors using strings[55].
			return hf.getNbEnrWhileFilling(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[55],e));
		}
	}
	@Override
	public void releaseRecords(long pHandle) throws SessionException,WDExceptionJNI{
		// Releases one table's cached column ids and then its handle, and does nothing when no
		// binding is registered for pHandle. Unlike close, the engine and the owner stay open.
		HFColumn[] rubs=(HFColumn[]) bindings.get(new Long(pHandle));
		if (rubs!=null) {
			// Collecte des identifiants en cache.
			ArrayList ids=new ArrayList(20);

			for(int i=0;i<rubs.length;i++) {
				HFColumn hfColumn=rubs[i];
				long id=hfColumn.getId();
				// Same -1 filter as close: only ids that were actually loaded are released.
				if (id!=-1) {
					ids.add(new Long(id));
				}
			}
			ids.trimToSize();
			long[] resources=new long[ids.size()];
			for(int i=0;i<ids.size();i++)
				resources[i]=((Long)ids.get(i)).longValue();
			// The map entry goes first, so later record methods for pHandle find no columns even
			// if a native release fails.
			bindings.remove(new Long(pHandle));
			// Libération de toutes les ressources
			hf.releaseIds(resources);

			// The handle is released only after its column ids, the same order close uses.
			hf.releaseHandle(pHandle);
		}
	}
	@Override
	public boolean isBlockingError() throws SessionException,WDExceptionJNI{
		try {
			// Reports whether the last native error was a locking error.
			return hf.jniHErreurBlocage(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[133],e));
		}
	}
	@Override
	public void forceWrite(long pLgCnx) throws SessionException,WDExceptionJNI{
		try {
			// -1 forces writing for all connections; any other value forces only pLgCnx.
			if (pLgCnx==-1) {
				hf.jniHForceEcritureTous(hf.getHandle());
			} else {
				hf.jniHForceEcriture(hf.getHandle(),pLgCnx);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[113],e));
		}
	}
	@Override
	public boolean hasIntegrityError() throws SessionException,WDExceptionJNI{
		try {
			// Reports whether the last native error was an integrity error.
			return hf.jniHErreurIntegrite(hf.getHandle());
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[27],e));
		}
	}
	@Override
	public void releaseConnectionId(long pHandle) throws SessionException,WDExceptionJNI{
		try {
			// Frees the native connection id pHandle; nothing in bindings is touched.
			hf.jniLibererIdConnexion(hf.getHandle(),pHandle);
		} catch (UnsatisfiedLinkError e) {
			throw new WDExceptionJNI(formatLinkError(strings[85],e));
		}
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
	}
}
