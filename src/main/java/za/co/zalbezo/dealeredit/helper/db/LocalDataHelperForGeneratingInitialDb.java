/*
 * Builds and fills a SQLite file named DEALER_EDIT.db at schema version 5, holding one shared
 * auto-suggest keyword table and a set of tables for each group in CategoryGroupType.VALUES_CMT.
 * onCreate fills each CREATE TABLE template's single %s with a table name from LocalDataSupport,
 * and onUpgrade drops those same tables and then calls onCreate. The make/model/variant read and
 * every insert and delete pass the database from getReadableDatabase or getWritableDatabase to one
 * LocalDataSupport, which runs the SQL. SQLiteOpenHelper runs onCreate or onUpgrade the first time
 * a database is requested, so the tables exist before the first insert.
 */
package za.co.zalbezo.dealeredit.helper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Condition;
import za.co.zalbezo.dealeredit.domain.ConditionGroup;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.CategoryGroupWithCategory;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.util.LogUtil;

/**
 * Helper used to generate the initial db.
 * <p>
 * Only the make/model/variant data can be read back; the other read methods are not supported.
 */
public class LocalDataHelperForGeneratingInitialDb extends SQLiteOpenHelper implements ILocalDataHelper {

    private static final String TAG = "LocalDataHelperForGeneratingInitialDb";

    /**
     * Each template is formatted in onCreate with a table name for %s; column names come from the
     * list types' primary keys, and COLLATE NOCASE makes comparisons ignore ASCII case. There is
     * no key, so the same make/model/variant row can be stored more than once.
     */
    private static final String SQL_CREATE_TABLE_MMV = "CREATE TABLE %s ("
            + StockMetadataListType.MAKE.getPrimaryKey() + " TEXT COLLATE NOCASE, "
            + StockMetadataListType.MODEL.getPrimaryKey() + " TEXT COLLATE NOCASE, "
            + StockMetadataListType.VARIANT.getPrimaryKey() + " TEXT COLLATE NOCASE);";

    private static final String SQL_CREATE_TABLE_CATEGORY = "CREATE TABLE %s ("
            + StockMetadataListType.CATEGORY.getPrimaryKey() + " TEXT COLLATE NOCASE, "
            + StockMetadataListType.SUBCATEGORY.getPrimaryKey() + " TEXT COLLATE NOCASE);";

    private static final String SQL_CREATE_TABLE_FEATURE = "CREATE TABLE %s ("
            + StockMetadataListType.CATEGORY.getPrimaryKey() + " TEXT COLLATE NOCASE, "
            + StockMetadataListType.FEATURE.getPrimaryKey() + " TEXT COLLATE NOCASE);";

    /**
     * The pair group_key and name_key must be unique, and NOCASE applies to that check, so rows
     * ("A", "x") and ("a", "X") count as the same key.
     */
    private static final String SQL_CREATE_TABLE_CONDITION = "CREATE TABLE %s ("
            + "group_key TEXT COLLATE NOCASE, "
            + "name_key TEXT COLLATE NOCASE, "
            + "color TEXT COLLATE NOCASE, "
            + "value TEXT COLLATE NOCASE,"
            + "PRIMARY KEY (group_key, name_key)"
            + ");";

    /**
     * Pairs of a type key and a value key; with no key declared, repeated pairs are all kept.
     */
    private static final String SQL_CREATE_TABLE_DEFAULT_VALUE = "CREATE TABLE %s ("
            + "type_key TEXT COLLATE NOCASE, "
            + "value_key TEXT COLLATE NOCASE"
            + ");";

    /**
     * One keyword column shared by every group, so onCreate creates it once, outside the per-group
     * loop.
     */
    private static final String SQL_CREATE_TABLE_AUTO_SUGGEST_KEYWORD = "CREATE TABLE %s ("
            + StockMetadataListType.KEYWORD.getPrimaryKey() + " TEXT COLLATE NOCASE"
            + ");";

    private static final String SQL_CREATE_TABLE_SUGGESTED_KEYWORD = "CREATE TABLE %s ("
            + StockMetadataListType.CATEGORY.getPrimaryKey() + " TEXT COLLATE NOCASE, "
            + StockMetadataListType.KEYWORD.getPrimaryKey() + " TEXT COLLATE NOCASE"
            + ");";

    /**
     * Every read, insert and delete in this class goes through this single instance, always given
     * a database obtained from this helper.
     */
    private final LocalDataSupport localDataSupport;

