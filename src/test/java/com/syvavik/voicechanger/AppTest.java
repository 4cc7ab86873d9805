package com.syvavik.voicechanger;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Robolectric keeps the app's classes loaded from test to test, with a new Application each time.
 * After each test this drops the app's singletons and cached flags and empties its static maps and
 * lists, so the next test's Application starts from a process that is new to the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final String[] PACKAGES = {"com/lormeno", "com/talrabex", "com/syvavik"};

    @After
    public void resetAppStatics() throws Exception {
        File root = new File("target/classes");
        for (String pkg : PACKAGES) {
            reset(root, new File(root, pkg));
        }
    }

    private void reset(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                reset(root, f);
            } else if (f.getName().endsWith(".class")) {
                String path = f.getPath().substring(root.getPath().length() + 1);
                Class<?> c;
                try {
                    c = Class.forName(path.replace(".class", "").replace(File.separatorChar, '.'),
                            false, getClass().getClassLoader());
                } catch (Throwable e) {
                    continue;
                }
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (!Modifier.isStatic(m) || Modifier.isFinal(m) || field.getType().isPrimitive()
                            || c.getName().equals("com.lormeno.SSdkManager")) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value;
                    try {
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
