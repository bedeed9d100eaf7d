/*
 * Gives the app's Android resource identifiers fixed integer names, split into one holder class
 * per resource kind: animations, attributes, colours, dimensions, drawables, views, layouts, raw
 * files, strings, styles, styleables and XML files. Every member is a static constant, so the file
 * has no state that changes and no order in which calls must be made. Callers choose a constant by
 * kind and name, such as StringIds.app_name. The only links between groups are in StyleableIds.
 * Its int arrays are filled from AttrIds constants, and its index constants give the position of
 * each attribute inside those arrays.
 */
package com.melrenia.wearheart;

// Android resource identifiers, grouped by resource type.
public final class ResourceIds {
    /**
     * The constructor is private and empty, so no code outside the class can create an instance.
     * Like every nested holder below, the class only groups static constants under a qualified
     * name.
     */
    private ResourceIds() {}

    /**
     * Holds the animation resource IDs. Callers refer to them as AnimIds.name, which keeps them
     * apart from same-named entries in other groups.
     */
    public static final class AnimIds {
        private AnimIds() {}

        /**
         * Each int here is a compile-time constant, so javac copies the number into every class
         * that reads it. If a value changes, classes compiled against the old value keep the old
         * number until they are rebuilt. The same holds for every int constant in this file.
         */
        public static final int actionsheet_dialog_in = 2130771980;
        public static final int actionsheet_dialog_out = 2130771981;
        public static final int my_a = 2130771996;
        public static final int my_anim_rotate = 2130771997;
        public static final int my_anim_waves = 2130771998;
        public static final int photo_dialog_in_anim = 2130772001;
        public static final int photo_dialog_out_anim = 2130772002;
        public static final int up_down_in_anim = 2130772010;
        public static final int up_down_in_anim2 = 2130772011;
        public static final int up_down_out_anim = 2130772012;
        public static final int up_down_out_anim2 = 2130772013;
    }

    /**
     * A single constant sits in this group. Callers use it by its qualified name,
     * LabelIds.lable_weekdays.
     */
    public static final class LabelIds {
        private LabelIds() {}

        public static final int lable_weekdays = 2130903049;
    }

    /**
     * Every one of the 97 constants in this group appears exactly once in one of the six
     * StyleableIds arrays. The 97 array slots are matched by the 97 StyleableIds index constants,
     * so adding, removing or renumbering an attribute here means editing its array and the index
     * constants together.
     */
    public static final class AttrIds {
        private AttrIds() {}

        /**
         * These five attributes, BackLineColor through XYTextSize, make up the whole
         * StyleableIds.elg array, in this order, at indices 0 to 4.
         */
        public static final int BackLineColor = 2130968576;
        public static final int PointerLineColor = 2130968577;
        public static final int TitleColor = 2130968580;
        public static final int TitleSize = 2130968581;
        public static final int XYTextSize = 2130968582;
        /**
         * This is entry 0 of StyleableIds.SwitchButton, read back through
         * SwitchButton_animationVelocity.
         */
        public static final int animationVelocity = 2130968629;
        /**
         * axisColor opens the StyleableIds.chart array at index 0. The chart array also takes
         * barColor, barWidth and the three border_ attributes as indices 1 to 5.
         */
        public static final int axisColor = 2130968643;
        public static final int barColor = 2130968649;
        public static final int barWidth = 2130968651;
        public static final int border_inside_color = 2130968663;
        public static final int border_outside_color = 2130968664;
        public static final int border_thickness = 2130968665;
        /**
         * The six circle_ attributes fill indices 0 to 5 of StyleableIds.CircularSeekBar. For
         * example, circle_stroke_width sits at index 3, which matches
         * CircularSeekBar_circle_stroke_width = 3.
         */
        public static final int circle_color = 2130968709;
        public static final int circle_fill = 2130968710;
        public static final int circle_progress_color = 2130968711;
        public static final int circle_stroke_width = 2130968712;
        public static final int circle_x_radius = 2130968713;
        public static final int circle_y_radius = 2130968714;
        /**
         * The four civ_ attributes are the whole StyleableIds.CircleImageView array, at indices 0
         * to 3 in this order.
         */
        public static final int civ_border_color = 2130968720;
        public static final int civ_border_overlay = 2130968721;
        public static final int civ_border_width = 2130968722;
        public static final int civ_fill_color = 2130968723;
        /**
         * dotWidth sits at index 6 of StyleableIds.chart, between border_thickness and
         * internalLayout.
         */
        public static final int dotWidth = 2130968805;
        /**
         * end_angle sits at index 6 of StyleableIds.CircularSeekBar. start_angle is not next to it
         * there; it comes at index 19, further down.
         */
        public static final int end_angle = 2130968828;
        /**
         * The four inset attributes are indices 1 to 4 of StyleableIds.SwitchButton: insetBottom,
         * insetLeft, insetRight, insetTop.
         */
        public static final int insetBottom = 2130968904;
        public static final int insetLeft = 2130968905;
        public static final int insetRight = 2130968906;
        public static final int insetTop = 2130968907;
        /**
         * internalLayout and the four internalMax and internalMin sizes take indices 7 to 11 of
         * StyleableIds.chart. itemCount follows them at 12.
         */
        public static final int internalLayout = 2130968908;
        public static final int internalMaxHeight = 2130968909;
        public static final int internalMaxWidth = 2130968910;
        public static final int internalMinHeight = 2130968911;
        public static final int internalMinWidth = 2130968912;
        public static final int itemCount = 2130968914;
        /**
         * lineColor, lineHeight1, linePositon and lineStyle are indices 13 to 16 of
         * StyleableIds.chart.
         */
        public static final int lineColor = 2130968992;
        public static final int lineHeight1 = 2130968994;
        public static final int linePositon = 2130968995;
        public static final int lineStyle = 2130968996;
        /**
         * lock_enabled, maintain_equal_circle and move_outside_circle are indices 7, 8 and 9 of
         * StyleableIds.CircularSeekBar.
         */
        public static final int lock_enabled = 2130969012;
        public static final int maintain_equal_circle = 2130969016;
        /**
         * max sits at index 17 of StyleableIds.chart. seekbar_max is a separate attribute and
         * belongs to CircularSeekBar at index 18.
         */
        public static final int max = 2130969017;
        /**
         * measureFactor is index 5 of StyleableIds.SwitchButton. The on and off colours and
         * drawables follow it at indices 6 to 9.
         */
        public static final int measureFactor = 2130969044;
        public static final int move_outside_circle = 2130969081;
        /**
         * numberPickerStyle is index 18 of StyleableIds.chart.
         */
        public static final int numberPickerStyle = 2130969094;
        public static final int offColors = 2130969096;
        public static final int offDrawable = 2130969097;
        public static final int onColors = 2130969098;
        public static final int onDrawable = 2130969100;
        /**
         * These four padding attributes are this group's own constants. They fill indices 19 to 22
         * of StyleableIds.chart, in the order bottom, left, right, top.
         */
        public static final int paddingBottom = 2130969111;
        public static final int paddingLeft = 2130969114;
        public static final int paddingRight = 2130969115;
        public static final int paddingTop = 2130969117;
        /**
         * The seven pointer_ attributes fill indices 10 to 16 of StyleableIds.CircularSeekBar. For
         * example, pointer_radius is index 16.
         */
        public static final int pointer_alpha_ontouch = 2130969131;
        public static final int pointer_color = 2130969132;
        public static final int pointer_halo_border_width = 2130969133;
        public static final int pointer_halo_color = 2130969134;
        public static final int pointer_halo_color_ontouch = 2130969135;
        public static final int pointer_halo_width = 2130969136;
        public static final int pointer_radius = 2130969137;
        /**
         * This attribute is index 17 of StyleableIds.CircularSeekBar. ViewIds.progress has the
         * same name but a different value, so the two are not interchangeable.
         */
        public static final int progress = 2130969143;
        /**
         * radius is index 10 of StyleableIds.SwitchButton, between onDrawable and thumbColor.
         */
        public static final int radius = 2130969153;
        /**
         * The seven rb_ attributes are the whole StyleableIds.RippleBackground array, from
         * rb_color at index 0 to rb_type at index 6.
         */
        public static final int rb_color = 2130969157;
        public static final int rb_duration = 2130969158;
        public static final int rb_radius = 2130969159;
        public static final int rb_rippleAmount = 2130969160;
        public static final int rb_scale = 2130969161;
        public static final int rb_strokeWidth = 2130969162;
        public static final int rb_type = 2130969163;
        /**
         * roundColor, roundProgressColor and roundWidth are indices 23 to 25 of
         * StyleableIds.chart.
         */
        public static final int roundColor = 2130969176;
        public static final int roundProgressColor = 2130969178;
        public static final int roundWidth = 2130969179;
        /**
         * seekbar_max is index 18 of StyleableIds.CircularSeekBar.
         */
        public static final int seekbar_max = 2130969191;
        /**
         * The three selectionDivider attributes are indices 26 to 28 of StyleableIds.chart.
         * solidColor, specWidth and style follow them at 29 to 31.
         */
        public static final int selectionDivider = 2130969198;
        public static final int selectionDividerHeight = 2130969199;
        public static final int selectionDividersDistance = 2130969200;
        public static final int solidColor = 2130969211;
        public static final int specWidth = 2130969213;
        /**
         * start_angle is index 19 of StyleableIds.CircularSeekBar.
         */
        public static final int start_angle = 2130969226;
        public static final int style = 2130969230;
        /**
         * thumbColor through thumb_width fill indices 11 to 20 of StyleableIds.SwitchButton, so
         * thumb_width is the last SwitchButton slot.
         */
        public static final int thumbColor = 2130969274;
        public static final int thumbDrawable = 2130969275;
        public static final int thumbPressedColor = 2130969276;
        public static final int thumb_height = 2130969280;
        public static final int thumb_margin = 2130969281;
        public static final int thumb_marginBottom = 2130969282;
        public static final int thumb_marginLeft = 2130969283;
        public static final int thumb_marginRight = 2130969284;
        public static final int thumb_marginTop = 2130969285;
        public static final int thumb_width = 2130969286;
        /**
         * use_custom_radii is the last slot, index 20, of StyleableIds.CircularSeekBar.
         */
        public static final int use_custom_radii = 2130969375;
        /**
         * virtualButtonPressedDrawable is index 32 of StyleableIds.chart.
         */
        public static final int virtualButtonPressedDrawable = 2130969381;
        /**
         * These six axis attributes, xLablesCount through yMin, close StyleableIds.chart at
         * indices 33 to 38. That gives the chart array 39 entries.
         */
        public static final int xLablesCount = 2130969411;
        public static final int xMax = 2130969412;
        public static final int xMin = 2130969413;
        public static final int yLabelWithDatas = 2130969414;
        public static final int yMax = 2130969415;
        public static final int yMin = 2130969416;
    }

    /**
     * Holds the colour resource IDs. Callers look them up as ColorIds.name.
     */
    public static final class ColorIds {
        private ColorIds() {}

        public static final int all_biaoji_text_color = 2131099682;
        public static final int bootom_color_off = 2131099690;
        public static final int bootom_color_on = 2131099691;
        public static final int bootom_menu_bg = 2131099692;
        public static final int bottom_text_color = 2131099693;
        public static final int color_3D3D3D = 2131099713;
        public static final int color_white = 2131099714;
        public static final int contact_friend_text_bg_off = 2131099715;
        public static final int contact_friend_text_bg_on = 2131099716;
        public static final int contact_friend_text_text_off = 2131099717;
        public static final int contact_friend_text_text_on = 2131099718;
        public static final int cycle_color_type0_bg = 2131099722;
        public static final int cycle_color_type0_text = 2131099723;
        public static final int cycle_color_type1_bg = 2131099724;
        public static final int cycle_color_type1_text = 2131099725;
        public static final int cycle_color_type2_bg = 2131099726;
        public static final int cycle_color_type2_text = 2131099727;
        public static final int cycle_color_type3_bg = 2131099728;
        public static final int cycle_color_type3_text = 2131099729;
        public static final int device_list_color1 = 2131099731;
        public static final int device_list_line_color = 2131099732;
        public static final int ecg_bg_clolor = 2131099737;
        public static final int ecg_bg_line_clolor = 2131099738;
        public static final int ecg_line_clolor = 2131099739;
        public static final int ecg_text_clolor = 2131099740;
        public static final int healthy_colorvie_text_color = 2131099749;
        public static final int healthy_number_color = 2131099750;
        public static final int healthy_text_color = 2131099751;
        public static final int healthy_text_color2 = 2131099752;
        public static final int login_line_color = 2131099760;
        public static final int main_off_line_sync_view_bg = 2131099761;
        public static final int main_off_line_sync_view_text_color = 2131099762;
        public static final int main_text_color1 = 2131099763;
        public static final int main_text_color2 = 2131099764;
        public static final int month_calendar_bg = 2131099780;
        public static final int month_is_now_text_color = 2131099781;
        public static final int month_now_text_color = 2131099782;
        public static final int month_week_bg = 2131099783;
        public static final int my_bg_water_ripple = 2131099784;
        public static final int my_button3_color1 = 2131099785;
        public static final int my_button3_color2 = 2131099786;
        public static final int my_button5_color1 = 2131099787;
        public static final int my_button5_color3 = 2131099788;
        public static final int my_button5_color4 = 2131099789;
        public static final int my_button5_color5 = 2131099790;
        public static final int my_button_color1 = 2131099791;
        public static final int my_button_color2 = 2131099792;
        public static final int my_char_color1 = 2131099793;
        public static final int my_char_color2 = 2131099794;
        public static final int my_chartview_color0 = 2131099795;
        public static final int my_chartview_color1 = 2131099796;
        public static final int my_chartview_color2 = 2131099797;
        public static final int my_chartview_color3 = 2131099798;
        public static final int my_chartview_color4 = 2131099799;
        public static final int my_chartview_colorXzhou = 2131099800;
        public static final int my_clock_off_color = 2131099801;
        public static final int my_clock_on_color = 2131099802;
        public static final int my_color_index_bg = 2131099803;
        public static final int my_color_index_text_color1 = 2131099804;
        public static final int my_color_index_text_color2 = 2131099805;
        public static final int my_color_view_color1 = 2131099806;
        public static final int my_color_view_color2 = 2131099807;
        public static final int my_color_view_color3 = 2131099808;
        public static final int my_color_yuanhuan_bg = 2131099809;
        public static final int my_color_yuanhuan_color = 2131099810;
        public static final int my_color_yuanhuan_text = 2131099811;
        public static final int my_device_connect_color = 2131099812;
        public static final int my_dialog_button_text_color = 2131099813;
        public static final int my_dialog_line_color = 2131099814;
        public static final int my_dialog_text_color = 2131099815;
        public static final int my_exercise_line_chart_color = 2131099816;
        public static final int my_friend_img_circle_color = 2131099817;
        public static final int my_friend_text_color = 2131099818;
        public static final int my_get_code_color = 2131099819;
        public static final int my_heart_line_chart_color = 2131099820;
        public static final int my_index_bg = 2131099821;
        public static final int my_input_hint_text = 2131099822;
        public static final int my_input_text = 2131099823;
        public static final int my_line_color = 2131099824;
        public static final int my_line_color2 = 2131099825;
        public static final int my_naozhong_text_color = 2131099826;
        public static final int my_scanf_ble_color = 2131099827;
        public static final int my_sleep_line_chart_color = 2131099828;
        public static final int my_swittch_button_color_off = 2131099829;
        public static final int my_swittch_button_color_on = 2131099830;
        public static final int my_text_huise_color = 2131099831;
        public static final int my_two_bg = 2131099832;
        public static final int my_unit_color_off = 2131099833;
        public static final int my_unit_color_on = 2131099834;
        public static final int my_user_head_bg = 2131099835;
        public static final int progress_bar_text_color = 2131099857;
        public static final int public_main_title_bg = 2131099858;
        public static final int public_main_title_text = 2131099859;
        public static final int public_text_color1 = 2131099860;
        public static final int rippelColor = 2131099866;
        public static final int skin_colur0 = 2131099873;
        public static final int skin_colur1 = 2131099874;
        public static final int skin_colur2 = 2131099875;
        public static final int skin_colur3 = 2131099876;
        public static final int skin_colur4 = 2131099877;
        public static final int skin_colur5 = 2131099878;
        public static final int sleep_state0 = 2131099879;
        public static final int sleep_state1 = 2131099880;
        public static final int sleep_state2 = 2131099881;
        public static final int sleep_state3 = 2131099882;
        public static final int sleep_state4 = 2131099883;
        public static final int tb_munion_item_force = 2131099891;
        /**
         * DrawableIds.transparent has the same name but a different value. The enclosing class has
         * to be named at each use to get the right resource kind.
         */
        public static final int transparent = 2131099895;
        public static final int week_is_now_text_color = 2131099920;
        public static final int week_now_bg_color = 2131099921;
        public static final int year_is_now_is_biaoji_month_text_color = 2131099922;
        public static final int year_is_now_no_biaoji_month_text_color = 2131099923;
        public static final int year_month_text_color = 2131099924;
    }

    /**
     * Holds the dimension resource IDs. Numbers inside names such as height_100 or text_size_14
     * are part of the name only; this class holds IDs, not sizes.
     */
    public static final class DimenIds {
        private DimenIds() {}

