/*
 * Maps numeric event types to Android string resource ids, one table for an event's title and one
 * for its details. Both tables are filled once, in the instance-initializer blocks of anonymous
 * HashMap subclasses, and are only read afterwards. A missing title is an error: it throws with a
 * message that decodeString builds from the password table. A missing detail just returns 0. The
 * key sets differ; for example, 85 has only a detail entry and 17 has only a title entry.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class EventStringIds {
    /**
     * Byte table that decodeString reads as running deltas. getTitleResId also indexes it directly
     * to get the arguments for that call.
     */
    private static final byte[] password = {20, 118, -42, -100, 27, 8, 3, -7, -1, -68, 84, -5, -79, 70, 3, 5,
            -10, -68, 84, -11, 11, -8, -7, -69, 82, -13, 14, -83, 73, -5, -68, 70, 9, 3, -82};
    private static int PASSWORD_SEED = 215;

	// Decodes an obfuscated string from the byte table.
	private static String decodeString(int start, int seed, int count) {
		// The first output byte is 70 - seed*3. Each later byte adds one table entry to the
		// previous byte. index is bumped before every read, so reading starts at start+5. Byte k
		// is therefore the first byte plus source[start+5] through source[start+4+k], cut to 8
		// bits when stored.
		int value = 70 - seed * 3;
		int index = start + 4;
		byte[] source = password;
		int pos = 0;
		// The output length is count*3+32, so a count of 2 gives 38 bytes. The last read is
		// source[start+length+3], and that index must lie inside the table or the loop throws
		// ArrayIndexOutOfBoundsException.
		int length = count * 3 + 32;
		byte[] result = new byte[length];
		// source always points at the static table here, so the loop below always runs the delta
		// sum.
		if (source == null) {
			value = index + value;
		}
		while (true) {
			index++;
			result[pos++] = (byte) value;
			if (pos == length) {
				// new String(bytes, 0) is the deprecated high-byte constructor. Each byte becomes
				// one char whose high byte is 0, so values map to U+0000 through U+00FF rather
				// than being decoded as UTF-8.
				return new String(result, 0);
			}
			value += source[index];
		}
	}
	
	/**
	 * Title resource per event type. Types 9 and 74 share the same title resource. A type not
	 * listed here makes getTitleResId throw rather than return a default.
	 */
	private static final Map<Integer, Integer> titleResIds = new HashMap<Integer, Integer>() {
        {
            put(61, com.evvania.hero.R.string.str_reports_event_title_message_blocked);
            put(62, com.evvania.hero.R.string.str_reports_event_title_call_blocked);
            put(36, com.evvania.hero.R.string.str_event_title_root_detected);
            put(31, com.evvania.hero.R.string.str_event_title_antitheft_email_sent);
            put(30, com.evvania.hero.R.string.str_event_title_antitheft_sms_sent);
            put(18, com.evvania.hero.R.string.str_event_title_block_off);
            put(17, com.evvania.hero.R.string.str_event_title_block_on);
            put(41, com.evvania.hero.R.string.str_event_title_cannot_delete);
            put(6, com.evvania.hero.R.string.str_event_title_cannot_quarantine);
            put(23, com.evvania.hero.R.string.str_event_title_data_wipe);
            put(22, com.evvania.hero.R.string.str_event_title_data_wipe_off);
            put(21, com.evvania.hero.R.string.str_event_title_data_wipe_on);
            put(19, com.evvania.hero.R.string.str_event_title_device_blocked);
            put(20, com.evvania.hero.R.string.str_event_title_device_unblocked);
            put(28, com.evvania.hero.R.string.str_event_title_gps_find_off);
            put(27, com.evvania.hero.R.string.str_event_title_gps_find_on);
            put(29, com.evvania.hero.R.string.str_event_title_gps_find_result);
            put(11, com.evvania.hero.R.string.str_event_title_license_expired);
            put(12, com.evvania.hero.R.string.str_event_title_license_expires_soon);
            put(1, com.evvania.hero.R.string.str_event_title_object_deleted);
            put(5, com.evvania.hero.R.string.str_event_title_av_object_cant_deleted);
            put(52, com.evvania.hero.R.string.str_event_title_av_adware_object_cant_deleted);
            put(53, com.evvania.hero.R.string.str_event_title_av_riskware_object_cant_deleted);
            put(2, com.evvania.hero.R.string.str_event_title_object_quarantined);
            put(7, com.evvania.hero.R.string.str_event_title_scan_files_result);
            put(26, com.evvania.hero.R.string.str_event_title_sim_card_replaced);
            put(25, com.evvania.hero.R.string.str_event_title_sim_watch_off);
            put(24, com.evvania.hero.R.string.str_event_title_sim_watch_on);
            put(63, com.evvania.hero.R.string.str_event_title_skiped);
            put(10, com.evvania.hero.R.string.str_event_title_update_error);
            put(9, com.evvania.hero.R.string.str_event_title_update_result);
            put(74, com.evvania.hero.R.string.str_event_title_update_result);
            put(0, com.evvania.hero.R.string.str_event_title_virus_cured);
            put(3, com.evvania.hero.R.string.str_event_title_virus_found);
            put(50, com.evvania.hero.R.string.str_event_title_adware_found);
            put(51, com.evvania.hero.R.string.str_event_title_riskware_found);
            put(39, com.evvania.hero.R.string.str_event_title_required_app_missing);
            put(42, com.evvania.hero.R.string.str_event_title_app_list);
            put(80, com.evvania.hero.R.string.str_reports_event_title_sms_cmd_alarm_received);
            put(76, com.evvania.hero.R.string.str_reports_event_title_sms_cmd_wipe_received);
            put(70, com.evvania.hero.R.string.str_reports_event_title_sms_cmd_clean_received);
            put(78, com.evvania.hero.R.string.str_reports_event_title_sms_cmd_fullreset_received);
            put(60, com.evvania.hero.R.string.str_reports_event_title_sms_cmd_block_received);
            put(82, com.evvania.hero.R.string.str_reports_event_title_sms_cmd_lock_received);
            put(66, com.evvania.hero.R.string.str_reports_event_title_sms_cmd_find_received);
            put(68, com.evvania.hero.R.string.str_reports_event_title_sms_cmd_hide_received);
        }
    };
    
    /**
     * Detail resource per event type. It includes types that have no title entry, such as 4, 13,
     * 14, 72, 73, 75 and 85. A type absent here gives 0 through getDetailResId.
     */
    private static final Map<Integer, Integer> detailResIds = new HashMap<Integer, Integer>() {
        {
            put(61, com.evvania.hero.R.string.str_reports_event_details_message_blocked);
            put(62, com.evvania.hero.R.string.str_reports_event_details_call_blocked);
            put(36, com.evvania.hero.R.string.str_event_details_root_detected);
            put(31, com.evvania.hero.R.string.str_event_details_antitheft_email_sent);
            put(30, com.evvania.hero.R.string.str_event_details_antitheft_sms_sent);
            put(85, com.evvania.hero.R.string.str_event_details_at_sms_command_received_incorrect_code);
            put(41, com.evvania.hero.R.string.str_event_details_cannot_delete);
            put(6, com.evvania.hero.R.string.str_reports_event_av_quarantine_failed);
            put(23, com.evvania.hero.R.string.str_event_details_data_wipe);
            put(29, com.evvania.hero.R.string.str_event_details_gps_find_result);
            put(11, com.evvania.hero.R.string.str_event_details_license_expired);
            put(12, com.evvania.hero.R.string.str_event_details_license_expires_soon);
            put(13, com.evvania.hero.R.string.str_reports_event_av_monitor_mode_full);
            put(73, com.evvania.hero.R.string.str_reports_event_av_monitor_mode_recommended);
            put(14, com.evvania.hero.R.string.str_reports_event_av_monitor_mode_off);
            put(7, com.evvania.hero.R.string.str_reports_event_av_scan_files_finished);
            put(26, com.evvania.hero.R.string.str_event_details_sim_card_replaced);
            put(63, com.evvania.hero.R.string.str_event_details_skiped);
            put(10, com.evvania.hero.R.string.str_reports_event_update_finish_failed);
            put(9, com.evvania.hero.R.string.str_reports_event_update_finish_success);
            put(74, com.evvania.hero.R.string.str_reports_event_update_no_new_bases);
            put(0, com.evvania.hero.R.string.str_reports_event_av_object_cured);
            put(4, com.evvania.hero.R.string.str_reports_event_av_object_skipped);
            put(1, com.evvania.hero.R.string.str_reports_event_av_object_deleted);
            put(5, com.evvania.hero.R.string.str_reports_event_av_object_cant_deleted);
            put(52, com.evvania.hero.R.string.str_reports_event_av_adware_object_cant_deleted);
            put(53, com.evvania.hero.R.string.str_reports_event_av_riskware_object_cant_deleted);
            put(3, com.evvania.hero.R.string.str_reports_event_av_virus_found);
            put(50, com.evvania.hero.R.string.str_reports_event_av_adware_found);
            put(51, com.evvania.hero.R.string.str_reports_event_av_riskware_found);
            put(2, com.evvania.hero.R.string.str_reports_event_av_object_quarantined);
            put(72, com.evvania.hero.R.string.str_reports_event_ap_site_blocked);
            put(75, com.evvania.hero.R.string.str_reports_event_ap_sms_blocked);
            put(80, com.evvania.hero.R.string.str_reports_event_details_sms_cmd_alarm_received);
            put(76, com.evvania.hero.R.string.str_reports_event_details_sms_cmd_wipe_received);
            put(70, com.evvania.hero.R.string.str_reports_event_details_sms_cmd_clean_received);
            put(78, com.evvania.hero.R.string.str_reports_event_details_sms_cmd_fullreset_received);
            put(60, com.evvania.hero.R.string.str_reports_event_details_sms_cmd_block_received);
            put(82, com.evvania.hero.R.string.str_reports_event_details_sms_cmd_lock_received);
            put(66, com.evvania.hero.R.string.str_reports_event_details_sms_cmd_find_received);
            put(68, com.evvania.hero.R.string.str_reports_event_details_sms_cmd_hide_received);
        }
    };

    public static int getTitleResId(int id) {
        // The boxed result is checked for null before it is returned, because auto-unboxing a null
        // Integer would throw NullPointerException instead of the clearer exception below.
        Integer result = titleResIds.get(id);
        if (result != null) {
            return result;
        }
        // Reached only for unmapped types. The message prefix comes from decodeString using
        // arguments read out of the table. It is interned, and the event type is appended, so an
        // unknown type 99 produces a message ending in 99.
        String message = decodeString(password[8], password[8] + 1, password[8] + 1).intern();
        throw new IllegalArgumentException(message + id);
    }

    public static int getDetailResId(int id) {
        Integer result = detailResIds.get(id);
        // 0 means no detail text. Android never assigns 0 as a valid resource id, so callers can
        // test for it before loading the string.
        return result == null ? 0 : result;
    }
}
