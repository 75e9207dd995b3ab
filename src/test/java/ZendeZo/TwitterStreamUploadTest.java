/*
 * Runs TweetStream queries and UploadMedia calls through SqlStatement and RssBusContext against a
 * TwitterStandIn server that knows only alice. Each stream test starts a poster thread that waits
 * for the program to open a stream, then posts tweets or control messages while the main thread
 * blocks in the query. Each stream test then waits until the server reports no open stream, so the
 * next poster cannot mistake a leftover stream for its own. Upload tests write files into a
 * per-test temporary folder and compare what the server received, byte for byte.
 */
package ZendeZo;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TweetStream and UploadMedia as the program runs them: a statement parsed by SqlStatement, its
 * script run by RssBusContext on a session with OAuth properties, against the stand-in.
 */
public class TwitterStreamUploadTest {

    private static TwitterStandIn api;

    /**
     * JUnit makes a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startApi() throws Exception {
        api = TwitterStandIn.start(0);
        System.setProperty("twitter.baseurl", api.getBaseUrl());
        api.addUser(1, "alice", "Alice A", "alice-token", "alice-secret");
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    /** A new session of alice, with the extra properties. */
    private static DbSession session(String... properties) {
        // Alice's tokens are set first, so the extra pairs may add to them or replace them.
        Properties props = new Properties();
        props.setProperty("OAuthAccessToken", "alice-token");
        props.setProperty("OAuthAccessTokenSecret", "alice-secret");
        for (int i = 0; i < properties.length; i += 2) {
            props.setProperty(properties[i], properties[i + 1]);
        }
        return new DbSession(props);
    }

    private static Vector<RssBusData> query(RssBusContext context, String sql) throws Exception {
        return context.runStatement(SqlStatement.parse(sql));
    }

    /** Once a stream is open, alice posts the texts; "delete", "limit" and "scrub" send those control messages. */
    private static Thread post(String... texts) {
        // The poster waits up to ten seconds for one open stream, so its tweets go out after the
        // program is listening. The variable last holds the id of the latest posted tweet, and
        // "delete" and "scrub" refer to it; it is 0 if nothing has been posted yet.
        Thread poster = new Thread(() -> {
            try {
                assertTrue(api.awaitStreams(1, 10000));
                long last = 0;
                for (String text : texts) {
                    if (text.equals("delete")) {
                        api.streamDelete(last, 1);
                    } else if (text.equals("limit")) {
                        api.streamLimit(7);
                    } else if (text.equals("scrub")) {
                        api.streamScrubGeo(1, last);
                    } else {
                        last = api.addTweet(1, text).getLong("id");
                    }
                }
            } catch (InterruptedException e) {
                // the test ended
            }
        });
        poster.start();
        return poster;
    }

    private static List<String> column(Vector<RssBusData> rows, String name) {
        List<String> values = new ArrayList<String>();
        for (RssBusData row : rows) {
            values.add(row.getValue(name));
        }
        return values;
    }

    /** Waits until the stand-in has no stream open. */
    private static void awaitStreamsClosed() throws InterruptedException {
        for (int i = 0; i < 100 && api.openStreams() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, api.openStreams());
    }

    @Test(timeout = 30000)
    public void streamGivesMatchingTweetsUpToTheLimitAndKeepsTheTweetAfterAControlMessage() throws Exception {
        File log = folder.newFile("stream.log");
        // "tea time" does not match, "delete" targets "tea time", and "scrub" targets "java two".
        // LIMIT 3 stops the query after "java three", so "java four" is posted but never read.
        Thread poster = post("java one #jdbc", "tea time", "delete", "java two", "limit", "scrub", "java three", "java four");
        Vector<RssBusData> rows = query(new RssBusContext(session("Verbosity", "2", "Logfile", log.getPath())),
                "SELECT * FROM TweetStream WHERE Track = 'java' LIMIT 3");
        poster.join();
        assertEquals(Arrays.asList("java one #jdbc", "java two", "java three"), column(rows, "Text"));
        assertEquals(Arrays.asList("alice", "alice", "alice"), column(rows, "From_User_Screen_Name"));
        // "#jdbc" runs from index 9 to 14 in "java one #jdbc".
        assertEquals("<hashtags><indices>9</indices><indices>14</indices><text>jdbc</text></hashtags>", rows.get(0).getValue("Hashtags"));
        assertEquals("java", rows.get(2).getValue("track"));
        // rows@next carries the token that continues the same stream.
        assertFalse(rows.get(2).getValue("rows@next").isEmpty());
        // a control message's fields stay out of the rows
        assertNull(rows.get(2).getValue("up_to_status_id"));
        String logged = Files.readString(log.toPath());
        // At Verbosity 2 the log records control messages, so this checks that the delete and
        // limit messages were received and logged rather than turned into rows.
        assertTrue(logged, logged.matches("(?s).*Response: DELETE, Id=\\d+Id Str=\\d+User Id=1User Id Str=1\n.*"));
        assertTrue(logged, logged.contains("Response: LIMIT, Track =  7"));
        awaitStreamsClosed();
    }

