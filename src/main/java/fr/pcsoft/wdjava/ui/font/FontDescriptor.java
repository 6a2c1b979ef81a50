/*
 * Holds a partly specified font, with a mask recording which of six properties (name, size, bold,
 * italic, underline, strike) were given, and turns it into a concrete ResolvedFont. resolve climbs
 * the parent chain of a Style and takes each unset property from the nearest ancestor that
 * supplies it, whether that is another pending descriptor or a resolved font. Above the top style
 * it falls back to ResolvedFont.getDefault(). The constructor and setters fill the same mask, and
 * FontFactory builds the final font, converting point sizes to pixels.
 */
package fr.pcsoft.wdjava.ui.font;

import fr.pcsoft.wdjava.core.BitUtils;
import fr.pcsoft.wdjava.ui.style.Style;

public class FontDescriptor implements FontSpec
{

    /**
     * Bit positions within flags, which are separate from the setMask values where bold is 2,
     * italic 4, underline 8 and strike 16.
     */
    private static final int BOLD_INDEX = 0;
    private static final int ITALIC_INDEX = 1;
    private static final int UNDERLINE_INDEX = 2;
    private static final int STRIKE_INDEX = 3;
    private String name = "";
    private float size = 0.0f;
    /**
     * A style bit here counts only when its setMask bit is on; otherwise resolve replaces it with
     * an ancestor's value.
     */
    private int flags = 0;
    // Bits telling which properties were explicitly set
    private int setMask = 0;

    /**
     * The mask is stored as given, so the caller must keep it consistent with the values: 1 name,
     * 2 bold, 4 italic, 8 underline, 16 strike, 32 size, 63 all.
     */
    public FontDescriptor(String fontFamily, double pointSize, boolean bold, boolean italic, boolean underline, boolean strike, int mask) {
        this.name = fontFamily;
        this.size = (float) pointSize;
        this.flags = BitUtils.setBit(this.flags, BOLD_INDEX, bold);
        this.flags = BitUtils.setBit(this.flags, ITALIC_INDEX, italic);
        this.flags = BitUtils.setBit(this.flags, UNDERLINE_INDEX, underline);
        this.flags = BitUtils.setBit(this.flags, STRIKE_INDEX, strike);
        this.setMask = mask;
    }

    // Walks up the parent styles to fill in the properties that are not set
    public ResolvedFont resolve(Style currentStyle) {
        // 63 means every property is set, so no ancestor is consulted and the font is built
        // directly at the end.
        if (this.setMask != 63) {
            String baseName = this.name;
            double baseSize = this.size;
            int styleFlags = this.flags;
            int mask = this.setMask;
            // The walk starts at the parent, not at currentStyle itself, and it works on local
            // copies so this descriptor is left unchanged.
            Style styleCursor = currentStyle.getParent();
            FontSpec baseCandidate = null;
            while (true) {
                if (styleCursor != null) {
                    baseCandidate = (FontSpec) styleCursor.getValue(Style.ID_STYLE_OBJECT, false);
                } else {
                    // Past the top style the default font is used; it is not pending, so the loop
                    // ends here at the latest.
                    baseCandidate = ResolvedFont.getDefault();
                }
                if (baseCandidate != null) {
                    if (!baseCandidate.isPending()) {
                        // Nothing was set on this descriptor or on any pending ancestor, so the
                        // ancestor font itself is returned without building a new one.
                        if (mask == 0) {
                            return (ResolvedFont) baseCandidate;
                        }
                        boolean baseSizeFromPoints;
                        if (!BitUtils.hasFlag(mask, 1)) {
                            baseName = baseCandidate.getName();
                        }
                        // A size taken from a resolved font is passed on unconverted, while a size
                        // set on this descriptor or on a pending ancestor is converted from points
                        // by getFontScaled.
                        if (!BitUtils.hasFlag(mask, 32)) {
                            baseSize = baseCandidate.getSize();
                            baseSizeFromPoints = false;
                        } else {
                            baseSizeFromPoints = true;
                        }
                        if (!BitUtils.hasFlag(mask, 2)) {
                            styleFlags = BitUtils.setBit(styleFlags, BOLD_INDEX, baseCandidate.isBold());
                        }
                        if (!BitUtils.hasFlag(mask, 4)) {
                            styleFlags = BitUtils.setBit(styleFlags, ITALIC_INDEX, baseCandidate.isItalic());
                        }
                        if (!BitUtils.hasFlag(mask, 16)) {
                            styleFlags = BitUtils.setBit(styleFlags, STRIKE_INDEX, baseCandidate.isStrikeThrough());
                        }
                        if (!BitUtils.hasFlag(mask, 8)) {
                            styleFlags = BitUtils.setBit(styleFlags, UNDERLINE_INDEX, baseCandidate.isUnderline());
                        }
                        // Example: this descriptor sets only bold (mask 2) and the parent holds a
                        // descriptor with size 12 (mask becomes 34). The grandparent holds a
                        // resolved font, which supplies name, italic, underline and strike. 12
                        // points becomes toPixels(12) = 31 at 184 dpi.
                        return FontFactory.getFontScaled(baseName, baseSize, BitUtils.isBitSet(styleFlags, BOLD_INDEX), BitUtils.isBitSet(styleFlags, ITALIC_INDEX), BitUtils.isBitSet(styleFlags, UNDERLINE_INDEX), BitUtils.isBitSet(styleFlags, STRIKE_INDEX), baseSizeFromPoints);
                    }
                    // A pending candidate is taken to be a FontDescriptor. Only properties it has
                    // set and the walk still lacks are copied, so the nearest ancestor wins.
                    FontDescriptor partialBase = (FontDescriptor) baseCandidate;
                    if (!BitUtils.hasFlag(mask, 1) && partialBase.isNameSet()) {
                        baseName = partialBase.getName();
                        // Each add happens only when that bit is clear, so it acts as a bitwise OR
                        // and never carries into another property's bit.
                        mask++;
                    }
                    if (!BitUtils.hasFlag(mask, 32) && partialBase.isSizeSet()) {
                        baseSize = partialBase.getSize();
                        mask += 32;
                    }
                    if (!BitUtils.hasFlag(mask, 2) && partialBase.isBoldSet()) {
                        styleFlags = BitUtils.setBit(styleFlags, BOLD_INDEX, partialBase.isBold());
                        mask += 2;
                    }
                    if (!BitUtils.hasFlag(mask, 4) && partialBase.isItalicSet()) {
                        styleFlags = BitUtils.setBit(styleFlags, ITALIC_INDEX, partialBase.isItalic());
                        mask += 4;
                    }
                    if (!BitUtils.hasFlag(mask, 8) && partialBase.isUnderlineSet()) {
                        styleFlags = BitUtils.setBit(styleFlags, UNDERLINE_INDEX, partialBase.isUnderline());
                        mask += 8;
                    }
                    if (!BitUtils.hasFlag(mask, 16) && partialBase.isStrikeSet()) {
                        styleFlags = BitUtils.setBit(styleFlags, STRIKE_INDEX, partialBase.isStrikeThrough());
                        mask += 16;
                    }
                    // All six values came from descriptors, so the size is in points and is always
                    // converted.
                    if (mask == 63) {
                        return FontFactory.getFontScaled(baseName, baseSize, BitUtils.isBitSet(styleFlags, BOLD_INDEX), BitUtils.isBitSet(styleFlags, ITALIC_INDEX), BitUtils.isBitSet(styleFlags, UNDERLINE_INDEX), BitUtils.isBitSet(styleFlags, STRIKE_INDEX), true);
                    }
                    styleCursor = styleCursor.getParent();
                } else {
                    // A style with no font value is skipped. styleCursor is non-null here, because
                    // a null cursor always yields the default font.
                    styleCursor = styleCursor.getParent();
                }
            }
        }
        // Fully specified: obtainFont treats the stored size as points.
        return FontFactory.obtainFont(getName(), getSize(), isBold(), isItalic(), isUnderline(), isStrikeThrough());
    }

