package ZendeZo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes one 7z folder: chains the folder's decoders (set up by SevenZipReader.createDecoders)
 * from its packed streams to its main output, writes exactly the folder's unpack size to an
 * OutputTarget and checks the folder CRC when the header gives one.
 */
class FolderDecoder {
    private String name = "";
    private final ArrayList<InputStream> opened = new ArrayList<InputStream>();
    private Folder folder;
    private PackInfoList packs;
    private SeekableStream stream;

    /** The entry name, for error messages. */
    public void setName(String name) {
        this.name = name;
    }

    public void init() {
        opened.clear();
    }

    /** packs are the folder's packed streams, in packedStreams order, located in stream. */
    public void decode(Folder folder, PackInfoList packs, SeekableStream stream, OutputTarget target) {
        this.folder = folder;
        this.packs = packs;
        this.stream = stream;
        long remaining = folder.getUnpackSize();
        Crc32 crc = new Crc32();
        byte[] buf = new byte[8192];
        try {
            InputStream in = openOutStream(folder.findMainOutStream());
            while (remaining > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, remaining));
                if (n < 0) {
                    throw new ArchiveException("Unexpected end of data: " + name);
                }
                crc.update(buf, 0, n);
                target.write(buf, 0, n);
                remaining -= n;
            }
        } catch (IOException e) {
            throw new ArchiveException(e);
        }
        if (folder.crcDefined && crc.getValue() != folder.crc) {
            throw new ArchiveException("CRC error: " + name);
        }
    }

    public void release() {
        try {
            for (InputStream in : opened) {
                in.close();
            }
        } catch (IOException e) {
            throw new ArchiveException(e);
        } finally {
            opened.clear();
        }
    }

    /** The decoded output stream outIndex: its coder's decoder over that coder's input. */
    private InputStream openOutStream(int outIndex) throws IOException {
        int coderIndex = 0;
        int firstIn = 0;
        for (int firstOut = 0; ; coderIndex++) {
            CoderInfo coder = folder.coders.get(coderIndex);
            if (outIndex < firstOut + coder.numOutStreams) {
                break;
            }
            firstOut += coder.numOutStreams;
            firstIn += coder.numInStreams;
        }
        Decoder decoder = folder.decoders.get(coderIndex);
        InputStream in = decoder.decode(openInStream(firstIn), folder.unpackSizes.get(outIndex));
        opened.add(in);
        return in;
    }

    /** A coder's input: another coder's output through a bind pair, else a packed stream. */
    private InputStream openInStream(int inIndex) throws IOException {
        int bindPair = folder.findBindPairForInStream(inIndex);
        if (bindPair >= 0) {
            return openOutStream(folder.bindPairs.get(bindPair).outIndex);
        }
        PackInfo pack = packs.get(folder.packedStreams.indexOf(inIndex));
        return new PackInputStream(stream, pack.offset, pack.size);
    }
}
