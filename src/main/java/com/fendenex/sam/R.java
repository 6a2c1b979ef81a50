package com.fendenex.sam;

/**
 * Classe de stockage automatique des ressources.
 */
public final class R {
  /**
   * Liste des ressources de styles.
   */
  public final static class style {
    public final static int Holo_Light_TitleBarText = 0x7f060000;
    public final static int Holo_Light_NoActionBar = 0x7f060001;
    public final static int Holo_Dark_NoActionBar = 0x7f060002;
  }
  /**
   * Liste des ressources de chaines de caractères.
   */
  public final static class string {
    public final static int app_name = 0x7f050000;
    public final static int splashscreen_title = 0x7f050001;
    public final static int splashscreen_message = 0x7f050002;
    public final static int splashscreen_version = 0x7f050003;
  }
  /**
   * Liste des ressources contenues dans le dossier "raw".
   */
  public final static class raw {
    public final static int build_info = 0x7f040000;
    public final static int sam = 0x7f040001;
  }
  /**
   * Liste des ressources de dessin.
   */
  public final static class drawable {
    public final static int anim_scan_onde_1 = 0x7f020000;
    public final static int anim_scan_onde_10 = 0x7f020001;
    public final static int anim_scan_onde_11 = 0x7f020002;
    public final static int anim_scan_onde_2 = 0x7f020003;
    public final static int anim_scan_onde_3 = 0x7f020004;
    public final static int anim_scan_onde_4 = 0x7f020005;
    public final static int anim_scan_onde_5 = 0x7f020006;
    public final static int anim_scan_onde_6 = 0x7f020007;
    public final static int anim_scan_onde_7 = 0x7f020008;
    public final static int anim_scan_onde_8 = 0x7f020009;
    public final static int anim_scan_onde_9 = 0x7f02000a;
    public final static int chloe_bg_12 = 0x7f02000b;
    public final static int chloe_break_13 = 0x7f02000c;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_anim = 0x7f02000d;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animdisabled = 0x7f02000e;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animfocus = 0x7f02000f;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animfocus_1 = 0x7f020010;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animfocus_2 = 0x7f020011;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animfocus_3 = 0x7f020012;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animfocus_4 = 0x7f020013;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animfocus_5 = 0x7f020014;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animfocus_6 = 0x7f020015;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animnormal = 0x7f020016;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animpressed = 0x7f020017;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animpressed_1 = 0x7f020018;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animpressed_2 = 0x7f020019;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animpressed_3 = 0x7f02001a;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animpressed_4 = 0x7f02001b;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animpressed_5 = 0x7f02001c;
    public final static int chloe_btn_std_14_np3_8_8_10_10_selector_animpressed_6 = 0x7f02001d;
    public final static int chloe_edt_15_np3_8_8_8_8_selector = 0x7f02001e;
    public final static int chloe_edt_15_np3_8_8_8_8_selectordisabled = 0x7f02001f;
    public final static int chloe_edt_15_np3_8_8_8_8_selectorfocus = 0x7f020020;
    public final static int chloe_edt_15_np3_8_8_8_8_selectornormal = 0x7f020021;
    public final static int chloe_edt_15_np3_8_8_8_8_selectorpressed = 0x7f020022;
    public final static int chloe_rollover_16 = 0x7f020023;
    public final static int chloe_select_17_np3_4_4_4_4_selector = 0x7f020024;
    public final static int chloe_select_17_np3_4_4_4_4_selectordisabled = 0x7f020025;
    public final static int chloe_select_17_np3_4_4_4_4_selectorfocus = 0x7f020026;
    public final static int chloe_select_17_np3_4_4_4_4_selectornormal = 0x7f020027;
    public final static int chloe_select_17_np3_4_4_4_4_selectorpressed = 0x7f020028;
    public final static int cle1_3 = 0x7f020029;
    public final static int code_barres_4 = 0x7f02002a;
    public final static int croix_256_18 = 0x7f02002b;
    public final static int croix_48_19_np3_50_20_30_30 = 0x7f02002c;
    public final static int i_c_o_n_e________1 = 0x7f02002d;
    public final static int ic_action_camera = 0x7f02002e;
    public final static int ic_action_collection = 0x7f02002f;
    public final static int ic_action_discard = 0x7f020030;
    public final static int ic_action_edit = 0x7f020031;
    public final static int ic_action_important = 0x7f020032;
    public final static int ic_action_new = 0x7f020033;
    public final static int ic_action_next = 0x7f020034;
    public final static int ic_action_pause = 0x7f020035;
    public final static int ic_action_play = 0x7f020036;
    public final static int ic_action_previous = 0x7f020037;
    public final static int ic_action_refresh = 0x7f020038;
    public final static int ic_action_remove = 0x7f020039;
    public final static int ic_action_reply = 0x7f02003a;
    public final static int ic_action_search = 0x7f02003b;
    public final static int ic_action_send_now = 0x7f02003c;
    public final static int medecin_5 = 0x7f02003d;
    public final static int medicament1_7 = 0x7f02003e;
    public final static int medicament_6 = 0x7f02003f;
    public final static int nfc_animation = 0x7f020040;
    public final static int personne1_9 = 0x7f020041;
    public final static int personne_8 = 0x7f020042;
    public final static int puce_10 = 0x7f020043;
    public final static int quitter_11 = 0x7f020044;
    public final static int s_p_l_a_s_c_r_e_e_n________2 = 0x7f020045;
    public final static int suppression_20 = 0x7f020046;
    public final static int wm_rupture_off = 0x7f020047;
    public final static int wm_rupture_on = 0x7f020048;
    public final static int wm_slidingmenu_indicator = 0x7f020049;
    public final static int wm_slidingmenu_shadow = 0x7f02004a;
  }
  /**
   * Liste des ressources d'attributs.
   */
  public final static class attr {
  }
  /**
   * Liste des ressources d'animations.
   */
  public final static class anim {
    public final static int flip_horizontal_in = 0x7f030000;
    public final static int flip_horizontal_out = 0x7f030001;
    public final static int overlap_up_in = 0x7f030002;
    public final static int overlap_up_out = 0x7f030003;
    public final static int separate_down_in = 0x7f030004;
    public final static int separate_down_out = 0x7f030005;
    public final static int slide_left_in = 0x7f030006;
    public final static int slide_left_out = 0x7f030007;
    public final static int slide_right_in = 0x7f030008;
    public final static int slide_right_out = 0x7f030009;
  }
}