    public LocalDataHelperForGeneratingInitialDb(final Context context) {
        // No cursor factory, so the default cursors are used; opening a file stored at a lower
        // version than 5 makes SQLiteOpenHelper call onUpgrade.
        super(context, "DEALER_EDIT.db", null, 5);
        localDataSupport = new LocalDataSupport();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Created before the loop because its name does not depend on a group; creating it inside
        // the loop would repeat the statement and fail on the second pass.
        db.execSQL(String.format(SQL_CREATE_TABLE_AUTO_SUGGEST_KEYWORD, LocalDataSupport.getAutoSuggestKeywordsTableName()));

        // Per group: six fixed tables plus one table for each simple list type; with G groups and
        // S simple types onCreate runs 1 + G × (6 + S) statements, e.g. 3 groups and 4 simple
        // types give 31.
        for (final CategoryGroupType categoryGroupType : CategoryGroupType.VALUES_CMT) {
            db.execSQL(String.format(SQL_CREATE_TABLE_MMV, LocalDataSupport.getMmvTableName(categoryGroupType)));
            db.execSQL(String.format(SQL_CREATE_TABLE_CATEGORY, LocalDataSupport.getCategoryTableName(categoryGroupType)));
            db.execSQL(String.format(SQL_CREATE_TABLE_FEATURE, LocalDataSupport.getFeatureTableName(categoryGroupType)));
            db.execSQL(String.format(SQL_CREATE_TABLE_CONDITION, LocalDataSupport.getConditionTableName(categoryGroupType)));
            db.execSQL(String.format(SQL_CREATE_TABLE_DEFAULT_VALUE, LocalDataSupport.getDefaultValueTableName(categoryGroupType)));
            db.execSQL(String.format(SQL_CREATE_TABLE_SUGGESTED_KEYWORD, LocalDataSupport.getSuggestedKeywordsTableName(categoryGroupType)));

            for (final StockMetadataListType stockMetadataListType : StockMetadataListType.values()) {
                // Only simple list types get a table here; buildCreateTableStatement makes it from
                // the table name and that type's primary-key column name.
                if (!stockMetadataListType.isSimpleList()) {
                    continue;
                }

                db.execSQL(LocalDataSupport.buildCreateTableStatement(LocalDataSupport.getCommonStockMetadataTableName(categoryGroupType, stockMetadataListType), stockMetadataListType.getPrimaryKey()));
            }
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Logged as a warning because every stored row is lost; the data comes back only through
        // the bulk insert methods.
        LogUtil.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data.");

        // drop every table, then recreate them empty
        for (final CategoryGroupType categoryGroupType : CategoryGroupType.VALUES_CMT) {
            db.execSQL(LocalDataSupport.buildDropTableStatement(LocalDataSupport.getMmvTableName(categoryGroupType)));
            db.execSQL(LocalDataSupport.buildDropTableStatement(LocalDataSupport.getCategoryTableName(categoryGroupType)));
            db.execSQL(LocalDataSupport.buildDropTableStatement(LocalDataSupport.getFeatureTableName(categoryGroupType)));
            db.execSQL(LocalDataSupport.buildDropTableStatement(LocalDataSupport.getConditionTableName(categoryGroupType)));
            db.execSQL(LocalDataSupport.buildDropTableStatement(LocalDataSupport.getDefaultValueTableName(categoryGroupType)));
            // The shared keyword table is dropped on every pass of this loop, so
            // buildDropTableStatement must accept a table that is already gone by the second pass.
            db.execSQL(LocalDataSupport.buildDropTableStatement(LocalDataSupport.getAutoSuggestKeywordsTableName()));
            db.execSQL(LocalDataSupport.buildDropTableStatement(LocalDataSupport.getSuggestedKeywordsTableName(categoryGroupType)));

            // Uses the same isSimpleList filter as onCreate so each per-list table it made is
            // dropped.
            for (final StockMetadataListType stockMetadataListType : StockMetadataListType.values()) {
                if (!stockMetadataListType.isSimpleList()) {
                    continue;
                }

                db.execSQL(LocalDataSupport.buildDropTableStatement(LocalDataSupport.getCommonStockMetadataTableName(categoryGroupType, stockMetadataListType)));
            }
        }

        // Recreates the schema empty; the templates lack IF NOT EXISTS, so any table left
        // undropped above would make this CREATE TABLE throw.
        onCreate(db);
    }

    @Override
    public List<String> getCommonStockMetadata(final CategoryGroupType categoryGroupType, final StockMetadataListType stockMetadataListType) {
        // Only getMmv reads data back; calling this or any other read method in this class throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Map<String, List<String>>> getMmv(final CategoryGroupType categoryGroupType) {
        // getReadableDatabase may create or upgrade the file first; LocalDataSupport builds the
        // three-level map from the group's make/model/variant table.
        return localDataSupport.getMakeModelVariants(this.getReadableDatabase(), categoryGroupType);
    }

    @Override
    public Map<CategoryGroupWithCategory, List<String>> getCategorySubcategories(final List<CategoryGroupType> apiCategoryGroups) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getSubcategories(final CategoryGroupType categoryGroupType, final String category) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getFeatures(final CategoryGroupType categoryGroupType, final String category) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<ConditionGroup, List<Condition>> getConditions(final CategoryGroupType categoryGroupType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<StockMetadataFieldType, String> getFieldDefaultValues(final CategoryGroupType categoryGroupType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getAutoSuggestKeywords() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getSuggestedKeywords(final CategoryGroupType categoryGroupType, String category) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void bulkInsertMmv(final CategoryGroupType categoryGroupType, final List<List<String>> data) {
        // Each insert fetches the writable database from the helper, which keeps one open
        // connection and returns it on later calls rather than reopening the file.
        localDataSupport.bulkInsertMmv(this.getWritableDatabase(), categoryGroupType, data);
    }

    @Override
    public void bulkInsertCommonStockMetadata(final CategoryGroupType categoryGroupType, final StockMetadataListType stockMetadataListType, final List<String> data) {
        // Writes into the group's table for this simple list type, the one onCreate built with
        // buildCreateTableStatement.
        localDataSupport.bulkInsertCommonStockMetadata(this.getWritableDatabase(), categoryGroupType, stockMetadataListType, data);
    }

    @Override
    public void bulkInsertCategorySubcategory(final CategoryGroupType categoryGroupType, final List<List<String>> data) {
        // Goes to the group's two-column table of category and subcategory.
        localDataSupport.bulkInsertCategorySubcategory(this.getWritableDatabase(), categoryGroupType, data);
    }

    @Override
    public void bulkInsertFeature(final CategoryGroupType categoryGroupType, final List<List<String>> data) {
        localDataSupport.bulkInsertFeature(this.getWritableDatabase(), categoryGroupType, data);
    }

    @Override
    public void bulkInsertCondition(final CategoryGroupType categoryGroupType, final List<List<String>> data) {
        // Rows land in the condition table, whose group_key and name_key pair must be unique
        // regardless of case.
        localDataSupport.bulkInsertCondition(this.getWritableDatabase(), categoryGroupType, data);
    }

    @Override
    public void bulkInsertDefaultValue(final CategoryGroupType categoryGroupType, final List<List<String>> data) {
        localDataSupport.bulkInsertDefaultValue(this.getWritableDatabase(), categoryGroupType, data);
    }

    @Override
    public void bulkInsertAutoSuggestKeywords(final List<String> data) {
        // Takes no group because the keyword table is shared by all groups.
        localDataSupport.bulkInsertAutoSuggestKeywords(this.getWritableDatabase(), data);
    }

    @Override
    public void bulkInsertSuggestedKeywords(final CategoryGroupType categoryGroupType, final List<List<String>> data) {
        localDataSupport.bulkInsertSuggestedKeywords(this.getWritableDatabase(), categoryGroupType, data);
    }

    @Override
    public void deleteMmv(final CategoryGroupType categoryGroupType) {
        // Deletes work per group, so clearing one group's data leaves the other groups' tables
        // untouched.
        localDataSupport.deleteMmv(this.getWritableDatabase(), categoryGroupType);
    }

    @Override
    public void deleteCommonStockMetadata(final CategoryGroupType categoryGroupType) {
        localDataSupport.deleteCommonStockMetadata(this.getWritableDatabase(), categoryGroupType);
    }

    @Override
    public void deleteCategory(final CategoryGroupType categoryGroupType) {
        localDataSupport.deleteCategory(this.getWritableDatabase(), categoryGroupType);
    }

    @Override
    public void deleteFeature(final CategoryGroupType categoryGroupType) {
        localDataSupport.deleteFeature(this.getWritableDatabase(), categoryGroupType);
    }

    @Override
    public void deleteCondition(final CategoryGroupType categoryGroupType) {
        localDataSupport.deleteCondition(this.getWritableDatabase(), categoryGroupType);
    }

    @Override
    public void deleteFieldDefaultValues(final CategoryGroupType categoryGroupType) {
        localDataSupport.deleteFieldDefaultValues(this.getWritableDatabase(), categoryGroupType);
    }

    @Override
    public void deleteAutoSuggestKeywords() {
        // The only delete with no group argument, since it targets the single shared keyword
        // table.
        localDataSupport.deleteAutoSuggestKeywords(this.getWritableDatabase());
    }

    @Override
    public void deleteSuggestedKeywords(final CategoryGroupType categoryGroupType) {
        // Acts on the group's category/keyword table, which is separate from the shared
        // auto-suggest keyword table.
        localDataSupport.deleteSuggestedKeywords(this.getWritableDatabase(), categoryGroupType);
    }
}
