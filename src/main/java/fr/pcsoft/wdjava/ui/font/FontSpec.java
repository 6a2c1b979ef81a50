/*
 * Defines the read-only font view shared by pending descriptors and resolved fonts, along with the
 * style bit values.
 */
package fr.pcsoft.wdjava.ui.font;

public interface FontSpec
{

    int UNDERLINE_FLAG 	= (1 << 2);
    int STRIKE_FLAG 	= (1 << 3);
    int ITALIC_FLAG = (1 << 1);
    int BOLD_FLAG = (1 << 0);
    int NO_FLAGS = 0;

    boolean isUnderline();

    double getSize();

    boolean isStrikeThrough();

    boolean isItalic();

    boolean isBold();

    boolean isPending();

    String getName();
}
