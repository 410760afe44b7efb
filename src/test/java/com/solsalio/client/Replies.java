package com.solsalio.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.solsalio.cardagent.client.Host;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Store;

/**
 * The other version's requests answer on the main looper from a background thread: a test waits
 * for them here. Lists longer than the seed's (paging, the free-card limit) are made here too.
 */
public final class Replies {

    /**
     * Runs the main looper until done holds, for at most 10 s.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Adds n copies of the row at index of the server's seeded list ("shops", "products"), with
     * Ids from 101 on. Host.fresh() drops them.
     */
    @SuppressWarnings("unchecked")
    public static void copies(String list, int index, int n) throws ReflectiveOperationException {
        Object data = field(Store.class, "db").get(Host.server().store());
        List<Object> rows = (List<Object>) field(data.getClass(), list).get(data);
        Gson gson = new Gson();
        for (int i = 1; i <= n; i++) {
            Object copy = gson.fromJson(gson.toJson(rows.get(index)), rows.get(index).getClass());
            field(copy.getClass(), "Id").setLong(copy, 100 + i);
            rows.add(copy);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
