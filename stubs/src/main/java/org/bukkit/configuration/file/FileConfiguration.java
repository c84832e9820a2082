/*
 * Stand-in for the Bukkit API: only the members that the plug-in calls.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values kept by path. A dotted path such as "Tip.Message" names the key "Message" in the section
 * "Tip". A getter gives its fallback when the path holds no value of its type.
 */
public abstract class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<String, Object>();
	private final Options options = new Options();

	public abstract void save(File file) throws IOException;

	public void save(String file) throws IOException {
		save(new File(file));
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public String getString(String path, String def) {
		Object value = get(path);
		return value instanceof String ? (String) value : def;
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public List<?> getList(String path, List<?> def) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : def;
	}

	public Options options() {
		return options;
	}

	public static class Options {
		/**
		 * This stand-in keeps no default values apart from the set ones, so there is nothing to copy.
		 */
		public Options copyDefaults(boolean value) {
			return this;
		}
	}
}
