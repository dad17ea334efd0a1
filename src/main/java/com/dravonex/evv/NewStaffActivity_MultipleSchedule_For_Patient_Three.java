/*
 * Builds a paged checklist of care activities for the third patient of a multiple-schedule visit.
 * It reads the activity list as a JSON array from shared preferences and places up to five
 * checkboxes on each page of a ViewFlipper. Each checkbox writes its checked state straight back
 * to preferences under its activity id, and an activity named "Other" reveals a text field whose
 * text is kept under its own key. Back and Next step through the pages and persist the page index,
 * so recreating the screen reopens the same page; Next on the last page joins the checked ids and
 * names with "|" and opens the weekly comment screen. A Handler loop, started in onResume and
 * stopped in onPause, redraws an elapsed-time clock counted from a stored time-in moment.
 */
package com.dravonex.evv;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.dravonex.evv.Dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost all screen state lives in SharedPreferences rather than in fields. Most keys are prefixed
 * with Dao.loginUderID, but the per-activity checked flags (keyed by bare activity id) and
 * "validOtherText_three" carry no prefix.
 */
public class NewStaffActivity_MultipleSchedule_For_Patient_Three extends AppCompatActivity {

    TextView txt_patient_names;

    TextView txt_timer_value;
    Button btn_back, btn_next;
    Boolean isInternetPresent = false;

    private SharedPreferences sharedPreferences;

    /**
     * Drives the elapsed-time clock: a message with what == 0 is one tick, and each tick schedules
     * the next through printDifferenceTimerValue.
     */
    Handler timerHandler;

    MyReceiver myreceiver;

