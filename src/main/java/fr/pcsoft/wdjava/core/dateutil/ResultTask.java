package fr.pcsoft.wdjava.core.dateutil;

/** Traitement qui produit un résultat ; l'erreur éventuelle est relancée par getResult */
public abstract class ResultTask<T> implements Runnable
{
	private T resultat = null;
	private Exception erreur = null;

	protected abstract T compute() throws Exception;

	@Override
	public void run()
	{
		try
		{
			resultat = compute();
		}
		catch (Exception e)
		{
			erreur = e;
		}
	}

	public T getResult() throws Exception
	{
		if (erreur != null)
		{
			throw erreur;
		}
		return resultat;
	}
}