        public static final int activity_horizontal_margin = 2131165273;
        public static final int activity_vertical_margin = 2131165274;
        public static final int begin_meas_size = 2131165295;
        public static final int bootom_menu_height = 2131165298;
        public static final int bootom_menu_img_mar_text = 2131165299;
        public static final int bootom_menu_img_size = 2131165300;
        public static final int bootom_menu_text_size = 2131165301;
        public static final int bottom_tab_font_size = 2131165302;
        public static final int bottom_tab_padding_drawable = 2131165303;
        public static final int bottom_tab_padding_up = 2131165304;
        public static final int guide_viewpager_height = 2131165370;
        public static final int head_width = 2131165371;
        public static final int healthy_text1 = 2131165372;
        public static final int healthy_text2 = 2131165373;
        public static final int heart_height = 2131165374;
        public static final int heart_height2 = 2131165375;
        public static final int heart_listview_height = 2131165376;
        public static final int heart_mar_bom = 2131165377;
        public static final int heart_mar_top2 = 2131165378;
        public static final int heart_text0 = 2131165379;
        public static final int heart_text1 = 2131165380;
        public static final int heart_text2 = 2131165381;
        public static final int heart_text3 = 2131165382;
        public static final int heart_text4 = 2131165383;
        public static final int height_100 = 2131165384;
        public static final int height_120 = 2131165385;
        public static final int height_14 = 2131165386;
        public static final int height_140 = 2131165387;
        public static final int height_180 = 2131165388;
        public static final int height_185 = 2131165389;
        public static final int height_200 = 2131165390;
        public static final int height_22 = 2131165391;
        public static final int height_230 = 2131165392;
        public static final int height_245 = 2131165393;
        public static final int height_260 = 2131165394;
        public static final int height_270 = 2131165395;
        public static final int height_29 = 2131165396;
        public static final int height_30 = 2131165397;
        public static final int height_40 = 2131165398;
        public static final int height_44 = 2131165399;
        public static final int height_48 = 2131165400;
        public static final int height_50 = 2131165401;
        public static final int height_54 = 2131165402;
        public static final int height_56 = 2131165403;
        public static final int height_60 = 2131165404;
        public static final int height_68 = 2131165405;
        public static final int height_70 = 2131165406;
        public static final int height_72 = 2131165407;
        public static final int height_80 = 2131165408;
        public static final int height_86 = 2131165409;
        public static final int height_9 = 2131165410;
        public static final int height_96 = 2131165411;
        public static final int history_list_img = 2131165420;
        public static final int history_list_mar_left = 2131165421;
        public static final int history_list_par = 2131165422;
        public static final int history_list_text = 2131165423;
        public static final int history_list_text1 = 2131165424;
        public static final int history_list_text2 = 2131165425;
        public static final int history_list_text3 = 2131165426;
        public static final int history_list_text4 = 2131165427;
        public static final int history_list_text5 = 2131165428;
        public static final int holocolorpicker_max_size1 = 2131165429;
        public static final int holocolorpicker_max_size2 = 2131165430;
        public static final int holocolorpicker_min_size1 = 2131165431;
        public static final int holocolorpicker_min_size2 = 2131165432;
        public static final int holocolorpicker_wai_size1 = 2131165433;
        public static final int holocolorpicker_wai_size2 = 2131165434;
        public static final int index_CardView = 2131165435;
        public static final int index_img_size1 = 2131165436;
        public static final int index_img_size2 = 2131165437;
        public static final int index_text_number1 = 2131165438;
        public static final int index_text_number2 = 2131165439;
        public static final int index_text_str = 2131165440;
        public static final int index_text_str2 = 2131165441;
        public static final int index_text_unit = 2131165442;
        public static final int jiantou_mar = 2131165449;
        public static final int jiantou_size = 2131165450;
        public static final int lin2_height = 2131165451;
        public static final int lin2_par = 2131165452;
        public static final int lin_reminde_height = 2131165453;
        public static final int lin_reminde_text_size = 2131165454;
        public static final int lin_reminde_text_title_size = 2131165455;
        public static final int login_edit_par = 2131165456;
        public static final int login_edit_text_size = 2131165457;
        public static final int login_icon = 2131165458;
        public static final int login_line_mar = 2131165459;
        public static final int login_text1 = 2131165460;
        public static final int login_text_par = 2131165461;
        public static final int main_text0 = 2131165462;
        public static final int main_text1 = 2131165463;
        public static final int main_text2 = 2131165464;
        public static final int main_text3 = 2131165465;
        public static final int main_text4 = 2131165466;
        public static final int margin_12dp = 2131165468;
        public static final int margin_24 = 2131165469;
        public static final int margin_bottom_29_4 = 2131165470;
        public static final int margin_left_10 = 2131165471;
        public static final int margin_left_21 = 2131165472;
        public static final int margin_left_50 = 2131165473;
        public static final int margin_right_28 = 2131165474;
        public static final int margin_top_100 = 2131165475;
        public static final int margin_top_11 = 2131165476;
        public static final int margin_top_12 = 2131165477;
        public static final int margin_top_13 = 2131165478;
        public static final int margin_top_14 = 2131165479;
        public static final int margin_top_140 = 2131165480;
        public static final int margin_top_15 = 2131165481;
        public static final int margin_top_176_6 = 2131165482;
        public static final int margin_top_18 = 2131165483;
        public static final int margin_top_180 = 2131165484;
        public static final int margin_top_20 = 2131165485;
        public static final int margin_top_22 = 2131165486;
        public static final int margin_top_23 = 2131165487;
        public static final int margin_top_25 = 2131165488;
        public static final int margin_top_26 = 2131165489;
        public static final int margin_top_265 = 2131165490;
        public static final int margin_top_32 = 2131165491;
        public static final int margin_top_40 = 2131165492;
        public static final int margin_top_45 = 2131165493;
        public static final int margin_top_49 = 2131165494;
        public static final int margin_top_55 = 2131165495;
        public static final int margin_top_6 = 2131165496;
        public static final int margin_top_60 = 2131165497;
        public static final int margin_top_64 = 2131165498;
        public static final int margin_top_71 = 2131165499;
        public static final int margin_top_80 = 2131165500;
        public static final int margin_top_92 = 2131165501;
        public static final int my_icon_right_img_size = 2131165502;
        public static final int my_img_size = 2131165503;
        public static final int my_line_height = 2131165504;
        public static final int my_line_mar = 2131165505;
        public static final int my_text_size1 = 2131165506;
        public static final int my_text_size2 = 2131165507;
        public static final int my_text_size3 = 2131165508;
        public static final int my_text_size4 = 2131165509;
        public static final int notice_img_size = 2131165512;
        public static final int notice_mar_left = 2131165513;
        public static final int padding_15 = 2131165534;
        public static final int padding_2 = 2131165535;
        public static final int padding_5 = 2131165536;
        public static final int padding_8 = 2131165537;
        public static final int person_lin_height = 2131165544;
        public static final int person_lin_mar_top = 2131165545;
        public static final int person_text_size1 = 2131165546;
        public static final int person_text_size2 = 2131165547;
        public static final int person_text_size3 = 2131165548;
        public static final int pop_menu_img_size = 2131165563;
        public static final int pop_menu_line_size = 2131165564;
        public static final int public_head_height = 2131165570;
        public static final int public_head_left_width = 2131165571;
        public static final int public_head_main_height = 2131165572;
        public static final int public_head_right_width = 2131165573;
        public static final int public_head_text_size = 2131165574;
        public static final int public_rili_height = 2131165575;
        public static final int rippleRadius = 2131165576;
        public static final int rippleStrokeWidth = 2131165577;
        public static final int text_12px = 2131165616;
        public static final int text_14px = 2131165617;
        public static final int text_16px = 2131165618;
        public static final int text_18px = 2131165619;
        public static final int text_20px = 2131165620;
        public static final int text_24px = 2131165621;
        public static final int text_30px = 2131165622;
        public static final int text_32px = 2131165623;
        public static final int text_size_10 = 2131165624;
        public static final int text_size_100 = 2131165625;
        public static final int text_size_11 = 2131165626;
        public static final int text_size_12 = 2131165627;
        public static final int text_size_13 = 2131165628;
        public static final int text_size_130 = 2131165629;
        public static final int text_size_14 = 2131165630;
        public static final int text_size_15 = 2131165631;
        public static final int text_size_16 = 2131165632;
        public static final int text_size_18 = 2131165633;
        public static final int text_size_19 = 2131165634;
        public static final int text_size_20 = 2131165635;
        public static final int text_size_200 = 2131165636;
        public static final int text_size_22 = 2131165637;
        public static final int text_size_24 = 2131165638;
        public static final int text_size_25 = 2131165639;
        public static final int text_size_288 = 2131165640;
        public static final int text_size_30 = 2131165641;
        public static final int text_size_32 = 2131165642;
        public static final int text_size_34 = 2131165643;
        public static final int text_size_36 = 2131165644;
        public static final int text_size_40 = 2131165645;
        public static final int text_size_42 = 2131165646;
        public static final int text_size_46 = 2131165647;
        public static final int text_size_48 = 2131165648;
        public static final int text_size_60 = 2131165649;
        public static final int text_size_72 = 2131165650;
        public static final int text_size_80 = 2131165651;
        public static final int text_size_97 = 2131165652;
        public static final int width_90 = 2131165687;
    }

    /**
     * Holds the drawable resource IDs. Callers refer to them as DrawableIds.name.
     */
    public static final class DrawableIds {
        private DrawableIds() {}

        public static final int about_rect_balck = 2131230799;
        public static final int about_rect_blutooth_connect = 2131230800;
        public static final int about_rect_disconnect = 2131230801;
        public static final int about_rect_gray = 2131230802;
        public static final int about_rect_gray_little = 2131230803;
        public static final int about_rect_gray_seek = 2131230804;
        public static final int about_rect_white = 2131230805;
        public static final int about_rect_white_normal_little = 2131230806;
        public static final int about_rect_white_press_little = 2131230807;
        public static final int add_friend_little_icon = 2131230809;
        public static final int add_friend_right_little_icon = 2131230810;
        public static final int add_friend_send_msg = 2131230811;
        public static final int alert_bg = 2131230812;
        public static final int alert_btn_left_pressed = 2131230813;
        public static final int alert_btn_right_pressed = 2131230814;
        public static final int alert_btn_single_pressed = 2131230815;
        public static final int alertdialog_left_selector = 2131230816;
        public static final int alertdialog_right_selector = 2131230817;
        public static final int alertdialog_single_selector = 2131230818;
        public static final int background_popup = 2131230820;
        public static final int bg_ripple = 2131230824;
        public static final int black = 2131230827;
        public static final int black_little_corner_empty = 2131230828;
        public static final int black_little_corner_full = 2131230829;
        public static final int black_little_corner_new = 2131230830;
        public static final int bracelet_connected = 2131230831;
        public static final int bracelet_disconnect = 2131230832;
        public static final int chart01 = 2131230861;
        public static final int chart02 = 2131230862;
        public static final int chart03 = 2131230863;
        public static final int chart04 = 2131230864;
        public static final int chatfrom_bg_normal = 2131230865;
        public static final int chatto_bg_normal = 2131230866;
        public static final int circle_head = 2131230868;
        public static final int circle_wear_way_off = 2131230869;
        public static final int circle_wear_way_on = 2131230870;
        public static final int clock_yuan = 2131230871;
        public static final int clock_yuan_off = 2131230872;
        public static final int clock_yuan_on = 2131230873;
        public static final int default_header = 2131230877;
        public static final int default_user_image = 2131230878;
        public static final int detailed_report_black = 2131230879;
        public static final int detailed_report_white = 2131230880;
        public static final int divider_vertical = 2131230881;
        public static final int easy_login_bg = 2131230882;
        public static final int easy_login_selector = 2131230883;
        public static final int easy_login_text_selector = 2131230884;
        public static final int ecg_ck18_en = 2131230885;
        public static final int ecg_ck18_zh = 2131230886;
        public static final int ecg_measuring_en = 2131230887;
        public static final int ecg_measuring_zh = 2131230888;
        public static final int ecg_seekbar_bg = 2131230889;
        public static final int ecg_vibe3_ecg_en = 2131230890;
        public static final int ecg_vibe3_ecg_zh = 2131230891;
        public static final int edit_2_bg = 2131230892;
        public static final int electricity_0 = 2131230893;
        public static final int electricity_100 = 2131230894;
        public static final int electricity_25 = 2131230895;
        public static final int electricity_50 = 2131230896;
        public static final int electricity_75 = 2131230897;
        public static final int frame_loading = 2131230898;
        public static final int friend_commu_editor_bg = 2131230899;
        public static final int friends_anonymity = 2131230900;
        public static final int gray_dot = 2131230902;
        public static final int green = 2131230903;
        public static final int healthy_measure_heart_normal = 2131230904;
        public static final int healthy_measure_heart_normal2 = 2131230905;
        public static final int ic_launcher = 2131230961;
        public static final int icon_about_shuoming = 2131231045;
        public static final int icon_add_from_qq = 2131231046;
        public static final int icon_add_from_sina = 2131231047;
        public static final int icon_add_from_wechat = 2131231048;
        public static final int icon_angle_delete = 2131231049;
        public static final int icon_bind_password = 2131231050;
        public static final int icon_bind_tel = 2131231051;
        public static final int icon_datechoose_left_black = 2131231052;
        public static final int icon_datechoose_left_black_fitlive = 2131231053;
        public static final int icon_datechoose_left_black_white = 2131231054;
        public static final int icon_datechoose_right_black = 2131231055;
        public static final int icon_datechoose_right_black_fitlive = 2131231056;
        public static final int icon_datechoose_right_black_white = 2131231057;
        public static final int icon_first = 2131231058;
        public static final int icon_friend_bp = 2131231059;
        public static final int icon_friend_head_gray_circle = 2131231060;
        public static final int icon_friend_head_green_circle = 2131231061;
        public static final int icon_friend_head_white_circle = 2131231062;
        public static final int icon_friend_heart = 2131231063;
        public static final int icon_friend_like = 2131231064;
        public static final int icon_friend_non_like = 2131231065;
        public static final int icon_friend_rank_record = 2131231066;
        public static final int icon_friend_sleep = 2131231067;
        public static final int icon_friend_stayup = 2131231068;
        public static final int icon_menu = 2131231069;
        public static final int icon_mine_add_angle = 2131231070;
        public static final int icon_mine_default_head = 2131231071;
        public static final int icon_mines_account = 2131231072;
        public static final int icon_mines_add = 2131231073;
        public static final int icon_mines_bracelet_manage = 2131231074;
        public static final int icon_mines_cycle = 2131231075;
        public static final int icon_mines_find = 2131231076;
        public static final int icon_mines_photo = 2131231077;
        public static final int icon_mines_success = 2131231078;
        public static final int icon_mines_sync_qq = 2131231079;
        public static final int icon_mines_sync_wechat = 2131231080;
        public static final int icon_mines_target = 2131231081;
        public static final int icon_mines_target_sleep = 2131231082;
        public static final int icon_moon = 2131231083;
        public static final int icon_password_invisiable = 2131231084;
        public static final int icon_password_visiable = 2131231085;
        public static final int icon_search_cancel = 2131231086;
        public static final int icon_second = 2131231087;
        public static final int icon_seek = 2131231088;
        public static final int icon_sleep_target_set = 2131231089;
        public static final int icon_step = 2131231090;
        public static final int icon_sun = 2131231091;
        public static final int icon_third = 2131231092;
        public static final int icon_white_add = 2131231093;
        public static final int img_guide_en1 = 2131231094;
        public static final int img_guide_en2 = 2131231095;
        public static final int img_guide_en3 = 2131231096;
        public static final int img_guide_en4 = 2131231097;
        public static final int img_guide_zh1 = 2131231098;
        public static final int img_guide_zh2 = 2131231099;
        public static final int img_guide_zh3 = 2131231100;
        public static final int img_guide_zh4 = 2131231101;
        public static final int light_dot = 2131231102;
        public static final int loading_01 = 2131231106;
        public static final int loading_02 = 2131231107;
        public static final int loading_03 = 2131231108;
        public static final int loading_04 = 2131231109;
        public static final int loading_05 = 2131231110;
        public static final int loading_06 = 2131231111;
        public static final int loading_07 = 2131231112;
        public static final int loading_08 = 2131231113;
        public static final int loading_09 = 2131231114;
        public static final int loading_10 = 2131231115;
        public static final int loading_11 = 2131231116;
        public static final int loading_12 = 2131231117;
        public static final int marker2 = 2131231118;
        public static final int msg_state_fail_resend = 2131231123;
        public static final int msg_state_fail_resend_pressed = 2131231124;
        public static final int msg_state_failed_resend = 2131231125;
        public static final int my_bootom_care_off = 2131231126;
        public static final int my_bootom_care_on = 2131231127;
        public static final int my_bootom_healthy_off = 2131231128;
        public static final int my_bootom_healthy_on = 2131231129;
        public static final int my_bootom_motion_off = 2131231130;
        public static final int my_bootom_motion_on = 2131231131;
        public static final int my_bootom_my_off = 2131231132;
        public static final int my_bootom_my_on = 2131231133;
        public static final int my_button3_bg_off = 2131231134;
        public static final int my_button3_bg_on = 2131231135;
        public static final int my_button3_selector = 2131231136;
        public static final int my_button5_bg_no_enable = 2131231137;
        public static final int my_button5_bg_off = 2131231138;
        public static final int my_button5_bg_on = 2131231139;
        public static final int my_button5_selector = 2131231140;
        public static final int my_button_bg_off = 2131231141;
        public static final int my_button_bg_on = 2131231142;
        public static final int my_buttong_selector = 2131231143;
        public static final int my_colorview_left_bg = 2131231144;
        public static final int my_colorview_right_bg = 2131231145;
        public static final int my_colorview_thumb = 2131231146;
        public static final int my_dian_gray_dot = 2131231147;
        public static final int my_dian_light_dot = 2131231148;
        public static final int my_icon_about = 2131231149;
        public static final int my_icon_accept_friends_black = 2131231150;
        public static final int my_icon_accept_friends_white = 2131231151;
        public static final int my_icon_app_icon = 2131231152;
        public static final int my_icon_back_black = 2131231153;
        public static final int my_icon_back_white = 2131231154;
        public static final int my_icon_cycle_edit_black = 2131231155;
        public static final int my_icon_cycle_edit_white = 2131231156;
        public static final int my_icon_cycle_rili_black = 2131231157;
        public static final int my_icon_cycle_rili_white = 2131231158;
        public static final int my_icon_delete2 = 2131231159;
        public static final int my_icon_delete_account = 2131231160;
        public static final int my_icon_dengpao_black = 2131231161;
        public static final int my_icon_dengpao_white = 2131231162;
        public static final int my_icon_edit_delete = 2131231163;
        public static final int my_icon_feedback = 2131231164;
        public static final int my_icon_health_bp = 2131231165;
        public static final int my_icon_health_bp_red = 2131231166;
        public static final int my_icon_health_ecg = 2131231167;
        public static final int my_icon_health_ecg_red = 2131231168;
        public static final int my_icon_health_hr = 2131231169;
        public static final int my_icon_jiahaoyou = 2131231170;
        public static final int my_icon_juli = 2131231171;
        public static final int my_icon_kaluli = 2131231172;
        public static final int my_icon_logo_text = 2131231173;
        public static final int my_icon_menu = 2131231174;
        public static final int my_icon_movement_distance = 2131231175;
        public static final int my_icon_movement_heart = 2131231176;
        public static final int my_icon_movement_kal = 2131231177;
        public static final int my_icon_movement_sleep = 2131231178;
        public static final int my_icon_movement_step = 2131231179;
        public static final int my_icon_my_app_version = 2131231180;
        public static final int my_icon_naozhong = 2131231181;
        public static final int my_icon_no_network = 2131231182;
        public static final int my_icon_noti_gmail = 2131231183;
        public static final int my_icon_noti_heshui = 2131231184;
        public static final int my_icon_noti_huiyi = 2131231185;
        public static final int my_icon_noti_icq = 2131231186;
        public static final int my_icon_noti_instagrem = 2131231187;
        public static final int my_icon_noti_iosmail = 2131231188;
        public static final int my_icon_noti_jiuzuo = 2131231189;
        public static final int my_icon_noti_kakao_talk = 2131231190;
        public static final int my_icon_noti_laidian = 2131231191;
        public static final int my_icon_noti_line = 2131231192;
        public static final int my_icon_noti_linkedin = 2131231193;
        public static final int my_icon_noti_noti_facebook = 2131231194;
        public static final int my_icon_noti_ok = 2131231195;
        public static final int my_icon_noti_outlook = 2131231196;
        public static final int my_icon_noti_qq = 2131231197;
        public static final int my_icon_noti_skype = 2131231198;
        public static final int my_icon_noti_sms = 2131231199;
        public static final int my_icon_noti_snapchat = 2131231200;
        public static final int my_icon_noti_telegram = 2131231201;
        public static final int my_icon_noti_twitter = 2131231202;
        public static final int my_icon_noti_viber = 2131231203;
        public static final int my_icon_noti_vk = 2131231204;
        public static final int my_icon_noti_whatsapp = 2131231205;
        public static final int my_icon_noti_wx = 2131231206;
        public static final int my_icon_noti_youtube = 2131231207;
        public static final int my_icon_noti_zalo = 2131231208;
        public static final int my_icon_notiface_chiyao = 2131231209;
        public static final int my_icon_refresh_black = 2131231210;
        public static final int my_icon_refresh_white = 2131231211;
        public static final int my_icon_right = 2131231212;
        public static final int my_icon_rili = 2131231213;
        public static final int my_icon_rili_white = 2131231214;
        public static final int my_icon_sex_nan_off = 2131231215;
        public static final int my_icon_sex_nan_on = 2131231216;
        public static final int my_icon_sex_nv_off = 2131231217;
        public static final int my_icon_sex_nv_on = 2131231218;
        public static final int my_icon_share = 2131231219;
        public static final int my_icon_share_white = 2131231220;
        public static final int my_icon_sport_history_white = 2131231221;
        public static final int my_icon_step = 2131231222;
        public static final int my_icon_step_img1 = 2131231223;
        public static final int my_icon_step_img2 = 2131231224;
        public static final int my_icon_step_img3 = 2131231225;
        public static final int my_icon_tianjia = 2131231226;
        public static final int my_icon_tongxunlu = 2131231227;
        public static final int my_icon_weixin = 2131231228;
        public static final int my_icon_wenti = 2131231229;
        public static final int my_image_title_bg1 = 2131231230;
        public static final int my_image_title_bg2 = 2131231231;
        public static final int my_img_add_black = 2131231232;
        public static final int my_img_add_new_white = 2131231233;
        public static final int my_img_add_white = 2131231234;
        public static final int my_img_cycle_date = 2131231235;
        public static final int my_img_cycle_device = 2131231236;
        public static final int my_img_cycle_end = 2131231237;
        public static final int my_img_cycle_rili = 2131231238;
        public static final int my_img_cycle_start = 2131231239;
        public static final int my_img_ecg_measure_bg = 2131231240;
        public static final int my_img_healthy1 = 2131231241;
        public static final int my_img_healthy2 = 2131231242;
        public static final int my_img_healthy3 = 2131231243;
        public static final int my_img_heart = 2131231244;
        public static final int my_img_new_add_black = 2131231245;
        public static final int my_img_nodata = 2131231246;
        public static final int my_img_scandevice_bg = 2131231247;
        public static final int my_img_scandevice_view = 2131231248;
        public static final int my_img_select = 2131231249;
        public static final int my_img_select2 = 2131231250;
        public static final int my_img_sp = 2131231251;
        public static final int my_img_step_img1 = 2131231252;
        public static final int my_img_step_img2 = 2131231253;
        public static final int my_unit_left_off = 2131231254;
        public static final int my_unit_left_on = 2131231255;
        public static final int my_unit_right_off = 2131231256;
        public static final int my_unit_right_on = 2131231257;
        public static final int new_friend_size = 2131231258;
        public static final int normal_press_gray0 = 2131231259;
        public static final int normal_press_gray2 = 2131231260;
        public static final int normal_press_gray3 = 2131231261;
        public static final int normal_press_gray_selector = 2131231262;
        public static final int null_data_seek_friend = 2131231276;
        public static final int password_selector = 2131231281;
        public static final int photo_camera_normal = 2131231282;
        public static final int photo_camera_pressed = 2131231283;
        public static final int photo_camera_selector = 2131231284;
        public static final int photo_cancel_normal = 2131231285;
        public static final int photo_cancel_pressed = 2131231286;
        public static final int photo_cancel_selector = 2131231287;
        public static final int photo_choose_bg = 2131231288;
        public static final int photo_gallery_normal = 2131231289;
        public static final int photo_gallery_pressed = 2131231290;
        public static final int photo_gallery_selector = 2131231291;
        public static final int point_focused = 2131231294;
        public static final int point_normal = 2131231295;
        public static final int progressbar_updatadialog = 2131231297;
        public static final int public_lin_recycler_rectangle = 2131231298;
        public static final int pulic_recycler_lin_bg = 2131231299;
        public static final int recycler_bg = 2131231300;
        public static final int recycler_rectangle = 2131231301;
        public static final int red = 2131231302;
        public static final int seekbar = 2131231304;
        public static final int segmented_unit_left_normal = 2131231305;
        public static final int segmented_unit_left_selected = 2131231306;
        public static final int segmented_unit_mid_normal = 2131231307;
        public static final int segmented_unit_right_normal = 2131231308;
        public static final int segmented_unit_right_selected = 2131231309;
        public static final int send_tip = 2131231310;
        public static final int setting_up_nor = 2131231312;
        public static final int setting_up_pressed = 2131231313;
        public static final int shape = 2131231314;
        public static final int shape_pop_bg = 2131231315;
        public static final int share_bg = 2131231316;
        public static final int sleep_moon = 2131231317;
        public static final int sleep_progress_drawable = 2131231318;
        public static final int sleep_sun = 2131231319;
        public static final int sport_oringe_little_circle_normal = 2131231320;
        public static final int thumb_image = 2131231331;
        public static final int trans_bg = 2131231335;
        /**
         * ColorIds.transparent has the same name but a different value, so only the qualified name
         * tells the colour and the drawable apart.
         */
        public static final int transparent = 2131231336;
        public static final int wear_bg0 = 2131231357;
        public static final int wear_bg1 = 2131231358;
        public static final int wear_bg2 = 2131231359;
        public static final int wear_bg4 = 2131231360;
        public static final int weixin_en0 = 2131231361;
        public static final int weixin_en1 = 2131231362;
        public static final int weixin_en2 = 2131231363;
        public static final int weixin_en3 = 2131231364;
        public static final int weixin_en4 = 2131231365;
        public static final int weixin_en5 = 2131231366;
        public static final int weixin_en6 = 2131231367;
        public static final int weixin_zh0 = 2131231368;
        public static final int weixin_zh1 = 2131231369;
        public static final int weixin_zh2 = 2131231370;
        public static final int weixin_zh3 = 2131231371;
        public static final int weixin_zh4 = 2131231372;
        public static final int weixin_zh5 = 2131231373;
        public static final int weixin_zh6 = 2131231374;
        public static final int white = 2131231375;
        public static final int yellow = 2131231376;
    }

