package fr.pcsoft.wdjava.nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * &Eacute;l&eacute;ment parcellable pour l'&eacute;criture et la lecture des structures de donn&eacute;es NDEF sur un objet TAG.
 */
public class NdefTagData implements Parcelable
{
	// obfuscation des chaines de texte
	private static final String[] strings = 
	{
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			)
			
	};
    /**
     * &Eacute;l&eacute;ment d'interface secondaire permettant de cr&eacute;er l'&eacute;l&eacute;ment &agrave; partir d'un Parcel.
     */
    public static final Parcelable.Creator<NdefTagData> CREATOR = new NfcTagDataCreator();

    private byte[] tagId = null;
    private String tagType = "";      //$NON-NLS-1$
    private int maxSize = 0;
    private boolean readOnly = false;

    List<NdefRecordBase> records;

    /**
     * Constructeur par d&eacute;faut de l'&eacute;l&eacute;ment encapsulateur.
     */
    public NdefTagData()
    {
    }
	@SuppressWarnings("unchecked")
	private NdefTagData( Parcel in )
	{
        tagId = in.createByteArray();
        tagType = in.readString();
        maxSize = in.readInt();
        readOnly = in.readInt() == 1;
        records = new LinkedList<NdefRecordBase>();
        in.readList(records, NdefTagData.class.getClassLoader());
	}
    
	NdefTagData( Parcel in, AccessMarker marker )
	{
		this( in );
	}

	/**
	 * A partir d'un autre objet <code>NdefTagData</code>, cr&eacute;er une nouvelle instance.
	 * @param source l'objet <code>NdefTagData</code> d&eacute;j&agrave; existant.
	 */
	public NdefTagData( NdefTagData source )
	{
		if( source != null )
		{
			this.tagId = source.tagId;
			this.tagType = source.tagType;
			this.maxSize = source.maxSize;
			this.readOnly = source.readOnly;
			
			if( source.records != null )
			{
				this.records = new LinkedList<NdefRecordBase>();
				for( NdefRecordBase r1 : source.records )
				{
					this.records.add( r1.copy() );
				}
			}
		}
	}

	/**
	 * Cr&eacute;er une nouvelle instance &agrave; partir d'un objet tag.
	 * @param tag l'objet tag servant de base &agrave; la construction.
	 * @return le nouvel objet.
	 * @throws NfcException si une exception se produit pendant l'acc&egrave;s au tag.
	 */
    public static final NdefTagData fromTag( Tag tag ) throws NfcException
	{
		NdefTagData newInstance = new NdefTagData();
		Ndef n = null;
		NdefMessage m = null;
		try
		{
			newInstance.tagId = tag.getId();
			n = Ndef.get( tag );
			if( n != null )
			{
				newInstance.tagType = n.getType();
				newInstance.maxSize = n.getMaxSize();
				newInstance.readOnly = !n.isWritable();
				try
				{
					n.connect();
					m = n.getCachedNdefMessage();
				}
				catch(NullPointerException npe)
				{
					// en cas d'&eacute;chec de la connexion, on lit quand m&ecirc;me le message en cache
					m = n.getCachedNdefMessage();
				}
				if( m != null)
				{
					for( NdefRecord r : m.getRecords() )
					{
						newInstance.addRecord( r );
					}
				}
			}
		}
		catch( Exception e )
		{
			throw new NfcException( e.getMessage() );
		}
		finally
		{
			if( n != null )
			{
				if( n.isConnected() )
				{
					try
					{
						n.close();
					}
					catch( IOException err )
					{
						// Rien &agrave; faire
					}
				}
			}
		}
		return newInstance;
	}
	private final void addRecord( NdefRecord record )
	{
		if( records == null )
		{
			records = new LinkedList<NdefRecordBase>();
		}
		records.add( wrapRecord( record ) );
	}

	// obfuscation des chaines de texte
	private static String decodeString( char[] chars )
	{
		char tcXOR[] = new char[]{ 0x61, 0x7A, 0x2B, 0x45, 0x56 };
		char[] charsTmp = chars;
		int nTailleTrt = charsTmp.length;
		for( int i = 0; nTailleTrt > i; i++ )
		{
			charsTmp[ i ] = (char)( chars[ i ] ^ tcXOR[ i % tcXOR.length ] );
		}
		return ( new String( charsTmp ) ).intern();
	}	
	// obfuscation des chaines de texte 
	private static char[] prepareChars( String strSource )
	{
		char[] chars = strSource.toCharArray();
		if( chars.length == 1 )
		{
			chars[ 0 ] = (char)( chars[ 0 ] ^ 0x56 );
		}
		return chars;
	}

	/**
	 * M&eacute;thode d&eacute;di&eacute;e &agrave; la cr&eacute;ation d'un objet d'enregisrement &agrave; partir d'un objet enregistrement Android.
	 * @param record l'objet enregistrement Android.
	 * @return le nouvel objet enregistrement cr&eacute;&eacute;.
	 */
	public final NdefRecordBase wrapRecord( NdefRecord record )
	{
		int type = record.getTnf();
		NdefRecordBase nouvelEnregistrement = null; 

		if( type == NdefRecord.TNF_WELL_KNOWN )
		{
			if( Arrays.equals( record.getType(), NdefRecord.RTD_URI ) )
			{
				nouvelEnregistrement = new UriRecord( record.getPayload(), false );
			}
			else
			{
				if( Arrays.equals( record.getType(), NdefRecord.RTD_TEXT ) )
				{
					nouvelEnregistrement = new TextRecord( record.getPayload() );
				}
				else
				{
					if( Arrays.equals( record.getType(), NdefRecord.RTD_SMART_POSTER ) )
					{
						// Enregistrement de type "Spec&iacute;fic Smart Poster"
					}
					else
					{
						if( Arrays.equals( record.getType(), NdefRecord.RTD_ALTERNATIVE_CARRIER ) )
						{
							// Enregistrement de type "Smart Poster Alternative Carrier"
						}
					}
				}
			}
		}
		else
		{
			if( type == NdefRecord.TNF_ABSOLUTE_URI )
			{
				// Enregistrement de type "URI Absolue"
				nouvelEnregistrement = new UriRecord( record.getPayload(), true );
			}
			else
			{
				if( type == NdefRecord.TNF_MIME_MEDIA )
				{
					// Enregistrement de type "Media Mime"
					nouvelEnregistrement = new MediaRecord( record.getType(), record.getPayload() );
				}
				else
				{
					if( type == NdefRecord.TNF_EXTERNAL_TYPE )
					{
						// Enregistrement de type "External"
					}
					else
					{
						if( type == NdefRecord.TNF_EMPTY )
						{
							nouvelEnregistrement = EmptyRecord.EMPTY;
						}
					}
				}
			}
		}

		if( nouvelEnregistrement == null )
		{
			nouvelEnregistrement = UnknownRecord.INSTANCE;
		}
		return nouvelEnregistrement;
	}

	/**
	 * Ecrire les informations contenues dans cet objet sur un tag.
	 * @param tag le tag cible.
	 * @throws NfcException si une exception se produit sur le tag.
	 */
	public final void write( Tag tag ) throws NfcException
	{
		NdefMessage newMessage = toNdefMessage();
		int taille = newMessage.toByteArray().length;
		Ndef n = null;
		NdefFormatable format = null;
		try
		{
			n = Ndef.get( tag );
			if( n != null )
			{
				n.connect();
				if( n.isWritable() )
				{
					// la taille est compatible ? 
					int tailleTag = n.getMaxSize();
					if( taille <= tailleTag )
					{
						// Si le verrouillage est demand&eacute;, le tag doit le supporter
						if( readOnly && !n.canMakeReadOnly() )
						{
							throw new NfcException( MessageResources.getPlainMessage( strings[ 6 ] ), NfcException.ERROR_LOCK_UNSUPPORTED );
						}
						// on &eacute;crit le contenu
						n.writeNdefMessage( newMessage );
						if( readOnly )
						{
							n.makeReadOnly();
						}
					}
					else
					{
						throw new NfcException( MessageResources.getMessageText( strings[ 1 ], String.valueOf( taille ), String.valueOf( n.getMaxSize() ) ), NfcException.ERROR_CAPACITY);
					}
				}
				else
				{
					throw new NfcException( MessageResources.getPlainMessage( strings[ 5 ] ), NfcException.ERROR_NOT_WRITABLE);
				}
			}
			else
			{
				// Comme le tag ne contient pas de donn&eacute;es NDEF, on va l'initialiser s'il est formatable
				// On v&eacute;rifie qu'il est formateable NDEF
				format = NdefFormatable.get( tag );
				if (format != null)
				{
					format.connect();
					if( readOnly )
					{
						// On en profite pour le faire verrouill&eacute; en lecture seulement
						format.formatReadOnly( newMessage );
					}
					else
					{
						format.format( newMessage );
					}
					format.close();
				}
				else
				{
					throw new NfcException( MessageResources.getPlainMessage( strings[ 0 ] ), NfcException.ERROR_NOT_FORMATABLE);
				}
			}
		}
		catch( TagLostException e )
		{
			throw new NfcException( MessageResources.getPlainMessage( strings[ 4 ] ), e.getMessage(), NfcException.ERROR_TAG_LOST );
		}
		catch( IOException e )
		{
			throw new NfcException( MessageResources.getPlainMessage( strings[ 3 ] ), e.getMessage(), NfcException.ERROR_IO );
		}
		catch(FormatException e)
		{
			throw new NfcException( MessageResources.getPlainMessage( strings[ 2 ] ), e.getMessage(), NfcException.ERROR_FORMAT );
		}
		finally
		{
			try
			{
				if( n != null )
				{
					n.close();
				}
				if( format != null )
				{
					format.close();
				}
			}
			catch( IOException err )
			{
				// Rien &agrave; faire
			}
		}
	}
	/**
	 * Indiquer si le tag doit &ecirc;tre verrouill&eacute; en lecture seulement apr&egrave;s avoir &eacute;t&eacute; &eacute;crit.
	 * @param isReadOnly la nouvelle valeur indiquant si le tag doit &ecirc;tre verrouill&eacute; apr&egrave;s avoir &eacute;t&eacute; &eacute;crit ou non.
	 */
	public final void setReadOnly(boolean isReadOnly)
	{
		readOnly = isReadOnly;
	}
	
	/**
	 * Indiquer si le tag doit &ecirc;tre verrouill&eacute; en lecture seulement apr&egrave;s avoir &eacute;t&eacute; &eacute;crit.
	 * @return la valeur indiquant si le tag doit &ecirc;tre verrouill&eacute; en lecture seulement apres avoir &eacute;t&eacute; &eacute;crit ou non.
	 */
	public final boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * Renvoyer la liste des enregistrements pr&eacute;sents dans l'&eacute;l&eacute;ment de type "Enregistrements (NdefData)".
	 * @return la liste des enregistrements.
	 */
	public List<NdefRecordBase> getRecords()
	{
		return records;
	}

	/**
	 * Vider la m&eacute;moire d&eacute;di&eacute;e &agrave; la gestion des enregistrements.
	 * <p>
	 * L'objet enregistrement devient inutilisable apr&egrave;s l'&eacute;x&eacute;cution de cette m&eacute;thode.
	 */
	public final void release()
	{
		tagId = null;
		tagType = null;
		if( records != null )
		{
			for( NdefRecordBase r : records )
			{
				r.clear();
			}
			records.clear();
			records = null;
		}
	}

	/**
	 * R&eacute;cup&eacute;rer le type de l'&eacute;l&eacute;ment.
	 * @return le type de l'&eacute;l&eacute;ment ou un texte vide.
	 */
	public final String getTagType()
	{
		return tagType;
	}

	
	@Override
	public int describeContents()
	{
		return 0;
	}
	/**
	 * Obtenir la taille maximale que dispose le tag dans l'&eacute;l&eacute;ment.
	 * @return la taille maximale disponible sur le tag.
	 */
	public final int getMaxSize()
	{
		return maxSize;
	}
	/**
	 * Remettre l'&eacute;l&eacute;ment vierge. Supprimer le type et les enregistrements contenus dans cet &eacute;l&eacute;ment.
	 */
	public final void reset()
	{
		tagId = null;
		tagType="";
		maxSize = 0;
    	readOnly = false;
		
		if( records!=null )
		{
			for( NdefRecordBase r : records )
			{
				r.clear();
			}
			records.clear();
		}
	}
	/**
	 * Renvoyer l'&eacute;l&eacute;ment sous la forme d'un objet du type <code>NdefMessage</code> de l'API Android.
	 * <p>
	 * Cette conversion est indispensable afin de tirer parti des primitives Android pour l'&eacute;criture des donn&eacute;es contenu dans l'&eacute;l&eacute;ment sur un tag NFC.
	 * 
	 * @return un objet enregistrement Android que l'on peut ensuite stocker dans un tag.
	 */
	public final NdefMessage toNdefMessage()
	{
		NdefRecord[] messages = null;
		
		if( records!=null  && !records.isEmpty() )
		{
			messages = new NdefRecord[ records.size() ];
			int ind = 0;
			NdefRecord rT;
			for( NdefRecordBase r : records )
			{
				rT = r.toNdefRecord();
				if( rT!=null )
				{
					messages[ind++] = rT;
				}
			}
			
			if(ind < messages.length)
			{
				// On adapte la taille r&eacute;ellement utilis&eacute;e ....
				NdefRecord[] messagesUtiles = new NdefRecord[ind];
				System.arraycopy(messages, 0, messagesUtiles, 0, ind);
				messages = messagesUtiles;
			}
		}
		else
		{
			messages = new NdefRecord[1];
			messages[0] = EmptyRecord.EMPTY.toNdefRecord();
		}
		
		return new NdefMessage(messages);
	}

	/**
	 * R&eacute;cup&egrave;re l'identifiant de scellement du tag.
	 * @return sous la forme d'un tableau d'octets l'identifiant de scellement du tag.
	 */
	public final byte[] getTagId()
	{
		return tagId;
	}

	@Override
	/**
	 * Repr&eacute;sendation textuelle de l'&eacute;l&eacute;ment et de son contenu.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( strings[ 11 ] ).append( tagType ).append( strings[ 9 ] ).append( maxSize ).append( strings[ 7 ] ).append( readOnly ? strings[ 8 ] : strings[ 12 ] ).append( "" );  //$NON-NLS-1$
		if( records != null )
		{
			for( NdefRecordBase r : records )
			{
				sb.append( strings[ 10 ] ).append( r.toString() );
			}
		}
		return sb.toString();
	}

	@Override
	public void writeToParcel( Parcel destination, int flags )
	{
    	destination.writeByteArray( tagId );
        destination.writeString(tagType );
        destination.writeInt(maxSize );
        destination.writeInt( readOnly ? 1 : 0 );
        destination.writeList(records);
	}
}
