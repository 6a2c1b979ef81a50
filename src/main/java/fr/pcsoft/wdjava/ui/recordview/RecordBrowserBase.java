/*
 * Holds the logic shared by browsers that show file link records in a FileLinkModel: adding,
 * removing and creating elements, re-reading memorized values, computing page size and visibility,
 * and returning the current value. Setting the linked file, search key or bound item runs a
 * command when the model's init-code flag is set. Subclasses supply loading, scrolling,
 * first-index handling and command interpretation, and release clears the model reference after
 * the parent release.
 */
package fr.pcsoft.wdjava.ui.recordview;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.database.hf.HFValueRef;
import fr.pcsoft.wdjava.ui.champs.ListField;

public abstract class RecordBrowserBase extends fr.pcsoft.wdjava.ui.linking.file.FileLinkBase
{
 protected static final int MAX_RECORDS_PER_PAGE=100;
 protected static final int UNIT_STEP=1;
 protected fr.pcsoft.wdjava.ui.linking.file.FileLinkModel model=null;
 protected boolean selectionLocked=false;
 
 
 public RecordBrowserBase(fr.pcsoft.wdjava.ui.linking.file.FileLinkModel model)
 {
  super(model);
  this.model=model;
 }
 
 
 public abstract int getFirstVisibleIndex();
 protected int getLastVisiblePosition()
 {
  return model.getPositionHFEnreg(model.getNbEnregAffiche()-1);
 }
 protected abstract void onDataChanged();

 protected abstract boolean isAtEnd();
 protected abstract void onLinkInitialized();
 /**
  * Gives the number of records on the last row. With 23 records and 5 columns, 23%5 is 3; a full
  * last row, such as 25 records, gives 5 rather than 0.
  */
 protected int getColumnIndex()
 {
  int iNbMaxCol;
  int i=getRecordCount()%(iNbMaxCol=model.getNbMaxColonneVisible());
  return i==0?iNbMaxCol:i;
 }
 /**
  * Removes up to _nbEnregSup records from the start or the end, with programmatic-selection mode
  * on during the removal. The previous mode is restored in finally, even when an exception is
  * thrown. Records with a file position of 0 or more go to onRecordRemoved first. The loop stops
  * early once the model is empty, and the method returns the number removed.
  */
 public int deleteRecords(int _nbEnregSup,boolean _bDebut)
 {
  boolean b=model.isSelectionParProgrammation();
  model.setSelectionParProgrammation(true);
  int i=0;
  int _pos;
  try
  {
   for(i=0;_nbEnregSup>i;i++)
   {
    try
    {
     if(model.getNbEnregAffiche()>0)
     {
      if(_bDebut!=false)
       _pos=0;
      else
       _pos=model.getNbEnregAffiche()-1;
      Integer _posHF=Integer.valueOf(model.getPositionHFEnreg(_pos));
      if(_posHF.intValue()>=0)
       try
       {
        onRecordRemoved(_posHF);
       }
       catch(WDException e)
       {
        throw e;
       }
      model.supprimerEnreg(_pos);
     }
     else
      break;
    }
    catch(WDException _e)
    {
     throw _e;
    }
   }
  }
  finally
  {
   model.setSelectionParProgrammation(b);
  }
  return i;
 }
 public abstract int locateRecord(HFValueRef col,String key,boolean bNext,int _iEltPrec);

 @Override
 public void reset()
 {
  super.reset();
  onDataChanged();
 }

 /**
  * Passes to the model the displayed column text, the memorized column text or null, and the
  * linked column value when a linked column exists.
  */
 protected void addRecord(int _pos,int _indice)
 {
  String sCol=displayedColumn.getString();
  String sNom=null;
  if (memorizedColumn!=null)
  {
   sNom=memorizedColumn.getString();
  }
  if (linkedColumn!=null)
  {
   WDObjet val=linkedColumn.getValeur();
   model.ajouterEnreg(sCol,sNom,val,_pos,_indice);
  }
  else
  {
   model.ajouterEnreg(sCol,sNom,_pos,_indice);
  }
 }
 public void selectRecordInFile(int _indiceVisible,int _indiceReel,boolean _bLockBeforeAction)
 {
  // The record is read into the file buffer only when selection is locked and the model positions
  // the file on selection. Negative positions are skipped.
  if(selectionLocked&&model.isPositionnementDansFichierEnSelection())
  {
   int _posFich=model.getPositionHFEnreg(_indiceVisible);
   if(_posFich>=0)
   {
    try
    {
     link.readRecord(_posFich,2);
    }catch(WDException _e)
    {
     throw _e;
    }
   }
  }
 }
 public abstract void scrollTo(int _indice,boolean _selectionnerDansFichier,boolean _bLockBeforeAction);
 protected abstract void refreshRecords(boolean _bPremierEnreg,boolean _bErreurDernier);
 public abstract boolean matchesValue(WDObjet _donnees);
 @Override
 public boolean setSearchKey(String _sNomCode)
 {
  boolean b=super.setSearchKey(_sNomCode);
  if(b)
   try
   {
    if(model.isExecCodeInit())
    {
     runCommand("");
    }
   }catch(WDException _e)
   {
    throw _e;
   }
  return b;
 }

