/*
 * Runnable that, on each run, obtains a Message carrying messageId for the held Handler and sends
 * it to that Handler.
 */
package fr.pcsoft.wdjava.core.dateutil;

import android.os.Handler;
import android.os.Message;

final class MessagePoster implements Runnable
{
	final Handler handler;
	final int messageId;

	MessagePoster(final Handler h, final int messageId)
	{
		this.handler = h;
		this.messageId = messageId;
	}

	@Override
	public void run()
	{
		Message.obtain(handler, messageId).sendToTarget();
	}

}
