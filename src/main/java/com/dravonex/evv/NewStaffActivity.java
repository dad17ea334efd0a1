/*
 * Shows a paged checklist of activities read from a JSON array in shared preferences, five
 * checkboxes per ViewFlipper page, and saves each tick the moment it changes. The back and next
 * buttons step through the pages and persist the current page index. Next on the final page checks
 * that at least one activity is ticked, and that a ticked "Other" entry has text, before it opens
 * the weekly comment screen. Backing out of the first page asks for confirmation and returns to
 * the time-in screen. While the screen is resumed, a self-rescheduling Handler message shows the
 * time elapsed since a stored time-in value. Most preference keys are prefixed with
 * Dao.loginUderID, so that value must be settled before any key is built.
 */
package com.dravonex.evv;

import android.app.Activity;
import android.app.AlertDialog;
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
 * Nearly all screen state lives in SharedPreferences and static Dao fields rather than in instance
 * fields. The pages, ticks, Other text and current page can therefore be rebuilt from those stores
 * whenever onCreate runs again.
 */
public class NewStaffActivity extends AppCompatActivity {

    /**
     * The app's default shared preferences. onCreate assigns it before any other work, and every
     * listener and the timer read or write through it.
     */
    private SharedPreferences sharedPreferences;
    Boolean isInternetPresent = false;
    /**
     * Holds one page per group of five activities. The displayed child index is mirrored into
     * preferences on every page change.
     */
    ViewFlipper viewflip_activity;
    Button btn_back, btn_next;
    /**
     * Drives the elapsed-time display: message 0 triggers one update, and that update schedules
     * the next. It is created at the end of onCreate and dropped in onDestroy.
     */
    Handler timerHandler;
    /**
     * Receives the HH:MM:SS text from printDifferenceTimerValue.
     */
    TextView txt_timer_value;


