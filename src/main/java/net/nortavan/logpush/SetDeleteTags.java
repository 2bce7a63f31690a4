/*
 * Collects pending tag assignments and tag deletions behind one lock; the methods keep each name
 * in at most one of the two collections, so the latest call for a name wins.
 */
package net.nortavan.logpush;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

final class SetDeleteTags {
    @Getter
    private final Map<String, Object> tags = new HashMap<>();
    @Getter
    private final Set<String> deleteTags = new HashSet<>();

    synchronized void setTag(String tagName, String tagValue) {
        tags.put(tagName, tagValue);
        deleteTags.remove(tagName);
    }

    synchronized void setTag(String tagName, Date tagValue) {
        tags.put(tagName, tagValue);
        deleteTags.remove(tagName);
    }

    /**
     * For example deleteTag("a") after setTag("a", "x") leaves tags empty and deleteTags holding
     * a.
     */
    synchronized void deleteTag(String tagName) {
        deleteTags.add(tagName);
        tags.remove(tagName);
    }

    synchronized void clear() {
        tags.clear();
        deleteTags.clear();
    }

    synchronized boolean isEmpty() {
        return tags.isEmpty() && deleteTags.isEmpty();
    }
}
