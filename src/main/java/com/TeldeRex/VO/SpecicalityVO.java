/*
 * Adds nothing to the inherited speciality type except a serialization version.
 */
package com.TeldeRex.VO;

/**
 * 用户的专科（id、名称、是否选中 mystatus）。与期刊阅读的 com.Drarorel.UserManager.VO.SpecicalityVO 同一结构。
 */
public class SpecicalityVO extends com.Drarorel.UserManager.VO.SpecicalityVO {

	private static final long serialVersionUID = 1L;
}
