/*
 * Turns a blocked SMS or call into a user prompt: onBlocked finds a queued event from the same
 * phone number in the CallSmsGuard, starts AntiSpamUserActionActivity with the event's details as
 * extras, then removes that queued event. setEventQueue must be called before any event arrives,
 * since onBlocked uses the queue without a null check. At most one queued event is handled per
 * call.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.evvania.antispam.gui.AntiSpamUserActionActivity;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import java.util.Iterator;

public class SpamEventHandler implements BlockedEventListener {
	private Context context;
	/**
	 * Set only through setEventQueue, so it stays null until then.
	 */
	private CallSmsGuard eventQueue;

	public SpamEventHandler(Context context) {
		this.context = context;
	}

	public void setEventQueue(CallSmsGuard queue) {
		this.eventQueue = queue;
	}

	@Override
	public void onBlocked(CellPhoneEvent event) {
		if (event instanceof SMSEvent) {
			SMSEvent smsEvent = (SMSEvent) event;
			// Only SMS events of type 1 prompt the user; others return without touching the queue.
			if (smsEvent.mEventType != 1) {
				return;
			}
			Iterator<SMSEvent> iter = this.eventQueue.smsEventIterator();
			while (iter.hasNext()) {
				SMSEvent se = iter.next();
				// The number match is exact and case-sensitive; a queued event with a null number
				// throws here.
				if (!se.mPhoneNumber.equals(smsEvent.mPhoneNumber))
					continue;
				Intent intent = new Intent(this.context, AntiSpamUserActionActivity.class);
				// The first extra tells the activity which kind of event it gets; the voice branch
				// puts a different value under the same key.
				intent.putExtra(decodeString(0, 67, 6), decodeString(0, 48, 0));

				intent.putExtra(decodeString(0, 21, 8), smsEvent.mPhoneNumber);
				intent.putExtra(decodeString(0, 130, 1), smsEvent.mSMSBody);
				intent.putExtra(decodeString(0, 85, 5), smsEvent.mRecordId);
				intent.putExtra(decodeString(0, 35, 1), smsEvent.mDate);
				intent.putExtra(decodeString(0, 101, 3), smsEvent.getId());
				intent.addFlags(268435456);
				intent.addFlags(134217728);
				intent.addFlags(8388608);
				this.context.startActivity(intent);
				// Removal is followed straight by return, so the iterator is never advanced after
				// the queue changes.
				this.eventQueue.removeSmsEvent(se);
				return;
			}
		} else if (event instanceof VoiceEvent) {
			VoiceEvent voiceEvent = (VoiceEvent) event;
			// Voice events prompt only when the type is 3 and the call log type is not 2.
			if ((voiceEvent.mEventType != 3) || (voiceEvent.mCallLogType == 2)) {
				return;
			}
			Iterator<VoiceEvent> iter = this.eventQueue.voiceEventIterator();
			while (iter.hasNext()) {
				VoiceEvent ve = iter.next();
				if (!ve.mPhoneNumber.equals(voiceEvent.mPhoneNumber)) {
					continue;
				}
				Intent intent = new Intent(this.context, AntiSpamUserActionActivity.class);
				// Voice prompts carry only kind, number and id, unlike SMS prompts, which add
				// body, record id and date.
				intent.putExtra(decodeString(0, 67, 6), decodeString(0, 116, 2));
				intent.putExtra(decodeString(0, 21, 8), voiceEvent.mPhoneNumber);
				intent.putExtra(decodeString(0, 0, 6), voiceEvent.mId);
				intent.addFlags(268435456);
				intent.addFlags(134217728);
				intent.addFlags(8388608);
				this.context.startActivity(intent);
				this.eventQueue.removeVoiceEvent(ve);

				return;
			}
		}
	}
	private static int seed = 68;

	// Builds an obfuscated string from the deltas stored in stringTable.
	private static String decodeString(int charBase, int tableOffset, int lengthBase) {

		// Produces lengthBase + 14 bytes: the first is charBase * 4 + 99, each next one subtracts
		// table[index] and adds 3, index starting at 134 - tableOffset. With tableOffset 0 and
		// lengthBase 6 it reads 19 deltas, indices 134 to 152, the last entry.
		byte[] table = stringTable;
		int index = 133 - tableOffset;
		int count = 0;
		int value = charBase * 4 + 99;
		int length = lengthBase + 14;
		byte[] result = new byte[length];
		if (table == null) {
			value = length + -value + 3;
		}
		while (true) {
			int pos = count;
			index++;
			count++;
			result[pos] = (byte) value;
			if (count == length) {
				// The high byte is 0, so each byte becomes one char from 0 to 255; interning
				// returns the shared instance for equal strings.
				return new String(result, 0).intern();
			}
			value = value + -table[index] + 3;
		}
	}

	private static final byte[] stringTable = {
			13, //0
			13, //1
			35, //2
			-79, //3
			-9, //4
			5, //5
			17, //6
			-9, //7
			1, //8
			-3, //9
			23, //10
			1, //11
			-15, //12
			23, //13
			-18, //14
			18, //15
			-16, //16
			7, //17
			-9, //18
			5, //19
			17, //20
			-9, //21
			1, //22
			-3, //23
			23, //24
			1, //25
			-15, //26
			23, //27
			-20, //28
			10, //29
			9, //30
			9, //31
			1, //32
			-9, //33
			5, //34
			17, //35
			-9, //36
			1, //37
			-3, //38
			23, //39
			1, //40
			-15, //41
			23, //42
			-17, //43
			9, //44
			-3, //45
			23, //46
			-7, //47
			8, //48
			-9, //49
			5, //50
			17, //51
			-9, //52
			1, //53
			-3, //54
			23, //55
			1, //56
			-15, //57
			23, //58
			-16, //59
			16, //60
			5, //61
			-9, //62
			0, //63
			17, //64
			30, //65
			-24, //66
			-9, //67
			5, //68
			17, //69
			-9, //70
			1, //71
			-3, //72
			23, //73
			1, //74
			-15, //75
			23, //76
			-3, //77
			-14, //78
			20, //79
			-6, //80
			-3, //81
			35, //82
			-34, //83
			12, //84
			14, //85
			-9, //86
			5, //87
			17, //88
			-9, //89
			1, //90
			-3, //91
			23, //92
			1, //93
			-15, //94
			23, //95
			-17, //96
			9, //97
			-3, //98
			-9, //99
			5, //100
			17, //101
			-9, //102
			1, //103
			-3, //104
			23, //105
			1, //106
			-15, //107
			23, //108
			-2, //109
			6, //110
			-16, //111
			18, //112
			-9, //113
			5, //114
			17, //115
			-9, //116
			1, //117
			-3, //118
			23, //119
			1, //120
			-15, //121
			23, //122
			-14, //123
			11, //124
			-4, //125
			4, //126
			12, //127
			26, //128
			-36, //129
			11, //130
			14, //131
			0, //132
			-10, //133
			-9, //134
			5, //135
			17, //136
			-9, //137
			1, //138
			-3, //139
			23, //140
			1, //141
			-15, //142
			23, //143
			-1, //144
			5, //145
			-8, //146
			3, //147
			3, //148
			0, //149
			11, //150
			1, //151
			8, //152
	};
}
