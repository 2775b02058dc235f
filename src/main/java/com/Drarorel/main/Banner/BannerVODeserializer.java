/*
 * Gson deserializer registered for BannerVO by BannerService. It reads each element with a plain
 * Gson that fills fields by name, and yields null when the element is null.
 */
package com.Drarorel.main.Banner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BannerVODeserializer implements JsonDeserializer<BannerVO>{
    public BannerVODeserializer (){
        super();
    }
    @Override
    public BannerVO deserialize(JsonElement json, Type typeOfT,JsonDeserializationContext context) throws JsonParseException {
        BannerVO advRuleVO = null;
        if(json != null){
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // A fresh Gson without this adapter is used; passing BannerVO back through the context
            // would call this deserializer again and recurse.
            advRuleVO = gson.fromJson(json, typeOfT);
        }
        return advRuleVO;
    }
}
