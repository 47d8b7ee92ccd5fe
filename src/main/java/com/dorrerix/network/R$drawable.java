/*
 * Holds one integer constant per drawable resource and nothing else: no methods, no state, no
 * calls to order. Each field is a compile-time constant, so javac copies its value into every
 * class that reads it, and a value changed here reaches those classes only after they are
 * recompiled. The fields are listed alphabetically by name, and their values rise in that same
 * order, though not always by one. Code should refer to the fields by name rather than by number,
 * and should never compute one id from another.
 */
package com.dorrerix.network;

import androidx.annotation.DrawableRes;

/**
 * As a top-level class with a dollar sign in its name, it is written in source as
 * R$drawable.fieldName. The dotted form R.drawable.fieldName would instead mean a nested class
 * drawable inside a class R. Such a nested class in this package would compile to the same binary
 * name, R$drawable, so the two could not exist side by side.
 */
public final class R$drawable {
    @DrawableRes
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    @DrawableRes
    public static final int abc_action_bar_item_background_material = 2131165191;
    @DrawableRes
    public static final int abc_btn_borderless_material = 2131165192;
    /**
     * These are constant expressions, so they can serve as case labels in a switch over a drawable
     * id. Two fields with the same value would make such a switch fail to compile with a duplicate
     * label. No value in this class repeats.
     */
    @DrawableRes
    public static final int abc_btn_check_material = 2131165193;
    @DrawableRes
    public static final int abc_btn_check_material_anim = 2131165194;
    /**
     * The numeric suffixes in names such as _000 and _015 are only part of the name. These two
     * fields hold the adjacent values 2131165195 and 2131165196, so adding a suffix number to an
     * id does not yield another id declared here.
     */
    @DrawableRes
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    @DrawableRes
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    @DrawableRes
    public static final int abc_btn_colored_material = 2131165197;
    @DrawableRes
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    @DrawableRes
    public static final int abc_btn_radio_material = 2131165199;
    @DrawableRes
    public static final int abc_btn_radio_material_anim = 2131165200;
    @DrawableRes
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    @DrawableRes
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    @DrawableRes
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    @DrawableRes
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    @DrawableRes
    public static final int abc_cab_background_internal_bg = 2131165205;
    @DrawableRes
    public static final int abc_cab_background_top_material = 2131165206;
    @DrawableRes
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    @DrawableRes
    public static final int abc_control_background_material = 2131165208;
    @DrawableRes
    public static final int abc_dialog_material_background = 2131165209;
    @DrawableRes
    public static final int abc_edit_text_material = 2131165210;
    @DrawableRes
    public static final int abc_ic_ab_back_material = 2131165211;
    @DrawableRes
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    @DrawableRes
    public static final int abc_ic_clear_material = 2131165213;
    @DrawableRes
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    @DrawableRes
    public static final int abc_ic_go_search_api_material = 2131165215;
    @DrawableRes
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    @DrawableRes
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    @DrawableRes
    public static final int abc_ic_menu_overflow_material = 2131165218;
    @DrawableRes
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    @DrawableRes
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    @DrawableRes
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    @DrawableRes
    public static final int abc_ic_search_api_material = 2131165222;
    @DrawableRes
    public static final int abc_ic_star_black_16dp = 2131165223;
    @DrawableRes
    public static final int abc_ic_star_black_36dp = 2131165224;
    @DrawableRes
    public static final int abc_ic_star_black_48dp = 2131165225;
    @DrawableRes
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    @DrawableRes
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    @DrawableRes
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    @DrawableRes
    public static final int abc_ic_voice_search_api_material = 2131165229;
    @DrawableRes
    public static final int abc_item_background_holo_dark = 2131165230;
    @DrawableRes
    public static final int abc_item_background_holo_light = 2131165231;
    @DrawableRes
    public static final int abc_list_divider_material = 2131165232;
    @DrawableRes
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    @DrawableRes
    public static final int abc_list_focused_holo = 2131165234;
    @DrawableRes
    public static final int abc_list_longpressed_holo = 2131165235;
    @DrawableRes
    public static final int abc_list_pressed_holo_dark = 2131165236;
    @DrawableRes
    public static final int abc_list_pressed_holo_light = 2131165237;
    @DrawableRes
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    @DrawableRes
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    @DrawableRes
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    @DrawableRes
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    @DrawableRes
    public static final int abc_list_selector_holo_dark = 2131165242;
    @DrawableRes
    public static final int abc_list_selector_holo_light = 2131165243;
    @DrawableRes
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    @DrawableRes
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    @DrawableRes
    public static final int abc_ratingbar_indicator_material = 2131165246;
    @DrawableRes
    public static final int abc_ratingbar_material = 2131165247;
    @DrawableRes
    public static final int abc_ratingbar_small_material = 2131165248;
    @DrawableRes
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    @DrawableRes
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    @DrawableRes
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    @DrawableRes
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    @DrawableRes
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    @DrawableRes
    public static final int abc_seekbar_thumb_material = 2131165254;
    @DrawableRes
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    @DrawableRes
    public static final int abc_seekbar_track_material = 2131165256;
    @DrawableRes
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    @DrawableRes
    public static final int abc_spinner_textfield_background_material = 2131165258;
    @DrawableRes
    public static final int abc_switch_thumb_material = 2131165259;
    @DrawableRes
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    @DrawableRes
    public static final int abc_tab_indicator_material = 2131165261;
    @DrawableRes
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    @DrawableRes
    public static final int abc_text_cursor_material = 2131165263;
    @DrawableRes
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    @DrawableRes
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    @DrawableRes
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    @DrawableRes
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    @DrawableRes
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    @DrawableRes
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    @DrawableRes
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    @DrawableRes
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    @DrawableRes
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    @DrawableRes
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    @DrawableRes
    public static final int abc_textfield_search_material = 2131165274;
    @DrawableRes
    public static final int abc_vector_test = 2131165275;
    /**
     * avd_hide_password is 2131165276 and avd_show_password is 2131165277. They close the first
     * unbroken run, just before the first gap.
     */
    @DrawableRes
    public static final int avd_hide_password = 2131165276;
    @DrawableRes
    public static final int avd_show_password = 2131165277;
    /**
     * The sequence skips here. avd_show_password is 2131165277 and bg_common_dialog is 2131165282,
     * a step of 5. None of the integers 2131165278 to 2131165281 belongs to a field of this class,
     * so stepping from one id to the next by adding 1 lands on an undeclared value.
     */
    @DrawableRes
    public static final int bg_common_dialog = 2131165282;
    @DrawableRes
    public static final int bg_loading_dialog = 2131165283;
    /**
     * bg_toast is 2131165287 and follows bg_loading_dialog at 2131165283, a step of 4. The values
     * from 2131165284 to 2131165286 are again not declared.
     */
    @DrawableRes
    public static final int bg_toast = 2131165287;
    @DrawableRes
    public static final int btn_checkbox_checked_mtrl = 2131165288;
    @DrawableRes
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165289;
    @DrawableRes
    public static final int btn_checkbox_unchecked_mtrl = 2131165290;
    @DrawableRes
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165291;
    @DrawableRes
    public static final int btn_radio_off_mtrl = 2131165292;
    @DrawableRes
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165293;
    @DrawableRes
    public static final int btn_radio_on_mtrl = 2131165294;
    @DrawableRes
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165295;
    /**
     * From btn_checkbox_checked_mtrl through dialog_right_btn_bg, the values run unbroken from
     * 2131165288 to 2131165304, covering 17 fields.
     */
    @DrawableRes
    public static final int design_bottom_navigation_item_background = 2131165296;
    @DrawableRes
    public static final int design_fab_background = 2131165297;
    @DrawableRes
    public static final int design_ic_visibility = 2131165298;
    @DrawableRes
    public static final int design_ic_visibility_off = 2131165299;
    @DrawableRes
    public static final int design_password_eye = 2131165300;
    @DrawableRes
    public static final int design_snackbar_background = 2131165301;
    @DrawableRes
    public static final int dialog_full_btn_bg = 2131165302;
    @DrawableRes
    public static final int dialog_left_btn_bg = 2131165303;
    @DrawableRes
    public static final int dialog_right_btn_bg = 2131165304;
    /**
     * ic_clock_black_24dp jumps from dialog_right_btn_bg's 2131165304 to 2131165313.
     * ic_keyboard_black_24dp, at 2131165317, skips three more. Neighbouring names therefore do not
     * imply neighbouring values.
     */
    @DrawableRes
    public static final int ic_clock_black_24dp = 2131165313;
    @DrawableRes
    public static final int ic_keyboard_black_24dp = 2131165317;
    @DrawableRes
    public static final int ic_mtrl_checked_circle = 2131165318;
    @DrawableRes
    public static final int ic_mtrl_chip_checked_black = 2131165319;
    @DrawableRes
    public static final int ic_mtrl_chip_checked_circle = 2131165320;
    @DrawableRes
    public static final int ic_mtrl_chip_close_circle = 2131165321;
    /**
     * material_cursor_drawable is 2131165329 and follows ic_mtrl_chip_close_circle at 2131165321,
     * a step of 8.
     */
    @DrawableRes
    public static final int material_cursor_drawable = 2131165329;
    @DrawableRes
    public static final int material_ic_calendar_black_24dp = 2131165330;
    @DrawableRes
    public static final int material_ic_clear_black_24dp = 2131165331;
    @DrawableRes
    public static final int material_ic_edit_black_24dp = 2131165332;
    @DrawableRes
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165333;
    @DrawableRes
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165334;
    @DrawableRes
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165335;
    @DrawableRes
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165336;
    @DrawableRes
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165337;
    @DrawableRes
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165338;
    /**
     * mtrl_dialog_background is 2131165344, which is 6 above material_ic_menu_arrow_up_black_24dp
     * at 2131165338. From here through permissionx_ic_storage, the values run unbroken to
     * 2131165370, covering 27 fields.
     */
    @DrawableRes
    public static final int mtrl_dialog_background = 2131165344;
    @DrawableRes
    public static final int mtrl_dropdown_arrow = 2131165345;
    @DrawableRes
    public static final int mtrl_ic_arrow_drop_down = 2131165346;
    @DrawableRes
    public static final int mtrl_ic_arrow_drop_up = 2131165347;
    @DrawableRes
    public static final int mtrl_ic_cancel = 2131165348;
    @DrawableRes
    public static final int mtrl_ic_error = 2131165349;
    @DrawableRes
    public static final int mtrl_popupmenu_background = 2131165350;
    @DrawableRes
    public static final int mtrl_popupmenu_background_dark = 2131165351;
    @DrawableRes
    public static final int mtrl_tabs_default_indicator = 2131165352;
    @DrawableRes
    public static final int navigation_empty_icon = 2131165353;
    @DrawableRes
    public static final int notification_action_background = 2131165354;
    @DrawableRes
    public static final int notification_bg = 2131165355;
    @DrawableRes
    public static final int notification_bg_low = 2131165356;
    @DrawableRes
    public static final int notification_bg_low_normal = 2131165357;
    @DrawableRes
    public static final int notification_bg_low_pressed = 2131165358;
    @DrawableRes
    public static final int notification_bg_normal = 2131165359;
    @DrawableRes
    public static final int notification_bg_normal_pressed = 2131165360;
    @DrawableRes
    public static final int notification_icon_background = 2131165361;
    @DrawableRes
    public static final int notification_template_icon_bg = 2131165362;
    @DrawableRes
    public static final int notification_template_icon_low_bg = 2131165363;
    @DrawableRes
    public static final int notification_tile_bg = 2131165364;
    @DrawableRes
    public static final int notify_panel_notification_icon_bg = 2131165365;
    /**
     * The four permissionx fields take the consecutive values 2131165366 to 2131165370. Like every
     * field here, they are plain ints, and nothing in this class ties them together as a group.
     */
    @DrawableRes
    public static final int permissionx_default_dialog_bg = 2131165366;
    @DrawableRes
    public static final int permissionx_ic_alert = 2131165367;
    @DrawableRes
    public static final int permissionx_ic_location = 2131165368;
    @DrawableRes
    public static final int permissionx_ic_setting = 2131165369;
    @DrawableRes
    public static final int permissionx_ic_storage = 2131165370;
    /**
     * test_custom_background is 2131165374, which leaves 2131165371 to 2131165373 undeclared. The
     * two tooltip fields that follow end the class at 2131165376, the largest value here.
     */
    @DrawableRes
    public static final int test_custom_background = 2131165374;
    @DrawableRes
    public static final int tooltip_frame_dark = 2131165375;
    @DrawableRes
    public static final int tooltip_frame_light = 2131165376;

    /**
     * The private constructor, together with final on the class, means no instance can be made
     * outside this class and no subclass can add one. Since every member is static, an instance
     * would have nothing to hold.
     */
    private R$drawable() {
    }
}
