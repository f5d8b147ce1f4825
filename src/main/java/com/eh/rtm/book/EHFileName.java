/*
 * Holds a book file's name and path, both fixed by the constructor and only read afterwards
 * through the two getters.
 */
package com.eh.rtm.book;

/**
 * One downloaded book file (a ".eh" file): its name without ".eh" and its path.
 */
public class EHFileName
{
	private final String name;
	private final String path;

	public EHFileName(String name, String path)
	{
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
