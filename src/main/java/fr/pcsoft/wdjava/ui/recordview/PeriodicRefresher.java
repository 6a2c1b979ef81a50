/*
 * Runs repeated fetch steps for an AsyncRecordBrowser. start sets the running flag and runs one
 * step at once. Each step fetches a batch and, while the flag is still set, reposts itself after
 * batchDelayMs on the handler of the model's main component. stop only clears the flag, so the
 * next posted step does nothing.
 */
package fr.pcsoft.wdjava.ui.recordview;

import fr.pcsoft.wdjava.ui.bitmaputil.ViewHandlers;

class PeriodicRefresher implements Runnable
{
final  AsyncRecordBrowser browser;
   protected boolean bRunning;
   
   PeriodicRefresher(AsyncRecordBrowser _rb)
   {
    browser=_rb;
    bRunning=false;
   }

   public void stop()
   {
    bRunning=false;
   }
   public void start()
   {
    bRunning=true;
    run();
   }
   public final boolean isRunning()
   {
    return bRunning;
   }
   
   @Override
   public void run()
   {
    if(bRunning)
    {
     browser.fetchRecords();
    }
    // Checked again because fetchRecords can call stopLoader when the data ends.
    if(bRunning)
    {
     ViewHandlers.getHandler(browser.model.getCompPrincipal()).postDelayed(this, browser.batchDelayMs);
    }
   }
  }
