/*
 * Serializable holder for a data tag and its JSON payload. ApricotStatisticAgent reports jsonData
 * and then passes param back to the callback.
 */
package com.DrarorelStatistic.VO;

import java.io.Serializable;

/**
 * 随统计数据一起上报的扩展数据：param 数据标识（上报完成后回传给 afterStatisticDataCompleted），
 * jsonData 扩展数据（JSON）
 */
public class StatisticExtandVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String param;
	private String jsonData;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
}
