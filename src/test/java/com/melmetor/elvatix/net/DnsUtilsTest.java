/*
 * Each test starts a small UDP responder on a daemon thread, queries it through DNSUtils.dnsQuery
 * and compares the returned addresses. The responder answers merge.game.test with two A records
 * and every other name with NXDOMAIN, so the second test shows dnsQuery turning to the system
 * resolver.
 */
package com.melmetor.elvatix.net;

import static org.junit.Assert.assertEquals;

import com.melmetor.elvatix.org.xbill.DNS.ARecord;
import com.melmetor.elvatix.org.xbill.DNS.DClass;
import com.melmetor.elvatix.org.xbill.DNS.Flags;
import com.melmetor.elvatix.org.xbill.DNS.Rcode;
import com.melmetor.elvatix.org.xbill.DNS.Record;
import com.melmetor.elvatix.org.xbill.DNS.Section;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A resolver of the test's own on this machine (127.0.0.88, port 53) that knows one name.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsUtilsTest {
    private static final String RESOLVER = "127.0.0.88";
    private DatagramSocket socket;

    @Before
    public void startResolver() throws Exception {
        // Bound before the thread starts, so a query that arrives before receive is called waits
        // in the socket's buffer.
        socket = new DatagramSocket(new InetSocketAddress(RESOLVER, 53));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    // One 512-byte buffer serves every query; copyOf trims it to this packet's
                    // length so bytes left from a longer earlier query are not parsed.
                    com.melmetor.elvatix.org.xbill.DNS.Message query =
                            new com.melmetor.elvatix.org.xbill.DNS.Message(Arrays.copyOf(buffer, packet.getLength()));
                    // The reply copies the query's ID, which the client uses to match it to its
                    // request, and QR marks it as a response.
                    com.melmetor.elvatix.org.xbill.DNS.Message answer =
                            new com.melmetor.elvatix.org.xbill.DNS.Message(query.getHeader().getID());
                    answer.getHeader().setFlag(Flags.QR);
                    Record question = query.getQuestion();
                    answer.addRecord(question, Section.QUESTION);
                    // Names compare in absolute form, with the trailing dot.
                    if (question.getName().toString().equals("merge.game.test.")) {
                        // Two records with TTL 60, added in the order the first test expects them
                        // back.
                        answer.addRecord(new ARecord(question.getName(), DClass.IN, 60,
                                InetAddress.getByName("127.1.2.3")), Section.ANSWER);
                        answer.addRecord(new ARecord(question.getName(), DClass.IN, 60,
                                InetAddress.getByName("127.1.2.4")), Section.ANSWER);
                    } else {
                        answer.getHeader().setRcode(Rcode.NXDOMAIN);
                    }
                    byte[] wire = answer.toWire();
                    socket.send(new DatagramPacket(wire, wire.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // Daemon so a loop blocked in receive cannot keep the JVM alive; closing the socket in
        // stopResolver makes receive throw, and the loop then ends on isClosed.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stopResolver() {
        socket.close();
    }

    @Test
    public void answersAreTheResolversARecords() throws Exception {
        // The whole URL goes in, yet the responder matches only the bare host, so the test passes
        // only if dnsQuery asks for the host alone.
        List<InetAddress> addresses = new DNSUtils().dnsQuery("https://merge.game.test:8443/api", RESOLVER).blockingFirst();
        assertEquals(Arrays.asList(InetAddress.getByName("127.1.2.3"), InetAddress.getByName("127.1.2.4")), addresses);
    }

    @Test
    public void aNameTheResolverDoesNotKnowFallsBackToTheSystemResolver() throws Exception {
        List<InetAddress> addresses = new DNSUtils().dnsQuery("http://localhost:8787", RESOLVER).blockingFirst();
        assertEquals(Collections.singletonList(InetAddress.getByName("localhost")), addresses);
    }
}
