/*
 * Builds a LiteratureInterviewVO from a JSON element by handing it to a new default Gson, which
 * fills fields of typeOfT by reflection. If the element is null, the result is null, and the
 * deserialization context is ignored.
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
 * work:  转化类
 * 
 */
public class LiteratureInterviewDeserializer implements
		JsonDeserializer<LiteratureInterviewVO> {

	@Override
	public LiteratureInterviewVO deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		LiteratureInterviewVO result = null;
		if (json != null) {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			result = gson.fromJson(json, typeOfT);
		}
		return result;
	}
}
