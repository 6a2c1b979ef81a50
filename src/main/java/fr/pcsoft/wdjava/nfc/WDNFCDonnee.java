/*
 * Exposes one NDEF record to the language as two properties, type and data. Reading or writing the
 * data casts the record to the class that matches its type. Changing the type replaces the record
 * with a new one.
 */
package fr.pcsoft.wdjava.nfc;

import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.poo.PropertyObject;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;

/**
 * Donn&eacute;e (enregistrement NDEF) d'un tag NFC : son type et son contenu.
 */
public class WDNFCDonnee extends PropertyObject
{
	public static final EWDPropriete[] PROPERTIES = new EWDPropriete[] {
			EWDPropriete.PROP_TYPE,
			EWDPropriete.PROP_DONNEE,
	};

	private NdefRecordBase record;

	public WDNFCDonnee()
	{
		this(EmptyRecord.EMPTY);
	}

	public WDNFCDonnee(NdefRecordBase record)
	{
		this.record = record;
	}

	public final NdefRecordBase getRecord()
	{
		return record;
	}

	@Override
	protected int getTypeVariant()
	{
		return 2023;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	/** Type de la donn&eacute;e, comme ..Type d'un tag : 1 texte, 2 URI, 3 media, 4 vide, 5 inconnu */
	@Override
	public WDObjet getType()
	{
		// The result is the ordinal plus one: URI (ordinal 1) gives 2, and INCONNU gives 5.
		return new WDEntier(record.getType().ordinal() + 1);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_TYPE:
				return getType();
			case PROP_DONNEE:
				return getDonnee();
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_TYPE:
				int type = valeur.getInt();
				RecordType[] types = RecordType.values();
				// Any value outside 1 to the number of types, such as 0 or 9, becomes INCONNU. The
				// record built by fromType replaces the old one, so the old content is lost.
				record = NdefRecordBase.fromType(type >= 1 && type <= types.length ? types[type - 1] : RecordType.INCONNU);
				break;
			case PROP_DONNEE:
				setDonnee(valeur);
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	private WDObjet getDonnee()
	{
		switch (record.getType())
		{
			case TEXTE:
				return new WDChaine(((TextRecord) record).getText());
			case URI:
				Uri uri = ((UriRecord) record).getUri();
				// A URI record with no URI reads as an empty string.
				return new WDChaine(uri != null ? uri.toString() : "");
			case MEDIA:
				return Allocator.newBuffer(((MediaRecord) record).getPayload());
			default:
				return new WDChaine("");
		}
	}

	private void setDonnee(WDObjet valeur)
	{
		switch (record.getType())
		{
			case TEXTE:
				TextRecord texte = (TextRecord) record;
				// The new text keeps the record's current isUtf16 setting.
				texte.setText(valeur.getString(), texte.isUtf16());
				break;
			case URI:
				((UriRecord) record).setUri(Uri.parse(valeur.getString()));
				break;
			case MEDIA:
				((MediaRecord) record).setPayload(valeur.getDonneeBinaire());
				break;
			// Empty and unknown records take no data, so the value is dropped.
			default:
				break;
		}
	}

	@Override
	public WDObjet getClone()
	{
		WDNFCDonnee copie = (WDNFCDonnee) super.getClone();
		// The record is copied so that the clone and the original can change independently.
		copie.record = record.copy();
		return copie;
	}

	@Override
	public void razVariable()
	{
		record.reset();
	}
}
