/*
 * Turns a JSON array of comments into a list of Comment objects, with CommentDeserializer building
 * each element.
 */
package com.Drarorel.Comment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CommentListDataUtil {
	 public  static List<Comment> getLiteratureList(JSONArray jsons){
		 List<Comment> list = new ArrayList<Comment>();
		 // A null array gives an empty, modifiable list instead of null.
		 if(jsons==null){
		  return list;
		 }
		 GsonBuilder gsonBuilder =new GsonBuilder();
		      gsonBuilder.registerTypeAdapter(Comment.class, new CommentDeserializer());
		 Gson gson = gsonBuilder.create();
		    Type listType = new TypeToken<ArrayList<Comment>>(){}.getType();
		    return gson.fromJson(jsons.toString(), listType);
	 }
}
