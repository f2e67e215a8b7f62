package com.sohu.focus.apartment.view.listener;

import com.sohu.focus.apartment.model.ConsultantsModel;

/**
 * 去咨询的监听接口
 */
public interface OnClickToConsultationListener {
    /**
     * 点击监听
     */
    void toConsultation(ConsultantsModel.ConsultantsUnit consultantsUnit);
}