    /**
     * Holds the view IDs. Several names here also appear in StringIds, AttrIds or LayoutIds with
     * other values, so always qualify the name by its class.
     */
    public static final class ViewIds {
        private ViewIds() {}

        public static final int FILL = 2131296261;
        public static final int STROKE = 2131296274;
        public static final int abc = 2131296278;
        public static final int abcdef = 2131296279;
        public static final int about_app_version = 2131296280;
        public static final int activity_login_et_password = 2131296352;
        public static final int activity_login_et_username = 2131296353;
        public static final int activity_modefine_msgcode = 2131296354;
        public static final int activity_regist_msgcode = 2131296355;
        public static final int add_edit_search = 2131296357;
        public static final int add_friend_size = 2131296358;
        public static final int alarm_clock_delete = 2131296359;
        public static final int alarm_clock_size = 2131296360;
        public static final int alarmclock_listview = 2131296361;
        public static final int albums = 2131296362;
        public static final int android_tuoluo = 2131296368;
        public static final int android_zhixian = 2131296369;
        public static final int app_log = 2131296375;
        public static final int bleconnect_device_list = 2131296390;
        public static final int blood_details_date = 2131296393;
        public static final int blood_details_diastolic = 2131296394;
        public static final int blood_details_systolic = 2131296395;
        public static final int blood_history_last1 = 2131296396;
        public static final int blood_history_last2 = 2131296397;
        public static final int blood_history_list = 2131296398;
        public static final int blood_no_data = 2131296399;
        public static final int bootom_menu_img1 = 2131296400;
        public static final int bootom_menu_img2 = 2131296401;
        public static final int bootom_menu_img3 = 2131296402;
        public static final int bootom_menu_img4 = 2131296403;
        public static final int bootom_menu_lin1 = 2131296404;
        public static final int bootom_menu_lin2 = 2131296405;
        public static final int bootom_menu_lin3 = 2131296406;
        public static final int bootom_menu_lin4 = 2131296407;
        public static final int bootom_menu_text1 = 2131296408;
        public static final int bootom_menu_text2 = 2131296409;
        public static final int bootom_menu_text3 = 2131296410;
        public static final int bootom_menu_text4 = 2131296411;
        public static final int bottom = 2131296413;
        public static final int bpm_lin = 2131296418;
        public static final int bt_experience = 2131296419;
        public static final int bt_feedback_submit = 2131296420;
        public static final int bt_mine_modefy_pasw_ok = 2131296421;
        public static final int bt_new_friend_add = 2131296422;
        public static final int bt_next = 2131296423;
        public static final int bt_profile_exit = 2131296424;
        public static final int bt_write_off = 2131296425;
        /**
         * StringIds.btn_agree shares this name with a different value. One names a view and the
         * other a string.
         */
        public static final int btn_agree = 2131296426;
        /**
         * StringIds.btn_center shares this name with a different value.
         */
        public static final int btn_center = 2131296428;
        public static final int btn_exercise_day_calender = 2131296430;
        public static final int btn_exercise_day_left = 2131296431;
        public static final int btn_exercise_day_right = 2131296432;
        public static final int btn_healthy_jiaozhun = 2131296433;
        public static final int btn_healthy_measure = 2131296434;
        public static final int btn_heart_day_calender = 2131296435;
        public static final int btn_heart_day_left = 2131296436;
        public static final int btn_heart_day_right = 2131296437;
        public static final int btn_modefine_get_code = 2131296438;
        public static final int btn_modefine_ok = 2131296439;
        public static final int btn_neg = 2131296440;
        public static final int btn_pos = 2131296442;
        public static final int btn_regist_get_code = 2131296443;
        public static final int btn_regist_ok = 2131296444;
        public static final int btn_send_msg = 2131296446;
        public static final int btn_sleep_day_calender = 2131296447;
        public static final int btn_sleep_day_left = 2131296448;
        public static final int btn_sleep_day_right = 2131296449;
        public static final int btn_sleep_week_left = 2131296450;
        public static final int btn_sleep_week_right = 2131296451;
        public static final int btn_updata_ok = 2131296452;
        public static final int btn_update_cancle = 2131296453;
        public static final int bton_addclock_ok = 2131296454;
        public static final int bton_friendinfo_delete = 2131296455;
        public static final int bton_profile_en_unit = 2131296456;
        public static final int bton_profile_zn_unit = 2131296457;
        public static final int bton_sleep_deep = 2131296458;
        public static final int bton_sleep_gotosleep = 2131296459;
        public static final int bton_sleep_light = 2131296460;
        public static final int bton_sleep_stayup = 2131296461;
        public static final int bton_sleep_target_ok = 2131296462;
        public static final int bton_target_step_ok = 2131296463;
        public static final int button_bangdign_wx = 2131296465;
        public static final int button_complete = 2131296466;
        public static final int button_cycle_go_to_today = 2131296467;
        public static final int button_cycle_int_save = 2131296468;
        public static final int button_device_am = 2131296469;
        public static final int button_device_chiyao = 2131296470;
        public static final int button_device_clock = 2131296471;
        public static final int button_device_dot_close = 2131296472;
        public static final int button_device_dot_open = 2131296473;
        public static final int button_device_find = 2131296474;
        public static final int button_device_gong = 2131296475;
        public static final int button_device_huiyi = 2131296476;
        public static final int button_device_info = 2131296477;
        public static final int button_device_month = 2131296478;
        public static final int button_device_pm = 2131296479;
        public static final int button_device_set_all_bright = 2131296480;
        public static final int button_device_set_bp = 2131296481;
        public static final int button_device_set_calorie = 2131296482;
        public static final int button_device_set_distance = 2131296483;
        public static final int button_device_set_heart = 2131296484;
        public static final int button_device_set_mac = 2131296485;
        public static final int button_device_set_reset = 2131296486;
        public static final int button_device_set_sleep_time = 2131296487;
        public static final int button_device_set_step = 2131296488;
        public static final int button_device_set_target = 2131296489;
        public static final int button_device_set_thmem = 2131296490;
        public static final int button_device_set_time1 = 2131296491;
        public static final int button_device_set_time2 = 2131296492;
        public static final int button_device_sit = 2131296493;
        public static final int button_device_start = 2131296494;
        public static final int button_device_stop = 2131296495;
        public static final int button_device_sync = 2131296496;
        public static final int button_device_time_1 = 2131296497;
        public static final int button_device_time_2 = 2131296498;
        public static final int button_device_up_cloase = 2131296499;
        public static final int button_device_up_open = 2131296500;
        public static final int button_device_water = 2131296501;
        public static final int button_device_week = 2131296502;
        public static final int button_device_yao = 2131296503;
        public static final int button_device_ying = 2131296504;
        public static final int button_lan = 2131296505;
        public static final int button_notiface = 2131296506;
        public static final int button_screen_save = 2131296507;
        public static final int button_send_data = 2131296508;
        public static final int button_weather_date = 2131296509;
        public static final int button_weather_height_temp = 2131296510;
        public static final int button_weather_low_temp = 2131296511;
        public static final int button_weather_now_temp = 2131296512;
        public static final int button_weather_type = 2131296513;
        public static final int calendarLayout = 2131296515;
        public static final int calendarView = 2131296516;
        public static final int cancel = 2131296526;
        public static final int cardview_heart_view = 2131296528;
        public static final int cb_forget_checkbox_again = 2131296530;
        public static final int cb_forget_checkbox_new = 2131296531;
        public static final int cb_login_checkbox = 2131296532;
        public static final int cb_regist_checkbox_again = 2131296533;
        public static final int cb_regist_checkbox_new = 2131296534;
        public static final int cb_update_pass_again = 2131296535;
        public static final int cb_update_pass_new = 2131296536;
        public static final int cb_update_pass_old = 2131296537;
        public static final int chart_from_container = 2131296544;
        public static final int chart_to_container = 2131296545;
        public static final int chatfrom_icon = 2131296546;
        public static final int chatto_icon = 2131296547;
        public static final int ci_contact_head = 2131296551;
        public static final int ci_contact_join_head = 2131296552;
        public static final int ci_friend_rank_head = 2131296553;
        public static final int ci_mines_head = 2131296554;
        public static final int ci_new_friend_head = 2131296555;
        public static final int ci_public_user_head = 2131296556;
        public static final int ci_search_friend_head = 2131296557;
        public static final int circle_bome_target = 2131296558;
        public static final int clock_friday = 2131296562;
        public static final int clock_monday = 2131296563;
        public static final int clock_never = 2131296564;
        public static final int clock_saturday = 2131296565;
        public static final int clock_sunday = 2131296566;
        public static final int clock_thursday = 2131296567;
        public static final int clock_time = 2131296568;
        public static final int clock_tuesday = 2131296569;
        public static final int clock_wednesday = 2131296570;
        public static final int clocrview_lin = 2131296572;
        public static final int clocrview_thumb = 2131296573;
        public static final int close_test_jignying = 2131296574;
        public static final int com_facebook_fragment_container = 2131296577;
        public static final int com_facebook_login_activity_progress_bar = 2131296578;
        public static final int contactName = 2131296580;
        public static final int custom_bg0 = 2131296595;
        public static final int custom_bg1 = 2131296596;
        public static final int custom_bg2 = 2131296597;
        public static final int custom_black_bg = 2131296598;
        public static final int custom_img_circular = 2131296599;
        public static final int custom_img_square = 2131296600;
        public static final int custom_rela = 2131296601;
        public static final int cycle_go_to_cycle_info = 2131296602;
        public static final int cycle_test_data = 2131296603;
        public static final int date_0 = 2131296604;
        public static final int date_1 = 2131296605;
        /**
         * StringIds.delete shares this name with a different value.
         */
        public static final int delete = 2131296613;
        /**
         * StringIds.detailed_report shares this name with a different value.
         */
        public static final int detailed_report = 2131296616;
        public static final int device_address = 2131296617;
        public static final int device_name = 2131296618;
        public static final int device_rssi = 2131296619;
        public static final int device_theme_list = 2131296620;
        public static final int device_theme_list_img = 2131296621;
        public static final int device_theme_list_radio = 2131296622;
        public static final int device_theme_list_text = 2131296623;
        public static final int device_type0 = 2131296624;
        public static final int device_type1 = 2131296625;
        public static final int device_type2 = 2131296626;
        public static final int device_version_name = 2131296627;
        public static final int device_wear_heart_name = 2131296628;
        public static final int dfu_pane = 2131296629;
        public static final int dialog_measure_tip_img = 2131296631;
        public static final int dot = 2131296639;
        public static final int down_dfu_zip = 2131296640;
        public static final int dp_birthday = 2131296641;
        public static final int drink_water_cycle = 2131296650;
        public static final int drink_water_end_time = 2131296651;
        public static final int drink_water_relat_cycle = 2131296652;
        public static final int drink_water_relat_end_time = 2131296653;
        public static final int drink_water_relat_start_time = 2131296654;
        public static final int drink_water_save = 2131296655;
        public static final int drink_water_start_time = 2131296656;
        public static final int ecg_jiaozhun_par1 = 2131296663;
        public static final int ecg_jiaozhun_par2 = 2131296664;
        public static final int ecg_line = 2131296665;
        public static final int ecg_seekbar = 2131296666;
        public static final int ecg_time = 2131296667;
        public static final int ed_feedback_advice = 2131296668;
        public static final int ed_mode_bra_name = 2131296669;
        public static final int editText1 = 2131296670;
        public static final int editText2 = 2131296671;
        public static final int edit_friend_search = 2131296672;
        public static final int edit_lan = 2131296673;
        public static final int edit_notiface = 2131296674;
        public static final int edit_password = 2131296675;
        public static final int edit_search = 2131296677;
        public static final int edit_text_set_calorie = 2131296679;
        public static final int edit_text_set_dbp = 2131296680;
        public static final int edit_text_set_distance = 2131296681;
        public static final int edit_text_set_heart = 2131296682;
        public static final int edit_text_set_sbp = 2131296683;
        public static final int edit_text_set_sleep_time = 2131296684;
        public static final int edit_text_set_step = 2131296685;
        public static final int edit_text_set_thmem = 2131296686;
        public static final int edit_text_target = 2131296687;
        public static final int end_loading_text = 2131296696;
        public static final int et_content = 2131296698;
        public static final int et_feedback_email = 2131296699;
        public static final int et_modefine_number = 2131296700;
        public static final int et_nick_name = 2131296701;
        public static final int et_phone_number = 2131296702;
        public static final int exercise_barchart = 2131296703;
        public static final int exercise_module_layout = 2131296704;
        public static final int exercise_my_day = 2131296705;
        public static final int exercise_my_month = 2131296706;
        public static final int exercise_my_week = 2131296707;
        public static final int exercise_record_barchart = 2131296708;
        public static final int fatigue_index_text = 2131296714;
        public static final int file_name = 2131296715;
        public static final int file_size = 2131296716;
        public static final int file_status = 2131296717;
        public static final int file_type = 2131296718;
        public static final int fillRipple = 2131296720;
        public static final int find_device = 2131296728;
        public static final int forget_password1 = 2131296732;
        public static final int forget_password2 = 2131296733;
        public static final int frame_excise_container = 2131296736;
        public static final int friend_healthy_baogao_rela = 2131296738;
        public static final int friend_healthy_diastolic = 2131296739;
        public static final int friend_healthy_heart = 2131296740;
        public static final int friend_healthy_heart_rela = 2131296741;
        public static final int friend_healthy_presentation = 2131296742;
        public static final int friend_healthy_systolic = 2131296743;
        public static final int friend_healthy_xueya_rela = 2131296744;
        public static final int friend_r_search = 2131296745;
        public static final int friends = 2131296746;
        public static final int get_device_info = 2131296748;
        public static final int get_test_jignying = 2131296749;
        public static final int go_to_hrv_index = 2131296753;
        public static final int go_to_presentation2 = 2131296754;
        public static final int health = 2131296761;
        public static final int health_index_text = 2131296762;
        public static final int healthy_blood_cardView = 2131296763;
        public static final int healthy_blood_intent = 2131296764;
        public static final int healthy_heart_intent = 2131296765;
        public static final int healthy_presentation_intent = 2131296766;
        public static final int heart_details_date = 2131296767;
        public static final int heart_details_heart = 2131296768;
        public static final int heart_history_last = 2131296769;
        public static final int heart_history_list = 2131296770;
        public static final int heart_index_text = 2131296771;
        public static final int heart_module_layout = 2131296772;
        public static final int heart_no_data = 2131296773;
        public static final int heart_par1 = 2131296774;
        public static final int heart_par2 = 2131296775;
        public static final int heart_pop_lin = 2131296776;
        public static final int heart_pop_text = 2131296777;
        public static final int heart_record_barchart = 2131296778;
        public static final int heart_record_line_chart = 2131296779;
        public static final int heart_test = 2131296780;
        public static final int heart_time_text = 2131296781;
        public static final int holder = 2131296783;
        public static final int home_viewpager = 2131296786;
        public static final int hrv_health_value = 2131296790;
        public static final int hrv_index_fatigue = 2131296791;
        public static final int hrv_index_heart = 2131296792;
        public static final int hrv_index_load = 2131296793;
        public static final int hrv_index_number6 = 2131296794;
        public static final int hrv_index_quality = 2131296795;
        public static final int hrv_index_value = 2131296796;
        public static final int imageView = 2131296803;
        public static final int imageView1 = 2131296804;
        public static final int imageView2 = 2131296805;
        public static final int img_line = 2131296811;
        public static final int img_mines_connect_ble = 2131296812;
        public static final int in_ll = 2131296814;
        public static final int in_viewpager = 2131296815;
        public static final int include_head = 2131296816;
        public static final int include_rili = 2131296817;
        public static final int infos = 2131296820;
        public static final int input_dfu_mode = 2131296821;
        public static final int input_ecg_view = 2131296822;
        public static final int input_ppg_view = 2131296823;
        public static final int is_img_0 = 2131296825;
        public static final int is_img_1 = 2131296826;
        public static final int iv_add_friend = 2131296830;
        public static final int iv_birthday_modefy = 2131296831;
        public static final int iv_boy_dialog = 2131296832;
        public static final int iv_bracelet_connect = 2131296833;
        public static final int iv_bracelet_disconnect = 2131296834;
        public static final int iv_bracelet_electrics = 2131296835;
        public static final int iv_bracelet_power = 2131296836;
        public static final int iv_calibration_heart = 2131296837;
        public static final int iv_calibration_par1 = 2131296838;
        public static final int iv_calibration_par2 = 2131296839;
        public static final int iv_contact_join_status = 2131296840;
        public static final int iv_contact_status = 2131296841;
        public static final int iv_cycle_init_cycle_right = 2131296842;
        public static final int iv_cycle_init_data_right = 2131296843;
        public static final int iv_cycle_init_lenght_right = 2131296844;
        public static final int iv_cycle_right = 2131296845;
        public static final int iv_day_sleep_moon = 2131296846;
        public static final int iv_day_sleep_sun = 2131296847;
        public static final int iv_ed_name = 2131296848;
        public static final int iv_forget_back = 2131296849;
        public static final int iv_friend_head = 2131296850;
        public static final int iv_friend_like_icon = 2131296851;
        public static final int iv_friend_my_head = 2131296852;
        public static final int iv_friend_my_record = 2131296853;
        public static final int iv_friend_rank_circle = 2131296854;
        public static final int iv_friend_rank_first = 2131296855;
        public static final int iv_friend_rank_head_circle = 2131296856;
        public static final int iv_friend_search = 2131296857;
        public static final int iv_friend_search_like_icon = 2131296858;
        public static final int iv_girl_dialog = 2131296859;
        public static final int iv_head_pic = 2131296860;
        public static final int iv_height_modefy = 2131296861;
        public static final int iv_light_dots = 2131296862;
        public static final int iv_login_back = 2131296863;
        public static final int iv_mines_target_sleep_right = 2131296864;
        public static final int iv_mines_target_steps_right = 2131296865;
        public static final int iv_profile_skin_colour = 2131296866;
        public static final int iv_proname_modefy = 2131296867;
        public static final int iv_regist_back = 2131296868;
        public static final int iv_search_cancel = 2131296869;
        public static final int iv_search_friend_status = 2131296870;
        public static final int iv_sex_modefy = 2131296871;
        public static final int iv_sleep_target_intosleep_time = 2131296872;
        public static final int iv_update_pass_back = 2131296874;
        public static final int iv_wear_way_left = 2131296875;
        public static final int iv_wear_way_modefy = 2131296876;
        public static final int iv_wear_way_right = 2131296877;
        public static final int iv_weight_modefy = 2131296878;
        /**
         * StringIds.jiaozhun_duflt shares this name with a different value.
         */
        public static final int jiaozhun_duflt = 2131296879;
        public static final int jiaozhun_start = 2131296880;
        public static final int lLayout_bg = 2131296883;
        public static final int lin_add_from_contact = 2131296891;
        public static final int lin_add_new_from_contact = 2131296892;
        public static final int lin_alarm_clock = 2131296893;
        public static final int lin_cycle_init_cycle = 2131296894;
        public static final int lin_cycle_init_lenght = 2131296895;
        public static final int lin_cycle_init_time = 2131296896;
        public static final int lin_cycle_time = 2131296897;
        public static final int lin_cycle_type1 = 2131296898;
        public static final int lin_cycle_type2 = 2131296899;
        public static final int lin_day_sleep_nodata = 2131296900;
        public static final int lin_ecg_health = 2131296901;
        public static final int lin_exercise_record_nodata = 2131296902;
        public static final int lin_forget_email = 2131296903;
        public static final int lin_friend_info_meause = 2131296904;
        public static final int lin_friend_rank_frag = 2131296905;
        public static final int lin_getister_change = 2131296906;
        public static final int lin_health_hrv_index = 2131296907;
        public static final int lin_heart_record_nodata = 2131296908;
        public static final int lin_more_login = 2131296909;
        public static final int lin_new_friend_rank_frag = 2131296910;
        public static final int lin_no_alarm_clock = 2131296911;
        public static final int lin_scanf_device_state = 2131296912;
        public static final int lin_share = 2131296913;
        public static final int lin_week_sleep_nodata = 2131296914;
        public static final int lin_welcome = 2131296915;
        public static final int line = 2131296916;
        public static final int list_blood_date = 2131296921;
        public static final int list_blood_diastolic = 2131296922;
        public static final int list_blood_systolic = 2131296923;
        public static final int list_heart_date = 2131296924;
        public static final int list_heart_heart = 2131296925;
        public static final int list_img = 2131296926;
        public static final int list_lin = 2131296928;
        public static final int list_presentation_date = 2131296929;
        public static final int list_presentation_diastolic = 2131296930;
        public static final int ll_add_seartch_platform = 2131296931;
        public static final int ll_clock_set_date = 2131296932;
        public static final int ll_contact_search = 2131296933;
        public static final int ll_day_sleep_data_info = 2131296934;
        public static final int ll_en_gone = 2131296935;
        public static final int ll_exercise_record_data = 2131296936;
        public static final int ll_healthy_jiaozhun = 2131296937;
        public static final int ll_heart_recoed_last_bottom = 2131296938;
        public static final int ll_heart_recoed_last_top = 2131296939;
        public static final int ll_heart_recoed_today = 2131296940;
        public static final int ll_myself_info = 2131296941;
        public static final int ll_null_data_seek_friend = 2131296942;
        public static final int ll_sleep_chart_describe = 2131296943;
        public static final int load_dfu_ble_device = 2131296946;
        public static final int load_index_text = 2131296947;
        public static final int loading_dfu_zip = 2131296949;
        public static final int long_sit_cycle = 2131296950;
        public static final int long_sit_end_time = 2131296951;
        public static final int long_sit_relat_cycle = 2131296952;
        public static final int long_sit_relat_end_time = 2131296953;
        public static final int long_sit_relat_start_time = 2131296954;
        public static final int long_sit_save = 2131296955;
        public static final int long_sit_start_time = 2131296956;
        public static final int lv_chat = 2131296957;
        public static final int lv_contact_join_listview = 2131296958;
        public static final int lv_friends_my = 2131296959;
        public static final int lv_search_contact_listview = 2131296960;
        public static final int lv_search_listview = 2131296961;
        public static final int lv_search_result = 2131296962;
        public static final int main_off_line_sync_view = 2131296965;
        public static final int main_radio = 2131296966;
        public static final int measure_count_down_number = 2131296970;
        public static final int measure_daojishi_line = 2131296971;
        public static final int measure_daojishi_text = 2131296972;
        public static final int measure_xueya_lin = 2131296973;
        public static final int medicine_cycle = 2131296975;
        public static final int medicine_end_time = 2131296976;
        public static final int medicine_relat_cycle = 2131296977;
        public static final int medicine_relat_end_time = 2131296978;
        public static final int medicine_relatstart_time = 2131296979;
        public static final int medicine_save = 2131296980;
        public static final int medicine_start_time = 2131296981;
        /**
         * StringIds.metting_date shares this name with a different value.
         */
        public static final int metting_date = 2131296992;
        public static final int metting_relat_date = 2131296993;
        public static final int metting_relat_time = 2131296994;
        public static final int metting_save = 2131296995;
        /**
         * StringIds.metting_time shares this name with a different value.
         */
        public static final int metting_time = 2131296996;
        public static final int mine = 2131296998;
        public static final int mine_modefine_number_new = 2131296999;
        public static final int mine_modefine_number_newagain = 2131297000;
        public static final int mine_modefine_number_old = 2131297001;
        public static final int more_platform_back = 2131297008;
        public static final int more_platform_facebook = 2131297009;
        public static final int more_platform_linkedin = 2131297010;
        public static final int more_platform_qq = 2131297011;
        public static final int more_platform_sina = 2131297012;
        public static final int more_platform_twitter = 2131297013;
        public static final int more_platform_wechat = 2131297014;
        public static final int msg_status = 2131297016;
        public static final int music_bootom = 2131297018;
        public static final int music_start = 2131297019;
        public static final int music_top = 2131297020;
        public static final int my_segment_record_item_date = 2131297021;
        public static final int my_text = 2131297022;
        public static final int my_title = 2131297023;
        public static final int new_friend_list = 2131297027;
        public static final int new_segment_record_item_date = 2131297028;
        public static final int notice_text_drug = 2131297033;
        public static final int notice_text_meeting = 2131297034;
        public static final int notice_text_phone = 2131297035;
        public static final int notice_text_sit = 2131297036;
        public static final int notice_text_water = 2131297037;
        public static final int notiface_lin_type1 = 2131297038;
        public static final int notiface_lin_type3 = 2131297039;
        public static final int null_data_caranswer_text = 2131297043;
        public static final int null_data_layout_seek_friend = 2131297044;
        public static final int one_update_device = 2131297049;
        public static final int one_update_device_file_headle = 2131297050;
        public static final int opacitybar = 2131297053;
        public static final int open_test_jignying = 2131297054;
        public static final int other_view0 = 2131297056;
        public static final int other_view1 = 2131297057;
        public static final int other_view_bom = 2131297058;
        public static final int other_view_top = 2131297059;
        public static final int pb_sending = 2131297087;
        public static final int pdf_share = 2131297088;
        public static final int photograph = 2131297090;
        public static final int picker = 2131297091;
        public static final int play_ecg = 2131297092;
        public static final int po_heart_pop_lin = 2131297093;
        public static final int po_heart_pop_text = 2131297094;
        public static final int po_heart_time_text = 2131297095;
        public static final int presentation_back = 2131297099;
        public static final int presentation_details_date = 2131297100;
        public static final int presentation_details_presentation = 2131297101;
        public static final int presentation_history_last = 2131297102;
        public static final int presentation_history_list = 2131297103;
        public static final int presentation_no_data = 2131297104;
        public static final int presentation_share = 2131297105;
        public static final int presentation_tip = 2131297106;
        public static final int presentation_user_age = 2131297107;
        public static final int presentation_user_heart = 2131297108;
        public static final int presentation_user_height = 2131297109;
        public static final int presentation_user_nickanme = 2131297110;
        public static final int presentation_user_sex = 2131297111;
        public static final int presentation_user_weight = 2131297112;
        public static final int pro_scanf_device_state = 2131297117;
        public static final int profile_birthday = 2131297118;
        public static final int profile_height = 2131297119;
        public static final int profile_par = 2131297120;
        public static final int profile_sex = 2131297121;
        public static final int profile_wear_way = 2131297122;
        public static final int profile_weight = 2131297123;
        /**
         * AttrIds.progress shares this name with a different value. Only the AttrIds one is part
         * of a StyleableIds array.
         */
        public static final int progress = 2131297124;
        public static final int progressBar_loading = 2131297125;
        /**
         * LayoutIds.progress_bar shares this name with a different value. One identifies a view
         * and the other a layout.
         */
        public static final int progress_bar = 2131297126;
        public static final int progress_day_sleep = 2131297128;
        public static final int progress_friendinfo = 2131297129;
        public static final int progress_text = 2131297131;
        public static final int progressbar_file = 2131297132;
        public static final int public_accept_friends_relat = 2131297133;
        public static final int public_accept_friends_text = 2131297134;
        public static final int public_add_clock = 2131297135;
        public static final int public_complete = 2131297136;
        public static final int public_head_back = 2131297137;
        public static final int public_head_back_img = 2131297138;
        public static final int public_head_edit = 2131297139;
        public static final int public_head_rili = 2131297140;
        public static final int public_head_title = 2131297141;
        public static final int public_head_viewgroup = 2131297142;
        public static final int public_health_report = 2131297143;
        public static final int public_hrv_index_text1 = 2131297144;
        public static final int public_hrv_index_text2 = 2131297145;
        public static final int public_main_friend = 2131297146;
        public static final int public_main_friend_add = 2131297147;
        public static final int public_main_friend_search = 2131297148;
        public static final int public_main_head_title = 2131297149;
        public static final int public_main_share = 2131297150;
        public static final int public_main_sport_history = 2131297151;
        public static final int public_refresh = 2131297152;
        public static final int public_regiht = 2131297153;
        public static final int public_rili_calender = 2131297154;
        public static final int public_rili_data = 2131297155;
        public static final int public_rili_you = 2131297156;
        public static final int public_rili_zuo = 2131297157;
        public static final int public_save = 2131297158;
        public static final int public_share = 2131297159;
        public static final int public_tishi = 2131297160;
        public static final int public_user_head = 2131297161;
        public static final int pv_cycle = 2131297162;
        public static final int pv_heart = 2131297163;
        public static final int pv_height = 2131297164;
        public static final int pv_par1 = 2131297165;
        public static final int pv_par2 = 2131297166;
        public static final int pv_target_sleep_hour = 2131297167;
        public static final int pv_target_sleep_min = 2131297168;
        public static final int pv_target_steps = 2131297169;
        public static final int pv_weight = 2131297170;
        public static final int quality_index_text = 2131297171;
        public static final int r_custom_color = 2131297172;
        public static final int r_custom_picture = 2131297173;
        public static final int r_custom_pos = 2131297174;
        public static final int r_device_sleep_time = 2131297175;
        public static final int r_device_update = 2131297176;
        public static final int r_ecg_view = 2131297177;
        public static final int r_heart = 2131297178;
        public static final int r_ppg_view = 2131297179;
        public static final int r_screen_settings = 2131297180;
        public static final int r_screensaver = 2131297181;
        public static final int r_view_device_theme = 2131297182;
        public static final int re_contact_search = 2131297186;
        public static final int receive_content = 2131297187;
        public static final int receive_time = 2131297188;
        public static final int recycleView_friend_record = 2131297192;
        public static final int recyclerView = 2131297193;
        public static final int regist_et_password1 = 2131297194;
        public static final int regist_et_password2 = 2131297195;
        public static final int register_rela = 2131297196;
        public static final int register_view = 2131297197;
        public static final int rela_weixin = 2131297198;
        public static final int report_form = 2131297202;
        public static final int rl_about_check_upload_app = 2131297208;
        public static final int rl_about_common_problem = 2131297209;
        public static final int rl_about_feedback = 2131297210;
        public static final int rl_about_instructions = 2131297211;
        public static final int rl_alarm_add = 2131297212;
        public static final int rl_birthday_title = 2131297213;
        public static final int rl_calendarview = 2131297214;
        public static final int rl_calibration_heart = 2131297215;
        public static final int rl_calibration_par1 = 2131297216;
        public static final int rl_calibration_par2 = 2131297217;
        public static final int rl_cancel_account = 2131297218;
        public static final int rl_clock_set = 2131297219;
        public static final int rl_contact_add_care = 2131297220;
        public static final int rl_contact_join_status = 2131297221;
        public static final int rl_contact_status = 2131297222;
        public static final int rl_day_heart_record_recent_heart = 2131297223;
        public static final int rl_day_sleep_chart_bg = 2131297224;
        public static final int rl_day_sleep_deep = 2131297225;
        public static final int rl_day_sleep_light = 2131297226;
        public static final int rl_day_sleep_stayup = 2131297227;
        public static final int rl_day_sleep_target = 2131297228;
        public static final int rl_day_sleep_time = 2131297229;
        public static final int rl_day_sleep_time2 = 2131297230;
        public static final int rl_dots = 2131297231;
        public static final int rl_exercise_chart_icon = 2131297232;
        public static final int rl_exercise_day_choose = 2131297233;
        public static final int rl_forget_paswd = 2131297234;
        public static final int rl_friend_rank = 2131297235;
        public static final int rl_friend_rank_item_like = 2131297236;
        public static final int rl_friend_record_steps = 2131297237;
        public static final int rl_friend_search_item_like = 2131297238;
        public static final int rl_friend_search_my = 2131297239;
        public static final int rl_friend_title = 2131297240;
        public static final int rl_heart_chart_icon = 2131297241;
        public static final int rl_heart_day_choose = 2131297242;
        public static final int rl_heart_record_barchat = 2131297243;
        public static final int rl_heart_record_day_recent_heart = 2131297244;
        public static final int rl_heart_title = 2131297245;
        public static final int rl_height_title = 2131297246;
        public static final int rl_mines_about = 2131297247;
        public static final int rl_mines_bracelet_manage = 2131297248;
        public static final int rl_mines_common_problem = 2131297249;
        public static final int rl_mines_connect_ble = 2131297250;
        public static final int rl_mines_editor_cycle = 2131297251;
        public static final int rl_mines_editor_profile = 2131297252;
        public static final int rl_mines_feedback = 2131297253;
        public static final int rl_mines_find_device = 2131297254;
        public static final int rl_mines_photo = 2131297255;
        public static final int rl_mines_sync_qq = 2131297256;
        public static final int rl_mines_sync_wechat = 2131297257;
        public static final int rl_mines_target_sleep = 2131297258;
        public static final int rl_mines_target_steps = 2131297259;
        public static final int rl_nick_name_title = 2131297260;
        public static final int rl_par1_title = 2131297261;
        public static final int rl_par2_title = 2131297262;
        public static final int rl_par_title = 2131297263;
        public static final int rl_profile_birthday = 2131297264;
        public static final int rl_profile_height = 2131297265;
        public static final int rl_profile_init_birthday = 2131297266;
        public static final int rl_profile_init_height = 2131297267;
        public static final int rl_profile_init_sex = 2131297268;
        public static final int rl_profile_init_weight = 2131297269;
        public static final int rl_profile_int_name = 2131297270;
        public static final int rl_profile_modefy_pas = 2131297271;
        public static final int rl_profile_name = 2131297272;
        public static final int rl_profile_par = 2131297273;
        public static final int rl_profile_sex = 2131297274;
        public static final int rl_profile_skin_colour = 2131297275;
        public static final int rl_profile_wear_way = 2131297276;
        public static final int rl_profile_weight = 2131297277;
        public static final int rl_root_title = 2131297278;
        public static final int rl_search_friend_status = 2131297279;
        public static final int rl_sex_title = 2131297280;
        public static final int rl_sleep_chart_view = 2131297281;
        public static final int rl_sleep_chart_viewccc = 2131297282;
        public static final int rl_sleep_container = 2131297283;
        public static final int rl_sleep_day_choose = 2131297284;
        public static final int rl_sleep_day_sleeptime = 2131297285;
        public static final int rl_sleep_target = 2131297286;
        public static final int rl_sleep_target_intosleep = 2131297287;
        public static final int rl_sleep_target_intosleep_time = 2131297288;
        public static final int rl_sleep_week_choose = 2131297289;
        public static final int rl_sleep_week_sleeptime = 2131297290;
        public static final int rl_target_sleep_pickview = 2131297291;
        public static final int rl_target_steps = 2131297292;
        public static final int rl_tool = 2131297293;
        public static final int rl_wear_way_title = 2131297294;
        public static final int rl_week_sleep_barchat = 2131297295;
        public static final int rl_week_sleep_stayup = 2131297296;
        public static final int rl_week_sleep_time = 2131297297;
        public static final int rl_weight_title = 2131297298;
        public static final int rv = 2131297311;
        public static final int saturationbar = 2131297313;
        public static final int sb_clcock = 2131297318;
        public static final int sb_notice_call = 2131297319;
        public static final int sb_notice_drug = 2131297320;
        public static final int sb_notice_facebook = 2131297321;
        public static final int sb_notice_gmail = 2131297322;
        public static final int sb_notice_heart = 2131297323;
        public static final int sb_notice_icq = 2131297324;
        public static final int sb_notice_instagrem = 2131297325;
        public static final int sb_notice_iosmail = 2131297326;
        public static final int sb_notice_kakao_talk = 2131297327;
        public static final int sb_notice_line = 2131297328;
        public static final int sb_notice_linkedin = 2131297329;
        public static final int sb_notice_meeting = 2131297330;
        public static final int sb_notice_not_disturb = 2131297331;
        public static final int sb_notice_ok = 2131297332;
        public static final int sb_notice_outlook = 2131297333;
        public static final int sb_notice_qq = 2131297334;
        public static final int sb_notice_sit = 2131297335;
        public static final int sb_notice_skype = 2131297336;
        public static final int sb_notice_sms = 2131297337;
        public static final int sb_notice_snapchat = 2131297338;
        public static final int sb_notice_taiwan = 2131297339;
        public static final int sb_notice_telegram = 2131297340;
        public static final int sb_notice_twitter = 2131297341;
        public static final int sb_notice_viber = 2131297342;
        public static final int sb_notice_vk = 2131297343;
        public static final int sb_notice_weater = 2131297344;
        public static final int sb_notice_wechat = 2131297345;
        public static final int sb_notice_whatsapp = 2131297346;
        public static final int sb_notice_youtube = 2131297347;
        public static final int sb_notice_zalo = 2131297348;
        public static final int sb_notice_zhuanwan = 2131297349;
        public static final int sb_screensaver = 2131297350;
        public static final int scanf_dfu_device = 2131297352;
        public static final int scroll_view = 2131297357;
        public static final int seek_brightness_time = 2131297368;
        public static final int seek_screen_brightness = 2131297369;
        public static final int send_content = 2131297372;
        public static final int send_loading_progressbar = 2131297373;
        public static final int send_speed_seekbar = 2131297374;
        public static final int send_speed_text = 2131297375;
        public static final int send_state = 2131297376;
        public static final int send_text1 = 2131297377;
        public static final int send_text2 = 2131297378;
        public static final int send_text3 = 2131297379;
        public static final int send_time = 2131297380;
        public static final int set_device_info = 2131297381;
        public static final int setop_aaa = 2131297384;
        public static final int skin_colour_list = 2131297398;
        public static final int sleep_module_layout = 2131297400;
        public static final int sleep_seek_bar = 2131297401;
        public static final int sleep_state_view = 2131297402;
        public static final int sleep_time_end_time = 2131297403;
        public static final int sleep_time_relat_end_time = 2131297404;
        public static final int sleep_time_relat_start_time = 2131297405;
        public static final int sleep_time_start_time = 2131297406;
        public static final int sleep_view_one = 2131297407;
        public static final int start_dfu_update = 2131297425;
        public static final int start_ecg = 2131297426;
        public static final int strokeRipple = 2131297434;
        public static final int svbar = 2131297440;
        public static final int sw_cycle_device = 2131297441;
        public static final int sw_cycle_end = 2131297442;
        public static final int swipe_blood_history = 2131297443;
        public static final int swipe_friend_rank_frag = 2131297444;
        public static final int swipe_home = 2131297445;
        public static final int swipe_new_friend = 2131297446;
        public static final int test_device = 2131297461;
        public static final int test_weather = 2131297462;
        public static final int textView = 2131297467;
        public static final int textView1 = 2131297468;
        public static final int textView10 = 2131297469;
        public static final int textView11 = 2131297470;
        public static final int textView12 = 2131297471;
        public static final int textView13 = 2131297472;
        public static final int textView14 = 2131297473;
        public static final int textView2 = 2131297474;
        public static final int textView3 = 2131297475;
        public static final int textView4 = 2131297476;
        public static final int textView5 = 2131297477;
        public static final int textView6 = 2131297478;
        public static final int textView7 = 2131297479;
        public static final int textView8 = 2131297480;
        public static final int textView9 = 2131297481;
        public static final int text_clock_12 = 2131297482;
        public static final int text_clock_24 = 2131297483;
        public static final int text_cycle_date = 2131297484;
        public static final int text_cycle_end = 2131297485;
        public static final int text_cycle_init_cycle = 2131297486;
        public static final int text_cycle_init_date = 2131297487;
        public static final int text_cycle_init_lenght = 2131297488;
        public static final int text_cycle_no_change = 2131297489;
        public static final int text_djs = 2131297490;
        public static final int text_find_phone_shock = 2131297491;
        public static final int text_find_phone_voice = 2131297492;
        public static final int text_getister_change = 2131297493;
        public static final int text_scanf_device_state = 2131297494;
        public static final int text_time = 2131297495;
        public static final int text_unit_gongzhi = 2131297496;
        public static final int text_unit_yingzhi = 2131297497;
        public static final int text_weather_info = 2131297501;
        public static final int textviewProgress = 2131297502;
        public static final int textviewUploading = 2131297503;
        public static final int textview_result = 2131297504;
        public static final int time_0 = 2131297507;
        public static final int time_1 = 2131297508;
        public static final int timepicker = 2131297514;
        public static final int top = 2131297523;
        public static final int tv_add_friend_title = 2131297537;
        public static final int tv_add_friend_title_name = 2131297538;
        public static final int tv_add_from_contact = 2131297539;
        public static final int tv_add_from_qq = 2131297540;
        public static final int tv_add_from_sina = 2131297541;
        public static final int tv_add_from_wechat = 2131297542;
        public static final int tv_add_new_from_contact = 2131297543;
        public static final int tv_app_upload_version_name = 2131297544;
        public static final int tv_app_upload_version_state = 2131297545;
        public static final int tv_app_version_text = 2131297546;
        public static final int tv_back = 2131297547;
        public static final int tv_birthday_cancel = 2131297548;
        public static final int tv_birthday_ok = 2131297549;
        public static final int tv_bracelet_clock_set = 2131297550;
        public static final int tv_bracelet_disconnect_text = 2131297551;
        public static final int tv_bracelet_name = 2131297552;
        public static final int tv_bracelet_notice = 2131297553;
        public static final int tv_brightness_time = 2131297554;
        public static final int tv_calibration_heart = 2131297555;
        public static final int tv_calibration_heart_unit = 2131297556;
        public static final int tv_calibration_par1 = 2131297557;
        public static final int tv_calibration_par1_unit = 2131297558;
        public static final int tv_calibration_par2 = 2131297559;
        public static final int tv_calibration_par2_unit = 2131297560;
        public static final int tv_clock_friday = 2131297561;
        public static final int tv_clock_monday = 2131297562;
        public static final int tv_clock_saturday = 2131297563;
        public static final int tv_clock_sunday = 2131297564;
        public static final int tv_clock_thursday = 2131297565;
        public static final int tv_clock_tuesday = 2131297566;
        public static final int tv_clock_wednesday = 2131297567;
        public static final int tv_color_cancel = 2131297568;
        public static final int tv_color_ok = 2131297569;
        public static final int tv_contact_friend_name = 2131297570;
        public static final int tv_contact_invite_bengxin = 2131297571;
        public static final int tv_contact_join_bengxin = 2131297572;
        public static final int tv_contact_join_name = 2131297573;
        public static final int tv_contact_join_status = 2131297574;
        public static final int tv_contact_name = 2131297575;
        public static final int tv_contact_status = 2131297576;
        public static final int tv_contact_username = 2131297577;
        public static final int tv_cycle_cancel = 2131297578;
        public static final int tv_cycle_ok = 2131297579;
        public static final int tv_day_heart_record_ave_heart = 2131297580;
        public static final int tv_day_heart_record_ave_heart_last = 2131297581;
        public static final int tv_day_heart_record_low_heart = 2131297582;
        public static final int tv_day_heart_record_low_heart_last = 2131297583;
        public static final int tv_day_heart_record_stayup_ave_heart = 2131297584;
        public static final int tv_day_heart_record_stayup_ave_heart_last = 2131297585;
        public static final int tv_day_heart_record_top_heart = 2131297586;
        public static final int tv_day_heart_record_top_heart_last = 2131297587;
        public static final int tv_day_sleep_deep_hour = 2131297588;
        public static final int tv_day_sleep_deep_hour_unit = 2131297589;
        public static final int tv_day_sleep_deep_min = 2131297590;
        public static final int tv_day_sleep_light_hour = 2131297591;
        public static final int tv_day_sleep_light_hour_unit = 2131297592;
        public static final int tv_day_sleep_light_min = 2131297593;
        public static final int tv_day_sleep_nodata = 2131297594;
        public static final int tv_day_sleep_stayup_hour = 2131297595;
        public static final int tv_day_sleep_stayup_hour_unit = 2131297596;
        public static final int tv_day_sleep_stayup_min = 2131297597;
        public static final int tv_day_sleep_time_hour = 2131297598;
        public static final int tv_day_sleep_time_hour_unit = 2131297599;
        public static final int tv_day_sleep_time_min = 2131297600;
        public static final int tv_day_sleep_time_min_unit = 2131297601;
        public static final int tv_day_sleep_top_heart = 2131297602;
        public static final int tv_day_sleep_top_heart_text = 2131297603;
        public static final int tv_day_sleep_woke_count = 2131297604;
        public static final int tv_day_sleep_woke_text = 2131297605;
        public static final int tv_days_sleep_target_time = 2131297606;
        public static final int tv_days_sleep_target_time_percent = 2131297607;
        public static final int tv_easy_login = 2131297608;
        public static final int tv_easy_more = 2131297609;
        public static final int tv_easy_regist = 2131297610;
        public static final int tv_exercise_day_date = 2131297611;
        public static final int tv_exercise_record_calory = 2131297612;
        public static final int tv_exercise_record_calory_text = 2131297613;
        public static final int tv_exercise_record_distance = 2131297614;
        public static final int tv_exercise_record_distance_text = 2131297615;
        public static final int tv_exercise_record_nodata = 2131297616;
        public static final int tv_exercise_record_percent = 2131297617;
        public static final int tv_exercise_record_percent_text = 2131297618;
        public static final int tv_exercise_record_steps = 2131297619;
        public static final int tv_exercise_record_steps_target = 2131297620;
        public static final int tv_friend_contact_name = 2131297621;
        public static final int tv_friend_info_bp = 2131297622;
        public static final int tv_friend_info_calory = 2131297623;
        public static final int tv_friend_info_calory_text = 2131297624;
        public static final int tv_friend_info_distance = 2131297625;
        public static final int tv_friend_info_distance_text = 2131297626;
        public static final int tv_friend_info_heart = 2131297627;
        public static final int tv_friend_info_meause_dbp = 2131297628;
        public static final int tv_friend_info_meause_heart = 2131297629;
        public static final int tv_friend_info_meause_sbp = 2131297630;
        public static final int tv_friend_info_steps = 2131297631;
        public static final int tv_friend_my_rank = 2131297632;
        public static final int tv_friend_my_rank_text = 2131297633;
        public static final int tv_friend_my_step = 2131297634;
        public static final int tv_friend_my_step_unit = 2131297635;
        public static final int tv_friend_name = 2131297636;
        public static final int tv_friend_rank = 2131297637;
        public static final int tv_friend_rank_frag = 2131297638;
        public static final int tv_friend_rank_item_like = 2131297639;
        public static final int tv_friend_rank_name = 2131297640;
        public static final int tv_friend_rank_steps = 2131297641;
        public static final int tv_friend_record_date = 2131297642;
        public static final int tv_friend_record_likes = 2131297643;
        public static final int tv_friend_record_nodata = 2131297644;
        public static final int tv_friend_record_rank = 2131297645;
        public static final int tv_friend_record_rank_unit_one = 2131297646;
        public static final int tv_friend_record_rank_unit_two = 2131297647;
        public static final int tv_friend_record_steps = 2131297648;
        public static final int tv_friend_record_steps_unit = 2131297649;
        public static final int tv_friend_search_item_like = 2131297650;
        public static final int tv_friend_sleep_hour = 2131297651;
        public static final int tv_friend_sleep_hour_unit = 2131297652;
        public static final int tv_friend_sleep_second = 2131297653;
        public static final int tv_friend_sleep_second_unit = 2131297654;
        public static final int tv_friend_stayup_hour = 2131297655;
        public static final int tv_friend_stayup_hour_unit = 2131297656;
        public static final int tv_friend_stayup_second = 2131297657;
        public static final int tv_friend_stayup_second_unit = 2131297658;
        public static final int tv_friend_tab_today_rank = 2131297659;
        public static final int tv_friend_tab_username = 2131297660;
        public static final int tv_friend_tab_world_rank = 2131297661;
        public static final int tv_friendinfo_health_date = 2131297662;
        public static final int tv_friendinfo_sleep_date = 2131297663;
        public static final int tv_friendinfo_sleep_time = 2131297664;
        public static final int tv_friendinfo_sport_date = 2131297665;
        public static final int tv_friendinfo_statyup_time = 2131297666;
        public static final int tv_health_scores = 2131297667;
        public static final int tv_healthy_diastole = 2131297668;
        public static final int tv_healthy_heart = 2131297669;
        public static final int tv_healthy_presentation = 2131297670;
        public static final int tv_healthy_systolic = 2131297671;
        public static final int tv_heart_cancel = 2131297672;
        public static final int tv_heart_day_date = 2131297673;
        public static final int tv_heart_ok = 2131297674;
        public static final int tv_heart_record_day_recent_heart = 2131297675;
        public static final int tv_heart_record_day_recent_heart_info = 2131297676;
        public static final int tv_heart_record_day_recent_heart_text = 2131297677;
        public static final int tv_heart_unit_dialog = 2131297678;
        public static final int tv_height_cancel = 2131297679;
        public static final int tv_height_ok = 2131297680;
        public static final int tv_height_unit_dialog = 2131297681;
        public static final int tv_home_exercise_calory = 2131297682;
        public static final int tv_home_exercise_distance = 2131297683;
        public static final int tv_home_exercise_distance_unit = 2131297684;
        public static final int tv_home_exercise_percentage = 2131297685;
        public static final int tv_home_exercise_step = 2131297686;
        public static final int tv_home_heart = 2131297687;
        public static final int tv_home_sleep_time_hour = 2131297688;
        public static final int tv_home_sleep_time_min = 2131297689;
        public static final int tv_login = 2131297690;
        public static final int tv_login_regist = 2131297691;
        public static final int tv_mines_connect_ble = 2131297692;
        public static final int tv_mines_sync_qq_right = 2131297693;
        public static final int tv_mines_sync_qq_status = 2131297694;
        public static final int tv_mines_sync_wechat_status = 2131297695;
        public static final int tv_mines_sync_wechat_status_right = 2131297696;
        public static final int tv_mines_target_sleep_hour = 2131297697;
        public static final int tv_mines_target_sleep_hour_unit = 2131297698;
        public static final int tv_mines_target_sleep_min = 2131297699;
        public static final int tv_mines_target_sleep_min_unit = 2131297700;
        public static final int tv_mines_target_step = 2131297701;
        public static final int tv_mines_target_step_unit = 2131297702;
        public static final int tv_name = 2131297703;
        public static final int tv_new_friend_fid = 2131297704;
        public static final int tv_new_friend_message = 2131297705;
        public static final int tv_new_friend_name = 2131297706;
        public static final int tv_new_friend_time = 2131297707;
        public static final int tv_new_friend_uid = 2131297708;
        public static final int tv_nick_name_cancel = 2131297709;
        public static final int tv_nick_name_ok = 2131297710;
        public static final int tv_no_alarm_clock = 2131297711;
        public static final int tv_par1_cancel = 2131297712;
        public static final int tv_par1_ok = 2131297713;
        public static final int tv_par1_unit_dialog = 2131297714;
        public static final int tv_par2_cancel = 2131297715;
        public static final int tv_par2_ok = 2131297716;
        public static final int tv_par2_unit_dialog = 2131297717;
        public static final int tv_par_cancel = 2131297718;
        public static final int tv_par_ok = 2131297719;
        public static final int tv_precent_title = 2131297720;
        public static final int tv_privacy = 2131297721;
        public static final int tv_profile_birthday = 2131297722;
        public static final int tv_profile_height = 2131297723;
        public static final int tv_profile_init_birthday = 2131297724;
        public static final int tv_profile_init_height = 2131297725;
        public static final int tv_profile_init_par = 2131297726;
        public static final int tv_profile_init_sex = 2131297727;
        public static final int tv_profile_init_weight = 2131297728;
        public static final int tv_profile_int_name = 2131297729;
        public static final int tv_profile_name = 2131297730;
        public static final int tv_profile_name_text = 2131297731;
        public static final int tv_profile_sex = 2131297732;
        public static final int tv_profile_skin_colour = 2131297733;
        public static final int tv_profile_wear_way = 2131297734;
        public static final int tv_profile_weight = 2131297735;
        public static final int tv_restore_factory = 2131297736;
        public static final int tv_screen_brightness = 2131297737;
        public static final int tv_search_cancel = 2131297738;
        public static final int tv_search_friend_name = 2131297739;
        public static final int tv_search_friend_status = 2131297740;
        public static final int tv_sex_cancel = 2131297741;
        public static final int tv_sex_ok = 2131297742;
        public static final int tv_sleep_day_date = 2131297743;
        public static final int tv_sleep_state = 2131297744;
        public static final int tv_sleep_state_end_time = 2131297745;
        public static final int tv_sleep_state_start_time = 2131297746;
        public static final int tv_sleep_state_ttt = 2131297747;
        public static final int tv_sleep_target_advice = 2131297748;
        public static final int tv_sleep_target_hour = 2131297749;
        public static final int tv_sleep_target_hour_unit = 2131297750;
        public static final int tv_sleep_target_min = 2131297751;
        public static final int tv_sleep_target_min_unit = 2131297752;
        public static final int tv_sleep_target_text = 2131297753;
        public static final int tv_sleep_week_date = 2131297754;
        public static final int tv_target_sleep_pickview_hour_unit = 2131297756;
        public static final int tv_target_sleep_pickview_min_unit = 2131297757;
        public static final int tv_target_steps_advice = 2131297758;
        public static final int tv_target_steps_seekbar = 2131297759;
        public static final int tv_text_set_mac1 = 2131297760;
        public static final int tv_text_set_mac2 = 2131297761;
        public static final int tv_text_set_mac3 = 2131297762;
        public static final int tv_text_set_mac4 = 2131297763;
        public static final int tv_text_set_mac_data_1 = 2131297764;
        public static final int tv_text_set_mac_data_2 = 2131297765;
        public static final int tv_text_set_mac_data_3 = 2131297766;
        public static final int tv_text_set_mac_data_4 = 2131297767;
        public static final int tv_title = 2131297768;
        public static final int tv_unbind_bracelet_set = 2131297769;
        public static final int tv_updata_msg = 2131297770;
        public static final int tv_update_title = 2131297771;
        public static final int tv_user = 2131297772;
        public static final int tv_user_id = 2131297773;
        public static final int tv_version_text = 2131297774;
        public static final int tv_wear_way_cancel = 2131297775;
        public static final int tv_wear_way_ok = 2131297776;
        public static final int tv_week_sleep_average_heart = 2131297777;
        public static final int tv_week_sleep_nodata = 2131297778;
        public static final int tv_week_sleep_stayup_hour = 2131297779;
        public static final int tv_week_sleep_stayup_hour_unit = 2131297780;
        public static final int tv_week_sleep_stayup_min = 2131297781;
        public static final int tv_week_sleep_target_count = 2131297782;
        public static final int tv_week_sleep_time_hour = 2131297783;
        public static final int tv_week_sleep_time_hour_unit = 2131297784;
        public static final int tv_week_sleep_time_min = 2131297785;
        public static final int tv_week_sleep_time_min_unit = 2131297786;
        public static final int tv_weigh_unit_dialog = 2131297787;
        public static final int tv_weight_cancel = 2131297788;
        public static final int tv_weight_ok = 2131297789;
        public static final int tv_write_tip = 2131297790;
        public static final int txt_msg = 2131297791;
        public static final int txt_title = 2131297792;
        public static final int update_dialog_bg = 2131297799;
        public static final int user_img_0 = 2131297801;
        public static final int user_img_1 = 2131297802;
        public static final int v_custom_pos = 2131297803;
        public static final int v_heart = 2131297804;
        public static final int valuebar = 2131297805;
        public static final int view_content = 2131297808;
        public static final int view_device_sleep_time = 2131297809;
        public static final int view_device_theme = 2131297810;
        public static final int view_heart_record_one = 2131297811;
        public static final int view_heart_record_three = 2131297812;
        public static final int view_heart_record_two = 2131297813;
        public static final int view_mines_cycle = 2131297814;
        public static final int view_screen_settings = 2131297816;
        public static final int view_screensaver = 2131297817;
        public static final int view_sleep_target_one = 2131297818;
        public static final int view_sleep_target_three = 2131297819;
        public static final int view_sleep_text = 2131297820;
        public static final int view_weixin = 2131297827;
        public static final int waitdialog_text = 2131297833;
        public static final int week_sleep_chart = 2131297836;
        public static final int weixiin_back = 2131297837;
        public static final int weixin_img = 2131297838;
        public static final int weixin_text = 2131297839;
        public static final int wheel = 2131297841;
        public static final int wv_privacy_protocol = 2131297850;
    }

