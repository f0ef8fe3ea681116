/*
 * Keeps a map of string keys to string values in an encrypted, compressed file on external
 * storage. The constructor loads the whole map, Load reads only from memory, and each Save
 * rewrites the entire file. On write, the serialized map passes through GZIP and then AES, and
 * reading reverses that chain with the same cipher settings.
 */
package com.drataro.GFCone;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PermanentDataStorage
{
	private static final String LOG_TAG = "PermanentDataStorage";
	private static final String SALT = "PermanentDataStorage";
	private Map<String, String> m_DataMap;
	
	PermanentDataStorage()
	{
		LoadData();
	}
	
	private File GetDataPath()
	{
		// Resolves to local/<package name>/pds.bin under the external storage root.
		return new File(new File(new File(Environment.getExternalStorageDirectory(), "local"), GFConeApplication.getLastInstance().getPackageName()), "pds.bin");
	}
	
	private Cipher GetCipher(int Mode) throws Exception
	{
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        
        // Key and IV both come from the package name and SALT, so the same app rebuilds identical
        // values on every run, which lets LoadData read what SaveData wrote. SHA-1 gives 20 bytes,
        // and keeping the first 16 yields a 128-bit AES key and a block-sized IV.
        byte[] k = MessageDigest.getInstance("SHA-1").digest((SALT + GFConeApplication.getLastInstance().getPackageName()).getBytes("UTF-8"));
        byte[] iv = MessageDigest.getInstance("SHA-1").digest((GFConeApplication.getLastInstance().getPackageName() + SALT).getBytes("UTF-8"));
        SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(k, 16), "AES");
        c.init(Mode, key, new IvParameterSpec(Arrays.copyOf(iv, 16)));
        
        return c;
	}
	
	@SuppressWarnings("unchecked")
	private void LoadData()
	{
		try (FileInputStream fis = new FileInputStream(GetDataPath()))
		{
			ObjectInputStream ois = new ObjectInputStream( new GZIPInputStream(new CipherInputStream(fis, GetCipher(Cipher.DECRYPT_MODE))) );
			Object o = ois.readObject();
			if(o instanceof Map)
			{
				m_DataMap = (Map<String, String>) o;
			}
			ois.close();
		}
		catch (Exception e)
		{
			// Any failure, including a missing file on first run, starts with an empty map.
			m_DataMap = new TreeMap<String, String>();
		}
	}

	private void SaveData()
	{
		File DataPath = GetDataPath();
		// The folders are created first, since FileOutputStream does not create parent
		// directories.
		DataPath.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(DataPath))
		{
			ObjectOutputStream oos = new ObjectOutputStream( new GZIPOutputStream(new CipherOutputStream(fos, GetCipher(Cipher.ENCRYPT_MODE))) );
			oos.writeObject(m_DataMap);
			// Closing the chain writes the GZIP trailer and the final padded cipher block; without
			// it the file could not be read back.
			oos.close();
		}
		catch (Exception e)
		{
			Log.w(LOG_TAG, "Could not save the data: " + e);
		}
	}
	
	String Load(String Key)
	{
		// The cast in LoadData is unchecked, so a value that is not a String is treated as absent.
		return m_DataMap.get(Key) instanceof String ? m_DataMap.get(Key) : null;
	}

	void Save(String Key, String Data)
	{
		m_DataMap.put(Key, Data);
		SaveData();
	}
}
