/*
 * Holds the columns to select and the WHERE filters for offline ActiveAndroid queries. Callers
 * fill the nested Builder, and build() copies its sets and maps into a new OfflineFilters. The
 * Builder's String methods and its IN-list method drop a filter with an empty column, value or
 * list, so it is never partly applied. addWhereConditions then appends one where clause per stored
 * filter to a From query: equals filters first, then not-equals, then IN lists. Filters are kept
 * in maps keyed by column, so a second filter of the same kind on the same column replaces the
 * first one.
 */
package za.co.zalbezo.dealeredit.service.domain.offline;

import com.activeandroid.query.From;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import za.co.zalbezo.dealeredit.util.TextUtil;

public final class OfflineFilters {

    private final Set<String> columns = new HashSet<>();
    private final Set<String> foreignColumns = new HashSet<>();
    private final Map<String, String> equalsFilters = new HashMap<>();
    private final Map<String, String> notEqualsFilters = new HashMap<>();
    private final Map<String, Collection<?>> inFilters = new HashMap<>();

    /**
     * Later changes to the builder's own sets and maps do not reach this instance. The collections
     * stored as IN-filter values are shared references, not copies.
     */
    private OfflineFilters(Builder builder) {
        columns.addAll(builder.columns);
        foreignColumns.addAll(builder.foreignColumns);
        equalsFilters.putAll(builder.equalsFilters);
        notEqualsFilters.putAll(builder.notEqualsFilters);
        inFilters.putAll(builder.inFilters);
    }

    public String[] getColumns() {
        // The columns live in a HashSet, so the order of names in the returned array is
        // unspecified.
        return columns.toArray(new String[columns.size()]);
    }

    public String[] getForeignColumns() {
        return foreignColumns.toArray(new String[foreignColumns.size()]);
    }

    /**
     * A null query is ignored. Equals and not-equals values are passed as bound "?" arguments.
     */
    public void addWhereConditions(From from) {
        if (from != null) {
            for (Map.Entry<String, String> filter : equalsFilters.entrySet()) {
                String columnName = filter.getKey();
                String value = filter.getValue();
                from.where(columnName + " = ?", value);
            }
            for (Map.Entry<String, String> filter : notEqualsFilters.entrySet()) {
                String columnName = filter.getKey();
                String value = filter.getValue();
                from.where(columnName + " != ?", value);
            }
            for (Map.Entry<String, Collection<?>> filter : inFilters.entrySet()) {
                // IN lists are written straight into the clause text by
                // TextUtil.generateCommaSeparatedList instead of being bound as arguments.
                from.where(filter.getKey() + " in " + TextUtil.generateCommaSeparatedList(filter.getValue(), true, false));
            }
        }
    }

    public static final class Builder {

        private final Set<String> columns = new HashSet<>();
        private final Set<String> foreignColumns = new HashSet<>();
        private final Map<String, String> equalsFilters = new HashMap<>();
        private final Map<String, String> notEqualsFilters = new HashMap<>();
        private final Map<String, Collection<?>> inFilters = new HashMap<>();

        public OfflineFilters.Builder addColumns(String... columns) {
            if (columns != null && columns.length > 0) {
                // Whenever at least one column is passed, "id" is selected as well, even if every
                // given name is empty. A null or empty call adds nothing, not even id.
                this.columns.add("id");
                for (String column : columns) {
                    if (TextUtil.isNotEmpty(column)) {
                        this.columns.add(column);
                    }
                }
            }
            return this;
        }

        public OfflineFilters.Builder addForeignColumns(String... foreignColumns) {
            if (foreignColumns != null && foreignColumns.length > 0) {
                for (String foreignColumn : foreignColumns) {
                    if (TextUtil.isNotEmpty(foreignColumn)) {
                        this.foreignColumns.add(foreignColumn);
                    }
                }
            }
            return this;
        }

        public OfflineFilters.Builder addEqualsFilter(String column, String value) {
            // A filter with an empty column or an empty value is silently ignored rather than
            // matching empty text.
            if (TextUtil.isNotEmpty(column) && TextUtil.isNotEmpty(value)) {
                equalsFilters.put(column, value);
            }
            return this;
        }

        /**
         * Unlike the String form, this overload checks nothing and always stores the text from
         * TextUtil.getBooleanText.
         */
        public OfflineFilters.Builder addEqualsFilter(String column, boolean value) {
            String strValue = TextUtil.getBooleanText(value);
            equalsFilters.put(column, strValue);
            return this;
        }

        public OfflineFilters.Builder addNotEqualsFilter(String column, String value) {
            if (TextUtil.isNotEmpty(column) && TextUtil.isNotEmpty(value)) {
                notEqualsFilters.put(column, value);
            }
            return this;
        }

        public OfflineFilters.Builder addInFilter(String column, Collection<?> values) {
            // A null or empty collection is ignored, so no IN clause with an empty list is ever
            // produced.
            if (TextUtil.isNotEmpty(column) && values != null && !values.isEmpty()) {
                inFilters.put(column, values);
            }
            return this;
        }

        public OfflineFilters build() {
            // build() can be called repeatedly, and each call returns an instance with its own
            // copies of the sets and maps.
            return new OfflineFilters(this);
        }
    }
}
