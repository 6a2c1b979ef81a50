/*
 * Builds the elements of a repeated zone model as WDItemFichier items, made from the zone's
 * file-link cell values and loaded for the requested index. Other models use the inherited element
 * creation.
 */
package fr.pcsoft.wdjava.ui.recordview;

import fr.pcsoft.wdjava.ui.champs.FocusableField;
import fr.pcsoft.wdjava.ui.champs.zr.WDItemFichier;
import fr.pcsoft.wdjava.ui.champs.zr.WDZoneRepeteeFichier;

import java.util.Objects;

public class RepeatedZoneBrowser extends AsyncRecordBrowser
{
  public RepeatedZoneBrowser(fr.pcsoft.wdjava.ui.linking.file.FileLinkModel _ctxt)
  {
    super(_ctxt);
  }

  @Override
  protected Object createElement(int _indice)
  {
    FocusableField c=(FocusableField)model;
    if(c.isZoneRepetee())
    {
      WDZoneRepeteeFichier zr= (WDZoneRepeteeFichier)model;
      WDItemFichier wd=new WDItemFichier(Objects.requireNonNull(zr),zr.getValeurCelluleLiaisonFichier(),null);
      wd.loadRecord(_indice,false);
      return wd;
    }
    else
      return super.createElement(_indice);
   }
}
