package fr.pcsoft.wdjava.ui.dessin.element;

/**
 * Élément d'un dessin.
 */
public interface DrawingElement
{
}
