/*
 * Turns a JSON element into a LiteratureEventVO using a fresh default Gson, which maps fields onto
 * typeOfT by reflection. A null element gives null, and the context argument is never used.
 */
package com.Drarorel.statistic.VO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * work: 事件转化类
 */
public class LiteratureEventDeserializer implements
		JsonDeserializer<LiteratureEventVO> {

	@Override
	public LiteratureEventVO deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		LiteratureEventVO result = null;
		if (json != null) {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			result = gson.fromJson(json, typeOfT);
		}
		return result;
	}
}
