/*
 * The constructor is private, so a filter comes only from Builder.build(), which passes the
 * builder to it. The constructor then takes a snapshot of the builder's values, so changing the
 * builder afterwards leaves the built filter unchanged.
 */
package za.co.zalbezo.dealeredit.service.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Selects stock items by id, one page at a time. The id list is copied, so the filter does not
 * change when the caller's list does.
 */
public final class QueryFilter {

    private final List<String> stockItemIds;
    private final int firstResult;
    private final int maxResults;

    private QueryFilter(Builder builder) {
        // withStockItemIds must be called with a non-null list before build(). The ArrayList copy
        // constructor throws NullPointerException on null.
        stockItemIds = Collections.unmodifiableList(new ArrayList<>(builder.stockItemIds));
        firstResult = builder.firstResult;
        maxResults = builder.maxResults;
    }

    public List<String> getStockItemIds() {
        // The list is unmodifiable, so add or remove on it throws UnsupportedOperationException.
        return stockItemIds;
    }

    public int getFirstResult() {
        return firstResult;
    }

    public int getMaxResults() {
        return maxResults;
    }

    @Override
    public String toString() {
        return "QueryFilter{stockItemIds=" + stockItemIds + ", firstResult=" + firstResult
                + ", maxResults=" + maxResults + "}";
    }

    public static final class Builder {

        private List<String> stockItemIds;
        /**
         * firstResult and maxResults default to 0 if their setters are never called.
         */
        private int firstResult;
        private int maxResults;

        public Builder() {
        }

        public Builder withStockItemIds(List<String> stockItemIds) {
            this.stockItemIds = stockItemIds;
            return this;
        }

        public Builder withFirstResult(int firstResult) {
            this.firstResult = firstResult;
            return this;
        }

        public Builder withMaxResults(int maxResults) {
            this.maxResults = maxResults;
            return this;
        }

        public QueryFilter build() {
            return new QueryFilter(this);
        }
    }
}
