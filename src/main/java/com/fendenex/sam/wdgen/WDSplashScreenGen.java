/*
 * Supplies fixed splash screen settings. The background image and the title, loading message and
 * version strings come from R. A background colour is given with no gradient (null). The label
 * colour and logo id are both 0. The loading animation is switched on.
 */
package com.fendenex.sam.wdgen;

import com.fendenex.sam.R;

import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class WDSplashScreenGen implements IWDSplashScreen {
	public int getCouleurFond() {
		return 13552791;
	}
	public IWDDegrade getFondDegrade() {
		return null;
	}
	public int getCouleurLibelle() {
		return 0;
	}
	public int getIdImageFond() {
		return R.drawable.s_p_l_a_s_c_r_e_e_n________2;
	}
	public int getIdNomApplication() {
		return R.string.splashscreen_title;
	}
	public int getIdMessageChargement() {
		return R.string.splashscreen_message;
	}
	public int getIdInfoVersion() {
		return R.string.splashscreen_version;
	}
	public int getIdLogo() {
		return 0;
	}
	public boolean isAvecAnimationChargement() {
		return true;
	}
}
