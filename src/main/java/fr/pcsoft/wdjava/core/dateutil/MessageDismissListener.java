package fr.pcsoft.wdjava.core.dateutil;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Envoie un message au handler d'attente lors de la fermeture d'un dialogue.
 * 
 */
/* package */final class MessageDismissListener implements DialogInterface.OnDismissListener {

	/* package */final int[]	idMessage;

	/**
	 * @param idMessage
	 *            tableau dont le premier élément est l'identifiant du message à envoyer.
	 */
	/* package */MessageDismissListener(final int[] idMessage) {
		super();
		this.idMessage = idMessage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		Message.obtain(DialogWaiter.getHandler(), idMessage[0]).sendToTarget();
	}

}
