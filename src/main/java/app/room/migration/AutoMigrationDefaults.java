/*
 * Supplies a no-op default for onPostMigrate that takes the callback and database as parameters
 * and ignores both.
 */
package app.room.migration;

import androidx.room.migration.AutoMigrationCallback;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AutoMigrationDefaults {

  public static void $default$onPostMigrate(
      AutoMigrationCallback callback,
      SupportSQLiteDatabase database) {
    // By default, do nothing.
  }
}
