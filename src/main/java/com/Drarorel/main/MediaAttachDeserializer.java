/*
 * Gson deserializer for MediaAttach that returns null for a null element and otherwise binds
 * fields by Gson's default reflection.
 */
package com.Drarorel.main;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MediaAttachDeserializer implements JsonDeserializer<MediaAttach> {

	@Override
	public MediaAttach deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		MediaAttach attach = null;
		if(json != null) {
			// A fresh Gson without the registered adapters is used, because handing the element
			// back to context would call this deserializer again without end.
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			attach = gson.fromJson(json, typeOfT);
		}
		return attach;
	}

}
