/*
 * Serializable model of one media attachment, filled by Gson from server JSON through
 * MediaAttachDeserializer and read through plain getters and setters. Equality and hashing use
 * only attachtype, so two attachments compare equal whenever their types match.
 */
package com.Drarorel.main;

import java.io.Serializable;
import java.util.List;

public class MediaAttach implements Serializable {
	/**
	 * Values expected in attachtype; nothing in this class checks that attachtype is one of them.
	 */
	public static final String ATTACH_TYPE_IMAGE = "image";
	public static final String ATTACH_TYPE_SOUND = "sound";
	public static final String ATTACH_TYPE_VIDEO = "video";
	public static final String ATTACH_TYPE_URL = "url";
	public static final String ATTACH_TYPE_PDF = "pdf";
	public static final String ATTACH_TYPE_PICURL = "picurl";
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer parentid;
	private String attachpath;
	private String attachtype;
	private Integer attachsize;
	private String attachname;
	private Integer oid;
	private String attachlink;
	/**
	 * Gson maps fields by name, so this flag is filled from a JSON key named isExist, while its
	 * accessors are isExist and setExist.
	 */
	private boolean isExist;
	public MediaAttach() {
		super();
	}
	// Property accessors

	public List<Object> getKeylist() {
		return keylist;
	}

	public void setKeylist(List<Object> keylist) {
		this.keylist = keylist;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer value) {
		this.id = value;
	}

	public Integer getParentid() {
		return this.parentid;
	}

	public void setParentid(Integer value) {
		this.parentid = value;
	}

	public String getAttachpath() {
		return this.attachpath;
	}

	public void setAttachpath(String value) {
		this.attachpath = value;
	}

	public String getAttachtype() {
		return this.attachtype;
	}

	public void setAttachtype(String value) {
		this.attachtype = value;
	}

	public Integer getAttachsize() {
		return this.attachsize;
	}

	public void setAttachsize(Integer value) {
		this.attachsize = value;
	}

	public String getAttachname() {
		return this.attachname;
	}

	public void setAttachname(String value) {
		this.attachname = value;
	}

	public Integer getOid() {
		return this.oid;
	}

	public void setOid(Integer value) {
		this.oid = value;
	}

	public String getAttachlink() {
		return attachlink;
	}

	public void setAttachlink(String attachlink) {
		this.attachlink = attachlink;
	}

	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}
	private List<Object> keylist;
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// attachtype is the only input, so a null type hashes to 31*1+0 = 31, and equal types give
		// equal hashes, as equals requires.
		result = prime * result + ((attachtype == null) ? 0 : attachtype.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// For example, an image with id 1 and an image with id 2 are equal here, so a HashSet
		// keeps only one of them.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MediaAttach other = (MediaAttach) obj;
		if (attachtype == null) {
			if (other.attachtype != null)
				return false;
		} else if (!attachtype.equals(other.attachtype))
			return false;
		return true;
	}
	
	
	
}
