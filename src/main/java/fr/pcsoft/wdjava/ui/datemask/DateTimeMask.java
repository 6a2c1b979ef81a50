/*
 * Implements a date and time input mask for a text control. A format pattern is turned into a list
 * of per-character segment entries and a placeholder template, each keystroke is checked against
 * the segment under the cursor, and the edited text is parsed back into a WDDate and/or a WDHeure.
 * Those values are then written out in a storage layout chosen by a mode code and pushed into the
 * control through modifValeurInterne, while formatValue renders them back through the pattern for
 * display. withTime is only set by setFormatCode, and setFormat reads it while parsing the
 * pattern, so setFormatCode should run before setFormat. The fields tokens, tokenStart, the
 * selection pair and the two parsed values are shared state between parseFormat, the per-segment
 * formatters and parseDate/parseTime.
 */
package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.ui.champs.FocusableField;
import fr.pcsoft.wdjava.ui.champs.TextControl;

import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one mask for one control. setFormat builds the segment list and template, applyInput edits
 * the buffer one keystroke at a time, loadValue and setText load a stored value, and formatValue
 * produces the display text; getSelectionStart/getSelectionEnd report where the cursor should land
 * after each call.
 */
public class DateTimeMask implements InputHandler {

    // Les constantes MODE_* décrivent la forme de la valeur interne,
    // les constantes TOKEN_* le type d'un segment du masque de saisie.

    public static final int MODE_DATETIME = 8;

    /**
     * TOKEN_* values are compared numerically: date segment types run from 0 to 9 and time segment
     * types from 10 to 17, and appendToken keeps the highest type seen in each group.
     * buildValueText compares that maximum against TOKEN_MINUTE, TOKEN_SECOND, TOKEN_HUNDREDTHS
     * and TOKEN_MILLISECONDS, so reordering these numbers changes which time fields get padded.
     */
    private static final int TOKEN_MILLISECONDS = 17;

    private static final int TOKEN_MONTH_SHORT_NAME = 3;

    private static final int TOKEN_MONTH2 = 4;

    public static final int MODE_DDMMYYYY = 4;

    private static final int TOKEN_MONTH = 5;

    public static final int MODE_HHMMSSCC = 11;

    public static final int MODE_DDMMYY = 5;

    private static final int TOKEN_DAY_SHORT_NAME = 7;

    private static final int TOKEN_DAY2 = 8;

    private static final int TOKEN_MONTH_NAME = 2;

    private static final int TOKEN_DAY_NAME = 6;

    public static final int MODE_YYMMDD = 2;

    private static final int TOKEN_AM_PM = 16;

    public static final int MODE_DATETIME_MS = 14;

    public static final int MODE_YYYYMMDD = 1;

    public static final int MODE_HHMM = 9;

    private static final int TOKEN_SECOND = 13;

    /**
     * Character stored in the edit buffer for a digit position not yet typed; parseDate and
     * parseTime test for '_' to tell typed digits from empty ones, and appendToken fills two-digit
     * segments with it.
     */
    public static final char UNDERSCORE_PLACEHOLDER = '_';

    private static final int TOKEN_HOUR = 11;

    private static final int TOKEN_HOUR2 = 10;

    public static final int MODE_MMDDYY = 7;

    public static final int MODE_DD_MM_YYYY = 13;

    /**
     * A four-digit year has the lowest type, so any other date segment raises maxDateToken above
     * it.
     */
    private static final int TOKEN_YEAR4 = 0;

    private static final int TOKEN_YEAR2 = 1;

    public static final int MODE_HH_MM_SS = 12;

    private static final int TOKEN_MINUTE = 12;

    public static final int MODE_MMDDYYYY = 6;

    private static final int TOKEN_DAY = 9;

    /**
     * MODE_NONE keeps the edit buffer text as the stored value, with no reformatting.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_HHMMSS = 10;

    private static final int MAX_YEAR = 2089;

    private static final int BASE_YEAR = 1900;

    private static final int TOKEN_UNUSED = 15;

    private static final int TOKEN_HUNDREDTHS = 14;

    public static final int MODE_YYYY_MM_DD = 3;

    /**
     * The four marker strings are compared with the argument of setFormat to select the
     * project-wide date mask, time mask, both, or literal handling instead of an explicit pattern.
     */
    public static final String TIME_FORMAT_MARKER;

    public static final String LITERAL_FORMAT_MARKER;

    public static final String DATETIME_FORMAT_MARKER;

    public static final String DATE_FORMAT_MARKER;

    /**
     * Table of pattern fragments, codes and fixed digit strings that the rest of the class reads
     * by index only; the index, not the text, is what each call site depends on.
     */
    private static final String[] tokenStrings;

    static {
        // Every table entry and every marker passes through prepareChars and then decodeChars
        // once, when the class loads; the markers are assigned in this block so that they can stay
        // final.
        String[] strings = new String[77];
        TIME_FORMAT_MARKER = decodeChars(prepareChars(""));
        LITERAL_FORMAT_MARKER = decodeChars(prepareChars(""));
        DATETIME_FORMAT_MARKER = decodeChars(prepareChars(""));
        DATE_FORMAT_MARKER = decodeChars(prepareChars(""));
        strings[0] = decodeChars(prepareChars(""));
        strings[1] = decodeChars(prepareChars(""));
        strings[2] = decodeChars(prepareChars(""));
        strings[3] = decodeChars(prepareChars(""));
        strings[4] = decodeChars(prepareChars(""));
        strings[5] = decodeChars(prepareChars(""));
        strings[6] = decodeChars(prepareChars(""));
        strings[7] = decodeChars(prepareChars(""));
        strings[8] = decodeChars(prepareChars(""));
        strings[9] = decodeChars(prepareChars(""));
        strings[10] = decodeChars(prepareChars(""));
        strings[11] = decodeChars(prepareChars(""));
        strings[12] = decodeChars(prepareChars(""));
        strings[13] = decodeChars(prepareChars(""));
        strings[14] = decodeChars(prepareChars(""));
        strings[15] = decodeChars(prepareChars(""));
        strings[16] = decodeChars(prepareChars(""));
        strings[17] = decodeChars(prepareChars(""));
        strings[18] = decodeChars(prepareChars(""));
        strings[19] = decodeChars(prepareChars(""));
        strings[20] = decodeChars(prepareChars(""));
        strings[21] = decodeChars(prepareChars(""));
        strings[22] = decodeChars(prepareChars(""));
        strings[23] = decodeChars(prepareChars(""));
        strings[24] = decodeChars(prepareChars(""));
        strings[25] = decodeChars(prepareChars(""));
        strings[26] = decodeChars(prepareChars(""));
        strings[27] = decodeChars(prepareChars(""));
        strings[28] = decodeChars(prepareChars(""));
        strings[29] = decodeChars(prepareChars(""));
        strings[30] = decodeChars(prepareChars(""));
        strings[31] = decodeChars(prepareChars(""));
        strings[32] = decodeChars(prepareChars(""));
        strings[33] = decodeChars(prepareChars(""));
        strings[34] = decodeChars(prepareChars(""));
        strings[35] = decodeChars(prepareChars(""));
        strings[36] = decodeChars(prepareChars(""));
        strings[37] = decodeChars(prepareChars(""));
        strings[38] = decodeChars(prepareChars(""));
        strings[39] = decodeChars(prepareChars(""));
        strings[40] = decodeChars(prepareChars(""));
        strings[41] = decodeChars(prepareChars(""));
        strings[42] = decodeChars(prepareChars(""));
        strings[43] = decodeChars(prepareChars(""));
        strings[44] = decodeChars(prepareChars(""));
        strings[45] = decodeChars(prepareChars(""));
        strings[46] = decodeChars(prepareChars(""));
        strings[47] = decodeChars(prepareChars(""));
        strings[48] = decodeChars(prepareChars(""));
        strings[49] = decodeChars(prepareChars(""));
        strings[50] = decodeChars(prepareChars(""));
        strings[51] = decodeChars(prepareChars(""));
        strings[52] = decodeChars(prepareChars(""));
        strings[53] = decodeChars(prepareChars(""));
        strings[54] = decodeChars(prepareChars(""));
        strings[55] = decodeChars(prepareChars(""));
        strings[56] = decodeChars(prepareChars(""));
        strings[57] = decodeChars(prepareChars(""));
        strings[58] = decodeChars(prepareChars(""));
        strings[59] = decodeChars(prepareChars(""));
        strings[60] = decodeChars(prepareChars(""));
        strings[61] = decodeChars(prepareChars(""));
        strings[62] = decodeChars(prepareChars(""));
        strings[63] = decodeChars(prepareChars(""));
        strings[64] = decodeChars(prepareChars(""));
        strings[65] = decodeChars(prepareChars(""));
        strings[66] = decodeChars(prepareChars(""));
        strings[67] = decodeChars(prepareChars(""));
        strings[68] = decodeChars(prepareChars(""));
        strings[69] = decodeChars(prepareChars(""));
        strings[70] = decodeChars(prepareChars(""));
        strings[71] = decodeChars(prepareChars(""));
        strings[72] = decodeChars(prepareChars(""));
        strings[73] = decodeChars(prepareChars(""));
        strings[74] = decodeChars(prepareChars(""));
        strings[75] = decodeChars(prepareChars(""));
        strings[76] = decodeChars(prepareChars(""));
        // The table is published only after all 77 entries are filled, so no reader sees a partly
        // filled array.
        tokenStrings = strings;
    }

    // === Champs d'instance ===
    private String formatPattern = "";

    /**
     * Placeholder template built by appendToken while parsing; parseFormat then cuts it down to
     * the span between the first and last editable segment and hands it to inputBuffer.setMask.
     */
    private StringBuffer outputBuffer = new StringBuffer("");

    /**
     * True when the mask edits a date; set only by the constructor.
     */
    private boolean withDate = true;

    /**
     * True when a date mask also edits a time, which setFormatCode sets for the two combined
     * date-time modes only; parseFormat and formatValue read it to decide whether letters such as
     * H, M, S and C are segments or literal text.
     */
    private boolean withTime = false;

    private final int origin = 0;

    /**
     * One entry per template character: null for a literal character, otherwise the MaskToken
     * shared by every character of that segment, so a two-digit segment appears twice in a row.
     */
    private ArrayList tokens;

    /**
     * Index in the untrimmed entry list of the first editable segment. After trimming, a trimmed
     * index p matches untrimmed index p + tokenStart, and token.getPosition() - tokenStart gives a
     * segment's first index in the edit buffer.
     */
    private int tokenStart;

    /**
     * Character offset of the first editable segment in the untrimmed template, used only to cut
     * outputBuffer.
     */
    private int bufferStart;

    /**
     * One past the last editable entry in the untrimmed list; appendToken overwrites it for every
     * segment, so after parsing it marks the end of the last segment.
     */
    private int tokenEnd;

    /**
     * One past the last editable character of the untrimmed template, paired with tokenEnd.
     */
    private int bufferEnd;

    /**
     * Start and end of the range the control should select after the current edit; advanceCursor
     * and the format* methods set them, applyInput overwrites them on rejection or deletion.
     */
    private int selectionStart;

    private int selectionEnd;

    /**
     * Last parsed date and time; null means that part is missing, which makes buildValueText
     * return an empty storage value and formatValue clear the buffer.
     */
    private WDDate dateValue;

    private WDHeure timeValue;

    /**
     * Storage layout code; the constructor picks a default from withDate and setFormatCode may
     * replace it.
     */
    private int mode;

    /**
     * Set by setFormat from isMeridiemOnly after the pattern is parsed; switches hour entry to
     * formatUpToTwelve and makes loadValue and parseTime fold hours above 12 into a 12-hour value
     * plus a meridiem.
     */
    private boolean twelveHour;

    /**
     * Set by setFormat when the pattern matches the time or date-time regular expression; when it
     * is false, month-name fragments become editable two-digit month segments, and when it is true
     * they become name segments with no template characters.
     */
    private boolean fixedWidth;

    /**
     * Highest date segment type seen by appendToken, -1 until a date segment is parsed.
     */
    private int maxDateToken;

    /**
     * Highest time segment type seen by appendToken, -1 until a time segment is parsed;
     * buildValueText pads any time field above it. For example, a pattern with hour and minute
     * segments only leaves it at 12, so seconds are padded because 12 < TOKEN_SECOND.
     */
    private int maxTimeToken;

    /**
     * Non-null only after setFormat received the literal marker; formatValue then returns
     * normalizeValue output instead of walking a pattern, and buildValueText stops padding.
     */
    private LiteralValue literalValue;

    /**
     * Turned on by setFormat for the date-only and time-only project markers and exposed through
     * isPartial; no shown code turns it back off.
     */
    private boolean partialFormat;

    /**
     * Control that receives each new storage value through modifValeurInterne; setText also reads
     * its display string.
     */
    private TextControl inputField;

    /**
     * Edit buffer holding the typed characters over the placeholder template; set to null by the
     * literal marker in setFormat and by release.
     */
    private InputBuffer inputBuffer;

    // === Constructeurs ===

