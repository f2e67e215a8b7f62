/*
 * Jackson reads a question-and-answer response into this holder, keeping the fields inherited from
 * BaseResponse and putting the payload in data; keys with no matching property are skipped.
 */
package com.sohu.focus.apartment.model.question;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;

/**
 *
 * @Description 问答数据类
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class DetailQuestionList extends BaseResponse {
    private static final long serialVersionUID = 4626541552455577296L;
    private DetailQuestionListData data;

    public DetailQuestionListData getData() {
        return data;
    }

    public void setData(DetailQuestionListData data) {
        this.data = data;
    }


}
