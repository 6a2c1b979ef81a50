/*
 * Represents a concrete font: a family name, style bits and an integer size, with an Android
 * Typeface chosen once in the constructor. The constructor maps the family name to a system family
 * that the running SDK supports and otherwise uses the default typeface for the style. The apply
 * methods copy the font onto a Paint, a RemoteViews entry or a TextView. withSize and withFlags go
 * back through FontFactory, so variants come from its cache.
 */
package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.core.dateutil.DeviceInfo;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.ui.bitmaputil.BitmapUtils;

public class ResolvedFont implements FontSpec {
    /**
     * A table of string constants built once when the class loads; resolveTypeface and
     * applyToRemoteViews look up entries by index.
     */
    private static final String[] strings = new String[]{decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))};
    private static ResolvedFont defaultFont = null;
    private String name;
    /**
     * Sum of FontSpec bits: 1 bold, 2 italic, 4 underline, 8 strike.
     */
    private int flags;
    private int size;
    public Typeface typeface;

    public ResolvedFont(String fontFamily, double pointSize, boolean bold, boolean italic, boolean underline, boolean strike) {
        // Each flag is a distinct bit, so adding them equals OR: bold with underline gives 1 + 4 =
        // 5. The int cast stores a size of 30.7 as 30.
        this(fontFamily, (strike ? STRIKE_FLAG : 0) + (0 + (bold ? BOLD_FLAG : 0) + (italic ? ITALIC_FLAG : 0) + (underline ? UNDERLINE_FLAG : 0)), (int) pointSize);
    }

    private ResolvedFont(String fontFamily, int flags, int size) {
        this.name = fontFamily;
        this.flags = flags;
        this.size = size;
        // Only bold and italic go into the Typeface style; underline and strike are applied later
        // on the Paint or view.
        int style = 0;
        if (isBold()) {
            style = Typeface.BOLD;
        }
        if (isItalic()) {
            style |= Typeface.ITALIC;
        }
        if (!StringUtils.isEmpty(this.name)) {
            this.typeface = resolveTypeface(this.name, style);
        }
        // Falls back to the platform default typeface for the style when no family typeface was
        // obtained.
        if (this.typeface == null) {
            this.typeface = Typeface.defaultFromStyle(style);
        }
    }

    // Maps the requested family to a system family available on the running SDK
    private static final Typeface resolveTypeface(String fontFamily, int style) {
        Typeface typeface = null;
        String compatibleFamily = null;
        // Matching uses lowercased prefixes, so any name starting with a listed prefix is mapped.
        String typeName = fontFamily.toLowerCase();
        if (typeName.startsWith(strings[11])) {
            if (typeName.startsWith(strings[2])) {
                compatibleFamily = strings[8];
            } else if (typeName.startsWith(strings[6])) {
                compatibleFamily = strings[4];
            } else {
                compatibleFamily = strings[0];
            }
        }
        // This check runs after the first one and may overwrite its choice. When the SDK is too
        // old for a branch, the earlier choice, or none, is kept.
        if (typeName.startsWith(strings[3])) {
            int currentSdkVersion = DeviceInfo.getSdkInt();
            if (currentSdkVersion >= AndroidVersion.ICE_CREAM_SANDWICH.getNumero()) {
                if (typeName.startsWith(strings[5])) {
                    if (currentSdkVersion >= AndroidVersion.JELLY_BEAN.getNumero()) {
                        compatibleFamily = strings[1];
                    }
                } else if (typeName.startsWith(strings[12])) {
                    if (currentSdkVersion >= AndroidVersion.JELLY_BEAN.getNumero()) {
                        compatibleFamily = strings[9];
                    }
                } else if (typeName.startsWith(strings[7])) {
                    if (currentSdkVersion >= AndroidVersion.JELLY_BEAN_MR1.getNumero()) {
                        compatibleFamily = strings[10];
                    }
                } else {
                    compatibleFamily = strings[0];
                }
            }
        }
        // Returns null when no family was chosen or Typeface.create gave null, leaving the
        // fallback to the constructor.
        if (!StringUtils.isEmpty(compatibleFamily)) {
            Typeface compatibleTypeface = Typeface.create(compatibleFamily, style);
            if (compatibleTypeface != null) {
                typeface = compatibleTypeface;
            }
        }
        return typeface;
    }

    public static ResolvedFont getDefault() {
        // Built once, on first use, with no style bits and size 10, and every later call returns
        // the same instance; toPixels uses its size for zero input.
        if (defaultFont == null) {
            defaultFont = new ResolvedFont("", 0, 10);
        }
        return defaultFont;
    }

    // XOR-decodes an obfuscated string with a repeating 5-value key
    private static String decodeString(char[] chars) {
        int key = 0;
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int c = chars[i];
            switch (i % 5) {
                case 0:
                    key = 'S';
                    break;
                case 1:
                    key = 'a';
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 'w';
                    break;
                default:
                    key = 'P';
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        // intern() makes equal results share one String instance.
        return new String(chars).intern();
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'P';
        }
        return chars;
    }

    public final int measureTextWidth(String text, Paint paint) {
        // A null paint is replaced by a new one. A paint passed in is changed by applyToPaint and
        // keeps those settings afterwards.
        if (paint == null) {
            paint = new Paint();
        }
        applyToPaint(paint);
        return (int) Math.ceil(paint.measureText(text));
    }

    public final int measureViewText(String text, View view) {
        // Measures with a fresh Paint, so neither the view nor any existing paint is changed.
        return measureTextWidth(text, new Paint());
    }

    public ResolvedFont withSize(int targetPointSize) {
        // The target is in points and is compared in pixels: 12 points gives 31, and if that
        // equals the current size, this font is returned. Otherwise the pixel value is passed with
        // isPointSize false so it is not converted twice.
        int newPixelSize = FontFactory.toPixels(targetPointSize);
        if (newPixelSize != this.size) {
            return FontFactory.getFontScaled(this.name, newPixelSize, isBold(), isItalic(), isUnderline(), isStrikeThrough(), false);
        }
        return this;
    }

    public final void applyToPaint(Paint paint) {
        paint.setTypeface(this.typeface);
        int requiredFakeFlags = 0;
        if (isBold()) {
            requiredFakeFlags = Typeface.BOLD;
        }
        if (isItalic()) {
            requiredFakeFlags += Typeface.ITALIC;
        }
        // Only simulate the styles the typeface does not provide itself
        requiredFakeFlags &= this.typeface.getStyle() ^ -1;
        // Example: bold italic requested (3) on a typeface whose style is bold (1) leaves 3 & ~1 =
        // 2, so only the skew is applied.
        paint.setFakeBoldText((requiredFakeFlags & Typeface.BOLD) != 0);
        paint.setTextSkewX((requiredFakeFlags & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
        paint.setUnderlineText(isUnderline());
        paint.setStrikeThruText(isStrikeThrough());
        // The stored size is scaled by BitmapUtils.density.
        paint.setTextSize(((float) getSize()) * BitmapUtils.density);
    }

    public final void applyToRemoteViews(RemoteViews remoteViews, int viewId) {
        // The properties set here are named by entries of the string table. The paint flags are
        // set to exactly the value built below, not merged with earlier flags.
        remoteViews.setFloat(viewId, strings[14], (float) getSize());
        int paintFlags = 0;
        if (isStrikeThrough()) {
            paintFlags = Paint.STRIKE_THRU_TEXT_FLAG;
        }
        if (isUnderline()) {
            paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
        }
        remoteViews.setInt(viewId, strings[13], paintFlags);
    }

    public final void applyToTextView(TextView view) {
        int style = 0;
        if (isBold()) {
            style = Typeface.BOLD;
        }
        if (isItalic()) {
            style += Typeface.ITALIC;
        }
        view.setTypeface(getTypeface(), style);
        // The size is applied in density-independent pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) getSize());
        // Bits are only OR-ed in, so strike or underline already on the view stays on;
        // setPaintFlags is skipped when nothing changed.
        int oldPaintFlags = view.getPaintFlags();
        int paintFlags = oldPaintFlags;
        if (isStrikeThrough()) {
            paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        if (isUnderline()) {
            paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
        }
        if (oldPaintFlags != paintFlags) {
            view.setPaintFlags(paintFlags);
        }
    }

    public final boolean isUnderline() {
        return (this.flags & UNDERLINE_FLAG) == UNDERLINE_FLAG;
    }

    public final double getSize() {
        return this.size;
    }

    public ResolvedFont withFlags(int newFlags) {
        // newFlags uses FontSpec bits. A different value is fetched through FontFactory with
        // isPointSize false, so the stored size is reused unconverted.
        if (newFlags != this.flags) {
            boolean bold = (newFlags & BOLD_FLAG) > 0;
            boolean italic = (newFlags & ITALIC_FLAG) > 0;
            return FontFactory.getFontScaled(this.name, this.size, bold, italic, (newFlags & UNDERLINE_FLAG) > 0, (newFlags & STRIKE_FLAG) > 0, false);
        }
        return this;
    }

    public final boolean isStrikeThrough() {
        return (this.flags & STRIKE_FLAG) == STRIKE_FLAG;
    }

    public final boolean isItalic() {
        return (this.flags & ITALIC_FLAG) == ITALIC_FLAG;
    }

    public final boolean isBold() {
        return (this.flags & BOLD_FLAG) == BOLD_FLAG;
    }

    /**
     * Always false, which lets resolve use this font directly as a source of values.
     */
    public final boolean isPending() {
        return false;
    }

    public final String getName() {
        return this.name;
    }

    public final Typeface getTypeface() {
        return this.typeface;
    }

    public final int getFlags() {
        return this.flags;
    }
}
