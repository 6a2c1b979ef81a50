/*
 * Keeps the analysis, the connections, the open SQLite databases, the transaction name and the HF
 * variables in a Base that duplicate() shares with its copy. Browse states, saved positions, and
 * SQL* connections and results belong to each instance. Base is null until initialize() runs, so
 * that call must come before any other. Failures recorded through echec set a code and text and
 * return false, and ok clears them, so the jniHErreur* methods report the last recorded outcome.
 * An item id is the file handle times 1000 plus the item's rank plus 1: rank 2 of handle 3 gets
 * 3003, which rubrique splits back into handle 3003/1000 = 3 and rank 3003%1000 - 1 = 2.
 */
package fr.pcsoft.wdjava.database.hf;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.database.hf.jni.WDExceptionJNI;
import fr.pcsoft.wdjava.database.hf.session.HFBinding;
import fr.pcsoft.wdjava.database.hf.session.SessionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the closed native HF data engine (the "jni*" functions of the runtime's native
 * library, which cannot be had here). It does the engine's work in Java over Android's
 * android.database.sqlite:
 * - the analysis lists the data files: a text file or raw resource, one line per data file,
 *   "File item:type[:u|:k] ...", type = HF type code, u = unique key, k = key with duplicates
 *   (blank lines and lines starting with # are skipped);
 * - one SQLite database file per connection (its source, under the app's database path when it
 *   is not absolute), one table per data file, record number = rowid, an auto-id item (types 24
 *   and 38) is the rowid;
 * - one record buffer per data file, addressed by item ids (file handle * 1000 + item rank);
 * - reads and moves go in the order of the browse key (then rowid; rowid order when no key or on
 *   a query), filters are WHERE clauses, new SQL takes its values as parameters;
 * - searches are generic ("starts with") unless mode bit 1 (IDENTIQUE) asks for an exact match;
 *   binary criteria hold the key in memory form (little-endian numbers, UTF-8 text);
 * - an SQL query run into a data source becomes a temporary table browsed like a data file;
 * - errors: code and text of the last failure (codes ERR_* below).
 * The item list with no file named lists the data files instead.
 * Property codes (file: 0 items, 1 records; item: 0 type, 1 key kind, 2 rank; texts: 0 name,
 * 1 physical name, 2 connection) and states (1 active, 0 none) are this stand-in's own.
 */
public class WDHF {
	private static final int IDENTIQUE=1;
	private static final int ERR_DOUBLON=1, ERR_INTEGRITE=2, ERR_BLOCAGE=3, ERR_CONNEXION=4,
		ERR_FICHIER=5, ERR_ENREGISTREMENT=6, ERR_SQL=7, ERR_ANALYSE=8, ERR_VALEUR=9;

	/** Connexion décrite : source (fichier de base) et base SQLite ouverte. */
	private static class Connexion {
		long id;
		String nom, source;
		SQLiteDatabase db;
	}
	/** Rubrique d'un fichier de données. */
	private static class Rubrique {
		String nom;
		int type, cle, rang;
		Rubrique(String nom,int type,int cle,int rang) {
			this.nom=nom;this.type=type;this.cle=cle;this.rang=rang;
		}
	}
	/** Fichier de données (ou source de données d'une requête). */
	private static class Fichier {
		long handle;
		String nom, table, repertoire;
		List<Rubrique> rubs=new ArrayList<>();
		Connexion cnx;
		boolean requete, temporaire;
		int version;
		Map<Long,String> dates=new HashMap<>();
	}
	/** État partagé entre un moteur et ses copies : analyse, connexions, transactions. */
	private static class Base {
		Map<String,Fichier> fichiers=new LinkedHashMap<>();
		Map<Long,Fichier> handles=new HashMap<>();
		Map<String,Connexion> connexions=new LinkedHashMap<>();
		Connexion defaut;
		Map<String,SQLiteDatabase> bases=new HashMap<>();
		long prochain=1;
		String transaction;
		Map<Integer,WDObjet> variables=new HashMap<>();
	}
	/** Position sauvée. */
	private static class Position {
		long handle, numEnr;
		Object[] buffer;
	}
	/** Requête SQL* : résultat et ligne en cours. */
	private static class RequeteSQL {
		String[] titres;
		List<Object[]> lignes=new ArrayList<>();
		int ligne;
		boolean enDehors;
	}
	/** Contexte de parcours d'un fichier : buffer, enregistrement en cours, filtre, recherche. */
	private static class Etat {
		Object[] buffer;
		long numEnr;
		boolean trouve, enDehors, nouveau=true, ouvert;
		Rubrique cle;
		String filtre;
		Object[] filtreArgs;
		boolean filtreActif;
		Rubrique rechRub;
		Object rechVal;
		boolean rechIdentique;
		int mode;
	}

	private Base base;
	private final Map<Long,Etat> etats=new HashMap<>();
	private final Map<Integer,Position> positions=new HashMap<>();
	private int prochainePosition=1;
	private int erreur;
	private String erreurTexte="";
	private final Map<Integer,Connexion> connexionsSQL=new HashMap<>();
	private int connexionSQL;
	private final Map<String,RequeteSQL> requetesSQL=new HashMap<>();
	private RequeteSQL derniereSQL;
	private int erreurSQL;
	private String erreurSQLTexte="";
	private int modeTous;

	public WDHF() {
	}
	public void initialize() {
		base=new Base();
	}
	public long getHandle() {
		return 1;
	}
	public Object duplicate() throws SessionException,WDExceptionJNI {
		WDHF copie=new WDHF();
		copie.base=base;
		return copie;
	}
	public void close() {
		etats.clear();
		positions.clear();
		for (SQLiteDatabase db : base.bases.values()) {
			db.close();
		}
	}
	public void closeHandles(long[] handles) {
		for (long h : handles) {
			etats.remove(h);
		}
	}
	public void releaseIds(long[] ids) {
		// Les identifiants de rubriques sont calculés : rien à libérer.
	}
	public void releaseHandle(long handle) {
		etats.remove(handle);
	}
	public Object getValue(String key,String def) {
		return def;
	}

	// ---------------------------------------------------------------- erreurs
	private boolean echec(int code,String texte) {
		erreur=code;
		erreurTexte=texte==null?"":texte;
		return false;
	}
	private boolean echec(SQLiteException e) {
		if (e instanceof SQLiteConstraintException) {
			String m=String.valueOf(e.getMessage());
			return echec(m.contains("UNIQUE")?ERR_DOUBLON:ERR_INTEGRITE,m);
		}
		return echec(e instanceof SQLiteDatabaseLockedException?ERR_BLOCAGE:ERR_SQL,e.getMessage());
	}
	private boolean ok() {
		erreur=0;
		erreurTexte="";
		return true;
	}
	public int jniHErreur(long h,int opt) {
		return erreur;
	}
	public String jniHErreurInfo(long h,int info) {
		return erreur==0?"":erreur+" : "+erreurTexte;
	}
	public boolean jniHErreurDoublon(long h) {
		return erreur==ERR_DOUBLON;
	}
	public boolean jniHErreurIntegrite(long h) {
		return erreur==ERR_INTEGRITE;
	}
	public boolean jniHErreurBlocage(long h) {
		return erreur==ERR_BLOCAGE;
	}
	public boolean jniHErreurMotDePasse(long h) {
		// SQLite n'a pas de mot de passe : aucune erreur de ce type.
		return false;
	}
	public boolean jniIsErreurFatale(long h) {
		return erreur==ERR_CONNEXION||erreur==ERR_SQL||erreur==ERR_ANALYSE;
	}

	// ---------------------------------------------------------------- SQLite
	private static String q(String nom) {
		return "\""+nom.replace("\"","\"\"")+"\"";
	}
	private static void lier(SQLiteProgram p,Object[] args) {
		for (int i=0;args!=null&&i<args.length;i++) {
			Object v=args[i];
			if (v==null) p.bindNull(i+1);
			else if (v instanceof byte[]) p.bindBlob(i+1,(byte[]) v);
			else if (v instanceof Double||v instanceof Float) p.bindDouble(i+1,((Number) v).doubleValue());
			else if (v instanceof Number) p.bindLong(i+1,((Number) v).longValue());
			else if (v instanceof Boolean) p.bindLong(i+1,((Boolean) v)?1:0);
			else p.bindString(i+1,v.toString());
		}
	}
	private static Cursor requete(SQLiteDatabase db,String sql,Object... args) {
		return db.rawQueryWithFactory((d,driver,table,query) -> {
			lier(query,args);
			return new SQLiteCursor(driver,table,query);
		},sql,null,null);
	}
	private static long executer(SQLiteDatabase db,String sql,Object... args) {
		SQLiteStatement st=db.compileStatement(sql);
		try {
			lier(st,args);
			return st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}
	private static Object valeur(Cursor c,int i) {
		switch (c.getType(i)) {
			case Cursor.FIELD_TYPE_NULL: return null;
			case Cursor.FIELD_TYPE_INTEGER: return c.getLong(i);
			case Cursor.FIELD_TYPE_FLOAT: return c.getDouble(i);
			case Cursor.FIELD_TYPE_BLOB: return c.getBlob(i);
			default: return c.getString(i);
		}
	}
	private static boolean entier(int type) {
		switch (type) {
			case 3: case 4: case 5: case 9: case 24: case 25: case 26: case 27: case 36: case 37: case 38:
				return true;
			default:
				return false;
		}
	}
	private static boolean reel(int type) {
		return type==6||type==7||type==41;
	}
	private static boolean memo(int type) {
		return type==28||type==29||type==30||type==40;
	}
	private static String typeSQL(int type) {
		return entier(type)?"INTEGER":reel(type)?"REAL":memo(type)?"BLOB":"TEXT";
	}
	/** Valeur ramenée à la forme du buffer pour le type de la rubrique. */
	private static Object normaliser(int type,Object v) {
		if (v==null) return null;
		if (entier(type)) {
			return v instanceof Number?((Number) v).longValue():v instanceof Boolean?(((Boolean) v)?1L:0L):new BigDecimal(v.toString().trim()).longValue();
		}
		if (reel(type)) {
			return v instanceof Number?((Number) v).doubleValue():Double.parseDouble(v.toString().trim());
		}
		if (memo(type)) {
			return v instanceof byte[]?v:v.toString().getBytes(StandardCharsets.UTF_8);
		}
		if (type==17&&v instanceof Number) {
			return new BigDecimal(v.toString()).toPlainString();
		}
		return v instanceof byte[]?new String((byte[]) v,StandardCharsets.UTF_8):v.toString();
	}
	/** Valeur d'une clé donnée sous forme binaire (forme mémoire). */
	private static Object depuisBinaire(Rubrique r,byte[] b) {
		if (b==null) return null;
		ByteBuffer bb=ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		if (entier(r.type)) {
			switch (b.length) {
				case 1: return (long) b[0];
				case 2: return (long) bb.getShort();
				case 4: return (long) bb.getInt();
				case 8: return bb.getLong();
				default: break;
			}
		} else if (reel(r.type)) {
			if (b.length==4) return (double) bb.getFloat();
			if (b.length==8) return bb.getDouble();
		} else if (memo(r.type)) {
			return b;
		}
		return new String(b,StandardCharsets.UTF_8);
	}
	private static Object defaut(int type) {
		return entier(type)?(Object) 0L:reel(type)?(Object) 0.0:memo(type)?(Object) new byte[0]:type==17?"0":"";
	}

	// ---------------------------------------------------------------- analyse
	public boolean jniHOuvreAnalyse(long h,String nom,String motDePasse,String s1,String s2,String s3) {
		try {
			InputStream in;
			File f=new File(nom);
			if (base.defaut==null) {
				base.defaut=connexion(f.getName().replaceFirst("\\.[^.]*$","")+".db");
			}
			if (f.isFile()) {
				in=new FileInputStream(f);
			} else {
				Context ctx=WDAppManager.getContext();
				Resources res=ctx.getResources();
				int id=res.getIdentifier(nom,"raw",ctx.getPackageName());
				if (id==0) {
					return echec(ERR_ANALYSE,nom);
				}
				in=res.openRawResource(id);
			}
			try (BufferedReader r=new BufferedReader(new InputStreamReader(in,StandardCharsets.UTF_8))) {
				for (String ligne=r.readLine();ligne!=null;ligne=r.readLine()) {
					String[] mots=ligne.trim().split("\\s+");
					if (mots[0].length()==0||mots[0].startsWith("#")) {
						continue;
					}
					Fichier fic=fichier(mots[0],true);
					fic.rubs.clear();
					fic.requete=false;
					for (int i=1;i<mots.length;i++) {
						String[] p=mots[i].split(":");
						int cle=p.length>2?(p[2].equals("u")?1:p[2].equals("k")?2:0):0;
						fic.rubs.add(new Rubrique(p[0],Integer.parseInt(p[1]),cle,i-1));
					}
				}
			}
			return ok();
		} catch (Exception e) {
			return echec(ERR_ANALYSE,e.toString());
		}
	}
	private Connexion connexion(String source) {
		Connexion c=new Connexion();
		c.id=base.prochain++;
		c.source=source;
		return c;
	}
	/** Fichier de ce nom (créé vide si demandé). */
	private Fichier fichier(String nom,boolean creer) {
		String cle=nom.toLowerCase(Locale.ROOT);
		Fichier f=base.fichiers.get(cle);
		if (f==null&&creer) {
			f=new Fichier();
			f.nom=nom;
			f.table=nom;
			f.handle=base.prochain++;
			base.fichiers.put(cle,f);
			base.handles.put(f.handle,f);
		}
		return f;
	}
	public long getFileId(String nom) {
		if (nom==null||nom.length()==0) {
			return -1;
		}
		Fichier f=fichier(nom,false);
		if (f==null) {
			// Source de données pas encore remplie (requête) : elle reçoit son handle dès maintenant.
			f=fichier(nom,true);
			f.requete=true;
		}
		return f.handle;
	}
	private Fichier fichier(long handle) {
		Fichier f=base.handles.get(handle);
		if (f==null) {
			echec(ERR_FICHIER,String.valueOf(handle));
		}
		return f;
	}
	private Etat etat(Fichier f) {
		Etat e=etats.get(f.handle);
		if (e==null||e.buffer==null||e.buffer.length!=f.rubs.size()) {
			if (e==null) {
				e=new Etat();
				etats.put(f.handle,e);
			}
			e.buffer=new Object[f.rubs.size()];
			raz(f,e);
		}
		return e;
	}
	private static void raz(Fichier f,Etat e) {
		for (Rubrique r : f.rubs) {
			e.buffer[r.rang]=defaut(r.type);
		}
		e.nouveau=true;
	}
	public HFBinding[] getStructure(long tbl) {
		Fichier f=base.handles.get(tbl);
		if (f==null) {
			return new HFBinding[0];
		}
		HFBinding[] b=new HFBinding[f.rubs.size()];
		for (Rubrique r : f.rubs) {
			b[r.rang]=new HFBinding(r.nom,r.type,r.rang,tbl*1000+r.rang+1);
		}
		return b;
	}
	public long jniGetIdRubriqueHF(long h,long tbl,String nom) {
		Fichier f=base.handles.get(tbl);
		Rubrique r=f==null?null:rubrique(f,nom);
		return r==null?-1:tbl*1000+r.rang+1;
	}
	private static Rubrique rubrique(Fichier f,String nom) {
		for (Rubrique r : f.rubs) {
			if (r.nom.equalsIgnoreCase(nom)) {
				return r;
			}
		}
		return null;
	}
	/** Rubrique désignée par un identifiant (0 : aucune). */
	private Rubrique rubrique(Fichier f,long id) {
		int rang=(int) (id%1000)-1;
		return id/1000==f.handle&&rang>=0&&rang<f.rubs.size()?f.rubs.get(rang):null;
	}
	/** Case du buffer d'un identifiant de rubrique ; IllegalArgumentException s'il est inconnu. */
	private Object[] buffer(long id,int[] rang) {
		Fichier f=base.handles.get(id/1000);
		Rubrique r=f==null?null:rubrique(f,id);
		if (r==null) {
			throw new IllegalArgumentException(String.valueOf(id));
		}
		rang[0]=r.rang;
		return etat(f).buffer;
	}
	private Object lire(long id) {
		int[] rang=new int[1];
		return buffer(id,rang)[rang[0]];
	}
	private void ecrire(long id,Object v) {
		int[] rang=new int[1];
		Object[] b=buffer(id,rang);
		Fichier f=base.handles.get(id/1000);
		b[rang[0]]=normaliser(f.rubs.get(rang[0]).type,v);
	}
	private long lireLong(long id) {
		Object v=lire(id);
		return v instanceof Number?((Number) v).longValue():v==null?0:new BigDecimal(v.toString()).longValue();
	}
	private double lireDouble(long id) {
		Object v=lire(id);
		return v instanceof Number?((Number) v).doubleValue():v==null?0:Double.parseDouble(v.toString());
	}
	public short readShort(long id) { return (short) lireLong(id); }
	public byte readByte(long id) { return (byte) lireLong(id); }
	public int readInt(long id) { return (int) lireLong(id); }
	public long readLong(long id) { return lireLong(id); }
	public float readFloat(long id) { return (float) lireDouble(id); }
	public double readDouble(long id) { return lireDouble(id); }
	public boolean readBoolean(long id) { return lireLong(id)!=0; }
	public String readString(long id) {
		Object v=lire(id);
		if (v==null) {
			Fichier f=base.handles.get(id/1000);
			v=defaut(f.rubs.get((int) (id%1000)-1).type);
		}
		return v instanceof byte[]?new String((byte[]) v,StandardCharsets.UTF_8):v.toString();
	}
	public String readText(long id) { return readString(id); }
	public void writeShort(long id,short v) { ecrire(id,(long) v); }
	public void writeByte(long id,byte v) { ecrire(id,(long) v); }
	public void writeInt(long id,int v) { ecrire(id,(long) v); }
	public void writeLong(long id,long v) { ecrire(id,v); }
	public void writeFloat(long id,float v) { ecrire(id,(double) v); }
	public void writeDouble(long id,double v) { ecrire(id,v); }
	public void writeBoolean(long id,boolean v) { ecrire(id,v?1L:0L); }
	public void writeString(long id,String v) { ecrire(id,v); }
	public void writeText(long id,byte[] v) { ecrire(id,v); }

	public boolean jniIsNull(long h,long tbl,long col) {
		Fichier f=fichier(tbl);
		Rubrique r=f==null?null:rubrique(f,col);
		return r!=null&&etat(f).buffer[r.rang]==null;
	}
	public void jniSetValeurNull(long h,long tbl,long col) {
		Fichier f=fichier(tbl);
		Rubrique r=f==null?null:rubrique(f,col);
		if (r!=null) {
			etat(f).buffer[r.rang]=null;
		}
	}
	public boolean jniHRaz(long h,long tbl,long col) {
		Fichier f=fichier(tbl);
		if (f==null) return false;
		Etat e=etat(f);
		raz(f,e);
		e.numEnr=0;
		return ok();
	}
	public boolean jniHRazTous(long h,long tbl) {
		return jniHRaz(h,tbl,0);
	}
	public boolean jniGetNouvelEnregistrement(long h,long tbl) {
		Fichier f=fichier(tbl);
		return f!=null&&etat(f).nouveau;
	}

	// ---------------------------------------------------------------- connexions
	private static File chemin(String source) {
		File f=new File(source);
		return f.isAbsolute()?f:WDAppManager.getContext().getDatabasePath(source);
	}
	/** Base SQLite d'un chemin, ouverte (et créée) au premier accès. */
	private SQLiteDatabase ouvrir(File p) {
		SQLiteDatabase db=base.bases.get(p.getPath());
		if (db==null||!db.isOpen()) {
			try {
				db=SQLiteDatabase.openDatabase(p.getPath(),null,SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY);
			} catch (SQLiteException e) {
				echec(ERR_CONNEXION,p.getPath()+" : "+e.getMessage());
				return null;
			}
			base.bases.put(p.getPath(),db);
		}
		return db;
	}
	private SQLiteDatabase db(Connexion c) {
		if (c==null) {
			echec(ERR_CONNEXION,"");
			return null;
		}
		return ouvrir(chemin(c.source));
	}
	private SQLiteDatabase db(Fichier f) {
		Connexion c=f.cnx!=null?f.cnx:base.defaut;
		if (c==null||f.repertoire==null) {
			return db(c);
		}
		return ouvrir(new File(f.repertoire,chemin(c.source).getName()));
	}
	public boolean jniHDecritConnexion(long h,String nom,String user,String pwd,String source,String database,String provider,int access,String ext,int options) {
		if (nom==null||nom.length()==0||source==null||source.length()==0) {
			return echec(ERR_CONNEXION,nom);
		}
		Connexion c=base.connexions.get(nom.toLowerCase(Locale.ROOT));
		if (c==null) {
			c=connexion(source);
			c.nom=nom;
			base.connexions.put(nom.toLowerCase(Locale.ROOT),c);
		}
		c.source=source;
		return ok();
	}
	private Connexion connexion(long id) {
		for (Connexion c : base.connexions.values()) {
			if (c.id==id) {
				return c;
			}
		}
		echec(ERR_CONNEXION,String.valueOf(id));
		return null;
	}
	public long jniGetIdConnexionHF(long h,String nom) {
		Connexion c=nom==null?null:base.connexions.get(nom.toLowerCase(Locale.ROOT));
		if (c==null) {
			echec(ERR_CONNEXION,nom);
			return -1;
		}
		return c.id;
	}
	public boolean jniHChangeConnexionTous(long h,long id) {
		Connexion c=connexion(id);
		if (c==null) return false;
		base.defaut=c;
		for (Fichier f : base.fichiers.values()) {
			f.cnx=c;
		}
		return ok();
	}
	public boolean jniHChangeConnexion(long h,long tbl,long id) {
		Connexion c=connexion(id);
		Fichier f=c==null?null:fichier(tbl);
		if (f==null) return false;
		if (f.requete) return echec(ERR_FICHIER,f.nom);
		f.cnx=c;
		etats.remove(tbl);
		return ok();
	}
	public boolean jniHOuvreConnexion(long h,long id) {
		Connexion c=connexion(id);
		return c!=null&&db(c)!=null&&ok();
	}
	public boolean jniHFermeConnexion(long h,long id) {
		Connexion c=connexion(id);
		if (c==null) return false;
		SQLiteDatabase db=base.bases.remove(chemin(c.source).getPath());
		if (db!=null) {
			db.close();
		}
		return ok();
	}
	public void jniLibererIdConnexion(long h,long id) {
		if (jniHFermeConnexion(h,id)) {
			base.connexions.values().removeIf(c -> c.id==id);
		}
	}
	public boolean jniHOuvreNouvelleConnexion(long h,long tbl,String nom,String alias,String index,String pwd,String s,int mode,String readPwd,int readOnly) {
		return jniHOuvre(h,tbl,nom,mode);
	}

	// ---------------------------------------------------------------- fichiers
	private static Rubrique auto(Fichier f) {
		for (Rubrique r : f.rubs) {
			if (!f.requete&&(r.type==24||r.type==38)) {
				return r;
			}
		}
		return null;
	}
	private boolean creer(Fichier f,boolean remplacer) {
		SQLiteDatabase db=db(f);
		if (db==null) return false;
		try {
			if (remplacer) {
				db.execSQL("DROP TABLE IF EXISTS "+q(f.table));
			}
			Rubrique a=auto(f);
			StringBuilder sb=new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(f.table)).append(" (");
			for (Rubrique r : f.rubs) {
				sb.append(r.rang>0?", ":"").append(q(r.nom)).append(' ').append(r==a?"INTEGER PRIMARY KEY AUTOINCREMENT":typeSQL(r.type));
			}
			db.execSQL(sb.append(")").toString());
			for (Rubrique r : f.rubs) {
				if (r.cle!=0&&r!=a) {
					db.execSQL("CREATE "+(r.cle==1?"UNIQUE ":"")+"INDEX IF NOT EXISTS "+q(f.table+"_"+r.nom)+" ON "+q(f.table)+" ("+q(r.nom)+")");
				}
			}
			etat(f).ouvert=true;
			return ok();
		} catch (SQLiteException e) {
			return echec(e);
		}
	}
	private boolean creerTous(long tbl,String nom,boolean remplacer) {
		if (!"*".equals(nom)) {
			Fichier f=fichier(tbl);
			return f!=null&&(f.requete?echec(ERR_FICHIER,f.nom):creer(f,remplacer));
		}
		// "*" : tous les fichiers de l'analyse, la base de la connexion étant créée même sans fichier.
		if (db(base.defaut)==null) return false;
		for (Fichier f : new ArrayList<>(base.fichiers.values())) {
			if (!f.requete&&!creer(f,remplacer)) {
				return false;
			}
		}
		return ok();
	}
	public boolean jniHCreationSiInexistant(long h,long tbl,String nom,String alias,String index,int mode) {
		return creerTous(tbl,nom,false);
	}
	public boolean jniHCreation(long h,long tbl,String nom,String alias,String index,int mode) {
		return creerTous(tbl,nom,true);
	}
	private boolean existe(SQLiteDatabase db,Fichier f) {
		try (Cursor c=requete(db,"SELECT 1 FROM sqlite_master WHERE name=? UNION SELECT 1 FROM sqlite_temp_master WHERE name=?",f.table,f.table)) {
			return c.moveToFirst();
		}
	}
	public boolean jniHOuvre(long h,long tbl,String nom,int mode) {
		Fichier f=fichier(tbl);
		SQLiteDatabase db=f==null?null:db(f);
		if (db==null) return false;
		if (!existe(db,f)) {
			return echec(ERR_FICHIER,f.nom);
		}
		etat(f).ouvert=true;
		return ok();
	}
	public boolean jniHFerme(long h,long tbl) {
		Fichier f=fichier(tbl);
		if (f==null) return false;
		etats.remove(tbl);
		return ok();
	}
	public boolean jniHSupprimeTout(long h,long tbl) {
		return ecriture(tbl,"DELETE FROM ",null);
	}
	public boolean jniHSupprimeFichier(long h,long tbl,String s,int mode) {
		return ecriture(tbl,"DROP TABLE IF EXISTS ",null);
	}
	/** Ordre SQL sur la table d'un fichier ; le fichier change de version. */
	private boolean ecriture(long tbl,String debut,String fin,Object... args) {
		Fichier f=fichier(tbl);
		SQLiteDatabase db=f==null?null:db(f);
		if (db==null) return false;
		try {
			long n=executer(db,debut+q(f.table)+(fin==null?"":fin),args);
			f.version++;
			if (fin==null) {
				etats.remove(tbl);
			}
			return fin==null||n>0?ok():echec(ERR_ENREGISTREMENT,f.nom);
		} catch (SQLiteException e) {
			return echec(e);
		}
	}
	public boolean jniHCopieFichier(long h,long src,String s1,long dst,String s2,int mode,String s3,String s4) {
		Fichier fs=fichier(src), fd=fichier(dst);
		SQLiteDatabase ds=fs==null?null:db(fs), dd=fd==null?null:db(fd);
		if (ds==null||dd==null) return false;
		List<Rubrique> communes=new ArrayList<>();
		StringBuilder cols=new StringBuilder(), marques=new StringBuilder();
		for (Rubrique r : fd.rubs) {
			if (rubrique(fs,r.nom)!=null) {
				communes.add(r);
				cols.append(cols.length()>0?", ":"").append(q(r.nom));
				marques.append(marques.length()>0?", ?":"?");
			}
		}
		try (Cursor c=requete(ds,"SELECT "+cols+" FROM "+q(fs.table))) {
			while (c.moveToNext()) {
				Object[] v=new Object[communes.size()];
				for (int i=0;i<v.length;i++) {
					v[i]=valeur(c,i);
				}
				executer(dd,"INSERT INTO "+q(fd.table)+" ("+cols+") VALUES ("+marques+")",v);
			}
			fd.version++;
			return ok();
		} catch (SQLiteException e) {
			return echec(e);
		}
	}
	public String jniGetNomPhysique(long h,long tbl) {
		Fichier f=fichier(tbl);
		return f==null?"":f.table;
	}
	public long jniGetPropFichierLong(long h,long tbl,int prop) {
		Fichier f=fichier(tbl);
		return f==null?-1:prop==0?f.rubs.size():jniHNbEnr(h,tbl,0);
	}
	public String jniGetPropFichierString(long h,long tbl,int prop) {
		Fichier f=fichier(tbl);
		Connexion c=f==null?null:f.cnx!=null?f.cnx:base.defaut;
		return f==null?"":prop==0?f.nom:prop==1?f.table:c==null||c.nom==null?"":c.nom;
	}
	public long jniGetPropRubriqueLong(long h,long col,long prop,int opt) {
		Fichier f=base.handles.get(col/1000);
		Rubrique r=f==null?null:rubrique(f,col);
		if (r==null) {
			echec(ERR_FICHIER,String.valueOf(col));
			return -1;
		}
		return prop==0?r.type:prop==1?r.cle:r.rang;
	}
	public String jniGetPropRubriqueString(long h,long tbl,long col,int prop) {
		Fichier f=fichier(tbl);
		Rubrique r=f==null?null:rubrique(f,col);
		return r==null?"":prop==0?r.nom:typeSQL(r.type);
	}
	public String jniHListeRubrique(long h,long tbl,String nom,String fmt,int len) {
		Fichier f=base.handles.containsKey(tbl)?base.handles.get(tbl):nom==null?null:fichier(nom,false);
		StringBuilder sb=new StringBuilder();
		if (f!=null) {
			for (Rubrique r : f.rubs) {
				sb.append(sb.length()>0?"\n":"").append(r.nom);
			}
		} else if (nom==null||nom.length()==0) {
			// Aucun fichier désigné : les fichiers de données de l'analyse.
			for (Fichier a : base.fichiers.values()) {
				if (!a.requete) sb.append(sb.length()>0?"\n":"").append(a.nom);
			}
		}
		return sb.toString();
	}
	public int jniHVersion(long h,long tbl) {
		Fichier f=fichier(tbl);
		return f==null?0:f.version;
	}
	public String jniHDateEnreg(long h,long tbl,long col) {
		Fichier f=fichier(tbl);
		String d=f==null?null:f.dates.get(etat(f).numEnr);
		return d==null?"":d;
	}

	// ---------------------------------------------------------------- enregistrements
	private static String colonnes(Fichier f) {
		StringBuilder sb=new StringBuilder("rowid");
		for (Rubrique r : f.rubs) {
			sb.append(", ").append(q(r.nom));
		}
		return sb.toString();
	}
	private static void charger(Fichier f,Etat e,Cursor c) {
		e.numEnr=c.getLong(0);
		for (Rubrique r : f.rubs) {
			e.buffer[r.rang]=normaliser(r.type,valeur(c,r.rang+1));
		}
		e.nouveau=false;
	}
	private void date(Fichier f,long n) {
		f.version++;
		f.dates.put(n,new SimpleDateFormat("yyyyMMddHHmmssSSS",Locale.ROOT).format(new Date()));
	}
	/** Écrit le buffer : insertion (n<0), au numéro n (ecrire : modification s'il existe) ou modification de n. */
	private boolean enregistrer(long tbl,long n,boolean ecrire) {
		Fichier f=fichier(tbl);
		SQLiteDatabase db=f==null?null:db(f);
		if (db==null) return false;
		ecrire=ecrire&&nombre(f,"rowid=?",n)==0;
		Etat e=etat(f);
		Rubrique a=auto(f);
		List<Object> args=new ArrayList<>();
		StringBuilder cols=new StringBuilder(), marques=new StringBuilder();
		for (Rubrique r : f.rubs) {
			Object v=e.buffer[r.rang];
			if (r==a&&(n>0||v==null||((Long) v)==0)) continue;
			cols.append(cols.length()>0?", ":"").append(q(r.nom)).append(n>0&&!ecrire?"=?":"");
			marques.append(marques.length()>0?", ?":"?");
			args.add(v);
		}
		try {
			String sql;
			if (n>0&&!ecrire) {
				sql="UPDATE "+q(f.table)+" SET "+cols+" WHERE rowid=?";
			} else if (n>0) {
				sql="INSERT INTO "+q(f.table)+" (rowid"+(cols.length()>0?", ":"")+cols+") VALUES (?"+(marques.length()>0?", ":"")+marques+")";
				args.add(0,n);
			} else {
				sql="INSERT INTO "+q(f.table)+(cols.length()==0?" DEFAULT VALUES":" ("+cols+") VALUES ("+marques+")");
			}
			if (n>0&&!ecrire) {
				args.add(n);
			}
			SQLiteStatement st=db.compileStatement(sql);
			try {
				lier(st,args.toArray());
				if (n>0&&!ecrire) {
					if (st.executeUpdateDelete()==0) {
						return echec(ERR_ENREGISTREMENT,f.nom+" "+n);
					}
				} else {
					n=st.executeInsert();
				}
			} finally {
				st.close();
			}
		} catch (SQLiteException ex) {
			return echec(ex);
		}
		e.numEnr=n;
		if (a!=null) {
			e.buffer[a.rang]=n;
		}
		e.nouveau=false;
		date(f,n);
		return ok();
	}
	public boolean jniHAjoute(long h,long tbl,int mode) {
		return enregistrer(tbl,-1,false);
	}
	private long courant(long tbl,long n) {
		Fichier f=base.handles.get(tbl);
		return n>0||f==null?n:etat(f).numEnr;
	}
	public boolean jniHModifie(long h,long tbl,int mode) {
		return jniHModifie(h,tbl,0,mode);
	}
	public boolean jniHModifie(long h,long tbl,long n,int mode) {
		n=courant(tbl,n);
		return n>0?enregistrer(tbl,n,false):echec(ERR_ENREGISTREMENT,String.valueOf(n));
	}
	public boolean jniHEcrit(long h,long tbl,long n,int mode) {
		n=courant(tbl,n);
		return enregistrer(tbl,n>0?n:-1,true);
	}
	public boolean jniHSupprime(long h,long tbl,long n,int mode) {
		n=courant(tbl,n);
		return ecriture(tbl,"DELETE FROM "," WHERE rowid=?",n);
	}
	/** Lit l'enregistrement de numéro n dans le buffer. */
	private boolean lireNumero(Fichier f,Etat e,long n) {
		SQLiteDatabase db=db(f);
		if (db==null) return false;
		try (Cursor c=requete(db,"SELECT "+colonnes(f)+" FROM "+q(f.table)+" WHERE rowid=?",n)) {
			e.trouve=c.moveToFirst();
			e.enDehors=!e.trouve;
			if (!e.trouve) {
				return echec(ERR_ENREGISTREMENT,f.nom+" "+n);
			}
			charger(f,e,c);
			return ok();
		} catch (SQLiteException ex) {
			return echec(ex);
		}
	}
	public boolean jniHLit(long h,long tbl,long n,int mode) {
		Fichier f=fichier(tbl);
		return f!=null&&lireNumero(f,etat(f),n);
	}
	private long nombre(Fichier f,String where,Object... args) {
		SQLiteDatabase db=db(f);
		if (db==null) return -1;
		try (Cursor c=requete(db,"SELECT COUNT(*) FROM "+q(f.table)+(where==null?"":" WHERE "+where),args)) {
			c.moveToFirst();
			return c.getLong(0);
		} catch (SQLiteException e) {
			echec(e);
			return -1;
		}
	}
	public long jniHNbEnr(long h,long tbl,int type) {
		Fichier f=fichier(tbl);
		return f==null?-1:nombre(f,null);
	}
	public long jniHNumEnr(long h,long tbl) {
		Fichier f=fichier(tbl);
		return f==null?0:etat(f).numEnr;
	}
	public int jniHEtat(long h,long tbl,long n) {
		Fichier f=fichier(tbl);
		return f!=null&&nombre(f,"rowid=?",courant(tbl,n))>0?1:0;
	}
	public boolean jniGetHTrouve(long h,long tbl) {
		Fichier f=base.handles.get(tbl);
		return f!=null&&etat(f).trouve;
	}
	public boolean jniGetHEnDehors(long h,long tbl) {
		Fichier f=base.handles.get(tbl);
		return f==null||etat(f).enDehors;
	}
	public boolean isNbEnrNeedParse(long h,long tbl,long type) {
		// Le nombre d'enregistrements est donné directement par SQLite.
		return false;
	}
	public boolean isCanGiveNbEnrWhileFilling(long h,long tbl) {
		// Une requête est remplie entièrement à son exécution.
		return true;
	}
	public long getNbEnrWhileFilling(long h,long tbl) {
		return jniHNbEnr(h,tbl,0);
	}

	// ---------------------------------------------------------------- parcours
	/** Rubrique de parcours d'un identifiant (null : ordre des numéros, toujours pour une requête). */
	private Rubrique cle(Fichier f,long col) {
		return f.requete?null:rubrique(f,col);
	}
	private static String ordre(Rubrique k,boolean asc) {
		String d=asc?"":" DESC";
		return k==null?"rowid"+d:q(k.nom)+d+", rowid"+d;
	}
	/** Condition « après (ou avant) l'enregistrement n de clé v » dans l'ordre de parcours. */
	private static String apres(Rubrique k,Object v,long n,boolean asc,List<Object> args) {
		if (k==null) {
			args.add(n);
			return asc?"rowid > ?":"rowid < ?";
		}
		String c=q(k.nom);
		if (v==null) {
			args.add(n);
			return asc?"("+c+" IS NOT NULL OR rowid > ?)":"("+c+" IS NULL AND rowid < ?)";
		}
		args.add(v);
		args.add(v);
		args.add(n);
		return asc?"("+c+" > ? OR ("+c+" = ? AND rowid > ?))":"("+c+" < ? OR "+c+" IS NULL OR ("+c+" = ? AND rowid < ?))";
	}
	/** Condition du filtre actif et d'une condition en plus. */
	private static String where(Etat e,String cond,List<Object> args,List<Object> argsCond) {
		StringBuilder sb=new StringBuilder();
		if (e.filtre!=null&&e.filtreActif) {
			sb.append('(').append(e.filtre).append(')');
			for (Object a : e.filtreArgs) {
				args.add(a);
			}
		}
		if (cond!=null) {
			sb.append(sb.length()>0?" AND ":"").append(cond);
			args.addAll(argsCond);
		}
		return sb.toString();
	}
	/** Se place (et lit si demandé) sur le premier enregistrement qui répond à la condition. */
	private boolean placer(Fichier f,Etat e,String where,List<Object> args,String ordre,boolean lire) {
		SQLiteDatabase db=db(f);
		if (db==null) return false;
		String sql="SELECT "+colonnes(f)+" FROM "+q(f.table)+(where.length()==0?"":" WHERE "+where)+" ORDER BY "+ordre+" LIMIT 1";
		try (Cursor c=requete(db,sql,args.toArray())) {
			e.trouve=c.moveToFirst();
			e.enDehors=!e.trouve;
			if (e.trouve) {
				if (lire) {
					charger(f,e,c);
				} else {
					e.numEnr=c.getLong(0);
				}
			}
			ok();
			return e.trouve;
		} catch (SQLiteException ex) {
			e.trouve=false;
			return echec(ex);
		}
	}
	private boolean extremite(long tbl,long col,boolean premier,boolean lire) {
		Fichier f=fichier(tbl);
		if (f==null) return false;
		Etat e=etat(f);
		e.cle=cle(f,col);
		e.rechRub=null;
		List<Object> args=new ArrayList<>();
		return placer(f,e,where(e,null,args,null),args,ordre(e.cle,premier),lire);
	}
	/** Condition de la recherche en cours (ou à faire) sur la rubrique k. */
	private static String critere(Rubrique k,Object v,boolean identique,List<Object> args) {
		if (identique||v==null||!(v instanceof String||v instanceof byte[])) {
			args.add(v);
			return v==null?q(k.nom)+" IS ?":q(k.nom)+" = ?";
		}
		args.add(v instanceof String?((String) v).length():((byte[]) v).length);
		args.add(v);
		return "substr("+q(k.nom)+", 1, ?) = ?";
	}
	private boolean voisin(long tbl,long col,boolean suivant,boolean lire) {
		Fichier f=fichier(tbl);
		if (f==null) return false;
		Etat e=etat(f);
		if (e.numEnr<=0) {
			Rubrique rech=e.rechRub;
			boolean r=extremite(tbl,col,suivant,lire);
			e.rechRub=rech;
			return r&&correspond(f,e);
		}
		Rubrique k=cle(f,col);
		e.cle=k;
		Object v=valeurCle(f,e,k);
		List<Object> a=new ArrayList<>();
		String cond=apres(k,v,e.numEnr,suivant,a);
		List<Object> args=new ArrayList<>();
		return placer(f,e,where(e,cond,args,a),args,ordre(k,suivant),lire)&&correspond(f,e);
	}
	/** Valeur de la clé k dans l'enregistrement en cours (lu ou non), celle du buffer s'il n'est plus là. */
	private Object valeurCle(Fichier f,Etat e,Rubrique k) {
		Object v=k==null?null:e.buffer[k.rang];
		SQLiteDatabase db=k==null?null:db(f);
		if (db!=null) {
			try (Cursor c=requete(db,"SELECT "+q(k.nom)+" FROM "+q(f.table)+" WHERE rowid=?",e.numEnr)) {
				if (c.moveToFirst()) {
					v=valeur(c,0);
				}
			}
		}
		return v;
	}
	/** Après une recherche, l'enregistrement en cours répond-il encore au critère (HTrouve) ? */
	private boolean correspond(Fichier f,Etat e) {
		if (e.rechRub!=null&&e.trouve) {
			List<Object> a=new ArrayList<>();
			String c=critere(e.rechRub,e.rechVal,e.rechIdentique,a);
			a.add(e.numEnr);
			e.trouve=nombre(f,c+" AND rowid=?",a.toArray())>0;
		}
		return e.trouve;
	}
	public boolean jniHLitPremier(long h,long tbl,long col,int mode) { return extremite(tbl,col,true,true); }
	public boolean jniHLitDernier(long h,long tbl,long col,int mode) { return extremite(tbl,col,false,true); }
	public boolean jniHPremier(long h,long tbl,long col,int mode) { return extremite(tbl,col,true,false); }
	public boolean jniHDernier(long h,long tbl,long col,int mode) { return extremite(tbl,col,false,false); }
	public boolean jniHLitSuivant(long h,long tbl,long col,int mode) { return voisin(tbl,col,true,true); }
	public boolean jniHLitPrecedent(long h,long tbl,long col,int mode) { return voisin(tbl,col,false,true); }
	public boolean jniHSuivant(long h,long tbl,long col,int mode) { return voisin(tbl,col,true,false); }
	public boolean jniHPrecedent(long h,long tbl,long col,int mode) { return voisin(tbl,col,false,false); }
	private boolean deplacer(long tbl,long col,long n,boolean lire) {
		boolean r=true;
		for (long i=0;r&&i<Math.abs(n);i++) {
			r=voisin(tbl,col,n>0,lire);
		}
		return r;
	}
	public boolean jniHAvance(long h,long tbl,long col,long n,int mode) { return deplacer(tbl,col,n,true); }
	public boolean jniHRecule(long h,long tbl,long col,long n,int mode) { return deplacer(tbl,col,-n,true); }
	public long tableVirtualMove(long h,long tbl,long col,long n,int type) {
		return deplacer(tbl,col,n,false)?jniHNumEnr(h,tbl):-1;
	}

	// ---------------------------------------------------------------- recherche
	private boolean rechercher(long tbl,long col,Object crit,boolean binaire,boolean premier,int mode,boolean lire) {
		Fichier f=fichier(tbl);
		if (f==null) return false;
		Rubrique k=rubrique(f,col);
		if (k==null) return echec(ERR_FICHIER,String.valueOf(col));
		Etat e=etat(f);
		try {
			e.rechVal=binaire?depuisBinaire(k,(byte[]) crit):normaliser(k.type,crit);
		} catch (NumberFormatException ex) {
			e.trouve=false;
			return echec(ERR_VALEUR,k.nom+" : "+crit);
		}
		e.cle=k;
		e.rechRub=k;
		e.rechIdentique=(mode&IDENTIQUE)!=0;
		if (memo(k.type)&&!binaire&&e.rechVal!=null) {
			e.rechVal=crit;
		}
		List<Object> a=new ArrayList<>();
		String cond=critere(k,e.rechVal,e.rechIdentique,a);
		List<Object> args=new ArrayList<>();
		return placer(f,e,where(e,cond,args,a),args,ordre(k,premier),lire);
	}
	public boolean jniHLitRecherchePremier(long h,long tbl,long col,String crit,int mode) { return rechercher(tbl,col,crit,false,true,mode,true); }
	public boolean jniHLitRechercheDernier(long h,long tbl,long col,String crit,int mode) { return rechercher(tbl,col,crit,false,false,mode,true); }
	public boolean jniHRecherchePremier(long h,long tbl,long col,String crit,int mode) { return rechercher(tbl,col,crit,false,true,mode,false); }
	public boolean jniHRechercheDernier(long h,long tbl,long col,String crit,int mode) { return rechercher(tbl,col,crit,false,false,mode,false); }
	public boolean jniHLitRecherchePremierBin(long h,long tbl,long col,byte[] crit,int mode) { return rechercher(tbl,col,crit,true,true,mode,true); }
	public boolean jniHLitRechercheDernierBin(long h,long tbl,long col,byte[] crit,int mode) { return rechercher(tbl,col,crit,true,false,mode,true); }
	public boolean jniHRecherchePremierBin(long h,long tbl,long col,byte[] crit,int mode) { return rechercher(tbl,col,crit,true,true,mode,false); }
	public boolean jniHRechercheDernierBin(long h,long tbl,long col,byte[] crit,int mode) { return rechercher(tbl,col,crit,true,false,mode,false); }
	public boolean jniHAnnuleRecherche(long h,long tbl,long col) {
		Fichier f=fichier(tbl);
		if (f==null) return false;
		etat(f).rechRub=null;
		return ok();
	}
	public String jniHConstruitValCle(long h,long tbl,long col,String[] valeurs) {
		StringBuilder sb=new StringBuilder();
		for (String v : valeurs) {
			sb.append(v);
		}
		return sb.toString();
	}
	public boolean jniHChangeCle(long h,long tbl,long col,int n) {
		Fichier f=fichier(tbl);
		Rubrique k=f==null?null:rubrique(f,col);
		if (k==null||k.cle==0) return echec(ERR_FICHIER,String.valueOf(col));
		etat(f).cle=k;
		return ok();
	}

	// ---------------------------------------------------------------- filtres
	/** Pose le filtre : clé entre min et max (bornes nulles ignorées), valeur exacte ou début, et condition donnée. */
	private String filtrer(long tbl,long col,Object min,Object max,boolean binaire,int forme,String condition) {
		Fichier f=fichier(tbl);
		if (f==null) return "";
		Etat e=etat(f);
		Rubrique k=rubrique(f,col);
		List<Object> args=new ArrayList<>();
		StringBuilder sb=new StringBuilder();
		if (k!=null) try {
			if (binaire) {
				min=min instanceof byte[]?depuisBinaire(k,(byte[]) min):min;
				max=max instanceof byte[]?depuisBinaire(k,(byte[]) max):max;
			}
			if (forme!=0) {
				sb.append(critere(k,normaliser(k.type,min),forme==1,args));
			} else {
				if (min!=null) {
					sb.append(q(k.nom)).append(" >= ?");
					args.add(normaliser(k.type,min));
				}
				if (max!=null) {
					sb.append(sb.length()>0?" AND ":"").append(q(k.nom)).append(" <= ?");
					args.add(normaliser(k.type,max));
				}
			}
			e.cle=k;
		} catch (NumberFormatException ex) {
			echec(ERR_VALEUR,k.nom+" : "+min+" "+max);
			return "";
		}
		if (condition!=null&&condition.length()>0) {
			sb.append(sb.length()>0?" AND (":"(").append(condition).append(')');
		}
		e.filtre=sb.length()>0?sb.toString():null;
		e.filtreArgs=args.toArray();
		e.filtreActif=true;
		ok();
		return k==null?"":k.nom;
	}
	private static String joindre(String[] v) {
		return v==null?null:String.join("",v);
	}
	public String jniHFiltreStringString(long h,long tbl,long col,String min,String max,String cond) { return filtrer(tbl,col,min,max,false,0,cond); }
	public String jniHFiltreStringBin(long h,long tbl,long col,String min,byte[] max,String cond) { return filtrer(tbl,col,min,max,true,0,cond); }
	public String jniHFiltreBinString(long h,long tbl,long col,byte[] min,String max,String cond) { return filtrer(tbl,col,min,max,true,0,cond); }
	public String jniHFiltreBinBin(long h,long tbl,long col,byte[] min,byte[] max,String cond) { return filtrer(tbl,col,min,max,true,0,cond); }
	public String jniHFiltreCommencePar(long h,long tbl,long col,String[] v) { return filtrer(tbl,col,joindre(v),null,false,2,null); }
	public String jniHFiltreCommenceParBin(long h,long tbl,long col,byte[] v) { return filtrer(tbl,col,v,null,true,2,null); }
	public String jniHFiltreIdentique(long h,long tbl,long col,String[] v) { return filtrer(tbl,col,joindre(v),null,false,1,null); }
	public String jniHFiltreIdentiqueBin(long h,long tbl,long col,byte[] v) { return filtrer(tbl,col,v,null,true,1,null); }
	public boolean jniHActiveFiltre(long h,long tbl) {
		Fichier f=fichier(tbl);
		if (f==null) return false;
		Etat e=etat(f);
		e.filtreActif=e.filtre!=null;
		return e.filtreActif;
	}
	public boolean jniHDesactiveFiltre(long h,long tbl) {
		Fichier f=fichier(tbl);
		if (f==null) return false;
		etat(f).filtreActif=false;
		return ok();
	}

	// ---------------------------------------------------------------- positions
	public int jniHSauvePosition(long h,long tbl,long col) {
		Fichier f=fichier(tbl);
		if (f==null) return -1;
		Etat e=etat(f);
		Position p=new Position();
		p.handle=tbl;
		p.numEnr=e.numEnr;
		p.buffer=e.buffer.clone();
		positions.put(prochainePosition,p);
		return prochainePosition++;
	}
	public boolean jniHRetourPosition(long h,long tbl,int id,int options) {
		Position p=positions.get(id);
		Fichier f=p==null?null:fichier(p.handle);
		if (f==null) return echec(ERR_ENREGISTREMENT,String.valueOf(id));
		Etat e=etat(f);
		if (p.numEnr>0) {
			return lireNumero(f,e,p.numEnr);
		}
		e.buffer=p.buffer.clone();
		e.numEnr=0;
		return ok();
	}
	public boolean jniHLiberePosition(long h,int id) {
		return positions.remove(id)!=null?ok():echec(ERR_ENREGISTREMENT,String.valueOf(id));
	}
	public int jniHPositionCourante(long h,long tbl,long col,int echelle) {
		Fichier f=fichier(tbl);
		if (f==null) return -1;
		Etat e=etat(f);
		long total=nombre(f,null);
		if (e.numEnr<=0||total<=0) return 0;
		Rubrique k=cle(f,col);
		List<Object> a=new ArrayList<>();
		Object v=valeurCle(f,e,k);
		long avant=nombre(f,apres(k,v,e.numEnr,false,a),a.toArray());
		return (int) ((avant+1)*(echelle>0?echelle:100)/total);
	}

	// ---------------------------------------------------------------- blocages et modes
	// Une base SQLite locale n'a qu'un accès à la fois : les blocages sont toujours obtenus.
	public boolean jniHBloqueFichier(long h,long tbl,int mode) { return fichier(tbl)!=null&&ok(); }
	public boolean jniHDebloqueFichier(long h,long tbl) { return fichier(tbl)!=null&&ok(); }
	public boolean jniHBloqueNumEnr(long h,long tbl,long n,int mode) { return fichier(tbl)!=null&&ok(); }
	public boolean jniHDebloqueNumEnr(long h,long tbl,long n) { return fichier(tbl)!=null&&ok(); }
	public int jniHMode(long h,long tbl,int mode,int adresse) {
		Fichier f=fichier(tbl);
		if (f==null) return -1;
		Etat e=etat(f);
		int ancien=e.mode;
		e.mode=mode;
		return ancien;
	}
	public int jniHModeTous(long h,int mode,int adresse) {
		int ancien=modeTous;
		modeTous=mode;
		for (Etat e : etats.values()) {
			e.mode=mode;
		}
		return ancien;
	}

	// ---------------------------------------------------------------- transactions
	public boolean jniHTransactionDebut(long h,String nom,String description) {
		if (base.transaction!=null) return echec(ERR_SQL,base.transaction);
		if (db(base.defaut)==null) return false;
		for (SQLiteDatabase db : base.bases.values()) {
			db.beginTransaction();
		}
		base.transaction=nom==null?"":nom;
		return ok();
	}
	private boolean finTransaction(boolean valider) {
		if (base.transaction==null) return echec(ERR_SQL,"");
		for (SQLiteDatabase db : base.bases.values()) {
			if (db.inTransaction()) {
				if (valider) {
					db.setTransactionSuccessful();
				}
				db.endTransaction();
			}
		}
		base.transaction=null;
		return ok();
	}
	public boolean jniHTransactionFin(long h) { return finTransaction(true); }
	public boolean jniHTransactionAnnule(long h,String nom) { return finTransaction(false); }
	public String jniHTransactionListe(long h,long tbl) { return base.transaction==null?"":base.transaction; }
	// SQLite annule seul une transaction interrompue : il n'en reste aucune à libérer.
	public boolean jniHTransactionLibere(long h,long tbl) { return ok(); }
	public boolean jniHTransactionLibereEnreg(long h,long tbl,long n) { return fichier(tbl)!=null&&ok(); }
	public boolean jniHGereTransaction(long h,long tbl,boolean gere) { return fichier(tbl)!=null&&ok(); }
	public boolean jniHGereTransactionTous(long h,boolean gere) { return ok(); }

	// ---------------------------------------------------------------- requêtes
	private static boolean selection(String sql) {
		String s=sql.trim().toLowerCase(Locale.ROOT);
		return s.startsWith("select")||s.startsWith("with");
	}
	/** Exécute une requête dans la source de données qh ; un SELECT devient une table temporaire parcourue comme un fichier. */
	private boolean executerRequete(long qh,String sql,Object[] args) {
		Fichier f=fichier(qh);
		SQLiteDatabase db=f==null?null:db(base.defaut);
		if (db==null) return false;
		try {
			if (f.temporaire) {
				db.execSQL("DROP TABLE IF EXISTS temp."+q(f.table));
			}
			etats.remove(qh);
			f.rubs.clear();
			if (!selection(sql)) {
				executer(db,sql,args);
				return ok();
			}
			f.table="q_"+qh;
			f.requete=true;
			f.temporaire=true;
			f.cnx=base.defaut;
			executer(db,"CREATE TEMP TABLE "+q(f.table)+" AS "+sql,args);
			try (Cursor c=requete(db,"PRAGMA temp.table_info("+q(f.table)+")")) {
				while (c.moveToNext()) {
					String t=c.getString(2).toUpperCase(Locale.ROOT);
					f.rubs.add(new Rubrique(c.getString(1),t.startsWith("INT")?25:t.equals("REAL")||t.equals("NUM")?7:2,0,f.rubs.size()));
				}
			}
			f.version++;
			return ok();
		} catch (SQLiteException e) {
			return echec(e);
		}
	}
	public boolean jniHExecuteRequeteSQL(long h,long qh,long col,int mode,String sql) {
		return executerRequete(qh,sql,null);
	}
	public boolean jniHExecuteRequete(long h,long qh,long col,int mode,String[] requete) {
		Object[] args=new Object[requete.length-1];
		System.arraycopy(requete,1,args,0,args.length);
		return executerRequete(qh,requete[0],args);
	}
	public boolean jniHAnnuleDeclaration(long h,long qh) {
		Fichier f=fichier(qh);
		if (f==null) return false;
		SQLiteDatabase db=f.temporaire?db(f):null;
		if (db!=null) {
			db.execSQL("DROP TABLE IF EXISTS temp."+q(f.table));
		}
		etats.remove(qh);
		base.handles.remove(qh);
		base.fichiers.values().remove(f);
		return ok();
	}

	// ---------------------------------------------------------------- SQL*
	private boolean echecSQL(int code,String texte) {
		erreurSQL=code;
		erreurSQLTexte=texte==null?"":texte;
		return false;
	}
	public int jniSQLConnecte(long h,String source,String user,String pwd,String database,String type,String provider,String options) {
		Connexion c=connexion(source);
		SQLiteDatabase db=db(c);
		if (db==null) {
			echecSQL(ERR_CONNEXION,erreurTexte);
			return 0;
		}
		connexionsSQL.put((int) c.id,c);
		connexionSQL=(int) c.id;
		erreurSQL=0;
		erreurSQLTexte="";
		return connexionSQL;
	}
	public void jniSQLDeconnecte(long h) {
		connexionsSQL.remove(connexionSQL);
		connexionSQL=0;
	}
	public int jniSQLConnexion(long h) {
		return connexionSQL;
	}
	private SQLiteDatabase dbSQL() {
		Connexion c=connexionsSQL.get(connexionSQL);
		return c==null?null:db(c);
	}
	public int jniSQLExec(long h,String sql,String nom) {
		SQLiteDatabase db=dbSQL();
		if (db==null) return echecSQL(ERR_CONNEXION,"")?1:0;
		RequeteSQL r=new RequeteSQL();
		try {
			if (selection(sql)) {
				try (Cursor c=db.rawQuery(sql,null)) {
					r.titres=c.getColumnNames();
					while (c.moveToNext()) {
						Object[] l=new Object[c.getColumnCount()];
						for (int i=0;i<l.length;i++) {
							l[i]=valeur(c,i);
						}
						r.lignes.add(l);
					}
				}
			} else {
				db.execSQL(sql);
				r.titres=new String[0];
			}
		} catch (SQLiteException e) {
			return echecSQL(ERR_SQL,e.getMessage())?1:0;
		}
		requetesSQL.put(nom,r);
		derniereSQL=r;
		erreurSQL=0;
		erreurSQLTexte="";
		return 1;
	}
	private RequeteSQL requeteSQL(String nom) {
		RequeteSQL r=requetesSQL.get(nom);
		if (r==null) {
			echecSQL(ERR_SQL,nom);
		} else {
			derniereSQL=r;
		}
		return r;
	}
	private void placerSQL(String nom,int ligne) {
		RequeteSQL r=requeteSQL(nom);
		if (r!=null) {
			r.enDehors=ligne<1||ligne>r.lignes.size();
			r.ligne=r.enDehors?(ligne<1?0:r.lignes.size()+1):ligne;
		}
	}
	public void jniSQLPremier(long h,String nom,int taille) { placerSQL(nom,1); }
	public void jniSQLDernier(long h,String nom) { RequeteSQL r=requeteSQL(nom); if (r!=null) placerSQL(nom,r.lignes.size()); }
	public void jniSQLSuivant(long h,String nom) { RequeteSQL r=requeteSQL(nom); if (r!=null) placerSQL(nom,r.ligne+1); }
	public void jniSQLPrecedent(long h,String nom) { RequeteSQL r=requeteSQL(nom); if (r!=null) placerSQL(nom,r.ligne-1); }
	public void jniSQLPositionne(long h,String nom,int ligne) { placerSQL(nom,ligne); }
	public int jniSQLAvance(long h,String nom) {
		RequeteSQL r=requeteSQL(nom);
		if (r==null) return -1;
		placerSQL(nom,r.ligne+1);
		return r.enDehors?1:0;
	}
	private Object colonneSQL(String nom,int col) {
		RequeteSQL r=requeteSQL(nom);
		if (r==null||r.enDehors||r.ligne<1||col<1||col>r.titres.length) return null;
		return r.lignes.get(r.ligne-1)[col-1];
	}
	public String jniSQLCol(long h,String nom,int col) {
		Object v=colonneSQL(nom,col);
		return v==null?"":v instanceof byte[]?new String((byte[]) v,StandardCharsets.UTF_8):v.toString();
	}
	public String jniSQLLitCol(long h,String nom,int col) { return jniSQLCol(h,nom,col); }
	public String jniSQLLitMemoTexte(long h,String nom,int col) { return jniSQLCol(h,nom,col); }
	public byte[] jniSQLLitMemo(long h,String nom,int col) {
		Object v=colonneSQL(nom,col);
		return v==null?new byte[0]:v instanceof byte[]?(byte[]) v:v.toString().getBytes(StandardCharsets.UTF_8);
	}
	public String jniSQLColonne(long h,String nom,boolean description) {
		RequeteSQL r=requeteSQL(nom);
		return r==null?"":String.join("\n",r.titres);
	}
	private String liste(String sql,int col,Object... args) {
		SQLiteDatabase db=dbSQL();
		if (db==null) return "";
		StringBuilder sb=new StringBuilder();
		try (Cursor c=requete(db,sql,args)) {
			while (c.moveToNext()) {
				sb.append(sb.length()>0?"\n":"").append(c.getString(col));
			}
		} catch (SQLiteException e) {
			echecSQL(ERR_SQL,e.getMessage());
		}
		return sb.toString();
	}
	public String jniSQLColonneTable(long h,int cnx,String table,boolean description) {
		return liste("PRAGMA table_info("+q(table)+")",1);
	}
	public String jniSQLListeTables(long h,boolean vues,boolean systeme) {
		return liste("SELECT name FROM sqlite_master WHERE (type='table' OR (? AND type='view')) AND (? OR name NOT LIKE 'sqlite_%') ORDER BY name",0,vues,systeme);
	}
	public String[] jniSQLTitreCol(long h) { return derniereSQL==null?new String[0]:derniereSQL.titres; }
	public int jniSQLNbCol(long h) { return derniereSQL==null?0:derniereSQL.titres.length; }
	public int jniSQLNbLig(long h) { return derniereSQL==null?0:derniereSQL.lignes.size(); }
	public int jniSQLEnCours(long h) { return derniereSQL==null?0:derniereSQL.ligne; }
	public int jniSQLRequete(long h) { return derniereSQL==null||derniereSQL.titres.length==0?0:1; }
	public boolean jniSQLEnDehors(long h) { return derniereSQL==null||derniereSQL.enDehors; }
	// Le résultat est lu en entier à l'exécution : aucune récupération n'est en cours ensuite.
	public boolean jniSQLRecupEnCours(long h) { return false; }
	public String jniSQLErreur(long h) { return erreurSQL==0?null:String.valueOf(erreurSQL); }
	public String jniSQLMesErreur(long h) { return erreurSQL==0?null:erreurSQLTexte; }
	public void jniSQLFerme(long h,String nom) {
		if (requetesSQL.remove(nom)==derniereSQL) {
			derniereSQL=null;
		}
	}
	public void jniSQLInfoGene(long h,String nom) { requeteSQL(nom); }
	public void jniSQLModifie(long h,String nom,int ligne,String sql) {
		SQLiteDatabase db=dbSQL();
		try {
			if (db!=null) db.execSQL(sql);
		} catch (SQLiteException e) {
			echecSQL(ERR_SQL,e.getMessage());
		}
	}
	/** Transaction SQL* : 0 début, 1 fin (validation), 2 annulation. */
	public boolean jniSQLTransaction(long h,int operation) {
		SQLiteDatabase db=dbSQL();
		if (db==null) return echecSQL(ERR_CONNEXION,"");
		if (operation==0) {
			db.beginTransaction();
		} else if (db.inTransaction()) {
			if (operation==1) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
		} else {
			return echecSQL(ERR_SQL,"");
		}
		return true;
	}
	public boolean jniSQLTransactionSurConnexion(long h,int operation,String connexion) {
		int ancienne=connexionSQL;
		// La connexion par son nom (connexion décrite) ou par son numéro (SQLConnecte) ; sinon aucune.
		Connexion c=base.connexions.get(connexion.trim().toLowerCase(Locale.ROOT));
		if (c!=null) connexionsSQL.putIfAbsent((int) c.id,c);
		connexionSQL=c!=null?(int) c.id:connexion.trim().matches("\\d{1,9}")?Integer.parseInt(connexion.trim()):0;
		try {
			return jniSQLTransaction(h,operation);
		} finally {
			connexionSQL=ancienne;
		}
	}
	public String jniSQLBase(long h) {
		Connexion c=connexionsSQL.get(connexionSQL);
		return c==null?"":c.source;
	}

	// ---------------------------------------------------------------- structure
	private List<String> colonnesTable(Fichier f) {
		List<String> l=new ArrayList<>();
		SQLiteDatabase db=db(f);
		if (db!=null) {
			try (Cursor c=requete(db,"PRAGMA table_info("+q(f.table)+")")) {
				while (c.moveToNext()) {
					l.add(c.getString(1).toLowerCase(Locale.ROOT));
				}
			}
		}
		return l;
	}
	/** 0 : la table a toutes les rubriques de l'analyse ; 1 : il en manque ; -1 : erreur. */
	public int jniHVerifieStruture(long h,long tbl,int options) {
		Fichier f=fichier(tbl);
		if (f==null) return -1;
		List<String> cols=colonnesTable(f);
		for (Rubrique r : f.rubs) {
			if (!cols.contains(r.nom.toLowerCase(Locale.ROOT))) {
				return 1;
			}
		}
		return 0;
	}
	public int jniHVerifieStrutureTous(long h,int options) {
		int r=0;
		for (Fichier f : base.fichiers.values()) {
			if (!f.requete) {
				r=Math.max(r,jniHVerifieStruture(h,f.handle,options));
			}
		}
		return r;
	}
	/** Ajoute à la table les rubriques de l'analyse qui lui manquent, puis ses index. */
	public boolean jniHModifieStructure(long h,long tbl,int options,String passe,String passeIndex) {
		Fichier f=fichier(tbl);
		SQLiteDatabase db=f==null?null:db(f);
		if (db==null) return false;
		try {
			List<String> cols=colonnesTable(f);
			for (Rubrique r : f.rubs) {
				if (!cols.contains(r.nom.toLowerCase(Locale.ROOT))) {
					db.execSQL("ALTER TABLE "+q(f.table)+" ADD COLUMN "+q(r.nom)+" "+typeSQL(r.type));
				}
			}
		} catch (SQLiteException e) {
			return echec(e);
		}
		return creer(f,false);
	}
	public boolean jniHModifieStructureTous(long h,int options,String passe,String passeIndex) {
		for (Fichier f : base.fichiers.values()) {
			if (!f.requete&&!jniHModifieStructure(h,f.handle,options,passe,passeIndex)) {
				return false;
			}
		}
		return ok();
	}
	/** 0 : index sains (contrôle d'intégrité de SQLite) ; 1 : index abîmés ; -1 : erreur. */
	public int jniHVerifieIndex(long h,long tbl,long index,WDHF_Jauge jauge) {
		Fichier f=fichier(tbl);
		SQLiteDatabase db=f==null?null:db(f);
		if (db==null) return -1;
		try (Cursor c=requete(db,"PRAGMA integrity_check")) {
			return c.moveToFirst()&&"ok".equals(c.getString(0))?0:1;
		}
	}
	public boolean jniHReindexe(long h,long tbl,int col,WDHF_Jauge jauge,int index) {
		Fichier f=fichier(tbl);
		SQLiteDatabase db=f==null?null:db(f);
		if (db==null) return false;
		try {
			db.execSQL("REINDEX "+q(f.table));
			return ok();
		} catch (SQLiteException e) {
			return echec(e);
		}
	}
	// La réindexation est faite pendant l'appel : aucune n'est en cours ensuite.
	public int jniHReindexationEnCours(long h,long tbl,WDHF_Jauge jauge) { return 0; }

	// ---------------------------------------------------------------- alias et déclarations externes
	/** Alias : un autre nom (et handle) sur la même table. */
	public boolean jniHAlias(long h,long tbl,String alias) {
		Fichier f=fichier(tbl);
		if (f==null||alias==null||alias.length()==0) return echec(ERR_FICHIER,alias);
		Fichier a=fichier(alias,true);
		a.table=f.table;
		a.cnx=f.cnx;
		a.rubs=f.rubs;
		a.requete=f.requete;
		return ok();
	}
	/** Annule tous les alias. */
	public boolean jniHAliasTous(long h) {
		for (Fichier f : new ArrayList<>(base.fichiers.values())) {
			if (!f.nom.equals(f.table)&&!f.temporaire) {
				jniHAnnuleAlias(h,f.nom);
			}
		}
		return ok();
	}
	public boolean jniHAnnuleAlias(long h,String alias) {
		Fichier a=alias==null?null:base.fichiers.get(alias.toLowerCase(Locale.ROOT));
		if (a==null||a.nom.equals(a.table)) return echec(ERR_FICHIER,alias);
		base.fichiers.remove(alias.toLowerCase(Locale.ROOT));
		base.handles.remove(a.handle);
		etats.remove(a.handle);
		return ok();
	}
	/** Change le nom physique (la table) du fichier. */
	public boolean jniHChangeNom(long h,long tbl,String nom) {
		Fichier f=fichier(tbl);
		if (f==null||nom==null||nom.length()==0) return echec(ERR_FICHIER,nom);
		f.table=nom;
		etats.remove(tbl);
		return ok();
	}
	/** Déclare une table de la base qui n'est pas dans l'analyse ; rend sa description (ligne d'analyse). */
	private byte[] declarer(String table,String alias) {
		String nom=alias!=null&&alias.length()>0?alias:table;
		Fichier f=fichier(nom,true);
		f.table=table;
		f.requete=false;
		f.rubs.clear();
		SQLiteDatabase db=db(f);
		StringBuilder sb=new StringBuilder(nom);
		if (db!=null) {
			try (Cursor c=requete(db,"PRAGMA table_info("+q(table)+")")) {
				while (c.moveToNext()) {
					String t=c.getString(2).toUpperCase(Locale.ROOT);
					Rubrique r=new Rubrique(c.getString(1),t.startsWith("INT")?(c.getInt(5)>0?24:25):t.equals("REAL")?7:t.equals("BLOB")?28:2,0,f.rubs.size());
					f.rubs.add(r);
					sb.append(' ').append(r.nom).append(':').append(r.type);
				}
			}
		}
		if (f.rubs.isEmpty()) {
			echec(ERR_FICHIER,table);
			return null;
		}
		ok();
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
	public byte[] jniHDeclareExterneCS(long h,String nom,String alias,long cle) { return declarer(nom,alias); }
	public byte[] jniHDeclareExterneClassic(long h,String nom,String alias,String colonne) { return declarer(nom,alias); }

	// ---------------------------------------------------------------- répertoires, écritures, mots de passe
	public boolean jniHChangeRep(long h,long tbl,String rep) {
		Fichier f=fichier(tbl);
		if (f==null) return false;
		f.repertoire=rep==null||rep.length()==0?null:rep;
		etats.remove(tbl);
		return ok();
	}
	public boolean jniHChangeRepTous(long h,String rep) {
		for (Fichier f : base.fichiers.values()) {
			jniHChangeRep(h,f.handle,rep);
		}
		return ok();
	}
	/** Remplace l'ancien répertoire par le nouveau dans les répertoires des fichiers. */
	public boolean jniHSubstRep(long h,String ancien,String nouveau) {
		for (Fichier f : base.fichiers.values()) {
			String rep=f.repertoire==null?chemin("x").getParent():f.repertoire;
			if (ancien!=null&&rep.startsWith(ancien)) {
				f.repertoire=nouveau+rep.substring(ancien.length());
			}
		}
		return ok();
	}
	public boolean jniHChangeRepSQL(long h,String ancien,String nouveau) { return jniHSubstRep(h,ancien,nouveau); }
	public boolean jniHSupprimeRepertoire(long h,long tbl,String rep) {
		File d=new File(rep);
		return d.isDirectory()&&d.delete()?ok():echec(ERR_FICHIER,rep);
	}
	public void jniHForceEcriture(long h,long tbl) {
		Fichier f=fichier(tbl);
		SQLiteDatabase db=f==null?null:db(f);
		if (db!=null) {
			requete(db,"PRAGMA wal_checkpoint").close();
		}
	}
	public void jniHForceEcritureTous(long h) {
		for (SQLiteDatabase db : base.bases.values()) {
			requete(db,"PRAGMA wal_checkpoint").close();
		}
	}
	// SQLite ne chiffre pas : le mot de passe est accepté sans effet.
	public boolean jniHPasse(long h,long tbl,String passe) { return fichier(tbl)!=null&&ok(); }
	public boolean jniHPasseTous(long h,String passe) { return ok(); }
	public boolean jniHPasseSQL(long h,String passe,String table) { return ok(); }

	// ---------------------------------------------------------------- variables
	public WDObjet jniGetVariableHF(long h,int id) { return base.variables.get(id); }
	public void jniSetVariableHF(long h,int id,WDObjet v) { base.variables.put(id,v); }
}
