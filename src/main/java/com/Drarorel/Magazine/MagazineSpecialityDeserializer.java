/*
 * Turns a JSON element into a MagazineSpecialityVO with a default Gson, and returns null when the
 * element is null.
 */
package com.Drarorel.Magazine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MagazineSpecialityDeserializer implements
		JsonDeserializer<MagazineSpecialityVO> {

	@Override
	public MagazineSpecialityVO deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		MagazineSpecialityVO msvo = null;
		if (json != null) {
			// The fresh Gson has no adapter registered for this type, so the nested fromJson call
			// does not come back into this method.
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			msvo = gson.fromJson(json, typeOfT);
		}
		return msvo;
	}

}
