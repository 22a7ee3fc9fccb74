/*
 * Builds ISCP packets, parses them back with parseISCPMsg, and checks that a broken header or an
 * oversized length is refused with null.
 */
package com.obmelio.obmelioRemote.econtrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ISCPFactoryTest {

    /**
     * Copies the remaining bytes into a new buffer, leaving its position after them as the buffers
     * in the refusal test are. The built packet itself is left untouched because duplicate is
     * used.
     */
    private static ISCPPacketInfo parse(ByteBuffer packet) {
        ByteBuffer copy = ByteBuffer.allocate(packet.remaining());
        copy.put(packet.duplicate());
        return ISCPFactory.parseISCPMsg(copy);
    }

    @Test
    public void builtPacketsReadBackTheirCommandAndData() {
        ISCPPacketInfo volume = parse(ISCPFactory.makePacketVolSet2Zone(50, ISCPFactory.ZONE_2));
        assertEquals("ZVL", volume.getCommand());
        // 50 is written as the hex "32", followed by CR LF.
        assertEquals("32\r\n", volume.getDataString());

        ISCPPacketInfo power = parse(ISCPFactory.makePacketPowerON2Zone(ISCPFactory.ZONE_MAIN));
        assertEquals("PWR", power.getCommand());
        assertEquals("01\r\n", power.getDataString());
        assertEquals(9, power.getDataSize());
    }

    @Test
    public void aReplyEndsAtEof() {
        ISCPPacketInfo reply = parse(ISCPFactory.makeISCPPacket("MVL", "2A\u001A"));
        // The EOF character 0x1A ends the data, so only "2A" is read.
        assertEquals("2A", reply.getDataString());
    }

    @Test
    public void aPacketWithABadHeaderOrSizeIsRefused() {
        ByteBuffer packet = ByteBuffer.allocate(25);
        packet.put(ISCPFactory.makePacketPowerON2Zone(1));
        packet.put(0, (byte) 'X');
        assertNull(ISCPFactory.parseISCPMsg(packet));

        ByteBuffer tooLong = ByteBuffer.allocate(25);
        tooLong.put(ISCPFactory.makePacketPowerON2Zone(1));
        // The four bytes at offset 8 now say 40, more than the 25-byte buffer holds.
        tooLong.putInt(8, 40);
        assertNull(ISCPFactory.parseISCPMsg(tooLong));
    }
}
