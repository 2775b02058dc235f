/*
 * Pulls img tags out of captured HTML and passes each whole tag to MedclipImageEntity.initObj.
 * getImgStr returns only the image entities. getContentFromWeb also keeps the text between tags,
 * returning strings and entities in source order. Both methods first split apart adjacent tags
 * joined by "/><img src", and a null htmlStr throws at that replace.
 */
package com.Dordara.Medclip;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MedclipImageUtil {

	/**
	 * 在摘录的时候将所有的图片标签找出来
	 * @param htmlStr  获得到的Medclip的图片str
	 * @return 图片的列表Object
	 */
	public static List<MedclipImageEntity> getImgStr(String htmlStr){
		String s = htmlStr;
		// The pattern has no DOTALL flag, so the greedy .* cannot cross the inserted line break,
		// and two touching tags become two matches instead of one.
		s = s.replace("/><img src", "/>\n<img src");

		List<MedclipImageEntity> pics = new ArrayList<MedclipImageEntity>();
		String regEx_image = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
		Pattern p_image = Pattern.compile(regEx_image, Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(s);

		while (m_image.find()) {
			String img = m_image.group();
			MedclipImageEntity entity = new MedclipImageEntity();
			entity.initObj(img);
			pics.add(entity);
		}
		return pics;
	}
	
	
	//网页摘录的图片
	public static List<Object> getContentFromWeb(String htmlStr){
		
		String s = htmlStr;
		s = s.replace("/><img src", "/>\n<img src");

		List<Object> contentList = new ArrayList<Object>();
		String regexImage = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		Pattern p_image = Pattern.compile(regexImage, Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(s);

		int start = 0, end = 0;
		while (m_image.find()) {
			String img = m_image.group();
			end = m_image.start();
			// Text before each tag is kept unless it is empty, so "<img src='x'/><img src='y'/>"
			// yields [entity, "\n", entity].
			String normalStr = s.substring(start, end);
			if(!normalStr.isEmpty()){
				contentList.add(normalStr);
			}
			MedclipImageEntity entity = new MedclipImageEntity();
			entity.initObj(img);
			contentList.add(entity);
			start = m_image.end();
		}
		end = s.length();
		String normalStr = s.substring(start, end);
		if(!normalStr.isEmpty()){
			contentList.add(normalStr);
		}
		return contentList;
	}

	/**
	 * 字符串包含"\"时去除最后一个字符
	 */
	public static String subStringImageName(String imageName) {
		// A backslash anywhere in the name removes only the final character: "a.png\" gives
		// "a.png".
		if (imageName.contains("\\")) {
			imageName = imageName.substring(0, imageName.length() - 1);
		}
		return imageName;
	}
}
