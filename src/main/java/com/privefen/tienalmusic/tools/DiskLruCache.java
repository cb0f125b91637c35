package com.privefen.tienalmusic.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 磁盘LRU缓存：a cache of entries in a directory, each entry a key with valueCount values stored as
 * the files "key.0", "key.1", .... A value is written to "key.i.tmp" and becomes visible when the
 * editor commits. The least recently read or written entries are removed while the values take
 * more than maxSize bytes. The directory's journal file keeps the cache version, the app version
 * and the value count; when they differ from the ones given to open, the old entries are dropped.
 */
public final class DiskLruCache {
	private static final String JOURNAL_FILE = "journal";
	private static final String MAGIC = "libcore.io.DiskLruCache";
	private static final String VERSION_1 = "1";
	private static final String TMP_SUFFIX = ".tmp";

	private final File mDirectory;
	private final int mAppVersion;
	private final int mValueCount;
	private final long mMaxSize;
	private final Set<String> mEditing = new HashSet<String>();

	private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
		mDirectory = directory;
		mAppVersion = appVersion;
		mValueCount = valueCount;
		mMaxSize = maxSize;
	}

	/**
	 * Opens the cache in directory, creating it if needed.
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		if (valueCount <= 0) {
			throw new IllegalArgumentException("valueCount <= 0");
		}
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("failed to create " + directory);
		}
		DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
		cache.readOrRebuildJournal();
		return cache;
	}

	private String[] journalHeader() {
		return new String[] {MAGIC, VERSION_1, Integer.toString(mAppVersion), Integer.toString(mValueCount)};
	}

	private synchronized void readOrRebuildJournal() throws IOException {
		File journal = new File(mDirectory, JOURNAL_FILE);
		String[] header = journalHeader();
		boolean valid = false;
		if (journal.exists()) {
			BufferedReader reader = new BufferedReader(new FileReader(journal));
			try {
				valid = true;
				for (String expected : header) {
					if (!expected.equals(reader.readLine())) {
						valid = false;
						break;
					}
				}
			} finally {
				reader.close();
			}
		}
		if (!valid) {
			File[] files = mDirectory.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						f.delete();
					}
				}
			}
			Writer writer = new FileWriter(journal);
			try {
				for (String line : header) {
					writer.write(line);
					writer.write("\n");
				}
			} finally {
				writer.close();
			}
		}
	}

	private File getCleanFile(String key, int index) {
		return new File(mDirectory, key + "." + index);
	}

	private File getDirtyFile(String key, int index) {
		return new File(mDirectory, key + "." + index + TMP_SUFFIX);
	}

	private static void validateKey(String key) {
		if (key == null || key.length() == 0 || key.length() > 120 || !key.matches("[a-zA-Z0-9_\\-]+")) {
			throw new IllegalArgumentException("keys must match [a-zA-Z0-9_-]{1,120}: \"" + key + "\"");
		}
	}

	/**
	 * The entry's values as a snapshot, or null when it is not in the cache. Reading counts as a
	 * use of the entry.
	 */
	public synchronized Snapshot get(String key) throws IOException {
		validateKey(key);
		InputStream[] ins = new InputStream[mValueCount];
		try {
			for (int i = 0; i < mValueCount; i++) {
				ins[i] = new FileInputStream(getCleanFile(key, i));
			}
		} catch (FileNotFoundException e) {
			for (InputStream in : ins) {
				closeQuietly(in);
			}
			return null;
		}
		long now = System.currentTimeMillis();
		for (int i = 0; i < mValueCount; i++) {
			getCleanFile(key, i).setLastModified(now);
		}
		return new Snapshot(ins);
	}

	/**
	 * An editor for the entry, or null while another edit of it is in progress.
	 */
	public synchronized Editor edit(String key) throws IOException {
		validateKey(key);
		if (mEditing.contains(key)) {
			return null;
		}
		mEditing.add(key);
		return new Editor(key);
	}

	/**
	 * Removes least recently used entries until the values fit in maxSize.
	 */
	public synchronized void flush() throws IOException {
		trimToSize();
	}

	private void trimToSize() {
		File[] files = mDirectory.listFiles();
		if (files == null) return;
		final Map<String, Long> lastUsed = new HashMap<String, Long>();
		final Map<String, List<File>> entries = new HashMap<String, List<File>>();
		long size = 0;
		for (File f : files) {
			String name = f.getName();
			if (!f.isFile() || JOURNAL_FILE.equals(name) || name.endsWith(TMP_SUFFIX)) continue;
			int dot = name.lastIndexOf('.');
			if (dot <= 0) continue;
			String key = name.substring(0, dot);
			if (mEditing.contains(key)) continue;
			size += f.length();
			List<File> list = entries.get(key);
			if (list == null) {
				list = new ArrayList<File>();
				entries.put(key, list);
			}
			list.add(f);
			Long used = lastUsed.get(key);
			if (used == null || f.lastModified() > used) {
				lastUsed.put(key, f.lastModified());
			}
		}
		if (size <= mMaxSize) return;
		List<String> keys = new ArrayList<String>(entries.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				long la = lastUsed.get(a);
				long lb = lastUsed.get(b);
				return la < lb ? -1 : (la == lb ? 0 : 1);
			}
		});
		for (String key : keys) {
			if (size <= mMaxSize) break;
			for (File f : entries.get(key)) {
				long len = f.length();
				if (f.delete()) {
					size -= len;
				}
			}
		}
	}

	private synchronized void completeEdit(Editor editor) throws IOException {
		String key = editor.mKey;
		try {
			for (int i = 0; i < mValueCount; i++) {
				File dirty = getDirtyFile(key, i);
				if (dirty.exists()) {
					File clean = getCleanFile(key, i);
					clean.delete();
					if (!dirty.renameTo(clean)) {
						throw new IOException("failed to commit " + clean);
					}
					clean.setLastModified(System.currentTimeMillis());
				}
			}
		} finally {
			mEditing.remove(key);
		}
		trimToSize();
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** The values of an entry as they were when it was read. */
	public final class Snapshot {
		private final InputStream[] mIns;

		private Snapshot(InputStream[] ins) {
			mIns = ins;
		}

		public InputStream getInputStream(int index) {
			return mIns[index];
		}
	}

	/** Writes the values of an entry. */
	public final class Editor {
		private final String mKey;

		private Editor(String key) {
			mKey = key;
		}

		/**
		 * A stream to write the value at index; it becomes the entry's value on commit.
		 */
		public OutputStream newOutputStream(int index) throws IOException {
			if (index < 0 || index >= mValueCount) {
				throw new IllegalArgumentException("index " + index + " out of 0.." + (mValueCount - 1));
			}
			return new FileOutputStream(getDirtyFile(mKey, index));
		}

		/**
		 * Makes the written values visible to readers and ends the edit.
		 */
		public void commit() throws IOException {
			completeEdit(this);
		}
	}
}
