package fr.pcsoft.wdjava.ui.format;

/**
 * Format de texte d'un style (conservé et rendu tel quel par les styles).
 */
public interface StyleDef
{
}
