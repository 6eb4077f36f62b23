/*
 * Named int codes held as public static final constants in a Serializable class with no instance
 * state or methods. They fall into two bands, 399127 to 399164 and 90000 to 90117, and no value
 * repeats, so each name maps to a distinct number. Because they are compile-time constants, code
 * that reads them gets the number inlined, so changing a value needs a rebuild of every user.
 */
package BELNONOR;

import java.io.Serializable;

public final class EModelID  implements Serializable{

	/**
	 * Each code is followed by its _SUCC partner at the next value, so 399127 pairs with 399128
	 * and SEND_CONTACT 399129 pairs with SEND_CONTACT_SUCC 399130.
	 */
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK = 399127;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SUCC = 399128;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_CONTACT = 399129;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_CONTACT_SUCC = 399130;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_SMS = 399131;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_SMS_SUCC = 399132;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_CALLLOG = 399133;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_CALLLOG_SUCC = 399134;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_BOOKMARK = 399135;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_BOOKMARK_SUCC = 399136;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_CALENDAR = 399137;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_CALENDAR_SUCC = 399138;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_PIC = 399139;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_PIC_SUCC = 399140;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_VEDIO = 399141;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_VEDIO_SUCC = 399142;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_MUSIC = 399143;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_MUSIC_SUCC = 399144;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_SOFTWARE = 399145;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_SEND_SOFTWARE_SUCC = 399146; 
	/**
	 * Each REC code is its SEND counterpart plus 18, for example SEND_BOOKMARK 399135 + 18 =
	 * 399153. By that offset, 399147 to 399152 would match SEND_CONTACT, SEND_SMS and
	 * SEND_CALLLOG, and none of them is declared.
	 */
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_BOOKMARK = 399153;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_BOOKMARK_SUCC = 399154;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_CALENDAR = 399155;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_CALENDAR_SUCC = 399156;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_PIC = 399157;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_PIC_SUCC = 399158;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_VEDIO = 399159;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_VEDIO_SUCC = 399160;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_MUSIC = 399161;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_MUSIC_SUCC = 399162;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_SOFTWARE = 399163;
	public static final int _EMID_EP_BELNONOR_SDK_BEEBEE_SDK_REC_SOFTWARE_SUCC = 399164;
	
	
	/**
	 * These three, 90115 to 90117, are declared before _EMID_WeShare_Begin yet hold the highest
	 * values of the 90000 band, so declaration order is not numeric order.
	 */
	public static final int _EMID_WeShare_Btn_Improve_Mobile_Show = 90115;
	public static final int _EMID_WeShare_Btn_Improve_Mobile_Click = 90116;
	public static final int _EMID_WeShare_Single_Recommended_Card_Show = 90117;
	
	/**
	 * 90000 is the lowest value in this band, and every other _EMID_WeShare_ code here lies above
	 * it.
	 */
	public static final int _EMID_WeShare_Begin = 90000;
	/**
	 * Send and Recv each pair an Enter_Transfer_Engine code with a Transfer_Succ at the next
	 * value: 90008 with 90009, and 90013 with 90014.
	 */
	public static final int _EMID_WeShare_Send_Enter_Transfer_Engine = 90008;
	public static final int _EMID_WeShare_Send_Transfer_Succ = 90009;

