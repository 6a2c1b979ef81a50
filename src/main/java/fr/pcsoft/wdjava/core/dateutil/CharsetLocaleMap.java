/*
 * Converts between numeric locale ids, java.util.Locale objects, localized language names,
 * code-page values and charset names, and holds the charset name used for conversions. Locale ids
 * go to a Locale through localeFor and back through languageIdOf, to code-page values through
 * codePageFromId, to names through getLocalizedName, and to and from a language index through
 * toLanguageCode and toLocaleIndex. Code-page values and charset names convert both ways through
 * codePageFromName and charsetNameFromCodePage. The strings that the methods compare, build
 * Locales from or look up come from the lookupNames table, which is built once at class load. The
 * only mutable state is the static conversion charset name.
 */
package fr.pcsoft.wdjava.core.dateutil;

import fr.pcsoft.wdjava.core.LocaleConstants;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.exception.GeneralException;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Gestion des JeuxCaractères et des Locales<br>
 * <br>
 */
public class CharsetLocaleMap implements LocaleConstants {
	/**
	 * Charset name used for conversions, shared by every caller of the class. The static block
	 * sets it to the platform default, setCharsetName replaces it, and getCharsetName and
	 * charsetNameFromCodePage(255) read it.
	 */
	private static String defaultCharsetName;

