/*
 * Turns a JSON element into a Literature with a fresh default Gson and returns null for a null
 * element; that Gson has no custom adapters, so this deserializer is not called again.
 */
package com.Drarorel.main;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LiteratureDeserializer implements JsonDeserializer<Literature>{

	@Override
	public Literature deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException 
	    {
	            GsonBuilder gsonBuilder = null;
	            Gson gson = null;
                Literature vo = null;
	            if(json !=null){
	            	// A builder with no registrations, so the type is read by plain field mapping.
	            	gsonBuilder = new GsonBuilder();
	            	gson = gsonBuilder.create();
	                vo = gson.fromJson(json, typeOfT);
	            }
	            
	            return vo;
	    }

}
