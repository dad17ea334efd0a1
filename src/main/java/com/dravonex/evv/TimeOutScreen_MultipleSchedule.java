/*
 * Runs the clock-out step for a visit that covers one, two or three patients. It restores visit
 * state from SharedPreferences into the shared Dao fields, waits for a location reading, asks the
 * server for the official time-out and shows the visit duration. Tapping the time-out label starts
 * fused location updates; once the LocationCallback has nonzero coordinates it calls getServerDate
 * with the schedule ids joined by '|'. That call may pass through a location-mismatch dialog
 * (getServerDateTwo) or a new login (getRefereshToken) before printDifference computes and saves
 * the duration. Without a network, or when the server answers success false, the device clock in
 * US/Eastern time is used instead. A Handler runs two self-repeating messages: 0 keeps a running
 * HH:MM:SS counter from the stored time-in, and 1 watches text-to-speech so the summary icon can
 * be used again.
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
 * Several fields below are flags shared by the click handlers, the location callback and the
 * Retrofit callbacks. All of these run on the main thread: the Handler is built there, location
 * updates use the caller's looper, and Retrofit posts to the main thread on Android.
 */
public class TimeOutScreen_MultipleSchedule extends AppCompatActivity {

    /**
     * txt_select_time_out shows a localized 'Click Here' placeholder until a time-out is recorded,
     * and its text is compared with that placeholder in several languages to tell whether one
     * exists. txt_two_date_difference holds the duration as HH:MM and txt_timer_value the running
     * HH:MM:SS counter.
     */
    TextView txt_time_in_value, txt_select_time_out, txt_two_date_difference, txt_time_in_value_two, txt_time_in_value_three, txt_timer_value, txt_visit_information;
    Button btn_next, btn_back;
    /**
     * Created in onCreate. The click and location paths cancel it, while each network request
     * shows its own separate progress dialog.
     */
    ProgressDialog p_dilog;
    /**
     * Set when the placeholder is tapped and cleared when a time-out is already shown. The
     * location callback and the server success branches record a time only while it is true.
     * Restoring a saved time-out sets it false, so a later location reading cannot replace that
     * time.
     */
    private boolean isTimeOutClicked = false;
    /**
     * True while a tap is waiting for a location reading; only then do null location results count
     * toward the limit of five. It is cleared by a nonzero reading, after five null results, and
     * in printDifference.
     */
    private boolean isTimeInClickedAndGetLocation = false;

    private boolean isTimeInClicked = false;
    private boolean locationavailbale = false;
    private SharedPreferences sharedPreferences;
    private boolean showDialogClick = false;
    ImageView img_visit_info;
    MyReceiver myreceiver;

    ArrayList<HashMap<String, String>> prodArrayList = new ArrayList<HashMap<String, String>>();
    Boolean isInternetPresent = false;
    /**
     * Selected activity names joined by '|', for example 'Dress/Undress|Vital Signs'. It is built
     * by getActivityPatienOne in online mode or from five offline page strings, and
     * ConvertTextToSpeech turns the pipes and slashes into spaces before speaking.
     */
    String activitiesWithSpac = "";
    String activitiesWithSpacTwo = "";
    String activitiesWithSpacThree = "";
    String activityOtherText = "";
    /**
     * None of the code in this class reads or writes this flag or reqDeviceType after onCreate,
     * except for logging the device type.
     */
    boolean isSubmitButtonClicked = true;
    String reqDeviceType = "";
    /**
     * Gate for the speak icon. A tap clears it, and only handler message 1 sets it back once the
     * engine is no longer speaking, so taps during speech are ignored.
     */
    boolean isOneTimeClick =true;

    /**
     * Full time-out string, the date, a space, then a time such as '05:47 PM'. It always has the
     * same value as Dao.outDate_Time_Value whenever this class sets it.
     */
    String outDateTime;
    String deviceLangage = "";
    TextToSpeech tts;
    /**
     * Random id made for each spoken summary.
     */
    String mostRecentUtteranceID;

    /**
     * Carries message 0 (running counter tick) and message 1 (speech-state poll). Each message
     * posts itself again after Dao.timerINDifferPass milliseconds.
     */
    Handler timerHandler;

    private double currentLatitude;
    private double currentLongitude;

    // Location used for the time out
    private double timeOutLatitude;
    private double timeOutLongitude;
    /**
     * One callback and one request are shared by every start and stop of location updates.
     * stopLocationUpdates removes updates through this callback, which ends every update stream
     * started by startLocationUpdates.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    LocationRequest mmLocationRequest;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Counts null location results while a tap is waiting and is reset to 0 when it reaches 5. A
     * nonzero reading does not reset it, so a count from one wait carries into the next one.
     */
    int locationCounter = 0;
    /**
     * REQUEST_CHECK_SETTINGS tags the location-settings resolution dialog and is the only code
     * onActivityResult acts on. REQUEST_LOCATION tags the runtime permission request handled in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 9000;
    private static final int REQUEST_LOCATION = 8000;

    // Disable double click at the same time
    long oldTimeInTimeStamp = 0;

    /**
     * The first non-null location result sets this flag false and its coordinates are discarded.
     * Nothing sets it back to true, so only the first batch this activity receives is skipped.
     * That batch may come from the updates that the settings check in onCreate starts at launch.
     */
    boolean firstIndexLocation = true;


