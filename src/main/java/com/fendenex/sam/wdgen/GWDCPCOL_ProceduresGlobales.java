/*
 * Holds the project's global procedures and the two global variables they share. init() replaces
 * the unallocated placeholder in each static field with a real data source and string.
 * fWD_connexionFichier() then prepares the data files: on Android it describes a connection to
 * sam.db and points every data file at it, and on any platform it creates the data files that are
 * missing. Each failed step shows an error with the error details and ends the program.
 */
package com.fendenex.sam.wdgen;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.database.WDSourceDonnees;

class GWDCPCOL_ProceduresGlobales extends WDCollProcAndroid {

	/**
	 * Both fields hold the shared unallocated placeholder until init() runs, so they must not be
	 * used before GWDPSAM_InitProjet has called init().
	 */
	public static WDObjet vWD_sdReqtache=WDVarNonAllouee.ref;
	public static WDObjet vWD_sreq=WDVarNonAllouee.ref;
	public static void init() {
		vWD_sdReqtache = new WDSourceDonnees("sdReqtache");
		vWD_sreq = new WDChaineU();
	}

	public static void fWD_connexionFichier() {
		initExecProcGlobale("ConnexionFichier");
		try {
			// The describe and switch steps run only when the VM reports Android mode; on other
			// platforms only the file creation step below runs.
			if (WDAPIVM.enModeAndroid().getBoolean()) {
				if (WDAPIHF.hDecritConnexion(
					new WDChaineU("MaConnexionsam"), "", "", 
					"sam.db", "", "WindevSQLite",
					3).
					opEgal(false)) {
					WDAPIDialogue.erreur("Impossible de décrire la connexion", new String[] {WDAPIHF.hErreurInfo(1070).getString()});
					WDAPIVM.finProgramme(new WDObjet[] {new WDBooleen(true)});
				}
				// The "*" target moves every data file onto the connection described just above,
				// so this call must come after hDecritConnexion.
				if (WDAPIHF.hChangeConnexion(
					new WDChaineU("*"), 
					new WDChaineU("MaConnexionsam")).
					opEgal(false)) {
					WDAPIDialogue.erreur("Impossible de changer la connexion", new String[] {WDAPIHF.hErreurInfo(1070).getString()});
					WDAPIVM.finProgramme(new WDObjet[] {new WDBooleen(true)});
				}
			}
			if (WDAPIHF.hCreationSiInexistant(
				new WDChaineU("*")).
				opEgal(false)) {
				WDAPIDialogue.erreur("Impossible de créer les fichiers de données", new String[] {WDAPIHF.hErreurInfo(1070).getString()});
				WDAPIVM.finProgramme(new WDObjet[] {new WDBooleen(true)});
			}
		} finally {
			// The finally block pairs this call with initExecProcGlobale even when one of the
			// calls throws.
			finExecProcGlobale();
		}
	}
}
