package fr.pcsoft.wdjava.ui;

/**
 * Elément d'une fenêtre (la fenêtre, ses champs et leurs colonnes).
 */
public abstract class UIElement extends UIObject
{
}
