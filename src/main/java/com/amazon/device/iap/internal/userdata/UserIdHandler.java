/*
 * Handles the reply to a user-id request in the same way as UserDataHandler, but reads only a user
 * id from the result's data map. If d.a flags the id, it passes a FAILED UserDataResponse to
 * response.d().a and returns false. Otherwise it passes the id under its lookup key and then a
 * SUCCESSFUL response whose UserData carries the inherited null marketplace.
 */
package com.amazon.device.iap.internal.userdata;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.model.UserDataResponseBuilder;
import com.amazon.device.iap.internal.util.d;
import com.amazon.device.iap.internal.util.e;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.venezia.command.SuccessResult;

import java.util.Map;

// Referenced classes of package com.amazon.device.iap.internal.b.userdata:
//            UserDataCommand

public final class UserIdHandler extends UserDataCommand {
	private static final String tag = UserIdHandler.class.getSimpleName();

	public UserIdHandler(e_2 hp) {
		// 221 & 0x166 is 0x44, or 68; -encodedBytes[28] is 25 and encodedBytes[13] - 1 is 34, so
		// decode(68, 25, 34) is a 3-byte name read from indices 4 and 5.
		super(hp, decode(seed & 0x166, -encodedBytes[28], encodedBytes[13] - 1).intern());
	}

	@Override
    protected boolean a(SuccessResult successResult) {
		e.a(tag, decode(encodedBytes[21] - 1, encodedBytes[11], encodedBytes[11] | 0x1b).intern() + successResult);
		Map responseData = successResult.getData();
		e.a(tag, decode(-encodedBytes[14], -encodedBytes[3], encodedBytes[11]).intern() + responseData);
		// decode(0, 22, 32) gives a 6-byte key read from indices 6 to 10; the cast throws
		// ClassCastException for a non-String value.
		String userId = (String)responseData.get(decode(encodedBytes[11], -encodedBytes[3], 32).intern());
		e_2 response = b();
		if(d.a(userId)) {
			response.d().a((new UserDataResponseBuilder()).setRequestId(response.c())
					.setRequestStatus(UserDataResponse.RequestStatus.FAILED).build());
			return false;
		} else {
			// marketplace is UserDataCommand's null constant, so the reply's data never supplies a
			// marketplace here and none is checked.
			UserData userData = (new UserDataBuilder()).setUserId(userId).setMarketplace(marketplace).build();
			UserDataResponse ur = (new UserDataResponseBuilder()).setRequestId(response.c()).setRequestStatus(UserDataResponse.RequestStatus.SUCCESSFUL)
					.setUserData(userData).build();
			response.d().a(decode(encodedBytes[11], -encodedBytes[3], 32).intern(), userData.getUserId());
			response.d().a(ur);
			return true;
		}
	}

	// Decodes an obfuscated string from encodedBytes.
	private static String decode(int param, int param2, int param3) {
		int s = 117 - param;
		int i = 0;
		int result = (28 - param2);
		byte results[] = encodedBytes;
		int p = 38 - param3;
		byte resultBytes[] = new byte[result];
		int pp = result - 1;
		if(results == null) {
			p++;
			s = pp + s - 1;
		}
		do {
			resultBytes[i] = (byte) s;

			if(i == pp)
				break;
			i++;
			s = (s + results[p++]) - 1;
		} while(true);
		return new String(resultBytes, 0);
	}

	private static final byte encodedBytes[] = {
		85, -106, -100, -22, -2, 3, -1, -13, 14, -40, 
		28, 0, -26, 35, -17, 1, 3, 15, 1, -41, 
		38, 7, -14, 14, -3, -12, 12, -49, -25, 83, 
		-12, 15, 3, -8, 9, -83, 30, -28, -2, 20, 
		-18, -38, -25
	};
	private static int seed = 221;

}
