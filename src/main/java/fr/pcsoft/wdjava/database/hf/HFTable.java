package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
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
public class HFTable implements HFFile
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
	 * en lisant l'enregistrement trouvé ou en s'y positionnant seulement.
	 * @return <code>true</code> si un enregistrement est trouvé
	 */
	public boolean seek(ColumnDefinition oColonne,WDObjet oValeur,boolean bPremier,boolean bLecture,long nOption)
	{
		try
		{
			String sValeur=oValeur!=null?oValeur.getString():"";
			setRecord(bLecture
				?session.searchString(bPremier,handle,oColonne.getIndex(),sValeur,(int)nOption)
				:session.searchNextString(bPremier,handle,oColonne.getIndex(),sValeur,(int)nOption));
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
		if(oRecord.getValues()!=null)
		{
			values=oRecord.getValues();
		}
	}

	public boolean isFound()
	{
		return found;
	}

	Object getValue(int nIndex)
	{
		return values!=null?values[nIndex]:null;
	}
}
