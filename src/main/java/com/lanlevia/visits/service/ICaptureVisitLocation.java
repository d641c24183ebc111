/*
 * Records a location for a visit during a status flow.
 */
package com.lanlevia.visits.service;

import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;

public interface ICaptureVisitLocation {
	void capture(Visit visit, StatusFlow flow);
}
