/*
 * Handles the reply to a user-data request. It logs the result and its data map through e.a, reads
 * a user id and a marketplace from that map, and passes a UserDataResponse tagged with b().c() to
 * response.d().a. If d.a flags either value, the status is FAILED and the method returns false.
 * Otherwise it builds a UserData holding both values, passes the user id to d().a under the key it
 * was read with, and sends a SUCCESSFUL response.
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

public final class UserDataHandler extends UserDataCommand {
	private static final String tag = UserDataHandler.class.getSimpleName();

	public UserDataHandler(e_2 storeCommandData) {
		// 54 & 0xe8 is 32 and -encodedBytes[31] is 16, so decode(67, 32, 16) gives a 3-byte name
		// read from indices 37 and 38.
		super(storeCommandData, decode(67, seed & 0xe8, -encodedBytes[31]));
	}

	@Override
	protected boolean a(SuccessResult successResult) {
		e.a(tag, decode(encodedBytes[29], encodedBytes[29] - 2, encodedBytes[9]) + successResult);
		Map responseData = successResult.getData();
		e.a(tag, decode(encodedBytes[41] - 1, (encodedBytes[41] - 1) << 1, encodedBytes[5]) + responseData);
		// decode(0, -1, 13) gives a 6-byte key read from indices 4 to 8; both casts throw
		// ClassCastException if the map holds a non-String under these keys.
		String userId = (String)responseData.get(decode(encodedBytes[9], -encodedBytes[4], encodedBytes[5]));
		// 54 & 0x5f is 22, so decode(8, 22, 8) is an 11-byte key read from indices 27 to 36.
		String marketplace = (String)responseData.get(decode(encodedBytes[14], seed & 0x5f, encodedBytes[14]));
		e_2 response = b();
		if(d.a(userId) || d.a(marketplace)) {
			response.d().a((new UserDataResponseBuilder()).setRequestId(response.c())
					.setRequestStatus(UserDataResponse.RequestStatus.FAILED).build());
			return false;
		} else {
			UserData userData = (new UserDataBuilder()).setUserId(userId).setMarketplace(marketplace).build();
			UserDataResponse ur = (new UserDataResponseBuilder()).setRequestId(response.c()).setRequestStatus(UserDataResponse.RequestStatus.SUCCESSFUL)
					.setUserData(userData).build();
			// Uses the same key as the lookup on the data map.
			response.d().a(decode(encodedBytes[9], -encodedBytes[4], encodedBytes[5]), userData.getUserId());
			response.d().a(ur);
			return true;
		}
	}

	// Decodes an obfuscated string from encodedBytes.
	private static String decode(int param, int param2, int param3) {
		int i = 0;
		int p = param2 + 4;
		byte result[] = encodedBytes;
		int s = 117 - param;
		int pp = 19 - param3;
		byte resultBytes[] = new byte[pp];
		if(result == null) {
			s = pp + -p - 1;
		}
		do {
			p++;
			resultBytes[i] = (byte) s;
			if(++i == pp)
				break;
			s = (s + -result[p]) - 1;
		} while(true);
		return (new String(resultBytes, 0)).intern();
	}

	private static final byte encodedBytes[] = {
		49, 24, -54, -40, 1, 13, -14, 40, -28, 0, 
		27, -20, -15, -3, 8, -9, 57, 25, -83, 12, 
		-15, -3, 8, -9, 83, -30, 28, 11, -18, 6, 
		5, -16, 3, 3, 10, -3, -3, 3, -3, 2, 
		-20, 18, 38, 25
	};
	private static int seed = 54;

}
