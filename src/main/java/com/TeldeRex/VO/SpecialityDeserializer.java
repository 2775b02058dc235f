/*
 * Gson deserializer for SpecicalityVO that ignores the supplied context and binds the element with
 * a new default Gson. That Gson has no registered adapters, so it never calls back into this
 * class. A null element yields null.
 */
package com.TeldeRex.VO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SpecialityDeserializer implements
		JsonDeserializer<SpecicalityVO> {
	public SpecicalityVO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		SpecicalityVO vo = null;
		if(json!=null){
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			vo = gson.fromJson(json, typeOfT);
		}
		return vo;
	}
}
