package com.obleren.epocket.storage.db;

import android.content.Context;

import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.widget.dialog.DrugDBAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The offline drug DB (DrugDB, a singleton of the test JVM) as a test needs it. DrugDB keeps its
 * state for the life of the process: once an earlier test made the DB available (or started the
 * Wi-Fi sync), every later test would take the local paths. reset() puts it back as a new process
 * on a device without the downloaded file finds it; install() puts the file where DrugDB looks
 * first, as the DB download leaves it.
 */
public final class OfflineDrugDb {

    /** DrugDB's preference key of the version of the file in place (DrugDB.KEY_LAST_LOCAL_DB_VERSION). */
    public static final String KEY_VERSION = DrugDB.class.getName() + ".KEY_LAST_LOCAL_DB_VERSION";
    /** The version this app's DrugDB expects (DrugDB.LAST_DB_UPDATE_VERSION). */
    public static final int VERSION = 670;

    private OfflineDrugDb() {
    }

    /**
     * No offline DB and a fresh process: DrugDB's own delDataBase (closes the DB, deletes the
     * files, status "not checked"), no sync started or allowed yet (the home allows it), and the
     * once-per-process failure dialog not shown yet.
     */
    public static void reset() throws ReflectiveOperationException {
        DrugDB db = DrugDB.getInstance();
        Method delete = DrugDB.class.getDeclaredMethod("delDataBase");
        delete.setAccessible(true);
        delete.invoke(db);
        set(db, "haveCheckUpdateDB", false);
        set(db, "canUpdateDB", false);
        Field shown = DrugDBAlertDialog.class.getDeclaredField("alreadyShowList");
        shown.setAccessible(true);
        ((List<?>) shown.get(null)).clear();
    }

    /** Puts the server's drug.db where DrugDB looks first and stores its version, as its download does. */
    public static void install() throws ReflectiveOperationException, IOException {
        File file = file();
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/drug.db").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        EPocketStorage.getInstance().storeIntValue(KEY_VERSION, VERSION);
    }

    /** Where DrugDB looks first: the database folder of the context it was made with. */
    public static File file() throws ReflectiveOperationException {
        Field context = DrugDB.class.getDeclaredField("mContext");
        context.setAccessible(true);
        return ((Context) context.get(DrugDB.getInstance())).getDatabasePath(DrugDB.DB_NAME);
    }

    /** Starts DrugDB's check (as the home does); the answer says when it has ended. */
    public static BooleanSupplier check() {
        final Boolean[] result = new Boolean[1];
        DrugDB.getInstance().checkDBStatus().subscribe(ok -> result[0] = ok);
        return () -> result[0] != null;
    }

    /** Sets DrugDB's status as its check leaves it (e.g. DB_COPY_FAILED_NO_SPACE after a NoFreeSpaceException). */
    public static void setStatus(int status) throws ReflectiveOperationException {
        set(DrugDB.getInstance(), "databaseStatus", status);
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
