/*
 * Runs the clock-out step of a visit. onCreate copies the saved visit state from SharedPreferences
 * into the static Dao fields, builds the list of chosen activities, and wires the time-out field,
 * info icon, back and next controls. A tap on the time-out field checks permission and location
 * settings, then starts fused location updates. mLocationCallback takes a fix and calls
 * getServerDate, or getRefereshToken when no token is held. The server reply, or the device clock
 * when offline or on a "false" reply, gives the time out, and printDifference saves it and stops
 * the running timer. timerHandler drives both the hh:mm:ss timer (message 0) and polling of the
 * speech engine (message 1), and onResume and onPause start and stop those loops.
 */
package com.dravonex.evv;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.iconstant.GPSTracker;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Visit state lives in two places: static Dao fields shared with other screens, and
 * SharedPreferences entries whose keys mostly begin with Dao.loginUderID. Dao.loginUderID must
 * therefore be set before any of those keys are built.
 */
public class TimeOutScreen extends AppCompatActivity {

    /**
     * The views looked up in onCreate. txt_select_time_out also acts as state: while it shows the
     * placeholder text in one of seven languages, no time out has been taken yet.
     */
    TextView txt_select_time_out;
    TextView txt_two_date_difference;
    TextView txt_time_out_latitude;
    Button btn_back;
    Button btn_next;
    TextView txt_timer_value;
    TextView txt_visit_information;
    ImageView img_visit_info;
    /**
     * Set when the time-out field is tapped while it still shows the placeholder. The location
     * callback and both server replies act on a result only while this is true.
     */
    private boolean isTimeOutClicked = false;
    /**
     * Marks that a tap is waiting for a fix, so empty location results are counted. It is cleared
     * once a fix is used, after five empty results, and in printDifference.
     */
    private boolean isTimeInClickedAndGetLocation = false;
    private boolean isTimeInClicked = false;
    private boolean locationavailbale = false;
    private boolean showDialogClick = false;

    /**
     * The last fix delivered to mLocationCallback. A value of exactly 0 means no fix yet, which is
     * why both fields are reset to 0 each time updates start.
     */
    private double timeOutLatitude;
    private double timeOutLongitude;
    private double currentLatitude;
    private double currentLongitude;
    private SharedPreferences sharedPreferences;
    ArrayList<HashMap<String, String>> prodArrayList = new ArrayList<HashMap<String, String>>();
    /**
     * Time-out string in the form "MM/dd/yyyy hh:mm a", built from the server date and time or
     * from the device clock. It is parsed again in the same form to get the duration.
     */
    String outDateTime;

