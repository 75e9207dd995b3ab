package ZendeZo;

import java.util.ArrayList;

/**
 * A 7z folder: the coders that turn its packed streams into one unpacked stream, how they are
 * bound, and the files that stream holds back to back.
 */
class Folder {
    /** Method id of 7zAES. */
    static final long AES_METHOD = 0x06F10701L;

    ArrayList<CoderInfo> coders = new ArrayList<CoderInfo>();
    ArrayList<Decoder> decoders = new ArrayList<Decoder>();
    ArrayList<BindPair> bindPairs = new ArrayList<BindPair>();
    IntList packedStreams = new IntList();
    IntList fileIndices = new IntList();
    LongList unpackSizes = new LongList();
    PackInfoList packInfos;
    int numUnpackStreams;
    boolean crcDefined;
    int crc;

    boolean isEncrypted() {
        for (CoderInfo coder : coders) {
            if (coder.methodId == AES_METHOD) {
                return true;
            }
        }
        return false;
    }

    int getNumOutStreams() {
        int n = 0;
        for (CoderInfo coder : coders) {
            n += coder.numOutStreams;
        }
        return n;
    }

    /** The size of the folder's main output: the last out stream that no bind pair consumes. */
    long getUnpackSize() {
        int main = findMainOutStream();
        return main < 0 ? 0 : unpackSizes.get(main);
    }

    int findMainOutStream() {
        for (int i = unpackSizes.size() - 1; i >= 0; i--) {
            if (findBindPairForOutStream(i) < 0) {
                return i;
            }
        }
        return -1;
    }

    int findBindPairForInStream(int inIndex) {
        for (int i = 0; i < bindPairs.size(); i++) {
            if (bindPairs.get(i).inIndex == inIndex) {
                return i;
            }
        }
        return -1;
    }

    int findBindPairForOutStream(int outIndex) {
        for (int i = 0; i < bindPairs.size(); i++) {
            if (bindPairs.get(i).outIndex == outIndex) {
                return i;
            }
        }
        return -1;
    }
}