    @Test(timeout = 30000)
    public void rowsAtNextContinuesTheSameStreamAndANewStatementOpensItsOwn() throws Exception {
        // StreamPageSize 2 splits LIMIT 3 into pages: the first call returns two rows. Passing
        // rows@next back to runScript on the same context gives only "java 3", and a further call
        // gives nothing.
        DbSession session = session("StreamPageSize", "2");
        RssBusContext context = new RssBusContext(session);
        Thread poster = post("java 1", "java 2", "java 3", "java 4");
        Vector<RssBusData> first = query(context, "SELECT * FROM TweetStream WHERE Track = 'java' LIMIT 3");
        assertEquals(Arrays.asList("java 1", "java 2"), column(first, "Text"));
        RssBusData next = new RssBusData();
        next.setValue("Track", "java");
        next.setValue("rows@next", first.get(1).getValue("rows@next"));
        Vector<RssBusData> second = context.runScript("TWEETSTREAM.RSD", "GET", next);
        assertEquals(Arrays.asList("java 3"), column(second, "Text"));
        assertTrue(context.runScript("TWEETSTREAM.RSD", "GET", next).isEmpty());
        poster.join();
        // The earlier stream must be closed first, because the new poster waits for one open
        // stream and a leftover one would let it post too soon.
        awaitStreamsClosed();
        poster = post("cortado 1");
        // A new RssBusContext on the same session opens a fresh stream, filtered on its own Track.
        assertEquals(Arrays.asList("cortado 1"), column(query(new RssBusContext(session), "SELECT * FROM TweetStream WHERE Track = 'cortado' LIMIT 1"), "Text"));
        poster.join();
        awaitStreamsClosed();
    }

    @Test(timeout = 30000)
    public void streamTimeoutEndsAQuietStreamWithoutError() throws Exception {
        long start = System.currentTimeMillis();
        // StreamTimeout is in seconds: with nothing posted, the query returns no rows after at
        // least 2000 ms and does not throw.
        Vector<RssBusData> rows = query(new RssBusContext(session("StreamTimeout", "2")), "SELECT * FROM TweetStream WHERE Track = 'quiet'");
        assertTrue(rows.isEmpty());
        assertTrue(System.currentTimeMillis() - start >= 2000);
        awaitStreamsClosed();
    }

    /** A file of the name in the temp folder with the bytes. */
    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * The Random is seeded with the size, so each size always gives the same bytes. The head
     * values overwrite the leading bytes with a file signature.
     */
    private static byte[] bytes(int size, int... head) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        for (int i = 0; i < head.length; i++) {
            bytes[i] = (byte) head[i];
        }
        return bytes;
    }

    private static Vector<RssBusData> upload(String paths) throws Exception {
        return query(new RssBusContext(session()), "EXEC UploadMedia MediaFilePath='" + paths + "'");
    }

    @Test
    public void uploadMediaSendsImagesInOneRequestEach() throws Exception {
        // PNG and JPEG signatures at the start of random content. Both images come back in one
        // row, whose MediaId column holds two values in upload order.
        byte[] png = bytes(3000, 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n');
        byte[] jpeg = bytes(2000, 0xff, 0xd8, 0xff, 0xe0);
        Vector<RssBusData> rows = upload(file("a.png", png) + "," + file("b.jpg", jpeg));
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getCount("MediaId"));
        assertArrayEquals(png, api.getMediaBytes(Long.parseLong(rows.get(0).getValueAt("MediaId", 0))));
        assertArrayEquals(jpeg, api.getMediaBytes(Long.parseLong(rows.get(0).getValueAt("MediaId", 1))));
    }

    @Test
    public void uploadMediaSendsAVideoInTwoMegabyteSegments() throws Exception {
        // A 5 MiB video is 5242880 bytes, which splits into two 2097152-byte segments and one of
        // 1048576.
        byte[] video = bytes(5 * 1048576);
        Vector<RssBusData> rows = upload(file("clip.mp4", video).getPath());
        assertEquals(1, rows.get(0).getCount("MediaId"));
        long id = Long.parseLong(rows.get(0).getValue("MediaId"));
        List<Integer> sizes = new ArrayList<Integer>();
        for (byte[] segment : api.getMediaSegments(id)) {
            sizes.add(segment.length);
        }
        assertEquals(Arrays.asList(2097152, 2097152, 1048576), sizes);
        assertArrayEquals(video, api.getMediaBytes(id));
    }

    @Test
    public void uploadMediaRefusesWhatTheCodeChecks() throws Exception {
        File png = file("a.png", bytes(10, 0x89, 'P', 'N', 'G'));
        try (RandomAccessFile big = new RandomAccessFile(new File(folder.getRoot(), "big.mp4"), "rw")) {
            // One byte over 15 MiB. setLength sizes the file without writing any data.
            big.setLength(15 * 1048576 + 1);
        }
        String[][] cases = {
            {String.join(",", Collections.nCopies(5, png.getPath())), "Provide up to four images or only one video!"},
            {file("notes.txt", bytes(10)).getPath(), "Only JPG, PNG, GIF, WEBP, MP4 format are supported!"},
            {new File(folder.getRoot(), "missing.png").getPath(), "File not found."},
            {new File(folder.getRoot(), "big.mp4").getPath(), "Video file can't be longer than: 15MBytes"},
        };
        // Only RssBusException is caught, so any other failure ends the test with its own error.
        for (String[] c : cases) {
            try {
                upload(c[0]);
                fail("expected: " + c[1]);
            } catch (RssBusException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }
}
