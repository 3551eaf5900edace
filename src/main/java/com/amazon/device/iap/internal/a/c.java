/*
 * Sends purchasing requests to an external service component and turns its replies into listener
 * callbacks. Each request method packs a JSON payload (request id, package name and
 * request-specific fields) into a Bundle string extra, then starts the service with an explicit
 * intent. Replies arrive through a(Context, Intent), which routes on a name extra to a parser.
 * Each parser builds a response object that stays FAILED with null fields when reading throws, and
 * notifyListener posts it to the PurchasingListener on the main thread. A purchase-updates request
 * takes two round trips: it leaves as a user-data request flagged for updates, and handleUserData
 * sends the real updates request once the user id is known.
 */
package com.amazon.device.iap.internal.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.internal.c_2;
import com.amazon.device.iap.internal.model.ProductBuilder;
import com.amazon.device.iap.internal.model.ProductDataResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.model.UserDataResponseBuilder;
import com.amazon.device.iap.internal.util.e;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method fetches the Context and listener again from
 * com.amazon.device.iap.internal.d.d(), so results depend on what that object holds at call time.
 */
public final class c implements c_2 {
	// Obfuscated string table, read by decode(int, int, int)
	private static final byte[] STRINGS = {16, 51, 82, -98, -16, 1, 7, -11, 5, -3, -24, 18, 11, -9, -14, -3, 1, 3, 6, 3, 4,
			-4, -16, 4, -8, 17, -15, -19, 32, -20, 18, 0, -3, 4, -4, -16, 4, -8, 17, -15, -32, 46, -10, -7, 2, 2, -1,
			-8, -2, -28, 36, 1, 4, -2, 9, -39, 33, 2, -14, 44, -1, -4, 2, -83, 79, -16, 16, 0, -11, 4, -8, -72, 72, 10,
			-16, 7, -78, 67, -4, 18, -20, -66, 78, 5, -2, -5, 4, -2, -15, 8, -11, -21, 36, -4, -16, 4, -8, 17, -15, -20,
			18, 11, 3, -17, 13, 0, 44, -1, -4, 2, -83, 72, 4, -79, 82, -15, 8, -11, -23, 32, 4, -12, -4, 18, -42, 36,
			-4, -16, 4, -8, 17, -15, -32, 46, -10, -7, 2, 2, -1, -8, -2, -55, -14, 13, -4, -2, -2, 4, -15, -18, 36, -10,
			-12, -15, 8, -11, -21, 36, -4, -16, 4, -8, 17, -15, -17, 26, -13, -4, 18, -16, 13, -34, 18, 11, 3, -17, 13,
			0, -70, 67, -15, 8, -11, -30, 29, 14, -32, 29, -15, 12, -47, 28, 18, -20, -66, 69, 2, 8, 0, 0, -59, -14, 13,
			-15, 14, 26, 7, 2, -8, -2, -69, 83, -6, -80, 79, -16, 16, 0, -15, -70, 81, -14, -3, 1, 3, 6, 3, -85, 69, 11,
			-4, -3, -78, 73, 8, -5, -2, -53, 10, -16, 7, -42, 28, 18, -20, -25, 36, 1, 4, -2, -9, 9, -3, 4, -4, -16, 4,
			-8, 17, -15, -17, 26, -13, -4, 18, -16, 13, -37, 37, -2, -5, 4, -2, -8, 12, -11, 7, -8, -20, 18, 13, -4, -2,
			-2, 4, -15, 44, -1, -4, 2, -83, 79, -16, 16, 0, -11, 4, -8, -72, 79, 4, -4, -16, 4, -8, 17, -15, -70, 84,
			-6, -13, -4, 18, -16, 13, -84, 78, 5, -2, -5, 4, -2, 24, -14, 0, 9, -8, -70, 83, -6, -80, 79, -16, 16, 0,
			-15, -70, 81, -14, 11, 3, -17, 13, 0, -85, 67, -4, 18, -20, -40, -27, 44, -1, -4, 2, -83, 72, 4, -79, 82,
			-15, 8, -11, -28, 42, -16, 7, -42, 28, 18, -20, -16, 18, 11, 3, -17, 13, 0, -71, -16, 6, -22, 14, 12, 0,
			-11, 5, -2, 17, -4, -1, -14, 8, -12, 21, -12, 10, -9, -8, 14, -10, -7, 2, 2, -1, 0, -9, 8, 5, -35, 18, 13,
			1, -10, 7, 4, -4, -16, 4, -8, 17, -15, -17, 26, -13, -4, 18, -16, 13, -43, 36, 1, 4, -2, -14, 11, 3, -17,
			13, 0, -44, 26, 11, -3, -64, 50, 11, -13, 24, -12, -2, -65, 68, -16, 6, 8, -16, 13, 0, -18, 8, -4, -5, 8, 5,
			-14, -3, 1, 3, 6, 3, -2, 10, -16, 7, -26, 36, -10, -12, 44, -1, -4, 2, -83, 71, -8, 12, -11, 7, -4, 4, -8,
			-72, 81, -14, 13, -4, -2, -2, 4, -15, -56, 44, -1, -4, 2, -83, 79, -16, 16, 0, -11, 4, -8, -72, 84, -3, -15,
			12, -10, -6, -69, 78, 5, -2, -5, 4, -2, 36, -4, -16, 4, -8, 17, -11, 4, -8, -28, 28, 9, 0, -16, 8, -10, 12,
			-83, 72, 9, -84, 77, 0, 4, -85, 82, -15, 14, -71, -15, 35, 45, -4, 0, -1, -8, 4, -8, -72, 81, -14, 13, -4,
			-2, -2, 4, -15, -44, -27, 4, -4, -16, 4, -8, 17, -15, -34, 28, 18, -16, 44, -1, -4, 2, -83, 72, 4, -79, 82,
			-15, 8, -11, -30, 29, 14, -32, 29, -15, 12, -47, 28, 18, -20, -16, 18, 11, 3, -17, 13, 0, -71, 32, -80, 52,
			29, -15, 12, -10, -6, -69, 69, 8, 5, -8, -11, -69, 72, 4, -79, 84, -3, -15, 12, -47, 28, 18, -20, -16, 18,
			13, -4, -2, -2, 4, -15, -13, 75, 2, -13, -3, 10, -77, 66, 17, -4, 0, -5, 2, -57, -15, 8, -11, -30, 29, 14,
			-37, 36, -4, -16, 4, -8, 17, -15, -17, 26, -13, -4, 18, -16, 13, -84, 86, -15, 10, -13, -73, 84, -3, -15,
			12, -83, 72, -6, 22, -1, 12, -15, 14, -85, 69, 8, 2, -83, 47, 36, -4, -16, 4, -8, 17, -15, -17, 26, -13, -4,
			18, -16, 13, -34, 18, 13, -4, -2, -2, 4, -15, -44, -15, 8, -11, -69, 47, 36, -4, -16, 4, -8, 17, -15, -17,
			26, -13, -4, 18, -16, 13, -84, 86, -15, 10, -13, -73, 84, -3, -15, 12, -83, 72, -6, -43, 0, 13, -17, 14,
			-10, 6, 3, -12, 5, -2, -3, -15, 12, -42, 26, -22, 10, 8, -17, 1, -10, -7, 1, -28, 40, -5, -2, 11, -3, -64,
			50, 11, -13, 24, -12, -2, -65, 69, -16, 13, 0, -18, 8, -4, -5, 8, 5, -71, 58, -9, 14, -67, 50, 14, -1, -28,
			29, -15, 12, -42, 26, 0, -20, 18, 0, -3, 4, -4, -16, 4, -8, 17, -15, -23, 37, -2, -5, 4, -2, -9, 9, 10, -16,
			7, -42, 28, 18, -20, -19, 37, -2, -5, 4, -2, 10, -16, 7, 5, -13, 79, -16, 16, 0, -15, -2, -69, 69, 11, -4,
			-3, -78, 78, -4, -9, -69, 81, -14, 11, 3, -17, 13, 0, -44, 26, -43, 9, -36, 36, -4, -16, 4, -8, 17, -15,
			-17, 26, -13, -4, 18, -16, 13, 11, -3, -64, 50, 11, -13, 24, -12, -2, -65, 68, -16, 6, 8, -16, 13, 0, -18,
			8, -4, -5, 8, 5, -71, 52, 11, -3, -1, -13, 12, -11, -55, 20, 43, -3, -1, -13, 12, -11, -35, 47, -4, -5, -7,
			12, -5, 1, -3, 7, -6, -4, 1, -7, -13, 10, -1, -36, 25, 11, -2, -26, 28, -7, 11, -3, -64, 50, 11, -13, 24,
			-12, -2, -65, 69, -16, 13, 0, -18, 8, -4, -5, 8, 5, -71, 58, -9, 14, -67, 65, 4, -4, -16, 4, -8, 17, -15,
			44, -1, -4, 2, -83, 72, 4, -79, 82, -15, 8, -11, -21, 36, -4, -16, 4, -8, 17, -15, -20, 18, 11, 3, -17, 13,
			0, -71, 11, -3, -64, 50, 11, -13, 24, -12, -2, -65, 69, -16, 13, 0, -18, 8, -4, -5, 8, 5, -71, 58, -9, 14,
			-67, 65, 4, -4, -16, 4, -8, 17, -15, -32, 46, -10, -7, 2, 2, -1, -8, -2, -8, -14, 20, -22, 7, 2, -12, 0, 9,
			-8, -19, 23, 9, -3, -14, 13, -4, -2, -2, 4, -15, -3, -15, 12, -36, 37, -2, -5, 4, -2, -3, -15, 12, -42, 36,
			1, 4, -2, -15, 8, -11, -23, 32, 4, -12, -4, 18, -42, 36, -4, -16, 4, -8, 17, -15, -32, 46, -10, -7, 2, 2,
			-1, -8, -2, -3, 12, -12, 1, 6, -41, 28, 18, -16, 11, -3, -64, 50, 11, -13, 24, -12, -2, -65, 69, -16, 13, 0,
			-18, 8, -4, -5, 8, 5, -71, 58, -9, 14, -67, 65, 4, -4, -16, 4, -8, 17, -15, -17, 26, -13, -4, 18, -16, 13,
			44, -1, -4, 2, -83, 79, -16, 16, 0, -11, 4, -8, -72, 79, 4, -4, -16, 4, -8, 17, -15, -70, 78, 5, -2, -5, 4,
			-2, -10, -1, 12, -15, 14, -13, 16, -8, -7, 14, -5, -5, -12, 1, 1, 4, -4, -16, 4, -8, 17, -15, -29, 36, 1, 4,
			-2, -15, 8, -11, -30, 29, 14, -32, 29, -15, 12, -47, 28, 18, -20, -16, 18, 11, 3, -17, 13, 0, 54, -14, 13,
			-15, 14, -85, 69, 5, -12, 5, -46, -15, 8, -11, -28, 42, -16, 7, -42, 28, 18, -20, -16, 18, 11, 3, -17, 13,
			0, 11, -3, -64, 50, 11, -13, 24, -12, -2, -65, 69, -16, 13, 0, -18, 8, -4, -5, 8, 5, -71, 58, -9, 14, -67,
			58, 10, -16, 7, -42, 28, 18, -20, 44, -1, -4, 2, -83, 72, 4, -79, 82, -15, 8, -11, -21, 36, -4, -16, 4, -8,
			17, -15, -17, 26, -13, -4, 18, -16, 13, -34, 18, 11, 3, -17, 13, 0, -71, -14, -3, 1, 3, 6, 3, -44, 26};
	/**
	 * Combined with bit masks to form decode position keys, for example 151 | 0x308 = 927, 151 |
	 * 0x100 = 407 and 151 & 0x3ea = 130. The field is not final, so assigning it would shift every
	 * key built from it.
	 */
	private static int stringMask = 151;
	private static final String TAG = c.class.getSimpleName();

