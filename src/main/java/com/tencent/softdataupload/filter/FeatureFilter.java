/*
 * isFiltered answers from an empty, unmodifiable set, so it returns false for every id, null
 * included.
 */
package com.tencent.softdataupload.filter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Features counted at most once per day, net type and result: SoftUseInfoManager does not add up
 * the merged records of a filtered feature. No feature is filtered so far.
 */
public class FeatureFilter {

    /**
     * Wrapped as unmodifiable, so ids have to go into the HashSet before wrapping; adding to it
     * later throws.
     */
    private static final Set<Integer> onceADay = Collections.unmodifiableSet(new HashSet<Integer>());

    public static boolean isFiltered(Integer featureId) {
        return featureId != null && onceADay.contains(featureId);
    }
}