	/**
	 * Table indexed by fixed positions throughout the class, built during class initialization.
	 * Each entry is passed through toCharArray and then decryptChars, and the result is interned.
	 * By usage, entries 0 to 81 are the language and country codes for languageIdOf and localeFor,
	 * 49 is the prefix of the localeFor debug message, 82 to 128 are message keys for
	 * getLocalizedName, 129 to 143 are the charset names shared by codePageFromName and
	 * charsetNameFromCodePage, and 144 is the key of the setCharsetName error message.
	 */
	private final static String[] lookupNames = {decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray("")), decryptChars(toCharArray("")), decryptChars(toCharArray("")),
            decryptChars(toCharArray(""))};
	static {
		// Runs after lookupNames is initialized because static initializers run in textual order.
		// It records the JVM default charset name so that getCharsetName returns a usable value
		// before any call to setCharsetName.
		defaultCharsetName = Charset.defaultCharset().name();
	}

	/**
	 * Donne l'identifiant Windows du jeu de caractères correspondant à l'identifiant interne de la Locale.<br>
	 * 
	 *  
	 * @params nLocaleId Identifiant interne de la Locale.
	 * @return Entier représentant le jeu de caractères Windows correspondant, 0 si inconnu.
	 */
	public static int codePageFromId(int nLocaleId) {
		int	nCodePage;
		// Maps an internal locale id to a code-page value in the same numeric space as
		// codePageFromName and charsetNameFromCodePage. For example, id 8 gives 161, and
		// charsetNameFromCodePage(161) then returns lookupNames[136]. Several ids share one value:
		// 5, 14, 21 and nine others all give 238.
		switch (nLocaleId) {
			case 1 :
				nCodePage = 178; // Arabe
				break;
			case 2 :
			case 25 :
			case 34 :
				nCodePage = 204; // Russe
				break;
			case 4 :
				nCodePage = 134;
				break;
			case 5 :
			case 14 :
			case 21 :
			case 24 :
			case 26 :
			case 27 :
			case 28 :
			case 35 :
			case 36 :
			case 43 :
			case 47 :
			case 55 :
			case 67 :
				nCodePage = 238;
				break;
			case 8 :
				nCodePage = 161; // Grec
				break;
			case 13 :
				nCodePage = 177; // Hébreu
				break;
			case 17 :
				nCodePage = 128; // Japonais (Shift-JIS)
				break;
			case 18 :
				nCodePage = 129; // Coréen
				break;
			case 30 :
				nCodePage = 222;
				break;
			case 31 :
				nCodePage = 162;
				break;
			case 37 :
			case 38 :
			case 39 :
				nCodePage = 186;
				break;
			case 42 :
				nCodePage = 163;
				break;
			case 57 :
			case 69 :
			case 70 :
			case 89 :
				// These four ids map to 65001 and not to a single-byte value.
				// charsetNameFromCodePage turns 65001 into lookupNames[135].
				nCodePage = 65001; // UTF8
				break;
			default :
				// An unknown id gives 0. Passing that 0 to charsetNameFromCodePage returns
				// lookupNames[139], and codePageFromName maps that name back to 0.
				nCodePage = 0;
				break;
		}
		return nCodePage;
	}

	/**
	 * Donne l'identifiant Windows correspondant à un jeu de caractères (identifié via son nom).<br>
	 * 
	 * 
	 * @params sCharset Nom du jeu de caractères
	 * @return Entier représentant le jeu de caractères Windows correspondant, 127 si inconnu.
	 */
	public static final int codePageFromName(String sCharset) {
		// Compares the name case-insensitively with the fifteen charset entries, lookupNames[129]
		// to [143], and the first match decides the result. Each branch here is the exact reverse
		// of one case in charsetNameFromCodePage, so a name that matches round-trips. For example,
		// a match on [134] gives 178, and charsetNameFromCodePage(178) returns [134]. A null name
		// throws NullPointerException on the first comparison.
		int nRet = 134;
		if (sCharset.equalsIgnoreCase(lookupNames[139]))
			nRet = 0;
		else if (sCharset.equalsIgnoreCase(lookupNames[134]))
			nRet = 178;
		else if (sCharset.equalsIgnoreCase(lookupNames[129]))
			nRet = 186;
		else if (sCharset.equalsIgnoreCase(lookupNames[143]))
			nRet = 134;
		else if (sCharset.equalsIgnoreCase(lookupNames[140]))
			nRet = 136; // Chinois Traditionnel
		else if (sCharset.equalsIgnoreCase(lookupNames[137]))
			nRet = 129;
		else if (sCharset.equalsIgnoreCase(lookupNames[132]))
			nRet = 238;
		else if (sCharset.equalsIgnoreCase(lookupNames[136]))
			nRet = 161;
		else if (sCharset.equalsIgnoreCase(lookupNames[141]))
			nRet = 177;
		else if (sCharset.equalsIgnoreCase(lookupNames[142]))
			nRet = 128;
		else if (sCharset.equalsIgnoreCase(lookupNames[135]))
			nRet = 65001; // UTF8
		else if (sCharset.equalsIgnoreCase(lookupNames[133]))
			nRet = 204;
		else if (sCharset.equalsIgnoreCase(lookupNames[130]))
			nRet = 222;
		else if (sCharset.equalsIgnoreCase(lookupNames[138]))
			nRet = 162;
		else if (sCharset.equalsIgnoreCase(lookupNames[131]))
			nRet = 163;
		else
			nRet = 127;
		return nRet;
	}

	/**
	 * Donne l'entier représentant l'identifiant interne de la Locale.<br>
	 * 
	 *  
	 * @params oLocale Locale
	 * @return Entier représentant l'identifiant interne de la Locale, -1 si inconnue.
	 * @example - 12 pour la locale française.<br>
	 */

	public static int languageIdOf(Locale oLoc) {
		// Tests the Locale against a chain of conditions in order and stops at the first one that
		// holds. A null Locale throws NullPointerException at the first equals. The ids returned
		// are the ones localeFor accepts. For example, if the language equals lookupNames[52], the
		// result is 1, and localeFor(1, x) builds a Locale from [52] and [54].
		int nLangId = 10;
		// Locale.equals also compares country and variant. A French Locale with a country other
		// than Canada therefore does not match here. It also matches no later branch in this
		// method unless its language equals one of the table entries tested below.
		if (oLoc.equals(Locale.FRENCH) || oLoc.equals(Locale.CANADA_FRENCH))
			nLangId = 12;
		else if (oLoc.equals(Locale.US) || oLoc.equals(Locale.UK) || oLoc.getCountry().equals(lookupNames[10]))
			nLangId = 9;
		else if (oLoc.getLanguage().equals(lookupNames[39]))
			nLangId = 10;
		else if (oLoc.equals(Locale.GERMAN))
			nLangId = 7;
		else if (oLoc.equals(Locale.ITALIAN))
			nLangId = 16;
		else if (oLoc.equals(Locale.JAPANESE))
			nLangId = 17;
		else if (oLoc.getLanguage().equals(lookupNames[35]))
			nLangId = 22;
		else if (oLoc.equals(Locale.TRADITIONAL_CHINESE) || oLoc.equals(Locale.SIMPLIFIED_CHINESE))
			nLangId = 4;
		else if (oLoc.getLanguage().equals(lookupNames[52]))
			nLangId = 1;
		else if (oLoc.getLanguage().equals(lookupNames[74]))
			nLangId = 2;
		else if (oLoc.equals(Locale.KOREAN))
			nLangId = 18;
		else if (oLoc.getLanguage().equals(lookupNames[46])
				|| oLoc.getLanguage().equals(lookupNames[25]))
			nLangId = 26;
		else if (oLoc.getLanguage().equals(lookupNames[13]))
			nLangId = 6;
		else if (oLoc.getLanguage().equals(lookupNames[63]))
			nLangId = 37;
		else if (oLoc.getLanguage().equals(lookupNames[60]))
			nLangId = 11;
		else if (oLoc.getLanguage().equals(lookupNames[3]))
			nLangId = 8;
		else if (oLoc.getLanguage().equals(lookupNames[28]))
			nLangId = 13;
		else if (oLoc.getLanguage().equals(lookupNames[79]))
			nLangId = 14;
		else if (oLoc.getLanguage().equals(lookupNames[70]))
			nLangId = 15;
		else if (oLoc.getLanguage().equals(lookupNames[72]))
			nLangId = 38;
		else if (oLoc.getLanguage().equals(lookupNames[17]))
			nLangId = 39;
		else if (oLoc.getLanguage().equals(lookupNames[32]))
			nLangId = 19;
		else if (oLoc.getLanguage().equals(lookupNames[41]))
			nLangId = 20;
		else if (oLoc.getLanguage().equals(lookupNames[53]))
			nLangId = 21;
		else if (oLoc.getLanguage().equals(lookupNames[58]))
			nLangId = 24;
		else if (oLoc.getLanguage().equals(lookupNames[30]))
			nLangId = 25;
		else if (oLoc.getLanguage().equals(lookupNames[56]))
			nLangId = 27;
		else if (oLoc.getLanguage().equals(lookupNames[45]))
			nLangId = 36;
		else if (oLoc.getLanguage().equals(lookupNames[22]))
			nLangId = 29;
		else if (oLoc.getLanguage().equals(lookupNames[21]))
			nLangId = 5;
		else if (oLoc.getLanguage().equals(lookupNames[16]))
			nLangId = 30;
		else if (oLoc.getLanguage().equals(lookupNames[12]))
			nLangId = 31;
		else if (oLoc.getLanguage().equals(lookupNames[26]))
			nLangId = 42;
		else if (oLoc.getLanguage().equals(lookupNames[77]))
			nLangId = 35;
		else if (oLoc.getLanguage().equals(lookupNames[2]))
			nLangId = 47;
		else if (oLoc.getLanguage().equals(lookupNames[81]))
			nLangId = 54;
		else if (oLoc.getLanguage().equals(lookupNames[69]))
			nLangId = 69;
		else if (oLoc.getLanguage().equals(lookupNames[51]))
			nLangId = 3;
		else if (oLoc.getLanguage().equals(lookupNames[20]))
			nLangId = 33;
		else if (oLoc.getLanguage().equals(lookupNames[47]))
			nLangId = 70;
		else if (oLoc.getLanguage().equals(lookupNames[39]))
			nLangId = 89;
		else if (oLoc.getLanguage().equals(lookupNames[24]))
			nLangId = 57;
		else if (oLoc.getLanguage().equals(lookupNames[75]))
			nLangId = 28;
		else if (oLoc.getLanguage().equals(lookupNames[0]))
			nLangId = 34;
		else if (oLoc.getLanguage().equals(lookupNames[44]))
			nLangId = 43;
		else if (oLoc.getLanguage().equals(lookupNames[42]))
			nLangId = 55;
		else if (oLoc.getLanguage().equals(lookupNames[66]))
			nLangId = 67;
		else
			nLangId = -1;
		return nLangId;
	}

	/**
	 * Donne le nom du jeu de caractères utilisé pour les conversions.<br>
	 * 
	 * 
	 * 
	 * @return Nom du jeu de caractères.
	 */
	public static final String getCharsetName() {
		// Returns the current conversion charset: the platform default from class load, or the
		// last name accepted by setCharsetName.
		return defaultCharsetName;
	}

	/**
	 * Donne le nom localisé associé à l'identifiant interne de la Locale.<br>
	 * 
	 * 
	 * @params nId Identifiant interne de la locale.
	 * @params nSubId Sous-identifiant interne de la locale.
	 * @return Nom localisé, chaîne vide si l'identifiant est inconnu.
	 */
	public static final String getLocalizedName(int nId, int nSubId) {
		String sRet;
		// Resolves the id to a message key in lookupNames[82] to [128] and returns
		// MessageResources.getMessage for that key. Ids 4, 9, 12, 22 and 26 also check the sub-id,
		// which are the same ids where localeFor and toLanguageCode branch on the sub-id.
		switch (nId) {
			case 1 :
				sRet = MessageResources.getMessage(lookupNames[122]);
				break;
			case 2 :
				sRet = MessageResources.getMessage(lookupNames[121]);
				break;
			case 3 :
				sRet = MessageResources.getMessage(lookupNames[88]);
				break;
			case 4 :
				// Sub-id 1 selects the key at index 113, and any other sub-id selects the key at
				// index 89. localeFor makes the same split between its two Chinese constants.
				switch (nSubId) {
					case 1 :
						sRet = MessageResources.getMessage(lookupNames[113]);
						break;
					default :
						sRet = MessageResources.getMessage(lookupNames[89]);
				}
				break;
			case 5 :
				sRet = MessageResources.getMessage(lookupNames[107]);
				break;
			case 6 :
				sRet = MessageResources.getMessage(lookupNames[117]);
				break;
			case 7 :
				sRet = MessageResources.getMessage(lookupNames[115]);
				break;
			case 8 :
				sRet = MessageResources.getMessage(lookupNames[90]);
				break;
			case 9 :
				// Sub-ids 1, 3 and 6 each get their own key. localeFor returns the same Locale for
				// sub-ids 3 and 6, so those two names cannot be told apart by going back through
				// languageIdOf.
				switch (nSubId) {
					case 1 :
						sRet = MessageResources.getMessage(lookupNames[114]);
						break;
					case 3 :
						sRet = MessageResources.getMessage(lookupNames[120]);
						break;
					case 6 :
						sRet = MessageResources.getMessage(lookupNames[116]);
						break;
					default :
						sRet = MessageResources.getMessage(lookupNames[100]);
				}
				break;
			case 10 :
				sRet = MessageResources.getMessage(lookupNames[95]);
				break;
			case 11 :
				sRet = MessageResources.getMessage(lookupNames[94]);
				break;
			case 12 :
				switch (nSubId) {
					case 3 :
						sRet = MessageResources.getMessage(lookupNames[92]);
						break;
					default :
						sRet = MessageResources.getMessage(lookupNames[93]);
				}
				break;
			case 13 :
				sRet = MessageResources.getMessage(lookupNames[85]);
				break;
			case 14 :
				sRet = MessageResources.getMessage(lookupNames[125]);
				break;
			case 15 :
				sRet = MessageResources.getMessage(lookupNames[119]);
				break;
			case 16 :
				sRet = MessageResources.getMessage(lookupNames[118]);
				break;
			case 17 :
				sRet = MessageResources.getMessage(lookupNames[99]);
				break;
			case 18 :
				sRet = MessageResources.getMessage(lookupNames[109]);
				break;
			case 19 :
				sRet = MessageResources.getMessage(lookupNames[110]);
				break;
			case 20 :
				sRet = MessageResources.getMessage(lookupNames[103]);
				break;
			case 21 :
				sRet = MessageResources.getMessage(lookupNames[105]);
				break;
			case 22 :
				switch (nSubId) {
					case 1 :
						sRet = MessageResources.getMessage(lookupNames[101]);
						break;
					default :
						sRet = MessageResources.getMessage(lookupNames[112]);
				}
				break;
			case 24 :
				sRet = MessageResources.getMessage(lookupNames[82]);
				break;
			case 25 :
				sRet = MessageResources.getMessage(lookupNames[111]);
				break;
			case 26 :
				switch (nSubId) {
					// Sub-ids 2 and 3 share one key, as they share one Locale in localeFor.
					case 2 :
					case 3 :
						sRet = MessageResources.getMessage(lookupNames[106]);
						break;
					default :
						sRet = MessageResources.getMessage(lookupNames[96]);
				}
				break;
			case 27 :
				sRet = MessageResources.getMessage(lookupNames[97]);
				break;
			case 29 :
				sRet = MessageResources.getMessage(lookupNames[86]);
				break;
			case 30 :
				sRet = MessageResources.getMessage(lookupNames[126]);
				break;
			case 31 :
				sRet = MessageResources.getMessage(lookupNames[108]);
				break;
			case 33 :
				sRet = MessageResources.getMessage(lookupNames[91]);
				break;
			case 36 :
				sRet = MessageResources.getMessage(lookupNames[83]);
				break;
			case 37 :
				sRet = MessageResources.getMessage(lookupNames[104]);
				break;
			case 38 :
				sRet = MessageResources.getMessage(lookupNames[98]);
				break;
			case 39 :
				sRet = MessageResources.getMessage(lookupNames[124]);
				break;
			case 42 :
				sRet = MessageResources.getMessage(lookupNames[87]);
				break;
			case 54 :
				sRet = MessageResources.getMessage(lookupNames[123]);
				break;
			case 57 :
				sRet = MessageResources.getMessage(lookupNames[102]);
				break;
			case 69 :
				sRet = MessageResources.getMessage(lookupNames[127]);
				break;
			case 70 :
				sRet = MessageResources.getMessage(lookupNames[128]);
				break;
			case 89 :
				sRet = MessageResources.getMessage(lookupNames[84]);
				break;
			// An id with no case returns an empty string without calling MessageResources. Ids 23,
			// 28, 32, 34, 35, 43, 47, 55 and 67 take this path, even though localeFor accepts some
			// of them.
			default :
				sRet = "";
		}
		return sRet;

	}

	/**
	 * Donne l'identifiant interne de la locale à partir d'un index de langue.<br>
	 * 
	 * 
	 * @params nLangueIndex Index interne de la langue.
	 * @return Identifiant interne de la locale, 0 si l'index est inconnu.
	 */
	public static final int toLocaleIndex(int nLangueIndex) {
		// The starting value 9 is kept only by cases 2, 3, 4 and 30, which fall through to the
		// break without assigning. Every other listed case overwrites it, and the default sets 0.
		int nLocale = 9;
		switch (nLangueIndex) {
			case 1 :
				nLocale = 7;
				break;
			// These language indexes are the ones toLanguageCode produces for id 9 with sub-ids 1,
			// 3, other and 6. Falling through here returns 9 for each, so the mapping goes back to
			// the id but loses the sub-id.
			case 2 :
			case 3 :
			case 4 :
			case 30 :
				break;
			case 5 :
				nLocale = 12;
				break;
			case 6 :
				nLocale = 6;
				break;
			case 7 :
				nLocale = 10;
				break;
			case 8 :
				nLocale = 11;
				break;
			// Indexes 5 and 9 both give 12, because toLanguageCode sends id 12 to 5 or 9 depending
			// on the sub-id. Indexes 14 and 15 (id 22) and 22 and 23 (id 4) collapse the same way.
			case 9 :
				nLocale = 12;
				break;
			case 10 :
				nLocale = 15;
				break;
			case 11 :
				nLocale = 16;
				break;
			case 12 :
				nLocale = 19;
				break;
			case 13 :
				nLocale = 20;
				break;
			case 14 :
				nLocale = 22;
				break;
			case 15 :
				nLocale = 22;
				break;
			case 16 :
				nLocale = 25;
				break;
			case 17 :
				nLocale = 29;
				break;
			case 18 :
				nLocale = 5;
				break;
			case 19 :
				nLocale = 1;
				break;
			// Index 20 gives 26, but toLanguageCode(26, ...) gives 25 or 36 and never 20. For this
			// index the two methods do not round-trip.
			case 20 :
				nLocale = 26;
				break;
			case 21 :
				nLocale = 2;
				break;
			case 22 :
				nLocale = 4;
				break;
			case 23 :
				nLocale = 4;
				break;
			case 24 :
				nLocale = 18;
				break;
			case 25 :
				nLocale = 26;
				break;
			case 26 :
				nLocale = 37;
				break;
			case 27 :
				nLocale = 8;
				break;
			case 28 :
				nLocale = 13;
				break;
			case 29 :
				nLocale = 14;
				break;
			case 31 :
				nLocale = 17;
				break;
			case 32 :
				nLocale = 38;
				break;
			case 33 :
				nLocale = 39;
				break;
			case 34 :
				nLocale = 21;
				break;
			case 35 :
				nLocale = 24;
				break;
			case 36 :
				nLocale = 26;
				break;
			case 37 :
				nLocale = 27;
				break;
			case 38 :
				nLocale = 36;
				break;
			case 39 :
				nLocale = 30;
				break;
			case 40 :
				nLocale = 31;
				break;
			case 41 :
				nLocale = 42;
				break;
			case 42 :
				nLocale = 54;
				break;
			case 43 :
				nLocale = 69;
				break;
			case 44 :
				nLocale = 35;
				break;
			case 45 :
				nLocale = 3;
				break;
			case 46 :
				nLocale = 33;
				break;
			case 47 :
				nLocale = 47;
				break;
			case 48 :
				nLocale = 70;
				break;
			case 49 :
				nLocale = 89;
				break;
			case 50 :
				nLocale = 57;
				break;
			// Indexes outside 1 to 50 give 0, which toLanguageCode also returns for an unknown id.
			default :
				nLocale = 0;
				break;
		}
		return nLocale;
	}

	/**
	 * Donne l'index interne de la langue à partir de l'identifiant interne de la locale.<br>
	 * 
	 * 
	 * @params nLangueIndex Identifiant interne de la locale.
	 * @params nSubLangId Sous-identifiant interne de la locale.
	 * @return Index interne de la langue, 0 si l'identifiant est inconnu.
	 */
	public static int toLanguageCode(int nLangueIndex, int nSubLangId) {
		int nId;
		// Inverse direction of toLocaleIndex. It maps a locale id, plus a sub-id for ids 4, 9, 12,
		// 22 and 26, to a language index. For example, (12, 3) gives 9, and toLocaleIndex(9) gives
		// 12 again.
		switch (nLangueIndex) {
			case 1 :
				nId = 19;
				break;
			case 2 :
				nId = 21;
				break;
			case 3 :
				nId = 45;
				break;
			case 4 :
				switch (nSubLangId) {
					case 1 :
						nId = 22;
						break;
					default :
						nId = 23;
				}
				break;
			case 5 :
				nId = 18;
				break;
			case 6 :
				nId = 6;
				break;
			case 7 :
				nId = 1;
				break;
			case 8 :
				nId = 27;
				break;
			case 9 :
				// The default also covers sub-id 2 and negative sub-ids. Each of the four results,
				// 2, 4, 30 and 3, is one of the indexes that toLocaleIndex sends back to 9 by
				// falling through.
				switch (nSubLangId) {
					case 1 :
						nId = 2;
						break;
					case 3 :
						nId = 4;
						break;
					case 6 :
						nId = 30;
						break;
					default :
						nId = 3;

				}

				break;
			case 10 :
				nId = 7;
				break;
			case 11 :
				nId = 8;
				break;
			case 12 :
				switch (nSubLangId) {
					case 3 :
						nId = 9;
						break;
					default :
						nId = 5;
				}
				break;
			case 13 :
				nId = 28;
				break;
			case 14 :
				nId = 29;
				break;
			case 15 :
				nId = 10;
				break;
			case 16 :
				nId = 11;
				break;
			case 17 :
				nId = 31;
				break;
			case 18 :
				nId = 24;
				break;
			case 19 :
				nId = 12;
				break;
			case 20 :
				nId = 13;
				break;
			case 21 :
				nId = 34;
				break;
			case 22 :
				switch (nSubLangId) {
					case 1 :
						nId = 15;
						break;
					default :
						nId = 14;
				}
				break;
			case 24 :
				nId = 35;
				break;
			case 25 :
				nId = 16;
				break;
			case 26 :
				switch (nSubLangId) {
					case 2 :
					case 3 :
						nId = 36;
						break;
					default :
						nId = 25;
				}
				break;
			case 27 :
				nId = 37;
				break;
			case 29 :
				nId = 17;
				break;
			case 30 :
				nId = 39;
				break;
			case 31 :
				nId = 40;
				break;
			case 33 :
				nId = 46;
				break;
			case 35 :
				nId = 44;
				break;
			case 36 :
				nId = 38;
				break;
			case 37 :
				nId = 26;
				break;
			case 38 :
				nId = 32;
				break;
			case 39 :
				nId = 33;
				break;
			case 42 :
				nId = 41;
				break;
			case 47 :
				nId = 47;
				break;
			case 54 :
				nId = 42;
				break;
			case 57 :
				nId = 50;
				break;
			case 69 :
				nId = 43;
				break;
			case 70 :
				nId = 48;
				break;
			case 89 :
				nId = 49;
				break;
			// Ids missing from the switch, such as 23, 28 or 67, give 0 even when localeFor builds
			// a Locale for them.
			default :
				nId = 0;
				break;
		}

		return nId;
	}

	/**
	 * Renseigne le nom du jeu de caractères à utiliser dans les différentes conversions.<br>
	 * 
	 * 
	 * @params sCharset Nom du jeu de caractères.
	 * @throws GeneralException Si le jeu de caractères n'est pas supporté.<br>
	 */
	public static final void setCharsetName(String sCharset) throws GeneralException {
		try {
			// A supported name passes. An unsupported name raises GeneralException with the
			// message read from key lookupNames[144]. By the Charset contract, a null or illegal
			// name makes isSupported throw an unchecked exception, which the catch below does not
			// intercept.
			if (!Charset.isSupported(sCharset))
				throw new GeneralException(MessageResources.getPlainMessage(lookupNames[144]));
		} catch(GeneralException exception) {
			throw exception;
		}
		// Assigned only after the check succeeds, so a failing call leaves the previous conversion
		// charset in place. Later calls to getCharsetName and charsetNameFromCodePage(255) see the
		// new name.
		defaultCharsetName = sCharset;
	}

	/**
	 * Donne l'index interne la langue en fonction de son identifiant<br>
	 * 
	 * 
	 * @params nLangueId Identifiant de la langue.
	 * @return Index interne de la langue, 5 si l'identifiant est inconnu.
	 */
	public static int toInternalIndex(int nLangueId) {
		int	nLangue;
		// Maps a language id to an internal index by ranges. Ids 2 to 9 are permuted among 1 to 9,
		// ids 10 to 18 are unchanged, ids 19 to 30 become 201 to 212, ids 31 to 61 become the id
		// minus 12, and 65 becomes 50. For example, id 40 gives 28 and id 22 gives 204.
		switch (nLangueId) {
			case 2 :
				nLangue = 3;
				break;
			case 3 :
				nLangue = 1;
				break;
			case 4 :
				nLangue = 2;
				break;
			case 5 :
				nLangue = 4;
				break;
			case 6 :
				nLangue = 9;
				break;
			case 7 :
				nLangue = 6;
				break;
			case 8 :
				nLangue = 7;
				break;
			case 9 :
				nLangue = 8;
				break;
			case 10 :
				nLangue = 10;
				break;
			case 11 :
				nLangue = 11;
				break;
			case 12 :
				nLangue = 12;
				break;
			case 13 :
				nLangue = 13;
				break;
			case 14 :
				nLangue = 14;
				break;
			case 15 :
				nLangue = 15;
				break;
			case 16 :
				nLangue = 16;
				break;
			case 17 :
				nLangue = 17;
				break;
			case 18 :
				nLangue = 18;
				break;
			case 19 :
				// The 19 to 30 block is offset by 182, so 19 becomes 201 and 30 becomes 212. It is
				// the only range that leaves the two-digit values.
				nLangue = 201;
				break;
			case 20 :
				nLangue = 202;
				break;
			case 21 :
				nLangue = 203;
				break;
			case 22 :
				nLangue = 204;
				break;
			case 23 :
				nLangue = 205;
				break;
			case 24 :
				nLangue = 206;
				break;
			case 25 :
				nLangue = 207;
				break;
			case 26 :
				nLangue = 208;
				break;
			case 27 :
				nLangue = 209;
				break;
			case 28 :
				nLangue = 210;
				break;
			case 29 :
				nLangue = 211;
				break;
			case 30 :
				nLangue = 212;
				break;
			case 31 :
				// From here to 61 the rule is the id minus 12, so 31 becomes 19 and 61 becomes 49.
				// These results reuse values that ids 19 to 30 gave up.
				nLangue = 19;
				break;
			case 32 :
				nLangue = 20;
				break;
			case 33 :
				nLangue = 21;
				break;
			case 34 :
				nLangue = 22;
				break;
			case 35 :
				nLangue = 23;
				break;
			case 36 :
				nLangue = 24;
				break;
			case 37 :
				nLangue = 25;
				break;
			case 38 :
				nLangue = 26;
				break;
			case 39 :
				nLangue = 27;
				break;
			case 40 :
				nLangue = 28;
				break;
			case 41 :
				nLangue = 29;
				break;
			case 42 :
				nLangue = 30;
				break;
			case 43 :
				nLangue = 31;
				break;
			case 44 :
				nLangue = 32;
				break;
			case 45 :
				nLangue = 33;
				break;
			case 46 :
				nLangue = 34;
				break;
			case 47 :
				nLangue = 35;
				break;
			case 48 :
				nLangue = 36;
				break;
			case 49 :
				nLangue = 37;
				break;
			case 50 :
				nLangue = 38;
				break;
			case 51 :
				nLangue = 39;
				break;
			case 52 :
				nLangue = 40;
				break;
			case 53 :
				nLangue = 41;
				break;
			case 54 :
				nLangue = 42;
				break;
			case 55 :
				nLangue = 43;
				break;
			case 56 :
				nLangue = 44;
				break;
			case 57 :
				nLangue = 45;
				break;
			case 58 :
				nLangue = 46;
				break;
			case 59 :
				nLangue = 47;
				break;
			case 60 :
				nLangue = 48;
				break;
			case 61 :
				nLangue = 49;
				break;
			case 65 :
				nLangue = 50;
				break;
			default :
				// Ids 1, 62 to 64, values above 65 and non-positive values all give 5. Id 5 gives
				// 4, so a result of 5 always comes from this default.
				nLangue = 5;
		}

		return nLangue;
	}

	/**
	 * Donne la Locale Java correspondant à l'identifiant interne de la locale.<br>
	 * 
	 * 
	 * @params nLangId Identifiant interne de la locale.
	 * @params nSubLangId Sous-identifiant interne de la locale.
	 * @return Locale correspondante, Locale.UK si l'identifiant est inconnu.
	 */

	public static Locale localeFor(int nLangId, int nSubLangId) {
		Locale oLoc;

		// Builds a Locale either from a JDK constant or from two lookupNames entries used as
		// language and country. For many ids, the language entry is the one languageIdOf tests to
		// return that same id, so the two methods mostly invert each other. A new Locale is
		// created on each call for the table-based cases.
		switch (nLangId) {
			case 1 :
				oLoc = new Locale(lookupNames[52], lookupNames[54]);
				break;
			case 2 :
				oLoc = new Locale(lookupNames[74], lookupNames[73]);
				break;
			case 3 :
				oLoc = new Locale(lookupNames[51], lookupNames[80]);
				break;
			case 4 :
				// Sub-id 1 gives the traditional constant and any other sub-id gives the
				// simplified one. languageIdOf accepts both and returns 4.
				switch (nSubLangId) {
					case 1 :
						oLoc = Locale.TRADITIONAL_CHINESE;
						break;
					default :
						oLoc = Locale.SIMPLIFIED_CHINESE;
						break;
				}
				break;
			case 5 :
				oLoc = new Locale(lookupNames[21], lookupNames[57]);
				break;
			case 6 :
				oLoc = new Locale(lookupNames[13], lookupNames[1]);
				break;
			case 7 :
				oLoc = Locale.GERMAN;
				break;
			case 8 :
				oLoc = new Locale(lookupNames[3], lookupNames[78]);
				break;
			case 9 :
				switch (nSubLangId) {
					case 1 :
						oLoc = Locale.US;
						break;
					case 3 :
						// Sub-ids 3 and 6 build the same Locale from language [65] and country
						// [10]. languageIdOf recognises it through the country test and returns 9.
						oLoc = new Locale(lookupNames[65], lookupNames[10]);
						break;
					case 6 :
						oLoc = new Locale(lookupNames[65], lookupNames[10]);
						break;
					default :
						oLoc = Locale.UK;
						break;
				}
				break;
			case 10 :
				// Id 89 below builds the identical Locale from entries [39] and [80].
				oLoc = new Locale(lookupNames[39], lookupNames[80]);
				break;
			case 11 :
				oLoc = new Locale(lookupNames[60], lookupNames[33]);
				break;
			case 12 :
				switch (nSubLangId) {
					// Sub-id 3 gives the Canadian French constant and all other sub-ids give plain
					// French. Both are the exact constants languageIdOf tests first.
					case 3 :
						oLoc = Locale.CANADA_FRENCH;
						break;
					default :
						oLoc = Locale.FRENCH;
						break;
				}
				break;
			case 13 :
				oLoc = new Locale(lookupNames[28], lookupNames[7]);
				break;
			case 14 :
				oLoc = new Locale(lookupNames[79], lookupNames[18]);
				break;
			case 15 :
				oLoc = new Locale(lookupNames[70], lookupNames[31]);
				break;
			case 16 :
				oLoc = Locale.ITALIAN;
				break;
			case 17 :
				oLoc = Locale.JAPANESE;
				break;
			case 18 :
				oLoc = Locale.KOREAN;
				break;
			case 19 :
				oLoc = new Locale(lookupNames[32], lookupNames[68]);
				break;
			case 20 :
				oLoc = new Locale(lookupNames[41], lookupNames[6]);
				break;
			case 21 :
				oLoc = new Locale(lookupNames[53], lookupNames[48]);
				break;
			case 22 :
				switch (nSubLangId) {
					case 1 :
						oLoc = new Locale(lookupNames[35], lookupNames[14]);
						break;
					default :
						oLoc = new Locale(lookupNames[35], lookupNames[61]);
						break;
				}
				break;
			case 24 :
				oLoc = new Locale(lookupNames[58], lookupNames[37]);
				break;
			case 25 :
				oLoc = new Locale(lookupNames[30], lookupNames[9]);
				break;
			case 26 :
				switch (nSubLangId) {
					case 2 :
					case 3 :
						oLoc = new Locale(lookupNames[46], lookupNames[55]);
						break;
					default :
						oLoc = new Locale(lookupNames[25], lookupNames[11]);
						break;
				}
				break;
			case 27 :
				oLoc = new Locale(lookupNames[56], lookupNames[34]);
				break;
			case 28 :
				oLoc = new Locale(lookupNames[75], lookupNames[59]);
				break;
			case 29 :
				oLoc = new Locale(lookupNames[22], lookupNames[43]);
				break;
			case 30 :
				oLoc = new Locale(lookupNames[16], lookupNames[27]);
				break;
			case 31 :
				oLoc = new Locale(lookupNames[12], lookupNames[4]);
				break;
			case 33 :
				oLoc = new Locale(lookupNames[20], lookupNames[50]);
				break;
			case 34 :
				oLoc = new Locale(lookupNames[0], lookupNames[8]);
				break;
			case 35 :
				oLoc = new Locale(lookupNames[77], lookupNames[64]);
				break;
			case 36 :
				oLoc = new Locale(lookupNames[45], lookupNames[38]);
				break;
			case 37 :
				oLoc = new Locale(lookupNames[63], lookupNames[5]);
				break;
			case 38 :
				oLoc = new Locale(lookupNames[72], lookupNames[40]);
				break;
			case 39 :
				oLoc = new Locale(lookupNames[17], lookupNames[23]);
				break;
			case 42 :
				oLoc = new Locale(lookupNames[26], lookupNames[71]);
				break;
			case 43 :
				oLoc = new Locale(lookupNames[44], lookupNames[67]);
				break;
			case 47 :
				oLoc = new Locale(lookupNames[2], lookupNames[15]);
				break;
			case 54 :
				oLoc = new Locale(lookupNames[81], lookupNames[76]);
				break;
			case 55 :
				oLoc = new Locale(lookupNames[42], lookupNames[19]);
				break;
			case 57 :
				oLoc = new Locale(lookupNames[24], lookupNames[29]);
				break;
			case 67 :
				oLoc = new Locale(lookupNames[66], lookupNames[62]);
				break;
			case 69 :
				oLoc = new Locale(lookupNames[69], lookupNames[36]);
				break;
			case 70 :
				oLoc = new Locale(lookupNames[47], lookupNames[8]);
				break;
			case 89 :
				oLoc = new Locale(lookupNames[39], lookupNames[80]);
				break;

			default :
				// An unknown id is logged with the lookupNames[49] prefix followed by the id, for
				// example the prefix followed by 99. The method then falls back to Locale.UK and
				// never returns null.
				DebugLog.log(lookupNames[49] + nLangId);
				oLoc = Locale.UK;
				break;
		}
		return oLoc;
	}

	/**
	 * Donne le nom du jeu de caractères correspondant à un identifiant Windows de jeu de caractères.<br>
	 * 
	 * 
	 * @params nCodePage Identifiant Windows du jeu de caractères.
	 * @return Nom du jeu de caractères, celui par défaut de la plateforme si l'identifiant est inconnu.
	 */
	public static final String charsetNameFromCodePage(int nCodePage) {
		String sRet;
		// Reverse of codePageFromName for the fifteen charset entries. For example, 204 gives
		// lookupNames[133], which codePageFromName maps back to 204. Value 255 and unknown values
		// do not come from the table.
		switch (nCodePage) {
			case 0 :
				sRet = lookupNames[139];
				break;
			case 128 :
				sRet = lookupNames[142];
				break;
			case 129 :
				sRet = lookupNames[137];
				break;
			case 134 :
				sRet = lookupNames[143];
				break;
			case 136 :
				sRet = lookupNames[140];
				break;
			case 161 :
				sRet = lookupNames[136];
				break;
			case 162 :
				sRet = lookupNames[138];
				break;
			case 163 :
				sRet = lookupNames[131];
				break;
			case 177 :
				sRet = lookupNames[141];
				break;
			case 178 :
				sRet = lookupNames[134];
				break;
			case 186 :
				sRet = lookupNames[129];
				break;
			case 204 :
				sRet = lookupNames[133];
				break;
			case 222 :
				sRet = lookupNames[130];
				break;
			case 238 :
				sRet = lookupNames[132];
				break;
			// 255 follows setCharsetName, while the default branch below always rereads the JVM
			// default. After setCharsetName, the two can return different names.
			case 255 :
				// Jeu de caractères courant des conversions
				sRet = defaultCharsetName;
				break;
			case 65001 :
				sRet = lookupNames[135];
				break;
			default :
				// Read each time from Charset.defaultCharset(), not from defaultCharsetName. This
				// branch also handles 127, the value codePageFromName returns for an unknown name.
				sRet = Charset.defaultCharset().name();
				break;
		}
		return sRet;
	}

    /**
     * Decodes the array in place by XORing each character with one of five constants, repeating
     * every five positions, then interns the result. Because the array is overwritten, the caller
     * must pass a fresh array, which toCharArray provides.
     */
    private static String decryptChars(final char[] data) {
        final int len = data.length;

        for(int i = 0; len > i; i++) {
            char c = data[i];
            char a;

            // The position modulo 5 selects the constant. For example, position 7 gives 7 % 5 = 2
            // and uses 0x6B, and position 10 gives 0 and uses 0x56 again.
            switch( i % 5 ) {
                case 0:
                    a = 0x56;
                    break;

                case 1:
                    a = 0x70;
                    break;

                case 2:
                    a = 0x6B;
                    break;

                case 3:
                    a = 0x11;
                    break;

                default:
                    a = 0x2D;
            }

            // XOR with a char fits in 16 bits, so the cast only restores the char type and loses
            // nothing.
            data[i] = (char) (c ^ a);
        }

        // Interning makes equal table entries the same String instance. The comparisons elsewhere
        // in the class still use equals, so they do not depend on this.
        return new String(data).intern();
    }

    /**
     * Copies the literal into a new array that decryptChars may overwrite. A single-character
     * input is first XORed with 45, so it is transformed twice in total, once here and once by
     * decryptChars with 0x56 at position 0.
     */
    private static char[] toCharArray(final String input) {
        final char[] array = input.toCharArray();

        // Only length 1 takes this step. Empty and longer inputs go to decryptChars unchanged.
        if( array.length == 1 ) {
            array[0] ^= 45;
        }


        return array;
    }
}
