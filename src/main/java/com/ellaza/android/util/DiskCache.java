package com.ellaza.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A disk cache under one directory: each key holds valueCount files (key.0, key.1 ...); writes go to a
 * temporary file and land on commit; the least recently used entries go once the total passes maxSize.
 * A cache written by another app version is dropped on open.
 */
public final class DiskCache {

	private static final String VERSION_FILE = "cache.version";
	private final File directory;
	private final int valueCount;
	private final long maxSize;
	private final Set<String> editing = new HashSet<String>();

	private DiskCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		if (valueCount <= 0 || maxSize <= 0) {
			throw new IllegalArgumentException("valueCount and maxSize must be > 0");
		}
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("can not create " + directory);
		}
		File versionFile = new File(directory, VERSION_FILE);
		String version = String.valueOf(appVersion);
		byte[] old = versionFile.exists() ? readAll(versionFile) : new byte[0];
		if (!version.equals(new String(old, "UTF-8"))) {
			for (File f : directory.listFiles()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(versionFile);
			try {
				out.write(version.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		}
		return new DiskCache(directory, valueCount, maxSize);
	}

	private static byte[] readAll(File f) throws IOException {
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
		} finally {
			in.close();
		}
		return data;
	}

	private File file(String key, int index) {
		return new File(directory, key + "." + index);
	}

	private File tmpFile(String key, int index) {
		return new File(directory, key + "." + index + ".tmp");
	}

	/** Answers the entry, or null when some of its files are missing. */
	public synchronized Snapshot get(String key) throws IOException {
		File[] files = new File[valueCount];
		for (int i = 0; i < valueCount; i++) {
			files[i] = file(key, i);
			if (!files[i].isFile()) {
				return null;
			}
		}
		long now = System.currentTimeMillis();
		for (File f : files) {
			f.setLastModified(now);
		}
		return new Snapshot(files);
	}

	/** Answers null while another edit of the same key is open. */
	public synchronized Editor edit(String key) throws IOException {
		if (!editing.add(key)) {
			return null;
		}
		return new Editor(key);
	}

	public synchronized boolean remove(String key) throws IOException {
		boolean removed = false;
		for (int i = 0; i < valueCount; i++) {
			File f = file(key, i);
			if (f.exists()) {
				if (!f.delete()) {
					throw new IOException("can not delete " + f);
				}
				removed = true;
			}
		}
		return removed;
	}

	private synchronized void trimToSize() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && size > maxSize; i++) {
			String name = files[i].getName();
			if (!name.equals(VERSION_FILE) && !name.endsWith(".tmp")) {
				size -= files[i].length();
				files[i].delete();
			}
		}
	}

	public final class Snapshot {
		private final File[] files;

		private Snapshot(File[] files) {
			this.files = files;
		}

		/** Null when the entry went away meanwhile. */
		public InputStream getInputStream(int index) {
			try {
				return new FileInputStream(files[index]);
			} catch (FileNotFoundException e) {
				return null;
			}
		}
	}

	public final class Editor {
		private final String key;
		private boolean done;

		private Editor(String key) {
			this.key = key;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			return new FileOutputStream(tmpFile(key, index));
		}

		/** Moves the written values in place; a value that was not written keeps its old file. */
		public void commit() throws IOException {
			synchronized (DiskCache.this) {
				if (done) {
					return;
				}
				for (int i = 0; i < valueCount; i++) {
					File tmp = tmpFile(key, i);
					if (tmp.exists()) {
						File f = file(key, i);
						f.delete();
						if (!tmp.renameTo(f)) {
							throw new IOException("can not rename " + tmp);
						}
					}
				}
				finish();
			}
			trimToSize();
		}

		public void abort() throws IOException {
			synchronized (DiskCache.this) {
				for (int i = 0; i < valueCount; i++) {
					tmpFile(key, i).delete();
				}
				finish();
			}
		}

		private void finish() {
			done = true;
			editing.remove(key);
		}
	}
}
