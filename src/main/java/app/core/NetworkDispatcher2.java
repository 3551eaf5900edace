/*
 * Sends queued tracking events to a collection server over HTTP and returns the ids of the hits
 * the server accepted or that were dropped, so the caller can remove them from its queue. sendHits
 * picks one of two paths. One sends a request per hit, as a GET when the query string is short and
 * as a POST otherwise. The other puts many payloads into one POST to the batch path,
 * gzip-compressed when configured. buildPayload turns each hit into a URL-encoded query string,
 * and hits that can't be encoded or exceed the configured limits go to the hit callbacks as
 * discarded. Batching is only tried when hitStore.hasElapsed reports the retry interval has
 * passed, and a batch answered with a fallback status code calls hitStore.start(). sendHits and
 * isNetworkAvailable first check that the component has started and that they run on the worker
 * thread.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.android.gms.analytics.internal.zzm;
import com.google.android.gms.analytics.internal.zzo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

class NetworkDispatcher2 extends PulseBase {

 	/**
 	 * Built once in the constructor and sent as a request header on every connection opened by
 	 * openConnection.
 	 */
 	private final String userAgent;

 	/**
 	 * Gates batching in sendHits through hasElapsed, and is restarted by sendHitsBatched when the
 	 * server answers a batch with a fallback code.
 	 */
 	private final AnalyticsStore hitStore;

 	NetworkDispatcher2(HostContext appContext) {
 		super(appContext);

         // The six values fill the table's format string in the fixed order formatString expects:
         // build stamp, OS release, locale tag, device model, build id.
         this.userAgent = formatString(decodeString(scrambledBytes[60], 531, -scrambledBytes[232]),
                 BuildInfo.timestamp, Build.VERSION.RELEASE, CommonUtils.localeToTag(Locale.getDefault()), Build.MODEL,
                 Build.ID);
         this.hitStore = new AnalyticsStore(appContext.getClock());
 	}

 	/**
 	 * Returns true when the hit is finished with, meaning it was accepted with status 200 or
 	 * discarded through the callbacks. Returns false when sending failed and the hit should be
 	 * retried.
 	 */
 	private boolean sendHit(TrackingEvent trackingEvent) {
		Preconditions.checkNotNull(trackingEvent);
		// true ^ isSampled() is !isSampled(), so the hit id is added to the GET payload only for
		// hits that are not sampled.
		String buildPayload = buildPayload(trackingEvent, true ^ trackingEvent.isSampled());
		if (buildPayload == null) {
			this.getHitCallbacks().onHitDiscarded(trackingEvent,
					decodeString(scrambledBytes[199] - 1, 341, scrambledBytes[228]));
			return true;
		} else if (buildPayload.length() <= this.getConfig().getMaxGetLength()) {
			URL buildHitUrlWithPayload = buildHitUrlWithPayload(trackingEvent, buildPayload);
			if (buildHitUrlWithPayload == null) {
				this.logFailure(decodeString(scrambledBytes[274] - 1, scrambledBytes[64], -scrambledBytes[301]));
				return false;
			}
			// Any other status counts as a failure, and so does 0, which sendGet returns on an I/O
			// error.
			return 200 == this.sendGet(buildHitUrlWithPayload);
		} else {
			// The POST body is rebuilt without the hit id, whatever the sampling flag is.
			buildPayload = buildPayload(trackingEvent, false);
			if (buildPayload == null) {
				this.getHitCallbacks().onHitDiscarded(trackingEvent,
						decodeString(scrambledBytes[120], 517, scrambledBytes[228]));
				return true;
			}
			// getBytes() uses the platform default charset, so the byte count checked against
			// getMaxPostLength() depends on it.
			byte[] bytes = buildPayload.getBytes();
			if (bytes.length > this.getConfig().getMaxPostLength()) {
				this.getHitCallbacks().onHitDiscarded(trackingEvent,
						decodeString(scrambledBytes[48], 692, scrambledBytes[171]));
				return true;
			}
			URL buildHitUrl = buildHitUrl(trackingEvent);
			if (buildHitUrl == null) {
				this.logFailure(decodeString(scrambledBytes[274], 468, -scrambledBytes[301]));
				return false;
			}
			return 200 == this.sendPost(buildHitUrl, bytes);
		}
	}

    /**
     * Stops at the first failed hit, so the hits after it stay queued for a later dispatch. Also
     * stops once getMaxHitsPerDispatch() hits have succeeded. The list holds each sent hit's
     * getHitId() value, in send order.
     */
    List<Long> sendHitsSequentially(List<TrackingEvent> hits) {
         List<Long> successfulHits = new ArrayList<>(hits.size());
         for (TrackingEvent hit : hits) {
             if (sendHit(hit)) {
                 successfulHits.add(Long.valueOf(hit.getHitId()));
                 // The check runs after the add, so a limit of 0 still lets one hit through.
                 // Discarded hits also count, because sendHit returns true for them. With a limit
                 // of 20 and 25 sendable hits, 20 ids come back.
                 if (successfulHits.size() >= this.getConfig().getMaxHitsPerDispatch()) {
                     break;
                 }
             } else {
                 break;
             }
         }
         return successfulHits;
     }

     /**
      * Reports true only when there is an active network and it is connected. Otherwise it logs
      * and returns false.
      */
     public boolean isNetworkAvailable() {
          checkStarted();
          checkWorkerThread();
          ConnectivityManager connectivityManager = (ConnectivityManager) this.getContext()
                  .getSystemService(decodeString(scrambledBytes[26], 881, -scrambledBytes[257]));
          NetworkInfo networkInfo = null;
          try {
              // A SecurityException leaves networkInfo null, so the method falls through to the
              // false branch.
              networkInfo = connectivityManager.getActiveNetworkInfo();
          } catch (SecurityException e) {
              // Without the permission the network state stays unknown
          }
          if (networkInfo != null && networkInfo.isConnected()) {
              return true;
          }
          logVerbose(decodeString(scrambledBytes[273], flagMask | 0x300, scrambledBytes[634] + 1));
          return false;
      }

     /**
      * Returns null when a parameter can't be URL-encoded, and every caller treats null as a hit
      * to discard. The five keys compared in the loop are reserved. Four of them are the same
      * table strings appended after the loop, so a property can't override the generated
      * timestamp, age, build stamp or hit id values. The fifth, built from scrambledBytes[15], is
      * dropped without replacement.
      */
     String buildPayload(TrackingEvent trackingEvent, boolean includeHitId) {
        Preconditions.checkNotNull(trackingEvent);
        StringBuilder sb = new StringBuilder();
        try {
            // Parameters come out in the iteration order of the map returned by getProperties().
            for (Map.Entry<String, String> entry : trackingEvent.getProperties().entrySet()) {
                String str = entry.getKey();
                if (!decodeString(scrambledBytes[19], -scrambledBytes[1], scrambledBytes[505]).equals(str)) {
                    byte b = scrambledBytes[19];
                    if (!decodeString(b, b | 604, scrambledBytes[84]).equals(str)) {
                        if (!decodeString(scrambledBytes[15], 284, 57).equals(str)) {
                            byte b3 = scrambledBytes[14];
                            if (!decodeString(b3, b3 | 787, scrambledBytes[14]).equals(str)) {
                                if (!decodeString(scrambledBytes[164], 696, scrambledBytes[321] + 1).equals(str)) {
                                    appendParam(sb, str, entry.getValue());
                                }
                            }
                        }
                    }
                }
            }
            appendParam(sb, decodeString(scrambledBytes[19], -scrambledBytes[1], scrambledBytes[505]),
                    String.valueOf(trackingEvent.getTimestamp()));
            // Despite its name, this is the hit's age in milliseconds. For example, now = 10,000
            // and timestamp = 7,500 gives 2,500.
            long currentTimeMillis = getClock().now() - trackingEvent.getTimestamp();
            byte b5 = scrambledBytes[19];
            appendParam(sb, decodeString(b5, b5 | 604, scrambledBytes[84]), String.valueOf(currentTimeMillis));
            // The build stamp parameter is only sent when the config reports isEnabled().
            if (getConfig().isEnabled()) {
                appendParam(sb, decodeString(scrambledBytes[164], 696, scrambledBytes[321] + 1), BuildInfo.timestamp);
            }
            if (includeHitId) {
                long hitId = trackingEvent.getHitId();
                // A hit id of 0 counts as unset; its fallback, hitIdString, gives the same value.
                String valueOf = hitId != 0L ? String.valueOf(hitId) : hitIdString(trackingEvent);
                byte b7 = scrambledBytes[14];
                appendParam(sb, decodeString(b7, b7 | 787, scrambledBytes[14]), valueOf);
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            logWarn(decodeString(scrambledBytes[48], flagMask | 0x348, -scrambledBytes[301]), e);
            return null;
        }
    }

	/**
	 * Callers must connect, read the response and disconnect. Any URL whose connection is not an
	 * HttpURLConnection raises an IOException, which the send methods turn into a 0 result.
	 */
	HttpURLConnection openConnection(URL url) throws IOException {
         URLConnection openConnection = url.openConnection();
         if (!(openConnection instanceof HttpURLConnection)) {
             throw new IOException(decodeString(scrambledBytes[199], 428, -scrambledBytes[301]));
         }
         HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
         // setDefaultUseCaches changes the default for connections created later, not only this
         // one.
         httpURLConnection.setDefaultUseCaches(false);
         httpURLConnection.setConnectTimeout(this.getConfig().getConnectTimeout());
         httpURLConnection.setReadTimeout(this.getConfig().getReadTimeout());
         // Redirects are not followed, so a 3xx status reaches the caller as-is and counts as a
         // failure there.
         httpURLConnection.setInstanceFollowRedirects(false);
         httpURLConnection.setRequestProperty(decodeString(scrambledBytes[84], 754, scrambledBytes[198] - 1),
                 this.userAgent);
         httpURLConnection.setDoInput(true);
         return httpURLConnection;
     }

	 /**
	  * Returns the ids that may be removed from the queue. An empty list means nothing was
	  * accepted.
	  */
	 public List<Long> sendHits(List<TrackingEvent> hits) {
         boolean useBatching;
         boolean useCompression = false;
         checkStarted();
         checkWorkerThread();
         Preconditions.checkNotNull(hits);
         // Batching needs a non-empty set of fallback codes and an elapsed retry interval. The
         // interval is in seconds, so 600 becomes 600,000 ms, and the 1000L keeps the
         // multiplication in long arithmetic.
         if (getConfig().getFallbackResponseCodes().isEmpty()
                 || !this.hitStore.hasElapsed(getConfig().getBatchRetryIntervalSeconds() * 1000L)) {
             useBatching = false;
         } else {
             // Batching is on for every strategy except zzm.zzNF. Compression is chosen only here,
             // so the per-hit path never compresses.
             useBatching = getConfig().getBatchingStrategy() != zzm.zzNF;
             if (getConfig().getCompressionStrategy() == zzo.zzNQ) {
                 useCompression = true;
             }
         }
         if (useBatching) {
             return sendHitsBatched(hits, useCompression);
         }
         return sendHitsSequentially(hits);
     }

     /**
      * Requires a non-empty list. The returned ids include hits that tryAdd discarded or failed to
      * write, because tryAdd returns true for those as well as for written hits.
      */
     List<Long> sendHitsBatched(List<TrackingEvent> hits, boolean compress) {
         Preconditions.checkArgument(!hits.isEmpty());
         byte b = scrambledBytes[719];
         logDebug(decodeString(b, b, b - 4), Boolean.valueOf(compress), Integer.valueOf(hits.size()));
         PayloadBatch payloadBatch = new PayloadBatch();
         List<Long> arrayList = new ArrayList<>();
         // The loop stops at the first hit that doesn't fit, so later hits stay for a later
         // dispatch.
         for (TrackingEvent hit : hits) {
             if (!payloadBatch.tryAdd(hit)) {
                 break;
             }
             arrayList.add(Long.valueOf(hit.getHitId()));
         }
         // When no payload was written, for example every hit was discarded, no request is made
         // and the collected ids are returned so those hits leave the queue.
         if (payloadBatch.getCount() == 0) {
             return arrayList;
         }
         URL buildBaseUrl = buildBaseUrl();
         // Without a URL nothing is confirmed, so an empty list keeps every hit queued.
         if (buildBaseUrl == null) {
             byte b2 = scrambledBytes[227];
             logFailure(decodeString(b2, b2 | 80, -scrambledBytes[301]));
             return Collections.emptyList();
         }
         // getBuffer() returns a fresh array holding every payload written so far, separators
         // included.
         int responseCode = compress ? sendGzipPost(buildBaseUrl, payloadBatch.getBuffer())
                 : sendPost(buildBaseUrl, payloadBatch.getBuffer());
         // One 200 confirms the whole batch, so every collected id is returned.
         if (200 == responseCode) {
             logDebug(decodeString(scrambledBytes[198] - 1, 745, scrambledBytes[205] + 1),
                     Integer.valueOf(payloadBatch.getCount()));
             return arrayList;
         }
         logDebug(decodeString(scrambledBytes[274], 604, scrambledBytes[634] + 1), Integer.valueOf(responseCode));
         // Any other status leaves all hits queued. A status that is in the fallback set also
         // starts hitStore, which turns batching off in sendHits until the retry interval has
         // passed again.
         if (!getConfig().getFallbackResponseCodes().contains(Integer.valueOf(responseCode))) {
             return Collections.emptyList();
         }
         logWarn(decodeString(scrambledBytes[634] + 1, 1019, scrambledBytes[274] - 1));
         this.hitStore.start();
         return Collections.emptyList();
     }

     @Override
     protected void onStart() {
         logDebug(decodeString(scrambledBytes[199] - 1, 279, scrambledBytes[634] + 1), this.userAgent);
     }

     /**
      * Sampled hits use the secure base URL, and others use the plain base URL. Both append the
      * collect path, a separator string from the table, and the encoded payload. The builder size
      * is only a capacity hint.
      */
     private URL buildHitUrlWithPayload(TrackingEvent trackingEvent, String payload) {
         String urlString;
         if (trackingEvent.isSampled()) {
             String valueOf = String.valueOf(getConfig().getSecureBaseUrl());
             String valueOf2 = String.valueOf(getConfig().getCollectPath());
             byte b = scrambledBytes[14];
             String decodeString = decodeString(b, b | 903, -scrambledBytes[203]);
             StringBuilder sb = new StringBuilder(valueOf.length() + 16 + valueOf2.length() + decodeString.length());
             sb.append(valueOf);
             sb.append(valueOf2);
             sb.append(decodeString);
             sb.append(payload);
             urlString = sb.toString();
         } else {
             String valueOf3 = String.valueOf(getConfig().getBaseUrl());
             String valueOf4 = String.valueOf(getConfig().getCollectPath());
             byte b2 = scrambledBytes[14];
             String decodeString2 = decodeString(b2, b2 | 903, -scrambledBytes[203]);
             StringBuilder sb2 = new StringBuilder(valueOf3.length() + 16 + valueOf4.length() + decodeString2.length());
             sb2.append(valueOf3);
             sb2.append(valueOf4);
             sb2.append(decodeString2);
             sb2.append(payload);
             urlString = sb2.toString();
         }
         try {
             return new URL(urlString);
         } catch (MalformedURLException e) {
             logWarn(decodeString(scrambledBytes[634], 946, scrambledBytes[228]), e);
             return null;
         }
     }

     private String hitIdString(TrackingEvent trackingEvent) {
         return String.valueOf(trackingEvent.getHitId());
     }

    /**
     * The format string comes from the table, and its placeholders consume the six arguments in
     * the order they are placed in objArr.
     */
    private static String formatString(String value, String buildStamp, String release, String locale, String model,
            String buildId) {
        int i = scrambledBytes[634] + 1;
        String decodeString = decodeString(i, i | 0x313, scrambledBytes[35]);
        Object[] objArr = new Object[6];
        objArr[0] = value;
        objArr[1] = buildStamp;
        objArr[2] = release;
        objArr[3] = locale;
        objArr[4] = model;
        objArr[5] = buildId;
        return String.format(decodeString, objArr);
    }

    /**
     * Used for POST requests. The base is chosen by the sampling flag as in
     * buildHitUrlWithPayload, but the payload goes in the body.
     */
    private URL buildHitUrl(TrackingEvent trackingEvent) {
         URL url = null;
         String str = trackingEvent.isSampled() ? String.valueOf(getConfig().getSecureBaseUrl())
                 : String.valueOf(getConfig().getBaseUrl());
         String str2 = String.valueOf(getConfig().getCollectPath());
         try {
             return new URL(str + str2);
         } catch (MalformedURLException e) {
            logWarn(decodeString(scrambledBytes[634], 946, scrambledBytes[228]), e);
            return url;
         }
     }

    /**
     * Batches always go to the secure base URL plus the batch path, whatever any hit's sampling
     * flag is.
     */
    private URL buildBaseUrl() {
         String valueOf = String.valueOf(getConfig().getSecureBaseUrl());
         String valueOf2 = String.valueOf(getConfig().getBatchPath());
         try {
             return new URL(valueOf + valueOf2);
         } catch (MalformedURLException e) {
            logWarn(decodeString(scrambledBytes[634], 946, scrambledBytes[228]), e);
            return null;
         }
     }

    /**
     * Returns the HTTP status, or 0 when opening, sending or reading fails. The connection is
     * disconnected on every path through the finally block.
     */
    private int sendGet(URL url) {
        Preconditions.checkNotNull(url);
        byte b = scrambledBytes[49];
        logVerbose(decodeString(b, b | 0x300, -scrambledBytes[232]), url);
        HttpURLConnection connection = null;
        int responseCode;
        try {
            connection = openConnection(url);
            connection.connect();
            // The body is drained before the status is read. For statuses of 400 and above,
            // HttpURLConnection.getInputStream throws, so those responses end in the catch and
            // yield 0.
            consumeResponse(connection);
            responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                // The tracker is notified only on 200, and sendPost and sendGzipPost do the same.
                getTracker().saveStoredLong();
            }
            logVerbose(decodeString(scrambledBytes[84], 787, -scrambledBytes[232]), Integer.valueOf(responseCode));
        } catch (IOException e) {
            logError(decodeString(scrambledBytes[321] + 1, 311, scrambledBytes[634] + 1), e);
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseCode;
    }

    /**
     * Compresses before connecting so the exact body length is known for fixed-length streaming.
     * Returns the status, or 0 on an I/O error.
     */
    private int sendGzipPost(URL url, byte[] payload) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(payload);
        HttpURLConnection connection = null;
        OutputStream stream = null;
        try {
            byte[] compressed = compress(payload);
            // The second value is the compressed size as a whole percentage of the original, for
            // example 2,000 bytes compressed to 500 logs 25.
            logDebug(decodeString(scrambledBytes[278], 564, scrambledBytes[303]), Integer.valueOf(compressed.length),
                    Long.valueOf(compressed.length * 100L / payload.length), url);
            // Data that grew under compression is only logged. The compressed bytes are still
            // sent.
            if (compressed.length > payload.length) {
                logInfo(decodeString(scrambledBytes[57], 249, scrambledBytes[205]), Integer.valueOf(compressed.length),
                        Integer.valueOf(payload.length));
            }
            if (isVerboseLoggable()) {
                byte b = scrambledBytes[26];
                String s = decodeString(b, b | 0xa4, scrambledBytes[303]);
                byte b1 = scrambledBytes[14];
                int i = b1 | 0x3fb;
                logDebug(s, decodeString(b1, i, i & 0x74) + new String(payload));
            }
            connection = openConnection(url);
            connection.setDoOutput(true);
            connection.addRequestProperty(decodeString(scrambledBytes[5], 397, scrambledBytes[205]),
                    decodeString(scrambledBytes[13], 178, scrambledBytes[17]));
            // The fixed length must equal the number of bytes written below, or the request fails.
            connection.setFixedLengthStreamingMode(compressed.length);
            connection.connect();
            stream = connection.getOutputStream();
            stream.write(compressed);
            // The stream is closed and nulled before the response is read, so the finally block
            // does not close it a second time.
            stream.close();
            stream = null;
            consumeResponse(connection);
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                getTracker().saveStoredLong();
            }
            logVerbose(decodeString(scrambledBytes[49], 764, scrambledBytes[303]), Integer.valueOf(responseCode));
            return responseCode;
        } catch (IOException e) {
            logError(decodeString(scrambledBytes[274] - 1, 870, scrambledBytes[634] + 1), e);
            return 0;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    logWarn(decodeString(58, flagMask | 0x210, scrambledBytes[228]), e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Unlike sendGzipPost, the output stream stays open while the response is read, and it is
     * closed in the finally block.
     */
    private int sendPost(URL url, byte[] payload) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(payload);
        logVerbose(decodeString(scrambledBytes[60], 482, scrambledBytes[303]), Integer.valueOf(payload.length), url);
        if (isVerboseLoggable()) {
            logDebug(decodeString(scrambledBytes[793], 708, scrambledBytes[303]), new String(payload));
        }
        HttpURLConnection connection = null;
        OutputStream stream = null;
        int responseCode;
        try {
            connection = openConnection(url);
            connection.setDoOutput(true);
            // The fixed length matches payload.length, and the whole array is written in one call.
            connection.setFixedLengthStreamingMode(payload.length);
            connection.connect();
            stream = connection.getOutputStream();
            stream.write(payload);
            consumeResponse(connection);
            responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                getTracker().saveStoredLong();
            }
            logVerbose(decodeString(scrambledBytes[49], 764, scrambledBytes[303]), Integer.valueOf(responseCode));
        } catch (IOException e) {
            int i = scrambledBytes[48] - 1;
            byte b = scrambledBytes[14];
            logError(decodeString(i, b, b | 0x2c), e);
            return 0;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    logWarn(decodeString(scrambledBytes[77], 164, scrambledBytes[228]), e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseCode;
    }

    /**
     * '&' only goes between parameters, so the first one has no leading separator. Key and value
     * are encoded with the table's charset name, and URLEncoder turns spaces into '+'. For
     * example, key "a b" and value "x&y" give "a+b=x%26y". An unknown charset throws
     * UnsupportedEncodingException, which buildPayload turns into a null payload.
     */
    private void appendParam(StringBuilder builder, String key, String value) throws UnsupportedEncodingException {
        if (builder.length() != 0) {
            builder.append('&');
        }
        builder.append(URLEncoder.encode(key, decodeString(scrambledBytes[164], 768, scrambledBytes[198] - 1)));
        builder.append('=');
        builder.append(URLEncoder.encode(value, decodeString(scrambledBytes[164], 768, scrambledBytes[198] - 1)));
    }

    // Reads the response body to the end so the connection can complete.
    private void consumeResponse(HttpURLConnection connection) throws IOException {
        InputStream stream = null;
        try {
            stream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            // The bytes read are thrown away, and the loop ends as soon as read returns 0 or -1.
            while (stream.read(buffer) > 0) {}
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    logWarn(decodeString(scrambledBytes[719], 382, scrambledBytes[228]), e);
                }
            }
        }
    }

    /**
     * The GZIP stream must be closed before toByteArray so its trailer is written. Closing the
     * ByteArrayOutputStream has no effect.
     */
    private static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        GZIPOutputStream gzipStream = new GZIPOutputStream(stream);
        gzipStream.write(data);
        gzipStream.close();
        stream.close();
        return stream.toByteArray();
    }

    /**
     * Collects hit payloads into one body, with separatorBytes between them, bounded by the
     * configured hit count and byte length. Inside this class, decodeString and scrambledBytes
     * refer to the nested declarations below, not the outer ones.
     */
    class PayloadBatch {

        /**
         * Holds only complete payloads and separators, because a hit is written only after it
         * passes every limit check.
         */
        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        /**
         * Counts only hits actually written. Discarded hits are not counted, so getCount() can be
         * 0 even after tryAdd returned true.
         */
        private int hitCount;

        public PayloadBatch() { }

        public int getCount() {
            return hitCount;
        }

        public byte[] getBuffer() {
            return buffer.toByteArray();
        }

        /**
         * Returns false when the batch is full and the caller should stop. Returns true when the
         * hit is consumed, whether it was written, discarded through the callbacks, or lost to a
         * write error.
         */
        public boolean tryAdd(TrackingEvent event) {
            Preconditions.checkNotNull(event);
            // The count limit is checked before the payload is built, so a full batch does not
            // encode the next hit.
            if (hitCount + 1 > getConfig().getMaxHitsPerBatch()) {
                return false;
            }
            String buildPayload = buildPayload(event, false);
            if (buildPayload == null) {
                HitCallbacks callbacks = getHitCallbacks();
                byte b = scrambledBytes[37];
                String decodeString = decodeString(b, b, scrambledBytes[69]);
                callbacks.onHitDiscarded(event, decodeString.intern());
                return true;
            }
            // Lengths are in bytes of the platform default charset.
            byte[] bytes = buildPayload.getBytes();
            int length = bytes.length;
            if (length > getConfig().getMaxHitLength()) {
                HitCallbacks callbacks2 = getHitCallbacks();
                String decodeString2 = decodeString(38, 19, scrambledBytes[37]);
                callbacks2.onHitDiscarded(event, decodeString2.intern());
                return true;
            }
            // One byte is counted for the separator once the buffer holds a payload. With 100
            // bytes buffered, a 50-byte hit needs 151, and a 150-byte limit returns false, leaving
            // the hit for a later batch.
            int i = buffer.size() > 0 ? 1 + length : length;
            if (buffer.size() + i > getConfig().getMaxBatchLength()) {
                return false;
            }
            try {
                if (buffer.size() > 0) {
                    buffer.write(separatorBytes);
                }
                buffer.write(bytes);
                hitCount++;
                return true;
            } catch (IOException e) {
                byte b2 = scrambledBytes[19];
                String decodeString3 = decodeString(b2, scrambledBytes[67], scrambledBytes[6]);
                logWarn(decodeString3.intern(), e);
                return true;
            }
        }

        // Decodes a string from the scrambled table.
        private static String decodeString(int offset, int length, int seed) {
            int pos = 0;
            int index = 83 - offset;
            int size = length + 20;
            int value = 72 - seed;
            byte[] table = scrambledBytes;
            byte[] out = new byte[size];
            int last = size - 1;
            if (table == null) {
                value = index + value + 1;
                index++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0);
                }
                value = value + table[index] + 1;
                index++;
            }
        }

        private final static byte[] scrambledBytes = {69, 76, 106, -92, 26, 7, 2, -8, -2, -69, 83, -6, -80, 86, -6, -10, 10,
                -16, -70, 79, -16, 23, -14, 2, -15, 2, -69, 86, -16, -4, 8, -79, 65, -2, 18, -18, 4, 0, 4, -8, -72, 71,
                0, 10, -2, 32, 10, -85, 82, -11, 16, -22, -70, 68, 18, -22, 1, -1, -2, 14, -84, 83, -13, -4, -70, 76,
                -13, 22, -16, 3, 7, -9, -78, 82, -11, 16, -22, -70, 75, -4, 3, -5, 10, 44, -1, -4, 2, -83, 69, 8, 2, -6,
                -13, 18, -1, -12, 4, -8, -72, 71, 0, 10};
        private static int flagMask = 243;
    }

	// Decodes a string from the scrambled table.
	private static String decodeString(int length, int offset, int seed) {
        int pos = 0;
        int index = 1023 - offset;
        int size = length + 1;
        int value = 122 - seed;
        byte[] table = scrambledBytes;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            index++;
            value = last + value - 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                // Results are interned, so equal decoded strings share one instance.
                return new String(out, 0).intern();
            }
            byte b = table[index];
            index++;
            value = value + b - 2;
        }
    }

	private final static byte[] scrambledBytes = {92, -117, 79, 61, 20, 15, 6, -15, 15, -80, 75, 7, 7, 3, 0, 5, -16, 19, -13, 1,
            -66, 86, -10, -1, -67, 69, 11, -1, -2, 11, 8, -82, 86, -3, -77, 85, 3, -3, 3, -78, 68, 1, 21, -15, 7, 3, 7,
            -5, 29, 10, 5, -5, 1, -66, 86, -3, -77, 71, 11, -9, 14, -9, 3, -67, 80, -11, 14, -6, -67, 81, 5, -80, 88,
            -19, 13, 11, -14, 47, 2, -1, 5, -80, 86, 0, 9, -14, 7, -5, -69, 86, -3, -77, 82, -13, 19, 3, -12, -67, 86,
            -10, -1, -67, 74, -5, 19, -12, 1, 14, -9, 3, 1, -66, 74, 9, 6, 3, -82, 87, -1, -4, 35, -77, 80, -7, 17, 5,
            -6, 5, -5, -73, 69, 14, 1, 2, -7, 0, 19, -9, 15, -11, 13, 7, 14, 1, 2, -7, 0, 19, -9, 15, -11, 13, 7, 25,
            17, 5, -6, 5, -5, -73, 69, 14, 0, 5, 4, -11, 16, 2, -12, 1, -66, 50, 1, 6, 3, -50, 69, 14, 1, 2, -7, 0, 19,
            -9, 8, 1, -76, 71, 15, 2, -1, 5, 80, -66, -8, 80, -81, 10, 38, 31, 7, 9, 5, -59, -25, 55, -24, -25, 35, 47,
            -8, 16, -1, -4, -3, -66, 7, 80, -54, -25, 7, 80, -54, -25, 7, 80, -81, 36, 53, -10, 5, -6, -51, -8, 80, -72,
            0, 17, -50, 85, 3, -17, 21, 3, 0, 0, 17, -50, 84, -11, 14, 6, -14, 16, 3, 1, -12, -23, 13, 1, 6, 3, -50, 85,
            3, -17, 21, 3, 0, 32, -12, 15, -67, 22, 40, 0, 11, 8, 33, 21, -15, 7, -1, 1, -66, 87, -3, -2, 5, -12, 5,
            -66, 69, 14, 0, 5, -2, -5, 17, -13, 1, -52, -12, 42, 35, 13, 1, -81, 68, 1, 21, -15, 7, -1, 1, 33, 6, 3,
            -82, 82, -13, 26, -11, 5, -12, 5, -88, 10, 8, 8, 5, 35, 13, -82, 82, -13, 26, -11, 5, -12, 5, -66, 71, 21,
            -19, 4, 2, 1, 17, -81, 85, -8, 19, -19, -67, 78, -1, 6, -2, 13, 47, 2, -1, 5, -80, 69, 11, 5, 6, -8, 7, -5,
            -69, 74, 14, 2, -2, -78, 69, 14, 0, 5, 4, -11, 16, 2, -12, 1, -66, 82, 1, 6, 3, -82, 69, 14, 1, 2, -7, 0,
            19, -9, 8, 1, -76, 81, 8, 1, -2, 7, 1, -82, 85, 3, 0, -11, -2, 14, 5, 25, 17, 5, -6, 5, -5, -73, 71, 15, 2,
            -1, 5, -80, 87, -3, -2, 5, -12, 5, 7, 7, -5, -69, 74, 3, 13, 1, -67, -12, 85, 3, -17, 21, 3, 0, -81, 69, 14,
            -9, 3, 1, 6, 3, -50, 69, 14, 0, 5, 4, -11, 16, 2, -12, 1, -66, 85, -8, 19, -19, -55, -10, 84, -15, 21, -9,
            8, -77, 7, 9, -10, 87, -1, -4, 42, 2, -6, 7, -5, -34, 47, -11, 13, 15, -3, -9, -4, 18, 47, 2, -1, 5, -80,
            72, 11, 5, -3, -10, 21, 2, -9, 7, -5, -69, 74, 3, 13, -82, 72, 11, 5, -80, 50, 1, 6, 3, -50, 87, -3, -2, 5,
            -12, 5, 1, 6, 3, -50, 68, 25, -3, -13, 16, -69, -10, 87, -1, -4, 29, 10, 5, -5, 1, -66, 86, -3, -77, 68, 21,
            -10, 5, -6, -66, 69, 14, -1, 2, -5, 0, 19, -82, 50, 1, 6, 3, -50, 71, 11, -8, 14, 1, -4, 7, 8, -82, 87, -1,
            -4, 29, 10, 5, -5, 1, -66, 86, -3, -77, 81, -11, 20, -17, 10, 7, -76, 74, 14, 2, -2, -78, 69, 14, 1, 2, -7,
            0, 19, -9, 8, 1, 46, 1, 8, -13, 11, 8, -69, 26, 43, -9, 14, -9, 7, 7, -5, 47, 2, -1, 5, -80, 69, 11, 5, 6,
            -8, 7, -5, -69, 74, 14, 2, -2, -78, 69, 14, 1, 2, -7, 0, 19, -9, 8, 1, -76, 75, 7, 4, 7, 1, -82, 85, 3, 0,
            -11, -2, 14, 47, 2, -1, 5, -80, 72, 11, 5, -3, -10, 21, 2, -9, 7, -5, -69, 74, 3, 13, -82, 72, 11, 5, -80,
            87, -3, -2, 5, -12, 5, 25, 17, 5, -6, 5, -5, -73, 41, 0, 17, -50, 69, 14, 1, 2, -7, 0, 19, -9, 8, 1, -76,
            71, 15, 2, -1, 5, 49, 2, -25, -10, -3, 25, 17, 5, -6, 5, -5, -73, 75, 7, -3, 13, -9, -6, 13, -1, 19, -19, 1,
            -52, -12, 55, 32, -12, 15, -80, 67, 8, 0, 11, 8, 46, 0, 5, 4, -11, 16, 2, -12, 1, -66, 82, -13, 26, -11, 5,
            -12, 5, -66, 75, 12, -81, 78, -9, 19, -9, 0, 15, -80, 86, -10, -1, 11, -76, 87, -5, -9, 14, 0, 5, 4, -11,
            16, 2, -12, 1, -52, -12, 69, 14, 0, 5, 4, -11, 16, 2, -12, 1, -54, -10, 87, -5, -9, 14, 0, 5, 4, -11, 16, 2,
            -12, 1, 21, -15, 9, 33, 6, 3, -82, 82, -13, 26, -11, 5, -12, 5, 47, 2, -1, 5, -80, 69, 11, 5, 6, -8, 7, -5,
            -69, 74, 14, 2, -2, -78, 82, 1, 6, 3, -82, 69, 14, 1, 2, -7, 0, 19, -9, 8, 1, -76, 81, 8, 1, -2, 7, 1, -82,
            85, 3, 0, -11, -2, 14, 14, 29, 10, 5, -5, 1, -66, 86, -3, -77, 68, 21, -10, 5, -6, -66, 68, 1, 21, -15, 7,
            3, 7, -5, -69, 71, 11, -8, 14, 1, -4, 7, 8, -82, 87, -1, -4, 29, 10, 5, -5, 1, -66, 86, -3, -77, 68, 21,
            -10, 5, -6, -66, 69, 14, -1, 2, -5, 0, 19, -82, 41, 0, 17, -50, 71, 11, -8, 14, 1, -4, 7, 8, -82, 87, -1,
            -4, 29, -2, 5, -12, 5, 7, 7, -5, -69, 68, 1, 21, -15, 7, -1, 1, -66, 74, 3, 13, 1, -67, -12, 69, 14, 0, 5,
            4, -11, 16, 2, -8, 8, 1, -64, -10, 69, 14, 8, -5, 8, 25, 17, 5, -6, 5, -5, -73, 50, 1, 6, 3, -50, 69, 14, 1,
            2, -7, 0, 19, -9, 8, 1, -76, 71, 15, 2, -1, 5};
    /**
     * Written between payloads by PayloadBatch.tryAdd. It is set once in the static initializer
     * below.
     */
    private final static byte[] separatorBytes;
	/**
	 * ORed into the length argument of some decodeString calls in the outer class.
	 */
	private static int flagMask = 135;
    static {
       // Static initializers run in source order, so scrambledBytes is filled before this reads
       // it. getBytes() uses the platform default charset.
       byte b = scrambledBytes[14];
       int i = b | 1019;
       separatorBytes = decodeString(b, i, i & 116).getBytes();
    }
}
