/*
 * Keeps app-wide state in static fields that other classes read and write directly. It holds
 * lookup lists, the logged-in session, up to three selected patients with their schedule ids, care
 * types, answers and signatures, activity checkbox flags and location fixes. There is no instance
 * state and nothing resets itself; values last for the life of the process until a caller
 * overwrites them. Collections start empty, most strings start empty or "no", and object, Double
 * and Bitmap fields start null.
 */
package com.dravonex.evv.Dao;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Dao {
    public static String company_URL_Data;
    /**
     * Collections are created when the class loads, so callers can add without null checks;
     * entries build up until a caller clears them.
     */
    public static ArrayList<String> date_array_list = new ArrayList<>();
    public static ArrayList<String> care_typeAdapter = new ArrayList<>();
    public static ArrayList<String> care_codeAdapter = new ArrayList<>();
    public static ArrayList<CareTypes> ItemCareType = new ArrayList<>();
    public static ArrayList<ScheduleDetails> ItemModelList = new ArrayList<>();
    public static ArrayList<ArrayList<ScheduleDetails>> finalScheduleList = new ArrayList<>();
    public static HashMap<String, ArrayList<ScheduleDetails>> MainSchedulerMap = new HashMap<>();
    public static ArrayList<ActivityList> ItemActivityLst = new ArrayList<>();
    public static ArrayList<ScheduleDetails> NextSevenDaysScheduled = new ArrayList<>();
    public static HashMap<String,String> language_key_map = new HashMap<>();
    public static HashMap<String,String> language_key_map_and_id = new HashMap<>();
    public static HashMap<String,ScheduleDetails> multipleSchedule_ids = new HashMap<>();
    public static ArrayList<ScheduleDetails> mrInfoScreenDetails = new ArrayList<>();

    /**
     * Single current objects, null until a caller assigns one.
     */
    public static CareTypes careTypes;
    public static ScheduleDetails scheduleDetails;
    public static RewardName rewardName;

    /**
     * Schedule id slots for the first, second and third patient, matching the _two and _three
     * suffixes on the name, MR, care type, answer and signature fields below.
     */
    public static String scheduleID = "";
    public static String scheduleID_two = "";
    public static String scheduleID_three="";
    public static int patient_two_status = 1; ///for checking two patients


    /**
     * Screen flags; isUnscheduleDataSetOrShow and isClickedNext start true and the rest start
     * false.
     */
    public static boolean isUnscheduleClicked = false;
    public static boolean isUnscheduleDataSetOrShow = true;
    public static boolean isClicked = false;
    public static boolean isClickedNext = true;
    public static boolean isClickedScedule = false;
    public static boolean isValidClinician = false;
    public static boolean isForceLogout = false;
    public static boolean isTimeinCheck = false;
    /**
     * Despite the is prefix this is a String, starting empty.
     */
    public static String isMessageCome = "";
    public static boolean isClickedAndComeFromNotification = false;

    /**
     * Session values, all starting as empty strings, so an empty value is the only sign that a
     * field has not been set.
     */
    public static String agencyId = "";
    public static String loginUserName = "";
    public static String loginPassword = "";
    public static String loginUderID = "";
    public static String loginToken = "";
    public static String timeZoneServer = "";
    public static String isGrouping = "";
    public static String clinician_id_for_message = "";
    public static String clinician_id = "";
    public static String clinician_name = "";
    public static String clinician_discipline = "";

    public static String deviceLocal = "";
    public static String isReward_active = "";
    public static String istotal_reward_point = "";
    public static String ans_one = "";
    public static String ans_two = "";
    public static String ans_three = "";
    /**
     * Starts as the text "YES", not a boolean.
     */
    public static String isEditedMR = "YES";


    //NON SCHEDULE PouP

    public static String mr_number_service = "";
    /**
     * MR number and name pairs for each of the three patient slots; the date and time strings
     * after them have no per-slot copies.
     */
    public static String mr_number = "";
    public static String patient_name = "";
    public static String mr_number_two = "";
    public static String patient_name_two = "";
    public static String mr_number_three = "";
    public static String patient_name_three = "";
    public static String selectDate = "";
    public static String select_time_In = "";
    public static String inDate_Time_Value = "";
    public static String outDate_Time_Value = "";
    public static String select_time_Out = "";
    public static String select_time_In_Out_Diff = "";

    ///////////////////ACTIVITY LIST POPUP////
    public static String activityFirstScreenValue = "";
    /**
     * Text values for the activity popup screens and the Other entry, each starting empty.
     */
    public static String activitySecondScreenValue = "";
    public static String activityThirdScreenValue = "";
    public static String activityForthScreenValue = "";
    public static String activityFifthScreenValue = "";
    public static String activityOtherValue = "";

    /**
     * Checkbox states for the activity list, all false until set.
     */
    public static boolean ckb_cp = false;
    public static boolean ckb_dp = false;
    public static boolean ckb_awt = false;
    public static boolean ckb_t = false;
    public static boolean ckb_pg = false;

    public static boolean ckb_awef = false;
    public static boolean ckb_a = false;
    public static boolean ckb_tcp = false;
    public static boolean ckb_vs = false;

    public static boolean ckb_awsam = false;
    public static boolean ckb_bb = false;
    public static boolean ckb_wc = false;
    public static boolean ckb_rom = false;
    public static boolean ckb_sup = false;
    public static boolean ckb_pb = false;
    public static boolean ckb_pl = false;
    public static boolean ckb_pd = false;

    public static boolean ckb_ckwd = false;
    public static boolean ckb_mcbl = false;
    public static boolean ckb_caubi = false;

    public static boolean ckb_lss = false;

    public static boolean ckb_il = false;

    public static boolean ckb_ma = false;
    public static boolean ckb_wss = false;

    public static boolean ckb_other = false;

    ///////////////FIRST QUESTION/////////////////


    public static String commentAFirstScreenValueYesNo = "no";
    /**
     * Each question keeps a yes/no string that defaults to "no", paired with a comment string that
     * defaults to empty.
     */
    public static String commentAFirstScreenValueComment = "";
    public static String commentBSecondScreenValueYesNo = "no";
    public static String commentBSecondScreenValueComment = "";
    public static String commentCThirdScreenValueYesNo = "no";
    public static String commentCThirdScreenValueComment = "";
    public static String commentDFourScreenValueYesNo = "no";

    public static String commentDFourScreenValueComment = "";

    ////////TWO QUESTION/////////////////////

    public static String commentAFirstScreenValueYesNo_Two = "no";
    /**
     * The same question answers for the second patient slot.
     */
    public static String commentAFirstScreenValueComment_Two = "";
    public static String commentBSecondScreenValueYesNo_Two = "no";
    public static String commentBSecondScreenValueComment_Two = "";
    public static String commentCThirdScreenValueYesNo_Two = "no";
    public static String commentCThirdScreenValueComment_Two = "";
    public static String commentDFourScreenValueYesNo_Two = "no";
    public static String commentDFourScreenValueComment_Two = "";

///////////THREE QUESTION

    public static String commentAFirstScreenValueYesNo_Three = "no";
    /**
     * The same question answers for the third patient slot.
     */
    public static String commentAFirstScreenValueComment_Three = "";
    public static String commentBSecondScreenValueYesNo_Three = "no";
    public static String commentBSecondScreenValueComment_Three = "";
    public static String commentCThirdScreenValueYesNo_Three = "no";

    public static String commentCThirdScreenValueComment_Three = "";
    public static String commentDFourScreenValueYesNo_Three = "no";
    public static String commentDFourScreenValueComment_Three = "";



    /**
     * Free-text comments, one per patient slot.
     */
    public static String additionalComments = "";

    public static String additionalComments_Two = "";
    public static String additionalComments_Three = "";

   /**
    * Selected care type code and display name for each of the three slots.
    */
   public static String care_type="";
   public static String care_type_name="";

   public static String care_type_two="";
   public static String care_type_name_two="";

   public static String care_type_three="";
   public static String care_type_name_three="";

   /**
    * The schedule list adapter writes these for every row it draws, as "MM/dd/yyyy hh:mm a"
    * strings, so they hold the start and end of the last drawn row.
    */
   public static String alarmTimeInDate="";
   public static String alarmTimeOutDate="";
   public static boolean isPlayAlarm=false;


    /**
     * These boxed Doubles start null, so unboxing one into a double before it is set throws
     * NullPointerException.
     */
    public static Double scheduleLatitude;
    public static Double scheduleLongitude;

    public static boolean isofflineActivityClicked = false;


    public static Double timeInLati;
    public static Double timeInLong;

    public static Double timeOutLati;
    public static Double timeOutLong;


    public static long timerINDifferPass=1000;

    /**
     * Device and app details, empty until filled.
     */
    public static String androi_app_and_version = "";
    public static String support_Operating_System = "";
    public static String support_OS_Version = "";
    public static String support_Make = "";
    public static String support_Model = "";
    public static String support_Application_Version = "";



    /**
     * Keyed by plain int rather than boxed Integer.
     */
    public static SparseArray<Item> activityListSparseArray= new SparseArray<>();

    ///////sigature

    public static File patient_sign,staff_sign;
    /**
     * Bitmaps for the first slot plus the staff signature; the _two and _three lines below cover
     * the other patient slots but have no staff entry.
     */
    public static Bitmap patient_sign_img, staff_sign_img,signatureBitmapPopUpSign, signatureBitmapPopUpSign_Staff;

    public static Double signatureLati,signatureLong;

    public static Bitmap   patient_sign_img_two,signatureBitmapPopUpSign_two;
    public static Bitmap   patient_sign_img_three,signatureBitmapPopUpSign_three;
}
