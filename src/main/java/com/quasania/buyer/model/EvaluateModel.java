package com.quasania.buyer.model;

import com.quasania.model.BaseBean;

/**
 * 评价对象
 * 
 */
public class EvaluateModel extends BaseBean {
	public String nickname;// 用户名称
	public String portraitUri;// 用户头像
	public String level;// 用户等级
	public String hospitalName;// 医院名称
	/**
	 * Scores are kept as strings, so callers parse them before doing any arithmetic.
	 */
	public String specialtyStr;// 专业的评分(String)
	public int status;// 是否评价过
	public String evaluate;// 评价内容
	public String overallStr;// 整体的评分(String)
	public String serviceStr;// 服务态度的评分(String)
	public String planStr;// 方案制定的评分(String)
}
