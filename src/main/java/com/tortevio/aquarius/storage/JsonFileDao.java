/*
 * Persists a whole list of one element type as a single JSON file in the app's private files
 * directory, using Gson with the list type each subclass supplies. Reads and writes run inside a
 * synchronized block on a lock object passed in by the caller, so DAOs given the same lock never
 * touch their files at the same time. Every save replaces the file's full content, and the query
 * methods load the full list through getAll and then narrow it in memory.
 */
package com.tortevio.aquarius.storage;

import android.content.Context;

import com.tortevio.aquarius.storage.exception.FileAccessException;
import com.tortevio.aquarius.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.ListIterator;

/**
 * The base data access object class, storing a list of T as JSON in a file.
 */
public abstract class JsonFileDao<T> {

	/**
	 * Shared monitor supplied by the constructor; passing one object to several DAOs serializes
	 * their file access together.
	 */
	protected final Object accessLock;
	private final Class<T> clazz;
	protected final File filesDir;

	public JsonFileDao(Context context, Class<T> clazz, Object accessLock) {
		this.clazz = clazz;
		this.accessLock = accessLock;
		this.filesDir = context.getFilesDir();
	}

	/**
	 * Works on the list getAll just loaded, removing non-matching elements through the iterator so
	 * it can delete while walking; returns null when nothing has been saved, and filtering runs
	 * outside the lock.
	 */
	public List<T> getFiltered(JsonFileDaoFilter<T> filter) {

		List<T> list = getAll();
		if (list == null)
			return null;

		for (ListIterator<T> it = list.listIterator(); it.hasNext();) {
			T t = it.next();

			if (!filter.isMatch(t))
				it.remove();
		}

		return list;
	}

	public void save(List<T> list) {
		synchronized (accessLock) {
			try {

				Gson gson = new Gson();
				JsonWriter writer = createWriter();
				try {
					// createWriter opens a FileWriter, which truncates the file, so the list fully
					// replaces the previous content; the writer is closed in finally even when
					// serialization fails.
					gson.toJson(list, getType(), writer);
				} finally {
					writer.close();
				}
			} catch (IOException e) {
				// save declares no checked exceptions, so FileAccessException must be unchecked
				// and reaches callers without a throws clause.
				throw new FileAccessException("Error saving " + getFileName(), e);
			}
		}
	}

	public List<T> getAll() {
		List<T> list = null;
		synchronized (accessLock) {

			try {

				Gson gson = new Gson();
				JsonReader reader = createReader();
				try {
					list = gson.fromJson(reader, getType());
				} finally {
					reader.close();
				}
			} catch (FileNotFoundException e) {
				// Nothing saved yet
			} catch (IOException e) {
				throw new FileAccessException("Error reading " + getFileName(), e);
			}
		}
		// Stays null when the file does not exist yet, which getFiltered and getFirst treat as no
		// data.
		return list;
	}

	public T getFirst() {
		
		List<T> all = this.getAll();
		// Returns null both when no file exists and when the saved list is empty.
		return ListUtils.isNullOrEmpty(all) ? null : all.get(0);
	}

	protected JsonReader createReader() throws IOException {

		return new JsonReader(new FileReader(createFile()));
	}

	private JsonWriter createWriter() throws IOException {

		return new JsonWriter(new FileWriter(createFile()));
	}

	private File createFile() {

		return new File(filesDir, getFileName());
	}

	protected String getFileName() {

		// For example, a DAO built for a class named Foo stores to Foo.json; subclasses may
		// override this to use another name.
		return String.format("%s.json", clazz.getSimpleName());
	}

	public void deleteFile() {
		
		File file = createFile();
		// Once the file is gone, getAll hits FileNotFoundException and returns null until the next
		// save.
		file.delete();
	}
	
	/**
	 * Must return the full generic list type, such as List of T, because Gson needs it both to
	 * write and to rebuild the list.
	 */
	protected abstract Type getType();
}
