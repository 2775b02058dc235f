/*
 * Gson deserializer for NewSpecialClassItemVO: a null element gives null, and anything else is
 * parsed by a fresh default Gson.
 */
package com.TeldeRex.SpecialClass;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class NewSpecialClassItemVODeserializer implements JsonDeserializer<NewSpecialClassItemVO> {  
  
  @Override  
  public NewSpecialClassItemVO deserialize(JsonElement json, Type typeOfT,  
    JsonDeserializationContext context) throws JsonParseException {  
	  NewSpecialClassItemVO vo = null;
	  if(json!=null)
	  {
		  GsonBuilder gsonBuilder = new GsonBuilder();  
		  Gson gson = gsonBuilder.create();
		  // The new Gson has no adapter registered, so this call does not recurse back into this
		  // deserializer.
		  vo = gson.fromJson(json, typeOfT); 
	  }
	    return vo;  
  }
}
