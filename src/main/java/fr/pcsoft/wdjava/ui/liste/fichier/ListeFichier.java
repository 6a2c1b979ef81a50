package fr.pcsoft.wdjava.ui.liste.fichier;

import fr.pcsoft.wdjava.ui.linking.file.FileLinkModel;

/**
 * Champ liste rempli par un fichier de données.
 */
public interface ListeFichier extends FileLinkModel
{
}
