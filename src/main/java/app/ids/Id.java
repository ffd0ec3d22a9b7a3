/*
 * Holds named int constants in a final class. Most of them are constant expressions given inline,
 * while eleven are blank finals assigned once in the static block at the end. The split matters to
 * code that uses them. Inline constants are copied into the classes that read them when those
 * classes are compiled. The static-block ones are read from this class at run time and cannot
 * appear as case labels in a switch.
 */
package app.ids;

/**
 * The class is final and has only static members, so it is used through its fields and cannot be
 * extended.
 */
public final class Id {

    /**
     * As a compile-time constant, this value is copied into each class that reads it, so changing
     * it here reaches those classes only after they are recompiled.
     */
    public static final int action0 = 2131296308;
    public static final int action_bar = 2131296309;
    public static final int action_bar_activity_content = 2131296310;
    public static final int action_bar_container = 2131296311;
    public static final int action_bar_root = 2131296312;
    public static final int action_bar_spinner = 2131296313;
    public static final int action_bar_subtitle = 2131296314;
    public static final int action_bar_title = 2131296315;
    /**
     * Declared without a value, so Java requires the static block below to assign it exactly once;
     * dropping that assignment or adding a second one is a compile error.
     */
    public static final int action_btn_lay;
    public static final int action_container = 2131296317;
    public static final int action_context_bar = 2131296318;
    public static final int action_divider = 2131296319;
    public static final int action_image = 2131296321;
    public static final int action_menu_divider = 2131296328;
    public static final int action_menu_presenter = 2131296329;
    public static final int action_mode_bar = 2131296330;
    public static final int action_mode_bar_stub = 2131296331;
    public static final int action_mode_close_button = 2131296332;
    public static final int action_text = 2131296338;
    public static final int actions = 2131296339;
    public static final int activity_chooser_view_content = 2131296340;
    public static final int add = 2131296341;
    public static final int alertTitle = 2131296348;
    public static final int async = 2131296360;
    public static final int auto = 2131296361;
    public static final int blocking = 2131296372;
    public static final int bottom = 2131296373;
    public static final int buttonPanel = 2131296384;
    /**
     * A blank final like action_btn_lay, so it is read at run time and cannot be a switch case
     * label.
     */
    public static final int cancel_action;
    public static final int center = 2131296419;
    public static final int checkbox = 2131296426;
    public static final int chronometer = 2131296434;
    public static final int container = 2131296458;
    public static final int contentPanel = 2131296460;
    public static final int coordinator = 2131296461;
    public static final int custom = 2131296466;
    public static final int customPanel = 2131296467;
    public static final int decor_content_parent = 2131296507;
    public static final int default_activity_button = 2131296508;
    public static final int design_bottom_sheet = 2131296512;
    public static final int design_menu_item_action_area = 2131296513;
    public static final int design_menu_item_action_area_stub = 2131296514;
    public static final int design_menu_item_text = 2131296515;
    public static final int design_navigation_view = 2131296516;
    public static final int edit_query = 2131296541;
    public static final int end = 2131296550;
    public static final int end_padder = 2131296552;
    public static final int expand_activities_button = 2131296566;
    public static final int expanded_menu = 2131296567;
    public static final int fill = 2131296580;
    public static final int fixed = 2131296585;
    public static final int forever = 2131296588;
    public static final int ghost_view = 2131296593;
    /**
     * Also a blank final, with its value assigned in the static block.
     */
    public static final int header;
    public static final int home = 2131296610;
    public static final int icon = 2131296626;
    public static final int icon_group = 2131296627;
    public static final int image = 2131296635;
    public static final int info = 2131296644;
    public static final int italic = 2131296651;
    public static final int item_touch_helper_previous_elevation = 2131296715;
    public static final int largeLabel = 2131296727;
    public static final int left = 2131296757;
    public static final int line1 = 2131296764;
    public static final int line3 = 2131296765;
    public static final int listMode = 2131296769;
    public static final int list_item = 2131296771;
    /**
     * A blank final; its single assignment is in the static block.
     */
    public static final int listview;
    public static final int masked = 2131296796;
    public static final int media_actions = 2131296818;
    public static final int message = 2131296819;
    public static final int mini = 2131296824;
    /**
     * A blank final assigned in the static block, like monthPicker below it.
     */
    public static final int month;
    /**
     * A blank final, so code using it reads the current value from this class rather than a copied
     * number.
     */
    public static final int monthPicker;
    public static final int multiply = 2131296859;
    public static final int navigation_header_container = 2131296868;
    public static final int none = 2131296880;
    public static final int normal = 2131296881;
    public static final int notification_background = 2131296882;
    public static final int notification_main_column = 2131296883;
    public static final int notification_main_column_container = 2131296884;
    /**
     * A blank final whose value is assigned in the static block.
     */
    public static final int ok_action;
    public static final int parallax = 2131296895;
    public static final int parentPanel = 2131296897;
    public static final int parent_matrix = 2131296899;
    /**
     * A blank final; it must keep exactly one assignment in the static block.
     */
    public static final int picker_view;
    public static final int pin = 2131296914;
    public static final int progress_circular = 2131296920;
    public static final int progress_horizontal = 2131296921;
    public static final int radio = 2131296924;
    public static final int right = 2131296942;
    public static final int right_icon = 2131296944;
    public static final int right_side = 2131296945;
    public static final int save_non_transition_alpha = 2131296958;
    public static final int screen = 2131296962;
    public static final int scrollIndicatorDown = 2131296964;
    public static final int scrollIndicatorUp = 2131296965;
    public static final int scrollView = 2131296966;
    public static final int scrollable = 2131296967;
    public static final int search_badge = 2131296970;
    public static final int search_bar = 2131296971;
    public static final int search_button = 2131296972;
    public static final int search_close_btn = 2131296973;
    public static final int search_edit_frame = 2131296974;
    public static final int search_go_btn = 2131296975;
    public static final int search_mag_icon = 2131296976;
    public static final int search_plate = 2131296977;
    public static final int search_src_text = 2131296978;
    public static final int search_voice_btn = 2131296979;
    public static final int select_dialog_listview = 2131296981;
    public static final int shortcut = 2131296988;
    public static final int smallLabel = 2131296998;
    public static final int snackbar_action = 2131297000;
    public static final int snackbar_text = 2131297001;
    public static final int spacer = 2131297005;
    public static final int split_action_bar = 2131297010;
    public static final int src_atop = 2131297014;
    public static final int src_in = 2131297015;
    public static final int src_over = 2131297016;
    public static final int start = 2131297018;
    public static final int status_bar_latest_event_content = 2131297024;
    public static final int submenuarrow = 2131297027;
    public static final int submit_area = 2131297028;
    public static final int tabMode = 2131297032;
    public static final int tag_transition_group = 2131297040;
    public static final int text = 2131297047;
    public static final int text2 = 2131297048;
    public static final int textSpacerNoButtons = 2131297053;
    public static final int textSpacerNoTitle = 2131297054;
    public static final int textinput_counter = 2131297066;
    public static final int textinput_error = 2131297067;
    public static final int time = 2131297074;
    /**
     * A blank final set in the static block, unlike the inline constants around it.
     */
    public static final int title;
    public static final int titleDividerNoCustom = 2131297090;
    public static final int title_template = 2131297091;
    public static final int top = 2131297096;
    public static final int topPanel = 2131297097;
    public static final int touch_outside = 2131297100;
    public static final int transition_current_scene = 2131297103;
    public static final int transition_layout_save = 2131297104;
    public static final int transition_position = 2131297105;
    public static final int transition_scene_layoutid_cache = 2131297106;
    public static final int transition_transform = 2131297107;
    public static final int uniform = 2131297142;
    public static final int up = 2131297145;
    public static final int view_offset_helper = 2131297154;
    public static final int visible = 2131297158;
    /**
     * Like the other inline constants, this one can serve as a switch case label, unlike the two
     * blank finals that follow.
     */
    public static final int wrap_content = 2131297170;
    /**
     * A blank final assigned in the static block.
     */
    public static final int year;
    /**
     * The last blank final; the static block's last line assigns it.
     */
    public static final int yearView;

    static {
        // These assignments run once, when the class is initialized. Reading one of these
        // non-constant fields triggers that initialization, while reading an inline constant does
        // not. Each blank final declared above needs exactly one line here.
        action_btn_lay = 2131296316;
        cancel_action = 2131296402;
        header = 2131296605;
        listview = 2131296772;
        month = 2131296825;
        monthPicker = 2131296826;
        ok_action = 2131296886;
        picker_view = 2131296911;
        title = 2131297077;
        year = 2131297172;
        yearView = 2131297173;
    }
}
