/*
 * Checks SevenZipReader against archives in the test resources. It covers entry listing, decoding
 * each folder into memory and splitting it into files by the sizes in the header, password and key
 * caching, and encrypted headers. It also covers finding a start header by scanning, and error
 * codes. The helpers follow the order the reader needs: construct, readDatabase, then
 * createDecoders before decodeFolder for each folder, and finally closeInput. extract recomputes
 * the CRC of each file it splits out, so a wrong decode or a wrong split fails at the named entry.
 * Errors surface as ArchiveException with a numeric code.
 */
package ZendeZo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** Archives in src/test/resources/sevenzip were made once with the 7z tool (p7zip-full). */
public class SevenZipReaderTest {

    /**
     * 9 + 12 = 21 bytes, the size listed for d/notes.txt.
     */
    private static final byte[] NOTES = "Hello 7z\nsecond line\n".getBytes(StandardCharsets.US_ASCII);

    /** data.bin as it was generated before archiving. */
    private static byte[] dataBin() {
        byte[] b = new byte[102400];
        for (int i = 0; i < b.length; i++) {
            // Each byte is i mod 251 XOR the index of its 1024-byte block. For example, i = 1030
            // gives 26 ^ 1 = 27.
            b[i] = (byte) ((i % 251) ^ (i / 1024));
        }
        return b;
    }

    private static File archive(String name) throws Exception {
        // new File needs a file: URI, so the resources must be on disk rather than inside a jar.
        return new File(SevenZipReaderTest.class.getResource("/sevenzip/" + name).toURI());
    }

    private static SevenZipReader read(SeekableStream stream, String name) {
        SevenZipReader reader = new SevenZipReader(stream, name);
        // readDatabase fills fileEntries and folders, and every test reads them only after this
        // call.
        reader.readDatabase();
        return reader;
    }

    private static Map<String, FileEntry> byName(SevenZipReader reader) {
        Map<String, FileEntry> entries = new HashMap<String, FileEntry>();
        for (FileEntry entry : reader.fileEntries) {
            // A later entry with the same name replaces an earlier one.
            entries.put(entry.name, entry);
        }
        return entries;
    }

    /** Decodes every folder as an archive front end would and splits it into its files. */
    private static Map<String, byte[]> extract(String file, String name, PasswordProvider passwords) throws Exception {
        SeekableStream stream = new SeekableStream(archive(file));
        SevenZipReader reader = read(stream, name);
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        for (int i = 0; i < reader.folders.size(); i++) {
            Folder folder = reader.folders.get(i);
            // The decoders must be created before decodeFolder. The password provider and archive
            // name are handed to them here.
            SevenZipReader.createDecoders(folder, i, passwords, false, reader.getName());
            MemoryOutputTarget target = new MemoryOutputTarget("");
            SevenZipReader.decodeFolder(folder, folder.packInfos, file, stream, target);
            byte[] all = target.toByteArray();
            int pos = 0;
            // The folder's output is its files laid end to end in fileIndices order, each
            // entry.size bytes long. For example, a folder holding notes.txt and data.bin splits
            // its 102421 bytes into 21 and 102400.
            for (int index : folder.fileIndices) {
                FileEntry entry = reader.fileEntries.get(index);
                byte[] bytes = Arrays.copyOfRange(all, pos, pos + (int) entry.size);
                Crc32 crc = new Crc32();
                crc.update(bytes, 0, bytes.length);
                assertEquals(entry.name, entry.crc, crc.getValue());
                files.put(entry.name, bytes);
                pos += bytes.length;
            }
            // The sizes must use up the decoded bytes exactly, with nothing left over.
            assertEquals(all.length, pos);
        }
        reader.closeInput();
        return files;
    }

    /** Answers one password and keeps the keys it is handed. */
    private static class Passwords implements PasswordProvider {
        final String password;
        /**
         * Derived keys are kept by password string, so a second extraction can reuse them, and the
         * test can check their length.
         */
        final Map<String, byte[]> keys = new HashMap<String, byte[]>();

        Passwords(String password) {
            this.password = password;
        }

        public String getPassword(int folderIndex) {
            // The same answer is given for every folder index.
            return password;
        }

        public byte[] getCachedKey(String password) {
            return keys.get(password);
        }

        public void cacheKey(String password, byte[] key) {
            keys.put(password, key);
        }
    }

