/*
 * Builds and caches ResolvedFont instances and converts between points and pixels. createFont uses
 * the set-property mask to return nothing, a finished font or a pending FontDescriptor. The
 * getFont variants may convert the size to pixels and then share fetchCached, which keeps weak
 * references keyed by size, family and style bits.
 */
package fr.pcsoft.wdjava.ui.font;

import fr.pcsoft.wdjava.ui.bitmaputil.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class FontFactory
{

    /**
     * Maps computeKey results to WeakReference objects that hold ResolvedFont instances.
     */
    public static final HashMap CACHE = new HashMap(10);
    public static int dpi = BitmapUtils.getDensityDpi();


    static {
        // The device density is overridden by a fixed value
        dpi = 184;
    }

    /**
     * Zero means the default font's size, 10. Otherwise the absolute pixel count is returned: 12
     * points at 184 dpi gives round(30.67) = 31, and -12 also gives 31.
     */
    public static int toPixels(double points) {
        if (points == 0.0d) {
            return (int) ResolvedFont.getDefault().getSize();
        } else {
            return Math.abs((int) Math.round((dpi * points) / 72.0d));
        }
    }

    /**
     * The inverse of toPixels, with no special cases: 31 pixels gives round(12.13) = 12.
     */
    public static int toPoints(int pixels) {
        return (int) Math.round((pixels * 72.0d) / dpi);
    }

    /**
     * Mask 0 gives null and 63 gives a finished font; any other mask gives a pending descriptor
     * for resolve to complete.
     */
    public static FontSpec createFont(String fontFamily, double fontSize, boolean bold, boolean italic, boolean underline, boolean strike, int setProperties) {
        if (setProperties == 0) {
            return null;
        }
        if (setProperties == 63) {
            return obtainFont(fontFamily, fontSize, bold, italic, underline, strike);
        }
        return new FontDescriptor(fontFamily, fontSize, bold, italic, underline, strike, setProperties);
    }

    public static ResolvedFont getFont(String fontFamily, double pointSize, boolean bold, boolean italic) {
        return getFontScaled(fontFamily, pointSize, bold, italic, false, false, true);
    }

    public static final ResolvedFont getFontScaled(String fontFamily, double pointSize, boolean bold, boolean italic, boolean underline, boolean strike, boolean isPointSize) {
        if (isPointSize) {
            // Sizes of zero or less are first scaled by 58/72 and rounded up. 0 stays 0 and
            // becomes the default size; -12 becomes -9 and then 23 pixels.
            pointSize = toPixels(pointSize <= 0.0d ? (int) Math.ceil((58.0d * pointSize) / 72.0d) : pointSize);
        }
        return fetchCached(fontFamily, pointSize, bold, italic, underline, strike);
    }

    public static ResolvedFont getFontAtSize(String fontFamily, int targetPointSize, boolean bold, boolean italic) {
        // A positive size is used as it is. A negative one uses integer division: -12 gives
        // -696/72 = -9, which roundToPixels turns into 23.
        return fetchCached(fontFamily, roundToPixels(targetPointSize <= 0 ? (int) Math.ceil((58 * targetPointSize) / 72) : targetPointSize), bold, italic, false, false);
    }

    // Cache key built from the size, the family name and the style flags
    private static final Integer computeKey(String fontFamily, double size, boolean bold, boolean italic, boolean underline, boolean strike) {
        // Throws NullPointerException for a null fontFamily. The int cast drops any fraction of
        // the size, e.g. 31 with bold and italic gives (31 << 8) ^ hash ^ 3.
        int hashCode = ((int) size << 8) ^ fontFamily.hashCode();
        int flags = 0;
        if (bold) {
            flags = FontSpec.BOLD_FLAG;
        }
        if (italic) {
            flags |= FontSpec.ITALIC_FLAG;
        }
        if (underline) {
            flags |= FontSpec.UNDERLINE_FLAG;
        }
        if (strike) {
            flags |= FontSpec.STRIKE_FLAG;
        }
        return new Integer(hashCode ^ flags);
    }

    public static int roundToPixels(double targetPointSize) {
        // Values of zero or less go through toPixels; positive values are only rounded.
        if (targetPointSize <= 0.0d) {
            return toPixels(targetPointSize);
        }
        return (int) Math.round(targetPointSize);
    }

    private static final ResolvedFont fetchCached(String fontFamily, double pointSize, boolean bold, boolean italic, boolean underline, boolean strike) {
        Integer cacheKey = computeKey(fontFamily, pointSize, bold, italic, underline, strike);
        WeakReference weakReference = (WeakReference) CACHE.get(cacheKey);
        if (weakReference != null) {
            ResolvedFont resolvedFont = (ResolvedFont) weakReference.get();
            if (resolvedFont != null) {
                return resolvedFont;
            }
        }
        ResolvedFont retour = new ResolvedFont(fontFamily, pointSize, bold, italic, underline, strike);
        CACHE.put(cacheKey, new WeakReference(retour));
        // Periodically purge entries whose font has been collected
        if (CACHE.size() % 5 == 0) {
            Iterator it = CACHE.keySet().iterator();
            while (it.hasNext()) {
                Integer integer = (Integer) it.next();
                if (((WeakReference) CACHE.get(integer)).get() == null) {
                    it.remove();
                }
            }
        }
        return retour;
    }

    public static final ResolvedFont obtainFont(String fontFamily, double fontSize, boolean bold, boolean italic, boolean underline, boolean strike) {
        return getFontScaled(fontFamily, fontSize, bold, italic, underline, strike, true);
    }
}
