package fr.pcsoft.wdjava.core.types.database;

/**
 * Source de données d'un champ (fichier de données ou requête).
 */
public interface SourceDonnees
{
}
