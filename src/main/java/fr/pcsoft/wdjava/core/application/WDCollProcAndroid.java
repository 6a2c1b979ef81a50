package fr.pcsoft.wdjava.core.application;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Collection de procédures globales générée (GWDCPCOL...) : chaque procédure s'inscrit à son
 * début (initExecProcGlobale) et se retire à sa fin (finExecProcGlobale), pour que le runtime
 * sache quelle procédure s'exécute.
 */
public abstract class WDCollProcAndroid
{
	private static final ThreadLocal<Deque<String>> procedures = new ThreadLocal<Deque<String>>()
	{
		@Override
		protected Deque<String> initialValue()
		{
			return new ArrayDeque<String>();
		}
	};

	protected static void initExecProcGlobale(String nomProcedure)
	{
		procedures.get().push(nomProcedure);
	}

	protected static void finExecProcGlobale()
	{
		procedures.get().poll();
	}
}
