/*
 * Describes the application to the runtime through a single static instance. The static block sets
 * the language, the analysis name, file handling, automatic data file creation, and the name of
 * the global procedure collection. The constructor registers the menu window and internal window.
 * The nested launcher must call init() before run(). init() sets up the project, allocates the
 * procedure globals and opens the data connection. run() then opens FEN_menu. The other methods
 * return fixed values the base class asks for: names, resource ids and screen metrics.
 */
package com.fendenex.sam.wdgen;

import com.fendenex.sam.R;

import fr.pcsoft.wdjava.core.application.EWDInfoPlateforme;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDProjet;

public class GWDPSAM extends WDProjet {
	/**
	 * The field initializer runs before the static block below, so the block always configures an
	 * existing instance.
	 */
	public static GWDPSAM ms_Project=new GWDPSAM();

	static {
		ms_Project.setLangueProjet(new int[] {1}, new int[] {0}, 1);
		ms_Project.setNomAnalyseProjet("sam");
		ms_Project.setModeGestionFichier(true);
		ms_Project.setCreationAutomatiqueFichierDonnees(true);
		// The collection is given by its class name as a string, so the compiler does not check
		// that it matches GWDCPCOL_ProceduresGlobales.
		ms_Project.setNomCollectionProcedure(new String[] {"GWDCPCOL_ProceduresGlobales"});
	}

	public GWDFFEN_menu mWD_FEN_menu=new GWDFFEN_menu();
	public GWDFFEN_menu getFEN_menu() {
		// Unlike getFI_menu, this getter calls verifierOuverte on the window before returning it.
		mWD_FEN_menu.verifierOuverte();
		return mWD_FEN_menu;
	}
	public GWDFIFI_menu mWD_FI_menu=new GWDFIFI_menu();
	public GWDFIFI_menu getFI_menu() {
		return mWD_FI_menu;
	}

	public String getVersionApplication() {
		return "0.0.55.0";
	}

	public String getNomAPK() {
		 return "SAM";
	}

	public int getIdNomApplication() {
	    return R.string.app_name;
	}

	public boolean isModeAnsi() {
		return false;
	}

	public boolean isAffectationTableauParCopie() {
		return true;
	}

	public String getPackageRacine() {
		return "com.fendenex.sam";
	}

	public GWDPSAM() {
		super();
		ajouterFenetre("FEN_menu", mWD_FEN_menu);
		// Only the internal window's name is registered, not the mWD_FI_menu instance; FEN_menu is
		// registered with the same object its getter returns.
		ajouterFenetreInterne("FI_menu");
	}

	public int getIdIconeApplication() {
		return R.drawable.i_c_o_n_e________1;
	}

	public static class WDLanceur extends WDAbstractLanceur {
		public void init() {
			// A null option list means the project is initialised with no command-line options.
			GWDPSAM.GWDPSAM_InitProjet(null);
		}
		public void run() {
			GWDPSAM.ms_Project.lancerProjet("FEN_menu");
		}
	}

	public int getInfoPlateforme(EWDInfoPlateforme p_info) {
		// Any item not handled by the switch returns 0. The handled values describe a 320 x 533
		// screen at 240 dpi.
		int er_IP=0;
		switch (p_info) {
		case DPI_ECRAN :er_IP=240;break;
		case LARGEUR_ECRAN :er_IP=320;break;
		case HAUTEUR_ECRAN :er_IP=533;break;
		case HAUTEUR_BARRE_BAS :er_IP=0;break;
		case HAUTEUR_BARRE_TITRE :er_IP=25;break;
		case HAUTEUR_BARRE_SYSTEME :er_IP=25;break;
		case HAUTEUR_ACTION_BAR :er_IP=48;break;
		}
		return er_IP;
	}

	protected void declarerRessources() {
		// In each entry, the text after "?" in the source name matches the np3 part of the
		// drawable's name. For example, "_3NP_50_20_30_30" pairs with croix_48_19_np3_50_20_30_30.
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\IMAGES\\CROIX 48.PNG?_3NP_50_20_30_30",R.drawable.croix_48_19_np3_50_20_30_30,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\IMAGES\\CROIX 256.PNG",R.drawable.croix_256_18,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\CHLOE_SELECT.GIF?E5_3NP_4_4_4_4",R.drawable.chloe_select_17_np3_4_4_4_4_selector,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\CHLOE_ROLLOVER.GIF",R.drawable.chloe_rollover_16,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\CHLOE_EDT.GIF?E5_3NP_8_8_8_8",R.drawable.chloe_edt_15_np3_8_8_8_8_selector,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\CHLOE_BTN_STD.GIF?E5_A6_3NP_8_8_10_10",R.drawable.chloe_btn_std_14_np3_8_8_10_10_selector_anim,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\CHLOE_BREAK.GIF",R.drawable.chloe_break_13,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\CHLOE_BG.GIF",R.drawable.chloe_bg_12,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\QUITTER.GIF",R.drawable.quitter_11,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\PUCE.GIF",R.drawable.puce_10,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\PERSONNE1.GIF",R.drawable.personne1_9,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\PERSONNE.GIF",R.drawable.personne_8,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\MEDICAMENT1.GIF",R.drawable.medicament1_7,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\MEDICAMENT.GIF",R.drawable.medicament_6,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\MEDECIN.GIF",R.drawable.medecin_5,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\CODE BARRES.GIF",R.drawable.code_barres_4,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\CLE1.GIF",R.drawable.cle1_3,"");
		ajouterFichierAssocie("C:\\MES PROJETS MOBILE\\SAM\\SUPPRESSION.GIF",R.drawable.suppression_20,"");
	}

	static void GWDPSAM_InitProjet(String[] p_ListeOptionLigneCommande) {
		ms_Project.initialiserProjet("SAM", "Application Android", p_ListeOptionLigneCommande);
		// The globals must be allocated before the connection procedure runs; reversing these two
		// calls would leave them as placeholders.
		GWDCPCOL_ProceduresGlobales.init();
		GWDCPCOL_ProceduresGlobales.fWD_connexionFichier();
	}

	protected static void GWDPSAM_TermineProjet() {
		// Once this runs, any later use of ms_Project, such as WDLanceur.run(), throws
		// NullPointerException.
		ms_Project=null;
	}

}
