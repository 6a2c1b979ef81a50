package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.ui.champs.TextControl;

/**
 * Gestionnaire de la saisie d'un champ : transforme le texte inséré et donne la sélection à appliquer.
 * Les masques nomment chaque opération de deux façons ({@link InputMask} / {@link DateTimeMask}) :
 * chaque nom renvoie à l'autre.
 */
public interface InputHandler
{
	default String filterInput(TextControl control, String input, int start, int end, InputHandler other)
	{
		return applyInput(control, input, start, end, other);
	}

	default String applyInput(TextControl control, String input, int start, int end, InputHandler other)
	{
		return filterInput(control, input, start, end, other);
	}

	default String filterInput(TextControl control, String input, int start, int end, boolean postFilterOnly, boolean extraFlag, InputHandler other)
	{
		return applyInputDeferred(control, input, start, end, postFilterOnly, extraFlag, other);
	}

	default String applyInputDeferred(TextControl control, String input, int start, int end, boolean postFilterOnly, boolean extraFlag, InputHandler other)
	{
		return filterInput(control, input, start, end, postFilterOnly, extraFlag, other);
	}

	default void reset()
	{
		release();
	}

	default void release()
	{
		reset();
	}

	default int getStart()
	{
		return getSelectionStart();
	}

	default int getSelectionStart()
	{
		return getStart();
	}

	default int getEnd()
	{
		return getSelectionEnd();
	}

	default int getSelectionEnd()
	{
		return getEnd();
	}

	default boolean isValid()
	{
		return isReadOnly();
	}

	default boolean isReadOnly()
	{
		return isValid();
	}

	default void onChange(String format)
	{
		setFormat(format);
	}

	default void setFormat(String format)
	{
		onChange(format);
	}
}