    public DateTimeMask(TextControl control, boolean withDate) {
        // The -1 bounds tell appendToken that no editable segment has been met yet and tell
        // parseFormat to fall back to an empty span.
        this.tokens = new ArrayList();
        this.tokenStart = -1;
        this.bufferStart = -1;
        this.tokenEnd = -1;
        this.bufferEnd = -1;
        this.selectionStart = 0;
        this.selectionEnd = 0;
        this.dateValue = null;
        this.timeValue = null;
        this.mode = MODE_YYYYMMDD;
        this.twelveHour = false;
        this.fixedWidth = false;
        this.maxDateToken = -1;
        this.maxTimeToken = -1;
        this.literalValue = null;
        this.partialFormat = false;
        this.withDate = withDate;
        this.inputField = control;

        // Default storage mode follows the kind of mask: YYYYMMDD for date masks, HHMMSS for
        // time-only masks; a later setFormatCode call replaces it.
        if (this.withDate) {
            this.mode = MODE_YYYYMMDD;
        } else {
            this.mode = MODE_HHMMSS;
        }

        // The buffer exists from construction, so applyInput and loadValue can run before any
        // literal setFormat drops it.
        this.inputBuffer = new InputBuffer();
    }

    /**
     * Upper-cases the code and compares it with pairs of table entries, so either spelling in a
     * pair gives the same mode and case does not matter; the four time-only modes accept a single
     * entry each.
     */
    public static int formatToMode(String str) {
        int mode = MODE_YYYYMMDD;
        String normalized = str.toUpperCase();

        // An empty code selects MODE_NONE, the raw-buffer storage mode.
        if (normalized.equals("")) {
            mode = MODE_NONE;
        } else if (normalized.equals(tokenStrings[40]) || normalized.equals(tokenStrings[68])) {
            mode = MODE_YYYYMMDD;
        } else if (normalized.equals(tokenStrings[46]) || normalized.equals(tokenStrings[69])) {
            mode = MODE_YYMMDD;
        } else if (normalized.equals(tokenStrings[43]) || normalized.equals(tokenStrings[65])) {
            mode = MODE_YYYY_MM_DD;
        } else if (normalized.equals(tokenStrings[47]) || normalized.equals(tokenStrings[72])) {
            mode = MODE_DDMMYYYY;
        } else if (normalized.equals(tokenStrings[39]) || normalized.equals(tokenStrings[70])) {
            mode = MODE_DD_MM_YYYY;
        } else if (normalized.equals(tokenStrings[51]) || normalized.equals(tokenStrings[71])) {
            mode = MODE_DDMMYY;
        } else if (normalized.equals(tokenStrings[38]) || normalized.equals(tokenStrings[64])) {
            mode = MODE_MMDDYYYY;
        } else if (normalized.equals(tokenStrings[50]) || normalized.equals(tokenStrings[67])) {
            mode = MODE_MMDDYY;
        } else if (normalized.equals(tokenStrings[66]) || normalized.equals(tokenStrings[63])) {
            mode = MODE_DATETIME;
        } else if (normalized.equals(tokenStrings[75]) || normalized.equals(tokenStrings[74])) {
            mode = MODE_DATETIME_MS;
        } else if (normalized.equals(tokenStrings[44])) {
            mode = MODE_HHMM;
        } else if (normalized.equals(tokenStrings[41])) {
            mode = MODE_HHMMSS;
        } else if (normalized.equals(tokenStrings[49])) {
            mode = MODE_HHMMSSCC;
        } else if (normalized.equals(tokenStrings[42])) {
            mode = MODE_HH_MM_SS;
        } else {
            // An unrecognised code is logged with entry 73 and leaves the YYYYMMDD default in
            // place rather than failing.
            DebugLog.log(tokenStrings[73]);
        }

        return mode;
    }

    /**
     * Reverse of formatToMode: gives one textual code per mode, read from the same table;
     * MODE_NONE gives an empty string.
     */
    public static String modeLabel(int mode) {
        // Codes that match no case keep this initial value, the YYYYMMDD label.
        String label = tokenStrings[40];

        switch (mode) {
            case MODE_NONE:
                label = "";
                break;
            case MODE_YYYYMMDD:
                label = tokenStrings[40];
                break;
            case MODE_YYMMDD:
                label = tokenStrings[46];
                break;
            case MODE_YYYY_MM_DD:
                label = tokenStrings[43];
                break;
            case MODE_DDMMYYYY:
                label = tokenStrings[47];
                break;
            case MODE_DDMMYY:
                label = tokenStrings[51];
                break;
            case MODE_MMDDYYYY:
                label = tokenStrings[38];
                break;
            case MODE_MMDDYY:
                label = tokenStrings[50];
                break;
            case MODE_DATETIME:
                label = tokenStrings[45];
                break;
            case MODE_HHMM:
                label = tokenStrings[44];
                break;
            case MODE_HHMMSS:
                label = tokenStrings[41];
                break;
            case MODE_HHMMSSCC:
                label = tokenStrings[49];
                break;
            case MODE_HH_MM_SS:
                label = tokenStrings[42];
                break;
            case MODE_DD_MM_YYYY:
                label = tokenStrings[39];
                break;
            case MODE_DATETIME_MS:
                label = tokenStrings[48];
                break;
        }

        return label;
    }

    /**
     * Joins the date text and the time text, each only when that part is enabled and parsed, and
     * lets the literal value format the combined string; a missing part contributes an empty
     * string.
     */
    private final String normalizeValue(LiteralValue literal) {
        String dateStr = "";
        String timeStr = "";

        if (this.withDate && this.dateValue != null) {
            dateStr = this.dateValue.getString();
        }

        if (this.withTime && this.timeValue != null) {
            timeStr = this.timeValue.getString();
        }

        return literal.format(dateStr + timeStr);
    }