    /**
     * The setters store the value and switch on its mask bit only once, so two setSize calls leave
     * the mask at 32 rather than 64.
     */
    public final void setSize(float size) {
        this.size = size;
        if (!isSizeSet()) {
            this.setMask += 32;
        }
    }

    public final void setName(String name) {
        this.name = name;
        if (!isNameSet()) {
            this.setMask++;
        }
    }

    public final void setItalic(boolean italic) {
        this.flags = BitUtils.setBit(this.flags, ITALIC_INDEX, italic);
        if (!isItalicSet()) {
            this.setMask += 4;
        }
    }

    public final boolean isUnderline() {
        return BitUtils.isBitSet(this.flags, UNDERLINE_INDEX);
    }

    public final double getSize() {
        return this.size;
    }

    public final void setUnderline(boolean underline) {
        this.flags = BitUtils.setBit(this.flags, UNDERLINE_INDEX, underline);
        if (!isUnderlineSet()) {
            this.setMask += 8;
        }
    }

    public final void setStrikeThrough(boolean strike) {
        this.flags = BitUtils.setBit(this.flags, STRIKE_INDEX, strike);
        if (!isStrikeSet()) {
            this.setMask += 16;
        }
    }

    public final boolean isStrikeThrough() {
        return BitUtils.isBitSet(this.flags, STRIKE_INDEX);
    }

    public final void setBold(boolean bold) {
        this.flags = BitUtils.setBit(this.flags, BOLD_INDEX, bold);
        if (!isBoldSet()) {
            this.setMask += 2;
        }
    }

    public final boolean isItalic() {
        return BitUtils.isBitSet(this.flags, ITALIC_INDEX);
    }

    public final boolean isBold() {
        return BitUtils.isBitSet(this.flags, BOLD_INDEX);
    }

    /**
     * Always true, which makes resolve merge this descriptor instead of using it as a finished
     * font.
     */
    public boolean isPending() {
        return true;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isBoldSet() {
        return BitUtils.hasFlag(this.setMask, 2);
    }

    public final boolean isStrikeSet() {
        return BitUtils.hasFlag(this.setMask, 16);
    }

    public final boolean isSizeSet() {
        return BitUtils.hasFlag(this.setMask, 32);
    }

    public final boolean isNameSet() {
        return BitUtils.hasFlag(this.setMask, 1);
    }

    public final boolean isItalicSet() {
        return BitUtils.hasFlag(this.setMask, 4);
    }

    public final boolean isUnderlineSet() {
        return BitUtils.hasFlag(this.setMask, 8);
    }
}
