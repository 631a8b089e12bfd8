/*
 * Reads, refills and clears the app's local SQLite lookup tables: vehicle make, model and variant
 * names, simple stock value lists, categories, features, conditions, field default values and
 * keywords. Most table names join a fixed "table_" prefix with a lowercase suffix built from the
 * category group's channel type and its own server name, so each category group gets its own set
 * of tables. Reads run raw queries and fold the cursor rows into lists, grouped maps or nested
 * maps, while writes push rows through one compiled INSERT inside a single transaction. Every
 * method takes an already open SQLiteDatabase from the caller, and instances keep no state between
 * calls.
 */
package za.co.zalbezo.dealeredit.helper.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.util.LogUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * The purpose of this class is to encapsulate operations on local data in databases.
 *
 * Local data includes:
 * <ul>
 *   <li>Mapping of Make-Model-Variants</li>
 *   <li>Common (ie. simple lists) fields in stock records</li>
 *   <li>Categories/subcategories</li>
 *   <li>Features</li>
 *   <li>Conditions</li>
 *   <li>Field default values, ie. default values for fields in a stock record</li>
 *   <li>Auto suggest keywords</li>
 *   <li>Suggested keywords</li>
 * </ul>
 *
 * All table names have the following conventions:
 * <ol>
 *   <li>All names are pre-fixed with TABLE_PREFIX.</li>
 *   <li>Names containing a variable part has this part post-fixed. Eg. TABLE_CATEGORY vs.
 * TABLE_CATEGORY_CARS.</li>
 * </ol>
 *
 * Statements for table creation and removal are also built here.
 */
class LocalDataSupport {

  private static final String TAG = "LocalDataSupport";

  public static final int DATABASE_VERSION = 5;
  public static final String DATABASE_NAME = "DEALER_EDIT.db";

  //----------------------------------------------- Table prefixes -----------------------------------------------//

  // This prefix is for all Dealer Edit tables.
  private static final String TABLE_PREFIX = "table_";

  // These prefixes are distinct tables per CategoryGroupType
  private static final String TABLE_MMV_PREFIX = TABLE_PREFIX + "mmv_";
  /**
   * Each prefix below is followed by getTableNameSuffix, so a table name reads as the prefix, then
   * the lowercase channel name, an underscore, and the lowercase group name.
   */
  private static final String TABLE_CATEGORY_PREFIX = TABLE_PREFIX + "category_";
  private static final String TABLE_FEATURE_PREFIX = TABLE_PREFIX + "feature_";
  private static final String TABLE_CONDITION_PREFIX = TABLE_PREFIX + "condition_";
  private static final String TABLE_DEFAULT_VALUE_PREFIX = TABLE_PREFIX + "default_value_";
  private static final String TABLE_SUGGESTED_KEYWORDS_PREFIX = TABLE_PREFIX + "suggested_keywords_";

  // This is a distinct table in which are saved auto suggest keywords
  private static final String TABLE_AUTO_SUGGEST_KEYWORDS = TABLE_PREFIX + "auto_suggest_keywords";

  //----------------------------------------------- Table fields -----------------------------------------------//

  public static final String FIELD_CONDITION_GROUP = "group_key";
  /**
   * getConditions reads these four columns back by position through the CONDITION_*_INDEX
   * constants, so their order in its SELECT must match those indices.
   */
  public static final String FIELD_CONDITION_NAME = "name_key";
  public static final String FIELD_CONDITION_COLOR = "color";
  public static final String FIELD_CONDITION_VALUE = "value";

  /**
   * getFieldDefaultValues reads the type column at row index 0 and the value column at index 1, in
   * the order they are selected.
   */
  public static final String FIELD_DEFAULT_VALUE_TYPE = "type_key";
  public static final String FIELD_DEFAULT_VALUE_VALUE = "value_key";


  //----------------------------------------------- Other globals -----------------------------------------------//
  
  // Category or other value if there is a default list of feature or suggested keywords for all categories
  private static final String REMAINING_CATEGORIES = "*";

  //region Public static methods