    /**
     * Recomputed from ConnectivityManager at the start of each server call, so it only reflects
     * the state at that moment.
     */
    Boolean isInternetPresent = false;
    /**
     * Names of the selected activities joined by "|", for example "Ambulation|ROM".
     * ConvertTextToSpeech reads it back when speaking the visit summary.
     */
    String activitiesWithSpac = "";
    String activityOtherText  = "";
    boolean isSubmitButtonClicked = true;
    String reqDeviceType = "";
    /**
     * Blocks a second spoken summary while one is playing. Message 1 of timerHandler sets it true
     * again once the engine stops speaking.
     */
    boolean isOneTimeClick = true;
    String deviceLangage = "";
    /**
     * Counts empty location results during a pending tap. At 5 the attempt is dropped and the
     * counter goes back to 0.
     */
    int locationCounter = 0;
    /**
     * Keeps the location-mismatch dialog from opening twice. Both dialog buttons set it back to
     * true.
     */
    boolean isOnlyOneTimePopupShow = true;
    /**
     * Time in milliseconds of the last accepted tap on the time-out field. Because it starts at 0,
     * the first tap always passes the 5 second check.
     */
    long oldTimeInTimeStamp = 0 ;
    /**
     * Causes the first non-null location result in this activity's life to be skipped. Nothing
     * sets it back to true, so later results are never skipped.
     */
    boolean firstIndexLocation = true;
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Built in onCreate and passed to every requestLocationUpdates and removeLocationUpdates call.
     * Using the same instance lets stopLocationUpdates find the registration to remove.
     */
    private LocationCallback mLocationCallback;
    /**
     * Request code for the runtime location permission. The click handler passes the literal 8000,
     * so both requests arrive in the same branch of onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 8000;
    LocationRequest mmLocationRequest;
    /**
     * Request code for the system dialog that turns location on. onActivityResult restarts
     * location updates when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 9000;
    TextToSpeech tts;
    String mostRecentUtteranceID;
    /**
     * Handles message 0, a tick of the running timer, and message 1, a poll of the speech engine.
     * Each re-posts itself every Dao.timerINDifferPass milliseconds until its messages are
     * removed.
     */
    Handler timerHandler;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * The order of steps matters: saved state is loaded into Dao first, then the views, listeners
     * and location objects are built, and timerHandler is created last. onResume runs after
     * onCreate and sends message 0 to timerHandler, so the handler must already exist by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.time_difference);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TimeOutScreen.this);

        // The bundle is non-null only when the activity is rebuilt from saved state. On a fresh
        // launch this block is skipped, so Dao.language_key_map keeps whatever it already holds.
        if (savedInstanceState != null) {
            // Fill the activity name translations for the device language
            String deviceLocale = Locale.getDefault().getLanguage();
            // The language code comes from the default locale, for example "ko" or "es". The keys
            // put into the map below are the English activity names that the JSON list stores
            // under activity_name.
            Log.e("deviceLocale-->", "" + deviceLocale);
            if (deviceLocale.equalsIgnoreCase("ko")) {
                Log.e("Korian-->", "YES");
                // This value can be replaced further down by the "deviceLocal" preference, which
                // takes priority over the locale read here.
                Dao.deviceLocal = deviceLocale;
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
                Dao.language_key_map.put("Dress/Undress", "Одевать/Раздевать");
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
                // Any other locale adds no translations. Only its code is recorded, and the
                // activity list later falls back to the English names.
                Dao.deviceLocal = deviceLocale;
                Log.e("English Else-->", "YES");
            }
        }


        // To get login User id
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        // An empty value means no saved login. Dao.loginUderID then keeps its current value, and
        // every user-prefixed key below is built with it.
        if (!loginUderID.equals("") && loginUderID != null) {
            Dao.loginUderID = loginUderID;
        }

        // To Get Schdule id
        String scheduleID = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");
        if (!scheduleID.equals("") && scheduleID != null) {
            // String.split takes a regular expression, so the pipe must be escaped or every
            // character would become its own field.
            String[] parts = scheduleID.split("\\|");
            // It is the first value of the list.
            scheduleID = parts[0];
            Dao.scheduleID = scheduleID;
        } else {
            Log.e("Save Data", "No Value");
        }

        // To get Save Device language if
        String deviceLanguage = sharedPreferences.getString("deviceLocal", "");
        // A saved language setting takes priority over the locale detected above. It is what picks
        // the activity-name branch further down.
        if (!deviceLanguage.equals("") && deviceLanguage != null) {
            Dao.deviceLocal = deviceLanguage;
        }

        //To get MR info Data
        String mrINfo = sharedPreferences.getString(Dao.loginUderID + "mr_info", "");
        // Same "first pipe field" rule as the schedule id. The result becomes Dao.mr_number, which
        // is sent with unscheduled visits.
        if (!mrINfo.equals("") && mrINfo != null) {
            String[] parts = mrINfo.split("\\|");
            Log.e("MR INfo", "Value" + parts);
            // It is the first value of the list.
            mrINfo = parts[0];
            Dao.mr_number = mrINfo;
        } else {
            Log.e("Save Data", "No Value");
        }

        //To get patient_name Data
        String patientName = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
        // The first pipe field is the patient name, which is sent with unscheduled visits.
        if (!patientName.equals("") && patientName != null) {
            String[] parts = patientName.split("\\|");
            // It is the first value of the list.
            patientName = parts[0];
            Dao.patient_name = patientName;

        } else {
            Log.e("Save Data", "No Value");
        }

        //To get clinician_name Data
        String clinicianName = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
        // The value must hold at least three pipe fields: id, name and discipline, in that order.
        // With fewer fields, indexing parts[2] throws ArrayIndexOutOfBoundsException and onCreate
        // stops.
        if (!clinicianName.equals("") && clinicianName != null) {
            String[] parts = clinicianName.split("\\|");
            Log.e("Split", "Value" + parts);
            Dao.clinician_id = parts[0];
            Dao.clinician_name = parts[1];
            Dao.clinician_discipline = parts[2];
        }

        //To get care_type Data
        String care_type = sharedPreferences.getString(Dao.loginUderID + "careType", "");
        // The same care type string goes into both Dao fields.
        if (!care_type.equals("") && care_type != null) {
            Dao.care_type = care_type;
            Dao.care_type_name = care_type;
        }

        //To get token Data
        String token = sharedPreferences.getString("token", "");
        // The saved token is used as the Bearer header. An empty token makes the location callback
        // log in again before asking for the time out.
        if (!token.equals("") && token != null) {
            Dao.loginToken = token;
        }

        //To get uname Data to relogin time out
        String uname = sharedPreferences.getString("uname", "");
        // The username and password are kept so getRefereshToken can log in again, both when no
        // token is held and after a 401 reply.
        if (!uname.equals("") && uname != null) {
            Dao.loginUserName = uname;
        }

        //To get pass Data to relogin time out
        String pass = sharedPreferences.getString("pass", "");
        if (!pass.equals("") && pass != null) {
            Dao.loginPassword = pass;

        }


        // To get Timein Date
        String time_in_date_ToCheck = sharedPreferences.getString(Dao.loginUderID + "time_in_date", "");
        // The time-in value must be in the form "MM/dd/yyyy hh:mm a", because every duration
        // calculation in this class parses it with that pattern.
        if (!time_in_date_ToCheck.equals("")) {
            Dao.inDate_Time_Value = time_in_date_ToCheck;
        }

        Locale.getDefault();

        // Record this screen as the last open activity
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "TimeOutScreen").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_select_time_out = findViewById(R.id.txt_select_time_out);
        txt_two_date_difference = findViewById(R.id.txt_two_date_difference);
        txt_time_out_latitude = findViewById(R.id.txt_time_out_latitude);
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);
        txt_timer_value = findViewById(R.id.txt_timer_value);
        txt_visit_information = findViewById(R.id.txt_visit_information);
        img_visit_info = findViewById(R.id.img_visit_info);


        // Device type: manufacturer, model and OS version
        reqDeviceType = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        Log.e("Device Name--->", reqDeviceType);
        Log.e("Schedule ID-->", "" + Dao.scheduleID);

        //To get Already Saved time Out value and It is diplayed when this screen is resume.
        String time_out_value = sharedPreferences.getString(Dao.loginUderID + "time_out_value", "");
        if (!time_out_value.equals("")) {
            String[] parts = time_out_value.split("\\|");
            txt_select_time_out.setText(parts[0]);
            Dao.select_time_Out = parts[0];
            Dao.timeOutLati = Double.parseDouble(parts[1]);
            Dao.timeOutLong = Double.parseDouble(parts[2]);
            txt_two_date_difference.setText(parts[3]);
            Dao.select_time_In_Out_Diff = parts[3];
            isTimeOutClicked = false;
            isTimeInClickedAndGetLocation = false;
            Log.e("VAlue next--->", "" + Dao.timeOutLati + Dao.timeOutLong + "----" + Dao.outDate_Time_Value + "--" + Dao.selectDate + Dao.select_time_In_Out_Diff);
        }

        // To get Services related details.
        if (sharedPreferences.getBoolean(Dao.loginUderID + "clinician_valid", false)) {
            String select_schedule_care_type = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type", "");
            String careType = sharedPreferences.getString(Dao.loginUderID + "careType", "");
            String is_valid_staff_activity_list = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity", "");
            if (is_valid_staff_activity_list != null && !is_valid_staff_activity_list.equals("")) {
                // Only "es", "ru", "vi" and "fr" translate names through Dao.language_key_map.
                // Korean, Chinese and any other language fall through to the last branch, which
                // keeps the English names.
                if (Dao.deviceLocal.equalsIgnoreCase("es")) {
                    try {
                        JSONArray jsonArray = new JSONArray(is_valid_staff_activity_list);
                        // The loop counts from 1 to length and reads index i - 1, so each element
                        // is visited once, from index 0 to length - 1.
                        for (int i = 1; i <= jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                            String activity_id = jsonObject.getString("id");
                            String activity_name = jsonObject.getString("activity_name");
                            if (sharedPreferences.getBoolean(activity_id, false)) {

                                if (activitiesWithSpac == null || activitiesWithSpac.isEmpty()) {
                                    // Map.get returns null for a name with no translation, and the
                                    // null check then treats the list as empty again for the next
                                    // selected activity.
                                    activitiesWithSpac = Dao.language_key_map.get(activity_name);
                                } else {
                                    activitiesWithSpac = activitiesWithSpac
                                            + "|" + Dao.language_key_map.get(activity_name);
                                }
                            }
                        }
                        Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (Dao.deviceLocal.equalsIgnoreCase("ru")) {
                    try {
                        JSONArray jsonArray = new JSONArray(is_valid_staff_activity_list);
                        for (int i = 1; i <= jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                            String activity_id = jsonObject.getString("id");
                            String activity_name = jsonObject.getString("activity_name");
                            if (sharedPreferences.getBoolean(activity_id, false)) {
                                if (activitiesWithSpac == null || activitiesWithSpac.isEmpty()) {
                                    activitiesWithSpac = Dao.language_key_map.get(activity_name);
                                } else {
                                    activitiesWithSpac = activitiesWithSpac
                                            + "|" + Dao.language_key_map.get(activity_name);
                                }
                            }
                        }
                        Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (Dao.deviceLocal.equalsIgnoreCase("vi")) {
                    try {
                        JSONArray jsonArray = new JSONArray(is_valid_staff_activity_list);
                        for (int i = 1; i <= jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                            String activity_id = jsonObject.getString("id");
                            String activity_name = jsonObject.getString("activity_name");
                            if (sharedPreferences.getBoolean(activity_id, false)) {
                                if (activitiesWithSpac == null || activitiesWithSpac.isEmpty()) {
                                    activitiesWithSpac = Dao.language_key_map.get(activity_name);
                                } else {
                                    activitiesWithSpac = activitiesWithSpac
                                            + "|" + Dao.language_key_map.get(activity_name);
                                }
                            }
                        }
                        Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (Dao.deviceLocal.equalsIgnoreCase("fr")) {
                    try {
                        JSONArray jsonArray = new JSONArray(is_valid_staff_activity_list);
                        for (int i = 1; i <= jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                            String activity_id = jsonObject.getString("id");
                            String activity_name = jsonObject.getString("activity_name");
                            if (sharedPreferences.getBoolean(activity_id, false)) {
                                if (activitiesWithSpac == null || activitiesWithSpac.isEmpty()) {
                                    activitiesWithSpac = Dao.language_key_map.get(activity_name);
                                } else {
                                    activitiesWithSpac = activitiesWithSpac
                                            + "|" + Dao.language_key_map.get(activity_name);
                                }
                            }
                        }
                        Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(is_valid_staff_activity_list);
                        for (int i = 1; i <= jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                            String activity_id = jsonObject.getString("id");
                            String activity_name = jsonObject.getString("activity_name");
                            if (sharedPreferences.getBoolean(activity_id, false)) {
                                // This branch tests only for the empty string, which is the
                                // field's starting value. For example, with selected names
                                // "Ambulation" and "ROM" the result is "Ambulation|ROM".
                                if (activitiesWithSpac.equals("")) {
                                    Log.e("One", "One");
                                    activitiesWithSpac = activity_name;
                                } else {
                                    Log.e("Two", "Two");
                                    activitiesWithSpac = activitiesWithSpac + "|" + activity_name;
                                }
                            }
                        }
                        Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {

            //If It offline page Calcultae Offline Activity
            String offline_activity_selected_first_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_first_page", "");
            String offline_activity_selected_second_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_second_page", "");
            String offline_activity_selected_three_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_three_page", "");
            String offline_activity_selected_four_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_four_page", "");
            String offline_activity_selected_five_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_five_page", "");
            activitiesWithSpac = offline_activity_selected_first_page + offline_activity_selected_second_page + offline_activity_selected_three_page + offline_activity_selected_four_page + offline_activity_selected_five_page;
            Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
        }

        // To get  already Saved Timeout Direct
        String time_out_save_value = sharedPreferences.getString(Dao.loginUderID + "time_out_save_value", "");
        if (!time_out_save_value.equals("")) {
            Dao.outDate_Time_Value = time_out_save_value;
            Log.e("ppP-->", Dao.outDate_Time_Value);
        }

        //On Time Out Click Realised
        txt_select_time_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // To check 5 second interval
                long newTime = System.currentTimeMillis();
                long diff = newTime - oldTimeInTimeStamp;
                int diff_seconds = (int) (diff / 1000);
                Log.e("diff_seconds--->", "Start " + diff_seconds);
                if (diff_seconds < 5) {
                    return;

                }
                Log.e("diff_seconds--->", "End " + diff_seconds);
                oldTimeInTimeStamp = newTime;

                // A time out is requested only while the field still shows the placeholder in one
                // of seven languages. Any other text means one has already been taken, and the
                // else branch clears both flags.
                if (txt_select_time_out.getText().toString().equals("Click Here") || txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.") || txt_select_time_out.getText().toString().equals("Haga clic aquí") || txt_select_time_out.getText().toString().equals("Кликните сюда") || txt_select_time_out.getText().toString().equals("Bấm vào đây") || txt_select_time_out.getText().toString().equals("点击这里") || txt_select_time_out.getText().toString().equals("Klike la a")) {

                    isTimeOutClicked = true;
                    isTimeInClickedAndGetLocation = true;
                    // A request is made only when both fine and coarse location are denied. The
                    // reply reaches onRequestPermissionsResult, which starts updates if the first
                    // permission was granted.
                    if (ActivityCompat.checkSelfPermission(TimeOutScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(TimeOutScreen.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(TimeOutScreen.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 8000);
                    } else {
                        // With location services off, the settings check can show the system
                        // dialog. Updates then start from its success listener or from
                        // onActivityResult.
                        if (!isLocationEnabled(TimeOutScreen.this)) {

                            checkLocationSettigs();

                        } else {
                            // The coordinates are reset so the callback cannot reuse a fix from an
                            // earlier round.
                            timeOutLatitude = 0;
                            timeOutLongitude = 0;
                            startLocationUpdates();

                        }


                    }
                } else {
                    Log.e("Time Out Click", "Else");
                    isTimeOutClicked = false;
                    isTimeInClickedAndGetLocation = false;
                }
            }
        });

        //To Show or Hide visit information
        img_visit_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The summary is spoken only after both the time out and the duration are filled
                // in. Otherwise a toast asks the user to select the time out first.
                String selectClickHere = getResources().getString(R.string.Please_Select_Time_out);
                if (!txt_select_time_out.getText().toString().equals("") && !txt_select_time_out.getText().toString().equals(
                        "Click Here") && !(txt_select_time_out.getText().toString().equals(
                        "여기를 클릭하십시오.")) && !(txt_two_date_difference.getText().toString().equals(
                        "")) && !(txt_two_date_difference.getText().toString().equalsIgnoreCase(
                        "Click Here")) && !(txt_select_time_out.getText().toString().equals(
                        "Haga clic aquí")) && !(txt_select_time_out.getText().toString().equals(
                        "Кликните сюда")) && !(txt_select_time_out.getText().toString().equals(
                        "Bấm vào đây")) && !(txt_select_time_out.getText().toString().equals(
                        "点击这里")) && !(txt_select_time_out.getText().toString().equals(
                        "Klike la a"))) {

                    // The flag is cleared before the engine starts so repeated taps cannot queue
                    // overlapping summaries. Message 1 sets it back once speaking stops.
                    if (isOneTimeClick) {
                        isOneTimeClick = false;
                        isSpeechinit();
                    }
                } else {
                    Toast.makeText(TimeOutScreen.this, selectClickHere + "", Toast.LENGTH_SHORT).show();
                }

            }

        });

        // To get Back Button Click
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An earlier screen stores "yes" when the visit jumped straight to clock out. Back
                // then returns to TimeINScreen; otherwise it goes to AdditionalCommentScreen.
                // finish() removes this screen from the back stack in both cases. onBackPressed
                // uses the same routing.
                String is_direct_clockout_value = sharedPreferences.getString(Dao.loginUderID + "is_direct_go_clock_out_screen", "");
                if (is_direct_clockout_value.equalsIgnoreCase("yes")) {
                    Log.e("Time in If--->", is_direct_clockout_value);
                    Intent intent = new Intent(TimeOutScreen.this, TimeINScreen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                } else {
                    Log.e("Time in Else--->", is_direct_clockout_value);

                    Intent intent = new Intent(TimeOutScreen.this, AdditionalCommentScreen.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }

            }
        });

        // To get Next Button Click
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String selctClickHere = getResources().getString(R.string.Please_Select_Time_out);

                // Moving on needs the same checks as the info icon: a real time out and a
                // non-empty duration. Only then does SignatureScreen open.
                if (!txt_select_time_out.getText().toString().equals("") && !txt_select_time_out.getText().toString().equals("Click Here") && !(txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.")) && !(txt_two_date_difference.getText().toString().equals("")) && !(txt_two_date_difference.getText().toString().equalsIgnoreCase("Click Here")) && !(txt_select_time_out.getText().toString().equals("Haga clic aquí")) && !(txt_select_time_out.getText().toString().equals("Кликните сюда")) && !(txt_select_time_out.getText().toString().equals("Bấm vào đây")) && !(txt_select_time_out.getText().toString().equals("点击这里")) && !(txt_select_time_out.getText().toString().equals("Klike la a"))) {
                    Intent intent = new Intent(TimeOutScreen.this, SignatureScreen.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();

                } else {
                    Toast.makeText(TimeOutScreen.this, selctClickHere + "", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Every result passes through this callback, both from the check started in onCreate and
        // from taps. It only calls the server while a tap is pending and a non-zero fix has
        // arrived.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    // Empty results are counted only while a tap waits for a fix. After the fifth,
                    // updates stop and the user must tap again, still subject to the 5 second
                    // check.
                    if (isTimeInClickedAndGetLocation) {

                        locationCounter++;
                        Log.e("Location Counter--->", "" + locationCounter);
                        if (locationCounter == 5) {

                            locationCounter = 0;
                            isTimeInClickedAndGetLocation = false;
                            Toast.makeText(TimeOutScreen.this, "Unable to get location. Please reset your GPS and try again.", Toast.LENGTH_SHORT).show();
                            stopLocationUpdates();
                        }
                    }
                } else {


                    // The first location result is skipped
                    if (firstIndexLocation) {
                        firstIndexLocation = false;
                    } else {
                        timeOutLatitude = 0;
                        timeOutLongitude = 0;
                        Log.e("Location Counter--->", "Not null");
                        // When a result holds several locations, the loop leaves the last one in
                        // the fields.
                        for (Location location : locationResult.getLocations()) {
                            timeOutLatitude = location.getLatitude();
                            timeOutLongitude = location.getLongitude();
                        }
                        if (isTimeOutClicked) {
                            // A coordinate of exactly 0 is treated as no fix, so the user is asked
                            // to try again and updates keep running.
                            if (timeOutLatitude != 0 && timeOutLongitude != 0) {

                                Log.e("Location--->", timeOutLatitude + "   " + timeOutLongitude);

                                isTimeInClickedAndGetLocation = false;
                                // For a scheduled visit, only the schedule id goes to the server
                                // and the patient fields are sent empty. For an unscheduled visit,
                                // the stored unschedule id is sent along with the MR number,
                                // patient, clinician and care type. With no token,
                                // getRefereshToken logs in first and then makes the same call.
                                if (!Dao.loginToken.equals("") && Dao.loginToken != null) {
                                    Log.e("Tokey Exsits-->", "Yes");
                                    if (!Dao.scheduleID.equals("")) {
                                        getServerDate(Dao.scheduleID, "YES", "", "", "", "");
                                    } else {
                                        String unschedule_id = sharedPreferences.getString(Dao.loginUderID + "unschedule_id", "");
                                        getServerDate(unschedule_id, "YES", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);
                                    }
                                } else {
                                    Log.e("Tokey new-->", "Request");
                                    getRefereshToken(Dao.loginUserName, Dao.loginPassword);

                                }

                            } else {
                                Toast.makeText(TimeOutScreen.this, "Please try again", Toast.LENGTH_SHORT).show();
                            }

                        }

                        // Any non-zero fix stops updates, whether or not a tap was pending. A
                        // later tap starts a new round through startLocationUpdates.
                        if (timeOutLatitude != 0 && timeOutLongitude != 0) {
                            isTimeInClickedAndGetLocation = false;
                            stopLocationUpdates();
                        }
                    }
                }
            }
        };
        // The request must exist before checkLocationSettigs, because the settings check builds
        // its query from mmLocationRequest. A successful check starts updates with it right away.
        mmLocationRequest = createLocationRequest();
        checkLocationSettigs();
        // A Handler created with no arguments uses the looper of the thread that creates it, here
        // the main thread. This is why handleMessage can update views directly.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 0:

                        try {
                            // The stored time in uses seconds, in the form "MM/dd/yyyy hh:mm:ss
                            // a". An empty value, as printDifference leaves it, means no tick is
                            // shown and nothing is re-posted, so the timer stops.
                            String timeinTimerCalculate = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                            if (!timeinTimerCalculate.equals("")) {

                                // The current time is formatted in US/Eastern and then parsed back
                                // with the same formatter. This drops milliseconds and reads both
                                // dates in the same zone before subtracting.
                                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                formatter.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                Calendar calendar = Calendar.getInstance();
                                String outValueServer = formatter.format(calendar.getTime());
                                outValueServer = outValueServer.toUpperCase();
                                Date date1;
                                Date date2;

                                date1 = formatter.parse(timeinTimerCalculate);
                                date2 = formatter.parse(outValueServer);
                                printDifferenceTimerValue(date1, date2);
                            }
                        } catch (Exception e) {
                            // A parse failure ends this tick without re-posting message 0, so the
                            // timer stays still until onResume sends message 0 again.
                            e.printStackTrace();
                        }
                        break;

                    case 1:
                        // While the engine is speaking, taps on the info icon stay blocked. Once
                        // it stops, the icon is unlocked and every pending message is removed. The
                        // timer tick is already stopped by then, because speech only runs after
                        // printDifference.
                        if (tts.isSpeaking()) {
                            isOneTimeClick = false;
                            Log.e("Else----->", "" + isOneTimeClick);
                        } else {
                            isOneTimeClick = true;
                            timerHandler.removeCallbacksAndMessages(null);
                            Log.e("Else----->", "" + isOneTimeClick);
                        }
                        // Message 1 always posts itself again, so polling goes on until onPause
                        // removes it.
                        timerHandler.sendEmptyMessageDelayed(1, Dao.timerINDifferPass);
                        break;
                }
            }
        };
    }

    /**
     * LocationManagerCompat gives one answer for whether location is switched on, on both old and
     * new API levels.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * Any earlier engine is shut down before a new one is made, so only one engine is ever held.
     * Speech starts in onInit once the engine is ready. If init fails or US English data is
     * missing, message 1 is never posted and isOneTimeClick stays false.
     */
    private void isSpeechinit() {
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(TimeOutScreen.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.US);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported");
                    } else {
                        ConvertTextToSpeech();
                    }
                } else
                    Log.e("error", "Initilization Failed!");
            }
        });
    }

    /**
     * The duration gets ":00" added, so "02:15" becomes "02:15:00" before it is spoken. Pitch and
     * speech rate are both set to 0.8 of normal.
     */
    private void ConvertTextToSpeech() {
        String time = txt_two_date_difference.getText().toString() + ":00";
        Log.e("Time----->", time);
        tts.setPitch((float) 0.80);
        tts.setSpeechRate((float) 0.80);
        tts.setLanguage(Locale.US);

        //create the mostRecentUtteranceID
        mostRecentUtteranceID = (new Random().nextInt() % 9999999) + "";
        //Create a HashMap to store the most recentUterance
        HashMap<String, String> myHashAlarm = new HashMap<>();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mostRecentUtteranceID);
        // The phrases come from app resources, so their wording follows the app's locale, while
        // the engine itself is set to US English.
        String visit_start = getResources().getString(R.string.visit_started);
        String completed_at = getResources().getString(R.string.completed_at);
        String service_provided = getResources().getString(R.string.service_provided);
        String staff_name_is = getResources().getString(R.string.staff_name_is);
        String total_visit_duration = getResources().getString(R.string.Total_visit_duration_is);


        String final_activity = " ";
        if (activitiesWithSpac != null) {
            Log.e("Yes", "value");

            // Pipes and slashes become spaces so names are read as words; for example
            // "Dress/Undress|ROM" becomes "Dress Undress ROM". A single activity with no pipe is
            // used unchanged, slashes included.
            if (activitiesWithSpac.contains("|")) {
                String newActivity = activitiesWithSpac.replace("|", " ");
                Log.e("New Activity--->", newActivity);
                final_activity = newActivity.replace("/", " ");
                Log.e("final_activity--->", final_activity);
            } else {
                Log.e("no", "no");
                final_activity = activitiesWithSpac;
            }
        } else {
            Log.e("Yes", "null");
            final_activity = " ";
        }
        // The runs of spaces around "." are there to make the engine pause between the parts of
        // the summary.
        String toSpeak = (visit_start + "  " + Dao.inDate_Time_Value + "    .    " + completed_at + "  " + Dao.outDate_Time_Value + "    .    " + service_provided + "  " + "," + "   " + final_activity + "   " + "." + "       " + staff_name_is + "   " + Dao.clinician_name + " . " + " " + total_visit_duration + " " + time);


        if (toSpeak == null || "".equals(toSpeak)) {
            tts.speak("Content not available", TextToSpeech.QUEUE_FLUSH, null);
        } else {
            // QUEUE_FLUSH drops anything still queued, so only this summary plays. "is saved" is
            // appended directly to the sentence.
            tts.speak(toSpeak + "is saved", TextToSpeech.QUEUE_FLUSH, null);
        }
        // Starts the polling loop that unlocks the info icon once speech ends.
        timerHandler.sendEmptyMessageDelayed(1, Dao.timerINDifferPass);
    }


    private void setTtsListener() {
        int listenerResult;
        if (Build.VERSION.SDK_INT >= 15) {
            Log.e("Log", "If > 15");
            listenerResult = tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {
                    Log.e("", "progress on Done " + utteranceId);
                }

                @Override
                public void onError(String utteranceId) {
                    Log.e("", "progress on Error " + utteranceId);
                }

                @Override
                public void onStart(String utteranceId) {
                    Log.e("", "progress on Start " + utteranceId);
                }
            });
            if (listenerResult != TextToSpeech.SUCCESS) {
                Log.e("", "failed to add utterance progress listener");
            }
        } else {
            Log.e("Log", "Else < 15");
            listenerResult = tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    Log.e("", "progress on Completed " + utteranceId);

                }
            });
            if (listenerResult != TextToSpeech.SUCCESS) {
                Log.e("", "failed to add utterance completed listener");
            }
        }
    }

    /**
     * Uses the same routing as the back button, so the system back key and the on-screen button
     * always lead to the same screen.
     */
    @Override
    public void onBackPressed() {
        String is_direct_clockout_value = sharedPreferences.getString(Dao.loginUderID + "is_direct_go_clock_out_screen", "");
        if (is_direct_clockout_value.equalsIgnoreCase("yes")) {
            Log.e("Time in If--->", is_direct_clockout_value);
            Intent intent = new Intent(TimeOutScreen.this, TimeINScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        } else {
            Log.e("Time in Else--->", is_direct_clockout_value);

            Intent intent = new Intent(TimeOutScreen.this, AdditionalCommentScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);


            finish();
        }
    }

    /**
     * Removes the one callback registered by startLocationUpdates. It is called after a usable
     * fix, after five empty results, and in onDestroy.
     */
    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Permission is checked again because this method is also reached from the settings listener
     * and from onActivityResult. Passing a null looper delivers results on the calling thread's
     * looper, here the main thread.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {

            GPSTracker gpsTracker = new GPSTracker(TimeOutScreen.this);

            mFusedLocationClient.requestLocationUpdates(mmLocationRequest, mLocationCallback, null);
        }

    }


    // To check device is able to recieve location or not
    private void checkLocationSettigs() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mmLocationRequest);
        SettingsClient connectClient = LocationServices.getSettingsClient(this);

        Task<LocationSettingsResponse> task = connectClient.checkLocationSettings(builder.build());
        task.addOnSuccessListener(TimeOutScreen.this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                timeOutLatitude = 0;
                timeOutLongitude = 0;
                startLocationUpdates();
            }
        });

        task.addOnFailureListener(TimeOutScreen.this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                    try {
                        resolvableApiException.startResolutionForResult(TimeOutScreen.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendIntentException) {

                    }
                }
            }
        });
    }

    /**
     * Asks for a fix every second, with 1000 ms as the fastest rate as well, at balanced power
     * accuracy.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Every caller passes "YES" as attendVisit. Online, it sends the fix to the server with the
     * "out" marker and uses the server's date and time. Offline, it takes the time out from the
     * device clock in US/Eastern, but only if none has been taken yet.
     */
    private void getServerDate(String scheduleId, String attendVisit, String mrNumber, String patientName, String clinicianName, String careType) {

        // A Connection Manager
        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }

        if (isInternetPresent) {
            final ProgressDialog uploadprogress = new ProgressDialog(this,
                    R.style.AppCompatAlertDialogStyle);
            uploadprogress.setMessage("Please wait...");
            uploadprogress.setCancelable(false);
            uploadprogress.show();

            Call<JSONObject> jsonObjectCall = null;

            ApiInterface service = ApiClient.getClient().create(ApiInterface.class);

            // Coordinates are sent as the text of the double, for example 40.7128 is sent as
            // "40.7128".
            jsonObjectCall = service.getdatetimeWithSchedule("Bearer " + Dao.loginToken, scheduleId, attendVisit, String.valueOf(timeOutLatitude), String.valueOf(timeOutLongitude), mrNumber, patientName, clinicianName, careType, "out");
            jsonObjectCall.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, final Response<JSONObject> response) {

                    if (response.isSuccessful()) {

                        if (response != null) {
                            try {
                                JSONObject jsonObject = response.body();
                                String success = "" + jsonObject.getString("success");
                                String msg = jsonObject.getString("message");
                                if (success.equalsIgnoreCase("true")) {

                                    String date = jsonObject.getJSONObject("data").getString("date");
                                    String time = jsonObject.getJSONObject("data").getString("time");
                                    String location = jsonObject.getJSONObject("data").getString("location");
                                    String timein_lat = jsonObject.getJSONObject("data").getString("timein_lat");
                                    String timein_log = jsonObject.getJSONObject("data").getString("timein_log");
                                    String distance_in = jsonObject.getJSONObject("data").getString("distance_in");
                                    // A location value of "false" means the server did not accept
                                    // the fix as matching. The dialog gets the server's
                                    // timein_lat, timein_log and distance_in so the follow-up call
                                    // can send them. No time out is set on this path.
                                    if (location.equalsIgnoreCase("false")) {

                                        if (isOnlyOneTimePopupShow) {
                                            isOnlyOneTimePopupShow = false;
                                            CheckLocaionNotMatch(scheduleId, attendVisit,timein_lat,timein_log,distance_in);
                                        }
                                    } else {

                                        // The server's time is shown as-is, and its date and time
                                        // are joined into outDateTime. For example, a time in at
                                        // 09:30 AM and a time out at 11:45 AM on the same day give
                                        // "02:15".
                                        if (isTimeOutClicked) {
                                            uploadprogress.cancel();
                                            txt_select_time_out.setText(time);
                                            outDateTime = date + " " + time;
                                            Dao.outDate_Time_Value = outDateTime;

                                            // No zone is set on this formatter, so both strings
                                            // are read in the device's default zone and the zone
                                            // cancels out of the difference.
                                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                            Date date1, date2;


                                            date1 = formatter.parse(Dao.inDate_Time_Value);
                                            date2 = formatter.parse(outDateTime);
                                            Log.e("Date Value------>>", date1 + " : " + date2);
                                            printDifference(date1, date2);
                                        }
                                    }
                                } else if (success.equalsIgnoreCase("false")) {
                                    uploadprogress.cancel();

                                    SimpleDateFormat formatter;
                                    Date date1;
                                    Date date2;
                                    if (txt_select_time_out.getText().toString().equals("Click Here") || txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.") || txt_select_time_out.getText().toString().equals("Haga clic aquí") || txt_select_time_out.getText().toString().equals("Кликните сюда") || txt_select_time_out.getText().toString().equals("Bấm vào đây") || txt_select_time_out.getText().toString().equals("点击这里") || txt_select_time_out.getText().toString().equals("Klike la a")) {
                                        formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                        formatter.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                        Calendar calendar = Calendar.getInstance();
                                        String outDateServer = formatter.format(calendar.getTime());
                                        outDateServer = outDateServer.toUpperCase();

                                        // The formatted string splits on whitespace into date,
                                        // time and AM/PM. For example, "<date> 11:45 AM" shows as
                                        // "11:45 AM".
                                        String[] selectDateNew = outDateServer.split("\\s+");
                                        txt_select_time_out.setText(selectDateNew[1] + " " + selectDateNew[2]);
                                        outDateTime = outDateServer;
                                        Dao.outDate_Time_Value = outDateTime;

                                        // This formatter has US/Eastern set, so the stored time-in
                                        // string is read as Eastern time too.
                                        date1 = formatter.parse(Dao.inDate_Time_Value);
                                        date2 = formatter.parse(outDateTime);

                                        Log.e("Date Value------>>", date1 + " : " + date2);
                                        printDifference(date1, date2);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(TimeOutScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                            }


                            uploadprogress.cancel();

                        } else {
                            uploadprogress.cancel();
                        }
                    } else {
                        // A 401 logs in again, and getRefereshToken then repeats getServerDate.
                        // Any code other than 404, 200 or 401 shows the "msg" field of the error
                        // body, and an unreadable body is only logged.
                        uploadprogress.cancel();
                        try {
                            switch (response.code()) {
                                case 404:
                                    break;
                                case 200:
                                    break;
                                case 401:
                                    getRefereshToken(Dao.loginUserName, Dao.loginPassword);
                                    // handle unauthorized
                                    break;
                                default:
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    Toast.makeText(TimeOutScreen.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(TimeOutScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();

                    if (uploadprogress != null && uploadprogress.isShowing()) {
                        uploadprogress.dismiss();
                    }
                }
            });
        } else {
            // Offline path. The current time is taken in US/Eastern, and both strings are first
            // parsed with that formatter only as a check. A ParseException there shows "Invalid
            // Date" and leaves the field unchanged.
            if (txt_select_time_out.getText().toString().equals("Click Here") || txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.") || txt_select_time_out.getText().toString().equals("Haga clic aquí") || txt_select_time_out.getText().toString().equals("Кликните сюда") || txt_select_time_out.getText().toString().equals("Bấm vào đây") || txt_select_time_out.getText().toString().equals("点击这里") || txt_select_time_out.getText().toString().equals("Klike la a")) {


                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                formatter.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                Calendar calendar = Calendar.getInstance();
                String outDateServer = formatter.format(calendar.getTime());
                outDateServer = outDateServer.toUpperCase();
                Date date1;
                Date date2;


                try {
                    date1 = formatter.parse(Dao.inDate_Time_Value);
                    date2 = formatter.parse(outDateServer);
                    Log.e("Date_in-->", "" + date1);
                    Log.e("date_out-->", "" + date2);

                    String[] selectDateNew = outDateServer.split("\\s+");
                    txt_select_time_out.setText(selectDateNew[1] + " " + selectDateNew[2]);
                    outDateTime = outDateServer;
                    Dao.outDate_Time_Value = outDateServer;
                    Log.e("Time in-->" + Dao.inDate_Time_Value, "-->Time out-->" + Dao.outDate_Time_Value);

                    // The duration is worked out from a second parse of both strings in the
                    // device's default zone.
                    SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

                    try {
                        date1 = formatter2.parse(Dao.inDate_Time_Value);
                        date2 = formatter2.parse(outDateTime);
                        Log.e("Date Value------>>", date1 + " : " + date2);
                        printDifference(date1, date2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Invalid Date" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Invalid Date", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Cancel leaves the time out unset.
     * Continue sends the values from the first reply through getServerDateTwo.
     */
    private void CheckLocaionNotMatch(String scheduleId, String attendVisit, String timeoutlat, String timeoutlong, String distance) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.update_locaion_alert_popup_time_out);
        dialog.setCancelable(false);
        Button cancel = dialog.findViewById(R.id.b_cancel);
        Button continues = dialog.findViewById(R.id.b_continue);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isOnlyOneTimePopupShow = true;


            }
        });

        continues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isOnlyOneTimePopupShow = true;
                getServerDateTwo(scheduleId,attendVisit,timeoutlat,timeoutlong,distance);

            }
        });

    }

    /**
     * Follows the same flow as getServerDate, but calls a different endpoint with the values from
     * the mismatch dialog and does not check a location field in the reply. Offline it falls back
     * to the device clock in the same way.
     */
    private void getServerDateTwo(String scheduleId, String attendVisit,String timeoutlat,String timeoutlong,String distance) {
        // A Connection Manager
        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }

        if (isInternetPresent) {
            final ProgressDialog uploadprogress = new ProgressDialog(this,
                    R.style.AppCompatAlertDialogStyle);
            uploadprogress.setMessage("Please wait...");
            uploadprogress.setCancelable(false);
            uploadprogress.show();
            Call<JSONObject> jsonObjectCall = null;
            ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
            // The coordinates sent here are the timein_lat and timein_log values from the first
            // reply, not the fields holding the device fix.
            jsonObjectCall = service.getTimeOUTWithAddressNewschdule("Bearer " + Dao.loginToken, scheduleId, attendVisit, timeoutlat, timeoutlong, distance, "out");
            jsonObjectCall.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, final Response<JSONObject> response) {

                    if (response.isSuccessful()) {

                        if (response != null) {
                            try {
                                JSONObject jsonObject = response.body();
                                String success = "" + jsonObject.getString("success");
                                String msg = jsonObject.getString("message");
                                if (success.equalsIgnoreCase("true")) {

                                    String date = jsonObject.getJSONObject("data").getString("date");
                                    String time = jsonObject.getJSONObject("data").getString("time");
                                    // The reply's date and time are only used while a tap is still
                                    // pending, as in getServerDate.
                                    if (isTimeOutClicked) {
                                        uploadprogress.cancel();
                                        txt_select_time_out.setText(time);
                                        outDateTime = date + " " + time;
                                        Dao.outDate_Time_Value = outDateTime;

                                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                        Date date1, date2;


                                        date1 = formatter.parse(Dao.inDate_Time_Value);
                                        date2 = formatter.parse(outDateTime);
                                        Log.e("Date Value------>>", date1 + " : " + date2);
                                        printDifference(date1, date2);
                                    }
                                } else if (success.equalsIgnoreCase("false")) {
                                    uploadprogress.cancel();

                                    SimpleDateFormat formatter;
                                    Date date1;
                                    Date date2;
                                    // A "false" reply falls back to the device clock in
                                    // US/Eastern, only while no time out has been taken.
                                    if (txt_select_time_out.getText().toString().equals("Click Here") || txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.") || txt_select_time_out.getText().toString().equals("Haga clic aquí") || txt_select_time_out.getText().toString().equals("Кликните сюда") || txt_select_time_out.getText().toString().equals("Bấm vào đây") || txt_select_time_out.getText().toString().equals("点击这里") || txt_select_time_out.getText().toString().equals("Klike la a")) {
                                        formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                        formatter.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                        Calendar calendar = Calendar.getInstance();
                                        String outDateServer = formatter.format(calendar.getTime());
                                        outDateServer = outDateServer.toUpperCase();

                                        String[] selectDateNew = outDateServer.split("\\s+");
                                        txt_select_time_out.setText(selectDateNew[1] + " " + selectDateNew[2]);
                                        outDateTime = outDateServer;
                                        Dao.outDate_Time_Value = outDateTime;

                                        date1 = formatter.parse(Dao.inDate_Time_Value);
                                        date2 = formatter.parse(outDateTime);

                                        Log.e("Date Value------>>", date1 + " : " + date2);
                                        printDifference(date1, date2);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(TimeOutScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                            }
                            uploadprogress.cancel();

                        } else {
                            uploadprogress.cancel();
                        }
                    } else {
                        uploadprogress.cancel();
                        try {
                            switch (response.code()) {
                                case 404:
                                    break;
                                case 200:
                                    break;
                                case 401:
                                    // A 401 here logs in again, and the retry that follows goes
                                    // through getServerDate, not this method.
                                    getRefereshToken(Dao.loginUserName, Dao.loginPassword);
                                    // handle unauthorized
                                    break;
                                default:
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    Toast.makeText(TimeOutScreen.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(TimeOutScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();

                    if (uploadprogress != null && uploadprogress.isShowing()) {
                        uploadprogress.dismiss();
                    }
                }
            });
        } else {
            // Offline path, the same as in getServerDate. The Eastern parse is only a check, and
            // the duration comes from the default-zone parse.
            if (txt_select_time_out.getText().toString().equals("Click Here") || txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.") || txt_select_time_out.getText().toString().equals("Haga clic aquí") || txt_select_time_out.getText().toString().equals("Кликните сюда") || txt_select_time_out.getText().toString().equals("Bấm vào đây") || txt_select_time_out.getText().toString().equals("点击这里") || txt_select_time_out.getText().toString().equals("Klike la a")) {


                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                formatter.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                Calendar calendar = Calendar.getInstance();
                String outDateServer = formatter.format(calendar.getTime());
                outDateServer = outDateServer.toUpperCase();
                Date date1;
                Date date2;


                try {
                    date1 = formatter.parse(Dao.inDate_Time_Value);
                    date2 = formatter.parse(outDateServer);
                    Log.e("Date_in-->", "" + date1);
                    Log.e("date_out-->", "" + date2);

                    String[] selectDateNew = outDateServer.split("\\s+");
                    txt_select_time_out.setText(selectDateNew[1] + " " + selectDateNew[2]);
                    outDateTime = outDateServer;
                    Dao.outDate_Time_Value = outDateServer;
                    Log.e("Time in-->" + Dao.inDate_Time_Value, "-->Time out-->" + Dao.outDate_Time_Value);

                    SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

                    try {
                        date1 = formatter2.parse(Dao.inDate_Time_Value);
                        date2 = formatter2.parse(outDateTime);
                        Log.e("Date Value------>>", date1 + " : " + date2);
                        printDifference(date1, date2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Invalid Date" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Invalid Date", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Only the location-settings dialog is handled here. When the user turns location on, the
     * coordinates are reset and updates start. Any other result, such as code 101 from the app
     * settings screen, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            Log.e("Yes", "Yes");
            timeOutLatitude = 0;
            timeOutLongitude = 0;
            startLocationUpdates();
        }
    }

    /**
     * Works out whole hours and the remaining minutes and drops seconds. For example, 8,100,000 ms
     * gives 8,100,000 / 3,600,000 = 2 hours and (8,100,000 / 60,000) % 60 = 15 minutes, shown as
     * "02:15".
     */
    public void printDifference(Date startDate, Date endDate) {
        isTimeInClickedAndGetLocation = false;
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        //Show Time in Minute
        long elapsedHours = different / (60 * 60 * 1000);
        long elapsedMinutes = different / (60 * 1000) % 60;

        txt_two_date_difference.setText ( String.format("%02d:%02d", elapsedHours, elapsedMinutes));
        Log.e("Hours + elapsedMinutes", elapsedHours + " : " + elapsedMinutes);

        // Saves the fix with the time out. The stored string uses the same pipe layout that
        // onCreate splits when the screen is reopened.
        Dao.timeOutLati = timeOutLatitude;
        Dao.timeOutLong = timeOutLongitude;
        sharedPreferences.edit().putString(Dao.loginUderID + "time_out_value", txt_select_time_out.getText().toString() + "|" + timeOutLatitude + "|" + timeOutLongitude + "|" + txt_two_date_difference.getText().toString()).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "time_out_save_value", Dao.outDate_Time_Value).commit();

        // Stops and hides the running timer. Clearing the stored time in also keeps onResume from
        // restarting it, because message 0 does nothing when that value is empty.
        txt_timer_value.setVisibility(View.INVISIBLE);
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
            timerHandler.removeMessages(1);

        }

        // Clear the stored time in used by the running timer
        sharedPreferences.edit().putString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "").commit();

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Registration here is paired with the unregister call in onPause, so the receiver is only
     * active while the screen is in front. Message 0 starts or restarts the timer tick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        timerHandler.sendEmptyMessage(0);
    }

    /**
     * Removing both messages stops the timer tick and the speech polling while the screen is
     * hidden. Only the timer tick is restarted by onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkStateReceiver);
        Log.v(getClass().getSimpleName(), "onPause()");
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
            timerHandler.removeMessages(1);

        }
    }

    /**
     * Stops location updates and releases the speech engine. Clearing the reference to
     * timerHandler is safe here because onPause has already removed its pending messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        stopLocationUpdates();
        if (tts != null) {
            tts.shutdown();
        }
        if (timerHandler != null) {
            timerHandler = null;

        }
    }

    // Logs in again to obtain a fresh token, then requests the server time out
    private void getRefereshToken(String uname, String passw) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<JSONObject> jsonObjectCall = null;

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        jsonObjectCall = service.getLogin(uname, passw);
        jsonObjectCall.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, final Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = response.body();
                        // The boolean is turned into text so that it can be compared with the
                        // string "true".
                        String status = "" + jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        if (status.equalsIgnoreCase("true")) {

                            Log.e("Success---->", "Login");
                            progressDialog.cancel();
                            // The user id is replaced with the one from the login reply, and every
                            // user-prefixed key built after this uses it, including the
                            // unschedule_id lookup just below.
                            Dao.loginUderID = jsonObject.getJSONObject("data").getString("id");
                            Dao.loginToken = jsonObject.getJSONObject("data").getString("token");
                            sharedPreferences.edit().putString("token", Dao.loginToken).commit();

                            Log.e("Update ID---->", Dao.loginUderID);
                            Log.e("First Time token---->", "received");
                            if (!Dao.scheduleID.equals("")) {
                                getServerDate(Dao.scheduleID, "YES", "", "", "", "");
                            } else {
                                String unschedule_id = sharedPreferences.getString(Dao.loginUderID + "unschedule_id", "");
                                getServerDate(unschedule_id, "YES", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);
                            }

                        } else if (status.equalsIgnoreCase("false")) {
                            Toast.makeText(TimeOutScreen.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressDialog.cancel();
                } else {
                    progressDialog.cancel();
                    try {
                        switch (response.code()) {
                            case 404:
                                break;
                            case 200:
                                break;
                            case 401:
                                break;
                            default:
                                // Any code other than 404, 200 or 401 shows the "msg" field of the
                                // error body. A body that is not JSON is only logged.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Toast.makeText(TimeOutScreen.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                Log.e("Fail", "Fail");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    // Shows the time elapsed since time in as hh:mm:ss and schedules the next update
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long hours = different / hoursInMilli;
        different = different % hoursInMilli;

        long minutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long sec = different / secondsInMilli;
        txt_timer_value.setText(String.format("%02d:%02d:%02d", hours, minutes, sec));
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    // get Network Status
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        // Registered in onResume and unregistered in onPause. On each connectivity broadcast it
        // only reads the active network.
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.getActiveNetworkInfo();
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("Permission RE-->", "" + requestCode);

        // Both the tap handler and startLocationUpdates use code 8000, so either request ends up
        // here. Only the first result is checked, and it belongs to the coarse location
        // permission.
        if (requestCode == REQUEST_LOCATION) {

            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                // After a denial, the dialog offers the app's details page in system settings. The
                // user must come back and tap again, because code 101 is not handled in
                // onActivityResult.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.Alert)
                        .setMessage(R.string.Please_allow_location_permission)
                        .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Intent to open the settings
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 101);
                            }
                        })
                        .setNegativeButton(R.string.Cancel, null)
                        .show();
            }
        }
    }


    /**
     * Saving state gives onCreate a non-null bundle when the activity is rebuilt, and that is the
     * condition that fills the translation map. The login id is stored under the literal key
     * "Dao.loginUderID".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Dao.loginUderID", Dao.loginUderID);

    }

}
