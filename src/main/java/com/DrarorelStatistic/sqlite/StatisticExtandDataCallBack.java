/*
 * Implemented by the app and called by ApricotStatisticAgent: first for data for a tag such as
 * appOpen, then with the returned param once it is reported.
 */
package com.DrarorelStatistic.sqlite;

import com.DrarorelStatistic.VO.StatisticExtandVO;

/**
 * 统计模块向应用要扩展数据（extandDataCallBack），并在数据处理完后通知应用（afterStatisticDataCompleted）
 */
public interface StatisticExtandDataCallBack {

	StatisticExtandVO extandDataCallBack(String param);

	void afterStatisticDataCompleted(String param);
}