	@Override
	public void a(RequestId requestId) {
		e.a(
				TAG,
				decode(STRINGS[191], 118, STRINGS[17]));

		sendRequest(
				requestId.toString(),
				false,
				false);
	}

	/**
	 * Builds and sends the user-data request used both on its own and as the first step of
	 * purchase updates. The two flags are written into the payload because handleUserData reads
	 * them back, under the same keys, from the reply intent. Only JSONException is caught and
	 * logged, and then no response ever reaches the listener for this request id.
	 */
	private void sendRequest(
			String requestId,
			boolean isPurchaseUpdates,
			boolean reset) {
		try {
			// Supplies both the package name and startService, so it must be non-null here; a
			// NullPointerException is not caught by this method.
			Context context = com.amazon.device.iap.internal.d.d().b();
			Bundle bundle = new Bundle();

			JSONObject requestData = new JSONObject();
			requestData.put(
					decode(-STRINGS[1144], stringMask | 0x308, STRINGS[20]),
					requestId);
			requestData.put(
					decode(-STRINGS[55], 1357, STRINGS[18]),
					context.getPackageName());
			requestData.put(
					decode(STRINGS[792], 982, STRINGS[17]),
					decode(STRINGS[364], stringMask | 0x100, STRINGS[452]));
			requestData.put(
					decode(STRINGS[56], 468, STRINGS[104]),
					isPurchaseUpdates);
			requestData.put(
					decode(STRINGS[559], 1160, STRINGS[20]),
					reset);

			// This bundle key is the one handleUserData reads from the reply intent to recover the
			// isPurchaseUpdates and reset flags, so the two must stay the same.
			bundle.putString(
					decode(-STRINGS[1144], 256, STRINGS[5]),
					requestData.toString());

			// The same decoded action string is what a(Context, Intent) matches to route the reply
			// to handleUserData.
			Intent intent = newServiceIntent(decode(-STRINGS[26], 566, -STRINGS[27]));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);

			// Asynchronous: this returns at once, and the answer comes back later as an intent
			// passed to a(Context, Intent).
			context.startService(intent);
		} catch (JSONException jsonError) {
			e.b(
					TAG,
					decode(STRINGS[11], 773, STRINGS[445] - 1));
		}
	}

	@Override
	public void a(
			RequestId requestId,
			String sku) {
		e.a(
				TAG,
				decode(STRINGS[28] - 1, 1273, STRINGS[17]));

		try {
			Context context = com.amazon.device.iap.internal.d.d().b();

			Bundle bundle = new Bundle();
			JSONObject requestData = new JSONObject();
			requestData.put(
					decode(STRINGS[711], 514, STRINGS[17]),
					sku);
			requestData.put(
					decode(-STRINGS[1144], stringMask | 0x308, STRINGS[20]),
					requestId.toString());
			requestData.put(
					decode(-STRINGS[55], 1357, STRINGS[18]),
					context.getPackageName());
			// This constant field is written into every outgoing payload, with the same decoded
			// key and value each time.
			requestData.put(
					decode(STRINGS[792], 982, STRINGS[17]),
					decode(STRINGS[364], stringMask | 0x100, STRINGS[452]));

			bundle.putString(
					decode(STRINGS[268], stringMask & 0x3ea, STRINGS[18]),
					requestData.toString());

			Intent intent = newServiceIntent(decode(STRINGS[0], 389, -STRINGS[27]));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);

			context.startService(intent);
		} catch (JSONException jsonError) {
			e.b(
					TAG,
					decode(STRINGS[394], 356, STRINGS[445] - 1));
		}
	}

	@Override
	public void a(
			RequestId requestId,
			Set<String> skus) {
		e.a(
				TAG,
				decode(STRINGS[28] - 1, STRINGS[689], STRINGS[17]));

		try {
			Context context = com.amazon.device.iap.internal.d.d().b();

			Bundle bundle = new Bundle();
			JSONObject requestData = new JSONObject();
			JSONArray skuArray = new JSONArray(skus);
			requestData.put(
					decode(-STRINGS[1144], stringMask | 0x308, STRINGS[20]),
					requestId.toString());
			requestData.put(
					decode(-STRINGS[55], 1357, STRINGS[18]),
					context.getPackageName());
			requestData.put(
					decode(STRINGS[41], 1111, STRINGS[17]),
					skuArray);
			requestData.put(
					decode(STRINGS[792], 982, STRINGS[17]),
					decode(STRINGS[364], stringMask | 0x100, STRINGS[452]));

			bundle.putString(
					decode(STRINGS[268], 1123, STRINGS[104]),
					requestData.toString());

			Intent intent = newServiceIntent(decode(STRINGS[0], STRINGS[452], -STRINGS[27]));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			context.startService(intent);
		} catch (JSONException jsonError) {
			e.b(
					TAG,
					decode(STRINGS[394], 1010, STRINGS[445] - 1));
		}
	}

	@Override
	public void a(
			RequestId requestId,
			boolean reset) {
		// A null id is replaced so the log line and toString below work and the reply can still be
		// matched to some request.
		if (requestId == null) {
			requestId = new RequestId();
		}
		e.a(
				TAG,
				decode(STRINGS[5], 1208, STRINGS[17]) + requestId);

		sendRequest(
				requestId.toString(),
				true,
				reset);
	}

	@Override
	public void a(
			RequestId requestId,
			String receiptId,
			FulfillmentResult fulfillmentResult) {
		e.a(
				TAG,
				decode(STRINGS[1086], 248, STRINGS[17]));

		try {
			Context context = com.amazon.device.iap.internal.d.d().b();

			Bundle bundle = new Bundle();
			JSONObject requestData = new JSONObject();
			requestData.put(
					decode(-STRINGS[1144], stringMask | 0x308, STRINGS[20]),
					requestId.toString());
			requestData.put(
					decode(-STRINGS[55], 1357, STRINGS[18]),
					context.getPackageName());
			requestData.put(
					decode(-STRINGS[1144], STRINGS[31], STRINGS[20]),
					receiptId);
			requestData.put(
					decode(STRINGS[56], 962, STRINGS[0]),
					fulfillmentResult);
			requestData.put(
					decode(STRINGS[792], 982, STRINGS[17]),
					decode(STRINGS[364], stringMask | 0x100, STRINGS[452]));

			bundle.putString(
					decode(STRINGS[191], 1328, STRINGS[18]),
					requestData.toString());

			Intent intent = newServiceIntent(decode(STRINGS[6], 328, -STRINGS[27]));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);

			context.startService(intent);
		} catch (JSONException jsonError) {
			e.b(
					TAG,
					decode(STRINGS[104], 1255, STRINGS[445] - 1));
		}
	}

	@Override
	public void a(
			Context context,
			Intent rawIntent) {
		e.a(
				TAG,
				decode(STRINGS[50], 1088, STRINGS[185]));

		// Points the incoming intent at the same component that newServiceIntent uses; this
		// changes the caller's Intent object.
		rawIntent.setComponent(new ComponentName(
				decode(STRINGS[165], stringMask | 0x300, -STRINGS[27]),
				decode(STRINGS[20], STRINGS[20] | 0x1c0, -STRINGS[27])));
		try {
			Bundle extras = rawIntent.getExtras();
			String serviceName = extras.getString(decode(STRINGS[268] + 1, 1219, STRINGS[20]));

			if (serviceName.equalsIgnoreCase(decode(STRINGS[0], 389, -STRINGS[27]))) {
				handlePurchase(rawIntent);
			} else if (serviceName.equalsIgnoreCase(decode(-STRINGS[26], 566, -STRINGS[27]))) {
				handleUserData(rawIntent);
			} else if (serviceName.equalsIgnoreCase(decode(STRINGS[0], STRINGS[452], -STRINGS[27]))) {
				handleProductData(rawIntent);
			} else if (serviceName.equalsIgnoreCase(decode(STRINGS[54], 213, -STRINGS[27]))) {
				handlePurchaseUpdates(rawIntent);
			}
		} catch (Exception ex) {
			Log.e(
					TAG,
					decode(STRINGS[165], 882, STRINGS[445] - 1),
					ex);
		}
	}

	/**
	 * Every outgoing intent is explicit: the action plus a fixed package and class component, so
	 * only that one component receives it.
	 */
	private Intent newServiceIntent(String intentName) {
		Intent intent = new Intent(intentName);
		intent.setComponent(new ComponentName(
				decode(STRINGS[165], stringMask | 0x300, -STRINGS[27]),
				decode(STRINGS[20], STRINGS[20] | 0x1c0, -STRINGS[27])));

		return intent;
	}

	/**
	 * Delivers a response to the current listener. If the Context or listener is null at this
	 * moment, the response is only logged and dropped. Otherwise a Runnable is posted to the main
	 * looper, so callbacks always run on the main thread, after this method has returned.
	 */
	protected void notifyListener(final Object response) {
		com.amazon.device.iap.internal.util.d.a(
				response,
				decode(STRINGS[364], 272, STRINGS[20]));

		final Context context = com.amazon.device.iap.internal.d.d().b();
		final PurchasingListener listener = com.amazon.device.iap.internal.d.d().a();
		if ((context == null)
				|| (listener == null)) {
			e.a(
					TAG,
					decode(STRINGS[31], STRINGS[31] | 0x341, STRINGS[268] + 1) + response);
			return;
		}

		Runnable responseCommand = new Runnable() {
			// Obfuscated string table, read by decode(int, int, int)
			private static final byte[] STRINGS = {89, -83, 17, 127, -44, 1, 4, -2, 83, -72, -4, 79, -82, 15, -8, 11,
					19, -18, -13, 4, 2, 2, -4, 15, 44, 27, -24, 4, -2, 0, -7, 10, 79, -81, 14, -13, 4, 2, 2, -4, 15,
					70, -83, -4, 10, 12, 44};
			private static int stringMask = 173;

			// The instanceof checks run in order and the first match wins; an unknown type is
			// logged with its class name. Exceptions thrown by the listener are caught and logged,
			// so they do not escape the main-thread Handler.
			@Override
			public void run() {
				try {
					if ((response instanceof ProductDataResponse)) {
						listener.onProductDataResponse((ProductDataResponse) response);
					} else if ((response instanceof UserDataResponse)) {
						listener.onUserDataResponse((UserDataResponse) response);
					} else if ((response instanceof PurchaseUpdatesResponse)) {
						listener.onPurchaseUpdatesResponse((PurchaseUpdatesResponse) response);
					} else if ((response instanceof PurchaseResponse)) {
						listener.onPurchaseResponse((PurchaseResponse) response);
					} else {
						e.b(
								TAG,
								decode(STRINGS[29], STRINGS[29] | 0x15, STRINGS[5]).intern()
										+ response.getClass().getName());
					}
				} catch (Exception ex) {
					e.b(
							TAG,
							decode(STRINGS[5], -STRINGS[5], STRINGS[29]).intern() + ex);
				}
			}

			// Rebuilds an obfuscated string from the table
			private static String decode(int valueKey, int positionKey, int lengthKey) {
				// Builds a string of 23 - lengthKey characters. The first character is 85 -
				// valueKey * 16, and each later one is the previous value minus the next table
				// byte plus 1, reading from index positionKey + 5 onward. Each byte becomes a char
				// with a zero high byte.
				int length = 23 - lengthKey;
				int index = 0;
				int position = positionKey + 4;
				int value = 85 - valueKey * 16;
				byte[] table = STRINGS;
				byte[] out = new byte[length];
				if (table == null) {
					value = value + -length + 1;
				}
				while (true) {
					out[index++] = (byte) value;
					if (index == length) {
						return new String(out, 0);
					}
					position++;
					value = value + -table[position] + 1;
				}
			}
		};
		new Handler(context.getMainLooper()).post(responseCommand);
	}

	/**
	 * After a SUCCESSFUL parse, the reply JSON is read again to pass the user id and the app user
	 * id to util.b.a before the listener is notified. The app-user-id key is the same one
	 * sendUserPurchaseUpdates writes.
	 */
	private void handlePurchaseUpdates(Intent rawIntent) throws JSONException {
		PurchaseUpdatesResponse response = parsePurchaseUpdatesResponse(rawIntent);
		if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			String data = rawIntent.getStringExtra(decode(STRINGS[184], 1108, STRINGS[18]));
			JSONObject jsonData = new JSONObject(data);
			String amazonOffersAppUserId = jsonData.optString(decode(STRINGS[59], stringMask & 0x3f9, STRINGS[6]));
			Log.i(
					TAG,
					decode(-STRINGS[26], 660, -STRINGS[55]) + amazonOffersAppUserId);
			com.amazon.device.iap.internal.util.b.a(
					response.getUserData().getUserId(),
					amazonOffersAppUserId);
		}
		notifyListener(response);
	}

	/**
	 * Starts from FAILED with nulls, and an exception keeps whatever was set before it. For
	 * example, an empty status string makes valueOf throw, leaving the parsed requestId but FAILED
	 * status and null receipts. Receipts are only built for SUCCESSFUL.
	 */
	private PurchaseUpdatesResponse parsePurchaseUpdatesResponse(Intent rawIntent) {
		RequestId requestId = null;
		PurchaseUpdatesResponse.RequestStatus status = PurchaseUpdatesResponse.RequestStatus.FAILED;

		UserData userData = null;
		List<Receipt> receipts = null;
		boolean hasMore = false;
		try {
			String data = rawIntent.getStringExtra(decode(STRINGS[184], 1108, STRINGS[18]));
			JSONObject jsonData = new JSONObject(data);
			requestId = RequestId.fromString(jsonData.optString(decode(-STRINGS[1144], stringMask | 0x308, STRINGS[20])));
			status = PurchaseUpdatesResponse.RequestStatus.valueOf(jsonData.optString(decode(STRINGS[59], 532, STRINGS[17])));
			hasMore = jsonData.optBoolean(decode(STRINGS[59], 1307, STRINGS[104]));
			String amazonUserId = jsonData.optString(decode(STRINGS[59], 583, STRINGS[5]));
			String marketplace = jsonData.optString(decode(-STRINGS[55], 140, STRINGS[54]));
			userData = new UserDataBuilder().setUserId(
					amazonUserId).setMarketplace(marketplace).build();
			if (status == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
				receipts = new ArrayList<>();
				JSONArray jsonReceipts = jsonData.optJSONArray(decode(STRINGS[364], 896, STRINGS[20]));
				if (jsonReceipts != null) {
					// Each receipt is parsed on its own: a bad entry, or a non-object that
					// optJSONObject turns into null, is logged and skipped, so one bad receipt
					// does not fail the batch.
					for (int index = 0; index < jsonReceipts.length(); index++) {
						JSONObject jsonReceipt = jsonReceipts.optJSONObject(index);
						try {
							Receipt receipt = parseReceipt(jsonReceipt);
							receipts.add(receipt);
						} catch (Exception ex) {
							Log.e(
									TAG,
									decode(STRINGS[0], 1156, STRINGS[711] + 1) + jsonReceipt);
						}
					}
				}
			}
		} catch (Exception ex) {
			Log.e(
					TAG,
					decode(STRINGS[104], 1075, 49),
					ex);
		}
		return new PurchaseUpdatesResponseBuilder().setRequestId(
				requestId).setRequestStatus(
				status).setUserData(
				userData).setReceipts(
				receipts).setHasMore(
				hasMore).build();
	}

	private void handleProductData(Intent rawIntent) {
		notifyListener(parseProductDataResponse(rawIntent));
	}

	/**
	 * Any status other than FAILED builds the unavailable-sku set and the product map. An
	 * exception from one product stops the loop but keeps the status already parsed and the
	 * products added so far.
	 */
	private ProductDataResponse parseProductDataResponse(Intent intent) {
		RequestId requestId = null;
		ProductDataResponse.RequestStatus status = ProductDataResponse.RequestStatus.FAILED;
		Set<String> unavailableSkus = null;
		Map<String, Product> productData = null;
		try {
			String response = intent.getStringExtra(decode(STRINGS[50], 512, STRINGS[104]));
			JSONObject jsonResponse = new JSONObject(response);
			requestId = RequestId.fromString(jsonResponse.optString(decode(-STRINGS[1144], stringMask | 0x308, STRINGS[20])));
			status = ProductDataResponse.RequestStatus.valueOf(jsonResponse.optString(decode(STRINGS[59], 532, STRINGS[17])));
			if (status != ProductDataResponse.RequestStatus.FAILED) {
				// LinkedHashSet keeps the reply's order and drops repeated skus.
				unavailableSkus = new LinkedHashSet<>();
				productData = new HashMap<>();

				JSONArray jsonUnavailableSkuArray = jsonResponse.optJSONArray(decode(STRINGS[558], 286, STRINGS[5]));
				if (jsonUnavailableSkuArray != null) {
					for (int index = 0; index < jsonUnavailableSkuArray.length(); index++) {
						unavailableSkus.add(jsonUnavailableSkuArray.getString(index));
					}
				}
				JSONObject jsonProductData = jsonResponse.optJSONObject(decode(STRINGS[559], 499, STRINGS[104]));
				if (jsonProductData != null) {
					// Each key of the product-data object is a sku, and its value is passed whole
					// to parseProduct.
					Iterator<String> skuIter = jsonProductData.keys();
					while (skuIter.hasNext()) {
						String sku = skuIter.next();
						JSONObject item = jsonProductData.optJSONObject(sku);
						Product product = parseProduct(
								sku,
								item);
						productData.put(
								sku,
								product);
					}
				}
			}
		} catch (Exception ex) {
			Log.e(
					TAG,
					decode(STRINGS[941], STRINGS[941] | 0x502, STRINGS[445] - 1),
					ex);
		}
		return new ProductDataResponseBuilder().setRequestId(
				requestId).setRequestStatus(
				status).setProductData(
				productData).setUnavailableSkus(
				unavailableSkus).build();
	}

	/**
	 * Throws on bad input: getJSONObject needs the price object, valueOf needs a known type name,
	 * Currency.getInstance needs a valid ISO code and BigDecimal needs a numeric string. The price
	 * text joins the currency symbol for the default locale to the exact amount, e.g. USD with
	 * "0.99" gives "$0.99" in a US locale.
	 */
	private Product parseProduct(
			String sku,
			JSONObject productData) throws JSONException {
		ProductType type = ProductType.valueOf(productData.optString(decode(STRINGS[364], 889, STRINGS[104])));
		JSONObject price = productData.getJSONObject(decode(-STRINGS[1144], 574, STRINGS[18]));
		Currency currency = Currency.getInstance(price.optString(decode(STRINGS[364], 973, -STRINGS[27])));
		BigDecimal amount = new BigDecimal(price.optString(decode(STRINGS[559], 578, STRINGS[31])));
		String priceString = currency.getSymbol() + amount;

		String title = productData.optString(decode(STRINGS[559], 966, STRINGS[44]));
		String description = productData.optString(decode(-STRINGS[55], 593, STRINGS[11]));
		String smallImageUrl = productData.optString(decode(STRINGS[268] + 1, 400, STRINGS[17]));

		return new ProductBuilder().setSku(
				sku).setProductType(
				type).setDescription(
				description).setPrice(
				priceString).setSmallIconUrl(
				smallImageUrl).setTitle(
				title).build();
	}

	/**
	 * Decides whether a user-data reply goes to the listener as is or starts the second step of
	 * purchase updates. The flags come from the original request payload, read from the reply
	 * under the key sendRequest used. A missing request id or unreadable payload falls back to
	 * delivering the user-data response.
	 */
	private void handleUserData(Intent rawIntent) {
		UserDataResponse response = parseUserDataResponse(rawIntent);
		RequestId requestId = response.getRequestId();
		String rawData = rawIntent.getStringExtra(decode(-STRINGS[1144], 256, STRINGS[5]));
		JSONObject data = null;
		try {
			data = new JSONObject(rawData);
		} catch (JSONException ex) {
			Log.e(
					TAG,
					decode(STRINGS[941], 1039, STRINGS[56]) + rawData,
					ex);
		}
		if ((requestId == null)
				|| (data == null)) {
			notifyListener(response);
		} else {
			boolean isPurchaseUpdates = data.optBoolean(
					decode(STRINGS[56], 468, STRINGS[104]),
					false);
			if (!isPurchaseUpdates) {
				notifyListener(response);
			} else {
				// A usable user id is needed to ask for updates: user data must be present and
				// util.d.a must return false for its id.
				if ((response.getUserData() != null)
						&& (!com.amazon.device.iap.internal.util.d.a(response.getUserData().getUserId()))) {
					Log.i(
							TAG,
							decode(-STRINGS[26], 694, STRINGS[17]) + response.getUserData().getUserId());

					// sendRequest always writes this key, so the default of true only applies if
					// the payload lacks it.
					boolean reset = data.optBoolean(
							decode(STRINGS[559], 1160, STRINGS[20]),
							true);
					sendUserPurchaseUpdates(
							requestId.toString(),
							response.getUserData().getUserId(),
							reset);
				} else {
					Log.e(
							TAG,
							decode(-STRINGS[26], 742, STRINGS[792]) + response);

					// Without a user id the caller still gets a purchase-updates response (FAILED,
					// empty receipts, no more pages) rather than a user-data one, since it asked
					// for updates.
					notifyListener(new PurchaseUpdatesResponseBuilder().setRequestId(
							requestId).setRequestStatus(
							PurchaseUpdatesResponse.RequestStatus.FAILED).setUserData(
							response.getUserData()).setReceipts(
							new ArrayList<>()).setHasMore(
							false).build());
				}
			}
		}
	}

	/**
	 * Second step of purchase updates, sent once the user id is known. The app user id comes from
	 * util.b.a(userId). With reset true a null value is put, which in org.json removes the key, so
	 * the service gets no app user id. The action matches the dispatcher's purchase-updates
	 * branch.
	 */
	private void sendUserPurchaseUpdates(
			String requestId,
			String userId,
			boolean reset) {
		try {
			Context context = com.amazon.device.iap.internal.d.d().b();
			String appUserId = com.amazon.device.iap.internal.util.b.a(userId);
			Log.i(
					TAG,
					decode(STRINGS[0], STRINGS[0] | 0x262, STRINGS[17]) + userId
							+ decode(STRINGS[268] + 1, 97, -STRINGS[200]) + reset
							+ decode(STRINGS[558], 708, STRINGS[654] - 1) + appUserId
							+ decode(STRINGS[701], 495, 74) + requestId);
			Bundle bundle = new Bundle();
			JSONObject requestData = new JSONObject();
			requestData.put(
					decode(-STRINGS[1144], stringMask | 0x308, STRINGS[20]),
					requestId.toString());
			requestData.put(
					decode(STRINGS[59], stringMask & 0x3f9, STRINGS[6]),
					reset ? null : appUserId);
			requestData.put(
					decode(STRINGS[792], 982, STRINGS[17]),
					decode(STRINGS[364], stringMask | 0x100, STRINGS[452]));
			requestData.put(
					decode(-STRINGS[55], 1357, STRINGS[18]),
					context.getPackageName());

			bundle.putString(
					decode(-STRINGS[183], 946, STRINGS[18]),
					requestData.toString());

			Intent intent = newServiceIntent(decode(STRINGS[54], 213, -STRINGS[27]));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);

			context.startService(intent);
		} catch (JSONException jsonError) {
			e.b(
					TAG,
					decode(STRINGS[185], STRINGS[558], STRINGS[445] - 1));
		}
	}

	/**
	 * User data is only built when the status is SUCCESSFUL, so a FAILED or unparsable reply has
	 * null user data, which handleUserData checks for.
	 */
	private UserDataResponse parseUserDataResponse(Intent intent) {
		RequestId requestId = null;
		UserDataResponse.RequestStatus requestStatus = UserDataResponse.RequestStatus.FAILED;

		UserData userData = null;
		try {
			String data = intent.getStringExtra(decode(STRINGS[792], 265, STRINGS[5]));
			JSONObject jsonResponse = new JSONObject(data);
			requestId = RequestId.fromString(jsonResponse.optString(decode(-STRINGS[1144], stringMask | 0x308, STRINGS[20])));
			requestStatus = UserDataResponse.RequestStatus.valueOf(jsonResponse.optString(decode(STRINGS[59], 532, STRINGS[17])));
			if (requestStatus == UserDataResponse.RequestStatus.SUCCESSFUL) {
				String amazonUserId = jsonResponse.optString(decode(STRINGS[59], 583, STRINGS[5]));
				String marketplace = jsonResponse.optString(decode(-STRINGS[55], 140, STRINGS[54]));
				userData = new UserDataBuilder().setUserId(
						amazonUserId).setMarketplace(
						marketplace).build();
			}
		} catch (Exception ex) {
			Log.e(
					TAG,
					decode(STRINGS[1086], 859, STRINGS[445] - 1),
					ex);
		}
		return new UserDataResponseBuilder().setRequestId(
				requestId).setRequestStatus(
				requestStatus).setUserData(
				userData).build();
	}

	private void handlePurchase(final Intent rawIntent) {
		notifyListener(parsePurchaseResponse(rawIntent));
	}

	/**
	 * User data is built before the status, so it is set even when the status is not successful.
	 * Because the status is assigned before the receipt is parsed, a receipt that fails to parse
	 * leaves a non-FAILED status with a null receipt. The status uses safeValueOf rather than
	 * valueOf.
	 */
	private PurchaseResponse parsePurchaseResponse(Intent rawIntent) {
		RequestId requestId = null;
		UserData userData = null;
		PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.FAILED;

		Receipt receipt = null;
		try {
			String response = rawIntent.getStringExtra(decode(STRINGS[50], 527, STRINGS[18]));
			JSONObject jsonResponse = new JSONObject(response);
			requestId = RequestId.fromString(jsonResponse.optString(decode(-STRINGS[1144], stringMask | 0x308, STRINGS[20])));
			String amazonUserId = jsonResponse.optString(decode(STRINGS[59], 583, STRINGS[5]));
			String marketplace = jsonResponse.optString(decode(-STRINGS[55], 140, STRINGS[54]));
			userData = new UserDataBuilder().setUserId(
					amazonUserId).setMarketplace(
					marketplace).build();

			status = PurchaseResponse.RequestStatus.safeValueOf(jsonResponse.optString(decode(STRINGS[50], STRINGS[50] | 0x519, STRINGS[18])));

			JSONObject jsonReceipt = jsonResponse.optJSONObject(decode(STRINGS[942], 1347, STRINGS[20]));
			if (jsonReceipt != null) {
				receipt = parseReceipt(jsonReceipt);
			}
		} catch (Exception ex) {
			Log.e(
					TAG,
					decode(STRINGS[394], 173, STRINGS[445] - 1),
					ex);
		}
		return new PurchaseResponseBuilder().setRequestId(
				requestId).setRequestStatus(
				status).setUserData(
				userData).setReceipt(
				receipt).build();
	}

	/**
	 * optString returns an empty string for an absent key, so the length check is what turns a
	 * missing cancel date into null. The purchase date gets no such check and is always passed to
	 * b.a.parse.
	 */
	private Receipt parseReceipt(JSONObject jsonReceipt) throws ParseException {
		String receiptId = jsonReceipt.optString(decode(-STRINGS[1144], STRINGS[31], STRINGS[20]));
		String sku = jsonReceipt.optString(decode(STRINGS[711], 514, STRINGS[17]));
		ProductType productType = ProductType.valueOf(jsonReceipt.optString(decode(STRINGS[364], 889, STRINGS[104])));
		String purchaseDateString = jsonReceipt.optString(decode(STRINGS[268] + 1, 784, STRINGS[18]));
		Date purchaseDate = b.a.parse(purchaseDateString);

		String cancelDateString = jsonReceipt.optString(decode(STRINGS[792], 222, -STRINGS[27]));
		Date cancelDate;
		if ((cancelDateString == null)
				|| (cancelDateString.length() == 0)) {
			cancelDate = null;
		} else {
			cancelDate = b.a.parse(cancelDateString);
		}
		return new ReceiptBuilder().setReceiptId(
				receiptId).setSku(
				sku).setProductType(
				productType).setPurchaseDate(
				purchaseDate).setCancelDate(
				cancelDate).build();
	}

	// Rebuilds an obfuscated string from the table
	private static String decode(int lengthKey, int positionKey, int valueKey) {
		// Builds a string of 50 - lengthKey characters, so lengthKey must be below 50. Zero length
		// fails on the first write and a negative one on allocation. The first character is 118 -
		// valueKey, and each later one adds the next table byte plus 1. Bytes are read from index
		// 1361 - positionKey onward, e.g. positionKey 927 starts reading at 434. The result is
		// interned.
		int value = 118 - valueKey;
		byte[] table = STRINGS;
		int position = 1360 - positionKey;
		int index = 0;
		int length = 50 - lengthKey;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = value + position + 1;
		}
		while (true) {
			out[index] = (byte) value;
			if (index++ == last) {
				return new String(out, 0).intern();
			}
			position++;
			value = value + table[position] + 1;
		}
	}
}
