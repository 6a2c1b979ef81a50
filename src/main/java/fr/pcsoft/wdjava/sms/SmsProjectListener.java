/*
 * Listens for project life-cycle events but acts only when the project closes, where it calls
 * SmsFunctions.release. Title changes and low-memory events are ignored.
 */
package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.application.ProjectListener;

final class SmsProjectListener implements ProjectListener
{
	@Override
	public void onChangementTitre(String title)
	{
	}

	@Override
	public void onFermetureProjet()
	{
		SmsFunctions.release();
	}

	@Override
	public void onLowMemory()
	{
	}
}
