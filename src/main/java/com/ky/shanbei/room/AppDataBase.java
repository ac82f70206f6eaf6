/*
 * Declares the Room database that holds the two ping entity tables and exposes one lazily built
 * instance for the whole process. The Lazy in instance runs DatabaseFactory on first access, so
 * every call to Companion.getDatabase shares a single database. That database is built from the
 * context returned by MyApplication.Companion.getContext().
 */
package com.ky.shanbei.room;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ky.shanbei.MyApplication;

import app.ping.db.PingAfterData;
import app.ping.db.PingBeforeData;
import app.ping.db.PingDao;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@Database(
        entities = {PingBeforeData.class, PingAfterData.class},
        version = 1,
        exportSchema = false
)
public abstract class AppDataBase extends RoomDatabase {
    public static final Companion Companion = new Companion();
    // SYNCHRONIZED mode locks during initialization, so the builder runs at most once even when
    // several threads make the first request at the same time.
    public static final Lazy<AppDataBase> instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DatabaseFactory.INSTANCE);

    public static final Lazy getInstanceDelegate() {
        return instance;
    }

    public abstract PingDao getPingDao();

    public static final class Companion {
        public Companion() {
        }

        public final AppDataBase getDatabase() {
            // The first call here triggers DatabaseFactory.invoke, and later calls return the
            // cached instance.
            return (AppDataBase) AppDataBase.getInstanceDelegate().getValue();
        }
    }

    public static final class DatabaseFactory extends Lambda<AppDataBase> implements Function0<AppDataBase> {
        public static final DatabaseFactory INSTANCE = new DatabaseFactory();

        @Override
        public final AppDataBase invoke() {
            return Room.databaseBuilder(
                    MyApplication.Companion.getContext(),
                    AppDataBase.class,
                    "app_data.db"
            ).build();
        }

        public DatabaseFactory() {
            // Arity 0 matches Function0, because the lambda takes no arguments.
            super(0);
        }
    }
}
