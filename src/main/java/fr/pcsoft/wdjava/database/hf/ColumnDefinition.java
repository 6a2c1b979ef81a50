package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.dialect.BaseSqlDialect;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rubrique d'un fichier de données : sa description (type, taille, clé, valeur par défaut)
 * et, comme valeur, celle de l'enregistrement courant de son fichier.
 */
public class ColumnDefinition extends WDObjet implements HFValueRef
{
	private final String name;
	private final int type;
	private final int size;
	/**
	 * Type de clé : 0 aucune, 1 clé unique, 2 clé avec doublons.
	 */
	private final int keyType;
	private Object defaultValue;
	private boolean notNull;
	private boolean excluded;
	private boolean defaultDisabled;
	/**
	 * Rubriques d'une clé composée, par nom.
	 */
	private final Map<String,ColumnDefinition> components=new LinkedHashMap<String,ColumnDefinition>();
	private HFTable table;
	private int index;

	public ColumnDefinition(String name,int type,int size,int keyType)
	{
		this.name=name;
		this.type=type;
		this.size=size;
		this.keyType=keyType;
	}

	void setTable(HFTable table,int index)
	{
		this.table=table;
		this.index=index;
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * Nom de la rubrique, formaté par le dialecte si demandé.
	 */
	public String getName(boolean bFormat,BaseSqlDialect oDialect)
	{
		return (bFormat&&oDialect!=null)?oDialect.prefixName(name):name;
	}

	/**
	 * Nom de la rubrique, délimité par le dialecte si demandé.
	 */
	public String getQualifiedName(boolean bFormat,BaseSqlDialect oDialect)
	{
		return (bFormat&&oDialect!=null)?oDialect.quoteName(name):name;
	}

	public int getType()
	{
		return type;
	}

	public int getSize()
	{
		return size;
	}

	public int getKeyType()
	{
		return keyType;
	}

	public boolean isKey()
	{
		return keyType!=0;
	}

	public boolean isUniqueKey()
	{
		return keyType==1;
	}

	/**
	 * Identifiant automatique (sur 8 ou 4 octets).
	 */
	public boolean isAutoIncrement()
	{
		return type==24||type==38;
	}

	public boolean isCompositeKey()
	{
		return !components.isEmpty();
	}

	public Map<String,ColumnDefinition> getComponents()
	{
		return components;
	}

	public Object getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue)
	{
		this.defaultValue=defaultValue;
	}

	public boolean isNotNull()
	{
		return notNull;
	}

	public boolean isNullable()
	{
		return !notNull;
	}

	public void setNotNull(boolean notNull)
	{
		this.notNull=notNull;
	}

	public boolean isExcluded()
	{
		return excluded;
	}

	public void setExcluded(boolean excluded)
	{
		this.excluded=excluded;
	}

	public boolean isDefaultDisabled()
	{
		return defaultDisabled;
	}

	/**
	 * Condition du filtre posé sur le fichier de la rubrique, null sans filtre.
	 */
	public String getFilter()
	{
		return table!=null?table.getFilter():null;
	}

	/**
	 * Valeur de la rubrique dans l'enregistrement courant de son fichier, <code>null</code> sans enregistrement.
	 */
	@Override
	public WDObjet getValeur()
	{
		Object oValeur=table!=null?table.getValue(index):null;
		if(oValeur==null||oValeur instanceof WDObjet)
		{
			return (WDObjet)oValeur;
		}
		return new WDChaine(oValeur.toString());
	}

}