    /**
     * Holds the layout resource IDs. Callers refer to them as LayoutIds.name.
     */
    public static final class LayoutIds {
        private LayoutIds() {}

        public static final int activity_about = 2131492892;
        public static final int activity_add_alarm_clock = 2131492893;
        public static final int activity_add_search_friend = 2131492894;
        public static final int activity_alarm_clock = 2131492895;
        public static final int activity_bengxin_data = 2131492896;
        public static final int activity_ble_dfu = 2131492897;
        public static final int activity_ble_problem = 2131492898;
        public static final int activity_bleconnect = 2131492899;
        public static final int activity_blood_details = 2131492900;
        public static final int activity_blood_history = 2131492901;
        public static final int activity_bracelet_managers = 2131492902;
        public static final int activity_bracelet_notice = 2131492903;
        public static final int activity_check_agreement = 2131492904;
        public static final int activity_common_problem = 2131492905;
        public static final int activity_contact_friend = 2131492906;
        public static final int activity_cycle = 2131492907;
        public static final int activity_cycle_info = 2131492908;
        public static final int activity_cycle_init = 2131492909;
        public static final int activity_device_theme = 2131492910;
        public static final int activity_durg = 2131492911;
        public static final int activity_easy_login = 2131492912;
        public static final int activity_ecg_jiaozhun = 2131492913;
        public static final int activity_ecg_measure = 2131492914;
        public static final int activity_exercise_record = 2131492915;
        public static final int activity_feedback = 2131492916;
        public static final int activity_forgetpsw = 2131492917;
        public static final int activity_friend_rank_info = 2131492918;
        public static final int activity_friend_record = 2131492919;
        public static final int activity_heart_details = 2131492920;
        public static final int activity_heart_history = 2131492921;
        public static final int activity_heart_recoed = 2131492922;
        public static final int activity_heart_recoed2 = 2131492923;
        public static final int activity_home = 2131492924;
        public static final int activity_hrv_index = 2131492925;
        public static final int activity_hrv_index_help = 2131492926;
        public static final int activity_instruccetions = 2131492927;
        public static final int activity_listview_delete_slide_view_merge = 2131492928;
        public static final int activity_login = 2131492929;
        public static final int activity_main = 2131492930;
        public static final int activity_metting = 2131492931;
        public static final int activity_new_friend = 2131492932;
        public static final int activity_presentation_details = 2131492933;
        public static final int activity_presentation_details2 = 2131492934;
        public static final int activity_presentation_history = 2131492935;
        public static final int activity_privacy_protocol = 2131492936;
        public static final int activity_profile_init = 2131492937;
        public static final int activity_regist = 2131492938;
        public static final int activity_screen_settings = 2131492939;
        public static final int activity_send_ble = 2131492940;
        public static final int activity_sit = 2131492941;
        public static final int activity_skin_colour = 2131492942;
        public static final int activity_sleep_record = 2131492943;
        public static final int activity_sleep_target = 2131492944;
        public static final int activity_sleep_time = 2131492945;
        public static final int activity_splash = 2131492946;
        public static final int activity_target_step = 2131492947;
        public static final int activity_test = 2131492948;
        public static final int activity_update_psw = 2131492949;
        public static final int activity_user_protocol = 2131492950;
        public static final int activity_water = 2131492951;
        public static final int activity_weixin = 2131492952;
        public static final int activity_write_off = 2131492953;
        public static final int add_search_friend_result_item = 2131492954;
        public static final int bootom_menu = 2131492955;
        public static final int calendar_view = 2131492956;
        public static final int chat_receive_item = 2131492960;
        public static final int chat_send_item = 2131492961;
        public static final int chat_view = 2131492962;
        public static final int clock_item = 2131492963;
        public static final int com_facebook_activity_layout = 2131492964;
        public static final int com_facebook_login_fragment = 2131492965;
        public static final int common_problem_list_item = 2131492966;
        public static final int contact_invite_item = 2131492967;
        public static final int contact_join_item = 2131492968;
        public static final int dialog_birthday = 2131492978;
        public static final int dialog_color = 2131492979;
        /**
         * StringIds.dialog_cycle shares this name with a different value.
         */
        public static final int dialog_cycle = 2131492980;
        public static final int dialog_heart = 2131492981;
        public static final int dialog_height = 2131492982;
        public static final int dialog_jiaozhun = 2131492983;
        public static final int dialog_measure_tip_view = 2131492984;
        public static final int dialog_nickname = 2131492985;
        public static final int dialog_par = 2131492986;
        public static final int dialog_par1 = 2131492987;
        public static final int dialog_par2 = 2131492988;
        public static final int dialog_send_loading_view = 2131492989;
        public static final int dialog_send_tip_view = 2131492990;
        public static final int dialog_sex = 2131492991;
        public static final int dialog_wear_way = 2131492992;
        public static final int dialog_weight = 2131492993;
        public static final int fragment_friend = 2131492998;
        public static final int fragment_healthy = 2131492999;
        public static final int fragment_home = 2131493000;
        public static final int fragment_mines = 2131493001;
        public static final int friend_rank_list_item = 2131493002;
        public static final int friend_record_item = 2131493003;
        public static final int heart_markview_pop = 2131493004;
        public static final int heart_markview_pop3 = 2131493005;
        public static final int item_care_pepole = 2131493010;
        public static final int item_common_friends = 2131493011;
        public static final int listitem_blood_history = 2131493020;
        public static final int listitem_device = 2131493021;
        public static final int listitem_device_theme = 2131493022;
        public static final int listitem_haert_history = 2131493023;
        public static final int listitem_new_friend_history = 2131493024;
        public static final int listitem_presentation_history = 2131493025;
        public static final int listitem_skin_colour = 2131493026;
        public static final int listview_footer = 2131493027;
        public static final int more_paltform_dialog = 2131493030;
        public static final int photo_choose_dialog = 2131493052;
        public static final int po_heart_markview_pop = 2131493054;
        public static final int popup_waitdialog = 2131493055;
        public static final int popup_window_search = 2131493056;
        /**
         * ViewIds.progress_bar shares this name with a different value.
         */
        public static final int progress_bar = 2131493057;
        public static final int public_colorview = 2131493058;
        public static final int public_head = 2131493059;
        public static final int public_hrv_index_colorview = 2131493060;
        public static final int public_main_head = 2131493061;
        public static final int public_rili_view = 2131493062;
        public static final int public_rili_view_fitlive = 2131493063;
        public static final int public_rili_view_white = 2131493064;
        public static final int update_dialog = 2131493086;
        public static final int view_alertdialog = 2131493088;
        public static final int view_record = 2131493089;
        public static final int view_sleep_record = 2131493090;
        public static final int view_sleep_week = 2131493091;
        public static final int we_indicator = 2131493093;
        public static final int weixing_indicator = 2131493094;
    }

