/*
 * Base class for the app's Robolectric tests that gives each test a fresh view of the app's static
 * state. After each test it waits for the app's thread pool to go quiet, then walks the compiled
 * classes under the listed package folders and clears their non-final static fields by reflection.
 * waitFor is the shared way to wait for results that cross threads, running the main looper
 * between checks.
 */
package com.syvavik.voicechanger;

import android.os.Looper;

import com.lormeno.util.ThreadPool;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps the app's classes loaded from test to test, with a new Application each time.
 * After each test this drops the app's singletons and clears its flags and static maps and lists,
 * so the next test's Application starts from a process that is new to the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Folders under target/classes whose classes get reset; classes outside them, such as library
     * classes, keep their statics.
     */
    private static final String[] PACKAGES = {"com/lormeno", "com/talrabex", "com/syvavik"};

    /**
     * Runs the main looper until the condition holds, for work that crosses threads.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails after 15 seconds; the looper runs before each check so that main-thread work
        // posted by background threads can make the condition true.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds right at the deadline still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background threads progress between looper runs.
            Thread.sleep(20);
        }
    }

    @After
    public void resetAppStatics() throws Exception {
        // Runs first so no background task writes a static after it has been reset.
        quiesce();
        File root = new File("target/classes");
        for (String pkg : PACKAGES) {
            reset(root, new File(root, pkg));
        }
    }

    /**
     * Lets the app's background work of this test end before the next test's Application starts.
     */
    private void quiesce() throws Exception {
        // Reads the private static executor by reflection; the cast expects it to be a
        // ThreadPoolExecutor.
        Field field = ThreadPool.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any running or queued task restarts the quiet period.
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 100) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private void reset(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        // listFiles returns null for a folder that doesn't exist, such as a package with no
        // compiled classes.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                reset(root, f);
            } else if (f.getName().endsWith(".class")) {
                // Example: target/classes/com/lormeno/util/FileCache.class becomes
                // com/lormeno/util/FileCache.class here and com.lormeno.util.FileCache below.
                String path = f.getPath().substring(root.getPath().length() + 1);
                Class<?> c;
                try {
                    // Loads without running static initializers; a class that fails to load is
                    // skipped.
                    c = Class.forName(path.replace(".class", "").replace(File.separatorChar, '.'),
                            false, getClass().getClassLoader());
                } catch (Throwable e) {
                    continue;
                }
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    // SSdkManager is left as it is, because the tests take their context from it.
                    if (!Modifier.isStatic(m) || Modifier.isFinal(m) || c.getName().equals("com.lormeno.SSdkManager")) {
                        continue;
                    }
                    field.setAccessible(true);
                    // Other primitive fields keep their values; only booleans are reset.
                    if (field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                        continue;
                    } else if (field.getType().isPrimitive()) {
                        continue;
                    }
                    Object value;
                    try {
                        // A field whose read throws is left alone.
                        value = field.get(null);
                    } catch (Throwable e) {
                        continue;
                    }
                    if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (field.getType() == c || field.getType() == Boolean.class) {
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