    /**
     * Only ArchiveException is caught, so any other exception escapes and fails the test.
     */
    private static void assertArchiveError(int code, String message, Runnable action) {
        try {
            action.run();
            fail("expected: " + message);
        } catch (ArchiveException e) {
            assertEquals(code, e.getCode());
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void listsNamesSizesCrcsAndDirectoriesAs7zReportsThem() throws Exception {
        SevenZipReader reader = read(new SeekableStream(archive("list.7z")), "list.7z");
        Map<String, FileEntry> entries = byName(reader);
        assertEquals(4, reader.fileEntries.size());
        assertTrue(entries.get("d").isDirectory);
        FileEntry empty = entries.get("empty.txt");
        assertFalse(empty.isDirectory);
        assertEquals(0, empty.size);
        assertFalse(empty.crcDefined);
        FileEntry notes = entries.get("d/notes.txt");
        assertEquals(21, notes.size);
        assertEquals(0xC584D1B8, notes.crc);
        FileEntry data = entries.get("data.bin");
        assertFalse(data.isDirectory);
        assertEquals(102400, data.size);
        assertTrue(data.crcDefined);
        assertEquals(0xC628A3EC, data.crc);
        assertEquals(1714979289000L, data.lastWriteTime.getTime()); // 2024-05-06 07:08:09 UTC
        assertTrue(reader.encodedHeader);
        assertEquals(1, reader.folders.size());
        assertEquals(Decoder.LZMA2, reader.folders.get(0).coders.get(0).methodId);
        assertEquals(2, reader.folders.get(0).numUnpackStreams);
    }

    @Test
    public void extractsSolidLzma2CopyLzmaAndFilterChainArchives() throws Exception {
        byte[] code = new byte[4000]; // x86 calls, which BCJ rewrites: E8, a 32-bit offset
        // Each 5-byte record is E8 followed by k in its two low bytes, with the rest zero. For
        // example, k = 300 gives E8 2C 01 00 00.
        for (int k = 0; k < 800; k++) {
            code[5 * k] = (byte) 0xE8;
            code[5 * k + 1] = (byte) k;
            code[5 * k + 2] = (byte) (k >> 8);
        }
        Map<String, byte[]> originals = new HashMap<String, byte[]>();
        originals.put("d/notes.txt", NOTES);
        originals.put("data.bin", dataBin());
        originals.put("code.bin", code);
        for (String file : new String[] {"list.7z", "copy.7z", "lzma.7z", "filters.7z"}) {
            Map<String, byte[]> files = extract(file, file, null);
            // filters.7z yields one file and the other archives two, and each must equal its
            // original bytes.
            assertEquals(file, file.equals("filters.7z") ? 1 : 2, files.size());
            for (Map.Entry<String, byte[]> extracted : files.entrySet()) {
                assertArrayEquals(file, originals.get(extracted.getKey()), extracted.getValue());
            }
        }
        // made with -mhc=off, then 16 bytes put before the packed data and the pack position set to 16
        assertArrayEquals(NOTES, extract("packpos.7z", "packpos.7z", null).get("notes.txt"));
    }

    @Test
    public void passwordArchiveExtractsThroughProviderAndCachedKey() throws Exception {
        Passwords passwords = new Passwords("secret");
        // The first run derives a 32-byte key and stores it in the provider under the password.
        assertArrayEquals(NOTES, extract("secret.7z", "secret.7z", passwords).get("notes.txt"));
        assertEquals(32, passwords.keys.get("secret").length);
        // The cached key is swapped for an equal copy, and the second run must still produce the
        // same bytes.
        passwords.keys.put("secret", passwords.keys.get("secret").clone());
        assertArrayEquals(NOTES, extract("secret.7z", "secret.7z", passwords).get("notes.txt"));

        // A null password and an empty one both count as not supplied, with code 105.
        assertArchiveError(105, "A password is required, but was not supplied.",
                () -> call(() -> extract("secret.7z", "secret.7z", new Passwords(null))));
        assertArchiveError(105, "A password is required, but was not supplied.",
                () -> call(() -> extract("secret.7z", "secret.7z", new Passwords(""))));
    }

    @Test
    public void encryptedHeaderIsDecryptedWithTheNameAsPassword() throws Exception {
        // The name passed to the reader serves as the header password. Entries are listed only
        // once the header has been decrypted.
        SevenZipReader reader = read(new SeekableStream(archive("secrethdr.7z")), "secret");
        assertTrue(reader.encrypted);
        assertEquals(21, byName(reader).get("notes.txt").size);
        // With a null name the encrypted header cannot be read, and reading fails with code 105.
        assertArchiveError(105, "A password is required, but was not supplied.",
                () -> call(() -> read(new SeekableStream(archive("secrethdr.7z")), null)));
    }

    /**
     * The ten-second limit fails the test if reading any of these inputs hangs.
     */
    @Test(timeout = 10000)
    public void rejectsTextFileAndUnsupportedMethod() throws Exception {
        File text = File.createTempFile("notes", ".txt");
        text.deleteOnExit();
        Files.write(text.toPath(), "just some text, long enough for a start header\n".getBytes());
        // A plain text file fails the signature check with code 0.
        assertArchiveError(0, "Invalid signature", () -> call(() -> read(new SeekableStream(text), "t")));
        // The bzip2.7z archive fails during extract with code 250.
        assertArchiveError(250, "Unsupported method: 262658", () -> call(() -> extract("bzip2.7z", "b", null)));
        byte[] cut = new byte[42]; // a header found by scanning, whose file name runs on past the end
        System.arraycopy(new byte[] {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C, 0, 4}, 0, cut, 0, 8);
        System.arraycopy(new byte[] {1, 4, 0, 5, 1, 0x11, 5, 0, 'a', 0}, 0, cut, 32, 10);
        // A header that runs past the end of the input fails with code 0 instead of reading beyond
        // it.
        assertArchiveError(0, "Stream length is too short", () -> call(() -> read(new SeekableStream(cut), "cut")));
    }

    @Test
    public void startHeaderWithoutPointersIsFoundByScanningAndEmptyArchiveListsNothing() throws Exception {
        byte[] bytes = Files.readAllBytes(archive("list.7z").toPath());
        // Bytes 8 to 31 are blanked, so the reader cannot use the start header there and must find
        // the header by scanning. The listing must still match the intact archive.
        Arrays.fill(bytes, 8, 32, (byte) 0);
        SevenZipReader reader = read(new SeekableStream(bytes), "zeroed");
        assertEquals(byName(read(new SeekableStream(archive("list.7z")), "list")).keySet(), byName(reader).keySet());
        assertEquals(102400, byName(reader).get("data.bin").size);

        byte[] empty = new byte[32]; // what 7z writes for an archive with no entries
        System.arraycopy(new byte[] {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C, 0, 4,
            (byte) 0x8D, (byte) 0x9B, (byte) 0xD5, 0x0F}, 0, empty, 0, 12);
        // This 32-byte archive reads without error and lists no entries.
        assertTrue(read(new SeekableStream(empty), "empty").fileEntries.isEmpty());
    }

    @Test
    public void corruptDataFailsTheFolderCrc() throws Exception {
        byte[] bytes = Files.readAllBytes(archive("copy.7z").toPath());
        SeekableStream stream = new SeekableStream(bytes);
        SevenZipReader reader = read(stream, "copy.7z");
        for (Folder folder : reader.folders) {
            FileEntry entry = reader.fileEntries.get(folder.fileIndices.get(0));
            if (entry.name.equals("data.bin")) {
                // Setting the folder CRC from data.bin's own CRC makes decodeFolder check the
                // whole folder output.
                folder.crcDefined = true; // as a header that gives the folder CRC says
                folder.crc = entry.crc;
                // Flips one bit 1000 bytes into the folder's first pack stream, inside the array
                // the stream was built from.
                bytes[(int) folder.packInfos.get(0).offset + 1000] ^= 1;
                SevenZipReader.createDecoders(folder, 0, null, false, "copy.7z");
                // Decoding must fail with a CRC error that names the target passed in.
                assertArchiveError(0, "CRC error: data.bin", () -> SevenZipReader.decodeFolder(folder,
                        folder.packInfos, "data.bin", stream, new MemoryOutputTarget("data.bin")));
                return;
            }
        }
        // Reached only when no folder's first file is data.bin.
        fail("no data.bin folder");
    }

    private interface Action {
        Object run() throws Exception;
    }

    /**
     * Checked exceptions become an AssertionError, while runtime ones such as ArchiveException are
     * rethrown unchanged for assertArchiveError to inspect.
     */
    private static void call(Action action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
