package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvania.licensing.activation2.KssTicketData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A licence ticket is kept only as its two parts, and is read back only while the body's digest is
 * the one its header names.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketCacheTest {

    static JSONObject body(long expiry) throws Exception {
        return new JSONObject().put("rate", 0L).put("limit", expiry)
                .put("pulse", new JSONObject().put("minValue", 1).put("maxValue", 365));
    }

    static JSONObject header(String bodyDigest) throws Exception {
        return new JSONObject().put("encodedData", 7).put("pulse", "LIC-1").put("summary", 0L)
                .put("commentary", bodyDigest);
    }

    @Test
    public void storedTicketIsReadBackWhileItsBodyMatchesTheHeader() throws Exception {
        long now = System.currentTimeMillis();
        KssTicketData body = new KssTicketData(body(now - 86400000L), now);
        KssTicketData header = new KssTicketData(header(body.getValue()), now);

        assertTrue(new TicketCache().store(header, body, "host", now));

        TextBundle ticket = new TicketCache().getLoadedTicket();
        assertEquals("LIC-1", ticket.getSource().pulse);
        assertEquals(now - 86400000L, ticket.getCommentary().limit);
    }

    @Test
    public void ticketWhoseBodyWasChangedIsNotLoaded() throws Exception {
        long now = System.currentTimeMillis();
        KssTicketData signed = new KssTicketData(body(now - 86400000L), now);
        KssTicketData changed = new KssTicketData(body(now - 10 * 86400000L), now);
        KssTicketData header = new KssTicketData(header(signed.getValue()), now);

        assertTrue(new TicketCache().store(header, changed, "host", now));

        assertNull(new TicketCache().getLoadedTicket());
    }
}
