/*
 * Shared string constants, most of them fixed keys or status values, plus a few mutable static
 * fields that any class in the process can read and change. Because the class is final and holds
 * only static members, callers use its fields directly and never create an instance.
 */
package com.client.talnovex.util;

public final class Utilities {

    public static final String OK = "ok";
    public static final String WATING_FOR_ACTIVATION= "WATING_FOR_ACTIVATION";
    public static final String IN_ACTIVATION_OR_IN_RENW= "IN_ACTIVATION_OR_IN_RENW";
    public static final String IN_ACTIVATION_OR_IN_RENW_NO_CREDIT= "IN_ACTIVATION_OR_IN_RENW_NO_CREDIT";
    public static final String CANT_ACTIVATE_OR_RENW = "CANT_ACTIVATE_OR_RENW";
    public static final String CANT_ACTIVATE_OR_RENW_NO_CREDIT = "CANT_ACTIVATE_OR_RENW_NO_CREDIT";
    /**
     * Unlike the status values above it, this value differs from its constant name.
     */
    public static final String CONFIRMED_STATUS= "user_is_confirmed";
    public static final String ACTIVE = "ACTIVE";
    public static final String CALL_ID = "callid";
    public static final String DEVICE_TOKEN = "devToken";
    public static final String UUID_DEVICE_TOKEN = "uuidDevToken";
    public static final String PASSWORD = "password";
    public static final String  EMAIL="email";
    public static final String TYEPLOGIN="typeLogin";
    public static final String  USERNAME="username";
    public static final String  MESSAGE="message";
    public static final String COOKIE="cookie";
    public static final String  WAIT_FOR_TALNOVEX_ON="WAIT_FOR_TALNOVEX_ON";
    public static final String  SHOW_INCREMENTAL_MESSAGES="SHOW_INCREMENTAL_MESSAGES";
    public static final String  SHOW_SOUND_ACTIVATION="SHOW_SOUND_ACTIVATION";
    /**
     * Marker text compared or embedded as message content, not a key name.
     */
    public static final String MESSAGE_AUDIO = "###specialaudio###";
    public static final String  PHONE_NUMBER="phoneNumber";
    public static final String  APK_VERSION="apk_version";
    public static final String  EXTENDED_APK_VERSION="extended_apk_version";
    public static final String  CONTACT_NUMBER="contact_number";
    public static final String  CONTACT_NAME="contact_name";
    public static final String CONTACT_DISPLAYED="contact_displayed";
    public static final String  NODES="nodes";
    public static final String  CONNECTIONS="connections";
    public static final String  LANGUAGE="language";
    public static final String  JWT="JWT";
    public static final String  REFRESH_TOKEN="refresh_token";
    public static final String  VOID_STRING="";
    /**
     * The value ends with a space, so text appended directly after it stays separated by one
     * blank.
     */
    public static final String  ANDROID="android ";
    public static final String  GCMREGID="regid";
    public static final String MSISDN="msisdn";
    public static final String OS = "os";
    public static final String OS_VERSION = "os_version";
    public static final String PHONE_MODEL = "phone_model";
    public static final String NEW_SHA256_PASS = "new_sha256_pass";
    public static final String OTP_PASS = "otp_password";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String IVR_TITLE = "ivr_title";
    public static final String IVR_SUB_TITLE = "ivr_sub_title";
    public static final String IVR_FIELDS = "ivr_fields";
    public static final String IVR_IMG = "ivr_img";
    public static final String IVR_TC = "ivr_tc";
    public static final String IVR_OPEN = "ivr_open_orario";
    public static final String IVR_CLOSE = "ivr_close_orario";
    public static final String MCC = "mcc";
    public static final String MNC = "mnc";
    /**
     * Equal to the application's package name.
     */
    public static final String TAG_TALNOVEX = "com.client.talnovex";
    public static final String IVR_DISABLED = "ivr_disabled";
    public static final String IVR_SERVICE_FIRST_MESSAGE = "ivr_service_first_message";
    public static final String IVR_ID_NODE = "ivr_node_id";
    public static final String IVR_TDP = "ivr_node_tdp";
    public static final String IVR_TAC = "ivr_node_tac";
    public static final String IVR_SERVICE_ID = "ivr_service_id";
    public static final String IVR_LANGUAGE = "ivr_language";
    public static final String BUSINESS_PREFILLED_LIST = "business_prefilled_fields";
    public static final String IVR_CUSTOM_WAIT_MESSAGE = "ivr_custom_wait_message";
    public static final String IVR_BC = "ivr_bc";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String TX_ID = "tx_id";
    public static final String IVR_PHONE_NUMBER = "ivr_phone_number";
    public static final String IVR_SHOW_INTERPRETER = "ivr_show_interpreter";
    /**
     * Non-final and static, so one value is shared by every reader in the process and any class
     * can switch it.
     */
    public static boolean DO_CONNECTION = true;
    /**
     * Mutable process-wide value that starts empty until some code assigns it.
     */
    public static String username = "";
    public static final  Boolean TV_MODE = false;
    /**
     * Takes whatever TV_MODE holds, so both flags are always equal and changing TV_MODE changes
     * this one too; with the values shown both are false.
     */
    public static final Boolean FINNISH_MODE = TV_MODE;
}
