package za.co.zalbezo.dealeredit.service.domain;

/**
 * Builds the query string of a GetStockItemsByQueryString request from a {@link QueryFilter}, e.g.
 * <code>id:("S-1" OR "S-2")</code>. Each id is put in double quotes, with any backslash or double
 * quote inside it escaped by a backslash.
 */
public class QueryBuilder {

    private final QueryFilter queryFilter;

    public QueryBuilder(QueryFilter queryFilter) {
        this.queryFilter = queryFilter;
    }

    public String build() {
        StringBuilder query = new StringBuilder("id:(");
        String separator = "";
        for (String stockItemId : queryFilter.getStockItemIds()) {
            query.append(separator).append('"')
                    .append(stockItemId.replace("\\", "\\\\").replace("\"", "\\\""))
                    .append('"');
            separator = " OR ";
        }
        return query.append(')').toString();
    }
}
