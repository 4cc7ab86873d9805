package com.talrabex.bean;

/**
 * One row of the action table: which function the user used, how it is counted, and its result.
 */
public class ActionBean {

	public int functionId;
	public int dateType;
	public String operation;
	public String operationCode;
	public String operationResult;

	public static ActionBean create(int functionId, int dateType, String operation, String operationCode,
			String operationResult) {
		ActionBean bean = new ActionBean();
		bean.functionId = functionId;
		bean.dateType = dateType;
		bean.operation = operation;
		bean.operationCode = operationCode;
		bean.operationResult = operationResult;
		return bean;
	}
}
