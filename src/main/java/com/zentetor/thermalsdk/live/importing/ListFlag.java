package com.zentetor.thermalsdk.live.importing;

/**
 * Options of a listing.
 */
public enum ListFlag {
    RECURSIVE,
    SHOW_HIDDEN;

    /**
     * @return true if the flags hold RECURSIVE; null flags are skipped.
     */
    public static boolean isRecursive(ListFlag... flags) {
        return contains(RECURSIVE, flags);
    }

    /**
     * @return true if the flags hold SHOW_HIDDEN; null flags are skipped.
     */
    public static boolean isShowHidden(ListFlag... flags) {
        return contains(SHOW_HIDDEN, flags);
    }

    private static boolean contains(ListFlag flag, ListFlag... flags) {
        if (flags != null) {
            for (ListFlag f : flags) {
                if (f == flag) {
                    return true;
                }
            }
        }
        return false;
    }
}
