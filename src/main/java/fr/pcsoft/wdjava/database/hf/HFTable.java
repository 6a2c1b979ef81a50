package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.database.SourceDonnees;
import fr.pcsoft.wdjava.database.hf.dialect.BaseSqlDialect;
import fr.pcsoft.wdjava.database.hf.jni.WDExceptionJNI;
import fr.pcsoft.wdjava.database.hf.session.HFColumn;
import fr.pcsoft.wdjava.database.hf.session.HFRecord;
import fr.pcsoft.wdjava.database.hf.session.HFSession;
import fr.pcsoft.wdjava.database.hf.session.SessionException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fichier de données : ses rubriques, son dialecte SQL et, par la session HF, son enregistrement courant.
 */
public class HFTable implements HFFile,SourceDonnees
{
	/**
	 * Fichier de chaque position sauvée, pour y revenir.
	 */
	private static final Map<Integer,HFTable> positions=new HashMap<Integer,HFTable>();
	private final String name;
	private final BaseSqlDialect dialect;
	/**
	 * Rubriques par nom (en minuscules), dans l'ordre de description.
	 */
	private final Map<String,ColumnDefinition> columns=new LinkedHashMap<String,ColumnDefinition>();
	private HFSession session;
	private long handle=-1L;
	private Object[] values;
	private boolean found;
	private boolean outside=true;
	/**
	 * Rubrique de parcours courante et condition du filtre posé (null : aucun).
	 */
	private ColumnDefinition currentColumn;
	private String filter;

	public HFTable(String name,BaseSqlDialect dialect)
	{
		this.name=name;
		this.dialect=dialect;
	}

	public void addColumn(ColumnDefinition oColonne)
	{
		oColonne.setTable(this,columns.size());
		columns.put(oColonne.getName(false,null).toLowerCase(),oColonne);
	}

