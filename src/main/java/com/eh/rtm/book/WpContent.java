/*
 * Turns JSON text holding an array of four-element arrays, laid out as [syncInfoId, startTime,
 * endTime, word], into WpContent objects with Gson, and toString writes one back in that layout.
 * getWpJsonArray registers a WpContent instance as Gson's adapter, so each inner array goes
 * through deserialize to parseContent, which builds a fresh object from positions 0 to 3.
 */
package com.eh.rtm.book;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class WpContent implements JsonDeserializer<WpContent>, Serializable
{
	private static final long serialVersionUID = 1L;
	private String endTime;  //2
	private String startTime;  //1
	private Integer syncInfoId;  //0
	private String word;   //3

	/**
     * Parse a JSON string into an array of WpContent.
     * 
     * @param wpString  JSON string containing an Array of WpContent
     * @return WpContent[]    
     */
    public static WpContent[] getWpJsonArray(String wpString)
    {
       
        // The adapter instance is a blank WpContent whose fields are never read; e.g.
        // [[7,"0.5","1.2","cat"]] yields one entry with syncInfoId 7 and word cat.
        Gson gson = new GsonBuilder().registerTypeAdapter(WpContent.class, new WpContent()).create();
       
        return gson.fromJson(wpString, WpContent[].class);   
     
    }
    
    
	@Override
	public WpContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		return parseContent(json, typeOfT, context);
	}

	public String getEndTime() {
		return endTime;
	}
	
	public String getStartTime()
	{
		return startTime;
	}
	
	public Integer getSyncInfoId() {
		return syncInfoId;
	}
	
	public String getWord() {
		return word;
	}
	
	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}
	
	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}
	
	public void setSyncInfoId(Integer syncInfoId) {
		this.syncInfoId = syncInfoId;
	}
	
	public void setWord(String word) {
		this.word = word;
	}
	
	/**
	 * Prints the same positional layout as the input; a null syncInfoId prints as null, e.g.
	 * [null,"0.5","1.2","cat"].
	 */
	@Override
	public String toString() {
		return String.format("[%d,\"%s\",\"%s\",\"%s\"]", this.syncInfoId, this.startTime, this.endTime, this.word); 
	}

	/**
	 * Reads positions 0 to 3 and ignores any further elements; fewer than four throws
	 * IndexOutOfBoundsException, and a non-array element throws IllegalStateException.
	 */
	public WpContent parseContent(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	{
		WpContent wpContent = new WpContent();

		if (json.isJsonArray())
		{
			JsonArray jsonArray = json.getAsJsonArray();

			List<JsonElement> elements = jsonArray.asList();

			// Parses the element's JSON text, so position 0 must be an unquoted integer such as 7;
			// a quoted "7" keeps its quotes and throws NumberFormatException.
			wpContent.setSyncInfoId(Integer.parseInt(elements.get(0).toString()));
			// getAsString also accepts numbers, so an unquoted 0.5 here becomes the string 0.5.
			wpContent.setStartTime(elements.get(1).getAsString());
			wpContent.setEndTime(elements.get(2).getAsString());
			wpContent.setWord(elements.get(3).getAsString());
		}
		else
			throw new IllegalStateException("Not a JSON Array: " + json);

		return wpContent;
	}
}