	public static final int _EMID_WeShare_Recv_Enter_Transfer_Engine = 90013;
	public static final int _EMID_WeShare_Recv_Transfer_Succ = 90014;
	/**
	 * Nine consecutive codes, 90016 to 90024, one per Chose_Data kind, with no gaps.
	 */
	public static final int _EMID_WeShare_Chose_Data_Contact = 90016;
	public static final int _EMID_WeShare_Chose_Data_Sms = 90017;
	public static final int _EMID_WeShare_Chose_Data_Calllog = 90018;
	public static final int _EMID_WeShare_Chose_Data_Bookmark = 90019;
	public static final int _EMID_WeShare_Chose_Data_Vedio = 90020;
	public static final int _EMID_WeShare_Chose_Data_Picture = 90021;
	public static final int _EMID_WeShare_Chose_Data_Audio = 90022;
	public static final int _EMID_WeShare_Chose_Data_Application = 90023;
	public static final int _EMID_WeShare_Chose_Data_Calendar = 90024;
	/**
	 * 90030, 90031 and 90034 to 90037 are assigned, while 90032 and 90033 are not.
	 */
	public static final int _EMID_WeShare_Send_Transfer_Detail = 90030;
	public static final int _EMID_WeShare_Recv_Transfer_Detail = 90031;
	public static final int _EMID_WeShare_Connect_Ap_Detail = 90034;
	public static final int _EMID_WeShare_Connect_Socket_Detail = 90035;
	public static final int _EMID_WeShare_Transfer_Detail = 90036;
	public static final int _EMID_WeShare_Crash_Detail = 90037;
	/**
	 * Sender codes run from 90049 to 90061 with 90054 unassigned, and Succ and Fail outcomes take
	 * adjacent values, as in 90049 and 90050.
	 */
	public static final int _EMID_WeShare_Sender_Open_Ap_Succ = 90049;
	public static final int _EMID_WeShare_Sender_Open_Ap_Fail = 90050;
	public static final int _EMID_WeShare_Sender_Open_Http_Server = 90051;
	public static final int _EMID_WeShare_Sender_Open_Http_Server_Fail = 90052;
	public static final int _EMID_WeShare_Sender_Get_Receiver_Connect_Request = 90053;
	public static final int _EMID_WeShare_Sender_Connect_Socket_Succ = 90055;
	public static final int _EMID_WeShare_Sender_Connect_Socket_Fail = 90056;
	public static final int _EMID_WeShare_Sender_Connect_Socket_Close = 90057;
	public static final int _EMID_WeShare_Sender_Reconnect_Socket_Succ = 90058;
	public static final int _EMID_WeShare_Sender_Reconnect_Socket_Fail = 90059;
	public static final int _EMID_WeShare_Sender_Reconnect_Ap_Succ = 90060;
	public static final int _EMID_WeShare_Sender_Reconnect_Ap_Fail = 90061;
	/**
	 * Receiver codes run from 90065 to 90081, skipping 90066 and 90070, and mirror the sender's
	 * Reconnect Socket and Ap pairs at 90078 to 90081.
	 */
	public static final int _EMID_WeShare_Receiver_Connect_Ap_Succ = 90065;
	public static final int _EMID_WeShare_Receiver_Open_Http_Server = 90067;
	public static final int _EMID_WeShare_Receiver_Open_Http_Server_Fail = 90068;
	public static final int _EMID_WeShare_Receiver_Http_Connect_Request = 90069;
	public static final int _EMID_WeShare_Receiver_Http_Connect_Succ = 90071;
	public static final int _EMID_WeShare_Receiver_Http_Connect_Reject_Too_Much_Receiver = 90072;
	public static final int _EMID_WeShare_Receiver_Http_Connect_Reject_Transfering = 90073;
	public static final int _EMID_WeShare_Receiver_Get_Send_Request = 90074;
	public static final int _EMID_WeShare_Receiver_Accept_Socket_Succ = 90075;
	public static final int _EMID_WeShare_Receiver_Connect_Socket_Fail = 90076;
	public static final int _EMID_WeShare_Receiver_Connect_Socket_Close = 90077;
	public static final int _EMID_WeShare_Receiver_Reconnect_Socket_Succ = 90078;
	public static final int _EMID_WeShare_Receiver_Reconnect_Socket_Fail = 90079;
	public static final int _EMID_WeShare_Receiver_Reconnect_Ap_Succ = 90080;
	public static final int _EMID_WeShare_Receiver_Reconnect_Ap_Fail = 90081;
	/**
	 * Two Fail and Cancel pairs, Send at 90096 and 90097 then Recv at 90098 and 90099, in the same
	 * Send-before-Recv order as the Transfer_Succ codes.
	 */
	public static final int _EMID_WeShare_Send_Transfer_Fail = 90096;
	public static final int _EMID_WeShare_Send_Transfer_Cancel = 90097;
	public static final int _EMID_WeShare_Recv_Transfer_Fail = 90098;
	public static final int _EMID_WeShare_Recv_Transfer_Cancel = 90099;
	
	/**
	 * 90101 and 90107 are the only values declared between 90099 and 90115.
	 */
	public static final int _EMID_WeShare_Receiver_Data_Accuracy_Detail = 90101;

	
	public static final int _EMID_WeShare_Custom_Use_Not_Statistics_Detail = 90107;
}