    /**
     * Builds the whole screen. It restores locale and login values into Dao, records this screen
     * under the resume keys, creates the checkbox pages from the stored JSON, wires navigation,
     * restores the last page shown and creates the timer Handler. The timer itself starts in
     * onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_staff_activity);
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(NewStaffActivity.this);
        // Runs only when the activity is recreated from saved state, such as after a configuration
        // change or process death; on a fresh launch the translation map is left as it is. The
        // default locale's language code selects one of six tables. The tables are keyed by the
        // English names that the labels below look up.
        if ((savedInstanceState != null)) {
            Log.e("savedInstanceState","Call");
            // getLanguage returns only the language code, without a country part, so a Korean
            // locale for any region selects the Korean table.
            String deviceLocale = Locale.getDefault().getLanguage();
            Log.e("deviceLocale-->",""+deviceLocale);
            if(deviceLocale.equalsIgnoreCase("ko")){
                Log.e("Korian-->","YES");
                Dao.deviceLocal=deviceLocale;
                // Keys must equal the activity_name strings exactly, including punctuation and the
                // typographic apostrophe in the laundry entry, because the label code uses
                // containsKey on the raw name.
                Dao.language_key_map.put("Complete/Partial Bath","목욕/부분목욕/샤워/세수");
                Dao.language_key_map.put("Dress/Undress", "옷 입기, 벗기, 단추 와 지퍼 도움");
                Dao.language_key_map.put("Assist with Toileting","대소변 사항과 관련된 모든것들");
                Dao.language_key_map.put("Transferring","눕기, 앉기, 서기, 침대에서 식탁이동 등");
                Dao.language_key_map.put("Personal Grooming","단장; 화장, 머리빗기 등");
                Dao.language_key_map.put("Assist with Eating/Feeding","음식 드시는것 도와드리기/ 먹여드리기");
                Dao.language_key_map.put("Ambulation","걷기 또는휠체어 도움 드리기");
                Dao.language_key_map.put("Turn/Change Position","자세 바꾸기");
                Dao.language_key_map.put("Vital Signs","혈압, 맥박, 호흡, 체온");
                Dao.language_key_map.put("Assist with Self-Admin. Medication","환자가 약 드시는것을 도와 드리기");
                Dao.language_key_map.put("Bowel/Bladder","관장, 베뇨관 삽입/관리, bag 관리 (의사처방)");
                Dao.language_key_map.put("Wound Care","상처치료, 욕창 관리 (의사처방)");
                Dao.language_key_map.put("ROM","관절활동(의사처방)");
                Dao.language_key_map.put("Supervision","간호계획에 따른 시간 (사전승인필요)");
                Dao.language_key_map.put("Prepare Breakfast","아침 식사 준비");
                Dao.language_key_map.put("Prepare Lunch","점심 식사 준비");
                Dao.language_key_map.put("Prepare Dinner","저녁 식사 준비");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes","주방청소 / 설거지");
                Dao.language_key_map.put("Make/Change Bed Linen","침상 정리 / 교체 및 관리");
                Dao.language_key_map.put("Clean Areas Used by Individual","환자 사용 공간 청소");
                Dao.language_key_map.put("Listing Supplies/Shopping","쇼핑 물품 구매 및 관리");
                Dao.language_key_map.put("Individual’s Laundry","빨래 및 옷 세탁 및 관리");
                Dao.language_key_map.put("Medical Appointments","병원 진료 예약");
                Dao.language_key_map.put("Work/School/Social","일/학교/사회 활동 도움");
                Dao.language_key_map.put("Other","기타");
            }else if(deviceLocale.equalsIgnoreCase("es")){
                Log.e("ES-->","YES");
                Dao.deviceLocal=deviceLocale;
                Dao.language_key_map.put("Complete/Partial Bath","Baño completo / parcial");
                Dao.language_key_map.put("Dress/Undress", "Vestido / desnudarse");
                Dao.language_key_map.put("Assist with Toileting","Ayudar con el baño");
                Dao.language_key_map.put("Transferring","Transferencia");
                Dao.language_key_map.put("Personal Grooming","Aseo personal");
                Dao.language_key_map.put("Assist with Eating/Feeding","Ayudar con la alimentación / alimentación");
                Dao.language_key_map.put("Ambulation","Deambulación");
                Dao.language_key_map.put("Turn/Change Position","Girar / Cambiar posición");
                Dao.language_key_map.put("Vital Signs","Signos vitales");
                Dao.language_key_map.put("Assist with Self-Admin. Medication","Ayudar con la autoadministración. Medicación");
                Dao.language_key_map.put("Bowel/Bladder","Intestino / vejiga");
                Dao.language_key_map.put("Wound Care","Cuidado de heridas");
                Dao.language_key_map.put("ROM","ROM");
                Dao.language_key_map.put("Supervision","Supervisión");
                Dao.language_key_map.put("Prepare Breakfast","Preparar el desayuno");
                Dao.language_key_map.put("Prepare Lunch","Preparar el almuerzo");
                Dao.language_key_map.put("Prepare Dinner","Preparar la cena");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes","Limpie la cocina / lave los platos");
                Dao.language_key_map.put("Make/Change Bed Linen","Hacer / Cambiar ropa de cama");
                Dao.language_key_map.put("Clean Areas Used by Individual","Áreas limpias utilizadas por el individuo");
                Dao.language_key_map.put("Listing Supplies/Shopping","Listado de suministros / Compras");
                Dao.language_key_map.put("Individual’s Laundry","Lavandería del individuo");
                Dao.language_key_map.put("Medical Appointments","Citas médicas");
                Dao.language_key_map.put("Work/School/Social","Trabajo / escuela / social");
                Dao.language_key_map.put("Other","Otro");
            }else if(deviceLocale.equalsIgnoreCase("ru")){
                Log.e("RUssian-->","YES");
                Dao.deviceLocal=deviceLocale;
                Dao.language_key_map.put("Complete/Partial Bath","Полная / Частичная Ванна");
                Dao.language_key_map.put("Dress/Undress", "Одевать/Раздевать");
                Dao.language_key_map.put("Assist with Toileting","Помочь с туалетом");
                Dao.language_key_map.put("Transferring","Перевозить куда-либо");
                Dao.language_key_map.put("Personal Grooming","Персональный уход");
                Dao.language_key_map.put("Assist with Eating/Feeding","Помочь с едой / кормлением");
                Dao.language_key_map.put("Ambulation","способность передвигаться");
                Dao.language_key_map.put("Turn/Change Position","Повернуться /изменить положение");
                Dao.language_key_map.put("Vital Signs","Жизненно важные признаки");
                Dao.language_key_map.put("Assist with Self-Admin. Medication","Помощь при самостоятельном приеме лекарств");
                Dao.language_key_map.put("Bowel/Bladder","Кишки / мочевой пузырь");
                Dao.language_key_map.put("Wound Care","Уход за раной");
                Dao.language_key_map.put("ROM","ПЗУ");
                Dao.language_key_map.put("Supervision","Наблюдение");
                Dao.language_key_map.put("Prepare Breakfast","Приготовить завтрак");
                Dao.language_key_map.put("Prepare Lunch","Готовить обед");
                Dao.language_key_map.put("Prepare Dinner","Приготовить обед");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes","Убрать Кухню / Мыть посуду");
                Dao.language_key_map.put("Make/Change Bed Linen","Заправить кровать / поменять постельное белье");
                Dao.language_key_map.put("Clean Areas Used by Individual","Убрать в зонах, используемыех человеком");
                Dao.language_key_map.put("Listing Supplies/Shopping","Привоз товаров / совершение Покупок");
                Dao.language_key_map.put("Individual’s Laundry","Стирать вещи");
                Dao.language_key_map.put("Medical Appointments","Медицинские визиты");
                Dao.language_key_map.put("Work/School/Social","Работа / Школа / Общественные мероприятия");
                Dao.language_key_map.put("Other","Другие");
            }else if(deviceLocale.equalsIgnoreCase("vi")){
                Log.e("Vietnamese-->","YES");
                Dao.deviceLocal=deviceLocale;
                Dao.language_key_map.put("Complete/Partial Bath","Tắm hoàn chỉnh / một phần");
                Dao.language_key_map.put("Dress/Undress", "Mặc / cởi quần áo");
                Dao.language_key_map.put("Assist with Toileting","Hỗ trợ vệ sinh");
                Dao.language_key_map.put("Transferring","Chuyển nhượng");
                Dao.language_key_map.put("Personal Grooming","Chăm sóc cá nhân");
                Dao.language_key_map.put("Assist with Eating/Feeding","Hỗ trợ ăn / cho ăn");
                Dao.language_key_map.put("Ambulation","Tham vọng");
                Dao.language_key_map.put("Turn/Change Position","Xoay / Thay đổi vị trí");
                Dao.language_key_map.put("Vital Signs","Các dấu hiệu sống");
                Dao.language_key_map.put("Assist with Self-Admin. Medication","Hỗ trợ tự quản trị. Thuốc");
                Dao.language_key_map.put("Bowel/Bladder","Ruột / bàng quang");
                Dao.language_key_map.put("Wound Care","Chăm sóc vết thương");
                Dao.language_key_map.put("ROM","ROM");
                Dao.language_key_map.put("Supervision","Giám sát");
                Dao.language_key_map.put("Prepare Breakfast","Chuẩn bị bữa sáng");
                Dao.language_key_map.put("Prepare Lunch","Chuẩn bị bữa trưa");
                Dao.language_key_map.put("Prepare Dinner","Chuẩn bị bữa tối");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes","Dọn dẹp bếp / rửa chén");
                Dao.language_key_map.put("Make/Change Bed Linen","Làm / Thay đổi khăn trải giường");
                Dao.language_key_map.put("Clean Areas Used by Individual","Khu vực sạch được sử dụng bởi cá nhân");
                Dao.language_key_map.put("Listing Supplies/Shopping","Danh sách vật tư / mua sắm");
                Dao.language_key_map.put("Individual’s Laundry","Giặt ủi cá nhân");
                Dao.language_key_map.put("Medical Appointments","Các cuộc hẹn y tế");
                Dao.language_key_map.put("Work/School/Social","Công việc / Trường học / Xã hội");
                Dao.language_key_map.put("Other","Khác");
            }
            else if(deviceLocale.equalsIgnoreCase("zh")){
                Log.e("Chinese-->","YES");
                Dao.deviceLocal=deviceLocale;
                Dao.language_key_map.put("Complete/Partial Bath","完全/部分沐浴");
                Dao.language_key_map.put("Dress/Undress", "着装/脱衣服");
                Dao.language_key_map.put("Assist with Toileting","协助上厕所");
                Dao.language_key_map.put("Transferring","转移中");
                Dao.language_key_map.put("Personal Grooming","个人修饰");
                Dao.language_key_map.put("Assist with Eating/Feeding","协助进食/进食");
                Dao.language_key_map.put("Ambulation","步行");
                Dao.language_key_map.put("Turn/Change Position","转动/改变位置");
                Dao.language_key_map.put("Vital Signs","生命体征");
                Dao.language_key_map.put("Assist with Self-Admin. Medication","协助自助管理。 药物");
                Dao.language_key_map.put("Bowel/Bladder","肠/膀胱");
                Dao.language_key_map.put("Wound Care","伤口护理");
                Dao.language_key_map.put("ROM","只读存储器");
                Dao.language_key_map.put("Supervision","监理");
                Dao.language_key_map.put("Prepare Breakfast","准备早餐");
                Dao.language_key_map.put("Prepare Lunch","准备午餐");
                Dao.language_key_map.put("Prepare Dinner","准备晚餐");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes","清洁厨房/洗碗碟");
                Dao.language_key_map.put("Make/Change Bed Linen","制作/更改床上用品");
                Dao.language_key_map.put("Clean Areas Used by Individual","个人使用的清洁区");
                Dao.language_key_map.put("Listing Supplies/Shopping","列出用品/购物");
                Dao.language_key_map.put("Individual’s Laundry","个人洗衣");
                Dao.language_key_map.put("Medical Appointments","医疗预约");
                Dao.language_key_map.put("Work/School/Social","工作/学校/社交");
                Dao.language_key_map.put("Other","其他");
            }else if(deviceLocale.equalsIgnoreCase("fr")){
                Log.e("France-->","YES");
                Dao.deviceLocal=deviceLocale;
                Dao.language_key_map.put("Complete/Partial Bath","Ranpli / Pasyèl Bath");
                Dao.language_key_map.put("Dress/Undress", "Abiye / Dezabiye");
                Dao.language_key_map.put("Assist with Toileting","Ede ak twalèt");
                Dao.language_key_map.put("Transferring","Transfere");
                Dao.language_key_map.put("Personal Grooming","Goumin pèsonèl");
                Dao.language_key_map.put("Assist with Eating/Feeding","Ede ak manje / manje");
                Dao.language_key_map.put("Ambulation","Anbilasyon");
                Dao.language_key_map.put("Turn/Change Position","Vire / Chanje Pozisyon");
                Dao.language_key_map.put("Vital Signs","Siy vital");
                Dao.language_key_map.put("Assist with Self-Admin. Medication","Ede ak Self-Admin. Medikaman");
                Dao.language_key_map.put("Bowel/Bladder","Entesten / blad pipi");
                Dao.language_key_map.put("Wound Care","Swen blesi");
                Dao.language_key_map.put("ROM","ROM");
                Dao.language_key_map.put("Supervision","Sipèvizyon");
                Dao.language_key_map.put("Prepare Breakfast","Prepare Dejene");
                Dao.language_key_map.put("Prepare Lunch","Prepare manje midi");
                Dao.language_key_map.put("Prepare Dinner","Prepare Dine");
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes","Netwaye kwizin / lave asyèt");
                Dao.language_key_map.put("Make/Change Bed Linen","Fè / chanje twal fin blan");
                Dao.language_key_map.put("Clean Areas Used by Individual","Zòn pwòp ki itilize pa moun");
                Dao.language_key_map.put("Listing Supplies/Shopping","Listing Pwodwi pou / Shopping");
                Dao.language_key_map.put("Individual’s Laundry","Lesiv Endividyèl la");
                Dao.language_key_map.put("Medical Appointments","Randevou Medikal");
                Dao.language_key_map.put("Work/School/Social","Travay / Lekòl / Sosyal");
                Dao.language_key_map.put("Other","Lòt");
            }
            else{
                Dao.deviceLocal=deviceLocale;
                Log.e("English Else-->","YES");
            }
        }
        // A non-empty stored ID replaces whatever Dao held, and an empty one leaves Dao untouched.
        // This value prefixes most keys below, so it has to be settled before them.
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        if (!loginUderID.equals("") && loginUderID != null) {
            Dao.loginUderID = loginUderID;
        }

        // A language saved in preferences overrides the device locale detected above, so labels
        // follow that stored value.
        String deviceLocal = sharedPreferences.getString("deviceLocal", "");
        if (!deviceLocal.equals("") && deviceLocal != null) {
            Dao.deviceLocal = deviceLocal;
        }

        viewflip_activity = (ViewFlipper) findViewById(R.id.viewflip_activity);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Records this screen under the login-prefixed resume keys; clearActivityAndBack later
        // overwrites the same keys with the time-in screen. commit writes synchronously, so the
        // values are stored before the layout is built.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "NewStaffActivity").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type", "");
        sharedPreferences.getString(Dao.loginUderID + "careType", "");
        // The activity list is a JSON array string of objects that carry id and activity_name
        // fields, stored per login.
        String is_valid_staff_activity = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity", "");
        Log.e("Staff Activity Not Null", "IF" + is_valid_staff_activity.toString());
        Log.e("Login ID Key", "no" + Dao.loginUderID);
        Log.e("deviceLocal-->","value-->"+Dao.deviceLocal);
        String debug=PreferenceManager.getDefaultSharedPreferences(NewStaffActivity.this).getString(Dao.loginUderID + "is_valid_staff_activity", "");
        Log.e("Key value-->","pre-->"+debug);
        if (is_valid_staff_activity==null && is_valid_staff_activity.equals("")) {
            Log.e("Staff Activity Null", "ELSe");
        } else {
            Log.e("Staff Activity Not Null", "IF" + is_valid_staff_activity);
            JSONArray jsonArray = null;
            try {
                // A blank or malformed string makes the JSONArray constructor throw JSONException,
                // which is caught at the end, and the flipper then has no pages. An object without
                // id or activity_name throws partway through and keeps the pages built so far.
                jsonArray = new JSONArray(is_valid_staff_activity);
                View view = null;
                // Counting from 1 makes i % 5 == 1 mark the first entry of each page. With 12
                // activities, i = 1, 6 and 11 open pages that hold five, five and two rows, giving
                // three flipper children.
                for (int i = 1; i <= jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                    // Both fields are read as strings. Making them final lets the listeners
                    // created in this iteration capture this entry's id and name.
                    final String json_id = jsonObject.getString("id");
                    final String json_activity_name = jsonObject.getString("activity_name");
                    Log.e("Activity-->", json_activity_name);

                    // Tick state is stored under the bare activity id, without the login prefix.
                    // It is therefore shared by every login on the device and persists until the
                    // checkbox is unticked.
                    boolean isCheck = sharedPreferences.getBoolean(json_id, false);
                    // every five activities start a new page in the flipper
                    if (i % 5 == 1) {
                        // A new page is a LinearLayout root. Later rows for the same page are
                        // appended to it through the view variable, which is why view is declared
                        // outside the loop.
                        view = getLayoutInflater().inflate(R.layout.blank_layout, null);
                        View view1 = getLayoutInflater().inflate(R.layout.black_layout_with_checkbox, null);
                        (((LinearLayout) view)).addView(view1);
                        final AppCompatCheckBox btn_chkbtn_1 = (AppCompatCheckBox) view1.findViewById(R.id.ckb_cp_1);
                        final EditText edt_other_value = (EditText) view1.findViewById(R.id.edt_other_value);

                        // On the keyboard's Done action, an empty field gets a shaking red error;
                        // otherwise the text is saved under the single global validOtherText key
                        // and the keyboard hides. Returning true consumes Done, while any other
                        // action returns false so its default handling runs.
                        edt_other_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    if (edt_other_value.getText().toString().equals("")) {
                                        erroredit(edt_other_value, "Enter Value");
                                    } else {
                                        String saveData = edt_other_value.getText().toString();
                                        // commit writes synchronously, so the saved text is in
                                        // place before the last-page check reads it.
                                        sharedPreferences.edit().putString("validOtherText", saveData).commit();
                                        hideSoftKeyboard();

                                    }
                                    return true;
                                }
                                return false;
                            }
                        });


                        // The restored state is applied before the change listener is attached.
                        // Restoring therefore neither writes back to preferences nor toggles the
                        // Other field.
                        btn_chkbtn_1.setChecked(isCheck);
                        // Translated labels are used only for the six listed language codes, and
                        // only when the map holds the exact English name. Anything else shows the
                        // name taken from the JSON.
                        if(Dao.deviceLocal.equalsIgnoreCase("ko")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }else if(Dao.deviceLocal.equalsIgnoreCase("es")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }
                        else if(Dao.deviceLocal.equalsIgnoreCase("ru")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }
                        else if(Dao.deviceLocal.equalsIgnoreCase("vi")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }else if(Dao.deviceLocal.equalsIgnoreCase("zh")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }
                        else if(Dao.deviceLocal.equalsIgnoreCase("fr")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }
                        else{
                            btn_chkbtn_1.setText(json_activity_name);
                        }

                        // The id tag is what the change listener uses as its preference key, so it
                        // must stay equal to the key used to restore isCheck.
                        btn_chkbtn_1.setTag(json_id);
                        // A ticked Other entry reopens its text field and refills it when saved
                        // text exists. With no saved text, the field is made visible only for the
                        // entry whose id is "25"; for any other id this code does not change its
                        // visibility.
                        if (isCheck && json_activity_name.equalsIgnoreCase("Other")) {
                            String saveData = sharedPreferences.getString("validOtherText", "");
                            if (!saveData.equals("") && saveData != null) {
                                edt_other_value.setVisibility(View.VISIBLE);
                                Log.e("Save Data", saveData);
                                edt_other_value.setText(saveData);

                            } else {
                                Log.e("Save Data", "No Value");
                                if (isCheck && json_activity_name.equalsIgnoreCase("Other") && json_id.equals("25")) {
                                    edt_other_value.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Log.e("Value Clicked Else--->", json_activity_name + "--->" + isCheck);
                        }
                        // The listener's isCheck parameter shadows the outer variable and carries
                        // the new state. Unticking Other hides and empties its field, restores the
                        // hint and clears validOtherText, so the last-page check asks for the text
                        // again.
                        btn_chkbtn_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                                String compoundButtonTag = compoundButton.getTag().toString();
                                // Written at once with commit, so a tick on any page is visible to
                                // the last-page check without further saving.
                                sharedPreferences.edit().putBoolean(compoundButtonTag, isCheck).commit();
                                if (isCheck && json_activity_name.equalsIgnoreCase("Other")) {
                                    edt_other_value.setVisibility(View.VISIBLE);
                                } else if (!isCheck && json_activity_name.equalsIgnoreCase("Other")) {
                                    edt_other_value.setVisibility(View.GONE);
                                    edt_other_value.setText("");
                                    edt_other_value.setHint("Add Other Activity");
                                    sharedPreferences.edit().putString("validOtherText", "").commit();
                                }
                            }
                        });
                        // The page is added to the flipper once, when it is created; later rows
                        // for it change it in place.
                        viewflip_activity.addView(view);
                    } else {

                        // Rows two to five of a page go into the page created by the most recent
                        // opening row. The setup that follows matches the opening-row branch,
                        // apart from an extra log in the change listener.
                        View view1 = getLayoutInflater().inflate(R.layout.black_layout_with_checkbox, null);
                        (((LinearLayout) view)).addView(view1);
                        final AppCompatCheckBox btn_chkbtn_1 = (AppCompatCheckBox) view1.findViewById(R.id.ckb_cp_1);
                        final EditText edt_other_value = (EditText) view1.findViewById(R.id.edt_other_value);
                        edt_other_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    if (edt_other_value.getText().toString().equals("")) {
                                        erroredit(edt_other_value, "Enter Value");
                                    } else {
                                        String saveData = edt_other_value.getText().toString();
                                        sharedPreferences.edit().putString("validOtherText", saveData).commit();
                                        hideSoftKeyboard();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                        btn_chkbtn_1.setChecked(isCheck);
                        if(Dao.deviceLocal.equalsIgnoreCase("ko")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }else if(Dao.deviceLocal.equalsIgnoreCase("es")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }
                        else if(Dao.deviceLocal.equalsIgnoreCase("ru")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }
                        else if(Dao.deviceLocal.equalsIgnoreCase("vi")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }else if(Dao.deviceLocal.equalsIgnoreCase("zh")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }
                        else if(Dao.deviceLocal.equalsIgnoreCase("fr")){
                            if(Dao.language_key_map.containsKey(json_activity_name)){
                                btn_chkbtn_1.setText(Dao.language_key_map.get(json_activity_name));
                            }else{
                                btn_chkbtn_1.setText(json_activity_name);
                            }
                        }
                        else{
                            btn_chkbtn_1.setText(json_activity_name);
                        }
                        btn_chkbtn_1.setTag(json_id);
                        if (isCheck && json_activity_name.equalsIgnoreCase("Other")) {
                            String saveData = sharedPreferences.getString("validOtherText", "");
                            if (!saveData.equals("") && saveData != null) {
                                edt_other_value.setVisibility(View.VISIBLE);
                                Log.e("Save Data", saveData);
                                edt_other_value.setText(saveData);

                            } else {
                                if (isCheck && json_activity_name.equalsIgnoreCase("Other") && json_id.equals("25")) {
                                    edt_other_value.setVisibility(View.VISIBLE);
                                }
                                Log.e("Save Data", "No Value");
                            }
                        } else {
                            Log.e("Value Clicked Else--->", json_activity_name + "--->" + isCheck);
                        }
                        btn_chkbtn_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                                String compoundButtonTag = compoundButton.getTag().toString();
                                Log.e("Value Clicked--->", compoundButtonTag + "--->" + isCheck);
                                sharedPreferences.edit().putBoolean(compoundButtonTag, isCheck).commit();
                                if (isCheck && json_activity_name.equalsIgnoreCase("Other")) {
                                    edt_other_value.setVisibility(View.VISIBLE);
                                } else if (!isCheck && json_activity_name.equalsIgnoreCase("Other")) {
                                    edt_other_value.setVisibility(View.GONE);
                                    edt_other_value.setText("");
                                    edt_other_value.setHint("Add Other Activity");
                                    sharedPreferences.edit().putString("validOtherText", "").commit();

                                }

                            }
                        });

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Steps one page back and saves the new index. On the first page it asks before returning
        // to the time-in screen, exactly as onBackPressed does.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDisplayedChild is zero-based, so 0 is the first page.
                int current_page = viewflip_activity.getDisplayedChild();
                if (current_page > 0) {
                    current_page--;
                    Log.e("current Child", "" + current_page);
                    // The index is stored as a string under a login-prefixed key and read back
                    // with parseInt when the screen is built again.
                    sharedPreferences.edit().putString(Dao.loginUderID + "view_pager_current_child", "" + current_page).commit();
                    viewflip_activity.setDisplayedChild(current_page);

                } else {
                    clearActivityAndBack();
                }
            }
        });
        // Advances while pages remain. On the last page, or when the flipper has no pages and
        // total_page is -1, it validates the ticks and moves on.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current_page = viewflip_activity.getDisplayedChild();
                int totalchild = viewflip_activity.getChildCount();
                // total_page is the index of the last child. With three pages the button moves
                // from 0 to 1 to 2, and the next press validates.
                int total_page = totalchild - 1;
                Log.e("current Child", "" + current_page);
                Log.e("totalchild Child", "" + total_page);
                if (current_page < total_page) {
                    Log.e("Call", "if--->" + current_page + "-->" + total_page);
                    current_page++;
                    sharedPreferences.edit().putString(Dao.loginUderID + "view_pager_current_child", "" + current_page).commit();
                    viewflip_activity.setDisplayedChild(current_page);
                } else {
                    Log.e("Call", "ELSe--->");

                    sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type", "");
                    sharedPreferences.getString(Dao.loginUderID + "careType", "");
                    // Ticks are re-read from preferences rather than from the checkboxes, so
                    // entries on every page count even though only one page is visible.
                    String is_valid_staff_activity = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity", "");
                    JSONArray jsonArray = null;
                    boolean isCheck = false, isOtherChecked = false;
                    String activitiesWithSpac = "", json_activity = "";

                    if (is_valid_staff_activity==null && is_valid_staff_activity.equals("")) {

                    } else {
                        Log.e("Staff Activity Not Null", "IF" + is_valid_staff_activity);
                        try {
                            jsonArray = new JSONArray(is_valid_staff_activity);
                            // Ticked ids are joined with "|" in array order: if ids 3, 7 and 25
                            // are ticked, the result is "3|7|25". In this class the joined string
                            // is only tested for emptiness and logged.
                            for (int j = 1; j <= jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j - 1);
                                String json_id = jsonObject.getString("id");
                                json_activity = jsonObject.getString("activity_name");


                                // Reads the same bare-id key the checkboxes write; ids never
                                // touched default to unticked.
                                isCheck = sharedPreferences.getBoolean(json_id, false);

                                // Any ticked entry named other, in any letter case, sets the flag,
                                // and it stays set for the rest of the loop.
                                if (isCheck && json_activity.equalsIgnoreCase("other")) {
                                    isOtherChecked = true;
                                }
                                if (isCheck) {
                                    if (activitiesWithSpac.equals("")) {
                                        activitiesWithSpac = activitiesWithSpac + json_id;
                                    } else {
                                        activitiesWithSpac = activitiesWithSpac + "|" + json_id;
                                    }
                                }
                            }
                            Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty join means nothing is ticked or the array could not be read, and
                    // the user is asked to pick an activity.
                    if (activitiesWithSpac.equals("") || activitiesWithSpac == null) {


                        Toast.makeText(NewStaffActivity.this, R.string.Please_Select_Activity, Toast.LENGTH_SHORT).show();
                    } else {
                        // The Other text is the single global value. Text equal to the field's
                        // hint, in any case, counts as missing.
                        String saveData = sharedPreferences.getString("validOtherText", "");
                        Log.e("saveData", saveData + "Check-->" + isCheck);
                        Log.e("json_activity", saveData + "Check-->" + json_activity);
                        Log.e("saveData", saveData + "Check-->" + saveData);
                        // isOtherChecked records whether any "Other" entry in the array is checked.
                        // This check applies when such an entry is checked with empty
                        // text or the hint text.
                        if (isOtherChecked && (saveData.equals("") || saveData.equalsIgnoreCase("Add Other Activity"))) {
                            Toast.makeText(NewStaffActivity.this, R.string.Please_Enter_Other_Activity, Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("Check Condition value", json_activity + "-->" + isCheck + "-->" + saveData);
                            // This screen is not finished here, so it stays on the back stack
                            // beneath the weekly comment screen.
                            Intent in = new Intent(NewStaffActivity.this, WeeklyCommentFirstScreen.class);
                            startActivity(in);
                            // Slides in from the right for forward moves; the return to the
                            // time-in screen uses the mirrored pair.
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }

                    }
                }
            }
        });
        // Restores the page last reached with the buttons. The index is saved per login and is not
        // reset anywhere in this class, so it also applies on later visits.
        String current_child = sharedPreferences.getString(Dao.loginUderID + "view_pager_current_child", "");
        if (!current_child.equals("")) {
            int child = Integer.parseInt(current_child);
            viewflip_activity.setDisplayedChild(child);
        }
        // Message 0 computes the elapsed time from the stored time-in string. Only
        // printDifferenceTimerValue schedules the next message, so a missing time-in value or a
        // parse failure stops the ticking until onResume sends message 0 again.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        try {
                            // Holds the time-in moment as text. An empty value means none is
                            // stored for this login, and the display is left unchanged.
                            String savePickInstartTimerTime = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                            if (!savePickInstartTimerTime.equals("")) {
                                // The current time and the stored value go through the same
                                // pattern and the US/Eastern zone. The current time is thereby cut
                                // to whole seconds and compared on the same basis as the stored
                                // value, which must match this pattern with an English AM or PM
                                // marker.
                                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                df.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                // toUpperCase leaves the digits unchanged and puts the AM or PM
                                // marker in upper case before the text is parsed back.
                                String now_date = df.format(Calendar.getInstance().getTime()).toUpperCase();
                                Date d1 = df.parse(savePickInstartTimerTime);
                                Date d2 = df.parse(now_date);
                                printDifferenceTimerValue(d1, d2);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Splits the millisecond gap into hours, minutes and seconds by successive division and
     * remainder, shows it as HH:MM:SS, then schedules the next tick. For 09:15:20 AM to 11:47:05
     * AM the gap is 9,105,000 ms: 2 hours leave 1,905,000 ms, 31 minutes leave 45,000 ms, and 45
     * seconds remain, giving "02:31:45". Hours do not wrap at 24, so a 26-hour gap shows "26".
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        // Integer division truncates toward zero, so a start later than the end yields zero or
        // negative fields, and the negative ones print with a minus sign.
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        txt_timer_value.setText(String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds));
        // Rescheduling from here keeps a single pending message while the screen is active, as
        // long as each tick reaches this line.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    /**
     * Starts the tick loop right away on every resume, so the display updates without waiting for
     * the first delay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        timerHandler.sendEmptyMessage(0);

    }

    /**
     * Removing message 0 stops the loop while the screen is hidden, so ticks do not pile up across
     * pause and resume. The next resume restarts the loop, and the display catches up because the
     * elapsed time is recomputed from the stored start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        timerHandler.removeMessages(0);

    }

    /**
     * Drops the Handler reference. In the normal lifecycle onPause runs before this and has
     * already removed the pending tick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        if (timerHandler != null) {
            timerHandler = null;
        }
    }

    /**
     * Replaces the system back key without calling super, so back never closes the screen
     * directly. It pages backwards and, from the first page, goes through the same confirmation as
     * the back button.
     */
    @Override
    public void onBackPressed() {
        int current_page = viewflip_activity.getDisplayedChild();
        if (current_page > 0) {
            current_page--;
            Log.e("current Child", "" + current_page);
            sharedPreferences.edit().putString(Dao.loginUderID + "view_pager_current_child", "" + current_page).commit();
            viewflip_activity.setDisplayedChild(current_page);

        } else {
            clearActivityAndBack();
        }

    }

