package fr.pcsoft.wdjava.ui.theme;

/**
 * Liste des ID de style pour les themes Holo.<br>
 */
public class HoloThemeIds {

    /**
     * Le style Holo
     */
    public static final int themeHolo = android.R.style.Theme_Holo;

    /**
     * Le style Holo Light
     */
    public static final int themeHoloLight = android.R.style.Theme_Holo_Light;

    /**
     * Le style Holo Dialog
     */
    public static final int themeHoloDialog = android.R.style.Theme_Holo_Dialog;

    /**
     * Le style Holo Light Dialog
     */
    public static final int themeHoloLightDialog = android.R.style.Theme_Holo_Light_Dialog;

}
