/*
 * Wraps one square feed entry as one of three payloads chosen by squareType: 0 recommendation, 1
 * question and answer, 2 shared order. No code here ties the type to which payload is set, so a
 * reader picks the getter from squareType and may find the other two null.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class SquareItemEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private int squareType; //  0 为推荐   1 为问答  2 为晒单
	private RecommendVo recommendVo;
	private QuestionVo questionVo;
	private ShareInfoVo shareInfoVo;
	
	public ShareInfoVo getShareInfoVo()
	{
		return shareInfoVo;
	}
	public void setShareInfoVo(ShareInfoVo shareInfoVo)
	{
		this.shareInfoVo = shareInfoVo;
	}
	public int getSquareType() {
		return squareType;
	}
	public void setSquareType(int squareType) {
		this.squareType = squareType;
	}
	public RecommendVo getRecommendVo() {
		return recommendVo;
	}
	public void setRecommendVo(RecommendVo recommendVo) {
		this.recommendVo = recommendVo;
	}
	public QuestionVo getQuestionVo() {
		return questionVo;
	}
	public void setQuestionVo(QuestionVo questionVo) {
		this.questionVo = questionVo;
	}
	
}
