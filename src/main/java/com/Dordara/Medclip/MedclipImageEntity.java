/*
 * Serializable image model built by initObj from a raw img tag string. initObj keeps the raw text
 * and pulls out the src path and alt text with plain string replacement and splitting, not HTML
 * parsing.
 */
package com.Dordara.Medclip;

import java.io.Serializable;

/**
 * 图片model
 */
public class MedclipImageEntity implements Serializable
{
	String imagePath, imagealt, string;

	/**
	 * For example, <img src="a.png" alt="Fig 1" title="x"/> is stripped to src=a.png alt=Fig 1
	 * title=x, then split on alt= into "src=a.png " and "Fig 1 title=x". That gives the path
	 * "a.png " and the alt "Fig 1 ", with trailing spaces kept. The raw input is saved before the
	 * parameter is rewritten.
	 */
	public void initObj(String string)
	{
		this.string = string;
		string = string.replace("<img", "").replace("/>", "").replace("\"", "")
				.replace(">", "");
		string = string.trim();
		if (string.contains("alt="))
		{
			String[] datas = string.split("alt=");
			this.imagePath = datas[0].replace("src=", "");
			this.imagealt = "";
			if (datas.length > 1)
			{
				if (datas[1].contains("title="))
				{
					String[] altDatas = datas[1].split("title=");
					this.imagealt = altDatas[0];
				} else
				{
					this.imagealt = datas[1];
				}
			}
		} else
		{
			this.imagePath = string.replace("src=", "");
			this.imagealt = "";
		}
	}

	public String getImagePath()
	{
		// Trims the stored path, and a null path stays null.
		return this.imagePath == null ? this.imagePath : this.imagePath.trim();
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public String getImagealt()
	{
		return this.imagealt;
	}

	public void setImagealt(String imagealt)
	{
		this.imagealt = imagealt;
	}

	public String getString()
	{
		return string;
	}

	public void setString(String string)
	{
		this.string = string;
	}

	@Override
	public String toString()
	{
		// Leaves out the raw tag string.
		return "MedclipImageEntity{" + "imagePath='" + imagePath + '\''
				+ ", imagealt='" + imagealt + '\'' + '}';
	}
}
