/*
 * Parses an archive's header database from a SeekableStream into public folder, pack-info and
 * file-entry lists, and supplies static helpers to build decoders and unpack a folder.
 * readDatabase drives the parse: readStartHeader checks the fixed 32-byte start header and loads
 * the next-header block into an in-memory buffer, and the read methods then pull variable-length
 * numbers, bit vectors and records through readByte. readByte serves bytes from that buffer until
 * it is used up and then falls back to the stream, so every setBuffer call, for a decoded header
 * or an external part, redirects all later parsing. readDatabase must run before folders,
 * fileEntries and packInfos hold any data.
 */
package ZendeZo;

import java.io.IOException;

class SevenZipReader {

    private byte majorVersion;
    private byte minorVersion;
    /**
     * Six bytes the stream must begin with, compared one by one in readStartHeader.
     */
    private byte[] signature = {'7', 'z', (byte) 0xBC, (byte) 0xAF, (byte) 0x27, (byte) 0x1C};

    private SeekableStream inStream;
    /**
     * Bytes currently being parsed; bufferEnd bounds the readable part, and readByte sets the
     * field to null once bufferPos reaches that bound.
     */
    private byte[] buffer = null;
    private int bufferPos = 0;
    private int bufferEnd = 0;

    private String name = null;
    /**
     * Filled by readDatabase, which also gives each Folder its own packInfos slice and
     * fileIndices.
     */
    public FolderList folders = new FolderList();
    public FileEntryList fileEntries = new FileEntryList();
    public PackInfoList packInfos = new PackInfoList();
    /**
     * Set by readDatabase when the first property id is not 1; encrypted is then taken from the
     * packed header's folder.
     */
    public boolean encodedHeader = false;
    public boolean encrypted = false;

    public SevenZipReader(SeekableStream inS, String name) {
        this.name = name;
        inStream = inS;
    }

    public String getName() {
        return name;
    }

    /**
     * PackInfo offsets built by readDatabase already include the 32-byte start header, so the
     * stream is opened directly at pi.offset.
     */
    public PackInputStream openPackStream(PackInfo pi) {
        return new PackInputStream(inStream, pi.offset, pi.size);
    }

    /**
     * Unlike closeIfOpen, this does not check for a null stream first.
     */
    public void closeInput() {
        try {
            inStream.close();
        } catch (IOException e) {
            throw new ArchiveException(e);
        }
    }

    public void setInStream(SeekableStream in) {
        this.inStream = in;
    }

