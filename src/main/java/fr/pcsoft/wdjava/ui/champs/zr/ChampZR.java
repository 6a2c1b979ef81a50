package fr.pcsoft.wdjava.ui.champs.zr;

/**
 * Champ zone répétée (looper).
 */
public interface ChampZR
{
}
