/*
 * Shows the staff activities for a multiple-schedule visit as pages of checkboxes, records which
 * ones the caregiver picks, and shows the time elapsed since time-in. onCreate reads a JSON array
 * of activities from the default shared preferences and builds one flipper page for every five
 * activities. It restores each checkbox and the current page from preferences, and every checkbox
 * change is written back at once, keyed by activity id. Next moves forward a page and, on the last
 * page, joins the chosen ids and names with "|" and opens the weekly comment screen; Back moves
 * back a page or, on the first page, asks before returning to the time-in screen. A Handler loop,
 * started in onResume and stopped in onPause, recomputes the timer from the stored time-in value.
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
import android.view.animation.AnimationUtils;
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

public class NewStaffActivity_MultipleSchedule extends AppCompatActivity
{
	/**
	 * Holds one page for each group of up to five activity checkboxes. Its displayed index is
	 * mirrored into preferences under the user-prefixed "view_pager_current_child" key, so the
	 * page survives leaving the screen.
	 */
	ViewFlipper viewflip_activity;
	Button btn_back,btn_next;
	/**
	 * Default preferences shared with other screens. They hold the activity list, checkbox states,
	 * the "Other" text, navigation markers and the time-in value.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Assigned at the end of onCreate, which Android always runs before onResume, so the
	 * sendEmptyMessage there always finds a handler. Message code 0 drives the timer refresh.
	 */
	Handler timerHandler ;
	/**
	 * The timer text is rewritten once per loop pass. The patient names text is set once in
	 * onCreate.
	 */
	TextView txt_timer_value,txt_patient_names;
	Boolean isInternetPresent = false;
	MyReceiver myreceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

		setContentView(R.layout.new_staff_activity_multipleschedule);
		viewflip_activity=(ViewFlipper)findViewById(R.id.viewflip_activity);
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_next=(Button)findViewById(R.id.btn_next);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(NewStaffActivity_MultipleSchedule.this);

		// The translation table is filled only when the activity is recreated from saved state. On
		// a fresh start, the labels depend on whatever Dao.language_key_map already holds.
		if(savedInstanceState != null)
		{
			Log.e("savedInstanceState","Call");
			//-------- checking device locale---------------
			String deviceLocale = Locale.getDefault().getLanguage();
			Log.e("deviceLocale-->", "" + deviceLocale);

			// Each supported language code stores the same English activity names as keys. The
			// label lookup further down therefore finds a translation only when the JSON
			// activity_name matches one of these keys exactly, including the curly apostrophe in
			// "Individual’s Laundry".
			if (deviceLocale.equalsIgnoreCase("ko")) {
				Log.e("Korian-->", "YES");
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
				// Any other language leaves the map untouched and only records the code, so the
				// labels show the English names taken from the JSON.
				Dao.deviceLocal = deviceLocale;
				Log.e("English Else-->", "YES");
			}
		}
		
        // A stored, non-empty login id and a stored language replace whatever the static Dao
        // fields hold. Static fields start empty again after the process is recreated, while
        // preferences persist, so the key prefix used below stays the same.
        String loginUserID=sharedPreferences.getString("loginUderID", "");
		if(!loginUserID.equals("")&&loginUserID!=null)
		{
			Dao.loginUderID = loginUserID;
		}
		String getDeviceLocale=sharedPreferences.getString("deviceLocal", "");
		if(!getDeviceLocale.equals("")&&getDeviceLocale!=null)
		{
			Dao.deviceLocal = getDeviceLocale;
		}		

        // Records this screen as last_stop_activity, with is_restart_activity set to "yes", for
        // the current user. clearActivityAndBack later replaces the screen name with
        // TimeINScreen_MultipleSchedule.
        sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity","NewStaffActivity_MultipleSchedule").commit();
		sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity","yes").commit();
		txt_timer_value = (TextView)findViewById(R.id.txt_timer_value);
		txt_patient_names=(TextView)findViewById(R.id.txt_patient_names);
		// The patient names line is filled only when names are stored for this user; otherwise the
		// layout's own text stays.
		String patient_names=sharedPreferences.getString(Dao.loginUderID+"pt_name", "");

		if(!patient_names.equals(""))
		{
			txt_patient_names.setText(getString(R.string.Patients_Name)+" " + patient_names);
		}
		String patientOneEthincityValue=sharedPreferences.getString(Dao.loginUderID+"select_schedule_care_type", "");
		String patientOneEthincityValue_non_ethincity=sharedPreferences.getString(Dao.loginUderID+"careType", "");
		sharedPreferences.getString(Dao.loginUderID+"show_offline_activity", "");

		Log.e("Bqual-->",""+patientOneEthincityValue);
		Log.e("BtEqual-->",""+patientOneEthincityValue_non_ethincity);

		// The list is a per-user JSON array of objects, each read for an "id" and an
		// "activity_name" string.
		String json_activities=sharedPreferences.getString(Dao.loginUderID+"is_valid_staff_activity","");
		if (json_activities==null && json_activities.equals("")){
			Log.e("Staff Activity Null","ELSe");
		}else{
			Log.e("Staff Activity Not Null","IF"+json_activities.toString());
			// number of activity checkboxes per flipper page
			int count = 5;
			JSONArray activitiesArray = null;
			// An empty or unparsable string throws JSONException here and is caught below, so no
			// checkbox pages are built.
			try {
				activitiesArray = new JSONArray(json_activities);
				LinearLayout lastLinear = null;
				// i counts from 1 so that i % count == 1 starts a page at items 1, 6, 11 and so
				// on. For example, 12 activities give three pages holding 5, 5 and 2 checkboxes.
				for (int i = 1; i <= activitiesArray.length(); i++) {
					JSONObject activity = activitiesArray.getJSONObject(i - 1);
					String json_activity_id = activity.getString("id");
					final String json_activity = activity.getString("activity_name");
					// The checked state is stored under the bare activity id, with no login-id
					// prefix, unlike most keys here. The Next button reads the same key.
					boolean valueOfisTrue = sharedPreferences.getBoolean(json_activity_id, false);

					// The first item of a page inflates a new page container, adds its own
					// checkbox row to it, and later stores the container as lastLinear so the next
					// four items attach to it.
					if (i % count == 1) {
						Log.e("If-->", "yes");
						final LinearLayout mainlinear = (LinearLayout) getLayoutInflater().inflate(R.layout.blank_layout_multipleschedule, null);
						View checkboxLinearLayout = getLayoutInflater().inflate(R.layout.black_layout_with_checkbox_multipleschedule, null);

						mainlinear.addView(checkboxLinearLayout);
						final AppCompatCheckBox checkbox = (AppCompatCheckBox)checkboxLinearLayout.findViewById(R.id.ckb_cp_1);
						final EditText editText = (EditText) checkboxLinearLayout.findViewById(R.id.edt_other_value);
						// Pressing Done (action code 6, Android's IME_ACTION_DONE) with an empty
						// field shakes it and shows an error. Otherwise it saves the text under
						// the single key "validOtherText" and hides the keyboard. Returning true
						// consumes the action; other actions return false and get default
						// handling.
						editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
								if (actionId == 6) {
									if (editText.getText().toString().equals("")) {
										erroredit(editText, "Enter Value");
									} else {
										String value = editText.getText().toString();
										sharedPreferences.edit().putString("validOtherText", value).commit();
										hideSoftKeyboard();
									}
									return true;
								}

								return false;
							}
						});

						//code of boolean checkboxState
						checkbox.setChecked(valueOfisTrue);

						//code of local Language Text change--------
						if (Dao.deviceLocal.equalsIgnoreCase("ko")) {
							// Each of the six language branches does the same lookup: it uses the
							// translated label when the map holds the English name and the raw
							// name otherwise. The tag set below keeps the id, so the displayed
							// text never affects what is stored.
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("es")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("ru")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("vi")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("zh")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("fr")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else {
							checkbox.setText(json_activity);
						}
						//------------------Local change done

						checkbox.setTag(json_activity_id);

						// The "Other" field is restored only when the box is stored as checked and
						// the name equals "Other", ignoring case. When saved text exists, the
						// field is shown and filled with it.
						if (valueOfisTrue && json_activity.equalsIgnoreCase("Other")){
							String saveData = sharedPreferences.getString("validOtherText", "");
							if (!saveData.equals("") && saveData != null) {
								editText.setVisibility(View.VISIBLE);
								Log.e("Save Data",""+saveData);
								editText.setText(saveData);
							}else{
								Log.e("Save Data","No Value");
								// With no saved text, the field is shown only when the id is also
								// "25". Otherwise it keeps the visibility set in the layout even
								// though the box is checked.
								if(valueOfisTrue && json_activity.equalsIgnoreCase("Other") && json_activity_id.equals("25"))
								{
									editText.setVisibility(View.VISIBLE);
								}
							}
						}else{
							Log.e("Value Clicked Else--->",""+json_activity + "--->" + valueOfisTrue);
						}

						// The listener is attached after setChecked above. Restoring the saved
						// state therefore does not fire it, so it neither rewrites preferences nor
						// clears the saved "Other" text.
						checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton view, boolean b)
							{
								// The id comes from the view's tag, and the write uses commit, so
								// the choice is on disk before the user can leave the screen.
								String tagValue = view.getTag().toString();
								sharedPreferences.edit().putBoolean(tagValue, b).commit();

								if (b && json_activity.equalsIgnoreCase("Other")) {
									editText.setVisibility(View.VISIBLE);
								} else if (!b && json_activity.equalsIgnoreCase("Other")) {
									editText.setVisibility(View.GONE);
									editText.setText("");
									editText.setHint("Add Other Activity");
									sharedPreferences.edit().putString("validOtherText", "").commit();
								}
							}
						});
						viewflip_activity.addView(mainlinear);
						lastLinear = mainlinear;
					} else {
						// Items 2 to 5 of a page attach to lastLinear. Item 1 always takes the
						// branch above, so lastLinear is set before this branch first runs.
						Log.e("Else-->", "yes");
						View checkboxLinearLayout = getLayoutInflater().inflate(R.layout.black_layout_with_checkbox_multipleschedule, null);
						lastLinear.addView(checkboxLinearLayout);
						final AppCompatCheckBox checkbox = (AppCompatCheckBox)checkboxLinearLayout.findViewById(R.id.ckb_cp_1);
						final EditText editText = (EditText) checkboxLinearLayout.findViewById(R.id.edt_other_value);
						// Same Done handling as in the page-start branch. Both branches write the
						// one shared validOtherText key, so only one "Other" text is kept.
						editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
								if (actionId == 6) {
									if (editText.getText().toString().equals("")) {
										erroredit(editText, "Enter Value");
									} else {
										String value = editText.getText().toString();
										sharedPreferences.edit().putString("validOtherText", value).commit();
										hideSoftKeyboard();
									}
									return true;
								}

								return false;
							}
						});
						//code of boolean checkboxState
						checkbox.setChecked(valueOfisTrue);

						//code of local Language Text change--------
						if (Dao.deviceLocal.equalsIgnoreCase("ko")) {
							// Same label lookup as in the page-start branch: translated when the
							// map has the name, raw name otherwise.
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("es")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("ru")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("vi")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("zh")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else if (Dao.deviceLocal.equalsIgnoreCase("fr")) {
							if (Dao.language_key_map.containsKey(json_activity)) {
								checkbox.setText(Dao.language_key_map.get(json_activity));
							} else {
								checkbox.setText(json_activity);
							}
						} else {
							checkbox.setText(json_activity);
						}
						//------------------Local change done

						checkbox.setTag(json_activity_id);

						// Same restore rule as the page-start branch: saved text shows and fills
						// the field; without it, only id "25" shows the field.
						if (valueOfisTrue && json_activity.equalsIgnoreCase("Other")){
							String saveData = sharedPreferences.getString("validOtherText", "");
							if (!saveData.equals("") && saveData != null) {
								editText.setVisibility(View.VISIBLE);
								Log.e("Save Data",""+saveData);
								editText.setText(saveData);
							}else{
								if(valueOfisTrue && json_activity.equalsIgnoreCase("Other") && json_activity_id.equals("25"))
								{
									editText.setVisibility(View.VISIBLE);
								}
								Log.e("Save Data","No Value");
							}
						}else{
							Log.e("Value Clicked Else--->",""+json_activity + "--->" + valueOfisTrue);
						}

						// Same listener as in the page-start branch, attached after setChecked for
						// the same reason, and it also logs the id and the new state.
						checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton view, boolean b)
							{
								String tagValue = view.getTag().toString();
								Log.e("Value Clicked--->",tagValue+"--->"+b);

								sharedPreferences.edit().putBoolean(tagValue, b).commit();

								if (b && json_activity.equalsIgnoreCase("Other")) {
									editText.setVisibility(View.VISIBLE);
								} else if (!b && json_activity.equalsIgnoreCase("Other")) {
									editText.setVisibility(View.GONE);
									editText.setText("");
									editText.setHint("Add Other Activity");
									sharedPreferences.edit().putString("validOtherText", "").commit();
								}
							}
						});
					}
				}
			} catch (JSONException e) {
				// A parse failure, or a missing "id" or "activity_name", stops the build at that
				// item. Pages built before it remain in the flipper.
				e.printStackTrace();
			}


		}
		
		
		//TOUCH EVENT CALLING FOR BACK BUTTON=================================================
		btn_back.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				
				// Matches onBackPressed: it steps back one page and saves the new index, and on
				// the first page it asks for confirmation instead.
				int curr_child =viewflip_activity.getDisplayedChild();
				if(curr_child>0)
				{
					curr_child--;
					Log.e("current Child", ""+curr_child);		
					// The saved index is read back near the end of onCreate to reopen this page.
					sharedPreferences.edit().putString(Dao.loginUderID+"view_pager_current_child", ""+curr_child).commit();
					viewflip_activity.setDisplayedChild(curr_child);
				}
				else
				{
					clearActivityAndBack();	
				}
				
						
			}
		});
        
		//TOUCH EVENT CALLING FOR NEXT BUTTON=================================================
        btn_next.setOnClickListener(new View.OnClickListener()
        {			
			@Override
			public void onClick(View v) 
			{
				// total_child is the last valid page index. For example, with 3 pages it is 2, so
				// Next advances from pages 0 and 1 and submits the selection on page 2.
				int curr_child =viewflip_activity.getDisplayedChild();
				int total_child =viewflip_activity.getChildCount()-1;
				Log.e("current Child", ""+curr_child);
				Log.e("totalchild Child", ""+total_child);
				if(curr_child<total_child)
				{
					Log.e("Call", "if--->"+curr_child+"-->"+total_child);
					// The new index is saved before switching pages, so a restart reopens the page
					// that is showing.
					sharedPreferences.edit().putString(Dao.loginUderID+"view_pager_current_child", ""+(curr_child+1)).commit();
					viewflip_activity.setDisplayedChild(curr_child+1);
				}
				else
				{
					Log.e("Call", "ELSe--->");
					sharedPreferences.getString(Dao.loginUderID+"select_schedule_care_type", "");
					sharedPreferences.getString(Dao.loginUderID+"careType", "");
					sharedPreferences.getString(Dao.loginUderID+"show_offline_activity", "");

					// The selection is rebuilt from preferences rather than from the views, so
					// checkboxes on pages not currently shown count as well.
					String json_activities=sharedPreferences.getString(Dao.loginUderID+"is_valid_staff_activity","");
					String activitiesWithSpac = "";
					String activityNamesWithSpac = "";
					
					boolean valueOfisTrue = false;
					String json_activity_id = "";
					String json_activity ="";
					if (json_activities==null && json_activities.equals("")){
					}else{
						Log.e("Staff Activity Not Null","IF"+json_activities);

						try {
							JSONArray activitiesArray = new JSONArray(json_activities);
							// Checked items are joined in JSON array order, and the first match is
							// stored without a separator. For example, if ids "3" and "7" are
							// checked, with names "Bath" and "Other", the results are "3|7" and
							// "Bath|Other".
							for (int i = 1; i <= activitiesArray.length(); i++) {
								JSONObject activity = activitiesArray.getJSONObject(i - 1);
								json_activity_id = activity.getString("id");
								json_activity = activity.getString("activity_name");
								valueOfisTrue = sharedPreferences.getBoolean(json_activity_id, false);
								if (valueOfisTrue) {
									if (activitiesWithSpac.equals("")) {
										activitiesWithSpac = json_activity_id;
										activityNamesWithSpac = json_activity;
									}else {
										activitiesWithSpac = activitiesWithSpac + "|" + json_activity_id;
										activityNamesWithSpac = activityNamesWithSpac + "|" + json_activity;
									}
								}
							}
							Log.e("activitiesWithSpac","activitiesWithSpac values" + activitiesWithSpac);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// At least one checked activity is required. The logged json_activity and
					// valueOfisTrue hold only the values of the last array element, not of the
					// chosen ones.
					if(!activitiesWithSpac.equals("")&&activitiesWithSpac!=null)
					{
						String getother = sharedPreferences.getString("validOtherText", "");
						Log.e("saveData", getother+"Check-->"+valueOfisTrue);
						Log.e("json_activity", getother + "Check-->" + json_activity);
						Log.e("saveData", getother + "Check-->" + getother);
						// The chosen ids and names are stored for this user as
						// patient_one_activity and patient_one_activity_name. If nothing is
						// chosen, earlier values stay unchanged.
						sharedPreferences.edit().putString(Dao.loginUderID+"patient_one_activity", activitiesWithSpac).commit();
						sharedPreferences.edit().putString(Dao.loginUderID+"patient_one_activity_name", activityNamesWithSpac).commit();
						Log.e("Check Condition value", json_activity + "-->" + valueOfisTrue + "-->" + getother);

						// This activity is not finished here, so it stays on the back stack behind
						// the comment screen.
						Intent myintent =new Intent(NewStaffActivity_MultipleSchedule.this,WeeklyCommentFirstScreen_MultipleSchedule.class);
						startActivity(myintent);
						overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
					}
					else
					{
						Toast.makeText(NewStaffActivity_MultipleSchedule.this, R.string.Please_Select_Activity, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
        
        //==================================SET CURRENT POSITION OF VIEWPAGER===================
		String current_child =sharedPreferences.getString(Dao.loginUderID+"view_pager_current_child", "");
		// Runs after all pages have been added, because setDisplayedChild needs the children to
		// exist. The stored value is always written by this class as a decimal string, which
		// Integer.parseInt reads back.
		if(!current_child.equals(""))
		{
		  viewflip_activity.setDisplayedChild(Integer.parseInt(current_child));
		}
		
		// The no-argument constructor binds the handler to the thread running onCreate, which is
		// the main thread, so setText in the callback touches views on the right thread. Only
		// message code 0 is acted on.
		timerHandler= new Handler()
		{
		     public void handleMessage(android.os.Message msg) 
		     {
		          if(msg.what == 0)
		          {
		        	  try 
		        	  {
		        		   // The time-in value must use the "MM/dd/yyyy hh:mm:ss a" pattern below.
		        		   // When it is empty, nothing is reposted, so the loop ends until the
		        		   // next onResume.
		        		   String time_in=sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate", "");
		        		  
		        		   if(!time_in.equals(""))
		        		   {
		        			  // Both times are read with the same pattern, in US/Eastern and with
		        			  // English AM/PM. Formatting the current time and parsing it back
		        			  // drops the milliseconds, so the difference is in whole seconds.
		        			  SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.ENGLISH);
		        			  dateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
		        			  String currentDateTimeString = dateFormat.format(Calendar.getInstance().getTime()).toUpperCase();
					    	  Date date1 = dateFormat.parse(time_in);
							  Date date2 = dateFormat.parse(currentDateTimeString);
							  printDifferenceTimerValue(date1, date2);		        			   
		        		   }
						
					  } 
		        	  catch (Exception e1) 
					  {
						// A parse failure is logged, and the loop stops because only
						// printDifferenceTimerValue reposts the message.
						e1.printStackTrace();
					  }
		          }
		     };
		};
	}
	
	
	/**
	 * Splits the millisecond difference into hours, minutes and seconds by repeated division and
	 * remainder. Hours are not wrapped at 24. For example, 3,725,000 ms gives 1 h with 125,000 ms
	 * left, then 2 min with 5,000 ms left, then 5 s, shown as "01:02:05"; 26 hours shows as
	 * "26:00:00".
	 */
	public void printDifferenceTimerValue(Date startDate,Date endDate) 
	{
	  //milliseconds
	  long different = endDate.getTime() - startDate.getTime();

	  long secondsInMilli = 1000;
	  long minutesInMilli = secondsInMilli * 60;
	  long hoursInMilli = minutesInMilli * 60;

	  long elapsedHours = different / hoursInMilli;
	  different = different % hoursInMilli;

	  long elapsedMinutes = different / minutesInMilli;
	  different = different % minutesInMilli;

	  long elapsedSeconds = different / secondsInMilli;
       String display_value=String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds);
       txt_timer_value.setText(display_value);
		// This self-repost after Dao.timerINDifferPass milliseconds is what keeps the timer
		// running; each pass schedules exactly one more.
		timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);		
	}
	
	

			
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.e("Resume", "Resume");
	    // Starts the loop immediately on every resume so the timer is current as soon as the
	    // screen shows.
	    timerHandler.sendEmptyMessage(0);

	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		Log.e("Pause", "Pause");
	    // Removing the pending message stops updates while the screen is hidden. It also prevents
	    // two loops running after the next onResume posts again.
	    timerHandler.removeMessages(0);

	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		Log.e("Des", "DEs");
		if(timerHandler!=null)
		{
			// Pending messages were already removed in onPause, so dropping the reference here
			// leaves nothing queued to use it.
			timerHandler=null;
		}
	}
	
	
	
	@Override
	public void onBackPressed() 
	{
		// The hardware back key follows the same steps as the on-screen Back button.
		int curr_child =viewflip_activity.getDisplayedChild();
		if(curr_child>0)
		{
			curr_child--;
			Log.e("current Child", ""+curr_child);		
			sharedPreferences.edit().putString(Dao.loginUderID+"view_pager_current_child", ""+curr_child).commit();
			viewflip_activity.setDisplayedChild(curr_child);
		}
		else
		{
			clearActivityAndBack();
		}
	}
	

		public void clearActivityAndBack()
		{

			// Asks before leaving the first page. "No" only closes the dialog, leaving the screen
			// and stored choices unchanged.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.reset_activity_title)
			.setMessage(R.string.reset_activities)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// On confirmation, the resume marker points back at the time-in screen and
					// Last_Staff_Activity_Screen becomes "One". finish then removes this screen,
					// while the checkbox states and page index stay in preferences.
					sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity","TimeINScreen_MultipleSchedule").commit();
					sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity","yes").commit();
					sharedPreferences.edit().putString(Dao.loginUderID+"Last_Staff_Activity_Screen","One").commit();
					
					Intent in=new Intent(NewStaffActivity_MultipleSchedule.this,TimeINScreen_MultipleSchedule.class);
					startActivity(in);
					overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
					finish();		
				}})
				.setNegativeButton(R.string.no, null).show();		
		}
		
		/**
		 * Sets the static Dao.isForceLogout flag whenever the broadcast's "frag_type" extra is a
		 * non-empty string.
		 */
		public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String get_type = intent.getExtras().getString("frag_type");		
			
			
			if(!get_type.equals("")){
				Dao.isForceLogout = true;
			}
			
		}

	}

	/**
	 * Shakes the field and sets the message as its error. The colour span covers the whole
	 * message, from index 0 to its length.
	 */
	private void erroredit(EditText ed_name, String msg)
	{
		android.view.animation.Animation shake= AnimationUtils.loadAnimation(NewStaffActivity_MultipleSchedule.this, R.anim.shake);
		ed_name.startAnimation(shake);
		ForegroundColorSpan fgcspan1 = new ForegroundColorSpan(Color.parseColor("#CC0000"));
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
		ssbuilder.setSpan(fgcspan1, 0, msg.length(), 0);
		ed_name.setError(ssbuilder);
	}

	/**
	 * The window token comes from the focused view, so the keyboard is hidden only when some view
	 * has focus.
	 */
	public void hideSoftKeyboard() {
		if(getCurrentFocus()!=null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	/**
	 * Saves the login id in the bundle under "Dao.loginUderID". A non-null bundle on recreation is
	 * what sends onCreate into the branch that fills the translation table.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Dao.loginUderID", Dao.loginUderID);
	}
}
