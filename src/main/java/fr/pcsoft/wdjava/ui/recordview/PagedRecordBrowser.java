/*
 * Loads the records of a file link into the model in growing batches. startLoading creates and
 * starts a loader, and the loader calls fetchRecords, which positions the cursor after the last
 * displayed record that can still be read. fetchRecords then calls refreshRecords to append one
 * batch. refreshRecords stops the loader once the link runs out of data, and it doubles the batch
 * size when a batch finishes in under half of batchDelayMs. reloadFrom stops the loader, resets,
 * trims the displayed records and starts loading again, while getElementAt serves only records
 * already displayed.
 */
package fr.pcsoft.wdjava.ui.recordview;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.database.hf.HFValueRef;
import fr.pcsoft.wdjava.ui.champs.ListField;

public abstract class PagedRecordBrowser extends SelectionRecordBrowser
{
  /**
   * Each char is XORed with one of five keys, picked by its index modulo 5, and the resulting
   * string is interned.
   */
  private static String decodeXor( char[] _result )
  {
    for ( int i = 0, j = _result.length; j > i; i++ )
    {
      char code = (char)0;
      switch( i % 5 )
      {
        case 0:
          code = (char)12;
          break;
        case 1:
          code = (char)68;
          break;
        case 2:
          code = (char)45;
          break;
        case 3:
          code = (char)45;
          break;
        default:
          code = (char)68;
          break;
      }
      _result[i] = (char)( code ^ _result[i] );
    }
    return new String( _result ).intern();
  }
  /**
   * A single-char input is first XORed with ENCODED_CHAR; longer inputs are returned unchanged as
   * a char array.
   */
  private static char[] toXorChars( String s )
  {
    char[] result = s.toCharArray();
    if ( result.length == 1 )
    {
      result[0] ^= ENCODED_CHAR;
    }
    return result;
  }
  private static final char ENCODED_CHAR = (char)0x44;
  protected final static boolean ENABLE_PRELOAD = false;
  private static final String[] messageKeys = new String[]{decodeXor( toXorChars( "" ) ),decodeXor( toXorChars( "" ) ),decodeXor( toXorChars( "" ) ),decodeXor( toXorChars( "" ) )};
  protected int batchDelayMs = 50;
  /**
   * Batch size limit; -1 removes the limit. Because the loop tests i<=maxBatchCount, a value of 0
   * still lets one record be added.
   */
  protected int maxBatchCount = 0;

  public PagedRecordBrowser( fr.pcsoft.wdjava.ui.linking.file.FileLinkModel _m )
  {
    super(_m);
  }

  protected void afterRefresh()
  {

  }
  protected abstract void stopLoader();

  protected abstract void startLoader();

  protected void fetchRecords()
  {
    if(isReady())
    {
      int _pos=-1;
      boolean _traitementHF=(cursor.getFilter()!=null);
      // The current record position is saved here so it can be read back into the buffer once the
      // batch has been appended.
      int _posBuf=getSource().getRecordNumber(cursor);
      // Without a filter the cursor is repositioned before the scan; with a filter it is
      // repositioned only when no displayed record can be read.
      if(!_traitementHF)
      {
        link.seek(cursor,mode,true,16384L);
      }
      // Looks for the last displayed record that can still be read
      int i;
      for(i=model.getNbEnregAffiche()-1;i>=0;i--)
      {
        _pos=model.getPositionHFEnreg(i);
        if(_pos>=0&&getSource().readRecord(_pos,2))
        {
          break;
        }
      }
      if(i<0)
      {
        if(_traitementHF)
        {
          link.seek(cursor,mode,true,16384L);
        }
      }
      else
      {
        // Steps one record past the last readable displayed record, so the batch continues right
        // after it.
        link.move(cursor,mode,true,1L,0L);
      }
      refreshRecords(true,true);
      if(_posBuf>=0)
      {
        getSource().readRecord(_posBuf,0);
      }
    }
  }
  protected abstract void createLoader();

  public abstract void waitForLoader();

  @Override
  public int locateRecord(HFValueRef col,String key,boolean bNext,int _iEltPrec)
  {
    return 0;
  }