	/**
	 * Lie les rubriques du fichier à la session HF de l'application.
	 */
	public void open() throws SessionException,WDExceptionJNI
	{
		HFSession session=WDHF_Contexte.getInstance().getSession();
		HFColumn[] aColonnes=new HFColumn[columns.size()];
		for(ColumnDefinition oColonne:columns.values())
		{
			aColonnes[oColonne.getIndex()]=new HFColumn(oColonne.getName(false,null),oColonne.getType(),oColonne.getIndex());
		}
		this.handle=session.registerBindings(name,aColonnes);
		this.session=session;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public String getName(boolean bFormat,BaseSqlDialect oDialect)
	{
		return (bFormat&&oDialect!=null)?oDialect.prefixName(name):name;
	}

	public String getQualifiedName(boolean bFormat,BaseSqlDialect oDialect)
	{
		return (bFormat&&oDialect!=null)?oDialect.quoteName(name):name;
	}

	public Map<String,ColumnDefinition> getColumns()
	{
		return columns;
	}

	public boolean hasAutoIncrementColumn()
	{
		for(ColumnDefinition oColonne:columns.values())
		{
			if(oColonne.isAutoIncrement())
			{
				return true;
			}
		}
		return false;
	}

	public BaseSqlDialect getDialect()
	{
		return dialect;
	}

	public HFValueRef getField(String sNom)
	{
		return sNom!=null?columns.get(sNom.toLowerCase()):null;
	}

	/**
	 * Sauve la position du fichier sur la rubrique donnée.
	 * @return l'identifiant de la position, négatif en cas d'échec
	 */
	public int savePosition(ColumnDefinition oColonne)
	{
		try
		{
			int nPosition=session.saveCurrentPosition(handle,session.getRecordId(handle,oColonne.getIndex(),false));
			if(nPosition>=0)
			{
				positions.put(Integer.valueOf(nPosition),this);
			}
			return nPosition;
		}
		catch(SessionException|WDExceptionJNI e)
		{
			WDErreurManager.handleError(e);
			return -1;
		}
	}

	/**
	 * Revient à une position sauvée par {@link #savePosition} et relit l'enregistrement.
	 */
	public static void restorePosition(int nPosition,int nOption)
	{
		HFTable oTable=positions.remove(Integer.valueOf(nPosition));
		if(oTable!=null)
		{
			try
			{
				oTable.setRecord(oTable.session.returnToPosition(oTable.handle,nPosition,nOption));
			}
			catch(SessionException|WDExceptionJNI e)
			{
				WDErreurManager.handleError(e);
			}
		}
	}

	/**
	 * Recherche à l'identique de la valeur sur la rubrique (premier ou dernier enregistrement),
	 * en lisant l'enregistrement trouvé ou en s'y positionnant seulement (option 1 : à l'identique, toujours ajoutée).
	 * @return <code>true</code> si un enregistrement est trouvé
	 */
	public boolean seek(ColumnDefinition oColonne,WDObjet oValeur,boolean bPremier,boolean bLecture,long nOption)
	{
		try
		{
			String sValeur=oValeur!=null?oValeur.getString():"";
			setRecord(bLecture
				?session.searchString(bPremier,handle,oColonne.getIndex(),sValeur,(int)nOption|1)
				:session.searchNextString(bPremier,handle,oColonne.getIndex(),sValeur,(int)nOption|1));
		}
		catch(SessionException|WDExceptionJNI e)
		{
			found=false;
			WDErreurManager.handleError(e);
		}
		return found;
	}

	private void setRecord(HFRecord oRecord)
	{
		found=oRecord.isFound();
		outside=oRecord.isOutside();
		if(oRecord.getValues()!=null)
		{
			values=oRecord.getValues();
		}
	}

	public boolean isFound()
	{
		return found;
	}

	/**
	 * Préfixe des liaisons sur les rubriques du fichier (nom du fichier normalisé).
	 */
	public String getNamePrefix()
	{
		return StringUtils.normalize(name.toLowerCase());
	}

	/**
	 * Premier (ou dernier) enregistrement dans l'ordre de la rubrique, lu ou seulement positionné.
	 */
	public boolean seek(ColumnDefinition oCle,boolean bPremier,boolean bLecture,long nOption)
	{
		try
		{
			setRecord(bLecture
				?session.readAt(bPremier,handle,oCle.getIndex(),(int)nOption)
				:session.readLast(bPremier,handle,oCle.getIndex(),(int)nOption));
		}
		catch(SessionException|WDExceptionJNI e)
		{
			found=false;
			WDErreurManager.handleError(e);
		}
		return found;
	}

	/**
	 * Avance (ou recule) de nPas enregistrements dans l'ordre de la rubrique et lit l'enregistrement atteint.
	 */
	public boolean move(ColumnDefinition oCle,boolean bSuivant,boolean bLecture,long nPas,long nOption)
	{
		try
		{
			setRecord(session.navigateTo(bSuivant,handle,oCle.getIndex(),nPas,(int)nOption));
		}
		catch(SessionException|WDExceptionJNI e)
		{
			found=false;
			WDErreurManager.handleError(e);
		}
		return found;
	}

	public boolean moveBy(ColumnDefinition oCle,boolean bSuivant,boolean bLecture,int nPas,long nOption)
	{
		return move(oCle,bSuivant,bLecture,nPas,nOption);
	}

	/**
	 * Lit l'enregistrement de numéro donné.
	 * @return <code>true</code> s'il existe
	 */
	public boolean readRecord(int nEnreg,int nMode)
	{
		try
		{
			setRecord(session.getState(handle,nEnreg,nMode));
		}
		catch(SessionException|WDExceptionJNI e)
		{
			found=false;
			WDErreurManager.handleError(e);
		}
		return found;
	}

	public void setRecordState(int nEnreg,int nMode)
	{
		readRecord(nEnreg,nMode);
	}

	/**
	 * Numéro de l'enregistrement courant.
	 */
	public int getRecordNumber(ColumnDefinition oCle)
	{
		try
		{
			return (int)session.getRecordNumber(handle);
		}
		catch(SessionException|WDExceptionJNI e)
		{
			WDErreurManager.handleError(e);
			return -1;
		}
	}

	/**
	 * Le dernier parcours est sorti du fichier (ou du filtre).
	 */
	public boolean isOutOfRange()
	{
		return outside;
	}

	public boolean isRecordFound()
	{
		return found;
	}

	public ColumnDefinition getCurrentColumn()
	{
		return currentColumn;
	}

	public void setColumnDefinition(ColumnDefinition oColonne)
	{
		currentColumn=oColonne;
	}

	/**
	 * Supprime l'enregistrement de numéro donné (0 : l'enregistrement courant).
	 */
	public boolean deleteRecord(int nEnreg,int nOption)
	{
		try
		{
			return session.deleteRecord(handle,nEnreg,nOption);
		}
		catch(SessionException|WDExceptionJNI e)
		{
			WDErreurManager.handleError(e);
			return false;
		}
	}

	public boolean isRequete()
	{
		return false;
	}

	/**
	 * Rubrique de parcours par défaut : la première clé, sinon la première rubrique.
	 */
	public ColumnDefinition getDefaultCursor()
	{
		ColumnDefinition oPremiere=null;
		for(ColumnDefinition oColonne:columns.values())
		{
			if(oColonne.isKey())
			{
				return oColonne;
			}
			if(oPremiere==null)
			{
				oPremiere=oColonne;
			}
		}
		return oPremiere;
	}

	/**
	 * Pose (ou enlève, condition vide) un filtre sur le fichier.
	 */
	public void setFilter(String sCondition)
	{
		try
		{
			if(sCondition==null||sCondition.length()==0)
			{
				session.deactivateFilter(handle);
				filter=null;
			}
			else
			{
				session.filterStringOnly(handle,sCondition);
				filter=sCondition;
			}
		}
		catch(SessionException|WDExceptionJNI e)
		{
			WDErreurManager.handleError(e);
		}
	}

	public String getFilter()
	{
		return filter;
	}

	/**
	 * Nombre d'enregistrements du fichier ; avec un filtre, ceux qui y répondent (comptés en parcourant
	 * le fichier, dont la position est ensuite restaurée).
	 */
	public int getRecordCount()
	{
		try
		{
			if(filter==null)
			{
				return (int)session.countRecords(handle,0);
			}
		}
		catch(SessionException|WDExceptionJNI e)
		{
			WDErreurManager.handleError(e);
			return 0;
		}
		ColumnDefinition oCle=getDefaultCursor();
		int nPosition=savePosition(oCle);
		int n=0;
		for(boolean b=seek(oCle,true,true,0L);b&&!outside;b=move(oCle,true,true,1L,0L))
		{
			n++;
		}
		restorePosition(nPosition,0);
		return n;
	}

	Object getValue(int nIndex)
	{
		return values!=null?values[nIndex]:null;
	}
}
