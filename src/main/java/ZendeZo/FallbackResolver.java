/*
 * Maps operation names to the classes that implement them, in a table built once when the class
 * loads. findType looks a name up and hands back the class in a new ResolvedType, or throws
 * RssBusException for a name it does not know. Lookups ignore letter case. Several names share one
 * class, so knowing the class does not tell a caller which operation was named.
 */
package ZendeZo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The program's own operations: each operation name (any letter case) and the class that runs it.
 * This table is the one place where operations are registered; every call runs a new instance.
 */
public class FallbackResolver {

    /**
     * Because of the case-insensitive comparator, "CORELISTINDEXES" and "corelistindexes" both
     * find the coreListIndexes entry. A later put whose name differs from an earlier one only in
     * case would replace that earlier entry rather than add a new one.
     */
    private static final Map<String, Class> OPERATIONS = new TreeMap<String, Class>(String.CASE_INSENSITIVE_ORDER);

    static {
        OPERATIONS.put("coreListIndexes", ListIndexesOperation.class);
        OPERATIONS.put("coreClearMetadataCache", ClearMetadataCacheOperation.class);
        OPERATIONS.put("coreInstallLicense", InstallLicenseOperation.class);
        // This name and twitteradoGetAccessToken both map to the same query class.
        OPERATIONS.put("twitteradoOperation", TwitterQuery.class);
        OPERATIONS.put("twitteradoGetAccessToken", TwitterQuery.class);
        // Every name from here to the end of the block maps to the same API operation class, so
        // the class alone cannot tell these operations apart.
        OPERATIONS.put("twitteradoTestConnection", TwitterApiOperation.class);
        OPERATIONS.put("twitterStatusHomeTimeline", TwitterApiOperation.class);
        OPERATIONS.put("twitterStatusShow", TwitterApiOperation.class);
        OPERATIONS.put("twitterStatusUserTimeline", TwitterApiOperation.class);
        OPERATIONS.put("twitterListStatuses", TwitterApiOperation.class);
        OPERATIONS.put("twitterSearch", TwitterApiOperation.class);
        OPERATIONS.put("twitterStatusMentions", TwitterApiOperation.class);
        OPERATIONS.put("twitterStatusRetweetsOfMe", TwitterApiOperation.class);
        OPERATIONS.put("twitterStatusRetweetsId", TwitterApiOperation.class);
        OPERATIONS.put("twitterFavoritesGet", TwitterApiOperation.class);
        OPERATIONS.put("twitterUserFollowers", TwitterApiOperation.class);
        OPERATIONS.put("twitterUserFollowing", TwitterApiOperation.class);
        OPERATIONS.put("twitterUserLookup", TwitterApiOperation.class);
        OPERATIONS.put("twitterUserSearch", TwitterApiOperation.class);
        OPERATIONS.put("twitterListAll", TwitterApiOperation.class);
        OPERATIONS.put("twitterListShow", TwitterApiOperation.class);
        OPERATIONS.put("twitterListMemberships", TwitterApiOperation.class);
        OPERATIONS.put("twitterListMembers", TwitterApiOperation.class);
        OPERATIONS.put("twitterListSubscribers", TwitterApiOperation.class);
        OPERATIONS.put("twitterDirectMessageList", TwitterApiOperation.class);
        OPERATIONS.put("twitterDirectMessageGet", TwitterApiOperation.class);
        OPERATIONS.put("twitterAccountSettings", TwitterApiOperation.class);
        OPERATIONS.put("twitterTrends", TwitterApiOperation.class);
        OPERATIONS.put("twitterStatusUpdate", TwitterApiOperation.class);
        OPERATIONS.put("twitterStatusRetweet", TwitterApiOperation.class);
        OPERATIONS.put("twitterStatusDelete", TwitterApiOperation.class);
        OPERATIONS.put("twitterFavoritesCreate", TwitterApiOperation.class);
        OPERATIONS.put("twitterFavoritesDestroy", TwitterApiOperation.class);
        OPERATIONS.put("twitterDirectMessageSend", TwitterApiOperation.class);
        OPERATIONS.put("twitterDirectMessageDestroy", TwitterApiOperation.class);
        OPERATIONS.put("twitterUserFollow", TwitterApiOperation.class);
        OPERATIONS.put("twitterUserUnfollow", TwitterApiOperation.class);
        OPERATIONS.put("twitterGeoSearch", TwitterApiOperation.class);
        OPERATIONS.put("twitterGeoReverseGeocode", TwitterApiOperation.class);
        OPERATIONS.put("twitterRateLimitStatus", TwitterApiOperation.class);
        OPERATIONS.put("twitterGetUserAuthorizationURL", TwitterApiOperation.class);
        OPERATIONS.put("twitterAuth", TwitterApiOperation.class);
    }

    public ResolvedType findType(String name, int targetVersion) throws RssBusException {
        // A null name throws NullPointerException, because the case-insensitive comparator cannot
        // compare null; it does not fall through to the unknown-operation error.
        Class cls = OPERATIONS.get(name);
        if (cls == null) {
            // The error carries the code "rsb:call" and the name exactly as the caller passed it,
            // in quotes, so a misspelt or unregistered name shows up verbatim in the message.
            throw new RssBusException("rsb:call", "Unknown operation \"" + name + "\".");
        }
        // A new ResolvedType is built on every call, and only its type is set, so each caller gets
        // its own object.
        ResolvedType result = new ResolvedType();
        result.type = cls;
        return result;
    }
}