  public static String getMmvTableName(CategoryGroupType categoryGroupType) {
    return TABLE_MMV_PREFIX + getTableNameSuffix(categoryGroupType);
  }

  public static String getCommonStockMetadataTableName(CategoryGroupType categoryGroupType,
      StockMetadataListType stockMetadataListType) {
    // The list type's local name sits between the prefix and the category group suffix, giving one
    // table per list type and category group.
    return TABLE_PREFIX + stockMetadataListType.getNameInLocalDb() + "_" + getTableNameSuffix
        (categoryGroupType);
  }

  public static String getCategoryTableName(CategoryGroupType categoryGroupType) {
    return TABLE_CATEGORY_PREFIX + getTableNameSuffix(categoryGroupType);
  }

  public static String getFeatureTableName(CategoryGroupType categoryGroupType) {
    return TABLE_FEATURE_PREFIX + getTableNameSuffix(categoryGroupType);
  }

  public static String getConditionTableName(CategoryGroupType categoryGroupType) {
    return TABLE_CONDITION_PREFIX + getTableNameSuffix(categoryGroupType);
  }

  public static String getDefaultValueTableName(CategoryGroupType categoryGroupType) {
    return TABLE_DEFAULT_VALUE_PREFIX + getTableNameSuffix(categoryGroupType);
  }

  public static String getAutoSuggestKeywordsTableName() {
    return TABLE_AUTO_SUGGEST_KEYWORDS;
  }

  public static String getSuggestedKeywordsTableName(CategoryGroupType categoryGroupType) {
    return TABLE_SUGGESTED_KEYWORDS_PREFIX + getTableNameSuffix(categoryGroupType);
  }

  /**
   * Builds a one-column table whose single TEXT column is named after listType; NOT NULL UNIQUE
   * with COLLATE NOCASE makes an insert that differs from an existing row only by letter case fail
   * as a duplicate.
   */
  public static String buildCreateTableStatement(String tableName, String listType) {
    StringBuilder sb = new StringBuilder();
    sb.append("CREATE TABLE ").append(tableName).append(" (");
    sb.append(listType).append(" TEXT NOT NULL UNIQUE COLLATE NOCASE);");
    return sb.toString();
  }

  /**
   * IF EXISTS makes dropping a table that was never created a no-op instead of an error.
   */
  public static String buildDropTableStatement(String tableName) {
    StringBuilder sb = new StringBuilder();
    sb.append("DROP TABLE IF EXISTS ").append(tableName).append(";");
    return sb.toString();
  }

  //endregion

  //region Public methods

  /**
   * Gets a map of makes, with each make having an inner map of models, and each model a list of
   * variants. This means, the only existing variants for a model are included.
   *
   * @param categoryGroupType category group type for which to get Make/Model/Variants
   * @return Map&lt;String, Map&lt;String, List&lt;String&gt;&gt;&gt; A map of makes to models to
   * variants, or an empty map if there are no rows.
   */
  public Map<String, Map<String, List<String>>> getMakeModelVariants(SQLiteDatabase db,
      CategoryGroupType categoryGroupType) {
    // e.g. SELECT DISTINCT make, model, variant FROM table_mmv_car_new

    String query = String.format("SELECT DISTINCT %s, %s, %s FROM %s",
        StockMetadataListType.MAKE.getPrimaryKey(),
        StockMetadataListType.MODEL.getPrimaryKey(),
        StockMetadataListType.VARIANT.getPrimaryKey(),
        getMmvTableName(categoryGroupType));

    // When the table has no rows this returns the immutable Collections.emptyMap from
    // getDataMapMap, so callers must not add to the result.
    return getDataMapMap(db, query, null);
  }

  public List<String> getCommonStockMetadata(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      StockMetadataListType stockMetadataListType) {
    // No DISTINCT here; getDataList skips null values in the first column, so a null entry never
    // reaches the caller.
    String query = String.format("SELECT %s FROM %s", stockMetadataListType.getPrimaryKey(),
        getCommonStockMetadataTableName(categoryGroupType, stockMetadataListType));
    return getDataList(db, query, null);
  }