 public abstract int moveToRecord(boolean withScrolling, boolean selectInFile);
 public abstract void setFirstVisibleIndex(int _newIndice,boolean _bSynchronizePosition);
 @Override
 public boolean setLinkedFile(String _sNomCode) throws WDException
 {
  boolean b=super.setLinkedFile(_sNomCode);
  if (b)
  {
   try
   {
    model.initLiaisonFichier();
    if (model.isExecCodeInit())
    {
     runCommand("");
    }
   }catch (WDException _e)
   {
    throw _e;
   }
  }
  return b;
 }
 public abstract Object getElementAt(int _indice);

 @Override
 public void release()
 {
  super.release();
  model=null;
 }

 public final void setSelectionLocked(boolean _b)
 {
  selectionLocked=_b;
 }

 @Override
 public boolean setDisplayedItem(String _sPropriete)
 {
  boolean b=super.setDisplayedItem(_sPropriete);
  onDataChanged();
  return b;
 }
 /**
  * Counts the cells on a page. With 4 rows and 3 columns a full page is 12, and the last page is
  * 3*3 plus getColumnIndex. The result never exceeds getRecordCount.
  */
 public int getPageSize(boolean _bDernierEnreg)
 {
  int iNewNbEnreg=_bDernierEnreg?
    (getVisibleRowCount()-1)*model.getNbMaxColonneVisible()+getColumnIndex():
    (getVisibleRowCount())*model.getNbMaxColonneVisible();
  return  Math.min(iNewNbEnreg, getRecordCount());
 }
 public abstract int getVisibleRowCount();
 protected abstract void onAttach();
 protected abstract void onDetach();
 /**
  * An index is visible when it lies in [first, first+page size), where the last-page size is used
  * if isAtEnd.
  */
 public boolean isRecordVisible(int _indice)
 {
  int iFirst=getFirstVisibleIndex();
  if (_indice>=iFirst && _indice<(iFirst+getPageSize(isAtEnd())))
  {
   return true;
  }
  return false;
 }

 @Override
 public boolean setBoundItem(String _sNomCode)
 {
  boolean b=super.setBoundItem(_sNomCode);
  if(b)
   try
   {
    if(model.isExecCodeInit())
    {
     runCommand("");
    }
   }catch(WDException _e)
   {
    throw _e;
   }
  return b;
 }
 /**
  * Builds an element from the displayed item name, the memorized column text or null, and the
  * linked column value when one exists.
  */
 protected Object createElement(int _indice)
 {
  String nomChamp=getDisplayedItemName();
  String colName=null;
  if (memorizedColumn!=null)
  {
   colName=memorizedColumn.getString();
  }
  if (linkedColumn!=null)
  {
   return model.creerElement(nomChamp,colName,linkedColumn.getValeur(),_indice);
  }
  else
  {
   return model.creerElement(nomChamp,colName,_indice);
  }
 }

 /**
  * After a memorized item change, and only when the init-code flag is set and a memorized column
  * exists, each displayed record with a position other than -1 is re-read. Its memorized value is
  * then stored on the matching model element.
  */
 @Override
 public boolean setMemorizedItem(String _sNomCode)
 {
  boolean b=super.setMemorizedItem(_sNomCode);
  if(b)
  {
   try
   {
    if(!model.isExecCodeInit())
     return b;
    if(memorizedColumn==null)
     return b;
   }
   catch(WDException _e)
   {
    throw _e;
   }
   for(int i=0;i<model.getNbEnregAffiche();i++)
   {
    int _h=model.getPositionHFEnreg(i);
    if(_h!=-1)
    {
     try
     {
      link.readRecord(_h,2);
      model.setValeurMemoriseeElement(i,memorizedColumn.getValeur());
     }catch(WDException _e)
     {
      throw _e;
     }
    }
   }
  }
  return b;
 }
 public abstract void runCommand(String _sCode);

 /**
  * The model's file link is initialized, and onLinkInitialized is called, only when a link exists
  * after the parent initialization.
  */
 @Override
 public void initialize() throws WDException
 {
  try
  {
   super.initialize();
   if (link!=null)
   {
    model.initLiaisonFichier();
    onLinkInitialized();
   }
  }catch(WDException _e)
  {
   throw _e;
  }
 }
 /**
  * The current element index is 1-based, so index i maps to element i-1. When a memorized column
  * is set and no value adjustment is in progress, this returns that element's memorized value, or
  * an empty WDChaine when there is no element. Otherwise it returns the index, or -1 when the
  * index is 0 or less.
  */
 public WDObjet getCurrentValue()
 {
  int i=((ListField)model).getIndiceElementCourant();
  WDObjet elt=null;
  try
  {
   if (((ListField)model).isValeurEnAjustement()==false && getMemorizedColumn()!=null)
   {
    if (i>0 && (elt=(WDObjet)getElementAt(i-1))!=null)
    {
     try
     {
      return elt.getValeurMemorisee();
     }catch(WDException e)
     {
      throw e;
     }
    }
    else
    {
     return new WDChaine();
    }
   }
  }catch(WDException e)
  {
   throw e;
  }
  return (i>0)?new WDEntier(i):new WDEntier(-1);
 }
 protected int getFirstPosition()
 {
  return model.getPositionHFEnreg(0);
 }

}
