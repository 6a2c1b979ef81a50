/*
 * Drives paged loading through a PeriodicRefresher. createLoader builds the refresher, startLoader
 * resets the batch size and starts it, and stopLoader and release halt it. waitForLoader keeps the
 * UI event pump running until the refresher reports it has stopped, so the batches it posted can
 * run.
 */
package fr.pcsoft.wdjava.ui.recordview;

import fr.pcsoft.wdjava.ui.bitmaputil.UiEventPump;

public class AsyncRecordBrowser extends PagedRecordBrowser
{
  private PeriodicRefresher refresher=null;
  public AsyncRecordBrowser(fr.pcsoft.wdjava.ui.linking.file.FileLinkModel _ctxt)
  {
    super(_ctxt);
  }

  @Override
  protected void stopLoader()
  {
    if(refresher!=null&&refresher.isRunning())
    {
      refresher.stop();
    }
  }

  @Override
  protected void startLoader()
  {
    if(refresher!=null)
    {
      if(refresher.isRunning())
      {
        refresher.stop();
      }
      // The first batch holds at least 20 records, or one visible page if that is larger;
      // refreshRecords may then double it. For example, 31 visible rows give 31 and 10 rows give
      // 20.
      maxBatchCount=Math.max(20,getVisibleRowCount());
      refresher.start();
    }
  }

  @Override
  protected void createLoader()
  {
    refresher=new PeriodicRefresher(this);
  }

  @Override
  public void waitForLoader()
  {
    try
    {
      if(refresher!=null)
      {
        // Keeps processing pending UI events until the refresher stops
        while(refresher.isRunning())
        {
          UiEventPump.processPendingEvents();
        }
      }
    }catch (Exception _e)
    {
      // Any exception from the event pump ends the wait without being passed on.
      return;
    }
  }
  @Override
  public void reloadFrom(int _position)
  {
    super.reloadFrom(_position);
    // The model is notified only after the base reload has restarted loading.
    model.onValueChanged();
  }
  @Override
  public void release()
  {
    super.release();
    stopLoader();
    refresher=null;
  }
}
