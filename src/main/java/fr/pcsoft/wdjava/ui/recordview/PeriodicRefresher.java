package fr.pcsoft.wdjava.ui.recordview;

import fr.pcsoft.wdjava.ui.bitmaputil.ViewHandlers;

class PeriodicRefresher implements Runnable
{
final  AsyncRecordBrowser browser;
   protected boolean bWait;
   
   PeriodicRefresher(AsyncRecordBrowser _rb)
   {
    browser=_rb;
    bWait=false;
   }

   public void stop()
   {
    bWait=false;
   }
   public void start()
   {
    bWait=true;
    run();
   }
   public final boolean isRunning()
   {
    return bWait;
   }
   
   @Override
   public void run()
   {
    if(bWait)
    {
     browser.fetchRecords();
    }
    if(bWait)
    {
     ViewHandlers.getHandler(browser.model.getCompPrincipal()).postDelayed(this, browser.batchDelayMs);
    }
   }
  }
