/*
 * Finds class names by asking the class loader for every classpath root that holds the package
 * folder. For a folder root it walks the files recursively, extending the package name with each
 * sub-folder. For a jar root it filters the jar entries by path prefix. Both paths add names to
 * one shared list, which is returned even when scanning stops early.
 */
package com.drasatro.frame.reflection;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the class names of a package and its sub-packages as found by the context class loader,
 * in class folders and in jar files. Inner and anonymous classes are included.
 */
public class MXClassScanning {

    /**
     * @param pkg package name, e.g. "com.drasatro.frame"
     * @return fully qualified names of every class under the package; empty when nothing is found
     */
    public static List<String> getClassNameWithChild(String pkg) {
        List<String> names = new ArrayList<>();
        // Classpath resources use slashes, so "com.drasatro.frame" is looked up as
        // "com/drasatro/frame".
        String path = pkg.replace('.', '/');
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A thread may have no context loader; this class's own loader is used instead.
        if (loader == null) {
            loader = MXClassScanning.class.getClassLoader();
        }
        try {
            // Every root holding the folder is returned, so a package split over several jars or
            // folders is scanned in full, and a class present in two roots is listed twice.
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // File URLs are percent-encoded, for example a space as %20, so the path is
                    // decoded before use.
                    scanFolder(new File(URLDecoder.decode(url.getFile(), "UTF-8")), pkg, names);
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        scanJar(jar, path, names);
                    }
                }
            }
        } catch (IOException e) {
            // An I/O failure ends the scan; the names found so far are still returned.
            e.printStackTrace();
        }
        return names;
    }

    private static void scanFolder(File folder, String pkg, List<String> names) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file, pkg + "." + file.getName(), names);
            } else if (file.getName().endsWith(".class")) {
                // Six is the length of ".class"; "Foo$1.class" in folder com/a gives
                // "com.a.Foo$1".
                String simple = file.getName().substring(0, file.getName().length() - 6);
                names.add(pkg + "." + simple);
            }
        }
    }

    private static void scanJar(JarFile jar, String path, List<String> names) {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            // The trailing slash keeps "com/ab" from matching entries under "com/abc"; entries in
            // deeper folders match too, which covers the sub-packages.
            if (name.startsWith(path + "/") && name.endsWith(".class")) {
                names.add(name.substring(0, name.length() - 6).replace('/', '.'));
            }
        }
    }
}
