/*
 * Writes downloaded bytes to a file, unpacks a zip into a folder and lists a zip's entries, with
 * the buffer size given at construction. unZip refuses any entry whose path resolves outside the
 * output folder, and both zip methods close the ZipFile in finally, including on failure.
 */
package com.sohu.focus.apartment.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip helpers of the patch download: bytes to a file, unpacking, and listing a zip's entries.
 */
public class ZipUtils {

    /**
     * Used for the output stream's buffer and the unzip copy buffer; it must be positive, because
     * BufferedOutputStream rejects a size of zero or below.
     */
    private final int bufferSize;

    public ZipUtils(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Writes the bytes to dir/fileName, creating dir first. Returns null when writing fails.
     */
    public File getFileFromBytes(byte[] bytes, String dir, String fileName) {
        // The result is not checked; if the folder cannot be made, opening the stream throws and
        // null is returned.
        createFileDir(dir);
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file), bufferSize);
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both paths, before the null or the file is returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * True when the folder exists afterwards.
     */
    public boolean createFileDir(String dir) {
        File file = new File(dir);
        // An existing folder returns true without mkdirs; a regular file at that path makes mkdirs
        // fail, so the result is false.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Unpacks every entry of the zip into outDir, keeping the entries' folders.
     */
    public void unZip(String zipPath, String outDir) throws IOException {
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[bufferSize];
            // The canonical form resolves ".." and links, so the comparison below sees the real
            // location.
            String outRoot = new File(outDir).getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // Example: with outDir /data/p, an entry "../x" resolves to /data/x and throws;
                // the added separator also rejects /data/p2/x. Entries written before the throw
                // stay on disk.
                if (!targetPath.equals(outRoot) && !targetPath.startsWith(outRoot + File.separator)) {
                    throw new IOException("Zip entry outside output folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A zip may list a file before its folder, so the parent folders are made here.
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Both streams are closed in finally, also when the copy fails.
                    in.close();
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * The entries of the zip as files named by their path in the zip, folders and files each
     * included on request, in the zip's order.
     */
    public List<File> GetFileList(String zipPath, boolean containFolder, boolean containFile) throws IOException {
        List<File> files = new ArrayList<File>();
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Folder entries are kept when containFolder is set, file entries when containFile
                // is set.
                if (entry.isDirectory() ? containFolder : containFile) {
                    // The File holds the entry's relative name only; nothing is extracted or
                    // checked on disk.
                    files.add(new File(entry.getName()));
                }
            }
        } finally {
            zip.close();
        }
        return files;
    }
}
