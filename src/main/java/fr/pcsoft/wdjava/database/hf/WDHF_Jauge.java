package fr.pcsoft.wdjava.database.hf;

/**
 * Jauge de progression passée au moteur HF pendant les vérifications et réindexations.
 */
public class WDHF_Jauge {
}
