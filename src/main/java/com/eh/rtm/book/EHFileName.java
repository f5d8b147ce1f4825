package com.eh.rtm.book;

import java.io.Serializable;

/**
 * One downloaded book file (a ".eh" file): its name without ".eh" and its path.
 */
public class EHFileName implements Serializable
{
	private static final long serialVersionUID = 1L;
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
