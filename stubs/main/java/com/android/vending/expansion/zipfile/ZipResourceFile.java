// Stand-in for the zip_file library of Google's Play APK Expansion package (not served by
// Maven Central): only the members this project calls. The zip's central directory is read
// by Apache Commons Compress.
package com.android.vending.expansion.zipfile;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/** The entries of one zip file (an expansion file), with where each entry's data lies. */
public class ZipResourceFile {

    /** One entry: how it is stored and where its data starts in the zip file. */
    public static final class ZipEntryRO {
        public final int mMethod;
        public final long mCompressedLength;
        public final long mUncompressedLength;
        private final long mOffset;

        ZipEntryRO(int method, long compressedLength, long uncompressedLength, long offset) {
            mMethod = method;
            mCompressedLength = compressedLength;
            mUncompressedLength = uncompressedLength;
            mOffset = offset;
        }

        /** Position of the entry's data (after its local header) from the start of the file. */
        public long getOffset() {
            return mOffset;
        }
    }

    private final ZipEntryRO[] mEntries;

    /** Reads the entries of the zip at zipFileName; a missing, unreadable or non-zip file throws IOException. */
    public ZipResourceFile(String zipFileName) throws IOException {
        List<ZipEntryRO> entries = new ArrayList<>();
        try (ZipFile zip = ZipFile.builder().setFile(new File(zipFileName)).get()) {
            for (Enumeration<ZipArchiveEntry> e = zip.getEntries(); e.hasMoreElements(); ) {
                ZipArchiveEntry entry = e.nextElement();
                // Commons Compress reads each local header on opening, so the data offset is known.
                entries.add(new ZipEntryRO(entry.getMethod(), entry.getCompressedSize(),
                        entry.getSize(), entry.getDataOffset()));
            }
        } catch (RuntimeException e) {
            // A damaged zip can make the reader fail with an unchecked exception.
            throw new IOException("Not a readable zip file: " + zipFileName, e);
        }
        mEntries = entries.toArray(new ZipEntryRO[0]);
    }

    public ZipEntryRO[] getAllEntries() {
        return mEntries;
    }
}
