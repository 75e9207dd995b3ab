package ZendeZo;

/**
 * One coder of a 7z folder: its method id (the id bytes read big-endian), stream counts and
 * properties.
 */
class CoderInfo {
    long methodId;
    int numInStreams = 1;
    int numOutStreams = 1;
    byte[] properties = new byte[0];

    static CoderInfo forId(long methodId) {
        CoderInfo coder = new CoderInfo();
        coder.methodId = methodId;
        return coder;
    }
}