    /**
     * Holds the raw resource IDs, eleven constants in all.
     */
    public static final class RawIds {
        private RawIds() {}

        public static final int camera_click = 2131755012;
        public static final int dd5 = 2131755013;
        public static final int dd6 = 2131755014;
        public static final int dd8 = 2131755015;
        public static final int di = 2131755016;
        public static final int di2 = 2131755017;
        public static final int fail = 2131755018;
        public static final int kaca = 2131755021;
        public static final int kaca2 = 2131755022;
        public static final int kaca3 = 2131755023;
        public static final int shutter = 2131755024;
    }

    /**
     * Holds the string resource IDs. Callers refer to them as StringIds.name.
     */
    public static final class StringIds {
        private StringIds() {}

        public static final int Calorie_consumption = 2131820544;
        public static final int Inch = 2131820545;
        public static final int Instructions = 2131820546;
        public static final int Metric = 2131820547;
        public static final int UMAppUpdate = 2131820548;
        public static final int UMBreak_Network = 2131820549;
        public static final int UMDialog_InstallAPK = 2131820550;
        public static final int UMGprsCondition = 2131820551;
        public static final int UMIgnore = 2131820552;
        public static final int UMNewVersion = 2131820553;
        public static final int UMNotNow = 2131820554;
        public static final int UMTargetSize = 2131820555;
        public static final int UMToast_IsUpdating = 2131820556;
        public static final int UMUpdateCheck = 2131820557;
        public static final int UMUpdateContent = 2131820558;
        public static final int UMUpdateNow = 2131820559;
        public static final int UMUpdateSize = 2131820560;
        public static final int UMUpdateTitle = 2131820561;
        public static final int about = 2131820589;
        public static final int account_number_or_password_is_wrong = 2131820603;
        public static final int add = 2131820604;
        public static final int add_alarm_error = 2131820605;
        public static final int add_clock = 2131820606;
        public static final int add_contact_friend = 2131820607;
        public static final int add_sina_friend = 2131820608;
        public static final int age = 2131820609;
        public static final int alarm_full = 2131820610;
        public static final int alarm_tishi = 2131820611;
        public static final int album = 2131820612;
        public static final int allow_notification_authority_tip_left = 2131820613;
        public static final int allow_notification_authority_tip_right = 2131820614;
        public static final int alow = 2131820615;
        public static final int alow_contact = 2131820616;
        public static final int already_added = 2131820617;
        public static final int already_concern = 2131820618;
        public static final int already_connect_bracelet = 2131820619;
        public static final int already_issued = 2131820620;
        public static final int already_join = 2131820621;
        public static final int already_new = 2131820622;
        public static final int app_account = 2131820625;
        public static final int app_facebook = 2131820626;
        public static final int app_gmail = 2131820627;
        public static final int app_icq = 2131820628;
        public static final int app_instagram = 2131820629;
        public static final int app_iosmail = 2131820630;
        public static final int app_kakao_talk = 2131820631;
        public static final int app_line = 2131820632;
        public static final int app_linkedin = 2131820633;
        public static final int app_name = 2131820634;
        public static final int app_ok = 2131820635;
        public static final int app_outlook = 2131820636;
        public static final int app_qq = 2131820637;
        public static final int app_set = 2131820638;
        public static final int app_skype = 2131820639;
        public static final int app_snapchat = 2131820640;
        public static final int app_telegram = 2131820641;
        public static final int app_twitter = 2131820642;
        public static final int app_user_uid = 2131820643;
        public static final int app_verson_name = 2131820644;
        public static final int app_viber = 2131820645;
        public static final int app_vk = 2131820646;
        public static final int app_wechat = 2131820647;
        public static final int app_whatapp = 2131820648;
        public static final int app_youtube = 2131820649;
        public static final int app_zalo = 2131820650;
        public static final int authorization_cancel = 2131820651;
        public static final int authorized_success = 2131820652;
        public static final int average_heart = 2131820654;
        public static final int being_submitted = 2131820655;
        public static final int big_calory = 2131820656;
        public static final int birthday = 2131820657;
        public static final int birthday_error = 2131820658;
        public static final int ble_connect_problem_count1 = 2131820659;
        public static final int ble_connect_problem_count2 = 2131820660;
        public static final int ble_connect_problem_count3 = 2131820661;
        public static final int ble_connect_problem_count4 = 2131820662;
        public static final int ble_connect_problem_count5 = 2131820663;
        public static final int ble_connect_problem_title = 2131820664;
        public static final int ble_connect_problem_title1 = 2131820665;
        public static final int ble_connect_problem_title2 = 2131820666;
        public static final int ble_connect_problem_title3 = 2131820667;
        public static final int ble_connect_problem_title4 = 2131820668;
        public static final int ble_connect_problem_title5 = 2131820669;
        public static final int ble_select = 2131820670;
        public static final int blood_char_par1_text = 2131820671;
        public static final int blood_char_par2_text = 2131820672;
        public static final int blood_pressure = 2131820673;
        public static final int blood_pressure_level = 2131820674;
        public static final int boy = 2131820675;
        public static final int bpm = 2131820676;
        public static final int bracelet_manager = 2131820677;
        public static final int bracelet_not_connect = 2131820678;
        public static final int brightness_time = 2131820679;
        /**
         * ViewIds.btn_agree shares this name with a different value.
         */
        public static final int btn_agree = 2131820680;
        /**
         * ViewIds.btn_center shares this name with a different value.
         */
        public static final int btn_center = 2131820681;
        public static final int btn_login = 2131820682;
        public static final int btn_regist = 2131820683;
        public static final int burn_calories = 2131820684;
        public static final int calibration = 2131820686;
        public static final int calibration_set = 2131820687;
        public static final int care_accept_frend = 2131820703;
        public static final int care_connect_contact = 2131820704;
        public static final int care_friend_heelthy = 2131820705;
        public static final int care_new_frend = 2131820706;
        public static final int centimeter = 2131820707;
        public static final int change_about = 2131820708;
        public static final int change_bracelet_tip = 2131820709;
        public static final int change_defeat = 2131820710;
        public static final int change_ok = 2131820711;
        public static final int click_image_refresh = 2131820713;
        public static final int clock_set = 2131820714;
        public static final int clock_set_des = 2131820715;
        public static final int clock_set_tip = 2131820716;
        public static final int code_get_wrong = 2131820718;
        public static final int code_wrong_try_again = 2131820719;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131820720;
        public static final int com_facebook_image_download_unknown_error = 2131820721;
        public static final int com_facebook_internet_permission_error_message = 2131820722;
        public static final int com_facebook_internet_permission_error_title = 2131820723;
        public static final int com_facebook_like_button_liked = 2131820724;
        public static final int com_facebook_like_button_not_liked = 2131820725;
        public static final int com_facebook_loading = 2131820726;
        public static final int com_facebook_loginview_cancel_action = 2131820727;
        public static final int com_facebook_loginview_log_in_button = 2131820728;
        public static final int com_facebook_loginview_log_in_button_long = 2131820729;
        public static final int com_facebook_loginview_log_out_action = 2131820730;
        public static final int com_facebook_loginview_log_out_button = 2131820731;
        public static final int com_facebook_loginview_logged_in_as = 2131820732;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131820733;
        public static final int com_facebook_requesterror_password_changed = 2131820734;
        public static final int com_facebook_requesterror_permissions = 2131820735;
        public static final int com_facebook_requesterror_reconnect = 2131820736;
        public static final int com_facebook_send_button_text = 2131820737;
        public static final int com_facebook_share_button_text = 2131820738;
        public static final int com_facebook_tooltip_default = 2131820739;
        public static final int common_friend = 2131820740;
        public static final int common_problem = 2131820741;
        public static final int common_problem_list_info1 = 2131820742;
        public static final int common_problem_list_info2 = 2131820743;
        public static final int common_problem_list_info3 = 2131820744;
        public static final int common_problem_list_info4 = 2131820745;
        public static final int common_problem_list_info5 = 2131820746;
        public static final int common_problem_list_info6 = 2131820747;
        public static final int common_problem_list_info7 = 2131820748;
        public static final int common_problem_list_title1 = 2131820749;
        public static final int common_problem_list_title2 = 2131820750;
        public static final int common_problem_list_title3 = 2131820751;
        public static final int common_problem_list_title4 = 2131820752;
        public static final int common_problem_list_title5 = 2131820753;
        public static final int common_problem_list_title6 = 2131820754;
        public static final int common_problem_list_title7 = 2131820755;
        public static final int complete = 2131820756;
        public static final int concern = 2131820757;
        public static final int conmit_defeat = 2131820758;
        public static final int conmit_ok = 2131820759;
        public static final int conmmit = 2131820760;
        public static final int connect_bracelet = 2131820761;
        public static final int contact_Email = 2131820762;
        public static final int create_an_account = 2131820764;
        public static final int cycle_danger = 2131820770;
        public static final int cycle_day_danger = 2131820771;
        public static final int cycle_device = 2131820772;
        public static final int cycle_end = 2131820773;
        public static final int cycle_forecast_period = 2131820774;
        public static final int cycle_info_text1 = 2131820775;
        public static final int cycle_info_text2 = 2131820776;
        public static final int cycle_info_text3 = 2131820777;
        public static final int cycle_info_text4 = 2131820778;
        public static final int cycle_info_text5 = 2131820779;
        public static final int cycle_info_tile = 2131820780;
        public static final int cycle_init_jingqi_lenght = 2131820781;
        public static final int cycle_init_lately_one = 2131820782;
        public static final int cycle_init_lenght = 2131820783;
        public static final int cycle_init_tile = 2131820784;
        public static final int cycle_init_tip1 = 2131820785;
        public static final int cycle_init_tip2 = 2131820786;
        public static final int cycle_init_tip3 = 2131820787;
        public static final int cycle_init_tip4 = 2131820788;
        public static final int cycle_jingqi_lenght = 2131820789;
        public static final int cycle_lately_one = 2131820790;
        public static final int cycle_lenght = 2131820791;
        public static final int cycle_new_no_change = 2131820792;
        public static final int cycle_old_no_change = 2131820793;
        public static final int cycle_period = 2131820794;
        public static final int cycle_security = 2131820795;
        public static final int cycle_start = 2131820796;
        public static final int cycle_tile = 2131820797;
        public static final int cycle_to_today = 2131820798;
        public static final int day = 2131820799;
        public static final int day_distance_km = 2131820800;
        public static final int day_week_notice = 2131820801;
        public static final int deep_sleep = 2131820802;
        public static final int defult_theme = 2131820803;
        /**
         * ViewIds.delete shares this name with a different value.
         */
        public static final int delete = 2131820804;
        public static final int delete_friend = 2131820805;
        public static final int delete_friend_content = 2131820806;
        public static final int delete_history_tip = 2131820807;
        public static final int detailed_info = 2131820810;
        /**
         * ViewIds.detailed_report shares this name with a different value.
         */
        public static final int detailed_report = 2131820811;
        public static final int device_new_version = 2131820815;
        public static final int device_theme = 2131820816;
        public static final int device_theme_title = 2131820817;
        public static final int dfu_aborted = 2131820818;
        public static final int dfu_confirmation_dialog_title = 2131820822;
        public static final int dfu_error_low_power = 2131820823;
        public static final int dfu_file_init_message = 2131820824;
        public static final int dfu_file_init_title = 2131820825;
        public static final int dfu_file_name_label = 2131820826;
        public static final int dfu_file_size_label = 2131820827;
        public static final int dfu_file_size_text = 2131820828;
        public static final int dfu_file_status_error = 2131820829;
        public static final int dfu_file_status_invalid = 2131820830;
        public static final int dfu_file_status_invalid_message = 2131820831;
        public static final int dfu_file_status_label = 2131820832;
        public static final int dfu_file_status_no_file = 2131820833;
        public static final int dfu_file_status_ok = 2131820834;
        public static final int dfu_no_ble = 2131820835;
        public static final int dfu_not_available = 2131820836;
        public static final int dfu_start = 2131820837;
        public static final int dfu_success = 2131820861;
        public static final int dfu_tishi_text1 = 2131820862;
        public static final int dfu_tishi_text2 = 2131820863;
        public static final int dfu_upload_dialog_cancel_message = 2131820865;
        public static final int dfu_uploading_percentage = 2131820866;
        public static final int dfu_uploading_percentage_label = 2131820867;
        /**
         * LayoutIds.dialog_cycle shares this name with a different value.
         */
        public static final int dialog_cycle = 2131820868;
        public static final int dialog_measure_tip1 = 2131820869;
        public static final int dialog_measure_tip2 = 2131820870;
        public static final int dialog_measurement_result = 2131820871;
        public static final int dialog_no = 2131820872;
        public static final int dialog_prompt = 2131820874;
        public static final int dialog_quit_sport_content = 2131820875;
        public static final int dialog_quit_sport_title = 2131820876;
        public static final int dialog_send_lev0 = 2131820877;
        public static final int dialog_send_lev1 = 2131820878;
        public static final int dialog_send_lev2 = 2131820879;
        public static final int dialog_send_lev3 = 2131820880;
        public static final int dialog_send_lev4 = 2131820881;
        public static final int dialog_send_level = 2131820882;
        public static final int dialog_send_pos0 = 2131820883;
        public static final int dialog_send_pos1 = 2131820884;
        public static final int dialog_send_pos2 = 2131820885;
        public static final int dialog_send_pos3 = 2131820886;
        public static final int dialog_send_pos4 = 2131820887;
        public static final int dialog_send_pos5 = 2131820888;
        public static final int dialog_send_pos6 = 2131820889;
        public static final int dialog_send_pos7 = 2131820890;
        public static final int dialog_send_pos8 = 2131820891;
        public static final int dialog_send_tip1 = 2131820892;
        public static final int dialog_send_tip2 = 2131820893;
        public static final int dialog_send_title = 2131820894;
        public static final int dialog_yes = 2131820895;
        public static final int diastolic_pressure = 2131820896;
        public static final int disconnect_bracelet = 2131820897;
        public static final int disconnect_bracelet_tip = 2131820898;
        public static final int do_not_disturb = 2131820899;
        public static final int do_not_disturb_tip = 2131820900;
        public static final int download_loading = 2131820901;
        public static final int download_title = 2131820902;
        public static final int drink_water_title = 2131820903;
        public static final int ecg_measure_ecg = 2131820905;
        public static final int ecg_measure_hrv_par0 = 2131820906;
        public static final int ecg_measure_hrv_par1 = 2131820907;
        public static final int ecg_measure_hrv_par2 = 2131820908;
        public static final int ecg_measure_htv = 2131820909;
        public static final int ecg_measure_htv2 = 2131820910;
        public static final int ecg_report = 2131820911;
        public static final int edit_alarm_clock = 2131820913;
        public static final int enter_your_nickname = 2131820926;
        public static final int exit = 2131820927;
        public static final int exite_account = 2131820928;
        public static final int facebook_app_id = 2131820930;
        public static final int feedback_content = 2131820931;
        public static final int feedback_mail = 2131820932;
        public static final int feedback_null = 2131820933;
        public static final int find_phone_mode = 2131820935;
        public static final int find_phone_set_shock = 2131820936;
        public static final int find_phone_set_voice = 2131820937;
        public static final int firmware_message = 2131820938;
        public static final int firmware_update = 2131820939;
        public static final int firmware_update_prompt = 2131820940;
        public static final int firmware_version = 2131820941;
        public static final int following_chart = 2131820946;
        public static final int format_of_clock = 2131820947;
        public static final int format_of_clock_12 = 2131820948;
        public static final int format_of_clock_24 = 2131820949;
        public static final int friday = 2131820951;
        public static final int friend_Details = 2131820952;
        public static final int friend_accept = 2131820953;
        public static final int friend_info_commonFriend = 2131820954;
        public static final int friend_no_heart = 2131820955;
        public static final int from_contact = 2131820956;
        public static final int full_name = 2131820957;
        public static final int gain = 2131820958;
        public static final int generating_report = 2131820959;
        public static final int get_friend_defeat = 2131820960;
        public static final int get_into_sleep = 2131820961;
        public static final int girl = 2131820962;
        public static final int go_upgrade = 2131820963;
        public static final int goal_rate = 2131820964;
        public static final int haet_char_text = 2131820965;
        public static final int have_new_friend_tip = 2131820966;
        public static final int health_ecg_title = 2131820967;
        public static final int health_index = 2131820968;
        public static final int health_index_good = 2131820969;
        public static final int health_index_optimal = 2131820970;
        public static final int health_index_sub = 2131820971;
        public static final int health_index_xueya = 2131820972;
        public static final int health_mesure_history = 2131820973;
        public static final int healthdy_blood_title = 2131820974;
        public static final int healthdy_heart_title = 2131820975;
        public static final int healthdy_presentation_title = 2131820976;
        public static final int healthdy_title = 2131820977;
        public static final int healthy_jiaozhun_prompt = 2131820978;
        public static final int healthy_prompt = 2131820979;
        public static final int healthy_prompt_no_appera = 2131820980;
        public static final int healthy_prompt_title = 2131820981;
        public static final int heart = 2131820982;
        public static final int height = 2131820983;
        public static final int hour = 2131820984;
        public static final int hr_persist_monitor = 2131820985;
        public static final int hrv_help_fatigue_proposal_text1 = 2131820986;
        public static final int hrv_help_fatigue_proposal_text2 = 2131820987;
        public static final int hrv_help_fatigue_proposal_text3 = 2131820988;
        public static final int hrv_help_fatigue_text = 2131820989;
        public static final int hrv_help_fatigue_title = 2131820990;
        public static final int hrv_help_health_proposal_text1 = 2131820991;
        public static final int hrv_help_health_proposal_text2 = 2131820992;
        public static final int hrv_help_health_proposal_text3 = 2131820993;
        public static final int hrv_help_health_text = 2131820994;
        public static final int hrv_help_health_title = 2131820995;
        public static final int hrv_help_heart_proposal_text1 = 2131820996;
        public static final int hrv_help_heart_proposal_text2 = 2131820997;
        public static final int hrv_help_heart_proposal_text3 = 2131820998;
        public static final int hrv_help_heart_text = 2131820999;
        public static final int hrv_help_heart_title = 2131821000;
        public static final int hrv_help_load_proposal_text1 = 2131821001;
        public static final int hrv_help_load_proposal_text2 = 2131821002;
        public static final int hrv_help_load_proposal_text3 = 2131821003;
        public static final int hrv_help_load_text = 2131821004;
        public static final int hrv_help_load_title = 2131821005;
        public static final int hrv_help_quality_proposal_text1 = 2131821006;
        public static final int hrv_help_quality_proposal_text2 = 2131821007;
        public static final int hrv_help_quality_proposal_text3 = 2131821008;
        public static final int hrv_help_quality_text = 2131821009;
        public static final int hrv_help_quality_title = 2131821010;
        public static final int hrv_help_title = 2131821011;
        public static final int hrv_help_title1 = 2131821012;
        public static final int hrv_help_title2 = 2131821013;
        public static final int immediate_experience = 2131821015;
        public static final int info_entry_success = 2131821016;
        public static final int input_code = 2131821017;
        public static final int input_email_phone = 2131821018;
        public static final int input_old_pass = 2131821019;
        public static final int input_your_email = 2131821020;
        public static final int input_your_mobile = 2131821021;
        public static final int input_your_mobile_phone = 2131821022;
        public static final int input_your_pas = 2131821023;
        public static final int invite = 2131821024;
        public static final int invite_QQ_friend = 2131821025;
        public static final int invite_email_tip = 2131821026;
        public static final int invite_wechat_friend = 2131821027;
        public static final int is_change_password = 2131821028;
        public static final int jiaozhun_accurate = 2131821030;
        public static final int jiaozhun_dailog_error2 = 2131821031;
        public static final int jiaozhun_dailog_title = 2131821032;
        /**
         * ViewIds.jiaozhun_duflt shares this name with a different value.
         */
        public static final int jiaozhun_duflt = 2131821033;
        public static final int jiaozhun_grade = 2131821034;
        public static final int jiaozhun_par1 = 2131821035;
        public static final int jiaozhun_par2 = 2131821036;
        public static final int jiaozhun_text1 = 2131821037;
        public static final int jiaozhun_text2 = 2131821038;
        public static final int jiaozhun_text3 = 2131821039;
        public static final int jiaozhun_title = 2131821040;
        public static final int jiaozhun_toast = 2131821041;
        public static final int jioazhun_error = 2131821042;
        public static final int kg = 2131821043;
        public static final int last_week = 2131821044;
        public static final int level = 2131821045;
        public static final int light_sleep = 2131821046;
        public static final int loading0 = 2131821047;
        public static final int loading2 = 2131821048;
        public static final int loading3 = 2131821049;
        public static final int login_defeat = 2131821051;
        public static final int login_ok = 2131821052;
        public static final int long_sit_title = 2131821053;
        public static final int map_gaode = 2131821056;
        public static final int map_google = 2131821057;
        public static final int map_type = 2131821058;
        public static final int measure = 2131821059;
        public static final int measure_count_down = 2131821060;
        public static final int measure_error = 2131821061;
        public static final int measure_last_result = 2131821062;
        public static final int measure_start = 2131821063;
        public static final int measure_stop = 2131821064;
        public static final int measure_title = 2131821065;
        public static final int measure_tuouo = 2131821066;
        public static final int measure_zhixian = 2131821067;
        public static final int measurement_time = 2131821068;
        public static final int medicine_title = 2131821069;
        /**
         * ViewIds.metting_date shares this name with a different value.
         */
        public static final int metting_date = 2131821070;
        /**
         * ViewIds.metting_time shares this name with a different value.
         */
        public static final int metting_time = 2131821071;
        public static final int metting_title = 2131821072;
        public static final int minute = 2131821074;
        public static final int mmHg = 2131821075;
        public static final int modefy_password = 2131821076;
        public static final int modify_nickname = 2131821078;
        public static final int monday = 2131821080;
        public static final int month = 2131821081;
        public static final int month_distance_km = 2131821082;
        public static final int more_login = 2131821083;
        public static final int motificattion_text = 2131821084;
        public static final int movement_history = 2131821085;
        public static final int my_find_device = 2131821086;
        public static final int my_health_report = 2131821087;
        public static final int my_photo = 2131821088;
        public static final int net_worse_try_again = 2131821089;
        public static final int never = 2131821090;
        public static final int new_clock_set_tip = 2131821091;
        public static final int new_friend_tip = 2131821092;
        public static final int new_heart_state1 = 2131821093;
        public static final int new_heart_state2 = 2131821094;
        public static final int new_heart_state3 = 2131821095;
        public static final int new_heart_state4 = 2131821096;
        public static final int new_password_null = 2131821097;
        public static final int new_reminde_device = 2131821098;
        public static final int new_search_friend = 2131821099;
        public static final int new_sleep_target_advice = 2131821100;
        public static final int new_step_target_advice = 2131821101;
        public static final int next_day_is_coming = 2131821103;
        public static final int next_month_is_coming = 2131821104;
        public static final int next_week_is_coming = 2131821105;
        public static final int nick_name_not_bull = 2131821106;
        public static final int nick_not_same = 2131821107;
        public static final int nickname = 2131821108;
        public static final int no_add_oneself = 2131821109;
        public static final int no_connection_notification = 2131821110;
        public static final int no_data = 2131821111;
        public static final int no_data_in_front = 2131821112;
        public static final int no_ecg_data = 2131821113;
        public static final int not_installed = 2131821115;
        public static final int not_joined = 2131821116;
        public static final int notice_call = 2131821118;
        public static final int notices_more = 2131821119;
        public static final int notices_set = 2131821120;
        public static final int notices_set_mail = 2131821121;
        public static final int notiface_facebook_no_prompt1 = 2131821122;
        public static final int notiface_facebook_no_prompt2 = 2131821123;
        public static final int notiface_facebook_no_prompt3 = 2131821124;
        public static final int notiface_no_prompt1 = 2131821125;
        public static final int notiface_no_prompt2 = 2131821126;
        public static final int notiface_skype_no_prompt1 = 2131821127;
        public static final int notiface_skype_no_prompt2 = 2131821128;
        public static final int notiface_skype_no_prompt3 = 2131821129;
        public static final int notiface_skype_no_prompt4 = 2131821130;
        public static final int notiface_skype_no_prompt5 = 2131821131;
        public static final int notiface_skype_no_prompt6 = 2131821132;
        public static final int old_password_wrong = 2131821133;
        public static final int open_gps = 2131821134;
        public static final int other_pass_email = 2131821136;
        public static final int out_app = 2131821137;
        public static final int pass = 2131821147;
        public static final int password_not_same = 2131821148;
        public static final int password_old_to_new = 2131821149;
        public static final int password_size_wrong = 2131821150;
        public static final int pending_treatment = 2131821152;
        public static final int personal_settings = 2131821153;
        public static final int photograrh = 2131821154;
        public static final int play_start = 2131821155;
        public static final int play_stop = 2131821156;
        public static final int point_measurement = 2131821158;
        public static final int presentation_tip1 = 2131821298;
        public static final int privacy_protocol_count = 2131821300;
        public static final int privacy_protocol_dialog_content = 2131821301;
        public static final int privacy_protocol_title = 2131821302;
        public static final int privilege_grant_failed = 2131821303;
        public static final int quiet_heart_rate = 2131821304;
        public static final int rank_no_friend = 2131821305;
        public static final int rank_no_friend_add = 2131821306;
        public static final int reach_count = 2131821307;
        public static final int refresh = 2131821308;
        public static final int refuse = 2131821309;
        public static final int regist_defeat = 2131821310;
        public static final int regist_ok = 2131821311;
        public static final int register_change_email = 2131821312;
        public static final int register_change_phone = 2131821313;
        public static final int remind_cycle = 2131821318;
        public static final int remind_end_time = 2131821319;
        public static final int remind_start_time = 2131821320;
        public static final int reminde_app = 2131821321;
        public static final int reminde_device = 2131821322;
        public static final int reminde_system = 2131821323;
        public static final int reminder = 2131821324;
        public static final int report_generation_completed = 2131821326;
        public static final int resend = 2131821327;
        public static final int restore_factory = 2131821328;
        public static final int restore_factory_tip = 2131821329;
        public static final int safety_set = 2131821332;
        public static final int saturday = 2131821334;
        public static final int save = 2131821335;
        public static final int save_ok = 2131821336;
        public static final int save_setting = 2131821337;
        public static final int scanf_device = 2131821339;
        public static final int scanfing = 2131821340;
        public static final int screen_brightness = 2131821341;
        public static final int screen_settings_title = 2131821342;
        public static final int screensaver_title = 2131821343;
        public static final int sd_card = 2131821344;
        public static final int seach_device_etxt1 = 2131821345;
        public static final int seach_device_etxt2 = 2131821346;
        public static final int search_friend = 2131821347;
        public static final int search_no_friend = 2131821349;
        public static final int seconds = 2131821350;
        public static final int select_color = 2131821351;
        public static final int select_picture = 2131821353;
        public static final int send_code = 2131821354;
        public static final int send_email_defeat = 2131821355;
        public static final int send_email_ok = 2131821356;
        public static final int send_fail = 2131821357;
        public static final int send_imge_error_low_power = 2131821358;
        public static final int send_loading = 2131821359;
        public static final int send_success = 2131821360;
        public static final int set_head_defeat = 2131821363;
        public static final int set_head_ok = 2131821364;
        public static final int set_pas = 2131821366;
        public static final int set_pas_again = 2131821367;
        public static final int set_reminde_error = 2131821368;
        public static final int setting_dialog_call_camera = 2131821371;
        public static final int setting_dialog_cancel = 2131821372;
        public static final int setting_dialog_location = 2131821373;
        public static final int setting_dialog_mail_list = 2131821374;
        public static final int setting_dialog_phone_state = 2131821375;
        public static final int setting_dialog_setting = 2131821376;
        public static final int setting_dialog_storage = 2131821377;
        public static final int sex = 2131821383;
        public static final int share_pdf = 2131821387;
        public static final int share_sina = 2131821388;
        public static final int skin_colour_title = 2131821390;
        public static final int sleep_average_heart = 2131821391;
        public static final int sleep_average_month = 2131821392;
        public static final int sleep_average_week = 2131821393;
        public static final int sleep_gang = 2131821394;
        public static final int sleep_max_heart = 2131821395;
        public static final int sleep_min_heart = 2131821396;
        public static final int sleep_state = 2131821397;
        public static final int sleep_target = 2131821398;
        public static final int sleep_time_title = 2131821399;
        public static final int sleep_total_hour = 2131821400;
        public static final int sleep_woke = 2131821401;
        public static final int sned_img_size_error = 2131821402;
        public static final int sober = 2131821403;
        public static final int sport_distance = 2131821405;
        public static final int sport_distance_unit = 2131821406;
        public static final int sport_locus = 2131821407;
        public static final int sport_no_gps = 2131821408;
        public static final int sport_pace = 2131821409;
        public static final int sport_state = 2131821410;
        public static final int sport_step = 2131821411;
        public static final int sport_time = 2131821412;
        public static final int start_sport = 2131821413;
        public static final int stay_up = 2131821415;
        public static final int stayup_total_hour = 2131821416;
        public static final int steps = 2131821417;
        public static final int sunday = 2131821419;
        public static final int synchronizing_offline_data = 2131821421;
        public static final int systolic_pressure = 2131821422;
        public static final int target_steps = 2131821424;
        public static final int tb_munion_tip_download_prefix = 2131821425;
        public static final int the_account_is_not_registered = 2131821426;
        public static final int the_last_heart_rate = 2131821427;
        public static final int this_week = 2131821428;
        public static final int thursday = 2131821430;
        public static final int time_dialog_title = 2131821432;
        public static final int time_pos = 2131821438;
        public static final int times = 2131821439;
        public static final int title_add_friend = 2131821443;
        public static final int title_care = 2131821444;
        public static final int title_feedback = 2131821445;
        public static final int title_forget_pas = 2131821446;
        public static final int title_mine = 2131821447;
        public static final int title_sleep = 2131821448;
        public static final int title_sport = 2131821449;
        public static final int title_today = 2131821450;
        public static final int title_weixin = 2131821451;
        public static final int today_heart_zero = 2131821452;
        public static final int today_steps = 2131821453;
        public static final int total_distance = 2131821454;
        public static final int total_step_month = 2131821455;
        public static final int total_step_week = 2131821456;
        public static final int total_steps = 2131821457;
        public static final int tuesday = 2131821461;
        public static final int umeng_common_action_cancel = 2131821470;
        public static final int umeng_common_action_continue = 2131821471;
        public static final int umeng_common_action_info_exist = 2131821472;
        public static final int umeng_common_action_pause = 2131821473;
        public static final int umeng_common_download_failed = 2131821474;
        public static final int umeng_common_download_finish = 2131821475;
        public static final int umeng_common_download_notification_prefix = 2131821476;
        public static final int umeng_common_icon = 2131821477;
        public static final int umeng_common_info_interrupt = 2131821478;
        public static final int umeng_common_network_break_alert = 2131821479;
        public static final int umeng_common_patch_finish = 2131821480;
        public static final int umeng_common_pause_notification_prefix = 2131821481;
        public static final int umeng_common_silent_download_finish = 2131821482;
        public static final int umeng_common_start_download_notification = 2131821483;
        public static final int umeng_common_start_patch_notification = 2131821484;
        public static final int umeng_socialize_female = 2131821485;
        public static final int umeng_socialize_male = 2131821486;
        public static final int unit_in = 2131821488;
        public static final int unit_lb = 2131821489;
        public static final int unit_mi = 2131821490;
        public static final int unit_set = 2131821492;
        public static final int user_already_exists = 2131821494;
        public static final int user_par_erroe1 = 2131821495;
        public static final int user_par_state0 = 2131821496;
        public static final int user_par_state1 = 2131821497;
        public static final int user_par_state2 = 2131821498;
        public static final int user_par_state2_1 = 2131821499;
        public static final int user_par_state3 = 2131821500;
        public static final int user_par_state4 = 2131821501;
        public static final int user_protocol_title = 2131821502;
        public static final int user_set = 2131821503;
        public static final int version_title = 2131821504;
        public static final int wake = 2131821513;
        public static final int walking_speed = 2131821514;
        public static final int wear_way = 2131821515;
        public static final int wear_way_left = 2131821516;
        public static final int wear_way_right = 2131821517;
        public static final int wednesday = 2131821519;
        public static final int week = 2131821520;
        public static final int week_distance_km = 2131821521;
        public static final int weight = 2131821522;
        public static final int weixin_bingding = 2131821523;
        public static final int weixin_bingding_fail = 2131821524;
        public static final int weixin_bingding_ok = 2131821525;
        public static final int weixin_bingding_seccuss = 2131821526;
        public static final int weixin_step0 = 2131821527;
        public static final int weixin_step1 = 2131821528;
        public static final int weixin_step2 = 2131821529;
        public static final int weixin_step3 = 2131821530;
        public static final int weixin_step4 = 2131821531;
        public static final int weixin_step5 = 2131821532;
        public static final int weixin_step6 = 2131821533;
        public static final int wrist_cutting_screen = 2131821536;
        public static final int wrist_lift_screen = 2131821537;
        public static final int write_off = 2131821538;
        public static final int write_off_last_tips = 2131821539;
        public static final int write_off_tips = 2131821540;
        public static final int wrong_input_format_email = 2131821541;
        public static final int wrong_input_format_phone = 2131821542;
        public static final int wrong_input_your_mobile_phone = 2131821543;
        public static final int your_advice = 2131821544;
    }

