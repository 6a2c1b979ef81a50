package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Analyseur des requêtes SQL d'une connexion.
 */
public class QueryParser
{
}
