/*
 * Holds one process-wide HashMap of named objects: put replaces any earlier value under the key,
 * and get returns null for a key never put.
 */
package com.solvitor.dongs;

import java.util.HashMap;

/**
 * One map for the whole app, through which screens reach each other (Info_Pt under "pt",
 * MainWeixin under "main").
 */
public class Session {
	private static Session session = new Session();
	private HashMap<String, Object> map = new HashMap<String, Object>();

	public static Session getSession() {
		return session;
	}

	public Object get(String key) {
		return map.get(key);
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}
}
