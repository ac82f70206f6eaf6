package com.umeng.socialize.core;

public final class R {

  private R() {
  }

  public static final class drawable {

    public static final int umeng_socialize_back_icon = 2131231464;
    public static final int umeng_socialize_btn_bg = 2131231465;
    public static final int umeng_socialize_copy = 2131231466;
    public static final int umeng_socialize_copyurl = 2131231467;
    public static final int umeng_socialize_delete = 2131231468;
    public static final int umeng_socialize_edit_bg = 2131231469;
    public static final int umeng_socialize_menu_default = 2131231471;
    public static final int umeng_socialize_more = 2131231472;
    public static final int umeng_socialize_share_music = 2131231475;
    public static final int umeng_socialize_share_video = 2131231476;
    public static final int umeng_socialize_share_web = 2131231477;

    private drawable() {
    }
  }

  public static final class id {
    public static final int progress_bar_parent = 2131297127;

    public static final int root = 2131297168;

    public static final int socialize_image_view = 2131297257;

    public static final int socialize_text_view = 2131297258;

    public static final int umeng_back = 2131297594;

    public static final int umeng_del = 2131297595;

    public static final int umeng_image_edge = 2131297596;

    public static final int umeng_share_btn = 2131297597;

    public static final int umeng_share_icon = 2131297598;

    public static final int umeng_socialize_follow = 2131297599;

    public static final int umeng_socialize_follow_check = 2131297600;

    public static final int umeng_socialize_share_bottom_area = 2131297601;

    public static final int umeng_socialize_share_edittext = 2131297602;

    public static final int umeng_socialize_share_titlebar = 2131297603;

    public static final int umeng_socialize_share_word_num = 2131297604;

    public static final int umeng_socialize_titlebar = 2131297605;

    public static final int umeng_title = 2131297606;

    public static final int umeng_web_title = 2131297607;

    public static final int webView = 2131297655;

    private id() {
    }
  }

  public static final class layout {
    public static final int socialize_share_menu_item = 2131493185;

    public static final int umeng_socialize_oauth_dialog = 2131493216;

    public static final int umeng_socialize_share = 2131493217;

    private layout() {
    }
  }

  public static final class string {
    public static final int umeng_socialize_sharetodouban = 2131821704;

    public static final int umeng_socialize_sharetolinkin = 2131821705;

    public static final int umeng_socialize_sharetorenren = 2131821706;

    public static final int umeng_socialize_sharetosina = 2131821707;

    public static final int umeng_socialize_sharetotencent = 2131821708;

    public static final int umeng_socialize_sharetotwitter = 2131821709;

    private string() {
    }
  }

  public static final class style {

    public static final int Theme_UMDefault = 2131886737;
    public static final int umeng_socialize_popup_dialog = 2131887218;
    private style() {
    }
  }

}
