/*
 * Locates and validates the main expansion file for the app's current version code.
 */
package com.drataro.GFCone;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;

public class GooglePlayHelper {
	

    /**
     * Built from the helper's save folder plus a main-file name derived from the version code; if
     * the version lookup fails, the name uses -1.
     */
    public static String GetMainExpansionFilePath() {
        File ExpansionFilePath = new File(Helpers.getSaveFilePath(GFConeApplication.getLastInstance()), Helpers.getExpansionAPKFileName(GFConeApplication.getLastInstance(), true, GFConeApplication.getLastInstance().GetVersionCode()));
		return ExpansionFilePath.getAbsolutePath();
	}
	
	public static Boolean IsExpansionFileExists()
	{
		return new File(GetMainExpansionFilePath()).isFile();
	}
	
	// @return:
	//   true if everything OK
	public static Boolean CheckExpansionFileContents() {
		try
		{
			ZipResourceFile ExpansionZipFile = new ZipResourceFile(GetMainExpansionFilePath());
			long ZipFileLength = new File(GetMainExpansionFilePath()).length();
			for(ZipResourceFile.ZipEntryRO Entry : ExpansionZipFile.getAllEntries())
			{
				// Every entry must be stored uncompressed, with equal compressed and uncompressed
				// sizes, and must lie within the file; for example, offset 100 with length 50 in a
				// 140-byte file fails because 150 > 140.
				if(Entry.mMethod != ZipEntry.STORED || Entry.mCompressedLength != Entry.mUncompressedLength || Entry.getOffset() + Entry.mCompressedLength > ZipFileLength)
				{
					return false;
				}
			}
			return true;
		}
		catch(IOException ex)
		{
			// A read error on the file counts as a failed check.
			return false;
		}
	}

}
