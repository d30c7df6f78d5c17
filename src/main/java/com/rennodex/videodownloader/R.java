package com.rennodex.videodownloader;

public final class R {
  private R() {
  }

  public static final class anim {
    public static final int enlarge = 2130771996;

    private anim() {
    }
  }

  public static final class color {
    public static final int black = 2131034145;
    public static final int gray = 2131034219;
    public static final int ic_launcher_background = 2131034222;
    public static final int main = 2131034550;
    public static final int purple_200 = 2131034720;
    public static final int purple_500 = 2131034721;
    public static final int purple_700 = 2131034722;
    public static final int teal_200 = 2131034736;
    public static final int teal_700 = 2131034737;
    public static final int white = 2131034740;

    private color() {
    }
  }

  public static final class drawable {
    public static final int b = 2131165301;
    public static final int button = 2131165310;
    public static final int like = 2131165346;
    public static final int logo = 2131165347;
    public static final int share = 2131165416;

    private drawable() {
    }
  }

  public static final class font {
    public static final int anaheim = 2131230720;

    private font() {
    }
  }

  public static final class id {
    public static final int ad = 2131296323;
    public static final int ad_advertiser = 2131296324;
    public static final int ad_app_icon = 2131296325;
    public static final int ad_body = 2131296326;
    public static final int ad_call_to_action = 2131296327;
    public static final int ad_headline = 2131296328;
    public static final int ad_icon = 2131296329;
    public static final int ad_media = 2131296330;
    public static final int ad_price = 2131296331;
    public static final int ad_rating = 2131296332;
    public static final int ad_stars = 2131296333;
    public static final int ad_store = 2131296334;
    public static final int advice = 2131296338;
    public static final int backToApp = 2131296352;
    public static final int back_progress = 2131296353;
    public static final int back_text = 2131296354;
    public static final int back_to_video = 2131296355;
    public static final int body = 2131296361;
    public static final int call_to_action = 2131296370;
    public static final int check_progress = 2131296379;
    public static final int check_text = 2131296380;
    public static final int check_video = 2131296381;
    public static final int close = 2131296390;
    public static final int cont = 2131296394;
    public static final int description = 2131296413;
    public static final int download = 2131296426;
    public static final int edit_url = 2131296438;
    public static final int exit = 2131296445;
    public static final int file_name = 2131296450;
    public static final int file_progress = 2131296451;
    public static final int file_size = 2131296452;
    public static final int file_status = 2131296453;
    public static final int file_title = 2131296454;
    public static final int frl = 2131296470;
    public static final int go_back = 2131296474;
    public static final int headline = 2131296482;
    public static final int line1 = 2131296507;
    public static final int list_downloads = 2131296511;
    public static final int list_files = 2131296512;
    public static final int loading = 2131296514;
    public static final int main_rel = 2131296515;
    public static final int message = 2131296537;
    public static final int nativeAd = 2131296571;
    public static final int nativeMedia = 2131296572;
    public static final int pause_resume = 2131296600;
    public static final int progress = 2131296607;
    public static final int question = 2131296610;
    public static final int rate = 2131296612;
    public static final int relative_l = 2131296615;
    public static final int rl = 2131296621;
    public static final int share = 2131296647;
    public static final int start = 2131296670;
    public static final int title = 2131296712;
    public static final int view1 = 2131296732;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_done = 2131492892;
    public static final int activity_download = 2131492893;
    public static final int activity_files = 2131492894;
    public static final int activity_main = 2131492895;
    public static final int activity_progress = 2131492896;
    public static final int confirm = 2131492900;
    public static final int continue_dialog = 2131492901;
    public static final int download_item = 2131492918;
    public static final int file_item = 2131492919;
    public static final int native_ad_layout = 2131492968;
    public static final int native_ad_layout_cont = 2131492969;
    public static final int native_layout_medium = 2131492970;
    public static final int native_layout_small = 2131492971;
    public static final int splash = 2131492981;

    private layout() {
    }
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131623936;
    public static final int ic_launcher_foreground = 2131623937;
    public static final int ic_launcher_round = 2131623938;

    private mipmap() {
    }
  }

  public static final class string {
    public static final int ADMOB_APPLICATION_ID = 2131820544;
    public static final int APP_OPEN_AD_UNIT = 2131820545;
    public static final int INTER_AD_UNIT = 2131820546;
    public static final int NATIVE_AD_UNIT = 2131820547;
    public static final int YANDEX_METRIKA_ID = 2131820548;
    public static final int app_name = 2131820577;
    public static final int default_web_client_id = 2131820608;
    public static final int gcm_defaultSenderId = 2131820617;
    public static final int google_api_key = 2131820618;
    public static final int google_app_id = 2131820619;
    public static final int google_crash_reporting_api_key = 2131820620;
    public static final int google_storage_bucket = 2131820621;
    public static final int project_id = 2131820727;

    private string() {
    }
  }

  public static final class style {
    public static final int AdAttribution = 2131886080;
    public static final int CustomDialog = 2131886354;
    public static final int LaunchTheme = 2131886355;

    private style() {
    }
  }
}