  public Map<String, List<String>> getCategorySubcategories(SQLiteDatabase db,
      CategoryGroupType categoryGroupType) {
    // e.g., SELECT DISTINCT category_name, subcategory_name FROM table_category_car_new

    String query = String.format("SELECT DISTINCT %s, %s FROM %s",
        StockMetadataListType.CATEGORY.getPrimaryKey(),
        StockMetadataListType.SUBCATEGORY.getPrimaryKey(),
        getCategoryTableName(categoryGroupType));

    // getDataMap groups subcategories under their category in first-seen order; a null subcategory
    // is kept in its category's list.
    return getDataMap(db, query, null);
  }

  public List<String> getSubcategories(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      String category) {
    // e.g. SELECT DISTINCT subcategory FROM table_category_car_new WHERE category = ?

    String query = String.format("SELECT DISTINCT %s FROM %s WHERE %s = ?",
        StockMetadataListType.SUBCATEGORY.getPrimaryKey(),
        getCategoryTableName(categoryGroupType),
        StockMetadataListType.CATEGORY.getPrimaryKey());

    String[] params = {category};

    return getDataList(db, query, params);
  }

  public List<String> getFeatures(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      String category) {
    List<String> rv = new ArrayList<String>();
    // Tries the given category first and falls back to the "*" rows only when that returns
    // nothing; the break stops after the first non-empty result, so the two sets are never merged
    // and an empty list means neither matched.
    for (String features : Arrays.asList(category, REMAINING_CATEGORIES)) {

      // e.g. SELECT feature FROM table_feature_car_new WHERE category=?
      String query = String.format("SELECT %s FROM %s WHERE %s = ?",
          StockMetadataListType.FEATURE.getPrimaryKey(),
          getFeatureTableName(categoryGroupType),
          StockMetadataListType.CATEGORY.getPrimaryKey());

      String[] params = {features};

      List<String> rs = getDataList(db, query, params);
      if (!rs.isEmpty()) {
        rv.addAll(rs);
        break;
      }
    }
    return rv;
  }

  public Map<ConditionGroup, List<Condition>> getConditions(SQLiteDatabase db,
      CategoryGroupType categoryGroupType) {

    // e.g. SELECT group_key, name_key, color, value FROM table_condition_car_new
    String query = String.format("SELECT %s, %s, %s, %s FROM %s",
        FIELD_CONDITION_GROUP,
        FIELD_CONDITION_NAME,
        FIELD_CONDITION_COLOR,
        FIELD_CONDITION_VALUE,
        getConditionTableName(categoryGroupType));

    // Rows come back as raw strings with nulls kept, one entry per selected column.
    List<List<String>> queryResult = getDataMultiList(db, query, null);

    // LinkedHashMap keeps condition groups in the order they first appear in the query result.
    Map<ConditionGroup, List<Condition>> conditionMap = new LinkedHashMap<ConditionGroup,
        List<Condition>>();

    for (List<String> row : queryResult) {
      try {
        ConditionGroup group = ConditionGroup.fromNameOnServer(row.get(CONDITION_GROUP_INDEX));
        String name = row.get(CONDITION_NAME_INDEX);
        String color = row.get(CONDITION_COLOR_INDEX);
        // Integer.parseInt throws NumberFormatException for both non-numeric text and null, so
        // such a row is logged and skipped while the rest are still read.
        Integer value = Integer.parseInt(row.get(CONDITION_VALUE_INDEX));
        Condition condition = new Condition(group, name, color, value);

        // Creates the group's list on first sight, so each group maps to all its valid conditions
        // in row order.
        List<Condition> conditions = conditionMap.get(group);
        if (conditions == null) {
          conditions = new ArrayList<Condition>();
          conditionMap.put(group, conditions);
        }
        conditions.add(condition);
      } catch (NumberFormatException e) {
        LogUtil.w(TAG, "Condition value is not a valid Integer! ( " + row.get(CONDITION_VALUE_INDEX)
            + ")");
      }
    }

    return conditionMap;
  }