    /**
     * Holds the style resource IDs. Callers refer to them as StyleIds.name.
     */
    public static final class StyleIds {
        private StyleIds() {}

        public static final int ActionSheetDialogAnimation = 2131886082;
        public static final int AlertDialogStyle = 2131886085;
        public static final int AlertDialogTheme = 2131886086;
        public static final int AppBaseTheme = 2131886091;
        public static final int AppTheme = 2131886092;
        public static final int CycleSwitchTheme = 2131886254;
        public static final int MyDialogStyle = 2131886264;
        public static final int PopupWindowAnimation = 2131886284;
        public static final int PopupWindowAnimation2 = 2131886285;
        public static final int SwitchButtonStyle = 2131886313;
        public static final int Theme_dialog = 2131886418;
        public static final int TranslucentTheme = 2131886419;
        public static final int dialog = 2131886503;
        public static final int main_menu_animstyle = 2131886504;
        public static final int main_tab_bottom = 2131886505;
        public static final int public_button3_style = 2131886506;
        public static final int public_button5_style = 2131886507;
        public static final int public_button_style = 2131886508;
        public static final int public_edit_password_style = 2131886509;
        public static final int public_lin1_style = 2131886510;
        public static final int public_lin2_style = 2131886511;
        public static final int public_text1_style = 2131886512;
        public static final int shareStyle = 2131886513;
        public static final int transparentFrameWindowStyle = 2131886515;
    }

