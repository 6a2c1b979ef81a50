/*
 * Maps project resource names to Android raw resource ids and serves those resources as streams,
 * drawables, URIs or files copied to disk. register fills a shared map keyed by lowercase name,
 * and getResourceId, listNames, extractMatching and extractResource read that map, so a name must
 * be registered before they can find it. extractMatching picks either one exact name or every
 * slash-free registered name that matches a wildcard, and passes each one to extractResource.
 * extractResource resolves a directory prefix in the target path, creates parent folders and
 * copies the raw bytes. Every literal text the class uses is built once in the static initializer
 * through prepare and decrypt.
 */
package fr.pcsoft.wdjava.core.ressources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.dateutil.DeviceInfo;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.error.ContextException;
import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.storage.external.ExternalStorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class ResourceManager {
	/**
	 * Path prefixes that extractResource looks for in a destination containing '#'; the one found
	 * is replaced by the matching device directory.
	 */
	private static final String prefixDataDir;
	private static final String prefixDefaultDir;
	private static final String prefixAppDir;
	private static final String prefixSdDir;
	
	/**
	 * Literal texts the methods read by index, such as the message keys passed to MessageResources
	 * and the separator used by listNames.
	 */
	private static final String strings[];

	/**
	 * Registered names, stored lowercased, mapped to raw resource ids; register writes it and the
	 * lookups read it.
	 */
	private static final HashMap<String, Integer> resourceIds;

	static {
		// The fourteen entries are filled in a local array and then assigned once to the final
		// field.
		String[] chaines = new String[14];
		prefixDataDir = decrypt(prepare(""));
		prefixDefaultDir = decrypt(prepare(""));
		prefixAppDir = decrypt(prepare(""));
		prefixSdDir = decrypt(prepare(""));
		chaines[0] = decrypt(prepare(""));
		chaines[1] = decrypt(prepare(""));
		chaines[2] = decrypt(prepare(""));
		chaines[3] = decrypt(prepare(""));
		chaines[4] = decrypt(prepare(""));
		chaines[5] = decrypt(prepare(""));
		chaines[6] = decrypt(prepare(""));
		chaines[7] = decrypt(prepare(""));
		chaines[8] = decrypt(prepare(""));
		chaines[9] = decrypt(prepare(""));
		chaines[10] = decrypt(prepare(""));
		chaines[11] = decrypt(prepare(""));
		chaines[12] = decrypt(prepare(""));
		chaines[13] = decrypt(prepare(""));
		strings = chaines;
		resourceIds = new HashMap<String, Integer>();
	}
	
	/**
	 * Strips one leading strings[4] prefix, then looks up the lowercased name. Because register
	 * also lowercases, lookups ignore case. Returns -1 when the name was never registered.
	 */
	public static final int getResourceId(String nomRessource) {
		if (resourceIds != null) {
			if (nomRessource.startsWith(strings[4])) {
				nomRessource = nomRessource.substring(strings[4].length());
			}
			// Récupération dans la HashMap
			Integer valeur = resourceIds.get(nomRessource.toLowerCase());
			if (valeur != null) {
				return valeur.intValue();
			}
		}
		return -1;
	}
	
	/**
	 * Returns how many resources were extracted. A pattern without '*' or '?' is taken as one
	 * exact name, extracted with overwrite and counted as 1; extractResource throws if that name
	 * is unknown. With wildcards the pattern becomes a case-insensitive regex that must match the
	 * whole registered name.
	 */
	public static final int extractMatching(String pattern, String cheminDestination)
	  throws FileException {
		boolean extraireTout = false;
		boolean startWithPattern = true;
		Pattern p = null;
		int ressourceExtraite = 0;
		if ((pattern.indexOf('*') >= 0) || (pattern.indexOf('?') >= 0)) {
			extraireTout = pattern.equals("");
			if (!extraireTout) {
				p = Pattern.compile(StringUtils.wildcardToRegex(pattern, true), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
				startWithPattern = false; // Recherche dans tout le nom.
			}
		}
		if (startWithPattern) {
			extractResource(pattern, cheminDestination, true);
			ressourceExtraite++;
		} else {
			File repertoireDestinationTemporaire = FileUtils.getFile(cheminDestination);
			// Continues only if the destination is an existing directory, or did not exist and
			// mkdirs created it; an existing plain file or a failed mkdirs raises FileException.
			if ((!repertoireDestinationTemporaire.exists() || !repertoireDestinationTemporaire
					.isDirectory())
					&& !(!repertoireDestinationTemporaire.exists() && repertoireDestinationTemporaire
							.mkdirs())) {
				throw new FileException(MessageResources.getMessage(strings[5],
						cheminDestination));
			}
			// Only slash-free names are tried, each matching file is overwritten, and a failure on
			// one resource stops the loop after earlier files were already written.
			Iterator<String> itr = resourceIds.keySet().iterator();
			String name;
			while (itr.hasNext()) {
				name = itr.next();
				if (isSimpleName(name)) {
					if (extraireTout
							|| (p != null && p.matcher(name).matches())) {
						extractResource(name, cheminDestination, true);
						ressourceExtraite++;
					}
				}
			}
		}
		return ressourceExtraite;
	}

	/**
	 * Bypasses the registry and asks Android directly for a resource of type strings[1] in the app
	 * package; when nomComplet is false the suffix strings[2] is appended first. Returns null for
	 * an empty name or when getIdentifier yields 0.
	 */
	public static final InputStream openStream(String resourceName, boolean nomComplet) {
		if (!StringUtils.isEmpty(resourceName)) {
			String nomRessource = CoreUtils.toResourceName(resourceName);
			if (!nomComplet) {
				nomRessource += strings[2];
			}
			Context context = WDAppManager.getContext();
			Resources resources = context.getResources();
			int resId = resources.getIdentifier(nomRessource, strings[1], context.getPackageName());
			if (resId > 0) {
				return resources.openRawResource(resId);
			}
		}
		return null;
	}

	/**
	 * Joins the slash-free registered names with strings[10]; their order follows HashMap
	 * iteration and is unspecified.
	 */
	public static final String listNames() {
		StringBuilder noms = new StringBuilder();
		Iterator<String> it = resourceIds.keySet().iterator();
		while (it.hasNext()) {
			String name = it.next();
			if (isSimpleName(name)) {
				if (noms.length() > 0) {
					noms.append(strings[10]);
				}
				noms.append(name);
			}
		}
		return noms.toString();
	}
	
	/**
	 * Registering the same name again, in any letter case, replaces the earlier id. With a
	 * destination, the copy runs at once with the overwrite flag false, because the flag is
	 * computed from a destination already known to be non-empty; a copy failure is only logged and
	 * the mapping stays.
	 */
	public static final void register(String nomRessource, int idRessource, String cheminDestination) {
		try {
			// Enregistrement dans la HashMap
			resourceIds.put(nomRessource.toLowerCase(), new Integer(idRessource));
			
			if (!StringUtils.isEmpty(cheminDestination)) {
				try {
					extractResource(nomRessource, cheminDestination, StringUtils.isEmpty(cheminDestination));
				} catch (FileException e) {
					DebugLog.traceException(strings[0] + nomRessource, e);
				}
			}
		} catch (Resources.NotFoundException nfe) {
			throw nfe;
		}
	}
	
	/**
	 * Resolves through findIdentifier rather than the registry; returns null and logs a trace when
	 * the identifier is 0.
	 */
	public static final Drawable getDrawable(String nomRessource) {
		Drawable drawable = null;
		int resId = findIdentifier(nomRessource);
		if (resId > 0) {
			drawable = WDAppManager.getResources().getDrawable(resId);
		} else {
			DebugLog.trace(strings[6] + nomRessource);
		}
		return drawable;
	}

	/**
	 * Formats strings[3] with the project root package and the name; since type and package are
	 * passed as null, getIdentifier relies on that formatted text alone and returns 0 when nothing
	 * matches.
	 */
	public static final int findIdentifier(String nomRessource) {
		return WDAppManager.getResources().getIdentifier(StringUtils.format(strings[3], new String[] {
				WDProjet.getInstance().getPackageRacine(), nomRessource }), null, null);
	}

	/**
	 * Returns null for an unregistered name or when opening throws, in which case the exception is
	 * logged with the name.
	 */
	public static final InputStream openRawResource(String nomRessource) {
		InputStream inputStream = null;
		int resId = getResourceId(nomRessource);
		if (resId >= 0) {
			try {
				inputStream = WDAppManager.getResources().openRawResource(resId);
			} catch (Exception e) {
				DebugLog.traceException(strings[13] + nomRessource, e);
			}
		}
		return inputStream;
	}
	
	/**
	 * Resolution order: a registered id yields a URI made from strings[12], the root package and
	 * the id. Otherwise a network URL, or a name holding strings[11] anywhere after its first
	 * character, is parsed as is. Otherwise an existing local file gives a file URI, and anything
	 * else gives null.
	 */
	public static final Uri getUri(String nomRessource) {
		Uri uri = null;
		int resId = getResourceId(nomRessource);
		if (resId > 0) {
			uri = Uri.parse(strings[12] + WDProjet.getInstance().getPackageRacine()
					+ "" + resId);
		} else {
			if (URLUtil.isNetworkUrl(nomRessource) || (nomRessource.indexOf(strings[11]) > 0)) {
				uri = Uri.parse(nomRessource);
			} else {
				File fichierRessource = FileUtils.getFile(nomRessource);
				if (fichierRessource.exists()) {
					uri = Uri.fromFile(fichierRessource);
				}
			}
		}
		return uri;
	}
	
	/**
	 * Names with '/' or '\\' are excluded from listing and wildcard extraction.
	 */
	private static final boolean isSimpleName(String nomRessource) {
		return (nomRessource.indexOf('/') < 0) && (nomRessource.indexOf('\\') < 0);
	}
	
	/**
	 * An empty destination means the resource name itself is used as the output path.
	 */
	public static final void extractResource(String nomRessource, String cheminDestination, boolean ecraser)
	  throws FileException {
		InputStream ressourceSource = null;
		OutputStream ressourceDest = null;
		int idRessource = getResourceId(nomRessource);
		if (idRessource != -1) {
			try {
				if (cheminDestination.equals("")) {
					cheminDestination = nomRessource;
				} else {
					if (cheminDestination.indexOf('#') >= 0) {
						File repertoireDefaut = null;
						String prefix;
						// Prefixes are tried in the order default, app, data, external; only the
						// first one the destination starts with is replaced, because of the break
						// below.
						for (int type = 0; type < 4; type++) {
							prefix = prefixDefaultDir;
							switch (type) {
								case 1:
									prefix = prefixAppDir;
									break;
								case 2:
									prefix = prefixDataDir;
									break;
								case 3:
									prefix = prefixSdDir;
									break;
								default:
									break;
							}
							if (cheminDestination.startsWith(prefix)) {
								switch (type) {
									case 1:
										repertoireDefaut = WDAppManager.getAppDirectory();
										break;

									case 2:
										repertoireDefaut = DeviceInfo.getDataDirectory();
										break;

									// Falls back to the subfolder strings[7] of the app storage
									// directory when no external path is available or the lookup
									// throws ContextException.
									case 3:
										String chemin = null;
										try {
											chemin = ExternalStorage.getInstance().getPath();
										} catch (ContextException e) {
											chemin = null;
										}
										if (StringUtils.isEmpty(chemin))
											repertoireDefaut = new File(
													WDAppManager.getStorageDirectory(),
													strings[7]);
										else
											repertoireDefaut = new File(chemin);
										break;

									default:
										repertoireDefaut = WDAppManager.getDefaultDirectory();
										break;
								}
								// The prefix is replaced by the normalized directory path, or by
								// nothing when no directory was found.
								cheminDestination = StringUtils
										.replace(
												cheminDestination,
												prefix,
												repertoireDefaut != null ? FileUtils.normalizePath(repertoireDefaut
														.getPath()) : "");
								break;
							}
						}
					}
				}
				File fichierRessource = FileUtils.getFile(cheminDestination);
				// An existing directory receives the file under the name part that extractPart
				// returns for nomRessource, and that file is then written whatever ecraser says;
				// an existing plain file is left untouched when ecraser is false.
				if (fichierRessource.exists()) {
					if (fichierRessource.isDirectory()) {
						// Si le chemin correspond à un répertoire, on colle le nom du fichier sélectionné à ce chemin.
						fichierRessource = new File(fichierRessource, FileUtils.extractPart(nomRessource, 12));
					} else if (!ecraser)
						return;
				}
				// Création du répertoire s'il n'existe pas.
				File reperoireDestination = fichierRessource.getParentFile();
				if (reperoireDestination != null) {
					if (!reperoireDestination.exists()) {
						reperoireDestination.mkdirs();
					}
				}
				// createNewFile does nothing if the file exists; FileOutputStream then truncates
				// it, so the whole content is replaced.
				fichierRessource.createNewFile();

				Resources resources = WDAppManager.getResources();
				ressourceSource = new BufferedInputStream(resources
						.openRawResource(idRessource));
				ressourceDest = new BufferedOutputStream(new FileOutputStream(
						fichierRessource));
				// Copies in 4096-byte chunks until read reports the end of the stream.
				byte buffer[] = new byte[4096];
				int taille = 0;
				while ((taille = ressourceSource.read(buffer)) > 0) {
					ressourceDest.write(buffer, 0, taille);
				}
				ressourceDest.flush();
			}
			// Incapacité à lire la ressource
			catch (IOException e) {
				// I/O errors and a missing raw resource both become FileException naming the
				// resource; the finally block closes output before input and ignores close errors.
				throw new FileException(MessageResources.getMessage(strings[8],
						nomRessource), e.getMessage());
			}
			catch (Resources.NotFoundException e) {
				throw new FileException(MessageResources.getMessage(strings[8],
						nomRessource), MessageResources.getPlainMessage(strings[9]));
			} finally {
				if (ressourceDest != null) {
					try {
						ressourceDest.close();
					} catch (IOException e) {
					}
				}
				if (ressourceSource != null) {
					try {
						ressourceSource.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			// An unregistered name fails with the same messages as a raw resource Android cannot
			// find.
			throw new FileException(MessageResources.getMessage(strings[8],
					nomRessource), MessageResources.getPlainMessage(strings[9]));
		}
	}

	// Déchiffrement des chaînes de la classe
	private static String decrypt(char[] caracteres) {
		// Each character is XORed in place with a key chosen by its index modulo 5, so the input
		// array is overwritten, and the resulting string is interned.
		int length = caracteres.length;
		for (int i = 0; length > i; i++) {
			char c = caracteres[i];
			int cle;
			switch (i % 5) {
				case 0:
					cle = 93;
					break;
				case 1:
					cle = 82;
					break;
				case 2:
					cle = 65;
					break;
				case 3:
					cle = 67;
					break;
				default:
					cle = 13;
					break;
			}
			caracteres[i] = (char) (cle ^ c);
		}
		return new String(caracteres).intern();
	}

	/**
	 * Returns the characters of s; a one-character string gets an extra XOR before decrypt
	 * processes it.
	 */
	private static char[] prepare(String s) {
		char[] caracteres = s.toCharArray();
		if (caracteres.length == 1) {
			caracteres[0] ^= 0xd;
		}
		return caracteres;
	}
}
