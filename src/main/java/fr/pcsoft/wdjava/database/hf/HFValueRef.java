package fr.pcsoft.wdjava.database.hf;

/**
 * Référence sur la valeur d'une rubrique d'un fichier de données.
 */
public interface HFValueRef
{
}