    /**
     * Holds two kinds of member. The six int arrays list attribute IDs from AttrIds. Each index
     * constant, named array_attribute, is the position of that attribute in its array. An index is
     * only meaningful with its own array, since every array has its own index 0.
     */
    public static final class StyleableIds {
        private StyleableIds() {}

        /**
         * These are positions in the CircleImageView array, 0 to 3. For example,
         * CircleImageView_civ_fill_color = 3 selects CircleImageView[3], which holds
         * AttrIds.civ_fill_color.
         */
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_fill_color = 3;
        /**
         * These are positions in the CircularSeekBar array, 0 to 20. Worked example:
         * CircularSeekBar_progress = 17, and counting the array from circle_color at 0 reaches
         * AttrIds.progress at 17.
         */
        public static final int CircularSeekBar_circle_color = 0;
        public static final int CircularSeekBar_circle_fill = 1;
        public static final int CircularSeekBar_circle_progress_color = 2;
        public static final int CircularSeekBar_circle_stroke_width = 3;
        public static final int CircularSeekBar_circle_x_radius = 4;
        public static final int CircularSeekBar_circle_y_radius = 5;
        public static final int CircularSeekBar_end_angle = 6;
        public static final int CircularSeekBar_lock_enabled = 7;
        public static final int CircularSeekBar_maintain_equal_circle = 8;
        public static final int CircularSeekBar_move_outside_circle = 9;
        public static final int CircularSeekBar_pointer_alpha_ontouch = 10;
        public static final int CircularSeekBar_pointer_color = 11;
        public static final int CircularSeekBar_pointer_halo_border_width = 12;
        public static final int CircularSeekBar_pointer_halo_color = 13;
        public static final int CircularSeekBar_pointer_halo_color_ontouch = 14;
        public static final int CircularSeekBar_pointer_halo_width = 15;
        public static final int CircularSeekBar_pointer_radius = 16;
        public static final int CircularSeekBar_progress = 17;
        public static final int CircularSeekBar_seekbar_max = 18;
        public static final int CircularSeekBar_start_angle = 19;
        public static final int CircularSeekBar_use_custom_radii = 20;
        /**
         * These are positions in the RippleBackground array, 0 to 6. For example,
         * RippleBackground_rb_scale = 4 selects AttrIds.rb_scale.
         */
        public static final int RippleBackground_rb_color = 0;
        public static final int RippleBackground_rb_duration = 1;
        public static final int RippleBackground_rb_radius = 2;
        public static final int RippleBackground_rb_rippleAmount = 3;
        public static final int RippleBackground_rb_scale = 4;
        public static final int RippleBackground_rb_strokeWidth = 5;
        public static final int RippleBackground_rb_type = 6;
        /**
         * These are positions in the SwitchButton array, 0 to 20. Worked example:
         * SwitchButton_thumb_width = 20 selects SwitchButton[20], which holds AttrIds.thumb_width.
         */
        public static final int SwitchButton_animationVelocity = 0;
        public static final int SwitchButton_insetBottom = 1;
        public static final int SwitchButton_insetLeft = 2;
        public static final int SwitchButton_insetRight = 3;
        public static final int SwitchButton_insetTop = 4;
        public static final int SwitchButton_measureFactor = 5;
        public static final int SwitchButton_offColors = 6;
        public static final int SwitchButton_offDrawable = 7;
        public static final int SwitchButton_onColors = 8;
        public static final int SwitchButton_onDrawable = 9;
        public static final int SwitchButton_radius = 10;
        public static final int SwitchButton_thumbColor = 11;
        public static final int SwitchButton_thumbDrawable = 12;
        public static final int SwitchButton_thumbPressedColor = 13;
        public static final int SwitchButton_thumb_height = 14;
        public static final int SwitchButton_thumb_margin = 15;
        public static final int SwitchButton_thumb_marginBottom = 16;
        public static final int SwitchButton_thumb_marginLeft = 17;
        public static final int SwitchButton_thumb_marginRight = 18;
        public static final int SwitchButton_thumb_marginTop = 19;
        public static final int SwitchButton_thumb_width = 20;
        /**
         * These are positions in the chart array, 0 to 38. For example, chart_max = 17 selects
         * chart[17], which holds AttrIds.max, not AttrIds.seekbar_max.
         */
        public static final int chart_axisColor = 0;
        public static final int chart_barColor = 1;
        public static final int chart_barWidth = 2;
        public static final int chart_border_inside_color = 3;
        public static final int chart_border_outside_color = 4;
        public static final int chart_border_thickness = 5;
        public static final int chart_dotWidth = 6;
        public static final int chart_internalLayout = 7;
        public static final int chart_internalMaxHeight = 8;
        public static final int chart_internalMaxWidth = 9;
        public static final int chart_internalMinHeight = 10;
        public static final int chart_internalMinWidth = 11;
        public static final int chart_itemCount = 12;
        public static final int chart_lineColor = 13;
        public static final int chart_lineHeight1 = 14;
        public static final int chart_linePositon = 15;
        public static final int chart_lineStyle = 16;
        public static final int chart_max = 17;
        public static final int chart_numberPickerStyle = 18;
        public static final int chart_paddingBottom = 19;
        public static final int chart_paddingLeft = 20;
        public static final int chart_paddingRight = 21;
        public static final int chart_paddingTop = 22;
        public static final int chart_roundColor = 23;
        public static final int chart_roundProgressColor = 24;
        public static final int chart_roundWidth = 25;
        public static final int chart_selectionDivider = 26;
        public static final int chart_selectionDividerHeight = 27;
        public static final int chart_selectionDividersDistance = 28;
        public static final int chart_solidColor = 29;
        public static final int chart_specWidth = 30;
        public static final int chart_style = 31;
        public static final int chart_virtualButtonPressedDrawable = 32;
        public static final int chart_xLablesCount = 33;
        public static final int chart_xMax = 34;
        public static final int chart_xMin = 35;
        public static final int chart_yLabelWithDatas = 36;
        public static final int chart_yMax = 37;
        public static final int chart_yMin = 38;
        /**
         * These are positions in the elg array, 0 to 4. For example, elg_TitleSize = 3 selects
         * elg[3], which holds AttrIds.TitleSize.
         */
        public static final int elg_BackLineColor = 0;
        public static final int elg_PointerLineColor = 1;
        public static final int elg_TitleColor = 2;
        public static final int elg_TitleSize = 3;
        public static final int elg_XYTextSize = 4;
        /**
         * Unlike the index constants above, the arrays are not compile-time constants. They are
         * built when StyleableIds is initialized, from AttrIds constants whose values javac copies
         * in. In every array the entries run in ascending order of their AttrIds values, and each
         * position matches its index constant. Inserting an attribute in the middle shifts every
         * later index, so those constants must be renumbered with it.
         */
        public static final int[] CircleImageView = {
                AttrIds.civ_border_color,
                AttrIds.civ_border_overlay,
                AttrIds.civ_border_width,
                AttrIds.civ_fill_color
        };
        /**
         * Its 21 entries match CircularSeekBar_circle_color = 0 through
         * CircularSeekBar_use_custom_radii = 20, one for one.
         */
        public static final int[] CircularSeekBar = {
                AttrIds.circle_color,
                AttrIds.circle_fill,
                AttrIds.circle_progress_color,
                AttrIds.circle_stroke_width,
                AttrIds.circle_x_radius,
                AttrIds.circle_y_radius,
                AttrIds.end_angle,
                AttrIds.lock_enabled,
                AttrIds.maintain_equal_circle,
                AttrIds.move_outside_circle,
                AttrIds.pointer_alpha_ontouch,
                AttrIds.pointer_color,
                AttrIds.pointer_halo_border_width,
                AttrIds.pointer_halo_color,
                AttrIds.pointer_halo_color_ontouch,
                AttrIds.pointer_halo_width,
                AttrIds.pointer_radius,
                AttrIds.progress,
                AttrIds.seekbar_max,
                AttrIds.start_angle,
                AttrIds.use_custom_radii
        };
        /**
         * Its 7 entries match RippleBackground_rb_color = 0 through RippleBackground_rb_type = 6.
         */
        public static final int[] RippleBackground = {
                AttrIds.rb_color,
                AttrIds.rb_duration,
                AttrIds.rb_radius,
                AttrIds.rb_rippleAmount,
                AttrIds.rb_scale,
                AttrIds.rb_strokeWidth,
                AttrIds.rb_type
        };
        /**
         * Its 21 entries match SwitchButton_animationVelocity = 0 through SwitchButton_thumb_width
         * = 20.
         */
        public static final int[] SwitchButton = {
                AttrIds.animationVelocity,
                AttrIds.insetBottom,
                AttrIds.insetLeft,
                AttrIds.insetRight,
                AttrIds.insetTop,
                AttrIds.measureFactor,
                AttrIds.offColors,
                AttrIds.offDrawable,
                AttrIds.onColors,
                AttrIds.onDrawable,
                AttrIds.radius,
                AttrIds.thumbColor,
                AttrIds.thumbDrawable,
                AttrIds.thumbPressedColor,
                AttrIds.thumb_height,
                AttrIds.thumb_margin,
                AttrIds.thumb_marginBottom,
                AttrIds.thumb_marginLeft,
                AttrIds.thumb_marginRight,
                AttrIds.thumb_marginTop,
                AttrIds.thumb_width
        };
        /**
         * Its 39 entries match chart_axisColor = 0 through chart_yMin = 38. This is the largest of
         * the six arrays.
         */
        public static final int[] chart = {
                AttrIds.axisColor,
                AttrIds.barColor,
                AttrIds.barWidth,
                AttrIds.border_inside_color,
                AttrIds.border_outside_color,
                AttrIds.border_thickness,
                AttrIds.dotWidth,
                AttrIds.internalLayout,
                AttrIds.internalMaxHeight,
                AttrIds.internalMaxWidth,
                AttrIds.internalMinHeight,
                AttrIds.internalMinWidth,
                AttrIds.itemCount,
                AttrIds.lineColor,
                AttrIds.lineHeight1,
                AttrIds.linePositon,
                AttrIds.lineStyle,
                AttrIds.max,
                AttrIds.numberPickerStyle,
                AttrIds.paddingBottom,
                AttrIds.paddingLeft,
                AttrIds.paddingRight,
                AttrIds.paddingTop,
                AttrIds.roundColor,
                AttrIds.roundProgressColor,
                AttrIds.roundWidth,
                AttrIds.selectionDivider,
                AttrIds.selectionDividerHeight,
                AttrIds.selectionDividersDistance,
                AttrIds.solidColor,
                AttrIds.specWidth,
                AttrIds.style,
                AttrIds.virtualButtonPressedDrawable,
                AttrIds.xLablesCount,
                AttrIds.xMax,
                AttrIds.xMin,
                AttrIds.yLabelWithDatas,
                AttrIds.yMax,
                AttrIds.yMin
        };
        /**
         * Its 5 entries match elg_BackLineColor = 0 through elg_XYTextSize = 4.
         */
        public static final int[] elg = {
                AttrIds.BackLineColor,
                AttrIds.PointerLineColor,
                AttrIds.TitleColor,
                AttrIds.TitleSize,
                AttrIds.XYTextSize
        };
    }

    /**
     * Holds the XML resource IDs, three constants in all.
     */
    public static final class XmlIds {
        private XmlIds() {}

        public static final int camera_preferences = 2132017152;
        public static final int network_security_config = 2132017153;
        public static final int video_preferences = 2132017154;
    }
}
