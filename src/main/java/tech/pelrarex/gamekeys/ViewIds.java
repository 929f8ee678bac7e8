/*
 * Gives names to integer resource ids as compile-time constants, one for each view, menu item or
 * view tag. The class keeps no state and runs no code. Each field is a public static final int
 * with a literal value. Values rise in case-sensitive ASCII order of the field names, but the
 * listing is only roughly alphabetical ignoring case, so file order and value order sometimes
 * differ. Together the 353 fields take each value from 0x7f080000 through 0x7f080160 exactly once.
 */
package tech.pelrarex.gamekeys;

// Resource ids of the app's views, menu items and view tags.
public final class ViewIds {

  /**
   * Constants like these are copied into each class that reads them when that class is compiled.
   * Editing a value here therefore does not reach already compiled callers until they are rebuilt.
   * The same property lets the fields serve as case labels in a switch on an id. action0 holds
   * 0x7f080006 because the six all-capital names take the six lowest values first.
   */
  public static final int action0 = 0x7f080006;
  public static final int action_bar = 0x7f080007;
  public static final int action_bar_activity_content = 0x7f080008;
  public static final int action_bar_container = 0x7f080009;
  public static final int action_bar_root = 0x7f08000a;
  public static final int action_bar_spinner = 0x7f08000b;
  public static final int action_bar_subtitle = 0x7f08000c;
  public static final int action_bar_title = 0x7f08000d;
  public static final int action_container = 0x7f08000e;
  public static final int action_context_bar = 0x7f08000f;
  public static final int action_divider = 0x7f080010;
  public static final int action_image = 0x7f080011;
  public static final int action_menu_divider = 0x7f080012;
  public static final int action_menu_presenter = 0x7f080013;
  public static final int action_mode_bar = 0x7f080014;
  public static final int action_mode_bar_stub = 0x7f080015;
  public static final int action_mode_close_button = 0x7f080016;
  public static final int action_text = 0x7f080017;
  public static final int actions = 0x7f080018;
  public static final int activity_chooser_view_content = 0x7f080019;
  public static final int add = 0x7f08001a;
  public static final int adjust_height = 0x7f08001b;
  public static final int adjust_width = 0x7f08001c;
  public static final int alertTitle = 0x7f08001d;
  public static final int all = 0x7f08001e;
  /**
   * ALT is listed here by name but holds the lowest value, 0x7f080000. In ASCII, uppercase letters
   * (0x41 to 0x5a) sort before lowercase ones (0x61 to 0x7a). So ALT, CTRL, FUNCTION, META, SHIFT
   * and SYM take 0x0000 through 0x0005 in the low half, and the lowercase names start at action0
   * with 0x0006.
   */
  public static final int ALT = 0x7f080000;
  public static final int always = 0x7f08001f;
  public static final int async = 0x7f080020;
  public static final int auto = 0x7f080021;
  public static final int automatic = 0x7f080022;
  public static final int balance = 0x7f080023;
  public static final int balanceGroup = 0x7f080024;
  public static final int barrier = 0x7f080025;
  public static final int beginning = 0x7f080026;
  public static final int blocking = 0x7f080027;
  public static final int bottom = 0x7f080028;
  public static final int box_count = 0x7f080029;
  public static final int browser_actions_header_text = 0x7f08002a;
  public static final int browser_actions_menu_item_icon = 0x7f08002b;
  public static final int browser_actions_menu_item_text = 0x7f08002c;
  public static final int browser_actions_menu_items = 0x7f08002d;
  public static final int browser_actions_menu_view = 0x7f08002e;
  /**
   * btnClose through btnNotNow run from 0x2f to 0x32 in name order. After the shared prefix btn,
   * their capitals 'C' 0x43, 'F' 0x46, 'I' 0x49 and 'N' 0x4e ascend.
   */
  public static final int btnClose = 0x7f08002f;
  public static final int btnFyber = 0x7f080030;
  public static final int btnIronSource = 0x7f080031;
  public static final int btnNotNow = 0x7f080032;
  public static final int button = 0x7f080033;
  public static final int buttonPanel = 0x7f080034;
  /**
   * The five buyCoinsButton ids differ only in their final digit, which alone decides their order.
   * That gives the consecutive values 0x7f080035 to 0x7f080039.
   */
  public static final int buyCoinsButton1 = 0x7f080035;
  public static final int buyCoinsButton2 = 0x7f080036;
  public static final int buyCoinsButton3 = 0x7f080037;
  public static final int buyCoinsButton4 = 0x7f080038;
  public static final int buyCoinsButton5 = 0x7f080039;
  public static final int cancel_action = 0x7f08003a;
  public static final int cancel_button = 0x7f08003b;
  public static final int caseImage = 0x7f08003c;
  public static final int caseOpenedBottomLayout = 0x7f08003d;
  public static final int caseOpenedText = 0x7f08003e;
  public static final int caseTitle = 0x7f08003f;
  public static final int casesList = 0x7f080040;
  public static final int casesSaleDescription = 0x7f080041;
  public static final int casesSaleTitle = 0x7f080042;
  public static final int cbConfirmAgreements = 0x7f080043;
  public static final int center = 0x7f080044;
  public static final int center_horizontal = 0x7f080045;
  public static final int center_vertical = 0x7f080046;
  public static final int chains = 0x7f080047;
  public static final int checkbox = 0x7f080048;
  public static final int checkboxDoNotShowAgain = 0x7f080049;
  public static final int chronometer = 0x7f08004a;
  public static final int clip_horizontal = 0x7f08004b;
  public static final int clip_vertical = 0x7f08004c;
  public static final int coinImage = 0x7f08004d;
  public static final int coinsDiffText = 0x7f08004e;
  public static final int collapseActionView = 0x7f08004f;
  /**
   * The com_facebook_ ids occupy 0x50 to 0x59. Digits sort below letters, since '0' is 0x30 and
   * 'o' is 0x6f, so smart_instructions_0 (0x55) comes just before smart_instructions_or (0x56).
   */
  public static final int com_facebook_body_frame = 0x7f080050;
  public static final int com_facebook_button_xout = 0x7f080051;
  public static final int com_facebook_device_auth_instructions = 0x7f080052;
  public static final int com_facebook_fragment_container = 0x7f080053;
  public static final int com_facebook_login_fragment_progress_bar = 0x7f080054;
  public static final int com_facebook_smart_instructions_0 = 0x7f080055;
  public static final int com_facebook_smart_instructions_or = 0x7f080056;
  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f080057;
  public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f080058;
  public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f080059;
  public static final int confirmation_code = 0x7f08005a;
  public static final int contactUsText = 0x7f08005b;
  public static final int container = 0x7f08005c;
  public static final int content = 0x7f08005d;
  public static final int contentPanel = 0x7f08005e;
  public static final int coordinator = 0x7f08005f;
  /**
   * CTRL holds 0x7f080001, the second of the all-capital values, though it is listed among the
   * names starting with c. Its value is therefore far below coordinator's 0x7f08005f just above
   * it.
   */
  public static final int CTRL = 0x7f080001;
  public static final int custom = 0x7f080060;
  public static final int customPanel = 0x7f080061;
  public static final int dark = 0x7f080062;
  public static final int decor_content_parent = 0x7f080063;
  public static final int default_activity_button = 0x7f080064;
  public static final int description = 0x7f080065;
  public static final int design_bottom_sheet = 0x7f080066;
  public static final int design_menu_item_action_area = 0x7f080067;
  public static final int design_menu_item_action_area_stub = 0x7f080068;
  public static final int design_menu_item_text = 0x7f080069;
  public static final int design_navigation_view = 0x7f08006a;
  public static final int dimensions = 0x7f08006b;
  public static final int direct = 0x7f08006c;
  public static final int disableHome = 0x7f08006d;
  public static final int display_always = 0x7f08006e;
  public static final int drawerLayout = 0x7f08006f;
  public static final int dummyLayout = 0x7f080070;
  public static final int edit_query = 0x7f080071;
  public static final int emptyInventoryText = 0x7f080072;
  public static final int end = 0x7f080073;
  public static final int end_padder = 0x7f080074;
  public static final int enterAlways = 0x7f080075;
  public static final int enterAlwaysCollapsed = 0x7f080076;
  public static final int enterButton = 0x7f080077;
  public static final int enterCodeButton = 0x7f080078;
  public static final int enterCodeDialogRoot = 0x7f080079;
  /**
   * The three error ids are listed with error_description first but valued in ASCII order. 'I'
   * 0x49 and 'L' 0x4c both come before '_' 0x5f, so errorImage is 0x7a, errorLayout 0x7b and
   * error_description 0x7c.
   */
  public static final int error_description = 0x7f08007c;
  public static final int errorImage = 0x7f08007a;
  public static final int errorLayout = 0x7f08007b;
  public static final int exitUntilCollapsed = 0x7f08007d;
  public static final int expand_activities_button = 0x7f08007e;
  public static final int expanded_menu = 0x7f08007f;
  public static final int exploreCasesDescription = 0x7f080080;
  public static final int exploreCasesRootLayout = 0x7f080081;
  public static final int exploreCasesTitle = 0x7f080082;
  public static final int facebookSignInButton = 0x7f080083;
  public static final int fill = 0x7f080084;
  public static final int fill_horizontal = 0x7f080085;
  public static final int fill_vertical = 0x7f080086;
  public static final int filled = 0x7f080087;
  public static final int fixed = 0x7f080088;
  public static final int forever = 0x7f080089;
  public static final int friendsText = 0x7f08008a;
  public static final int FUNCTION = 0x7f080002;
  public static final int getBonusText = 0x7f08008b;
  public static final int getCoinsButton = 0x7f08008c;
  public static final int getCoinsLayout = 0x7f08008d;
  public static final int getFreeCoinsButton = 0x7f08008e;
  public static final int ghost_view = 0x7f08008f;
  /**
   * Tag keys such as this one and the tag_ entries further down draw from the same value range as
   * the view ids. A tag key therefore never equals any view or menu id in this class.
   */
  public static final int glide_custom_view_target_tag = 0x7f080090;
  public static final int goToOpenCaseButton = 0x7f080091;
  public static final int gone = 0x7f080092;
  public static final int googleSignInButton = 0x7f080093;
  public static final int groupNormalHeader = 0x7f080094;
  public static final int groupSaleHeader = 0x7f080095;
  public static final int group_divider = 0x7f080096;
  public static final int groups = 0x7f080097;
  /**
   * guidline1 is listed before guideline but valued after it, 0x99 against 0x98. Comparing
   * character by character, the fifth letter 'e' 0x65 of guideline is below the 'l' 0x6c of
   * guidline1.
   */
  public static final int guidline1 = 0x7f080099;
  public static final int guideline = 0x7f080098;
  public static final int home = 0x7f08009a;
  public static final int homeAsUp = 0x7f08009b;
  public static final int icon = 0x7f08009c;
  public static final int icon_group = 0x7f08009d;
  public static final int icon_only = 0x7f08009e;
  public static final int ifRoom = 0x7f08009f;
  public static final int image = 0x7f0800a0;
  public static final int info = 0x7f0800a1;
  public static final int inline = 0x7f0800a2;
  public static final int inventoryLayout = 0x7f0800a3;
  public static final int inventoryList = 0x7f0800a4;
  public static final int inventoryRootLayout = 0x7f0800a5;
  public static final int inventoryTitle = 0x7f0800a6;
  public static final int invisible = 0x7f0800a7;
  public static final int inviteFriendsButton = 0x7f0800a8;
  public static final int italic = 0x7f0800a9;
  public static final int item_touch_helper_previous_elevation = 0x7f0800aa;
  public static final int labeled = 0x7f0800ab;
  public static final int large = 0x7f0800ac;
  public static final int largeLabel = 0x7f0800ad;
  public static final int left = 0x7f0800ae;
  public static final int light = 0x7f0800af;
  public static final int line1 = 0x7f0800b0;
  public static final int line3 = 0x7f0800b1;
  public static final int listMode = 0x7f0800b2;
  public static final int list_item = 0x7f0800b3;
  public static final int loginTitle = 0x7f0800b4;
  public static final int mainActivityLayout = 0x7f0800b5;
  public static final int mainContentContainer = 0x7f0800b6;
  public static final int main_menu = 0x7f0800b7;
  public static final int masked = 0x7f0800b8;
  public static final int media_actions = 0x7f0800b9;
  /**
   * The six menu ids share the prefix menu and take 0xba to 0xbf, ordered by the capital letter
   * that follows: G, I, O, S, S, T. menuSignout precedes menuSupport because 'i' 0x69 is below 'u'
   * 0x75.
   */
  public static final int menuGetCoins = 0x7f0800ba;
  public static final int menuInventory = 0x7f0800bb;
  public static final int menuOpenCase = 0x7f0800bc;
  public static final int menuSignout = 0x7f0800bd;
  public static final int menuSupport = 0x7f0800be;
  public static final int menuTransactions = 0x7f0800bf;
  public static final int message = 0x7f0800c0;
  public static final int messenger_send_button = 0x7f0800c1;
  public static final int META = 0x7f080003;
  public static final int middle = 0x7f0800c2;
  public static final int mini = 0x7f0800c3;
  public static final int mtrl_child_content_container = 0x7f0800c4;
  public static final int mtrl_internal_children_alpha_tag = 0x7f0800c5;
  public static final int multiply = 0x7f0800c6;
  public static final int navigationView = 0x7f0800c7;
  public static final int navigation_header_container = 0x7f0800c8;
  public static final int never = 0x7f0800c9;
  public static final int never_display = 0x7f0800ca;
  public static final int none = 0x7f0800cb;
  public static final int normal = 0x7f0800cc;
  public static final int notEnoughCoinsText = 0x7f0800cd;
  public static final int notification_background = 0x7f0800ce;
  public static final int notification_main_column = 0x7f0800cf;
  public static final int notification_main_column_container = 0x7f0800d0;
  public static final int okButton = 0x7f0800d1;
  public static final int openCaseBottomLayoutRoot = 0x7f0800d2;
  public static final int openCaseButton = 0x7f0800d3;
  public static final int openCaseDescription = 0x7f0800d4;
  public static final int openCaseIdleBottomLayout = 0x7f0800d5;
  public static final int openCaseLayout = 0x7f0800d6;
  public static final int openCaseRootLayout = 0x7f0800d7;
  public static final int openCaseTitle = 0x7f0800d8;
  public static final int open_graph = 0x7f0800d9;
  public static final int outline = 0x7f0800da;
  public static final int packed = 0x7f0800db;
  public static final int page = 0x7f0800dc;
  public static final int parallax = 0x7f0800dd;
  public static final int parent = 0x7f0800de;
  public static final int parentPanel = 0x7f0800df;
  public static final int parent_matrix = 0x7f0800e0;
  public static final int pasteButton = 0x7f0800e1;
  public static final int percent = 0x7f0800e2;
  public static final int pin = 0x7f0800e3;
  public static final int price = 0x7f0800e4;
  /**
   * progressBar (0xe5) and progress_bar (0xe6) are separate ids despite their similar names. 'B'
   * 0x42 sorts below '_' 0x5f, which makes progressBar the lower one.
   */
  public static final int progressBar = 0x7f0800e5;
  public static final int progress_bar = 0x7f0800e6;
  public static final int progress_circular = 0x7f0800e7;
  public static final int progress_horizontal = 0x7f0800e8;
  public static final int questsButton = 0x7f0800e9;
  public static final int radio = 0x7f0800ea;
  public static final int ratingBar = 0x7f0800eb;
  public static final int referralCodeEditText = 0x7f0800ec;
  public static final int referralCodeText = 0x7f0800ed;
  /**
   * refreshButton is 0xee and refreshButton1 is 0xef, because a name that is a prefix of another
   * sorts first.
   */
  public static final int refreshButton = 0x7f0800ee;
  public static final int refreshButton1 = 0x7f0800ef;
  public static final int right = 0x7f0800f0;
  public static final int right_icon = 0x7f0800f1;
  public static final int right_side = 0x7f0800f2;
  public static final int rootLayout = 0x7f0800f3;
  public static final int save_image_matrix = 0x7f0800f4;
  public static final int save_non_transition_alpha = 0x7f0800f5;
  public static final int save_scale_type = 0x7f0800f6;
  public static final int screen = 0x7f0800f7;
  public static final int scroll = 0x7f0800f8;
  /**
   * scrollable is listed before the three scroll names with capitals but valued after them. 'I'
   * 0x49 and 'V' 0x56 both fall below 'a' 0x61, so scrollIndicatorDown, scrollIndicatorUp and
   * scrollView take 0xf9 to 0xfb, and scrollable takes 0xfc.
   */
  public static final int scrollable = 0x7f0800fc;
  public static final int scrollIndicatorDown = 0x7f0800f9;
  public static final int scrollIndicatorUp = 0x7f0800fa;
  public static final int scrollView = 0x7f0800fb;
  public static final int search_badge = 0x7f0800fd;
  public static final int search_bar = 0x7f0800fe;
  public static final int search_button = 0x7f0800ff;
  public static final int search_close_btn = 0x7f080100;
  public static final int search_edit_frame = 0x7f080101;
  public static final int search_go_btn = 0x7f080102;
  public static final int search_mag_icon = 0x7f080103;
  public static final int search_plate = 0x7f080104;
  public static final int search_src_text = 0x7f080105;
  public static final int search_voice_btn = 0x7f080106;
  public static final int select_dialog_listview = 0x7f080107;
  public static final int selected = 0x7f080108;
  public static final int shareButton = 0x7f080109;
  public static final int SHIFT = 0x7f080004;
  public static final int shortcut = 0x7f08010a;
  public static final int showCustom = 0x7f08010b;
  public static final int showHome = 0x7f08010c;
  public static final int showTitle = 0x7f08010d;
  /**
   * sign_out_menu takes 0x10f, one above signUpText at 0x10e, because 'U' 0x55 precedes '_' 0x5f
   * at the fifth character.
   */
  public static final int sign_out_menu = 0x7f08010f;
  public static final int signUpText = 0x7f08010e;
  public static final int skinImage = 0x7f080110;
  public static final int skinName = 0x7f080111;
  /**
   * skinsList (0x113) and skinTitle (0x112) also swap relative to their listing, since 'T' 0x54 is
   * below 's' 0x73.
   */
  public static final int skinsList = 0x7f080113;
  public static final int skinTitle = 0x7f080112;
  public static final int small = 0x7f080114;
  public static final int smallLabel = 0x7f080115;
  public static final int snackbar_action = 0x7f080116;
  public static final int snackbar_text = 0x7f080117;
  public static final int snap = 0x7f080118;
  public static final int snapMargins = 0x7f080119;
  public static final int spacer = 0x7f08011a;
  public static final int spinFrameImage = 0x7f08011b;
  public static final int split_action_bar = 0x7f08011c;
  public static final int spread = 0x7f08011d;
  public static final int spread_inside = 0x7f08011e;
  public static final int src_atop = 0x7f08011f;
  public static final int src_in = 0x7f080120;
  public static final int src_over = 0x7f080121;
  public static final int standard = 0x7f080122;
  public static final int start = 0x7f080123;
  public static final int status_bar_latest_event_content = 0x7f080124;
  public static final int steamKey = 0x7f080125;
  public static final int steamKeyLabel = 0x7f080126;
  public static final int stretch = 0x7f080127;
  public static final int submenuarrow = 0x7f080128;
  public static final int submit_area = 0x7f080129;
  public static final int supportButton = 0x7f08012a;
  public static final int swipeRefreshLayout = 0x7f08012b;
  public static final int SYM = 0x7f080005;
  public static final int tabMode = 0x7f08012c;
  public static final int tag_transition_group = 0x7f08012d;
  public static final int tag_unhandled_key_event_manager = 0x7f08012e;
  public static final int tag_unhandled_key_listeners = 0x7f08012f;
  public static final int text = 0x7f080130;
  public static final int text2 = 0x7f080131;
  /**
   * The textinput_ ids hold 0x136 to 0x138, above textSpacerNoButtons through
   * text_input_password_toggle at 0x132 to 0x135. After text, the capital 'S' 0x53 and '_' 0x5f
   * both sort below 'i' 0x69.
   */
  public static final int textinput_counter = 0x7f080136;
  public static final int textinput_error = 0x7f080137;
  public static final int textinput_helper_text = 0x7f080138;
  public static final int textSpacerNoButtons = 0x7f080132;
  public static final int textSpacerNoTitle = 0x7f080133;
  public static final int textStart = 0x7f080134;
  public static final int text_input_password_toggle = 0x7f080135;
  public static final int time = 0x7f080139;
  public static final int title = 0x7f08013a;
  public static final int titleCaseImage = 0x7f08013b;
  public static final int titleDividerNoCustom = 0x7f08013c;
  public static final int title_template = 0x7f08013d;
  public static final int toolbar = 0x7f08013e;
  public static final int top = 0x7f08013f;
  public static final int topPanel = 0x7f080140;
  public static final int touch_outside = 0x7f080141;
  public static final int transactionDate = 0x7f080142;
  /**
   * The transaction and transition ids interleave by value. transactionDate (0x142),
   * transactionTooltip (0x143) and transactionTypeText (0x144) come first, because capitals follow
   * transaction. The plural transactions names take 0x145 to 0x149. The transition_ names come
   * last at 0x14a to 0x14e, since at the sixth letter 'a' 0x61 is below 'i' 0x69.
   */
  public static final int transactionsButton = 0x7f080145;
  public static final int transactionsList = 0x7f080147;
  public static final int transactionsRootLayout = 0x7f080148;
  public static final int transition_current_scene = 0x7f08014a;
  public static final int transition_layout_save = 0x7f08014b;
  public static final int transition_position = 0x7f08014c;
  public static final int transition_scene_layoutid_cache = 0x7f08014d;
  public static final int transition_transform = 0x7f08014e;
  public static final int transactionTooltip = 0x7f080143;
  public static final int transactionTypeText = 0x7f080144;
  public static final int transactionsLayout = 0x7f080146;
  public static final int transactionsTitle = 0x7f080149;
  /**
   * tvAgreements resumes plain ascending order at 0x14f, directly after transition_transform's
   * 0x14e, even though five transaction ids are listed between them.
   */
  public static final int tvAgreements = 0x7f08014f;
  public static final int tvConfirmAgreements = 0x7f080150;
  public static final int tvDescription = 0x7f080151;
  public static final int tvTitle = 0x7f080152;
  public static final int underline = 0x7f080153;
  public static final int uniform = 0x7f080154;
  public static final int unknown = 0x7f080155;
  public static final int unlabeled = 0x7f080156;
  public static final int up = 0x7f080157;
  public static final int updateButton = 0x7f080158;
  public static final int useLogo = 0x7f080159;
  public static final int view_offset_helper = 0x7f08015a;
  public static final int visible = 0x7f08015b;
  public static final int wide = 0x7f08015c;
  public static final int winDate = 0x7f08015d;
  public static final int withText = 0x7f08015e;
  public static final int wrap = 0x7f08015f;
  /**
   * wrap_content holds the highest value, 0x7f080160. That is 352 above ALT's 0x7f080000, which
   * matches 353 fields with no value repeated or skipped.
   */
  public static final int wrap_content = 0x7f080160;

}
