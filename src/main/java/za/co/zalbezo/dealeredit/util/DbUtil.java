/*
 * Holds shared field-name strings and sets the otherwise inaccessible id of an ActiveAndroid Model
 * by reflection. setId runs three steps in order: findField walks the class and its superclasses
 * for the mId field, makeAccessible lifts access checks when needed, and setField writes the
 * value, logging rather than throwing on an access failure.
 */
package za.co.zalbezo.dealeredit.util;

import com.activeandroid.Model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class DbUtil {

    /**
     * Log tag handed to LogUtil, which prefixes it.
     */
    private static final String TAG = DbUtil.class.getSimpleName();

    public static final String FIELD_PRIMARY_KEY = "id";

    public static final String FIELD_CHANNEL = "channel";
    public static final String FIELD_STOCK_ITEM_ID = "stock_item_id";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_MILEAGE_VALUE = "mileage_value";
    public static final String FIELD_MILEAGE_UNIT = "mileage_unit";
    public static final String FIELD_MAKE = "make";
    public static final String FIELD_MODEL = "model";
    public static final String FIELD_REGISTRATION_YEAR = "registration_year";
    public static final String FIELD_FUEL_TYPE = "fuel_type";
    public static final String FIELD_TRANSMISSION = "transmission";
    public static final String FIELD_ENGINE_CAPACITY_VALUE = "engine_capacity_value";
    public static final String FIELD_ENGINE_CAPACITY_UNIT = "engine_capacity_unit";
    public static final String FIELD_REG_NUMBER = "registration_number";
    public static final String FIELD_DEALER_ID = "dealer_id";
    public static final String FIELD_FOREIGN_FEATURE = "feature";
    public static final String FIELD_FOREIGN_KEYWORD = "keyword";
    public static final String FIELD_UPDATED_DATE = "updated_date";
    public static final String FIELD_PRICE_ON_ASKING = "price_on_asking";
    public static final String FIELD_FOREIGN_MEDIA_REFERENCE = "media_reference";
    public static final String FIELD_VIN = "vin";
    public static final String FIELD_MANUFACTURE_YEAR = "manufacture_year";
    public static final String FIELD_SUB_CATEGORY = "sub_category";
    public static final String FIELD_VARIANT = "variant";
    public static final String FIELD_TRANSMISSION_DRIVE = "transmission_drive";
    public static final String FIELD_DISPLAYABLE = "displayable";
    public static final String FIELD_AXEL_DRIVE = "axel_drive";
    public static final String FIELD_NUMBER_OF_AXLES = "number_of_axles";
    public static final String FIELD_CONDITION_OVERALL = "condition_overall";
    public static final String FIELD_CONDITION_MECHANICAL = "condition_mechanical";
    public static final String FIELD_CONDITION_INTERIOR = "condition_interior";
    public static final String FIELD_CONDITION_BODY = "condition_body";
    public static final String FIELD_CONDITION_TYRES = "condition_tyres";
    public static final String FIELD_AD_QUALITY = "ad_quality";
    public static final String FIELD_FOREIGN_ADVERT_PRODUCT = "advert_product";
    public static final String FIELD_FOREIGN_ADVERT_TARGET = "advert_target";
    public static final String FIELD_CATEGORY = "category";
    public static final String FIELD_CATEGORY_GROUP = "category_group";
    /**
     * Name of the field declared on the Model base class; it is looked up by this exact string, so
     * it must match the library's field name.
     */
    private static final String FIELD_ID = "mId";

    private DbUtil() {
    }

    public static void setId(Model object, Long id) {

        // The id field of the model isn't publicly settable, so reflection is used to find the field and set it.

        Field field;
        // Type is passed as null, so any field named mId matches whatever its declared type.
        field = findField(object.getClass(), FIELD_ID, null);
        makeAccessible(field);
        setField(field, object, id);
    }

    private static Field findField(Class<?> clazz, String name, Class<?> type) {
        Class<?> searchType = clazz;
        // getDeclaredFields only returns a class's own fields, so the loop climbs superclasses
        // until Object or null; a field declared on Model is found when starting from any
        // subclass.
        while (!Object.class.equals(searchType) && (searchType != null)) {

            for (Field field : searchType.getDeclaredFields()) {
                // A null name or type acts as a wildcard, and the first match going up the chain
                // wins, so a subclass field with the same name hides the base one.
                if ((name == null) || (name.equals(field.getName()))) {
                    if ((type == null) || (type.equals(field.getType()))) {
                        return field;
                    }
                }
            }

            searchType = searchType.getSuperclass();
        }

        // Reached when no class below Object declares a matching field.
        return null;
    }

    /**
     * setAccessible is only called when the field or its class is not public, or the field is
     * final, and access has not already been granted.
     */
    private static void makeAccessible(Field field) {
        if ((!Modifier.isPublic(field.getModifiers()) ||
                !Modifier.isPublic(field.getDeclaringClass().getModifiers()) ||
                Modifier.isFinal(field.getModifiers())) && !field.isAccessible()) {
            field.setAccessible(true);
        }
    }

    private static void setField(Field field, Object target, Object value) {
        try {
            // An IllegalAccessException is logged and swallowed, so the caller gets no signal that
            // the id was left unchanged, and with LogUtil's logging switched off nothing is
            // written either.
            field.set(target, value);
        } catch (IllegalAccessException ex) {
            LogUtil.e(TAG, "Unexpected reflection exception - " + ex.getClass().getName() + ": "
                    + ex.getMessage());
        }
    }

}
