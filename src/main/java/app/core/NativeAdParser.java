package app.core;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.ads.internal.formats.zzd;
import com.google.android.gms.internal.zzcm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class NativeAdParser implements NativeAdLoadTask.Loader {
	private static final byte[] encodedTable = {
			0x56, (byte)0x9A, (byte)0xCC, 0x5B, (byte)0xFF, (byte)0xF9, 0x1, (byte)0xF1,
			0xB, (byte)0xF3, 0x13, 0xD, (byte)0xFE, (byte)0xED, 0x8, (byte)0xF8,
			0xA, (byte)0xFD, (byte)0xED, 0x11, (byte)0xF3, 0x3, (byte)0xF7,
			0x0, (byte)0xF5, (byte)0xF8, 0x0, (byte)0xFC, 0x9, (byte)0xFE,
			(byte)0xF1, 0x13, (byte)0xF9, (byte)0xEE, 0x0, 0x0, 0xF, (byte)0xF3,
			0x4, (byte)0xFD, 0x2, (byte)0xF2, 0x4, (byte)0xFC, 0xC, (byte)0xFB,
			(byte)0xFA, 0x1, 0x6, (byte)0xFB, 0x3, (byte)0xF5
	};
	private static int key = 0x79;
	private final boolean loadImages;
	private final boolean loadVideo;

	public NativeAdParser(boolean loadImages, boolean loadVideo) {
		this.loadImages = loadImages;
		this.loadVideo = loadVideo;
	}

	// Decodes a string from the encoded table
	private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
		int length = lengthSeed + 4;
		byte[] table = encodedTable;
		int index = indexSeed + 4;
		int value = valueSeed + 97;
		int pos = 0;
		byte[] result = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = value + last + 2;
		}
		while (true) {
			result[pos] = (byte) value;
			if (pos == last) {
				return new String(result, 0).intern();
			}
			index++;
			byte b = table[index];
			pos++;
			value = value + b + 2;
		}
	}

	public zzd parseAd(NativeAdLoadTask task, JSONObject json) throws InterruptedException, ExecutionException, JSONException {
		// Image loading follows the loadImages and loadVideo flags given to the constructor.
		List<ListenableFuture<zzc>> imageFutures = task.loadImages(json, decodeString(35, encodedTable[40], encodedTable[14]), true, this.loadImages, this.loadVideo);
		Future logoFuture = task.loadImage(json, decodeString(encodedTable[48], encodedTable[38], encodedTable[23]), true, this.loadImages);
		Future assetsFuture = task.loadToolbarStyle(json);
		ArrayList images = new ArrayList();
		Iterator<ListenableFuture<zzc>> iterator = imageFutures.iterator();
		// Each get() blocks until its image is ready, in list order. A failed load surfaces as
		// ExecutionException.
		while (iterator.hasNext())
			images.add(iterator.next().get());
		// Three fields use getString and throw JSONException when absent. The double falls back to
		// -1.0 when missing, and the two optString fields are optional. Both futures block here.
		return new zzd(json.getString(decodeString(key & 0xAE, encodedTable[38], -encodedTable[5])), images, json.getString(decodeString(encodedTable[21], encodedTable[23], encodedTable[6])), (zzcm) logoFuture.get(), json.getString(decodeString(22, encodedTable[16], encodedTable[40])), json.optDouble(decodeString(encodedTable[11], encodedTable[40], encodedTable[19]), -1.0D), json.optString(decodeString(encodedTable[4], encodedTable[6], -encodedTable[33])), json.optString(decodeString(-encodedTable[33], encodedTable[6], encodedTable[36])), (ToolbarStyle) assetsFuture.get(), new Bundle());
	}

	@Override
	public DataStore2.ClassicEntry load(NativeAdLoadTask task, JSONObject json) throws InterruptedException, ExecutionException, JSONException {
		return parseAd(task, json);
	}
}