    /**
     * Holds one child page per group of up to five activities; its displayed index is mirrored in
     * the preference "view_pager_current_child_three" by both Back paths and by Next.
     */
    ViewFlipper viewflip_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_staff_activity_multipleschedule_three);

        viewflip_activity = (ViewFlipper) findViewById(R.id.viewflip_activity);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        // The app-wide default preferences file; every key read or written on this screen goes
        // through this one instance.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Runs only when the activity is being recreated with a saved bundle. It records the
        // device language in Dao.deviceLocal and, for six languages, refills Dao.language_key_map,
        // whose keys are the English activity names exactly as they arrive in the JSON's
        // "activity_name" field.
        if (savedInstanceState != null) {
            Log.e("savedInstanceState", "Call");
            // getLanguage() returns the lowercase language code, for example "ko" for Korean,
            // which the branches below compare case-insensitively.
            String deviceLocale = Locale.getDefault().getLanguage();

            Log.e("deviceLocale-->", "" + deviceLocale);
            if (deviceLocale.equalsIgnoreCase("ko")) {
                Log.e("Korian-->", "YES");
                Dao.deviceLocal = deviceLocale;
                // Labels are looked up by exact key, so an incoming activity name that differs
                // from these keys in spelling or punctuation falls back to the English name when
                // the checkbox is built.
                Dao.language_key_map.put("Complete/Partial Bath", "목욕/부분목욕/샤워/세수");
                Dao.language_key_map.put("Dress/Undress", "옷 입기, 벗기, 단추 와 지퍼 도움");
                Dao.language_key_map.put("Assist with Toileting", "대소변 사항과 관련된 모든것들");
                Dao.language_key_map.put("Transferring", "눕기, 앉기, 서기, 침대에서 식탁이동 등");
                Dao.language_key_map.put("Personal Grooming", "단장; 화장, 머리빗기 등");
                Dao.language_key_map.put("Assist with Eating/Feeding", "음식 드시는것 도와드리기/ 먹여드리기");
                Dao.language_key_map.put("Ambulation", "걷기 또는휠체어 도움 드리기");
                Dao.language_key_map.put("Turn/Change Position", "자세 바꾸기");
                Dao.language_key_map.put("Vital Signs", "혈압, 맥박, 호흡, 체온");
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "환자가 약 드시는것을 도와 드리기");
                Dao.language_key_map.put("Bowel/Bladder", "관장, 베뇨관 삽입/관리, bag 관리 (의사처방)");
                Dao.language_key_map.put("Wound Care", "상처치료, 욕창 관리 (의사처방)");
                Dao.language_key_map.put("ROM", "관절활동(의사처방)");
                Dao.language_key_map.put("Supervision", "간호계획에 따른 시간 (사전승인필요)");
                Dao.language_key_map.put("Prepare Breakfast", "아침 식사 준비");
                Dao.language_key_map.put("Prepare Lunch", "점심 식사 준비");
                Dao.language_key_map.put("Prepare Dinner", "저녁 식사 준비");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "주방청소 / 설거지");
                Dao.language_key_map.put("Make/Change Bed Linen", "침상 정리 / 교체 및 관리");
                Dao.language_key_map.put("Clean Areas Used by Individual", "환자 사용 공간 청소");
                Dao.language_key_map.put("Listing Supplies/Shopping", "쇼핑 물품 구매 및 관리");
                Dao.language_key_map.put("Individual’s Laundry", "빨래 및 옷 세탁 및 관리");
                Dao.language_key_map.put("Medical Appointments", "병원 진료 예약");
                Dao.language_key_map.put("Work/School/Social", "일/학교/사회 활동 도움");
                Dao.language_key_map.put("Other", "기타");

            } else if (deviceLocale.equalsIgnoreCase("es")) {
                Log.e("ES-->", "YES");
                Dao.deviceLocal = deviceLocale;

                Dao.language_key_map.put("Complete/Partial Bath", "Baño completo / parcial");
                Dao.language_key_map.put("Dress/Undress", "Vestido / desnudarse");
                Dao.language_key_map.put("Assist with Toileting", "Ayudar con el baño");
                Dao.language_key_map.put("Transferring", "Transferencia");
                Dao.language_key_map.put("Personal Grooming", "Aseo personal");
                Dao.language_key_map.put("Assist with Eating/Feeding", "Ayudar con la alimentación / alimentación");
                Dao.language_key_map.put("Ambulation", "Deambulación");
                Dao.language_key_map.put("Turn/Change Position", "Girar / Cambiar posición");
                Dao.language_key_map.put("Vital Signs", "Signos vitales");
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "Ayudar con la autoadministración. Medicación");
                Dao.language_key_map.put("Bowel/Bladder", "Intestino / vejiga");
                Dao.language_key_map.put("Wound Care", "Cuidado de heridas");
                Dao.language_key_map.put("ROM", "ROM");
                Dao.language_key_map.put("Supervision", "Supervisión");
                Dao.language_key_map.put("Prepare Breakfast", "Preparar el desayuno");
                Dao.language_key_map.put("Prepare Lunch", "Preparar el almuerzo");
                Dao.language_key_map.put("Prepare Dinner", "Preparar la cena");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Limpie la cocina / lave los platos");
                Dao.language_key_map.put("Make/Change Bed Linen", "Hacer / Cambiar ropa de cama");
                Dao.language_key_map.put("Clean Areas Used by Individual", "Áreas limpias utilizadas por el individuo");
                Dao.language_key_map.put("Listing Supplies/Shopping", "Listado de suministros / Compras");
                Dao.language_key_map.put("Individual’s Laundry", "Lavandería del individuo");
                Dao.language_key_map.put("Medical Appointments", "Citas médicas");
                Dao.language_key_map.put("Work/School/Social", "Trabajo / escuela / social");
                Dao.language_key_map.put("Other", "Otro");

            } else if (deviceLocale.equalsIgnoreCase("ru")) {
                Log.e("RUssian-->", "YES");
                Dao.deviceLocal = deviceLocale;

                Dao.language_key_map.put("Complete/Partial Bath", "Полная / Частичная Ванна");
                Dao.language_key_map.put("Dress/Undress", "Одевать/Раздеваться");
                Dao.language_key_map.put("Assist with Toileting", "Помочь с туалетом");
                Dao.language_key_map.put("Transferring", "Перевозить куда-либо");
                Dao.language_key_map.put("Personal Grooming", "Персональный уход");
                Dao.language_key_map.put("Assist with Eating/Feeding", "Помочь с едой / кормлением");
                Dao.language_key_map.put("Ambulation", "способность передвигаться");
                Dao.language_key_map.put("Turn/Change Position", "Повернуться /изменить положение");
                Dao.language_key_map.put("Vital Signs", "Жизненно важные признаки");
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "Помощь при самостоятельном приеме лекарств");
                Dao.language_key_map.put("Bowel/Bladder", "Кишки / мочевой пузырь");
                Dao.language_key_map.put("Wound Care", "Уход за раной");
                Dao.language_key_map.put("ROM", "ПЗУ");
                Dao.language_key_map.put("Supervision", "Наблюдение");
                Dao.language_key_map.put("Prepare Breakfast", "Приготовить завтрак");
                Dao.language_key_map.put("Prepare Lunch", "Готовить обед");
                Dao.language_key_map.put("Prepare Dinner", "Приготовить обед");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Убрать Кухню / Мыть посуду");
                Dao.language_key_map.put("Make/Change Bed Linen", "Заправить кровать / поменять постельное белье");
                Dao.language_key_map.put("Clean Areas Used by Individual", "Убрать в зонах, используемыех человеком");
                Dao.language_key_map.put("Listing Supplies/Shopping", "Привоз товаров / совершение Покупок");
                Dao.language_key_map.put("Individual’s Laundry", "Стирать вещи");
                Dao.language_key_map.put("Medical Appointments", "Медицинские визиты");
                Dao.language_key_map.put("Work/School/Social", "Работа / Школа / Общественные мероприятия");
                Dao.language_key_map.put("Other", "Другие");

            } else if (deviceLocale.equalsIgnoreCase("vi")) {
                Log.e("Vietnamese-->", "YES");
                Dao.deviceLocal = deviceLocale;

                Dao.language_key_map.put("Complete/Partial Bath", "Tắm hoàn chỉnh / một phần");
                Dao.language_key_map.put("Dress/Undress", "Mặc / cởi quần áo");
                Dao.language_key_map.put("Assist with Toileting", "Hỗ trợ vệ sinh");
                Dao.language_key_map.put("Transferring", "Chuyển nhượng");
                Dao.language_key_map.put("Personal Grooming", "Chăm sóc cá nhân");
                Dao.language_key_map.put("Assist with Eating/Feeding", "Hỗ trợ ăn / cho ăn");
                Dao.language_key_map.put("Ambulation", "Tham vọng");
                Dao.language_key_map.put("Turn/Change Position", "Xoay / Thay đổi vị trí");
                Dao.language_key_map.put("Vital Signs", "Các dấu hiệu sống");
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "Hỗ trợ tự quản trị. Thuốc");
                Dao.language_key_map.put("Bowel/Bladder", "Ruột / bàng quang");
                Dao.language_key_map.put("Wound Care", "Chăm sóc vết thương");
                Dao.language_key_map.put("ROM", "ROM");
                Dao.language_key_map.put("Supervision", "Giám sát");
                Dao.language_key_map.put("Prepare Breakfast", "Chuẩn bị bữa sáng");
                Dao.language_key_map.put("Prepare Lunch", "Chuẩn bị bữa trưa");
                Dao.language_key_map.put("Prepare Dinner", "Chuẩn bị bữa tối");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Dọn dẹp bếp / rửa chén");
                Dao.language_key_map.put("Make/Change Bed Linen", "Làm / Thay đổi khăn trải giường");
                Dao.language_key_map.put("Clean Areas Used by Individual", "Khu vực sạch được sử dụng bởi cá nhân");
                Dao.language_key_map.put("Listing Supplies/Shopping", "Danh sách vật tư / mua sắm");
                Dao.language_key_map.put("Individual’s Laundry", "Giặt ủi cá nhân");
                Dao.language_key_map.put("Medical Appointments", "Các cuộc hẹn y tế");
                Dao.language_key_map.put("Work/School/Social", "Công việc / Trường học / Xã hội");
                Dao.language_key_map.put("Other", "Khác");

            } else if (deviceLocale.equalsIgnoreCase("zh")) {
                Log.e("Chinese-->", "YES");
                Dao.deviceLocal = deviceLocale;

                Dao.language_key_map.put("Complete/Partial Bath", "完全/部分沐浴");
                Dao.language_key_map.put("Dress/Undress", "着装/脱衣服");
                Dao.language_key_map.put("Assist with Toileting", "协助上厕所");
                Dao.language_key_map.put("Transferring", "转移中");
                Dao.language_key_map.put("Personal Grooming", "个人修饰");
                Dao.language_key_map.put("Assist with Eating/Feeding", "协助进食/进食");
                Dao.language_key_map.put("Ambulation", "步行");
                Dao.language_key_map.put("Turn/Change Position", "转动/改变位置");
                Dao.language_key_map.put("Vital Signs", "生命体征");
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "协助自助管理。 药物");
                Dao.language_key_map.put("Bowel/Bladder", "肠/膀胱");
                Dao.language_key_map.put("Wound Care", "伤口护理");
                Dao.language_key_map.put("ROM", "只读存储器");
                Dao.language_key_map.put("Supervision", "监理");
                Dao.language_key_map.put("Prepare Breakfast", "准备早餐");
                Dao.language_key_map.put("Prepare Lunch", "准备午餐");
                Dao.language_key_map.put("Prepare Dinner", "准备晚餐");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "清洁厨房/洗碗碟");
                Dao.language_key_map.put("Make/Change Bed Linen", "制作/更改床上用品");
                Dao.language_key_map.put("Clean Areas Used by Individual", "个人使用的清洁区");
                Dao.language_key_map.put("Listing Supplies/Shopping", "列出用品/购物");
                Dao.language_key_map.put("Individual’s Laundry", "个人洗衣");
                Dao.language_key_map.put("Medical Appointments", "医疗预约");
                Dao.language_key_map.put("Work/School/Social", "工作/学校/社交");
                Dao.language_key_map.put("Other", "其他");

            } else if (deviceLocale.equalsIgnoreCase("fr")) {
                Log.e("France-->", "YES");
                Dao.deviceLocal = deviceLocale;

                Dao.language_key_map.put("Complete/Partial Bath", "Ranpli / Pasyèl Bath");
                Dao.language_key_map.put("Dress/Undress", "Abiye / Dezabiye");
                Dao.language_key_map.put("Assist with Toileting", "Ede ak twalèt");
                Dao.language_key_map.put("Transferring", "Transfere");
                Dao.language_key_map.put("Personal Grooming", "Goumin pèsonèl");
                Dao.language_key_map.put("Assist with Eating/Feeding", "Ede ak manje / manje");
                Dao.language_key_map.put("Ambulation", "Anbilasyon");
                Dao.language_key_map.put("Turn/Change Position", "Vire / Chanje Pozisyon");
                Dao.language_key_map.put("Vital Signs", "Siy vital");
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "Ede ak Self-Admin. Medikaman");
                Dao.language_key_map.put("Bowel/Bladder", "Entesten / blad pipi");
                Dao.language_key_map.put("Wound Care", "Swen blesi");
                Dao.language_key_map.put("ROM", "ROM");
                Dao.language_key_map.put("Supervision", "Sipèvizyon");
                Dao.language_key_map.put("Prepare Breakfast", "Prepare Dejene");
                Dao.language_key_map.put("Prepare Lunch", "Prepare manje midi");
                Dao.language_key_map.put("Prepare Dinner", "Prepare Dine");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Netwaye kwizin / lave asyèt");
                Dao.language_key_map.put("Make/Change Bed Linen", "Fè / chanje twal fin blan");
                Dao.language_key_map.put("Clean Areas Used by Individual", "Zòn pwòp ki itilize pa moun");
                Dao.language_key_map.put("Listing Supplies/Shopping", "Listing Pwodwi pou / Shopping");
                Dao.language_key_map.put("Individual’s Laundry", "Lesiv Endividyèl la");
                Dao.language_key_map.put("Medical Appointments", "Randevou Medikal");
                Dao.language_key_map.put("Work/School/Social", "Travay / Lekòl / Sosyal");
                Dao.language_key_map.put("Other", "Lòt");
            } else {

                // Any other language only records the code; the map is left unchanged, and the
                // label code below uses raw activity names for codes outside the six handled ones.
                Dao.deviceLocal = deviceLocale;
                Log.e("English Else-->", "YES");
            }
        }

        // Restores the logged-in user id into Dao.loginUderID before any prefixed key is built
        // below; with no stored id, Dao keeps whatever value it already holds.
        String getUserID = sharedPreferences.getString("loginUderID", "");
        if (!getUserID.equals("") && getUserID != null) {
            Dao.loginUderID = getUserID;
        }

        // A language code saved in preferences takes precedence over the one derived from the
        // device above, so labels follow the stored choice.
        String getDeviceLocal = sharedPreferences.getString("deviceLocal", "");
        if (!getDeviceLocal.equals("") && getDeviceLocal != null) {
            Dao.deviceLocal = getDeviceLocal;
        }

        // Marks this screen by its class name as the last stopped one and sets the restart flag;
        // clearActivityAndBack later overwrites last_stop_activity with the time-in screen when
        // the user abandons the list.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "NewStaffActivity_MultipleSchedule_For_Patient_Three").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        txt_patient_names = (TextView) findViewById(R.id.txt_patient_names);

        // Shows the third patient's name after a localized prefix; an empty stored name leaves the
        // layout's own text untouched.
        String patient_name = sharedPreferences.getString(Dao.loginUderID + "pt_name_third", "");
        if (!patient_name.equals("")) {
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + patient_name);
        }

        final String select_schedule_care_type = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type_three", "");
        final String careType = sharedPreferences.getString(Dao.loginUderID + "careType_third", "");
        sharedPreferences.getString(Dao.loginUderID + "show_offline_activity", "");

        Log.e("Bqual-->", "" + select_schedule_care_type);
        Log.e("BtEqual-->", "" + careType);


        // Expected to be a JSON array of objects, each with string fields "id" and
        // "activity_name"; an empty value builds no pages and leaves the flipper empty.
        String json_activity = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_three", "");

        if (json_activity == null || json_activity.equals("")) {
            Log.e("Staff Activity Null", "ELSe");

        } else {
            Log.e("Staff Activity Not Null", "IF" + json_activity.toString());

            JSONArray datas_activity;

            try {
                View layout = null;
                // A malformed array, or an element missing "id" or "activity_name", throws
                // JSONException into the catch below; pages built before the failing element stay
                // in the flipper and later elements are skipped.
                datas_activity = new JSONArray(json_activity);

                String activity_id = "";
                String activity_name = "";
                boolean checkValue = false;
                // The loop counts from 1 so that i % 5 == 1 falls on i = 1, 6, 11, …; the array
                // itself is read at i - 1. For 12 activities, pages open at i = 1, 6 and 11 and
                // hold 5, 5 and 2 rows.
                for (int i = 1; i <= datas_activity.length(); i++) {

                    JSONObject obj_activity = datas_activity.getJSONObject(i - 1);

                    // Get the values of JSON Object
                    activity_id = obj_activity.getString("id");
                    activity_name = obj_activity.getString("activity_name");
                    // The checked state is read under the bare activity id, the same key the
                    // checkbox listener writes, so ticks survive leaving and reopening this
                    // screen.
                    checkValue = sharedPreferences.getBoolean(activity_id, false);


                    // Every fifth activity starts a new page in the flipper
                    if (i % 5 == 1) {
                        // Opens a new page; its root is cast to LinearLayout, so the blank page
                        // layout must have a LinearLayout root. Each row layout holds the checkbox
                        // ckb_cp_1 and the text field edt_other_value.
                        layout = getLayoutInflater().inflate(R.layout.blank_layout_multipleschedule_three, null);
                        View layout_blackbox = getLayoutInflater().inflate(R.layout.black_layout_with_checkbox_multipleschedule_three, null);
                        LinearLayout layout_main = (LinearLayout) layout;
                        layout_main.addView(layout_blackbox);

                        final AppCompatCheckBox c_1 = (AppCompatCheckBox) layout_blackbox.findViewById(R.id.ckb_cp_1);
                        final EditText editText = (EditText) layout_blackbox.findViewById(R.id.edt_other_value);

                        // On the Done key, an empty field shakes and shows a red error without
                        // saving; otherwise the text is stored under "validOtherText_three" and
                        // the keyboard is hidden. That single key is shared by every row, so only
                        // one "Other" text is kept for this patient.
                        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                                // Identifier of the action. This will be either the identifier you supplied,
                                // or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    String text = "";
                                    if (editText.getText().toString().equals("")) {
                                        erroredit(editText, "Enter Value");
                                    } else {
                                        text = editText.getText().toString();
                                        sharedPreferences.edit().putString("validOtherText_three", text).commit();
                                        hideSoftKeyboard();
                                    }

                                    return true;
                                }
                                // Return true if you have consumed the action, else false.
                                return false;
                            }
                        });

                        // The state is restored before the change listener is attached below, so
                        // setting it here does not fire the listener or rewrite preferences.
                        c_1.setChecked(checkValue);
                        // Label choice: for the six handled language codes, the mapped label is
                        // used when the map has the activity name as a key, else the raw name; any
                        // other code always uses the raw name. For example, deviceLocal "es" and
                        // name "Other" give "Otro".
                        if (Dao.deviceLocal.equalsIgnoreCase("ko")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("es")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("ru")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("vi")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("zh")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("fr")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else {
                            c_1.setText(activity_name);
                        }
                        // The tag carries the activity id so the change listener knows which
                        // preference key to write, independent of the translated label text.
                        c_1.setTag(activity_id);
                        // Restores the "Other" text field for a checked "Other" row. Saved text
                        // shows the field filled with it; with no saved text, the field is shown
                        // empty only when the id is "25", and otherwise stays as the layout
                        // defines it.
                        if (checkValue == true && activity_name.equalsIgnoreCase("Other")) {
                            String valid_string_text = sharedPreferences.getString("validOtherText_three", "");
                            if (valid_string_text.equals("") || valid_string_text == null) {
                                Log.e("Save Data", "No Value");

                                if (checkValue == true && activity_name.equalsIgnoreCase("Other") && activity_id.equals("25")) {
                                    editText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                editText.setVisibility(View.VISIBLE);
                                Log.e("Save Data", valid_string_text);
                                editText.setText(valid_string_text);
                            }

                        } else {
                            Log.e("Value Clicked Else--->", activity_name + "--->" + checkValue);
                        }
                        // A final copy is needed for capture by the anonymous listener, because
                        // activity_name is reassigned on every iteration.
                        final String finalActivity_name2 = activity_name;
                        // Each toggle writes the new state under the tag's id at once. For
                        // "Other", checking shows the field; unchecking hides it, clears its text,
                        // restores the hint and empties the stored text, so stale text is not
                        // carried into the summary later.
                        c_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                String value = buttonView.getTag().toString();
                                sharedPreferences.edit().putBoolean(value, isChecked).commit();

                                if (isChecked == true && finalActivity_name2.equalsIgnoreCase("Other")) {
                                    editText.setVisibility(View.VISIBLE);
                                } else if (isChecked == false && finalActivity_name2.equalsIgnoreCase("Other")) {
                                    editText.setVisibility(View.GONE);
                                    editText.setText("");
                                    editText.setHint("Add Other Activity");
                                    sharedPreferences.edit().putString("validOtherText_three", "").commit();
                                }
                            }
                        });

                        // The page is added to the flipper only when it is opened; rows for i =
                        // 2–5, 7–10 and so on are appended to this already-added page in the else
                        // branch.
                        viewflip_activity.addView(layout);
                    } else {
                        // This branch builds the same row but attaches it to the current page
                        // rather than opening a new one.
                        View layout_blackbox = getLayoutInflater().inflate(R.layout.black_layout_with_checkbox_multipleschedule_three, null);

                        // layout still refers to the page opened at the last i where i % 5 == 1;
                        // since the loop always starts at i = 1, a page exists before the first
                        // row reaches this branch.
                        LinearLayout layout_main = (LinearLayout) layout;
                        layout_main.addView(layout_blackbox);

                        final AppCompatCheckBox c_1 = (AppCompatCheckBox) layout_blackbox.findViewById(R.id.ckb_cp_1);
                        final EditText editText = (EditText) layout_blackbox.findViewById(R.id.edt_other_value);

                        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                                // Identifier of the action. This will be either the identifier you supplied,
                                // or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    String text = "";
                                    if (editText.getText().toString().equals("")) {
                                        erroredit(editText, "Enter Value");
                                    } else {
                                        text = editText.getText().toString();
                                        sharedPreferences.edit().putString("validOtherText_three", text).commit();
                                        hideSoftKeyboard();
                                    }
                                    return true;
                                }
                                // Return true if you have consumed the action, else false.
                                return false;
                            }
                        });

                        // Restored before the listener is attached, as for the first row of a
                        // page.
                        c_1.setChecked(checkValue);
                        if (Dao.deviceLocal.equalsIgnoreCase("ko")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("es")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("ru")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("vi")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("zh")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else if (Dao.deviceLocal.equalsIgnoreCase("fr")) {
                            if (Dao.language_key_map.containsKey(activity_name)) {
                                c_1.setText(Dao.language_key_map.get(activity_name));
                            } else {
                                c_1.setText(activity_name);
                            }
                        } else {
                            c_1.setText(activity_name);
                        }
                        c_1.setTag(activity_id);
                        // Same restore rule for the "Other" field as on the first row of a page:
                        // saved text shows it filled, and an empty save shows it only for id "25".
                        if (checkValue == true && activity_name.equalsIgnoreCase("Other")) {
                            String valid_string_text = sharedPreferences.getString("validOtherText_three", "");
                            if (valid_string_text.equals("") || valid_string_text == null) {
                                if (checkValue == true && activity_name.equalsIgnoreCase("Other") && activity_id.equals("25")) {
                                    editText.setVisibility(View.VISIBLE);
                                }
                                Log.e("Save Data", "No Value");
                            } else {
                                editText.setVisibility(View.VISIBLE);
                                Log.e("Save Data", valid_string_text);
                                editText.setText(valid_string_text);
                            }

                        } else {
                            Log.e("Value Clicked Else--->", activity_name + "--->" + checkValue);
                        }

                        // A final copy of the name, captured by the listener below for the "Other"
                        // check.
                        final String finalActivity_name4 = activity_name;
                        c_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                String value = buttonView.getTag().toString();
                                Log.e("Value Clicked--->", value + "--->" + isChecked);
                                sharedPreferences.edit().putBoolean(value, isChecked).commit();

                                if (isChecked == true && finalActivity_name4.equalsIgnoreCase("Other")) {
                                    editText.setVisibility(View.VISIBLE);

                                } else if (isChecked == false && finalActivity_name4.equalsIgnoreCase("Other")) {
                                    editText.setVisibility(View.GONE);
                                    editText.setText("");
                                    editText.setHint("Add Other Activity");
                                    sharedPreferences.edit().putString("validOtherText_three", "").commit();
                                }
                            }
                        });
                    }

                }

            } catch (JSONException e1) {

                e1.printStackTrace();
            }
        }

        // Back steps one page left and saves the new index. On the first page it asks whether to
        // abandon the list instead.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int current_index = viewflip_activity.getDisplayedChild();

                if (current_index > 0) {
                    current_index = current_index - 1;
                    Log.e("current Child", "" + current_index);

                    sharedPreferences.edit().putString(Dao.loginUderID + "view_pager_current_child_three", "" + current_index).commit();

                    viewflip_activity.setDisplayedChild(current_index);
                } else {
                    clearActivityAndBack();

                }

            }
        });


        // Next steps one page right and saves the new index. On the last page it builds the
        // selection summary and moves on only when at least one activity is checked.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int current_index = viewflip_activity.getDisplayedChild();
                // total_child is the index of the last page, so with 3 pages it is 2 and Next
                // advances while the current index is 0 or 1.
                int total_child = viewflip_activity.getChildCount() - 1;
                Log.e("current Child", "" + current_index);
                Log.e("totalchild Child", "" + total_child);

                if (current_index < total_child) {

                    Log.e("Call", "if--->" + current_index + "-->" + total_child);

                    current_index = current_index + 1;
                    sharedPreferences.edit().putString(Dao.loginUderID + "view_pager_current_child_three", "" + current_index).commit();
                    viewflip_activity.setDisplayedChild(current_index);

                } else {
                    Log.e("Call", "ELSe--->");

                    sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type_three", "");
                    sharedPreferences.getString(Dao.loginUderID + "careType_third", "");
                    sharedPreferences.getString(Dao.loginUderID + "show_offline_activity", "");


                    // The summary is rebuilt from the stored JSON and the per-id preference flags,
                    // not from the checkbox views; this relies on the listeners having written
                    // every toggle immediately.
                    String json_activity = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_three", "");

                    boolean activityCheckValue = false;
                    String activitiesWithSpace = "";
                    String json_string_valid = "";
                    String activitiesWithSpaceName = "";
                    if (json_activity == null || json_activity.equals("")) {

                    } else {
                        Log.e("Staff Activity Not Null", "IF" + json_activity);

                        JSONArray datas_json = null;
                        try {
                            datas_json = new JSONArray(json_activity);
                            String activity_id = "";
                            String activity_name = "";
                            boolean checkValue = false;
                            // Checked ids and names are joined with "|" in JSON order. For
                            // example, if ids "3" and "7" named "Vital Signs" and "Other" are
                            // checked, the result is "3|7" and "Vital Signs|Other"; the first
                            // match is detected by activitiesWithSpace still being empty.
                            for (int i = 1; i <= datas_json.length(); i++) {

                                JSONObject obj_activity = datas_json.getJSONObject(i - 1);

                                // Get the values of JSON Object
                                activity_id = obj_activity.getString("id");
                                activity_name = obj_activity.getString("activity_name");
                                checkValue = sharedPreferences.getBoolean(activity_id, false);
                                // After the loop, activityCheckValue and json_string_valid hold
                                // only the last element's values, which are then printed in the
                                // logs below.
                                activityCheckValue = checkValue;

                                if (checkValue == true) {

                                    if (activitiesWithSpace.equals("")) {
                                        activitiesWithSpaceName = activity_name;
                                        activitiesWithSpace = activity_id;

                                    } else {
                                        activitiesWithSpace = activitiesWithSpace + "|" + activity_id;
                                        activitiesWithSpaceName = activitiesWithSpaceName + "|" + activity_name;
                                    }
                                }
                                json_string_valid = activity_name;

                            }

                            Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpace);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }


                    // An empty id list means nothing is checked, so the toast is shown and the
                    // screen stays put.
                    if (!activitiesWithSpace.equals("") && activitiesWithSpace != null) {
                        String valid_string_text = sharedPreferences.getString("validOtherText_three", "");
                        Log.e("saveData", valid_string_text + "Check-->" + activityCheckValue);
                        Log.e("json_activity", valid_string_text + "Check-->" + json_string_valid);
                        Log.e("saveData", valid_string_text + "Check-->" + valid_string_text);

                        // The summary strings are saved under user-prefixed keys for the following
                        // screen to pick up.
                        sharedPreferences.edit().putString(Dao.loginUderID + "patient_three_activity", activitiesWithSpace).commit();
                        sharedPreferences.edit().putString(Dao.loginUderID + "patient_three_activity_name", activitiesWithSpaceName).commit();


                        Log.e("Check Condition value", json_string_valid + "-->" + activityCheckValue + "-->" + valid_string_text);
                        // This activity is not finished here, so returning from the comment screen
                        // lands back on this list with its last page still shown.
                        Intent intent = new Intent(NewStaffActivity_MultipleSchedule_For_Patient_Three.this, WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);


                    } else {
                        Toast.makeText(NewStaffActivity_MultipleSchedule_For_Patient_Three.this, R.string.Please_Select_Activity, Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });


        // Restores the last saved page; the value is always written as a decimal integer by this
        // screen. ViewAnimator wraps an index past the last child to 0, so a shorter activity list
        // opens on the first page.
        String current_position = sharedPreferences.getString(Dao.loginUderID + "view_pager_current_child_three", "");
        if (!current_position.equals("")) {
            viewflip_activity.setDisplayedChild(Integer.parseInt(current_position));
        }

        // The no-argument Handler binds to the looper of the thread running onCreate, here the
        // main thread, so handleMessage may touch views directly.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int RNT_CALCULATETime = msg.what;
                if (RNT_CALCULATETime == 0) {
                    try {
                        // The time-in moment must be stored in the same "MM/dd/yyyy hh:mm:ss a"
                        // pattern used below; an empty value skips the tick and, since nothing is
                        // rescheduled, the clock stays idle until the next onResume.
                        String value = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!value.equals("")) {


                            // The current time is formatted in US/Eastern with the same pattern
                            // and then parsed back. This truncates it to whole seconds and puts it
                            // in the same frame as the stored string, so the difference counts
                            // whole seconds.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String eastern_datetime = simpleDateFormat.format(Calendar.getInstance().getTime());
                            // Locale.ENGLISH already yields "AM"/"PM"; upper-casing keeps the
                            // string in the exact form the parser expects.
                            eastern_datetime = eastern_datetime.toUpperCase();

                            // Get date from string
                            Date staff = simpleDateFormat.parse(value);
                            Date patient = simpleDateFormat.parse(eastern_datetime);
                            printDifferenceTimerValue(staff, patient);
                        }
                    } catch (Exception e) {
                        // A parse failure ends the tick here without rescheduling, so the clock
                        // freezes until onResume sends a new first message.
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    /**
     * Splits the millisecond gap into hours, minutes and seconds using integer division and
     * remainders. For 3,725,000 ms: 3,725,000 / 3,600,000 = 1 h with 125,000 left; 125,000 /
     * 60,000 = 2 min with 5,000 left; 5,000 / 1,000 = 5 s, shown as "01:02:05". Hours are not
     * capped at 24, and an end before the start gives negative fields. It then queues the next
     * tick after Dao.timerINDifferPass milliseconds, which keeps the loop running.
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {

        long different = endDate.getTime() - startDate.getTime();

        long elapsedHours = different / 3600000L;
        different = different % 3600000L;

        long elapsedMinutes = different / 60000L;
        different = different % 60000L;

        long elapsedSeconds = different / 1000L;

        txt_timer_value.setText(String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds));
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts the tick chain immediately on each resume; onPause removes pending ticks, so at
        // most one chain runs while the screen is visible.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing message 0 stops the loop, because each tick is only scheduled by the previous
        // one.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        // Pending ticks were already removed in onPause; the field is only dropped here.
        if (timerHandler != null) {
            timerHandler = null;
        }

    }

    /**
     * The system Back key behaves exactly like btn_back: previous page with the index saved, or
     * the abandon dialog on the first page.
     */
    @Override
    public void onBackPressed() {

        int current_index = viewflip_activity.getDisplayedChild();

        if (current_index > 0) {
            current_index = current_index - 1;
            Log.e("current Child", "" + current_index);

            sharedPreferences.edit().putString(Dao.loginUderID + "view_pager_current_child_three", "" + current_index).commit();

            viewflip_activity.setDisplayedChild(current_index);
        } else {
            clearActivityAndBack();
        }
    }


    /**
     * Asks for confirmation before leaving the list. Yes points last_stop_activity at the time-in
     * screen, sets the restart flag, records "Three" as the last staff-activity screen, opens
     * TimeINScreen_MultipleSchedule and finishes this activity. No passes a null listener, so it
     * only closes the dialog.
     */
    public void clearActivityAndBack() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.reset_activity_title)
                .setMessage(R.string.reset_activities)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "TimeINScreen_MultipleSchedule").commit();
                        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();
                        sharedPreferences.edit().putString(Dao.loginUderID + "Last_Staff_Activity_Screen", "Three").commit();

                        Intent intent = new Intent(NewStaffActivity_MultipleSchedule_For_Patient_Three.this, TimeINScreen_MultipleSchedule.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        finish();

                    }

                }).setNegativeButton(R.string.no, null).show();

    }

    /**
     * Sets Dao.isForceLogout when the broadcast carries a non-empty "frag_type" extra. An intent
     * with no extras, or without that key, throws NullPointerException inside onReceive.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!intent.getExtras().getString("frag_type").equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }

    /**
     * Shakes the field with R.anim.shake and sets its error text, colored #CC0000 across the whole
     * message through a span covering 0 to name.length().
     */
    private void erroredit(EditText editText, String name) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        editText.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(name);
        ssbuilder.setSpan(fgcspan, 0, name.length(), 0);
        editText.setError(ssbuilder);
    }

    /**
     * The keyboard is hidden using the window token of the currently focused view; with no focused
     * view nothing happens.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Saving the user id makes the bundle non-null on recreation, which triggers the language
     * rebuild in onCreate; onCreate itself takes the id from preferences, not from this bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Dao.loginUderID", Dao.loginUderID);
    }

}
