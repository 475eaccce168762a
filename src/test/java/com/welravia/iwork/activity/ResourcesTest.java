package com.welravia.iwork.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welravia.iwork.bean.common.ResourcesUtil;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources in src/main/res as the code uses them: layouts with the views it casts, names it looks up. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** layout: id Type ... (the ids the code finds in each layout, with the type it casts to). */
    private static final String[] LOOKUPS = {
        "activity_4g_timeout: title_txtv TextView left_btn_txtv TextView load_imgv ImageView load_parent_ll LinearLayout realtabcontent FrameLayout",
        "activity_about_us: aboutUsappNameEn TextView aboutUsLogoImgV ImageView aboutUscopyright TextView aboutUsVersionCode TextView",
        "activity_agent: eventQTabBar LinearLayout agentWorkList ListView topToolbar LinearLayout agentSearchEditTxt EditText searchToolbar RelativeLayout"
            + " emptyRecordLl LinearLayout agentSearchCancelTxtV TextView tabBarScrollView HorizontalScrollView agentSearchClearImgV ImageView"
            + " right_btn_txtv TextView list_pull_refresh_view com.welravia.iwork.activity.common.PullToRefreshView",
        "activity_alarm: alarm_list_listv ListView empty_record_ll LinearLayout load_parent_ll LinearLayout",
        "activity_alarm_detail: alarm_info_txtv TextView alarm_level_txtv TextView generate_date_txtv TextView last_date_txtv TextView"
            + " alarm_times_txtv TextView oper_status_txtv TextView history_list_ll LinearLayout",
        "activity_alarm_history_detail: alarm_time_txtv TextView alarm_reason_txtv TextView take_measures_txtv TextView oprt_result_txtv TextView",
        "activity_assess: assessListV ListView tabViewNotAssess View tabViewHasAssess View tabViewSendNotice View tabViewReceiveNotice View",
        "activity_attach_image: tv_attach_title TextView iv_attach ImageView",
        "activity_attach_text: tv_attach_title TextView tv_attach_content TextView",
        "activity_bind_phone: bindPhoneBtn Button phoneCodeBtn Button phoneNumEditTxt EditText bindTelCodeEditTxt EditText",
        "activity_change_pwd: curPwdEditTxt EditText newPassEditTxt EditText confirmPassEditTxt EditText changePwdBtn Button",
        "activity_chart: goback_imgv ImageView qry_terms_txtv TextView qry_terms_imgv ImageView qry_terms_ll LinearLayout hour_tabitem_txtv TextView"
            + " day_tabitem_txtv TextView week_tabitem_txtv TextView month_tabitem_txtv TextView portrait_desc_ll LinearLayout"
            + " landscape_desc_ll LinearLayout tabview_parent_ll LinearLayout top_chart_parent_ll LinearLayout top_chart_view_ll LinearLayout"
            + " top_chart_ydesc_txtv TextView bottom_chart_parent_ll LinearLayout bottom_chart_view_ll LinearLayout bottom_chart_ydesc_txtv TextView"
            + " chart_legend_ll LinearLayout k_line_view com.welravia.iwork.activity.chart.KLineView",
        "activity_custom_home: left_btn_txtv TextView right_btn_txtv TextView dslv com.mobeta.android.dslv.DragSortListView",
        "activity_event_flow: rootViewLl LinearLayout submitBtn Button choiseListV ListView choiseRel RelativeLayout evenDescEditTxt EditText"
            + " systemValueTxtV TextView classifyValueTxtV TextView orderInfoRel RelativeLayout belongSystemRel RelativeLayout"
            + " orderClassifyRel RelativeLayout addAttachGridV GridView",
        "activity_feedback: submitBtn Button userOpinionEditTxt EditText",
        "activity_gesture_config: gesture_switch_iv ImageView trace_switch_iv ImageView gesture_trace_rel RelativeLayout gesture_update_rel RelativeLayout",
        "activity_gesture_edit: text_tip TextView forget_gesture TextView other_acc_login TextView gesture_container FrameLayout"
            + " manage_gesture_rel RelativeLayout lock_indicator com.welravia.iwork.activity.common.LockIndicator",
        "activity_image_choose: imageChooseGridV GridView",
        "activity_image_preview: image_preview_imgv ImageView",
        "activity_login: forgetPwdTxt TextView userNameEditTxt EditText userPassEditTxt EditText loginBtn Button loginLl LinearLayout loginIconLogoImgV ImageView",
        "activity_menu_list: menuListV ListView emptyRecordLl LinearLayout",
        "activity_opinion: editOpinionRel RelativeLayout addOpinionLl LinearLayout opinionListV ListView opinionAddRel RelativeLayout"
            + " submitOpinionBtn Button userOpinionEditText EditText opinionDetailLl LinearLayout opinionDetaiTxtV TextView",
        "activity_retrieve_pwd: verifyPanel View inputPanel View successPanel View noticeTxt TextView codeEditTxt EditText getCodeBtn Button"
            + " nextStepBtn View newPwdEditTxt EditText confirmPwdEditTxt EditText confirmBtn View rebackLogin View",
        "activity_start: startRel RelativeLayout startCopyright TextView",
        "activity_sys_mgr: realtabcontent FrameLayout",
        "activity_sys_notice: sysNoticeListV ListView emptyRecordLl LinearLayout list_pull_refresh_view com.welravia.iwork.activity.common.PullToRefreshView",
        "activity_webview: webview android.webkit.WebView right_btn_txtv TextView",
        "adapter_agent_work: agent_work_adapter_name_tv TextView agent_work_adapter_content_tv TextView agent_work_adapter_time_tv TextView"
            + " agent_work_adapter_assess_txt TextView",
        "adapter_alarm_history: create_time_txtv TextView",
        "adapter_alarm_monitor: host_name_txtv TextView usage_desc_txtv TextView usage_rate_txtv TextView",
        "adapter_assess: adapterAssessTitleTxtV TextView adapterAssessContentTxtV TextView adapterAssessBtnTxtV TextView",
        "adapter_event_gridview: item_photo_imgv ImageView item_del_imgv ImageView",
        "adapter_event_listview: itemNameTxtV TextView itemIconTxtV TextView",
        "adapter_home_gridview: homeItemImgV ImageView homeItemTxtV TextView homeTipsTxtV TextView",
        "adapter_image_choose: item_photo_imgv ImageView item_check_imgv ImageView",
        "adapter_menu_list: menuListItemLeftImgV ImageView menuListItemNameTxtV TextView menuListItemTipsTxtV TextView",
        "adapter_opinion: opinionAdapterContentTxtV TextView opinionAdapterDelImgV ImageView",
        "adapter_qry_terms: qry_terms_txtv TextView qry_terms_imgv ImageView",
        "adapter_sys_notice: noticeItemTitleTxtV TextView noticeItemDateTxtV TextView",
        "app_update_notice: app_update_notice_image ImageView app_update_notice_progress ProgressBar app_update_notice_title TextView",
        "attach_progress: download_progressbar ProgressBar download_progress_percent TextView download_progress_size TextView",
        "chart_ldes_event_rate: valuey_timely_num_txtv TextView valuey_overtime_num_txtv TextView valuey_timely_rate_txtv TextView valuex_date_txtv TextView",
        "chart_ldesc_4g: valuey_order_txtv TextView valuey_timely_txtv TextView valuey_timeout_txtv TextView valuey_timely_rate_txtv TextView valuex_date_txtv TextView",
        "chart_ldesc_connect_rate: valuey_call_num_txtv TextView valuey_connect_num_txtv TextView valuey_connect_rate_txtv TextView valuex_date_txtv TextView",
        "chart_ldesc_jxjt: valuey_order_txtv TextView valuey_timely_txtv TextView valuey_timeout_txtv TextView valuey_timely_rate_txtv TextView valuex_date_txtv TextView",
        "chart_ldesc_tfj: stop_machine_num_txtv TextView complex_machine_num_txtv TextView total_machine_num_txtv TextView valuex_date_txtv TextView",
        "chart_legend_item: legend_color_txtv TextView legend_title_txtv TextView",
        "chart_pdesc_4g: valuey_order_txtv TextView valuey_timely_txtv TextView valuey_timeout_txtv TextView valuey_timely_rate_txtv TextView valuex_date_txtv TextView",
        "chart_pdesc_connect_rate: valuey_call_num_txtv TextView valuey_connect_num_txtv TextView valuey_connect_rate_txtv TextView valuex_date_txtv TextView",
        "chart_pdesc_event_rate: valuey_timely_num_txtv TextView valuey_overtime_num_txtv TextView valuey_timely_rate_txtv TextView valuex_date_txtv TextView",
        "chart_pdesc_jxjt: valuey_order_txtv TextView valuey_timely_txtv TextView valuey_timeout_txtv TextView valuey_timely_rate_txtv TextView valuex_date_txtv TextView",
        "chart_pdesc_tfj: stop_machine_num_txtv TextView complex_machine_num_txtv TextView total_machine_num_txtv TextView valuex_date_txtv TextView",
        "custom_alert_dialog: title TextView message TextView leftButton TextView rightButton TextView",
        "custom_item_checkable: tv_menu_name TextView checkbox CheckBox iv_arrow ImageView iv_item_line ImageView ll_dslv LinearLayout ll_name LinearLayout"
            + " drag_handle View dslv2 com.mobeta.android.dslv.DragSortListView",
        "custom_item_head: tv_head_name TextView",
        "custom_show_item_checkable: tv_menu_name2 TextView checkbox2 CheckBox drag_handle2 View",
        "event_flow_popupwindow: popupWindowLl LinearLayout popupwindowCameraTxtV TextView popupwindowPhotoTxtV TextView popupwindowCancelTxtV TextView",
        "fragment_home: loadingImgV ImageView left_btn_txtv TextView title_txtv TextView right_btn_txtv TextView shortcutGridView GridView load_imgv ImageView"
            + " load_parent_ll LinearLayout tabViewLin LinearLayout tabViewItemLin LinearLayout tabItemLoadLin LinearLayout itemBuildingLin LinearLayout",
        "fragment_menu_list: title_txtv TextView load_imgv ImageView empty_record_ll LinearLayout load_parent_ll LinearLayout fragment_menu_listv ListView"
            + " list_pull_refresh_view com.welravia.iwork.activity.common.PullToRefreshView",
        "fragment_personal: personal_work_lin LinearLayout personal_assess_lin LinearLayout personal_notice_rel RelativeLayout personal_idea_rel RelativeLayout"
            + " personal_feedback_rel RelativeLayout personal_share_rel RelativeLayout personal_msg_share_rel RelativeLayout aboutUsRel RelativeLayout"
            + " gesturePwdRel RelativeLayout clearCacheRel RelativeLayout exitSysRel RelativeLayout loginPwdRel RelativeLayout staffNameTxt TextView"
            + " staffPhoneTxt TextView staffDepTxt TextView personal_work_tips_tv TextView personal_assess_tipstv TextView personal_notice_tips_tv TextView",
        "fragment_timeout: tableBodyLl LinearLayout pullToRefreshView com.welravia.iwork.activity.common.RefreshLayout"
            + " borderScrollView com.welravia.iwork.activity.common.BorderScrollView",
        "qry_terms: qry_terms_listv ListView",
        "refresh_footer: footerLoadingImgV ImageView footerNoticeTxtV TextView",
        "refresh_header: headerLoadingImgV ImageView headerNoticeTxtV TextView",
        "tab_item_view: tabsIv ImageView tabsTv TextView",
        "table_body_item: cityTxtV TextView orderNumTxtV TextView orderStateTxtV TextView",
        "table_body_item_detail: cityValueTxtV TextView orderNumValueTxtV TextView orderStateValueTxtV TextView serialNumValueTxtV TextView"
            + " jobNumValueTxtV TextView reqTimeValueTxtV TextView finishTimeValueTxtV TextView longTimeValueTxtV TextView",
        "table_footer: tableBottomTxtV TextView",
        "timeout_tab_item_view: tabDividerImgV ImageView tabContentTxtV TextView",
        "top_tab_view_item: tabItemText TextView tabItemDivide ImageView",
        "wait_progress_horizontal: progress_waiting_imgv ImageView progress_message_txtv TextView progress_close_imgv ImageView",
        "wait_progress_vertical: progress_waiting_imgv ImageView progress_message_txtv TextView progress_close_imgv ImageView",
    };

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String pkg : new String[] {"android.widget.", "android.view."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeFindsInIt() throws Exception {
        int layouts = 0;
        for (Field f : R.layout.class.getFields()) {
            int id = f.getInt(null);
            try {
                res.getResourceName(id);
            } catch (Resources.NotFoundException e) {
                continue; // a layout nothing uses (MuPDF, self-ratio chart, toast) is not written
            }
            assertNotNull(f.getName(), inflate(id));
            layouts++;
        }
        assertEquals(80, layouts);
        for (String line : LOOKUPS) {
            String[] p = line.split(":? ");
            View root = inflate(R.layout.class.getField(p[0]).getInt(null));
            for (int i = 1; i < p.length; i += 2) {
                View v = root.findViewById(R.id.class.getField(p[i]).getInt(null));
                assertNotNull(p[0] + " lacks " + p[i], v);
                assertTrue(p[0] + "/" + p[i] + " is a " + v.getClass(), viewClass(p[i + 1]).isInstance(v));
            }
        }
    }

    @Test
    public void tabHostsHoldTheirTabWidgetAndContentFrames() {
        for (int layout : new int[] {R.layout.activity_sys_mgr, R.layout.activity_4g_timeout}) {
            ViewGroup tabHost = (ViewGroup) inflate(layout).findViewById(android.R.id.tabhost);
            assertTrue(tabHost instanceof android.support.v4.app.FragmentTabHost);
            assertNotNull(tabHost.findViewById(android.R.id.tabs));
            assertNotNull(tabHost.findViewById(android.R.id.tabcontent));
            assertNotNull(tabHost.findViewById(R.id.realtabcontent));
        }
    }

    @Test
    public void alarmTabsCarryTheirQueryTagAndLabelFirst() {
        View root = inflate(R.layout.activity_alarm);
        int[] tabs = {R.id.tab_cpu_alarm_ll, R.id.tab_swap_area_alarm_ll, R.id.tab_memory_alarm_ll, R.id.tab_host_status_alarm_ll};
        int[] tags = {R.string.tab_tag_cpu, R.string.tab_tag_swap_area, R.string.tab_tag_memory, R.string.tab_tag_host_status};
        for (int i = 0; i < tabs.length; i++) {
            LinearLayout tab = (LinearLayout) root.findViewById(tabs[i]);
            assertEquals(res.getString(tags[i]), tab.getTag());
            assertTrue(tab.getChildAt(0) instanceof TextView);
        }
    }

    @Test
    public void namesTheCodeLooksUpResolve() throws Exception {
        String sys = "iWork"; // ContextInfo.SYS_NAME of this build: no "_iWork" variants, so the plain names are taken
        assertEquals(R.drawable.start_bg, ResourcesUtil.getResIdBySysName(context, "@drawable/start_bg", sys));
        assertEquals(R.drawable.icon_logo, ResourcesUtil.getResIdBySysName(context, "@drawable/icon_logo", sys));
        assertEquals(R.drawable.app_icon, ResourcesUtil.getResIdBySysName(context, "@drawable/app_icon", sys));
        assertEquals(R.string.copyright, ResourcesUtil.getResIdBySysName(context, "@string/copyright", sys));
        assertEquals("iWork", ResourcesUtil.getStringBySysName(context, "@string/app_name", sys));
        assertEquals(res.getString(R.string.app_name_en), res.getString(ResourcesUtil.getResIdBySysName(context, "@string/app_name_en", sys)));
        assertEquals(R.color.btn_gray_font, ResourcesUtil.getResourcesId(context, "@color/btn_gray_font"));
        assertEquals(R.color.gray, ResourcesUtil.getResourcesId(context, "@color/gray"));
        for (String icon : new String[] {"icon_4g", "icon_fkxt", "icon_gdl", "icon_gzgj", "icon_hwl", "icon_jflj", "icon_jsl",
                "icon_jtrw", "icon_snsj", "icon_tfj", "icon_yhzh"}) {
            int id = ResourcesUtil.getResourcesId(context, "@drawable/" + icon);
            assertEquals(icon, R.drawable.class.getField(icon).getInt(null), id);
            assertTrue(icon, res.getDrawable(id) instanceof BitmapDrawable);
        }
    }

    @Test
    public void formatStringsTakeTheArgumentsTheCodeGives() {
        assertTrue(String.format(res.getString(R.string.resend_verify_code), 59).contains("59"));
        assertTrue(String.format(res.getString(R.string.about_us_version), "1.0").contains("1.0"));
        assertTrue(String.format(res.getString(R.string.app_down_url), "http://h/a.apk").contains("http://h/a.apk"));
    }

    @Test
    public void statesLookDifferent() {
        ColorStateList tabText = res.getColorStateList(R.drawable.tabbar_text_selector);
        assertNotEquals(tabText.getColorForState(new int[] {android.R.attr.state_selected}, 0), tabText.getDefaultColor());
        Bitmap on = ((BitmapDrawable) res.getDrawable(R.drawable.switch_on)).getBitmap();
        Bitmap off = ((BitmapDrawable) res.getDrawable(R.drawable.switch_off)).getBitmap();
        assertNotEquals(on.getPixel(10, 28), off.getPixel(10, 28));
        assertNotEquals(res.getColor(R.color.monitor_tab_bg_select), res.getColor(R.color.monitor_tab_bg_normal));
        assertNotEquals(res.getColor(R.color.monitor_tab_font_select), res.getColor(R.color.monitor_tab_font_normal));
        TypedArray a = context.obtainStyledAttributes(R.style.AppTheme, new int[] {android.R.attr.windowNoTitle});
        assertTrue(a.getBoolean(0, false)); // the screens draw their own toolbars
        a.recycle();
    }
}
