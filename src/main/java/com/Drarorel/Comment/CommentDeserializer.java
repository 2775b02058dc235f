/*
 * Gson deserializer for Comment: a non-null element is bound to the requested type by a newly
 * created default Gson, which maps JSON keys onto Comment's field names; null input returns null.
 */
package com.Drarorel.Comment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CommentDeserializer implements JsonDeserializer<Comment>{

	@Override
	public Comment deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		Comment comment=null;
		 GsonBuilder builder = null;
		if(json!=null){
			// A plain Gson with no registered adapters, so fromJson cannot recurse back into this
			// deserializer.
			builder = new GsonBuilder();
			Gson gson=builder.create();
			comment=gson.fromJson(json, typeOfT);
		}
		return comment;
	}

}