    /**
     * Asks before leaving. Yes rewrites the resume keys to the time-in screen, opens TimeINScreen
     * with a left-to-right transition and finishes this activity; No just closes the dialog. Only
     * those two keys change, so ticks, Other text and the saved page index remain in preferences.
     */
    public void clearActivityAndBack() {
        new AlertDialog.Builder(NewStaffActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.reset_activity_title)
                .setMessage(R.string.reset_activities)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same two login-prefixed keys this screen set in onCreate, now naming
                        // the time-in screen with the restart flag kept at yes.
                        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "TimeInScreen").commit();
                        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();
                        Intent in = new Intent(NewStaffActivity.this, TimeINScreen.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        // Finishing removes this screen, so TimeINScreen is not stacked above it.
                        finish();
                    }

                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
    /**
     * Marks an EditText as invalid: it shakes the field and sets the given message as its error,
     * coloured red by a span.
     */
    private void erroredit(EditText mMessage, String error) {

        android.view.animation.Animation shake = AnimationUtils.loadAnimation(NewStaffActivity.this, R.anim.shake);
        mMessage.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
        // The span runs from 0 to error.length(), so every character of the message is coloured.
        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
        mMessage.setError(ssbuilder);


    }

    /**
     * Hiding the keyboard needs the window token of a focused view, so the call is skipped when
     * nothing has focus.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Adds the login ID to the saved bundle. A non-null bundle is also what makes onCreate rebuild
     * the translation map.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the literal key "Dao.loginUderID"; onCreate takes the login ID from
        // preferences instead.
        outState.putString("Dao.loginUderID", Dao.loginUderID);
    }
}
