/*
 * Checks and reshapes text typed into a TextControl according to an integer mode from 0 to 63.
 * setMode, which both constructors call, picks the settings for each mode: a Pattern that the
 * whole edited text must match, an optional formatter for each insertion, an optional second
 * formatter run by applyFilterChain, a secondary Pattern exposed through matchesSecondary, a
 * length cap and a resource message. filterInput runs on each edit. It filters the inserted text,
 * splices it into the control's displayed text at the edit position, trims the result to the cap,
 * and answers REJECT_VALUE when the pattern does not match. Pattern sources and message keys come
 * from a string table that the static initializer fills once, and the two match bounds live in one
 * static array shared by every instance.
 */
package fr.pcsoft.wdjava.ui.datemask;

import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.ui.champs.TextControl;

import java.util.regex.Pattern;

/**
 * Per-instance state is the configuration chosen by setMode plus lastInput, while matchBounds is
 * class-wide rather than per mask.
 */
public class InputMask implements InputHandler {
    /**
     * Mode identifiers, each equal to its suffix, meant to be passed to setMode or to the int
     * constructor.
     */
    public static final int MODE_38 = 38;
    public static final int MODE_64 = 64;
    public static final int MODE_32 = 32;
    public static final int MODE_15 = 15;
    public static final int MODE_4 = 4;
    public static final int MODE_34 = 34;
    public static final int MODE_13 = 13;
    public static final int MODE_40 = 40;
    public static final int MODE_23 = 23;
    public static final int MODE_52 = 52;
    public static final int MODE_31 = 31;
    public static final int MODE_55 = 55;
    public static final int MODE_22 = 22;
    public static final int MODE_37 = 37;
    public static final int MODE_35 = 35;
    public static final int MODE_36 = 36;
    public static final int MODE_58 = 58;
    public static final int MODE_30 = 30;
    public static final int MODE_17 = 17;
    public static final int MODE_33 = 33;
    public static final int MODE_42 = 42;
    public static final int MODE_28 = 28;
    public static final int MODE_60 = 60;
    public static final int MODE_62 = 62;
    public static final int MODE_63 = 63;
    public static final int MODE_11 = 11;
    public static final int MODE_20 = 20;
    public static final int MODE_48 = 48;
    public static final int MODE_21 = 21;
    public static final int MODE_26 = 26;
    public static final int MODE_39 = 39;
    public static final int MODE_14 = 14;
    public static final int MODE_24 = 24;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int MODE_19 = 19;
    public static final int MODE_53 = 53;
    public static final int MODE_59 = 59;
    public static final int MODE_10 = 10;
    public static final int MODE_49 = 49;
    public static final int MODE_56 = 56;
    public static final int MODE_12 = 12;
    public static final int MODE_41 = 41;
    public static final int MODE_18 = 18;
    public static final int MODE_54 = 54;
    public static final int MODE_50 = 50;
    public static final int MODE_25 = 25;
    public static final int MODE_57 = 57;
    public static final int MODE_44 = 44;
    public static final int MODE_46 = 46;
    public static final int MODE_29 = 29;
    public static final int MODE_2 = 2;
    private static final char DOT = 46;
    public static final int MODE_27 = 27;
    public static final int MODE_51 = 51;
    public static final int MODE_16 = 16;
    public static final int MODE_43 = 43;
    public static final int MODE_5 = 5;
    public static final int MODE_47 = 47;
    public static final int MODE_1 = 1;
    public static final int MODE_61 = 61;
    public static final int MODE_9 = 9;
    public static final int MODE_3 = 3;
    public static final int MODE_8 = 8;
    public static final int MODE_0 = 0;
    public static final int MODE_45 = 45;
    /**
     * Returned by filterInput in place of the filtered fragment when the spliced text fails the
     * mode's pattern; assigned once in the static initializer.
     */
    public static final String REJECT_VALUE;
    private static final String keyText;
    private static final String keyPattern;
    private static final String valueText;
    private static final String rangePattern;
    private static final String integerPattern;
    private static final String decimalPattern;
    private static final String signText;
    /**
     * Table of 122 strings read by setMode, for pattern sources and message keys, and by
     * buildPattern, which uses entries 118 to 121.
     */
    private static final String[] lookupStrings;
    /**
     * Static, so a single start/end pair is shared by every InputMask; filterInput sets both
     * entries to -1 on each call, and getStart/getEnd read them.
     */
    static int[] matchBounds;
    /**
     * Kept between 0 and 63 by setMode.
     */
    private int mode = 0;
    /**
     * Checked with matches(), so the whole spliced text must fit it; null means filterInput does
     * no check at all.
     */
    private Pattern pattern = null;
    /**
     * Runs on each inserted fragment before validation; in modes 1, 2, 3, 7 and 8 the same object
     * also serves as postFilter.
     */
    private TextFormatter primaryFilter = null;
    /**
     * Read only by matchesSecondary; filterInput never consults it.
     */
    private Pattern secondaryPattern = null;
    /**
     * Read only by applyFilterChain, which is also the postFilterOnly path of filterInput.
     */
    private TextFormatter postFilter = null;
    /**
     * Cap applied to the spliced candidate; -1, the value setMode starts from, disables truncation
     * because filterInput only cuts when the cap is positive.
     */
    private int maxLength = -1;
    /**
     * Filled by setMode through MessageResources for modes that name a key; stays empty otherwise
     * and becomes null after reset.
     */
    private String message = "";
    /**
     * Raw input last handed to postFilter, so callers can see the text as it was before
     * post-formatting; cleared at the start of each filterInput call.
     */
    private String lastInput = null;

