package fr.pcsoft.wdjava.database.hf;

/**
 * Marque les classes qui construisent le SQL d'un SGBD (dialectes et générateur de scripts).
 */
public interface SqlDialect
{
}
