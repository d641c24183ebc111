/*
 * Returns the first condition the answer's own value satisfies, otherwise the first satisfied by
 * any sub-answer; both passes try conditions in list order, and null means none matched.
 */
package com.lanlevia.forms.core;

public class ConditionEvaluator 
{	
	public static Condition evaluate(IAnswer answer, java.util.List<Condition>conditions, TreatAs treatAs)
	{		
		for (Condition condition : conditions) {
			if (condition.evaluate(answer.getValue(), treatAs)) {
				return condition;
			}
		}

		//otherwise try the conditions against each sub-answer

		for (IAnswer subAnswer : answer) {
			for (Condition condition : conditions) {
				if (condition.evaluate(subAnswer.getValue(), treatAs)) {
					return condition;
				}
			}
		}
		
		return null;
	}
		
}