  @Override
  public void reloadFrom(int _position)
  {
    if(link!=null&&cursor!=null)
    {
      model.invalidateDrawCache();
      stopLoader();
      reset();
      if(_position>=0)
      {
        // Asks deleteRecords to remove NbEnregAffiche minus _position records from the end. For
        // example, 30 displayed and _position 10 removes 20.
        deleteRecords(model.getNbEnregAffiche()-_position,false);
        startLoading();
        ( (ListField)model ).getPosition(_position+1);
      }
    }

  }

  @Override
  public void scrollTo(int _indice,boolean _selectionnerDansFichier,boolean _bLockBeforeAction)
  {
  }

  @Override
  protected void refreshRecords(boolean _bPremierEnreg,boolean _bErreurDernier)
  {
    boolean b=link.isOutOfRange();
    if(!b)
    {
      long startTime=System.currentTimeMillis();
      int i=0;
      // Appends at the end of the model until the link goes out of range or the count passes
      // maxBatchCount. With maxBatchCount 20, up to 21 records are added per call.
      while((i<=maxBatchCount||maxBatchCount==-1)&&!link.isOutOfRange())
      {
        int _indice=link.getRecordNumber(cursor);

        addRecord(model.getNbEnregAffiche(),_indice);

         link.move(cursor,mode,true,1L,0L);

        i++;
      }
      // Done only when the loop stopped at the end of the data, not at the batch limit
      b=(i<=maxBatchCount||maxBatchCount==-1);
      // A quick batch doubles the size of the next one
      if(System.currentTimeMillis()-startTime<batchDelayMs/2)
      {
        // With the default delay of 50 ms, a batch that took under 25 ms (50/2 in integer
        // division) doubles the limit.
        maxBatchCount*=2;
      }
    }
    // b is true when the link was already out of range or the batch reached the data end. The
    // loader then stops and afterRefresh runs.
    if(b)
    {
      stopLoader();
      afterRefresh();
      return;
    }
  }

  @Override
  public boolean matchesValue(WDObjet _donnees)
  {
    return false;
  }

  @Override
  public int moveToRecord(boolean _bSelectionner, boolean _bLockBeforeAction)
  {
    model.invalidateDrawCache();
    // A negative start position skips the reload, and the list is displayed by UNIT_STEP instead.
    int _posEnr=computeStartPosition(_bSelectionner);
    if(_posEnr<0)
    {
      ( (ListField)model ).listeAffiche(UNIT_STEP);
    }
    else
    {
      reloadFrom(_posEnr);
    }
    return _posEnr;
  }

  @Override
  public void startLoading()
  {
    createLoader();
    startLoader();
  }

  @Override
  public Object getElementAt(int _index)
  {
    int cntRec=model.getNbEnregAffiche();
    if (_index>=0 && _index<cntRec)
    {
      return model.getElement(_index);
    }
    // An out-of-range index raises an error. With nothing displayed the error joins two messages;
    // otherwise it joins a different pair that also gives the displayed count. The index is
    // converted by CoreUtils.toDisplayIndex before it is shown.
    if (model.getNbEnregAffiche()==0)
      WDErreurManager.raiseError(MessageResources.getPlainMessage(messageKeys[1])+"\n"+MessageResources.getMessageText(messageKeys[0],model.getNomChampLie(),String.valueOf(CoreUtils.toDisplayIndex(_index))));
    WDErreurManager.raiseError(MessageResources.getMessage(messageKeys[2],model.getNomChampLie())+"\n"+MessageResources.getMessage(messageKeys[3],CoreUtils.toDisplayIndex(_index)+"",model.getNomChampLie(),"",String.valueOf(cntRec)));
    return null;
  }
  @Override
  public void stopLoading()
  {
    stopLoader();
    state=0;
  }

  @Override
  public void runCommand(String _sCode)
  {
    if(_sCode.equalsIgnoreCase(""))
    {
      reloadFrom(getFirstVisibleIndex());
    }
    else if(_sCode.equalsIgnoreCase(""))
    {
      moveToRecord(true,true);
    }
    else
    {
      // Codes not handled here go to SelectionRecordBrowser.runCommand.
      super.runCommand(_sCode);
    }
  }

  @Override
  protected void onDetach()
  {
  }

}
