package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.standin.updater.UpdateServer;
import com.norsavia.updater.HttpTransport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The database update against the update server stand-in: the index is read and its signature
 * checked, the files that differ from the saved index are downloaded and checked against the
 * index's registry, and the new index is saved; errors end with the updater's result codes.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexUpdaterTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private UpdateServer server;
    private final List<String> statuses = new ArrayList<>();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** A copy of the stand-in's files, which a test may change and sign again. */
    static File serverFiles(TemporaryFolder temp) throws IOException {
        File copy = temp.newFolder("server");
        Path from = new File("stubs/updater/server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = copy.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to);
                }
            }
        }
        return copy;
    }

    private static void sign(File files) throws Exception {
        UpdateServer.main(new String[]{files.getPath(), "stubs/updater/update-key"});
    }

    private void run(File work, File cache) {
        statuses.clear();
        new IndexUpdater(work, cache, new HttpTransport()).update(null, new Request(work),
                (status, result, provider) -> statuses.add(status + "/" + result) && false);
    }

    private String last() {
        return statuses.get(statuses.size() - 1);
    }

    @Test
    public void newFilesArriveCheckedAndTheIndexIsSaved() throws Exception {
        File files = serverFiles(temp);
        server = new UpdateServer(files);
        server.start();
        File work = temp.newFolder("bases");
        File cache = temp.newFolder("cache");

        run(work, cache);

        assertEquals("2/0", last());
        assertTrue(statuses.contains("1/0"));
        assertArrayEquals(Files.readAllBytes(new File(files, "bases/av/patterns.txt").toPath()),
                Files.readAllBytes(new File(cache, "AV/patterns.txt").toPath()));
        // The saved index is the one a later run compares with.
        File[] saved = cache.listFiles(File::isFile);
        assertEquals(1, saved.length);
        Files.move(saved[0].toPath(), new File(work, saved[0].getName()).toPath());
        run(work, cache);
        assertEquals("nothing changed on the server", "4/1", last());

        Files.write(new File(files, "bases/av/patterns.txt").toPath(),
                "Test.New.b\tnew-sample\n".getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
        sign(files);
        run(work, cache);
        assertEquals("a file whose hash is not in the saved index is fetched again", "2/0", last());
    }

    @Test
    public void aFileThatDoesNotMatchItsSignatureEndsWithResult6() throws Exception {
        File files = serverFiles(temp);
        Files.write(new File(files, "bases/av/patterns.txt").toPath(), "changed\tafter signing\n".getBytes(StandardCharsets.UTF_8));
        server = new UpdateServer(files);
        server.start();
        File cache = temp.newFolder("cache");

        run(temp.newFolder("bases"), cache);

        assertEquals("4/6", last());
        assertFalse(statuses.contains("2/0"));
        assertEquals(0, cache.listFiles(File::isFile).length);
    }

    @Test
    public void anIndexWithABadSignatureIsRefused() throws Exception {
        File files = serverFiles(temp);
        File index = new File(files, "index").listFiles()[0];
        String text = new String(Files.readAllBytes(index.toPath()), StandardCharsets.ISO_8859_1);
        Files.write(index.toPath(), text.replace("FileSize=", "Lang=\"en\" FileSize=").getBytes(StandardCharsets.ISO_8859_1));
        server = new UpdateServer(files);
        server.start();

        run(temp.newFolder("bases"), temp.newFolder("cache"));

        assertEquals("4/2", last());
        assertFalse(statuses.contains("1/0"));
    }

    @Test
    public void noServerEndsWithResult5() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(UpdateServer.URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        try {
            run(temp.newFolder("bases"), temp.newFolder("cache"));
        } finally {
            System.clearProperty(UpdateServer.URL_PROPERTY);
        }

        assertEquals("4/5", last());
    }

    @Test
    public void subIndexesAreFollowedAndEntriesForOtherProcessorsSkipped() throws Exception {
        File files = serverFiles(temp);
        Files.write(new File(files, "index/u0607g.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<UpdateFiles UpdateDate=\"16122026 0900\">\n  <Registry Body=\"\"/>\n"
                + "  <FileDescription ComponentID=\"AV\" UpdateType=\"desc\" Filename=\"av.xml\" RelativeSrvPath=\"index/\"/>\n"
                + "</UpdateFiles>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "index/av.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<UpdateFiles UpdateDate=\"16122026 0900\">\n  <Registry Body=\"\"/>\n"
                + "  <FileDescription ComponentID=\"AV\" UpdateType=\"base\" Filename=\"patterns.txt\" FileDate=\"16122026 0900\" RelativeSrvPath=\"bases/av/\"/>\n"
                + "  <FileDescription ComponentID=\"AV\" UpdateType=\"base\" Arch=\"x86\" Filename=\"x86.txt\" RelativeSrvPath=\"bases/av/\"/>\n"
                + "</UpdateFiles>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "bases/av/x86.txt").toPath(), "x86\n".getBytes(StandardCharsets.UTF_8));
        sign(files);
        server = new UpdateServer(files);
        server.start();
        File cache = temp.newFolder("cache");

        run(temp.newFolder("bases"), cache);

        assertEquals("2/0", last());
        assertArrayEquals(new String[]{"patterns.txt"}, new File(cache, "AV").list());
    }

    @Test
    public void anIndexDatedMoreThanTwoDaysAheadIsRefused() throws Exception {
        File files = serverFiles(temp);
        File index = new File(files, "index/u0607g.xml");
        String text = new String(Files.readAllBytes(index.toPath()), StandardCharsets.ISO_8859_1);
        Files.write(index.toPath(), text.replace("16122026 0900", "16122099 0900").getBytes(StandardCharsets.ISO_8859_1));
        sign(files);
        server = new UpdateServer(files);
        server.start();
        File cache = temp.newFolder("cache");

        run(temp.newFolder("bases"), cache);

        assertEquals("4/4", last());
        assertFalse(new File(cache, "AV").exists());
    }

    @Test
    public void anIndexThatCouldNotBeReadEndsWithResult2() throws Exception {
        server = new UpdateServer(serverFiles(temp));
        server.start();
        File work = temp.newFolder("bases");

        // the download fails with a runtime error, not an I/O one
        new IndexUpdater(work, temp.newFolder("cache"), url -> {
            throw new IllegalStateException(url);
        }).update(null, new Request(work),
                (status, result, provider) -> statuses.add(status + "/" + result) && false);

        assertEquals("4/2", last());
    }

    /** The request a device makes: English, ARM. */
    private static final class Request implements RequestInfo {
        private final File dir;

        Request(File dir) {
            this.dir = dir;
        }

        public String getLocale() { return "en"; }
        public String getEncodedToken() { return ""; }
        public File getFile() { return new File(dir, "updater.cfg"); }
        public String getTag() { return "arm"; }
        public String getSecret() { return "00"; }
        public String getHost() { return "device"; }
        public int getSequence() { return 0; }
        public String getDeviceId() { return "device"; }
        public String getSignature() { return "1.0.0.0"; }
        public String getSessionKey() { return "session"; }
        public int getFlags() { return 0; }
        public short getVersion() { return 1; }
        public String getPath() { return "0"; }
        public String getAccountId() { return "account"; }
    }
}