  /**
   * Positions of the columns in getConditions' SELECT; changing that column list means changing
   * these values too.
   */
  private static final int CONDITION_GROUP_INDEX = 0;
  private static final int CONDITION_NAME_INDEX = 1;
  private static final int CONDITION_COLOR_INDEX = 2;
  private static final int CONDITION_VALUE_INDEX = 3;

  public Map<StockMetadataFieldType, String> getFieldDefaultValues(SQLiteDatabase db,
      CategoryGroupType categoryGroupType) {

    // e.g. SELECT type_key, value_key FROM table_default_value_car_new
    String query = String.format("SELECT %s, %s FROM %s",
        FIELD_DEFAULT_VALUE_TYPE,
        FIELD_DEFAULT_VALUE_VALUE,
        getDefaultValueTableName(categoryGroupType));

    List<List<String>> queryResult = getDataMultiList(db, query, null);

    // A HashMap gives no ordering, and a later row with the same type overwrites the earlier
    // value.
    Map<StockMetadataFieldType, String> fieldDefaultValues = new HashMap<StockMetadataFieldType, String>();

    for (List<String> row : queryResult) {
      // Enum.valueOf throws for a null or unknown name rather than returning null. A row with an
      // unknown name is skipped, while a null name still aborts the whole read.
      StockMetadataFieldType type;
      try {
        type = StockMetadataFieldType.valueOf(row.get(0));
      } catch (IllegalArgumentException e) {
        LogUtil.w(TAG, "Unknown default value type! (" + row.get(0) + ")");
        continue;
      }
      String value = row.get(1);
      // Rows with a null value are dropped, so a null never replaces a value put by an earlier
      // row.
      if (type != null && value != null) {
        fieldDefaultValues.put(type, value);
      }
    }

    return fieldDefaultValues;
  }

  public List<String> getAutoSuggestKeywords(SQLiteDatabase db) {
    // e.g. SELECT name FROM table_auto_suggest_keywords

    String query = String.format("SELECT %s FROM %s", StockMetadataListType.KEYWORD.getPrimaryKey(),
        getAutoSuggestKeywordsTableName());

    return getDataList(db, query, null);
  }

  public List<String> getSuggestedKeywords(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      String category) {
    List<String> rv = new ArrayList<String>();
    // Same fallback as getFeatures: keywords for the given category, or else the "*" keywords,
    // never both.
    for (String keywordsCategory : Arrays.asList(category, REMAINING_CATEGORIES)) {

      // e.g. SELECT keyword FROM table_suggested_keywords_car_new WHERE category=?
      String query = String.format("SELECT %s FROM %s WHERE %s = ?",
          StockMetadataListType.KEYWORD.getPrimaryKey(),
          getSuggestedKeywordsTableName(categoryGroupType),
          StockMetadataListType.CATEGORY.getPrimaryKey());

      String[] params = {keywordsCategory};

      List<String> rs = getDataList(db, query, params);
      if (!rs.isEmpty()) {
        rv.addAll(rs);
        break;
      }
    }
    return rv;
  }

  //endregion

  //region Update methods

  public void bulkInsertMmv(SQLiteDatabase db, CategoryGroupType categoryGroupType, List<List<String>> data) {
    // Each data row must hold make, model and variant in this order, since createMappedValues
    // pairs values with field names by position.
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add(StockMetadataListType.MAKE.getPrimaryKey());
    fieldNames.add(StockMetadataListType.MODEL.getPrimaryKey());
    fieldNames.add(StockMetadataListType.VARIANT.getPrimaryKey());

    String tableName = getMmvTableName(categoryGroupType);
    bulkInsert(db, tableName, fieldNames, data);
  }

