package com.tencent.transfer.services.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataProviderFactory;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.IDataProvider;
import com.tencent.transfer.services.dataprovider.dao.config.impl.DaoProvider;
import com.tencent.transfer.services.dataprovider.media.dao.SoftwareCache;
import com.tencent.transfer.services.localdata.LocalRestoreProcess;
import com.tencent.transfer.services.sync.callback.ProgressCounters;
import com.tencent.transfer.services.sync.callback.TransferListener;
import com.tencent.transfer.stubs.providers.SystemProviders;
import com.tencent.transfer.tool.TransferPaths;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the two phones of a transfer in one sandbox, one after the other: the sender's providers
 * are read the way the engine reads them, then newPhone() gives an empty phone that writes the
 * batches back into local files and restores them.
 */
public final class PhoneDataHelper {

    public final Context context = RuntimeEnvironment.getApplication();

    public PhoneDataHelper() {
        AppContextHolder.appContext = context;
        newPhone();
    }

    /** Empty system providers and no DAO cached from the previous phone. */
    public void newPhone() {
        ReflectionHelpers.setStaticField(DaoProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(SoftwareCache.class, "instance", null);
        SystemProviders.install();
    }

    ContentResolver resolver() {
        return context.getContentResolver();
    }

    public IDataProvider provider(DataType type, int pageSize, int bufferSize, BaseRequest args) {
        IDataProvider provider = DataProviderFactory.createProvider(type, context);
        provider.init(pageSize, bufferSize, args);
        return provider;
    }

    /** getData until the provider reports the end; the payloads of every response. */
    public static List<Object> readAll(IDataProvider provider, int count) {
        List<Object> payloads = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            DataResponse response = provider.getData(count);
            if (response == null) {
                break;
            }
            if (response.getPayload() != null) {
                payloads.add(response.getPayload());
            }
            DataStatus status = response.getResult() == null ? null : response.getResult().getStatus();
            if (status == DataStatus.DATA_STATUS_END || status == DataStatus.DATA_STATUS_ERROR) {
                break;
            }
        }
        return payloads;
    }

    public static void writeAll(IDataProvider provider, List<Object> payloads) {
        for (Object payload : payloads) {
            DataContainer container = new DataContainer();
            container.setPayload(payload);
            provider.writeBack(container);
        }
    }

    /** Copies the local backup files aside, so the same backup can be restored twice. */
    File keepBackup() throws IOException {
        File source = new File(TransferPaths.localDataDir);
        File copy = Files.createTempDirectory("backup").toFile();
        for (File f : source.listFiles()) {
            Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
        }
        return copy;
    }

    void putBackup(File copy) throws IOException {
        File target = new File(TransferPaths.localDataDir);
        target.mkdirs();
        for (File f : copy.listFiles()) {
            Files.copy(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Runs LocalRestoreProcess over the received items; the stop code (1 = ok). */
    int restore(List items) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger code = new AtomicInteger(-1);
        LocalRestoreProcess process = new LocalRestoreProcess(context);
        process.setListener(new TransferListener() {
            public void onCount(int count) { }
            public void onItem(int index, ProgressCounters counters) { }
            public void onProgress(int type, int current, int total) { }
            public void onResult(boolean success) { }
            public void onStop(int reason) {
                code.set(reason);
                done.countDown();
            }
            public void onComplete() { }
        });
        process.sendItems(items);
        assertTrue("restore did not stop", done.await(60, TimeUnit.SECONDS));
        return code.get();
    }

    /** Sender read, new phone, write back, restore; then the same backup restored once more. */
    List<List<String>> restoreTwice(List items, Uri uri, String[] columns, String order) throws Exception {
        File backup = keepBackup();
        assertEquals(1, restore(items));
        List<List<String>> first = rows(uri, columns, null, order);
        putBackup(backup);
        assertEquals(1, restore(items));
        assertEquals("second restore added rows", first, rows(uri, columns, null, order));
        return first;
    }

    public long insert(Uri uri, Object... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof byte[]) {
                values.put((String) keyValues[i], (byte[]) v);
            } else {
                values.put((String) keyValues[i], v == null ? null : String.valueOf(v));
            }
        }
        return ContentUris.parseId(resolver().insert(uri, values));
    }

    public List<List<String>> rows(Uri uri, String[] columns, String selection, String order) {
        List<List<String>> rows = new ArrayList<>();
        try (Cursor c = resolver().query(uri, columns, selection, null, order)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < columns.length; i++) {
                    row.add(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? new String(c.getBlob(i)) : c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    static List<List<String>> sorted(List<List<String>> rows) {
        List<List<String>> copy = new ArrayList<>(rows);
        copy.sort((a, b) -> a.toString().compareTo(b.toString()));
        return copy;
    }

    static List<Object> items(List<Object> payloads) {
        List<Object> all = new ArrayList<>();
        for (Object p : payloads) {
            all.addAll(((com.tencent.transfer.services.dataprovider.model.BatchResult) p).getItems());
        }
        return Collections.unmodifiableList(all);
    }
}