    /**
     * Dispatches one typed character at a trimmed buffer position to the formatter for the segment
     * under it, returning the text to write, an empty string to reject the key, or entry 33 to
     * mean the cursor moved but nothing should be written.
     */
    private String tokenForChar(char ch, int position) {
        String result = "";

        // Positions outside the entry list are rejected with an empty result.
        if (position >= 0 && position < this.tokens.size()) {
            MaskToken token = (MaskToken) this.tokens.get(position);

            // Separator keys do not write anything: they jump the selection to the next segment so
            // the user can skip a partly typed field.
            if (ch == '/' || ch == ' ' || ch == ':') {
                advanceCursor(position, token);
                result = tokenStrings[33];
            } else {
                // Non-digits are allowed only for 12-hour masks and only as the letters A or P, in
                // either case, which reach formatMeridiem; every other key is rejected here.
                if (!Character.isDigit(ch)) {
                    if (!this.twelveHour) {
                        return "";
                    }

                    if (Character.toUpperCase(ch) != 'P' && Character.toUpperCase(ch) != 'A') {
                        return "";
                    }
                }

                // A null entry is a literal template character, which cannot be typed over.
                if (token == null) {
                    result = "";
                } else {
                    // Converts the trimmed position to the digit index inside the segment.
                    // Example: a segment starting at untrimmed index 2 with tokenStart 2, cursor
                    // at trimmed position 1, gives 2 + 1 - 2 = 1, the segment's second character.
                    int offset = (this.tokenStart + position) - token.getPosition();

                    // Name segments and any other type fall to the default branch and reject the
                    // key, since they have no entries for a cursor to reach.
                    switch (token.getType()) {
                        case TOKEN_YEAR4:
                            result = formatFullYear(ch, token, position, offset);
                            break;
                        case TOKEN_YEAR2:
                            result = formatShortYear(ch, token, position, offset);
                            break;
                        case TOKEN_MONTH2:
                        case TOKEN_MONTH:
                            result = formatUpToTwelve(ch, token, position, offset);
                            break;
                        case TOKEN_DAY2:
                        case TOKEN_DAY:
                            result = formatDayOfMonth(ch, token, position, offset);
                            break;
                        case TOKEN_HOUR2:
                        case TOKEN_HOUR:
                            result = formatHour(ch, token, position, offset);
                            break;
                        case TOKEN_MINUTE:
                        case TOKEN_SECOND:
                            result = formatMinuteOrSecond(ch, token, position, offset);
                            break;
                        case TOKEN_HUNDREDTHS:
                            result = formatHundredths(ch, token, position, offset);
                            break;
                        case TOKEN_AM_PM:
                            result = formatMeridiem(ch, token, position, offset);
                            break;
                        case TOKEN_MILLISECONDS:
                            result = formatMillis(ch, token, position, offset);
                            break;
                        default:
                            result = "";
                            break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Month text of a default-constructed WDDate, used by parseDate when the user left the month
     * blank.
     */
    private String currentMonthText() {
        return new WDDate().getMonth();
    }

    /**
     * Reports whether a buffer is long enough for the current mode; 8 is the default that covers
     * the eight-digit date modes and HHMMSSCC, and MODE_NONE and unknown modes need nothing.
     */
    private boolean isComplete(String buffer) {
        boolean complete = false;
        // Example: MODE_DATETIME needs 14 characters, eight date digits plus six time digits, and
        // MODE_DATETIME_MS adds three millisecond digits for 17.
        int minLength = 8;

        switch (this.mode) {
            case MODE_NONE:
                minLength = 0;
                break;
            case MODE_YYYYMMDD:
            case MODE_DDMMYYYY:
            case MODE_MMDDYYYY:
            case MODE_HHMMSSCC:
            case MODE_HH_MM_SS:
                break;
            case MODE_YYMMDD:
                minLength = 6;
                break;
            case MODE_YYYY_MM_DD:
                minLength = 10;
                break;
            case MODE_DDMMYY:
                minLength = 6;
                break;
            case MODE_MMDDYY:
                minLength = 6;
                break;
            case MODE_DATETIME:
                minLength = 14;
                break;
            case MODE_HHMM:
                minLength = 4;
                break;
            case MODE_HHMMSS:
                minLength = 6;
                break;
            case MODE_DD_MM_YYYY:
                minLength = 10;
                break;
            case MODE_DATETIME_MS:
                minLength = 17;
                break;
            default:
                minLength = 0;
                break;
        }

        // Only length is compared, not content, so placeholder characters count toward the
        // minimum.
        if (buffer.length() >= minLength) {
            complete = true;
        }

        return complete;
    }

    /**
     * Year text of a default-constructed WDDate, used by parseDate when no year digits were typed.
     */
    private String currentYearText() {
        return new WDDate().getYear();
    }

    /**
     * Validates a two-digit value from 1 to 12, used for numeric months and 12-hour single-letter
     * hours.
     */
    public String formatUpToTwelve(char ch, MaskToken token, int position, int offset) {
        try {
            // On the first digit, only '0' and '1' can begin a two-digit value, so they keep the
            // cursor in the segment; any other digit is a complete one-digit value and the cursor
            // jumps to the next segment. Typing 5 writes just "5" and leaves the second character
            // as a placeholder.
            if (offset == 0) {
                if (ch != '0' && ch != '1') {
                    advanceCursor(position, token);
                    return "" + ch;
                }

                this.selectionStart = position + 1;
                this.selectionEnd = position + 2;
                return "" + ch;
            }

            // The first digit is read back from the edit buffer at the segment's start, so the
            // check uses what is actually stored rather than the previous key.
            char prevChar = this.inputBuffer.getText().charAt(token.getPosition() - this.tokenStart);

            // The pair must lie in 1..12: with first digit 1, typing 2 gives 12 and is accepted,
            // typing 3 gives 13 and is rejected; with first digit 0, typing 0 gives 0 and is
            // rejected.
            if (prevChar != UNDERSCORE_PLACEHOLDER) {
                int number = Integer.parseInt("" + prevChar + ch);

                if (number > 0 && number <= 12) {
                    advanceCursor(position, token);
                    return "" + ch;
                }

                return "";
            }
        } catch (Exception e) {
            this.selectionStart = position;
            this.selectionEnd = position;
            return "";
        }

        this.selectionStart = position;
        this.selectionEnd = position;
        return "";
    }

    /**
     * Generic bounded numeric entry: minStr and maxStr hold one bound character per digit
     * position, and maxStr as a whole is the largest value the segment may hold.
     */
    public String formatRanged(char ch, MaskToken token, int position, int offset, String minStr, String maxStr) {
        String formatted = "";

        try {
            int width = token.getLength();
            // A bound string shorter than the segment makes charAt throw, which the empty catch
            // turns into a rejected key.
            char minChar = minStr.charAt(offset);
            char maxChar = maxStr.charAt(offset);

            // First digit: within its bounds it is written and the cursor moves on by one. Example
            // with minStr "00" and maxStr "23": typing 2 passes and selects the next character.
            if (offset == 0) {
                if (ch >= minChar && ch <= maxChar) {
                    this.selectionStart = position + 1;
                    this.selectionEnd = position + 2;
                    formatted = "" + ch;
                } else if (width == 1) {
                    formatted = "";
                } else {
                    // Chiffre trop grand pour la première position : on complète à gauche
                    if (width > 2) {
                        // A too-large first digit is taken as the last digit of a shorter number
                        // and written after minStr's first character. With the same example
                        // bounds, typing 7 writes "07"; in a segment wider than two the cursor
                        // then goes to the third character, otherwise to the next segment.
                        this.selectionStart = position + 2;
                        this.selectionEnd = position + 3;
                    } else {
                        advanceCursor(position, token);
                    }

                    formatted = "" + minStr.charAt(0) + ch;
                }
            } else if (Integer.parseInt(StringUtils.pad(this.inputBuffer.getText().substring(position - offset, position) + ch, width, ""))
                    > Integer.parseInt(maxStr)) {
                // Later digits: the digits already typed in this segment plus the new one are
                // padded to the segment width and compared with maxStr as a whole number; a larger
                // value rejects the key.
                formatted = "";
            } else {
                // The cursor stays in the segment while characters remain, and jumps to the next
                // segment after the last one.
                if (offset + 1 < width) {
                    this.selectionStart = position + 1;
                    this.selectionEnd = position + 2;
                } else {
                    advanceCursor(position, token);
                }

                formatted = "" + ch;
            }
        } catch (Exception e) {
        }

        // An empty result means rejection; a thrown exception above also ends here with an empty
        // result.
        return formatted;
    }

    /**
     * Entry point for one edit. An empty input is a deletion of start..end; otherwise only the
     * first character of the input is considered. After a change, the value is reparsed and the
     * new storage text is pushed into the control. Returns the whole buffer text.
     */
    @Override
    public String applyInput(TextControl control, String input, int start, int end, InputHandler other) {
        try {
            // Deletion always reaches the buffer, with no validation, then the value is reparsed
            // so a cleared segment can turn the date or time back to null.
            if (input.equals("")) {
                this.inputBuffer.replace(start, end, input);

                if (this.withDate) {
                    this.dateValue = parseDate(this.inputBuffer.getText());

                    if (this.withTime) {
                        this.timeValue = parseTime(this.inputBuffer.getText());
                    }
                } else {
                    this.timeValue = parseTime(this.inputBuffer.getText());
                }

                // other must be a DateTimeMask or null; any other handler type fails the cast and
                // the catch returns an empty string.
                this.inputField.modifValeurInterne(buildValueText(true, (DateTimeMask) other));
                // After a deletion the selection follows the buffer's own cursor.
                this.selectionStart = this.inputBuffer.getCursor();
                this.selectionEnd = this.inputBuffer.getCursor();
            } else {
                // Collapses the selection at the insertion point first, so formatters that return
                // without moving it leave the cursor there.
                this.selectionStart = start;
                this.selectionEnd = start;

                // Only the first character of the inserted text is used; a pasted string is
                // reduced to one key.
                String formatted = tokenForChar(input.charAt(0), start);

                // A rejected key restores the control's current selection so the cursor does not
                // move.
                if (formatted.equals("")) {
                    this.selectionStart = control.getDebutSelection();
                    this.selectionEnd = control.getFinSelection();
                } else if (!formatted.equals(tokenStrings[33])) {
                    this.inputBuffer.replace(start, end, formatted);

                    if (this.withDate) {
                        this.dateValue = parseDate(this.inputBuffer.getText());

                        if (this.withTime) {
                            this.timeValue = parseTime(this.inputBuffer.getText());
                        }
                    } else {
                        this.timeValue = parseTime(this.inputBuffer.getText());
                    }

                    // The storage value is refreshed on every accepted key, so the control's
                    // internal value tracks partial input; missing minutes or seconds are padded
                    // because padMissing is true.
                    this.inputField.modifValeurInterne(buildValueText(true, (DateTimeMask) other));
                }
            }
        } catch (Exception e) {
            // Any exception during the edit, including a failed cast of other, returns an empty
            // string in place of the buffer text.
            return "";
        }

        // Returns the buffer after the edit, or unchanged after a rejected or separator key.
        return this.inputBuffer.getText();
    }

    /**
     * Deferred input is not handled by this mask; callers get null.
     */
    @Override
    public String applyInputDeferred(TextControl control, String input, int start, int end, boolean backspace, boolean replace, InputHandler other) {
        return null;
    }

    /**
     * Only the two combined date-time modes carry both a date and a time.
     */
    private boolean isDateTimeMode() {
        return this.mode == MODE_DATETIME || this.mode == MODE_DATETIME_MS;
    }

    /**
     * Builds the display text by walking a pattern and substituting the parsed values; the
     * digits-only form of the same values is written back into an edit buffer so it matches the
     * template parseFormat built. When other is given, its pattern and buffer are used instead of
     * this mask's own.
     */
    public String formatValue(DateTimeMask other) {
        String result = "";

        // With another mask, this mask first renders itself alone, which refreshes
        // this.inputBuffer from formatPattern; then either the other mask's literal value is
        // returned or the walk continues with the other mask's pattern.
        if (other != null) {
            if (other.literalValue != null) {
                this.formatValue(null);
                return this.normalizeValue(other.literalValue);
            }

            this.formatValue(null);
        }

        // A literal mask skips the pattern walk entirely.
        if (this.literalValue != null) {
            result = this.normalizeValue(this.literalValue);
        } else if (this.withDate && this.dateValue == null) {
            if (this.inputBuffer != null) {
                this.inputBuffer.setText("");
            }
        } else if (!this.withDate && this.timeValue == null) {
            if (this.inputBuffer != null) {
                this.inputBuffer.setText("");
            }
        } else {
            // builder receives the display text, names included; bufferSource receives only the
            // digit fields that have template characters, so name fragments are left out of it.
            StringBuffer builder = new StringBuffer();
            StringBuffer bufferSource = new StringBuffer();
            String source = "";

            // The other mask's pattern is read through its toString.
            if (other != null) {
                source = other.toString();
            } else {
                source = this.formatPattern;
            }

            String sourceUpper = source.toUpperCase();
            // Fragments are matched at the iterator's index. After a match the index is advanced
            // by the fragment length minus one, and the loop's next() consumes the last character;
            // a skip of 3 consumes four pattern characters.
            StringCharacterIterator iterator = new StringCharacterIterator(source);

            // The loop stops at the end index, so a pattern with no characters leaves both buffers
            // empty.
            for (char ch = iterator.first(); iterator.getIndex() < iterator.getEndIndex(); ch = iterator.next()) {
                switch (ch) {
                    case 'A':
                        // A meridiem fragment is active in time-only masks and in date masks that
                        // also hold time. The parsed meridiem is copied when it equals entry 1,
                        // and anything else, including an empty meridiem, is shown as entry 0.
                        if ((!this.withDate || this.withTime) && source.indexOf(tokenStrings[1], iterator.getIndex()) == iterator.getIndex()) {
                            if (this.timeValue.getMeridiem().equals(tokenStrings[1])) {
                                builder.append(tokenStrings[1]);
                                bufferSource.append(tokenStrings[1]);
                            } else if (this.timeValue.getMeridiem().equals(tokenStrings[0])) {
                                builder.append(tokenStrings[0]);
                                bufferSource.append(tokenStrings[0]);
                            } else {
                                builder.append(tokenStrings[0]);
                                bufferSource.append(tokenStrings[0]);
                            }

                            // Two pattern characters are consumed for the meridiem fragment.
                            iterator.setIndex(iterator.getIndex() + 1);
                        } else if (this.withDate) {
                            // In a date mask, an 'A' can start a four-character year fragment
                            // (full year) or a two-character one (last two digits of the year);
                            // otherwise the letter is copied as literal text.
                            if (source.indexOf(tokenStrings[27], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getYear());
                                bufferSource.append(this.dateValue.getYear());
                                iterator.setIndex(iterator.getIndex() + 3);
                            } else if (source.indexOf(tokenStrings[18], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getYear().substring(2, 4));
                                bufferSource.append(this.dateValue.getYear().substring(2, 4));
                                iterator.setIndex(iterator.getIndex() + 1);
                            } else {
                                builder.append('A');
                            }
                        } else {
                            builder.append('A');
                            bufferSource.append(tokenStrings[1]);
                        }
                        break;
                    // 'C' fragments are only fields when time is edited. A missing time shows
                    // placeholders in the display only: three for the millisecond fragment, two
                    // for hundredths. When time is present, hundredths are taken as the first two
                    // millisecond digits.
                    case 'C':
                        if (this.withDate && !this.withTime) {
                            builder.append('C');
                        } else if (source.indexOf(tokenStrings[29], iterator.getIndex()) == iterator.getIndex()) {
                            // With time enabled but not parsed yet, placeholders are shown and
                            // nothing goes to bufferSource, leaving the buffer shorter than the
                            // template.
                            if (this.withTime && this.timeValue == null) {
                                builder.append('_').append('_').append('_');
                            } else {
                                builder.append(this.timeValue.getMillis());
                                bufferSource.append(this.timeValue.getMillis());
                            }

                            iterator.setIndex(iterator.getIndex() + 2);
                        } else if (source.indexOf(tokenStrings[19], iterator.getIndex()) == iterator.getIndex()) {
                            if (this.withTime && this.timeValue == null) {
                                builder.append('_').append('_');
                            } else {
                                builder.append(this.timeValue.getMillis().substring(0, 2));
                                bufferSource.append(this.timeValue.getMillis().substring(0, 2));
                            }

                            iterator.setIndex(iterator.getIndex() + 1);
                        } else {
                            builder.append('C');
                        }
                        break;
                    // 'D' and 'd' share this branch; with no date part, they are literal text.
                    case 'D':
                    case 'd':
                        if (this.withDate) {
                            if (source.indexOf(tokenStrings[20], iterator.getIndex()) == iterator.getIndex()) {
                                // Long and short day names are tried first in their case-sensitive
                                // form, which capitalizes the name, then case-insensitively
                                // against the upper-cased pattern, which writes the name as WDDate
                                // gives it. Names reach the display only, since name segments have
                                // no template characters.
                                builder.append(StringUtils.capitalize(this.dateValue.getDayName()));
                                iterator.setIndex(iterator.getIndex() + 3);
                            } else if (sourceUpper.indexOf(tokenStrings[25], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getDayName());
                                iterator.setIndex(iterator.getIndex() + 3);
                            } else if (source.indexOf(tokenStrings[8], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(StringUtils.capitalize(this.dateValue.getShortDayName()));
                                iterator.setIndex(iterator.getIndex() + 2);
                            } else if (sourceUpper.indexOf(tokenStrings[13], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getShortDayName());
                                iterator.setIndex(iterator.getIndex() + 2);
                            } else if (source.indexOf(tokenStrings[9], iterator.getIndex()) == iterator.getIndex()) {
                                // The two-digit day fragment writes the day in both outputs and
                                // consumes two pattern characters.
                                builder.append(this.dateValue.getDay());
                                bufferSource.append(this.dateValue.getDay());
                                iterator.setIndex(iterator.getIndex() + 1);
                            } else if (source.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                                // Single-letter day: a day below 10 is shown without its leading
                                // zero, so getDay's two-character text "07" becomes "7", while the
                                // buffer still receives both digits to fit its two-character
                                // segment.
                                int day = Integer.parseInt(this.dateValue.getDay());

                                if (day < 10) {
                                    builder.append(this.dateValue.getDay().charAt(1));
                                } else {
                                    builder.append(this.dateValue.getDay());
                                }

                                bufferSource.append(this.dateValue.getDay());
                            } else {
                                builder.append(ch);
                            }
                        } else {
                            builder.append(ch);
                        }
                        break;
                    // 'H' is literal in a date-only mask. The two-letter fragment shows
                    // placeholders when the time is missing; the single letter shows one
                    // placeholder.
                    case 'H':
                        if (this.withDate && !this.withTime) {
                            builder.append('H');
                        } else if (source.indexOf(tokenStrings[17], iterator.getIndex()) == iterator.getIndex()) {
                            if (this.withTime && this.timeValue == null) {
                                builder.append('_').append('_');
                            } else {
                                builder.append(this.timeValue.getHour());
                                bufferSource.append(this.timeValue.getHour());
                            }

                            iterator.setIndex(iterator.getIndex() + 1);
                        } else if (this.withTime && this.timeValue == null) {
                            builder.append('_');
                        } else {
                            // Single-letter hour: like the single-letter day, hours below 10 drop
                            // the leading zero in the display but keep two digits in the buffer.
                            int hour = Integer.parseInt(this.timeValue.getHour());

                            if (hour < 10) {
                                builder.append(this.timeValue.getHour().charAt(1));
                            } else {
                                builder.append(this.timeValue.getHour());
                            }

                            bufferSource.append(this.timeValue.getHour());
                        }
                        break;
                    // 'J' and 'j' mirror the 'D' branch with a second set of fragments.
                    case 'J':
                    case 'j':
                        if (this.withDate) {
                            if (source.indexOf(tokenStrings[22], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(StringUtils.capitalize(this.dateValue.getDayName()));
                                iterator.setIndex(iterator.getIndex() + 3);
                            } else if (sourceUpper.indexOf(tokenStrings[30], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getDayName());
                                iterator.setIndex(iterator.getIndex() + 3);
                            } else if (source.indexOf(tokenStrings[31], iterator.getIndex()) == iterator.getIndex()) {
                                // A trailing period on the abbreviated day name is removed, so an
                                // abbreviation that ends with '.' is shown without it.
                                String dayStr = StringUtils.capitalize(this.dateValue.getShortDayName());

                                if (dayStr.indexOf('.') == dayStr.length() - 1) {
                                    dayStr = dayStr.substring(0, dayStr.length() - 1);
                                }

                                builder.append(dayStr);
                                iterator.setIndex(iterator.getIndex() + 2);
                            } else if (sourceUpper.indexOf(tokenStrings[21], iterator.getIndex()) == iterator.getIndex()) {
                                String dayStr = this.dateValue.getShortDayName();

                                if (dayStr.indexOf('.') == dayStr.length() - 1) {
                                    dayStr = dayStr.substring(0, dayStr.length() - 1);
                                }

                                builder.append(dayStr);
                                iterator.setIndex(iterator.getIndex() + 2);
                            } else if (source.indexOf(tokenStrings[24], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getDay());
                                bufferSource.append(this.dateValue.getDay());
                                iterator.setIndex(iterator.getIndex() + 1);
                            } else if (source.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                                int day = Integer.parseInt(this.dateValue.getDay());

                                if (day < 10) {
                                    builder.append(this.dateValue.getDay().charAt(1));
                                } else {
                                    builder.append(this.dateValue.getDay());
                                }

                                bufferSource.append(this.dateValue.getDay());
                            } else {
                                builder.append(ch);
                            }
                        } else {
                            builder.append(ch);
                        }
                        break;
                    // 'M' and 'm' cover month names, numeric months and, when time is edited,
                    // minutes; the order of the checks decides which fragment wins when several
                    // could start at the same place.
                    case 'M':
                    case 'm':
                        if (this.withDate) {
                            // A month name is shown in the display. When fixedWidth is false,
                            // parseFormat turned the name into an editable two-digit month, so the
                            // numeric month must go into the buffer to fill those two characters.
                            if (source.indexOf(tokenStrings[11], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(StringUtils.capitalize(this.dateValue.getMonthName()));

                                // With fixedWidth the name segment has no template characters, so
                                // nothing is added to the buffer.
                                if (!this.fixedWidth) {
                                    bufferSource.append(this.dateValue.getMonth());
                                }

                                iterator.setIndex(iterator.getIndex() + 3);
                            } else if (sourceUpper.indexOf(tokenStrings[12], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getMonthName());

                                if (!this.fixedWidth) {
                                    bufferSource.append(this.dateValue.getMonth());
                                }

                                iterator.setIndex(iterator.getIndex() + 3);
                            } else if (source.indexOf(tokenStrings[15], iterator.getIndex()) == iterator.getIndex()) {
                                String nameStr = StringUtils.capitalize(this.dateValue.getShortMonthName());

                                if (nameStr.indexOf('.') == nameStr.length() - 1) {
                                    nameStr = nameStr.substring(0, nameStr.length() - 1);
                                }

                                builder.append(nameStr);

                                if (!this.fixedWidth) {
                                    bufferSource.append(this.dateValue.getMonth());
                                }

                                iterator.setIndex(iterator.getIndex() + 2);
                            } else if (sourceUpper.indexOf(tokenStrings[10], iterator.getIndex()) == iterator.getIndex()) {
                                String nameStr = this.dateValue.getShortMonthName();

                                if (nameStr.indexOf('.') == nameStr.length() - 1) {
                                    nameStr = nameStr.substring(0, nameStr.length() - 1);
                                }

                                builder.append(nameStr);

                                if (!this.fixedWidth) {
                                    bufferSource.append(this.dateValue.getMonth());
                                }

                                iterator.setIndex(iterator.getIndex() + 2);
                            } else if (source.indexOf(tokenStrings[26], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getMonth());
                                bufferSource.append(this.dateValue.getMonth());
                                iterator.setIndex(iterator.getIndex() + 1);
                            } else if (source.indexOf(tokenStrings[16], iterator.getIndex()) == iterator.getIndex() && this.withTime) {
                                if (this.timeValue == null) {
                                    builder.append('_').append('_');
                                } else {
                                    builder.append(this.timeValue.getMinute());
                                    bufferSource.append(this.timeValue.getMinute());
                                }

                                iterator.setIndex(iterator.getIndex() + 1);
                            } else if (source.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                                int month = Integer.parseInt(this.dateValue.getMonth());

                                if (month < 10) {
                                    builder.append(this.dateValue.getMonth().charAt(1));
                                } else {
                                    builder.append(this.dateValue.getMonth());
                                }

                                bufferSource.append(this.dateValue.getMonth());
                            } else {
                                builder.append(ch);
                            }
                        } else if (sourceUpper.indexOf(tokenStrings[26], iterator.getIndex()) == iterator.getIndex()) {
                            builder.append(this.timeValue.getMinute());
                            bufferSource.append(this.timeValue.getMinute());
                            iterator.setIndex(iterator.getIndex() + 1);
                        } else {
                            builder.append(ch);
                        }
                        break;
                    // 'S' is a seconds field only when time is edited; otherwise, or when no
                    // fragment matches, it stays literal.
                    case 'S':
                        if (this.withDate && !this.withTime) {
                            builder.append('S');
                        } else if (source.indexOf(tokenStrings[14], iterator.getIndex()) == iterator.getIndex()) {
                            if (this.withTime && this.timeValue == null) {
                                builder.append('_').append('_');
                            } else {
                                builder.append(this.timeValue.getSecond());
                                bufferSource.append(this.timeValue.getSecond());
                            }

                            iterator.setIndex(iterator.getIndex() + 1);
                        } else {
                            builder.append('S');
                        }
                        break;
                    // 'Y' mirrors the year part of the 'A' branch with its own fragments.
                    case 'Y':
                        if (this.withDate) {
                            if (source.indexOf(tokenStrings[23], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getYear());
                                bufferSource.append(this.dateValue.getYear());
                                iterator.setIndex(iterator.getIndex() + 3);
                            } else if (source.indexOf(tokenStrings[28], iterator.getIndex()) == iterator.getIndex()) {
                                builder.append(this.dateValue.getYear().substring(2, 4));
                                bufferSource.append(this.dateValue.getYear().substring(2, 4));
                                iterator.setIndex(iterator.getIndex() + 1);
                            } else {
                                builder.append('Y');
                            }
                        } else {
                            builder.append('Y');
                        }
                        break;
                    default:
                        builder.append(ch);
                        break;
                }
            }

            // The digits-only text goes to the other mask's buffer when one was given, otherwise
            // to this mask's own; a literal mask has no buffer and is skipped.
            if (other != null && other.inputBuffer != null) {
                other.inputBuffer.setText(bufferSource.toString());
            } else if (this.inputBuffer != null) {
                this.inputBuffer.setText(bufferSource.toString());
            }

            // The display text is returned; the buffer side effect above is what keeps the
            // editable text in step with it.
            result = builder.toString();
        }

        return result;
    }

    /**
     * Loads a stored value and returns what the control now displays; the control must implement
     * FocusableField or the cast fails.
     */
    public String setText(String text, boolean padMissing) {
        this.loadValue(text, padMissing, null);
        return ((FocusableField) this.inputField).getString();
    }

    /**
     * Parses a stored value according to mode, pushes its normalised storage form into the control
     * and returns the display text. Both parsed values are cleared first, so a value that does not
     * parse leaves them null.
     */
    public String loadValue(String text, boolean padMissing, DateTimeMask other) {
        this.timeValue = null;
        this.dateValue = null;

        // Digit-based modes use extractDigits, which keeps only the leading run of digits:
        // "0512ab34" gives "0512". Separator-based modes index fixed character positions instead.
        switch (this.mode) {
            // MODE_NONE treats the text as already laid out like the edit buffer and parses it
            // through the mask segments.
            case MODE_NONE:
                if (this.withDate) {
                    this.inputBuffer.setText(text);
                    this.dateValue = parseDate(this.inputBuffer.getText());
                } else {
                    this.inputBuffer.setText(text);
                    this.timeValue = parseTime(this.inputBuffer.getText());
                }
                break;
            case MODE_YYYYMMDD: {
                // Fewer than eight leading digits means no date at all; extra digits are ignored.
                String digits = extractDigits(text);

                if (digits.length() < 8) {
                    this.dateValue = null;
                } else {
                    this.dateValue = new WDDate();
                    this.dateValue.setYear(Integer.parseInt(digits.substring(0, 4)));
                    this.dateValue.setMonth(Integer.parseInt(digits.substring(4, 6)));
                    this.dateValue.setDay(Integer.parseInt(digits.substring(6, 8)));
                }
                break;
            }
            case MODE_YYMMDD: {
                String digits = extractDigits(text);

                if (digits.length() < 6) {
                    this.dateValue = null;
                } else {
                    this.dateValue = new WDDate();
                    // Two-digit years are placed in the 2000s: 45 becomes 2045.
                    this.dateValue.setYear(Integer.parseInt(digits.substring(0, 2)) + 2000);
                    this.dateValue.setMonth(Integer.parseInt(digits.substring(2, 4)));
                    this.dateValue.setDay(Integer.parseInt(digits.substring(4, 6)));
                }
                break;
            }
            // The dashed layout is read at fixed positions 0-3, 5-6 and 8-9, skipping the
            // separators; any parse failure drops the date.
            case MODE_YYYY_MM_DD:
                if (text.length() < 10) {
                    this.dateValue = null;
                } else {
                    this.dateValue = new WDDate();

                    try {
                        this.dateValue.setYear(Integer.parseInt(text.substring(0, 4)));
                        this.dateValue.setMonth(Integer.parseInt(text.substring(5, 7)));
                        this.dateValue.setDay(Integer.parseInt(text.substring(8, 10)));
                    } catch (Exception e) {
                        this.dateValue = null;
                    }
                }
                break;
            // Day-first layouts accept partial values: two digits set only the day, four add the
            // month, and the year is set only when all its digits are present, leaving fields not
            // set to the default of a fresh WDDate.
            case MODE_DDMMYYYY: {
                String digits = extractDigits(text);

                if (digits.length() < 2) {
                    this.dateValue = null;
                } else {
                    this.dateValue = new WDDate();
                    this.dateValue.setDay(Integer.parseInt(digits.substring(0, 2)));

                    // Each field is read only when enough digits exist, so a short value never
                    // indexes past its end.
                    if (digits.length() >= 4) {
                        this.dateValue.setMonth(Integer.parseInt(digits.substring(2, 4)));

                        if (digits.length() >= 8) {
                            this.dateValue.setYear(Integer.parseInt(digits.substring(4, 8)));
                        }
                    }
                }
                break;
            }
            case MODE_DDMMYY: {
                String digits = extractDigits(text);

                if (digits.length() < 2) {
                    this.dateValue = null;
                } else {
                    this.dateValue = new WDDate();
                    this.dateValue.setDay(Integer.parseInt(digits.substring(0, 2)));

                    if (digits.length() >= 4) {
                        this.dateValue.setMonth(Integer.parseInt(digits.substring(2, 4)));

                        if (digits.length() >= 6) {
                            this.dateValue.setYear(Integer.parseInt(digits.substring(4, 6)) + 2000);
                        }
                    }
                }
                break;
            }
            // Month-first layouts need at least the month and day (four digits) before any date is
            // built.
            case MODE_MMDDYYYY: {
                String digits = extractDigits(text);

                if (digits.length() < 4) {
                    this.dateValue = null;
                } else {
                    this.dateValue = new WDDate();
                    this.dateValue.setMonth(Integer.parseInt(digits.substring(0, 2)));
                    this.dateValue.setDay(Integer.parseInt(digits.substring(2, 4)));

                    if (digits.length() >= 8) {
                        this.dateValue.setYear(Integer.parseInt(digits.substring(4, 8)));
                    }
                }
                break;
            }
            case MODE_MMDDYY: {
                String digits = extractDigits(text);

                if (digits.length() < 4) {
                    this.dateValue = null;
                } else {
                    this.dateValue = new WDDate();
                    this.dateValue.setMonth(Integer.parseInt(digits.substring(0, 2)));
                    this.dateValue.setDay(Integer.parseInt(digits.substring(2, 4)));

                    if (digits.length() >= 6) {
                        this.dateValue.setYear(Integer.parseInt(digits.substring(4, 6)) + 2000);
                    }
                }
                break;
            }
            // Date-time values need eight digits for the date; the time is built independently
            // from digit 8 on, so a value can have a time without a date or a date without a time.
            case MODE_DATETIME:
            case MODE_DATETIME_MS: {
                String digits = extractDigits(text);

                if (digits.length() < 8) {
                    this.dateValue = null;
                } else {
                    this.dateValue = new WDDate();
                    this.dateValue.setYear(Integer.parseInt(digits.substring(0, 4)));
                    this.dateValue.setMonth(Integer.parseInt(digits.substring(4, 6)));
                    this.dateValue.setDay(Integer.parseInt(digits.substring(6, 8)));
                }

                // Hours need two more digits after the date; minutes and seconds default to 0 when
                // they are missing.
                if (digits.length() < 10) {
                    this.timeValue = null;
                } else {
                    this.timeValue = new WDHeure();

                    // In 12-hour masks the 24-hour digits are folded: 0 becomes 12 with entry 1 as
                    // the meridiem, 12 stays 12 with entry 0, 15 becomes 3 with entry 0, and 1 to
                    // 11 keep entry 1.
                    if (this.twelveHour) {
                        int hour = Integer.parseInt(digits.substring(8, 10));

                        if (hour == 0) {
                            this.timeValue.setHour(12);
                            this.timeValue.setMeridiem(tokenStrings[1]);
                        } else if (hour == 12) {
                            this.timeValue.setHour(12);
                            this.timeValue.setMeridiem(tokenStrings[0]);
                        } else if (hour > 12) {
                            hour -= 12;
                            this.timeValue.setHour(hour);
                            this.timeValue.setMeridiem(tokenStrings[0]);
                        } else {
                            this.timeValue.setHour(hour);
                            this.timeValue.setMeridiem(tokenStrings[1]);
                        }
                    } else {
                        this.timeValue.setHour(Integer.parseInt(digits.substring(8, 10)));
                    }

                    // Missing minute digits zero both minutes and seconds.
                    if (digits.length() < 12) {
                        this.timeValue.setMinute(0);
                        this.timeValue.setSecond(0);
                    } else {
                        this.timeValue.setMinute(Integer.parseInt(digits.substring(10, 12)));

                        if (digits.length() < 14) {
                            this.timeValue.setSecond(0);
                        } else {
                            this.timeValue.setSecond(Integer.parseInt(digits.substring(12, 14)));

                            // Only the millisecond mode reads digits 14 to 16; a shorter value
                            // sets milliseconds to 0.
                            if (this.mode == MODE_DATETIME_MS) {
                                if (digits.length() < 17) {
                                    this.timeValue.setMillis(0);
                                } else {
                                    this.timeValue.setMillis(Integer.parseInt(digits.substring(14, 17)));
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Hour-minute values need at least the two hour digits; seconds and milliseconds are
            // always zeroed.
            case MODE_HHMM: {
                String digits = extractDigits(text);

                if (digits.length() < 2) {
                    this.timeValue = null;
                } else {
                    this.timeValue = new WDHeure();

                    if (this.twelveHour) {
                        int hour = Integer.parseInt(digits.substring(0, 2));

                        if (hour == 0) {
                            this.timeValue.setHour(12);
                            this.timeValue.setMeridiem(tokenStrings[1]);
                        } else if (hour == 12) {
                            this.timeValue.setHour(12);
                            this.timeValue.setMeridiem(tokenStrings[0]);
                        } else if (hour > 12) {
                            hour -= 12;
                            this.timeValue.setHour(hour);
                            this.timeValue.setMeridiem(tokenStrings[0]);
                        } else {
                            this.timeValue.setHour(hour);
                            this.timeValue.setMeridiem(tokenStrings[1]);
                        }
                    } else {
                        this.timeValue.setHour(Integer.parseInt(digits.substring(0, 2)));
                    }

                    // Without minute digits the minutes are 0 rather than leaving the time unset.
                    if (digits.length() >= 4) {
                        this.timeValue.setMinute(Integer.parseInt(digits.substring(2, 4)));
                    } else {
                        this.timeValue.setMinute(0);
                    }

                    this.timeValue.setSecond(0);
                    this.timeValue.setMillis(0);
                }
                break;
            }
            // Hour-minute-second values fill missing minute or second digits with 0 and always
            // zero milliseconds.
            case MODE_HHMMSS: {
                String digits = extractDigits(text);

                if (digits.length() < 2) {
                    this.timeValue = null;
                } else {
                    this.timeValue = new WDHeure();

                    if (this.twelveHour) {
                        int hour = Integer.parseInt(digits.substring(0, 2));

                        if (hour == 0) {
                            this.timeValue.setHour(12);
                            this.timeValue.setMeridiem(tokenStrings[1]);
                        } else if (hour == 12) {
                            this.timeValue.setHour(12);
                            this.timeValue.setMeridiem(tokenStrings[0]);
                        } else if (hour > 12) {
                            hour -= 12;
                            this.timeValue.setHour(hour);
                            this.timeValue.setMeridiem(tokenStrings[0]);
                        } else {
                            this.timeValue.setHour(hour);
                            this.timeValue.setMeridiem(tokenStrings[1]);
                        }
                    } else {
                        this.timeValue.setHour(Integer.parseInt(digits.substring(0, 2)));
                    }

                    if (digits.length() >= 4) {
                        this.timeValue.setMinute(Integer.parseInt(digits.substring(2, 4)));

                        if (digits.length() >= 6) {
                            this.timeValue.setSecond(Integer.parseInt(digits.substring(4, 6)));
                        } else {
                            this.timeValue.setSecond(0);
                        }
                    } else {
                        this.timeValue.setMinute(0);
                        this.timeValue.setSecond(0);
                    }

                    this.timeValue.setMillis(0);
                }
                break;
            }
            // Same as above with a fourth two-digit field read from digits 6 and 7.
            case MODE_HHMMSSCC: {
                String digits = extractDigits(text);

                if (digits.length() < 2) {
                    this.timeValue = null;
                } else {
                    this.timeValue = new WDHeure();

                    if (this.twelveHour) {
                        int hour = Integer.parseInt(digits.substring(0, 2));

                        if (hour == 0) {
                            this.timeValue.setHour(12);
                            this.timeValue.setMeridiem(tokenStrings[1]);
                        } else if (hour == 12) {
                            this.timeValue.setHour(12);
                            this.timeValue.setMeridiem(tokenStrings[0]);
                        } else if (hour > 12) {
                            hour -= 12;
                            this.timeValue.setHour(hour);
                            this.timeValue.setMeridiem(tokenStrings[0]);
                        } else {
                            this.timeValue.setHour(hour);
                            this.timeValue.setMeridiem(tokenStrings[1]);
                        }
                    } else {
                        this.timeValue.setHour(Integer.parseInt(digits.substring(0, 2)));
                    }

                    if (digits.length() >= 4) {
                        this.timeValue.setMinute(Integer.parseInt(digits.substring(2, 4)));

                        if (digits.length() >= 6) {
                            this.timeValue.setSecond(Integer.parseInt(digits.substring(4, 6)));

                            if (digits.length() >= 8) {
                                // The two digits are passed to setMillis as read, with no scaling:
                                // "45" gives setMillis(45).
                                this.timeValue.setMillis(Integer.parseInt(digits.substring(6, 8) + ""));
                            } else {
                                this.timeValue.setMillis(0);
                            }
                        } else {
                            this.timeValue.setSecond(0);
                            this.timeValue.setMillis(0);
                        }
                    } else {
                        this.timeValue.setMinute(0);
                        this.timeValue.setSecond(0);
                        this.timeValue.setMillis(0);
                    }
                }
                break;
            }
            // The colon layout is read at fixed positions 0-1, 3-4 and 6-7; minutes need five
            // characters and seconds eight, and a parse failure drops the time.
            case MODE_HH_MM_SS:
                if (text.length() < 2) {
                    this.timeValue = null;
                } else {
                    try {
                        this.timeValue = new WDHeure();

                        if (this.twelveHour) {
                            int hour = Integer.parseInt(text.substring(0, 2));

                            if (hour == 0) {
                                this.timeValue.setHour(12);
                                this.timeValue.setMeridiem(tokenStrings[1]);
                            } else if (hour == 12) {
                                this.timeValue.setHour(12);
                                this.timeValue.setMeridiem(tokenStrings[0]);
                            } else if (hour > 12) {
                                hour -= 12;
                                this.timeValue.setHour(hour);
                                this.timeValue.setMeridiem(tokenStrings[0]);
                            } else {
                                this.timeValue.setHour(hour);
                                this.timeValue.setMeridiem(tokenStrings[1]);
                            }
                        } else {
                            this.timeValue.setHour(Integer.parseInt(text.substring(0, 2)));
                        }

                        // Thresholds count the separators, which is why minutes need length 5
                        // rather than 4.
                        if (text.length() >= 5) {
                            this.timeValue.setMinute(Integer.parseInt(text.substring(3, 5)));

                            if (text.length() >= 8) {
                                this.timeValue.setSecond(Integer.parseInt(text.substring(6, 8)));
                            } else {
                                this.timeValue.setSecond(0);
                            }
                        } else {
                            this.timeValue.setMinute(0);
                            this.timeValue.setSecond(0);
                        }

                        this.timeValue.setMillis(0);
                    } catch (Exception e) {
                        this.timeValue = null;
                    }
                }
                break;
            // Day-month-year with separators, read at positions 0-1, 3-4 and 6-9; missing parts
            // keep WDDate defaults. Unlike the dashed year-first layout, a parse failure here is
            // not caught.
            case MODE_DD_MM_YYYY:
                if (text.length() < 2) {
                    this.dateValue = null;
                } else {
                    this.dateValue = new WDDate();
                    this.dateValue.setDay(Integer.parseInt(text.substring(0, 2)));

                    if (text.length() >= 5) {
                        this.dateValue.setMonth(Integer.parseInt(text.substring(3, 5)));

                        if (text.length() >= 10) {
                            this.dateValue.setYear(Integer.parseInt(text.substring(6, 10)));
                        }
                    }
                }
                break;
            default:
                break;
        }

        // The storage value is pushed before the display is built, so the control's internal value
        // is current even if formatValue later clears the buffer.
        this.inputField.modifValeurInterne(this.buildValueText(padMissing, other));
        return this.formatValue(other);
    }

    /**
     * Writes the parsed values in the storage layout of mode. With padMissing, time fields beyond
     * the last time segment of the pattern are written from entry 5 (entry 35 for milliseconds)
     * instead of the parsed value. Returns an empty string when the main part is missing.
     */
    private String buildValueText(boolean padMissing, DateTimeMask other) {
        int lastTimeToken = this.maxTimeToken;

        // A different mask given as other supplies the last-time-segment limit, or turns padding
        // off when it is literal; a literal mask on its own also turns padding off.
        if (other != null && other != this) {
            if (other.literalValue != null) {
                padMissing = false;
            } else {
                lastTimeToken = other.maxTimeToken;
            }
        } else if (this.literalValue != null) {
            padMissing = false;
        }

        StringBuffer result = new StringBuffer("");

        // With no parsed date (date masks) or no parsed time (time-only masks) there is nothing to
        // store.
        if (this.withDate && this.dateValue == null) {
            return "";
        }

        if (!this.withDate && this.timeValue == null) {
            return "";
        }

        // L'heure est ramenée sur 24 heures
        String hourStr = "";

        // The hour text is converted back to 24-hour form from the meridiem: entry 0 with an hour
        // below 12 adds 12, so 3 becomes 15; entry 1 with hour 12 gives entry 5. Any exception,
        // for instance from an unreadable hour, keeps the hour text as WDHeure gave it.
        if (this.timeValue != null) {
            hourStr = this.timeValue.getHour();

            try {
                // Adding 12 only below 12 keeps a stored 12 with entry 0 at 12.
                if (this.timeValue.getMeridiem().equals(tokenStrings[0])) {
                    int hourNum = Integer.parseInt(this.timeValue.getHour());

                    if (hourNum < 12) {
                        hourNum += 12;
                        hourStr = "" + hourNum;
                    }
                } else if (this.timeValue.getMeridiem().equals(tokenStrings[1]) && Integer.parseInt(this.timeValue.getHour()) == 12) {
                    hourStr = tokenStrings[5];
                }
            } catch (Exception e) {
            }
        }

        // The case chosen by mode decides both field order and the separators written between
        // fields.
        switch (this.mode) {
            case MODE_NONE:
                result.append(this.inputBuffer.getText());
                break;
            case MODE_YYYYMMDD:
                result.append(this.dateValue.getYear()).append(this.dateValue.getMonth()).append(this.dateValue.getDay());
                break;
            case MODE_YYMMDD:
                result.append(this.dateValue.getYear().substring(2, 4)).append(this.dateValue.getMonth()).append(this.dateValue.getDay());
                break;
            case MODE_YYYY_MM_DD:
                result.append(this.dateValue.getYear()).append('-').append(this.dateValue.getMonth()).append('-').append(this.dateValue.getDay());
                break;
            case MODE_DDMMYYYY:
                result.append(this.dateValue.getDay()).append(this.dateValue.getMonth()).append(this.dateValue.getYear());
                break;
            case MODE_DDMMYY:
                result.append(this.dateValue.getDay()).append(this.dateValue.getMonth()).append(this.dateValue.getYear().substring(2, 4));
                break;
            case MODE_MMDDYYYY:
                result.append(this.dateValue.getMonth()).append(this.dateValue.getDay()).append(this.dateValue.getYear());
                break;
            case MODE_MMDDYY:
                result.append(this.dateValue.getMonth()).append(this.dateValue.getDay()).append(this.dateValue.getYear().substring(2, 4));
                break;
            // Date-time layouts always write the date digits first; a missing time is replaced by
            // entry 61 so the value keeps a time part.
            case MODE_DATETIME:
            case MODE_DATETIME_MS:
                result.append(this.dateValue.getYear()).append(this.dateValue.getMonth()).append(this.dateValue.getDay());

                // The break leaves the switch early, skipping every time field.
                if (this.timeValue == null) {
                    result.append(tokenStrings[61]);
                    break;
                }

                result.append(hourStr);

                // Example: for a pattern whose last time segment is minutes (type 12), minutes are
                // written as parsed while seconds, type 13, are padded.
                if (lastTimeToken < TOKEN_MINUTE && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getMinute());
                }

                if (lastTimeToken < TOKEN_SECOND && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getSecond());
                }

                // Only the millisecond mode appends a third time field, with its own padding
                // entry.
                if (this.mode == MODE_DATETIME_MS) {
                    if (lastTimeToken < TOKEN_MILLISECONDS && padMissing) {
                        result.append(tokenStrings[35]);
                    } else {
                        result.append(this.timeValue.getMillis());
                    }
                }
                break;
            // Time-only layouts write the converted hour, then each later field either parsed or
            // padded by the same type test.
            case MODE_HHMM:
                result.append(hourStr);

                if (lastTimeToken < TOKEN_MINUTE && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getMinute());
                }
                break;
            case MODE_HHMMSS:
                result.append(hourStr);

                if (lastTimeToken < TOKEN_MINUTE && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getMinute());
                }

                if (lastTimeToken < TOKEN_SECOND && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getSecond());
                }
                break;
            case MODE_HHMMSSCC:
                result.append(hourStr);

                if (lastTimeToken < TOKEN_MINUTE && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getMinute());
                }

                if (lastTimeToken < TOKEN_SECOND && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getSecond());
                }

                // Hundredths are stored as the first two characters of the millisecond text.
                if (lastTimeToken < TOKEN_HUNDREDTHS && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getMillis().substring(0, 2));
                }
                break;
            // Colon-separated time keeps separators between fields, even when a field is padded.
            case MODE_HH_MM_SS:
                result.append(hourStr).append(':');

                if (lastTimeToken < TOKEN_MINUTE && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getMinute());
                }

                result.append(':');

                if (lastTimeToken < TOKEN_SECOND && padMissing) {
                    result.append(tokenStrings[5]);
                } else {
                    result.append(this.timeValue.getSecond());
                }
                break;
            // Day-month-year with dashes, for the dashed day-first mode.
            case MODE_DD_MM_YYYY:
                result.append(this.dateValue.getDay()).append('-').append(this.dateValue.getMonth()).append('-').append(this.dateValue.getYear());
                break;
            default:
                break;
        }

        return result.toString();
    }

    /**
     * Moves the selection to the next segment: scans entries from position onwards, skipping
     * literal entries and the rest of the current segment, and selects the whole next segment.
     * Example: with day entries at 0-1, a literal at 2 and month at 3-4, calling it at position 1
     * selects 3..5.
     */
    private void advanceCursor(int position, MaskToken token) {
        int index;

        // The loop starts at position itself; entries of the current segment are passed over
        // because they hold the same token.
        for (index = position; index < this.tokens.size(); ++index) {
            MaskToken currentToken = (MaskToken) this.tokens.get(index);

            if (currentToken != null && currentToken != token) {
                this.selectionStart = index;
                this.selectionEnd = currentToken.getLength() + index;
                break;
            }
        }

        // When no later segment exists, the selection collapses just past the current segment:
        // position plus the segment length.
        if (index == this.tokens.size()) {
            this.selectionStart = token.getLength() + position;
            this.selectionEnd = token.getLength() + position;
        }
    }

    /**
     * Adds one parsed pattern element to the entry list and the template, and records how far the
     * date and time segment types reach.
     */
    private void appendToken(MaskToken token, char ch) {
        if (token != null) {
            // Name segments count toward maxDateToken even though the second switch gives them no
            // entries or template characters.
            switch (token.getType()) {
                case TOKEN_YEAR4:
                case TOKEN_YEAR2:
                case TOKEN_MONTH_NAME:
                case TOKEN_MONTH_SHORT_NAME:
                case TOKEN_MONTH2:
                case TOKEN_MONTH:
                case TOKEN_DAY_NAME:
                case TOKEN_DAY_SHORT_NAME:
                case TOKEN_DAY2:
                case TOKEN_DAY:
                    this.maxDateToken = Math.max(this.maxDateToken, token.getType());
                    break;
                case TOKEN_HOUR2:
                case TOKEN_HOUR:
                case TOKEN_MINUTE:
                case TOKEN_SECOND:
                case TOKEN_HUNDREDTHS:
                case TOKEN_MILLISECONDS:
                    this.maxTimeToken = Math.max(this.maxTimeToken, token.getType());
                    break;
                default:
                    break;
            }
        }

        // A literal pattern character gets a null entry and appears unchanged in the template;
        // isSeparatorChar picks which of the two writes is used.
        if (token == null) {
            this.tokens.add(null);

            if (this.isSeparatorChar(ch)) {
                this.outputBuffer.append("").append(ch);
            } else {
                this.outputBuffer.append(ch);
            }
        } else {
            switch (token.getType()) {
                // Every editable branch records the start bounds only for the first segment, so
                // tokenStart and bufferStart stay at the first editable one.
                case TOKEN_YEAR4:
                    if (this.tokenStart == -1) {
                        this.tokenStart = this.tokens.size();
                        this.bufferStart = this.outputBuffer.length();
                    }

                    // End bounds are rewritten for each segment, so after parsing they sit past
                    // the last one; the template end assumes the text appended for the segment is
                    // as long as the segment.
                    this.tokenEnd = this.tokens.size() + token.getLength();
                    this.bufferEnd = this.outputBuffer.length() + token.getLength();
                    // The segment remembers its untrimmed first index; tokenForChar, parseDate and
                    // parseTime subtract tokenStart from it to find its characters in the edit
                    // buffer.
                    token.setPosition(this.tokens.size());
                    this.tokens.add(token);
                    this.tokens.add(token);
                    this.tokens.add(token);
                    this.tokens.add(token);
                    this.outputBuffer.append(tokenStrings[60]);
                    break;
                // Fixed two- and three-character numeric segments repeat the token once per
                // character and fill the template with placeholders.
                case TOKEN_YEAR2:
                case TOKEN_MONTH2:
                case TOKEN_DAY2:
                case TOKEN_HOUR2:
                case TOKEN_MINUTE:
                case TOKEN_SECOND:
                case TOKEN_HUNDREDTHS:
                case TOKEN_MILLISECONDS:
                    if (this.tokenStart == -1) {
                        this.tokenStart = this.tokens.size();
                        this.bufferStart = this.outputBuffer.length();
                    }

                    this.tokenEnd = this.tokens.size() + token.getLength();
                    this.bufferEnd = this.outputBuffer.length() + token.getLength();
                    token.setPosition(this.tokens.size());

                    for (int i = 0; i < token.getLength(); ++i) {
                        this.tokens.add(token);
                        this.outputBuffer.append(UNDERSCORE_PLACEHOLDER);
                    }
                    break;
                // Single-letter month, day and hour segments still occupy two characters, with
                // entry 59 as their template text.
                case TOKEN_MONTH:
                case TOKEN_DAY:
                case TOKEN_HOUR:
                    if (this.tokenStart == -1) {
                        this.tokenStart = this.tokens.size();
                        this.bufferStart = this.outputBuffer.length();
                    }

                    this.tokenEnd = this.tokens.size() + token.getLength();
                    this.bufferEnd = this.outputBuffer.length() + token.getLength();
                    token.setPosition(this.tokens.size());
                    this.tokens.add(token);
                    this.tokens.add(token);
                    this.outputBuffer.append(tokenStrings[59]);
                    break;
                // The meridiem segment occupies two entries, with entry 58 as its template text.
                case TOKEN_AM_PM:
                    if (this.tokenStart == -1) {
                        this.tokenStart = this.tokens.size();
                        this.bufferStart = this.outputBuffer.length();
                    }

                    this.tokenEnd = this.tokens.size() + token.getLength();
                    this.bufferEnd = this.outputBuffer.length() + token.getLength();
                    token.setPosition(this.tokens.size());
                    this.tokens.add(token);
                    this.tokens.add(token);
                    this.outputBuffer.append(tokenStrings[58]);
                    break;
                // Name segments and unknown types add nothing, so they take no positions in the
                // edit buffer.
                default:
                    break;
            }
        }
    }

    /**
     * Returns true only for the eight characters listed; appendToken uses it to choose between its
     * two ways of writing a literal character.
     */
    private boolean isSeparatorChar(char ch) {
        boolean separator = false;

        switch (ch) {
            case '#':
            case '\'':
            case '*':
            case '?':
            case 'A':
            case 'H':
            case 'L':
            case 'U':
                separator = true;
                break;
        }

        return separator;
    }

    /**
     * Turns the pattern into segment entries and the placeholder template, then trims both to the
     * span from the first to the last editable segment and returns the trimmed template. Literal
     * text before the first and after the last segment is dropped from the edit buffer.
     */
    private String parseFormat(String pattern) {
        StringCharacterIterator iterator = new StringCharacterIterator(pattern);

        // Each letter is tested against longer fragments before shorter ones, so a longer fragment
        // takes priority; after a match the iterator skips the rest of that fragment.
        for (char ch = iterator.first(); iterator.getIndex() < iterator.getEndIndex(); ch = iterator.next()) {
            switch (ch) {
                case 'A':
                    // In date masks 'A' can begin a four- or two-digit year; the meridiem is only
                    // recognised when time is also edited. In time-only masks only the meridiem
                    // applies.
                    if (this.withDate) {
                        if (pattern.indexOf(tokenStrings[27], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_YEAR4, 4), ch);
                            iterator.setIndex(iterator.getIndex() + 3);
                        } else if (pattern.indexOf(tokenStrings[18], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_YEAR2, 2), ch);
                            iterator.setIndex(iterator.getIndex() + 1);
                        } else if (this.withTime && pattern.indexOf(tokenStrings[1], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_AM_PM, 2), ch);
                            iterator.setIndex(iterator.getIndex() + 1);
                        } else {
                            this.appendToken(null, 'A');
                        }
                    } else if (pattern.indexOf(tokenStrings[1], iterator.getIndex()) == iterator.getIndex()) {
                        this.appendToken(new MaskToken(this, "", 0, TOKEN_AM_PM, 2), ch);
                        iterator.setIndex(iterator.getIndex() + 1);
                    } else {
                        this.appendToken(null, 'A');
                    }
                    break;
                // 'C' is literal in a date-only mask; otherwise a three-character fragment gives a
                // three-digit millisecond segment and a two-character one gives a hundredths
                // segment.
                case 'C':
                    if (this.withDate && !this.withTime) {
                        this.appendToken(null, ch);
                    } else if (pattern.indexOf(tokenStrings[29], iterator.getIndex()) == iterator.getIndex()) {
                        this.appendToken(new MaskToken(this, "", 0, TOKEN_MILLISECONDS, 3), ch);
                        iterator.setIndex(iterator.getIndex() + 2);
                    } else if (pattern.indexOf(tokenStrings[19], iterator.getIndex()) == iterator.getIndex()) {
                        this.appendToken(new MaskToken(this, "", 0, TOKEN_HUNDREDTHS, 2), ch);
                        iterator.setIndex(iterator.getIndex() + 1);
                    } else {
                        this.appendToken(null, ch);
                    }
                    break;
                // Each day-name form has three accepted spellings. Name segments get length 0; the
                // single-letter day still gets a two-character segment.
                case 'D':
                case 'd':
                    if (this.withDate) {
                        if (pattern.indexOf(tokenStrings[25], iterator.getIndex()) == iterator.getIndex() || pattern.indexOf(tokenStrings[20], iterator.getIndex()) == iterator.getIndex()
                                || pattern.indexOf(tokenStrings[52], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_DAY_NAME, 0), ch);
                            iterator.setIndex(iterator.getIndex() + 3);
                        } else if (pattern.indexOf(tokenStrings[13], iterator.getIndex()) == iterator.getIndex() || pattern.indexOf(tokenStrings[8], iterator.getIndex()) == iterator.getIndex()
                                || pattern.indexOf(tokenStrings[55], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_DAY_SHORT_NAME, 0), ch);
                            iterator.setIndex(iterator.getIndex() + 2);
                        } else if (pattern.indexOf(tokenStrings[9], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_DAY2, 2), ch);
                            iterator.setIndex(iterator.getIndex() + 1);
                        } else if (pattern.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_DAY, 2), ch);
                        } else {
                            this.appendToken(null, ch);
                        }
                    } else {
                        this.appendToken(null, ch);
                    }
                    break;
                // 'H' is literal in a date-only mask; otherwise the two-letter form makes a
                // two-digit hour and a lone 'H' a single-letter hour that is still two characters
                // wide.
                case 'H':
                    if (this.withDate && !this.withTime) {
                        this.appendToken(null, 'H');
                    } else if (pattern.indexOf(tokenStrings[17], iterator.getIndex()) == iterator.getIndex()) {
                        this.appendToken(new MaskToken(this, "", 0, TOKEN_HOUR2, 2), ch);
                        iterator.setIndex(iterator.getIndex() + 1);
                    } else {
                        this.appendToken(new MaskToken(this, "", 0, TOKEN_HOUR, 2), ch);
                    }
                    break;
                case 'J':
                case 'j':
                    if (this.withDate) {
                        if (pattern.indexOf(tokenStrings[30], iterator.getIndex()) == iterator.getIndex() || pattern.indexOf(tokenStrings[22], iterator.getIndex()) == iterator.getIndex()
                                || pattern.indexOf(tokenStrings[56], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_DAY_NAME, 0), ch);
                            iterator.setIndex(iterator.getIndex() + 3);
                        } else if (pattern.indexOf(tokenStrings[21], iterator.getIndex()) == iterator.getIndex() || pattern.indexOf(tokenStrings[31], iterator.getIndex()) == iterator.getIndex()
                                || pattern.indexOf(tokenStrings[53], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_DAY_SHORT_NAME, 0), ch);
                            iterator.setIndex(iterator.getIndex() + 2);
                        } else if (pattern.indexOf(tokenStrings[24], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_DAY2, 2), ch);
                            iterator.setIndex(iterator.getIndex() + 1);
                        } else if (pattern.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_DAY, 2), ch);
                        } else {
                            this.appendToken(null, ch);
                        }
                    } else {
                        this.appendToken(null, ch);
                    }
                    break;
                // Month names become editable two-digit months unless fixedWidth is set, matching
                // what formatValue writes to the buffer for them.
                case 'M':
                case 'm':
                    if (this.withDate) {
                        if (pattern.indexOf(tokenStrings[12], iterator.getIndex()) == iterator.getIndex() || pattern.indexOf(tokenStrings[11], iterator.getIndex()) == iterator.getIndex()
                                || pattern.indexOf(tokenStrings[57], iterator.getIndex()) == iterator.getIndex()) {
                            // fixedWidth must already be set here, which is why setFormat computes
                            // it before calling this method.
                            if (!this.fixedWidth) {
                                this.appendToken(new MaskToken(this, "", 0, TOKEN_MONTH2, 2), ch);
                            } else {
                                this.appendToken(new MaskToken(this, "", 0, TOKEN_MONTH_NAME, 0), ch);
                            }

                            iterator.setIndex(iterator.getIndex() + 3);
                        } else if (pattern.indexOf(tokenStrings[10], iterator.getIndex()) == iterator.getIndex() || pattern.indexOf(tokenStrings[15], iterator.getIndex()) == iterator.getIndex()
                                || pattern.indexOf(tokenStrings[54], iterator.getIndex()) == iterator.getIndex()) {
                            if (!this.fixedWidth) {
                                this.appendToken(new MaskToken(this, "", 0, TOKEN_MONTH2, 2), ch);
                            } else {
                                this.appendToken(new MaskToken(this, "", 0, TOKEN_MONTH_SHORT_NAME, 0), ch);
                            }

                            iterator.setIndex(iterator.getIndex() + 2);
                        } else if (pattern.indexOf(tokenStrings[26], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_MONTH2, 2), ch);
                            iterator.setIndex(iterator.getIndex() + 1);
                        } else if (pattern.indexOf(tokenStrings[16], iterator.getIndex()) == iterator.getIndex() && this.withTime) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_MINUTE, 2), ch);
                            iterator.setIndex(iterator.getIndex() + 1);
                        } else if (pattern.indexOf("", iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_MONTH, 2), ch);
                        } else {
                            this.appendToken(null, ch);
                        }
                    } else if (pattern.indexOf(tokenStrings[26], iterator.getIndex()) == iterator.getIndex() || pattern.indexOf(tokenStrings[16], iterator.getIndex()) == iterator.getIndex()) {
                        // In time-only masks either fragment gives a minute segment.
                        this.appendToken(new MaskToken(this, "", 0, TOKEN_MINUTE, 2), ch);
                        iterator.setIndex(iterator.getIndex() + 1);
                    } else {
                        this.appendToken(null, ch);
                    }
                    break;
                // 'S' makes a two-digit seconds segment only when time is edited and the fragment
                // matches; otherwise it is literal.
                case 'S':
                    if (this.withDate && !this.withTime) {
                        this.appendToken(null, ch);
                    } else if (pattern.indexOf(tokenStrings[14], iterator.getIndex()) == iterator.getIndex()) {
                        this.appendToken(new MaskToken(this, "", 0, TOKEN_SECOND, 2), ch);
                        iterator.setIndex(iterator.getIndex() + 1);
                    } else {
                        this.appendToken(null, ch);
                    }
                    break;
                // 'Y' gives a four- or two-digit year in date masks and is literal otherwise.
                case 'Y':
                    if (this.withDate) {
                        if (pattern.indexOf(tokenStrings[23], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_YEAR4, 4), ch);
                            iterator.setIndex(iterator.getIndex() + 3);
                        } else if (pattern.indexOf(tokenStrings[28], iterator.getIndex()) == iterator.getIndex()) {
                            this.appendToken(new MaskToken(this, "", 0, TOKEN_YEAR2, 2), ch);
                            iterator.setIndex(iterator.getIndex() + 1);
                        } else {
                            this.appendToken(null, 'Y');
                        }
                    } else {
                        this.appendToken(null, 'Y');
                    }
                    break;
                // Every other character is literal template text.
                default:
                    this.appendToken(null, ch);
                    break;
            }
        }

        // A pattern with no editable segment leaves the bounds at -1; resetting them to 0 makes
        // the trim below produce an empty list and template instead of failing.
        if (this.tokenStart == -1) {
            this.tokenStart = 0;
            this.bufferStart = 0;
        }

        if (this.tokenEnd == -1) {
            this.tokenEnd = 0;
            this.bufferEnd = 0;
        }

        // On ne garde que la partie du masque comprise entre le premier et le dernier segment saisissable
        this.tokens = new ArrayList(this.tokens.subList(this.tokenStart, this.tokenEnd));
        // Trimming both structures with matching bounds keeps entry i aligned with template
        // character i.
        this.outputBuffer = new StringBuffer(this.outputBuffer.toString().substring(this.bufferStart, this.bufferEnd));
        return this.outputBuffer.toString();
    }

    /**
     * Collects digits from the start of the text and stops at the first non-digit: "12:30" yields
     * "12", and text starting with a non-digit yields an empty string.
     */
    public String extractDigits(String input) {
        StringBuffer digits = new StringBuffer("");

        for (int i = 0; i < input.length(); ++i) {
            char ch = input.charAt(i);

            // Stopping early means separators cut the value; the digit-based modes of loadValue
            // rely on stored values having no separators.
            if (!Character.isDigit(ch)) {
                return digits.toString();
            }

            digits.append(ch);
        }

        return digits.toString();
    }

    /**
     * Minutes and seconds share one pair of bounds, entries 5 and 7, through formatRanged.
     */
    public String formatMinuteOrSecond(char ch, MaskToken token, int position, int offset) {
        return this.formatRanged(ch, token, position, offset, tokenStrings[5], tokenStrings[7]);
    }

    /**
     * Two-digit years and hundredths use the same pair of bounds, entries 5 and 6.
     */
    public String formatShortYear(char ch, MaskToken token, int position, int offset) {
        return this.formatRanged(ch, token, position, offset, tokenStrings[5], tokenStrings[6]);
    }

    public String formatHundredths(char ch, MaskToken token, int position, int offset) {
        return this.formatRanged(ch, token, position, offset, tokenStrings[5], tokenStrings[6]);
    }

    /**
     * Three-digit milliseconds use entries 35 and 34 as the minimum and maximum strings.
     */
    public String formatMillis(char ch, MaskToken token, int position, int offset) {
        return this.formatRanged(ch, token, position, offset, tokenStrings[35], tokenStrings[34]);
    }

    /**
     * Validates a day of month from 1 to 31, following the same two-step scheme as
     * formatUpToTwelve.
     */
    public String formatDayOfMonth(char ch, MaskToken token, int position, int offset) {
        String formatted = "";

        try {
            if (offset == 0) {
                // First digits 0 to 3 can begin a two-digit day and keep the cursor in the
                // segment; 4 to 9 are complete one-digit days and move the cursor on.
                if (ch != '1' && ch != '2' && ch != '3' && ch != '0') {
                    advanceCursor(position, token);
                    formatted = "" + ch;
                } else {
                    this.selectionStart = position + 1;
                    this.selectionEnd = position + 2;
                    formatted = "" + ch;
                }
            } else {
                // The second digit is combined with the stored first digit: 3 then 1 gives 31 and
                // is accepted, 3 then 5 gives 35 and is rejected, 0 then 0 gives 0 and is
                // rejected. A rejection here leaves the selection where applyInput collapsed it.
                char prevChar = this.inputBuffer.getText().charAt(token.getPosition() - this.tokenStart);

                if (prevChar != UNDERSCORE_PLACEHOLDER) {
                    int number = Integer.parseInt("" + prevChar + ch);

                    if (number > 0 && number <= 31) {
                        advanceCursor(position, token);
                        formatted = "" + ch;
                    } else {
                        formatted = "";
                    }
                } else {
                    formatted = "";
                }
            }
        } catch (Exception e) {
        }

        return formatted;
    }

    /**
     * Meridiem entry works from the first character only: A writes entry 1 and P writes entry 0,
     * filling both characters at once and moving to the next segment; anything else, or a key at
     * the second character, is rejected.
     */
    public String formatMeridiem(char ch, MaskToken token, int position, int offset) {
        if (offset == 0) {
            if (Character.toUpperCase(ch) == 'A') {
                advanceCursor(position, token);
                return tokenStrings[1];
            }

            if (Character.toUpperCase(ch) == 'P') {
                advanceCursor(position, token);
                return tokenStrings[0];
            }
        }

        return "";
    }

    /**
     * Chooses the hour rule: a 12-hour single-letter hour uses formatUpToTwelve, a 12-hour
     * two-letter hour uses bounds 3 and 2, and a 24-hour hour uses bounds 5 and 4.
     */
    public String formatHour(char ch, MaskToken token, int position, int offset) {
        String formatted = "";

        if (this.twelveHour) {
            if (token.getType() == TOKEN_HOUR) {
                formatted = this.formatUpToTwelve(ch, token, position, offset);
            } else {
                formatted = this.formatRanged(ch, token, position, offset, tokenStrings[3], tokenStrings[2]);
            }
        } else {
            formatted = this.formatRanged(ch, token, position, offset, tokenStrings[5], tokenStrings[4]);
        }

        return formatted;
    }

    /**
     * Four-digit year entry: only the first digit is checked, later digits are accepted as typed.
     */
    public String formatFullYear(char ch, MaskToken token, int position, int offset) {
        if (offset == 0) {
            switch (ch) {
                // A first digit 0 or 3 to 9 is expanded with a fixed prefix (entry 37 for 0, entry
                // 62 otherwise), and the selection jumps to the year's last character at position
                // + 3; 1 and 2 begin a year typed in full.
                case '0':
                    this.selectionStart = position + 3;
                    this.selectionEnd = position + 4;
                    return tokenStrings[37] + ch;
                case '1':
                case '2':
                    this.selectionStart = position + 1;
                    this.selectionEnd = position + 2;
                    return "" + ch;
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    this.selectionStart = position + 3;
                    this.selectionEnd = position + 4;
                    return tokenStrings[62] + ch;
                default:
                    break;
            }
        }

        // Offsets 1 and 2 move one character right; the fourth character moves to the next
        // segment.
        if (offset < 3) {
            this.selectionStart = position + 1;
            this.selectionEnd = position + 2;
        } else {
            advanceCursor(position, token);
        }

        return "" + ch;
    }

    /**
     * Resolves the format argument to a concrete pattern, rebuilds the segments and template from
     * it, and hands the template to the edit buffer. The literal marker instead switches the mask
     * to literal handling and returns before any parsing.
     */
    @Override
    public void setFormat(String format) {
        // Discards the template and segment list of any earlier pattern so parseFormat starts from
        // an empty state.
        if (!this.outputBuffer.equals("")) {
            this.outputBuffer = new StringBuffer();
            this.tokens.clear();
        }

        // Bounds and segment maxima are reset because appendToken only sets the start bounds while
        // they are still -1.
        this.maxDateToken = -1;
        this.maxTimeToken = -1;
        this.tokenStart = -1;
        this.bufferStart = -1;
        this.tokenEnd = -1;
        this.bufferEnd = -1;
        String normalizedFormat = "";

        // The default entry takes the project's masks according to the kind of mask: date plus a
        // space plus time, date only, or time only.
        if (format.equals(tokenStrings[76])) {
            if (this.withTime) {
                normalizedFormat = WDProjet.getInstance().getFormatMasqueDate() + " " + WDProjet.getInstance().getFormatMasqueHeure();
            } else if (this.withDate) {
                normalizedFormat = WDProjet.getInstance().getFormatMasqueDate();
            } else {
                normalizedFormat = WDProjet.getInstance().getFormatMasqueHeure();
            }
        } else if (format.equals(DATE_FORMAT_MARKER)) {
            // The date-only and time-only markers also mark the mask as partial.
            normalizedFormat = WDProjet.getInstance().getFormatMasqueDate();
            this.partialFormat = true;
        } else if (format.equals(TIME_FORMAT_MARKER)) {
            normalizedFormat = WDProjet.getInstance().getFormatMasqueHeure();
            this.partialFormat = true;
        } else if (format.equals(DATETIME_FORMAT_MARKER)) {
            normalizedFormat = WDProjet.getInstance().getFormatMasqueDate() + " " + WDProjet.getInstance().getFormatMasqueHeure();
        } else if (format.equals(LITERAL_FORMAT_MARKER)) {
            // Literal handling keeps no edit buffer, so later calls that dereference it, getText
            // and parts of applyInput and loadValue among them, need a non-literal mask.
            this.inputBuffer = null;
            this.literalValue = new LiteralValue();
            return;
        } else {
            normalizedFormat = format;
        }

        // formatPattern is stored before the regex checks because isTimeFormat and
        // isDateTimeFormat read it.
        this.formatPattern = normalizedFormat;
        // fixedWidth must be known before parsing, as it decides how month names are turned into
        // segments.
        this.fixedWidth = this.isTimeFormat() || this.isDateTimeFormat();
        // The trimmed template becomes the edit buffer's mask.
        String parsed = this.parseFormat(normalizedFormat);
        this.inputBuffer.setMask(parsed);
        // twelveHour is derived from the pattern text after parsing; no step of parseFormat reads
        // it.
        this.twelveHour = this.isMeridiemOnly();
    }

    /**
     * Sets the storage mode from a textual code and derives withTime from it: only the two
     * combined date-time modes edit a time alongside the date. Time-only masks rely on withDate
     * being false instead.
     */
    public void setFormatCode(String format) {
        this.mode = formatToMode(format);
        // Must run before setFormat for withTime to affect how the pattern is parsed.
        this.withTime = this.isDateTimeMode();
    }

    @Override
    public int getSelectionStart() {
        return this.selectionStart;
    }

    @Override
    public int getSelectionEnd() {
        return this.selectionEnd;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Always 0; length limits come from the template rather than from this value.
     */
    public int getMinLength() {
        return 0;
    }

    /**
     * True after setFormat received the date-only or time-only project marker.
     */
    public final boolean isPartial() {
        return this.partialFormat;
    }

    /**
     * Last parsed date, or null when no date could be built.
     */
    public WDDate getDate() {
        return this.dateValue;
    }

    public WDHeure getTime() {
        return this.timeValue;
    }

    /**
     * Rebuilds a date from the edit buffer by reading the characters under each date segment.
     * Missing month or year come from a fresh WDDate, a missing day is handled by the pattern
     * check below, and any exception yields null.
     */
    public WDDate parseDate(String input) {
        WDDate date = null;

        try {
            String year = "";
            String day = "";
            String month = "";
            // Each segment has one entry per character, so after handling its first entry the loop
            // skips the remaining ones with extra next() calls: three for a four-digit year, one
            // for two-character segments.
            Iterator iterator = this.tokens.iterator();

            while (iterator.hasNext()) {
                MaskToken token = (MaskToken) iterator.next();

                if (token != null) {
                    // The slice is the segment's characters in the buffer, located through its
                    // untrimmed position minus tokenStart.
                    String slice = input.substring(token.getPosition() - this.tokenStart, token.getPosition() - this.tokenStart + token.getLength());

                    // Un segment occupe une entrée par caractère : on saute les entrées restantes
                    switch (token.getType()) {
                        // A full year is used as typed; if only the last character is still a
                        // placeholder, a value built from the first three characters is used;
                        // otherwise the year keeps its earlier value.
                        case TOKEN_YEAR4:
                            year = slice.indexOf('_') == -1 ? slice : (slice.indexOf('_') == 3 ? slice.substring(0, 3) + "" : year);
                            iterator.next();
                            iterator.next();
                            iterator.next();
                            break;
                        // A complete two-digit year gets the prefix from entry 37, the same prefix
                        // formatFullYear writes for a leading 0.
                        case TOKEN_YEAR2:
                            year = slice.indexOf('_') == -1 ? tokenStrings[37] + slice : year;
                            iterator.next();
                            break;
                        // Month and day take both digits when complete, the first digit alone when
                        // only the second is blank, and keep their previous value when the first
                        // is blank: "5_" gives "5".
                        case TOKEN_MONTH2:
                            month = slice.indexOf('_') == -1 ? slice : (slice.charAt(0) != '_' ? "" + slice.charAt(0) : month);
                            iterator.next();
                            break;
                        case TOKEN_MONTH:
                            month = slice.indexOf('_') == -1 ? slice : (slice.charAt(0) != '_' ? "" + slice.charAt(0) : month);
                            iterator.next();
                            break;
                        case TOKEN_DAY2:
                            day = slice.indexOf('_') == -1 ? slice : (slice.charAt(0) != '_' ? "" + slice.charAt(0) : day);
                            iterator.next();
                            break;
                        case TOKEN_DAY:
                            day = slice.indexOf('_') == -1 ? slice : (slice.charAt(0) != '_' ? "" + slice.charAt(0) : day);
                            iterator.next();
                            break;
                        default:
                            break;
                    }
                }
            }

            // With no day typed, the pattern check decides between giving up with null and using
            // entry 3 as the day.
            if (day.equals("")) {
                if (this.formatPattern.indexOf("") != -1) {
                    return null;
                }

                day = tokenStrings[3];
            }

            // Missing month and year are filled from a fresh WDDate so a partly typed date can
            // still be built.
            String monthText = month.equals("") ? this.currentMonthText() : month;
            String yearText = year.equals("") ? this.currentYearText() : year;
            // The parts are concatenated year, month, day and handed to the WDDate constructor; a
            // constructor failure is swallowed by the catch and returns null.
            date = new WDDate(yearText + monthText + day);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Rebuilds a time from the edit buffer. The buffer must be at least as long as the entry list,
     * hours must be present, and missing minutes, seconds and hundredths are filled from entry 5;
     * any exception returns null.
     */
    public WDHeure parseTime(String text) {
        WDHeure time;

        try {
            String hours = "";
            String minutes = "";
            String seconds = "";
            String hundredths = "";
            String millis = "";
            String meridiem = "";

            // A buffer shorter than the entry list is incomplete and gives no time.
            if (text.length() < this.tokens.size()) {
                time = null;
            } else {
                // Every entry is visited, so a two-character segment is read twice with the same
                // slice and result; literal entries are skipped.
                for (MaskToken token : (ArrayList<MaskToken>) this.tokens) {
                    if (token == null) {
                        continue;
                    }

                    String slice = text.substring(token.getPosition() - this.tokenStart, token.getPosition() - this.tokenStart + token.getLength());

                    switch (token.getType()) {
                        // Hours take both digits when complete or the first when only the second
                        // is blank. In 12-hour masks, 0 is replaced by entry 2 and values above 12
                        // lose 12, so 15 becomes "3"; a non-numeric hour is cleared.
                        case TOKEN_HOUR2:
                        case TOKEN_HOUR:
                            if (slice.indexOf('_') == -1) {
                                hours = slice;
                            } else if (slice.charAt(0) != '_') {
                                hours = "" + slice.charAt(0);
                            }

                            // The 12-hour fold runs only when some hour text exists.
                            if (this.twelveHour && !hours.equals("")) {
                                try {
                                    int hour = Integer.parseInt(hours);

                                    if (hour == 0) {
                                        hours = tokenStrings[2];
                                    } else if (hour > 12) {
                                        hour -= 12;
                                        hours = "" + hour;
                                    }
                                } catch (Exception e) {
                                    hours = "";
                                }
                            }
                            break;
                        case TOKEN_MINUTE:
                            if (slice.indexOf('_') == -1) {
                                minutes = slice;
                            } else if (slice.charAt(0) != '_') {
                                minutes = "" + slice.charAt(0);
                            }
                            break;
                        case TOKEN_SECOND:
                            if (slice.indexOf('_') == -1) {
                                seconds = slice;
                            } else if (slice.charAt(0) != '_') {
                                seconds = "" + slice.charAt(0);
                            }
                            break;
                        case TOKEN_HUNDREDTHS:
                            if (slice.indexOf('_') == -1) {
                                hundredths = slice;
                            } else if (slice.charAt(0) != '_') {
                                hundredths = "" + slice.charAt(0);
                            }
                            break;
                        case TOKEN_AM_PM:
                            if (slice.equals(tokenStrings[1])) {
                                meridiem = tokenStrings[1];
                            } else if (slice.equals(tokenStrings[0])) {
                                meridiem = tokenStrings[0];
                            } else {
                                meridiem = "";
                            }
                            break;
                        // Milliseconds take all three characters when complete, or entry 5
                        // followed by the first digit when only that one is present.
                        case TOKEN_MILLISECONDS:
                            if (slice.indexOf('_') == -1) {
                                millis = slice;
                            } else if (slice.charAt(0) != '_') {
                                millis = tokenStrings[5] + slice.charAt(0);
                            } else if (slice.charAt(1) != '_') {
                                millis = "" + slice.charAt(0) + slice.charAt(1);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Without hours no time is built, whatever else was typed.
                if (hours.equals("")) {
                    time = null;
                } else {
                    if (minutes.equals("")) {
                        minutes = tokenStrings[5];
                    }

                    if (seconds.equals("")) {
                        seconds = tokenStrings[5];
                    }

                    if (hundredths.equals("")) {
                        hundredths = tokenStrings[5];
                    }

                    // Hours, minutes and seconds are concatenated for the WDHeure constructor; the
                    // meridiem is set afterwards, an empty one included.
                    time = new WDHeure(hours + minutes + seconds);
                    time.setMeridiem(meridiem);

                    // Sans millièmes saisis, on les déduit des centièmes
                    if (!millis.equals("")) {
                        // Typed milliseconds take priority; otherwise hundredths are scaled by
                        // ten, so 25 hundredths become 250 milliseconds.
                        time.setMillis(Integer.parseInt(millis));
                    } else {
                        time.setMillis(Integer.parseInt(hundredths) * 10);
                    }
                }
            }
        } catch (Exception e) {
            time = null;
        }

        return time;
    }

    /**
     * String.matches needs the whole pattern to match the regular expression in entry 36.
     */
    public boolean isTimeFormat() {
        return this.formatPattern.matches(tokenStrings[36]);
    }

    /**
     * Same whole-pattern test against entry 32; either test turns on fixedWidth in setFormat.
     */
    public boolean isDateTimeFormat() {
        return this.formatPattern.matches(tokenStrings[32]);
    }

    /**
     * Looks for the meridiem fragment of entry 1 in the pattern: absent gives false, and a match
     * whose character two positions further is 'M' also gives false. A match ending the pattern is
     * taken as the meridiem without that check.
     */
    private boolean isMeridiemOnly() {
        boolean result = false;
        int index = this.formatPattern.indexOf(tokenStrings[1]);

        if (index != -1) {
            // The look-ahead two characters past the match keeps a longer fragment that continues
            // with 'M' from being taken as a meridiem.
            if (index != this.formatPattern.length() - 2 && this.formatPattern.charAt(index + 2) == 'M') {
                return false;
            }

            result = true;
        }

        return result;
    }

    /**
     * Returns the resolved pattern; formatValue reads another mask's pattern through this.
     */
    @Override
    public String toString() {
        return this.formatPattern;
    }

    /**
     * Drops every reference and releases the edit buffer; most other methods dereference these
     * fields, so nothing else should be called afterwards.
     */
    @Override
    public void release() {
        this.formatPattern = null;
        this.outputBuffer = null;

        if (this.tokens != null) {
            this.tokens.clear();
            this.tokens = null;
        }

        this.dateValue = null;
        this.timeValue = null;
        this.inputField = null;

        if (this.inputBuffer != null) {
            this.inputBuffer.release();
            this.inputBuffer = null;
        }
    }

    /**
     * Fails when inputBuffer is null, which happens after the literal marker in setFormat or after
     * release.
     */
    public String getText() {
        return this.inputBuffer.getText();
    }

    /**
     * XORs each character in place with a key character chosen by its index modulo 5, then interns
     * the resulting string so equal table entries share one instance.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        int index = 0;

        while (length > index) {
            char encryptedChar = chars[index];
            char keyChar;

            // The key repeats every five characters: index 0 uses '2', index 1 '8', index 2 the
            // value 15, index 3 '?', and the rest 'S'.
            switch (index % 5) {
                case 0:
                    keyChar = '2';
                    break;
                case 1:
                    keyChar = '8';
                    break;
                case 2:
                    keyChar = 15;
                    break;
                case 3:
                    keyChar = '?';
                    break;
                default:
                    keyChar = 'S';
                    break;
            }

            chars[index] = (char) (encryptedChar ^ keyChar);
            ++index;
        }

        // The array was changed in place, so the caller's array is consumed by this call.
        return new String(chars).intern();
    }

    /**
     * Turns the source text into a char array for decodeChars; only one-character inputs are
     * changed here.
     */
    private static char[] prepareChars(String input) {
        char[] chars = input.toCharArray();

        // A single character is XORed with 'S' before decodeChars applies its index-0 key, so
        // one-character entries pass through two XOR steps; longer inputs are returned as
        // toCharArray gives them.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'S');
        }

        return chars;
    }
}