  public void bulkInsertCommonStockMetadata(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      StockMetadataListType stockMetadataListType, List<String> names) {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add(stockMetadataListType.getPrimaryKey());

    // Wraps each name in a one-element row so the shared bulkInsert path can be used for
    // single-column tables.
    List<List<String>> data = new ArrayList<List<String>>();
    for (String name : names) {
      List<String> dataItem = new ArrayList<String>();
      dataItem.add(name);
      data.add(dataItem);
    }

    String tableName = getCommonStockMetadataTableName(categoryGroupType, stockMetadataListType);
    bulkInsert(db, tableName, fieldNames, data);
  }

  public void bulkInsertCategorySubcategory(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      List<List<String>> data) {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add(StockMetadataListType.CATEGORY.getPrimaryKey());
    fieldNames.add(StockMetadataListType.SUBCATEGORY.getPrimaryKey());

    String tableName = getCategoryTableName(categoryGroupType);
    bulkInsert(db, tableName, fieldNames, data);
  }

  public void bulkInsertFeature(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      List<List<String>> data) {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add(StockMetadataListType.CATEGORY.getPrimaryKey());
    fieldNames.add(StockMetadataListType.FEATURE.getPrimaryKey());

    String tableName = getFeatureTableName(categoryGroupType);
    bulkInsert(db, tableName, fieldNames, data);
  }

  public void bulkInsertCondition(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      List<List<String>> data) {
    // Condition rows are stored as strings in the order group, name, color, value; getConditions
    // later parses the value as an integer and skips rows where that fails.
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add(FIELD_CONDITION_GROUP);
    fieldNames.add(FIELD_CONDITION_NAME);
    fieldNames.add(FIELD_CONDITION_COLOR);
    fieldNames.add(FIELD_CONDITION_VALUE);

    String tableName = getConditionTableName(categoryGroupType);
    bulkInsert(db, tableName, fieldNames, data);
  }

  public void bulkInsertDefaultValue(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      List<List<String>> data) {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add(FIELD_DEFAULT_VALUE_TYPE);
    fieldNames.add(FIELD_DEFAULT_VALUE_VALUE);

    String tableName = getDefaultValueTableName(categoryGroupType);
    bulkInsert(db, tableName, fieldNames, data);
  }

  public void bulkInsertAutoSuggestKeywords(SQLiteDatabase db, List<String> keywords) {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add(StockMetadataListType.KEYWORD.getPrimaryKey());

    List<List<String>> data = new ArrayList<List<String>>();
    for (String keyword : keywords) {
      List<String> dataItem = new ArrayList<String>();
      dataItem.add(keyword);
      data.add(dataItem);
    }

    bulkInsert(db, getAutoSuggestKeywordsTableName(), fieldNames, data);
  }

  public void bulkInsertSuggestedKeywords(SQLiteDatabase db, CategoryGroupType categoryGroupType,
      List<List<String>> data) {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add(StockMetadataListType.CATEGORY.getPrimaryKey());
    fieldNames.add(StockMetadataListType.KEYWORD.getPrimaryKey());

    String tableName = getSuggestedKeywordsTableName(categoryGroupType);
    bulkInsert(db, tableName, fieldNames, data);
  }

  //endregion

  //region Delete methods

  public void deleteMmv(SQLiteDatabase db, CategoryGroupType categoryGroupType) {
    String tableName = getMmvTableName(categoryGroupType);
    // A null where clause deletes every row; the table itself remains, ready for a bulk insert.
    db.delete(tableName, null, null);
  }

  public void deleteCommonStockMetadata(SQLiteDatabase db, CategoryGroupType categoryGroupType) {
    // Clears, for this category group only, the table of every list type whose isSimpleList
    // returns true; other list types' tables are left alone.
    for (StockMetadataListType stockMetadataListType : StockMetadataListType.values()) {
      if (stockMetadataListType.isSimpleList()) {
        String tableName = getCommonStockMetadataTableName(categoryGroupType, stockMetadataListType);
        db.delete(tableName, null, null);
      }
    }
  }

  public void deleteCategory(SQLiteDatabase db, CategoryGroupType categoryGroupType) {
    String tableName = getCategoryTableName(categoryGroupType);
    db.delete(tableName, null, null);
  }

