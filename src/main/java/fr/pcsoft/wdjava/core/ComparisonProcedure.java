package fr.pcsoft.wdjava.core;

/** Procédure de comparaison pour un tri : < 0, 0 ou > 0 */
public interface ComparisonProcedure
{
	int compare(WDObjet premier, WDObjet second);
}
