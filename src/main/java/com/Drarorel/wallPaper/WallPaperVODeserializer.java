/*
 * Turns one JSON element into a WallPaperVO with a plain Gson instance that has no custom
 * adapters; a null element gives null.
 */
package com.Drarorel.wallPaper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class WallPaperVODeserializer implements JsonDeserializer<WallPaperVO>{

	@Override
	public WallPaperVO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		WallPaperVO vo=null;
		if(json!=null){
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			// A fresh Gson is used instead of context.deserialize. That Gson has no adapter for
			// this type, so the call does not re-enter this deserializer.
			vo=gson.fromJson(json, typeOfT);
		}
		return vo;
	}
}