  public void deleteFeature(SQLiteDatabase db, CategoryGroupType categoryGroupType) {
    String tableName = getFeatureTableName(categoryGroupType);
    db.delete(tableName, null, null);
  }

  public void deleteCondition(SQLiteDatabase db, CategoryGroupType categoryGroupType) {
    String tableName = getConditionTableName(categoryGroupType);
    db.delete(tableName, null, null);
  }

  public void deleteFieldDefaultValues(SQLiteDatabase db, CategoryGroupType categoryGroupType) {
    String tableName = getDefaultValueTableName(categoryGroupType);
    db.delete(tableName, null, null);
  }

  public void deleteAutoSuggestKeywords(SQLiteDatabase db) {
    String tableName = getAutoSuggestKeywordsTableName();
    db.delete(tableName, null, null);
  }

  public void deleteSuggestedKeywords(SQLiteDatabase db, CategoryGroupType categoryGroupType) {
    String tableName = getSuggestedKeywordsTableName(categoryGroupType);
    db.delete(tableName, null, null);
  }

  //endregion

  //region Helper methods

  private void bulkInsert(SQLiteDatabase db, String tableName, List<String> fieldNames,
      List<List<String>> data) {
    // Rows are first turned into field-name-to-value maps, then each map is bound to the compiled
    // INSERT column by column in fieldNames order.
    List<Map<String, String>> mappedValues = createMappedValues(fieldNames, data);
    String query = createInsertStatement(tableName, fieldNames);
    // Compiled once and reused for every row, so each row only rebinds its values.
    SQLiteStatement statement = db.compileStatement(query);
    // All rows commit together: if any execute throws, such as a UNIQUE constraint failure,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row inserted so far.
    db.beginTransaction();
    try {
      for (Map<String, String> mappedValue : mappedValues) {
        // Without clearing, a field that is null in this row would still carry the previous row's
        // value; once cleared, an unbound parameter is inserted as NULL.
        statement.clearBindings();
        // SQLite parameter indices start at 1, so index i binds fieldNames.get(i - 1).
        for (int i = 1; i <= fieldNames.size(); i++) {
          String value = mappedValue.get(fieldNames.get(i - 1));
          if (value != null) {
            statement.bindString(i, value);
          }
        }
        statement.execute();
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Runs in finally so the compiled statement is released even when an insert fails.
      statement.close();
    }
  }

  /**
   * Pairs each value with the field name at the same position; a row shorter than fieldNames
   * leaves the remaining fields absent, which bulkInsert inserts as NULL, while a row longer than
   * fieldNames makes fieldNames.get throw IndexOutOfBoundsException.
   */
  private List<Map<String, String>> createMappedValues(List<String> fieldNames,
      List<List<String>> data) {
    List<Map<String, String>> mapped = new ArrayList<Map<String, String>>();
    for (List<String> dataItem : data) {
      Map<String, String> mappedItem = new HashMap<String, String>();
      for (int i = 0; i < dataItem.size(); i++) {
        mappedItem.put(fieldNames.get(i), dataItem.get(i));
      }
      mapped.add(mappedItem);
    }
    return mapped;
  }

  private static String createInsertStatement(String tableName, List<String> fieldNames) {
    // e.g. INSERT INTO table_name (field1, field2) VALUES (?, ?)

    StringBuilder sb = new StringBuilder();
    sb.append("INSERT INTO ").append(tableName).append(" (");

    for (String fieldName : fieldNames) {
      sb.append(fieldName).append(", ");
    }
    // Trims the trailing ", " left by the loop; with fields a and b, "INSERT INTO t (a, b, "
    // becomes "INSERT INTO t (a, b".
    int len = sb.length();
    sb.delete(len - 2, len);
    sb.append(") VALUES (");

    // Adds one "?" placeholder per field, so the number of placeholders always matches the column
    // list; with two fields this yields "VALUES (?, ?)".
    for (String fieldName : fieldNames) {
      sb.append("?, ");
    }
    len = sb.length();
    sb.delete(len - 2, len);
    sb.append(")");

    return sb.toString();
  }

  /**
   * Reads only the first column of each row, drops nulls, and returns an empty list when the query
   * returns no rows.
   */
  private List<String> getDataList(SQLiteDatabase db, String query, String[] selectionArgs) {
    List<String> items = new ArrayList<String>();
    Cursor cursor = db.rawQuery(query, selectionArgs);
    if (cursor.moveToFirst()) {
      do {
        String item = cursor.getString(0);
        if (item != null) {
          items.add(item);
        }
      } while (cursor.moveToNext());
    }
    cursor.close();
    return items;
  }

  /**
   * Each inner list holds every column of one row in select order, with SQL NULL kept as a null
   * entry.
   */
  private List<List<String>> getDataMultiList(SQLiteDatabase db, String query,
      String[] selectionArgs) {
    List<List<String>> queryResult = new ArrayList<List<String>>();
    Cursor cursor = db.rawQuery(query, selectionArgs);
    if (cursor.moveToFirst()) {
      do {
        List<String> resultItem = new ArrayList<String>(cursor.getColumnCount());
        for (int i = 0; i < cursor.getColumnCount(); i++) {
          resultItem.add(cursor.getString(i));
        }
        queryResult.add(resultItem);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return queryResult;
  }

  private Map<String, List<String>> getDataMap(SQLiteDatabase db, String query,
      String[] selectionArgs) {
    // Groups the second column under the first in first-seen key order; a null key is allowed by
    // LinkedHashMap and null values stay in the lists.
    Map<String, List<String>> dataMap = new LinkedHashMap<String, List<String>>();
    Cursor cursor = db.rawQuery(query, selectionArgs);
    if (cursor.moveToFirst()) {
      do {
        // Build data map
        String key = cursor.getString(0);
        List<String> values = dataMap.get(key);
        if (values == null) {
          values = new ArrayList<String>();
          dataMap.put(key, values);
        }
        values.add(cursor.getString(1));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return dataMap;
  }

  private Map<String, Map<String, List<String>>> getDataMapMap(SQLiteDatabase db, String query,
      String[] selectionArgs) {
    // Stays as the immutable empty map when there are no rows, and is only replaced by a mutable
    // LinkedHashMap once the first row is read.
    Map<String, Map<String, List<String>>> dataMapMap = Collections.emptyMap();
    Cursor cursor = db.rawQuery(query, selectionArgs);
    if (cursor.moveToFirst()) {
      dataMapMap = new LinkedHashMap<String, Map<String, List<String>>>();
      do {
        // Build data map
        String key1 = cursor.getString(0);
        Map<String, List<String>> dataMap = dataMapMap.get(key1);
        if (dataMap == null) {
          dataMap = new LinkedHashMap<String, List<String>>();
          dataMapMap.put(key1, dataMap);
        }
        // Build inner data list
        String key2 = cursor.getString(1);
        List<String> values = dataMap.get(key2);
        if (values == null) {
          values = new ArrayList<String>();
          dataMap.put(key2, values);
        }
        // A null variant is added and then removed right away, so a model whose only row has a
        // null variant ends up with an empty list instead of a list containing null.
        values.add(cursor.getString(2));
        // Remove null value from list as it is used to indicate that
        // there are no data, and there is no point to keep it
        values.removeAll(Collections.singleton(null));

        // Remove tuples with no set values (see above)
        Iterator<String> keyIterator = dataMap.keySet().iterator();
        while (keyIterator.hasNext()) {
          String subKey1 = keyIterator.next();
          if (subKey1 == null) {
            keyIterator.remove();
          }
        }

      } while (cursor.moveToNext());
    }
    cursor.close();
    return dataMapMap;
  }

  /**
   * For a group with channel "A" and group name "B", this yields "a_b" via TextUtil.toLowerCase.
   */
  private static String getTableNameSuffix(CategoryGroupType categoryGroupType) {
    return TextUtil.toLowerCase(categoryGroupType.getChannelType().getNameOnServer()) + "_" +
        TextUtil.toLowerCase(categoryGroupType.getNameOnServer());
  }

  //endregion
}
