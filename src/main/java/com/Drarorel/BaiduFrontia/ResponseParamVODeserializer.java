/*
 * Gson deserializer for ResponseParamVO: a non-null element is bound to the requested type by a
 * newly built default Gson, and a null element gives null.
 */
package com.Drarorel.BaiduFrontia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ResponseParamVODeserializer implements JsonDeserializer<ResponseParamVO>{
	@Override
	 public ResponseParamVO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
		         throws JsonParseException {
		 ResponseParamVO paramVo = null;
		GsonBuilder builder = null;
		 if (json != null) {
		 // The new Gson has no custom adapters, so fromJson binds fields reflectively instead of
		 // calling back into this deserializer.
		 builder = new GsonBuilder();
		 Gson gson = builder.create();
		 paramVo = gson.fromJson(json, typeOfT);
		 }
		 return paramVo;
		 }
}