    /**
     * Builds the screen in a fixed order: translation tables (on recreation only), session values
     * from preferences, views and any restored time-out, the activity list, click listeners, the
     * location callback, the first settings check, and the timer handler. The handler is created
     * last, but its first use comes from onResume, which runs after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_difference_multipleschedule);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs only when the activity is recreated from saved state. On a fresh start
        // Dao.deviceLocal and the translation table keep the values they already hold.
        if (savedInstanceState != null) {
            String deviceLocal = Locale.getDefault().getLanguage();
            Log.e("deviceLocale-->", "" + deviceLocal);

            // For each listed language code, fills Dao.language_key_map with one translated label
            // per English activity name. getActivityPatienOne looks up the names from the staff
            // activity JSON in this table, so the keys must match activity_name exactly, including
            // the typographic apostrophe in the laundry entry.
            if (deviceLocal.equalsIgnoreCase("ko")) {
                Log.e("Korian-->", "YES");
                Dao.deviceLocal = deviceLocal;
                //complete bath korean
                Dao.language_key_map.put("Complete/Partial Bath", "목욕/부분목욕/샤워/세수");
                //dress/undress
                Dao.language_key_map.put("Dress/Undress", "옷 입기, 벗기, 단추 와 지퍼 도움");


                //assist withtoilting
                Dao.language_key_map.put("Assist with Toileting", "대소변 사항과 관련된 모든것들");
                //transferring
                Dao.language_key_map.put("Transferring", "눕기, 앉기, 서기, 침대에서 식탁이동 등");
                //personalgrooming
                Dao.language_key_map.put("Personal Grooming", "단장; 화장, 머리빗기 등");
                //assist with eatiing
                Dao.language_key_map.put("Assist with Eating/Feeding", "음식 드시는것 도와드리기/ 먹여드리기");

                //ambulation
                Dao.language_key_map.put("Ambulation", "걷기 또는휠체어 도움 드리기");
                //turnchange position
                Dao.language_key_map.put("Turn/Change Position", "자세 바꾸기");


                //vital sign
                Dao.language_key_map.put("Vital Signs", "혈압, 맥박, 호흡, 체온");
                //self admin
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "환자가 약 드시는것을 도와 드리기");
                //bowel bladder
                Dao.language_key_map.put("Bowel/Bladder", "관장, 베뇨관 삽입/관리, bag 관리 (의사처방)");
                //wound care
                Dao.language_key_map.put("Wound Care", "상처치료, 욕창 관리 (의사처방)");
                //rom
                Dao.language_key_map.put("ROM", "관절활동(의사처방)");
                //supervision
                Dao.language_key_map.put("Supervision", "간호계획에 따른 시간 (사전승인필요)");


                //prepare breakfest
                Dao.language_key_map.put("Prepare Breakfast", "아침 식사 준비");
                //prepare lunch
                Dao.language_key_map.put("Prepare Lunch", "점심 식사 준비");
                //prepare dinner
                Dao.language_key_map.put("Prepare Dinner", "저녁 식사 준비");

                //clean kitchen wash dishes
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "주방청소 / 설거지");
                //makeing changing bed linen
                Dao.language_key_map.put("Make/Change Bed Linen", "침상 정리 / 교체 및 관리");
                //clean area use by individual
                Dao.language_key_map.put("Clean Areas Used by Individual", "환자 사용 공간 청소");


                //listing supply shoping
                Dao.language_key_map.put("Listing Supplies/Shopping", "쇼핑 물품 구매 및 관리");
                //individual laundry
                Dao.language_key_map.put("Individual’s Laundry", "빨래 및 옷 세탁 및 관리");


                //medical appointment
                Dao.language_key_map.put("Medical Appointments", "병원 진료 예약");
                //work skcool social
                Dao.language_key_map.put("Work/School/Social", "일/학교/사회 활동 도움");


                Dao.language_key_map.put("Other", "기타");
            } else if (deviceLocal.equalsIgnoreCase("es")) {
                Log.e("ES-->", "YES");
                Dao.deviceLocal = deviceLocal;

                //complete bath spanish
                Dao.language_key_map.put("Complete/Partial Bath", "Baño completo / parcial");
                //dress/undress
                Dao.language_key_map.put("Dress/Undress", "Vestido / desnudarse");


                //assist withtoilting
                Dao.language_key_map.put("Assist with Toileting", "Ayudar con el baño");
                //transferring
                Dao.language_key_map.put("Transferring", "Transferencia");
                //personalgrooming
                Dao.language_key_map.put("Personal Grooming", "Aseo personal");
                //assist with eatiing
                Dao.language_key_map.put("Assist with Eating/Feeding", "Ayudar con la alimentación / alimentación");

                //ambulation
                Dao.language_key_map.put("Ambulation", "Deambulación");
                //turnchange position
                Dao.language_key_map.put("Turn/Change Position", "Girar / Cambiar posición");


                //vital sign
                Dao.language_key_map.put("Vital Signs", "Signos vitales");
                //self admin
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "Ayudar con la autoadministración. Medicación");
                //bowel bladder
                Dao.language_key_map.put("Bowel/Bladder", "Intestino / vejiga");
                //wound care
                Dao.language_key_map.put("Wound Care", "Cuidado de heridas");
                //rom
                Dao.language_key_map.put("ROM", "ROM");
                //supervision
                Dao.language_key_map.put("Supervision", "Supervisión");


                //prepare breakfest
                Dao.language_key_map.put("Prepare Breakfast", "Preparar el desayuno");
                //prepare lunch
                Dao.language_key_map.put("Prepare Lunch", "Preparar el almuerzo");
                //prepare dinner
                Dao.language_key_map.put("Prepare Dinner", "Preparar la cena");


                //clean kitchen wash dishes
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Limpie la cocina / lave los platos");
                //makeing changing bed linen
                Dao.language_key_map.put("Make/Change Bed Linen", "Hacer / Cambiar ropa de cama");
                //clean area use by individual
                Dao.language_key_map.put("Clean Areas Used by Individual", "Áreas limpias utilizadas por el individuo");


                //listing supply shoping
                Dao.language_key_map.put("Listing Supplies/Shopping", "Listado de suministros / Compras");
                //individual laundry
                Dao.language_key_map.put("Individual’s Laundry", "Lavandería del individuo");


                //medical appointment
                Dao.language_key_map.put("Medical Appointments", "Citas médicas");
                //work skcool social
                Dao.language_key_map.put("Work/School/Social", "Trabajo / escuela / social");

                Dao.language_key_map.put("Other", "Otro");
            } else if (deviceLocal.equalsIgnoreCase("ru")) {
                Log.e("RUssian-->", "YES");
                Dao.deviceLocal = deviceLocal;


                //complete bath russian
                Dao.language_key_map.put("Complete/Partial Bath", "Полная / Частичная Ванна");
                //dress/undress
                Dao.language_key_map.put("Dress/Undress", "Одевать/Раздевать");


                //assist withtoilting
                Dao.language_key_map.put("Assist with Toileting", "Помочь с туалетом");
                //transferring
                Dao.language_key_map.put("Transferring", "Перевозить куда-либо");
                //personalgrooming
                Dao.language_key_map.put("Personal Grooming", "Персональный уход");
                //assist with eatiing
                Dao.language_key_map.put("Assist with Eating/Feeding", "Помочь с едой / кормлением");

                //ambulation
                Dao.language_key_map.put("Ambulation", "способность передвигаться");
                //turnchange position
                Dao.language_key_map.put("Turn/Change Position", "Повернуться /изменить положение");


                //vital sign
                Dao.language_key_map.put("Vital Signs", "Жизненно важные признаки");
                //self admin
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "Помощь при самостоятельном приеме лекарств");
                //bowel bladder
                Dao.language_key_map.put("Bowel/Bladder", "Кишки / мочевой пузырь");
                //wound care
                Dao.language_key_map.put("Wound Care", "Уход за раной");
                //rom
                Dao.language_key_map.put("ROM", "ПЗУ");
                //supervision
                Dao.language_key_map.put("Supervision", "Наблюдение");


                //prepare breakfest
                Dao.language_key_map.put("Prepare Breakfast", "Приготовить завтрак");
                //prepare lunch
                Dao.language_key_map.put("Prepare Lunch", "Готовить обед");
                //prepare dinner
                Dao.language_key_map.put("Prepare Dinner", "Приготовить обед");

                //clean kitchen wash dishes
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Убрать Кухню / Мыть посуду");
                //makeing changing bed linen
                Dao.language_key_map.put("Make/Change Bed Linen", "Заправить кровать / поменять постельное белье");
                //clean area use by individual
                Dao.language_key_map.put("Clean Areas Used by Individual", "Убрать в зонах, используемыех человеком");


                //listing supply shoping
                Dao.language_key_map.put("Listing Supplies/Shopping", "Привоз товаров / совершение Покупок");
                //individual laundry
                Dao.language_key_map.put("Individual’s Laundry", "Стирать вещи");


                //medical appointment
                Dao.language_key_map.put("Medical Appointments", "Медицинские визиты");
                //work skcool social
                Dao.language_key_map.put("Work/School/Social", "Работа / Школа / Общественные мероприятия");

                Dao.language_key_map.put("Other", "Другие");
            } else if (deviceLocal.equalsIgnoreCase("vi")) {
                Log.e("Vietnamese-->", "YES");
                Dao.deviceLocal = deviceLocal;

                //complete bath vietnam
                Dao.language_key_map.put("Complete/Partial Bath", "Tắm hoàn chỉnh / một phần");
                //dress/undress
                Dao.language_key_map.put("Dress/Undress", "Mặc / cởi quần áo");


                //assist withtoilting
                Dao.language_key_map.put("Assist with Toileting", "Hỗ trợ vệ sinh");
                //transferring
                Dao.language_key_map.put("Transferring", "Chuyển nhượng");
                //personalgrooming
                Dao.language_key_map.put("Personal Grooming", "Chăm sóc cá nhân");
                //assist with eatiing
                Dao.language_key_map.put("Assist with Eating/Feeding", "Hỗ trợ ăn / cho ăn");

                //ambulation
                Dao.language_key_map.put("Ambulation", "Tham vọng");
                //turnchange position
                Dao.language_key_map.put("Turn/Change Position", "Xoay / Thay đổi vị trí");


                //vital sign
                Dao.language_key_map.put("Vital Signs", "Các dấu hiệu sống");
                //self admin
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "Hỗ trợ tự quản trị. Thuốc");
                //bowel bladder
                Dao.language_key_map.put("Bowel/Bladder", "Ruột / bàng quang");
                //wound care
                Dao.language_key_map.put("Wound Care", "Chăm sóc vết thương");
                //rom
                Dao.language_key_map.put("ROM", "ROM");
                //supervision
                Dao.language_key_map.put("Supervision", "Giám sát");


                //prepare breakfest
                Dao.language_key_map.put("Prepare Breakfast", "Chuẩn bị bữa sáng");
                //prepare lunch
                Dao.language_key_map.put("Prepare Lunch", "Chuẩn bị bữa trưa");
                //prepare dinner
                Dao.language_key_map.put("Prepare Dinner", "Chuẩn bị bữa tối");


                //clean kitchen wash dishes
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Dọn dẹp bếp / rửa chén");
                //makeing changing bed linen
                Dao.language_key_map.put("Make/Change Bed Linen", "Làm / Thay đổi khăn trải giường");
                //clean area use by individual
                Dao.language_key_map.put("Clean Areas Used by Individual", "Khu vực sạch được sử dụng bởi cá nhân");


                //listing supply shoping
                Dao.language_key_map.put("Listing Supplies/Shopping", "Danh sách vật tư / mua sắm");
                //individual laundry
                Dao.language_key_map.put("Individual’s Laundry", "Giặt ủi cá nhân");


                //medical appointment
                Dao.language_key_map.put("Medical Appointments", "Các cuộc hẹn y tế");
                //work skcool social
                Dao.language_key_map.put("Work/School/Social", "Công việc / Trường học / Xã hội");

                Dao.language_key_map.put("Other", "Khác");
            } else if (deviceLocal.equalsIgnoreCase("zh")) {
                Log.e("Chinese-->", "YES");
                Dao.deviceLocal = deviceLocal;
                //complete bath Chinese

                Dao.language_key_map.put("Complete/Partial Bath", "完全/部分沐浴");
                //dress/undress
                Dao.language_key_map.put("Dress/Undress", "着装/脱衣服");


                //assist withtoilting
                Dao.language_key_map.put("Assist with Toileting", "协助上厕所");
                //transferring
                Dao.language_key_map.put("Transferring", "转移中");
                //personalgrooming
                Dao.language_key_map.put("Personal Grooming", "个人修饰");
                //assist with eatiing
                Dao.language_key_map.put("Assist with Eating/Feeding", "协助进食/进食");

                //ambulation
                Dao.language_key_map.put("Ambulation", "步行");
                //turnchange position
                Dao.language_key_map.put("Turn/Change Position", "转动/改变位置");


                //vital sign
                Dao.language_key_map.put("Vital Signs", "生命体征");
                //self admin
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "协助自助管理。 药物");
                //bowel bladder
                Dao.language_key_map.put("Bowel/Bladder", "肠/膀胱");
                //wound care
                Dao.language_key_map.put("Wound Care", "伤口护理");
                //rom
                Dao.language_key_map.put("ROM", "只读存储器");
                //supervision
                Dao.language_key_map.put("Supervision", "监理");


                //prepare breakfest
                Dao.language_key_map.put("Prepare Breakfast", "准备早餐");
                //prepare lunch
                Dao.language_key_map.put("Prepare Lunch", "准备午餐");
                //prepare dinner
                Dao.language_key_map.put("Prepare Dinner", "准备晚餐");


                //clean kitchen wash dishes
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "清洁厨房/洗碗碟");
                //makeing changing bed linen
                Dao.language_key_map.put("Make/Change Bed Linen", "制作/更改床上用品");
                //clean area use by individual
                Dao.language_key_map.put("Clean Areas Used by Individual", "个人使用的清洁区");


                //listing supply shoping
                Dao.language_key_map.put("Listing Supplies/Shopping", "列出用品/购物");
                //individual laundry
                Dao.language_key_map.put("Individual’s Laundry", "个人洗衣");


                //medical appointment
                Dao.language_key_map.put("Medical Appointments", "医疗预约");
                //work skcool social
                Dao.language_key_map.put("Work/School/Social", "工作/学校/社交");

                Dao.language_key_map.put("Other", "其他");
            } else if (deviceLocal.equalsIgnoreCase("fr")) {
                Log.e("France-->", "YES");
                Dao.deviceLocal = deviceLocal;

                //complete bath Frace
                Dao.language_key_map.put("Complete/Partial Bath", "Ranpli / Pasyèl Bath");


                //dress/undress
                Dao.language_key_map.put("Dress/Undress", "Abiye / Dezabiye");


                //assist withtoilting
                Dao.language_key_map.put("Assist with Toileting", "Ede ak twalèt");
                //transferring
                Dao.language_key_map.put("Transferring", "Transfere");
                //personalgrooming
                Dao.language_key_map.put("Personal Grooming", "Goumin pèsonèl");
                //assist with eatiing
                Dao.language_key_map.put("Assist with Eating/Feeding", "Ede ak manje / manje");

                //ambulation
                Dao.language_key_map.put("Ambulation", "Anbilasyon");
                //turnchange position
                Dao.language_key_map.put("Turn/Change Position", "Vire / Chanje Pozisyon");


                //vital sing
                Dao.language_key_map.put("Vital Signs", "Siy vital");
                //self admin
                Dao.language_key_map.put("Assist with Self-Admin. Medication", "Ede ak Self-Admin. Medikaman");
                //bowel bladder
                Dao.language_key_map.put("Bowel/Bladder", "Entesten / blad pipi");
                //wound care
                Dao.language_key_map.put("Wound Care", "Swen blesi");
                //rom
                Dao.language_key_map.put("ROM", "ROM");
                //supervision
                Dao.language_key_map.put("Supervision", "Sipèvizyon");


                //prepare breakfest
                Dao.language_key_map.put("Prepare Breakfast", "Prepare Dejene");
                //prepare lunch
                Dao.language_key_map.put("Prepare Lunch", "Prepare manje midi");
                //prepare dinner
                Dao.language_key_map.put("Prepare Dinner", "Prepare Dine");


                //clean kitchen wash dishes
                Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Netwaye kwizin / lave asyèt");
                //makeing changing bed linen
                Dao.language_key_map.put("Make/Change Bed Linen", "Fè / chanje twal fin blan");
                //clean area use by individual
                Dao.language_key_map.put("Clean Areas Used by Individual", "Zòn pwòp ki itilize pa moun");


                //listing supply shoping
                Dao.language_key_map.put("Listing Supplies/Shopping", "Listing Pwodwi pou / Shopping");
                //individual laundry
                Dao.language_key_map.put("Individual’s Laundry", "Lesiv Endividyèl la");


                //medical appointment
                Dao.language_key_map.put("Medical Appointments", "Randevou Medikal");
                //work skcool social
                Dao.language_key_map.put("Work/School/Social", "Travay / Lekòl / Sosyal");

                Dao.language_key_map.put("Other", "Lòt");
            } else {
                // Any other language only records its code, and no translations are added.
                Dao.deviceLocal = deviceLocal;
                Log.e("English Else-->", "YES");
            }
        }

        // The user id is loaded first because most keys below are that id followed by a suffix,
        // such as id + 'careType'. Reading them earlier would use whatever id Dao held before.
        String updateUserId = sharedPreferences.getString("loginUderID", "");
        if (!updateUserId.equals("") && updateUserId != null) {
            Dao.loginUderID = updateUserId;
        }
        // A stored locale, if present, replaces the one just taken from the device.
        String deviceLocale = sharedPreferences.getString("deviceLocal", "");
        if (!deviceLocale.equals("") && deviceLocale != null) {
            Dao.deviceLocal = deviceLocale;
        }

        String u_longDescription = sharedPreferences.getString(Dao.loginUderID + "careType", "");
        if (!u_longDescription.equals("") && u_longDescription != null) {
            Dao.care_type = u_longDescription;
            Dao.care_type_name = u_longDescription;
        }
        String token = sharedPreferences.getString("token", "");
        if (!token.equals("") && token != null) {
            Dao.loginToken = token;
        }
        String u_uname = sharedPreferences.getString("uname", "");
        if (!u_uname.equals("") && u_uname != null) {
            Dao.loginUserName = u_uname;
        }
        String u_pass = sharedPreferences.getString("pass", "");
        if (!u_pass.equals("") && u_pass != null) {
            Dao.loginPassword = u_pass;
        }
        // Stored schedule entries hold several fields joined by '|', and only the first field, the
        // schedule id, is kept. A stored 'S1|x' gives scheduleID 'S1'. The third slot uses the key
        // suffix schedule_id_third.
        String u_patient = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");
        if (!u_patient.equals("") && u_patient != null) {
            String[] parts = u_patient.split("\\|");
            Dao.scheduleID = parts[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        String u_patient_2 = sharedPreferences.getString(Dao.loginUderID + "schedule_id_two", "");
        if (!u_patient_2.equals("") && u_patient_2 != null) {
            String[] parts = u_patient_2.split("\\|");
            Dao.scheduleID_two = parts[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        String u_patient_3 = sharedPreferences.getString(Dao.loginUderID + "schedule_id_third", "");
        if (!u_patient_3.equals("") && u_patient_3 != null) {
            String[] parts = u_patient_3.split("\\|");
            Dao.scheduleID_three = parts[0];
        }
        String u_other_info = sharedPreferences.getString(Dao.loginUderID + "mr_info", "");
        if (!u_other_info.equals("") && u_other_info != null) {
            String[] parts = u_other_info.split("\\|");
            Log.e("MR INfo", "Value" + parts);
            Dao.mr_number = parts[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        String u_other_info2 = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
        if (!u_other_info2.equals("") && u_other_info2 != null) {
            String[] parts = u_other_info2.split("\\|");
            Dao.patient_name = parts[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        // clinician_info holds at least three '|' fields in the order id, name, discipline, and
        // all three are copied into Dao.
        String u_other_info3 = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
        if (!u_other_info3.equals("") && u_other_info3 != null) {
            String[] parts = u_other_info3.split("\\|");
            Log.e("Split", "Value" + parts);
            Dao.clinician_id = parts[0];
            Dao.clinician_name = parts[1];
            Dao.clinician_discipline = parts[2];
        }

        // time_in_date is the visit start. printDifference and the fallback paths parse it with
        // the pattern MM/dd/yyyy hh:mm a, so a value in another shape makes those parses fail.
        String u_other_info5 = sharedPreferences.getString(Dao.loginUderID + "time_in_date", "");
        if (!u_other_info5.equals("")) {
            Dao.inDate_Time_Value = u_other_info5;
        }
        p_dilog = new ProgressDialog(this);
        p_dilog.setMessage("Please wait...");
        p_dilog.setCancelable(false);
        Log.e("deviceLangage--->", "" + Locale.getDefault());

        // Records this screen under last_stop_activity and sets is_restart_activity to yes, both
        // under the user-id prefix, committing each write at once.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "TimeOutScreen_MultipleSchedule").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_time_in_value = (TextView) findViewById(R.id.txt_time_in_value);
        txt_time_in_value_two = (TextView) findViewById(R.id.txt_time_in_value_two);

        txt_time_in_value_three = (TextView) findViewById(R.id.txt_time_in_value_three);


        // Fills one, two or three patient-name labels according to Selected_Patient ('one', 'two'
        // or 'three'), reading pt_name, pt_name_two and pt_name_third. An empty value or
        // 'Unscheduled Visit' leaves every label as laid out.
        String selectedActive = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
        if (!selectedActive.equals("") && selectedActive != null) {
            if (!selectedActive.equalsIgnoreCase("Unscheduled Visit")) {
                if (selectedActive.equalsIgnoreCase("one")) {
                    String u_other_info6 = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                    txt_time_in_value.setText(getString(R.string.Patients_Name_1) + " " + u_other_info6);
                } else if (selectedActive.equalsIgnoreCase("two")) {
                    String u_other_info6_one = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                    txt_time_in_value.setText(getString(R.string.Patients_Name_1) + " " + u_other_info6_one);


                    String u_other_info6_two = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
                    txt_time_in_value_two.setText(getString(R.string.Patients_Name_2) + " " + u_other_info6_two);
                } else if (selectedActive.equalsIgnoreCase("three")) {
                    String u_other_info6_one = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                    txt_time_in_value.setText(getString(R.string.Patients_Name_1) + " " + u_other_info6_one);


                    String u_other_info6_two = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
                    txt_time_in_value_two.setText(getString(R.string.Patients_Name_2) + " " + u_other_info6_two);


                    String u_other_info6_three = sharedPreferences.getString(Dao.loginUderID + "pt_name_third", "");
                    txt_time_in_value_three.setText(getString(R.string.Patients_Name_3) + " " + u_other_info6_three);
                }
            }

        }
        txt_select_time_out = (TextView) findViewById(R.id.txt_select_time_out);
        txt_two_date_difference = (TextView) findViewById(R.id.txt_two_date_difference);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        txt_visit_information = (TextView) findViewById(R.id.txt_visit_information);
        img_visit_info = (ImageView) findViewById(R.id.img_visit_info);

        // Manufacturer, model and Android release joined by spaces; it is only logged here.
        reqDeviceType=Build.MANUFACTURER
                + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        Log.e("Device Name--->", reqDeviceType);


        // Restores a time-out already taken, saved by printDifference as
        // 'time|latitude|longitude|duration'. For example '05:47 PM|40.1|-74.2|08:32' puts '05:47
        // PM' in the label and '08:32' in the duration. The label then no longer matches the
        // placeholder, so a later tap does not fetch a new time.
        String u_patient_info_final_time_out_value = sharedPreferences.getString(Dao.loginUderID + "time_out_value", "");
        if (!u_patient_info_final_time_out_value.equals("")) {
            String[] parts = u_patient_info_final_time_out_value.split("\\|");
            txt_select_time_out.setText(parts[0]);
            Dao.select_time_Out = parts[0];

            Dao.timeOutLati = Double.parseDouble(parts[1]);
            Dao.timeOutLong = Double.parseDouble(parts[2]);
            txt_two_date_difference.setText(parts[3]);

            Dao.select_time_In_Out_Diff = parts[3];

            // Both flags are cleared so that no location reading arriving later treats this
            // restored time-out as still pending.
            isTimeOutClicked = false;
            isTimeInClickedAndGetLocation = false;

            Log.e("VAlue next--->", "" + Dao.timeOutLati + Dao.timeOutLong + "----" + Dao.outDate_Time_Value + "--" + Dao.selectDate + Dao.select_time_In_Out_Diff);
        }


        // clinician_valid decides where the activity list comes from. When true it comes from the
        // staff activity JSON through getActivityPatienOne, which is the same call for one, two or
        // three patients. When false it comes from five offline page strings.
        boolean isValid = sharedPreferences.getBoolean(Dao.loginUderID + "clinician_valid", false);
        if (isValid) {
            String selectedPatient = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
            if (selectedPatient.equalsIgnoreCase("one")) {
                getActivityPatienOne();
            } else if (selectedPatient.equalsIgnoreCase("two")) {
                getActivityPatienOne();
            } else if (selectedPatient.equalsIgnoreCase("three")) {
                getActivityPatienOne();
            }

        } else {
            //offline
            String offline_activity_selected_first_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_first_page", "");

            String offline_activity_selected_second_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_second_page", "");

            String offline_activity_selected_three_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_three_page", "");

            String offline_activity_selected_four_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_four_page", "");

            String offline_activity_selected_five_page = sharedPreferences.getString(Dao.loginUderID + "offline_activity_selected_five_page", "");


            // The five offline strings are joined directly, with no separator inserted between
            // them.
            activitiesWithSpac = offline_activity_selected_first_page + offline_activity_selected_second_page + offline_activity_selected_three_page + offline_activity_selected_four_page + offline_activity_selected_five_page;

            Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
        }


        // time_out_save_value holds the full time-out string written by printDifference. Restoring
        // it lets the spoken summary use the earlier time-out after the screen is recreated.
        String time_out_value = sharedPreferences.getString(Dao.loginUderID + "time_out_save_value", "");
        if (!time_out_value.equals("")) {
            Dao.outDate_Time_Value = time_out_value;
            Log.e("ppP-->", Dao.outDate_Time_Value + "");

        }

        txt_select_time_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTimeInTimeStamp = System.currentTimeMillis();
                // Whole seconds since the last accepted tap. A tap 3.9 s later gives
                // (int)(3900/1000) = 3 and is dropped. Because oldTimeInTimeStamp starts at 0, the
                // first tap always passes.
                int diff_time_in_seconds = (int) ((nowTimeInTimeStamp - oldTimeInTimeStamp) / 1000);
                Log.e("diff_seconds--->", "Start " + diff_time_in_seconds);
                if (diff_time_in_seconds < 5) {      //ignore clicks within 5 seconds of the previous one
                    return;
                }
                Log.e("diff_seconds--->", "End " + diff_time_in_seconds);
                oldTimeInTimeStamp = nowTimeInTimeStamp;
                // A time-out is fetched only while the label still shows the placeholder in one of
                // the supported languages. Once a time is shown, the else branch only clears the
                // flags, so tapping again cannot replace the recorded time-out.
                if (txt_select_time_out.getText().toString().equals("Click Here")||txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.")||txt_select_time_out.getText().toString().equals("Haga clic aquí")||txt_select_time_out.getText().toString().equals("Кликните сюда")||txt_select_time_out.getText().toString().equals("Bấm vào đây")||txt_select_time_out.getText().toString().equals("点击这里")||txt_select_time_out.getText().toString().equals("Klike la a")) {
                    isTimeOutClicked = true;
                    isTimeInClickedAndGetLocation = true;
                    // Permission is requested only when both fine and coarse location are denied.
                    // The answer arrives in onRequestPermissionsResult, which starts updates if it
                    // is granted.
                    if (ActivityCompat.checkSelfPermission(TimeOutScreen_MultipleSchedule.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(TimeOutScreen_MultipleSchedule.this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(TimeOutScreen_MultipleSchedule.this,
                                new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_LOCATION);
                    } else {
                        // If device location is off, the settings check can show the system
                        // dialog, and a RESULT_OK in onActivityResult then starts updates.
                        // Otherwise updates start at once, with the coordinates at zero, which the
                        // callback treats as no reading yet.
                        boolean isEnable = isLocationEnabled(TimeOutScreen_MultipleSchedule.this);
                        if (!isEnable) {
                            checkLocationSettigs();
                        } else {
                            timeOutLatitude = 0;
                            timeOutLongitude = 0;
                            startLocationUpdates();
                        }
                    }

                } else {
                    // A tap on a label that already shows a time lands here and leaves the
                    // recorded time-out and duration untouched.
                    p_dilog.cancel();
                    Log.e("Time Out Click", "Else");
                    isTimeOutClicked = false;
                    isTimeInClickedAndGetLocation = false;
                }
            }
        });

        img_visit_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String please_select_timeout = TimeOutScreen_MultipleSchedule.this.getResources().getString(R.string.Please_Select_Time_out);

                // Speaks the summary only when both the time-out label and the duration hold real
                // values. An empty or placeholder value shows the 'please select time out' message
                // instead.
                if (txt_select_time_out.getText().toString().equals("") || txt_select_time_out.getText().toString().equals("Click Here")||txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.")||txt_select_time_out.getText().toString().equals("Haga clic aquí")||txt_select_time_out.getText().toString().equals("Кликните сюда")||txt_select_time_out.getText().toString().equals("Bấm vào đây")||txt_select_time_out.getText().toString().equals("点击这里")||txt_select_time_out.getText().toString().equals("Klike la a")) {
                    Toast.makeText(TimeOutScreen_MultipleSchedule.this, "" + please_select_timeout, Toast.LENGTH_SHORT).show();
                } else if (txt_two_date_difference.getText().toString().equals("") || txt_two_date_difference.getText().toString().equalsIgnoreCase("Click Here")) {
                    Toast.makeText(TimeOutScreen_MultipleSchedule.this, "" + please_select_timeout, Toast.LENGTH_SHORT).show();
                } else {
                    // Cleared before the engine is created, so repeated taps cannot start
                    // overlapping summaries. Handler message 1 reopens the gate when speech ends.
                    if (isOneTimeClick) {
                        isOneTimeClick = false;
                        isSpeechinit();
                    }
                }
            }

        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If is_direct_go_clock_out_screen is 'yes', back goes to the time-in screen with
                // a left-to-right animation. Otherwise it goes to the comment screen that matches
                // the number of patients. onBackPressed repeats this routing, so a change here
                // must also be made there.
                String isGoClockOutScreen = sharedPreferences.getString(Dao.loginUderID + "is_direct_go_clock_out_screen", "");
                if (isGoClockOutScreen.equalsIgnoreCase("yes")) {
                    Log.e("Time in If--->", isGoClockOutScreen);
                    Intent intent = new Intent(TimeOutScreen_MultipleSchedule.this, TimeINScreen_MultipleSchedule.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                } else {
                    Log.e("Time in Else--->", isGoClockOutScreen);
                    String selectedPaitent = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
                    // With any other Selected_Patient value none of these branches runs, and the
                    // screen stays open.
                    if (selectedPaitent.equalsIgnoreCase("one")) {
                        Intent intent = new Intent(TimeOutScreen_MultipleSchedule.this, AdditionalCommentScreen_MultipleSchedule.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        finish();
                    } else if (selectedPaitent.equalsIgnoreCase("two")) {
                        Intent intent = new Intent(TimeOutScreen_MultipleSchedule.this, AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        finish();
                    } else if (selectedPaitent.equalsIgnoreCase("three")) {
                        Intent intent = new Intent(TimeOutScreen_MultipleSchedule.this, AdditionalCommentScreen_MultipleSchedule_For_Patient_Three.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        finish();
                    }
                }


            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String please_select_timeout = TimeOutScreen_MultipleSchedule.this.getResources().getString(R.string.Please_Select_Time_out);


                // The signature screen needs both a real time-out and a duration. finish() removes
                // this screen from the back stack, so going back from the signature screen does
                // not land here.
                if (txt_select_time_out.getText().toString().equals("") || txt_select_time_out.getText().toString().equals("Click Here")||txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.")||txt_select_time_out.getText().toString().equals("Haga clic aquí")||txt_select_time_out.getText().toString().equals("Кликните сюда")||txt_select_time_out.getText().toString().equals("Bấm vào đây")||txt_select_time_out.getText().toString().equals("点击这里")||txt_select_time_out.getText().toString().equals("Klike la a")) {
                    Toast.makeText(TimeOutScreen_MultipleSchedule.this, "" + please_select_timeout, Toast.LENGTH_SHORT).show();
                } else if (txt_two_date_difference.getText().toString().equals("") || txt_two_date_difference.getText().toString().equalsIgnoreCase("Click Here")) {
                    Toast.makeText(TimeOutScreen_MultipleSchedule.this, "" + please_select_timeout, Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(TimeOutScreen_MultipleSchedule.this, SignatureScreen_MultipleSchedule.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });


        // Handles each batch of location results. Null results matter only while a tap is waiting,
        // and the wait ends after five of them. For non-null results, the first batch is skipped
        // and later batches use the last location in the batch. With a time-out pending and
        // nonzero coordinates, the schedule ids are sent to getServerDate, or a new login runs
        // first when no token is held. Any nonzero reading then stops updates.
        mLocationCallback=new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    if (isTimeInClickedAndGetLocation) {
                        locationCounter = locationCounter + 1;
                        Log.e("Location Counter--->", "" + locationCounter);
                        // On the fifth counted null result the wait is abandoned. The counter
                        // resets, the waiting flag clears, the user is told to reset GPS and
                        // updates stop.
                        if (locationCounter == 5) {
                            locationCounter = 0;
                            isTimeInClickedAndGetLocation = false;
                            p_dilog.cancel();
                            Toast.makeText(TimeOutScreen_MultipleSchedule.this, "Unable to get location. Please reset your GPS and try again.", Toast.LENGTH_SHORT).show();
                            stopLocationUpdates();
                        }

                    }
                    return;
                } else {

                    if(firstIndexLocation){
                        firstIndexLocation=false;
                    }
                    else{

                        timeOutLatitude = 0;
                        timeOutLongitude = 0;
                        Log.e("Location Counter--->", "Not null");
                        // Only the last location in the batch remains after the loop. An empty
                        // batch leaves both coordinates at 0.
                        for (Location location : locationResult.getLocations()) {
                            timeOutLatitude = location.getLatitude();
                            timeOutLongitude = location.getLongitude();
                        }
                        if (isTimeOutClicked) {
                            // A coordinate of exactly 0 counts as no reading. In that case the
                            // user sees 'Please try again' and updates keep running, so the next
                            // batch is tried as well.
                            if (timeOutLatitude != 0 && timeOutLongitude != 0) {
                                p_dilog.cancel();
                                isTimeInClickedAndGetLocation = false;
                                // With a stored token the time request is sent at once. Without
                                // one, getRefereshToken logs in again with the saved credentials
                                // and then makes the same request itself.
                                if (!Dao.loginToken.equals("") && Dao.loginToken != null) {
                                    Log.e("Tokey Exsits-->", "Yes");
                                    // A non-empty scheduleID means a scheduled visit, and the ids
                                    // are joined by '|'. With ids 11, 12 and 13 and three
                                    // patients, the value sent is '11|12|13'.
                                    if (!Dao.scheduleID.equals("")) {
                                        String selectedActive = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
                                        if (selectedActive.equalsIgnoreCase("one")) {
                                            getServerDate(Dao.scheduleID, "YES", "", "", "", "");
                                        } else if (selectedActive.equalsIgnoreCase("two")) {
                                            String newSchedule = Dao.scheduleID + "|" + Dao.scheduleID_two;
                                            getServerDate(newSchedule, "YES", "", "", "", "");
                                        } else if (selectedActive.equalsIgnoreCase("three")) {
                                            String newSchedule = Dao.scheduleID + "|" + Dao.scheduleID_two + "|" + Dao.scheduleID_three;
                                            getServerDate(newSchedule, "YES", "", "", "", "");
                                        }
                                    } else {
                                        // For an unscheduled visit, the id saved under
                                        // unschedule_id takes the first slot. The MR number,
                                        // patient name, clinician name and care type are also sent
                                        // so the server can identify the visit.
                                        String unschedule_id = sharedPreferences.getString(Dao.loginUderID + "unschedule_id", "");
                                        String selectedActive = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");

                                        if (selectedActive.equalsIgnoreCase("one")) {
                                            getServerDate(unschedule_id, "YES", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);
                                        } else if (selectedActive.equalsIgnoreCase("two")) {
                                            String newSchedule = unschedule_id + "|" + Dao.scheduleID_two;
                                            getServerDate(newSchedule, "YES", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);
                                        } else if (selectedActive.equalsIgnoreCase("three")) {
                                            String newSchedule = unschedule_id + "|" + Dao.scheduleID_two + "|" + Dao.scheduleID_three;
                                            getServerDate(newSchedule, "YES", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);
                                        }

                                    }
                                } else {
                                    Log.e("Tokey new-->", "Request");
                                    getRefereshToken(Dao.loginUserName, Dao.loginPassword);
                                }
                            } else {
                                Toast.makeText(TimeOutScreen_MultipleSchedule.this, "Please try again", Toast.LENGTH_SHORT).show();
                            }

                        }

                        // Any nonzero reading ends this round of updates, whether or not a
                        // time-out was pending. This is also how the updates started at launch by
                        // the settings check come to a stop.
                        if (timeOutLatitude != 0 && timeOutLongitude != 0) {
                            p_dilog.cancel();
                            isTimeInClickedAndGetLocation = false;

                            stopLocationUpdates();
                        }
                    }

                }
            }
        };

        // The request must exist before checkLocationSettigs, which builds its settings query from
        // it. A successful check starts location updates right away.
        mmLocationRequest = createLocationRequest();
        checkLocationSettigs();

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so both message kinds can update views. onPause and printDifference stop both
        // loops by removing messages 0 and 1.
        timerHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {


                switch (msg.what) {
                    case 0:
                        // Updates the running timer from the stored time in
                        try {
                            // The stored time-in uses the pattern MM/dd/yyyy hh:mm:ss a in
                            // US/Eastern time. The current time is formatted and parsed with the
                            // same formatter, which drops milliseconds. An empty value, or a parse
                            // error that is only logged, means no tick is posted again, which ends
                            // the loop.
                            String is_Timein_For_TimerCalculate1 = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                            if (!is_Timein_For_TimerCalculate1.equals("")) {
                                SimpleDateFormat sdf_end = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                sdf_end.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                String final_end_time = sdf_end.format(Calendar.getInstance().getTime()).toUpperCase();
                                Date date_in_server_one = sdf_end.parse(is_Timein_For_TimerCalculate1);
                                Date date_current = sdf_end.parse(final_end_time);
                                printDifferenceTimerValue(date_in_server_one, date_current);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // Re-enables the speech button once speaking has finished
                        if (tts.isSpeaking()) {
                            isOneTimeClick = false;
                            Log.e("Else----->", "" + isOneTimeClick);
                        } else {
                            isOneTimeClick = true;
                            timerHandler.removeCallbacksAndMessages(null);
                            Log.e("Else----->", "" + isOneTimeClick);
                        }

                        timerHandler.sendEmptyMessageDelayed(1, Dao.timerINDifferPass);
                        break;
                    default:
                        break;
                }
            }
        };


    }

    /**
     * Creates a new TextToSpeech engine on each call and shuts down any previous one first. The
     * engine starts up asynchronously, and ConvertTextToSpeech runs only after onInit reports
     * success and US English is available. Any other outcome is only logged.
     */
    private void isSpeechinit() {
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(TimeOutScreen_MultipleSchedule.this,
                new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {

                            // US English is used whatever the device locale, so translated
                            // activity names are spoken with an English voice.
                            int result = tts.setLanguage(Locale.US);

                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("error", "This Language is not supported");
                            } else {
                                ConvertTextToSpeech();
                            }

                        } else {
                            Log.e("error", "Initilization Failed!");
                        }
                    }
                });
    }


    //Get Activity Data
    private void getActivityPatienOne() {

        sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type", "");
        sharedPreferences.getString(Dao.loginUderID + "careType", "");

        sharedPreferences.getString(Dao.loginUderID + "show_offline_activity", "");
        // Reads the staff activity list, a JSON array of objects with 'id' and 'activity_name'.
        // Each activity whose id is stored as a true boolean preference is appended to
        // activitiesWithSpac. For es, ru, vi and fr the name is replaced by its entry in
        // Dao.language_key_map. An empty or malformed string makes the JSONArray constructor
        // throw, which is caught, so the list stays unchanged.
        String staffActivity = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity", "");
        if (staffActivity != null || !staffActivity.equals("")) {
            if (Dao.deviceLocal.equalsIgnoreCase("es")) {
                try {
                    JSONArray jsonArr = new JSONArray(staffActivity);
                    // Counts i from 1 to length and reads index i - 1, so each element from 0 to
                    // length - 1 is visited once.
                    for (int i = 1; i <= jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i - 1);
                        String activeID = jsonObj.getString("id");
                        String activeName = jsonObj.getString("activity_name");

                        // Selection flags are stored under the bare activity id, without the
                        // user-id prefix used by most other keys.
                        if (sharedPreferences.getBoolean(activeID, false)) {


                            // The first selected name starts the list, and each later one is
                            // appended after '|'. Two selections, Dress/Undress then Vital Signs,
                            // give the two translated labels joined by '|'.
                            if (activitiesWithSpac != null && !activitiesWithSpac.isEmpty()) {
                                Log.e("Two", "Two");
                                String spanischvalue = Dao.language_key_map.get(activeName);
                                activitiesWithSpac = activitiesWithSpac + "|" + spanischvalue;
                            } else {
                                Log.e("One", "One");
                                String spanischvalue = Dao.language_key_map.get(activeName);
                                activitiesWithSpac = spanischvalue;
                            }


                        }
                    }
                    Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Dao.deviceLocal.equalsIgnoreCase("ru")) {
                try {
                    JSONArray jsonArr = new JSONArray(staffActivity);
                    for (int i = 1; i <= jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i - 1);
                        String activeID = jsonObj.getString("id");
                        String activeName = jsonObj.getString("activity_name");

                        if (sharedPreferences.getBoolean(activeID, false)) {


                            if (activitiesWithSpac != null && !activitiesWithSpac.isEmpty()) {
                                String spanischvalue = Dao.language_key_map.get(activeName);
                                activitiesWithSpac = activitiesWithSpac + "|" + spanischvalue;
                            } else {
                                String spanischvalue = Dao.language_key_map.get(activeName);
                                activitiesWithSpac = spanischvalue;
                            }


                        }
                    }
                    Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Dao.deviceLocal.equalsIgnoreCase("vi")) {
                try {
                    JSONArray jsonArr = new JSONArray(staffActivity);
                    for (int i = 1; i <= jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i - 1);
                        String activeID = jsonObj.getString("id");
                        String activeName = jsonObj.getString("activity_name");

                        if (sharedPreferences.getBoolean(activeID, false)) {


                            if (activitiesWithSpac != null && !activitiesWithSpac.isEmpty()) {
                                String spanischvalue = Dao.language_key_map.get(activeName);
                                activitiesWithSpac = activitiesWithSpac + "|" + spanischvalue;
                            } else {
                                String spanischvalue = Dao.language_key_map.get(activeName);
                                activitiesWithSpac = spanischvalue;
                            }


                        }
                    }
                    Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Dao.deviceLocal.equalsIgnoreCase("fr")) {
                try {
                    JSONArray jsonArr = new JSONArray(staffActivity);
                    for (int i = 1; i <= jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i - 1);
                        String activeID = jsonObj.getString("id");
                        String activeName = jsonObj.getString("activity_name");

                        if (sharedPreferences.getBoolean(activeID, false)) {


                            if (activitiesWithSpac != null && !activitiesWithSpac.isEmpty()) {
                                String spanischvalue = Dao.language_key_map.get(activeName);
                                activitiesWithSpac = activitiesWithSpac + "|" + spanischvalue;
                            } else {
                                String spanischvalue = Dao.language_key_map.get(activeName);
                                activitiesWithSpac = spanischvalue;
                            }


                        }
                    }
                    Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONArray jsonArr = new JSONArray(staffActivity);
                    for (int i = 1; i <= jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i - 1);
                        String activeID = jsonObj.getString("id");
                        String activeName = jsonObj.getString("activity_name");

                        if (sharedPreferences.getBoolean(activeID, false)) {
                            // With two selections the result is 'Dress/Undress|Vital Signs'. Any
                            // text already present from earlier, such as offline strings, is kept
                            // in front.
                            if (activitiesWithSpac.equals("")) {
                                Log.e("One", "One");
                                activitiesWithSpac = activeName;
                            } else {
                                Log.e("Two", "Two");
                                activitiesWithSpac = activitiesWithSpac + "|" + activeName;
                            }

                        }
                    }
                    Log.e("activitiesWithSpac", "activitiesWithSpac values" + activitiesWithSpac);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Speaks a summary of the visit: start time, end time, services, staff name and total
     * duration. The duration label 'HH:MM' gets ':00' appended, so '08:32' is read as '08:32:00'.
     * Pitch and rate of 0.8 give slower, lower speech. After queuing the text, it starts the
     * message 1 loop that reopens the speak icon once speech ends.
     */
    private void ConvertTextToSpeech() {
        String hours = txt_two_date_difference.getText().toString();
        String seconds = ":00";
        String totalHours = hours + seconds;

        Log.e("Time----->", totalHours);

        tts.setPitch(0.8F);
        tts.setSpeechRate(0.8F);
        tts.setLanguage(Locale.US);
        // Random.nextInt() may be negative and % keeps the sign, so the id lies between -9999998
        // and 9999998.
        mostRecentUtteranceID = (new Random().nextInt() % 9999999) + "";
        HashMap<String, String> myHashRender = new HashMap();
        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                mostRecentUtteranceID);

        String visitStated = getResources().getString(R.string.visit_started);
        String completedAt = getResources().getString(R.string.completed_at);
        String serviceProvide = getResources().getString(R.string.service_provided);
        String StaffNameIs = getResources().getString(R.string.staff_name_is);
        String totalVisitDuration = getResources().getString(R.string.Total_visit_duration_is);
        // Pipes become spaces and then slashes become spaces, so 'Dress/Undress|Vital Signs' is
        // spoken as 'Dress Undress Vital Signs'.
        String activityJ = activitiesWithSpac.replace("|", " ");
        Log.e("New Activity--->", activityJ);

        String finalActivity = activityJ.replace("/", " ");
        Log.e("final_activity--->", finalActivity);

        // The time-in and time-out come from Dao as stored, and the staff name from
        // Dao.clinician_name, which onCreate restored from clinician_info.
        String convertString = visitStated + "  " + Dao.inDate_Time_Value + "    .    " + completedAt + "  " + Dao.outDate_Time_Value + "    .    " + serviceProvide + "  ,   " + finalActivity + "   .       " + StaffNameIs + "   " + Dao.clinician_name + " .  " + totalVisitDuration + " " + totalHours;


        if (convertString != null && !"".equals(convertString)) {
            // QUEUE_FLUSH drops anything still queued, so only this summary is heard. The words
            // 'is saved' follow the duration without a space, for example '08:32:00is saved'.
            tts.speak(convertString + "is saved", TextToSpeech.QUEUE_FLUSH, null);
        } else {
            tts.speak("Content not available", TextToSpeech.QUEUE_FLUSH, null);
        }

        timerHandler.sendEmptyMessageDelayed(1, Dao.timerINDifferPass);
    }

    /**
     * Attaches a listener that only logs start, done and error for each utterance id. On API 15
     * and later it uses UtteranceProgressListener, and on older versions the completed-only
     * listener. A failed attach is logged and otherwise ignored.
     */
    private void setTtsListener() {
        int listenerResult;
        if (Build.VERSION.SDK_INT >= 15) {
            Log.e("Log", "If > 15");
            listenerResult = tts.
                    setOnUtteranceProgressListener(new UtteranceProgressListener() {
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
                Log.e("",
                        "failed to add utterance progress listener");
            }
        } else {
            Log.e("Log", "Else < 15");
            listenerResult = tts.
                    setOnUtteranceCompletedListener(
                            new TextToSpeech.OnUtteranceCompletedListener() {

                                @Override
                                public void onUtteranceCompleted(
                                        String utteranceId) {
                                    Log.e("", "progress on Completed " + utteranceId);
                                }
                            });
            if (listenerResult != TextToSpeech.SUCCESS) {
                Log.e("",
                        "failed to add utterance completed listener");
            }
        }
    }

    // MainThread
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        // Splits the millisecond gap with division and remainder. 5,025,000 ms gives 1 h with
        // 1,425,000 left, then 23 min with 45,000 left, then 45 s, shown as '01:23:45'. Hours do
        // not wrap at 24, so 26 hours shows as '26:00:00'.
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String h, m, s;
        h = String.format("%02d", elapsedHours);
        m = String.format("%02d", elapsedMinutes);
        s = String.format("%02d", elapsedSeconds);


        txt_timer_value.setText(h + ":" + m + ":" + s);

        // Posting tick 0 here is what keeps the counter running; removing message 0 stops it.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);

    }

    /**
     * Uses the same routing as the back button. super.onBackPressed is not called, so the system
     * back key never simply closes this screen, and with an unrecognized Selected_Patient it does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        String isGoClockOutScreen = sharedPreferences.getString(Dao.loginUderID + "is_direct_go_clock_out_screen", "");
        if (isGoClockOutScreen.equalsIgnoreCase("yes")) {
            Log.e("Time in If--->", isGoClockOutScreen);
            Intent intent = new Intent(TimeOutScreen_MultipleSchedule.this, TimeINScreen_MultipleSchedule.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        } else {
            Log.e("Time in Else--->", isGoClockOutScreen);
            String selectedPaitent = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
            if (selectedPaitent.equalsIgnoreCase("one")) {
                Intent intent = new Intent(TimeOutScreen_MultipleSchedule.this, AdditionalCommentScreen_MultipleSchedule.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
            } else if (selectedPaitent.equalsIgnoreCase("two")) {
                Intent intent = new Intent(TimeOutScreen_MultipleSchedule.this, AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
            } else if (selectedPaitent.equalsIgnoreCase("three")) {
                Intent intent = new Intent(TimeOutScreen_MultipleSchedule.this, AdditionalCommentScreen_MultipleSchedule_For_Patient_Three.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
            }
        }


    }

    /**
     * Removes the shared callback, which ends updates however they were started. It is called
     * after a nonzero reading, after five null results, and in onDestroy.
     */
    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);

    }

    /**
     * Asks Play services whether device settings meet mmLocationRequest. On success, updates start
     * with zeroed coordinates. A resolvable failure shows the system dialog, whose answer returns
     * in onActivityResult, and other failures do nothing.
     */
    private void checkLocationSettigs() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mmLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                timeOutLatitude = 0;
                timeOutLongitude = 0;
                startLocationUpdates();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(TimeOutScreen_MultipleSchedule.this,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });

    }

    /**
     * Asks for updates every 1000 ms at balanced power accuracy. The fastest interval equals the
     * normal one, so results arrive at most once a second.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return mLocationRequest;
    }

    //get sever datetime
    private void getServerDate(final String schuledID, final String isAttened, String mr_number, String patient_name, String clinician_name, String care_type) {
        // When online, asks the server for the official time-out, sending the device coordinates
        // and the tag 'out'. When offline, or when the server reports success false, it uses the
        // device clock in US/Eastern time. Each path that records a time ends in printDifference,
        // which saves the result.
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (isInternetPresent) {
            final ProgressDialog loading = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            loading.setMessage("Please wait...");
            loading.setCancelable(false);
            loading.show();

            final ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            String c_lat = String.valueOf(timeOutLatitude);
            String c_long = String.valueOf(timeOutLongitude);
            // schuledID carries one id, or up to three joined by '|'. isAttened is 'YES' from
            // every caller in this class, and the token is sent as a Bearer header.
            Call<JSONObject> call = apiService.getdatetimeWithScheduleGroup("Bearer " + Dao.loginToken, schuledID, isAttened,
                    c_lat, c_long, mr_number, patient_name, clinician_name, care_type, "out");
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        if (response != null) {
                            try {
                                JSONObject dataObj = response.body();
                                // success is read as a string, so a JSON boolean and the text
                                // 'true' or 'false' both work.
                                String val = "" + dataObj.getString("success");
                                dataObj.getString("message");
                                if (val.equalsIgnoreCase("true")) {
                                    JSONObject obj = dataObj.getJSONObject("data");
                                    String date_data = obj.getString("date");
                                    String time_data = obj.getString("time");

                                    String location = obj.getString("location");
                                    String timein_lat = obj.getString("timein_lat");
                                    String timein_log = obj.getString("timein_log");
                                    String distance_in = obj.getString("distance_in");

                                    // When the server's location field is 'false', no time is
                                    // recorded here. CheckLocaionNotMatch asks the user whether to
                                    // continue, passing on the time-in coordinates and distance
                                    // the server returned.
                                    if (location.equalsIgnoreCase("false")) {
                                        // show popup
                                        CheckLocaionNotMatch(schuledID, isAttened, timein_lat, timein_log, distance_in);
                                    } else {
                                        if (isTimeOutClicked) {
                                            loading.cancel();
                                            txt_select_time_out.setText(time_data);


                                            // Server date and time are joined with a space and
                                            // parsed with the same pattern and time zone as the
                                            // time-in, so the two can be subtracted.
                                            outDateTime = date_data + " " + time_data;
                                            Dao.outDate_Time_Value = outDateTime;
                                            //calculate Hours
                                            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                            // A parse failure jumps to the catch below, which
                                            // shows the server error message and leaves the
                                            // duration empty.
                                            Date date_in = simpleDateFormat3.parse(Dao.inDate_Time_Value);
                                            Date date_out = simpleDateFormat3.parse(outDateTime);
                                            Log.e("Date Value------>>", "" + date_in + " : " + date_out);
                                            printDifference(date_in, date_out);
                                        }
                                    }

                                } else if (val.equalsIgnoreCase("false")) {
                                    loading.cancel();
                                    // Only when no time is shown yet, the device clock is
                                    // formatted in US/Eastern time. Splitting 'date 05:47 PM' on
                                    // whitespace gives the date, '05:47' and 'PM', so the label
                                    // shows '05:47 PM' and the whole string becomes the time-out.
                                    if (txt_select_time_out.getText().toString().equals("Click Here")||txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.")||txt_select_time_out.getText().toString().equals("Haga clic aquí")||txt_select_time_out.getText().toString().equals("Кликните сюда")||txt_select_time_out.getText().toString().equals("Bấm vào đây")||txt_select_time_out.getText().toString().equals("点击这里")||txt_select_time_out.getText().toString().equals("Klike la a")) {
                                        SimpleDateFormat sdf_end = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                        sdf_end.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                        String final_end_time = sdf_end.format(Calendar.getInstance().getTime()).toUpperCase();

                                        String[] parts = final_end_time.split("\\s+");

                                        String split_date = parts[1] + " " + parts[2];
                                        txt_select_time_out.setText(split_date);
                                        outDateTime = final_end_time;
                                        Dao.outDate_Time_Value = outDateTime;


                                        Date date_in = sdf_end.parse(Dao.inDate_Time_Value);
                                        Date date_out = sdf_end.parse(outDateTime);
                                        Log.e("Date Value------>>", "" + date_in + " : " + date_out);
                                        printDifference(date_in, date_out);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(TimeOutScreen_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                            }
                            // Cancels the loading dialog after every successful response,
                            // including the location-mismatch case before its dialog is used.
                            loading.cancel();
                        } else {
                            loading.cancel();
                        }

                    } else {
                        loading.cancel();
                        try {
                            int sC = response.code();
                            // 404 and 200 need no action here. 401 calls getRefereshToken, which
                            // logs in again and repeats the request. Any other code shows the
                            // 'msg' field of the error body, and an unreadable body is only
                            // logged.
                            if (sC == 404 || sC == 200) {

                            } else if (sC == 401) {

                                getRefereshToken(Dao.loginUserName, Dao.loginPassword);

                            } else {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Toast.makeText(TimeOutScreen_MultipleSchedule.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Log error here since request failed
                    t.printStackTrace();
                    // After a transport failure the label keeps its placeholder, so the user can
                    // tap again once the five-second guard allows it.
                    Toast.makeText(TimeOutScreen_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            });
        } else {
            // The time-in and current time are parsed twice. The US/Eastern formatter's results
            // are only logged, while the default-zone formatter's results go to printDifference. A
            // time-in that does not parse ends in the outer 'Invalid Date' message, and no
            // time-out is recorded.
            if (txt_select_time_out.getText().toString().equals("Click Here")||txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.")||txt_select_time_out.getText().toString().equals("Haga clic aquí")||txt_select_time_out.getText().toString().equals("Кликните сюда")||txt_select_time_out.getText().toString().equals("Bấm vào đây")||txt_select_time_out.getText().toString().equals("点击这里")||txt_select_time_out.getText().toString().equals("Klike la a")) {
                SimpleDateFormat sdf_end = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                sdf_end.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                String final_end_time = sdf_end.format(Calendar.getInstance().getTime()).toUpperCase();
                try {
                    Date date_in = sdf_end.parse(Dao.inDate_Time_Value);
                    Date date_out = sdf_end.parse(final_end_time);

                    Log.e("Date_in-->", "" + date_in);
                    Log.e("date_out-->", "" + date_out);

                    String[] parts = final_end_time.split("\\s+");
                    String split_date = parts[1] + " " + parts[2];
                    txt_select_time_out.setText(split_date);
                    outDateTime = final_end_time;
                    Dao.outDate_Time_Value = outDateTime;


                    Log.e("Time in-->" + Dao.inDate_Time_Value, "-->Time out-->" + Dao.outDate_Time_Value);

                    SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    try {

                        Date date_in_2 = simpleDateFormat3.parse(Dao.inDate_Time_Value);
                        Date date_out_2 = simpleDateFormat3.parse(outDateTime);
                        Log.e("Date Value------>>", "" + date_in_2 + " : " + date_out_2);
                        printDifference(date_in_2, date_out_2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(TimeOutScreen_MultipleSchedule.this, "Invalid Date" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(TimeOutScreen_MultipleSchedule.this, "Invalid Date", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside. Cancel only closes it, leaving
     * the placeholder so a new tap can request the time-out again. Continue closes it and calls
     * getServerDateTwo with the server's time-in coordinates and distance instead of the device
     * position.
     */
    private void CheckLocaionNotMatch(final String schuledID, final String isAttened, final String timein_lat, final String timein_log, final String distance_in) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.update_locaion_alert_popup_time_out);
        dialog.setCancelable(false);
        Button btn_cancel = (Button) dialog.findViewById(R.id.b_cancel);
        Button btn_continue = (Button) dialog.findViewById(R.id.b_continue);

        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getServerDateTwo(schuledID, isAttened, timein_lat, timein_log, distance_in);
            }
        });
    }

    // Called when the user continues although the location does not match
    private void getServerDateTwo(final String schuledID, final String isAttened, String timein_lat, String timein_log, String distance_in) {
        // Differs from getServerDate in the endpoint and in sending the time-in coordinates and
        // distance. The response is not checked for a location mismatch. Error codes, transport
        // failures and the offline fallback are handled the same way.
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (isInternetPresent) {
            final ProgressDialog loading = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            loading.setMessage("Please wait...");
            loading.setCancelable(false);
            loading.show();

            final ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            Call<JSONObject> call = apiService.getdatetimeScheduleGroup("Bearer " + Dao.loginToken, schuledID, isAttened,
                    timein_lat, timein_log, distance_in, "out");
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        if (response != null) {
                            try {
                                JSONObject dataObj = response.body();
                                String val = "" + dataObj.getString("success");
                                dataObj.getString("message");
                                if (val.equalsIgnoreCase("true")) {
                                    JSONObject obj = dataObj.getJSONObject("data");
                                    String date_data = obj.getString("date");
                                    String time_data = obj.getString("time");


                                    // Without a pending tap the server time is not shown, even on
                                    // success.
                                    if (isTimeOutClicked) {
                                        loading.cancel();
                                        txt_select_time_out.setText(time_data);


                                        outDateTime = date_data + " " + time_data;
                                        Dao.outDate_Time_Value = outDateTime;

                                        //calculate Hours
                                        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                        Date date_in = simpleDateFormat3.parse(Dao.inDate_Time_Value);
                                        Date date_out = simpleDateFormat3.parse(outDateTime);
                                        Log.e("Date Value------>>", "" + date_in + " : " + date_out);
                                        printDifference(date_in, date_out);
                                    }


                                } else if (val.equalsIgnoreCase("false")) {
                                    loading.cancel();
                                    if (txt_select_time_out.getText().toString().equals("Click Here")||txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.")||txt_select_time_out.getText().toString().equals("Haga clic aquí")||txt_select_time_out.getText().toString().equals("Кликните сюда")||txt_select_time_out.getText().toString().equals("Bấm vào đây")||txt_select_time_out.getText().toString().equals("点击这里")||txt_select_time_out.getText().toString().equals("Klike la a")) {
                                        SimpleDateFormat sdf_end = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                        sdf_end.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                        String final_end_time = sdf_end.format(Calendar.getInstance().getTime()).toUpperCase();

                                        String[] parts = final_end_time.split("\\s+");

                                        String split_date = parts[1] + " " + parts[2];
                                        txt_select_time_out.setText(split_date);
                                        outDateTime = final_end_time;
                                        Dao.outDate_Time_Value = outDateTime;


                                        Date date_in = sdf_end.parse(Dao.inDate_Time_Value);
                                        Date date_out = sdf_end.parse(outDateTime);
                                        Log.e("Date Value------>>", "" + date_in + " : " + date_out);
                                        printDifference(date_in, date_out);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(TimeOutScreen_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                            }
                            loading.cancel();
                        } else {
                            loading.cancel();
                        }


                    } else {
                        loading.cancel();
                        try {
                            int sC = response.code();
                            if (sC == 404 || sC == 200) {

                            } else if (sC == 401) {
                                // 401 here calls getRefereshToken, which retries through
                                // getServerDate rather than this method, so the retry checks the
                                // location again.
                                getRefereshToken(Dao.loginUserName, Dao.loginPassword);
                            } else {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Toast.makeText(TimeOutScreen_MultipleSchedule.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Log error here since request failed
                    t.printStackTrace();
                    Toast.makeText(TimeOutScreen_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            });
        } else {
            if (txt_select_time_out.getText().toString().equals("Click Here")||txt_select_time_out.getText().toString().equals("여기를 클릭하십시오.")||txt_select_time_out.getText().toString().equals("Haga clic aquí")||txt_select_time_out.getText().toString().equals("Кликните сюда")||txt_select_time_out.getText().toString().equals("Bấm vào đây")||txt_select_time_out.getText().toString().equals("点击这里")||txt_select_time_out.getText().toString().equals("Klike la a")) {
                SimpleDateFormat sdf_end = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                sdf_end.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                String final_end_time = sdf_end.format(Calendar.getInstance().getTime()).toUpperCase();
                try {
                    Date date_in = sdf_end.parse(Dao.inDate_Time_Value);
                    Date date_out = sdf_end.parse(final_end_time);

                    Log.e("Date_in-->", "" + date_in);
                    Log.e("date_out-->", "" + date_out);

                    String[] parts = final_end_time.split("\\s+");
                    String split_date = parts[1] + " " + parts[2];
                    txt_select_time_out.setText(split_date);
                    outDateTime = final_end_time;
                    Dao.outDate_Time_Value = outDateTime;


                    Log.e("Time in-->" + Dao.inDate_Time_Value, "-->Time out-->" + Dao.outDate_Time_Value);

                    SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    try {

                        Date date_in_2 = simpleDateFormat3.parse(Dao.inDate_Time_Value);
                        Date date_out_2 = simpleDateFormat3.parse(outDateTime);
                        Log.e("Date Value------>>", "" + date_in_2 + " : " + date_out_2);
                        printDifference(date_in_2, date_out_2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(TimeOutScreen_MultipleSchedule.this, "Invalid Date" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(TimeOutScreen_MultipleSchedule.this, "Invalid Date", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    /**
     * Only the location settings dialog result is handled: on RESULT_OK, updates start with zeroed
     * coordinates. A declined dialog, and request code 101 used for the app settings screen, are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                Log.e("Yes", "Yes");
                timeOutLatitude = 0;
                timeOutLongitude = 0;
                startLocationUpdates();
            }
        }

    }

    /**
     * Computes and saves the visit duration. Division and remainder give whole hours and minutes,
     * with seconds dropped: 30,720,000 ms is 8 h and 32 min, shown as '08:32'. If the time-out is
     * before the time-in the parts are negative, so -5,400,000 ms shows '-1:-30'. The result goes
     * to the label, Dao and preferences for onCreate to restore.
     */
    public void printDifference(Date startDate, Date endDate) {
        isTimeInClickedAndGetLocation = false;
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;
        String formattedTime = String.format("%02d:%02d", elapsedHours, elapsedMinutes);
        txt_two_date_difference.setText(formattedTime);

        Log.e("Hours + elapsedMinutes", elapsedHours + " : " + elapsedMinutes);
        Dao.timeOutLati = timeOutLatitude;
        Dao.timeOutLong = timeOutLongitude;


        // The saved record has the form 'time|lat|lon|duration', which onCreate splits into four
        // parts, so the label text itself must contain no '|'.
        sharedPreferences.edit().putString(Dao.loginUderID + "time_out_value", txt_select_time_out.getText().toString() + "|" + timeOutLatitude + "|" + timeOutLongitude + "|" + txt_two_date_difference.getText().toString()).commit();

        sharedPreferences.edit().putString(Dao.loginUderID + "time_out_save_value", Dao.outDate_Time_Value).commit();

        // Once a duration exists, the running counter is hidden and both handler loops are
        // stopped.
        txt_timer_value.setVisibility(View.INVISIBLE);
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
            timerHandler.removeMessages(1);
        }

        // Emptying the start key makes the timer tick skip its update and not post again, so
        // onResume cannot restart the counter for this visit.
        sharedPreferences.edit().putString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "").commit();


    }

    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Registers the network receiver and sends a timer tick at once. The tick keeps going only
     * while a stored time-in exists. onPause undoes both, so registration and unregistration stay
     * paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        timerHandler.sendEmptyMessage(0);

    }


    @Override
    protected void onPause() {
        // Removing messages 0 and 1 stops both handler loops while the screen is hidden. onResume
        // restarts only the counter tick.
        super.onPause();
        unregisterReceiver(networkStateReceiver);
        Log.v(getClass().getSimpleName(), "onPause()");
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
            timerHandler.removeMessages(1);
        }

    }

    @Override
    protected void onDestroy() {
        // The handler is nulled after onPause has already removed its messages. printDifference
        // checks it for null, so a network response arriving after this point does not reach the
        // handler.
        super.onDestroy();
        Log.e("Des", "DEs");
        if (timerHandler != null) {
            timerHandler = null;
        }
        stopLocationUpdates();
        if (tts != null) {
            tts.shutdown();
        }

    }


    /**
     * Registered in onResume for connectivity changes. It reads the active network but keeps no
     * result, and each request method checks connectivity again for itself.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.getActiveNetworkInfo();
        }

    };

    /**
     * Appends the second and, for three patients, the third schedule id to the given first id with
     * '|'. With first id 11 and stored ids 12 and 13, the result is '11' for one patient, '11|12'
     * for two and '11|12|13' for three. Any other selection returns the first id alone.
     */
    private String joinScheduleIds(String firstId) {
        String selectedActive = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
        if (selectedActive.equalsIgnoreCase("two")) {
            return firstId + "|" + Dao.scheduleID_two;
        } else if (selectedActive.equalsIgnoreCase("three")) {
            return firstId + "|" + Dao.scheduleID_two + "|" + Dao.scheduleID_three;
        }
        return firstId;
    }

    /**
     * Logs in with the saved user name and password and stores the new token in Dao and under
     * 'token'. It replaces Dao.loginUderID with the id from the response, which changes the prefix
     * of every user-keyed preference read afterwards. It then repeats the time request for a
     * scheduled or unscheduled visit. A 401 from the login itself is ignored, so a rejected login
     * does not start another round.
     */
    private void getRefereshToken(String user, String pass) {
        final ProgressDialog uploadProgressBar = new ProgressDialog(this);
        uploadProgressBar.setMessage("Please wait...");
        uploadProgressBar.setCancelable(false);
        uploadProgressBar.show();

        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<JSONObject> call = apiService.getLogin(user, pass);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject dataObj = response.body();
                        // success is read with getBoolean here. org.json accepts a JSON boolean or
                        // the strings 'true' and 'false'; any other value throws and lands in the
                        // catch.
                        String val = "" + dataObj.getBoolean("success");
                        String msg = dataObj.getString("message");
                        if (val.equalsIgnoreCase("true")) {
                            Log.e("Success---->", "Login");

                            uploadProgressBar.cancel();

                            JSONObject jsonObject = dataObj.getJSONObject("data");
                            Dao.loginUderID = jsonObject.getString("id");
                            Dao.loginToken = jsonObject.getString("token");
                            sharedPreferences.edit().putString("token", Dao.loginToken).commit();


                            Log.e("Update ID---->", Dao.loginUderID);
                            Log.e("First Time token---->", "received");
                            if (!Dao.scheduleID.equals("")) {
                                getServerDate(joinScheduleIds(Dao.scheduleID), "YES", "", "", "", "");
                            } else {
                                String unschedule_id = sharedPreferences.getString(Dao.loginUderID + "unschedule_id", "");
                                getServerDate(joinScheduleIds(unschedule_id), "YES", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);


                            }
                        } else if (val.equalsIgnoreCase("false")) {
                            Toast.makeText(TimeOutScreen_MultipleSchedule.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    uploadProgressBar.cancel();

                } else {
                    uploadProgressBar.cancel();
                    try {
                        int sC = response.code();
                        if (sC == 404 || sC == 200 || sC == 401) {

                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(TimeOutScreen_MultipleSchedule.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Log error here since request failed
                Log.e("Fail", "Fail");
                if (uploadProgressBar != null && uploadProgressBar.isShowing()) {
                    uploadProgressBar.dismiss();

                }
            }
        });
    }


    /**
     * Reports whether location is switched on for the device, whatever this app's permissions.
     * LocationManagerCompat gives the same answer on older Android versions.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * Checks permission again because the settings-check success handler and onActivityResult call
     * this without checking. With neither location permission granted, it asks again instead of
     * starting. A null looper delivers results on the calling thread's looper, the main thread
     * here.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);

        } else {
            new GPSTracker(this);
            mFusedLocationClient.requestLocationUpdates(mmLocationRequest, mLocationCallback, null);
        }
    }


    /**
     * Only the first grant result is checked. It belongs to coarse location, which is listed first
     * in both request arrays, and granting it starts updates. Otherwise an alert offers to open
     * this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int grantResults[]) {
        Log.e("Permission RE-->", "" + requestCode);

        if (requestCode == REQUEST_LOCATION) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                new AlertDialog.Builder(TimeOutScreen_MultipleSchedule.this)
                        .setTitle(R.string.Alert)
                        .setMessage(R.string.Please_allow_location_permission)
                        .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                i.setData(uri);
                                startActivityForResult(i, 101);
                            }
                        })
                        .setNegativeButton(R.string.Cancel, null)
                        .show();

            }


        }

    }

    /**
     * Puts the user id in the bundle under the literal key 'Dao.loginUderID'; onCreate takes the
     * id from preferences instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Dao.loginUderID", Dao.loginUderID);
    }

    /**
     * Reads the 'frag_type' extra and, when it is not empty, sets Dao.isForceLogout. The extras
     * bundle and the extra are used without a null check, so both are expected to be present.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String fragType = intent.getExtras().getString("frag_type");
            if (!fragType.equals("")) {
                if (showDialogClick) {

                }
                Dao.isForceLogout = true;
            }
        }
    }


}