    /**
     * Mode 0 sets no pattern or filters, so filterInput returns input unchanged and both match
     * checks accept any text.
     */
    public InputMask() {
        this(0);
    }

    public InputMask(int mode) {
        super();
        // All configuration is derived from the mode, so setMode is the single setup path; an
        // out-of-range argument ends as mode 0.
        this.setMode(mode);
    }

    // Builds a pattern from one of two base strings, optionally repeating it once.
    private static final String buildPattern(boolean first, boolean doubled) {
        String result;
        if (first) {
            result = lookupStrings[119];
            if (doubled) {
                // With doubled, a base B becomes B, then entry 121, then B again, then entry 120,
                // so B appears exactly twice. Mode 27 uses the single form and mode 63 the doubled
                // one, each taking entry 119 for the main pattern and entry 118 for the secondary
                // one.
                result = result + lookupStrings[121] + result + lookupStrings[120];
            }
        } else {
            result = lookupStrings[118];
            if (doubled) {
                result = result + lookupStrings[121] + result + lookupStrings[120];
            }
        }

        return result;
    }

    private String applyFilter(String input, int position, TextControl control) {
        // Without a primary filter the typed text passes through untouched; otherwise the
        // formatter gets the position and control too, and its output replaces the typed text.
        return this.primaryFilter != null ? this.primaryFilter.format(input, position, control) : input;
    }

    // Clears input starting with an unshifted AZERTY digit-row character.
    private String rejectLeadingChar(String input) {
        // Empty input is returned as is; only the first character is inspected, so a listed
        // character later in the string does not clear anything.
        if (input.length() > 0) {
            // A match clears the whole input, not just that character; any other first character
            // falls through to default and the input is returned unchanged.
            switch (input.charAt(0)) {
                case '"':
                    input = "";
                    break;
                case '&':
                    input = "";
                    break;
                case '\'':
                    input = "";
                    break;
                case '(':
                    input = "";
                    break;
                case '-':
                    input = "";
                    break;
                case '_':
                    input = "";
                    break;
                case '\u00e0':
                    input = "";
                    break;
                case '\u00e7':
                    input = "";
                    break;
                case '\u00e8':
                    input = "";
                    break;
                case '\u00e9':
                    input = "";
                    break;
                default:
                    break;
            }
        }

        return input;
    }

    @Override
    public String filterInput(TextControl control, String input, int position, int replacedLength, InputHandler handler) {
        // Short form with both flags false, so the pattern validation branch is the one that runs.
        return this.filterInput(control, input, position, replacedLength, false, false, handler);
    }

    @Override
    public String filterInput(TextControl control, String input, int position, int replacedLength, boolean postFilterOnly, boolean extraFlag, InputHandler handler) {
        // Reset per call so getLastInput and getStart/getEnd never report an earlier edit;
        // lastInput is set again only if applyFilterChain runs a postFilter.
        this.lastInput = null;
        matchBounds[0] = -1;
        matchBounds[1] = -1;
        String result;
        if (postFilterOnly) {
            // This branch runs only the postFilter and skips both the length cap and pattern
            // validation.
            result = this.applyFilterChain(input, position, control);
        } else {
            // In mode 5 the leading-character check runs before the primary filter. Mode 5 has no
            // primary filter, so an emptied fragment is still spliced, and the remaining displayed
            // text is still validated.
            result = this.applyFilter(this.mode == 5 ? this.rejectLeadingChar(input) : input, position, control);
            // With no pattern the filtered fragment is returned without reading the displayed
            // text.
            if (this.pattern != null) {
                String displayed = control.getTexteAffiche();
                // Capacity is the displayed length minus the replaced span plus the new fragment;
                // for example, displayed "12345", replacedLength 1 and result "9" give 5 - 1 + 1 =
                // 5.
                StringBuffer buffer = new StringBuffer(displayed.length() - replacedLength + result.length());
                // Splices the fragment over the replaced span: with position 2 the example gives
                // "12" + "9" + "45" = "12945". substring needs 0 <= position and position +
                // replacedLength <= displayed length, otherwise it throws
                // StringIndexOutOfBoundsException.
                buffer.append(displayed.substring(0, position)).append(result).append(displayed.substring(position + replacedLength));
                // The candidate is cut to maxLength before matching, so with a cap of 4 the
                // example is checked as "1294"; the fragment that is returned is not shortened.
                if (this.maxLength > 0 && this.maxLength < buffer.length()) {
                    buffer.setLength(this.maxLength);
                }

                // matches() requires the entire candidate to fit, so a pattern that refuses
                // partial entries will also reject each keystroke that produces one.
                if (!this.pattern.matcher(buffer.toString()).matches()) {
                    // On failure the caller receives REJECT_VALUE instead of the fragment; nothing
                    // in the control is changed here.
                    result = REJECT_VALUE;
                }
            }
        }

        // Result is the filtered fragment, REJECT_VALUE, or, on the postFilterOnly branch, the
        // post-formatted input.
        return result;
    }

