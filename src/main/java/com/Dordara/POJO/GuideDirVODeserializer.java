/*
 * Deserializes a GuideDirVO by handing the JSON element to a newly built default Gson and ignoring
 * the given context. A null element yields null.
 */
package com.Dordara.POJO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GuideDirVODeserializer implements JsonDeserializer<GuideDirVO> {

	@Override
	public GuideDirVO deserialize(JsonElement json, Type typeOfT,JsonDeserializationContext context) throws JsonParseException {
		
		GuideDirVO guideDirVO = null;
				
		if (json != null) {			
			// The new Gson lacks this adapter, so it maps fields by reflection rather than calling
			// back into this deserializer.
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			guideDirVO = gson.fromJson(json, typeOfT);	
		}		
		
		return guideDirVO;
	}
}
