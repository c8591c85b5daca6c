package com.garbelio.hantaiphone;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int alignTopRight = 2130903084;

    public static int displayMode = 2130903399;

    public static int radius = 2130903917;

    private attr() {
    }
  }

  public static final class color {
    public static int black = 2131034145;

    public static int purple_200 = 2131034873;

    public static int purple_500 = 2131034874;

    public static int purple_700 = 2131034875;

    public static int teal_200 = 2131034888;

    public static int teal_700 = 2131034889;

    public static int transparent = 2131034892;

    public static int white = 2131034895;

    private color() {
    }
  }

  public static final class dimen {
    public static int voip_round_corners_texture_view_radius = 2131100451;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int hanta = 2131165319;

    public static int hanta_big = 2131165320;

    public static int hanta_call = 2131165321;

    public static int ic_launcher_background = 2131165331;

    public static int ic_launcher_foreground = 2131165332;

    public static int ir_door = 2131165342;

    public static int ir_par = 2131165343;

    public static int ir_ring = 2131165344;

    public static int ir_sec = 2131165345;

    public static int ir_set = 2131165346;

    public static int scanicon = 2131165347;

    private drawable() {
    }
  }

  public static final class font {
    public static int arial = 2131230720;

    public static int fonticon = 2131230721;

    public static int poppins = 2131230722;

    public static int poppins_bold = 2131230723;

    public static int sahel = 2131230724;

    private font() {
    }
  }

  public static final class id {
    public static int black_bars = 2131296343;

    public static int hybrid = 2131296454;

    public static int occupy_all_space = 2131296557;

    private id() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 2131755036;

    private string() {
    }
  }

  public static final class style {
    public static int AppTheme = 2131820555;

    private style() {
    }
  }

  public static final class styleable {
    public static int[] RoundCornersTextureView;

    public static int RoundCornersTextureView_alignTopRight;

    public static int RoundCornersTextureView_displayMode = 1;

    public static int RoundCornersTextureView_radius = 2;

    static {
      RoundCornersTextureView = new int[] { 2130903084, 2130903399, 2130903917 };
    }

    private styleable() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131951616;

    public static int data_extraction_rules = 2131951617;

    public static int provider_paths = 2131951618;

    private xml() {
    }
  }
}