    public String applyFilterChain(String input, int position, TextControl control) {
        // Without a postFilter, lastInput keeps whatever it held and the input comes back
        // unchanged.
        if (this.postFilter != null) {
            // Stored before formatting so getLastInput exposes the unformatted text.
            this.lastInput = input;
            input = this.postFilter.format(input, position, control);
        }

        return input;
    }

    @Override
    public void reset() {
        // Drops the patterns, filters, message and lastInput but keeps mode and maxLength, so
        // getMode and getMaxLength still report the old settings. Here message becomes null,
        // whereas setMode sets it to an empty string. Calling setMode again rebuilds a full
        // configuration.
        this.pattern = null;
        this.primaryFilter = null;
        this.secondaryPattern = null;
        this.postFilter = null;
        this.message = null;
        this.lastInput = null;
    }

    public void setMode(int newMode) {
        // Values below 0, or 64 and above (MODE_64 included), fall back to mode 0.
        if (newMode < 0 || newMode >= 64) {
            newMode = 0;
        }

        this.mode = newMode;
        // Every setting is cleared before the switch so nothing from the previous mode survives;
        // lastInput is left as it was.
        this.pattern = null;
        this.primaryFilter = null;
        this.secondaryPattern = null;
        this.postFilter = null;
        this.message = "";
        this.maxLength = -1;
        // Each case fills only the fields its mode needs and leaves the rest at the cleared
        // values; patterns are compiled, and filter objects created, anew on every call.
        switch (newMode) {
            case 1:
                // In modes 1 to 3 one object fills both filter roles, so the same formatter runs
                // on insertion and in applyFilterChain; none of them sets a pattern, so
                // filterInput never rejects in these modes.
                this.primaryFilter = new Mode1Filter(this);
                this.postFilter = this.primaryFilter;
                break;
            case 2:
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = this.primaryFilter;
                break;
            case 3:
                this.primaryFilter = this.createAlternateFilter();
                this.postFilter = this.primaryFilter;
                break;
            case 4:
                // Modes 4, 5 and 6 only validate: they set no filters, cap or message.
                this.pattern = Pattern.compile(lookupStrings[92]);
                break;
            case 5:
                this.pattern = Pattern.compile(lookupStrings[51]);
                break;
            case 6:
                this.pattern = Pattern.compile(lookupStrings[7]);
                break;
            case 7:
                this.pattern = Pattern.compile(lookupStrings[92]);
                // Mode 7 is mode 4 plus the createPrimaryFilter formatter in both filter roles;
                // mode 8 adds the same to mode 6's pattern.
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = this.primaryFilter;
                break;
            case 8:
                this.pattern = Pattern.compile(lookupStrings[7]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = this.primaryFilter;
                break;
            case 9:
                this.pattern = Pattern.compile(lookupStrings[40]);
                break;
            case 10:
                this.pattern = Pattern.compile(lookupStrings[38]);
                // A cap of 255 cuts longer candidates before they are matched.
                this.maxLength = 255;
                break;
            case 11:
                this.pattern = Pattern.compile(lookupStrings[59]);
                this.maxLength = 13;
                // Modes 11 and 12 share one pattern and differ only in cap, 13 against 15, and in
                // message key.
                this.message = MessageResources.getMessage(lookupStrings[73]);
                break;
            case 12:
                this.pattern = Pattern.compile(lookupStrings[59]);
                this.maxLength = 15;
                this.message = MessageResources.getMessage(lookupStrings[87]);
                break;
            case 13:
                this.pattern = Pattern.compile(lookupStrings[100]);
                break;
            case 14:
                // Mode 14 is mode 13 plus a primary filter but, unlike modes 7 and 8, with no
                // postFilter, so applyFilterChain returns input unchanged here; mode 20 does the
                // same for mode 19.
                this.pattern = Pattern.compile(lookupStrings[100]);
                this.primaryFilter = this.createPrimaryFilter();
                break;
            case 15:
                this.pattern = Pattern.compile(lookupStrings[49]);
                this.primaryFilter = new Mode15PrimaryFilter(this);
                break;
            case 16:
                this.pattern = Pattern.compile(lookupStrings[94]);
                this.maxLength = 255;
                break;
            case 17:
                this.pattern = Pattern.compile(lookupStrings[60]);
                this.maxLength = 255;
                this.message = MessageResources.getMessage(lookupStrings[14]);
                break;
            case 18:
                this.primaryFilter = new Mode18PrimaryFilter(this);
                // Mode 18 has no pattern; insertion and post-formatting use two separate formatter
                // objects.
                this.postFilter = this.createPrimaryFilter();
                break;
            case 19:
                this.pattern = Pattern.compile(lookupStrings[39]);
                break;
            case 20:
                this.pattern = Pattern.compile(lookupStrings[39]);
                this.primaryFilter = this.createPrimaryFilter();
                break;
            case 21:
                this.pattern = Pattern.compile(lookupStrings[10]);
                // Modes 21 and 25 use the same pair of formatters and a cap of 14; mode 25 adds a
                // secondary pattern and a message.
                this.primaryFilter = new DotSeparatorFormatter(this);
                this.postFilter = new DigitPairDotFormatter(this);
                this.maxLength = 14;
                break;
            case 22:
                this.pattern = Pattern.compile(lookupStrings[112]);
                this.primaryFilter = new Mode22PrimaryFilter(this);
                this.secondaryPattern = Pattern.compile(lookupStrings[109]);
                this.maxLength = 15;
                this.message = MessageResources.getMessage(lookupStrings[77]);
                break;
            case 23:
                this.pattern = Pattern.compile(lookupStrings[99]);
                this.secondaryPattern = Pattern.compile(lookupStrings[57]);
                this.message = MessageResources.getMessage(lookupStrings[28]);
                this.maxLength = 39;
                break;
            case 24:
                this.pattern = Pattern.compile(lookupStrings[42]);
                // Mode 24 fills every setting: pattern, CheckDigitFormatter on insertion,
                // secondary pattern, post filter, a cap of 9 and a message.
                this.primaryFilter = new CheckDigitFormatter(this);
                this.secondaryPattern = Pattern.compile(lookupStrings[82]);
                this.postFilter = new Mode24PostFilter(this);
                this.maxLength = 9;
                this.message = MessageResources.getMessage(lookupStrings[67]);
                break;
            case 25:
                this.pattern = Pattern.compile(lookupStrings[79]);
                this.primaryFilter = new DotSeparatorFormatter(this);
                this.secondaryPattern = Pattern.compile(lookupStrings[72]);
                this.postFilter = new DigitPairDotFormatter(this);
                this.maxLength = 14;
                this.message = MessageResources.getMessage(lookupStrings[44]);
                break;
            case 26:
                this.pattern = Pattern.compile(lookupStrings[88]);
                this.secondaryPattern = Pattern.compile(lookupStrings[96]);
                this.postFilter = new Mode26PostFilter(this);
                this.maxLength = 17;
                this.message = MessageResources.getMessage(lookupStrings[23]);
                break;
            case 27:
                // Single form of buildPattern; mode 63 uses the doubled form with the same message
                // key.
                this.pattern = Pattern.compile(buildPattern(true, false));
                this.secondaryPattern = Pattern.compile(buildPattern(false, false));
                this.primaryFilter = this.createAlternateFilter();
                // Integer.MAX_VALUE is never below a buffer length, so this cap never truncates
                // and affects only what getMaxLength reports.
                this.maxLength = 2147483647;
                this.message = MessageResources.getMessage(lookupStrings[113]);
                break;
            case 28:
                this.pattern = Pattern.compile(lookupStrings[30]);
                this.secondaryPattern = Pattern.compile(lookupStrings[83]);
                this.primaryFilter = this.createPrimaryFilter();
                this.maxLength = 2147483647;
                this.message = MessageResources.getMessage(lookupStrings[69]);
                break;
            case 29:
                this.pattern = Pattern.compile(lookupStrings[105]);
                this.secondaryPattern = Pattern.compile(lookupStrings[103]);
                this.maxLength = 5;
                this.message = MessageResources.getMessage(lookupStrings[56]);
                break;
            case 30:
                // Mode 30 takes its pattern from the integerPattern field rather than from the
                // table.
                this.pattern = Pattern.compile(integerPattern);
                this.secondaryPattern = Pattern.compile(lookupStrings[111]);
                this.primaryFilter = new Mode30PrimaryFilter(this);
                this.postFilter = new Mode30PostFilter(this);
                this.maxLength = 42;
                this.message = MessageResources.getMessage(lookupStrings[47]);
                break;
            case 31:
                this.pattern = Pattern.compile(lookupStrings[106]);
                this.secondaryPattern = Pattern.compile(lookupStrings[65]);
                this.postFilter = new Mode31PostFilter(this);
                this.maxLength = 19;
                this.message = MessageResources.getMessage(lookupStrings[41]);
                break;
            case 32:
                this.pattern = Pattern.compile(lookupStrings[93]);
                this.secondaryPattern = Pattern.compile(lookupStrings[22]);
                this.postFilter = new Mode32PostFilter(this);
                this.maxLength = 17;
                this.message = MessageResources.getMessage(lookupStrings[8]);
                break;
            case 33:
                this.pattern = Pattern.compile(lookupStrings[29]);
                this.secondaryPattern = Pattern.compile(lookupStrings[117]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = new Mode33PostFilter(this);
                this.maxLength = 13;
                this.message = MessageResources.getMessage(lookupStrings[58]);
                break;
            case 34:
                this.pattern = Pattern.compile(lookupStrings[52]);
                this.secondaryPattern = Pattern.compile(lookupStrings[64]);
                this.postFilter = new Mode34PostFilter(this);
                this.maxLength = 11;
                this.message = MessageResources.getMessage(lookupStrings[20]);
                break;
            case 35:
                this.pattern = Pattern.compile(lookupStrings[13]);
                this.secondaryPattern = Pattern.compile(lookupStrings[80]);
                this.primaryFilter = new Mode35PrimaryFilter(this);
                this.postFilter = new Mode35PostFilter(this);
                this.maxLength = 11;
                this.message = MessageResources.getMessage(lookupStrings[55]);
                break;
            case 36:
                this.pattern = Pattern.compile(lookupStrings[71]);
                this.secondaryPattern = Pattern.compile(lookupStrings[21]);
                this.maxLength = 10;
                this.message = MessageResources.getMessage(lookupStrings[4]);
                break;
            case 37:
                this.pattern = Pattern.compile(lookupStrings[36]);
                this.secondaryPattern = Pattern.compile(lookupStrings[66]);
                this.postFilter = new Mode37PostFilter(this);
                this.maxLength = 13;
                this.message = MessageResources.getMessage(lookupStrings[70]);
                break;
            case 38:
                this.pattern = Pattern.compile(lookupStrings[62]);
                this.secondaryPattern = Pattern.compile(lookupStrings[81]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = new Mode38PostFilter(this);
                this.maxLength = 10;
                this.message = MessageResources.getMessage(lookupStrings[12]);
                break;
            case 39:
                this.pattern = Pattern.compile(lookupStrings[97]);
                this.secondaryPattern = Pattern.compile(lookupStrings[75]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = new Mode39PostFilter(this);
                this.maxLength = 7;
                this.message = MessageResources.getMessage(lookupStrings[89]);
                break;
            case 40:
                this.pattern = Pattern.compile(lookupStrings[3]);
                this.secondaryPattern = Pattern.compile(lookupStrings[78]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = new Mode40PostFilter(this);
                this.maxLength = 20;
                this.message = MessageResources.getMessage(lookupStrings[34]);
                break;
            case 41:
                // Mode 41 reuses mode 24's pattern, secondary pattern and cap of 9 but sets no
                // filters.
                this.pattern = Pattern.compile(lookupStrings[42]);
                this.secondaryPattern = Pattern.compile(lookupStrings[82]);
                this.maxLength = 9;
                this.message = MessageResources.getMessage(lookupStrings[26]);
                break;
            case 42:
                this.pattern = Pattern.compile(lookupStrings[104]);
                this.secondaryPattern = Pattern.compile(lookupStrings[85]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = new Mode42PostFilter(this);
                this.maxLength = 11;
                this.message = MessageResources.getMessage(lookupStrings[46]);
                break;
            case 43:
                this.pattern = Pattern.compile(lookupStrings[19]);
                this.secondaryPattern = Pattern.compile(lookupStrings[32]);
                this.maxLength = 11;
                this.message = MessageResources.getMessage(lookupStrings[11]);
                break;
            case 44:
                this.pattern = Pattern.compile(lookupStrings[6]);
                this.secondaryPattern = Pattern.compile(lookupStrings[115]);
                this.primaryFilter = new Mode44PrimaryFilter(this);
                this.maxLength = 13;
                this.message = MessageResources.getMessage(lookupStrings[48]);
                break;
            case 45:
                this.pattern = Pattern.compile(lookupStrings[5]);
                this.secondaryPattern = Pattern.compile(lookupStrings[2]);
                this.primaryFilter = this.createPrimaryFilter();
                this.maxLength = 6;
                this.message = MessageResources.getMessage(lookupStrings[27]);
                break;
            case 46:
                // Modes 46, 47, 48 and 59 are identical apart from the message key.
                this.pattern = Pattern.compile(lookupStrings[110]);
                this.secondaryPattern = Pattern.compile(lookupStrings[68]);
                this.maxLength = 4;
                this.message = MessageResources.getMessage(lookupStrings[54]);
                break;
            case 47:
                this.pattern = Pattern.compile(lookupStrings[110]);
                this.secondaryPattern = Pattern.compile(lookupStrings[68]);
                this.maxLength = 4;
                this.message = MessageResources.getMessage(lookupStrings[9]);
                break;
            case 48:
                this.pattern = Pattern.compile(lookupStrings[110]);
                this.secondaryPattern = Pattern.compile(lookupStrings[68]);
                this.maxLength = 4;
                this.message = MessageResources.getMessage(lookupStrings[95]);
                break;
            case 49:
                this.pattern = Pattern.compile(lookupStrings[63]);
                this.secondaryPattern = Pattern.compile(lookupStrings[45]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = new Mode49PostFilter(this);
                this.maxLength = 7;
                this.message = MessageResources.getMessage(lookupStrings[33]);
                break;
            case 50:
                this.pattern = Pattern.compile(lookupStrings[24]);
                this.secondaryPattern = Pattern.compile(lookupStrings[31]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = new Mode50PostFilter(this);
                this.maxLength = 7;
                this.message = MessageResources.getMessage(lookupStrings[74]);
                break;
            case 51:
                // Modes 29, 51, 52 and 56 share both patterns and the cap of 5 and differ only in
                // message key.
                this.pattern = Pattern.compile(lookupStrings[105]);
                this.secondaryPattern = Pattern.compile(lookupStrings[103]);
                this.maxLength = 5;
                this.message = MessageResources.getMessage(lookupStrings[101]);
                break;
            case 52:
                this.pattern = Pattern.compile(lookupStrings[105]);
                this.secondaryPattern = Pattern.compile(lookupStrings[103]);
                this.maxLength = 5;
                this.message = MessageResources.getMessage(lookupStrings[84]);
                break;
            case 53:
                this.pattern = Pattern.compile(lookupStrings[35]);
                this.secondaryPattern = Pattern.compile(lookupStrings[16]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = new Mode53PostFilter(this);
                this.maxLength = 8;
                this.message = MessageResources.getMessage(lookupStrings[15]);
                break;
            case 54:
                this.pattern = Pattern.compile(lookupStrings[86]);
                this.secondaryPattern = Pattern.compile(lookupStrings[98]);
                this.maxLength = 10;
                this.message = MessageResources.getMessage(lookupStrings[76]);
                break;
            case 55:
                this.pattern = Pattern.compile(lookupStrings[108]);
                this.secondaryPattern = Pattern.compile(lookupStrings[102]);
                this.postFilter = new Mode55PostFilter(this);
                this.maxLength = 9;
                this.message = MessageResources.getMessage(lookupStrings[107]);
                break;
            case 56:
                this.pattern = Pattern.compile(lookupStrings[105]);
                this.secondaryPattern = Pattern.compile(lookupStrings[103]);
                this.maxLength = 5;
                this.message = MessageResources.getMessage(lookupStrings[61]);
                break;
            case 57:
                this.pattern = Pattern.compile(lookupStrings[1]);
                this.secondaryPattern = Pattern.compile(lookupStrings[0]);
                this.primaryFilter = this.createPrimaryFilter();
                this.postFilter = new Mode57PostFilter(this);
                this.maxLength = 38;
                this.message = MessageResources.getMessage(lookupStrings[90]);
                break;
            case 58:
                this.pattern = Pattern.compile(lookupStrings[25]);
                this.secondaryPattern = Pattern.compile(lookupStrings[37]);
                this.maxLength = 6;
                this.message = MessageResources.getMessage(lookupStrings[17]);
                break;
            case 59:
                this.pattern = Pattern.compile(lookupStrings[110]);
                this.secondaryPattern = Pattern.compile(lookupStrings[68]);
                this.maxLength = 4;
                this.message = MessageResources.getMessage(lookupStrings[114]);
                break;
            case 60:
                this.pattern = Pattern.compile(lookupStrings[50]);
                this.primaryFilter = new Mode60PrimaryFilter(this);
                this.secondaryPattern = Pattern.compile(lookupStrings[43]);
                this.maxLength = 17;
                // Mode 60 looks up the same message key as mode 44.
                this.message = MessageResources.getMessage(lookupStrings[48]);
                break;
            case 61:
                this.pattern = Pattern.compile(lookupStrings[18]);
                this.secondaryPattern = Pattern.compile(lookupStrings[53]);
                this.primaryFilter = new Mode61PrimaryFilter(this);
                this.postFilter = new Mode61PostFilter(this);
                this.maxLength = 26;
                this.message = MessageResources.getMessage(lookupStrings[116]);
                break;
            case 62:
                this.pattern = Pattern.compile(lookupStrings[91]);
                this.maxLength = 2147483647;
                // Mode 62 shares mode 17's message key and sets a pattern but no secondary
                // pattern.
                this.message = MessageResources.getMessage(lookupStrings[14]);
                break;
            case 63:
                this.pattern = Pattern.compile(buildPattern(true, true));
                this.secondaryPattern = Pattern.compile(buildPattern(false, true));
                this.primaryFilter = this.createAlternateFilter();
                this.maxLength = 2147483647;
                this.message = MessageResources.getMessage(lookupStrings[113]);
                break;
            default:
                // After the range check, each value from 1 to 63 has its own case, so this branch
                // runs only for 0 and leaves no pattern or filters.
                this.mode = 0;
        }

    }

    public boolean matchesPattern(String text) {
        // A missing pattern counts as a match, so modes 0 to 3 and 18 accept any text.
        return this.pattern != null ? this.pattern.matcher(text).matches() : true;
    }

    public boolean matchesSecondary(String text) {
        // Modes without a secondary pattern report every text as matching; filterInput does not
        // call this, so it is up to callers when it applies.
        return this.secondaryPattern != null ? this.secondaryPattern.matcher(text).matches() : true;
    }

    @Override
    public final int getStart() {
        // Within this class the bounds are only ever written as -1, by the static initializer and
        // by filterInput.
        return matchBounds[0];
    }

    @Override
    public final int getEnd() {
        return matchBounds[1];
    }

    public final String getLastInput() {
        // Non-null only once applyFilterChain has run a postFilter; filterInput clears it first,
        // then sets it again on its postFilterOnly path.
        return this.lastInput;
    }

    public final int getMode() {
        // Returns the clamped mode, which differs from the argument given to setMode when that
        // argument was out of range.
        return this.mode;
    }

    @Override
    public boolean isValid() {
        // Reports valid in every mode; the checks happen per edit in filterInput instead.
        return true;
    }

    /**
     * Ignores text changes; no state here depends on them.
     */
    @Override
    public void onChange(String text) {
    }

    public final int getMaxLength() {
        // -1 for modes without a cap; unlike the patterns and filters, it survives reset.
        return this.maxLength;
    }

    public final String getMessage() {
        // Empty for modes without a message and null after reset, so callers must handle both.
        return this.message;
    }

    private TextFormatter createAlternateFilter() {
        // Creates a new AlternateTextFormatter on each call, so modes 3, 27 and 63 each hold their
        // own instance.
        return new AlternateTextFormatter(this);
    }

    // Decodes a string masked by XOR with a five-value key cycle.
    private static String decode(char[] chars) {
        // Works in place on the given array, which prepareChars creates fresh from the source
        // text.
        int length = chars.length;
        int index = 0;

        while (length > index) {
            char current = chars[index];
            int key;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2 and so key 24, and
            // index 10 starts over at key 23.
            switch (index % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 41;
            }

            // Overwrites the source array, so the array cannot be decoded a second time without
            // being rebuilt.
            chars[index] = (char)(current ^ key);
            index++;
        }

        // intern() returns the pooled instance, so equal decoded strings share one String object.
        return (new String(chars)).intern();
    }

    // Single-character strings get an extra XOR on their only character.
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        // Strings of any other length, empty included, are only copied into an array. For one
        // character c the final result is c ^ 41 ^ 23, since decode then applies key 23 at index
        // 0.
        if (chars.length == 1) {
            char first = chars[0];
            chars[0] = (char)(first ^ 41);
        }

        return chars;
    }

    private TextFormatter createPrimaryFilter() {
        // A fresh UpperCaseFormatter per call, bound to this mask; in modes such as 7 that one
        // instance fills both filter roles.
        return new UpperCaseFormatter(this);
    }

    static {
        // 122 slots, matching entry 121, the highest index that buildPattern reads.
        String[] strings = new String[122];
        // All the static strings are set in this block, so they exist before any constructor runs
        // setMode; lookupStrings is assigned only after every entry is filled.
        REJECT_VALUE = decode(prepareChars(""));
        keyText = decode(prepareChars(""));
        keyPattern = decode(prepareChars(""));
        valueText = decode(prepareChars(""));
        rangePattern = decode(prepareChars(""));
        integerPattern = decode(prepareChars(""));
        decimalPattern = decode(prepareChars(""));
        signText = decode(prepareChars(""));
        strings[0] = decode(prepareChars(""));
        strings[1] = decode(prepareChars(""));
        strings[2] = decode(prepareChars(""));
        strings[3] = decode(prepareChars(""));
        strings[4] = decode(prepareChars(""));
        strings[5] = decode(prepareChars(""));
        strings[6] = decode(prepareChars(""));
        strings[7] = decode(prepareChars(""));
        strings[8] = decode(prepareChars(""));
        strings[9] = decode(prepareChars(""));
        strings[10] = decode(prepareChars(""));
        strings[11] = decode(prepareChars(""));
        strings[12] = decode(prepareChars(""));
        strings[13] = decode(prepareChars(""));
        strings[14] = decode(prepareChars(""));
        strings[15] = decode(prepareChars(""));
        strings[16] = decode(prepareChars(""));
        strings[17] = decode(prepareChars(""));
        strings[18] = decode(prepareChars(""));
        strings[19] = decode(prepareChars(""));
        strings[20] = decode(prepareChars(""));
        strings[21] = decode(prepareChars(""));
        strings[22] = decode(prepareChars(""));
        strings[23] = decode(prepareChars(""));
        strings[24] = decode(prepareChars(""));
        strings[25] = decode(prepareChars(""));
        strings[26] = decode(prepareChars(""));
        strings[27] = decode(prepareChars(""));
        strings[28] = decode(prepareChars(""));
        strings[29] = decode(prepareChars(""));
        strings[30] = decode(prepareChars(""));
        strings[31] = decode(prepareChars(""));
        strings[32] = decode(prepareChars(""));
        strings[33] = decode(prepareChars(""));
        strings[34] = decode(prepareChars(""));
        strings[35] = decode(prepareChars(""));
        strings[36] = decode(prepareChars(""));
        strings[37] = decode(prepareChars(""));
        strings[38] = decode(prepareChars(""));
        strings[39] = decode(prepareChars(""));
        strings[40] = decode(prepareChars(""));
        strings[41] = decode(prepareChars(""));
        strings[42] = decode(prepareChars(""));
        strings[43] = decode(prepareChars(""));
        strings[44] = decode(prepareChars(""));
        strings[45] = decode(prepareChars(""));
        strings[46] = decode(prepareChars(""));
        strings[47] = decode(prepareChars(""));
        strings[48] = decode(prepareChars(""));
        strings[49] = decode(prepareChars(""));
        strings[50] = decode(prepareChars(""));
        strings[51] = decode(prepareChars(""));
        strings[52] = decode(prepareChars(""));
        strings[53] = decode(prepareChars(""));
        strings[54] = decode(prepareChars(""));
        strings[55] = decode(prepareChars(""));
        strings[56] = decode(prepareChars(""));
        strings[57] = decode(prepareChars(""));
        strings[58] = decode(prepareChars(""));
        strings[59] = decode(prepareChars(""));
        strings[60] = decode(prepareChars(""));
        strings[61] = decode(prepareChars(""));
        strings[62] = decode(prepareChars(""));
        strings[63] = decode(prepareChars(""));
        strings[64] = decode(prepareChars(""));
        strings[65] = decode(prepareChars(""));
        strings[66] = decode(prepareChars(""));
        strings[67] = decode(prepareChars(""));
        strings[68] = decode(prepareChars(""));
        strings[69] = decode(prepareChars(""));
        strings[70] = decode(prepareChars(""));
        strings[71] = decode(prepareChars(""));
        strings[72] = decode(prepareChars(""));
        strings[73] = decode(prepareChars(""));
        strings[74] = decode(prepareChars(""));
        strings[75] = decode(prepareChars(""));
        strings[76] = decode(prepareChars(""));
        strings[77] = decode(prepareChars(""));
        strings[78] = decode(prepareChars(""));
        strings[79] = decode(prepareChars(""));
        strings[80] = decode(prepareChars(""));
        strings[81] = decode(prepareChars(""));
        strings[82] = decode(prepareChars(""));
        strings[83] = decode(prepareChars(""));
        strings[84] = decode(prepareChars(""));
        strings[85] = decode(prepareChars(""));
        strings[86] = decode(prepareChars(""));
        strings[87] = decode(prepareChars(""));
        strings[88] = decode(prepareChars(""));
        strings[89] = decode(prepareChars(""));
        strings[90] = decode(prepareChars(""));
        strings[91] = decode(prepareChars(""));
        strings[92] = decode(prepareChars(""));
        strings[93] = decode(prepareChars(""));
        strings[94] = decode(prepareChars(""));
        strings[95] = decode(prepareChars(""));
        strings[96] = decode(prepareChars(""));
        strings[97] = decode(prepareChars(""));
        strings[98] = decode(prepareChars(""));
        strings[99] = decode(prepareChars(""));
        strings[100] = decode(prepareChars(""));
        strings[101] = decode(prepareChars(""));
        strings[102] = decode(prepareChars(""));
        strings[103] = decode(prepareChars(""));
        strings[104] = decode(prepareChars(""));
        strings[105] = decode(prepareChars(""));
        strings[106] = decode(prepareChars(""));
        strings[107] = decode(prepareChars(""));
        strings[108] = decode(prepareChars(""));
        strings[109] = decode(prepareChars(""));
        strings[110] = decode(prepareChars(""));
        strings[111] = decode(prepareChars(""));
        strings[112] = decode(prepareChars(""));
        strings[113] = decode(prepareChars(""));
        strings[114] = decode(prepareChars(""));
        strings[115] = decode(prepareChars(""));
        strings[116] = decode(prepareChars(""));
        strings[117] = decode(prepareChars(""));
        strings[118] = decode(prepareChars(""));
        strings[119] = decode(prepareChars(""));
        strings[120] = decode(prepareChars(""));
        strings[121] = decode(prepareChars(""));
        lookupStrings = strings;
        // Bounds start at -1, the same value that filterInput resets them to.
        matchBounds = new int[]{-1, -1};
    }
}
