/*
 * Checks that QueryBuilder writes the filter's ids as id:("a" OR "b"), with quotes and backslashes
 * escaped.
 */
package za.co.zalbezo.dealeredit.service.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryBuilderTest {

    @Test
    public void queryNamesEachIdOfTheFilterQuotedAndEscaped() {
        List<String> ids = new ArrayList<>(Arrays.asList("S-1", "S\"2", "S\\3"));
        QueryFilter filter = new QueryFilter.Builder().withStockItemIds(ids).withFirstResult(0).withMaxResults(3).build();
        // Clearing the source list after build() shows that the filter keeps its own ids.
        ids.clear();

        assertEquals("id:(\"S-1\" OR \"S\\\"2\" OR \"S\\\\3\")", new QueryBuilder(filter).build());
    }
}
