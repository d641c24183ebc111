/*
 * Carries the list of diary update results for the clear handler, which rejects a null or empty
 * list. The constructor goes through the setter, so both paths store the list reference as given.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.DiaryUpdateItemDetail;

import java.util.List;

public class ClearDiaryQueueOperationsRequest extends Request {

    private List<DiaryUpdateItemDetail> diaryUpdateItemDetail;

    public ClearDiaryQueueOperationsRequest(List<DiaryUpdateItemDetail> diaryUpdateItemDetail) {
        setDiaryUpdateItemDetail(diaryUpdateItemDetail);
    }

    public List<DiaryUpdateItemDetail> getDiaryUpdateItemDetail() {
        return diaryUpdateItemDetail;
    }

    public void setDiaryUpdateItemDetail(List<DiaryUpdateItemDetail> diaryUpdateItemDetail) {
        this.diaryUpdateItemDetail = diaryUpdateItemDetail;
    }

}
