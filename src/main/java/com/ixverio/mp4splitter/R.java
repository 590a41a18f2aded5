package com.ixverio.mp4splitter;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int popup_hide = 2130771968;
        public static int popup_show = 2130771969;
    }

    public static final class array {
        public static int listTrackSelection = 2130837504;
        public static int listTrackSelectionValues = 2130837505;

        private array() {

        }
    }

    public static final class attr {
        public static int absoluteMaxValue = 2130903040;
        public static int absoluteMinValue = 2130903041;
        public static int markerTextAtBottom = 2130903066;
        public static int previewMode = 2130903067;
        public static int singleThumb = 2130903069;
        public static int vHeight = 2130903072;
        public static int vWidth = 2130903073;

        private attr() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131034112;
        public static int activity_vertical_margin = 2131034113;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bf_question_mark = 2131099650;
        public static int close_offer_btn = 2131099651;
        public static int cur_plan = 2131099671;
        public static int file = 2131099672;
        public static int first_screen_open = 2131099673;
        public static int folder = 2131099674;
        public static int free_plan_bg = 2131099675;
        public static int free_plan_bg_hor = 2131099676;
        public static int free_plan_bg_selected = 2131099677;
        public static int free_plan_bg_selected_hor = 2131099678;
        public static int ic_launcher = 2131099681;
        public static int inputsizeprogress = 2131099682;
        public static int marker_begin_active = 2131099683;
        public static int marker_begin_normal = 2131099684;
        public static int marker_end_active = 2131099685;
        public static int marker_end_normal = 2131099686;
        public static int marker_playing_begin = 2131099687;
        public static int marker_playing_end = 2131099688;
        public static int marker_preview = 2131099689;
        public static int marker_text_frame_active_begin = 2131099690;
        public static int marker_text_frame_active_end = 2131099691;
        public static int marker_text_frame_normal_begin = 2131099692;
        public static int marker_text_frame_normal_end = 2131099693;
        public static int marker_text_frame_preview = 2131099694;
        public static int open = 2131099707;
        public static int output_back = 2131099708;
        public static int output_back_small = 2131099709;
        public static int output_delete = 2131099710;
        public static int output_information = 2131099711;
        public static int output_preview = 2131099712;
        public static int output_previewwith = 2131099713;
        public static int output_share = 2131099714;
        public static int outputsizeprogress = 2131099715;
        public static int pause = 2131099716;
        public static int plan_duration_btn = 2131099717;
        public static int plan_duration_btn_hor = 2131099718;
        public static int plan_selected = 2131099719;
        public static int plan_selected_hor = 2131099720;
        public static int plans_duration_btn_bg = 2131099721;
        public static int plans_duration_btn_bg_hor = 2131099722;
        public static int play = 2131099723;
        public static int playing_mark = 2131099724;
        public static int premium_close = 2131099725;
        public static int premium_label = 2131099726;
        public static int premium_plan_bg = 2131099727;
        public static int premium_plan_bg_hor = 2131099728;
        public static int premium_plan_bg_selected = 2131099729;
        public static int premium_plan_bg_selected_hor = 2131099730;
        public static int premium_start_now_btn = 2131099731;
        public static int premiumbutton = 2131099732;
        public static int premuim_bg = 2131099733;
        public static int premuim_bg_hor = 2131099734;
        public static int probutton = 2131099735;
        public static int progress_cancel_button = 2131099736;
        public static int rounded_bg = 2131099737;
        public static int smile = 2131099738;
        public static int step_next = 2131099739;
        public static int step_prev = 2131099740;
        public static int stop = 2131099741;
        public static int trim = 2131099742;
        public static int trimmingprogressbar = 2131099743;

        private drawable() {
        }
    }

    public static final class id {
        public static int BFOfferHeader = 2131165184;
        public static int BFOfferOKBtn = 2131165185;
        public static int BFOfferText = 2131165186;
        public static int action_load_file = 2131165190;
        public static int action_loadproj = 2131165191;
        public static int action_mediainfo = 2131165192;
        public static int action_needsimprovement = 2131165193;
        public static int action_saveproj = 2131165194;
        public static int action_settings = 2131165195;
        public static int anchor = 2131165201;
        public static int back_arrow = 2131165204;
        public static int back_button_layout = 2131165205;
        public static int bf_offer_ok_btn = 2131165206;
        public static int bf_offer_ok_text = 2131165207;
        public static int bg_layout = 2131165208;
        public static int button_cancel = 2131165211;
        public static int button_delete = 2131165212;
        public static int button_pause_img = 2131165213;
        public static int button_play_img = 2131165214;
        public static int button_play_pause = 2131165215;
        public static int button_premium_close = 2131165216;
        public static int button_preview = 2131165217;
        public static int button_previewwith = 2131165218;
        public static int button_pro = 2131165219;
        public static int button_share = 2131165220;
        public static int button_start = 2131165221;
        public static int button_start_img = 2131165222;
        public static int button_step_back = 2131165223;
        public static int button_step_back_img = 2131165224;
        public static int button_step_forward = 2131165225;
        public static int button_step_forward_img = 2131165226;
        public static int button_stop = 2131165227;
        public static int button_stop_img = 2131165228;
        public static int buttons_layout = 2131165229;
        public static int buttons_layout_total = 2131165230;
        public static int buttons_seek_bar_layout = 2131165231;
        public static int buttons_trim_pro = 2131165232;
        public static int buttons_trim_pro_total = 2131165233;
        public static int cancel_sub_text = 2131165234;
        public static int closeBtn = 2131165241;
        public static int controls_layout = 2131165242;
        public static int cur_plan_free = 2131165243;
        public static int cur_plan_premium = 2131165244;
        public static int delete_layout = 2131165246;
        public static int fdButtonCancel = 2131165248;
        public static int fdButtonSelect = 2131165249;
        public static int fdLinearLayoutList = 2131165250;
        public static int fdrowimage = 2131165251;
        public static int fdrowtext = 2131165252;
        public static int file_name_text = 2131165253;
        public static int first_screen_layout = 2131165257;
        public static int first_screen_open = 2131165258;
        public static int first_screen_textview_open_file_for_crop = 2131165259;
        public static int free_plan_bg = 2131165261;
        public static int free_plan_layout_hor = 2131165262;
        public static int idPremium = 2131165266;
        public static int information_layout = 2131165268;
        public static int information_layout_hor = 2131165269;
        public static int information_logo = 2131165270;
        public static int infotableLayout = 2131165271;
        public static int input_duration_layout = 2131165272;
        public static int inputsizeprogress = 2131165273;
        public static int logoIcon = 2131165279;
        public static int mainbuttonslayout = 2131165280;
        public static int monthlySubBtn = 2131165281;
        public static int monthly_sub_btn = 2131165282;
        public static int monthly_sub_btn_text = 2131165283;
        public static int no_file = 2131165284;
        public static int outputsizeprogress = 2131165290;
        public static int path = 2131165291;
        public static int plans_and_pricing_text = 2131165292;
        public static int plans_footer = 2131165293;
        public static int plans_layout = 2131165294;
        public static int plans_layout_bg = 2131165295;
        public static int premium_caption = 2131165296;
        public static int premium_caption_trimp4 = 2131165297;
        public static int premium_label = 2131165298;
        public static int premium_plan_bg = 2131165299;
        public static int premium_plan_layout_hor = 2131165300;
        public static int premium_start_now_btn = 2131165301;
        public static int premium_start_now_btn_text = 2131165302;
        public static int premuim_plans = 2131165303;
        public static int preview_layout = 2131165304;
        public static int previewwith = 2131165305;
        public static int previewwith_layout = 2131165306;
        public static int price_label = 2131165307;
        public static int progressBar = 2131165308;
        public static int progress_layout = 2131165309;
        public static int range_seek_bar_progress_align_layout = 2131165310;
        public static int range_seek_bar_progress_layout = 2131165311;
        public static int range_seekbar = 2131165312;
        public static int restore_purchase_progress = 2131165313;
        public static int restore_purchase_text = 2131165314;
        public static int share_layout = 2131165318;
        public static int startNowBtn = 2131165321;
        public static int surface_video = 2131165322;
        public static int surface_video_layout = 2131165323;
        public static int tableRow1 = 2131165324;
        public static int tableRow2 = 2131165325;
        public static int textview_complete = 2131165331;
        public static int textview_free_plan_descr_label = 2131165332;
        public static int textview_free_plan_name_label = 2131165333;
        public static int textview_input = 2131165334;
        public static int textview_input_duration_label = 2131165335;
        public static int textview_inputsize = 2131165336;
        public static int textview_output = 2131165337;
        public static int textview_output_delete = 2131165338;
        public static int textview_output_duration = 2131165339;
        public static int textview_output_duration_label = 2131165340;
        public static int textview_output_preview = 2131165341;
        public static int textview_output_share = 2131165342;
        public static int textview_outputsize = 2131165343;
        public static int textview_premium_plan_descr_label = 2131165344;
        public static int textview_premium_plan_name_label = 2131165345;
        public static int textview_premium_trimp4 = 2131165346;
        public static int textview_premium_upgrade = 2131165347;
        public static int textview_previewwith = 2131165348;
        public static int timeline_layout = 2131165350;
        public static int total_layout = 2131165353;
        public static int yearlySubBtn = 2131165355;
        public static int yearly_sub_btn = 2131165356;
        public static int yearly_sub_btn_text = 2131165357;

        private id() {
        }
    }

    public static final class layout {
        public static int action_bar_layout = 2131296256;
        public static int activity_horizontalvideo_horizontal = 2131296257;
        public static int activity_horizontalvideo_horizontal_preview = 2131296258;
        public static int activity_main = 2131296259;
        public static int activity_main_preview = 2131296260;
        public static int activity_premium = 2131296261;
        public static int activity_premium_horizontal = 2131296262;
        public static int activity_verticalvideo_horizontal = 2131296263;
        public static int activity_verticalvideo_horizontal_preview = 2131296264;
        public static int activity_verticalvideo_verticalapp = 2131296265;
        public static int activity_verticalvideo_verticalapp_preview = 2131296266;
        public static int black_friday_offer = 2131296267;
        public static int file_dialog_main = 2131296268;
        public static int file_dialog_row = 2131296269;
        public static int output_file = 2131296276;
        public static int output_file_horizontal = 2131296277;

        private layout() {
        }
    }

    public static final class menu {
        public static int main = 2131361792;

        private menu() {
        }
    }

    public static final class string {
        public static int _10_seconds_output_file = 2131427328;
        public static int action_loadproject = 2131427329;
        public static int action_needs_improvement = 2131427330;
        public static int action_open = 2131427331;
        public static int action_saveproject = 2131427332;
        public static int action_settings = 2131427333;
        public static int alert_cancel = 2131427334;
        public static int alert_file_save_as = 2131427335;
        public static int alert_file_select = 2131427336;
        public static int alert_ok = 2131427337;
        public static int already_exists = 2131427338;
        public static int an_error_occurred_please_update_the_application = 2131427339;
        public static int analytics_deletefile = 2131427340;
        public static int analytics_information = 2131427341;
        public static int analytics_main_orientation_horizontal_horizontal_video = 2131427342;
        public static int analytics_main_orientation_horizontal_vertical_video = 2131427343;
        public static int analytics_main_orientation_vertical_horizontal_video = 2131427344;
        public static int analytics_main_orientation_vetical_vertical_video = 2131427345;
        public static int analytics_main_screen = 2131427346;
        public static int analytics_noads = 2131427347;
        public static int analytics_output = 2131427348;
        public static int analytics_premium = 2131427349;
        public static int analytics_preview = 2131427350;
        public static int analytics_preview_screen = 2131427351;
        public static int analytics_previewwith = 2131427352;
        public static int analytics_sharewith = 2131427353;
        public static int analytics_starttrim = 2131427354;
        public static int app_name = 2131427355;
        public static int app_short_name = 2131427356;
        public static int audio_codec_aac = 2131427357;
        public static int billed_monthly = 2131427358;
        public static int billed_yearly = 2131427359;
        public static int billing_unavailable = 2131427360;
        public static int black_friday_offer = 2131427361;
        public static int button_cancel = 2131427362;
        public static int button_select = 2131427363;
        public static int cant_read_folder = 2131427364;
        public static int close = 2131427365;
        public static int current_plan = 2131427384;
        public static int deletequestion = 2131427385;
        public static int feedbackemail = 2131427386;
        public static int feedbacksubject = 2131427387;
        public static int feedbacktext = 2131427388;
        public static int filechooser_name = 2131427389;
        public static int for_more_information_on_plans_and_pricing_please_visit_our_web_site = 2131427390;
        public static int framerate = 2131427391;
        public static int free = 2131427392;
        public static int gcm_defaultSenderId = 2131427393;
        public static int getpro = 2131427394;
        public static int google_api_key = 2131427395;
        public static int google_app_id = 2131427396;
        public static int google_crash_reporting_api_key = 2131427397;
        public static int google_storage_bucket = 2131427398;
        public static int icon = 2131427399;
        public static int input_duration = 2131427400;
        public static int input_file_deleted = 2131427401;
        public static int likeit = 2131427402;
        public static int location = 2131427403;
        public static int logs_deleted = 2131427404;
        public static int manage_subscription = 2131427405;
        public static int manage_subscription_url = 2131427406;
        public static int media_doesntcontain_audio = 2131427407;
        public static int media_doesntcontain_video = 2131427408;
        public static int mediainfo = 2131427409;
        public static int monthly_subscription = 2131427410;
        public static int needimprovement = 2131427411;
        public static int no = 2131427412;
        public static int no_file = 2131427413;
        public static int no_log_files_exists = 2131427414;
        public static int no_memory_available_to_write_output = 2131427415;
        public static int no_purchases_found = 2131427416;
        public static int none = 2131427417;
        public static int nothanks = 2131427418;
        public static int open_file = 2131427419;
        public static int open_file_for_crop = 2131427420;
        public static int output_complete = 2131427421;
        public static int output_delete = 2131427422;
        public static int output_duration = 2131427423;
        public static int output_info_audiocodec = 2131427424;
        public static int output_info_close = 2131427425;
        public static int output_info_duration = 2131427426;
        public static int output_info_format = 2131427427;
        public static int output_info_fps = 2131427428;
        public static int output_info_input_path = 2131427429;
        public static int output_info_output_path = 2131427430;
        public static int output_info_resolution = 2131427431;
        public static int output_info_size = 2131427432;
        public static int output_info_videocodec = 2131427433;
        public static int output_input = 2131427434;
        public static int output_output = 2131427435;
        public static int output_preview = 2131427436;
        public static int output_previewwith = 2131427437;
        public static int output_share = 2131427438;
        public static int pause = 2131427439;
        public static int permission_not_granted = 2131427440;
        public static int plans_and_pricing = 2131427441;
        public static int play = 2131427442;
        public static int please_open_file_first = 2131427443;
        public static int pref_clear_logs = 2131427444;
        public static int pref_clear_logs_summary = 2131427445;
        public static int pref_enable_logging = 2131427446;
        public static int pref_enable_logging_summary = 2131427447;
        public static int pref_logging_category = 2131427448;
        public static int pref_name = 2131427449;
        public static int pref_playback_category = 2131427450;
        public static int pref_playback_use_native_mediaplayer = 2131427451;
        public static int pref_playback_use_native_mediaplayer_summary = 2131427452;
        public static int pref_tracks_selection = 2131427453;
        public static int pref_trimming_category = 2131427454;
        public static int premium = 2131427455;
        public static int preview = 2131427456;
        public static int progresscancel = 2131427457;
        public static int project_id = 2131427458;
        public static int project_saved = 2131427459;
        public static int proverstionactivated = 2131427460;
        public static int purchases_restored = 2131427461;
        public static int ratequestion = 2131427462;
        public static int ratequestiontitle = 2131427463;
        public static int resolution = 2131427464;
        public static int restore_your_purchase = 2131427465;
        public static int restoring_transactions = 2131427466;
        public static int selected_interval_is_too_short = 2131427467;
        public static int size = 2131427468;
        public static int start_now = 2131427469;
        public static int step_backward = 2131427471;
        public static int step_forward = 2131427472;
        public static int stop = 2131427473;
        public static int tag_fragment_FileSave = 2131427474;
        public static int tag_fragment_FileSelect = 2131427475;
        public static int tag_fragment_ProjectSelect = 2131427476;
        public static int tag_fragment_input_info = 2131427477;
        public static int tag_fragment_output_info = 2131427478;
        public static int the_input_file_has_already_been_deleted = 2131427479;
        public static int trim = 2131427480;
        public static int unable_to_delete_input_file = 2131427481;
        public static int unable_to_open_media = 2131427482;
        public static int unable_to_open_media_format_is_not_supported = 2131427483;
        public static int unable_to_open_media_format_is_not_supported_title = 2131427484;
        public static int unable_to_open_media_format_is_not_supported_yourcodec = 2131427485;
        public static int unable_to_open_project = 2131427486;
        public static int unable_to_save_project = 2131427487;
        public static int unable_to_trim_audio_only_no_audio = 2131427488;
        public static int unable_to_trim_video_only_no_video = 2131427489;
        public static int unlimited_input_output_files = 2131427490;
        public static int upgrade_to_premium_to_unlock_all_features = 2131427491;
        public static int video_codec_h263 = 2131427492;
        public static int video_codec_h264 = 2131427493;
        public static int video_codec_h265 = 2131427494;
        public static int video_codec_mp4v = 2131427495;
        public static int would_you_like_to_overwrite = 2131427496;
        public static int wrongbilling_signature = 2131427497;
        public static int yearly_subscription = 2131427498;
        public static int yes = 2131427499;
        public static int you_can_cancel_your_sub_link = 2131427500;
        public static int you_can_cancel_your_sub_txt = 2131427501;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131492864;
        public static int AppTheme = 2131492865;
        public static int MaterialDialogSheet = 2131492866;
        public static int MaterialDialogSheetAnimation = 2131492867;

        private style() {
        }
    }

    public static final class styleable {
        public static int GStreamerSurfaceView_vHeight;
        public static int GStreamerSurfaceView_vWidth = 1;
        public static int RangeSeekBar_absoluteMaxValue;
        public static int RangeSeekBar_absoluteMinValue = 1;
        public static int RangeSeekBar_markerTextAtBottom = 2;
        public static int RangeSeekBar_previewMode = 3;
        public static int RangeSeekBar_singleThumb = 4;
        public static int[] GStreamerSurfaceView = {2130903072, 2130903073};
        public static int[] RangeSeekBar = {2130903040, 2130903041, 2130903066, 2130903067, 2130903069};

        private styleable() {
        }
    }

    public static final class xml {
        public static int ecommerce_tracker = 2131623936;
        public static int global_tracker = 2131623937;
        public static int settings = 2131623938;

        private xml() {
        }
    }
}
