/*
 * An immutable pair of the last row ID queried and the tags to set or delete that were gathered up
 * to it. Lombok @Value generates the getters, equals, hashCode and toString.
 */
package net.nortavan.logpush;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor
final class QueryResult {

    public static final int MAX_TAGS_SIZE = 10;
    public static final int MAX_DELETE_TAGS_SIZE = 10;

    private int lastId;
    private SetDeleteTags setDeleteTags;

    /**
     * lastId MIN_ID with no tags stands for "nothing queried yet".
     */
    static QueryResult createEmpty() {
        return new QueryResult(LPDbAdapter.MIN_ID, new SetDeleteTags());
    }

    Map<String, Object> getTags() {
        return setDeleteTags.getTags();
    }

    Set<String> getDeleteTags() {
        return setDeleteTags.getDeleteTags();
    }

    boolean isEmpty() {
        return setDeleteTags.isEmpty();
    }

    /**
     * True once either collection reaches its limit of 10, for example 10 tags to set and 0 to
     * delete.
     */
    boolean isFull() {
        return getTags().size() >= MAX_TAGS_SIZE
                || getDeleteTags().size() >= MAX_DELETE_TAGS_SIZE;
    }
}
