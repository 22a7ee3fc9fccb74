/*
 * Checks that PageMaker reads an NLA reply into a NetListInfo page along with its sequence number.
 * Also checks how NetListOffset splits a list into pages of thirty.
 */
package com.obmelio.obmelioRemote.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmelio.obmelioRemote.model.NetItemInfo;
import com.obmelio.obmelioRemote.model.NetListInfo;
import com.obmelio.obmelioRemote.model.NetListOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the 2012/2013 lists rest on: an NLA reply read into its page, and the paging. */
@RunWith(RobolectricTestRunner.class)
public class PageMakerTest {

    @Test
    public void anNlaReplyGivesItsPageWithEachItemsTitleArtistAndAlbum() {
        // The sequence number is the four characters after the first, here "0001". Each title is
        // split at the middle dots into title, artist and album.
        PageMaker maker = new PageMaker("X0001S000<response status=\"ok\"><items offset=\"30\" totalitems=\"2\">"
                + "<item icontype=\"T\" title=\"Harbour Lights \u00b7 Blue Coast Quartet \u00b7 First Light\" iconid=\"3f\"/>"
                + "<item icontype=\"F\" title=\"Sampler\" iconid=\"29\"/></items></response>",
                RuntimeEnvironment.getApplication());
        NetListInfo page = maker.getPage();
        assertNotNull(page);
        assertEquals("0001", maker.getSeqNo());
        assertEquals("30", page.getXmlOffset());
        assertEquals(2, page.getXmlNetList().size());
        NetItemInfo song = page.getXmlNetList().get(0);
        assertEquals("Harbour Lights", song.getTitle());
        assertEquals("Blue Coast Quartet", song.getArtist());
        assertEquals("First Light", song.getAlbum());
        assertEquals("Sampler", page.getXmlNetList().get(1).getTitle());
        // A reply with status fail gives no page.
        assertNull(new PageMaker("X0002E000<response status=\"fail\"><error code=\"1\" message=\"layer\"/></response>",
                RuntimeEnvironment.getApplication()).getPage());
    }

    @Test
    public void aListIsAskedPageByPageOfThirtyUnderTheKeysTheRowsLookUp() {
        // 95 items make four pages, 0–29, 30–59, 60–89 and 90–94, keyed "0000" to "0003".
        NetListOffset offset = new NetListOffset(95);
        assertArrayEquals(new String[] {"0000", "0001", "0002", "0003"}, offset.getKey());
        // The next page starts at 30 and is request 1.
        assertTrue(offset.RequestNextList());
        assertEquals(30, offset.getStartIdx());
        assertEquals(1, offset.getReqList());
        // Asking for key "0003" moves the start to 90, the first item of the last page.
        offset.requestIndex("0003");
        assertEquals(90, offset.getStartIdx());
        assertEquals(5, offset.getOffset());
        // After the last page there is no next one, and the start goes back to 0.
        assertFalse(offset.RequestNextList());
        assertEquals(0, offset.getStartIdx());
    }
}
