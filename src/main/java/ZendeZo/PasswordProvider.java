package ZendeZo;

/**
 * Answers the password of an encrypted 7z folder and caches derived keys, since deriving one
 * takes 2^19 SHA-256 rounds.
 */
interface PasswordProvider {
    String getPassword(int folderIndex);

    /** The key cached for this password; null or empty when there is none. */
    byte[] getCachedKey(String password);

    void cacheKey(String password, byte[] key);
}
