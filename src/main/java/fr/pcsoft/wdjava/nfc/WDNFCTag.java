/*
 * Wraps NdefTagData for the scripting runtime and exposes the tag's type, maximum size, read-only
 * flag, data and identifier as properties. getProp and setProp dispatch on the property, and the
 * read-only flag is the only one that can be written. The data property is an NfcDataList created
 * lazily and cached in dataList. Cloning, or assigning from another wrapper, builds a new
 * NdefTagData. The object cannot be read as a plain value, and release frees both the tag data and
 * the data list.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PropertyObject;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier;

public class WDNFCTag extends PropertyObject
{
	/**
	 * Codes returned by getType. TYPE_NONE also covers null tag data and a tag type that matches
	 * none of the known names.
	 */
	private static final int	TYPE_NONE	= 0;
	private static final int	TYPE_TEXT	= 1;
	private static final int	TYPE_URI	= 2;
	private static final int	TYPE_MEDIA	= 3;
	private static final int	TYPE_EMPTY	= 4;
	private static final int	TYPE_UNKNOWN	= 5;

	public static final EWDPropriete[] PROPERTIES = new EWDPropriete[] {
			EWDPropriete.PROP_TYPE,
			EWDPropriete.PROP_TAILLEMAX,
			EWDPropriete.PROP_LECTURESEULE,
			EWDPropriete.PROP_DONNEE,
			EWDPropriete.PROP_IDENTIFIANT,
	};
	/**
	 * Created on the first read of the data property and kept until release, or reset to null in a
	 * clone.
	 */
	private NfcDataList dataList = null;

	NdefTagData	tagData		= null;

	public WDNFCTag()
	{
		this(null);
	}

	public WDNFCTag(NdefTagData value)
	{
		// A null argument gets a fresh empty NdefTagData, so a new wrapper starts with tag data.
		// Only release, or an assignment from a wrapper whose data is null, sets it back to null.
		tagData = (value==null?new NdefTagData():value);
	}

	public final void setLectureSeule(boolean b)
	{
		if (tagData != null)
		{
			tagData.setReadOnly(b);
		}
	}
	public final boolean isLectureSeule()
	{
		return (tagData != null ? tagData.isReadOnly() : false);
	}

	/**
	 * Returns 0 when there is no tag data.
	 */
	private final int getTaille()
	{
		return (tagData != null ? tagData.getMaxSize() : 0);
	}
	public final NdefTagData getTagData()
	{
		return (tagData);
	}

	@Override
	public WDObjet getClone()
	{
		// tagData is replaced by a copy and dataList is cleared, so the clone builds its own data
		// list over its own tag data on first access.
		WDNFCTag nfcClone = (WDNFCTag)super.getClone();
		// ca doit etre un vrai clone
		nfcClone.tagData = new NdefTagData(tagData);
		nfcClone.dataList = null;
		return (nfcClone);
	}

	@Override
	protected int getTypeVariant()
	{
		return 2022;
	}

	@Override
	public String getNomType()
	{
		return (MessageResources.getMessageText(strings[7]));
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		WDObjet rc = null;
		switch(propriete)
		{
			case PROP_TYPE:
				rc = getType();
				break;
			case PROP_TAILLEMAX:
				rc = new WDEntier(getTaille());
				break;
			case PROP_DONNEE:
				rc = getDonneeObjet();
				break;
			case PROP_IDENTIFIANT:
				rc = Allocator.newBuffer(getIdentifiantBytes());
				break;
			case PROP_LECTURESEULE:
				rc = new WDBooleen(isLectureSeule());
				break;
			default:
				rc = super.getProp(propriete);
				break;
		}
		return (rc);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch(propriete)
		{
			case PROP_TYPE:
			// Type, maximum size, data and identifier are read-only. Writing any of them reports
			// an error naming the property and leaves the tag unchanged.
			case PROP_TAILLEMAX:
			case PROP_DONNEE:
			case PROP_IDENTIFIANT:
				WDErreurManager
						.reportError(MessageResources.getMessage(strings[0], propriete.getNom()));
				break;
			case PROP_LECTURESEULE:
				// The value is converted with getBoolean before the flag is set on the tag data.
				setLectureSeule(valeur.getBoolean());
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}
	/**
	 * Boolean overload, so a plain boolean can set the read-only flag without being wrapped in a
	 * WDObjet.
	 */
	@Override
	public void setProp(EWDPropriete propriete, boolean valeur)
	{
		switch(propriete)
		{
			case PROP_LECTURESEULE:
				setLectureSeule(valeur);
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public WDObjet getType()
	{
		// Compares tagData.getTagType() with the decoded type names in turn. Null tag data or an
		// unmatched name leaves TYPE_NONE.
		int type = TYPE_NONE;
		if (tagData != null)
		{
			String exactType = tagData.getTagType();
			if (exactType.equals(strings[1]))
				type = TYPE_TEXT;
			else if (exactType.equals(strings[3]))
				type = TYPE_URI;
			else if (exactType.equals(strings[5]))
				type = TYPE_MEDIA;
			else if (exactType.equals(strings[2]))
				type = TYPE_EMPTY;
			else if (exactType.equals(strings[4]))
				type = TYPE_UNKNOWN;
		}
		return new WDEntier(type);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// When checkType yields no WDNFCTag, the assignment is handled by the parent class.
		WDNFCTag nfcAutre = valeur.checkType(WDNFCTag.class);
		if (nfcAutre != null)
		{
			// Copies the other wrapper's tag data instead of sharing it, so later changes to one
			// wrapper do not reach the other.
			tagData = (nfcAutre.tagData!=null?new NdefTagData(nfcAutre.tagData):null);
		} else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		// Reading the object as a simple value is not supported: an error naming the type is
		// reported and null is returned.
		WDErreurManager.reportErrors(
				new String[] { MessageResources.getMessage(strings[6], getNomType()) });
		return (null);
	}

	@Override
	protected boolean isEvaluable()
	{
		return (false);
	}

	@Override
	public void razVariable()
	{
		// Resets the existing tag data in place; after release this does nothing.
		if (tagData != null)
		{
			tagData.reset();
		}
	}

	@Override
	public void release()
	{
		// Both references are set to null after being released, so a second call does nothing.
		if (tagData != null)
		{
			tagData.release();
			tagData = null;
		}
		if (dataList != null)
		{
			dataList.release();
			dataList = null;
		}
	}
	private final WDObjet getDonneeObjet()
	{
		// Built with this wrapper, and the same instance is returned on each later read.
		if (dataList == null)
		{
			dataList = new NfcDataList(this);
		}
		return (dataList);
	}
	private byte[] getIdentifiantBytes()
	{
		return (tagData.getTagId());
	}

	/**
	 * Decoded once at class load: index 0 is the read-only property error, 1 to 5 are the tag type
	 * names compared in getType, 6 is the not-a-value error and 7 is the type name.
	 */
	private static final String[] strings = {
			decode(toXorChars("")), 
			decode(toXorChars("")), 
			decode(toXorChars("")), 
			decode(toXorChars("")), 
			decode(toXorChars("")), 
			decode(toXorChars("")), 
			decode(toXorChars("")), 
			decode(toXorChars(""))
			};

	/**
	 * XORs each character in place with a key character chosen by its index modulo 5 and returns
	 * the interned string.
	 */
	private static String decode(char[] Array)
	{
		for(int N=Array.length,I=0;I < N;I++)
		{
			char C=Array[I];
			char K0=(char)0;
			switch(I % 5){
				case 0:
					K0=(char)121;
					break;
				case 1:
					K0=(char)78;
					break;
				case 2:
					K0=(char)64;
					break;
				case 3:
					K0=(char)6;
					break;
				default:
					K0=(char)11;
					break;
			}
			Array[I]=(char)(C ^ K0);
		}
		return new String(Array).intern();
	}

	private static char[] toXorChars(String value) {
		char[] encodeBytes=value.toCharArray();
		if(encodeBytes.length==1){
			encodeBytes[0]=(char)(encodeBytes[0]^11);
		}
		return encodeBytes;
	}

}