    public void closeIfOpen() {
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                throw new ArchiveException(e);
            }
        }
    }

    /**
     * Runs one FolderDecoder through init, decode and release in that order; readEncodedHeader
     * calls createDecoders on the folder before calling this.
     */
    public static void decodeFolder(Folder folder, PackInfoList dataStreams, String name, SeekableStream entryStream, OutputTarget result) {
        FolderDecoder folderDecoder = new FolderDecoder();
        folderDecoder.setName(name);
        folderDecoder.init();
        folderDecoder.decode(folder, dataStreams, entryStream, result);
        folderDecoder.release();
    }

    /**
     * Rebuilds folder.decoders with one Decoder per coder, in coder order. The password starts as
     * defaultPassword and, unless skipEncryptionDecoder is set or callback is null, is replaced by
     * the callback's answer for folderIndex. Keyed decoders reuse a key the callback has cached
     * when it is non-empty; otherwise they derive one and offer it back to the callback for
     * caching.
     */
    public static void createDecoders(Folder folder, int folderIndex, PasswordProvider callback,
                                      boolean skipEncryptionDecoder, String defaultPassword) {
        folder.decoders.clear();
        for (int i = 0; i < folder.coders.size(); i++) {
            CoderInfo coder = folder.coders.get(i);
            // An unknown method id yields no decoder and the whole call fails with code 250;
            // decoders added earlier in the loop stay in folder.decoders.
            Decoder decoder = Decoder.create(coder, false);
            if (decoder == null) {
                throw new ArchiveException(250, "Unsupported method: " + coder.methodId);
            }
            if (decoder.needsPassword()) {
                String password = defaultPassword;
                if (!skipEncryptionDecoder && callback != null) {
                    password = callback.getPassword(folderIndex);
                }
                // A callback answer of null or an empty string fails here even when
                // defaultPassword was non-empty, because the answer replaces it.
                if (password == null || password.length() <= 0) {
                    throw new ArchiveException(105, "A password is required, but was not supplied.");
                }
                decoder.setPassword(password);
                if (decoder instanceof KeyedDecoder) {
                    KeyedDecoder keyedDecoder = (KeyedDecoder) decoder;
                    byte[] key = null;
                    if (!skipEncryptionDecoder && callback != null) {
                        key = callback.getCachedKey(password);
                    }
                    if (key != null && key.length > 0) {
                        keyedDecoder.setKey(key);
                    } else {
                        try {
                            keyedDecoder.deriveKey();
                        } catch (CryptoException e) {
                            throw new ArchiveException(e);
                        }
                        if (!skipEncryptionDecoder && callback != null) {
                            callback.cacheKey(password, keyedDecoder.getKey());
                        }
                    }
                }
            }
            folder.decoders.add(decoder);
        }
    }

    private static int computeCrcRange(byte[] data, int offset, int length) {
        // A fresh Crc32 per call, so no result depends on earlier data.
        Crc32 crc32 = new Crc32();
        crc32.update(data, offset, length);
        return crc32.getValue();
    }

    private static int computeCrc(byte[] data) {
        return computeCrcRange(data, 0, data.length);
    }

    /**
     * Start header layout as read here: 6 signature bytes, a major and a minor version byte, a
     * 4-byte CRC, then the 8-byte next-header offset, 8-byte next-header size and 4-byte
     * next-header CRC, all little-endian, 32 bytes in total.
     */
    private void readStartHeader() {
        byte[] header = new byte[32];
        if (readBytes(header, 0, 32) != 32) {
            throw new ArchiveException("Stream length is too short");
        }
        int pos = 0;
        for (int i = 0; i < signature.length; i++) {
            if (header[pos] != signature[i]) {
                throw new ArchiveException("Invalid signature");
            }
            pos++;
        }
        majorVersion = header[pos++];
        minorVersion = header[pos++];
        int crcFromArchive = readUInt32(header, pos);
        pos += 4;
        long nextHeaderOffset = readUInt64(header, pos);
        pos += 8;
        long nextHeaderSize = readUInt64(header, pos);
        pos += 8;
        int nextHeaderCrc = readUInt32(header, pos);
        pos += 4;
        // When all four fields are zero the start header gives no location, so the next header is
        // found by scanning the tail of the stream.
        if (crcFromArchive == 0 && nextHeaderOffset == 0 && nextHeaderSize == 0 && nextHeaderCrc == 0) {
            try {
                // Scans at most 500 bytes, fewer when less than that follows the start header; ln
                // is measured from just after the 32 header bytes.
                int bytesToSearch = 500;
                long ln = inStream.length() - inStream.position();
                if (ln < bytesToSearch) {
                    bytesToSearch = (int) ln;
                }
                byte[] checkBuffer = new byte[bytesToSearch];
                inStream.seek(inStream.length() - bytesToSearch);
                inStream.read(checkBuffer, 0, bytesToSearch);
                int j = 0;
                // Walks backwards from the second-to-last byte to the last position where one of
                // two fixed byte pairs starts; the next header is then taken to run from there to
                // the end of the stream.
                for (j = bytesToSearch - 2; j >= 0; j--) {
                    if ((checkBuffer[j] == 0x17 && checkBuffer[j + 1] == 0x06) ||
                            (checkBuffer[j] == 0x01 && checkBuffer[j + 1] == 0x04)) {
                        break;
                    }
                }
                if (j < 0) {
                    // A stream of exactly 32 bytes has nothing after the start header, so this
                    // returns with no buffer set and readDatabase finds zero remaining bytes.
                    if (inStream.length() == 32) {
                        return;
                    }
                    failWith("Cannot find next header.");
                }
                // Example: stream length 1000 gives ln 968 and bytesToSearch 500; a match at j 480
                // gives size 20 and offset 948, and the seek below lands at 32 + 948 = 980, the
                // last 20 bytes. The CRC is computed from those same bytes, so the later check
                // passes by construction.
                nextHeaderSize = bytesToSearch - j;
                nextHeaderOffset = ln - nextHeaderSize;
                nextHeaderCrc = computeCrcRange(checkBuffer, j, (int) nextHeaderSize);
            } catch (IOException e) {
                throw new ArchiveException(e);
            }
        } else {
            // The stored CRC covers header bytes 12 to 31, the three next-header fields.
            if (computeCrcRange(header, 12, 20) != crcFromArchive) {
                failWith("Header invalid");
            }
        }
        long streamLength;
        try {
            // Next-header offsets count from the end of the 32-byte start header.
            inStream.seek(header.length + nextHeaderOffset);
            streamLength = inStream.length();
        } catch (IOException e) {
            throw new ArchiveException(e);
        }
        // The whole next header is read into one byte array, so sizes beyond Integer.MAX_VALUE are
        // rejected before the int cast.
        if (nextHeaderSize > Integer.MAX_VALUE) {
            throw new ArchiveException("The header size is:" + nextHeaderSize + ",This version does not support huge array.");
        }
        if (nextHeaderSize < 0 || nextHeaderSize > streamLength) {
            failWith("Next header size invalid");
        }
        byte[] buffer = new byte[(int) nextHeaderSize];
        readBytes(buffer, 0, (int) nextHeaderSize);
        if (computeCrc(buffer) != nextHeaderCrc) {
            failWith("Next header invalid");
        }
        // From here readByte serves the verified next-header bytes instead of the stream.
        setBuffer(buffer, (int) nextHeaderSize);
    }

    /**
     * Switches the source readByte uses; len may be less than data.length to expose only a prefix.
     */
    private void setBuffer(byte[] data, int len) {
        bufferPos = 0;
        bufferEnd = len;
        buffer = data;
    }

    /**
     * Top-level ids handled in order: an optional packed-header wrapper, an optional 2 (skipped),
     * an optional 3, an optional 4 (streams info), then 0 to end or 5 for files info; any other id
     * at that point fails.
     */
    public void readDatabase() throws ArchiveException {
        readStartHeader();
        // An archive with no entries ends at its start header.
        int pidType = remainingBytes() > 0 ? readPropertyId() : -1;
        if (pidType == -1) {
            return;
        }
        ByteArrayList dataVector = new ByteArrayList();
        // Any first id other than 1 is treated as a packed header: readEncodedHeader decodes it
        // into the buffer, and the next readPropertyId consumes the first id of the decoded bytes
        // before the normal sequence resumes.
        if (pidType != 1) {
            encodedHeader = true;
            readEncodedHeader(32, 0, dataVector);
            readPropertyId();
        } else {
            encodedHeader = false;
            encrypted = false;
        }
        pidType = readPropertyId();
        if (pidType == 2) {
            skipArchiveProperties();
            pidType = readPropertyId();
        }
        if (pidType == 3) {
            readEncodedHeader(0, 0, dataVector);
            pidType = readPropertyId();
        }
        LongList packSizes = new LongList();
        BoolList packCrcsDefined = new BoolList();
        IntList packCrcs = new IntList();
        LongList unpackSizes = new LongList();
        BoolList digestsDefined = new BoolList();
        IntList digests = new IntList();
        IntList numUnpackStreams = new IntList();
        if (pidType == 4) {
            // readStreamsInfo returns the pack offset; adding 32 makes it absolute, and pack
            // streams lie back to back from there. Example: offset 0 with sizes 100 and 50 gives
            // PackInfo offsets 32 and 132.
            long position = readStreamsInfo(dataVector, 0, packSizes, packCrcsDefined, packCrcs,
                    folders, numUnpackStreams, unpackSizes, digestsDefined, digests);
            position += 32;
            for (int i = 0; i < packSizes.size(); i++) {
                PackInfo pi = new PackInfo();
                pi.offset = position;
                pi.size = packSizes.get(i);
                pi.crc = packCrcs.get(i);
                position += pi.size;
                packInfos.add(pi);
            }
            // Pack infos go to folders in order, each folder taking as many as it has packed
            // streams; folders with 1 and 2 packed streams get entries 0 and 1 to 2.
            int packIndex = 0;
            for (int i = 0; i < folders.size(); i++) {
                Folder folder = folders.get(i);
                folder.numUnpackStreams = numUnpackStreams.get(i);
                folder.packInfos = new PackInfoList();
                for (int j = 0; j < folder.packedStreams.size(); j++) {
                    folder.packInfos.add(packInfos.get(packIndex + j));
                }
                packIndex += folder.packedStreams.size();
            }
            pidType = readPropertyId();
        }
        IntList propertyIds = new IntList();
        if (pidType == 0) {
            return;
        }
        if (pidType != 5) {
            throwInvalidFormat();
        }
        // Records which stream ids were present, 6 when pack sizes exist and 10 when digests
        // exist; readFilesInfo appends more.
        if (!packSizes.isEmpty()) {
            propertyIds.add(6);
        }
        if (!digests.isEmpty()) {
            propertyIds.add(10);
        }
        readFilesInfo(fileEntries, propertyIds, unpackSizes, digests, digestsDefined, dataVector);
        // Files and folders are walked with one running file index: each folder claims its next
        // numUnpackStreams entries that have a stream, and stream-less entries passed on the way
        // get the index and the encryption flag of the folder being filled.
        int index = 0;
        for (int i = 0; i < folders.size(); i++) {
            Folder folder = folders.get(i);
            // Only entries that carry a stream count towards the folder's unpack streams.
            for (int fileIndx = 0; fileIndx < folder.numUnpackStreams; ) {
                FileEntry file = fileEntries.get(index);
                file.index = index;
                file.encrypted = folder.isEncrypted();
                if (!file.hasStream()) {
                    index++;
                    continue;
                }
                folder.fileIndices.add(index++);
                fileIndx++;
            }
        }
    }

    /**
     * Reads property ids until a 0 id.
     */
    private void skipArchiveProperties() {
        while (readPropertyId() != 0) {
            skipRecord();
        }
    }

    /**
     * A nonzero first byte switches parsing to dataVector entry dataIndex, which must lie between
     * 1 and size - 1; a zero byte leaves the current source in place.
     */
    private void readExternalPart(ByteArrayList dataVector) {
        boolean external = readByte() != 0;
        if (external) {
            int dataIndex = readCount();
            if (dataIndex <= 0 || dataIndex >= dataVector.size()) {
                failWith("Read External part data error");
            }
            setBuffer(dataVector.get(dataIndex), dataVector.get(dataIndex).length);
        }
    }

    /**
     * Rebuilds fileEntries: allocates numFiles entries, applies each property record in turn until
     * a 0 id, then assigns sizes and CRCs. Sizes and digests are consumed in order by the entries
     * that have a stream, so unpackSizes and digests must line up with those entries.
     */
    private void readFilesInfo(FileEntryList fileEntries, IntList propertyIds, LongList unpackSizes,
                               IntList digests, BoolList digestsDefined, ByteArrayList dataVector) {
        fileEntries.clear();
        int numFiles = readCount();
        // Bound on numFiles: no more than the stream sizes already known plus one file per
        // remaining bit of header data.
        if (numFiles > unpackSizes.size() + remainingBytes() * 8) {
            failWith("Number of files invalid");
        }
        for (int i = 0; i < numFiles; i++) {
            fileEntries.add(new FileEntry());
        }
        propertyIds.add(9);
        BoolList emptyStreamVector = new BoolList();
        // Defaults every file to having a stream, so without an id-14 record each file takes a
        // size from unpackSizes.
        fillBitVector(emptyStreamVector, numFiles, false);
        BoolList emptyFileVector = new BoolList();
        BoolList antiVector = new BoolList();
        long propertySize = 0;
        int numEmptyStreams = 0;
        while (true) {
            int type = readPropertyId();
            if (type == 0) {
                break;
            }
            propertySize = readNumber();
            boolean addPropIdToList = true;
            boolean isKnownType = true;
            // Ids above 0x40000000 and any unlisted id are skipped by their declared byte length
            // and not recorded in propertyIds.
            if (type > 0x40000000) {
                isKnownType = false;
            } else {
                switch (type) {
                    case 25: {
                        // Every byte of an id-25 record must be zero; the record is consumed here
                        // and not recorded.
                        for (long i = 0; i < propertySize; i += 1) {
                            if (readByte() != 0) {
                                throwInvalidFormat();
                            }
                        }
                        addPropIdToList = false;
                        break;
                    }
                    case 14: {
                        // One bit per file marks entries with no stream; the two vectors read for
                        // ids 15 and 16 are then reset to one false bit per such entry.
                        readBitVector(numFiles, emptyStreamVector);
                        for (int i = 0; i < emptyStreamVector.size(); i++) {
                            if (emptyStreamVector.get(i)) {
                                numEmptyStreams += 1;
                            }
                        }
                        fillBitVector(emptyFileVector, numEmptyStreams, false);
                        fillBitVector(antiVector, numEmptyStreams, false);
                        break;
                    }
                    case 15: {
                        // Reads one bit per stream-less entry, so it depends on an earlier id-14
                        // record having set numEmptyStreams.
                        readBitVector(numEmptyStreams, emptyFileVector);
                        break;
                    }
                    case 16: {
                        readBitVector(numEmptyStreams, antiVector);
                        break;
                    }
                    case 17: {
                        // Names are zero-terminated 16-bit strings read for every entry in order,
                        // possibly from an external part.
                        readExternalPart(dataVector);
                        for (int i = 0; i < fileEntries.size(); i++) {
                            String name = readString();
                            fileEntries.get(i).name = name;
                        }
                        break;
                    }
                    case 18: {
                        LongList temp = new LongList();
                        // Undefined times arrive as 0 and are still passed to
                        // FileEntry.convertTime.
                        readOptionalUInt64s(dataVector, temp, numFiles);
                        for (int i = 0; i < numFiles; i++) {
                            FileEntry file = fileEntries.get(i);
                            file.creationTime = FileEntry.convertTime(temp.get(i));
                        }
                        break;
                    }
                    case 19: {
                        LongList temp = new LongList();
                        readOptionalUInt64s(dataVector, temp, numFiles);
                        for (int i = 0; i < numFiles; i++) {
                            FileEntry file = fileEntries.get(i);
                            file.lastAccessTime = FileEntry.convertTime(temp.get(i));
                        }
                        break;
                    }
                    case 20: {
                        LongList temp = new LongList();
                        readOptionalUInt64s(dataVector, temp, numFiles);
                        for (int i = 0; i < numFiles; i++) {
                            FileEntry file = fileEntries.get(i);
                            file.lastWriteTime = FileEntry.convertTime(temp.get(i));
                        }
                        break;
                    }
                    case 21: {
                        BoolList attributes = new BoolList();
                        // One bit per file says whether it has attributes; each such entry then
                        // takes a 4-byte value, read after the external-part switch.
                        readOptionalBitVector(fileEntries.size(), attributes);
                        readExternalPart(dataVector);
                        for (int i = 0; i < numFiles; i++) {
                            FileEntry file = fileEntries.get(i);
                            file.hasAttributes = attributes.get(i);
                            if (file.hasAttributes) {
                                file.attributes = readInt32();
                            }
                        }
                        break;
                    }
                    case 24: {
                        LongList temp = new LongList();
                        readOptionalUInt64s(dataVector, temp, numFiles);
                        for (int i = 0; i < numFiles; i++) {
                            FileEntry file = fileEntries.get(i);
                            file.startPosition = temp.get(i);
                        }
                        break;
                    }
                    default: {
                        isKnownType = false;
                        addPropIdToList = false;
                        break;
                    }
                }
            }
            if (isKnownType) {
                if (addPropIdToList) {
                    propertyIds.add(type);
                }
            } else {
                skipBytes(propertySize);
            }
        }
        int emptyFileIndex = 0;
        int sizeIndex = 0;
        // Entries with a stream take the next size, CRC and CRC flag; stream-less entries get size
        // 0 and no CRC, and are directories unless their id-15 bit is set. Example: empty-stream
        // bits 0,1,0 with id-15 bit 1 give a file, an empty file and a file taking sizes at
        // indices 0 and 1.
        for (int i = 0; i < numFiles; i++) {
            FileEntry file = fileEntries.get(i);
            if (!emptyStreamVector.get(i)) {
                file.isDirectory = false;
                file.size = unpackSizes.get(sizeIndex);
                file.crc = digests.get(sizeIndex);
                file.crcDefined = digestsDefined.get(sizeIndex);
                sizeIndex++;
            } else {
                file.isDirectory = !emptyFileVector.get(emptyFileIndex);
                emptyFileIndex++;
                file.size = 0;
                file.crcDefined = false;
            }
        }
    }

    private void throwInvalidFormat() throws ArchiveException {
        throw new ArchiveException("Format invalid");
    }

    /**
     * Every format error message shares the Format invalid prefix.
     */
    private void failWith(String s) throws ArchiveException {
        throw new ArchiveException("Format invalid:" + s);
    }

    /**
     * Dispatches records until a 0 id: 6 to readPackInfo, 7 to readFolders, 8 to
     * readSubStreamsInfo; any other id fails. Returns the pack offset from the last pack-info
     * record, or 0 when there was none.
     */
    private long readStreamsInfo(ByteArrayList dataVector, long pos, LongList packSizes,
                                 BoolList packCrcsDefined, IntList packCrcs, FolderList folders,
                                 IntList numUnpackStreamsInFolders, LongList unpackSizes, BoolList digestsDefined,
                                 IntList digests) {
        long finalPosition = 0;
        while (true) {
            int type = readPropertyId();
            if (type > 0x40000000) {
                throwInvalidFormat();
            }
            switch (type) {
                case 0: {
                    return finalPosition;
                }
                case 6: {
                    finalPosition = readPackInfo(pos, packSizes, packCrcsDefined, packCrcs);
                    break;
                }
                case 7: {
                    readFolders(dataVector, folders);
                    break;
                }
                case 8: {
                    readSubStreamsInfo(folders, numUnpackStreamsInFolders, unpackSizes,
                            digestsDefined, digests);
                    break;
                }
                default: {
                    throwInvalidFormat();
                    break;
                }
            }
        }
    }

    /**
     * Fills per-folder stream counts, per-stream sizes and per-stream CRCs. The first loop reads
     * counts on id 13 and stops at 9, 10 or 0; with no counts each folder defaults to a single
     * stream.
     */
    private void readSubStreamsInfo(FolderList folders, IntList numUnpackStreamsInFolders,
                                    LongList unpackSizes, BoolList digestsDefined, IntList digests) {
        numUnpackStreamsInFolders.clear();
        int type = 0;
        while (true) {
            type = readPropertyId();
            if (type == 13) {
                for (int i = 0; i < folders.size(); i++) {
                    numUnpackStreamsInFolders.add(readCount());
                }
                continue;
            }
            if (type == 10 || type == 9 || type == 0) {
                break;
            }
            skipRecord();
        }
        if (numUnpackStreamsInFolders.isEmpty()) {
            for (int i = 0; i < folders.size(); i++) {
                numUnpackStreamsInFolders.add(1);
            }
        }
        for (int i = 0; i < numUnpackStreamsInFolders.size(); i++) {
            int numSubstreams = numUnpackStreamsInFolders.get(i);
            if (numSubstreams == 0) {
                continue;
            }
            long sum = 0;
            // A folder with n streams stores only n - 1 sizes, and the last is what remains of the
            // folder's unpack size. Example: unpack size 100 with stored sizes 30 and 20 gives 30,
            // 20, 50. Folders with zero streams add nothing.
            for (int j = 1; j < numSubstreams; j++) {
                if (type == 9) {
                    long size = readNumber();
                    unpackSizes.add(size);
                    sum += size;
                }
            }
            unpackSizes.add(folders.get(i).getUnpackSize() - sum);
        }
        if (type == 9) {
            type = readPropertyId();
        }
        // A folder with exactly one stream and a folder CRC needs no stored digest, so numDigests
        // counts only the other streams. Example: counts 1 (with CRC) and 2 give numDigests 2 and
        // numDigestsTotal 3.
        int numDigests = 0;
        int numDigestsTotal = 0;
        for (int i = 0; i < folders.size(); i++) {
            int numSubstreams = numUnpackStreamsInFolders.get(i);
            if (numSubstreams != 1 || !folders.get(i).crcDefined) {
                numDigests += numSubstreams;
            }
            numDigestsTotal += numSubstreams;
        }
        while (true) {
            if (type == 10) {
                BoolList digestsDefined2 = new BoolList();
                IntList digests2 = new IntList();
                readDigests(numDigests, digestsDefined2, digests2);
                int digestIndex = 0;
                for (int i = 0; i < folders.size(); i++) {
                    int numSubstreams = numUnpackStreamsInFolders.get(i);
                    Folder folder = folders.get(i);
                    // Reuses the folder CRC for its single stream and takes stored digests in
                    // order for every other stream, so digests ends with one entry per stream.
                    if (numSubstreams == 1 && folder.crcDefined) {
                        digestsDefined.add(true);
                        digests.add(folder.crc);
                    } else {
                        for (int j = 0; j < numSubstreams; j++, digestIndex++) {
                            boolean digestExists = digestsDefined2.get(digestIndex);
                            digestsDefined.add(digestExists);
                            digests.add(digests2.get(digestIndex));
                        }
                    }
                }
            } else if (type == 0) {
                // With no digest record every stream gets an undefined CRC of 0.
                if (digestsDefined.isEmpty()) {
                    fillBitVector(digestsDefined, numDigestsTotal, false);
                    digests.clear();
                    for (int i = 0; i < numDigestsTotal; i++) {
                        digests.add(0);
                    }
                }
                return;
            } else {
                skipRecord();
            }
            type = readPropertyId();
        }
    }

    /**
     * Reads the pack offset and stream count, the sizes after the id-9 marker, then optional CRCs
     * on id 10 until a 0 id. The count cannot exceed the remaining bytes because each size takes
     * at least one byte. Without CRCs every stream gets an undefined CRC of 0.
     */
    private long readPackInfo(long dataOffset, LongList packSizes,
                              BoolList packCrcsDefined, IntList packCrcs) {
        long packStreamOffset = readNumber();
        int numPackStreams = readCount();
        if (numPackStreams > remainingBytes()) {
            failWith("Number of pack streams invalid");
        }
        skipUntilProperty(9);
        packSizes.clear();
        for (int i = 0; i < numPackStreams; i++) {
            long size = readNumber();
            packSizes.add(size);
        }
        while (true) {
            int type = readPropertyId();
            if (type == 0) {
                if (packCrcsDefined.isEmpty()) {
                    fillBitVector(packCrcsDefined, numPackStreams, false);
                    packCrcs.clear();
                    for (int i = 0; i < numPackStreams; i++) {
                        packCrcs.add(0);
                    }
                }
                return packStreamOffset;
            } else if (type == 10) {
                readDigests(numPackStreams, packCrcsDefined, packCrcs);
            } else {
                skipRecord();
            }
        }
    }

    /**
     * Reads one defined bit per stream, then a 4-byte CRC for each defined one; undefined streams
     * get 0, so crcs keeps one entry per stream.
     */
    private void readDigests(int numStreams, BoolList bitVector, IntList crcs) {
        readOptionalBitVector(numStreams, bitVector);
        crcs.clear();
        for (int i = 0; i < numStreams; i++) {
            int crc = 0;
            if (bitVector.get(i)) {
                crc = readInt32();
            }
            crcs.add(crc);
        }
    }

    /**
     * Same shape as readDigests with 8-byte values, but the values may come from an external part
     * selected after the defined bits.
     */
    private void readOptionalUInt64s(ByteArrayList dataVector, LongList values, int numItems) {
        BoolList defined = new BoolList();
        readOptionalBitVector(numItems, defined);
        readExternalPart(dataVector);
        for (int i = 0; i < numItems; i++) {
            long value = 0;
            if (defined.get(i)) {
                value = readInt64();
            }
            values.add(value);
        }
    }

    /**
     * After the id-11 marker reads the folder count and each folder's coder layout, after the
     * id-12 marker one unpack size per folder output stream, then optional per-folder CRCs on id
     * 10 until a 0 id.
     */
    private void readFolders(ByteArrayList dataVector, FolderList folders) {
        skipUntilProperty(11);
        int numFolders = readCount();
        // Each folder needs at least one header byte, so a larger count is rejected before the
        // list is touched.
        if (numFolders > remainingBytes()) {
            failWith("Number of folders invalid");
        }
        readExternalPart(dataVector);
        folders.clear();
        for (int i = 0; i < numFolders; i++) {
            Folder folder = new Folder();
            folders.add(folder);
            readFolder(folder);
        }
        skipUntilProperty(12);
        for (int i = 0; i < numFolders; i++) {
            Folder folder = folders.get(i);
            int numOutStreams = folder.getNumOutStreams();
            for (int j = 0; j < numOutStreams; j++) {
                long size = readNumber();
                folder.unpackSizes.add(size);
            }
        }
        while (true) {
            int type = readPropertyId();
            if (type == 0) {
                return;
            } else if (type == 10) {
                BoolList digestsDefined = new BoolList();
                IntList digests = new IntList();
                readDigests(numFolders, digestsDefined, digests);
                for (int i = 0; i < numFolders; i++) {
                    Folder folder = folders.get(i);
                    folder.crcDefined = digestsDefined.get(i);
                    folder.crc = digests.get(i);
                }
            } else {
                skipRecord();
            }
        }
    }

    /**
     * Unpacks a packed header: reads its streams info, copies the first pack stream's bytes from
     * the archive at pos plus the pack offset into memory, decodes folder 0 from that copy and
     * installs the result as the parse buffer. dataStreams offsets start at 0 because they index
     * the in-memory copy rather than the archive.
     */
    private long readEncodedHeader(long pos, long dataOffset, ByteArrayList dataVector) throws ArchiveException {
        LongList packSizes = new LongList();
        BoolList packCrcsDefined = new BoolList();
        IntList packCrcs = new IntList();
        FolderList folders = new FolderList();
        IntList numUnpackStreamsInFolders = new IntList();
        LongList unpackSizes = new LongList();
        BoolList digestsDefined = new BoolList();
        IntList digests = new IntList();
        long position = readStreamsInfo(null, dataOffset, packSizes, packCrcsDefined, packCrcs, folders,
                numUnpackStreamsInFolders, unpackSizes, digestsDefined, digests);
        Folder folder = folders.get(0);
        PackInfoList dataStreams = new PackInfoList();
        long dataStartPos = 0;
        for (int i = 0; i < packSizes.size(); i++) {
            PackInfo dataStream = new PackInfo();
            dataStream.offset = dataStartPos;
            dataStream.size = packSizes.get(i);
            dataStream.crc = packCrcs.get(i);
            dataStartPos += dataStream.size;
            dataStreams.add(dataStream);
        }
        // Only the first folder and the first pack stream are used; the folder is set to a single
        // unpack stream.
        encrypted = folder.isEncrypted();
        folder.numUnpackStreams = 1;
        long packSize = packSizes.get(0);
        try {
            if (packSize < 0 || packSize > Integer.MAX_VALUE || packSize > inStream.length()) {
                failWith("Packed header size invalid");
            }
        } catch (IOException e) {
            throw new ArchiveException(e);
        }
        byte[] data = new byte[(int) packSize];
        new PackInputStream(inStream, pos + position, packSize).read(data, 0, data.length);
        SeekableStream entryStream = null;
        try {
            entryStream = new SeekableStream(data);
        } catch (IOException e) {
            throw new ArchiveException(e);
        }

        // No callback is given and skipEncryptionDecoder is true, so a decoder needing a password
        // gets only the name passed here as default, and fails with 105 when it is null or empty.
        createDecoders(folder, 0, null, true, name);
        MemoryOutputTarget result = new MemoryOutputTarget("");
        decodeFolder(folder, dataStreams, "", entryStream, result);
        byte[] buff = result.toByteArray();
        // From here readByte serves the decoded header bytes instead of the stream.
        setBuffer(buff, buff.length);
        return position;
    }

    /**
     * Reads one folder's coders, bind pairs and packed-stream indices. Each coder starts with a
     * flag byte: the low 4 bits give the method id length, 0x10 adds explicit in and out stream
     * counts (otherwise 1 and 1), 0x20 adds a properties block, and 0x80 is rejected.
     */
    private void readFolder(Folder folder) {
        int numCoders = readCount();
        if (numCoders > remainingBytes()) {
            failWith("Number of coders invalid");
        }
        folder.coders.clear();
        int numInStreams = 0;
        int numOutStreams = 0;
        for (int i = 0; i < numCoders; i++) {
            int idSize = 0;
            int mainByte = readByte();
            idSize = mainByte & 15;
            byte[] id = new byte[15];
            readBytes(id, 0, idSize);
            if (idSize > 8) {
                throwInvalidFormat();
            }
            long coderId = 0;
            for (int j = 0; j < idSize; j++) {
                // Id bytes are big-endian: bytes 0x01, 0x02 give id 0x0102.
                coderId |= ((id[idSize - 1 - j]) & 0xFFL) << (8 * j);
            }
            CoderInfo coder = CoderInfo.forId(coderId);
            folder.coders.add(coder);
            if ((mainByte & 0x10) != 0) {
                coder.numInStreams = readCount();
                coder.numOutStreams = readCount();
            } else {
                coder.numInStreams = 1;
                coder.numOutStreams = 1;
            }
            if ((mainByte & 0x20) != 0) {
                int propertiesSize = readCount();
                if (propertiesSize > remainingBytes()) {
                    failWith("Coder properties size invalid");
                }
                coder.properties = new byte[propertiesSize];
                readBytes(coder.properties, 0, propertiesSize);
            }
            if ((mainByte & 0x80) != 0) {
                throwInvalidFormat();
            }
            numInStreams += coder.numInStreams;
            numOutStreams += coder.numOutStreams;
        }
        // All outputs but one are bound to an input, and inputs left unbound are packed streams.
        // Example: two coders with one input and one output each give one bind pair and one packed
        // stream.
        int numBindings = numOutStreams - 1;
        folder.bindPairs.clear();
        for (int i = 0; i < numBindings; i++) {
            BindPair binding = new BindPair();
            binding.inIndex = readCount();
            binding.outIndex = readCount();
            folder.bindPairs.add(binding);
        }
        if (numInStreams < numBindings) {
            throwInvalidFormat();
        }
        int numPackStreams = numInStreams - numBindings;
        folder.packedStreams.clear();
        // A single packed stream is implied as the first input no bind pair refers to; with
        // several, their input indices are stored explicitly.
        if (numPackStreams == 1) {
            for (int i = 0; i < numInStreams; i++) {
                if (folder.findBindPairForInStream(i) < 0) {
                    folder.packedStreams.add(i);
                    break;
                }
            }
            if (folder.packedStreams.size() != 1) {
                throwInvalidFormat();
            }
        } else {
            for (int i = 0; i < numPackStreams; i++) {
                folder.packedStreams.add(readCount());
            }
        }
    }

    /**
     * Replaces the list contents with numItems copies of defValue.
     */
    private static void fillBitVector(BoolList bitVector, int numItems, boolean defValue) {
        bitVector.clear();
        for (int i = 0; i < numItems; i++) {
            bitVector.add(defValue);
        }
    }

    private static int readUInt16(byte[] buffer, int offset) {
        int res = 0;
        for (int i = 0; i < 2; i++) {
            res |= (((buffer[offset + i]) & 0xFF) << ((i * 8)));
        }
        return res;
    }

    /**
     * Little-endian: bytes 01 02 03 04 give 0x04030201.
     */
    private static int readUInt32(byte[] buffer, int offset) {
        int res = 0;
        for (int i = 0; i < 4; i++) {
            res |= (((buffer[offset + i]) & 0xFF) << ((i * 8)));
        }
        return res;
    }

    /**
     * Combines two little-endian 32-bit halves, the one at offset + 4 being the high half.
     */
    private static long readUInt64(byte[] buffer, int offset) {
        return (long) (readUInt32(buffer, offset + 4) & 0xFFFFFFFF) << (32) |
                (readUInt32(buffer, offset) & 0xFFFFFFFFL);
    }

    /**
     * Bits are taken most significant first, with a new byte read every 8 items. Example: byte
     * 0xA0 for three items gives true, false, true.
     */
    private void readBitVector(int numItems, BoolList bitVector) {
        bitVector.clear();
        int b = 0;
        int mask = 0;
        for (int i = 0; i < numItems; i++) {
            if (mask == 0) {
                b = readByte();
                mask = 0x80;
            }
            bitVector.add((b & mask) != 0);
            mask >>= 1;
        }
    }

    /**
     * A nonzero first byte means all items are defined and no bits follow; zero means a bit vector
     * follows.
     */
    private void readOptionalBitVector(int numItems, BoolList bitVector) {
        byte allAreDefined = (byte) readByte();
        if (allAreDefined == 0) {
            readBitVector(numItems, bitVector);
        } else {
            bitVector.clear();
            for (int i = 0; i < numItems; i++) {
                bitVector.add(true);
            }
        }
    }

    /**
     * Reads ids until the wanted one; each other id has exactly one following byte discarded, and
     * a 0 id fails.
     */
    private void skipUntilProperty(int id) {
        while (true) {
            int type = readPropertyId();
            if (type == id) {
                return;
            }
            if (type == 0) {
                throwInvalidFormat();
            }
            readByte();
        }
    }

    // Unknown records are left unread.
    private void skipRecord() {
    }

    private void skipBytes(long count) {
        for (long i = 0; i < count; i++) {
            readByte();
        }
    }

    /**
     * Reads 16-bit little-endian code units until a zero unit and appends each as a char; the
     * terminator is consumed but not kept.
     */
    private String readString() {
        StringBuffer sb = new StringBuffer();
        int k = 0;
        byte[] buff = new byte[2];

        while (true) {
            readBytes(buff, 0, 2);
            k = readUInt16(buff, 0);
            if (k == '\0') {
                break;
            } else {
                sb.append(((char) k));
            }
        }
        return sb.toString();
    }

    /**
     * Ids are variable-length numbers truncated to int.
     */
    private int readPropertyId() {
        return (int) readNumber();
    }

    /**
     * Counts must fit a non-negative int.
     */
    private int readCount() {
        long count = readNumber();
        if (count < 0 || count > Integer.MAX_VALUE) {
            failWith("Count out of range");
        }
        return (int) count;
    }

    /**
     * Bytes left in the buffer, or in the stream when no buffer is set; readByte drops the buffer
     * at the same point, so both agree on where the switch happens.
     */
    private long remainingBytes() {
        if (buffer != null) {
            return Math.min(buffer.length, bufferEnd) - bufferPos;
        }
        try {
            return inStream.length() - inStream.position();
        } catch (IOException e) {
            throw new ArchiveException(e);
        }
    }

    /**
     * Leading 1 bits of the first byte say how many little-endian bytes follow, and the first
     * byte's remaining low bits form the top part. Example: 0x05 gives 5; 0x81 then 0x23 gives
     * 0x23 plus 1 << 8, which is 291. A first byte of 0xFF is followed by 8 full bytes.
     */
    private long readNumber() {
        int firstByte = readByte();
        int mask = 0x80;
        long value = 0;

        for (int i = 0; i < 8; i++) {
            if ((firstByte & mask) == 0) {
                long highPart = firstByte & (mask - 1);
                value += (highPart << (i * 8));
                return value;
            }
            value |= ((long) readByte() << (8 * i));
            mask >>= 1;
        }
        return value;
    }

    private int readInt32() {
        byte[] buff = new byte[4];
        readBytes(buff, 0, 4);
        return readUInt32(buff, 0);
    }

    private long readInt64() {
        byte[] buff = new byte[8];
        readBytes(buff, 0, 8);
        return readUInt64(buff, 0);
    }

    /**
     * Stops early only when buf is too small; running out of input throws from readByte instead.
     */
    private int readBytes(byte[] buf, int offset, int len) throws ArchiveException {
        int cnt = 0;
        for (int i = 0; i < len; i++) {
            if ((i + offset) >= buf.length) {
                break;
            }
            buf[i + offset] = (byte) readByte();
            cnt++;
        }
        return cnt;
    }

    /**
     * Returns 0 to 255. While a non-empty buffer is set, bytes come from it and the buffer is
     * dropped right after its last readable byte, so the next call reads from the stream; end of
     * stream throws.
     */
    private int readByte() throws ArchiveException {
        byte b = 0;
        if (buffer != null && buffer.length > 0) {
            b = buffer[bufferPos];
            bufferPos++;
            if (bufferPos >= buffer.length || bufferPos >= bufferEnd) {
                buffer = null;
                bufferPos = 0;
                bufferEnd = 0;
            }
        } else {
            int read;
            try {
                read = inStream.read();
            } catch (IOException e) {
                throw new ArchiveException(e);
            }
            if (read < 0) {
                throw new ArchiveException("Stream length is too short");
            }
            b = (byte) read;
        }
        return b & 0xFF;
    }
}
