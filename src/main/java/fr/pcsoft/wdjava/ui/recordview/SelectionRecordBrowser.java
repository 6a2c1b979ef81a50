/*
 * Adds selection handling on top of the base browser. It reads and writes the first visible index
 * on the model, decides whether the last page is shown, trims the selection model when a reset
 * lowers the record count, stores repeated-zone rows as cell arrays, and interprets command codes.
 * After the commands that leave bExecUserAction set, if records exist, the first record is
 * selected and the selection code runs when the selection mode allows it.
 */
package fr.pcsoft.wdjava.ui.recordview;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.database.hf.requete.HFQuery;
import fr.pcsoft.wdjava.ui.champs.FocusableField;
import fr.pcsoft.wdjava.ui.champs.ModeleSelection;
import fr.pcsoft.wdjava.ui.champs.zr.WDZoneRepetee;
import fr.pcsoft.wdjava.ui.champs.zr.ZoneRepeteeListener;

public abstract class SelectionRecordBrowser extends RecordBrowserBase
{
 /**
  * Uses the same XOR scheme as PagedRecordBrowser, with its own five keys.
  */
 private static String decodeXor(char[] _result)
 {
  for(int i=0,j=_result.length;j>i;i++)
  {
   char code=(char)0;
   switch(i%5)
   {
    case 0:
     code=(char)2;
     break;
    case 1:
     code=(char)101;
     break;
    case 2:
     code=(char)43;
     break;
    case 3:
     code=(char)75;
     break;
    default:
     code=(char)71;
     break;
   }
   _result[i]=(char)(code^_result[i]);
  }
  return new String(_result).intern();
 }
 
 private static char[] toXorChars(String s)
 {
  char[] result=s.toCharArray();
  if(result.length==1)
  {
   result[0]^=ENCODED_CHAR;
  }
  return result;
 }
 
 private static final char ENCODED_CHAR=(char)0x47;
 private static final String[] commandNames=new String[]{decodeXor(toXorChars("")),decodeXor(toXorChars("")),decodeXor(toXorChars(""))};
 public SelectionRecordBrowser(fr.pcsoft.wdjava.ui.linking.file.FileLinkModel _m)
 {
  super(_m);
 }
 
 @Override
 public int getFirstVisibleIndex()
 {
  return model.getPremierEnregVisible();
 }
 @Override
 protected void onDataChanged()
 {
 }
 @Override
 protected boolean isAtEnd()
 {
  int _cIndex=getFirstVisibleIndex();
  // The last page is shown when the first visible index plus a full page minus one reaches the
  // record count. For example, first 90 and page 12 give 101, so the browser is at the end with
  // 101 records or fewer.
  int _c=_cIndex+getPageSize(false)-1;
  if(_c>=getRecordCount())
  {
   return true;
  }
  return false;
 }
 @Override
 protected void onLinkInitialized()
 {
 }

 @Override
 public int getDisplayStart(boolean _bVisible)
 {
  return getCurrentPosition();
 }

 @Override
 public void reset()
 {
  int _oldCount=getRecordCount();
  super.reset();
  int _newCount=getRecordCount();
  // Selection entries past the new count are removed; going from 10 records down to 6 removes the
  // range 6 to 9.
  if ( (_oldCount > _newCount) && (_newCount>=0))
  {
   ModeleSelection _sel=model.getModeleSelection();
   _sel.removeRange( _newCount,_oldCount-1 );
  }
 }
 @Override
 protected void addRecord(int _pos,int _indice)
 {
  FocusableField champ=(FocusableField)model;
  if(champ.isZoneRepetee())
  {
   // A repeated-zone row stores the file-link cell values plus the memorized column value, or null
   // when there is no memorized column.
   WDObjet[] datas=((ZoneRepeteeListener)model).getValeurCelluleLiaisonFichier();
   WDObjet o=memorizedColumn!=null?memorizedColumn.getValeur():null;
   model.ajouterEnreg(datas,o,_pos,_indice);
  }
  else
  {
   super.addRecord(_pos,_indice);
  }
 }
 @Override
 public void setFirstVisibleIndex(int _newIndice, boolean _bSynchronizePosition)
 {
  model.setPremierEnregVisible(_newIndice);
 }
 @Override
 public void runCommand(String _sCode)
 {
  boolean bExecUserAction=true;
  if(_sCode.equalsIgnoreCase(commandNames[0]))
  {
   model.execCodeInit();
   reloadFrom(0);
  }
  else if(_sCode.equalsIgnoreCase(""))
  {
   // A query that still has to be executed is passed to the execute branch, which does the reload
   // itself.
   if(link!=null&&link.isRequete())
   {
    HFQuery requete=(HFQuery)link;
    if(requete.mustBeExecuted())
    {
     runCommand(commandNames[2]);
     return;
    }
   }
   reloadFrom(0);
  }
  else if(_sCode.equalsIgnoreCase(commandNames[2]))
  {
   // Only query links run this branch; other links call runCommand again with a different code and
   // return.
   if(!link.isRequete())
   {
    runCommand("");
    return;
   }
   stopLoading();
   HFQuery requete=(HFQuery)link;
   // If execution fails, an error with detail is raised and nothing is reloaded.
   if(!requete.execute("",0,null,true))
   {
    WDErreurManager.raiseErrorWithDetail(WDAPIHF.hErreurInfo(1070).getString(),WDAPIHF.hErreurInfo(1089).getString());
    return;
   }
   // With an empty first label, the link's default cursor is used for the reload.
   if(labels[0].equals(""))
   {
    cursor=link.getDefaultCursor();
   }
   reloadFrom(0);
  }
  else if(_sCode.equalsIgnoreCase(""))
  {
   reloadFrom(getFirstVisibleIndex());
   bExecUserAction=false;
  }
  else if(_sCode.equalsIgnoreCase(""))
  {
   reset();
   moveToRecord(true,true);
   bExecUserAction=false;
  }
  else
  {
   // An unknown code raises an error that names it, and the selection step is skipped.
   WDErreurManager.raiseError(MessageResources.getMessage(commandNames[1],_sCode));
   bExecUserAction=false;
  }

  // Selects the range 0 to 0, then runs the selection code if a selection mode is active and
  // record 0 ends up selected.
  if(bExecUserAction&&getRecordCount()>0)
  {
   model.getModeleSelection().selectRange(0,0);
   if(model.getModeleSelection().getSelectionMode()!=ModeleSelection.SANS_SELECTION&&model.getModeleSelection().isSelected(0))
   {
    FocusableField c=(FocusableField)model;
    c.appelPCode(WDZoneRepetee.PCODE_SELECTION);
   }
  }
 }

 @Override
 protected void onAttach()
 {
 }

 @Override
 public int getVisibleRowCount()
 {
  // AsyncRecordBrowser sizes its first batch from this value. A model showing 30 lines gives 31
  // records, while 10 lines still gives the minimum of 20.
  return model.getNbMaxLigneVisible()+1;
 }

 @Override
 protected void onDetach()
 {
 }
}
