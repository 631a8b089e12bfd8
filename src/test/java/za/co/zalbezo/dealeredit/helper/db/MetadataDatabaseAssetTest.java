/*
 * Checks that the database bundled in the app's assets has the same schema as a freshly generated
 * one. The generator helper builds the schema first, and schema() renders the sqlite_master rows
 * as sorted strings. When the property is set, the test copies the generated file out. It then
 * deletes the database file so that LocalDataHelper opens its copy of the asset, and compares the
 * two lists.
 */
package za.co.zalbezo.dealeredit.helper.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata database shipped in assets/databases is the schema that the project's own
 * LocalDataHelperForGeneratingInitialDb creates. With -Ddealeredit.writeDbAsset=PATH the generated
 * file is written to PATH first (see README: regenerating the asset).
 */
@RunWith(RobolectricTestRunner.class)
public class MetadataDatabaseAssetTest {

    @Test
    public void shippedAssetHoldsTheGeneratedSchema() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalDataHelperForGeneratingInitialDb generator = new LocalDataHelperForGeneratingInitialDb(context);
        List<String> generated = schema(generator.getWritableDatabase());
        generator.close();

        // Both helpers use this file name, so the copy must happen before deleteDatabase removes
        // the file.
        File generatedFile = context.getDatabasePath("DEALER_EDIT.db");
        String target = System.getProperty("dealeredit.writeDbAsset");
        if (target != null && !target.isEmpty()) {
            // The copy runs after generator.close(), so the file on disk is complete, and
            // REPLACE_EXISTING overwrites an asset already at the target path.
            Files.copy(generatedFile.toPath(), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);
        }
        // LocalDataHelper copies the asset only when no database file exists yet.
        context.deleteDatabase("DEALER_EDIT.db");

        LocalDataHelper shipped = new LocalDataHelper(context);
        // List equality checks order as well as content, which is why schema() sorts by name.
        assertEquals(generated, schema(shipped.getReadableDatabase()));
        shipped.close();
    }

    private static List<String> schema(SQLiteDatabase db) {
        List<String> result = new ArrayList<>();
        // android_metadata is left out because Android creates it in every database it opens,
        // whatever the schema. Sorting by name makes both lists independent of the order the
        // objects were created in.
        try (Cursor cursor = db.rawQuery("SELECT type, name, sql FROM sqlite_master WHERE name != 'android_metadata' ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                // Each entry reads like "table NAME: CREATE TABLE ...".
                result.add(cursor.getString(0) + " " + cursor.getString(1) + ": " + cursor.getString(2));
            }
        }
        return result;
    }
}
